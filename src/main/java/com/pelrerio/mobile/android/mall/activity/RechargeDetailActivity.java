/*
 * Loads and shows the detail of one recharge order, identified by the "orderId" extra of the
 * launching Intent. onCreate binds the views and then calls loadOrderDetail, which posts the order
 * id with a fixed channel to "order/orderDetail" on the mall host. On success with state 1 the
 * EmptyLayout is hidden and showOrderDetail fills the text and status image; otherwise the
 * EmptyLayout switches to another error type showing the server message. Because a click on the
 * EmptyLayout reruns the same request, loading can repeat any number of times. The
 * customer-service button opens a web page chosen from the outsale info, and the sensor callbacks
 * only write log lines.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.mall.OrderDetail;
import com.pelrerio.mobile.protocol.mall.OrderDetailResp;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;
import com.pelrerio.mobile.protocol.mall.PaymentMethodEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值订单详情
 */
public class RechargeDetailActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

    private ImageView statusImage;
    private EmptyLayout emptyLayout;
    private TextView orderNumText;
    private TextView orderAmountText;
    private TextView payTypeText;
    private TextView orderTimeText;
    private TextView stateText;
    private TextView describeText;
    /**
     * Read once in onCreate and reused by every reload and by the customer-service intent; it is
     * sent unchanged even when the extra was missing.
     */
    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        orderId = getIntent().getStringExtra("orderId");
        // Views are bound before the request starts, so the callbacks never meet unassigned
        // fields.
        setupViews();
        loadOrderDetail();

    }

    private void setupViews() {
        TextView titleText = (TextView) findViewById(R.id.tittle);
        titleText.setText("充值详情");

        findViewById(R.id.back).setOnClickListener(this);

        orderNumText = (TextView) findViewById(R.id.order_num);
        orderAmountText = (TextView) findViewById(R.id.order_amount);
        payTypeText = (TextView) findViewById(R.id.pay_type);
        orderTimeText = (TextView) findViewById(R.id.order_time);

        stateText = (TextView) findViewById(R.id.tv_state);
        describeText = (TextView) findViewById(R.id.tv_describe);
        statusImage = (ImageView) findViewById(R.id.iv_statu);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        findViewById(R.id.customer_service).setOnClickListener(this);
        // Sets the EmptyLayout's starting type while the first request runs; the request callbacks
        // later change it.
        emptyLayout.setErrorType(2);
        // The retry listener stays attached in every error type, so any click on the layout starts
        // a new request.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetail();

            }
        });

    }

    private void loadOrderDetail() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        // The same fixed channel value is sent with every detail request, alongside the order id.
        params.put("channel", 3);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderDetail",
                RechargeDetailActivity.this,
                params, OrderDetailResp.class,
                new ApiCallback<OrderDetailResp>() {
                    @Override
                    public void onError(Exception exception, int requestType) {
                        // A request failure shows the network error, so a click on the layout
                        // reloads the detail.
                        emptyLayout.setErrorType(1);

                    }

                    @Override
                    public void onSuccess(OrderDetailResp response) {
                        // Only state 1 counts as success; any other state shows the server
                        // message, or the fallback text when the message is null.
                        if (response.getState() == 1) {
                            emptyLayout.hide();
                            OrderDetail orderDetail = response.getOrderDetail();
                            showOrderDetail(orderDetail);
                        } else {
                            emptyLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                            emptyLayout.setErrorType(5);
                            ThreadUtil.showToast(RechargeDetailActivity.this, response.getMsg());
                        }

                    }
                });

    }

    private void showOrderDetail(OrderDetail orderDetail) {
        // The order id, amount and time are written as given by the server, with fixed label
        // prefixes in front.
        orderNumText.setText(orderDetail.getId());
        orderAmountText.setText("实付金额：" + orderDetail.getNeedPaidAmount());
        // Matches the int payment method against enum ordinals; other values keep the layout's
        // text.
        if (PaymentMethodEnum.ALIPAY.ordinal() == orderDetail.getPaymentMethod()) {
            payTypeText.setText("支付方式：支付宝支付");
        } else if (PaymentMethodEnum.WECHAT.ordinal() == orderDetail.getPaymentMethod()) {
            payTypeText.setText("支付方式：微信支付");
        }
        orderTimeText.setText("订单时间：" + orderDetail.getCreatedTime());

        // Only COMPLETED and PAID set the state text, description and image; any other status
        // leaves the layout defaults visible.
        int status = orderDetail.getStatus();
        if (OrderStatusEnum.COMPLETED.ordinal() == status) {
            stateText.setText("已完成");
            describeText.setText("您的充值订单已完成，欢迎下次光临~");
            Glide.with(this).load(R.drawable.recharge_complete).into(statusImage);
        } else if (OrderStatusEnum.PAID.ordinal() == status) {
            stateText.setText("已付款");
            describeText.setText("我们将尽快更新您的余额");
            Glide.with(this).load(R.drawable.recharge_payed).into(statusImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.customer_service:
                // The click is tracked before the outsale info is checked, so it is recorded even
                // when no page opens.
                AnalticUtils.getInstance(this).trackClickProductDetailBtn("在线客服");
                OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
                if (outsaleInfo != null) {
                    String remark = outsaleInfo.getRemark();
                    String shareUrl = outsaleInfo.getShareUrl();
                    // Prefers the share URL and falls back to the remark when the share URL is
                    // null or empty.
                    String realUrl = TextUtils.isEmpty(shareUrl) ? remark : shareUrl;
                    Intent intent = new Intent(RechargeDetailActivity.this, WebView_JSActivity.class);
                    // This is an order page, so the product id goes out empty while the order id
                    // is passed along.
                    intent.putExtra("productId", "");
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("url", realUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Logs the first three values of the event, labelled as x, y and z.
        Log.i("sensor", "x--" + sensorEvent.values[0] + ",y--" + sensorEvent.values[1] + ",z--" + sensorEvent.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        Log.i("sensor", sensor.getName() + "----------" + i);
    }
}
