/*
 * Lists orders fetched with the RECEIVED status and APP channel in a pull-to-refresh,
 * push-to-load-more list. onCreate builds the views, which starts the first page-1 load, then
 * registers a local broadcast receiver that reloads page 1 on any of its actions. loadOrders posts
 * to "order/orders", and its callback clears or appends adapter rows, shows or hides the empty
 * view, and saves paging numbers in pages. Pull-to-refresh resets the saved next page to 1, and
 * push-to-load-more reads the next page and max page left by the last successful response. The
 * receiver is unregistered in onDestroy.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.MyOrderAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.model.IntTripleModel;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.OrderChannelEnum;
import com.pelrerio.mobile.protocol.mall.OrderListResp;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaitCommentOrderActivity extends BaseActivity {
    private MyRecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    private RelativeLayout noOrderLayout;
    private MyOrderAdapter adapter;
    private EmptyLayout errorLayout;

    // push loadmore UI
    private ImageView footerImage;
    private ProgressBar footerProgress;
    private TextView footerText;
    // pull down refresh UI
    private ImageView pullAnime;
    private TextView stateText;
    private AnimationDrawable pullAnimation;
    // Paging state per subtype: first = subtype, second = max page, third = next page
    private ArrayList<IntTripleModel> pages = new ArrayList<IntTripleModel>();
    /**
     * Sent as the "pageSize" string in every request, so each page asks the server for up to 10
     * orders.
     */
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_comment_order);
        // initViews runs first because it sets the adapter and layouts that a broadcast-triggered
        // loadOrders callback touches.
        initViews();

        registerReceivers();

    }

    /**
     * All six actions go to the one orderReceiver, so each kind of event has the same effect.
     */
    private void registerReceivers() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LoginSuccess");
        intentFilter.addAction("ExitLogin");
        intentFilter.addAction("ordersubmit");
        intentFilter.addAction("OrderDetailReceived");
        intentFilter.addAction("OrderDetailCancelled");
        intentFilter.addAction("OrderComment");

        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(orderReceiver, intentFilter);

    }

    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every listed action, whatever its extras, replaces the rows with page 1; the
            // response then rewrites the saved max page and next page.
            loadOrders(PULLTYPE_REFRESH, 1);

        }
    };

    private void initViews() {
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh_layout);

        noOrderLayout = (RelativeLayout) findViewById(R.id.rl_noOrder);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Every later clearOrders and appendOrders call passes this same SUBTYPE_WAITCOMMENT key,
        // so rows are only added and removed under that one group.
        adapter = new MyOrderAdapter(this, SUBTYPE_WAITCOMMENT, null);
        recyclerView.setAdapter(adapter);

        // initRefresh runs before the first load so the header, footer and their listeners exist
        // before any response changes the layout's states.
        initRefresh();
        loadOrders(PULLTYPE_REFRESH, 1);
    }

    private void initRefresh() {
        // 下拉刷新
        View headerView = View.inflate(this, R.layout.pull_header_view, null);
        pullAnime = (ImageView) headerView.findViewById(R.id.pull_anime);
        // The cast needs the pull_anime image in pull_header_view to hold an animation drawable,
        // or it throws ClassCastException.
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView) headerView.findViewById(R.id.tv_state);

        refreshLayout.setHeaderView(headerView);
        refreshLayout.setLoadMore(true);
        // 上拉加载
        View footView = createFooterView();
        refreshLayout.setFooterView(footView);

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onPullEnable(boolean enable) {
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }

            @Override
            public void onRefresh() {
                // 正在刷新
                stateText.setText("正在刷新");
                pullAnimation.start();
                // Resets the saved next page for this subtype to 1; a successful response then
                // replaces it with currentPageNumber + 1.
                for (IntTripleModel page : pages) {
                    if (page == null) {
                        continue;
                    }
                    if (SUBTYPE_WAITCOMMENT == page.getFirst()) {
                        page.setThird(1);
                    }
                }
                loadOrders(PULLTYPE_REFRESH, 1);
            }

            @Override
            public void onPullDistance(int distance) {
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable ? "松开加载" : "上拉加载");
                footerImage.setVisibility(View.VISIBLE);
                footerImage.setRotation(enable ? 0 : 180);
                footerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerImage.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // Until a successful response has added an entry for this subtype, the loop finds
                // nothing and no request is sent. Example: with max page 3 and next page 3, page 3
                // is requested. That response stores next page 4, so the following push shows the
                // toast instead.
                for (IntTripleModel page : pages) {
                    if (page == null) {
                        continue;
                    }
                    if (SUBTYPE_WAITCOMMENT == page.getFirst()) {
                        int pageNum = page.getThird();
                        if (pageNum <= page.getSecond()) {
                            loadOrders(PULLTYPE_LOADMORE, pageNum);
                        } else {
                            Toast.makeText(WaitCommentOrderActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                            // Ends the footer's loading state, because no request will come back
                            // to end it.
                            refreshLayout.setLoadMore(false);
                        }
                    }
                }
            }

            @Override
            public void onPushDistance(int distance) {
            }
        });
    }

    private View createFooterView() {
        View footView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footView.findViewById(R.id.footer_pb_view);
        footerImage = (ImageView) footView.findViewById(R.id.footer_image_view);
        footerText = (TextView) footView.findViewById(R.id.footer_text_view);

        footerProgress.setVisibility(View.GONE);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return footView;
    }

    private static final int PULLTYPE_REFRESH = 1;
    private static final int PULLTYPE_LOADMORE = 0;
    private static final int SUBTYPE_WAITCOMMENT = 2;

    /**
     * pullType picks the mode: PULLTYPE_REFRESH replaces the rows with the response and may show
     * the empty view, and PULLTYPE_LOADMORE appends and scrolls. pageNum is the page number sent
     * to the server, starting at 1.
     */
    private void loadOrders(final int pullType, final int pageNum) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageSize", "" + pageSize);
        param.put("pageNumber", "" + pageNum);
        // Enum ordinals are sent as the filter values, so reordering the constants of either enum
        // changes the request.
        param.put("status", "" + OrderStatusEnum.RECEIVED.ordinal());
        param.put("channel", "" + OrderChannelEnum.APP.ordinal());
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orders", this, param, OrderListResp.class, new ApiCallback<OrderListResp>() {

            @Override
            public void onError(Exception ex, int retID) {
                // Only a refresh failure shows the empty view and clears the rows; a failed
                // load-more keeps the rows already shown.
                if (pullType == PULLTYPE_REFRESH) {
                    noOrderLayout.setVisibility(View.VISIBLE);
                }
                // Both indicators are stopped on either outcome, so the layout never stays in a
                // loading state after a response.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);

                if (pullType == PULLTYPE_REFRESH) {
                    adapter.clearOrders(SUBTYPE_WAITCOMMENT);
                }
                if (errorLayout != null) {
                    errorLayout.hide();
                }
            }

            @Override
            public void onSuccess(OrderListResp orderList) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                if (pullType == PULLTYPE_REFRESH) {
                    adapter.clearOrders(SUBTYPE_WAITCOMMENT);
                }
                if (errorLayout != null) {
                    errorLayout.hide();
                }

                // A null body shows the empty view on refresh only. A state of 0 shows it on
                // refresh, and a refresh with a null or empty order list also ends at the last
                // branch with the empty view.
                if (orderList == null) {
                    if (pullType == PULLTYPE_REFRESH) {
                        noOrderLayout.setVisibility(View.VISIBLE);
                    }
                } else if (orderList.getState() == 0 && pullType == PULLTYPE_REFRESH) {
                    noOrderLayout.setVisibility(View.VISIBLE);
                } else if (orderList.getOrder() != null && (orderList.getOrder().size() != 0 || pullType != PULLTYPE_REFRESH)) {
                    if (pages != null) {
                        boolean foundflag = false;
                        // Updates the first entry for this subtype in place and stops; a new entry
                        // is added only when none exists, so this code adds at most one per
                        // subtype.
                        for (IntTripleModel page : pages) {
                            if (page == null) {
                                continue;
                            }
                            if (SUBTYPE_WAITCOMMENT == page.getFirst()) {
                                // Example: a response with currentPageNumber 2 and maxPageNumber 3
                                // stores max page 3 and next page 3.
                                page.setSecond(orderList.getMaxPageNumber());
                                page.setThird(orderList.getCurrentPageNumber() + 1);
                                foundflag = true;
                                break;
                            }
                        }
                        if (!foundflag) {
                            IntTripleModel page = new IntTripleModel();
                            page.setFirst(SUBTYPE_WAITCOMMENT);
                            page.setThird(orderList.getCurrentPageNumber() + 1);
                            page.setSecond(orderList.getMaxPageNumber());
                            pages.add(page);
                        }
                    } else {
                        IntTripleModel page = new IntTripleModel();
                        page.setFirst(SUBTYPE_WAITCOMMENT);
                        page.setThird(orderList.getCurrentPageNumber() + 1);
                        page.setSecond(orderList.getMaxPageNumber());
                        pages.add(page);
                    }

                    // The raw cast hands the response list to the adapter as an ArrayList under
                    // this subtype.
                    adapter.appendOrders(SUBTYPE_WAITCOMMENT, (ArrayList) orderList.getOrder());
                    adapter.setLotteryOrNot(orderList.getLotteryOrNot());

                    if (pullType == PULLTYPE_LOADMORE) {
                        // Keeps the view near the join between old and new rows. Example: 10
                        // orders appended to give 20 items, so pos is 10 and the list scrolls to
                        // position 9, the last row shown before the load.
                        int pos = adapter.getItemCount() - orderList.getOrder().size();
                        recyclerView.scrollToPosition(pos > 0 ? pos - 1 : 0);
                    }

                    // Any branch that appended rows hides the empty view, even one with no new
                    // rows during load-more.
                    noOrderLayout.setVisibility(View.GONE);
                } else if (pullType == PULLTYPE_REFRESH) {
                    noOrderLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so reload broadcasts stop once the activity is
        // gone.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(orderReceiver);
    }

}
