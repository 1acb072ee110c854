/*
 * Shows a paged list of users fetched from the SNS host for the host activity's search keyword,
 * with pull-to-refresh and push-to-load-more. onCreateView reads the arguments to pick the search
 * type and at-mode, then initView builds the list, error layout and refresh listeners and issues
 * the first load. Every load goes through loadUsers, which posts the name, the type and a page
 * parameter carrying the cursor in indication. Its callback clears or appends to the adapter,
 * stores the next cursor and the page size in userCount, and switches the error layout; the
 * refresh paths empty the cursor before loading.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.fragment.BaseLoadingFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.adapter.FollowUserAdapter;
import com.pelrerio.mobile.android.sns.activity.SearchUsers;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class AtUserFragment extends BaseLoadingFragment {
    private MyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    FollowUserAdapter adapter;
    /**
     * Cursor sent as the page indication; it holds getToIndication of the last non-empty page,
     * stays null until first set, and is emptied before a pull refresh or a new search.
     */
    private String indication;
    /**
     * Host activity, cast in onCreateView, so the fragment must sit in a SearchUsers; its
     * searchKeyword is read by every refresh and load-more.
     */
    private SearchUsers searchActivity;
    /**
     * Size reported for the last non-empty page, or 0 after an empty one; load-more asks for
     * another page only when this is at least the page size of 10.
     */
    private int userCount;
    private boolean atMode = false;
    /**
     * Sent as the "type" parameter: "0" when the changetab argument is "1", otherwise "1".
     */
    private String searchType = "0";
    private String changeTab;
    private SuperSwipeRefreshLayout refreshLayout;
    private EmptyLayout errorLayout;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;// 下拉刷新动画
    private TextView pullStateView;
    private ImageView footerImage;// 上拉加载箭头
    private TextView footerText;
    private ProgressBar footerProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_user, null);
        if (searchActivity == null) {
            searchActivity = (SearchUsers) getActivity();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            changeTab = bundle.getString("changetab");
            atMode = bundle.getBoolean("isAt");
            // When arguments are present they must carry "changetab", since a missing key gives
            // null here and equals would throw.
            if (changeTab.equals("1")) {
                searchType = "0";
            } else {
                searchType = "1";
            }
        }
        initView(view);

        return view;
    }


    private void initView(View view) {
        recyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(searchActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = ((SuperSwipeRefreshLayout) view.findViewById(R.id.refresh_layout));
        errorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error layout retries the first page with the activity's current
                // keyword.
                loadUsers(searchActivity.searchKeyword, searchType, 1);
            }
        });
        // The adapter starts with no users; loadUsers fills it.
        adapter = new FollowUserAdapter(null, searchActivity, changeTab, true, atMode);
        recyclerView.setAdapter(adapter);
        initPullRefresh();
        loadUsers(searchActivity.searchKeyword, searchType, 1);
    }

    private void initPullRefresh() {
        View headerView = View.inflate(searchActivity, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headerView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        pullStateView = (TextView) headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setNeedLoadMore(true);//设置是否加载更多
        refreshLayout.setFooterView(createFooterView());
        refreshLayout.setTargetScrollWithLayout(true);//设置滑动时ChildView是否跟着一起移动
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullStateView.setText("正在刷新");
                // The header animation runs until onPullEnable stops it on the next pull.
                pullAnimation.start();
                indication = "";
                loadUsers(searchActivity.searchKeyword, searchType, 1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                pullStateView.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerImage.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // Load-more does nothing while a pull refresh is still running, so the two
                // requests don't overlap.
                if (!refreshLayout.isRefreshing()) {
                    // With a page size of 10, a last page reporting 10 users asks for the next
                    // page after the stored cursor; one reporting 7 shows "没有更多了" and closes the
                    // footer without a request.
                    if (userCount >= 10)
                        loadUsers(searchActivity.searchKeyword, searchType, 0);
                    else {
                        ThreadUtil.showToast(searchActivity, "没有更多了");
                        refreshLayout.setLoadMore(false);
                    }
                }
            }


            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable ? "松开加载" : "上拉加载");
                footerImage.setVisibility(View.VISIBLE);
                // The arrow points one way (0 degrees) once releasing would load, and is flipped
                // 180 degrees before that.
                footerImage.setRotation(enable ? 0 : 180f);
                footerProgress.setVisibility(View.GONE);
            }
        });

    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerImage = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerText = (TextView) footerView.findViewById(R.id.footer_text_view);
        footerProgress.setVisibility(View.GONE);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return footerView;
    }

    /**
     * Entry for a new search term: the cursor is reset and the loading overlay shown, and the
     * given name is sent instead of the activity's stored keyword.
     */
    public void searchUsers(String username) {
        Log.e("zb", "searchUser name" + username);
        indication = "";
        showLoading();
        loadUsers(username, searchType, 1);
    }


    /**
     * refresh is 1 for a first page that replaces the list and 0 for the page after the current
     * cursor, which is appended.
     */
    private void loadUsers(final String username, final String searchType, final int refresh) {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("name", username);
        parms.put("type", searchType);
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(refresh);
        param.setPageSize(10);
        param.setIndication(indication);
        parms.put("pageParam", param);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsCommunityInteraction/getFollowingUserInfos", getActivity(), parms, SnsUsersResp.class, new ApiCallback<SnsUsersResp>() {

            @Override
            public void onError(Exception e, int errorCode) {
                dismissLoading();
                // A failed first page ends the pull animation and shows the error layout; a failed
                // later page only closes the footer and keeps the loaded users.
                if (refresh == 1) {
                    refreshLayout.setRefreshing(false);
                    errorLayout.setErrorType(1);
                } else {
                    refreshLayout.setLoadMore(false);
                }
            }

            @Override
            public void onSuccess(SnsUsersResp result) {
                dismissLoading();
                // Both indicators are closed on every reply, since the same callback serves
                // refresh and load-more.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                // State 1 marks a successful query; any other state is reported through its
                // message.
                if (result.getState() == 1) {
                    if (refresh == 1) {
                        // Clearing only on refresh is what lets load-more pages accumulate below
                        // earlier ones.
                        adapter.clearUsers();
                    }
                    if (result != null && result.getUsers() != null && result.getUsers().size() != 0) {
                        // The cursor advances only on a non-empty page, so an empty reply leaves
                        // the next load-more starting from the same point.
                        indication = result.getToIndication();
                        userCount = result.getSize();
                        errorLayout.hide();
                        adapter.addUsers(result.getUsers());
                    } else {
                        // Zeroing the count makes the next push show "没有更多了" instead of requesting
                        // again.
                        userCount = 0;
                        if (refresh == 1) {
                            // An empty first page switches the layout to its no-data state, while
                            // an empty later page keeps the list already shown.
                            errorLayout.setErrorType(3);
                        } else {
                            errorLayout.hide();
                        }
                    }
                } else {
                    if (refresh == 1) {
                        // For a first page the server message, or a default text when it is null,
                        // is shown in the no-data layout; later pages only get the toast below.
                        errorLayout.setNoDataContent(result.getMsg() == null ? "对不起，参数错误！" : result.getMsg());
                        errorLayout.setErrorType(3);
                    }
                    ThreadUtil.showToast(getActivity(), result.getMsg());
                }
            }

        });

    }
}
