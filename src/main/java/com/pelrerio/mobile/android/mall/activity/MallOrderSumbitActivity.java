/*
 * Drives the checkout screen that pays for one or more already placed mall orders. It builds the
 * screen from the intent's order response and the "bd" bundle, then runs a payment by Alipay,
 * WeChat Pay, top-up card, stored-value balance or gift card, where a gift card may be mixed with
 * Alipay or WeChat. Every successful path ends in scheduleOrderCheck, which waits three seconds
 * and asks PayResultHandler to run queryOrderPaid; up to three such polls decide whether to open
 * OrderCompleteActivity. The selected state of the method check images is the only record of the
 * chosen method, and selectPayMethod keeps those images consistent with the gift card choice. A
 * one-second timer counts down to the order's expiry time.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.alipay.PayResult;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.widget.PayPwdEditText;
import com.pelrerio.mobile.android.sns.widget.PayPwdEditText.OnTextFinishListener;
import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.mall.AccessKeyEnum;
import com.pelrerio.mobile.protocol.mall.AlipayRequestResp;
import com.pelrerio.mobile.protocol.mall.ChargePayResp;
import com.pelrerio.mobile.protocol.mall.GiftCard;
import com.pelrerio.mobile.protocol.mall.GiftCardPayResp;
import com.pelrerio.mobile.protocol.mall.PaymentMethodEnum;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.WechatpayRequestResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MallOrderSumbitActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout gotopay;
	private ImageView back;
	private TextView tittle;

	private TextView firstHour;
	private TextView secondHour;
	private TextView firstMinute;
	private TextView secondMinute;
	private TextView firstSecond;
	private TextView secondSecond;

	private RelativeLayout rl_wexin;
	private ImageView iv_weixin;

	private RelativeLayout rl_ali;
	private ImageView iv_ali;

	private TextView paymoney;
	private TextView point;
	/**
	 * Order response passed in the intent; supplies the gift card count and default card,
	 * mixed-pay and stored-value flags, the balance and the amount sent to chooseGiftCard.
	 */
	private PlaceOrderResp placeOrderResult;
	private Context context = this;
	private ImageView giftselectimg;

	private TextView cardnum;
	private TextView needmoney;
	/**
	 * Main-thread handler; what 2 runs queryOrderPaid, and what 1 carries the paid order response
	 * that opens the completion screen.
	 */
	private PayResultHandler mPayResultHandler;
	private String storeId;
	private int pollCount = 0;
	/**
	 * Gift card sent as "cardId" with Alipay, WeChat, gift card and rollback requests;
	 * showGiftCardInfo resets it to "" and chooseGiftCard sets it to the card the server confirms.
	 */
	private String giftCardId;
	private IWXAPI wxApi;

	/**
	 * Listens on the local broadcast manager for the outcome of a WeChat payment; registered in
	 * initData and unregistered in onDestroy.
	 */
	private BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("wxorderpay".equals(intent.getAction())) {

				showProgress();

				// Starts a fresh polling round, so queryOrderPaid again allows three "not paid
				// yet" answers before giving up.
				payRetryCount = 0;
				scheduleOrderCheck();
			} else if ("wxPayCancle".equals(intent.getAction())) {

				// A cancelled WeChat payment frees any gift card amount held against the order.
				rollbackGiftCard();
			}
		}
	};

	/**
	 * Stored-value payment
	 */
	private RelativeLayout storevalueview;
	private ImageView sv_img;
	private TextView sv_tittle;
	private TextView sv_explain;
	private TextView sv_needmoney;
	/**
	 * Count of "not paid yet" answers in the current polling round; it is reset to 0 in the WeChat
	 * broadcast receiver and in the Alipay success branch.
	 */
	private int payRetryCount;
	/**
	 * Comma-joined order ids built by joinOrderIds; sent as "orderId" in every payment, rollback
	 * and status request and included in the stored-value signatures.
	 */
	private String orderId;

	private ImageView iv_gift_arraw;

	private TextView tv_gift;

	private TextView tv_gift_explain;

	private RelativeLayout topuppayview;

	private ImageView iv_cz;

	private com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerprintIdentify;

	private String payPassword;

	private ChargePayResp chargePayResp;

	/**
	 * Created on the first startCountdown call; cancelled when the countdown reaches zero or the
	 * activity is destroyed.
	 */
	private Timer timer;

	/**
	 * Expiry instant in epoch milliseconds, parsed from the "expiredTime" extra.
	 */
	private long time;

	/**
	 * Countdown clock in epoch milliseconds: set to the system time once, then advanced by 1000 on
	 * each tick rather than read from the system again.
	 */
	private long delayTime;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is the map returned by PayTask.payV2; PayResult extracts the status code
				// from it.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.parseResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus "9000" means the Alipay payment succeeded
				if (TextUtils.equals(resultStatus, "9000")) {
					payRetryCount = 0;
					showProgress();
					scheduleOrderCheck();
				} else {
					Toast.makeText(MallOrderSumbitActivity.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
					String userId = UserManager.getInstance().getUserId();
					Map<String, String> attributes = new HashMap<String, String>();
					attributes.put("userId", userId);
					attributes.put("orderId", orderId);
					AnalticUtils.getInstance(MallOrderSumbitActivity.this).onEvent(10441002, attributes);
					// On any status other than success, the failure is reported to analytics and
					// the gift card hold is released.
					rollbackGiftCard();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Views must be bound before initData fills them; the screen-view event is sent after setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_activity_order_sumbit);
		initView();
		initData();
		refreshCartFragmentUI();

		SensorsAnalyticsUtils.getInstance(this).trackViewScreen("\u652f\u4ed8", "\u652f\u4ed8\u8ba2\u5355", "",
				"\u652f\u4ed8\u8ba2\u5355", false, null, null,
				"\u5546\u57ce", null, null, null, UserManager.getInstance()
						.getUserId(), null, null, 0, null, null);
	}

	private void initView() {

		mPayResultHandler = new PayResultHandler();

		gotopay = (RelativeLayout) findViewById(R.id.gotopay);
		gotopay.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		tittle = (TextView) findViewById(R.id.tittle);
		tittle.setText("\u652f\u4ed8\u8ba2\u5355");

		firstHour = (TextView) findViewById(R.id.first_hour);
		secondHour = (TextView) findViewById(R.id.second_hour);
		firstMinute = (TextView) findViewById(R.id.first_minute);
		secondMinute = (TextView) findViewById(R.id.second_minute);
		firstSecond = (TextView) findViewById(R.id.first_sec);
		secondSecond = (TextView) findViewById(R.id.second_sec);

		rl_wexin = (RelativeLayout) findViewById(R.id.rl_wexin);
		rl_wexin.setOnClickListener(this);
		iv_weixin = (ImageView) findViewById(R.id.weixin_select);

		giftselectimg = (ImageView) findViewById(R.id.gift_select);

		rl_ali = (RelativeLayout) findViewById(R.id.rl_ali);
		rl_ali.setOnClickListener(this);
		iv_ali = (ImageView) findViewById(R.id.ali_select);

		topuppayview = (RelativeLayout) findViewById(R.id.rl_topup);
		topuppayview.setOnClickListener(this);
		iv_cz = (ImageView) findViewById(R.id.topup_select);

		storevalueview = (RelativeLayout) findViewById(R.id.rl_storevalue);
		storevalueview.setOnClickListener(this);
		sv_img = (ImageView) findViewById(R.id.sv_select);
		storevalueimg = (ImageView) findViewById(R.id.storevalue_img);
		sv_needmoney = (TextView) findViewById(R.id.tv_sv_need_money);
		sv_tittle = (TextView) findViewById(R.id.tv_storevalue_title);
		sv_explain = (TextView) findViewById(R.id.tv_storevalue_explain);

		paymoney = (TextView) findViewById(R.id.paymoney);
		point = (TextView) findViewById(R.id.point);
		cardnum = (TextView) findViewById(R.id.tv_card_num);
		needmoney = (TextView) findViewById(R.id.tv_need_money);
		findViewById(R.id.rl_gift).setOnClickListener(this);

		giftselectimg.setOnClickListener(this);
		tv_gift = (TextView) findViewById(R.id.tv_gift_title);
		tv_gift_explain = (TextView) findViewById(R.id.tv_explain);

		iv_gift_arraw = (ImageView) findViewById(R.id.iv_arrow);

	}

	/**
	 * Reads the intent, shows only the payment methods the server allows, preselects one, prepares
	 * the gift card and stored-value rows, starts the countdown and registers for WeChat results.
	 * The "bd" bundle must be present; getBundleExtra returns null without it and the first
	 * getStringArrayList would throw.
	 */
	private void initData() {

		fingerprintIdentify = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(this);

		Intent intent = getIntent();

		placeOrderResult = (PlaceOrderResp) intent.getSerializableExtra("placeOrderResp");

		Bundle extras = intent.getBundleExtra("bd");

		ArrayList<String> orderIds = extras.getStringArrayList("orderIds");
		// The return value is not needed here because joinOrderIds also stores the joined ids in
		// orderId.
		joinOrderIds(orderIds);

		storeId = extras.getString("storeId");
		String paidAmount = extras.getString("paidAmount");
		paymoney.setText("\uffe5" + paidAmount);

		String salePointsUsed = extras.getString("salePointsUsed");
		point.setText(salePointsUsed == null ? "0\u79ef\u5206" : salePointsUsed + "\u79ef\u5206");

		// The array holds PaymentMethodEnum ordinals; a value matching none of the three handled
		// ordinals shows no row.
		int[] supportMethods = extras.getIntArray("supportedMethods");

		if (supportMethods != null && supportMethods.length > 0) {

			for (int i = 0; i < supportMethods.length; i++) {

				if (supportMethods[i] == PaymentMethodEnum.ALIPAY.ordinal()) {
					rl_ali.setVisibility(View.VISIBLE);
				} else if (supportMethods[i] == PaymentMethodEnum.WECHAT.ordinal()) {
					rl_wexin.setVisibility(View.VISIBLE);
				}else if(supportMethods[i] == PaymentMethodEnum.TOPUPCARD.ordinal()){
					topuppayview.setVisibility(View.VISIBLE);
				}

			}
		}

		// Preselection priority is Alipay, then WeChat, then top-up card. If none of these rows is
		// visible, no image is selected and submitPayment falls through to the stored-value or
		// gift card branch.
		if (rl_ali.getVisibility() == View.VISIBLE) {
			iv_ali.setSelected(true);
			iv_weixin.setSelected(false);
			iv_cz.setSelected(false);
		} else if (rl_wexin.getVisibility() == View.VISIBLE) {
			iv_ali.setSelected(false);
			iv_weixin.setSelected(true);
			iv_cz.setSelected(false);
		}else if (topuppayview.getVisibility() == View.VISIBLE) {
			iv_cz.setSelected(true);
			iv_ali.setSelected(false);
			iv_weixin.setSelected(false);
		}

		// With no gift card the row stays greyed, its check image and arrow are hidden, and
		// giftCardId is left unset.
		if (placeOrderResult != null) {

			giftselectimg.setSelected(false);
			// no gift card available: grey out the gift card row
			if (placeOrderResult.getGiftCardCount() <= 0) {
				tv_gift.setTextColor(Color.parseColor("#999999"));
				tv_gift_explain.setTextColor(Color.parseColor("#999999"));
				cardnum.setTextColor(Color.parseColor("#999999"));
				cardnum.setText("\u6ca1\u6709\u793c\u54c1\u5361");
				giftselectimg.setVisibility(View.GONE);
				iv_gift_arraw.setVisibility(View.GONE);

			} else {
				showGiftCardInfo();

			}
		}

		if (placeOrderResult != null) {

			sv_img.setSelected(false);

			// When stored value cannot be used, the row shows the server's reason instead of the
			// balance and its check image is hidden, so it can never be selected.
			if (placeOrderResult.getChargePay() == false) {
				sv_tittle.setTextColor(Color.parseColor("#999999"));
				sv_explain.setTextColor(Color.parseColor("#999999"));
				sv_needmoney.setTextColor(Color.parseColor("#999999"));
				storevalueimg.setImageDrawable(getResources().getDrawable(
						R.drawable.storevalue_pay_gray));
				sv_needmoney.setText(placeOrderResult.getCannotUseChargeReason());
				sv_img.setVisibility(View.GONE);

			} else {

				showStoreValueBalance();
			}
		}

		String expiredTime = extras.getString("expiredTime");

		// Without an expiry time the countdown digits keep their layout values and no timer is
		// created.
		if (!TextUtils.isEmpty(expiredTime)) {
			startCountdown(expiredTime);
		}

		// Registration uses the application context's manager, matching the unregister call in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("wxorderpay");
		intentFilter.addAction("wxPayCancle");
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(
				loginBroadcastReceiver, intentFilter);

	}

	/**
	 * Asks the server to release the gift card amount held for orderId; both callbacks only log,
	 * so the user sees nothing either way.
	 */
	private void rollbackGiftCard() {

		final Map<String, String> requestParams = new HashMap<String, String>();

		requestParams.put("cardId", giftCardId);

		requestParams.put("orderId", orderId);

		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
				"payment/giftCardRollBack", this, requestParams,
				GiftCardPayResp.class, new ApiCallback<GiftCardPayResp>() {

					@Override
					public void onError(Exception arg0, int arg1) {
						Log.i("text", "11");
					}

					@Override
					public void onSuccess(GiftCardPayResp arg0) {
						Log.i("text", "11");
					}

				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown thread so handler_time gets no more ticks after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(
				loginBroadcastReceiver);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalticUtils.getInstance(this).onPageStart(1043);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalticUtils.getInstance(this).onPageEnd(1043);
	}

	/**
	 * Joins the ids with commas, keeping every id after the first only if it is longer than four
	 * characters. Example: ["A123","B45678","C9"] gives "A123,B45678". A null or empty list gives
	 * "".
	 */
	private String joinOrderIds(ArrayList<String> orderIds) {

		StringBuffer sb = new StringBuffer("");
		if (orderIds != null && orderIds.size() > 0) {
			for (int i = 0; i < orderIds.size(); i++) {
				String orderId = orderIds.get(i);
				if (i == 0) {
					sb.append(orderId);
				} else {
					if (orderId.length() > 4) {
						sb.append("," + orderId);
					}
				}
			}
		}
		orderId = sb.toString();
		return orderId;
	}

	/**
	 * Starts the payment with the selected method
	 */
	private void submitPayment() {

		// Every tap on the pay button is logged with the user and order ids, whichever method is
		// chosen.
		String userId = UserManager.getInstance().getUserId();
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("userId", userId);
		attributes.put("orderId", orderId);
		AnalticUtils.getInstance(this).onEvent(10431001, attributes);

		// The branches test the check images in a fixed order, so only the first selected method
		// is used. The last branch handles the case where the gift card covers the whole amount
		// and selectPayMethod(-1) has cleared every method.
		if (iv_ali.isSelected()) {

			final Map<String, String> requestParams = new HashMap<String, String>();

			requestParams.put("orderId", orderId);
			
			// Passing the gift card lets the server charge only the remainder to the chosen method
			// when a card is mixed in.
			requestParams.put("cardId", giftCardId);

			showProgress();
			try {
				ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
						"payment/alipay", this, requestParams, AlipayRequestResp.class,
						new ApiCallback<AlipayRequestResp>() {

							@Override
							public void onError(Exception arg0, int arg1) {
								if (context != null) {
									dismissProgress();

								}
								return;
							}

							@Override
							public void onSuccess(AlipayRequestResp response) {
								if (context != null) {
									dismissProgress();

									// A state of 0 means the server refused to create the payment;
									// its message is shown and nothing else happens.
									if (response.getState() == 0) {
										Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
									} else {
										final String orderInfo = response.getOrderInfo();

										Runnable payRunnable = new Runnable() {

											@Override
											public void run() {
												// PayTask blocks, so it runs off the main thread
												try {

													PayTask alipay = new PayTask(
															MallOrderSumbitActivity.this);
													Map<String, String> result = alipay.payV2(orderInfo,
															true);
													Log.i("msp", result.toString());

													// what 1 is the only case the result handler acts
													// on; the SDK result map travels in obj.
													Message msg = new Message();
													msg.what = 1;
													msg.obj = result;
													handler.sendMessage(msg);

												} catch (Exception e) {

													e.printStackTrace();

												}
											}

										};

										// A new thread per payment so the main thread stays free
										// while the Alipay screen is up.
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

		} else if (iv_weixin.isSelected()) {

			final Map<String, String> requestParams = new HashMap<String, String>();

			requestParams.put("orderId", orderId);
			
			requestParams.put("cardId", giftCardId);

			showProgress();
			try {
				ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
						"payment/wechatpay", this, requestParams, WechatpayRequestResp.class,
						new ApiCallback<WechatpayRequestResp>() {

							@Override
							public void onError(Exception arg0, int arg1) {
								if (context != null) {
									dismissProgress();
									Log.i("networkfail", "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
								}

								return;
							}

							@Override
							public void onSuccess(WechatpayRequestResp response) {
								if (context != null) {
									dismissProgress();

									if (response.getState() == 0) {
										Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
									} else {
										// The WeChat API is created with the app id returned by
										// the server, not one fixed in the app.
										wxApi = WXAPIFactory.createWXAPI(context,
												response.getAppid());
										wxApi.registerApp(response.getAppid());

										if (!wxApi.isWXAppInstalled()) {
											Toast.makeText(MallOrderSumbitActivity.this,
													"\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef\u540e,\u518d\u8fdb\u884c\u652f\u4ed8", Toast.LENGTH_SHORT).show();
										} else {
											try {

												if (wxApi != null) {
													PayReq request = new PayReq();
													request.appId = response.getAppid();
													request.partnerId = response.getPartnerid();
													request.prepayId = response.getPrepayid();
													request.nonceStr = response.getNoncestr();
													request.timeStamp = response.getTimestamp();
													request.packageValue = response.getPackages();
													request.sign = response.getSign();
													// Sent with the request as its extData.
													request.extData = "order";

													// The outcome does not come back here; the receiver
													// above reacts when a "wxorderpay" or "wxPayCancle"
													// local broadcast arrives.
													wxApi.sendReq(request);
												}
											} catch (Exception e) {
												Log.e("PAY_GET", "\u5f02\u5e38\uff1a" + e.getMessage());
												Toast.makeText(MallOrderSumbitActivity.this,
														"\u5f02\u5e38\uff1a" + e.getMessage(), Toast.LENGTH_SHORT)
														.show();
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

		}else if(iv_cz.isSelected()){
			
				// The top-up card request sends only the order id, no gift card.
				final Map<String, String> requestParams = new HashMap<String, String>();

				requestParams.put("orderId", orderId);
				
				showProgress();
				try {
					ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
							"payment/topuppay", this, requestParams, IBaseResp.class,
							new ApiCallback<IBaseResp>() {

								@Override
								public void onError(Exception arg0, int arg1) {
									if (context != null) {
										dismissProgress();
										Toast.makeText(context, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
									}

									return;
								}

								@Override
								public void onSuccess(IBaseResp response) {
									if (context == null) {
										dismissProgress();
									} else {
										if (response.getState() == 0) {
											dismissProgress();
											Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
										} else {
											// The progress dialog stays up while polling starts,
											// and queryOrderPaid dismisses it.
											scheduleOrderCheck();
										}
									}

								}

							});
				} catch (Exception e) {
					dismissProgress();
					e.printStackTrace();
				}
				
			
			
		}else if (sv_img.isSelected()) {
			// The stored-value path first asks the server whether the balance can be used, then
			// picks a dialog from the answer.
			payByStoreValue();
		} else {
			// Reached when no method image is selected, normally because the applied gift card
			// pays the full amount.
			payByGiftCard();
		}

	}

	/**
	 * Waits three seconds, then has the handler query whether the order is paid
	 */
	private void scheduleOrderCheck() {

		// Runs on its own thread so the three-second wait does not block the UI; the message then
		// brings the status query back to the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, the status check is still sent, only earlier.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Log.e("thread", "SLEEP throw e: " + e.toString());
					e.printStackTrace();
				}

				Message msg = mPayResultHandler.obtainMessage();
				msg.what = 2; // query the payment state
				mPayResultHandler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Queries the payment state of the order
	 */
	private void queryOrderPaid() {

		// Asks whether orderId is now paid. A state of 0 means not yet and counts towards the
		// retry limit; any other state is treated as paid.
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("orderId", orderId);

		try {
			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderPaid",
					this, requestParams, PlaceOrderResp.class,
					new ApiCallback<PlaceOrderResp>() {

						@Override
						public void onError(Exception arg0, int arg1) {
							dismissProgress();
							Log.i("networkfail", "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
							if (context == null) {

							}
							return;
						}

						@Override
						public void onSuccess(PlaceOrderResp response) {
							if (context != null) {
								if (response.getState() == 0) {
									// Example: after a reset, the first and second "not paid"
									// answers schedule another check and the third stops polling,
									// so the server is queried at most three times, about three
									// seconds apart.
									payRetryCount++;
									if (payRetryCount < 3) {

										scheduleOrderCheck();
									} else if (payRetryCount >= 3) {
										dismissProgress();
										String userId = UserManager.getInstance().getUserId();
										Map<String, String> attributes = new HashMap<String, String>();
										attributes.put("userId", userId);
										attributes.put("orderId", orderId);
										AnalticUtils.getInstance(MallOrderSumbitActivity.this)
												.onEvent(10441002,
														attributes);
										Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
									}
								} else {
									dismissProgress();
									// The response goes back through the handler, which builds the
									// completion screen from it.
									Message msg = mPayResultHandler.obtainMessage();
									msg.what = 1; // order paid
									msg.obj = response;
									mPayResultHandler.sendMessage(msg);
									Log.i("networksuccess", "\u7f51\u7edc\u8bf7\u6c42\u6210\u529f!");
								}

							}
						}

					});
		} catch (Exception e) {
			dismissProgress();
			e.printStackTrace();
		}
	}

	/**
	 * Routes the two kinds of message from the polling code: what 2 from scheduleOrderCheck starts
	 * a status query, and what 1 from queryOrderPaid opens the completion screen and closes this
	 * one.
	 */
	private class PayResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PlaceOrderResp response = (PlaceOrderResp) msg.obj;

				if (response == null) {
					Toast.makeText(context, "\u5bf9\u4e0d\u8d77\uff0c\u65e0\u6cd5\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f", Toast.LENGTH_SHORT).show();
				} else {
					// Everything shown on the completion screen comes from the status response,
					// apart from storeId, which was read from the incoming bundle.
					Intent intent = new Intent(MallOrderSumbitActivity.this,
							OrderCompleteActivity.class);
					intent.putStringArrayListExtra("orderIds",
							(ArrayList<String>) response.getOrderIds());

					intent.putExtra("paidMoney", response.getPaidAmount());
					intent.putExtra("usedPoint", response.getSalePointsUsed());
					intent.putExtra("payMethod", response.getPaymentMethod());
					intent.putExtra("storeId", storeId);
					intent.putExtra("paidStatus", response.getPaidStatus());
					intent.putExtra("paidErrorReason", response.getPaidErrorReason());
					// A package id takes precedence; the voucher id is passed only when the
					// response has no package.
					if (!TextUtils.isEmpty(response.getPackageId())) {
						intent.putExtra("packageId", response.getPackageId());
						intent.putExtra("packageUrl", response.getPackageUrl());
						intent.putExtra("packageIcon", response.getPackageIcon());
						intent.putExtra("packageLabel", response.getPackageLabel());
						intent.putExtra("packageSubLabel", response.getPackageSubLabel());
						intent.putExtra("packageShareIcon", response.getPackageShareIcon());
						intent.putExtra("packageShareLabel", response.getPackageShareLabel());
						intent.putExtra("packageActivityId", response.getPackageActivityId());
						intent.putExtra("packageShareSubLabel",
								response.getPackageShareSubLabel());
					} else if (response.getVoucher() != null) {
						intent.putExtra("voucherId", response.getVoucher().getId());
					}

					// Tells other screens listening for "OrderSumbitActivity" that the order has
					// been paid.
					Intent refreshIntent = new Intent();
					refreshIntent.setAction("OrderSumbitActivity");

					LocalBroadcastManager.getInstance(MallOrderSumbitActivity.this)
							.sendBroadcast(refreshIntent);

					startActivity(intent);

					String userId = UserManager.getInstance().getUserId();
					Map<String, String> attributes = new HashMap<String, String>();
					attributes.put("userId", userId);
					attributes.put("orderId", orderId);
					AnalticUtils.getInstance(MallOrderSumbitActivity.this).onEvent(
							10441001, attributes);
					// Closing this screen once payment succeeded keeps the user from paying the
					// same order again with Back.
					finish();
				}

				break;
			case 2:
				queryOrderPaid();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.gotopay:

			submitPayment();
			break;

		case R.id.back:
			// Back goes to the order list with the "fromorder" flag instead of returning to the
			// previous screen.
			Intent intent = new Intent(MallOrderSumbitActivity.this, MallOrderListActivity.class);
			intent.putExtra("flag", "fromorder");
			startActivity(intent);
			finish();
			break;

		case R.id.rl_ali:

			selectPayMethod(0);

			break;

		case R.id.rl_wexin:
			selectPayMethod(1);

			break;

		case R.id.rl_topup:
			selectPayMethod(2);

			break;
		case R.id.rl_storevalue:

			// The stored-value row can be chosen only when the server allows it for this order.
			if (placeOrderResult.getChargePay()) {
				selectPayMethod(3);
			}

			break;

		case R.id.rl_gift:

			// The gift card picker opens only while a card is applied; its result comes back in
			// onActivityResult under request code 1.
			if (giftselectimg.isSelected()) {
				Intent cardintent = new Intent(MallOrderSumbitActivity.this,GiftCardActivity.class);
				cardintent.putExtra("isUse", true);
				startActivityForResult(cardintent, 1);

			}
			break;

		case R.id.gift_select:
			// Stored value cannot be combined with a gift card, so applying a card is blocked
			// while stored value is chosen.
			if (sv_img.isSelected()) {
				Toast.makeText(MallOrderSumbitActivity.this,
						"\u4f1a\u5458\u50a8\u503c\u652f\u4ed8\u4e0d\u652f\u6301\u6df7\u5408\u652f\u4ed8,\u8bf7\u9009\u62e9\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f", Toast.LENGTH_SHORT).show();
			} else {
				toggleGiftCard(giftselectimg.isSelected());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Last method picked by the user (0 Alipay, 1 WeChat, 2 top-up, 3 stored value); it starts at
	 * 0 and is restored when the gift card is removed or only partly covers the amount.
	 */
	private int lastPayMethod;

	/**
	 * Selects one payment method: 0 Alipay, 1 WeChat, 2 top-up card, 3 stored value, or -1 for
	 * none. It then applies the gift card rules and sets which rows can be clicked.
	 */
	public void selectPayMethod(int id) {

		iv_weixin.setSelected(id == 1 ? true : false);
		iv_ali.setSelected(id == 0 ? true : false);
		iv_cz.setSelected(id==2?true:false);
		sv_img.setSelected(id == 3 ? true : false);

		// While a gift card is applied to an order that allows mixed payment, stored value is
		// disabled and cleared. WeChat stays if chosen; otherwise Alipay is forced unless top-up
		// is chosen. Example: id 3 with a card applied ends with Alipay selected.
		if (placeOrderResult.getMixPay() && giftselectimg.isSelected()) {
			rl_wexin.setClickable(true);
			rl_ali.setClickable(true);
			storevalueview.setClickable(false);
			sv_img.setSelected(false);

			if (iv_weixin.isSelected()) {
				iv_ali.setSelected(false);
				iv_weixin.setSelected(true);
			} else if (!iv_cz.isSelected()) {
				iv_ali.setSelected(true);
				iv_weixin.setSelected(false);
			}

		} else {

			// -1 comes from chooseGiftCard when the card pays everything, so all method rows stop
			// responding to taps.
			if (id != -1) {
				lastPayMethod = id;

				rl_wexin.setClickable(true);
				rl_ali.setClickable(true);
				topuppayview.setClickable(true);
				storevalueview.setClickable(true);
			} else {

				rl_wexin.setClickable(false);
				rl_ali.setClickable(false);
				topuppayview.setClickable(false);
				storevalueview.setClickable(false);
			}

		}

	}

	/**
	 * isSelected is the state before the tap. A selected card is removed and the previous method
	 * returns; an unselected one makes the default card from the order response the applied card.
	 */
	private void toggleGiftCard(boolean isSelected) {

		if (isSelected) {
			giftselectimg.setSelected(false);
			// The card image is cleared first, so selectPayMethod takes its plain branch and makes
			// every row clickable again.
			selectPayMethod(lastPayMethod);
			showGiftCardInfo();
			sv_img.setVisibility(View.VISIBLE);
		} else {
			// The stored-value check is hidden at once, even before the server confirms the card.
			chooseGiftCard(placeOrderResult.getGiftCardDetailInfo().getCardId());
			sv_img.setVisibility(View.GONE);

		}

	}

	/**
	 * Asks the server how much of paidAmount the card covers. It then shows the card's share and,
	 * for mixed payment, the remaining amount. The card image is set only after a successful
	 * answer.
	 */
	private void chooseGiftCard(String cardId) {
		String paidAmount = placeOrderResult.getPaidAmount();

		this.giftCardId = cardId;

		final Map<String, String> params = new HashMap<String, String>();
		params.put("cardId", cardId);
		params.put("paidAmount", paidAmount);

		showCancelProgress();

		ApiClient
				.getInstance()
				.postParams(HostType.MALL_HOST.ordinal(), "order/chooseGiftCard", this,
						params, PlaceOrderResp.class, new ApiCallback<PlaceOrderResp>() {

							@Override
							public void onError(Exception arg0, int arg1) {
								dismissProgress();
								ThreadUtil.showToast(MallOrderSumbitActivity.this, "\u7f51\u7edc\u9519\u8bef");

							}

							@Override
							public void onSuccess(PlaceOrderResp arg0) {
								dismissProgress();
								if (arg0.getState() == 0) {

									ThreadUtil.showToast(MallOrderSumbitActivity.this, arg0.getMsg());
								} else {

									String giftcardpay = "\u4f7f\u7528\u793c\u54c1\u5361\u652f\u4ed8"
											+ arg0.getGiftCardPaidAmount() + "\u5143 ";

									// The server's card id replaces the one passed in, so later
									// payment requests use the id it confirmed.
									giftCardId = arg0.getGiftCardDetailInfo().getCardId();

									if (arg0.getMixPay()) { // the rest is paid with another method

										needmoney.setVisibility(View.VISIBLE);

										String needpaymoney = "\u8fd8\u9700\u652f\u4ed8"
												+ arg0.getAfterGiftCardAmount() + "\u5143 ";

										SpannableString numberSpan = new SpannableString(
												needpaymoney);
										numberSpan.setSpan(
												new ForegroundColorSpan(Color
														.parseColor("#E94715")),
												needpaymoney.indexOf("\u4ed8") + 1,
												needpaymoney.indexOf("\u5143"),
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

										needmoney.setText(numberSpan);

										// The card leaves an amount to pay, so the user's previous
										// method is selected again under the mixed-pay rules.
										selectPayMethod(lastPayMethod);

									} else { // the gift card covers the whole amount

										needmoney.setVisibility(View.GONE);
										// The card covers everything, so all methods are cleared
										// and submitPayment will take the gift card branch.
										selectPayMethod(-1);

									}

									SpannableString numberSpan = new SpannableString(giftcardpay);
									numberSpan
											.setSpan(
													new ForegroundColorSpan(Color
															.parseColor("#E94715")),
													giftcardpay.indexOf("\u4ed8") + 1,
													giftcardpay.indexOf("\u5143"),
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									cardnum.setText(numberSpan);

									// Setting the image last means a refused or failed request
									// leaves the card unapplied.
									giftselectimg.setSelected(true);

								}
							}

						});
	}

	/**
	 * Restores the gift card row to its unapplied state: giftCardId becomes "", colours return to
	 * normal, the remaining amount is hidden and the default card's number and balance are shown.
	 */
	private void showGiftCardInfo() {

		this.giftCardId = "";
		tv_gift.setTextColor(Color.parseColor("#333333"));
		tv_gift_explain.setTextColor(Color.parseColor("#333333"));
		cardnum.setTextColor(Color.parseColor("#333333"));

		giftselectimg.setVisibility(View.VISIBLE);
		iv_gift_arraw.setVisibility(View.VISIBLE);
		needmoney.setVisibility(View.GONE);

		GiftCard giftCard = placeOrderResult.getGiftCardDetailInfo();

		if (giftCard != null) {

			cardnum.setText("\u5361\u53f7\uff1a" + giftCard.getCardId() + "  \u4f59\u989d\uff1a\u00a5"
					+ giftCard.getCardBalanceAmount());

		}

	}

	/**
	 * Pays the order with the applied gift card alone; on success the usual status polling
	 * confirms it.
	 */
	private void payByGiftCard() {

		final Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("cardId", giftCardId);

		showCancelProgress();

		ApiClient
				.getInstance()
				.postParams(HostType.MALL_HOST.ordinal(), "payment/giftCardPay", this, params,
						GiftCardPayResp.class, new ApiCallback<GiftCardPayResp>() {

							@Override
							public void onError(Exception arg0, int arg1) {
								dismissProgress();
								ThreadUtil.showToast(MallOrderSumbitActivity.this, "\u7f51\u7edc\u5f02\u5e38");
								Log.i("test", "");
							}

							@Override
							public void onSuccess(GiftCardPayResp arg0) {

								if (arg0.getState() == 0) {

									dismissProgress();
									ThreadUtil.showToast(MallOrderSumbitActivity.this, arg0.getMsg());

								} else {

									scheduleOrderCheck();

								}

							}

						});
	}

	/**
	 * Counts down to an expiry given as "yyyy-MM-dd HH:mm:ss". A future time starts a one-second
	 * repeating timer after one second; an exact match zeroes the digits and closes the screen; a
	 * past time only zeroes the digits. A parse failure is only printed, so no countdown runs.
	 */
	public void startCountdown(String countDownTime) {

		// The text is parsed in the device's default time zone; the locale only fixes how the
		// pattern is read.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

		try {

			time = df.parse(countDownTime).getTime();
			delayTime = System.currentTimeMillis();

			if (timer == null) {

				timer = new Timer();
			}

			if (time - delayTime > 0) {

				timer.schedule(new TimerTask() {

					@Override
					public void run() {

						// The timer thread cannot touch views, so every tick is sent to
						// handler_time on the main thread.
						handler_time.sendEmptyMessage(0);

					}
				}, 1000, 1000);

			} else if (time == delayTime) {

				updateText(0, 0);
				finish();

			} else {

				updateText(0, 0);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles countdown ticks on the main thread; each tick moves delayTime one second closer to
	 * time and redraws the digits.
	 */
	private Handler handler_time = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:
				// Advancing by a fixed 1000 keeps the display in whole-second steps. Example:
				// 90,500 ms left becomes 89,500, which shows 00:01:29.
				delayTime = delayTime + 1000;

				if (time - delayTime > 0) {

					updateText(time, delayTime);

				} else {

					updateText(time, delayTime);
					// Once the remaining time is zero or less the digits read zero and the timer
					// is stopped, so no more ticks arrive.
					if (timer != null) {
						timer.cancel();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Splits endTime minus delayTime into two-digit hour, minute and second fields, with zeros for
	 * a non-positive remainder. Example: 3,723,000 ms gives hour 1, minute 2, second 3, shown as
	 * 01 02 03.
	 */
	private void updateText(long endTime, long delayTime) {

		long passedTime = endTime - delayTime;

		if (passedTime <= 0) {

			firstHour.setText("0");
			secondHour.setText("0");
			firstMinute.setText("0");
			secondMinute.setText("0");
			firstSecond.setText("0");
			secondSecond.setText("0");

		} else {

			long day = passedTime / (24 * 60 * 60 * 1000);
			// Hours are taken modulo one day, so 25 hours remaining shows as 01.
			long hour = (passedTime % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
			long mintue = (passedTime % (60 * 60 * 1000)) / (60 * 1000);
			long second = (passedTime % (60 * 1000)) / 1000;

			// A value below 10 gets a leading "0"; otherwise the tens and units digits go to
			// separate views.
			if (hour / 10 > 0) {
				firstHour.setText(hour / 10 + "");
				secondHour.setText(hour % 10 + "");
			} else {
				firstHour.setText("0");
				secondHour.setText(hour + "");
			}

			if (mintue / 10 > 0) {
				firstMinute.setText(mintue / 10 + "");
				secondMinute.setText(mintue % 10 + "");
			} else {
				firstMinute.setText("0");
				secondMinute.setText(mintue + "");
			}

			if (second / 10 > 0) {
				firstSecond.setText(second / 10 + "");
				secondSecond.setText(second % 10 + "");
			} else {
				firstSecond.setText("0");
				secondSecond.setText(second + "");
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the gift card picker; its "cardId" becomes the applied card through
		// chooseGiftCard. No result intent leaves the card unchanged.
		if (requestCode == 1) {
			if (data != null) {
				giftCardId = data.getStringExtra("cardId");
				chooseGiftCard(giftCardId);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Like the back icon, system Back opens the order list with the "fromorder" flag.
		super.onBackPressed();
		Intent intent = new Intent(MallOrderSumbitActivity.this, MallOrderListActivity.class);
		intent.putExtra("flag", "fromorder");
		startActivity(intent);
		finish();
	}

	private ImageView storevalueimg;

	/**
	 * Shows the stored-value balance from the order response in the stored-value row.
	 */
	private void showStoreValueBalance() {

		sv_needmoney.setText("\u4f59\u989d\uff1a\u00a5" + placeOrderResult.getBalanceAmount());
	}

	/**
	 * Asks the server whether the stored-value balance can pay this order. The signature is the
	 * MD5 of the access key, the current Unix time in seconds and orderId, joined in that order.
	 * The answer's useState selects the next dialog.
	 */
	private void payByStoreValue() {

		Map<String, String> requestParams = new HashMap<String, String>();

		String key = AccessKeyEnum.getKeyById(0);

		// Seconds rather than milliseconds, and the same string goes into both the signature and
		// the "time" parameter.
		String time = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);

		String string = key + time + orderId;

		String sign = Md5Util.md5(string);

		requestParams.put("time", time);
		requestParams.put("sourceType", "0");
		requestParams.put("orderId", orderId);
		requestParams.put("sign", sign);

		showCancelProgress();

		ApiClient
				.getInstance()
				.postParams(HostType.MALL_HOST.ordinal(), "payment/preChargePay", this,
						requestParams, ChargePayResp.class, new ApiCallback<ChargePayResp>() {

							@Override
							public void onError(Exception arg0, int arg1) {
								dismissProgress();
								ThreadUtil.showToast(MallOrderSumbitActivity.this, "\u7f51\u7edc\u5f02\u5e38");
								Log.i("test", "");
							}

							@Override
							public void onSuccess(ChargePayResp arg0) {
								if (arg0.getState() == 0) {

									dismissProgress();
									ThreadUtil.showToast(MallOrderSumbitActivity.this, arg0.getMsg());

								} else {

									dismissProgress();

									// Kept so that a wrong-password retry in chargePay can reopen
									// the password dialog with the same balance and amount.
									chargePayResp = arg0;

									int StoreValueStatus = arg0.getUseState();

									// useState 2 opens the unset-password dialog, 1 the
									// low-balance dialog, 0 the fingerprint or password flow and 3
									// the cannot-use dialog; any other value shows nothing.
									if (StoreValueStatus == 2) {

										showUnsetPwdDialog(arg0);

									} else if (StoreValueStatus == 1) {

										showLackingValueDialog(arg0);

									} else if (StoreValueStatus == 0) {

										showFingerprintPayDialog(arg0);

									} else if (StoreValueStatus == 3) {

										showCantUseDialog(arg0);
									}
								}

							}

						});

	}

	/**
	 * Shows the balance and amount due; the confirm button closes this screen and opens
	 * PayManagementActivity.
	 */
	private void showUnsetPwdDialog(ChargePayResp response) {

		final Dialog dialog = new Dialog(MallOrderSumbitActivity.this);
		dialog.setContentView(R.layout.unsetpwd_dialog);
		// Not cancelable, so only the close icon or the buttons can dismiss it.
		dialog.setCancelable(false);

		dialog.show();

		ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_upd_close);

		TextView tv_balance = (TextView) dialog.findViewById(R.id.tv_upd_banlance);

		TextView tv_needpay = (TextView) dialog.findViewById(R.id.tv_upd_needpay);

		Button bt_cancle = (Button) dialog.findViewById(R.id.bt_upd_cancle);

		Button bt_sure = (Button) dialog.findViewById(R.id.bt_upd_sure);

		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		tv_balance.setText("\u8d26\u6237\u4f59\u989d\uff1a\u00a5" + response.getBalanceAmount());

		tv_needpay.setText("\u652f\u4ed8\u91d1\u989d\uff1a\u00a5" + response.getNeedPaid());

		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		bt_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MallOrderSumbitActivity.this.finish();
				startActivity(new Intent(MallOrderSumbitActivity.this, PayManagementActivity.class));

			}
		});
	}

	/**
	 * Shows the balance and amount due; the confirm button closes this screen and opens
	 * StoreValueActivity.
	 */
	private void showLackingValueDialog(ChargePayResp response) {

		final Dialog dialog = new Dialog(MallOrderSumbitActivity.this);
		dialog.setContentView(R.layout.lackingvalue_dialog);
		dialog.setCancelable(false);

		dialog.show();

		TextView tv_balance = (TextView) dialog.findViewById(R.id.tv_lvd_banlance);

		TextView tv_needpay = (TextView) dialog.findViewById(R.id.tv_lvd_needpay);

		Button bt_cancle = (Button) dialog.findViewById(R.id.bt_lvd_cancle);

		Button bt_sure = (Button) dialog.findViewById(R.id.bt_lvd_sure);

		tv_balance.setText("\u8d26\u6237\u4f59\u989d\uff1a\u00a5" + response.getBalanceAmount());

		tv_needpay.setText("\u652f\u4ed8\u91d1\u989d\uff1a\u00a5" + response.getNeedPaid());

		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		bt_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MallOrderSumbitActivity.this.finish();
				startActivity(new Intent(MallOrderSumbitActivity.this, StoreValueActivity.class));

			}
		});
	}

	/**
	 * Shows a fixed layout with one button that only closes the dialog.
	 */
	private void showCantUseDialog(ChargePayResp response) {

		final Dialog dialog = new Dialog(MallOrderSumbitActivity.this);
		dialog.setContentView(R.layout.cantusereson_dialog);
		dialog.setCancelable(false);

		dialog.show();

		Button bt_cancle = (Button) dialog.findViewById(R.id.bt_lvd_cancle);

		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * With fingerprint payment enabled in UserManager, the user can confirm by fingerprint or
	 * switch to the password; without it the password dialog opens directly.
	 */
	private void showFingerprintPayDialog(final ChargePayResp response) {

		if (UserManager.getInstance().isFingerprintEnabled()) {

			final Dialog dialog = new Dialog(MallOrderSumbitActivity.this);
			dialog.setContentView(R.layout.fingerprintpay_dialog);
			dialog.setCancelable(false);

			dialog.show();

			ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_fpd_close);

			TextView tv_usepsd = (TextView) dialog.findViewById(R.id.tv_fpd_usepsd);

			TextView tv_balance = (TextView) dialog.findViewById(R.id.tv_lvd_banlance);

			TextView tv_needpay = (TextView) dialog.findViewById(R.id.tv_lvd_needpay);

			Button bt_sure = (Button) dialog.findViewById(R.id.bt_fpd_sure);

			tv_balance.setText("\u8d26\u6237\u4f59\u989d\uff1a\u00a5" + response.getBalanceAmount());

			tv_needpay.setText("\u652f\u4ed8\u91d1\u989d\uff1a\u00a5" + response.getNeedPaid());

			iv_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			tv_usepsd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showPasswordDialog(response);
				}
			});

			bt_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showFingerprintCheckDialog(response);

				}
			});
		} else {
			showPasswordDialog(response);
		}

	}

	/**
	 * Shows a waiting dialog and starts fingerprint identification. Cancelling also stops the
	 * identification, so no callback pays after the dialog is gone.
	 */
	private void showFingerprintCheckDialog(ChargePayResp response) {

		final Dialog dialog = new Dialog(MallOrderSumbitActivity.this);
		dialog.setContentView(R.layout.checkfingerprint_dialog);
		dialog.setCancelable(false);

		dialog.show();

		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				fingerprintIdentify.cancelIdentify();

			}
		});

		if (dialog.isShowing()) {
			startFingerprintIdentify(dialog, response);
		}

	}

	/**
	 * Shows the balance, amount due and a PayPwdEditText. When entry finishes, the trimmed
	 * password is stored in payPassword and chargePay(0) runs.
	 */
	private void showPasswordDialog(ChargePayResp response) {

		final Dialog dialog = new Dialog(MallOrderSumbitActivity.this);
		dialog.setContentView(R.layout.inputpwd_dialog);
		dialog.setCancelable(false);

		final PayPwdEditText pet_ipd = (PayPwdEditText) dialog.findViewById(R.id.ppet_ipd);
		pet_ipd.initStyle(R.drawable.edit_num_bg, 6, 0.33f, com.lzy.imagepicker.R.color.black,
				com.lzy.imagepicker.R.color.black, 20);

		// Focus is requested 100 ms later, after the dialog below has been shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pet_ipd.setFocus();

			}
		}, 100);

		dialog.show();
		ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_ipd_close);

		TextView tv_balance = (TextView) dialog.findViewById(R.id.tv_ipd_banlance);

		TextView tv_needpay = (TextView) dialog.findViewById(R.id.tv_ipd_needpay);

		tv_balance.setText("\u8d26\u6237\u4f59\u989d\uff1a\u00a5" + response.getBalanceAmount());

		tv_needpay.setText("\u652f\u4ed8\u91d1\u989d\uff1a\u00a5" + response.getNeedPaid());

		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		pet_ipd.setOnTextFinishListener(new OnTextFinishListener() {

			@Override
			public void onFinish(String str) {

				// payPassword is stored in a field because chargePay reads it from there when
				// building the request and signature.
				payPassword = pet_ipd.getPwdText().trim();
				dialog.dismiss();
				chargePay(0);

			}
		});
	}

	/**
	 * Starts identification with a limit of 3. A match pays with chargePay(1), a miss shows a
	 * toast with the tries left, and a failure falls back to the password dialog.
	 */
	private void startFingerprintIdentify(final Dialog dialog, final ChargePayResp response) {

		fingerprintIdentify.startIdentify(3, new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {

			@Override
			public void onSucceed() {

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				chargePay(1);
			}

			@Override
			public void onFailed(boolean isDeviceLocked) {

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// Stops the fingerprint flow and lets the user pay with the password.
				showPasswordDialog(response);
			}

			@Override
			public void onNotMatch(int restTimes) {
				Toast.makeText(MallOrderSumbitActivity.this, "\u9a8c\u8bc1\u5931\u8d25\uff0c\u60a8\u8fd8\u6709" + restTimes + "\u6b21\u673a\u4f1a",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStartFailedByDeviceLocked() {
			}

		});
	}

	/**
	 * Pays with the stored-value balance.
	 * 
	 * @param flaff 0 to pay with the password, 1 to pay with the fingerprint
	 */
	private void chargePay(int flaff) {

		// Both branches sign with the access key, the Unix time in seconds and orderId. The
		// password branch appends payPassword and sends it; the fingerprint branch appends "ZWZF"
		// and sends it as payType.
		final Map<String, String> requestParams = new HashMap<String, String>();
		if (flaff == 0) {
			String key = AccessKeyEnum.getKeyById(0);
			String time = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
			String string = key + time + orderId + payPassword;
			String sign = Md5Util.md5(string);

			requestParams.put("password", payPassword);
			requestParams.put("time", time);
			requestParams.put("sourceType", "0");
			requestParams.put("orderId", orderId);
			requestParams.put("sign", sign);
		} else {

			String key = AccessKeyEnum.getKeyById(0);
			String time = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
			String string = key + time + orderId + "ZWZF";
			String sign = Md5Util.md5(string);

			requestParams.put("payType", "ZWZF");
			requestParams.put("time", time);
			requestParams.put("sourceType", "0");
			requestParams.put("orderId", orderId);
			requestParams.put("sign", sign);
		}
		showCancelProgress();

		ApiClient
				.getInstance()
				.postParams(HostType.MALL_HOST.ordinal(), "payment/chargePay", this,
						requestParams, ChargePayResp.class, new ApiCallback<ChargePayResp>() {

							@Override
							public void onError(Exception arg0, int arg1) {
								dismissProgress();
								ThreadUtil.showToast(MallOrderSumbitActivity.this, "\u7f51\u7edc\u5f02\u5e38");
								Log.i("test", "");
							}

							@Override
							public void onSuccess(ChargePayResp arg0) {
								if (arg0.getState() == 0) {

									dismissProgress();
									ThreadUtil.showToast(MallOrderSumbitActivity.this, arg0.getMsg());

								} else {
									// use state 5 after a password payment: wrong password
									if (arg0.getUseState() == 5 && flaff == 0) {

										// A wrong password shows a dialog whose cancel opens
										// PayManagementActivity and whose confirm asks for the
										// password again.
										dismissProgress();
										final Dialog dialog = new Dialog(MallOrderSumbitActivity.this);
										dialog.setContentView(R.layout.paypwderror_dialog);
										dialog.setCancelable(false);

										dialog.show();

										Button bt_cancle = (Button) dialog
												.findViewById(R.id.bt_lvd_cancle);
										Button bt_sure = (Button) dialog.findViewById(R.id.bt_lvd_sure);

										bt_cancle.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();

												startActivity(new Intent(
														MallOrderSumbitActivity.this,
														PayManagementActivity.class));

											}
										});

										bt_sure.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												// Reuses the response saved in payByStoreValue to
												// show the same balance and amount.
												showPasswordDialog(chargePayResp);

											}
										});

									} else {
										// Any other accepted answer is confirmed through the usual
										// order status polling.
										scheduleOrderCheck();

									}
								}

							}

						});

	}
}
