/*
 * Shows one order's details and lets the user act on it according to its status. onResume calls
 * loadOrderDetail, which posts the order id from the launching intent to the order detail
 * endpoint. Its callback copies the response into fields, fills the views found by initViews,
 * picks the status icon, progress marker and bottom buttons with their click actions, and binds
 * entryAdapter over the shared entries list. For delivering or received orders it then calls
 * loadCourierInfo, which fills the courier views and the courier fields later read by goToComment.
 * Cancelling or confirming receipt sends a request, broadcasts a local intent and reloads the
 * detail, so the screen is redrawn from the server's answer.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.CourierInfo;
import com.pelrerio.mobile.android.outsale.network.networkbean.CourierInfoResp;
import com.pelrerio.mobile.protocol.mall.OrderDetail;
import com.pelrerio.mobile.protocol.mall.OrderDetailResp;
import com.pelrerio.mobile.protocol.mall.OrderEntry;
import com.pelrerio.mobile.protocol.mall.OrderReceivedResp;
import com.pelrerio.mobile.android.outsale.network.networkbean.OrderStatusEnum;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.util.OrderNavigator;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The response handlers write straight into the view fields below, so initViews must have run
 * before any request is sent; onCreate runs it only after the login check passes.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Two bottom bars that never show together: the unpaid one holds the cancel and pay actions,
     * the other holds one button whose text and click action change with the status.
     */
    private LinearLayout unpaidBottomLayout;
    private LinearLayout otherBottomLayout;

    /**
     * Only its text is changed; clicks are caught by the whole otherBottomLayout, not by this
     * view.
     */
    private TextView confirmButton;

    private ImageView statusImage;
    private TextView statusText;

    /**
     * Progress markers; each status branch makes at most one of these four visible.
     */
    private RelativeLayout unpaidPointLayout;
    private RelativeLayout cancelledPointLayout;
    private RelativeLayout completePointLayout;
    private RelativeLayout deliveryPointLayout;

    private TextView storeNameView;
    private TextView storeStateView;
    private ImageView callStoreButton;

    /**
     * Read again from the intent on every load and sent with every order request this screen
     * makes.
     */
    private String orderId;
    /**
     * Non-null when the screen was opened with a flag extra; closing the screen then also opens
     * MainActivity.
     */
    private String sourceFlag;
    /**
     * Filled only by the courier info response and null until it arrives; goToComment forwards
     * whatever they hold at the moment of the tap.
     */
    private String courierName;
    private String courierPhone;
    private String courierUpdateTime;

    private ChildListView productListView;
    private TextView deliveryFeeView;

    /**
     * Discount section: the outer layout wraps the promotion, voucher and points rows, and each
     * row is hidden on its own when its amount is empty.
     */
    private LinearLayout benefitsLayout;
    private RelativeLayout benefitLayout;
    private TextView benefitFeeView;
    private RelativeLayout voucherLayout;
    private TextView voucherView;
    private RelativeLayout scoreLayout;
    private TextView scoreView;

    /**
     * Shared by the detail callback, entryAdapter and the review action; replaced on every
     * successful detail load and set to null when the response has no detail.
     */
    private List<OrderEntry> entries;
    private TextView totalMoneyView;
    private TextView benefitView;
    private TextView currentMoneyView;

    private TextView receiverNameView;
    private TextView receiverPhoneView;
    private TextView receiverAddressView;

    /**
     * Courier section, shown only for delivering or received orders and filled later by
     * loadCourierInfo.
     */
    private LinearLayout courierLayout;
    private TextView courierNameView;
    private TextView courierPhoneView;
    private TextView courierUpdateTimeView;

    private TextView orderCodeView;
    private TextView orderTimeView;
    private TextView remarkView;
    private LinearLayout remarkLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login check comes first: without a session the login screen opens and this one
        // finishes without inflating its layout, so the view fields are set only for logged-in
        // users.
        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_order_detail);
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from payment, review or any other screen
        // redraws the order from the server.
        loadOrderDetail();
    }

    /**
     * Looks up every view once; the later handlers call methods on these fields without null
     * checks, so the layout must contain every id used here.
     */
    private void initViews() {
        ImageView backImg = (ImageView) this.findViewById(R.id.back);
        //带"flag"打开时,返回按钮显示为关闭图标,
        //点击后跳转到主页
        sourceFlag = this.getIntent().getStringExtra("flag");
        if (sourceFlag != null) {
            // With a flag present the back icon becomes a close icon, matching the back handling
            // that then opens the main screen.
            backImg.setImageResource(R.drawable.close);
        }

        unpaidBottomLayout = (LinearLayout) findViewById(R.id.order_unpaid_bottom_ll);
        otherBottomLayout = (LinearLayout) findViewById(R.id.order_other_bottom_ll);

        confirmButton = (TextView) findViewById(R.id.order_detail_comfirm);

        statusImage = (ImageView) findViewById(R.id.order_detail_status_iv);
        statusText = (TextView) findViewById(R.id.order_detail_status_tv);

        completePointLayout = (RelativeLayout) findViewById(R.id.status_complete_point_rl);
        cancelledPointLayout = (RelativeLayout) findViewById(R.id.status_cancelled_point_rl);
        unpaidPointLayout = (RelativeLayout) findViewById(R.id.status_unpaid_point_rl);
        deliveryPointLayout = (RelativeLayout) findViewById(R.id.status_delivery_point_rl);

        storeNameView = (TextView) findViewById(R.id.storename);
        storeStateView = (TextView) findViewById(R.id.store_state);
        callStoreButton = (ImageView) findViewById(R.id.callstore);

        productListView = (ChildListView) findViewById(R.id.lv_products);

        deliveryFeeView = (TextView) findViewById(R.id.deliverfee);
        benefitsLayout = (LinearLayout) findViewById(R.id.all_benefit_ll);
        benefitLayout = (RelativeLayout) findViewById(R.id.rl_benefit);
        benefitFeeView = (TextView) findViewById(R.id.benefitfee);
        voucherLayout = (RelativeLayout) findViewById(R.id.rl_voucher);
        voucherView = (TextView) findViewById(R.id.voucher);
        scoreLayout = (RelativeLayout) findViewById(R.id.rl_score);
        scoreView = (TextView) findViewById(R.id.score);
        totalMoneyView = (TextView) findViewById(R.id.order_detail_total_money_tv);
        benefitView = (TextView) findViewById(R.id.order_detail_benefit_tv);
        currentMoneyView = (TextView) findViewById(R.id.order_detail_current_money_tv);

        receiverNameView = (TextView) findViewById(R.id.receiver_name);
        receiverPhoneView = (TextView) findViewById(R.id.receiver_phone);
        receiverAddressView = (TextView) findViewById(R.id.receiver_address);

        courierLayout = (LinearLayout) findViewById(R.id.courier_ll);
        courierNameView = (TextView) findViewById(R.id.courier_name);
        courierPhoneView = (TextView) findViewById(R.id.courier_phone);
        courierUpdateTimeView = (TextView) findViewById(R.id.courier_update_time);

        orderCodeView = (TextView) findViewById(R.id.order_code);
        orderTimeView = (TextView) findViewById(R.id.order_time);
        remarkView = (TextView) findViewById(R.id.order_remark);
        remarkLayout = (LinearLayout) findViewById(R.id.order_remark_ll);

        // Same behaviour as onBackPressed: the screen finishes, and the main screen opens only
        // when a flag was given.
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules this screen to close, so the startActivity call after it
                // still runs and opens the main screen.
                finish();
                if (sourceFlag != null) {
                    Intent intent = new Intent(OrderDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadOrderDetail() {
        // A missing orderId extra puts null into the request map and into every later request.
        orderId = getIntent().getStringExtra("orderId");


        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);

        // The progress shown here is dismissed in every callback path, including the success
        // handler, so each outcome closes it.
        this.showProgress();
        // The callback is a new anonymous object for each request, so its fields start as null or
        // 0 on every load and values from an earlier response do not carry over.
        HttpClient.getInstance().request("order/orderDetail", this,
                map, OrderDetailResp.class, new ResponseCallback() {

                    // Values copied from the response; the click listeners created in
                    // handleOrderDetail read storeTelephone, storeId and storeName from here when
                    // tapped.
                    private int status;
                    private StoreDetail store;
                    private String storeId;
                    private String storeName;
                    private int isOpen;
                    private String storeTelephone;
                    private String deliveryFee;
                    private String voucherAmount;
                    private String salePointsToMoney;
                    private String promotionAmount;
                    private String totalAmount;
                    private String needPaidAmount;
                    private String savedAmount;
                    private String createdTime;
                    private UserAddress deliveryAddress;
                    private String receiverAddress;
                    private String receiverName;
                    private String receiverPhone;
                    private String remark;

                    @Override
                    public void onSuccess(Object result) {
                        // The cast holds because request was given OrderDetailResp.class as the
                        // response type.
                        OrderDetailResp resp = (OrderDetailResp) result;
                        handleOrderDetail(resp);
                    }

                    @Override
                    public void onError(int statusCode) {
                        // Failures only hide the progress and log; the views keep what the
                        // previous load showed, or their layout defaults on the first load.
                        OrderDetailActivity.this.dismissProgress();
                        Log.i("datafail", "数据请求失败！");
                    }

                    @Override
                    public void onFailed(IOException e) {
                        OrderDetailActivity.this.dismissProgress();
                        Log.i("networkfail", "网络连接失败！");
                    }

                    @Override
                    public void onJsonError(JsonSyntaxException error) {
                        OrderDetailActivity.this.dismissProgress();
                        Log.i("jsonfail", "json解析错误");
                    }

                    public void handleOrderDetail(OrderDetailResp resp) {
                        OrderDetailActivity.this.dismissProgress();
                        // State 0 is treated as a server-side failure and its message is toasted;
                        // any other state is handled as success, even when the detail itself is
                        // missing.
                        if (resp.getState() == 0) {
                            String msg = resp.getMsg();
                            Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            OrderDetail orderDetail = resp.getOrderDetail();
                            if (orderDetail != null) {
                                status = orderDetail.getStatus();
                                store = orderDetail.getStore();
                                if (store != null) {
                                    storeId = store.getId();
                                    storeName = store.getName();
                                    isOpen = store.getIsOpen();
                                    storeTelephone = store.getTelephone();
                                } else {
                                    storeId = "";
                                    storeName = "";
                                    isOpen = 2;
                                    storeTelephone = "";
                                }
                                // Assigns the activity field, not a local, so entryAdapter and the
                                // review action see these entries.
                                entries = orderDetail.getEntries();
                                // Amounts stay strings and are never parsed, so any number
                                // formatting comes from the server.
                                deliveryFee = orderDetail.getDeliveryFee();
                                salePointsToMoney = orderDetail.getSalePointsToMoney();
                                if (orderDetail.getAppliedVoucher() != null) {
                                    voucherAmount = orderDetail.getAppliedVoucher().getAmount();
                                } else {
                                    voucherAmount = "";
                                }
                                promotionAmount = orderDetail.getPromotionAmount();
                                totalAmount = orderDetail.getTotalAmount();
                                needPaidAmount = orderDetail.getNeedPaidAmount();
                                savedAmount = orderDetail.getSavedAmount();
                                createdTime = orderDetail.getCreatedTime();
                                remark = orderDetail.getRemark();

                                //用户地址
                                deliveryAddress = orderDetail.getDeliveryAddress();
                                // A missing address leaves the three receiver texts blank rather
                                // than null.
                                if (deliveryAddress != null) {
                                    receiverAddress = deliveryAddress.getAddress();
                                    receiverName = deliveryAddress.getReceiverName();
                                    receiverPhone = deliveryAddress.getPhoneNumber();
                                } else {
                                    receiverAddress = "";
                                    receiverName = "";
                                    receiverPhone = "";
                                }
                            } else {
                                // Whole detail missing: status -1 matches no enum ordinal, so the
                                // final else branch shows the error text, and isOpen 0 shows the
                                // closed label, unlike the 2 used for a missing store. storeId and
                                // remark are not assigned here and stay null from the fresh
                                // callback.
                                status = -1;
                                store = null;
                                storeName = "";
                                isOpen = 0;
                                storeTelephone = "";
                                entries = null;
                                deliveryFee = "";
                                salePointsToMoney = "";
                                voucherAmount = "";
                                promotionAmount = "";
                                totalAmount = "";
                                needPaidAmount = "";
                                savedAmount = "";
                                createdTime = "";
                                deliveryAddress = null;
                                receiverAddress = "";
                                receiverName = "";
                                receiverPhone = "";
                            }
                            //设置门店名称
                            storeNameView.setText(storeName);
                            //设置营业状态
                            if (isOpen == 2) {
                                storeStateView.setText("");
                            } else {
                                storeStateView.setText(isOpen == 1 ? "营业中" : "歇业");
                            }
                            //设置电话按钮
                            if (TextUtils.isEmpty(storeTelephone)) {
                                // An empty phone only makes the button unclickable.
                                callStoreButton.setClickable(false);
                            } else {
                                callStoreButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ACTION_DIAL with a tel: URI opens the dialer with the
                                        // number filled in; the user still has to place the call.
                                        Intent tt = new Intent(Intent.ACTION_DIAL,
                                                Uri.parse("tel:" + storeTelephone));
                                        startActivity(tt);
                                    }
                                });
                            }
                            //已下单
                            if (OrderStatusEnum.CREATED.ordinal() == status) {
                                statusImage.setImageResource(R.drawable.order_unpaid);
                                statusText.setText("待付款");
                                unpaidPointLayout.setVisibility(View.VISIBLE);
                                cancelledPointLayout.setVisibility(View.GONE);
                                completePointLayout.setVisibility(View.GONE);
                                deliveryPointLayout.setVisibility(View.GONE);
                                otherBottomLayout.setVisibility(View.GONE);
                                unpaidBottomLayout.setVisibility(View.VISIBLE);
                                findViewById(R.id.cancel_order_tv).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling asks for confirmation first: the first
                                        // listener dismisses the dialog and calls cancelOrder, and
                                        // the second only dismisses it.
                                        showAlert("确定要取消订单吗？", new SweetAlertDialog
                                                .OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                cancelOrder(orderId);
                                            }
                                        }, new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                                findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Payment is handed to OrderNavigator with the order id;
                                        // when this screen resumes, onResume reloads the detail
                                        // and shows the new state.
                                        OrderNavigator.payOrder(OrderDetailActivity.this, orderId);
                                    }
                                });
                                //已支付
                            } else if (OrderStatusEnum.PAID.ordinal() == status) {
                                // Paid orders reuse the unpaid marker and hide both bottom bars,
                                // so no action is offered.
                                statusImage.setImageResource(R.drawable.order_paid);
                                statusText.setText("待配送");
                                unpaidPointLayout.setVisibility(View.VISIBLE);
                                cancelledPointLayout.setVisibility(View.GONE);
                                completePointLayout.setVisibility(View.GONE);
                                deliveryPointLayout.setVisibility(View.GONE);
                                unpaidBottomLayout.setVisibility(View.GONE);
                                otherBottomLayout.setVisibility(View.GONE);
                                //订单取消
                            } else if (OrderStatusEnum.CANCELLED.ordinal() == status) {
                                statusImage.setImageResource(R.drawable.order_cancel);
                                statusText.setText("订单已取消");
                                unpaidPointLayout.setVisibility(View.GONE);
                                cancelledPointLayout.setVisibility(View.VISIBLE);
                                completePointLayout.setVisibility(View.GONE);
                                deliveryPointLayout.setVisibility(View.GONE);
                                unpaidBottomLayout.setVisibility(View.GONE);
                                // Cancelled orders offer a reorder through the same bar that other
                                // states use for delivery confirmation and review.
                                otherBottomLayout.setVisibility(View.VISIBLE);
                                confirmButton.setText("再来一单");
                                // The listener goes on the whole bottom bar, not on confirmButton,
                                // so a tap anywhere on the bar starts the reorder.
                                findViewById(R.id.order_other_bottom_ll).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                OrderNavigator.reorder(OrderDetailActivity.this, orderId);
                                            }
                                        });
                                //正在配送中
                            } else if (OrderStatusEnum.DELIVERING.ordinal() == status) {
                                statusImage.setImageResource(R.drawable.order_delivery);
                                statusText.setText("正在为您配送");
                                unpaidPointLayout.setVisibility(View.GONE);
                                cancelledPointLayout.setVisibility(View.GONE);
                                completePointLayout.setVisibility(View.GONE);
                                deliveryPointLayout.setVisibility(View.VISIBLE);
                                unpaidBottomLayout.setVisibility(View.GONE);
                                otherBottomLayout.setVisibility(View.VISIBLE);
                                // The bar becomes a receipt confirmation; after a successful
                                // receiveOrder the screen reloads with whatever status the server
                                // then reports.
                                confirmButton.setText("确认送达");
                                findViewById(R.id.order_other_bottom_ll).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                receiveOrder(orderId);
                                            }
                                        });
                                //订单完成
                            } else if (OrderStatusEnum.COMPLETED.ordinal() == status
                                    || OrderStatusEnum.RECEIVED.ordinal() == status) {
                                // Both final states share the icon and marker; only the bar's text
                                // and action differ, with a reorder for completed orders and a
                                // review for received ones.
                                statusImage.setImageResource(R.drawable.order_complete);
                                statusText.setText("订单已完成");
                                unpaidPointLayout.setVisibility(View.GONE);
                                cancelledPointLayout.setVisibility(View.GONE);
                                completePointLayout.setVisibility(View.VISIBLE);
                                deliveryPointLayout.setVisibility(View.GONE);
                                unpaidBottomLayout.setVisibility(View.GONE);
                                otherBottomLayout.setVisibility(View.VISIBLE);
                                if (OrderStatusEnum.COMPLETED.ordinal() == status) {
                                    confirmButton.setText("再来一单");
                                    findViewById(R.id.order_other_bottom_ll).
                                            setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    OrderNavigator.reorder(OrderDetailActivity.this, orderId);
                                                }
                                            });
                                } else if (OrderStatusEnum.RECEIVED.ordinal() == status) {
                                    confirmButton.setText("去评价");
                                    findViewById(R.id.order_other_bottom_ll).
                                            setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Passes the callback's storeId and storeName and
                                                    // the shared entries; goToComment reads the courier
                                                    // fields from the activity itself.
                                                    goToComment(storeId, storeName, entries);
                                                }
                                            });
                                }
                            } else {
                                // Any unknown status, including the -1 set for a missing detail,
                                // hides the icon, every marker and both bottom bars.
                                statusImage.setVisibility(View.GONE);
                                statusText.setText("订单信息有误");
                                unpaidPointLayout.setVisibility(View.GONE);
                                cancelledPointLayout.setVisibility(View.GONE);
                                completePointLayout.setVisibility(View.GONE);
                                deliveryPointLayout.setVisibility(View.GONE);
                                otherBottomLayout.setVisibility(View.GONE);
                                unpaidBottomLayout.setVisibility(View.GONE);
                            }
                            //设置优惠
                            if (TextUtils.isEmpty(salePointsToMoney)) {
                                // Each discount row is hidden when its amount is empty; otherwise
                                // the amount shows as a deduction, e.g. salePointsToMoney "3"
                                // gives "－¥3".
                                scoreLayout.setVisibility(View.GONE);
                            } else {
                                scoreView.setText("－¥" + salePointsToMoney);
                            }

                            if (TextUtils.isEmpty(voucherAmount)) {
                                voucherLayout.setVisibility(View.GONE);
                            } else {
                                voucherView.setText("－¥" + voucherAmount);
                            }

                            if (TextUtils.isEmpty(promotionAmount)) {
                                benefitLayout.setVisibility(View.GONE);
                            } else {
                                benefitFeeView.setText("－¥" + promotionAmount);
                            }

                            // The outer block hides only when all three amounts are empty; with
                            // only a voucher of "5" the block stays and shows just the voucher row
                            // with "－¥5".
                            if (TextUtils.isEmpty(salePointsToMoney) && TextUtils.isEmpty(voucherAmount)
                                    && TextUtils.isEmpty(promotionAmount)) {
                                benefitsLayout.setVisibility(View.GONE);
                            }

                            //运费
                            deliveryFeeView.setText(deliveryFee);
                            //支付总额
                            totalMoneyView.setText("总计¥" + totalAmount);
                            // No arithmetic is done here: total, saving and amount due come
                            // straight from the response with only a text prefix added.
                            benefitView.setText("优惠¥" + savedAmount);
                            currentMoneyView.setText("¥" + needPaidAmount);

                            //用户信息
                            receiverNameView.setText(receiverName);
                            receiverPhoneView.setText(receiverPhone);
                            receiverAddressView.setText(receiverAddress);

                            //配送信息
                            if (OrderStatusEnum.RECEIVED.ordinal() == status
                                    || OrderStatusEnum.DELIVERING.ordinal() == status) {
                                // The courier block is made visible first and filled later;
                                // loadCourierInfo hides it again if any courier value is empty.
                                courierLayout.setVisibility(View.VISIBLE);
                                loadCourierInfo(orderId);
                            } else {
                                courierLayout.setVisibility(View.GONE);
                            }

                            //订单号与时间
                            orderCodeView.setText(orderId);
                            // orderCodeView shows the id taken from the intent rather than a value
                            // from the response.
                            orderTimeView.setText(createdTime);

                            //是否显示备注信息
                            if (!TextUtils.isEmpty(remark)) {
                                // A null remark, as after a missing detail, counts as empty for
                                // TextUtils.isEmpty and hides the section.
                                remarkLayout.setVisibility(View.VISIBLE);
                                remarkView.setText(remark);
                            } else {
                                remarkLayout.setVisibility(View.GONE);
                            }

                            //设置产品清单
                            productListView.setAdapter(entryAdapter);
                        }

                    }
                });
    }

    /**
     * Secondary request made after a detail load for delivering or received orders; it shows no
     * progress and reports failures only to the log.
     */
    private void loadCourierInfo(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        HttpClient.getInstance().request("order/courierInfo", this,
                map, CourierInfoResp.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The cast holds because the request was given CourierInfoResp.class.
                        CourierInfoResp resp = (CourierInfoResp) result;
                        handleCourierInfo(resp);
                    }

                    @Override
                    public void onError(int statusCode) {
                        Log.i("datafail", "数据请求失败！");
                    }

                    @Override
                    public void onFailed(IOException e) {
                        Log.i("networkfail", "网络连接失败！");
                    }

                    @Override
                    public void onJsonError(JsonSyntaxException error) {
                        Log.i("jsonfail", "json解析错误");
                    }

                    public void handleCourierInfo(CourierInfoResp resp) {
                        // State 0 toasts the server message and leaves the courier block as the
                        // detail handler set it.
                        if (resp.getState() == 0) {
                            String msg = resp.getMsg();
                            Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            CourierInfo courierInfo = resp.getCourierInfo();
                            if (courierInfo != null) {
                                // Overwrites the activity fields, so a later review tap forwards
                                // the most recent courier data.
                                courierUpdateTime = courierInfo.getDeliveryUpdateTime();
                                courierName = courierInfo.getName();
                                courierPhone = courierInfo.getPhoneNumber();
                            } else {
                                courierUpdateTime = "";
                                courierName = "";
                                courierPhone = "";
                            }
                            // All three values are required: a name and phone with an empty update
                            // time still hide the whole block.
                            if (TextUtils.isEmpty(courierName) || TextUtils.isEmpty(courierPhone)
                                    || TextUtils.isEmpty(courierUpdateTime)) {
                                courierLayout.setVisibility(View.GONE);
                            } else {
                                courierNameView.setText(courierName);
                                courierPhoneView.setText(courierPhone);
                                courierUpdateTimeView.setText(courierUpdateTime);
                            }
                        }
                    }
                });
    }

    /**
     * Product Adapter
     */
    private BaseAdapter entryAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The count follows the shared entries list and is 0 while it is null; setAdapter is
            // called again after each load, so the list picks up the replaced entries.
            return entries == null ? 0 : entries.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        // Reuses the row view passed in when there is one, inflating only when none is given, then
        // reads the entry at index i from entries on every call. An entry with qty 2 and total 9.9
        // shows its name, "X 2" and "￥9.9".
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the row is not attached here; the list attaches
                // the returned view itself.
                view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_balanceaccount, null);
                holder.productName = (TextView) view
                        .findViewById(R.id.product_name);
                holder.productNum = (TextView) view
                        .findViewById(R.id.productnum);
                holder.money = (TextView) view.findViewById(R.id.money);
                view.setTag(holder);
            } else {
                // A reused row carries the ViewHolder stored as its tag when it was first
                // inflated.
                holder = (ViewHolder) view.getTag();
            }
            holder.productName.setText(entries.get(i).getProductName());
            holder.productNum.setText("X " + entries.get(i).getQty());
            holder.money.setText("￥" + entries.get(i).getTotalAmount());
            return view;
        }

    };

    /**
     * Caches the three TextViews of one row so reused rows skip the findViewById lookups.
     */
    private class ViewHolder {

        private TextView productName;
        private TextView productNum;
        private TextView money;
    }

    /**
     * Mirrors the back button: the screen closes and, when it was opened with a flag, the main
     * screen is started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (sourceFlag != null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 订单确认收货
     */
    public void receiveOrder(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // The response is parsed as OrderReceivedResp, and only its state and message are read.
        HttpClient.getInstance().request("order/orderReceived", this,
                map, OrderReceivedResp.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        OrderReceivedResp resp = (OrderReceivedResp) result;
                        handleResult(resp);
                    }

                    @Override
                    public void onError(int statusCode) {
                        Log.i("datafail", "数据请求失败！");
                    }

                    @Override
                    public void onFailed(IOException e) {
                        Log.i("networkfail", "网络连接失败！");
                    }

                    @Override
                    public void onJsonError(JsonSyntaxException error) {
                        Log.i("jsonfail", "json解析错误");
                    }

                    public void handleResult(OrderReceivedResp resp) {
                        // State 0 toasts the server message and leaves the screen unchanged.
                        if (resp.getState() == 0) {
                            String msg = resp.getMsg();
                            Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            //广播订单已收货
                            Intent intent = new Intent("OrderDetailReceived");
                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

                            // Reloading lets the status branches pick the new state and bind the
                            // matching bottom action.
                            loadOrderDetail();
                        }
                    }
                });
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // Reuses OrderReceivedResp for parsing, since only the state and message are read.
        HttpClient.getInstance().request("order/orderCancelled", this,
                map, OrderReceivedResp.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        OrderReceivedResp resp = (OrderReceivedResp) result;
                        handleResult(resp);
                    }

                    @Override
                    public void onError(int statusCode) {
                        Log.i("datafail", "数据请求失败！");
                    }

                    @Override
                    public void onFailed(IOException e) {
                        Log.i("networkfail", "网络连接失败！");
                    }

                    @Override
                    public void onJsonError(JsonSyntaxException error) {
                        Log.i("jsonfail", "json解析错误");
                    }

                    public void handleResult(OrderReceivedResp resp) {
                        if (resp.getState() == 0) {
                            String msg = resp.getMsg();
                            Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            //广播订单已取消
                            Intent intent = new Intent("OrderDetailCancelled");
                            // LocalBroadcastManager delivers only inside this app's process,
                            // reaching receivers registered with it there.
                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

                            loadOrderDetail();
                        }
                    }
                });
    }

    /**
     * 评论
     */
    public void goToComment(String storeId, String storeName, List<OrderEntry> entries) {
        if (entries != null) {
            ArrayList<String> productNames = new ArrayList<>();
            ArrayList<String> productIds = new ArrayList<>();
            for (OrderEntry entry : entries) {
                productNames.add(entry.getProductName());
                productIds.add(entry.getProductId());
            }

            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            bundle.putString("storeId", storeId);
            bundle.putString("storeName", storeName);

            // The courier values come from the last courier response and are null if none has
            // arrived yet.
            bundle.putString("courierName", courierName);
            bundle.putString("courierPhoneNumber", courierPhone);
            bundle.putString("courierUpdateTime", courierUpdateTime);

            bundle.putStringArrayList("productNames", productNames);
            bundle.putStringArrayList("productIds", productIds);

            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("bd", bundle);
            startActivity(intent);
        }
    }
}
