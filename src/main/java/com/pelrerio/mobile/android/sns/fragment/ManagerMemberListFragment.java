/*
 * Shows a paged list of a group's members, fetched twenty at a time from the SNS host's
 * "usergroup/members" endpoint, and keeps each row's follow state current. setupViews finds the
 * views, sets up pull-down refresh and the recycler adapter, then loads page 1 into the
 * full-screen empty layout. Pull-down refresh and load-more call the same loadMembers with a null
 * empty layout, so their failures go to the adapter instead. An AttentionEvent starts a follow or
 * unfollow request whose success posts a FollowedUpdateEvent, which this fragment also handles to
 * rewrite that row; UserAttentionEvent rewrites the last clicked row the same way.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.pelrerio.mobile.android.sns.adapter.ManagerMemberListAdapter;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.normalbean.event.AttentionEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.FollowedUpdateEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UserAttentionEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.SnsGroupMember;
import com.pelrerio.mobile.protocol.sns.SnsGroupMembersResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 圈子-成员-圈子管理员
 */
public class ManagerMemberListFragment extends BaseToolbarFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Set from getActivity() in setupViews; the network callbacks skip all their work while it is
     * null.
     */
    private Context context;
    private EasyRecyclerView recyclerView;
    private ManagerMemberListAdapter adapter;
    /**
     * Read from the "id" argument in onCreate; with no arguments it stays null and is sent as a
     * null groupId.
     */
    private String groupId;
    /**
     * Full-screen state layout used by the first load, onRetry and the follow callbacks; refresh
     * and load-more pass null instead of this field.
     */
    private EmptyLayout emptyLayout4;
    /**
     * Made visible only after a page arrives with a non-null member list.
     */
    private RelativeLayout rootLayout;
    private BGARefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three @Subscribe handlers receive events only after this registration, which
        // onDestroy undoes.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getString("id");
        }
    }

    @Override
    protected void onToolbarReady() {
        setToolbarTitle(toolbar, "成员列表");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.managermemberlist_fragment;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The steps run in order: findViews fills the fields that initRefreshLayout and
        // initRecyclerView use, and the adapter must exist before loadMembers' callbacks touch it.
        initEmptyLayout(contentView);
        findViews();
        initRefreshLayout();
        initRecyclerView();
        emptyLayout4 = getEmptyLayout();
        // Set before the first request; loadMembers later switches this layout to type 1, 3 or 5,
        // or hides it on success.
        emptyLayout4.setErrorType(2);
        // First load: page "1" of size "20", reported through emptyLayout4, with isRefresh true so
        // the adapter is cleared before rows are added.
        loadMembers(groupId, "20", "1", emptyLayout4, true);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retrying repeats exactly the first load, including clearing the adapter on success.
        loadMembers(groupId, "20", "1", emptyLayout4, true);
    }

    private void initRefreshLayout() {
        refreshLayout.setDelegate(this);
        PullRefreshViewHolder holder = new PullRefreshViewHolder(context, false);
        holder.setPullDownImageResource(R.mipmap.pullanime1);
        holder.setChangeToReleaseRefreshAnimResId(R.drawable.pull_animation_new);
        holder.setRefreshingAnimResId(R.drawable.pull_animation_new);
        holder.setTopAnimDuration(80);
        holder.setPullDistanceScale(0.3f);
        refreshLayout.setRefreshViewHolder(holder);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // pull-down refresh only while the list is scrolled to the top
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setPullDownRefreshEnable(true);
                } else {
                    refreshLayout.setPullDownRefreshEnable(false);
                }
            }
        });
    }

    /**
     * Posts groupId, pageSize and pageNumber as string parameters. A non-null emptyLayout reports
     * errors, server refusals and null lists full-screen; with null, errors only pause the
     * adapter's load-more. isRefresh decides whether existing rows are cleared first. Every path
     * ends the refresh animation except a server refusal on a load-more call, which has neither an
     * empty layout nor an endRefreshing call.
     */
    private void loadMembers(String groupId, String pageSize, String pageNumber, EmptyLayout emptyLayout, boolean isRefresh) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("groupId", groupId);
        map.put("pageSize", pageSize);
        map.put("pageNumber", pageNumber);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/members", context, map, SnsGroupMembersResp.class,
                new ApiCallback<SnsGroupMembersResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        Log.i("fail", "服务器异常");
                        // Both network-state branches act the same way: type 1 on the empty layout
                        // if one was passed, otherwise pauseMore() on the adapter.
                        if (context != null) {
                            if (!NetworkUtils2.isNetworkConnected(MyApplication.getApplication().getApplicationContext())) {
                                if (emptyLayout != null)
                                    emptyLayout.setErrorType(1);
                                else
                                    adapter.pauseMore();
                            } else if (emptyLayout != null)
                                emptyLayout.setErrorType(1);
                            else
                                adapter.pauseMore();
                            refreshLayout.endRefreshing();
                        }
                    }

                    @Override
                    public void onSuccess(SnsGroupMembersResp response) {
                        Log.i("success", "请求成功");
                        if (context != null) {
                            // A state of 0 is a server-side refusal: its message, or the fallback
                            // text when the message is null, goes to a toast and, for a
                            // full-screen load, to the empty layout as type 5.
                            if (response.getState() == 0) {
                                Toast.makeText(context, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                                if (emptyLayout != null) {
                                    emptyLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                                    emptyLayout.setErrorType(5);
                                }
                                refreshLayout.endRefreshing();
                            } else {
                                // On a refresh, adapter.clear() must run before adapter.addAll(data), or
                                // the new page is handed over before that call instead of after
                                // it.
                                if (isRefresh) {
                                    adapter.clear();
                                }
                                List<SnsGroupMember> data = response.getMembers();
                                adapter.addAll(data);

                                // A null member list counts as "no content" (type 3) for a
                                // full-screen load; for refresh or load-more only the spinner is
                                // stopped.
                                if (data == null) {
                                    if (emptyLayout != null) {
                                        emptyLayout.setNoDataContent("暂无内容");
                                        emptyLayout.setErrorType(3);
                                    }
                                    refreshLayout.endRefreshing();
                                } else {
                                    if (data != null)
                                        checkNoMore(data.size());
                                    rootLayout.setVisibility(View.VISIBLE);
                                    if (emptyLayout != null)
                                        emptyLayout.hide();
                                    // Ending the refresh animation is delayed by 120 ms after the
                                    // rows are added, unlike the error paths, which end it at
                                    // once.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            refreshLayout.endRefreshing();
                                        }
                                    }, 120);
                                }
                            }
                        }
                    }


                });

    }

    /**
     * Returns true and shows the "no more" footer when a page holds fewer than 20 items.
     */
    public boolean checkNoMore(int size) {
        boolean noMore = false;
        // Example: size 13 stops load-more and shows the view_nomore footer; size 20 returns
        // false, so the next page is requested, and if that page holds 0 members it stops then.
        if (size < 20) {
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
            noMore = true;
        }
        return noMore;
    }


    private void initRecyclerView() {
        // The adapter field is assigned inside the setAdapter call, so it exists before setupViews
        // starts the first load.
        recyclerView.setAdapter(adapter = new ManagerMemberListAdapter(context, 2));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A 1 dp divider with no side insets, also drawn below the last row.
        DividerDecoration itemDecoration = new DividerDecoration(Color.parseColor("#E5E5E5"), DisplayUtil.dpToPx(context, 1.0f), 0, 0);
        itemDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Remembered so the UserAttentionEvent handler knows which row to update after
                // returning from the user's detail screen.
                currentPosition = position;
                SnsGroupMember data = (SnsGroupMember) adapter.getItem(position);
                Bundle bundle = new Bundle();
                // Only the member's user id is passed, under the "userId" key.
                bundle.putString("userId", data.getUser().getId());
                launchActivity(UserDetailActivity.class, bundle);
            }
        });

        // This fragment is the listener for the load-more view, and its onLoadMore() requests the next
        // page.
        adapter.setMore(R.layout.view_more, this);
        // Showing the error footer and tapping it both call resumeMore(), the same handling for
        // either case.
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

    private void findViews() {
        // Must run before initRefreshLayout and initRecyclerView, which dereference these fields.
        recyclerView = contentView.findViewById(R.id.recyclerview);
        rootLayout = contentView.findViewById(R.id.rl_all);
        refreshLayout = contentView.findViewById(R.id.rl_refresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(AttentionEvent event) {
        // The event's getStatus() value is passed on as the user id, and
        // getCurrentUserIsFollowing() picks the action.
        String userId = event.getStatus();
        int mPosition = event.getPosition();
        int status = event.getCurrentUserIsFollowing();
        // A logged-out user is sent to LoginActivity and no request is made; otherwise 0 follows
        // and any other value unfollows.
        if (!MyApplication.getOutsaleHelper().isLogin()) {
            startActivity(new Intent(context, LoginActivity.class));
        } else if (status == 0) { //0表示未关注
            followUser(userId, mPosition);
        } else {
            unfollowUser(userId, mPosition);
        }

    }

    /**
     * showLoading() is matched by dismissLoading() in both callbacks. A network error only logs; a
     * state of 0 shows the server message and puts the full-screen layout into type 5. Any other
     * state posts FollowedUpdateEvent with 0, which this fragment's own handler turns into a lower
     * follower count on row mPosition.
     */
    private void unfollowUser(String userId, final int mPosition) {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userUnFollowed", context, map, SnsUserResultResp.class,
                new ApiCallback<SnsUserResultResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        Log.i("fail", "服务器异常");
                        dismissLoading();
                        if (context != null) {
                        }
                    }

                    @Override
                    public void onSuccess(SnsUserResultResp response) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (context != null) {
                            if (response.getState() == 0) {
                                Toast.makeText(context, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                                if (emptyLayout4 != null) {
                                    emptyLayout4.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                                    emptyLayout4.setErrorType(5);
                                }
                            } else {
                                //并且发送消息 让详情修改
                                EventBus.getDefault().post(new FollowedUpdateEvent(0, mPosition));
                            }
                        }
                    }


                });
    }


    /**
     * Mirrors unfollowUser against "snsuser/userFollowed"; on success it posts FollowedUpdateEvent
     * with 1, which raises the row's follower count.
     */
    private void followUser(String userId, final int mPosition) {

        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userFollowed", context, map, SnsUserResultResp.class,
                new ApiCallback<SnsUserResultResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        Log.i("fail", "服务器异常");
                        dismissLoading();
                        if (context != null) {
                        }
                    }

                    @Override
                    public void onSuccess(SnsUserResultResp response) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (context != null) {
                            if (response.getState() == 0) {
                                Toast.makeText(context, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                                if (emptyLayout4 != null) {
                                    emptyLayout4.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                                    emptyLayout4.setErrorType(5);
                                }
                            } else {
                                //并且发送消息 让详情修改
                                EventBus.getDefault().post(new FollowedUpdateEvent(1, mPosition));
                            }
                        }
                    }


                });
    }

    @Subscribe
    public void onEvent(FollowedUpdateEvent event) {
        int status = event.getCurrentUserIsFollowing();//0取消关注、1关注
        int mPosition = event.getPosition();
        SnsGroupMember member = (SnsGroupMember) adapter.getItem(mPosition);
        SnsUser user = new SnsUser();
        user.setAvatarImage(member.getUser().getAvatarImage());
        user.setCollectCount(member.getUser().getCollectCount());
        user.setId(member.getUser().getId());
        user.setNickName(member.getUser().getNickName());
        if (status == 1) {
            user.setFollowedCount(member.getUser().getFollowedCount() + 1);
        } else {
            user.setFollowedCount(member.getUser().getFollowedCount() - 1);
        }
        user.setFollowingCount(member.getUser().getFollowingCount());
        user.setPublishCount(member.getUser().getPublishCount());
        user.setCurrentUserIsFollowing(status);
        member.setUser(user);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Opens page tracking under id 1022, which onPause closes with the same id.
        AnalticUtils.getInstance(context).onPageStart(1022);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalticUtils.getInstance(context).onPageEnd(1022);
    }

    @Override
    public void onLoadMore() {
        // With getCount() at 40 this asks for page 40 / 20 + 1 = 3; integer division gives page 3 for 45
        // as well. The divisor must match the page size of "20" and the threshold in checkNoMore.
        int page = adapter.getCount() / 20 + 1;
        // A null empty layout sends failures to the adapter instead of the full-screen layout.
        // isRefresh false skips the adapter.clear() call, so this page is passed to adapter.addAll after
        // the rows already loaded.
        loadMembers(groupId, "20", page + "", null, false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        loadMembers(groupId, "20", "1", null, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false declines the refresh layout's own load-more; further pages come only
        // through the adapter's onLoadMore.
        return false;
    }

    /**
     * Set on each row click and starts at 0, so until a row is clicked the UserAttentionEvent
     * handler updates the first row.
     */
    private int currentPosition;

    @Subscribe
    public void onEvent(UserAttentionEvent event) {
        int status = event.getCurrentUserIsFollowing();//0取消关注、1关注
        SnsGroupMember member = (SnsGroupMember) adapter.getItem(currentPosition);
        SnsUser user = new SnsUser();
        user.setAvatarImage(member.getUser().getAvatarImage());
        user.setCollectCount(member.getUser().getCollectCount());
        user.setId(member.getUser().getId());
        user.setNickName(member.getUser().getNickName());
        if (status == 1) {
            user.setFollowedCount(member.getUser().getFollowedCount() + 1);
        } else {
            user.setFollowedCount(member.getUser().getFollowedCount() - 1);
        }
        user.setFollowingCount(member.getUser().getFollowingCount());
        user.setPublishCount(member.getUser().getPublishCount());
        user.setCurrentUserIsFollowing(status);
        member.setUser(user);
        adapter.notifyDataSetChanged();
    }
}
