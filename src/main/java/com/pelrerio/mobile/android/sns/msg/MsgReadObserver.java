/*
 * Receives the result of marking a message read. A successful response is only logged with its
 * message text, and errors are dropped without any user feedback.
 */
package com.pelrerio.mobile.android.sns.msg;

import com.djjie.mvpluglib.presenter.MVPlugPresenterImpl;
import com.pelrerio.mobile.protocol.sns.SnsMessageResp;

 class MsgReadObserver extends MVPlugPresenterImpl.ResObserver {

     final MsgDetailPresenter presenter;

    public MsgReadObserver(MsgDetailPresenter presenter, boolean showLoading) {
        // the observer is an inner class of the presenter
        presenter.super(showLoading);
        this.presenter = presenter;
    }

    @Override
    public void onResult(Object resp) {
        handleReadResult((SnsMessageResp)resp);
    }

    public void handleReadResult(SnsMessageResp resp) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("setMsgReaded onResult : " + resp.getMessage());
    }

    @Override
    public void onResErrorMsg(String msg, int code) {

    }
}
