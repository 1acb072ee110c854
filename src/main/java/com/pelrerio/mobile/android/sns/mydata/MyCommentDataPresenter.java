/*
 * Loads comment pages for the two tabs and hands each result to a CommentsObserver, which updates
 * the view. fetchedPages is shared with the observer and marks the tabs already loaded, so
 * startTask skips those tabs. onRefresh always reloads a tab, and onLoadMore asks for the page
 * after a given marker without replacing the list.
 */
package com.pelrerio.mobile.android.sns.mydata;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class MyCommentDataPresenter extends MVPlugLvPresenterImpl implements MyCommentContract.MyCommentPresenter {
    /**
     * Maps a tab index to its loaded flag, where a missing key counts as not loaded; the observer
     * sets it to true on a cached result and to false on a failed refresh.
     */
    Map<Integer, Boolean> fetchedPages = new HashMap<Integer, Boolean>();
    MyCommentContract.MyCommentView view;
    MyCommentDataActivity activity;
    MyCommentRequest api;

    public MyCommentDataPresenter(MyCommentDataActivity activity, MyCommentContract.MyCommentView view, MyCommentRequest api) {
        super(view);
        this.activity = activity;
        this.view = view;
        this.api = api;
    }

    public void loadPage(boolean showDialog, boolean refresh, int tab, FlowPageParam param) {
        Map<String, Object> querys = new HashMap<>();
        // The whole FlowPageParam travels under the single key pageParam.
        querys.put("pageParam", param);
        // tab 0 lists received comments, the other tab the user's own
        this.subscribe(showDialog, tab == 0 ? api.fetchReceivedComments(querys) : api.fetchMyComments(querys),
                new CommentsObserver(this, refresh, tab, tab, refresh));
    }

    @Override
    public void onRefresh(int tabIndex) {
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(1);
        param.setPageSize(20);
        param.setIndication(null);
        loadPage(false, true, tabIndex, param);
    }

    @Override
    public void startTask(int tabIndex) {
        // containsKey is checked first because get returns null for a missing key, and unboxing
        // that null would throw.
        if(!fetchedPages.containsKey(tabIndex) || !fetchedPages.get(tabIndex)){
            FlowPageParam param = new FlowPageParam();
            param.setRefreshNew(1);
            param.setPageSize(20);
            param.setIndication(null);
            loadPage(false, true, tabIndex, param);
            // The refresh indicator is shown here because this load passes showDialog false.
            view.startRefreshing(tabIndex);
        }
    }

    @Override
    public void onLoadMore(int tabIndex, Object obj) {
        // obj must be a String page marker; refreshNew 0 with that marker as the indication
        // requests the next 20 items, and refresh false makes the result append to the list.
        String pageFlag = (String) obj;
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(0);
        param.setPageSize(20);
        param.setIndication(pageFlag);

        loadPage(false, false, tabIndex, param);
    }
}
