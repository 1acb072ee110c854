/*
 * Shows one mall order and lets the user act on it according to its status. onCreate checks login,
 * binds views and builds the share board, then loadOrderDetail posts the intent's orderId to
 * order/orderDetail. Its callback fills the address, store, product list, payment, invoice and
 * totals, and sets the status text, icon and the two bottom buttons for the OrderStatusEnum
 * ordinal. A Timer started by startCountdown posts a message each second to countdownHandler,
 * which rewrites the status description from the shared endTime/currentTime fields. Pay, cancel
 * and confirm-receipt actions call other endpoints, and most successful ones reload the detail.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.CancelOrderReason;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.mall.OrderDetail;
import com.pelrerio.mobile.protocol.mall.OrderDetailResp;
import com.pelrerio.mobile.protocol.mall.OrderEntry;
import com.pelrerio.mobile.protocol.mall.OrderPresaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.OrderReceivedResp;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;
import com.pelrerio.mobile.protocol.mall.PaymentMethodEnum;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.ReceiptContentTypeEnum;
import com.pelrerio.mobile.protocol.mall.ReceiptInfo;
import com.pelrerio.mobile.protocol.mall.ReceiptTitleTypeEnum;
import com.pelrerio.mobile.protocol.mall.ReceiptTypeEnum;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the back, share, customer-service, look-all and copy-id views
 * registered in bindViews. onClick dispatches on the view id; the status buttons get their own
 * anonymous listeners on each load.
 */
