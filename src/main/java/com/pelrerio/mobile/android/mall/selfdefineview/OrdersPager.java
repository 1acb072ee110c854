/*
 * Shows one page of the order list for a single order status. It inflates the page layout, asks
 * the mall server for that status's orders page by page, and draws each order as a row whose
 * buttons depend on the order's status. The constructor turns the label into a status filter and a
 * tab index, then loads page one. Pull-to-refresh reloads page one and pull-up appends the next
 * page, and all three loaders share pageNumber, maxPageNumber, orderList and the one row adapter.
 * Row buttons lead to paying, cancelling with a chosen reason, confirming receipt, tracking,
 * commenting or the order detail screen, and cancel and receipt results switch the host activity's
 * tab.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.activity.MallCheckCommentActivity;
import com.pelrerio.mobile.android.mall.activity.MallOrderDetailActivity;
import com.pelrerio.mobile.android.mall.activity.MallOrderSumbitActivity;
import com.pelrerio.mobile.android.mall.activity.NewCommentActivity;
import com.pelrerio.mobile.android.mall.activity.OrderActivity;
import com.pelrerio.mobile.android.mall.activity.OrderTrackActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.view.XListView.XListView;
import com.pelrerio.mobile.android.outsale.view.XListView.XListView.IXListViewListener;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog.OnSweetClickListener;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.CancelOrderReason;
import com.pelrerio.mobile.protocol.mall.Order;
import com.pelrerio.mobile.protocol.mall.OrderEntry;
import com.pelrerio.mobile.protocol.mall.OrderListResp;
import com.pelrerio.mobile.protocol.mall.OrderReceivedResp;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context handed to the constructor must be an OrderActivity, because it is cast without a
 * check and then used for toasts, progress, screen starts and tab switching.
 */
