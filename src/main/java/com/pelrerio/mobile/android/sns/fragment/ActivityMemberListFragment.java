/*
 * Shows the members enrolled in one activity as a paged, pull-to-refresh list, and lets the user
 * follow or unfollow them. setupViews() finds the views, wires the refresh layout and adapter, and
 * loads page 1. loadEnrollResults() is then called again on retry, on pull-down (both from page 1,
 * clearing the list) and on load-more (next page, appending). Follow and unfollow requests come in
 * as an AttentionEvent. Their results come back through EventBus as a FollowedUpdateEvent, which
 * rewrites the matching row. EventBus registration in onCreate() and unregistration in onDestroy()
 * bound the time the @Subscribe handlers can run.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.base.BaseToolbarFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.PullRefreshViewHolder;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.ManagerMemberListAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.AttentionEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.FollowedUpdateEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UserAttentionEvent;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResultListResp;
import com.pelrerio.mobile.protocol.sns.SnsGroupMember;
import com.pelrerio.mobile.protocol.sns.SnsGroupMemberRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own pull-down refresh delegate and as the adapter's load-more listener, so both
 * gestures feed into the same pageNumber/loadEnrollResults() state.
 */
public class ActivityMemberListFragment extends BaseToolbarFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        RecyclerArrayAdapter.OnLoadMoreListener {

    private EasyRecyclerView recyclerView;
    private Context context;
    private ManagerMemberListAdapter adapter;
    private BGARefreshLayout refreshLayout;
    /**
     * Full-screen state layout from the base class; it is passed only on the initial load and on
     * retry, so only those requests change it.
     */
    private EmptyLayout emptyLayout5;
    private RelativeLayout allLayout;
    /**
     * Read from the "id" argument in onCreate(); stays null when no arguments were given, and is
     * then sent as is with every page request.
     */
    private String activityId;
    /**
     * Index of the last clicked row, set in the item click listener; the UserAttentionEvent
     * handler updates the row at this index.
     */
    private int position;

