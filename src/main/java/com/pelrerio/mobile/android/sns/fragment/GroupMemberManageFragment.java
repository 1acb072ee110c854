/*
 * Shows one group's members as a paged list for the group owner, with actions to open a member's
 * profile, follow or unfollow them, remove them, and launch InvitefriendsActivity_group.
 * setupViews wires the views and adapter, then loadMembers fetches page 1. Pull-down refresh
 * reloads page 1 and replaces the rows, while the adapter's load-more footer asks for the page
 * after loadedPage. Row actions arrive as EventBus events: a follow change is sent to the server
 * and, on success, reposted as a FollowedUpdateEvent that rewrites the row here, and
 * ShowDialogEvent opens an action sheet whose removal choice calls removeMember. clickedPosition
 * and selectedPosition hold the tapped row between the tap and the later event or server reply.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.ActionSheetDialog;
import com.pelrerio.mobile.android.mall.base.BaseToolbarFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.PullRefreshViewHolder;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.InvitefriendsActivity_group;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.ManagerMemberListAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.AttentionEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.FollowedUpdateEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.RemoveMemberEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowDialogEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UserAttentionEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.SnsGroupMember;
import com.pelrerio.mobile.protocol.sns.SnsGroupMembersResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupMemberManageFragment extends BaseToolbarFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Set to the host activity in setupViews; every network callback checks it for null before
     * touching views.
     */
    private Context context;//上下文
    private EasyRecyclerView recyclerView;//列表视图
    private ManagerMemberListAdapter adapter;//适配器
    /**
     * Read from the "id" argument in onCreate and sent with every members and removal request; it
     * stays null if no arguments were passed.
     */
    private String groupId;
    /**
     * Only the first load and retry hand this layout to loadMembers; the follow and unfollow
     * callbacks also write their errors to it.
     */
    private EmptyLayout emptyLayout3;
    private RelativeLayout allLayout;
    private BGARefreshLayout refreshLayout;
    /**
     * The UserAttentionEvent handler updates the row at this index, so it must still point at the
     * same member when that event arrives.
     */
    private int clickedPosition;
    /**
     * Set by each ShowDialogEvent and read when the removal reply returns; the row at this index
     * is the one dropped from the adapter.
     */
    private int selectedPosition;//选中item位置
    /**
     * Starts at 0 and is set to 1 by every page-1 load, so onLoadMore always asks for the page
     * after the last one loaded.
     */
    private int loadedPage;//已加载的页码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events reach this fragment for its whole life,
        // even while a screen it launched is in front.
        EventBus.getDefault().register(this);
        // Without this, onCreateOptionsMenu is not called, and the menu holding action_more is
        // never inflated.
        setHasOptionsMenu(true);
        Bundle data = getArguments();//获得传过来的数据
        if (data != null) {
            groupId = data.getString("id");
        }
    }

    @Override
    protected void onToolbarReady() {
        setToolbarTitle(toolbar, "成员列表(群主管理)");
        // 设置 Toolbar 的菜单点击事件
        toolbar.setOnMenuItemClickListener(menuClickListener);
    }

    /**
     * Only action_more does anything, passing groupId under "id"; every click returns true,
     * marking the item as handled.
     */
    private Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_more:
                    Bundle bundle = new Bundle();
                    bundle.putString("id", groupId);
                    launchActivity(InvitefriendsActivity_group.class, bundle);//邀请普通会员活动
                    break;
            }
            return true;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.managermemberlist_fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_groupannounce, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set first, since the refresh header, adapter and layout manager below
        // are built with it.
        context = getActivity();
        initEmptyLayout(contentView);
        // findViews must run before initRefreshLayout and initAdapter, which use recyclerView and
        // refreshLayout; initAdapter must run before loadMembers because its callbacks use
        // adapter.
        findViews();
        initRefreshLayout();
        initAdapter();
        emptyLayout3 = getEmptyLayout();
        emptyLayout3.setErrorType(2);
        // First load: page 1 with 20 rows, the full-screen layout attached and i true, so the list
        // is replaced.
        loadMembers(groupId, "20", "1", emptyLayout3, true);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Repeats the first load exactly, so the empty layout again follows the result.
        loadMembers(groupId, "20", "1", emptyLayout3, true);
    }

    private void initRefreshLayout() {
        refreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        PullRefreshViewHolder refreshViewHolder = new PullRefreshViewHolder(context, false);
        refreshViewHolder.setPullDownImageResource(R.mipmap.pullanime1);
        refreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.pull_animation_new);
        refreshViewHolder.setRefreshingAnimResId(R.drawable.pull_animation_new);
        refreshViewHolder.setTopAnimDuration(80);
        refreshViewHolder.setPullDistanceScale(0.3f);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // The pull-down flag is re-evaluated on each scroll callback, so it tracks the list's
        // position continuously.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 列表滚动到顶部时才允许下拉刷新
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setPullDownRefreshEnable(true);
                } else {
                    refreshLayout.setPullDownRefreshEnable(false);
                }
            }
        });
    }

    /**
     * size and number are sent as strings; number must parse as an int because it becomes
     * loadedPage on success. emptyLayout is null for pull refresh and load-more, so their results
     * never change the full-screen layout; i picks replace (true) or append (false).
     */
    private void loadMembers(String groupId, String size, final String number, final EmptyLayout emptyLayout, final boolean i) {
        // 提供参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        params.put("pageSize", size);
        params.put("pageNumber", number);
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/members", context, params, SnsGroupMembersResp.class, new ApiCallback<SnsGroupMembersResp>() {

            @Override
            public void onError(Exception e, int errorPage) {
                Log.i("fail", "服务器异常");

                if (context != null) {
                    if (!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    } else {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    }
                    // On any failure the header is closed and load-more is paused; the error
                    // footer set in initAdapter is what resumes it.
                    refreshLayout.endRefreshing();
                    adapter.pauseMore();

                }
            }

            @Override
            public void onSuccess(SnsGroupMembersResp resp) {
                Log.i("success", "请求成功");

                if (context != null) {
                    // State 0 is handled as a rejection: the message, or a default text if it is
                    // null, is toasted and shown in the empty layout, and rows already shown stay.
                    if (resp.getState() == 0) {
                        Toast.makeText(context, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                        if (emptyLayout != null) {
                            emptyLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
                            emptyLayout.setErrorType(5);
                        }
                        refreshLayout.endRefreshing();
                    } else {
                        // True for the first load, retry and pull refresh, so adapter.clear() runs
                        // before addAll. Load-more passes false, so the new page is added after
                        // the rows already shown.
                        if (i) {
                            adapter.clear();
                        }
                        final List<SnsGroupMember> list = resp.getMembers();
                        adapter.addAll(list);
                        // Updated only after a non-zero state, so a rejected or failed page is
                        // asked for again by the next load-more.
                        loadedPage = Integer.parseInt(number);
                        // Only a null list counts as no data; an empty list goes to the else
                        // branch, where size 0 is below 20, so the no-more footer shows and the
                        // empty layout hides.
                        if (list == null) {
                            if (emptyLayout != null) {
                                emptyLayout.setNoDataContent("暂无内容");
                                emptyLayout.setErrorType(3);
                            }
                            refreshLayout.endRefreshing();
                        } else {
                            if (list != null) {
                                // Example: a page of 20 rows keeps load-more on; a page of 7 stops
                                // it.
                                showNoMoreIfNeeded(list.size());
                            }
                            // Only this path makes allLayout visible; the no-data and rejection
                            // paths leave it as it was.
                            allLayout.setVisibility(View.VISIBLE);
                            if (emptyLayout != null) {
                                emptyLayout.hide();
                            }
                            // The 120 ms delay applies only on this path. The error and no-data
                            // paths call refreshLayout.endRefreshing() at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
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
     * position is the adapter row from the AttentionEvent; it is handed on in the
     * FollowedUpdateEvent, so the row changes only after the server accepts the follow.
     */
    private void followUser(String userid, final int position) {
        showLoading();
        // 提供参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userid);
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userFollowed", context, params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {

            @Override
            public void onError(Exception e, int errorPage) {
                Log.i("fail", "服务器异常");
                // Dismissed on both outcomes and before the context check, so the showLoading
                // above is always matched.
                dismissLoading();
                if (context != null) {
                }
            }

            @Override
            public void onSuccess(SnsUserResultResp feedResult) {
                Log.i("success", "请求成功");
                dismissLoading();
                if (context != null) {
                    if (feedResult.getState() == 0) {
                        Toast.makeText(context, feedResult.getMsg() == null ? "对不起，参数错误！" : feedResult.getMsg(), Toast.LENGTH_SHORT).show();
                        // A rejected follow shows its message in the fragment's empty layout as
                        // well as a toast.
                        if (emptyLayout3 != null) {
                            emptyLayout3.setNoDataContent(feedResult.getMsg() == null ? "对不起，参数错误！" : feedResult.getMsg());
                            emptyLayout3.setErrorType(5);
                        }
                    } else {
                        // Posted to EventBus rather than applied here; this fragment's own
                        // FollowedUpdateEvent handler receives it with status 1 and adds one to
                        // the row's followed count.
                        EventBus.getDefault().post(new FollowedUpdateEvent(1, position));
                    }
                }
            }
        });

    }

    /**
     * Same flow as followUser against snsuser/userUnFollowed; on success it posts status 0, which
     * makes the row handler subtract one.
     */
    private void unfollowUser(String userid, final int position) {
        showLoading();
        // 提供参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userid);
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userUnFollowed", context, params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {

            @Override
            public void onError(Exception e, int errorPage) {
                Log.i("fail", "服务器异常");
                dismissLoading();
                if (context != null) {
                }
            }

            @Override
            public void onSuccess(SnsUserResultResp requestSaveCollectInvest) {
                Log.i("success", "请求成功");
                dismissLoading();
                if (context != null) {
                    if (requestSaveCollectInvest.getState() == 0) {
                        Toast.makeText(context, requestSaveCollectInvest.getMsg() == null ? "对不起，参数错误！" : requestSaveCollectInvest.getMsg(), Toast.LENGTH_SHORT).show();
                        if (emptyLayout3 != null) {
                            emptyLayout3.setNoDataContent(requestSaveCollectInvest.getMsg() == null ? "对不起，参数错误！" : requestSaveCollectInvest.getMsg());
                            emptyLayout3.setErrorType(5);
                        }
                    } else {
                        EventBus.getDefault().post(new FollowedUpdateEvent(0, position));
                    }
                }
            }
        });

    }

    /**
     * Compares one page's row count with the page size of 20; a shorter page stops load-more and
     * shows the view_nomore footer, returning true. A page of exactly 20 returns false, so one
     * more request is made even if it comes back empty.
     */
    public boolean showNoMoreIfNeeded(int listSize) {
        int NUM_PER_PAGE_FOR_LOADMORE = 20;
        if (listSize < NUM_PER_PAGE_FOR_LOADMORE) {
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
            return true;
        }
        return false;
    }

    private void initAdapter() {
        // Created and assigned in one step; the loadMembers callbacks and event handlers all
        // expect adapter to exist, so this must run before any load.
        recyclerView.setAdapter(adapter = new ManagerMemberListAdapter(context, 1));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Draws a 0.5 dp #E5E5E5 line with no side insets between rows; setDrawLastItem adds it
        // under the last row too.
        DividerDecoration itemDecoration = new DividerDecoration(Color.parseColor("#E5E5E5"), DisplayUtil.dpToPx(context, 0.5f), 0, 0);
        itemDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Remembered so the UserAttentionEvent handler can update this row later.
                clickedPosition = position;
                SnsGroupMember attenUser = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("userId", attenUser.getUser().getId());
                launchActivity(UserDetailActivity.class, bundle);
            }
        });
        // 数据加载更多
        adapter.setMore(R.layout.view_more, this);

        // 点击重试
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // Both showing and tapping the error footer resume load-more, so the next load
                // request can fire again.
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });

    }

    private void findViews() {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerview);
        allLayout = (RelativeLayout) contentView.findViewById(R.id.rl_all);
        refreshLayout = (BGARefreshLayout) contentView.findViewById(R.id.rl_refresh);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus would keep delivering events to
        // the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(AttentionEvent event) {
        String userid = event.getStatus();
        int position = event.getPosition();
        if (event.getCurrentUserIsFollowing() == 0) {
            followUser(userid, position);
        } else {
            unfollowUser(userid, position);
        }
    }

    @Subscribe
    public void onEvent(FollowedUpdateEvent event) {
        int status = event.getCurrentUserIsFollowing();
        int position = event.getPosition();
        // position must be a valid adapter index. The row's user is rebuilt as a new SnsUser: six
        // fields are copied, the followed count is adjusted and the following flag set, and fields
        // not set here keep a new SnsUser's values.
        SnsGroupMember attentItem = adapter.getItem(position);

        SnsUser snsUser = new SnsUser();
        snsUser.setAvatarImage(attentItem.getUser().getAvatarImage());
        snsUser.setCollectCount(attentItem.getUser().getCollectCount());
        snsUser.setId(attentItem.getUser().getId());
        snsUser.setNickName(attentItem.getUser().getNickName());
        // Example: a followed count of 5 becomes 6 when status is 1, and 4 for any other status.
        if (status == 1) {
            snsUser.setFollowedCount(attentItem.getUser().getFollowedCount() + 1);
        } else {
            snsUser.setFollowedCount(attentItem.getUser().getFollowedCount() - 1);
        }
        snsUser.setFollowingCount(attentItem.getUser().getFollowingCount());
        snsUser.setPublishCount(attentItem.getUser().getPublishCount());
        snsUser.setCurrentUserIsFollowing(status);

        attentItem.setUser(snsUser);
        // The whole list is redrawn for this one-row change.
        adapter.notifyDataSetChanged();
    }

    //根据成员的状态和角色弹出管理菜单
    @Subscribe
    public void onEvent(final ShowDialogEvent event) {
        // Saved before the checks, so it changes even when no sheet opens.
        selectedPosition = event.getLayoutPosition();
        String Status = event.getStatusStr();
        String role = event.getRoleStr();
        String userId = event.getId();
        // Status must be non-null since equals is called on it, and role too when Status is "".
        // "已禁言" gets the remove sheet; for "" the owner role gets nothing, the admin role the
        // demote sheet and any other role the remove sheet; any other status opens nothing.
        if (!Status.equals("已邀请")) {
            if (Status.equals("已禁言")) {
                showRemoveDialog(userId);
            } else if (Status.equals("")) {
                if (role.equals("群主")) {
                    return;
                } else if (role.equals("管理员")) {
                    showDemoteDialog();
                } else {
                    showRemoveDialog(userId);
                }
            }


        }
    }

    private void showDemoteDialog() {
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(true)
                .addSheetItem("降级为成员", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int witch) {
                                // 暂无操作
                            }
                        }).show();
    }

    /**
     * userId is captured for the click, but the row to drop after success is read from
     * selectedPosition when the reply arrives.
     */
    private void showRemoveDialog(final String userId) {
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(true)
                .addSheetItem("从社群中移除", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int witch) {
                                removeMember(groupId, userId);
                            }
                        }).show();
    }
