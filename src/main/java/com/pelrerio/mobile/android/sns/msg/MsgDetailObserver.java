/*
 * Handles one page of messages for the detail list. A state of 1 passes the next-page indication
 * to the view and shows the messages, or a special empty view on an empty refresh. Any other state
 * shows the response's message as a toast.
 */
package com.pelrerio.mobile.android.sns.msg;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;

 class MsgDetailObserver extends MVPlugLvPresenterImpl.ResLvObserver {

     final MsgDetailPresenter presenter;

    public MsgDetailObserver(MsgDetailPresenter presenter, boolean refresh) {
        // the observer is an inner class of the presenter
        presenter.super(refresh);
        this.presenter = presenter ;
    }

    @Override
    public void onResult(Object resp, boolean refresh) {
        handleListResult((SnsMessageListResp)resp, refresh);
    }

    public void handleListResult(SnsMessageListResp resp, boolean refresh) {
        if(resp != null && resp.getState() == 1){
            // Hands the view the server's to-indication. onLoadMore in the presenter sends a
            // String indication back as the paging cursor.
            presenter.view.setPageFlag(0,resp.getToIndication());
            //empty
            if(refresh && (resp.getMessages() == null || resp.getMessages().isEmpty())){
                // Only a refresh with no messages shows this tag. An empty load-more page goes to
                // showMessages with refresh false.
                presenter.view.showSpecialViewByTag("service_empty");
            }else {
                presenter.view.showMessages(refresh,resp.getMessages());
            }

        }else {
            onResErrorMsg(resp.getMsg());
        }
    }

    @Override
    public void onResErrorMsg(String smg) {
        presenter.view.showToast(smg);
    }
}
