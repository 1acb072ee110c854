/*
 * Declares the view and presenter roles for the comment screen; the view adds comment display and
 * a start-of-refresh indicator per tab, and the presenter adds nothing.
 */
package com.pelrerio.mobile.android.sns.mydata;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenter;
import com.djjie.mvpluglib.view.MVPlugLvView;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;

import java.util.List;

public interface MyCommentContract {
    interface MyCommentView extends MVPlugLvView<MyCommentDataPresenter> {
        void showComments(List<SnsBlogComment> comments, boolean success,int tabIndex);
        void startRefreshing(int tabIndex);
    }

    interface MyCommentPresenter extends MVPlugLvPresenter {

    }
}
