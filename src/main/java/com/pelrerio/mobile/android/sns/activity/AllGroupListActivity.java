/*
 * Shows the user's groups in a pull-to-refresh list. initViews binds the views, builds the
 * adapter, sets up the refresh header and triggers the first load. loadGroups fetches up to 100
 * groups from the SNS search endpoint and feeds them to the adapter. The error layout's retry and
 * the pull-to-refresh both call loadGroups(1), and page 1 clears the adapter before new data is
 * added. A screen-view analytics record is sent once in onCreate, after the first load has been
 * started.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.AllGroupAdapter;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupsResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

/**
 * List state (adapter, refresh layout, empty and error layouts) is shared between the setup code
 * and the loadGroups callbacks.
 */
public class AllGroupListActivity extends BaseActivity {

    private EmptyLayout errorLayout;
    private AllGroupAdapter adapter;
    private RelativeLayout noOrderLayout;
    private MyRecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView stateText;
    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_all_group);
        initViews();
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen(
                "我的社群", "我的社群列表", "sns.m.lppz.local/click/functionId=toSnsGroupList",
                "我的社群列表", false, null, null,
                "社区", null, null, null, null, null, null, 0, null, null);
    }

    private void initViews() {
        ImageView imageView = (ImageView)findViewById(R.id.back);
        // The title view is looked up by an id from another library's R class, not this app's R.
        TextView titleText = (TextView)findViewById(com.djjie.mvpluglib.R.id.title);
        TextView rightText = (TextView)findViewById(R.id.bt_prepare);
        rightText.setVisibility(View.GONE);
        titleText.setText("全部社群");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (MyRecyclerView)findViewById(R.id.recyclerview);
        refreshLayout = (SuperSwipeRefreshLayout)findViewById(R.id.refresh_layout);
        noOrderLayout = (RelativeLayout)findViewById(R.id.rl_noOrder);
        errorLayout = (EmptyLayout)findViewById(R.id.error_layout);
        // Error type 2 is passed to EmptyLayout as given; tapping the layout retries the first
        // page.
        errorLayout.setErrorType(2);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGroups(1);
            }
        });
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; loadGroups fills it through addGroups.
        adapter = new AllGroupAdapter(this, null);

        recyclerView.setAdapter(adapter);
        initRefreshHeader();
        // initRefreshHeader must run before the first load so the pull listener is attached when
        // results arrive.
        loadGroups(1);
    }

    private void initRefreshHeader() {
        View header = View.inflate(AllGroupListActivity.this, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView)header.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable)pullAnimeView.getDrawable();
        stateText = (TextView)header.findViewById(R.id.tv_state);
        // The custom header holds a frame animation and a status label, driven by the pull
        // callbacks below.
        refreshLayout.setHeaderView(header);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A completed pull shows the refreshing text, starts the animation and reloads
                // from page 1.
                stateText.setText("正在刷新");
                pullAnimation.start();
                loadGroups(1);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // Fires as the pull crosses the release threshold: true shows "release to
                // refresh", false shows "pull to refresh", and the animation is stopped either
                // way.
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }

    /**
     * Sends an empty keyword and indication, a page size of 100 and refreshNew 1. The page
     * argument only decides whether the adapter is cleared, because every request asks for the
     * same first batch.
     */
    private void loadGroups(final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", "");
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setIndication("");
        pageParam.setPageSize(100);
        pageParam.setRefreshNew(1);
        params.put("pageParam", pageParam);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/userGroupsBySearch", AllGroupListActivity.this,
                params, SnsUserGroupsResp.class, new ApiCallback<SnsUserGroupsResp>() {
                    @Override
                    public void onError(Exception e, int id) {
                        // A failed request shows the empty-list layout and ends both refresh and
                        // load-more spinners; the error layout is hidden, not shown.
                        noOrderLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                        // Clearing on page 1 stops a reload from appending duplicates to the
                        // groups already listed.
                        if (page == 1) {
                            adapter.clearGroups();
                        }
                        if (errorLayout != null) {
                            errorLayout.hide();
                        }
                    }

                    @Override
                    public void onSuccess(SnsUserGroupsResp result) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                        if (page == 1) {
                            adapter.clearGroups();
                        }
                        if (errorLayout != null) {
                            errorLayout.hide();
                        }
                        // A null response, state 0, or a null or empty group list all show the
                        // empty-list layout; for page 1 the list was already cleared above.
                        if (result == null) {
                            noOrderLayout.setVisibility(View.VISIBLE);
                        } else if (result.getState() == 0) {
                            noOrderLayout.setVisibility(View.VISIBLE);
                        } else if (result.getUserGroups() == null || result.getUserGroups().size() == 0) {
                            noOrderLayout.setVisibility(View.VISIBLE);
                        } else {
                            adapter.addGroups(result.getUserGroups());
                            // Load-more is marked finished after every successful non-empty load,
                            // so the adapter does not ask for more.
                            adapter.setLoadMoreFinished(true);
                            noOrderLayout.setVisibility(View.GONE);
                        }
                    }
                });

    }
}