//移除社群成员

    private void removeMember(String groupId, String userId) {
        // groupId here is the parameter, which the dialog fills from the field.
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        params.put("userId", userId);
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberRevoked", context, params, SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {

            @Override
            public void onError(Exception e, int errorPage) {
                Log.i("fail", "服务器异常");
                dismissLoading();
                // A failure also closes the refresh header, though this request does not open it.
                refreshLayout.endRefreshing();

                if (context != null) {
                }
            }

            @Override
            public void onSuccess(SnsUserGroupResultResp feedResult) {
                Log.i("success", "请求成功");
                dismissLoading();
                if (context != null) {
                    if (feedResult.getState() == 0) {
                        Toast.makeText(context, feedResult.getMsg() == null ? "对不起，参数错误！" : feedResult.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        AppUtils.showAppToast("移除成功");
                        // RemoveMemberEvent carries no data; it only tells other subscribers that
                        // a member was removed.
                        EventBus.getDefault().post(new RemoveMemberEvent());
                        // Notification is switched off while adapter.remove(...) changes the data, so
                        // the adapter sends no notice of its own. notifyItemRemoved then reports
                        // the single row at selectedPosition, and a full notifyDataSetChanged
                        // follows once notification is back on.
                        adapter.setNotifyOnChange(false);
                        // selectedPosition must still index the removed member; another
                        // ShowDialogEvent or a reload before the reply changes which row this is.
                        adapter.remove(adapter.getItem(selectedPosition));
                        adapter.notifyItemRemoved(selectedPosition);
                        adapter.setNotifyOnChange(true);
                        adapter.notifyDataSetChanged();

                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing with id 1022; onPause ends it with the same id, so the two values
        // must stay equal.
        AnalticUtils.getInstance(context).onPageStart(1022);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalticUtils.getInstance(context).onPageEnd(1022);
    }

    @Override
    public void onLoadMore() {
        // The next page follows the last page loaded, so removing a row does not change it. The
        // page size "20" sent with every request must stay equal to the limit in
        // showNoMoreIfNeeded.
        int page = loadedPage + 1;
        // Example: after page 2 loaded, page 3 is requested with no empty layout and no clearing.
        loadMembers(groupId, "20", page + "", null, false);
    }

    @Subscribe
    public void onEvent(UserAttentionEvent event) {
        int status = event.getCurrentUserIsFollowing();
        // The event has no position, so the row updated is the one last opened by a tap; it is
        // rebuilt the same way as in the FollowedUpdateEvent handler.
        int position = clickedPosition;
        SnsGroupMember attentItem = adapter.getItem(position);

        SnsUser snsUser = new SnsUser();
        snsUser.setAvatarImage(attentItem.getUser().getAvatarImage());
        snsUser.setCollectCount(attentItem.getUser().getCollectCount());
        snsUser.setId(attentItem.getUser().getId());
        snsUser.setNickName(attentItem.getUser().getNickName());
        if (status == 1) {
            snsUser.setFollowedCount(attentItem.getUser().getFollowedCount() + 1);
        } else {
            snsUser.setFollowedCount(attentItem.getUser().getFollowedCount() - 1);
        }
        snsUser.setFollowingCount(attentItem.getUser().getFollowingCount());
        snsUser.setPublishCount(attentItem.getUser().getPublishCount());
        snsUser.setCurrentUserIsFollowing(status);

        attentItem.setUser(snsUser);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads page 1 and clears the list, but with no empty layout, so a failed refresh leaves
        // the current rows visible.
        loadMembers(groupId, "20", "1", null, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps BGARefreshLayout from loading at the bottom itself, so paging
        // comes only from the adapter's footer through onLoadMore.
        return false;
    }
}
