/*
 * Shows the signed-in user's group home as one sectioned list. The home request fills the list
 * with applied, invited, own and nearby groups, in that order. On success it creates the adapter
 * and then chains a recommend-list request, which adds a card section of recommended groups.
 * Pull-to-refresh, retry, the BGA refresh callback and most EventBus events all re-run that home
 * request, so the list is rebuilt from the server rather than patched. The exceptions are the join
 * and apply events, which update a single card in place. The fragment subscribes to events between
 * onCreate and onDestroy.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.EasyRecyclerViewCustom;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.base.BaseFragment2;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.UserGroupAdapter;
import com.pelrerio.mobile.android.sns.adapter.UserGroupCardAdapter;
import com.pelrerio.mobile.android.sns.adapter.base.ItemClickRecyclerAdapter;
import com.pelrerio.mobile.android.sns.activity.CreateGroupActicity;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.NearbyGroupActivity;
import com.pelrerio.mobile.android.sns.activity.SnsSearchActivity;
import com.pelrerio.mobile.android.sns.activity.UserGroupSearchActivity;
import com.pelrerio.mobile.android.sns.normalbean.CardBean;
import com.pelrerio.mobile.android.sns.normalbean.GroupResult;
import com.pelrerio.mobile.android.sns.normalbean.ResultModel;
import com.pelrerio.mobile.android.sns.normalbean.TitleBean;
import com.pelrerio.mobile.android.sns.normalbean.event.AcceptedEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.AddGroupEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.AdminAcceptedEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.AdminRefuseEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.MemberAppliedEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.MemberJoinEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.RefuseEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UserGroupLeftEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.SnsGroupStateEnum;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupHomeResp;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupsResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 社群列表
 */