@SuppressWarnings("deprecation")
public class MallOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout userMessageLl;
	private TextView userMessageView;
	/**
	 * Ordinal of OrderStatusEnum from the last successful load. broadcastOrderStatus reads it to
	 * pick the broadcast action, and the track buttons pass it to OrderTrackActivity.
	 */
	private int orderStatus;

	/**
	 * Rebuilt on every showCancelDialog call together with cancelAdapter and cancelDialog, so
	 * these fields always refer to the dialog opened most recently.
	 */
	private View cancelDialogView;

	private CancelReasonAdapter cancelAdapter;

	/**
	 * submitCancel dismisses this dialog, so submitCancel is only reached after showCancelDialog
	 * has created and shown it.
	 */
	private Dialog cancelDialog;
	private RelativeLayout remainLayout;
	private RelativeLayout earnestLayout;
	private TextView consumePointDes;
	private TextView earnestDes;
	private TextView remainDes;

	private TextView earnestPriceView;
	private TextView remainPriceView;
	private TextView presaleFirstDes;
	private TextView presaleSecondDes;
	private TextView presaleSecondPriceTwo;

	private TextView presaleFirstPriceTwo;

	private TextView presaleFirstPriceOne;

	private TextView presaleSecondPriceOne;

	private LinearLayout presaleLayout;
	/**
	 * Presale phase from OrderPresaleActivityInfo: 0 waits for the deposit, 1 has the deposit paid
	 * and waits for the tail window, and 2 has the tail window open. Both the load callback and
	 * countdownHandler choose their texts from this value.
	 */
	private int presalePayStatus;
	/**
	 * The four presale amounts can each be null. Each pair is checked before its two price lines
	 * are written, so a null amount leaves those lines with their previous text.
	 */
	private BigDecimal bargainMoney;
	private BigDecimal tailMoney;
	private BigDecimal productBargainMoney;
	private BigDecimal productTailMoney;

	/**
	 * Countdown target in epoch milliseconds, set by either startCountdown overload and read by
	 * countdownHandler.
	 */
	private long endTime;
	/**
	 * Starts at the wall clock when startCountdown runs, then grows by 1000 on each handler tick
	 * instead of rereading the clock. The remaining time shown is therefore endTime minus the
	 * start time minus one second per tick received.
	 */
	private long currentTime;
	private RelativeLayout bottomLayout;

	private ImageView stateIcon;

	// 商品列表的适配器
	private BaseAdapter productAdapter = new BaseAdapter() {

		// A scratch slot overwritten by every getView call. Anything that must outlive the call,
		// such as the click target, is copied into a final local first.
		private OrderEntry entry;

		@Override
		public int getCount() {
			// Row count follows the expanded toggle. For example, with 5 entries the collapsed
			// list shows the 2 preview rows and the expanded list shows all 5; a null list counts
			// as 0.
			if (expanded) {
				return entries == null ? 0 : entries.size();
			} else {
				return previewEntries == null ? 0 : previewEntries.size();
			}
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
			OrderEntryViewHolder entryViewHolder = null;
			// ViewHolder recycling: a fresh row inflates the layout and caches its child views in
			// the tag, and a recycled row reuses the cached views.
			if (convertView == null) {
				entryViewHolder = new OrderEntryViewHolder();
				convertView = LayoutInflater.from(MallOrderDetailActivity.this)
						.inflate(R.layout.mall_item_order_detail, null);
				entryViewHolder.itemLl = (LinearLayout) convertView
						.findViewById(R.id.order_detail_item_ll);
				entryViewHolder.imageTableLl = (LinearLayout) convertView
						.findViewById(R.id.order_detail_image_tabel_ll);
				entryViewHolder.productImage = (ImageView) convertView
						.findViewById(R.id.order_detail_product_image);
				entryViewHolder.productNameView = (TextView) convertView
						.findViewById(R.id.order_detail_product_name);
				entryViewHolder.productQtyView = (TextView) convertView
						.findViewById(R.id.order_detail_product_number);
				entryViewHolder.productPriceView = (TextView) convertView
						.findViewById(R.id.order_detail_product_price);
				convertView.setTag(entryViewHolder);
			} else {
				entryViewHolder = (OrderEntryViewHolder) convertView.getTag();
			}

			// Must read the same list that getCount used for the current expanded state, or the
			// position could fall outside the list.
			if (expanded) {
				entry = entries.get(position);
			} else {
				entry = previewEntries.get(position);
			}

			if (entry != null) {
				final String productId = entry.getProductId();
				// 点击时使用本行的商品
				final OrderEntry clickedEntry = entry;
				String productImage = entry.getProductImage();
				// An empty image URL shows the launcher icon. Otherwise Picasso loads the URL,
				// showing default_image while it loads and if it fails.
				if (!TextUtils.isEmpty(productImage)) {
					Picasso.with(MallOrderDetailActivity.this)
							.load(productImage)
							.placeholder(R.drawable.default_image)
							.error(R.drawable.default_image)
							.into(entryViewHolder.productImage);
				} else {
					entryViewHolder.productImage
							.setImageResource(R.drawable.ic_launcher);
				}

				entryViewHolder.productNameView
						.setText(TextUtils.isEmpty(entry.getProductName()) ? ""
								: entry.getProductName());
				// A quantity of 0 shows nothing; for example, a quantity of 3 renders as "X 3".
				entryViewHolder.productQtyView
						.setText(entry.getQty() == 0 ? "" : "X "
								+ entry.getQty());
				int productType = entry.getProductType();
				// Both point-exchange types show the redeem points followed by the points suffix
				// instead of a ¥ price.
				if (ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
						|| ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType) {
					entryViewHolder.productPriceView.setText(""
							+ entry.getRedeemPoints() + "积分");
				} else {
					entryViewHolder.productPriceView.setText("¥"
							+ entry.getPrice());
				}

				// The listed types hide the imageTableLl tag row and GIFT shows it. Any other type
				// leaves the visibility the row already had, which on a recycled row comes from
				// the row bound before.
				if (ProductTypeEnum.COMMON.ordinal() == productType
						|| ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
						|| ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType
						|| ProductTypeEnum.SECKILL.ordinal() == productType
						|| ProductTypeEnum.GROUPON.ordinal() == productType
						|| ProductTypeEnum.LIMITED.ordinal() == productType) {
					entryViewHolder.imageTableLl.setVisibility(View.GONE);
				} else if (ProductTypeEnum.GIFT.ordinal() == productType) {
					entryViewHolder.imageTableLl.setVisibility(View.VISIBLE);
				}

				// The listener is set again on every bind so a recycled row opens the entry it now
				// shows, not the one it showed before.
				entryViewHolder.itemLl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both group-product types open their jumpUrl through JumpUtils. Every
						// other type opens MallProductDetailActivity with the row's productId.
						if (clickedEntry.getProductType() == ProductTypeEnum.GROUPPRODUCT
								.ordinal()
								|| clickedEntry.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT
										.ordinal()) {
							JumpUtils.jumpToUrl(MallOrderDetailActivity.this,
									clickedEntry.getJumpUrl(), "");
						} else {
							Intent intent1 = new Intent(
									MallOrderDetailActivity.this,
									MallProductDetailActivity.class);
							intent1.putExtra("productId", productId);
							startActivity(intent1);
						}
					}
				});
			}
			return convertView;
		}
	};

	private TextView payStyleView;
	private TextView lookAllProductView;
	private TextView orderIdCopyView;
	private LinearLayout invoiceLl;
	private LinearLayout invoiceNoneLl;
	private TextView orderIdView;
	private TextView userNameView;
	private TextView userPhoneView;
	private TextView userAddressView;
	private LinearLayout productsListLl;
	private TextView shopTitleView;
	private TextView storeTagView;
	private TextView productNumberView;
	private LinearLayout orderRemarkLl;
	private TextView orderRemarkView;
	private ChildListView productsListView;

	/**
	 * Full entry list from the last response; it may be null. fillPreviewEntries derives
	 * previewEntries from it, and openCommentPage serialises the entries of the same OrderDetail.
	 */
	private List<OrderEntry> entries;

	/**
	 * Holds at most the first two entries. It is never null because it is initialised here and
	 * only cleared and refilled afterwards.
	 */
	private List<OrderEntry> previewEntries = new ArrayList<>();
	private TextView deliverFeeView;
	private TextView totalMoneyView;
	private TextView consumePointView;
	private TextView invoiceNumView;
	private ImageView shareButton;
	private LinearLayout lookAllProductLl;

	private TextView createTimeView;

	private TextView orderStatusView;
	private TextView orderStatusDesc;
	private TextView rightButton;
	private TextView leftButton;

	private TextView invoiceTypeView;
	private TextView invoiceTitleView;
	private TextView invoiceContentView;
	private LinearLayout payStyleLl;

	/**
	 * Toggled by the look-all view. It is not reset on reload, so a list expanded before a reload
	 * stays expanded.
	 */
	private boolean expanded;
	/**
	 * Read again from the intent extras on every loadOrderDetail call, and captured by the button
	 * listeners when they run.
	 */
	private String orderId;
	/**
	 * Defaults to 0 when the extra is absent. In the RECEIVED state it picks between the plain
	 * review label and the review-with-prize label.
	 */
	private int lotteryOrNot;

	// 取消订单原因
	private int selectedReasonType = -1;
	/**
	 * Stays -1 until CancelReasonAdapter binds the row whose name is "其他". submitCancel compares
	 * against it to decide whether free text is required.
	 */
	private int otherReasonType = -1;
	/**
	 * Latest text typed in the other-reason field, copied by a TextWatcher. It survives the dialog
	 * being closed and reopened.
	 */
	private String otherReason;

	// 分享礼包信息
	private String packageId;
	/**
	 * The package fields are overwritten on each successful load. A non-empty packageId shows the
	 * share button, and the label, icon and URL fields feed the voucher dialog and the share
	 * payload.
	 */
	private String packageUrl;
	private String packageIcon;
	private String packageLabel;
	private String packageSubLabel;
	private String packageShareIcon;
	private String packageShareLabel;
	private String packageShareSubLabel;
	private String packageActivityId;

	/**
	 * 1 marks a presale order. countdownHandler reads it to choose between the plain payment
	 * message and the three presale phase messages.
	 */
	private int presaleOrder;
	/**
	 * A new dialog is created on every share-button click; this field holds the latest one so the
	 * close and share listeners can dismiss it.
	 */
	private Dialog shareVoucherDialog;
	/**
	 * Created lazily by startCountdown and shared by both overloads; each call schedules another
	 * repeating task on it. Some status branches cancel it and reset it to null, while others only
	 * cancel it.
	 */
	private Timer countdownTimer;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. The Timer thread therefore only posts message 0 here, and the view updates
	 * run on the UI thread.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Each tick adds one second. For example, with endTime - currentTime at 3662000
				// before the tick, the text shows formatRemaining of 3661000, which is
				// "0天1时01分01秒".
				currentTime = currentTime + 1000;
				if (endTime - currentTime > 0) {
					// A normal order shows the payment deadline. A presale order picks its message
					// from presalePayStatus; any other phase value leaves the text as it was.
					if (presaleOrder == 0) {
						orderStatusDesc.setText("您的订单已提交，请在"
								+ formatRemaining(endTime, currentTime)
								+ "内完成支付，超时订单自动取消");
					} else {
						if (presalePayStatus == 0) {
							orderStatusDesc.setText("您的订单已提交，请在"
									+ formatRemaining(endTime, currentTime)
									+ "内支付定金，超时订单自动取消");
						} else if (presalePayStatus == 1) {
							orderStatusDesc
									.setText("您的定金已生效，将在"
											+ formatRemaining(endTime,
													currentTime)
											+ "后开始补款，请留意系统通知");
						} else if (presalePayStatus == 2) {
							orderStatusDesc.setText("已开始补款，请在"
									+ formatRemaining(endTime, currentTime)
									+ "内支付尾款，超时订单自动取消");
						}
					}
				} else {
					// Once the target is reached, formatRemaining returns the cancelled text and
					// the timer is cancelled, so no more ticks arrive from it.
					orderStatusDesc
							.setText(formatRemaining(endTime, currentTime));
					if (countdownTimer != null) {
						countdownTimer.cancel();
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login the activity opens LoginActivity and finishes before setContentView, so
		// no view field is bound and no request is made.
		if (!MyApplication.getOutsaleHelper().isLogin()) {
			// 登录
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.mall_activity_order_detail);

			// bindViews must run before loadOrderDetail because the response callback writes into
			// the bound views. initShareBoard must run before any share click reaches
			// shareBoardDialog.
			bindViews();

			initShareBoard();

			// 加载订单数据
			showProgress();
			// showProgress comes first because both callbacks of loadOrderDetail call
			// dismissProgress.
			loadOrderDetail();
		}
	}

	/**
	 * 初始化视图
	 */
	private void bindViews() {
		// The title and the left and right buttons are looked up with ids from
		// com.djjie.mvpluglib.R, so the inflated layout must contain views with those ids.
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(com.djjie.mvpluglib.R.id.title))
				.setText("订单详情");
		((TextView) findViewById(R.id.bt_prepare)).setVisibility(View.GONE);
		consumePointDes = (TextView) findViewById(R.id.consume_point_des);

		earnestLayout = (RelativeLayout) findViewById(R.id.rl_earnest);
		earnestDes = (TextView) findViewById(R.id.tv_earnest_des);
		earnestPriceView = (TextView) findViewById(R.id.tv_earnest);

		remainLayout = (RelativeLayout) findViewById(R.id.rl_remain);
		remainDes = (TextView) findViewById(R.id.tv_remain_des);
		remainPriceView = (TextView) findViewById(R.id.tv_remain);

		// 预售状态
		presaleLayout = (LinearLayout) findViewById(R.id.ll_presale);
		presaleFirstPriceOne = (TextView) findViewById(R.id.tv_presale_first_price_one);
		presaleFirstDes = (TextView) findViewById(R.id.tv_presale_first_des);
		presaleFirstPriceTwo = (TextView) findViewById(R.id.tv_presale_first_price_two);
		presaleSecondPriceOne = (TextView) findViewById(R.id.tv_presale_second_price_one);
		presaleSecondDes = (TextView) findViewById(R.id.tv_presale_second_des);
		presaleSecondPriceTwo = (TextView) findViewById(R.id.tv_presale_second_price_two);

		// Its visibility is decided later from packageId in the load callback, not here.
		shareButton = (ImageView) findViewById(R.id.share);
		shareButton.setOnClickListener(this);

		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		// The two bottom buttons are reused by every status branch. Each branch resets their text,
		// colour, enabled state and listener, so leftovers from a previous load only remain where
		// a branch skips a setting.
		rightButton = (TextView) findViewById(com.djjie.mvpluglib.R.id.right);
		leftButton = (TextView) findViewById(com.djjie.mvpluglib.R.id.left);

		orderStatusView = (TextView) findViewById(R.id.order_status);
		orderStatusDesc = (TextView) findViewById(R.id.order_status_des);
		stateIcon = (ImageView) findViewById(R.id.iv_order_state);

		userNameView = (TextView) findViewById(R.id.user_name);
		userPhoneView = (TextView) findViewById(R.id.user_phone);
		userAddressView = (TextView) findViewById(R.id.user_address);

		shopTitleView = (TextView) findViewById(R.id.single_cart_title);
		storeTagView = (TextView) findViewById(R.id.single_cart_iv);
		productNumberView = (TextView) findViewById(R.id.single_cart_product_number);

		productsListLl = (LinearLayout) findViewById(R.id.productslist_ll);
		productsListView = (ChildListView) findViewById(R.id.lv_products);

		lookAllProductLl = (LinearLayout) findViewById(R.id.look_all_product_ll);
		lookAllProductView = (TextView) findViewById(R.id.look_all_product);
		lookAllProductView.setOnClickListener(this);

		orderIdView = (TextView) findViewById(R.id.order_id);
		createTimeView = (TextView) findViewById(R.id.order_createtime);

		payStyleView = (TextView) findViewById(R.id.order_paystyle);
		payStyleLl = (LinearLayout) findViewById(R.id.order_paystyle_ll);
		invoiceLl = (LinearLayout) findViewById(R.id.invoice_ll);
		invoiceNoneLl = (LinearLayout) findViewById(R.id.invoice_none_ll);

		invoiceTypeView = (TextView) findViewById(R.id.invoice_type);
		invoiceTitleView = (TextView) findViewById(R.id.invoice_title);
		invoiceNumView = (TextView) findViewById(R.id.invoice_num);
		invoiceContentView = (TextView) findViewById(R.id.invoice_content);

		deliverFeeView = (TextView) findViewById(R.id.deliverfee);

		totalMoneyView = (TextView) findViewById(R.id.total_money);
		consumePointView = (TextView) findViewById(R.id.consume_point);

		orderRemarkLl = (LinearLayout) findViewById(R.id.order_remark_ll);
		orderRemarkView = (TextView) findViewById(R.id.order_remark);

		findViewById(R.id.customer_service).setOnClickListener(this);

		// 用户留言
		userMessageLl = (LinearLayout) findViewById(R.id.ll_user_message);
		userMessageView = (TextView) findViewById(R.id.tv_user_message);

		orderIdCopyView = (TextView) findViewById(R.id.order_id_copy);
		orderIdCopyView.setOnClickListener(this);
	}

	/**
	 * Both callbacks dismiss the progress indicator, so every caller shows it first; onCreate,
	 * confirmReceipt, startCountdown and submitCancel all do. The request carries only orderId and
	 * lotteryOrNot is cached for the RECEIVED branch.
	 */
	private void loadOrderDetail() {
		orderId = getIntent().getStringExtra("orderId");
		lotteryOrNot = getIntent().getIntExtra("lotteryOrNot", 0);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderId", orderId);
		ApiClient
				.getInstance()
				.postParams(
						HostType.MALL_HOST.ordinal(),
						"order/orderDetail",
						this,
						paramsMap,
						OrderDetailResp.class,
						new ApiCallback<OrderDetailResp>() {

							@Override
							public void onError(Exception e, int errorCode) {
								dismissProgress();
								Log.i("networkfail", "网络连接失败！");
							}

							@Override
							public void onSuccess(OrderDetailResp resp) {
								dismissProgress();
								// State 0 means the server rejected the request; its message is
								// shown as a toast and no view is touched.
								if (resp.getState() == 0) {
									String msg = resp.getMsg();
									Toast.makeText(MallOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
								} else {
									packageId = resp.getPackageId();
									packageUrl = resp.getPackageUrl();
									packageIcon = resp.getPackageIcon();
									packageLabel = resp.getPackageLabel();
									packageSubLabel = resp.getPackageSubLabel();
									packageShareIcon = resp.getPackageShareIcon();
									packageShareLabel = resp.getPackageShareLabel();
									packageShareSubLabel = resp.getPackageShareSubLabel();
									packageActivityId = resp.getPackageActivityId();
									// An empty or null packageId hides the share entry, so the
									// voucher dialog can only be opened when a package exists.
									if (!TextUtils.isEmpty(packageId)) {
										shareButton.setVisibility(View.VISIBLE);
									} else {
										shareButton.setVisibility(View.GONE);
									}
									final OrderDetail orderDetail = resp
											.getOrderDetail();
									// 订单收货信息
									if (orderDetail != null) {
										UserAddress deliveryAddress = orderDetail
												.getDeliveryAddress();
										// A missing address blanks the three fields so a reload
										// cannot leave a previous receiver on screen.
										if (deliveryAddress != null) {
											String userName = deliveryAddress
													.getReceiverName();
											String userPhone = deliveryAddress
													.getPhoneNumber();
											String userAddress = deliveryAddress
													.getAddress();

											userNameView.setText(userName);
											userPhoneView.setText(userPhone);
											userAddressView.setText(userAddress);
										}else{
											userNameView.setText("");
											userPhoneView.setText("");
											userAddressView.setText("");
										}

										// 店铺信息
										final StoreDetail store = orderDetail
												.getStore();
										if (store != null) {
											String storeName = store.getName();
											String storeType = store.getImage();
											shopTitleView.setText(storeName);
											// The store's image value selects the tag colour: "良"
											// or "预" gives the orange shape and anything else the
											// green one. Both branches show the store name on the
											// tag.
											if ("良".equals(storeType) || "预".equals(storeType)) {
												storeTagView.setText(storeName);
												storeTagView.setBackgroundResource(R.drawable.shap_orangebutton);
											} else {
												storeTagView.setText(storeName);
												storeTagView.setBackgroundResource(R.drawable.shap_greenbutton);
											}
										}else{
											shopTitleView.setText("");
											storeTagView.setText("");
											storeTagView.setBackgroundResource(R.color.white);
										}

										// 商品列表
										entries = orderDetail.getEntries();
										// The preview list has to be refilled before setAdapter,
										// because the adapter's getCount and getView read
										// previewEntries directly.
										fillPreviewEntries(entries);
										if (entries != null
												&& entries.size() > 0) {
											productsListLl
													.setVisibility(View.VISIBLE);
											// More than two entries shows the look-all toggle. For
											// example, 3 entries shows 2 preview rows plus the
											// toggle, while 2 entries shows both rows and no
											// toggle.
											if (entries.size() > 2) {
												lookAllProductLl
														.setVisibility(View.VISIBLE);
											} else {
												lookAllProductLl
														.setVisibility(View.GONE);
											}

											// The adapter is set again on each load, which rebinds
											// all rows from the new entries.
											productsListView
													.setAdapter(productAdapter);
										} else {
											productsListLl
													.setVisibility(View.GONE);
										}

										orderIdView
												.setText(TextUtils
														.isEmpty(orderDetail
																.getId()) ? ""
														: orderDetail.getId());

										createTimeView
												.setText(TextUtils
														.isEmpty(orderDetail
																.getCreatedTime()) ? ""
														: orderDetail
																.getCreatedTime());

										// Kept in a field because countdownHandler needs it on
										// every tick, long after this callback returns.
										presaleOrder = orderDetail
												.getPresaleOrder();
										// 支付方式
										int paymentMethod = orderDetail
												.getPaymentMethod();
										String paymentMethodStr = orderDetail
												.getPresalePaymentMethod();
										// A presale order shows the server's presale payment
										// string as it is, or the online-payment label when it is
										// empty. Only the empty case makes payStyleLl visible
										// here.
										if (presaleOrder == 1) {
											if (TextUtils
													.isEmpty(paymentMethodStr)) {
												payStyleLl
														.setVisibility(View.VISIBLE);
												payStyleView
														.setText("在线支付");
											} else {
												payStyleView
														.setText(paymentMethodStr);
											}
										} else {
											// For a normal order the PaymentMethodEnum ordinal
											// selects the label; -1 shows the online-payment label
											// and GIFTCARD and MIXPAID share the gift-card label.
											// An unmatched value leaves both the label and its row
											// unchanged.
											if (-1 == paymentMethod) {
												payStyleLl
														.setVisibility(View.VISIBLE);
												payStyleView.setText("在线支付");
											} else if (PaymentMethodEnum.ALIPAY
													.ordinal() == paymentMethod) {
												payStyleLl
														.setVisibility(View.VISIBLE);
												payStyleView.setText("支付宝支付");
											} else if (PaymentMethodEnum.WECHAT
													.ordinal() == paymentMethod) {
												payStyleLl
														.setVisibility(View.VISIBLE);
												payStyleView.setText("微信支付");
											} else if (PaymentMethodEnum.GIFTCARD
													.ordinal() == paymentMethod
													|| PaymentMethodEnum.MIXPAID
															.ordinal() == paymentMethod) {
												payStyleLl
														.setVisibility(View.VISIBLE);
												payStyleView.setText("礼品卡支付");
											} else if (PaymentMethodEnum.TOPUPCARD
													.ordinal() == paymentMethod) {
												payStyleLl
														.setVisibility(View.VISIBLE);
												payStyleView.setText("会员储值支付");
											}
										}

										// 发票信息
										ReceiptInfo receiptInfo = orderDetail
												.getReceipt();
										// The receipt type picks the paper or electronic label.
										// The title type then decides the layout: PERSONAL hides
										// the tax number, COMPANY shows the title and tax number,
										// and any other title type hides the invoice block and
										// shows the no-invoice block.
										if (receiptInfo != null) {
											invoiceLl
													.setVisibility(View.VISIBLE);
											invoiceNoneLl
													.setVisibility(View.GONE);
											int receiptTypeVal = receiptInfo
													.getType();
											int receiptTitleTypeVal = receiptInfo
													.getTitleType();
											String receiptTitle = receiptInfo
													.getTitle();
											int receiptContentTypeVal = receiptInfo
													.getContentType();

											if (ReceiptTypeEnum.COMMON
													.ordinal() == receiptTypeVal) {
												invoiceTypeView.setText("纸质发票");
											} else if (ReceiptTypeEnum.DIGITAL
													.ordinal() == receiptTypeVal) {
												invoiceTypeView.setText("电子发票");
											}

											if (ReceiptTitleTypeEnum.PERSONAL
													.ordinal() == receiptTitleTypeVal) {
												invoiceTitleView
														.setText("个人");
												invoiceNumView
														.setVisibility(View.GONE);
											} else if (ReceiptTitleTypeEnum.COMPANY
													.ordinal() == receiptTitleTypeVal) {
												invoiceTitleView
														.setText(receiptTitle);
												invoiceNumView
														.setText(receiptInfo
																.getTaxNumber());
												invoiceNumView
														.setVisibility(View.VISIBLE);
											} else {
												invoiceLl
														.setVisibility(View.GONE);
												invoiceNoneLl
														.setVisibility(View.VISIBLE);
											}
											// Only the FOOD content type sets the content text;
											// other content types leave invoiceContentView
											// unchanged.
											if (ReceiptContentTypeEnum.FOOD
													.ordinal() == receiptContentTypeVal) {
												invoiceContentView
														.setText("详见销货清单");
												ReceiptContentTypeEnum.FOOD
														.name();
											}
										} else {
											invoiceLl.setVisibility(View.GONE);
											invoiceNoneLl
													.setVisibility(View.VISIBLE);
										}

										// 配送费
										deliverFeeView
												.setText(TextUtils.isEmpty(orderDetail
														.getDeliveryFee()) ? ""
														: ("¥" + orderDetail
																.getDeliveryFee()));

										// 总金额
										totalMoneyView
												.setText(TextUtils.isEmpty(orderDetail
														.getNeedPaidAmount()) ? ""
														: ("¥" + orderDetail
																.getNeedPaidAmount()));
										// A total of 0 shows nothing; for example, 3 products
										// renders as "共3件".
										productNumberView
												.setText(orderDetail
														.getTotalProducts() == 0 ? ""
														: ("共"
																+ orderDetail
																		.getTotalProducts() + "件"));

										// 订单留言
										String remark = orderDetail.getRemark();
										// Both branches hide orderRemarkLl. The remark reaches the
										// screen through userMessageLl further down.
										if (!TextUtils.isEmpty(remark)) {
											orderRemarkLl
													.setVisibility(View.GONE);
											orderRemarkView.setText(remark);
										} else {
											orderRemarkLl
													.setVisibility(View.GONE);
										}

										// 订单状态
										orderStatus = orderDetail.getStatus();
										// Default styling for the right button: dark text for
										// COMPLETED and white text otherwise. The status branches
										// below may override the background and colour again.
										if (OrderStatusEnum.COMPLETED.ordinal() == orderStatus) {
											rightButton
													.setBackgroundResource(R.drawable.shap_invoice_black);
											rightButton.setTextColor(Color
													.parseColor("#333333"));
										} else {
											rightButton
													.setTextColor(Color
															.parseColor("#FFFFFF"));
											rightButton
													.setBackgroundResource(R.drawable.shape_noresultbt);
										}

										// Only the normal CREATED branch fills this; presale
										// orders count down from the millisecond times in
										// presaleActivityInfo.
										String expiredTime = null;
										if (OrderStatusEnum.CREATED.ordinal() == orderStatus) {
											// A presale order shows the presale panel and a single
											// right button. With no presaleActivityInfo the panel
											// shows but none of its texts or the button are set
											// here.
											if (presaleOrder == 1) {
												// 预售订单的处理
												presaleLayout
														.setVisibility(View.VISIBLE);
												bottomLayout
														.setVisibility(View.VISIBLE);
												leftButton
														.setVisibility(View.GONE);

												OrderPresaleActivityInfo presaleActivityInfo = orderDetail
														.getPresaleActivityInfo();
												if (presaleActivityInfo != null) {
												presalePayStatus = presaleActivityInfo
														.getPresalePayStatus();
												presaleActivityInfo
														.getBargainMoneyStartTime();
												long bargainMoneyEndTime = presaleActivityInfo
														.getBargainMoneyEndTime();

												bargainMoney = presaleActivityInfo
														.getBargainMoney();
												tailMoney = presaleActivityInfo
														.getTailMoney();

												productBargainMoney = presaleActivityInfo
														.getProductBargainMoney();
												productTailMoney = presaleActivityInfo
														.getProductTailMoney();

												long tailStartTime = presaleActivityInfo
														.getTailStartTime();
												long tailEndTime = presaleActivityInfo
														.getTailEndTime();

												// Deposit phase. The countdown targets
												// bargainMoneyEndTime, and the right button pays
												// through payOrder.
												if (presalePayStatus == 0) {
													orderStatusView
															.setText("待付定金");
													// The long argument is boxed, so the
													// startCountdown(Long) overload takes it, not the
													// String one.
													startCountdown(bargainMoneyEndTime);

													if (bargainMoney != null
															&& productBargainMoney != null) {
														presaleFirstPriceOne.setText("商品定金 ¥" + productBargainMoney.toString());
														presaleFirstPriceTwo.setText("待付定金 ¥" + bargainMoney.toString());
													}

													presaleFirstDes.setText("进行中");

													if (tailMoney != null
															&& productTailMoney != null) {
														presaleSecondPriceOne.setText("商品尾款 ¥" + productTailMoney.toString());
														presaleSecondPriceTwo.setText("待付尾款 ¥" + tailMoney.toString());
													}

													// The presale times are in milliseconds, and
													// AppUtils.formatChineseDateTime receives seconds as
													// a string. For example, 5000 ms is passed as "5".
													presaleSecondDes.setText(AppUtils.formatChineseDateTime(String.valueOf(tailStartTime / 1000)) + "开始补款");
													
													rightButton.setEnabled(true);
													rightButton.setBackgroundResource(R.drawable.shape_noresultbt);
													rightButton.setTextColor(Color.parseColor("#ffffff"));
													rightButton.setText("去付定金");
													rightButton.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															payOrder(orderId);
														}
													});
													Picasso.with(MallOrderDetailActivity.this).load(
																	R.drawable.store_order_pay).into(stateIcon);
												} else if (presalePayStatus == 1) {
													orderStatusView.setText("待付尾款");
													startCountdown(tailStartTime);

													if (bargainMoney != null && productBargainMoney != null) {
														presaleFirstPriceOne.setText("商品定金 ¥" + productBargainMoney.toString());
														presaleFirstPriceTwo.setText("实付定金 ¥" + bargainMoney.toString());
													}

													presaleFirstDes.setText("已完成");

													if (tailMoney != null && productTailMoney != null) {
														presaleSecondPriceOne.setText("商品尾款 ¥" + productTailMoney.toString());
														presaleSecondPriceTwo.setText("待付尾款 ¥" + tailMoney.toString());
													}

													presaleSecondDes.setText(
																	AppUtils.formatChineseDateTime(String.valueOf(tailStartTime / 1000)) + "开始补款");
													rightButton.setEnabled(false);
													rightButton.setBackgroundResource(R.drawable.shap_invoice_fray);
													rightButton.setTextColor(Color.parseColor("#ffffff"));
													rightButton.setText("等待补款");
													Picasso.with(MallOrderDetailActivity.this).load(
																	R.drawable.presale_remain).into(stateIcon);
												} else if (presalePayStatus == 2) {
													orderStatusView.setText("待付尾款");
													startCountdown(tailEndTime);

													if (bargainMoney != null
															&& productBargainMoney != null) {
														presaleFirstPriceOne
																.setText("商品定金 ¥"
																		+ productBargainMoney
																				.toString());
														presaleFirstPriceTwo
																.setText("实付定金 ¥"
																		+ bargainMoney
																				.toString());
													}

													presaleFirstDes.setText("已完成");

													if (tailMoney != null
															&& productTailMoney != null) {
														presaleSecondPriceOne
																.setText("商品尾款 ¥"
																		+ productTailMoney
																				.toString());
														presaleSecondPriceTwo
																.setText("待付尾款 ¥"
																		+ tailMoney
																				.toString());
													}

													presaleSecondDes
															.setText(AppUtils
																	.formatChineseDateTime(String
																			.valueOf(tailEndTime / 1000))
																	+ "补款结束");
													rightButton.setEnabled(true);
													rightButton
															.setBackgroundResource(R.drawable.shape_noresultbt);
													rightButton
															.setTextColor(Color
																	.parseColor("#ffffff"));
													rightButton.setText("去付尾款");

													rightButton
															.setOnClickListener(new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	payOrder(orderId);
																}
															});

													Picasso.with(
																	MallOrderDetailActivity.this)
															.load(R.drawable.presale_remain)
															.into(stateIcon);
												}
												}
											} else {
												// Normal unpaid order: the left button opens the
												// cancel dialog and the right button pays.
												bottomLayout
														.setVisibility(View.VISIBLE);
												rightButton
														.setVisibility(View.VISIBLE);
												leftButton
														.setVisibility(View.VISIBLE);
												leftButton.setEnabled(true);
												rightButton.setEnabled(true);
												rightButton
														.setBackgroundResource(R.drawable.shape_noresultbt);
												Picasso.with(
														MallOrderDetailActivity.this)
														.load(R.drawable.store_order_pay)
														.into(stateIcon);
												rightButton
														.setTextColor(Color
																.parseColor("#ffffff"));
												rightButton.setText("立即支付");
												leftButton.setText("取消订单");
												leftButton
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																showCancelDialog(orderId);
															}
														});

												rightButton
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																payOrder(orderId);
															}
														});
												expiredTime = orderDetail
														.getPaymentExpiredTime();
												// The deadline string is parsed by startCountdown as
												// yyyy-MM-dd HH:mm:ss. An empty string starts no
												// countdown and leaves the description unchanged.
												if (!TextUtils
														.isEmpty(expiredTime)) {
													startCountdown(expiredTime);
												}
											}
										} else if (OrderStatusEnum.CANCELLING
												.ordinal() == orderStatus) {
											// Cancelling: the timer is cancelled and nulled, and
											// pending tick messages are removed, so a tick already
											// queued cannot overwrite the cancelling text. The
											// right button only shows a toast.
											bottomLayout
													.setVisibility(View.VISIBLE);
											rightButton
													.setVisibility(View.VISIBLE);
											rightButton.setEnabled(true);
											leftButton.setEnabled(true);
											leftButton.setVisibility(View.GONE);
											rightButton.setText("取消中");
											rightButton
													.setBackgroundResource(R.drawable.shap_invoice_fray);
											rightButton
													.setTextColor(Color
															.parseColor("#333333"));
											if (countdownTimer != null) {
												countdownTimer.cancel();
												countdownTimer = null;
											}
											countdownHandler.removeMessages(0);
											orderStatusView.setText("取消中");
											orderStatusDesc
													.setText("订单正在取消中，请耐心等待...");

											Picasso.with(
													MallOrderDetailActivity.this)
													.load(R.drawable.store_order_cancling)
													.into(stateIcon);
											rightButton
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															Toast.makeText(
																	MallOrderDetailActivity.this,
																	"订单正在取消中，请耐心等待...",
																	Toast.LENGTH_SHORT)
																	.show();
														}
													});
										} else if (OrderStatusEnum.PAID
												.ordinal() == orderStatus) {
											// 待发货
											rightButton
													.setVisibility(View.VISIBLE);
											// Paid, awaiting shipment. notCancelled equal to 1
											// hides the right cancel button; any other value shows
											// it, and it opens the cancel dialog.
											rightButton.setEnabled(true);
											leftButton.setEnabled(false);
											leftButton.setVisibility(View.GONE);

											if (orderDetail.getNotCancelled() == 1) {
												bottomLayout
														.setVisibility(View.VISIBLE);
												rightButton
														.setVisibility(View.GONE);
											} else {
												bottomLayout
														.setVisibility(View.VISIBLE);
												rightButton
														.setVisibility(View.VISIBLE);
											}
											rightButton.setText("取消订单");
											rightButton
													.setBackgroundResource(R.drawable.shap_invoice_black);
											rightButton
													.setTextColor(Color
															.parseColor("#333333"));
											orderStatusView.setText("待发货");
											orderStatusDesc.setText("请注意查收您的包裹");

											Picasso.with(
													MallOrderDetailActivity.this)
													.load(R.drawable.store_order_prepare)
													.into(stateIcon);
											rightButton
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															showCancelDialog(orderId);
														}
													});
										} else if (OrderStatusEnum.INSTORAGE
												.ordinal() == orderStatus) {
											// 备货中
											bottomLayout
													.setVisibility(View.VISIBLE);
											// In storage: both buttons are hidden, leaving the
											// bottom bar visible with no action.
											rightButton
													.setVisibility(View.GONE);
											leftButton.setVisibility(View.GONE);

											if (countdownTimer != null) {
												countdownTimer.cancel();
											}

											orderStatusView.setText("备货中");
											orderStatusDesc
													.setText("您的订单正在排队配货，请耐心等待");

											Picasso.with(
													MallOrderDetailActivity.this)
													.load(R.drawable.store_order_prepare)
													.into(stateIcon);

										} else if (OrderStatusEnum.DELIVERING
												.ordinal() == orderStatus) {
											// 已发货
											bottomLayout
													.setVisibility(View.VISIBLE);
											// Shipped: the left button opens order tracking and
											// the right button asks for confirmation before
											// calling confirmReceipt.
											rightButton
													.setVisibility(View.VISIBLE);
											leftButton
													.setVisibility(View.VISIBLE);
											leftButton.setEnabled(true);
											rightButton.setEnabled(true);
											leftButton.setText("订单追踪");
											rightButton.setText("确认收货");
											rightButton
													.setBackgroundResource(R.drawable.shape_noresultbt);
											rightButton
													.setTextColor(Color
															.parseColor("#ffffff"));
											orderStatusView.setText("已发货");
											orderStatusDesc.setText("请注意查收您的包裹");

											Picasso.with(
													MallOrderDetailActivity.this)
													.load(R.drawable.store_order_recieve)
													.into(stateIcon);
											leftButton
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	MallOrderDetailActivity.this,
																	OrderTrackActivity.class);
															intent.putExtra(
																	"status",
																	orderStatus);
															intent.putExtra(
																	"orderId",
																	orderId);
															startActivity(intent);
														}
													});

											rightButton
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															// showAlert comes from BaseActivity and takes a
															// confirm and a cancel listener; each listener
															// dismisses the dialog itself.
															MallOrderDetailActivity.this.showAlert(
																	"是否确认您已收到所有的包裹？",
																	new SweetAlertDialog.OnSweetClickListener() {
																		@Override
																		public void onClick(
																				SweetAlertDialog sweetAlertDialog) {
																			sweetAlertDialog
																					.dismiss();
																			confirmReceipt(orderId);

																		}
																	},
																	new SweetAlertDialog.OnSweetClickListener() {

																		@Override
																		public void onClick(
																				SweetAlertDialog sweetAlertDialog) {
																			sweetAlertDialog
																					.dismiss();
																		}
																	});
														}
													});
										} else if (OrderStatusEnum.COMPLETED
												.ordinal() == orderStatus) {
											// 交易成功
											bottomLayout
													.setVisibility(View.VISIBLE);
											// Completed: the left button opens tracking and the
											// right button opens MallCheckCommentActivity for this
											// orderId.
											rightButton
													.setVisibility(View.VISIBLE);
											leftButton
													.setVisibility(View.VISIBLE);
											leftButton.setEnabled(true);
											rightButton.setEnabled(true);
											leftButton.setText("订单跟踪");
											rightButton.setText("查看评论");
											orderStatusView.setText("交易成功");
											orderStatusDesc
													.setText("感谢您在悦享商城购物，欢迎再次光临");

											Picasso.with(
													MallOrderDetailActivity.this)
													.load(R.drawable.store_order_complete)
													.into(stateIcon);
											leftButton
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	MallOrderDetailActivity.this,
																	OrderTrackActivity.class);
															intent.putExtra(
																	"status",
																	orderStatus);
															intent.putExtra(
																	"orderId",
																	orderId);
															startActivity(intent);
														}
													});

											rightButton
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	MallOrderDetailActivity.this,
																	MallCheckCommentActivity.class);
															intent.putExtra(
																	"orderId",
																	orderId);
															startActivity(intent);
														}
													});
										} else if (OrderStatusEnum.RECEIVED
												.ordinal() == orderStatus) {
											// 已收货
											bottomLayout
													.setVisibility(View.VISIBLE);
											// Received: the right button's label depends on
											// lotteryOrNot. Its listener passes the final
											// orderDetail from this load to openCommentPage, so
											// the comment page gets the entries as loaded.
											rightButton
													.setVisibility(View.VISIBLE);
											leftButton
													.setVisibility(View.VISIBLE);
											leftButton.setEnabled(true);
											rightButton.setEnabled(true);
											rightButton
													.setBackgroundResource(R.drawable.shape_noresultbt);
											rightButton
													.setTextColor(Color
															.parseColor("#ffffff"));
											leftButton.setText("订单追踪");
											rightButton
													.setText(lotteryOrNot == 0 ? "去评价"
															: "评价有奖");
											orderStatusView.setText("交易成功");
											orderStatusDesc
													.setText("感谢您在悦享商城购物，欢迎再次光临");

											Picasso.with(
													MallOrderDetailActivity.this)
													.load(R.drawable.store_order_complete)
													.into(stateIcon);
											leftButton
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	MallOrderDetailActivity.this,
																	OrderTrackActivity.class);
															intent.putExtra(
																	"status",
																	orderStatus);
															intent.putExtra(
																	"orderId",
																	orderId);
															startActivity(intent);
														}
													});

											rightButton
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															openCommentPage(
																	orderId,
																	orderDetail);
														}
													});
										} else if (OrderStatusEnum.CANCELLED
												.ordinal() == orderStatus) {
											// 已取消
											bottomLayout
													.setVisibility(View.VISIBLE);
											// Cancelled: both buttons are hidden and the timer is
											// cancelled. Any status value not matched by these
											// branches leaves the status views and buttons
											// unchanged.
											rightButton.setVisibility(View.GONE);
											leftButton.setVisibility(View.GONE);
											if (countdownTimer != null) {
												countdownTimer.cancel();
											}

											orderStatusView.setText("交易关闭");
											orderStatusDesc.setText("订单已取消");

											Picasso.with(
													MallOrderDetailActivity.this)
													.load(R.drawable.store_order_cancle)
													.into(stateIcon);
										}

										// 预售金额
										if (presaleOrder == 1) {
											OrderPresaleActivityInfo presaleActivityInfo = orderDetail
													.getPresaleActivityInfo();
											if (presaleActivityInfo != null) {
												BigDecimal first_price = presaleActivityInfo
														.getBargainMoney();
												BigDecimal second_price = presaleActivityInfo
														.getTailMoney();
												if (first_price != null) {
													earnestDes.setText("定金");
													earnestPriceView
															.setText("¥"
																	+ first_price
																			.toString());
												}
												if (second_price != null) {
													remainDes.setText("尾款");
													remainPriceView
															.setText("¥"
																	+ second_price
																			.toString());
												}
											}
											consumePointDes.setText("积分抵现");
											consumePointView
													.setText("-¥"
															+ orderDetail
																	.getSalePointsToMoney());

											earnestLayout
													.setVisibility(View.VISIBLE);
											remainLayout
													.setVisibility(View.VISIBLE);
										} else {
											consumePointView
													.setText(orderDetail
															.getSalePointsUsed() == 0 ? "0积分"
															: (""
																	+ orderDetail
																			.getSalePointsUsed() + "积分"));
										}

										// 用户留言
										String userRemark = orderDetail
												.getRemark();
										// The order remark is shown here in userMessageLl, and the
										// block is hidden when the remark is empty.
										if (!TextUtils.isEmpty(userRemark)) {
											userMessageLl
													.setVisibility(View.VISIBLE);
											userMessageView
													.setText(orderDetail
															.getRemark());
										} else {
											userMessageLl
													.setVisibility(View.GONE);
										}
									}
								}
							}
						});
	}

	/**
	 * The deadline is parsed with Locale.CHINA as yyyy-MM-dd HH:mm:ss. A parse failure is caught
	 * and printed, leaving the screen unchanged.
	 */
	public void startCountdown(String paymentExpiredTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		try {
			endTime = format.parse(paymentExpiredTime).getTime();
			currentTime = System.currentTimeMillis();
			if (countdownTimer == null)
				countdownTimer = new Timer();
			if (endTime - currentTime > 0) {
				// The first tick comes after 1000 ms and then every 1000 ms on the Timer thread.
				// The task only posts to countdownHandler, which does the view work.
				countdownTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						countdownHandler.sendEmptyMessage(0);
					}
				}, 1000, 1000);
			} else {
				// An exact millisecond match reloads the order. Any deadline already past hides
				// the bottom bar and shows the closed and cancelled texts directly.
				if (endTime == currentTime) {
					showProgress();
					loadOrderDetail();
				} else {
					bottomLayout.setVisibility(View.GONE);
					orderStatusView.setText("交易关闭");
					orderStatusDesc.setText("订单已取消");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startCountdown(Long paymentExpiredTime) {
		try {
			// Unboxing happens here, so a null argument throws inside the try and is caught and
			// printed like any other failure.
			endTime = paymentExpiredTime;
			currentTime = System.currentTimeMillis();
			if (countdownTimer == null)
				countdownTimer = new Timer();
			if (endTime - currentTime > 0) {
				countdownTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						countdownHandler.sendEmptyMessage(0);
					}
				}, 1000, 1000);
			} else {
				if (endTime == currentTime) {
					showProgress();
					loadOrderDetail();
				} else {
					bottomLayout.setVisibility(View.GONE);
					orderStatusView.setText("交易关闭");
					orderStatusDesc.setText("订单已取消");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the difference into days, hours, minutes and seconds; minutes and seconds are
	 * zero-padded and days and hours are not. For example, 90061000 ms gives 1 day, 3661000 left
	 * gives 1 hour, then 1 minute and 1 second, so "1天1时01分01秒". A non-positive difference returns
	 * the cancelled text.
	 */
	private String formatRemaining(long endTime, long currentTime) {
		String remaining = null;
		long disMills = endTime - currentTime;
		if (disMills <= 0) {
			remaining = "订单已取消";
		} else {
			long day 	= 		disMills / (60 * 60 * 24 * 1000);
			long hour 	= 		(disMills % (60 * 60 * 24 * 1000)) / (60 * 60 * 1000);
			long minute = 		(disMills % (60 * 60 * 1000)) / (60 * 1000);
			// Leftover milliseconds are truncated; 1999 ms shows as 01秒.
			long second = 		(disMills % (60 * 1000)) / 1000;
			remaining = day + "天" + hour + "时"
							+ (minute < 10 ? "0" + minute + "分" : minute
									+ "分")
							+ (second < 10 ? "0" + second + "秒" : second
									+ "秒");
		}
		return remaining;
	}

	/**
	 * Clears the preview and copies at most the first two entries in order. A null or empty input
	 * leaves the preview empty, so the collapsed list shows no rows.
	 */
	private void fillPreviewEntries(List<OrderEntry> entries) {
		if (previewEntries != null) {
			previewEntries.clear();
		}
		if (entries == null || entries.size() <= 0) {
			return;
		}
		if (entries.size() <= 2) {
			for (OrderEntry entry : entries) {
				previewEntries.add(entry);
			}
		} else {
			for (int i = 0; i < 2; i++) {
				previewEntries.add(entries.get(i));
			}
		}
	}

	/**
	 * Maps the last loaded status to one of four local broadcast actions sent through the
	 * application-level LocalBroadcastManager. A status outside these groups, or no load yet with
	 * orderStatus still 0 and not matching CREATED, sends nothing.
	 */
	public void broadcastOrderStatus() {
		Intent intent = null;
		if (OrderStatusEnum.CREATED.ordinal() == orderStatus) {
			intent = new Intent("ordersubmit");
		} else if (OrderStatusEnum.DELIVERING.ordinal() == orderStatus
				|| OrderStatusEnum.PAID.ordinal() == orderStatus
				|| OrderStatusEnum.CANCELLING.ordinal() == orderStatus
				|| OrderStatusEnum.INSTORAGE.ordinal() == orderStatus) {
			intent = new Intent("OrderPayComplete");
		} else if (OrderStatusEnum.RECEIVED.ordinal() == orderStatus
				|| OrderStatusEnum.COMPLETED.ordinal() == orderStatus) {
			intent = new Intent("OrderDetailReceived");
		} else if (OrderStatusEnum.CANCELLED.ordinal() == orderStatus) {
			intent = new Intent("OrderDetailCancelled");
		}
		if (intent != null) {
			LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
		}
	}

	@Override
    public void onClick(View v) {
	    int id = v.getId();
        if (id == R.id.back) {
            broadcastOrderStatus();
            finish();
        } else if (id == R.id.share) {
            showShareVoucher();
        } else if (id == R.id.customer_service) {
            // The tap is tracked first. The page URL prefers the outsale share URL and falls back
            // to its remark; without OutsaleInfo nothing opens.
            AnalticUtils.getInstance(this).trackClickProductDetailBtn("在线客服");
            OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
            if (outsaleInfo != null) {
                String url = null;
                String remark = outsaleInfo.getRemark();
                String shareUrl = outsaleInfo.getShareUrl();
                url = TextUtils.isEmpty(shareUrl) ? remark : shareUrl;
                Intent intent = new Intent(this, WebView_JSActivity.class);
                intent.putExtra("productId", "");
                intent.putExtra("orderId", orderId);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } else if (id == R.id.look_all_product) {
            // Flips the toggle and its label; notifyDataSetChanged makes getCount and getView
            // switch between previewEntries and entries.
            expanded = expanded ? false : true;
            if (expanded) {
                lookAllProductView.setText("收起部分");
                productAdapter.notifyDataSetChanged();
            } else {
                lookAllProductView.setText("查看全部");
                productAdapter.notifyDataSetChanged();
            }
        }  else if (id == R.id.order_id_copy) {
            // Copies the order id as currently displayed. The success toast appears even when the
            // id text is empty and nothing was copied.
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (!TextUtils.isEmpty(orderIdView.getText())) {
                clipboardManager.setText(orderIdView.getText());
            }
            Toast.makeText(MallOrderDetailActivity.this, "复制成功", Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public void onBackPressed() {
		// The broadcast goes out before the activity finishes, so any receiver sees the status
		// from the last load.
		broadcastOrderStatus();
		finish();
		super.onBackPressed();
	}

	/**
	 * No progress indicator is shown for this request. Only success shows one and then reloads,
	 * which dismisses it; a server rejection shows its message as a toast.
	 */
	public void confirmReceipt(String orderId) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderId", orderId);
		ApiClient
				.getInstance()
				.postParams(
						HostType.MALL_HOST.ordinal(),
						"order/orderReceived",
						this,
						paramsMap,
						OrderReceivedResp.class,
						new ApiCallback<OrderReceivedResp>() {

							@Override
							public void onError(Exception e, int errorCode) {
								Log.i("networkfail", "网络连接失败！");
							}

							@Override
							public void onSuccess(OrderReceivedResp resp) {
								if (resp.getState() == 0) {
									String msg = resp.getMsg();
									Toast.makeText(MallOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
								} else {
									showProgress();
									loadOrderDetail();
								}
							}
						});
	}

	/**
	 * Serialises the order's entries with Gson into the "products" extra for NewCommentActivity; a
	 * null detail opens nothing.
	 */
	public void openCommentPage(String orderId, OrderDetail orderDetail) {
		if (orderDetail == null) {
			return;
		}
		Intent intent = new Intent(MallOrderDetailActivity.this,
				NewCommentActivity.class);
		List<OrderEntry> entries = orderDetail.getEntries();
		Gson gson = new Gson();
		String products = gson.toJson(entries);
		intent.putExtra("orderId", orderId);
		intent.putExtra("products", products);
		startActivity(intent);
	}

	/**
	 * Cancel reasons come from the cached OutsaleInfo; with none, or no OutsaleInfo, tapping
	 * cancel does nothing. The dialog and adapter are rebuilt each time, but selectedReasonType
	 * keeps the previous selection.
	 */
	private void showCancelDialog(final String orderId) {
		OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
		if (outsaleInfo != null) {
			final List<CancelOrderReason> cancelReasons = outsaleInfo
					.getCancelReasons();
			if (cancelReasons != null && cancelReasons.size() > 0) {
				cancelDialog = new Dialog(MallOrderDetailActivity.this,
						R.style.ActionSheetDialogStyle);
				cancelDialogView = LayoutInflater.from(
						MallOrderDetailActivity.this).inflate(
						R.layout.mall_cancel_dialog_layout, null);

				ChildListView cancelListView = (ChildListView) cancelDialogView
						.findViewById(R.id.cancel_childlistview);

				cancelAdapter = new CancelReasonAdapter(
						MallOrderDetailActivity.this, cancelReasons);

				cancelListView.setAdapter(cancelAdapter);

				LinearLayout confirmLl = (LinearLayout) cancelDialogView
						.findViewById(R.id.cancel_confirm_ll);

				confirmLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitCancel(orderId, cancelReasons);
					}
				});

				cancelDialog.setContentView(cancelDialogView);
				Window dialogWindow = cancelDialog.getWindow();
				// Anchored to the bottom of the screen and raised by 20 from the bottom edge
				// through the window's y offset.
				dialogWindow.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams wl = dialogWindow.getAttributes();
				wl.y = 20;
				dialogWindow.setAttributes(wl);
				cancelDialog.show();
			}
		}
	}

	/**
	 * Needs a selected reason. The loop finds the reason whose type matches the selection; the
	 * other-reason type requires non-empty free text. For example, with types 1, 2 and 5 where 5
	 * is "其他", selecting 2 sends type 2 with its name, and selecting 5 with empty text shows a
	 * toast and keeps the dialog open.
	 */
	public void submitCancel(String orderId, List<CancelOrderReason> cancelReasons) {
		if (selectedReasonType == -1) {
			Toast.makeText(MallOrderDetailActivity.this, "请选择取消订单原因", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderId", orderId);
		if (cancelReasons != null) {
			for (CancelOrderReason cancelOrderReason : cancelReasons) {
				if (cancelOrderReason != null) {
					int type = cancelOrderReason.getType();
					if (type == selectedReasonType && type != otherReasonType) {
						paramsMap.put("reasonType", type);
						paramsMap.put("reason", cancelOrderReason.getName());
						break;
					} else if (type == selectedReasonType) {
						if (TextUtils.isEmpty(otherReason)) {
							Toast.makeText(MallOrderDetailActivity.this, "取消订单原因为空",Toast.LENGTH_SHORT).show();
							return;
						}
						paramsMap.put("reasonType", type);
						paramsMap.put("reason", otherReason);
						break;
					}
				}
			}
		}
		// If no reason matched the selected type, the request goes out with only orderId. On
		// success loadOrderDetail both refreshes the screen and dismisses the progress shown here.
		cancelDialog.dismiss();
		showProgress();
		ApiClient.getInstance()
					.postParams(
							HostType.MALL_HOST.ordinal(),
							"order/orderCancelled",
							this,
							paramsMap,
							OrderReceivedResp.class,
							new ApiCallback<OrderReceivedResp>() {

								@Override
								public void onError(Exception e, int errorCode) {
									dismissProgress();
									Toast.makeText(MallOrderDetailActivity.this, "订单取消失败，请重试",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(OrderReceivedResp resp) {
									if (resp.getState() == 0) {
										dismissProgress();
										String msg = resp.getMsg();
										Toast.makeText(MallOrderDetailActivity.this, msg,
												Toast.LENGTH_LONG).show();
									} else {
										loadOrderDetail();
									}
								}
							});
	}

	/**
	 * On success this screen is replaced by MallOrderSumbitActivity, which receives the response
	 * and a Bundle of its payment fields. errorCode "501" instead opens LoginActivity with request
	 * code 250 and stays here. getOrderIds must return an ArrayList for the cast to succeed.
	 */
	public void payOrder(String orderId) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderId", orderId);
		ApiClient
				.getInstance()
				.postParams(
						HostType.MALL_HOST.ordinal(),
						"order/orderToPay",
						this,
						paramsMap,
						PlaceOrderResp.class,
						new ApiCallback<PlaceOrderResp>() {

							@Override
							public void onError(Exception e, int errorCode) {
								Log.i("networkfail", "网络连接失败！");
							}

							@Override
							public void onSuccess(PlaceOrderResp resp) {
								if (resp.getState() == 0) {
									String msg = resp.getMsg();
									Toast.makeText(MallOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
								} else {
									if ("501".equals(resp.getErrorCode())) {
										Intent intent = new Intent(
												MallOrderDetailActivity.this,
												LoginActivity.class);
										startActivityForResult(intent, 250);
										return;
									}
									Bundle bd = new Bundle();
									bd.putIntArray("supportedMethods", resp.getSupportedMethods());
									bd.putStringArrayList("orderIds",
											(ArrayList<String>) resp.getOrderIds());
									bd.putString("expiredTime",
											resp.getExpiredTime());
									bd.putString("createdTime",
											resp.getCreatedTime());
									bd.putString("paidAmount", resp.getPaidAmount());
									bd.putInt("paymentMethod", resp.getPaymentMethod());
									bd.putString("salePointsUsed",
											resp.getSalePointsUsed());
									Intent orderSubmitIntent = new Intent(
											MallOrderDetailActivity.this,
											MallOrderSumbitActivity.class);
									orderSubmitIntent.putExtra("placeOrderResp",
											resp);
									orderSubmitIntent.putExtra("bd", bd);
									startActivity(orderSubmitIntent);
									MallOrderDetailActivity.this.finish();
								}
							}
						});
	}

	/**
	 * Caches one product row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class OrderEntryViewHolder {
		public ImageView productImage;
		public TextView productNameView;
		public TextView productQtyView;
		public TextView productPriceView;
		public LinearLayout itemLl;
		public LinearLayout imageTableLl;
	}

	/**
	 * Besides rendering rows, this adapter writes the activity's selectedReasonType,
	 * otherReasonType and otherReason, which submitCancel reads later.
	 */
	private class CancelReasonAdapter extends BaseAdapter {

		private List<CancelOrderReason> cancelReasons;

		private Context context;

		public CancelReasonAdapter(Context context,
				List<CancelOrderReason> cancelReasons) {
			super();
			this.cancelReasons = cancelReasons;
			this.context = context;
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CancelReasonViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new CancelReasonViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.mall_item_cancel_dialog, null);

				viewHolder.selectImage = (ImageView) convertView
						.findViewById(R.id.cancel_select);
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.cancel_content);
				viewHolder.otherReasonLl = (LinearLayout) convertView
						.findViewById(R.id.other_reason_ll);

				viewHolder.cancelLl = (LinearLayout) convertView
						.findViewById(R.id.cancel_ll);

				viewHolder.otherReasonEt = (EditText) convertView
						.findViewById(R.id.other_reason_et);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CancelReasonViewHolder) convertView.getTag();
			}
			// Rows are drawn straight from the list; a null reason at a position leaves the
			// recycled row's previous content.
			CancelOrderReason cancelOrderReason = cancelReasons.get(position);
			if (cancelOrderReason != null) {
				String reason = cancelOrderReason.getName();
				final int type = cancelOrderReason.getType();
				// The selection mark follows selectedReasonType, so a notifyDataSetChanged after a
				// touch moves the mark to the touched row.
				if (type == selectedReasonType) {
					viewHolder.selectImage.setSelected(true);
				} else {
					viewHolder.selectImage.setSelected(false);
				}
				viewHolder.contentView
						.setText(TextUtils.isEmpty(reason) ? "" : reason);
				// Only the row named "其他" records its type as otherReasonType and shows the
				// free-text field. That type is therefore known only once this row has been bound.
				if ("其他".equals(reason)) {
					otherReasonType = type;
					viewHolder.otherReasonLl.setVisibility(View.VISIBLE);
					if (viewHolder.otherReasonLl.getVisibility() == View.VISIBLE) {
						// Touching the edit field lets its parent pass focus down so the field can
						// take input. Touching the surrounding container selects the row and
						// blocks focus to its children. Both listeners return false so normal
						// touch handling still runs.
						viewHolder.otherReasonEt
								.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										((ViewGroup) v.getParent())
												.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
										return false;
									}
								});

						viewHolder.otherReasonLl
								.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										selectedReasonType = type;
										((ViewGroup) v)
												.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
										notifyDataSetChanged();
										return false;
									}
								});
						viewHolder.otherReasonEt
								.addTextChangedListener(new TextWatcher() {
									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
										// Copies the text on every change, so otherReason always
										// holds the field's latest content when submitCancel runs.
										otherReason = s.toString();
									}
								});
					}
				} else {
					viewHolder.otherReasonLl.setVisibility(View.GONE);
				}

				// Any touch on the row selects its type and refreshes the list. It returns false
				// so the touch continues to the row's normal handling.
				viewHolder.cancelLl.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						selectedReasonType = type;
						notifyDataSetChanged();
						return false;
					}
				});
			}
			return convertView;
		}

		/**
		 * Caches the cancel-reason row's child views in the row's tag.
		 */
		private class CancelReasonViewHolder {
			LinearLayout otherReasonLl;
			LinearLayout cancelLl;
			ImageView selectImage;
			TextView contentView;
			EditText otherReasonEt;
		}
	}

	/**
	 * Builds a new voucher dialog on each click, centred and as wide as the display minus 150 px;
	 * for example, a 1080 px display gives 930. Tapping outside does not close it.
	 */
	private void showShareVoucher() {
		shareVoucherDialog = new Dialog(MallOrderDetailActivity.this,R.style.dialog_activity);
		View voucherView = LayoutInflater.from(MallOrderDetailActivity.this)
				.inflate(R.layout.order_activity_share_voucher, null);
		ImageView bigImage = (ImageView) voucherView
				.findViewById(R.id.big_image);
		TextView voucher = (TextView) voucherView.findViewById(R.id.tv_voucher);
		TextView subtitle = (TextView) voucherView
				.findViewById(R.id.tv_subtitle);
		ImageView close = (ImageView) voucherView.findViewById(R.id.close);
		TextView share = (TextView) voucherView.findViewById(R.id.tv_share);

		shareVoucherDialog.setContentView(voucherView);
		Window dialogWindow = shareVoucherDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (d.getWidth() - 150);
		dialogWindow.setAttributes(lp);

		shareVoucherDialog.setCanceledOnTouchOutside(false);

		voucher.setText(packageShareLabel);
		subtitle.setText(packageSubLabel);
		
		// isDestroyed is only called on SDK levels above 17, so a destroyed activity there does
		// not show the dialog. Older levels show it directly.
		if (Build.VERSION.SDK_INT > 17) {
			if (!isDestroyed()) {
				shareVoucherDialog.show();
			}
		} else {
			shareVoucherDialog.show();
		}

		Picasso.with(MallOrderDetailActivity.this).load(packageIcon)
				.into(bigImage);

		// Closing tracks the dismissal with the order, user, activity and package ids, then shakes
		// the share button.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareVoucherDialog.dismiss();
				AnalticUtils.getInstance(MallOrderDetailActivity.this).trackShareVoucherHidden(orderId,
								UserManager.getInstance().getUserId(), packageActivityId, packageId);
				shakeView(shareButton, 0.9f, 1.1f, 10, 1000);
			}
		});

		// Sharing closes the voucher and opens the share board built in initShareBoard.
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareVoucherDialog.dismiss();
				if (shareBoardDialog != null && !shareBoardDialog.isShowing()) {
					shareBoardDialog.show();
				}
			}
		});

		AnalticUtils.getInstance(MallOrderDetailActivity.this).trackShareVoucherShow(orderId,
				UserManager.getInstance().getUserId(), packageActivityId, packageId);
	}

	/**
	 * Built once by initShareBoard and reused for every share; the click listener dismisses it
	 * before acting.
	 */
	private Dialog shareBoardDialog;
	/**
	 * Set by shareToPlatform just before shareWebPage uses it, and set again after each
	 * share-board click.
	 */
	private ShareAction shareAction;
	View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (shareBoardDialog != null && shareBoardDialog.isShowing()) {
				shareBoardDialog.dismiss();
			}
			// FACEBOOK is the default and also marks the copy-link choice. WEIXIN_CIRCLE checks
			// that the WEIXIN client is installed and QZONE checks the QQ client. The cancel view
			// reaches the default case and only dismisses the board.
			SHARE_MEDIA share_media = SHARE_MEDIA.FACEBOOK;
			switch (v.getId()) {
			case R.id.ll_wx:
				share_media = SHARE_MEDIA.WEIXIN;
				if (UMShareAPI.get(MallOrderDetailActivity.this).isInstall(MallOrderDetailActivity.this,
						SHARE_MEDIA.WEIXIN)) {
					shareToPlatform(share_media);
				} else {
					Toast.makeText(MallOrderDetailActivity.this, "请安装微信客户端",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_wxcircle:
				share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
				if (UMShareAPI.get(MallOrderDetailActivity.this).isInstall(MallOrderDetailActivity.this,
						SHARE_MEDIA.WEIXIN)) {
					shareToPlatform(share_media);
				} else {
					Toast.makeText(MallOrderDetailActivity.this, "请安装微信客户端",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_sina:
				share_media = SHARE_MEDIA.SINA;
				if (UMShareAPI.get(MallOrderDetailActivity.this).isInstall(MallOrderDetailActivity.this,
						SHARE_MEDIA.SINA)) {
					shareToPlatform(share_media);
				} else {
					Toast.makeText(MallOrderDetailActivity.this, "请安装新浪客户端",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_qq:
				share_media = SHARE_MEDIA.QQ;
				if (UMShareAPI.get(MallOrderDetailActivity.this).isInstall(MallOrderDetailActivity.this,
						SHARE_MEDIA.QQ)) {
					shareToPlatform(share_media);
				} else {
					Toast.makeText(MallOrderDetailActivity.this, "请安装QQ客户端",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_qzone:
				share_media = SHARE_MEDIA.QZONE;
				if (UMShareAPI.get(MallOrderDetailActivity.this).isInstall(MallOrderDetailActivity.this,
						SHARE_MEDIA.QQ)) {
					shareToPlatform(share_media);
				} else {
					Toast.makeText(MallOrderDetailActivity.this, "请安装QQ客户端",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_copy:
				share_media = SHARE_MEDIA.FACEBOOK;
				shareToPlatform(share_media);
				break;
			default:
				break;
			}
			shareAction = new ShareAction(MallOrderDetailActivity.this).setPlatform(share_media);
		}
	};

	/**
	 * The share board sits at the bottom, fills the screen width and has the decor padding removed
	 * so its content reaches the edges.
	 */
	private void initShareBoard() {
		shareBoardDialog = new Dialog(MallOrderDetailActivity.this,R.style.ActionSheetDialogStyle);
		View shareView = View.inflate(MallOrderDetailActivity.this,R.layout.share_board, null);
		shareView.findViewById(R.id.ll_wx).setOnClickListener(shareClickListener);
		shareView.findViewById(R.id.ll_wxcircle).setOnClickListener(shareClickListener);
		shareView.findViewById(R.id.ll_sina).setOnClickListener(shareClickListener);
		shareView.findViewById(R.id.ll_qq).setOnClickListener(shareClickListener);
		shareView.findViewById(R.id.ll_qzone).setOnClickListener(shareClickListener);
		shareView.findViewById(R.id.ll_copy).setOnClickListener(shareClickListener);
		shareView.findViewById(R.id.tv_cancle).setOnClickListener(shareClickListener);
		int screenWidth = AppUtils.getScreenWidth(MallOrderDetailActivity.this);
		shareBoardDialog.setContentView(shareView);
		Window window = shareBoardDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = screenWidth;
		window.setAttributes(lp);
	}

	/**
	 * The share payload comes from the package share fields of the last load. FACEBOOK copies the
	 * package URL to the clipboard; every other platform shares a web page.
	 */
	private void shareToPlatform(SHARE_MEDIA share_media) {
		shareAction = new ShareAction(MallOrderDetailActivity.this).setPlatform(share_media);
		SharingResp sharingResp = new SharingResp();
		sharingResp.setTitle(packageShareLabel);
		sharingResp.setContent(packageShareSubLabel);
		sharingResp.setImage(packageShareIcon);
		sharingResp.setUrl(packageUrl);
		Log.i("sharingResp", sharingResp.toString());
		// FACEBOOK 表示复制链接
		if (SHARE_MEDIA.FACEBOOK == share_media) {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("", sharingResp.getUrl());
			clipboardManager.setPrimaryClip(clipData);
			Toast.makeText(MallOrderDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
		} else {
			shareWebPage(sharingResp);
		}
	}

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		// 打点 记录数据
		@Override
		public void onResult(SHARE_MEDIA platform) {

			// Maps the platform's name to an analytics platform and a channel code: QQ is 2, QZONE
			// 3, WEIXIN 0, and anything else falls to the WEIXIN_CIRCLE entry with 1. SINA gets no
			// channel, so null is tracked.
			UMPlatformData umeventlog = null;
			String channel = null;
			if ("QQ".equals(platform.toString())) {
				umeventlog = new UMPlatformData(
						UMPlatformData.UMedia.TENCENT_QQ,
						"TENCENT_QQ");
				channel = "2";
			} else if ("SINA".equals(platform.toString())) {
				umeventlog = new UMPlatformData(
						UMPlatformData.UMedia.SINA_WEIBO,
						"SINA_WEIBO");
			} else if ("QZONE".equals(platform.toString())) {
				umeventlog = new UMPlatformData(
						UMPlatformData.UMedia.TENCENT_QZONE,
						"TENCENT_QZONE");
				channel = "3";
			} else if ("WEIXIN".equals(platform.toString())) {
				umeventlog = new UMPlatformData(
						UMPlatformData.UMedia.WEIXIN_FRIENDS,
						"WEIXIN");
				channel = "0";
			} else {
				umeventlog = new UMPlatformData(
						UMPlatformData.UMedia.WEIXIN_CIRCLE,
						"WEIXIN_CIRCLE");
				channel = "1";
			}

			// Success is reported both to MobclickAgent as a social event and to AnalticUtils with
			// the order, user, package ids and channel.
			Toast.makeText(MallOrderDetailActivity.this, "成功", Toast.LENGTH_SHORT).show();
			MobclickAgent.onSocialEvent(MallOrderDetailActivity.this, umeventlog);
			AnalticUtils.getInstance(MallOrderDetailActivity.this).trackShareVoucherChannel(
							orderId, UserManager.getInstance().getUserId(), packageActivityId, packageId, channel);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MallOrderDetailActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(MallOrderDetailActivity.this, "取消", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Empty fields fall back to defaults: the bundled share logo for the image, and fixed title,
	 * description and text strings. The share runs through the shareAction prepared by
	 * shareToPlatform with shareListener as its callback.
	 */
	private void shareWebPage(SharingResp sharingResp) {
		UMWeb web = new UMWeb(sharingResp.getUrl());
		UMImage image = null;
		if (TextUtils.isEmpty(sharingResp.getImage())) {
			image = new UMImage(MallOrderDetailActivity.this, R.drawable.logo_share);
		} else {
			image = new UMImage(MallOrderDetailActivity.this,sharingResp.getImage());
		}
		web.setThumb(image);
		web.setTitle(TextUtils.isEmpty(sharingResp.getTitle())?"悦享商城" : sharingResp.getTitle());
		web.setDescription(TextUtils.isEmpty(sharingResp.getContent())?"查看详情":sharingResp.getContent());
		shareAction.withText(TextUtils.isEmpty(sharingResp.getContent())?"悦享商城APP":sharingResp.getContent())
				   .withMedia(web)
				   .withFollow(TextUtils.isEmpty(sharingResp.getContent())?"悦享商城APP":sharingResp.getContent())
				   .setCallback(shareListener)
				   .share();
	}

	@Override
	public void onDestroy() {
		// Stops the timer and removes every pending handler message so no tick updates views after
		// the activity is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded to UMShareAPI so the share SDK can finish the flows it started
		// through an external app.
		UMShareAPI.get(MallOrderDetailActivity.this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rotates shareButton between -angle and +angle around its centre, each pass taking
	 * duration/10, reversing, and repeating 6 times. For example, angle 10 and duration 1000 give
	 * 7 passes of 100 ms, about 700 ms in all.
	 */
	private void shakeView(View v, float min, float max, float angle, long duration) {
		if (shareButton != null) {
			RotateAnimation shakeAnimation = new RotateAnimation(-angle, angle,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			shakeAnimation.setDuration(duration / 10);
			shakeAnimation.setRepeatMode(Animation.REVERSE);
			shakeAnimation.setRepeatCount(6);

			AnimationSet set = new AnimationSet(false);
			set.addAnimation(shakeAnimation);
			shareButton.startAnimation(set);
		}
	}
}
