/*
 * Shows one tab of mall orders, filtered by the order status that orderType selects, in a
 * pull-to-refresh list that pages ten orders at a time. loadOrders posts the status, page and
 * channel to the order list endpoint. Its callback clears this tab's rows on a refresh, appends
 * the returned orders and records paging in pageStates. Pull-down refresh, the local broadcasts
 * and becoming visible with an empty list all reload page one. Push-up load-more reads the next
 * page from pageStates and stops once that page passes the server's max page.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.pelrerio.mobile.android.mall.adapter.MyOrderAdapter;
import com.pelrerio.mobile.android.mall.activity.MallOrderListActivity;
import com.pelrerio.mobile.android.mall.model.IntTripleModel;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.OrderChannelEnum;
import com.pelrerio.mobile.protocol.mall.OrderListResp;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 商城订单列表（按订单状态分页）
 */
@SuppressLint("ValidFragment")
public class OrderListFragment extends Fragment{

    /**
     * Mode flags passed to loadOrders: LOAD_REFRESH replaces this tab's rows and may show the
     * no-orders layout, while LOAD_MORE appends rows and scrolls to them.
     */
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 0;

    private MyRecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    private RelativeLayout noOrderLayout;
    private ImageView pullAnime;
    private AnimationDrawable pullAnimation;
    private TextView stateText;

    private MyOrderAdapter adapter;
    private EmptyLayout errorLayout;
    private ImageView footerImage;
    private ProgressBar footerProgress;
    private TextView footerText;

    private MallOrderListActivity activity;
    /**
     * Status tab index: loadOrders maps 0 to CREATED, 1 to DELIVERING, 2 to COMPLETED and 3 to
     * CANCELLED, and sends an empty status for any other value.
     */
    private int orderType; //订单类型
    /**
     * Paging records keyed by tab: first holds orderType, second the server's max page and third
     * the next page to request. loadOrders updates a matching entry before it adds one, so each
     * orderType has at most one entry.
     */
    private ArrayList<IntTripleModel> pageStates = new ArrayList<IntTripleModel>();//分页状态保存
    /**
     * Page number used by the initial load, the broadcast receiver and the visibility check.
     */
    private int initialPage = 1;

    private int defaultSpan = 4;
    /**
     * Sent as pageSize with every request.
     */
    private int pageSize = 10;



    /**
     * Used when the framework recreates the fragment; activity is then filled from getActivity(),
     * and orderType keeps its default of 0.
     */
    public OrderListFragment(){}


    /**
     * Casts the given context, so it must be a MallOrderListActivity or the cast throws
     * ClassCastException.
     */
    public OrderListFragment(Context context,int type) {
        activity = (MallOrderListActivity)context;
        orderType = type;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(activity == null)
            activity = (MallOrderListActivity)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fills activity when the no-argument constructor was used; initViews needs it for the
        // layout manager, the adapter and the pull header.
        if(activity == null)
            activity = (MallOrderListActivity)getActivity();
        View view = inflater.inflate(R.layout.fragment_order_mall_tab, null);

        // initViews also starts the first page-one load.
        initViews(view);
        // The receiver stays registered until onDestroy unregisters it.
        registerReceivers();
        return view;
    }

    /**
     * Any action in the filter below reloads page one of this tab.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // 监听登录首页订单刷新
            loadOrders(LOAD_REFRESH, initialPage);
        }
    };
    /**
     * Registers on the app-wide LocalBroadcastManager, so only broadcasts sent through that same
     * manager reach refreshReceiver.
     */
    private void registerReceivers(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginSuccess");
        filter.addAction("ExitLogin");
        filter.addAction("ordersubmit");
        filter.addAction("OrderDetailReceived");
        filter.addAction("OrderDetailCancelled");
        filter.addAction("OrderComment");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(refreshReceiver, filter);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only once the views exist and the list shows no rows, so a tab that already has
        // rows is not fetched again when it becomes visible.
        if (isVisibleToUser && recyclerView != null && recyclerView.getChildCount() == 0) {
            loadOrders(LOAD_REFRESH, initialPage); // 加载数据
        }else{
            Logger.d("MallOrderTabFragment","setUserVisibleHint");
        }
    }

    private void initViews(View view) {
        recyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        noOrderLayout = (RelativeLayout) view.findViewById(R.id.rl_noOrder);
        errorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyOrderAdapter(activity, orderType, null);
        recyclerView.setAdapter(adapter);
        initScrollListener();
        // The pull header, the footer and both refresh listeners are set up only when activity is
        // non-null.
        if(activity!=null)
            initRefresh();
        loadOrders(LOAD_REFRESH, initialPage);
    }