public class OrdersPager {
    /**
     * Tab position that matches the status label, set to 0 to 3 by applyStatusFilter. It stays 0
     * for an empty or unknown label, and the empty-list button passes it back to the activity's
     * showTab.
     */
    public int statusIndex ;
    /**
     * List scroll state captured by saveListState and applied again by restoreListState. It is
     * null until the first save.
     */
    Parcelable savedListState ;
    /**
     * Orders of the latest page response. Rows are copied out of this list into orderList, so
     * clearing it before it is replaced does not remove rows already shown.
     */
    private List<Order> orders ;
    private OrderActivity activity ;
	/**
	 * Sent as the pageSize parameter by all three list requests.
	 */
	private int pageSize = 10;
	/**
	 * Current 1-based page shared by loadFirstPage, refreshOrders and onLoadMore. Only onLoadMore
	 * moves it forward, and onRefresh and restoreListState reset it to 1.
	 */
	private int pageNumber = 1;
	/**
	 * Starting page cap. Every successful list response replaces it, and only onLoadMore checks
	 * it.
	 */
	private int maxPageNumber = 4;
    private String statusLabel;
    private View rootView ;
    private RelativeLayout loadingLayout;
    private ImageView animImage;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout noOrderLayout;
    private TextView noOrderButton;
    private AnimationDrawable loadingAnimation;
    /**
     * Order status ordinal as a decimal string, sent as the status parameter. The constructor sets
     * it to the CREATED ordinal before applyStatusFilter may replace it.
     */
    private String statusFilter ;
    private XListView orderListView ;
    /**
     * Rows behind orderAdapter: page one replaces its content and later pages append to it. It is
     * created once in the constructor and never reassigned, so the adapter always reads the same
     * list object.
     */
    private List<Order> orderList ;
    /**
     * Connects the XListView pull gestures to the loaders. When the user is logged out, both
     * callbacks open the login screen and stop the list's own spinner, so the gesture doesn't stay
     * pending.
     */
    private IXListViewListener refreshListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh always restarts at page one, even when the user turns out to be logged out,
            // so a later load-more continues from page two.
            pageNumber = 1;
            if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                refreshOrders();
            } else {
                // The toast text asks the user to log in first.
                Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(activity, LoginActivity.class));
                orderListView.stopRefresh();
            }
        }

        @Override
        public void onLoadMore()
        {

            if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                // Load-more requests nothing while no rows are shown, so paging only follows a
                // successful first page or refresh.
                if (orderList != null && orderList.size() > 0) {
                    // The page number is advanced before the cap check and is rolled back only on a
                    // failed request. With maxPageNumber 3 and page 3 shown, a pull
                    // makes it 4, which is past 3, so the "no more" toast shows.
                    pageNumber++;
                    if (pageNumber > maxPageNumber) {
                        // The toast says there are no more orders. pageNumber stays past the cap
                        // here, so every further pull repeats this branch until a refresh resets
                        // it.
                        Toast.makeText(activity,"没有更多订单了",Toast.LENGTH_SHORT).show();
                        orderListView.stopLoadMore();
                    } else {
                        // Same parameters as the other two loaders, except that pageNumber is now
                        // the advanced page.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("pageSize", "" + pageSize);
                        params.put("pageNumber", "" + pageNumber);
                        params.put("status", statusFilter);
                        Log.i("pageNumber", "" + pageNumber);
                        // The modal progress shown here is dismissed at the start of both
                        // callbacks.
                        activity.showProgress();
                        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orders", activity,
                                params, OrderListResp.class, new ApiCallback<OrderListResp>() {

                                    @Override
                                    public void onError(Exception ex, int eCode) {

                                        activity.dismissProgress();
                                        // Undoes the advance made before the request, so the next
                                        // pull asks for the same page again.
                                        pageNumber--;
                                        orderListView.stopLoadMore();
                                        Log.i("networkfail", "网络连接失败！");
                                    }

                                    @Override
                                    public void onSuccess(OrderListResp result) {
                                        activity.dismissProgress();
                                        // A state of 0 is handled as a failed reply. The page
                                        // advance is undone, and when the error code equals "501"
                                        // the login screen is opened for result with request code
                                        // 0xfa.
                                        if (result.getState() == 0) {
                                            result.getMsg();
                                            pageNumber--;
                                            orderListView.stopLoadMore();
                                            if ("501".equals(result.getErrorCode())) {
                                                activity.startActivityForResult(new Intent(activity,
                                                                LoginActivity.class), 0xfa);
                                            }
                                        } else {

                                            // Rows were already copied into orderList, so clearing
                                            // the previous page's list only empties that list and
                                            // leaves the shown rows alone.
                                            if (orders != null) {
                                                orders.clear();
                                            }
                                            orders = result.getOrder();
                                            // The server's page cap replaces the local one on each
                                            // successful page, so later pulls are checked against
                                            // the newest value.
                                            maxPageNumber = result.getMaxPageNumber();
                                            // An empty or missing page leaves the rows as they are
                                            // and keeps the advanced page number, which the next
                                            // pull advances again.
                                            if (orders == null || orders.size()==0) {
                                                Toast.makeText(activity,"没有更多订单了",Toast.LENGTH_SHORT).show();
                                                orderListView.stopLoadMore();
                                            } else {
                                                for (Order order : orders) {
                                                    orderList.add(order);
                                                }
                                            }

                                            // The adapter reads orderList directly, so a notify is
                                            // enough to show the appended rows. stopLoadMore runs
                                            // here whether the page had orders or not.
                                            orderAdapter.notifyDataSetChanged();
                                            orderListView.stopLoadMore();
                                        }

                                    }

                                });
                    }
                }
            }
            else {
                Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(activity, LoginActivity.class));
                orderListView.stopLoadMore();
            }

        }
    };

    /**
     * The only adapter of the list. It is attached once a first load or refresh succeeds and reads
     * rows straight from orderList. getItem and getItemId return fixed values, so rows can only be
     * found by their position in orderList.
     */
    private BaseAdapter orderAdapter = new BaseAdapter() {
        private String storeId ;
        @Override
        public int getCount() {

            // Zero rows while orderList is null. The constructor creates the list before any
            // request, so in practice this is its size.
            return orderList == null ? 0 : orderList.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated and its child views are looked up once and stored in the
            // row's tag. A recycled row skips the lookups and reuses that holder.
            OrderViewHolder holder;
            if (convertView == null) {
                holder = new OrderViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.mall_item_my_order, null);
                holder.orderLayout = (LinearLayout)convertView.findViewById(R.id.order_ll);
                holder.storeNameText = (TextView)convertView.findViewById(R.id.order_store_name);
                holder.orderStatusText = (TextView)convertView.findViewById(R.id.order_status);
                holder.productLayout = (LinearLayout)convertView.findViewById(R.id.order_product_ll);
                holder.productRowLayout = (RelativeLayout)convertView.findViewById(R.id.order_product_rl);
                holder.productNameText = (TextView)convertView.findViewById(R.id.order_product_tv);
                holder.productQtyText = (TextView)convertView.findViewById(R.id.order_product_number);
                holder.productPriceText = (TextView)convertView.findViewById(R.id.order_product_price);
                holder.productImage = (ImageView)convertView.findViewById(R.id.order_product_iv);
                holder.singleOrderNumberText = (TextView)convertView.findViewById(R.id.single_order_number);
                holder.singleOrderMoneyText = (TextView)convertView.findViewById(R.id.single_order_money);
                holder.completeLayout = (RelativeLayout)convertView.findViewById(R.id.order_complete_rl);
                holder.completeAgainText = (TextView)convertView.findViewById(R.id.order_complete_again_tv);
                holder.commentLayout = (RelativeLayout)convertView.findViewById(R.id.order_comment_rl);
                holder.commentText = (TextView)convertView.findViewById(R.id.order_comment_tv);
                holder.unpaidLayout = (RelativeLayout)convertView.findViewById(R.id.order_unpaid_rl);
                holder.unpaidText = (TextView)convertView.findViewById(R.id.order_unpaid_tv);
                holder.cancelText = (TextView)convertView.findViewById(R.id.order_cancel_tv);

                convertView.setTag(holder);
            }
            // Reading the tag back in both cases gives the holder the branch above has just stored
            // or that the recycled row already carries.
            holder = (OrderViewHolder)convertView.getTag();
            Order order = orderList.get(position);
                // A null order returns the row unchanged, so a recycled row keeps whatever it
                // showed before.
                if (order != null) {
                    if (order.getStore() != null) {
                        storeId = order.getStore().getId();

                    }else {
                        storeId = "";
                    }
                    // orderId is final because the click listeners below capture it. An empty id
                    // only hides the number line, and the listeners are still bound with that
                    // empty id.
                    final String orderId = order.getId();
                    if (!TextUtils.isEmpty(orderId)) {
                        holder.storeNameText.setVisibility(View.VISIBLE);
                        // The label text means order number, followed by the order id.
                        holder.storeNameText.setText("订单编号：" + orderId);
                    }else {
                        holder.storeNameText.setVisibility(View.GONE);
                    }

                    int status = order.getStatus();
                    final List<OrderEntry> entrys = order.getEntries();
                    // Count and amount come from the order's own totals, not from the single entry
                    // shown below.
                    holder.singleOrderNumberText.setText(""+order.getTotalProducts());
                    holder.singleOrderMoneyText.setText("¥"+order.getNeedPaidAmount());
                    // Only the first entry is shown, and an order without entries hides the
                    // product row completely.
                    if (entrys == null || entrys.size() <= 0) {
                        holder.productRowLayout.setVisibility(View.GONE);
                    } else {
                            holder.productRowLayout.setVisibility(View.VISIBLE);
                            holder.productNameText.setText(entrys.get(0).getProductName());
                            holder.productQtyText.setText("×"+entrys.get(0).getQty());
                            int type = entrys.get(0).getProductType();
                            // Point-exchange entries, plain or seckill, show their redeem points,
                            // and every other product type shows a ¥ price. For example, an
                            // exchange entry worth 200 points reads "200积分", while a normal entry
                            // priced 9.9 reads "¥9.9".
                            if (ProductTypeEnum.POINT_EXCHANGE.ordinal() == type
                                    || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == type) {
                                holder.productPriceText.setText(entrys.get(0).getRedeemPoints()+"积分");
                            }else {
                                holder.productPriceText.setText("¥"+entrys.get(0).getPrice());
                            }
                            String productImage = entrys.get(0).getProductImage();
                            // Picasso loads the remote image when a URL is present. Otherwise the
                            // launcher icon is set, so a recycled row doesn't keep another order's
                            // picture.
                            if (!TextUtils.isEmpty(productImage)) {
                                Picasso.with(activity).load(productImage).into(holder.productImage);
                            }else {
                                holder.productImage.setImageResource(R.drawable.ic_launcher);
                            }

                    }
                    // The server status is compared with OrderStatusEnum ordinals, the same
                    // encoding the status request parameter uses. Each branch sets the visibility
                    // of all three action layouts, so a recycled row never keeps the buttons of
                    // the order it showed before.
                    if (OrderStatusEnum.CREATED.ordinal() == status) {
                        //待支付
                        holder.orderStatusText.setText("待支付");
                        holder.orderStatusText.setTextColor(Color.parseColor("#e94715"));
                        holder.completeLayout.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        holder.unpaidLayout.setVisibility(View.VISIBLE);
                        holder.cancelText.setText("取消订单");
                        holder.unpaidText.setText("立即支付");
                        holder.unpaidText.setTextColor(Color.parseColor("#ffffff"));
                        // Cancel only opens the reason sheet. The order is cancelled later, from
                        // the sheet's confirm area through cancelOrder.
                        holder.cancelText.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showCancelDialog(orderId);

                            }
                        });
                        holder.unpaidText.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Pay asks the server to prepare payment for this existing order,
                                // and on success the host activity is replaced by the submit
                                // screen.
                                payOrder(orderId);
                            }
                        });

                    }
                    else if (OrderStatusEnum.CANCELLED.ordinal() == status) {
                        //已取消
                        holder.orderStatusText.setText("已取消");
                        // Cancelled orders get no actions, so the whole action bar is hidden.
                        holder.orderStatusText.setTextColor(Color.parseColor("#e94715"));
                        holder.completeLayout.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        holder.unpaidLayout.setVisibility(View.GONE);
                    }
                    else if (OrderStatusEnum.COMPLETED.ordinal() == status) {
                        //订单完成
                        holder.orderStatusText.setText("订单完成");
                        holder.orderStatusText.setTextColor(Color.parseColor("#e94715"));
                        holder.completeLayout.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        // Completed orders reuse the same action bar, with tracking on the left
                        // button and viewing comments on the right.
                        holder.unpaidLayout.setVisibility(View.VISIBLE);
                        holder.cancelText.setText("订单追踪");
                        holder.unpaidText.setText("查看评论");
                        holder.cancelText.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String userid = UserManager.getInstance().getUserId();
                                Map<String, String> trackOrderMap = new HashMap<String, String>();
                                trackOrderMap.put("userId", userid);
                                trackOrderMap.put("orderId", orderId);
                                // Tracking from a completed order first logs an analytics event
                                // carrying the user id and order id. The tracking buttons of the
                                // other statuses skip this event.
                                AnalticUtils.getInstance(activity).onEvent(10501003, trackOrderMap);
                                Intent orderTrackIntent = new Intent(activity,OrderTrackActivity.class);
                                orderTrackIntent.putExtra("orderId", orderId);
                                activity.startActivity(orderTrackIntent);

                            }
                        });
                        holder.unpaidText.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //查看评论
                                Intent intent = new Intent(activity, MallCheckCommentActivity.class);
                                // The comment view screen only receives the order id.
                                intent.putExtra("orderId", orderId);
                                activity.startActivity(intent);
                            }
                        });

                    }
                    else if (OrderStatusEnum.PAID.ordinal() == status) {
                        //待发货
                        holder.orderStatusText.setText("待发货");
                        // Orders waiting for shipment offer no actions.
                        holder.orderStatusText.setTextColor(Color.parseColor("#e94715"));
                        holder.completeLayout.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        holder.unpaidLayout.setVisibility(View.GONE);
                    }
                    else if (OrderStatusEnum.DELIVERING.ordinal() == status) {
                        //待收货
                        holder.orderStatusText.setText("待收货");
                        holder.orderStatusText.setTextColor(Color.parseColor("#e94715"));
                        holder.completeLayout.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        // Orders in delivery offer tracking and confirming receipt, and receipt is
                        // only confirmed after the user agrees in an alert.
                        holder.unpaidLayout.setVisibility(View.VISIBLE);
                        holder.cancelText.setText("订单追踪");
                        holder.unpaidText.setText("确认收货");
                        holder.cancelText.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent orderTrackIntent = new Intent(activity,OrderTrackActivity.class);
                                orderTrackIntent.putExtra("orderId", orderId);
                                activity.startActivity(orderTrackIntent);

                            }
                        });
                        holder.unpaidText.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // confirm order received

                                activity.showAlert( "是否确认您已收到所有的包裹？",
                                        new OnSweetClickListener(){
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // The alert closes before the request, and
                                                // confirmReceived reports a failing state only as a
                                                // toast.
                                                sweetAlertDialog.dismiss();
                                                confirmReceived(orderId);
                                            }
                                        },
                                        new OnSweetClickListener(){
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // The negative button only closes the alert, and no
                                                // request is made.
                                                sweetAlertDialog.dismiss();
                                            }
                                        }
                                );
                            }
                        });
                    }
                    else if (OrderStatusEnum.RECEIVED.ordinal() == status) {
                        //已完成
                        holder.orderStatusText.setText("已完成");
                        holder.orderStatusText.setTextColor(Color.parseColor("#e94715"));
                        holder.completeLayout.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        // Received orders offer tracking and writing a comment. The comment screen
                        // gets the order's entries so it can list the products.
                        holder.unpaidLayout.setVisibility(View.VISIBLE);
                        holder.cancelText.setText("订单追踪");
                        holder.unpaidText.setText("去评价");
                        holder.cancelText.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent orderTrackIntent = new Intent(activity,OrderTrackActivity.class);
                                orderTrackIntent.putExtra("orderId", orderId);
                                activity.startActivity(orderTrackIntent);

                            }
                        });
                        holder.unpaidText.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //跳转评价
                                openComment(orderId,entrys);
                            }
                        });

                    }
                    else {
                        // Any other status value, including one outside the enum, shows an error
                        // label and no actions.
                        holder.orderStatusText.setText("订单信息错误");
                        holder.orderStatusText.setTextColor(Color.parseColor("#e94715"));
                        holder.completeLayout.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        holder.unpaidLayout.setVisibility(View.GONE);
                    }

                    // Tapping the product area logs an analytics event and opens the order detail.
                    // This listener is set for every non-null order, whatever its status.
                    holder.productLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String userid = UserManager.getInstance().getUserId();
                            Map<String,String> map = new HashMap<String,String>();
                            map.put("userId",userid);
                            map.put("orderId",orderId);

                            AnalticUtils.getInstance(activity).onEvent(10501002,map);

                           Intent intent = new Intent(activity, MallOrderDetailActivity.class);
                            intent.putExtra("orderId", orderId);
                            activity.startActivity(intent);
                        }
                    });
                }


            return convertView;
        }
    };
    /**
     * Holds the cancel sheet's view, dialog and reason adapter. showCancelDialog builds all three
     * again on each call, and cancelOrder dismisses cancelDialog, so it relies on the sheet having
     * been shown first.
     */
    private View cancelDialogView;
    private Dialog cancelDialog;
    private CancelReasonAdapter cancelReasonAdapter;

    /**
     * The order of these steps matters. statusFilter gets a default, orderList must exist before
     * any response arrives, and applyStatusFilter must run before loadFirstPage so the first
     * request carries the label's status.
     */
    public OrdersPager(Context context,String label) {
        activity = (OrderActivity) context;
        statusLabel = label;
        rootView = View.inflate(context, R.layout.common_pager_orders, null);
        loadingLayout = (RelativeLayout)rootView.findViewById(R.id.rl_loading);
        animImage = (ImageView)rootView.findViewById(R.id.homefrag_anime);
        // The animation is taken from the image's current drawable. The layout must therefore give
        // that image an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) animImage.getDrawable();
        noNetworkLayout = (RelativeLayout)rootView.findViewById(R.id.rl_nonetwork);
        noOrderLayout = (RelativeLayout)rootView.findViewById(R.id.rl_noOrder);
        noOrderButton = (TextView)rootView.findViewById(R.id.bt_nodata_order);
        noOrderButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The empty-orders button asks the activity to show this page's own tab again.
                activity.showTab(statusIndex);

            }
        });
        orderListView = (XListView) rootView.findViewById(R.id.my_order_lv);
        LinearLayout orderHeaderView = (LinearLayout) View.inflate(activity, R.layout.order_header, null);
        // The header is a plain inflated layout added above the rows. The adapter's positions
        // still count from the first order.
        orderListView.addHeaderView(orderHeaderView);
        orderListView.setPullRefreshEnable(true);
        orderListView.setPullLoadEnable(true);

        orderListView.setXListViewListener(refreshListener);
        statusFilter = "" + OrderStatusEnum.CREATED.ordinal();
        orderList = new ArrayList<Order>();
        applyStatusFilter();
        // loadFirstPage reads pageNumber while it builds its parameters, and here that is still
        // the field's starting 1. The reset after the call sets the same value.
        loadFirstPage();
        pageNumber = 1;
    }
    /**
     * Loads the page in pageNumber while showing the full loading animation, unlike refreshOrders,
     * which relies on the list's own spinner. It uses pageNumber as it is, so callers set it to 1
     * first. On success it replaces all rows and attaches the adapter again.
     */
    private void loadFirstPage() {
        noNetworkLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        animImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "" + pageSize);
        params.put("pageNumber", "" + pageNumber);
        params.put("status", statusFilter);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orders", activity,
                params, OrderListResp.class, new ApiCallback<OrderListResp>() {

                    @Override
                    public void onError(Exception ex, int eCode) {
                        loadingLayout.setVisibility(View.GONE);
                        animImage.setVisibility(View.GONE);
                        loadingAnimation.stop();
                        // A network error stops the animation and shows the empty-orders layout,
                        // and the rows are left untouched.
                        noOrderLayout.setVisibility(View.VISIBLE);
                        Log.i("networkfail", "网络连接失败！");
                    }
                    @Override
                    public void onSuccess(OrderListResp result) {
                        noNetworkLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        animImage.setVisibility(View.GONE);
                        loadingAnimation.stop();
                        // A state of 0 shows the empty layout with a toast saying there are no
                        // orders. orderList keeps its old rows and no adapter is set here.
                        if (result.getState() == 0) {
                            noOrderLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, "暂无订单", Toast.LENGTH_SHORT).show();
                        } else {

                            if (orders != null) {
                                orders.clear();
                            }
                            // Both lists are emptied before the new page is copied, so page one
                            // always replaces earlier rows and never adds to them.
                            if(orderList != null){
                                orderList.clear();
                            }
                            orders = result.getOrder();
                            maxPageNumber = result.getMaxPageNumber();
                            // A null or empty page shows the empty layout. The adapter is still
                            // attached below, so the list draws zero rows behind it.
                            if (orders == null || orders.size() ==0) {
                                noOrderLayout.setVisibility(View.VISIBLE);
                            } else {
                                noOrderLayout.setVisibility(View.GONE);
                                for (Order order : orders) {
                                    orderList.add(order);
                                }

                            }
                            Log.i("test",orderList.toString());
                            // The adapter is set on every successful first load. refreshOrders
                            // checks getAdapter to tell whether this has ever happened.
                            orderListView.setAdapter(orderAdapter);
                        }

                    }

                });
    }
    /**
     * Maps the four known labels to a tab index and a status ordinal, with 已完成 mapped to
     * COMPLETED. For example, "待收货" gives statusIndex 1 and statusFilter set to the DELIVERING
     * ordinal as a string. An empty or unknown label leaves statusIndex at 0 and statusFilter at
     * the CREATED default.
     */
    private void applyStatusFilter() {
        if (!TextUtils.isEmpty(statusLabel)) {

            if ("待支付".equals(statusLabel)) {
                statusIndex = 0;
                statusFilter = "" + OrderStatusEnum.CREATED.ordinal();
            } else if ("待收货".equals(statusLabel)) {
                statusIndex = 1;
                statusFilter = "" + OrderStatusEnum.DELIVERING.ordinal();
            } else if ("已完成".equals(statusLabel)) {
                statusIndex = 2;
                statusFilter = "" + OrderStatusEnum.COMPLETED.ordinal();
            } else if ("已取消".equals(statusLabel)) {
                statusIndex = 3;
                statusFilter = "" + OrderStatusEnum.CANCELLED.ordinal();
            }

        }

    }

    /**
     * Returns the same page view the constructor inflated, on every call.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Reloads the page in pageNumber, which onRefresh has just reset to 1, and replaces all rows.
     * It shows no loading layout, and on a network error or a state of 0 it keeps the current rows
     * and only stops the refresh spinner.
     */
    private void refreshOrders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "" + pageSize);
        params.put("pageNumber", "" + pageNumber);
        params.put("status", statusFilter);

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orders", activity, params,
                OrderListResp.class, new ApiCallback<OrderListResp>() {

                    @Override
                    public void onError(Exception ex, int eCode) {
                        orderListView.stopRefresh();
                        Log.i("networkfail", "网络连接失败！");
                    }

                    @Override
                    public void onSuccess(OrderListResp result) {
                        if (result.getState() == 0) {
                            result.getMsg();
                            orderListView.stopRefresh();
                            // An error code of "501" opens the login screen for result with
                            // request code 0xfa, the same handling onLoadMore uses.
                            if ("501".equals(result.getErrorCode())) {
                                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 0xfa);
                            }
                        } else {

                            if (orders != null) {
                                orders.clear();
                            }
                            if(orderList != null){
                                orderList.clear();
                            }
                            orders = result.getOrder();
                            maxPageNumber = result.getMaxPageNumber();
                            // An empty reply leaves orderList cleared, so after the notify below
                            // the list shows no rows, and noOrderLayout is not shown here.
                            if (orders == null||orders.size()==0) {
                                Toast.makeText(activity, "没有更多订单了", Toast.LENGTH_SHORT).show();
                                orderListView.stopRefresh();
                            } else {
                                noOrderLayout.setVisibility(View.GONE);
                                for (Order order : orders) {
                                    orderList.add(order);
                                }

                            }
                            // getAdapter stays null until setAdapter has run. That only happens
                            // here when no first load has succeeded yet.
                            if (orderListView.getAdapter() == null) {
                                orderListView.setAdapter(orderAdapter);
                            } else {
                                orderAdapter.notifyDataSetChanged();
                            }
                            orderListView.stopRefresh();
                        }

                    }

                });

    }

    /**
     * Marks the order as received on the server. On success it sends the local broadcast
     * "OrderDetailReceived" through the application-wide LocalBroadcastManager and switches to tab
     * 1, the 待收货 tab in applyStatusFilter. A failing state only shows the server message, and a
     * network error is only logged.
     */
    public void confirmReceived(String orderid){
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderid);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderReceived", activity, params,
                OrderReceivedResp.class, new ApiCallback<OrderReceivedResp>() {
                    @Override
                    public void onError(Exception ex, int eCode) {
                        Log.i("networkfail", "网络连接失败！");
                    }
                    @Override
                    public void onSuccess(OrderReceivedResp result) {
                        if (result.getState() == 0) {
                            String msg = result.getMsg();
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent = new Intent("OrderDetailReceived");
                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                            activity.showTab(1);
                        }
                    }
                });

    }
    /**
     * Logs an analytics event with the user id and order id, then opens the comment screen with
     * the order id and the order's entries turned into a JSON string by Gson under "products".
     */
    public void openComment(String orderId,List<OrderEntry> orderEntries) {

        String userid = UserManager.getInstance().getUserId();
        Map<String,String> map = new HashMap<String,String>();
        map.put("userId",userid);
        map.put("orderId",orderId);

        AnalticUtils.getInstance(activity).onEvent(10501004,map);

        Gson gson = new Gson();
        String products = gson.toJson(orderEntries);
         Intent intent = new Intent(activity, NewCommentActivity.class);

         intent.putExtra("orderId",orderId);
         intent.putExtra("products", products);
         activity.startActivity(intent);

    }
    /*
	 * 取消弹出对话框
	 */
    private void showCancelDialog(final String orderId) {
            // The reason sheet opens only when the app's OutsaleInfo exists and holds at least one
            // cancel reason. Otherwise the tap does nothing.
            OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
            if (outsaleInfo != null) {
                final List<CancelOrderReason> cancelReasons = outsaleInfo.getCancelReasons();
                if (cancelReasons != null && cancelReasons.size() > 0) {
                    // A new dialog, view and adapter are built on every call and kept in fields,
                    // so cancelOrder can dismiss this exact dialog.
                    cancelDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
                    cancelDialogView = LayoutInflater.from(activity).inflate(R.layout.mall_cancel_dialog_layout, null);
                    ChildListView cancelReasonListView = (ChildListView) cancelDialogView.findViewById(R.id.cancel_childlistview);
                    cancelReasonAdapter = new CancelReasonAdapter(activity, cancelReasons);
                    cancelReasonListView.setAdapter(cancelReasonAdapter);

                    LinearLayout cancelConfirmLayout = (LinearLayout)cancelDialogView.findViewById(R.id.cancel_confirm_ll);
                    cancelConfirmLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The confirm area passes the same reason list the adapter shows, so
                            // cancelOrder matches the selected type against those rows.
                            cancelOrder(orderId, cancelReasons);
                        }
                    });
                    cancelDialog.setContentView(cancelDialogView);
                    Window dialogWindow = cancelDialog.getWindow();
                    // The sheet is pinned to the bottom of the screen. With bottom gravity, lp.y
                    // moves the window 20 pixels up from the bottom edge.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.y = 20;
                    dialogWindow.setAttributes(lp);
                    cancelDialog.show();
                }
            }
    }
    /**
     * Type of the reason the user last touched, or -1 for none. The reason rows' touch listeners
     * set it and cancelOrder reads it. It belongs to the pager, so it keeps its value from one
     * opened sheet to the next.
     */
    private int selectedReasonType = -1;
    /**
     * Type of the row whose name is 其他. It is recorded when that row is drawn and is -1 until
     * then.
     */
    private int otherReasonType = -1;
    /**
     * Text typed in the 其他 row's field, updated after every edit and read by cancelOrder.
     */
    private String otherReasonText;
    /*
	 * 取消订单
	 */
    public void cancelOrder(final String orderId,List<CancelOrderReason> cancelReasons) {
        // Without a touched reason the request is refused with a toast, and the sheet stays open.
        if (selectedReasonType == -1) {
            Toast.makeText(activity, "请选择取消订单原因", Toast.LENGTH_SHORT).show();
        }else {
            // An Object map is used so reasonType goes in as an Integer beside the string values.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("orderId",orderId);
            String reason = "";
            if(cancelReasons != null){
                // reasonType is put for each reason visited before the match test, so the value
                // left in params is the type where the loop stops. Example: reasons of types 1, 2
                // and 3, with 3 named 其他. With 2 selected, the loop puts 1, then 2, matches and
                // breaks with the name of type 2. With 3 selected and text typed, it stops at 3
                // and uses the text. With 3 selected and no text, it shows a toast and returns
                // before any request.
                for (CancelOrderReason cancelOrderReason : cancelReasons) {
                    if(cancelOrderReason != null){
                        int reasonType = cancelOrderReason.getType();
                        params.put("reasonType",reasonType);
                        if (reasonType == selectedReasonType&&reasonType!=otherReasonType) {
                            reason = cancelOrderReason.getName();
                            params.put("reason",reason);
                            break;
                        }else if (reasonType == otherReasonType && reasonType == selectedReasonType) {
                            if (!TextUtils.isEmpty(otherReasonText)) {
                                reason = otherReasonText;
                                params.put("reason",reason);
                                break;
                            }else {
                                Toast.makeText(activity, "取消订单原因为空", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }

                    }

                }
            }
            // The sheet closes and progress shows only after the parameters are complete, and both
            // callbacks dismiss the progress.
            cancelDialog.dismiss();
            activity.showProgress();
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderCancelled", activity, params,
                    OrderReceivedResp.class, new ApiCallback<OrderReceivedResp>() {

                        @Override
                        public void onError(Exception ex, int eCode) {
                            Log.i("networkfail", "网络连接失败！");
                            activity.dismissProgress();
                        }
                        @Override
                        public void onSuccess(OrderReceivedResp result) {
                            activity.dismissProgress();
                            if (result.getState() == 0) {
                                String msg = result.getMsg();
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }else {
                                // On success an analytics event is logged, the
                                // "OrderDetailCancelled" local broadcast is sent, and tab 0, the
                                // 待支付 tab in applyStatusFilter, is shown.
                                String userid = UserManager.getInstance().getUserId();
                                Map<String,String> cancelorderMap = new HashMap<String,String>();
                                cancelorderMap.put("userId",userid);
                                cancelorderMap.put("orderId",orderId);

                                AnalticUtils.getInstance(activity).onEvent(10501001,cancelorderMap);

                                Intent intent = new Intent("OrderDetailCancelled");
                                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                                activity.showTab(0);
                            }
                        }
                    });
        }
    }
    /**
     * Asks the server to prepare payment for an existing order. On success it copies the payment
     * fields into a Bundle that travels as "bd" beside the whole response under "placeOrderResp",
     * opens the submit screen and finishes the host activity. A failing state only shows the
     * server message, and a network error is only logged.
     */
    public void payOrder(String orderid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderid);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderToPay", activity, params, PlaceOrderResp.class,
                new ApiCallback<PlaceOrderResp>() {
                    @Override
                    public void onError(Exception ex, int eCode) {
                        Log.i("networkfail", "网络连接失败！");
                    }
                    @Override
                    public void onSuccess(PlaceOrderResp result) {
                        if (result.getState() == 0) {
                            String msg = result.getMsg();
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }else {
                            // With error code "501" the login screen is opened for result, and the
                            // code below still runs and opens the submit screen.
                            if ("501".equals(result.getErrorCode())) {
                                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 0xfa);
                            }
                            Bundle bundle = new Bundle();
                            int[] supportedMethods = result.getSupportedMethods();
                            bundle.putIntArray("supportedMethods", supportedMethods);

                            List<String> orderIds = result.getOrderIds();
                            ArrayList<String> orderids = (ArrayList<String>) orderIds;
                            bundle.putStringArrayList("orderIds", orderids);
                            bundle.putString("expiredTime", result.getExpiredTime());
                            bundle.putString("createdTime", result.getCreatedTime());
                            bundle.putString("paidAmount", result.getPaidAmount());
                            bundle.putInt("paymentMethod", result.getPaymentMethod());
                            bundle.putString("salePointsUsed", result.getSalePointsUsed());
                            // The host activity is finished right after the start, so the user
                            // does not come back to this order list from the submit screen.
                            Intent intent = new Intent(activity, MallOrderSumbitActivity.class);
                            intent.putExtra("placeOrderResp", result);
                            intent.putExtra("bd", bundle);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                });

    }
    /**
     * Applies a saved scroll state when one exists, then reloads from page one with the full
     * loading animation. Without an earlier saveListState, only the reload happens.
     */
    public void restoreListState() {
        if(savedListState != null && orderListView != null){
            orderListView.onRestoreInstanceState(savedListState);
        }
        pageNumber = 1;
        loadFirstPage();

    }
    /**
     * Captures the list's current instance state for restoreListState. Before that, savedListState
     * stays null.
     */
    public void saveListState() {
        if(orderListView != null){
            savedListState = orderListView.onSaveInstanceState();
        }

    }

    /**
     * Caches one order row's child views. They are looked up once when the row is inflated and
     * stored as the row's tag.
     */
    private class OrderViewHolder{
        LinearLayout orderLayout;
        LinearLayout productLayout;
        RelativeLayout productRowLayout;
        RelativeLayout completeLayout;
        RelativeLayout commentLayout;
        RelativeLayout unpaidLayout;

        TextView storeNameText;
        TextView orderStatusText;
        TextView productNameText;
        TextView productQtyText;
        TextView productPriceText;
        TextView completeAgainText;
        TextView commentText;
        TextView unpaidText;
        TextView singleOrderNumberText;
        TextView singleOrderMoneyText;
        TextView cancelText;
        ImageView productImage;


    }
    /**
     * Draws the cancel reasons as a single-choice list. The selection lives in the pager's
     * selectedReasonType, not in the adapter: touching a row sets that field and calls
     * notifyDataSetChanged, so every row redraws its icon from it.
     */
    private class CancelReasonAdapter extends BaseAdapter{
        private List<CancelOrderReason> cancelReasons;
        private Context context;
        public CancelReasonAdapter(Context context,List<CancelOrderReason> cancelReasonList) {
            this.cancelReasons = cancelReasonList;
            this.context = context;
        }
        @Override
        public int getCount() {

            // A null reason list shows no rows. showCancelDialog only builds this adapter for a
            // non-empty list.
            return cancelReasons == null ? 0 : cancelReasons.size();
        }
        @Override
        public Object getItem(int position) {

            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same holder pattern as the order rows: the view lookups happen once, when a row is
            // inflated.
            CancelReasonViewHolder holder;
            if (convertView == null) {
                holder = new CancelReasonViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_cancel_dialog, null);
                holder.selectIcon = (ImageView)convertView.findViewById(R.id.cancel_select);
                holder.contentText = (TextView)convertView.findViewById(R.id.cancel_content);
                holder.otherReasonLayout = (LinearLayout)convertView.findViewById(R.id.other_reason_ll);
                holder.cancelLayout = (LinearLayout)convertView.findViewById(R.id.cancel_ll);
                holder.otherReasonEdit = (EditText)convertView.findViewById(R.id.other_reason_et);
                convertView.setTag(holder);
            }else {
                holder = (CancelReasonViewHolder) convertView.getTag();
            }
            // A null reason leaves the row as it is and binds no listeners.
            final CancelOrderReason reason = cancelReasons.get(position);
            if (reason != null) {
                final String content = reason.getName();
                final int reasonType = reason.getType();
                // The icon's selected state is set on every bind, so a recycled row never keeps
                // another reason's check.
                if (reasonType == selectedReasonType) {
                    holder.selectIcon.setSelected(true);
                }else {
                    holder.selectIcon.setSelected(false);
                }

                holder.contentText.setText(TextUtils.isEmpty(content)?"":content);
                // The row named 其他 gets the free-text field. Drawing it records its type in
                // otherReasonType, which cancelOrder uses to send the typed text instead of the
                // row's name.
                if ("其他".equals(content)) {
                    otherReasonType = reasonType;
                    holder.otherReasonLayout.setVisibility(View.VISIBLE);
                    if (holder.otherReasonLayout.getVisibility() == View.VISIBLE) {

                        // Touching the field lets its parent give focus to its children again, so
                        // the field can take the keyboard. Returning false leaves the touch to the
                        // field's normal handling.
                        holder.otherReasonEdit.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                ViewGroup vg = (ViewGroup) v.getParent();
                                vg.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                return false;
                            }
                        });
                        // Touching the 其他 layout selects it, blocks focus to its children and
                        // redraws the rows. Returning false lets the touch carry on.
                        holder.otherReasonLayout.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                selectedReasonType = reasonType;
                                ViewGroup ll = (ViewGroup) v;
                                ll.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                notifyDataSetChanged();
                                return false;
                            }
                        });

                        holder.otherReasonEdit.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before,
                                                      int count) {

                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                                          int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Stores the full current text after each change, so cancelOrder
                                // always reads the latest input.
                                otherReasonText = s.toString();

                            }
                        });


                    }
                }else {
                    holder.otherReasonLayout.setVisibility(View.GONE);
                }


                // Touching a row's main area selects its reason and redraws all rows. Returning
                // false does not consume the touch.
                holder.cancelLayout.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        selectedReasonType = reasonType;
                        notifyDataSetChanged();
                        return false;
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches one reason row's child views, stored as the row's tag.
         */
        private class CancelReasonViewHolder{
            ImageView selectIcon;
            TextView contentText;
            LinearLayout otherReasonLayout;
            LinearLayout cancelLayout;
            EditText otherReasonEdit;
        }
    }


}
