/*
 * Lets the user pick a recharge amount, either a preset tile or a typed amount of at most 10000,
 * and a payment channel. It then places a charge order on the mall host, fetches payment
 * parameters for Alipay or WeChat, and launches that SDK. After an accepted Alipay result, or a
 * local "wxrecharge" broadcast, it polls order/orderPaid through messageHandler with 3-second
 * delays, making at most three queries. On a paid answer it opens RechargeCompleteActivity.
 * rechargeAmount, payByAlipay, orderId and queryRetryCount are the state shared along this chain,
 * and each step reads what the step before it wrote.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.alipay.PayResult;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.mall.AlipayRequestResp;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.WechatpayRequestResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeAmountActivity extends BaseActivity implements View.OnClickListener {

    private TextView amount50View;
    private TextView amount100View;
    private TextView amount200View;
    private TextView amount400View;
    private TextView amount600View;
    private EditText otherAmountInput;
    private TextView confirmButton;
    private ImageView aliSelectIcon;
    private ImageView weixinSelectIcon;
    private IWXAPI wxApi;
    /**是否使用支付宝 */
    private boolean payByAlipay = true;
    /**
     * First id from the chargeOrderPlaced response; it stays null until an order succeeds and is
     * posted to both the payment and orderPaid requests.
     */
    private String orderId;
    /**
     * Amount in yuan, set either by selectAmount from a tile label or by the text watcher from
     * typed input; placeOrder sends it as text, so 50 goes out as "50.0".
     */
    private double rechargeAmount = 0;
    /**
     * Count of unpaid orderPaid answers in the current polling round; it is reset to 0 whenever a
     * round starts (broadcast receiver or Alipay result).
     */
    private int queryRetryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_amount);
        // The keyboard stays hidden on open because a preset tile is already selected; it only
        // appears once the typed-amount field is chosen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxrecharge");
        // Registered on the application context's LocalBroadcastManager and removed in onDestroy.
        // The WeChat branch of requestPayment never starts polling itself, so for WeChat payments
        // polling begins only when a "wxrecharge" action is broadcast locally.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(rechargeReceiver, intentFilter);
        // 打开充值余额页面统计
		AnalticUtils.getInstance(this).trackChargeStoredValue();
    }
    
    

    @Override
    protected void onDestroy(){
        super.onDestroy();
    	// Pairs with the registration in onCreate; without it the manager would keep delivering to
    	// a receiver that touches a destroyed activity.
    	LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(rechargeReceiver);
    }
    
    private BroadcastReceiver rechargeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if("wxrecharge".equals(intent.getAction())){
                showProgress();
                // Resetting before scheduling gives every polling round its own full allowance of
                // queries, even after an earlier round gave up.
                queryRetryCount = 0;
                scheduleOrderQuery();
            }
        }
    };

    private void initViews() {
        ((TextView) findViewById(R.id.tittle)).setText("余额充值");
        findViewById(R.id.back).setOnClickListener(this);
        amount50View = (TextView) findViewById(R.id.tv_50);
        amount100View = (TextView) findViewById(R.id.tv_100);
        amount200View = (TextView) findViewById(R.id.tv_200);
        amount400View = (TextView) findViewById(R.id.tv_400);
        amount600View = (TextView) findViewById(R.id.tv_600);
        otherAmountInput = (EditText) findViewById(R.id.et_other);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        aliSelectIcon = (ImageView) findViewById(R.id.ali_select);
        weixinSelectIcon = (ImageView) findViewById(R.id.weixin_select );

        findViewById(R.id.rl_wexin).setOnClickListener(this);//微信选择点击
        findViewById(R.id.rl_ali).setOnClickListener(this);//支付宝
        findViewById(R.id.recharge_agreement).setOnClickListener(this);//充值协议
        // The Alipay row starts selected to match the initial payByAlipay value of true.
        aliSelectIcon.setSelected(true);//支付宝默认选中
        weixinSelectIcon.setSelected(false);
        
        confirmButton.setOnClickListener(this);
        confirmButton.setSelected(true);

        // Preselects the 50 tile before any listener is attached, so rechargeAmount is 50.0 and
        // confirm is enabled on open; this also fires the amount-selection analytics event once at
        // startup.
        selectAmount(amount50View);

        amount50View.setOnClickListener(this);
        amount100View.setOnClickListener(this);
        amount200View.setOnClickListener(this);
        amount400View.setOnClickListener(this);
        amount600View.setOnClickListener(this);
        otherAmountInput.setOnClickListener(this);
        // The cursor is hidden until the field is tapped; selectAmount turns it back on in its
        // EditText branch.
        otherAmountInput.setCursorVisible(false);

        addAmountTextWatcher();
    }

    /**
     * Deselects every tile, then handles the view: the typed-amount field disables confirm until
     * the text watcher sees a positive value, while a tile clears the field, takes its amount from
     * the label and re-enables confirm.
     */
    private void selectAmount(View v) {
        amount50View.setSelected(false);
        amount100View.setSelected(false);
        amount200View.setSelected(false);
        amount400View.setSelected(false);
        amount600View.setSelected(false);
        
        if (v instanceof EditText) {
            otherAmountInput.setShowSoftInputOnFocus(true);
            // Confirm stays disabled here; only onTextChanged re-enables it, once the typed text
            // parses to more than 0.
            confirmButton.setSelected(false);

            otherAmountInput.setCursorVisible(true);
        } else {
            // Clearing the field fires onTextChanged with empty text, which disables confirm, so
            // the setSelected(true) below has to come after this line.
            otherAmountInput.setText("");
            if (otherAmountInput.hasFocus()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the focused view's window token to dismiss the keyboard when the user
                // leaves the typed field for a tile.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            v.setSelected(true);
            confirmButton.setSelected(true);
            String amount_str = ((TextView) v).getText().toString();
            // Takes the text before the first "元", so "100元" gives 100.0. Every tile label must
            // contain "元" for this substring call to work.
            rechargeAmount = Double.valueOf(amount_str.substring(0, amount_str.indexOf("元")));

            otherAmountInput.setCursorVisible(false);
            // 事件统计，选择充值金额
			AnalticUtils.getInstance(this).trackClickChargeStoredValue(amount_str.substring(0, amount_str.indexOf("元")));
        }
    }

    private void addAmountTextWatcher() {
        // Normalises typed input in onTextChanged and then derives rechargeAmount and the confirm
        // state from it; each setText call here re-enters this same callback with the corrected
        // text.
        otherAmountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // 控制小数点后面最多两位数
                if (arg0.toString().contains(".")) {
                    // Digits after the point are length minus 1 minus the point index. For
                    // "12.345" that is 6-1-2=3, which is more than 2, so the text is cut to
                    // "12.34" and the cursor moved to the end.
                    if (arg0.length() - 1 - arg0.toString().indexOf(".") > 2) {
                        arg0 = arg0.toString().subSequence(0, arg0.toString().indexOf(".") + 3);
                        otherAmountInput.setText(arg0);
                        otherAmountInput.setSelection(arg0.length());
                    }
                }
                
                // A lone "." becomes "0." with the cursor after the point, so the later
                // Double.valueOf calls get parseable text.
                if (arg0.toString().trim().substring(0).equals(".")) {
                    arg0 = "0" + arg0;
                    otherAmountInput.setText(arg0);
                    otherAmountInput.setSelection(2);
                }
                
                // 控制整数前面的数字
                if (arg0.toString().startsWith("0")
                        && arg0.toString().trim().length() > 1) {
                	
                    // A leading zero may only be followed by a point: "05" is cut back to "0" and
                    // the callback returns, while "0.5" passes through.
                    if (!arg0.toString().substring(1, 2).equals(".")) {
                        otherAmountInput.setText(arg0.subSequence(0, 1));
                        otherAmountInput.setSelection(1);
                        return;
                    }
                }
                if (arg0.length() > 0) {
                    // Input over 10000 loses its last typed character. For example, "10001"
                    // becomes "1000" and a toast is shown, and the re-entered callback then works
                    // with the shortened text.
                    if (Double.valueOf(arg0.toString()) > 10000) {
                        otherAmountInput.setText(arg0.subSequence(0, arg0.length() - 1));
                        otherAmountInput.setSelection(arg0.length() - 1);
                        ThreadUtil.showToast(RechargeAmountActivity.this, "充值金额不能大于10000");
                    }
                }
                // 设置充值金额和button的状态
                if (otherAmountInput.hasFocus() && arg0.length() > 0) {
                    // A trailing point is dropped before parsing, so "12." sets 12.0.
                    if (arg0.toString().endsWith(".")) {
                        String str = arg0.toString().substring(0, arg0.length() - 1);
                        rechargeAmount = Double.valueOf(str);
                    } else {
                        // This reads the field rather than arg0 because a setText above may
                        // already have shortened the text; after the "10001" case the amount is
                        // 1000.
                        rechargeAmount = Double.valueOf(otherAmountInput.getText().toString());
                    }
                    // A value of exactly 0, such as "0" or "0.00", leaves the confirm state
                    // unchanged here.
                    if (Double.valueOf(arg0.toString()) > 0) {
                        confirmButton.setSelected(true);
                    }
                } else {
                    confirmButton.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * First step of the payment chain. It posts the amount, keeps the cancelable progress shown on
     * success so it can be dismissed later in requestPayment's callbacks, and dismisses it on
     * every other path.
     */
    private void placeOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("chargeAmount", rechargeAmount + "");
        showCancelProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/chargeOrderPlaced", this, params, PlaceOrderResp.class, new ApiCallback<PlaceOrderResp>() {

            @Override
            public void onSuccess(PlaceOrderResp placeOrderResp) {
                if (placeOrderResp.getState() == 1) {
                    List<String> orderIds = placeOrderResp.getOrderIds();
                    // A successful state with no order ids just dismisses the progress and shows
                    // no message.
                    if (orderIds != null && orderIds.size() > 0) {
                        orderId = orderIds.get(0);
                        requestPayment();
                    } else {
                        dismissProgress();
                    }
                } else {
                    dismissProgress();
                    ThreadUtil.showToast(RechargeAmountActivity.this, placeOrderResp.getMsg());
                }
            }

            @Override
            public void onError(Exception e, int code) {
                ThreadUtil.showToast(RechargeAmountActivity.this, "创建订单失败");
                dismissProgress();
            }

        });
    }
    
    /**
     * Second step of the chain: it posts orderId to the endpoint for the chosen channel and
     * launches the matching SDK with the parameters returned.
     */
    private void requestPayment() {
        UserManager.getInstance().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        if (payByAlipay) {// 支付宝支付
            try {
                ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "payment/alipay", this, params, AlipayRequestResp.class,
                        new ApiCallback<AlipayRequestResp>() {

                            @Override
                            public void onSuccess(AlipayRequestResp alipayResp) {
                                dismissProgress();
                                // Any nonzero state counts as success here; a state of 0 shows the
                                // server message as a toast.
                                if (alipayResp.getState() != 0) {
                                    String orderInfo = alipayResp.getOrderInfo();
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                PayTask alipay = new PayTask(RechargeAmountActivity.this);
                                                // payV2 blocks until the Alipay flow ends, so it
                                                // runs on a worker thread; the result map goes to
                                                // messageHandler as what 1, so it is handled on the
                                                // main thread.
                                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                                Log.i("msp", result.toString());
                                                Message msg = new Message();
                                                // 1：支付宝支付结果
                                                msg.what = 1;
                                                msg.obj = result;
                                                messageHandler.sendMessage(msg);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    // A fresh thread is started for each payment attempt; nothing
                                    // joins or cancels it.
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    Toast.makeText(RechargeAmountActivity.this, alipayResp.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Exception e, int code) {
                                dismissProgress();
                            }
                        });
            } catch (Exception e) {
                dismissProgress();
                e.printStackTrace();
            }
        } else {
            try {
                ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "payment/wechatpay", this, params, WechatpayRequestResp.class,
                        new ApiCallback<WechatpayRequestResp>() {
                            @Override
                            public void onSuccess(WechatpayRequestResp response) {
                                dismissProgress();
                                if (response.getState() != 0) {
                                    // The WeChat API object is rebuilt and registered with the
                                    // appid from each server response rather than a fixed id.
                                    wxApi = WXAPIFactory.createWXAPI(RechargeAmountActivity.this, response.getAppid());
                                    wxApi.registerApp(response.getAppid());

                                        // When the WeChat client is missing the user only gets a
                                        // toast; no request is sent and no polling starts.
                                        if (!wxApi.isWXAppInstalled()) {
                                            Toast.makeText(RechargeAmountActivity.this, "请先安装微信客户端后,再进行支付", Toast.LENGTH_SHORT).show();
                                        } else {

                                            try {
                                                // -------
                                                // 调起支付
                                                // -------
                                                if (wxApi != null) {
                                                    // Every PayReq field is copied one to one from the
                                                    // server response; packageValue comes from
                                                    // getPackages.
                                                    PayReq req = new PayReq();
                                                    req.appId = response.getAppid();
                                                    req.partnerId = response.getPartnerid();
                                                    req.prepayId = response.getPrepayid();
                                                    req.nonceStr = response.getNoncestr();
                                                    req.timeStamp = response.getTimestamp();
                                                    req.packageValue = response.getPackages();
                                                    req.sign = response.getSign();
                                                    // extData tags this request with "recharge" so it
                                                    // can be told apart from other WeChat payments.
                                                    req.extData = "recharge";

                                                    wxApi.sendReq(req);
                                                }
                                            } catch (Exception e1) {
                                                Log.e("PAY_GET", "异常：" + e1.getMessage());
                                                Toast.makeText(RechargeAmountActivity.this, "异常：" + e1.getMessage(), Toast.LENGTH_SHORT).show();
                                            }


                                        }




                                } else {
                                    Toast.makeText(RechargeAmountActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Exception e, int code) {
                                dismissProgress();
                                Log.i("networkfail", "网络连接失败！");
                            }
                        });
            } catch (Exception e) {
                dismissProgress();
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the order status once. Three consecutive unpaid answers (counts 1, 2 and 3) end the
     * round with a toast and an analytics event; any other state completes the recharge.
     */
    private void queryOrderPaid() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        try {
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderPaid", this, params, PlaceOrderResp.class, new ApiCallback<PlaceOrderResp>() {
            @Override
            public void onSuccess(PlaceOrderResp response) {
                // 未支付成功时最多再查询三次
                if (response.getState() == 0) {
                    queryRetryCount++;
                    if (queryRetryCount < 3) {
                        scheduleOrderQuery();
                        return;
                    } else if (queryRetryCount >= 3) {
                        dismissProgress();
                        String userid = UserManager.getInstance().getUserId();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", userid);
                        params.put("orderId", orderId);
                        // The give-up analytics event carries the user id and order id under a
                        // fixed event code.
                        AnalticUtils.getInstance(RechargeAmountActivity.this).onEvent(10441002, params);
                        Toast.makeText(RechargeAmountActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Every state other than 0 reaches this point and is sent on as what 3, which
                // opens the result page.
                dismissProgress();
                Message msg = messageHandler.obtainMessage();
                // 3：充值完成，跳转结果页
                msg.what = 3;
                msg.obj = response;
                messageHandler.sendMessage(msg);
                Log.i("networksuccess", "网络请求成功!");
            }

            @Override
            public void onError(Exception e, int code) {
                dismissProgress();
                Log.i("networkfail", "网络连接失败！");
            }
        });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Created when the activity is constructed, so messages run on the main thread. what 1 carries
     * an Alipay result, what 2 triggers queryOrderPaid, and every other value is treated as a
     * completed recharge.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getMemo();
                String resultStatus = payResult.getResultStatus();

                // Only resultStatus "9000" starts polling; every other status shows "支付失败" and
                // leaves the order unqueried.
                if (TextUtils.equals(resultStatus, "9000")) {
                    queryRetryCount = 0;
                    showProgress();
                    scheduleOrderQuery();
                } else {
                    Toast.makeText(RechargeAmountActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 2) {
                queryOrderPaid();
            } else {
                // The orderPaid response is serialised with Gson and passed as the
                // "placeOrderResp" extra. finish removes this screen, so Back does not return to
                // the recharge form.
                PlaceOrderResp paymentResp = (PlaceOrderResp) msg.obj;
                Gson gson = new Gson();
                String placeOrderRespstr = gson.toJson(paymentResp);

                Intent intent = new Intent(RechargeAmountActivity.this, RechargeCompleteActivity.class);
                intent.putExtra("placeOrderResp", placeOrderRespstr);
                startActivity(intent);
                finish();
            }
        };
    };

    /**
     * Each call starts its own worker thread, which waits 3000 ms and then posts what 2, so
     * queryOrderPaid runs on the main thread. If the sleep is interrupted, the message is posted
     * early instead of being skipped.
     */
    private void scheduleOrderQuery() {
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Log.e("thread", "SLEEP throw e: " + e.toString());
					e.printStackTrace();
				}
			
				Message msg = messageHandler.obtainMessage();
				msg.what = 2;
				messageHandler.sendMessage(msg);
			}
		}).start();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
                
            case R.id.tv_confirm:
                // Confirm's selected state is the only gate on an amount being usable. The
                // tracking call sends "1" for Alipay and "0" for WeChat, plus the amount as text,
                // before the order is placed.
                if (confirmButton.isSelected()) {
                	// 确定充值人数统计
        			AnalticUtils.getInstance(RechargeAmountActivity.this).trackClickStoredValueCharge(payByAlipay?"1":"0", rechargeAmount+"");
                    placeOrder();
                }
                
                break;
                // 支付宝支付
            case R.id.rl_ali:
            	// The channel choice only decides which endpoint and SDK requestPayment uses; it
            	// does not affect the order itself.
            	payByAlipay =true;
            	aliSelectIcon.setSelected(true);
            	weixinSelectIcon.setSelected(false);
            	// 支付宝充值人数统计
            	AnalticUtils.getInstance(RechargeAmountActivity.this).trackStoredValueChargeType("1");
            	break;
            	// 微信支付	
            case R.id.rl_wexin:
            	payByAlipay =false;
            	aliSelectIcon.setSelected(false);
            	weixinSelectIcon.setSelected(true);
            	// 微信充值人数统计
            	AnalticUtils.getInstance(RechargeAmountActivity.this).trackStoredValueChargeType("0");
            	break;
            	// 充值协议
            case R.id.recharge_agreement:
            	
            	// Opens the recharge agreement page inside the app through JumpUtils, with a fixed
            	// page title.
            	JumpUtils.jumpToUrl(this, "http://sns.shop.example/static/balance/agreement.html", "优选商城充值协议");
            	break;
            case R.id.tv_50:
            case R.id.tv_100:
            case R.id.tv_200:
            case R.id.tv_400:
            case R.id.tv_600:
            // The typed-amount field is routed through selectAmount too, so tapping it deselects
            // the tiles, shows the cursor and disables confirm until valid text is entered.
            case R.id.et_other:
            	selectAmount(v);
                break;
            default:
                break;
        }
    }

}
