/*
 * Receives the result of one comment-list request for one tab and forwards it to the presenter's
 * view. A result hands the view the next page marker and then either the comments or the empty
 * view. An error after a refresh clears the tab's fetched mark, so the next startTask for that tab
 * loads it again.
 */
package com.pelrerio.mobile.android.sns.mydata;

import android.text.TextUtils;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;

class CommentsObserver extends MVPlugLvPresenterImpl.ResLvObserver {
    final MyCommentDataPresenter outer;
    final boolean refresh;
    final int tab;
    public CommentsObserver(MyCommentDataPresenter presenter, boolean showDialog, int tab, int tabIndex, boolean refresh) {
        // The qualified super call is required because the base observer is an inner class of the
        // presenter type; it binds the observer to the given presenter.
        presenter.super(showDialog, tab);
        this.outer = presenter;
        this.tab = tabIndex;
        this.refresh = refresh;
    }

    @Override
    public void onResult(Object t, boolean isCache) {
        SnsBlogCommentsResp res = (SnsBlogCommentsResp) t;
        handleResponse(res, isCache);
    }

    public void handleResponse(SnsBlogCommentsResp res,boolean isCache) {
        if(isCache){
            // Only a result flagged as cached marks the tab as fetched, which makes later
            // startTask calls for this tab do nothing.
            outer.fetchedPages.put(tab, true);
        }
        outer.view.setPageFlag(tab ,res.getToIndication());
        // The empty view is chosen only when the result is flagged as cached and has no comments;
        // any other result, even an empty one, goes to showComments with the flag passed on as its
        // refresh argument.
        if(isCache && res.getComments().isEmpty()){
            outer.view.showEmtyView(tab);
        }else{
            outer.view.showComments(res.getComments(), isCache, tab);
        }
    }
    @Override
    public void onResErrorMsg(String errMsg) {
        if (refresh) {
            outer.fetchedPages.put(tab, false);
        }
        // An empty or null message produces no toast, but the fetched mark above is still cleared.
        if (!TextUtils.isEmpty(errMsg)) {
            outer.view.showToast(errMsg);
        }
    }
}
