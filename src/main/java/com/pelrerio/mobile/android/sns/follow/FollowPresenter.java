/*
 * Loads a paged list of users tied to one user id and toggles the follow state of single users,
 * reporting results to a list view through the MVPlug presenter base. onRefresh, startTask and
 * empertyTask each build the same first-page FlowPageParam of 20 and call loadList, while
 * onLoadMore passes on the indicator it receives. loadList picks the following or followed
 * endpoint by listMode. follow and unfollow first pass checkLogin, which opens the login screen
 * when no one is signed in, then send one request and push the updated user back to the view.
 */
package com.pelrerio.mobile.android.sns.follow;

import android.content.Intent;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class FollowPresenter extends MVPlugLvPresenterImpl implements FollowContract.FollowPresenter {
    FollowContract.FollowView  view;
    private FollowApiClient model;
    private FollowActivity activity;
    /**
     * Sent as "userId" in every list request body, next to the page parameters.
     */
    private String userId;
    /**
     * 0 selects getUsersByFollowing; any other value selects getUsersByFollowed.
     */
    private int listMode;
    public FollowPresenter(FollowActivity activity, FollowContract.FollowView view, FollowApiClient model,String userId,int listMode) {
        super(view);
        this.activity = activity;
        this.view = view;
        this.model = model;
        this.userId=userId;
        this.listMode=listMode;
    }

    /**
     * refresh is handed straight to subscribe. isAsync is true for first-page loads, the only case
     * where an empty result shows the empty view instead of the list.
     */
    public void loadList(boolean refresh, boolean isAsync, FlowPageParam param) {

        Map<String,Object> body = new HashMap<>();
        body.put("userId",userId);
        body.put("pageParam",param);
        if(listMode==0){
            subscribe(refresh, model.getUsersByFollowing(body),  new ResLvObserver<SnsUsersResp>(isAsync) {

                @Override
                public void onResult(SnsUsersResp resp,boolean isAsync) {
                    // The response's toIndication is stored under page flag 0 before any users are
                    // shown.
                    view.setPageFlag(0,resp.getToIndication());
                    // On a load-more call (isAsync false), a null or empty list still goes to
                    // showUsers rather than the empty view.
                    if(isAsync && (resp.getUsers()==null || resp.getUsers().isEmpty())){
                        view.showEmtyView();
                    }else{

                        view.showUsers(isAsync,resp.getUsers());
                    }

                }

                @Override
                public void onResErrorMsg(String ret) {

                }
            });

        }else{
            // Same result handling as the listMode 0 branch, against the followed endpoint.
            subscribe(refresh, model.getUsersByFollowed(body),  new ResLvObserver<SnsUsersResp>(isAsync) {

                @Override
                public void onResult(SnsUsersResp resp,boolean isAsync) {
                    view.setPageFlag(0,resp.getToIndication());
                    if(isAsync && (resp.getUsers()==null || resp.getUsers().isEmpty())){
                        view.showEmtyView();
                    }else{

                        view.showUsers(isAsync,resp.getUsers());
                    }

                }

                @Override
                public void onResErrorMsg(String ret) {

                }
            });

        }
    }

    @Override
    public void onRefresh(int pos) {
        // Same parameters as startTask and empertyTask; only the refresh flag passed to loadList
        // differs (false here, true there).
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(1);
        param.setPageSize(20);
        param.setIndication(null);
        loadList(false,true,param);
    }

    @Override
    public void onLoadMore(int loadCount, Object indicator) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onLoadMore");
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(0);
        param.setPageSize(20);
        // The indicator must be a String or this cast throws ClassCastException. isAsync is false,
        // so an empty page never brings up the empty view.
        param.setIndication((String)indicator);
        loadList(false,false,param);
    }

    @Override
    public void startTask(int pos) {
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(1);
        param.setPageSize(20);
        param.setIndication(null);
        // Unlike onRefresh, refresh is true here.
        loadList(true,true,param);
    }

    @Override
    public void empertyTask(int pos) {
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(1);
        param.setPageSize(20);
        param.setIndication(null);
        // Sends the same request as startTask.
        loadList(true,true,param);
    }

    // 判断是否已经登录， 如果未登录则跳转到登录界面
    public boolean checkLogin() {
        // The login screen is only started, not awaited, so callers get false at once and nothing
        // is retried after signing in.
        boolean login = MyApplication.getOutsaleHelper().isLogin();
        if (!login) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
        return login;
    }

    /**
     * Sends the unfollowUser request for this user. On success it sets currentUserIsFollowing to 0
     * locally instead of reading it from the response.
     */
    public void follow(SnsUser user) {
        if (checkLogin()) {
            Map<String,Object> body = new HashMap<>();
            body.put("userId",user.getId());
            subscribe(false, model.unfollowUser(body),  new ResObserver<SnsUserResultResp>() {

                @Override
                public void onResult(SnsUserResultResp resp) {
                    user.setCurrentUserIsFollowing(0);
                    view.onUserUpdated(user);

                }

                @Override
                public void onResErrorMsg(String ret, int code) {
                    // The error text is shown as given and the user object is left unchanged.
                    view.showToast(ret);
                }
            });
        }
    }
    /**
     * Sends the followUser request and copies the follow state from the response, so the stored
     * value is whatever the server returns.
     */
    public void unfollow(SnsUser user) {
        if (checkLogin()) {
            Map<String,Object> body = new HashMap<>();
            body.put("userId",user.getId());
            subscribe(false, model.followUser(body),  new ResObserver<SnsUserResultResp>() {

                @Override
                public void onResult(SnsUserResultResp resp) {
                    com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onFollowClick :"+resp.getCurrentUserIsFollowing());
                    user.setCurrentUserIsFollowing(resp.getCurrentUserIsFollowing());
                    view.onUserUpdated(user);

                }

                @Override
                public void onResErrorMsg(String ret, int code) {
                    view.showToast(ret);
                }
            });
        }
    }
}
