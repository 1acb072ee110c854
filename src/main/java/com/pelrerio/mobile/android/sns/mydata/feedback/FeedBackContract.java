/*
 * Declares the feedback screen's presenter and view roles. The view only has to supply the entered
 * feedback text.
 */
package com.pelrerio.mobile.android.sns.mydata.feedback;

import com.djjie.mvpluglib.presenter.MVPlugPresenter;
import com.djjie.mvpluglib.view.MVPlugView;

public interface FeedBackContract {
    interface Presenter extends MVPlugPresenter {

    }

    interface View extends MVPlugView<FeedBackPresenter> {
        String getFeedbackText();
    }
}
