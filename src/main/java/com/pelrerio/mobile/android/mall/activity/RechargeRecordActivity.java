/*
 * Shows a paged list of recharge orders, posted to the mall host's "order/orders" endpoint with
 * status 7 and channel 3, and supports pull-to-refresh and push-to-load-more. onCreate builds the
 * views and then loads page 1. A pull refresh and a tap on the empty layout also load page 1,
 * which clears the adapter, while load-more requests the next page and appends it. The load-more
 * listener and the response callbacks share the pageNumber and orderCount fields, and the size of
 * the last page decides whether another page is requested.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.RechargeRecordAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.mall.OrderListResp;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值记录
 */

public class RechargeRecordActivity extends BaseActivity implements View.OnClickListener {

    private SuperSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RechargeRecordAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * The page most recently requested: set back to 1 by a full reload, raised by one before each
     * load-more request, and lowered again if that request errors.
     */
    private int pageNumber = 1;
    /**
     * The number of orders in the last successful page, or 0 when that page was empty. Load-more
     * asks for another page only when this is at least 10, the page size sent with every request.
     */
    private int orderCount;
    private AnimationDrawable pullAnimation;
    private ImageView pullAnime;
    private TextView stateText;
    private ProgressBar footerProgressBar;
    private TextView footerText;
    private ImageView footerArrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initViews();
        // Type 1 makes the first load act as a full reload, so it resets paging and reports errors
        // through the empty layout.
        loadOrders(1, 1);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        setupRefresh();
        setupRecyclerView();
        // The empty layout uses error type 2 until the first response arrives. Tapping it retries
        // the full reload.
        emptyLayout.setErrorType(2);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(1, 1);
            }
        });
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data; loadOrders fills it through clearOrders and addOrders.
        adapter = new RechargeRecordAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        View headerView = View.inflate(this, R.layout.pull_header_view, null);
        pullAnime = (ImageView) headerView.findViewById(R.id.pull_anime);
        // The cast requires the header image's drawable to be an AnimationDrawable. A refresh
        // starts it, and each change in the pull state stops it.
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView) headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);

        //加载更多的配置
        refreshLayout.setNeedLoadMore(true);
        // createFooterView takes its context from recyclerView, which initViews has already looked
        // up before setupRefresh runs.
        refreshLayout.setFooterView(createFooterView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerArrow.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
                // Load-more does nothing while a pull refresh is running. The refresh's success
                // callback closes the footer.
                if (!refreshLayout.isRefreshing()) {
                    // Example: if page 2 returned 4 orders, orderCount is 4, so no page 3 is
                    // requested; the footer closes and a toast reports that there is no more data.
                    if (orderCount >= 10) {
                        pageNumber++;
                        loadOrders(0, pageNumber);
                    } else {
                        refreshLayout.setLoadMore(false);
                        ThreadUtil.showToast(RechargeRecordActivity.this, "没有更多了");
                    }
                }
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable ? "松开加载" : "上拉加载");
                footerArrow.setVisibility(View.VISIBLE);
                // The arrow points one way (0 degrees) when releasing will load and the opposite
                // way (180 degrees) while the pull is still too short.
                footerArrow.setRotation(enable ? 0 : 180);
                footerProgressBar.setVisibility(View.GONE);
            }
        });
        //下拉刷新的配置
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                pullAnimation.start();
                loadOrders(1, 1);
            }

            @Override
            public void onPullDistance(int distance) { // 滑动距离distance
            }

            @Override
            public void onPullEnable(boolean enable) {
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }

    /**
     * Type 1 is a full reload that resets paging, clears the list on success and reports errors in
     * the empty layout. Any other type, 0 here, appends the given page and reports errors only by
     * closing the footer.
     */
    private void loadOrders(final int type, int page) {
        // a full reload starts paging over from the first page
        if (type == 1) {
            pageNumber = 1;
        }
        Map<String, Object> params = new HashMap<>();
        // This must match the threshold of 10 in onLoadMore; otherwise a full page would be
        // mistaken for the last one.
        params.put("pageSize", "10");
        params.put("pageNumber", page + "");
        params.put("status", 7);
        params.put("channel", 3);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orders", this,
                params, OrderListResp.class, new ApiCallback<OrderListResp>() {
                    @Override
                    public void onError(Exception e, int errorType) {
                        if (type == 1) {
                            refreshLayout.setRefreshing(false);
                            emptyLayout.setErrorType(1);
                        } else {
                            // Undoes the increment made in onLoadMore, so the next push asks for
                            // the same page again.
                            pageNumber--;
                            refreshLayout.setLoadMore(false);
                        }
                    }

                    @Override
                    public void onSuccess(OrderListResp orderListResp) {
                        // Both the refresh header and the load-more footer are closed here,
                        // whichever kind of request finished.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                        if (orderListResp.getState() == 1) {
                            if (type == 1) {
                                adapter.clearOrders();
                            }
                            // For an empty page, a reload shows the empty layout with type 6. A
                            // load-more instead hides the layout, so the rows already loaded stay
                            // visible. Setting orderCount to 0 stops further load-more requests.
                            if (orderListResp.getOrder() == null || orderListResp.getOrder().size() == 0) {
                                orderCount = 0;
                                if (type == 1) {
                                    emptyLayout.setErrorType(6);
                                } else {
                                    emptyLayout.hide();
                                }
                            } else {
                                orderCount = orderListResp.getOrder().size();
                                emptyLayout.hide();
                            }
                            adapter.addOrders(orderListResp.getOrder());
                        } else {
                            if (type == 1) {
                                // When the server reports a failure, a reload shows the server's
                                // message in the empty layout, or fixed fallback text if the
                                // message is null. Both kinds of request also show the message as
                                // a toast.
                                emptyLayout.setNoDataContent(orderListResp.getMsg() == null ? "对不起，参数错误！" : orderListResp.getMsg());
                                emptyLayout.setErrorType(5);
                            }
                            ThreadUtil.showToast(RechargeRecordActivity.this, orderListResp.getMsg());
                        }
                    }
                });
    }

    private View createFooterView() {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) view.findViewById(R.id.footer_pb_view);
        footerArrow = (ImageView) view.findViewById(R.id.footer_image_view);
        footerText = (TextView) view.findViewById(R.id.footer_text_view);
        // The footer starts in its idle look, with the arrow shown and the progress bar hidden,
        // which is the same state onPushEnable restores.
        footerProgressBar.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; tapping it closes the activity.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
