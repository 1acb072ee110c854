/*
 * Shows an order that is waiting for payment. It reads the order's details and its expiry time
 * from the "bd" bundle of the launching intent, runs a countdown to that expiry once per second,
 * and lets the user choose between the payment methods the bundle lists. Tapping pay asks the
 * server for one of two things. For Alipay it gets an order string, which PayTask handles on a
 * worker thread before reporting back through payResultHandler. For WeChat it gets request fields,
 * which are sent to the WeChat client; the outcome then reaches this page as a local "wxorderpay"
 * broadcast. Both paths end in checkOrderPaid, whose confirmed result reaches resultHandler, which
 * opens OrderCompleteActivity. The selection state of the two select icons alone decides which
 * payment branch submitPayment takes.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.selfdefineview.alipay.AuthResult;
import com.pelrerio.mobile.android.mall.selfdefineview.alipay.PayResult;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.protocol.mall.AlipayRequestResp;
import com.pelrerio.mobile.protocol.mall.PaymentMethodEnum;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.WechatpayRequestResp;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：订单页面
 */
public class OrderActivity extends BaseActivity {
    private MyOnClickListener clickListener;
    private ResultHandler resultHandler;

    private ImageView backButton;// 返回按钮
    private TextView titleView;// 标题

    private TextView minuteTensView;// 分钟十位
    private TextView minuteOnesView;// 分钟个位
    private TextView secondTensView;// 秒十位
    private TextView secondOnesView;// 秒个位
    /**
     * Created lazily in startCountdown. It only posts ticks to countdownHandler, because its own
     * thread must not touch views.
     */
    private Timer countdownTimer;
    /**
     * endTime is the parsed expiry in epoch milliseconds. currentTime is read from the clock once
     * in startCountdown; after that it is advanced by exactly 1000 on each tick instead of being
     * read again.
     */
    private long currentTime, endTime;
    private int counter = 0;

    private RelativeLayout wechatLayout;// 微信支付
    private ImageView wechatSelect;// 微信选择
    private RelativeLayout alipayLayout;// 支付宝支付
    private ImageView alipaySelect;// 支付宝选择

    private TextView orderNumView;// 订单编号
    private TextView payMoneyView;// 实付金额
    private TextView pointsView;// 使用积分

    private String orderId;// 订单id
    private String storeId;// 店铺id

    private RelativeLayout payLayout;// 去支付

