/*
 * Shows the user's store orders, requested with status 0 and the POS channel, in a list that
 * refreshes on pull-down and fetches more as the user scrolls to the end. loadOrders posts a
 * ten-order page request. Its callback clears the adapter on a refresh, appends the returned
 * orders and stores their count in orderCount. The scroll listener asks for the next page only
 * while the last page held at least ten orders and no load-more is in flight. It advances page
 * first, and a failed request rolls it back.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.StoreOrderAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.OrderChannelEnum;
import com.pelrerio.mobile.protocol.mall.OrderListResp;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店订单列表 fragment
 *
 */
public class OutsaleOrderFragment extends Fragment{

    /**
     * Mode flags for loadOrders: LOAD_REFRESH clears the adapter and reports problems in the error
     * layout, while LOAD_MORE appends rows and rolls page back on failure.
     */
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 0;

    private MyRecyclerView recyclerView;
    private CustomSwipeToRefresh refreshLayout;
    private FragmentActivity activity;
    private RelativeLayout noOrderLayout;
    private EmptyLayout errorLayout;
    private ImageView pullAnime;
    private AnimationDrawable pullAnimation;
    private TextView stateText;

    private StoreOrderAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last page requested. It is raised before a load-more and lowered again if that request
     * fails, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Number of orders in the last reply with state 1: 10 or more lets the scroll listener request
     * another page, and fewer stops paging.
     */
    private int orderCount = 0;
    /**
     * True while a load-more request is in flight.
     */
    private boolean isLoadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_mall_tab, null);
        activity = getActivity();

        initViews(view);

        //注册广播监听
        IntentFilter mfilter = new IntentFilter("commentSuccess");//评论成功
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(refreshReceiver, mfilter);
        //神策 统计
        SensorsAnalyticsUtils.getInstance(activity).trackViewScreen(
                "我的订单","订单列表-门店",
                "store.m.shop.example/click/functionId=toOfflineOrder",
                "订单列表-门店",false,null,null,"App",null,null,null
                , UserManager.getInstance().getUserId(),null,null,0,null,null);
        return view;
    }

    /**
     * Resets to page 1 and reloads, so the list starts again from the top after the broadcast.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            //监听用户操作
            page = 1;
            loadOrders(LOAD_REFRESH, page);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播监听
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(refreshReceiver);
    }

    private void initViews(View view) {
        recyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.refresh_layout);
        noOrderLayout = (RelativeLayout) view.findViewById(R.id.rl_noOrder);
        errorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);

        errorLayout.setErrorType(2);

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StoreOrderAdapter(activity, null);
        recyclerView.setAdapter(adapter);

        // Retries with the current page value but in refresh mode, so the adapter is cleared and
        // only that page is shown.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(LOAD_REFRESH, page);
            }
        });

        initRefresh();
        initScrollListener();
        loadOrders(LOAD_REFRESH, 1);
    }


    private void initScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Acts only when the last adapter item is visible. Example: page 1 returned 10
                // orders, so orderCount is 10 and page becomes 2. If page 2 returns 4, orderCount
                // drops to 4 and reaching the end starts no further request.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (lastVisibleItem+1 == adapter.getItemCount()) {
                    if (orderCount < 10) {
                        adapter.setLoadingVisible(true);
                    } else {
                        adapter.setLoadingVisible(false);
                    }
                    // No load-more starts while a pull-to-refresh is running.
                    if(refreshLayout.isRefreshing()){
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    }else {
                        if (orderCount >= 10 && !isLoadingMore) {
                            isLoadingMore = true;
                            ++page;
                            //小于 10 则无加载更多
                            loadOrders(LOAD_MORE, page);
                        }
                    }
                }
            }
        });
    }

    private void initRefresh() {
        View headerView = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnime = (ImageView) headerView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView) headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        // The layout's own push-up loading is off; paging comes from the scroll listener instead.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);

        //下拉刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                pullAnimation.start();
                page = 1;
                loadOrders(LOAD_REFRESH, page);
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


    /**
     * The page parameter hides the field of the same name, so the callbacks reach the field
     * through OutsaleOrderFragment.this.
     */
    private void loadOrders(final int mode, int page){
        final Map<String,Object> params = new HashMap<>();
        // Values mix strings and integers, so the map holds Objects.
        params.put("pageSize","10");
        params.put("pageNumber",""+page);
        params.put("status",0);
        params.put("channel",OrderChannelEnum.POS.ordinal());

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orders", activity, params, OrderListResp.class, new ApiCallback<OrderListResp>() {
            @Override
            public void onError(Exception ex,int httpcode) {
               // Undoes the ++page from the scroll listener and clears the flag so the listener
               // can try again.
               if (mode == LOAD_MORE) {
                   isLoadingMore = false;
                   OutsaleOrderFragment.this.page--;
               }
               // Only a refresh changes the error layout; a failed load-more leaves the rows
               // already shown.
               if (mode == LOAD_REFRESH) {
                   refreshLayout.setRefreshing(false);
                   errorLayout.setErrorType(1);
               }
            }

            @Override
            public void onSuccess(OrderListResp resp) {
                // The flag is cleared whatever the reply's state, so a later load-more can start
                // even after a non-success reply.
                if (mode == LOAD_MORE)
                    isLoadingMore = false;
                refreshLayout.setRefreshing(false);
                // State 1 is the success case. Any other state keeps the current rows and toasts
                // the server message. On a refresh the message also goes into the error layout,
                // with fallback text when it is null.
                if (resp.getState() == 1) {
                    if(mode == LOAD_REFRESH)
                        adapter.clearOrders();
                    if (resp.getOrder() == null || resp.getOrder().size() == 0) {
                        if(mode == LOAD_REFRESH)
                            noOrderLayout.setVisibility(View.VISIBLE);
                        // Zero stops further load-more requests until a refresh brings a full page
                        // again.
                        orderCount = 0;
                    } else {
                        noOrderLayout.setVisibility(View.GONE);
                        orderCount = resp.getOrder().size();
                    }

                    errorLayout.hide();
                    adapter.appendOrders(resp.getOrder());
                } else {
                    if(mode == LOAD_REFRESH) {
                        errorLayout.setNoDataContent( resp.getMsg()==null?"对不起，参数错误！":resp.getMsg());
                        errorLayout.setErrorType(5);
                    }
                    ThreadUtil.showToast(activity, resp.getMsg());
                }
            }
        });
    }
}
