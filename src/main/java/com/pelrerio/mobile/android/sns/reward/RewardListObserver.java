/*
 * Receives the tip fetch result for the presenter. It first stores the response's paging
 * indication on the view, then shows the empty view on a refresh with no records, and otherwise
 * passes the records on to be replaced or appended.
 */
package com.pelrerio.mobile.android.sns.reward;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;
import com.pelrerio.mobile.protocol.sns.SnsBlogTipsResp;

class RewardListObserver extends MVPlugLvPresenterImpl.ResLvObserver {

    final RewardListPresenter presenter;

    RewardListObserver(RewardListPresenter presenter, boolean isRefresh) {
        // ResLvObserver is an inner class of the presenter base, so its constructor needs an
        // enclosing presenter, supplied through the qualified super call.
        presenter.super(isRefresh);
        this.presenter = presenter;
    }

    @Override
    public void onResult(Object resObj, boolean isRefresh) {
        handleTips((SnsBlogTipsResp) resObj, isRefresh);
    }

    public void handleTips(SnsBlogTipsResp res, boolean isRefresh) {
        if (res != null) presenter.view.setPageFlag(0, res.getToIndication());
        // An empty page returned by load-more is not treated as empty here; it goes to showTips
        // and appends nothing.
        if (isRefresh && (res == null || res.getTipRecords().isEmpty())) {
            presenter.view.showEmtyView();
        } else {
            presenter.view.showTips(isRefresh, res.getTipRecords());
        }
    }

    @Override
    public void onResErrorMsg(String message) {

    }
}
