/*
 * Handles the feedback reply. On success it shows a toast, closes progress and finishes the
 * activity. On error it closes progress and shows a toast, leaving the screen open for another
 * try.
 */
package com.pelrerio.mobile.android.sns.mydata.feedback;

import com.djjie.mvpluglib.presenter.MVPlugPresenterImpl;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.common.AppFeedbackResp;

class FeedBackResObserver extends MVPlugPresenterImpl.ResObserver {
    final FeedBackPresenter presenter;

    FeedBackResObserver(FeedBackPresenter presenter) {
        // ResObserver is an inner class of the presenter
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onResult(Object result) {
        // A result of any other type throws ClassCastException here.
        onFeedbackSuccess((AppFeedbackResp) result);
    }

    public void onFeedbackSuccess(AppFeedbackResp appFeedbackResp) {
        ThreadUtil.showToast(presenter.activity, "反馈成功");
        presenter.activity.dismissProgress();
        presenter.activity.finish();
    }

    @Override
    public void onResErrorMsg(String errMsg, int errCode) {
        presenter.activity.dismissProgress();
        ThreadUtil.showToast(presenter.activity, "反馈失败");

    }
}
