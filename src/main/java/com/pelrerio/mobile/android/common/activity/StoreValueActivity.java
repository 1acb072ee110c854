/*
 * Runs the stored-value recharge screen: it loads the account balance and six recharge tiers from
 * the server, lets the user pick a tier and a payment method in a bottom dialog, then places a
 * charge order and pays with Alipay or WeChat Pay. The chosen tier is kept as text in
 * selectedAmountText and donateAmount, and placeChargeOrder stores the new order id in
 * currentOrderId, which pay and queryOrderStatus then read. Alipay results come back from a worker
 * thread through handler, and WeChat results arrive as a local broadcast at payResultReceiver.
 * Both start a polling loop (delayedQueryOrder, then handler message 2, then queryOrderStatus)
 * that asks the server up to three times whether the order is paid. A paid answer opens the
 * completion screen and finishes this activity. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.pelrerio.mobile.android.common.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.RechargeCompleteActivity;
import com.pelrerio.mobile.android.mall.activity.RechargeRecordActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.alipay.PayResult;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.outsale.network.networkbean.CardAmountResp;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.AlipayRequestResp;
import com.pelrerio.mobile.protocol.mall.ChargeActivityResp;
import com.pelrerio.mobile.protocol.mall.ChargeAmount;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.WechatpayRequestResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 储值页面
 */
