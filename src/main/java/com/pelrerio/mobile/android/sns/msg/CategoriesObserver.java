/*
 * Receives the categories response from the list presenter's subscription and passes it to the
 * presenter's view: the empty view when nothing came back, the category list otherwise, and a
 * toast for error text that is not empty.
 */
package com.pelrerio.mobile.android.sns.msg;

import android.text.TextUtils;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;
import com.pelrerio.mobile.protocol.sns.SnsMessageCategoriesResp;

 class CategoriesObserver extends MVPlugLvPresenterImpl.ResLvObserver {

     /**
      * Owning presenter; every outcome goes to its view field.
      */
     final MsgListPresenter presenter;

    public CategoriesObserver(MsgListPresenter presenter, boolean refresh) {
        // the observer is an inner class of the presenter
        presenter.super(refresh);
        this.presenter = presenter ;
    }

    @Override
    public void onResult(Object resp, boolean refresh) {
        handleCategoriesResult((SnsMessageCategoriesResp) resp, refresh);
    }

    public void handleCategoriesResult(SnsMessageCategoriesResp resp, boolean refresh) {
        //load categories
        if (resp == null || resp.getCategories().isEmpty()) {
        	// Reached both for a null response and for a response with zero categories.
        	presenter.view.showEmtyView();
        } else {
        	presenter.view.showCategories(resp.getCategories());
        }
    }

    @Override
    public void onResErrorMsg(String msg) {
        // Null or empty messages are dropped, so an error without text shows nothing.
        if(!TextUtils.isEmpty(msg)){
            presenter.view.showToast(msg);
        }
    }
}
