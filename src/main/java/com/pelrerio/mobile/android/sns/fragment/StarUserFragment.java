/*
 * Lists either star users, when the argument changetab equals "1", or recommended users for
 * anything else, including a missing argument, in a vertical list backed by FollowUserAdapter.
 * loadUsers picks the endpoint and is called on view creation, on pull-to-refresh and when the
 * error layout is tapped. Each call sends no parameters. A state of 1 replaces the adapter's
 * users, while a failure or any other state sets error type 1 on the error layout.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.pelrerio.mobile.android.sns.activity.StarUserActivity;
import com.pelrerio.mobile.android.sns.adapter.FollowUserAdapter;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.StarUserResp;

import java.util.List;

/**
 * 明星用户 / 推荐用户列表
 */
public class StarUserFragment extends BaseLoadingFragment {

    /**
     * Set from getActivity with a cast, so the host must be a StarUserActivity.
     */
    private StarUserActivity activity;
    private MyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SuperSwipeRefreshLayout refreshLayout;
    private EmptyLayout errorLayout;
    private ImageView pullAnime;
    private AnimationDrawable pullAnimation;
    private TextView stateText;
    private ProgressBar footerProgress;
    private TextView footerText;
    private ImageView footerArrow;
    /**
     * Read from the "changetab" argument; it stays null when no arguments are given, which selects
     * recommended users.
     */
    private String changeTab;
    private String keyword = "";
    FollowUserAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_user, null);
        if (activity == null) {
            activity = (StarUserActivity) getActivity();
        }
        // Read before initView because the adapter and the first loadUsers call both depend on
        // changeTab.
        Bundle arguments = getArguments();
        if (arguments != null) {
            changeTab = arguments.getString("changetab");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        errorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);
        // Tapping the error layout retries through loadUsers, using the same endpoint choice.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadUsers();
            }
        });
        // The adapter starts with no users and also receives changeTab.
        adapter = new FollowUserAdapter(null, activity, changeTab);
        recyclerView.setAdapter(adapter);
        initLoadingDialog();
        loadUsers();
    }

    private void initLoadingDialog() {
        // 初始化下拉刷新头部和底部视图
        final View view = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnime = (ImageView) view.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView) view.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(view);
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setFooterView(createFooterView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                pullAnimation.start();
                // Refresh reloads the full list, and the success callback clears the adapter
                // first, so users are replaced rather than duplicated.
                loadUsers();

            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });

    }

    private void loadUsers() {
        // Only the exact string "1" selects star users; null or any other value goes to
        // recommended users.
        if ("1".equals(changeTab)) {
            loadStarUsers();
        } else {
            loadRecommendUsers();
        }

    }

    private void loadStarUsers() {
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "recommendUser/StarUserList", activity, null, StarUserResp.class, new ApiCallback<StarUserResp>() {

            @Override
            public void onError(Exception e, int code) {
                // The spinner is stopped on failure too, so a failed refresh does not hang. The
                // list keeps its previous users.
                refreshLayout.setRefreshing(false);
                if (errorLayout != null) {
                    errorLayout.hide();
                }
                errorLayout.setErrorType(1);
            }

            @Override
            public void onSuccess(StarUserResp result) {
                if (errorLayout != null) {
                    errorLayout.hide();
                }
                refreshLayout.setRefreshing(false);
                if (result.getState() == 1) {
                    List<SnsUser> users = result.getData();
                    // Cleared only on state 1, after which null or empty data leaves the adapter
                    // empty. Any other state keeps the old users and switches the error layout.
                    adapter.clearUsers();
                    if (users != null && users.size() > 0) {
                        adapter.addUsers(users);
                    }
                } else {
                    errorLayout.setErrorType(1);
                }
            }
        });
    }

    /**
     * Handled the same way as loadStarUsers; only the endpoint path differs.
     */
    private void loadRecommendUsers() {
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "recommendUser/recommendUserList", activity, null, StarUserResp.class, new ApiCallback<StarUserResp>() {

            @Override
            public void onError(Exception e, int code) {
                refreshLayout.setRefreshing(false);
                if (errorLayout != null) {
                    errorLayout.hide();
                }
                errorLayout.setErrorType(1);
            }

            @Override
            public void onSuccess(StarUserResp result) {
                if (errorLayout != null) {
                    errorLayout.hide();
                }
                refreshLayout.setRefreshing(false);
                if (result.getState() == 1) {
                    List<SnsUser> users = result.getData();
                    adapter.clearUsers();
                    if (users != null && users.size() > 0) {
                        adapter.addUsers(users);
                    }
                } else {
                    errorLayout.setErrorType(1);
                }
            }
        });
    }

    private View createFooterView() {
        // Uses the RecyclerView's context, so it runs only after initView has assigned
        // recyclerView. initLoadingDialog, which calls this, is invoked from initView after that
        // assignment.
        View footerView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerArrow = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerText = (TextView) footerView.findViewById(R.id.footer_text_view);
        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return footerView;
    }

}