public class UserGroupListFragment extends BaseFragment2 implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Created in bindViews and given an adapter and layout manager only in setupAdapter, after the
     * first successful home request.
     */
    private EasyRecyclerViewCustom recyclerView;
    /**
     * Stays null until the first successful home load, and is replaced by a new instance on every
     * later success; code that may run earlier, such as the UpdateEvent handler, checks it for
     * null.
     */
    private UserGroupAdapter adapter;
    private Context context;
    private RelativeLayout searchLayout;
    private ImageView titleImage;
    private ImageView backButton;
    private SuperSwipeRefreshLayout refreshLayout;
    private TextView stateText;
    private ImageView pullAnimeImage;
    private AnimationDrawable pullAnimation;
    /**
     * The recommended groups from the most recent successful recommend-list response, written by
     * showUserGroups.
     */
    private List<SnsUserGroup> userGroups;
    /**
     * The last recommend-list response whose state was non-zero; showUserGroups is always called
     * with it right after assignment.
     */
    private SnsUserGroupsResp groupsResp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.frgmnet_usergroup_new;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        initEmptyLayout(contentView);
      bindViews();
        setupRefresh();
        setupClickListeners();
        EmptyLayout errorLayout = getEmptyLayout();
        errorLayout.setErrorType(2);
        loadUserGroupHome(errorLayout);
    }


    /**
     * Looks up the list, search bar, title image and back button from the inflated content view;
     * it must run once contentView exists and before any listener is attached.
     */
    private void bindViews(){
        recyclerView = (EasyRecyclerViewCustom) contentView.findViewById(R.id.recyclerview);
        searchLayout = (RelativeLayout) contentView.findViewById(R.id.rl_search);
        titleImage = (ImageView) contentView.findViewById(R.id.iv_title);
        backButton = (ImageView) contentView.findViewById(R.id.back);
    }
    @Override
    public void onResume() {
        super.onResume();
        AnalticUtils.getInstance(context).onPageStart(1058);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalticUtils.getInstance(context).onPageEnd(1058);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
    /**
     * Builds a custom pull header whose text and frame animation follow the gesture, disables
     * load-more, and links the list's scroll position to the refresh layout so pulling down only
     * starts a refresh from the top of the list.
     */
    private void setupRefresh(){
        refreshLayout = (SuperSwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        View headerView = View.inflate(context, R.layout.pull_header_view_group, null);
        pullAnimeImage = ((ImageView) headerView.findViewById(R.id.pull_anime));
        pullAnimation = (AnimationDrawable) pullAnimeImage.getDrawable();
        stateText = (TextView) headerView.findViewById(R.id.tv_state);

        refreshLayout.setHeaderView(headerView);
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            // Shows "refreshing" and starts the animation, then reloads with a null error layout,
            // so a failed refresh only stops the spinner and keeps the current list on screen
            // instead of switching to an error view.
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                pullAnimation.start();
                loadUserGroupHome(null);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            // enable is true once the pull is far enough to trigger a refresh: the label reads
            // "release to refresh", otherwise "pull down to refresh". The animation is stopped in
            // both cases, so it runs only while a refresh is in progress.
            @Override
            public void onPullEnable(boolean enable) {
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
        // 解决滑动效果问题



        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setIsChildScrollToTop(true);
                } else {
                    refreshLayout.setIsChildScrollToTop(false);
                }
            }
        });

    }
    private void setupClickListeners(){
        // With more than one back-stack entry this fragment was pushed over another, so it is
        // popped. Otherwise the whole activity is finished. Any exception, such as a null fragment
        // manager or activity after detaching, is caught and only printed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
                try {

                    if (backStackEntryCount > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Tapping the title image opens the group-creation screen with jumpType "1" in the bundle.
        titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("jumpType", "1");
                launchActivity(CreateGroupActicity.class, bundle);

            }
        });

        // Tapping the search bar opens the general SNS search screen through a plain intent with
        // no extras.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SnsSearchActivity.class));


            }
        });
    }
    @Override
    public void onRetry() {
        super.onRetry();
        loadUserGroupHome(getEmptyLayout());
    }

    /**
     * Sends no parameters, since map is null, and handles two outcomes. When the state is 0, it
     * shows the server message (or a default "sorry, parameter error") and stops the spinner.
     * Otherwise it builds the four sections and chains loadRecommendList with the same
     * errorLayout, so on that path the spinner and empty layout are settled by the second request.
     * errorLayout is null for refreshes and event-driven reloads, and then only toasts and the
     * spinner change.
     */
    private void loadUserGroupHome(final EmptyLayout errorLayout) {
        Map<String, String> map = null;
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupHome",
                context, map, SnsUserGroupHomeResp.class, new ApiCallback<SnsUserGroupHomeResp>() {
            @Override
            public void onSuccess(SnsUserGroupHomeResp result) {
                Log.i("success", "请求成功");
                // Returns before touching any view if context is null, so a late response changes
                // nothing.
                if (context == null) {
                    return;
                }
            if (result.getState() == 0) {
                        Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                        if (errorLayout != null) {
                            errorLayout.setNoDataContent(result.getMsg() == null ? "对不起，参数错误！" : result.getMsg());
                            errorLayout.setErrorType(5);
                        }
                        refreshLayout.setRefreshing(false);

                } else {
                    // A fresh adapter is created on every successful load, which throws away the
                    // previous items and click listener before the new rows are set.
                    setupAdapter();
                        List<SnsUserGroup> appliedGroups = result.getAppliedGroups();
                        List<SnsUserGroup> invitedGroups = result.getInvitedGroups();
                        List<SnsUserGroup> myGroups = result.getMyGroups();
                        List<SnsUserGroup> nearbyGroups = result.getNearbyGroups();

                        List<TitleBean> applied_titles = new ArrayList<>();
                        List<TitleBean> invited_titles = new ArrayList<>();
                        List<TitleBean> mygroups_titles = new ArrayList<>();
                        List<TitleBean> nearby_titles = new ArrayList<>();

                    // A section gets a one-element title list only when its group list is non-null
                    // and non-empty. For example, if appliedGroups is null, applied_titles stays
                    // empty and that section contributes no header row.
                    if (appliedGroups != null && appliedGroups.size() != 0) {
                            applied_titles.add(new TitleBean("申请加入我的社群"));
                    }
                    if (invitedGroups != null && invitedGroups.size() != 0) {
                            invited_titles.add(new TitleBean("邀您加入"));
                    }
                    if (myGroups != null && myGroups.size() != 0) {
                            mygroups_titles.add(new TitleBean("我的社群"));
                    }
                    if (nearbyGroups != null && nearbyGroups.size() != 0) {
                            nearby_titles.add(new TitleBean("附近的社群"));
                    }
                        // The order of these adds sets the on-screen order of sections: applied,
                        // invited, my groups, nearby. Each ResultModel also carries its own type
                        // string.
                        List<ResultModel> resultModels = new ArrayList<>();
                        ResultModel applied= new ResultModel(appliedGroups, applied_titles, "-1");
                        ResultModel invited = new ResultModel(invitedGroups, invited_titles, "1");
                        ResultModel mygroup = new ResultModel(myGroups, mygroups_titles, "2");
                        ResultModel nearbys = new ResultModel(nearbyGroups, nearby_titles, "3");
                        resultModels.add(applied);
                        resultModels.add(invited);
                        resultModels.add(mygroup);
                        resultModels.add(nearbys);
                        List<GroupResult> list_result = new ArrayList<>();
                        // initResult's return value replaces the local reference before its rows
                        // are read; all sections' rows are then flattened into one list, so
                        // adapter positions count across section boundaries.
                        for (int i = 0; i < resultModels.size(); i++) {
                            ResultModel resultModel = resultModels.get(i);
                            resultModel = resultModel.initResult();
                            list_result.addAll(resultModel.getGroupsResults());
                        }
                        adapter.setItems(list_result);
                        loadRecommendList(errorLayout);

                    }
            };

            @Override
            public void onError(Exception e, int errorCode) {
           Log.i("fail", "服务器异常");
                if (context == null) {
                    return;
                } else {
                    refreshLayout.setRefreshing(false);
                    if (!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) {
                            if (errorLayout != null) {
                                errorLayout.setErrorType(1);
                            }
                    } else {
                            if (errorLayout != null) {
                                errorLayout.setErrorType(1);
                            }
                    }
                }



            }
        });
    }

    /**
     * Creates the list adapter, the full-height linear layout manager and the item click listener
     * together; it is called only from the home-load success path.
     */
    private void setupAdapter() {
            adapter = new UserGroupAdapter(context);
        recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
            adapter.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadUserGroupHome(null);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onClick(View v) {
        launchActivity(UserGroupSearchActivity.class);

    }


    /**
     * Maps a click position back to a row of the adapter's flattened list. Title rows and group
     * rows are the only ones handled; any other view type ignores the click.
     */
    class ItemClickListener implements ItemClickRecyclerAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            GroupResult groupResult = adapter.getResult(position);
            Bundle bundle = new Bundle();
            if (groupResult.getViewType() == GroupResult.GROUP_VIEW_TITLE) {
                // Only the title text marks the nearby section, so this literal must stay
                // identical to the one used when building the nearby header in loadUserGroupHome;
                // otherwise tapping that header does nothing.
                if (groupResult.getTitle().getTitle().equals("附近的社群")) {
                    launchActivity(NearbyGroupActivity.class, bundle);
                }
            } else if (groupResult.getViewType() == GroupResult.GROUP_VIEW_GROUPSMEMBER) {
                SnsUserGroup snsUserGroup = groupResult.getSnsUserGroup();
                // A group whose state equals the CLOSED ordinal only gets a toast saying it is
                // suspected of violations and may not be used. Any other group opens its detail
                // screen with the group id under "id".
                if (snsUserGroup.getState() == SnsGroupStateEnum.CLOSED.ordinal()) {
                    AppUtils.showAppToast("此群涉嫌违规，禁止使用!");
                } else {
                    bundle.putString("id", snsUserGroup.getId());
                    launchActivity(GroupDetailActivity.class, bundle);
                }
            }

        }
    }

    /**
     * Accepts an invitation to the given group, with "groupId" as the only parameter. The loading
     * dialog is dismissed first in both callbacks, even when context is null. On a non-zero state
     * the whole home is reloaded so the invited section drops the group. Errors only clear the
     * dialog and show no message.
     */
    private void acceptInvitation(final String id) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", id);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberInvitationAccepted",
                context, map, SnsUserGroupsResp.class, new ApiCallback<SnsUserGroupsResp>() {
            @Override
            public void onSuccess(SnsUserGroupsResp result) {
                Log.i("success", "请求成功");
                dismissLoading();
                if (context == null) {
                    return;
                } else {
                    if (result.getState() == 0) {
                        Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        loadUserGroupHome(null);

                    }

                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                Log.i("fail", "服务器异常");
                dismissLoading();
                if (context == null) {
                    return;
                }
            }
        });
    }

    /**
     * Same flow as acceptInvitation against the invitation-refused endpoint; on success the home
     * reload removes the refused group from the list.
     */
    private void refuseInvitation(final String id) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", id);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberInvitationRefused",
                context, map, SnsUserGroupsResp.class, new ApiCallback<SnsUserGroupsResp>() {
            @Override
            public void onSuccess(SnsUserGroupsResp result) {
                Log.i("success", "请求成功");
                dismissLoading();
                if (context == null) {
                    return;
                } else {
                    if (result.getState() == 0) {
                        Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        loadUserGroupHome(null);
                    }

                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                Log.i("fail", "服务器异常");
                dismissLoading();
                if (context == null) {
                    return;
                }
            }
        });
    }

    /**
     * Admin approval of a join request takes both "groupId" and "userId", because one group can
     * have several applicants. It follows the same dismiss, toast-on-zero-state and reload pattern
     * as the invitation calls.
     */
    private void acceptMemberApply(final String gid, final String uid) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", gid);
        map.put("userId", uid);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberApplyingAccepted",
                context, map, SnsUserGroupsResp.class, new ApiCallback<SnsUserGroupsResp>() {
            @Override
            public void onSuccess(SnsUserGroupsResp result) {
                Log.i("success", "请求成功");
                dismissLoading();
                if (context == null) {
                    return;
                } else {
                    if (result.getState() == 0) {
                        Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        loadUserGroupHome(null);
                    }

                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                Log.i("fail", "服务器异常");
                dismissLoading();
                if (context == null) {
                    return;
                }
            }
        });

    }

    /**
     * Admin rejection of a join request, with the same two parameters and the same result handling
     * as acceptMemberApply.
     */
    private void refuseMemberApply(final String gid, final String uid) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", gid);
        map.put("userId", uid);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberApplyingRefused",
                context, map, SnsUserGroupsResp.class, new ApiCallback<SnsUserGroupsResp>() {
            @Override
            public void onSuccess(SnsUserGroupsResp result) {
                Log.i("success", "请求成功");
                dismissLoading();
                if (context == null) {
                    return;
                } else {
                    if (result.getState() == 0) {
                        Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        loadUserGroupHome(null);
                    }

                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                Log.i("fail", "服务器异常");
                dismissLoading();
                if (context == null) {
                    return;
                }
            }
        });

    }

    @Subscribe
    public void onEvent(UpdateEvent updateEvent) {
        loadUserGroupHome(null);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(UserGroupLeftEvent userGroupLeftEvent) {
        loadUserGroupHome(null);
    }

    @Subscribe
    public void onEvent(AddGroupEvent addGroupEvent) {
        loadUserGroupHome(null);
    }

    @Subscribe
    public void onEvent(MemberAppliedEvent memberAppliedEvent) {
        handleMemberApplied(memberAppliedEvent.getId(), memberAppliedEvent.getPosition(), memberAppliedEvent.getAdapter_recyclerview());
    }

    @Subscribe
    public void onEvent(MemberJoinEvent memberJoinEvent) {
        handleUserGroupJoined(memberJoinEvent.getId(), memberJoinEvent.getPosition(), memberJoinEvent.getAdapter_recyclerview());
    }

    @Subscribe
    public void onEvent(RefuseEvent refuseEvent) {
        refuseInvitation(refuseEvent.getGroupId());
    }

    @Subscribe
    public void onEvent(AcceptedEvent acceptedEvent) {
        acceptInvitation(acceptedEvent.getGroupId());
    }

    @Subscribe
    public void onEvent(AdminAcceptedEvent adminAcceptedEvent) {
        acceptMemberApply(adminAcceptedEvent.getGroupId(), adminAcceptedEvent.getUserId());
    }

    @Subscribe
    public void onEvent(AdminRefuseEvent adminRefuseEvent) {
        refuseMemberApply(adminRefuseEvent.getGroupId(),adminRefuseEvent.getUserId());
    }


    /**
     * Posts the apply request with "groupId". When the state is non-zero, it marks the group at
     * position in the card adapter passed by the event, which here shadows the fragment's adapter
     * field, as applied. It then redraws only that item. position must still point at the same
     * group in that adapter's list, or the wrong card is changed.
     */
    private void handleMemberApplied(String id, final int position, final UserGroupCardAdapter adapter) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("groupId", id);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberApplied",
                context, map, SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {
            @Override
            public void onSuccess(SnsUserGroupResultResp result) {
                Log.i("success", "请求成功");
                dismissLoading();
                if (context == null) {
                    return;
                } else {
                    if (result.getState() == 0) {
                        Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        SnsUserGroup snsUserGroup = (SnsUserGroup) adapter.getGroups().get(position);
                            // Sets the applied flag to 1 on the item object the card adapter
                            // already holds, so the redrawn card shows the applied state without a
                            // server reload.
                            snsUserGroup.setCurrentUserApplied(1);
                        snsUserGroup.setAuthType(snsUserGroup.getAuthType());
                        snsUserGroup.setId(snsUserGroup.getId());
                        snsUserGroup.setMemberCount(snsUserGroup.getMemberCount());
                        snsUserGroup.setMembers(snsUserGroup.getMembers());
                        snsUserGroup.setAdmin(snsUserGroup.getAdmin());
                        snsUserGroup.setCurrentUserAdmined(snsUserGroup.getCurrentUserAdmined());
                        snsUserGroup.setCoverImage(snsUserGroup.getCoverImage());
                        snsUserGroup.setCurrentUserJoined(snsUserGroup.getCurrentUserJoined());
                        snsUserGroup.setGroupNotices(snsUserGroup.getGroupNotices());
                        snsUserGroup.setState(snsUserGroup.getState());
                        snsUserGroup.setSummery(snsUserGroup.getSummery());
                        snsUserGroup.setTitle(snsUserGroup.getTitle());
                        adapter.notifyItemChanged(position);

                    }

                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                Log.i("fail", "服务器异常");
                dismissLoading();
                if (context == null) {
                    return;
                }
            }
        });


    }

    /**
     * Mirrors handleMemberApplied, but posts to the join endpoint with the id under "userGroupId"
     * rather than "groupId". On success it sets currentUserJoined to 1 instead of the applied
     * flag.
     */
    private void handleUserGroupJoined(String id, final int position, final UserGroupCardAdapter adapter) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("userGroupId", id);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupJoined",
                context, map, SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {
            @Override
            public void onSuccess(SnsUserGroupResultResp result) {
                Log.i("success", "请求成功");
                dismissLoading();
                if (context == null) {
                    return;
                } else {
                    if (result.getState() == 0) {
                        Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        SnsUserGroup snsUserGroup = (SnsUserGroup) adapter.getGroups().get(position);
                        snsUserGroup.setCurrentUserApplied(snsUserGroup.getCurrentUserApplied());
                        snsUserGroup.setAuthType(snsUserGroup.getAuthType());
                        snsUserGroup.setId(snsUserGroup.getId());
                        snsUserGroup.setMemberCount(snsUserGroup.getMemberCount());
                        snsUserGroup.setMembers(snsUserGroup.getMembers());
                        snsUserGroup.setAdmin(snsUserGroup.getAdmin());
                        snsUserGroup.setCurrentUserAdmined(snsUserGroup.getCurrentUserAdmined());
                        snsUserGroup.setCoverImage(snsUserGroup.getCoverImage());
                        // The joined flag is set to 1 on the held item; notifyItemChanged below
                        // then redraws just that card.
                        snsUserGroup.setCurrentUserJoined(1);
                        snsUserGroup.setGroupNotices(snsUserGroup.getGroupNotices());
                        snsUserGroup.setState(snsUserGroup.getState());
                        snsUserGroup.setSummery(snsUserGroup.getSummery());
                        snsUserGroup.setTitle(snsUserGroup.getTitle());
                        adapter.notifyItemChanged(position);

                    }

                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                Log.i("fail", "服务器异常");
                dismissLoading();
                if (context == null) {
                    return;
                }
            }
        });


    }

    /**
     * Second step of a home load; it runs only after a successful home response, so adapter is
     * already set. Its callbacks also stop the spinner. On success the error layout is hidden and
     * the refresh layout made visible, so this is the point at which the screen first shows
     * content.
     */
    private void loadRecommendList(final EmptyLayout errorLayout) {
        Map<String, String> map = null;
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/recommendList",
                context, map, SnsUserGroupsResp.class, new ApiCallback<SnsUserGroupsResp>() {
            @Override
            public void onSuccess(SnsUserGroupsResp result) {
                Log.i("success", "请求成功");
                refreshLayout.setRefreshing(false);
                if (context == null) {
                    return;
                }
                // A zero state toasts the message and, when an error layout was passed, shows that
                // message in it with error type 5. The group rows already set by the home request
                // are left unchanged.
                if (result.getState() == 0) {
                        Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                        if (errorLayout != null) {
                            errorLayout.setNoDataContent(result.getMsg() == null ? "对不起，参数错误！" : result.getMsg());
                            errorLayout.setErrorType(5);
                        }

                } else {
                    groupsResp = result;
                    showUserGroups(groupsResp);
                    if (errorLayout != null) {
                        errorLayout.hide();
                    }
                    refreshLayout.setVisibility(View.VISIBLE);
                }


            }


            @Override
            public void onError(Exception e, int errorCode) {
                Log.i("fail", "服务器异常");
                if (context == null) {
                    return;
                } else {
                    if (!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) {
                        if (errorLayout != null) {
                            errorLayout.setErrorType(1);
                        }
                    } else {
                        if (errorLayout != null) {
                            errorLayout.setErrorType(1);
                        }
                    }
                    refreshLayout.setRefreshing(false);
                }

            }
        });
    }

    /**
     * Builds the recommended section: a title row only when the list is non-empty, plus a single
     * CardBean holding the whole list, so all recommended groups form one card row. This uses the
     * three-argument ResultModel constructor, unlike the four sections built in loadUserGroupHome.
     * The resulting rows are passed to the same adapter through setItems.
     */
    private void showUserGroups(SnsUserGroupsResp groupsResp) {
        List<TitleBean> title_user = new ArrayList<>();
         userGroups = groupsResp.getUserGroups();
        if (userGroups != null && userGroups.size() != 0) {
            title_user.add(new TitleBean("猜你喜欢的社群"));
        }
        List<ResultModel> resultModels = new ArrayList<>();
        List<CardBean> bodys = new ArrayList<>();
        CardBean cardBean = new CardBean();
        cardBean.setSnsUserGroups(userGroups);
        bodys.add(cardBean);
        ResultModel user = new ResultModel(null, bodys, title_user);
        resultModels.add(user);
        List<GroupResult> list_result = new ArrayList<>();
        for (int i = 0; i < resultModels.size(); i++) {
            ResultModel resultModel = resultModels.get(i);
            resultModel = resultModel.initResult();
            list_result.addAll(resultModel.getGroupsResults());
        }
        adapter.setItems(list_result);
    }
}