public class StoreValueActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bottom sheet holding the amount, bonus and payment-method choice. It is built once in
     * initPayDialog and shown again by tier taps and by the tv_charge button.
     */
    private Dialog payDialog;
    private TextView balanceText;
    private ImageView aliSelectIcon;
    private ImageView weixinSelectIcon;
    private TextView amountTv100;
    private TextView amountTv200;
    private TextView amountTv400;
    private TextView amountTv600;
    private TextView amountTv800;
    private TextView amountTv1000;
    private TextView valueText;
    private TextView giveText;
    private TextView noticeText;
    private TextView donateTv100;
    private TextView donateTv200;
    private TextView donateTv400;
    private TextView donateTv600;
    private TextView donateTv800;
    private TextView donateTv1000;
    /**
     * Tier text such as "100元". The tv_confirm branch strips the last character to get the amount,
     * so this must end in exactly one "元" with integer text before it.
     */
    private String selectedAmountText;
    /**
     * Bonus text for the chosen tier, shown in parentheses in the dialog. It is empty when the
     * tier has no bonus.
     */
    private String donateAmount;
    /**
     * Starts true to match the Alipay icon being preselected in initPayDialog. pay() reads it to
     * choose between the two payment requests.
     */
    private boolean isAlipaySelected = true;
    private EmptyLayout emptyLayout;
    private Double selectedAmount;
    /**
     * First order id returned by order/chargeOrderPlaced. Both the payment request and every
     * order-status poll send this value.
     */
    private String currentOrderId;
    /**
     * Created anew for each WeChat payment, using the app id that the server returns.
     */
    private IWXAPI wxApi;
    /**
     * The six tier containers. They are filled in server order by loadChargeActivities, and
     * onStoreValueItemSelected reads their inner text views.
     */
    private RelativeLayout storeValueItem1;
    private RelativeLayout storeValueItem2;
    private RelativeLayout storeValueItem3;
    private RelativeLayout storeValueItem4;
    private RelativeLayout storeValueItem5;
    private RelativeLayout storeValueItem6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_value);
        // Views must exist before the loads below start, because their callbacks write straight
        // into these fields.
        initViews();
        initPayDialog();

        // The tiers and the balance load in parallel. Only loadBalance shows the progress
        // indicator.
        loadChargeActivities();
        loadBalance();
        // One receiver handles both actions: "wxrecharge" starts order polling, and any other
        // action reloads the balance.
        IntentFilter filter = new IntentFilter("rechargePayComplete");
        filter.addAction("wxrecharge");
        // Registered on the application context's LocalBroadcastManager, and onDestroy unregisters
        // it from the same manager. Only broadcasts sent through that local manager reach it.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(payResultReceiver, filter);

        // Reports a screen view for this page, with the current user id, to the analytics helper.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("储值", "储值", "m.shop.example/click/functionId=toMyAccount",
            "储值", false, null, null, "App", null, null, null, UserManager.getInstance().getUserId(), null, null
            , 0, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // An IllegalArgumentException here means the receiver was not registered, so it is
            // caught and ignored.
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(payResultReceiver);
        } catch (IllegalArgumentException e) {
            // 接收器未注册时忽略
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Amount labels for the six slots, in the order that loadChargeActivities fills them from
        // the server list (index 0 to 5).
        amountTv100 = (TextView) findViewById(R.id.tv_100);
        amountTv200 = (TextView) findViewById(R.id.tv_200);
        amountTv400 = (TextView) findViewById(R.id.tv_400);
        amountTv600 = (TextView) findViewById(R.id.tv_600);
        amountTv800 = (TextView) findViewById(R.id.tv_800);
        amountTv1000 = (TextView) findViewById(R.id.tv_1000);

        // Bonus labels paired one-to-one with the amount labels above.
        donateTv100 = (TextView) findViewById(R.id.tv_100_1);
        donateTv200 = (TextView) findViewById(R.id.tv_200_1);
        donateTv400 = (TextView) findViewById(R.id.tv_400_1);
        donateTv600 = (TextView) findViewById(R.id.tv_600_1);
        donateTv800 = (TextView) findViewById(R.id.tv_800_1);
        donateTv1000 = (TextView) findViewById(R.id.tv_1000_1);

        noticeText = (TextView) findViewById(R.id.tv_store_value_notice);

        // Each container's first child must be a LinearLayout whose children 0 and 1 are the
        // amount and bonus TextViews, because onStoreValueItemSelected casts them in that order.
        storeValueItem1 = (RelativeLayout) findViewById(R.id.rl_storeValue_1);
        storeValueItem2 = (RelativeLayout) findViewById(R.id.rl_storeValue_2);
        storeValueItem3 = (RelativeLayout) findViewById(R.id.rl_storeValue_3);
        storeValueItem4 = (RelativeLayout) findViewById(R.id.rl_storeValue_4);
        storeValueItem5 = (RelativeLayout) findViewById(R.id.rl_storeValue_5);
        storeValueItem6 = (RelativeLayout) findViewById(R.id.rl_storeValue_6);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Sets the empty layout's starting state. loadChargeActivities hides it on success and
        // switches its type on error.
        emptyLayout.setErrorType(2);
        // Tapping the empty or error layout retries both loads.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBalance();
                loadChargeActivities();
            }
        });

        // All six tiers share onClick, which sends them to onStoreValueItemSelected.
        storeValueItem1.setOnClickListener(this);
        storeValueItem2.setOnClickListener(this);
        storeValueItem3.setOnClickListener(this);
        storeValueItem4.setOnClickListener(this);
        storeValueItem5.setOnClickListener(this);
        storeValueItem6.setOnClickListener(this);

        // The first tier starts selected, matching loadChargeActivities making server tier 0 the
        // default selectedAmountText.
        storeValueItem1.setSelected(true);

        // Every other tap on the page goes through onClick's switch on the view id.
        findViewById(R.id.tv_charge).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_to_qrcode).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        findViewById(R.id.ll_to_recharge).setOnClickListener(this);
        findViewById(R.id.recharge_agreement).setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.tv_amount);
    }

    /**
     * 初始化付款弹窗
     */
    private void initPayDialog() {
        // The dialog is created once per activity and only shown or dismissed afterwards.
        payDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = View.inflate(this, R.layout.dialog_pay_layout, null);
        valueText = (TextView) view.findViewById(R.id.tv_value);
        giveText = (TextView) view.findViewById(R.id.tv_give);
        aliSelectIcon = (ImageView) view.findViewById(R.id.ali_select);
        weixinSelectIcon = (ImageView) view.findViewById(R.id.weixin_select);
        // The initial icon state mirrors isAlipaySelected being true.
        aliSelectIcon.setSelected(true);
        weixinSelectIcon.setSelected(false);
        // The dialog's payment-method rows, confirm button and close button also go through
        // onClick.
        view.findViewById(R.id.rl_wexin).setOnClickListener(this);
        view.findViewById(R.id.rl_ali).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // Makes the window span the full screen width at the bottom with no decor padding, so it
        // looks like an action sheet.
        int screenWidth = AppUtils.getScreenWidth(this);
        payDialog.setContentView(view);
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenWidth;
        dialogWindow.setAttributes(lp);

    }

    /**
     * 储值面值金额单击事件
     * 
     * @param view
     */
    private void onStoreValueItemSelected(View view) {
        // Clears all six and then selects the tapped one, so exactly one tier shows as selected.
        storeValueItem1.setSelected(false);
        storeValueItem2.setSelected(false);
        storeValueItem3.setSelected(false);
        storeValueItem4.setSelected(false);
        storeValueItem5.setSelected(false);
        storeValueItem6.setSelected(false);
        view.setSelected(true);

        // Reads the amount and bonus straight from the tapped tier's labels, so the dialog shows
        // whatever loadChargeActivities last wrote there.
        View itemContent = ((RelativeLayout) view).getChildAt(0);
        selectedAmountText =
            ((TextView) ((LinearLayout) itemContent).getChildAt(0)).getText()
                .toString();
        donateAmount =
            ((TextView) ((LinearLayout) itemContent).getChildAt(1)).getText().toString();
        // Parses the text before "元", so "200元" becomes 200.0. The text must contain "元" for the
        // substring to work.
        selectedAmount =
            Double.valueOf(selectedAmountText.substring(0, selectedAmountText.indexOf("元")));
        // Shows the dialog only if it is not already open, then refreshes its text either way.
        if (payDialog != null && !payDialog.isShowing()) {
            payDialog.show();
        }
        showSelectedAmount(selectedAmountText, donateAmount);
    }

    /**
     * 显示选择金额
     * 
     * @param amountText
     * @param donateText
     */
    private void showSelectedAmount(String amountText, String donateText) {
        SpannableString amountStr = new SpannableString(amountText);
        // Sizes the span from "元" to the end at 20 dip (the true flag means dip). With "100元",
        // indexOf is 3, so only "元" is resized.
        amountStr.setSpan(new AbsoluteSizeSpan(20, true), amountText.indexOf("元"),
            amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueText.setText(amountStr);
        // An empty bonus clears the line. Otherwise "送10" is displayed as "（送10）".
        if (TextUtils.isEmpty(donateText))
            giveText.setText("");
        else
            giveText.setText("（" + donateText + "）");
    }

    /**
     * 加载用户账号余额
     */
    private void loadBalance() {
        // The progress indicator is dismissed in both callbacks below.
        showCancelProgress();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(),
            "card/usedHistory", this, null, CardAmountResp.class,
            new ApiCallback<CardAmountResp>() {

                @Override
                public void onError(Exception e, int next) {
                    dismissProgress();
                    // 网络错误
                }

                @Override
                public void onSuccess(CardAmountResp cardAmountResp) {
                    dismissProgress();
                    // State 1 is the success value. The total is turned into text by string
                    // concatenation.
                    if (cardAmountResp.getState() == 1) {
                        balanceText.setText("" + cardAmountResp.getTotalAmount());
                    } else {
                        // 网络请求正常，数据不正常
                        Toast.makeText(StoreValueActivity.this, cardAmountResp.getMsg(),
                            Toast.LENGTH_SHORT).show();
                    }

                }

            });
    }

    /**
     * 加载储值充值可选金额
     */
    private void loadChargeActivities() {
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
            "order/chargeActivity", this, null,
            ChargeActivityResp.class, new ApiCallback<ChargeActivityResp>() {

                @Override
                public void onError(Exception e, int next) {
                    // A request failure switches the empty layout to its error type, and its click
                    // listener retries both loads.
                    emptyLayout.setErrorType(1);
                    // 服务器请求出错
                }

                @Override
                public void onSuccess(ChargeActivityResp chargeActivityResp) {
                    // Any successful response hides the empty layout, even when the state reports
                    // a failure.
                    if (emptyLayout != null) {
                        emptyLayout.hide();
                    }
                    // State 0 means the server rejected the query. Its message is shown and the
                    // tiers are left unchanged.
                    if (chargeActivityResp.getState() == 0) {
                        // 查询充值活动失败处理
                        Toast.makeText(StoreValueActivity.this, chargeActivityResp.getMsg(),
                            Toast.LENGTH_SHORT).show();
                    } else {
                        List<ChargeAmount> DataList = chargeActivityResp.getChargeAmountList();
                        if (DataList != null) {
                            // Only a list of exactly six fills the slots, because the layout has
                            // six fixed tiers. Index 0 also becomes the default selection.
                            if (DataList.size() == 6) {
                                ChargeAmount item = DataList.get(0);
                                String chargeAmount = item.getChargeAmount();
                                String donateAmount = item.getDonateAmount();
                                selectedAmountText = chargeAmount + "元";
                                // The field is written through the qualified name because the
                                // local donateAmount shadows it.
                                StoreValueActivity.this.donateAmount = donateAmount;

                                // An empty bonus hides that slot's bonus label and clears its
                                // text. Otherwise the label shows the bonus text.
                                if (TextUtils.isEmpty(donateAmount)) {
                                    donateTv100.setVisibility(View.GONE);
                                    amountTv100.setText(chargeAmount + "元");
                                    donateTv100.setText("");
                                } else {
                                    amountTv100.setText(chargeAmount + "元");
                                    donateTv100.setText(donateAmount);
                                }

                                // Tiers 1 to 5 repeat the same fill as tier 0, but do not change
                                // the default selection.
                                item = DataList.get(1);
                                chargeAmount = item.getChargeAmount();
                                donateAmount = item.getDonateAmount();
                                if (TextUtils.isEmpty(donateAmount)) {
                                    donateTv200.setVisibility(View.GONE);
                                    amountTv200.setText(chargeAmount + "元");
                                    donateTv200.setText("");
                                } else {
                                    amountTv200.setText(chargeAmount + "元");
                                    donateTv200.setText(donateAmount);
                                }

                                item = DataList.get(2);
                                chargeAmount = item.getChargeAmount();
                                donateAmount = item.getDonateAmount();
                                if (TextUtils.isEmpty(donateAmount)) {
                                    donateTv400.setVisibility(View.GONE);
                                    amountTv400.setText(chargeAmount + "元");
                                    donateTv400.setText("");
                                } else {
                                    amountTv400.setText(chargeAmount + "元");
                                    donateTv400.setText(donateAmount);
                                }

                                item = DataList.get(3);
                                chargeAmount = item.getChargeAmount();
                                donateAmount = item.getDonateAmount();
                                if (TextUtils.isEmpty(donateAmount)) {
                                    donateTv600.setVisibility(View.GONE);
                                    amountTv600.setText(chargeAmount + "元");
                                    donateTv600.setText("");
                                } else {
                                    amountTv600.setText(chargeAmount + "元");
                                    donateTv600.setText(donateAmount);
                                }

                                item = DataList.get(4);
                                chargeAmount = item.getChargeAmount();
                                donateAmount = item.getDonateAmount();
                                if (TextUtils.isEmpty(donateAmount)) {
                                    donateTv800.setVisibility(View.GONE);
                                    amountTv800.setText(chargeAmount + "元");
                                    donateTv800.setText("");
                                } else {
                                    amountTv800.setText(chargeAmount + "元");
                                    donateTv800.setText(donateAmount);
                                }

                                item = DataList.get(5);
                                chargeAmount = item.getChargeAmount();
                                donateAmount = item.getDonateAmount();
                                if (TextUtils.isEmpty(donateAmount)) {
                                    donateTv1000.setVisibility(View.GONE);
                                    amountTv1000.setText(chargeAmount + "元");
                                    donateTv1000.setText("");
                                } else {
                                    amountTv1000.setText(chargeAmount + "元");
                                    donateTv1000.setText(donateAmount);
                                }

                                // The notice text is set only when all six tiers were filled.
                                noticeText.setText(chargeActivityResp.getNotice());
                            } else {
                                // Any count other than six resets every slot to "0元" and the
                                // default selection to "0元" with no bonus.
                                selectedAmountText = "0元";
                                donateAmount = "";

                                amountTv100.setText(0 + "元");
                                donateTv100.setText("");
                                amountTv200.setText(0 + "元");
                                donateTv200.setText("");
                                amountTv400.setText(0 + "元");
                                donateTv400.setText("");
                                amountTv600.setText(0 + "元");
                                donateTv600.setText("");
                                amountTv800.setText(0 + "元");
                                donateTv800.setText("");
                                amountTv1000.setText(0 + "元");
                                donateTv1000.setText("");

                            }
                        }
                        // A missing list gets the same reset as a wrong count.
                        if (DataList == null) {
                            selectedAmountText = "0元";
                            donateAmount = "";

                            amountTv100.setText(0 + "元");
                            donateTv100.setText("");
                            amountTv200.setText(0 + "元");
                            donateTv200.setText("");
                            amountTv400.setText(0 + "元");
                            donateTv400.setText("");
                            amountTv600.setText(0 + "元");
                            donateTv600.setText("");
                            amountTv800.setText(0 + "元");
                            donateTv800.setText("");
                            amountTv1000.setText(0 + "元");
                            donateTv1000.setText("");
                        }
                    }

                }

            });
    }

    /**
     * 创建储值充值订单
     * 
     * @param amountStr
     */
    private void placeChargeOrder(String amountStr) {

        // chargeAmount is the amount text with "元" already removed, for example "400".
        Map<String, String> params = new HashMap<String, String>();
        params.put("chargeAmount", amountStr);

        // The progress indicator stays up across the order request and the payment request.
        // pay()'s callbacks dismiss it.
        showCancelProgress();

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
            "order/chargeOrderPlaced", this, params,
            PlaceOrderResp.class, new ApiCallback<PlaceOrderResp>() {

                @Override
                public void onError(Exception e, int next) {
                    // ThreadUtil.showToast is used here, while other callbacks call Toast
                    // directly.
                    ThreadUtil.showToast(StoreValueActivity.this, "创建订单失败");
                    dismissProgress();
                    // 服务器请求出错
                }

                @Override
                public void onSuccess(PlaceOrderResp chargeOrderResp) {
                    if (chargeOrderResp.getState() == 1) {
                        List<String> orderIds = chargeOrderResp.getOrderIds();

                        // Only the first returned order id is used. An empty or missing list just
                        // ends the progress with no message.
                        if ((orderIds != null) && (orderIds.size() > 0)) {
                            currentOrderId = orderIds.get(0);
                            // Payment is chained directly onto a successful order placement.
                            pay();
                        } else {
                            dismissProgress();
                        }

                    } else {
                        // 网络请求正常，数据不正常
                        dismissProgress();
                        ThreadUtil.showToast(StoreValueActivity.this, chargeOrderResp.getMsg());
                    }
                }

            });
    }

    /**
     * 支付功能入口
     */
    private void pay() {
        UserManager.getInstance().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        // currentOrderId was set just before this call by placeChargeOrder.
        params.put("orderId", currentOrderId);
        // The payment route follows the method selected when pay() runs.
        if (isAlipaySelected) {
            // 使用支付宝支付
            try {
                ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                    "payment/alipay", this, params,
                    AlipayRequestResp.class, new ApiCallback<AlipayRequestResp>() {

                        @Override
                        public void onError(Exception e, int next) {
                            dismissProgress();
                            // 网络错误
                        }

                        @Override
                        public void onSuccess(AlipayRequestResp cardAmountResp) {

                            dismissProgress();
                            // State 0 means the server could not build the Alipay order string, so
                            // its message is shown.
                            if (cardAmountResp.getState() == 0) {
                                // 支付请求返回异常状态
                                Toast.makeText(StoreValueActivity.this, cardAmountResp.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            } else {
                                // 支付请求返回正常状态，取得支付宝订单信息

                                final String orderInfo = cardAmountResp.getOrderInfo();

                                // 构造调用支付宝组件的线程对象
                                Runnable payRunnable = new Runnable() {
                                    // 这里是异步调用的
                                    @Override
                                    public void run() {
                                        // PayTask.payV2 blocks until the Alipay flow ends, so it
                                        // runs on this worker thread and not the main thread.
                                        try {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(StoreValueActivity.this);
                                            // 调用PayTask 的payV2方法，获取支付结果
                                            Map<String, String> result = alipay.payV2(orderInfo, true);

                                            // Logs the raw result map from the Alipay SDK.
                                            Log.i("msp", result.toString());
                                            // 处理支付结果
                                            Message msg = new Message();
                                            // Message 1 tells handler that msg.obj holds the
                                            // Alipay result map.
                                            msg.what = 1;
                                            msg.obj = result;
                                            handler.sendMessage(msg);

                                        } catch (Exception e) {
                                            // Any exception in the payment flow only prints a
                                            // stack trace, and no message is sent to handler.
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                // 启动线程获取支付结果和支付状态
                                Thread payThread = new Thread(payRunnable);
                                // A new thread is started for each Alipay payment.
                                payThread.start();
                            }

                        }

                    });
            } catch (Exception e1) {
                dismissProgress();
                e1.printStackTrace();
            }
        } else {
            // 使用微信支付
            try {
                ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                    "payment/wechatpay", this, params,
                    WechatpayRequestResp.class, new ApiCallback<WechatpayRequestResp>() {

                        @Override
                        public void onError(Exception e, int next) {
                            dismissProgress();
                            // 网络错误
                            Log.i("networkfail", "网络连接失败！");
                        }

                        @Override
                        public void onSuccess(WechatpayRequestResp weChatpayRequestResp) {
                            dismissProgress();
                            if (weChatpayRequestResp.getState() == 0) {
                                Toast.makeText(StoreValueActivity.this, weChatpayRequestResp.getMsg(),
                                    Toast.LENGTH_SHORT).show();

                            } else {

                                // The API instance is built and registered with the app id from
                                // the server response before any request is sent.
                                wxApi = WXAPIFactory.createWXAPI(StoreValueActivity.this,
                                    weChatpayRequestResp.getAppid());
                                // 此步骤需要提前调用，以后每次发送给微信的消息相当于一个Request。
                                wxApi.registerApp(weChatpayRequestResp.getAppid());
                                // Without the WeChat client installed, the user is told to install
                                // it and no request is sent.
                                if (!wxApi.isWXAppInstalled()) {
                                    Toast.makeText(StoreValueActivity.this,
                                        "请先安装微信客户端后,再进行支付", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        if (null != wxApi) {
                                            // Every PayReq field except extData is copied from the
                                            // server's prepay response. The "recharge" tag is set
                                            // locally.
                                            PayReq request = new PayReq();
                                            request.appId = weChatpayRequestResp.getAppid();
                                            request.partnerId = weChatpayRequestResp.getPartnerid();
                                            request.prepayId = weChatpayRequestResp.getPrepayid();
                                            request.nonceStr = weChatpayRequestResp.getNoncestr();
                                            request.timeStamp = weChatpayRequestResp.getTimestamp();
                                            request.packageValue = weChatpayRequestResp.getPackages();
                                            request.sign = weChatpayRequestResp.getSign();
                                            request.extData = "recharge";
                                            // sendReq only hands the request to WeChat. This
                                            // screen continues when payResultReceiver gets the
                                            // "wxrecharge" action.
                                            wxApi.sendReq(request);
                                        }
                                    } catch (Exception e) {
                                        Log.e("PAY_GET", "异常：" + e.getMessage());
                                        Toast.makeText(StoreValueActivity.this, "异常：" + e.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                        }

                    });
            } catch (Exception e1) {
                dismissProgress();
                e1.printStackTrace();
            }

        }

    }

    /**
     * 查询订单状态，如果支付不成功，超过3次，显示结果。
     */
    private void queryOrderStatus() {

        Map<String, String> params = new HashMap<String, String>();
        // Polls the same order id that was paid.
        params.put("orderId", currentOrderId);
        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                "order/orderPaid", this, params, PlaceOrderResp.class,
                new ApiCallback<PlaceOrderResp>() {

                    @Override
                    public void onError(Exception e, int next) {
                        // A network failure ends polling without a retry.
                        dismissProgress();
                        // 网络错误
                        Log.i("networkfail", "网络连接失败！");
                    }

                    @Override
                    public void onSuccess(PlaceOrderResp obj) {

                        // State 0 means the order is not yet marked paid.
                        if (obj.getState() == 0) {
                            // The count starts at 0 each round. Unpaid answers raise it to 1 and
                            // 2, which schedule retries, and the third gives up, so the server is
                            // asked at most three times.
                            payRetryCount++;
                            if (payRetryCount < 3) {
                                delayedQueryOrder();
                                return;
                            } else if (payRetryCount >= 3) {
                                dismissProgress();
                                String userId = UserManager.getInstance().getUserId();
                                Map<String, String> properties = new HashMap<String, String>();
                                properties.put("userId", userId);
                                properties.put("orderId", currentOrderId);
                                AnalticUtils.getInstance(StoreValueActivity.this).onEvent(
                                    10441002, properties);
                                Toast.makeText(StoreValueActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                        // Any other state is treated as paid and passed to handler as message 3.
                        dismissProgress();
                        Message message = handler.obtainMessage();
                        message.obj = obj;
                        message.what = 3;
                        handler.sendMessage(message);
                        Log.i("networksuccess", "网络请求成功!");
                    }

                });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }

    }

    // 在线程内实现sleep的延时调用
    private void delayedQueryOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 3 seconds on a background thread between payment and each status
                    // query.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.e("thread", "SLEEP throw e: " + e.toString());
                    e.printStackTrace();
                }
                // Message 2 brings control back to the main thread, which calls queryOrderStatus.
                // It is sent even if the sleep was interrupted.
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);

            }
        })

        .start();
    }

    /** 支付返回结果监听函数 */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the Alipay result map from the payment thread.
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                // parseResult yields the status code that the check below compares.
                String resultStatus = payResult.parseResult();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 查询订单详情，处理已经成功的状态。
                    payRetryCount = 0;
                    // The progress indicator is cleared by queryOrderStatus when polling ends.
                    showProgress();
                    delayedQueryOrder();
                } else {
                    Toast.makeText(StoreValueActivity.this, "支付失败", Toast.LENGTH_SHORT)
                        .show();
                }

            } else if (msg.what == 2) {
                queryOrderStatus();
            } else {
                PlaceOrderResp placeOrderResp = (PlaceOrderResp) msg.obj;
                Gson gson = new Gson();
                // The response is turned into JSON with Gson so it can travel as a String extra.
                String placeOrderResponseGson = gson.toJson(placeOrderResp);
                if (!TextUtils.isEmpty(placeOrderResp.getMsg()))
                    Toast.makeText(StoreValueActivity.this, placeOrderResp.getMsg(), Toast.LENGTH_SHORT)
                        .show();
                Intent rechargeCompleteIntent = new Intent(StoreValueActivity.this,
                    RechargeCompleteActivity.class);
                rechargeCompleteIntent.putExtra("placeOrderResp",
                    placeOrderResponseGson);
                startActivity(rechargeCompleteIntent);
                // Closes this screen once the completion screen is started.
                finish();
            }
        }

    };

    /**
     * Counts unpaid status answers in the current polling round. Only the main thread reads and
     * writes it: handler, the receiver and the request callbacks.
     */
    private int payRetryCount;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back:

            // The back arrow closes the screen.
            finish();

            break;
        case R.id.tv_recharge:
            startActivity(new Intent(this, RechargeRecordActivity.class));
            break;
        case R.id.ll_to_qrcode:
            AnalticUtils.getInstance(this).trackClickStoredValueCode();
            // When logged in, this screen is replaced by the QR code screen. Otherwise the login
            // screen opens on top of it.
            if (MyApplication.getInstance().isLogin()) {

                Intent goToQRIntent = new Intent(this, QRCodeActivity.class);
                startActivity(goToQRIntent);
                finish();
            } else {
                Intent goToLoginIntent = new Intent(this, LoginActivity.class);
                startActivity(goToLoginIntent);
            }
            break;
        case R.id.ll_to_recharge:
            Intent goToAccountDetailIntent = new Intent(this, AccountDetailActivity.class);
            startActivity(goToAccountDetailIntent);
            break;
        case R.id.tv_confirm: {
            // Strips the trailing "元", so "400元" becomes "400".
            String amountStr =
                selectedAmountText.substring(0, selectedAmountText.length() - 1);
            // Placing the order starts the order-then-pay chain. The analytics call below follows
            // immediately and does not wait for it.
            placeChargeOrder(amountStr);
            // amountStr must be integer text here, so "0元" gives 0 and "400元" gives 400.
            int value = Integer.parseInt(amountStr);
            // 支付宝为1，微信为0
            AnalticUtils.getInstance(this).newTrackClickStoredValueCharge(
                isAlipaySelected ? 1 : 0, value);
        }
            break;
        case R.id.rl_ali:
            // Selecting Alipay updates the flag that pay() reads and swaps the two icons. The
            // analytics code "1" stands for Alipay, as in the confirm branch.
            isAlipaySelected = true;
            aliSelectIcon.setSelected(true);
            weixinSelectIcon.setSelected(false);
            AnalticUtils.getInstance(this).trackStoredValueChargeType("1");
            break;
        case R.id.rl_wexin:
            // Selecting WeChat sets the flag false and reports "0".
            isAlipaySelected = false;
            aliSelectIcon.setSelected(false);
            weixinSelectIcon.setSelected(true);
            AnalticUtils.getInstance(this).trackStoredValueChargeType("0");
            break;

        case R.id.recharge_agreement:
            // Opens the recharge agreement page in the in-app browser through JumpUtils.
            JumpUtils.jumpToUrl(this, "http://sns.shop.example/static/balance/agreement.html",
                "示例商城充值协议");
            break;
        case R.id.tv_charge:
            // Ignored until a tier text exists.
            if (selectedAmountText == null) {
                break;
            }
            if (payDialog != null && !payDialog.isShowing()) {
                payDialog.show();
            }
            // Refreshes the dialog with the last selected or default tier.
            showSelectedAmount(selectedAmountText, donateAmount);
            break;
        // All six tier containers share one handler, which reads the tapped view's own labels.
        case R.id.rl_storeValue_1:
            onStoreValueItemSelected(view);
            break;
        case R.id.rl_storeValue_2:
            onStoreValueItemSelected(view);
            break;
        case R.id.rl_storeValue_3:
            onStoreValueItemSelected(view);
            break;
        case R.id.rl_storeValue_4:
            onStoreValueItemSelected(view);
            break;
        case R.id.rl_storeValue_5:
            onStoreValueItemSelected(view);
            break;
        case R.id.rl_storeValue_6:
            onStoreValueItemSelected(view);
            break;
        case R.id.iv_close:
            // Close only dismisses the dialog. The chosen tier and payment method are kept.
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            break;
        }

    }

    /**
     * 微信充值回调时查询订单，其他情况刷新余额
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The WeChat result starts the same three-query polling as a successful Alipay
            // payment.
            if ("wxrecharge".equals(intent.getAction())) {
                showProgress();
                payRetryCount = 0;
                delayedQueryOrder();
            } else {
                // Any other registered action, here "rechargePayComplete", only refreshes the
                // balance.
                loadBalance();
            }
        }
    };
}