    private void initScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.computeVerticalScrollExtent() + recyclerView
                        .computeVerticalScrollOffset() >= recyclerView
                        .computeVerticalScrollRange()) {
                    Log.i("test", "");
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
        refreshLayout.setLoadMore(true);
        refreshLayout.setFooterView(createFooterView());

        //下拉刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                pullAnimation.start();
                //重置为第一页后重新加载
                if (pageStates != null && pageStates.size() > 0) {
                    for (IntTripleModel group : pageStates) {
                        if (group != null) {
                            int first = group.getFirst();
                            if(orderType == first) {
                                group.setThird(1);
                            }
                        }
                    }
                }
                loadOrders(LOAD_REFRESH, 1);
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

        //上拉加载
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerImage.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // nextPage starts at 1, but a request goes out only from inside the loop, so
                // nothing is requested when pageStates has no entry for orderType.
                int nextPage = 1;
                if (pageStates != null && pageStates.size() > 0) {
                    for (IntTripleModel group : pageStates) {
                        if (group != null) {
                            int pageType = group.getFirst();
                            if(orderType == pageType){
                                nextPage = group.getThird();
                                int maxPage = group.getSecond();
                                // Example: after page 2 of 5 loads, the entry holds third 3 and
                                // second 5, so page 3 is requested. After page 5, third is 6,
                                // which exceeds 5, so a toast reports no more and
                                // setLoadMore(false) is called.
                                if (nextPage <= maxPage) {
                                    loadOrders(LOAD_MORE, nextPage);
                                } else {
                                    Toast.makeText(activity, "没有更多了", Toast.LENGTH_SHORT).show();
                                    refreshLayout.setLoadMore(false);
                                }
                            }
                        }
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
                // The arrow is rotated 180 degrees while the push is not yet far enough to load,
                // and the spinner stays hidden until loading starts.
                footerImage.setRotation(enable ? 0 : 180);
                footerProgress.setVisibility(View.GONE);
            }
        });

    }

    private View createFooterView() {
        // The footer's progress bar, arrow and text are kept in fields because the load-more
        // listener updates them.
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
     * Posts one page request for this tab and handles the reply. The mode decides whether the
     * reply replaces or extends the adapter's orders for orderType.
     */
    private void loadOrders(final int mode, int pageNumber){
        String type = "";
        final Map<String,String> params = new HashMap<>();
        // Every value goes out as a string; status and channel are enum ordinals turned into text.
        params.put("pageSize",""+pageSize);
        params.put("pageNumber",""+pageNumber);

        if (orderType==0) {
            type = OrderStatusEnum.CREATED.ordinal()+"";
        } else if (1 == orderType) {
            type = OrderStatusEnum.DELIVERING.ordinal()+"";
        } else if (2 == orderType) {
            type = OrderStatusEnum.COMPLETED.ordinal()+"";
        } else if (3 == orderType) {
            type = OrderStatusEnum.CANCELLED.ordinal()+"";
        }
        params.put("status",type);
        params.put("channel",OrderChannelEnum.APP.ordinal()+"");
        // The callback captures mode, so each request handles its own reply even when a refresh
        // and a load-more overlap.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orders", activity, params, OrderListResp.class, new ApiCallback<OrderListResp>() {
            @Override
            public void onError(Exception ex,int httpcode) {
                // On failure, a page-one load shows the no-orders layout and drops this tab's
                // rows, while the refresh and load-more indicators are stopped in both modes.
                if(mode == LOAD_REFRESH)
                    noOrderLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadMore(false);
                if(mode == LOAD_REFRESH)
                    adapter.clearOrders(orderType);
                if (errorLayout != null) {
                    errorLayout.hide();
                }
            }

            @Override
            public void onSuccess(OrderListResp resp) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                //清除之前的数据
                if (mode == LOAD_REFRESH) {
                    adapter.clearOrders(orderType);
                }

                if (errorLayout != null) {
                    errorLayout.hide();
                }
                if (resp == null) {
                    //返回数据为空
                    if (mode == LOAD_REFRESH)
                        noOrderLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // A state of 0 on a refresh counts as no orders and returns before pageStates is
                // touched; on a load-more it falls through to the order checks.
                if (resp.getState() == 0 && mode == LOAD_REFRESH) {  //返回码为0 代表无订单数据
                    //返回数据为空
                    noOrderLayout.setVisibility(View.VISIBLE);
                    return;
                }


                // On a load-more, an empty but non-null order list takes the else branch: paging
                // is updated and nothing is appended.
                if (resp.getOrder() == null || (resp.getOrder().size() == 0 && mode == LOAD_REFRESH)) {
                    //返回数据为空
                    if (mode == LOAD_REFRESH)
                        noOrderLayout.setVisibility(View.VISIBLE);
                } else {
                    // Stores the server's max page and the next page (current + 1) in this tab's
                    // entry, adding a new entry when none matches or the list is empty.
                    if (pageStates != null && pageStates.size() > 0) {
                        boolean isHave = false;
                        for (IntTripleModel group : pageStates) {
                            if (group == null) {
                                continue;
                            }
                            int first = group.getFirst();
                            if(orderType != first)
                                continue;
                            isHave = true;
                            group.setSecond(resp.getMaxPageNumber());
                            group.setThird(resp.getCurrentPageNumber() + 1);
                            break;
                        }
                        if (!isHave) {
                            IntTripleModel temp = new IntTripleModel();
                            temp.setFirst(orderType);
                            temp.setThird(resp.getCurrentPageNumber() + 1);
                            temp.setSecond(resp.getMaxPageNumber());
                            pageStates.add(temp);
                        }
                    } else {
                        IntTripleModel temp = new IntTripleModel();
                        temp.setFirst(orderType);
                        temp.setThird(resp.getCurrentPageNumber() + 1);
                        temp.setSecond(resp.getMaxPageNumber());
                        pageStates.add(temp);
                    }
                    // On a refresh, clearOrders above has already emptied this tab, so only page
                    // one is shown.
                    adapter.appendOrders(orderType, (ArrayList) resp.getOrder());
                    adapter.setLotteryOrNot(resp.getLotteryOrNot());//设置是否可抽奖的标识
                    if (mode==LOAD_MORE) {
                        // Index of the first new row. With 25 rows after 10 are appended,
                        // scrollPosition is 15 and the list scrolls to 14, the last row shown
                        // before the load. It falls back to 0 when there were no earlier rows.
                        int scrollPosition = adapter.getItemCount() - (resp.getOrder().size());
                        recyclerView.scrollToPosition((scrollPosition > 0 ? scrollPosition - 1 : 0));
                    }
                    noOrderLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(refreshReceiver);
    }
}
