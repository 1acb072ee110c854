/*
 * Shows one order's details, loaded by posting the "orderId" extra to the mall host's
 * order/orderDetail endpoint. onCreate registers a local receiver for "commentSuccess", builds the
 * views and starts the first load. The same load runs again on pull-to-refresh, on a tap on the
 * error layout and whenever that broadcast arrives; onDestroy unregisters the receiver. A
 * successful response clears and refills the product adapter and then fills the price, point and
 * order fields, while a rejected or failed one switches the error layout. The comment button's
 * label comes from the order status and the "lotteryOrNot" extra, and that label later decides
 * which comment screen a tap opens.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.OrderProductAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.mall.OrderDetail;
import com.pelrerio.mobile.protocol.mall.OrderDetailResp;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情界面
 */
public class StoreOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Comes from the intent; every load sends it, and a tap on the comment button passes it to the
     * next screen.
     */
    private String orderId;

    private ChildListView productList;

    /**
     * Created with 6, the same value onClick passes to setLimit when collapsing the list.
     */
    private OrderProductAdapter productAdapter;

    private TextView lookAllButton;

    private TextView storeNameView;

    private TextView totalPriceView;

    private TextView castPointView;

    private TextView realPriceView;

    private TextView discountView;

    private TextView orderNumView;

    private TextView orderTimeView;

    private TextView basePointView;

    private TextView commentButton;

    private EmptyLayout errorLayout;

    private CustomSwipeToRefresh refreshLayout;

    private ImageView pullAnimeView;

    private AnimationDrawable pullAnimation;

    private TextView stateView;

    private TextView promotionPointView;

    private TextView birthPointView;

    /**
     * Toggled by the look-all button; while false, the adapter stays at its limit of 6.
     */
    private boolean expanded = false;// 默认收起

    /**
     * Comes from "lotteryOrNot" with a default of 0. A nonzero value changes the label for orders
     * that are not completed to "评价有奖", which onClick handles the same way as "去评价".
     */
    private int lotteryFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_detail);
        orderId = getIntent().getStringExtra("orderId");
        lotteryFlag = getIntent().getIntExtra("lotteryOrNot", 0);
        IntentFilter intentFilter = new IntentFilter("commentSuccess");
        // Registered on the LocalBroadcastManager of the application instance; onDestroy must
        // unregister from the same instance.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(commentSuccessReceiver, intentFilter);

        initViews();
        loadOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call, the manager would keep the receiver, and through it this activity,
        // and would go on reloading after the screen closes.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(commentSuccessReceiver);
    }

    /**
     * A field initializer, so the receiver already exists when onCreate registers it. Each
     * broadcast triggers a fresh request.
     */
    BroadcastReceiver commentSuccessReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadOrderDetail();
        }
    };

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        title.setText("订单详情");

        productList = (ChildListView) findViewById(R.id.lv_products);
        // The null third argument means the list starts empty and is filled only by appendEntries
        // after a load.
        productAdapter = new OrderProductAdapter(this, 6, null);
        productList.setAdapter(productAdapter);
        lookAllButton = (TextView) findViewById(R.id.look_all_product);
        lookAllButton.setOnClickListener(this);
        storeNameView = (TextView) findViewById(R.id.tv_store_name);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        castPointView = (TextView) findViewById(R.id.tv_cast_point);
        realPriceView = (TextView) findViewById(R.id.tv_real_price);
        discountView = (TextView) findViewById(R.id.tv_discount);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        basePointView = (TextView) findViewById(R.id.tv_base_point);
        promotionPointView = (TextView) findViewById(R.id.tv_promotion_point);
        birthPointView = (TextView) findViewById(R.id.tv_birth_point);
        commentButton = (TextView) findViewById(R.id.tv_to_comment);
        refreshLayout = (CustomSwipeToRefresh) findViewById(R.id.swipe_refresh);
        commentButton.setOnClickListener(this);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The error layout starts as type 2. A request error switches it to type 1, a rejected
        // response to type 5, and a successful load hides it.
        errorLayout.setErrorType(2);
        // Tapping the error layout retries the same request.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetail();
            }
        });

        initPullHeader();
    }

    /**
     * Replaces the refresh header with a custom view whose text and frame animation follow the
     * pull gesture; load-more is turned off.
     */
    private void initPullHeader() {
        View view = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) view.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateView = (TextView) view.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(view);
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            // The animation starts here. The refreshing flag is cleared in both load callbacks,
            // and onPullEnable stops the animation on the next pull.
            @Override
            public void onRefresh() {
                stateView.setText("正在刷新");
                pullAnimation.start();
                loadOrderDetail();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable is true once the pull is far enough that releasing would refresh; the
                // label switches to match.
                stateView.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }

    /**
     * Builds a fresh parameter map on each call, holding orderId and a channel value of 2. Both
     * callbacks end the refresh spinner first, so a pull-to-refresh never stays stuck on either
     * outcome.
     */
    private void loadOrderDetail() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orderId", orderId);
        paramMap.put("channel", 2);

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderDetail", this, paramMap,
                OrderDetailResp.class, new ApiCallback<OrderDetailResp>() {
                    @Override
                    public void onError(Exception ex, int errorCode) {
                        refreshLayout.setRefreshing(false);
                        errorLayout.setErrorType(1);
                    }

                    @Override
                    public void onSuccess(OrderDetailResp response) {
                        refreshLayout.setRefreshing(false);
                        // Only state 1 counts as success; any other state shows the server
                        // message, or a default text when that message is null.
                        if (response.getState() == 1) {
                            errorLayout.hide();
                            OrderDetail detail = response.getOrderDetail();
                            // bindOrderDetail appends entries, so clearing first keeps repeated
                            // loads from duplicating product rows.
                            productAdapter.clearEntries();
                            bindOrderDetail(detail);
                        } else {// 请求失败
                            errorLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                            errorLayout.setErrorType(5);
                            ThreadUtil.showToast(StoreOrderDetailActivity.this, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Overwrites the store name only when it is non-empty, so a blank name keeps the earlier text.
     * Amounts are shown exactly as returned, with "¥" prepended, and points are converted to text
     * by concatenation.
     */
    private void bindOrderDetail(OrderDetail detail) {
        if (detail.getStore() != null && !TextUtils.isEmpty(detail.getStore().getName())) {
            storeNameView.setText(detail.getStore().getName());
        }
        productAdapter.appendEntries(detail.getEntries());
        totalPriceView.setText("¥" + detail.getTotalAmount());
        castPointView.setText(detail.getSalePointsUsed() + "");
        realPriceView.setText("¥" + detail.getNeedPaidAmount());
        discountView.setText("优惠¥" + detail.getSavedAmount());
        orderNumView.setText(detail.getId());
        orderTimeView.setText(TextUtils.isEmpty(detail.getCreatedTime()) ? "" : detail.getCreatedTime());
        basePointView.setText(detail.getBasePoints() + "");
        promotionPointView.setText(detail.getPromotionPoints() + "");
        birthPointView.setText(detail.getBirthPoints() + "");
        // The look-all button appears only when there are more entries than the limit of 6; for
        // example, 7 entries show it and 6 hide it.
        if (detail.getEntries() != null && detail.getEntries().size() > 6) {
            lookAllButton.setVisibility(View.VISIBLE);
        } else {
            lookAllButton.setVisibility(View.GONE);
        }
        // Status is compared with the ordinal of COMPLETED. A completed order gets a gray "查看评价"
        // button; any other order gets a white-text button labelled "去评价" or "评价有奖".
        if (detail.getStatus() == OrderStatusEnum.COMPLETED.ordinal()) {
            commentButton.setText("查看评价");
            commentButton.setTextColor(Color.parseColor("#333333"));
            commentButton.setBackgroundResource(R.drawable.store_lable_background_gray);
        } else {
            commentButton.setText(lotteryFlag == 0 ? "去评价" : "评价有奖");
            commentButton.setTextColor(Color.parseColor("#FFFFFF"));
            commentButton.setBackgroundResource(R.drawable.shape_noresultbt);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_to_comment:
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                // The target screen is chosen from the button's current text, so these strings
                // must stay identical to the labels set in bindOrderDetail. Any other text opens
                // the comment-detail screen.
                if ("去评价".equals(commentButton.getText().toString())
                        || "评价有奖".equals(commentButton.getText().toString())) {
                    intent.setClass(this, StoreOrderCommentActivity_new.class);
                } else {
                    intent.setClass(this, StoreOrderCommentDetailActivity_new.class);
                }
                startActivity(intent);
                break;
            case R.id.look_all_product:
                // Expanding passes -1 to setLimit and relabels the button "收起部分"; collapsing
                // restores 6 and "查看全部". The flag flips after the adapter call.
                if (expanded) {
                    productAdapter.setLimit(6);
                    lookAllButton.setText("查看全部");
                } else {
                    productAdapter.setLimit(-1);
                    lookAllButton.setText("收起部分");
                }
                expanded = !expanded;
                break;
            default:
                break;
        }
    }

}