    /**
     * The callbacks below check this reference against null before they dismiss progress or show
     * toasts.
     */
    private Context activityContext = this;// 上下文

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // initViews has to run first, because initData writes into the views it looks up.
        initViews();
        initData();
    }

    /**
     * Looks up every view. It wires the one shared listener to the back button, the pay button and
     * the two payment-method rows, and sets the fixed title.
     */
    private void initViews() {
        clickListener = new MyOnClickListener();
        resultHandler = new ResultHandler();

        payLayout = (RelativeLayout) findViewById(R.id.gotopay);
        payLayout.setOnClickListener(clickListener);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.tittle);
        titleView.setText("支付订单");
        minuteTensView = (TextView) findViewById(R.id.first_minute);
        minuteOnesView = (TextView) findViewById(R.id.second_minute);
        secondTensView = (TextView) findViewById(R.id.first_sec);
        secondOnesView = (TextView) findViewById(R.id.second_sec);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wexin);
        wechatLayout.setOnClickListener(clickListener);
        wechatSelect = (ImageView) findViewById(R.id.weixin_select);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_ali);
        alipayLayout.setOnClickListener(clickListener);
        alipaySelect = (ImageView) findViewById(R.id.ali_select);
        orderNumView = (TextView) findViewById(R.id.ordernum);
        payMoneyView = (TextView) findViewById(R.id.paymoney);
        pointsView = (TextView) findViewById(R.id.point);
    }

    /**
     * The launching intent must carry a "bd" bundle, because every value is read from it without a
     * null check. The bundle supplies expiredTime, orderId, storeId, paidAmount, salePointsUsed
     * and supportedMethods.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bd");

        String expiredTime = bundle.getString("expiredTime");
        // A null or empty expiry shows 00:00 and starts no timer.
        if (!TextUtils.isEmpty(expiredTime)) {
            startCountdown(expiredTime);
        } else {
            minuteTensView.setText("0");
            minuteOnesView.setText("0");
            secondTensView.setText("0");
            secondOnesView.setText("0");
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxorderpay");
        // The receiver is registered on the application-wide LocalBroadcastManager, so it stays
        // registered until onDestroy removes it.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(payReceiver, intentFilter);

        orderId = bundle.getString("orderId");// 获取订单id
        orderNumView.setText(orderId);

        storeId = bundle.getString("storeId");// 获取店铺id

        String paidAmount = bundle.getString("paidAmount");// 实付金额
        payMoneyView.setText("￥" + paidAmount);

        String salePointsUsed = bundle.getString("salePointsUsed");// 使用积分
        // A missing points value is shown as zero points instead of the text "null".
        pointsView.setText(salePointsUsed == null ? "0积分" : salePointsUsed + "积分");

        // 获取支持的支付方式
        int[] types = bundle.getIntArray("supportedMethods");
        // Each entry is compared with an enum ordinal, and values that match neither method are
        // ignored. For example, {WECHAT.ordinal()} makes only the WeChat row visible. A row whose
        // method is absent keeps the visibility it has in the layout.
        if (types != null && types.length > 0) {
            for (int i = 0; i < types.length; i++) {
                if (types[i] == PaymentMethodEnum.ALIPAY.ordinal()) {// 支付宝支付
                    alipayLayout.setVisibility(View.VISIBLE);
                } else if (types[i] == PaymentMethodEnum.WECHAT.ordinal()) {// 微信支付
                    wechatLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Exactly one select icon is left selected: Alipay if its row is visible, otherwise
        // WeChat. submitPayment depends on exactly one being selected.
        if (alipayLayout.getVisibility() == View.VISIBLE) {
            alipaySelect.setSelected(true);
            wechatSelect.setSelected(false);
        } else {
            alipaySelect.setSelected(false);
            wechatSelect.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so broadcasts stop reaching a destroyed page.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(payReceiver);
    }

    /**
     * 微信接收广播，通知支付结果
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // It shows progress, blocks the delivering thread for one second, and then asks the
            // server whether the order is now paid.
            if ("wxorderpay".equals(intent.getAction())) {
                showProgress();
                SystemClock.sleep(1000);
                checkOrderPaid();
            }
        }
    };

    /**
     * 校验支付结果
     */
    private void checkOrderPaid() {
        // Posts the orderId to "order/orderPaid". Network, error-code and JSON failures only
        // dismiss progress and log. A response with state 0 shows the server's message. Any other
        // state is handed to resultHandler as message 1, which opens the completion page.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orderId", orderId);
        showProgress();
        try {
            HttpClient.getInstance().request("order/orderPaid", this, paramMap,
                    PlaceOrderResp.class, new ResponseCallback() {

                        @Override
                        public void onSuccess(final Object data) {
                            handleOrderPaid((PlaceOrderResp) data);
                        }

                        @Override
                        public void onFailed(final IOException e) {
                            if (activityContext != null) {
                                dismissProgress();
                                Log.i("networkfail", "网络连接失败！");
                            }
                        }

                        @Override
                        public void onError(final int errorCode) {
                            if (activityContext != null) {
                                dismissProgress();
                                Log.i("datafail", "数据请求失败！");
                            }
                        }

                        @Override
                        public void onJsonError(final JsonSyntaxException errorJson) {
                            if (activityContext != null) {
                                dismissProgress();
                                Log.i("jsonfail", "json解析失败！");
                            }
                        }

                        public void handleOrderPaid(PlaceOrderResp order) {
                            if (activityContext != null) {
                                dismissProgress();
                                if (order.getState() == 0) {
                                    Toast.makeText(activityContext, order.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // Navigation happens in resultHandler.handleMessage instead of
                                    // here, so the response object travels as msg.obj.
                                    Message msg = resultHandler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = order;
                                    resultHandler.sendMessage(msg);
                                    Log.i("networksuccess", "网络请求成功!");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the on-screen back button: it opens
        // OrderDetailActivity with flag "fromorder" and finishes this page instead of simply
        // popping it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("flag", "fromorder");
            startActivity(intent);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 提交支付方式，进行支付
     */
    private void submitPayment() {
        // The branch is chosen by the two select icons. If both or neither were selected, no
        // request would be sent and nothing would happen.
        if (alipaySelect.isSelected() && !wechatSelect.isSelected()) {
            // 提交支付宝支付
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("orderId", orderId);// 订单id
            showProgress();

            try {
                // Asks the server for a signed Alipay order string for this orderId. Failures only
                // dismiss progress and log.
                HttpClient.getInstance().request("payment/alipay",
                        OrderActivity.this, paramMap,
                        AlipayRequestResp.class,
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(final Object data) {
                                handleAlipayResult((AlipayRequestResp) data);
                            }

                            @Override
                            public void onFailed(final IOException e) {
                                if (activityContext != null) {
                                    dismissProgress();
                                    Log.i("networkfail", "网络连接失败！");
                                }
                            }

                            @Override
                            public void onError(final int errorCode) {
                                if (activityContext != null) {
                                    dismissProgress();
                                    Log.i("networkfail", "网络连接失败！");
                                }
                            }

                            @Override
                            public void onJsonError(final JsonSyntaxException errorJson) {
                                if (activityContext != null) {
                                    dismissProgress();
                                    Log.i("networkfail", "网络连接失败！");
                                }
                            }

                            public void handleAlipayResult(AlipayRequestResp alipayResult) {
                                if (activityContext != null) {
                                    dismissProgress();
                                    if (alipayResult.getState() == 0) {
                                        Toast.makeText(activityContext, alipayResult.getMsg(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Declared final so the worker Runnable below can capture
                                        // it.
                                        final String orderInfo = alipayResult.getOrderInfo();

                                        // PayTask.payV2 blocks until the user leaves the Alipay
                                        // flow, so it runs on its own thread. Its result map is
                                        // posted to payResultHandler as message 1. Exceptions are
                                        // shown through runOnUiThread, because this thread cannot
                                        // show toasts itself.
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    PayTask alipay = new PayTask(OrderActivity.this);
                                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                                    Log.i("msp", result.toString());
                                                    Message msg = new Message();
                                                    msg.what = 1;
                                                    msg.obj = result;
                                                    payResultHandler.sendMessage(msg);
                                                } catch (Exception e1) {
                                                    runOnUiThread(() -> Toast.makeText(OrderActivity.this, e1.toString(), Toast.LENGTH_SHORT).show());
                                                }
                                            }
                                        };

                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                dismissProgress();
                e.printStackTrace();
            }

        } else if (!alipaySelect.isSelected() && wechatSelect.isSelected()) {
            // 提交微信支付
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("orderId", orderId);
            showProgress();
            try {
                // Asks the server for the fields of a WeChat payment request for this orderId.
                // Error-code and JSON failures dismiss progress without logging.
                HttpClient.getInstance().request("payment/wechatpay", this,
                        paramMap, WechatpayRequestResp.class,
                        new ResponseCallback() {

                            @Override
                            public void onSuccess(final Object data) {
                                handleWechatResult((WechatpayRequestResp) data);
                            }

                            @Override
                            public void onError(final int errorCode) {
                                if (activityContext != null) {
                                    dismissProgress();
                                }
                            }

                            @Override
                            public void onFailed(final IOException e) {
                                if (activityContext != null) {
                                    dismissProgress();
                                    Log.i("networkfail", "网络连接失败！");
                                }
                            }

                            @Override
                            public void onJsonError(final JsonSyntaxException errorJson) {
                                if (activityContext != null) {
                                    dismissProgress();
                                }
                            }

                            public void handleWechatResult(final WechatpayRequestResp data) {
                                if (activityContext != null) {
                                    dismissProgress();
                                    if (data.getState() == 0) {
                                        Toast.makeText(activityContext, data.getMsg(), Toast.LENGTH_SHORT).show();
                                    } else {

                                        // A WXAPI is created and registered each time with the
                                        // appid returned by the server. The result is stored in
                                        // the wxApi field.
                                        wxApi = WXAPIFactory.createWXAPI(activityContext, data.getAppid());
                                        wxApi.registerApp(data.getAppid());

                                        /**
                                         * 确保用户已经安装微信客户端，且当前版本支持开发者 API
                                         */

                                        boolean wxInstalled = (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT);
                                        // Payment proceeds only when the WeChat client is
                                        // installed and its supported API level is at least
                                        // PAY_SUPPORTED_SDK_INT; otherwise the user is told to
                                        // install it.
                                        if (!wxInstalled) {
                                            Toast.makeText(OrderActivity.this, "请先安装微信客户端后,再进行支付", Toast.LENGTH_SHORT).show();
                                        } else {
                                            try {

                                                if (wxApi != null) {
                                                    // Every PayReq field is copied from the server
                                                    // response without change. This activity learns the
                                                    // outcome only through the "wxorderpay" broadcast
                                                    // that payReceiver handles, not from sendReq.
                                                    PayReq req = new PayReq();
                                                    req.appId = data.getAppid();
                                                    req.partnerId = data.getPartnerid();
                                                    req.prepayId = data.getPrepayid();
                                                    req.nonceStr = data.getNoncestr();
                                                    req.timeStamp = data.getTimestamp();
                                                    req.packageValue = data.getPackages();
                                                    req.sign = data.getSign();
                                                    wxApi.sendReq(req);
                                                }

                                            } catch (Exception e) {
                                                Log.e("PAY_GET", "异常：" + e.getMessage());
                                                Toast.makeText(OrderActivity.this, "异常：" + e.getMessage(),
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                dismissProgress();
                e.printStackTrace();
            }
        }

    }

    private IWXAPI wxApi;

    /**
     * Parses the expiry as "yyyy-MM-dd HH:mm:ss" in the default time zone. If parsing fails, the
     * stack trace is printed and the digits keep their layout text. There are three cases. A
     * future expiry starts ticks after one second and then every second. An expiry exactly equal
     * to now shows zeros and finishes the page. A past expiry only shows zeros.
     */
    public void startCountdown(String expiredTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date endDate = df.parse(expiredTime);

            endTime = endDate.getTime();
            currentTime = System.currentTimeMillis();

            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }

            if (endTime - currentTime > 0) {// 还没过期
                countdownTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        countdownHandler.sendEmptyMessage(0);
                    }
                }, 1000, 1000);
            } else if (endTime == currentTime) {// 刚好等于
                updateCountdown(0, 0);
                finish();
            } else {// 已过期
                updateCountdown(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields of the same name, and passing (0, 0) forces all four digits
     * to zero. Only the minutes and seconds within the hour are shown. For example, a difference
     * of 754000 ms gives min = 754000 % 3600000 / 60000 = 12 and s = 754000 % 60000 / 1000 = 34,
     * which shows 1 2 : 3 4. A difference of 3700000 ms shows 01:40.
     */
    private void updateCountdown(long endTime, long currentTime) {
        long diff = endTime - currentTime;
        if (diff <= 0) {
            minuteTensView.setText("0");
            minuteOnesView.setText("0");
            secondTensView.setText("0");
            secondOnesView.setText("0");
        } else {
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            long min = diff % (60 * 60 * 1000) / (60 * 1000);
            long s = diff % (60 * 1000) / 1000;

            // Splits the value into a tens digit and a ones digit. Values below 10 get a leading
            // "0", so 7 minutes shows as 0 and 7.
            if (min / 10 > 0) {
                minuteTensView.setText((min / 10) + "");
                minuteOnesView.setText((min % 10) + "");
            } else {
                minuteTensView.setText("0");
                minuteOnesView.setText(min + "");
            }
            if (s / 10 > 0) {
                secondTensView.setText((s / 10) + "");
                secondOnesView.setText((s % 10) + "");
            } else {
                secondTensView.setText("0");
                secondOnesView.setText(s + "");
            }
        }
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main looper. Each
     * tick adds 1000 ms to currentTime. Once no time remains, it shows zeros and cancels the Timer
     * so that no more ticks arrive.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                currentTime = currentTime + 1000;
                if (endTime - currentTime > 0) {
                    updateCountdown(endTime, currentTime);
                } else {
                    updateCountdown(endTime, currentTime);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                }
            }
        }
    };

    /**
     * 类描述：内部类，实现View.OnClickListener接口
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The two row cases always select one icon and clear the other. This keeps the
            // exactly-one invariant that submitPayment relies on.
            switch (v.getId()) {
                case R.id.back:
                    Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);// 订单id
                    intent.putExtra("flag", "fromorder");
                    startActivity(intent);
                    finish();
                    break;
                case R.id.gotopay:// 点击支付
                    submitPayment();
                    break;
                case R.id.rl_wexin:// 微信支付
                    wechatSelect.setSelected(true);
                    alipaySelect.setSelected(false);
                    break;
                case R.id.rl_ali:// 支付宝支付
                    wechatSelect.setSelected(false);
                    alipaySelect.setSelected(true);
                    break;
            }
        }
    }

    /**
     * 类描述：内部类，继承Handler类
     */
    private class ResultHandler extends Handler {
        /**
         * Message 1 carries the PlaceOrderResp from checkOrderPaid. A null response only shows a
         * toast. Otherwise the handler passes the first order id, the paid amount, the points
         * used, the payment method and the storeId to OrderCompleteActivity. It also sends a local
         * "OrderSumbitActivity" broadcast and finishes this page. getOrderIds() must hold at least
         * one id.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PlaceOrderResp orderPaid = (PlaceOrderResp) msg.obj;
                    if (orderPaid == null) {
                        Toast.makeText(activityContext, "对不起，无法获取支付信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(OrderActivity.this, OrderCompleteActivity.class);
                        intent.putExtra("orderId", orderPaid.getOrderIds().get(0));
                        intent.putExtra("paidMoney", orderPaid.getPaidAmount());
                        intent.putExtra("usedPoint", orderPaid.getSalePointsUsed());
                        intent.putExtra("payMethod", orderPaid.getPaymentMethod());
                        intent.putExtra("storeId", storeId);
                        Intent n = new Intent();
                        n.setAction("OrderSumbitActivity");
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(n);
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }


        }

    }

    /**
     * Message 1 carries the map from payV2. Only resultStatus "9000" leads to the success toast, a
     * one-second wait and checkOrderPaid; every other status shows a failure toast and makes no
     * server check. Message 2 wraps the map in an AuthResult and shows its auth code.
     */
    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        showProgress();
                        SystemClock.sleep(1000);
                        checkOrderPaid();
                    } else {
                        Toast.makeText(OrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(OrderActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
