/*
 * Names the view that shows users: it replaces or appends rows, or redraws one row, and adds no
 * calls to the list presenter contract.
 */
package com.pelrerio.mobile.android.sns.follow;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenter;
import com.djjie.mvpluglib.view.MVPlugLvView;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.List;

public interface FollowContract {
    interface FollowPresenter extends MVPlugLvPresenter {
    }

    /**
     * The type argument names the package's FollowPresenter class, not the nested FollowPresenter
     * interface, because the class name is written out in full.
     */
    interface FollowView extends MVPlugLvView<com.pelrerio.mobile.android.sns.follow.FollowPresenter> {
        void showUsers(boolean isShowRefresh, List<SnsUser> datas);

        void onUserUpdated(SnsUser user);

    }
}