    /**
     * pageNumber is the next page to request, not the last one loaded. For example, if the server
     * reports current page 2 of max 3, pageNumber becomes 3. After page 3 it becomes 4, which is
     * greater than 3, so onLoadMore() stops requesting.
     */
    private int pageNumber;
    /**
     * Last page reported by the server; onLoadMore() compares pageNumber against it before
     * requesting.
     */
    private int maxPageNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy(), so the @Subscribe methods receive
        // events only between these two calls.
        EventBus.getDefault().register(this);
        Bundle arg = getArguments();
        if (arg != null) {
            activityId = arg.getString("id");
        }
    }

    @Override
    protected void onToolbarReady() {
        setToolbarTitle(toolbar, "报名成员");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.managermemberlist_fragment;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The empty layout is initialised before the views are looked up. Its instance is fetched
        // further down with getEmptyLayout().
        initEmptyLayout(contentView);
        // Must run before initRefresh() and initAdapter(), which use refreshLayout and
        // recyclerView.
        findViews();
        initRefresh();
        initAdapter();
        emptyLayout5 = getEmptyLayout();
        emptyLayout5.setErrorType(2);
        // Page 1 with refresh=true and the empty layout, so the first result fills the list and
        // hides the empty layout on success.
        pageNumber = 1;
        loadEnrollResults(activityId, "20", "" + pageNumber, emptyLayout5, true);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Restarts from page 1 with emptyLayout5 so a successful retry replaces the list and hides
        // the error state.
        pageNumber = 1;
        loadEnrollResults(activityId, "20", "" + pageNumber, emptyLayout5, true);

    }


    private void initRefresh() {
        refreshLayout.setDelegate(this);
        PullRefreshViewHolder holder = new PullRefreshViewHolder(context, false);
        holder.setPullDownImageResource(R.mipmap.pullanime1);
        holder.setChangeToReleaseRefreshAnimResId(R.drawable.pull_animation_new);
        holder.setRefreshingAnimResId(R.drawable.pull_animation_new);
        holder.setTopAnimDuration(80);
        holder.setPullDistanceScale(0.3f);
        refreshLayout.setRefreshViewHolder(holder);

        // Enables pull-down refresh only while the list cannot scroll further up (it is at the
        // top). This keeps a downward drag mid-list from being taken as a refresh.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setPullDownRefreshEnable(true);
                } else {
                    refreshLayout.setPullDownRefreshEnable(false);
                }
            }
        });

    }

    /**
     * 获取报名成员列表
     */
    private void loadEnrollResults(String id, String pageSize, String currentPageNumber
            , final EmptyLayout emptyLayout, final boolean refresh) {
        // Builds the form parameters: pageSize and pageNumber are sent as strings, and callers
        // always pass "20" as the size.
        Map parms = new HashMap<>();
        parms.put("activityId", id);
        parms.put("pageSize", pageSize);
        parms.put("pageNumber", currentPageNumber);
        Log.i("Parms", parms.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal()
                , "snsactivity/activityEnrollResults", context, parms,
                SnsActivityEnrollResultListResp.class, new ApiCallback<SnsActivityEnrollResultListResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        // Both spinners are stopped before the context check, so the refresh
                        // layout never stays stuck in its loading state even after the fragment is
                        // detached.
                        refreshLayout.endLoadingMore();
                        refreshLayout.endRefreshing();
                        if (context == null) {
                            return;
                        }
                        // Both branches do the same thing: with an empty layout (initial load or
                        // retry) it is switched to error type 1, otherwise the adapter's load-more
                        // footer is paused. pauseMore() is then called in every case.
                        if (!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) {
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            } else {
                                adapter.pauseMore();
                            }
                        } else {
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            } else {
                                adapter.pauseMore();
                            }
                        }
                        adapter.pauseMore();
                    }

                    @Override
                    public void onSuccess(SnsActivityEnrollResultListResp resp) {
                        Log.i("success", "请求成功");
                        refreshLayout.endLoadingMore();
                        refreshLayout.endRefreshing();
                        // A null response or a detached fragment (context null) only stops the
                        // spinners and leaves the list as it was.
                        if (resp == null) {
                            return;
                        }
                        if (context == null) {
                            return;
                        }
                        // State 0 is treated as a rejected request: the server message, or a
                        // fallback text when it is null, is toasted and, on an initial load or
                        // retry, shown in the empty layout.
                        if (resp.getState() == 0) {
                            Toast.makeText(context, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                            if (emptyLayout != null) {
                                emptyLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
                                emptyLayout.setErrorType(5);
                            }
                            return;
                        }
                        // refresh is true for the initial load, retry and pull-down, so the old
                        // rows are dropped before the new page is added; load-more passes false
                        // and appends.
                        if (refresh) {
                            adapter.clear();
                        }
                        // Stores the next page to ask for. For example, if the server reports
                        // current page 1 of 4, pageNumber becomes 2 and maxPageNumber 4.
                        pageNumber = resp.getCurrentPageNumber();
                        maxPageNumber = resp.getMaxPageNumber();
                        pageNumber++;
                        List<SnsActivityEnrollResult> results = resp.getEnrollResults();
                        List<SnsGroupMember> list = new ArrayList<>();
                        if (results != null) {

                            // Each enroll result becomes a SnsGroupMember whose user is the
                            // result's creator and whose role is the COMMON ordinal, so the
                            // member-list adapter can show it.
                            for (int i = 0; i < results.size(); i++) {
                                SnsActivityEnrollResult enrollResults = results.get(i);
                                SnsGroupMember member = new SnsGroupMember();
                                member.setUser(enrollResults.getCreatedBy());
                                member.setRole(SnsGroupMemberRoleTypeEnum.COMMON.ordinal());
                                list.add(member);
                            }
                        }
                        adapter.addAll(list);
                        // A null result list shows the "no content" state (type 3) on the empty
                        // layout when one was passed and returns before the list is made visible;
                        // the empty list built above has already been added.
                        if (results == null) {
                            if (emptyLayout != null) {
                                emptyLayout.setNoDataContent("暂无内容");
                                emptyLayout.setErrorType(3);
                            }
                            return;
                        }
                        if (results != null) {
                            // A page shorter than the page size ends paging, even if maxPageNumber
                            // would allow more requests.
                            handleNoMore(results.size());
                        }
                        allLayout.setVisibility(View.VISIBLE);
                        if (emptyLayout != null) {
                            emptyLayout.hide();
                        }

                    }
                });

    }



    /**
     * Returns true and replaces the load-more footer with the view_nomore footer when fewer than
     * 20 rows arrived. For example, 13 rows stop paging and 20 rows leave it running.
     */
    public boolean handleNoMore(int length) {
        if (length < 20) {
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
            return true;
        }
        return false;
    }

    /**
     * 初始化列表适配器
     */
    private void initAdapter() {
        // The adapter takes SnsGroupMember rows, which is why loadEnrollResults() wraps each
        // enroll result in one.
        adapter = new ManagerMemberListAdapter(context, 2) ;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Draws a 1dp #E5E5E5 line under every row, including the last one.
        DividerDecoration decoration = new DividerDecoration(Color.parseColor("#E5E5E5"), DisplayUtil.dpToPx(context, 1.0F), 0, 0);
        decoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(decoration);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Remembers the clicked index for the UserAttentionEvent handler before opening
                // the user's detail screen with their id under "userId".
                position = i;
                SnsGroupMember member = (SnsGroupMember) adapter.getItem(i);
                Bundle bundle = new Bundle();
                bundle.putString("userId", member.getUser().getId());
                launchActivity(UserDetailActivity.class, bundle);
            }
        });
        // This fragment is passed as the RecyclerArrayAdapter.OnLoadMoreListener listener, so its onLoadMore() runs for the view_more footer
        // and requests the next page.
        adapter.setMore(R.layout.view_more, this);
        // resumeMore() is called both when the error footer appears and when it is tapped, which
        // puts the footer back into load-more mode so onLoadMore() can fire again.
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
    }

    /**
     * 绑定控件
     */
    private void findViews() {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerview);
        allLayout = (RelativeLayout) contentView.findViewById(R.id.rl_all);
        refreshLayout = (BGARefreshLayout) contentView.findViewById(R.id.rl_refresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a follow-button press for one row. The value of getStatus() is sent as the userId,
     * and a logged-out user is sent to LoginActivity instead.
     */
    @Subscribe
    public void onEvent(AttentionEvent event) {
        String id = event.getStatus();
        int position = event.getPosition();
        int status = event.getCurrentUserIsFollowing();
        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            // currentUserIsFollowing 0 means the user is not yet followed, so a follow request is
            // sent; any other value sends an unfollow request.
            if (status == 0) {
                followUser(id, position);
            } else {
                unfollowUser(id, position);
            }
        }
    }

    /**
     * Posts the unfollow request under a loading dialog. On success it posts
     * FollowedUpdateEvent(0, pos) so the row is rewritten by the event handler rather than here.
     */
    private void unfollowUser(String id, final int pos) {
        showLoading();

        Map parms = new HashMap<>();
        parms.put("userId", id);
        Log.i("Parms", parms.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal()
                , "snsuser/userUnFollowed", context, parms,
                SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        Log.i("fail", "服务器异常");
                        dismissLoading();
                        if (context == null) {
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(SnsUserResultResp resp) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (context == null) {
                            return;
                        }
                        if (resp.getState() == 0) {
                            Toast.makeText(context, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                            // The server message goes into the empty layout only when the list has
                            // no rows, so a failed unfollow never hides a visible list.
                            if (emptyLayout5 != null && adapter.getCount() == 0) {
                                emptyLayout5.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
                                emptyLayout5.setErrorType(5);
                            }
                        } else {
                            EventBus.getDefault().post(new FollowedUpdateEvent(0, pos));
                        }

                    }
                });
    }

    /**
     * Same flow as unfollowUser() against the follow endpoint; success posts
     * FollowedUpdateEvent(1, pos).
     */
    private void followUser(String id, final int pos) {
        showLoading();

        Map parms = new HashMap<>();
        parms.put("userId", id);
        Log.i("Parms", parms.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal()
                , "snsuser/userFollowed", context, parms,
                SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        Log.i("fail", "服务器异常");
                        dismissLoading();
                        if (context == null) {
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(SnsUserResultResp resp) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (context == null) {
                            return;
                        }
                        if (resp.getState() == 0) {
                            Toast.makeText(context, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                            if (emptyLayout5 != null && adapter.getCount() == 0) {
                                emptyLayout5.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
                                emptyLayout5.setErrorType(5);
                            }
                        } else {
                            EventBus.getDefault().post(new FollowedUpdateEvent(1, pos));

                        }

                    }
                });
    }

    /**
     * Rewrites the row at the event's position with a new SnsUser built from the current user's
     * fields, with the follow flag updated. notifyDataSetChanged() then redraws the list.
     */
    @Subscribe
    public void onEvent(FollowedUpdateEvent event) {
        int following = event.getCurrentUserIsFollowing();
        int position = event.getPosition();
        SnsGroupMember member = (SnsGroupMember) adapter.getItem(position);
        SnsUser user = new SnsUser();
        user.setAvatarImage(member.getUser().getAvatarImage());
        user.setCollectCount(member.getUser().getCollectCount());
        user.setId(member.getUser().getId());
        user.setNickName(member.getUser().getNickName());
        // The follower count moves with the new state. For example, a count of 10 becomes 11 when
        // following becomes 1, and 9 otherwise.
        if (following == 1) {
            user.setFollowedCount(member.getUser().getFollowedCount() + 1);
        } else {
            user.setFollowedCount(member.getUser().getFollowedCount() - 1);
        }
        user.setFollowingCount(member.getUser().getFollowingCount());
        user.setPublishCount(member.getUser().getPublishCount());
        user.setCurrentUserIsFollowing(following);
        member.setUser(user);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page without the empty layout, so errors only pause the footer. Once
        // pageNumber passes maxPageNumber, the no-more footer is shown instead of a request being
        // made.
        if (pageNumber <= maxPageNumber) {
            loadEnrollResults(activityId, "20", "" + pageNumber, null, false);
        } else {
            refreshLayout.endLoadingMore();
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down restarts from page 1 and clears the list on success. No empty layout is
        // passed, so errors only pause the footer.
        pageNumber = 1;
        loadEnrollResults(activityId, "20", "" + pageNumber, null, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false so the refresh layout does not start its own load-more; paging runs only
        // through the adapter footer and onLoadMore().
        return false;
    }

    /**
     * Same row rewrite as the FollowedUpdateEvent handler, but the row is taken from the position
     * field (the last clicked row), since this event carries no position.
     */
    @Subscribe
    public void onEvent(UserAttentionEvent event) {
        int following = event.getCurrentUserIsFollowing();
        SnsGroupMember member = (SnsGroupMember) adapter.getItem(position);
        SnsUser user = new SnsUser();
        user.setAvatarImage(member.getUser().getAvatarImage());
        user.setCollectCount(member.getUser().getCollectCount());
        user.setId(member.getUser().getId());
        user.setNickName(member.getUser().getNickName());
        if (following == 1) {
            user.setFollowedCount(member.getUser().getFollowedCount() + 1);
        } else {
            user.setFollowedCount(member.getUser().getFollowedCount() - 1);
        }
        user.setFollowingCount(member.getUser().getFollowingCount());
        user.setPublishCount(member.getUser().getPublishCount());
        user.setCurrentUserIsFollowing(following);
        member.setUser(user);
        adapter.notifyDataSetChanged();
    }

}
