/*
 * Loads one user's tip records in pages of 20 and handles follow and unfollow taps from the list
 * rows. Every load goes through loadTips, which puts the userId and a FlowPageParam into a map,
 * gets an observable from the API client and subscribes a RewardListObserver that delivers the
 * results to the view. Refresh, start and empty-retry requests ask for the first page with no
 * indication, while load-more sends refreshNew 0 with the indication the previous page returned.
 * Follow actions first require a logged-in user, then update one row by position when the server
 * call succeeds.
 */
package com.pelrerio.mobile.android.sns.reward;

import android.content.Intent;
import android.view.View;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;
import com.djjie.mvpluglib.presenter.MVPlugPresenterImpl;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class RewardListPresenter extends MVPlugLvPresenterImpl implements RewardContract.PresenterContract {

    private RewardActivity activity;
    private RewardApiClient api;
    private String userId;
    private int type;
    RewardContract.ViewContract view;

    public RewardListPresenter(RewardActivity activity, RewardContract.ViewContract view, RewardApiClient api, String userId, int type) {
        super(view);
        this.activity = activity;
        this.view = view;
        this.api = api;
        this.userId = userId;
        this.type = type;
    }

    /**
     * isShowLoading is handed to subscribe, while isRefresh goes to the observer, which uses it to
     * choose between replacing and appending.
     */
    public void loadTips(boolean isShowLoading, boolean isRefresh, FlowPageParam pageParam) {
        Map<String, Object> map = new HashMap();
        map.put("userId", userId);
        map.put("pageParam", pageParam);
        subscribe(isShowLoading, api.fetchTipRecords(map), new RewardListObserver(this, isRefresh));
    }

    @Override
    public void onRefresh(int tabIndex) {
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setRefreshNew(1);
        pageParam.setPageSize(20);
        pageParam.setIndication(null);
        loadTips(false, true, pageParam);
    }

    @Override
    public void onLoadMore(int tabIndex, Object indication) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onLoadMore");
        FlowPageParam pageParam = new FlowPageParam();
        // refreshNew 0 with the indication from the last response asks for the page after the rows
        // already shown; the cast requires the indication to be a String or null.
        pageParam.setRefreshNew(0);
        pageParam.setPageSize(20);
        pageParam.setIndication((String) indication);
        loadTips(false, false, pageParam);
    }

    @Override
    public void startTask(int tabIndex) {
        // The initial load and the empty-view retry below send the same request as a refresh, but
        // with loading shown.
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setRefreshNew(1);
        pageParam.setPageSize(20);
        pageParam.setIndication(null);
        loadTips(true, true, pageParam);
    }

    @Override
    public void empertyTask(int tabIndex) {
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setRefreshNew(1);
        pageParam.setPageSize(20);
        pageParam.setIndication(null);
        loadTips(true, true, pageParam);
    }

    public View.OnClickListener unfollowListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!ensureLoggedIn())
                return;
            // tag format: "<position>;<userId>"
            String[] tags = ((String) v.getTag()).split(";");
            // The tag must contain a ';' with a numeric part before it, or parsing throws here;
            // for example "3;abc" gives position 3 and sends userId "abc".
            final int position = Integer.parseInt(tags[0]);
            final Map<String, Object> requestMap = new HashMap();
            requestMap.put("userId", tags[1]);
            subscribe(false, api.unfollowUser(requestMap), new MVPlugPresenterImpl.ResObserver() {

                @Override
                public void onResult(Object resObj) {
                    handleResult((SnsUserResultResp) resObj);
                }

                public void handleResult(SnsUserResultResp res) {
                    // The response body is not inspected; any successful result marks the row at
                    // the captured position as not followed.
                    view.updateFollowState(false, position);
                }

                @Override
                public void onResErrorMsg(String message, int code) {
                    // A server-side failure shows as a toast and leaves the row unchanged.
                    view.showToast(message);
                }
            });
        }

    };

    /**
     * Mirrors unfollowListener with the same login check and tag parsing, but calls followUser and
     * marks the row as followed on success.
     */
    public View.OnClickListener followListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!ensureLoggedIn())
                return;
            // tag format: "<position>;<userId>"
            String[] tags = ((String) v.getTag()).split(";");
            final int position = Integer.parseInt(tags[0]);
            final Map<String, Object> requestMap = new HashMap();
            requestMap.put("userId", tags[1]);
            subscribe(false, api.followUser(requestMap), new MVPlugPresenterImpl.ResObserver() {

                @Override
                public void onResult(Object resObj) {
                    handleResult((SnsUserResultResp) resObj);
                }

                public void handleResult(SnsUserResultResp res) {
                    view.updateFollowState(true, position);
                }

                @Override
                public void onResErrorMsg(String message, int code) {
                    view.showToast(message);
                }
            });
        }

    };

    /**
     * Returns the login state and, when logged out, opens LoginActivity from the host activity;
     * callers simply stop, so the tap has to be repeated after logging in.
     */
    public boolean ensureLoggedIn() {
        boolean isLoggedIn = MyApplication.getOutsaleHelper().isLoggedIn();
        if (!isLoggedIn) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        return isLoggedIn;
    }
}
