/*
 * Shows system messages, requested as category 0, in a pull-to-refresh list that pages 20 at a
 * time. Each view creation inflates the layout, wires the pull header and RecyclerView, requests
 * page one right away and records a screen view for analytics. loadPage posts the paging
 * parameters, and its callback fills SystemAdapter, toggles the empty layout and a separate empty
 * container, and stores the cursor in indication. A scroll listener requests the next page once
 * the last row is visible, sharing the loading and size fields with the callback to avoid
 * duplicate requests and to stop after a short page.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.SystemAdapter;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class SystemMessageFragment extends Fragment {

    private View rootView;
    public MyRecyclerView recyclerView;
    private SystemAdapter adapter;
    private EmptyLayout emptyLayout;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView stateText;
    private CustomSwipeToRefresh refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Paging cursor from the last successful response, sent with every request; null until one
     * succeeds.
     */
    private String indication;
    /**
     * True while a next-page request is pending or after the last page, which blocks further
     * scroll-triggered loads; cleared on error or after a full page.
     */
    private boolean loading;
    /**
     * Size reported by the last successful response; paging continues only while it is at least
     * 20.
     */
    private int size = 0;
    /**
     * Hidden once a response reports a size above zero; nothing in this class shows it again.
     */
    private LinearLayout emptyContainer;


    public SystemMessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated anew on every call, and initViews then requests page one, so each
        // view creation reloads from the top.
        rootView = inflater.inflate(R.layout.fragment_system, null);
        initViews();
        // Records a view of the message center screen together with the current user id.
        SensorsAnalyticsUtils.getInstance(getActivity()).trackViewScreen("消息中心", "消息中心", "sns.m.shop.example/click/functionId=toMessageCenter", "消息-系统",
                false, null, null, "App", null, null, null,
                UserManager.getInstance().getUserId(), null, null, 0, null, null);
        return rootView;
    }


    /**
     * Requests one page of 20 messages of category 0. refreshNew 1 loads the first page and
     * replaces the data; 0 appends the page after indication. Failures on the first page go to the
     * empty layout, on later pages to the list footer.
     */
    public void loadPage(final int refreshNew) {
        Map<String, Object> pm = new HashMap<>();
        FlowPageParam fp = new FlowPageParam();
        fp.setRefreshNew(refreshNew);
        fp.setPageSize(20);
        fp.setIndication(indication);
        pm.put("pageParam", fp);
        pm.put("category", 0);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "message/messagesByCategory", getContext(), pm, SnsMessageListResp.class,
                new ApiCallback<SnsMessageListResp>() {
                    @Override
                    public void onError(Exception e, int errorType) {
                        // Clearing loading lets the next scroll to the end retry.
                        loading = false;
                        if (refreshNew == 1) {
                            emptyLayout.setErrorType(1);
                        } else {
                            emptyLayout.hide();
                            adapter.setLoadMoreVisible(true);
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(SnsMessageListResp response) {
                        // The refresh indicator is stopped without a check here, while onError
                        // checks isRefreshing first.
                        refreshLayout.setRefreshing(false);
                        // State 0 is handled as failure; any other state is taken as success.
                        if (response.getState() == 0) {
                            loading = false;
                            if (refreshNew == 1) {
                                emptyLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                                emptyLayout.setErrorType(5);
                            } else {
                                emptyLayout.hide();
                                adapter.setLoadMoreVisible(true);
                            }
                        } else {
                            emptyLayout.hide();
                            if (response != null && response.getSize() > 0) {
                                emptyContainer.setVisibility(View.GONE);
                            }
                            if (response.getMessages() != null) {
                                response.getMessages().size();
                            }
                            // A refresh clears the adapter before appending, so the first page
                            // replaces the list rather than duplicating it.
                            if (refreshNew == 1) {
                                adapter.clearData();
                            }
                            adapter.appendData(response.getMessages());
                            indication = response.getToIndication();
                            size = response.getSize();
                            // The end test uses the reported size rather than the message count: a
                            // size below 20 or a null list shows the footer and leaves loading
                            // true, so no further pages are requested. For example, sizes 20, 20
                            // and 7 give three pages, after which scrolling stops fetching.
                            if (response.getMessages() == null || response.getSize() < 20) {
                                adapter.setLoadMoreVisible(true);
                                loading = true;
                            } else {
                                loading = false;
                                adapter.notifyItemRemoved(adapter.getItemCount());
                                adapter.setLoadMoreVisible(false);
                            }
                            if (refreshNew == 1) {
                                // After a refresh the list scrolls back to its first row.
                                recyclerView.smoothScrollToPosition(0);
                            }
                        }
                    }
                }
        );
    }


    private void initViews() {
        refreshLayout = (CustomSwipeToRefresh) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.rv_system);
        emptyContainer = (LinearLayout) rootView.findViewById(R.id.ll_system);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        emptyLayout.setErrorType(2);
        initPullHeader();
        initRecyclerView();
        // Page one is requested as soon as the views exist, whether or not the fragment is
        // visible.
        loadPage(1);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SystemAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.log("onScrolled dy = " + dy);
                // Once the list can scroll up, that is, it is no longer at the top, any running
                // refresh indicator is cancelled.
                if (recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setRefreshing(false);
                }
                // Load the next page once the last item is visible
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // The footer shows its end state when size is below 20. Setting loading before
                    // loadPage(0) means repeated scroll events start at most one request until the
                    // callback clears it.
                    adapter.setLoadMoreVisible(size < 20);
                    if (refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        if (!loading) {
                            loading = true;
                            if (size >= 20) {
                                loadPage(0);
                            }
                        }
                    }
                }
            }
        });
    }

    private void initPullHeader() {
        View header = View.inflate(getContext(), R.layout.pull_header_view,null);
        pullAnimeView = (ImageView) header.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateText = (TextView) header.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(header);
        // The layout's own load-more is off because the scroll listener handles paging.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh shows the refreshing label, starts the frame animation and
                // reloads page one; onPullEnable then switches the label between release and pull
                // prompts and stops the animation.
                stateText.setText("正在刷新");
                pullAnimation.start();
                loadPage(1);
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
}
