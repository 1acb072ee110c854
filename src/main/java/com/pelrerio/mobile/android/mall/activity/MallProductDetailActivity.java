/*
 * Shows one mall product. onCreate reads productId from the intent and fetches the product detail
 * from the mall API. On success, refreshProductUi builds the three tab fragments, sets the bottom
 * action button by availability, stock and product type, and prepares the spec popup. In the
 * popup, each spec label's text colour is its state (#999999 out of stock, #353535 available,
 * #E94715 selected), and selectedTaste and selectedWeight keep the chosen names that the confirm
 * button matches against child products before addToCart posts to the cart. The cart badge is
 * updated by login and order-submit local broadcasts and by add-to-cart responses, and bindViews
 * must run before any request because every callback writes into bound views.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.fragment.DetailFragment;
import com.pelrerio.mobile.android.mall.fragment.MallCommentFragment;
import com.pelrerio.mobile.android.mall.fragment.MallProductFragment;
import com.pelrerio.mobile.android.mall.model.PhotoModelB;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.mall.Coupon2Product;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductResultResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallProductDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Drives the pre-sale countdown on the bottom action button; startPreSaleCountdown builds it
	 * with the remaining milliseconds and a one-second interval.
	 */
	class SaleCountdownTimer extends CountDownTimer {

		public SaleCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Only stops the timer; the button keeps the text of the last tick and no purchase
			// state is changed here.
			cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into day, hour, minute and second with int arithmetic (a
			// day is 86,400,000 ms, which fits in an int). Example: 90,061,000 ms gives 1 day, the
			// remainder 3,661,000 gives 1 hour, then 1 minute and 1 second, shown as "1天1:1:1"
			// with no zero padding.
			int day = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
			int hour = (int) (millisUntilFinished % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
			int minute = (int) (millisUntilFinished % (1000 * 60 * 60) / (1000 * 60));
			int second = (int) (millisUntilFinished % (1000 * 60) / 1000);
			addToCartText.setText(day + "天" + hour + ":" + minute + ":" + second + "\n后开抢");
		}

	}

	private Button tabFirstButton;
	private Button tabSecondButton;
	public Button tabThirdButton;
	private TextView addToCartText;

	private MallProductFragment productDetailFragment;
	private DetailFragment detailFragment;
	private MallCommentFragment commentFragment;

	/**
	 * Set from each successful product/productDetail response for the main product;
	 * refreshProductUi, initSkuPopup and addToCart's callback read it without a null check, so
	 * they must run after that response.
	 */
	public ProductDetail productDetail;
	public Coupon2Product couponProduct;
	private ArrayList<SnsCard> snsCards;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/**
	 * Holds the tab fragment currently shown. Each tab switch pops the top entry, uses only its
	 * class to find the fragment to hide, and pushes the target, so the stack must hold one entry
	 * before any tab is tapped.
	 */
	public Stack<Fragment> fragmentStack;
	private PopupWindow skuPopup;
	private View popupView;
	private FlowLayout tasteLayout;
	private FlowLayout weightLayout;
	private TextView popupNameText;
	private TextView popupPriceText;
	private TextView originPriceText;
	private TextView presalePriceText;
	private ImageView popupImage;
	private ImageView cutImage;
	private ImageView addImage;
	private TextView popupNumberText;
	private TextView confirmText;
	/**
	 * Section titles of the spec popup, taken from the features whose value is empty; used in the
	 * "choose one" toasts.
	 */
	private String level1Name;
	private String level2Name;
	private String productId;
	private Drawable collectDrawable;
	private Drawable collectedDrawable;
	/**
	 * 0 means not collected and any other value means collected; toggleFavorite flips it on a
	 * successful response.
	 */
	private int collectedFlag;
	private TextView favoriteText;

	private EmptyLayout emptyLayout;
	/**
	 * Quantity sent as qty to cart/cartAdd; the plus and minus buttons keep it at 1 or more and,
	 * when purchaseLimit is not -1, at most purchaseLimit.
	 */
	private int quantity = 1;
	private TextView cartCountText;
	/**
	 * Option features of level 1 and of all other levels, filled by initSkuPopup; label i in
	 * tasteLayout or weightLayout is built from entry i of the matching list.
	 */
	private List<ProductFeature> tasteFeatures = new ArrayList<ProductFeature>();
	private List<ProductFeature> weightFeatures = new ArrayList<ProductFeature>();
	private List<Product> childProducts;
	/**
	 * "-1" marks that nothing is chosen; the confirm branch checks for it before matching child
	 * products by name.
	 */
	private String selectedTaste = "-1";
	private String selectedWeight = "-1";
	private String selectedProductId;
	/**
	 * -1 means the plus button has no limit; the value is first taken from the product, then
	 * replaced by the child product's limit in loadSkuDetail.
	 */
	private int purchaseLimit = 0;
	/**
	 * Despite the name, holds the cart's total product count from the last cart/cart response.
	 */
	private int purchaseLimitCount = 0;
	private TextView limitText;

	private SaleCountdownTimer countdownTimer;

	/**
	 * Registers for EventBus and two local broadcast channels, all undone in onDestroy, then binds
	 * views before loading so the response callbacks find them. EventBus registration is guarded
	 * because EventBus throws if the same subscriber registers twice.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_mall_product_detail);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		productId = getIntent().getStringExtra("productId");
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		map.put("userId", UserManager.getInstance().getUserId());
		// Analytics event carrying productId and the current user id; the event number is passed
		// through as is.
		AnalticUtils.getInstance(this).onEvent(10401001, map);

		bindViews();
		loadProductDetail();

		// Both receivers go through the application-wide LocalBroadcastManager, so broadcasts sent
		// from other screens of the app reach this one while it lives; onDestroy must unregister
		// both to drop the references.
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(refreshReceiver, new IntentFilter("ordersubmit"));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LoginSuccess");
		intentFilter.addAction("ShowAllComments");
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(loginReceiver, intentFilter);
	}

	/**
	 * Cancelling the countdown stops onTick from writing to the button after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(loginReceiver);
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(refreshReceiver);
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	/**
	 * Forwards every result to UMShareAPI so share flows started from this page receive their
	 * callbacks.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(MallProductDetailActivity.this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onPageStart and onPageEnd use the same page number, so each visible period is measured as
	 * one pair.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AnalticUtils.getInstance(this).onPageStart(1040);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalticUtils.getInstance(this).onPageEnd(1040);
	}

	/**
	 * Posts productId to product/productDetail. State 1 is success: the detail, coupon and sns
	 * cards are stored, two analytics calls fire, and refreshProductUi rebuilds the page. Any
	 * other state puts the server message, or "网络错误" (network error) when it is empty, in the
	 * empty layout and shows it in a toast. Called from onCreate, from a tap on the empty layout
	 * and from PhotoModelB events, so it can run more than once.
	 */
	private void loadProductDetail() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", this, map, ProductDetailResp.class,
				new ApiCallback<ProductDetailResp>() {
					@Override
					public void onError(Exception e, int code) {
						emptyLayout.setErrorType(1);
						emptyLayout.setErrorMessage("网络错误");
					}

					@Override
					public void onSuccess(ProductDetailResp object) {
						if (object.getState() == 1) {
							emptyLayout.hide();
							productDetail = object.getProductDetail();
							couponProduct = object.getCoupon2Product();
							// The cast requires the response to hold an ArrayList, because
							// initJoinPoints passes the list on as a parcelable array list.
							snsCards = (ArrayList<SnsCard>) object.getSnsCards();
							AnalticUtils.getInstance(MallProductDetailActivity.this).trackViewProductDetailTab(productDetail.getId(),
									productDetail.getName(), "商品");
							
							AnalticUtils.getInstance(MallProductDetailActivity.this).trackViewProDetail(
									productDetail.getId(), 
									productDetail.getName(), null, null,
									productDetail.getPrice(),
									productDetail.getRedeemPoints() + ""
									);
							fragmentManager = getSupportFragmentManager();
							// The response can arrive after the activity is destroyed; skipping
							// refreshProductUi then avoids fragment transactions on a dead
							// manager.
							if (!fragmentManager.isDestroyed()) {
								refreshProductUi();
							}
						} else {
							emptyLayout.setErrorType(1);
							emptyLayout.setErrorMessage(TextUtils.isEmpty(object.getMsg()) ? "网络错误" : object.getMsg());
							Toast.makeText(MallProductDetailActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
		// The cart count request is sent alongside the detail request and does not wait for it;
		// logged-out users never fetch it.
		boolean isLogin = MyApplication.getOutsaleHelper().isLogin();
		if (isLogin) {
			loadCartCount();
		}
	}

	/**
	 * "LoginSuccess" reloads the cart badge. "ShowAllComments" switches to the comment tab the way
	 * showCommentTab does, but passes only productId and records no tab view.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if ("LoginSuccess".equals(arg1.getAction())) {
				loadCartCount();
			} else if ("ShowAllComments".equals(arg1.getAction())) {
				selectTab(tabThirdButton);
				Bundle b = new Bundle();
				b.putString("productId", productId);
				switchFragment(fragmentStack.pop().getClass(), commentFragment.getClass(), b);
				fragmentStack.add(commentFragment);
			}
		}
	};

	/**
	 * Posts with no parameters to cart/cart. On state 1 the badge shows the total, capped in text:
	 * 150 shows "99+" and 42 shows "42". A network error hides the badge; any other state leaves
	 * it as it was.
	 */
	private void loadCartCount() {

		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cart", this, null, SmallCartResp.class,
				new ApiCallback<SmallCartResp>() {
					@Override
					public void onError(Exception e, int code) {
						cartCountText.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(SmallCartResp object) {
						if (object.getState() == 1) {
							purchaseLimitCount = object.getTotalProducts();
							cartCountText.setVisibility(View.VISIBLE);
							if (purchaseLimitCount > 99) {
								cartCountText.setText("99+");
							} else {
								cartCountText.setText(purchaseLimitCount + "");
							}
						}
					}
				});
	}

	/**
	 * Runs only after productDetail is set. The order matters: initJoinPoints adds the product
	 * fragment first, then the analytics event fires, then initSkuPopup builds the popup that the
	 * add-to-cart click needs, and last come the bottom button and the collect icon.
	 */
	private void refreshProductUi() {
		initJoinPoints();
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		map.put("userId", UserManager.getInstance().getUserId());
		map.put("productType", productDetail.getType() + "");
		purchaseLimit = productDetail.getPurchaseLimit();
		// Event number for a common product; the other listed types map to their own numbers, and
		// unlisted types keep this default.
		int eventId = 10401101;
		if (productDetail != null && productDetail.getType() != ProductTypeEnum.COMMON.ordinal()) {
			if (productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()) {
				eventId = 10401102;
			} else if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal()) {
				eventId = 10401103;
			} else if (productDetail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()) {
				eventId = 10401104;
			} else if (productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
				eventId = 10401105;
			}
		}
		AnalticUtils.getInstance(this).onEvent(eventId, map);
		if (productDetail != null) {
			childProducts = productDetail.getChildProducts();
			initSkuPopup();
		}
		// The button state is chosen in priority order: off shelf ("已下架") first, then stock 0
		// ("已售罄", or "已抢光" for seckill, limited, seckill point exchange and pre-sale types), then
		// pre-sale by activity state, then buyer types, gifts, and finally the normal add-to-cart.
		// This method attaches the click listener only in the red states, so the grey states get
		// no click handling from here.
		if (productDetail.getAvailable() == 0) {
			addToCartText.setText("已下架");
			addToCartText.setTextColor(Color.parseColor("#999999"));
			addToCartText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_gray));
		} else if (productDetail.getStock() == 0) {
			addToCartText.setText("已售罄");
			addToCartText.setTextColor(Color.parseColor("#999999"));
			addToCartText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_gray));
			if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal() || productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()
					|| productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
				addToCartText.setText("已抢光");
			} else if (productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
				// 预售按钮状态-已抢光
				addToCartText.setText("已抢光");
			}
		}
		// 预售按钮状态
		else if (productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
			// 预售状态
			int preSaleStats = productDetail.getActivityStats();
			// 未开始
			if (preSaleStats == 0) {
				productDetail.getStartTime();
				// 倒计时
				startPreSaleCountdown();
				// Activity state 0 means not started: startPreSaleCountdown writes the countdown
				// text, and the button stays grey without a listener. Pre-sale state values other
				// than 0 and 1 set no button text at all.
				addToCartText.setTextColor(Color.parseColor("#999999"));
				addToCartText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_gray));
			} else if (preSaleStats == 1) {
				// State 1 means open: a non-empty reason from the server blocks buying; otherwise
				// the button shows the deposit amount and becomes clickable.
				String preSaleCantBuyReason = productDetail.getPreSaleCantBuyReason();
				if (!TextUtils.isEmpty(preSaleCantBuyReason)) {
					addToCartText.setText(preSaleCantBuyReason);
					addToCartText.setTextColor(Color.parseColor("#999999"));
					addToCartText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_gray));
				} else {
					addToCartText.setText("支付定金\n¥" + productDetail.getPreSaleActivityInfo().getBargainMoney());
					addToCartText.setTextColor(Color.parseColor("#FFFFFF"));
					addToCartText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_red));
					addToCartText.setOnClickListener(this);
				}
			}
		} else if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()
				|| productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()) {
			// 买手购买商品
			addToCartText.setText("立即购买");
			addToCartText.setTextColor(Color.parseColor("#FFFFFF"));
			addToCartText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_red));
			addToCartText.setOnClickListener(this);
		} else if (productDetail.getType() == ProductTypeEnum.GIFT.ordinal()) {
			// 赠品不可售卖
			addToCartText.setText("赠品不销售");
			addToCartText.setTextColor(Color.parseColor("#999999"));
			addToCartText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_gray));
		} else {
			addToCartText.setText("加入购物车");
			addToCartText.setTextColor(Color.parseColor("#FFFFFF"));
			addToCartText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_red));
			addToCartText.setOnClickListener(this);
		}
		// Bounds are set because setCompoundDrawables draws each drawable at its own bounds;
		// without them the icons would have zero size.
		collectedFlag = productDetail.getIsCollected();
		collectDrawable = ContextCompat.getDrawable(this, R.drawable.collect_product);
		collectedDrawable = ContextCompat.getDrawable(this, R.drawable.collected_product);
		collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
		collectedDrawable.setBounds(0, 0, collectedDrawable.getMinimumWidth(), collectedDrawable.getMinimumHeight());
		if (collectedFlag == 0) {
			favoriteText.setText("收藏");
			favoriteText.setCompoundDrawables(null, collectDrawable, null, null);
		} else {
			favoriteText.setText("已收藏");
			favoriteText.setCompoundDrawables(null, collectedDrawable, null, null);
		}
	}

	/**
	 * Reads startTime as epoch milliseconds held in a string; Long.valueOf throws
	 * NumberFormatException if it is not a number. An empty startTime or a start time already past
	 * leaves the button text unchanged.
	 */
	private void startPreSaleCountdown() {
		if (TextUtils.isEmpty(productDetail.getStartTime())) {
		} else {
			Long currentTime = Long.valueOf(System.currentTimeMillis());
			long productTime = Long.valueOf(productDetail.getStartTime());
			long countDownTime = productTime - currentTime;
			if (countDownTime > 0) {
				// The text is written before start so it shows before the timer's first tick
				// arrives. Example: a start two hours away gives 7,200,000 ms, shown as "0天2:0:0".
				int totalDay = (int) (countDownTime / (1000 * 60 * 60 * 24));
				int hour = (int) (countDownTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
				int minute = (int) (countDownTime % (1000 * 60 * 60) / (1000 * 60));
				int second = (int) (countDownTime % (1000 * 60) / 1000);
				addToCartText.setText(totalDay + "天" + hour + ":" + minute + ":" + second + "\n后开抢");
				// The timer is built only once; a later call restarts the same object with the
				// duration it was first given.
				if (countdownTimer == null) {
					countdownTimer = new SaleCountdownTimer(countDownTime, 1000);
				}
				countdownTimer.start();
			}
		}

	}

	/**
	 * Wires the tabs and the bottom bar to this activity's onClick. The empty layout starts with
	 * error type 2 and, when tapped, retries loadProductDetail.
	 */
	private void bindViews() {
		tabFirstButton = (Button) findViewById(R.id.tab_first_btn);
		tabSecondButton = (Button) findViewById(R.id.tab_second_btn);
		tabThirdButton = (Button) findViewById(R.id.tab_third_btn);

		tabFirstButton.setOnClickListener(this);
		tabSecondButton.setOnClickListener(this);
		tabThirdButton.setOnClickListener(this);

		addToCartText = (TextView) findViewById(R.id.add_to_cart);
		favoriteText = (TextView) findViewById(R.id.tv_favorite);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.customer_service).setOnClickListener(this);
		findViewById(R.id.tv_favorite).setOnClickListener(this);
		findViewById(R.id.goto_cart).setOnClickListener(this);
		findViewById(R.id.to_main).setOnClickListener(this);
		cartCountText = (TextView) findViewById(R.id.tv_cart_number);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		emptyLayout.setErrorType(2);
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadProductDetail();
			}
		});
	}

	/**
	 * Creates a new stack and three new fragments each time the detail loads. Only the product
	 * fragment is added here; the detail and comment fragments are added later by switchFragment
	 * under their class simple names.
	 */
	private void initJoinPoints() {
		fragmentStack = new Stack<Fragment>();
		productDetailFragment = new MallProductFragment();
		detailFragment = new DetailFragment();
		commentFragment = new MallCommentFragment();

		// push the product detail fragment to the stack
		addFragment(productDetailFragment, MallProductFragment.class.getSimpleName());
		Bundle b = new Bundle();
		if (productDetail != null) {
			String productGson = new Gson().toJson(productDetail);
			String coupon2ProductGson = new Gson().toJson(couponProduct);
			b.putString("productDetail", productGson);
			b.putParcelableArrayList("sns", snsCards);
			b.putString("coupon2Product", coupon2ProductGson);
			// Arguments are set after addFragment because commitAllowingStateLoss only schedules
			// the transaction; the fragment is not active yet, and setArguments must happen before
			// it is.
			productDetailFragment.setArguments(b);

			// The stack gets its first entry only when productDetail is present, and every tab
			// switch relies on that entry.
			selectTab(tabFirstButton);
			fragmentStack.add(productDetailFragment);
		}
	}

	/**
	 * The tag is the fragment's class simple name, which is how switchFragment finds it later.
	 * commitAllowingStateLoss lets the transaction run even if the response arrives after the
	 * activity state is saved. Returns the back stack entry id.
	 */
	private int addFragment(Fragment fragment, String tag) {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.product_fragment_container, fragment, tag);
		fragmentTransaction.addToBackStack(tag);
		return fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Clears all three tab buttons and then selects one, so exactly one tab shows as selected.
	 */
	public void selectTab(Button btn) {
		tabFirstButton.setSelected(false);
		tabSecondButton.setSelected(false);
		tabThirdButton.setSelected(false);
		btn.setSelected(true);
	}

	/**
	 * Fills a fragment field only while it is null, so fragments restored by the system after
	 * recreation are picked up; once a field is set, later attaches of the same type do not
	 * replace it.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (productDetailFragment == null && fragment instanceof MallProductFragment) {
			productDetailFragment = (MallProductFragment) fragment;
		} else if (detailFragment == null && fragment instanceof DetailFragment) {
			detailFragment = (DetailFragment) fragment;
		} else if (commentFragment == null && fragment instanceof MallCommentFragment) {
			commentFragment = (MallCommentFragment) fragment;
		}
	}

	/**
	 * super pops the fragment back stack entry when there is one, so finish is also called to
	 * leave the page on any back press.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Finds both fragments by their class simple name tags. A missing target is created by
	 * reflection with the bundle as its arguments (not the instance held in the field), added
	 * under its tag, and the source is hidden; an existing target is shown instead. Example: the
	 * first tap on the second tab hides the fragment tagged "MallProductFragment" and adds a new
	 * one tagged "DetailFragment"; later taps only hide and show.
	 */
	public void switchFragment(Class<? extends Fragment> fromClass, Class<? extends Fragment> toClass, Bundle bundle) {
		String fromTag = fromClass.getSimpleName();
		String toTag = toClass.getSimpleName();

		Fragment fromFragment = fragmentManager.findFragmentByTag(fromTag);
		Fragment toFragment = fragmentManager.findFragmentByTag(toTag);
		if (toFragment == null) {
			try {
				toFragment = toClass.newInstance();
				toFragment.setArguments(bundle);
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		}
		// Merges fresh values into an existing fragment's arguments, so a reused detail fragment
		// sees the current productDescUrl.
		if (bundle != null && !bundle.isEmpty()) {
			toFragment.getArguments().putAll(bundle);
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (toFragment.isAdded() || TextUtils.isEmpty(toTag)) {
			transaction.hide(fromFragment).show(toFragment);
		} else {
			transaction.hide(fromFragment).add(R.id.product_fragment_container, toFragment, toTag);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Handles the bottom bar, the tabs, the spec popup buttons and the collect button; every one
	 * of these ids passes through this single switch.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// A logged-in user opens a web view with the mobile service URL, falling back to the
		// general one when it is empty; nothing opens when the outsale info is missing. A
		// logged-out user goes to login with a jumpUrl carrying productId, icon and name, so the
		// flow can continue after login.
		case R.id.customer_service:
			if(MyApplication.getOutsaleHelper().isLogin()){
				AnalticUtils.getInstance(this).trackClickProductDetailBtn("在线客服");
				OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
				if (outsaleInfo != null) {
					String url = outsaleInfo.getCustomerServiceUrl();
					String mobileCusServiceUrl = outsaleInfo.getMobileCustomerServiceUrl();
					if (TextUtils.isEmpty(mobileCusServiceUrl)) {
						mobileCusServiceUrl = url;
					}
					Intent intent = new Intent(MallProductDetailActivity.this, WebView_JSActivity.class);
					intent.putExtra("productId", productId);
					intent.putExtra("orderId", "");
					if (productDetail != null) {
						intent.putExtra("icon", productDetail.getImage());
						intent.putExtra("productName", productDetail.getName());
						AnalticUtils.getInstance(this).trackClickCustomerService("0", productDetail.getId(), productDetail.getName());
					}
					intent.putExtra("url", mobileCusServiceUrl);
					startActivity(intent);
				}
			}else{
				String iconUrl = "";
				String imgUrl = productDetail != null ? productDetail.getImage() : null;
				// Keeps the image URL up to its first "?": "a.jpg?w=1" becomes "a.jpg". A URL
				// without "?" leaves the icon empty.
				if(!TextUtils.isEmpty(imgUrl) && imgUrl.contains("?")){
					iconUrl = imgUrl.split("\\?")[0]; 
				}
				Intent intent = new Intent(MallProductDetailActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String jumpUrl = "";
				if (productDetail != null) {
					AnalticUtils.getInstance(this).trackClickCustomerService("2", "", "");
					jumpUrl = "m.lppz.local/click/functionId=toCustomerService?productId=" +productId
							+ "&icon=" + iconUrl + "&productName=" + productDetail.getName();
				}else{
					jumpUrl = "m.lppz.local/click/functionId=toCustomerService?productId=" +productId
							+ "&icon=" + iconUrl + "&productName=" ;
				}
				intent.putExtra("jumpUrl", jumpUrl);
				startActivity(intent);
			}
			
			break;
		// Re-serialises the current detail so the product fragment's arguments match the latest
		// data.
		case R.id.tab_first_btn:
			selectTab(tabFirstButton);
			Bundle b = new Bundle();
			if (productDetail != null) {
				AnalticUtils.getInstance(this).trackViewProductDetailTab(productDetail.getId(), productDetail.getName(), "商品");
				String productGson = new Gson().toJson(productDetail);
				b.putString("productDetail", productGson);
				switchFragment(fragmentStack.pop().getClass(), productDetailFragment.getClass(), b);
				fragmentStack.add(productDetailFragment);
			}
			break;

		case R.id.tab_second_btn:
			showDetailTab();
			break;

		case R.id.tab_third_btn:
			showCommentTab();
			break;

		// Needs login. Counts the product's level 1 and level 2 features, header entries included,
		// to decide whether there is anything to choose.
		case R.id.add_to_cart:
			if (MyApplication.getOutsaleHelper().isLogin()) {
				List<ProductFeature> featureList = productDetail.getFeatures();
				int level1 = 0;
				int level2 = 0;
				if (featureList != null) {
					for (ProductFeature feature : featureList) {
						if (feature.getLevel() == 1) {
							level1++;
						}
						if (feature.getLevel() == 2) {
							level2++;
						}
					}
				}
				// && binds tighter than ||, so this reads as (a product without children) or
				// (exactly one child, two level 1 features, and zero or two level 2 features).
				// Each level has a header entry with an empty value, so level1 == 2 means the
				// header plus one option. Example: level 1 features [size header, 500g] with one
				// child add that child directly.
				if (productDetail != null && productDetail.getHasChildProducts() == 0 || childProducts != null && childProducts.size() == 1 && level1 == 2
						&& (level2 == 0 || level2 == 2)) {
					// Buyer and pre-sale types still open the popup, so quantity and limit can be
					// set before checkout.
					if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()
							|| productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
							|| productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
						// Anchored under the divider view; the window is dimmed to 0.6 while the
						// popup shows and restored to 1 by the dismiss listener.
						skuPopup.showAsDropDown(findViewById(R.id.divier));
						final WindowManager.LayoutParams lp = getWindow().getAttributes();
						if (skuPopup.isShowing()) {
							lp.alpha = 0.6f;
							getWindow().setAttributes(lp);
						}
						skuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								WindowManager.LayoutParams lp = getWindow().getAttributes();
								lp.alpha = 1f;
								getWindow().setAttributes(lp);
							}
						});
					} else {
						// 无子商品，立即加入
						if (productDetail != null && productDetail.getHasChildProducts() == 0) {
							// selectedProductId is set before addToCart; the single-child case
							// uses the first child.
							selectedProductId = productDetail.getId();
							addToCart(productDetail);
						} else {
							selectedProductId = childProducts.get(0).getId();
							addToCart(childProducts.get(0));
						}
					}
				} else {
					skuPopup.showAsDropDown(findViewById(R.id.divier));
					final WindowManager.LayoutParams lp = getWindow().getAttributes();
					if (skuPopup.isShowing()) {
						lp.alpha = 0.6f;
						getWindow().setAttributes(lp);
					}
					skuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
				}
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);

			}
			break;
		case R.id.confirm:
			if (childProducts != null && childProducts.size() != 0 && childProducts.get(0).getFeatures() != null) {
				// Only the first child's feature count picks the branch. With one feature the
				// chosen taste name is matched; with two, both choices are required and then
				// matched together.
				if (childProducts.get(0).getFeatures().size() == 1) {
					// 这种情况下所有的level都为1
					if ("-1".equals(selectedTaste)) {
						Toast.makeText(MallProductDetailActivity.this, "请选择一种" + level1Name, Toast.LENGTH_SHORT).show();
					} else {
						// 只比较1
						for (int i = 0; i < childProducts.size(); i++) {
							// Every child whose first feature name equals the choice is added;
							// names are compared, not ids.
							Product childProduct = childProducts.get(i);
							if (selectedTaste.equals(childProduct.getFeatures().get(0).getName())) {

								// 获取skuid
								selectedProductId = childProduct.getId();
								addToCart(childProduct);
							}
						}
					}
				}
				if (childProducts.get(0).getFeatures().size() == 2) {
					if ("-1".equals(selectedTaste)) {
						Toast.makeText(MallProductDetailActivity.this, "请选择一种" + level1Name, Toast.LENGTH_SHORT).show();
						break;
					}
					if ("-1".equals(selectedWeight)) {
						Toast.makeText(MallProductDetailActivity.this, "请选择一种" + level2Name, Toast.LENGTH_SHORT).show();
						break;
					}
					// 比较features
					for (int i = 0; i < childProducts.size(); i++) {
						// For each child, the feature equal to the chosen taste gives the other
						// feature's index as 1 - index. Example: child features [Spicy, 500g] with
						// Spicy at 0 compare selectedWeight with the feature at index 1, "500g".
						Product childProduct = childProducts.get(i);
						List<ProductFeature> features = childProduct.getFeatures();
						for (ProductFeature feature : features) {
							if (selectedTaste.equals(feature.getName())) {
								int index = features.indexOf(feature);
								if (selectedWeight.equals(features.get(1 - index).getName())) {
									// 获取skuid
									selectedProductId = childProduct.getId();
									addToCart(childProduct);
								}
							}
						}
					}
				}
			} else {
				// When the children have no features, the main product itself is added.
				addToCart(productDetail);
			}
			break;

		case R.id.pop_close:
			skuPopup.dismiss();
			break;

		// Decrements, then clamps at 1: from 2 it drops to 1 and the minus icon dims. The plus
		// icon relights only when the quantity is below a positive limit; with limit -1 the plus
		// icon is never dimmed in the first place.
		case R.id.rl_cut:
			quantity--;
			if (quantity > 1) {
				cutImage.setImageResource(R.drawable.mall_cut_light);
			} else {
				quantity = 1;
				cutImage.setImageResource(R.drawable.mall_cut_dim);
			}
			if (quantity < purchaseLimit) {
				addImage.setImageResource(R.drawable.mall_add_light);
			}
			popupNumberText.setText(quantity + "");
			break;

		// Increments, then clamps at the limit when one is set. Example with limit 3: quantity 2
		// becomes 3, which reaches the limit, so the icon dims, the quantity stays 3 and "已达限购数量"
		// (limit reached) is shown.
		case R.id.rl_add:
			quantity++;
			if (purchaseLimit != -1 && quantity >= purchaseLimit) {
				addImage.setImageResource(R.drawable.mall_add_dim);
				quantity = purchaseLimit;
				Toast.makeText(MallProductDetailActivity.this, "已达限购数量", Toast.LENGTH_SHORT).show();
			} else {
				addImage.setImageResource(R.drawable.mall_add_light);
			}
			if (quantity > 1) {
				cutImage.setImageResource(R.drawable.mall_cut_light);
			}
			popupNumberText.setText(quantity + "");
			break;
		// Collecting requires login; otherwise the login screen opens.
		case R.id.tv_favorite:
			boolean isLogin = MyApplication.getOutsaleHelper().isLogin();
			if (isLogin) {
				toggleFavorite();
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.goto_cart:
			AnalticUtils.getInstance(MallProductDetailActivity.this).trackClickProductDetailBtn("购物车");
			isLogin = MyApplication.getOutsaleHelper().isLogin();
			if (isLogin) {
				Intent i = new Intent(this, CartActivity.class);
				startActivity(i);
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
			break;
		// Opens the main screen on tab index 2 and closes this page.
		case R.id.to_main:
			Intent intent = new Intent(this, SNSMainActivity.class);
			intent.putExtra("tabIndex", 2);
			startActivity(intent);
			finish();
			break;
			
		}
	}

	/**
	 * Selects the third tab and swaps in the comment fragment with productId; when productDetail
	 * is null only the tab selection changes.
	 */
	public void showCommentTab() {
		selectTab(tabThirdButton);
		Bundle b = new Bundle();
		if (productDetail != null) {
			AnalticUtils.getInstance(this).trackViewProductDetailTab(productDetail.getId(), productDetail.getName(), "评价");
			b.putString("productId", productId);
			b.putDouble("score", productDetail.getStock());
			switchFragment(fragmentStack.pop().getClass(), commentFragment.getClass(), b);
			fragmentStack.add(commentFragment);
		}
	}

	/**
	 * Requires a description URL; without one a toast asks the user to refresh and no fragment is
	 * switched.
	 */
	public void showDetailTab() {
		com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("changeTabToDetail");
		selectTab(tabSecondButton);
		Bundle b = new Bundle();
		if (productDetail != null && !TextUtils.isEmpty(productDetail.getProductDescUrl())) {
			AnalticUtils.getInstance(this).trackViewProductDetailTab(productDetail.getId(), productDetail.getName(), "详情");
			b.putString("productDescUrl", productDetail.getProductDescUrl());
			switchFragment(fragmentStack.pop().getClass(), detailFragment.getClass(), b);
			fragmentStack.add(detailFragment);
		} else {
			Toast.makeText(MallProductDetailActivity.this, "无法获取详情数据，请刷新页面！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Picks the collect or uncollect endpoint from collectedFlag, with storeId "0". The flag, text
	 * and icon flip only on state 1, and a toast confirms collecting but not uncollecting. Both
	 * callbacks dismiss the progress indicator.
	 */
	private void toggleFavorite() {
		if (productDetail != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("productId", productDetail.getId());
			map.put("storeId", "0");
			String action;
			if (collectedFlag == 0) {
				action = "product/productCollected";
			} else {
				action = "product/productUncollected";
			}

			showProgress();
			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), action, this, map, ProductResultResp.class,
					new ApiCallback<ProductResultResp>() {
						@Override
						public void onSuccess(ProductResultResp object) {
							dismissProgress();
							if (object.getState() == 1) {
								if (collectedFlag == 0) {
									AnalticUtils.getInstance(MallProductDetailActivity.this).trackClickProductDetailBtn("收藏");
									favoriteText.setText("已收藏");
									favoriteText.setCompoundDrawables(null, collectedDrawable, null, null);
									Toast.makeText(MallProductDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
									collectedFlag = 1;
								} else {
									favoriteText.setText("收藏");
									favoriteText.setCompoundDrawables(null, collectDrawable, null, null);
									collectedFlag = 0;
								}
							} else {
								Toast.makeText(MallProductDetailActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(Exception e, int code) {
							dismissProgress();
						}
					});
		}
	}

	/**
	 * Any "ordersubmit" broadcast reloads the cart badge.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadCartCount();
		}
	};

	/**
	 * Posts the selected product id and the quantity to cart/cartAdd. The local productId is the
	 * chosen product or child, not the page's productId field. Analytics fire for every response
	 * before its state is checked. On state 1, buyer and pre-sale types go to checkout with the
	 * cart id as storeId, and other types get a toast and refreshCartFragmentUI. The popup is
	 * dismissed after any response.
	 */
	private void addToCart(Product selectedProduct) {
		final String productId = selectedProduct.getId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		map.put("qty", quantity + "");
		showProgress();
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", this, map, SmallCartResp.class, new ApiCallback<SmallCartResp>() {
			@Override
			public void onError(Exception e, int code) {
				dismissProgress();
			}

			@Override
			public void onSuccess(SmallCartResp object) {
				String userId = UserManager.getInstance().getUserId();
				Map<String, String> map = new HashMap<String, String>();
				map.put("productId", productId);
				map.put("userId", userId);
				AnalticUtils.getInstance(MallProductDetailActivity.this).onEvent(10411001, map);
				AnalticUtils.getInstance(MallProductDetailActivity.this).trackAddShop(productId,
						productDetail.getName(), selectedTaste, selectedWeight, 
						productDetail.getPrice(), quantity + "");
				dismissProgress();
				if (object.getState() == 1) {
					if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal()
							&& productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()
							&& productDetail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal()
							&& productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal()
							&& productDetail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
						Toast.makeText(MallProductDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					}
					// Only the badge text changes here; its visibility is set by loadCartCount.
					if (object.getTotalProducts() > 99) {
						cartCountText.setText("99+");
					} else {
						cartCountText.setText(object.getTotalProducts() + "");
					}
					if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal()
							|| productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() || productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal()
							|| productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
						// 如果是买手购买商品,直接跳转到结算
						if (object != null) {
							SmallCart cart = object.getCart();
							if (cart != null) {
								String storeId = cart.getId();
								Intent intent = new Intent(MallProductDetailActivity.this, MallBalanceAccountActivity_new.class);
								intent.putExtra("storeId", storeId);
								startActivity(intent);
							}
						}
					} else {
						refreshCartFragmentUI();
					}

				} else {
					Toast.makeText(MallProductDetailActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
				}
				if (skuPopup != null) {
					skuPopup.dismiss();
				}
			}
		});
	}

	/**
	 * Splits the product's features: an entry with an empty value is a section header whose name
	 * becomes the title, and the others are options; any level other than 1 goes to the weight
	 * side. Then inflates the popup, fills name, price, limit, original and deposit price, image
	 * and spec labels, and builds the PopupWindow.
	 */
	private void initSkuPopup() {
		// 获取商品规格
		List<ProductFeature> features = productDetail.getFeatures();
		if (features != null && features.size() > 0) {
			for (int i = 0; i < features.size(); i++) {
				ProductFeature feature = features.get(i);
				if (feature.getLevel() == 1) {
					if (!TextUtils.isEmpty(feature.getValue())) {
						tasteFeatures.add(feature);
					} else {
						level1Name = feature.getName();
					}
				} else {
					if (!TextUtils.isEmpty(feature.getValue())) {
						weightFeatures.add(feature);
					} else {
						level2Name = feature.getName();
					}
				}
			}
		}
		popupView = View.inflate(this, R.layout.product_kinds_pop, null);
		popupView.findViewById(R.id.pop_close).setOnClickListener(this);
		popupView.findViewById(R.id.confirm).setOnClickListener(this);
		confirmText = (TextView) popupView.findViewById(R.id.confirm);
		tasteLayout = (FlowLayout) popupView.findViewById(R.id.flow_taste);
		weightLayout = (FlowLayout) popupView.findViewById(R.id.flow_weight);
		popupNameText = (TextView) popupView.findViewById(R.id.product_name);
		popupPriceText = (TextView) popupView.findViewById(R.id.pop_price);
		originPriceText = (TextView) popupView.findViewById(R.id.tv_product_activity_price);
		presalePriceText = (TextView) popupView.findViewById(R.id.tv_product_activity_presale_price);
		popupImage = (ImageView) popupView.findViewById(R.id.iv_product);
		addImage = (ImageView) popupView.findViewById(R.id.iv_add);
		popupView.findViewById(R.id.rl_add).setOnClickListener(this);
		popupView.findViewById(R.id.rl_cut).setOnClickListener(this);
		cutImage = (ImageView) popupView.findViewById(R.id.iv_cut);
		limitText = (TextView) popupView.findViewById(R.id.tv_limit);
		LinearLayout tasteLinearLayout = (LinearLayout) popupView.findViewById(R.id.ll_taste);
		LinearLayout weightLinearLayout = (LinearLayout) popupView.findViewById(R.id.ll_weight);

		// The icons reflect the current quantity and the field purchaseLimit, using the same rules
		// as the plus and minus clicks.
		if (quantity > 1) {
			cutImage.setImageResource(R.drawable.mall_cut_light);
		} else {
			cutImage.setImageResource(R.drawable.mall_cut_dim);
		}
		if (purchaseLimit == -1 || quantity < purchaseLimit) {
			addImage.setImageResource(R.drawable.mall_add_light);
		} else {
			addImage.setImageResource(R.drawable.mall_add_dim);
		}
		popupNumberText = (TextView) popupView.findViewById(R.id.tv_product_num);
		popupNameText.setText(productDetail.getName());

		// limit部分
		int purchaseLimit = productDetail.getPurchaseLimit();
		// This local shadows the field and only affects the "限购N件" (limit N) text, where -2 is
		// shown as 0; the field keeps the raw value.
		if (purchaseLimit == -2) {
			purchaseLimit = 0;
		}
		// The limit text appears only for the listed seckill, limited, buyer and pre-sale types,
		// and only when the limit is not -1.
		if (productDetail.getPurchaseLimit() != -1) {
			if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal() || productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()
					|| productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() || productDetail.getType() == ProductTypeEnum.BUYER.ordinal()
					|| productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
					|| productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {// 限购
				// 提示语
				limitText.setVisibility(View.VISIBLE);
				limitText.setText("限购" + purchaseLimit + "件");
			} else {// 普通购买
				limitText.setVisibility(View.GONE);
			}

		} else {
			limitText.setVisibility(View.GONE);
		}
		// Price text by type: points for point exchange types; points or yuan for seckill, limited
		// and limited point exchange, depending on whether points are positive; the activity price
		// string for pre-sale; yuan otherwise.
		if (productDetail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
			popupPriceText.setText(productDetail.getRedeemPoints() + "积分");
		} else if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal() || productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()
				|| productDetail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
			if (productDetail.getRedeemPoints() > 0) {
				popupPriceText.setText(productDetail.getRedeemPoints() + "积分");
			} else {
				popupPriceText.setText("¥" + productDetail.getPrice());
			}
		} else if (productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
			popupPriceText.setText(productDetail.getActivityPrice());
		} else {
			popupPriceText.setText("¥" + productDetail.getPrice());
		}
		if (!TextUtils.isEmpty(productDetail.getOriginPrice())) {
			originPriceText.setVisibility(View.VISIBLE);
			originPriceText.setText(productDetail.getOriginPrice());
			// Strike-through marks the original price; setFlags replaces all paint flags, so
			// anti-aliasing is passed in again.
			originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			originPriceText.getPaint().setAntiAlias(true);// 抗锯齿
		} else {
			originPriceText.setVisibility(View.GONE);
		}
		PreSaleActivityInfo preSaleActivityInfo = productDetail.getPreSaleActivityInfo();
		if (preSaleActivityInfo == null) {
			presalePriceText.setVisibility(View.GONE);
		} else {
			String bargainMoney = preSaleActivityInfo.getBargainMoney();
			// The deposit shows only for pre-sale products with a non-empty bargain money.
			if (TextUtils.isEmpty(bargainMoney) || productDetail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
				presalePriceText.setVisibility(View.GONE);
			} else {
				presalePriceText.setVisibility(View.VISIBLE);
				presalePriceText.setText("定金 ¥" + bargainMoney);
			}
		}
		// Loaded as RGB_565 without reading or writing Picasso's memory cache, so the image is not
		// kept in memory between loads.
		Picasso.with(MallProductDetailActivity.this).load(productDetail.getImage()).config(Bitmap.Config.RGB_565)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(popupImage);
		popupView.findViewById(R.id.confirm).setOnClickListener(this);

		TextView levelText1 = (TextView) popupView.findViewById(R.id.tv_levle1);
		TextView levelText2 = (TextView) popupView.findViewById(R.id.tv_levle2);
		View view01 = popupView.findViewById(R.id.view_01);
		View view02 = popupView.findViewById(R.id.view_02);
		levelText1.setText(level1Name);
		levelText2.setText(level2Name);
		// 控制条的显示隐藏
		if (tasteFeatures != null && tasteFeatures.size() > 0) {
			// A section with no options hides its row and its divider.
			fillTagLayout(tasteFeatures, tasteLayout);
		} else {
			tasteLinearLayout.setVisibility(View.GONE);
			view01.setVisibility(View.GONE);
		}
		if (weightFeatures != null && weightFeatures.size() > 0) {
			fillTagLayout(weightFeatures, weightLayout);
		} else {
			weightLinearLayout.setVisibility(View.GONE);
			view02.setVisibility(View.GONE);
		}

		WindowManager manager = getWindowManager();
		// The popup height is two thirds of the display height: a 1920 px display gives 1280 px.
		int height = manager.getDefaultDisplay().getHeight() * 2 / 3;
		skuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height);
		skuPopup.setAnimationStyle(R.style.ProductKindAnimation);
		// Focusable with a background drawable, so touches outside and the back key dismiss it,
		// which runs the dismiss listener that undims the window.
		skuPopup.setFocusable(true);
		skuPopup.setBackgroundDrawable(new ColorDrawable());
	}

	/**
	 * 填充规格标签，并在某一层只有一个有货选项时默认选中它
	 */
	private void fillTagLayout(final List<ProductFeature> features, final FlowLayout flowLayout) {
		// Adds labels only while the layout has fewer children than there are features, so a
		// second call on the same layout adds none.
		if (features != null && features.size() > 0) {
			for (int i = 0; i < features.size() && flowLayout.getChildCount() < features.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this, 80f), DisplayUtil.dpToPx(this, 30f));
				params.leftMargin = DisplayUtil.dpToPx(this, 5f);
				params.rightMargin = DisplayUtil.dpToPx(this, 5f);
				params.topMargin = 8;
				params.bottomMargin = 8;
				final TextView tv = new TextView(this);
				tv.setTextColor(Color.parseColor("#999999"));
				// A label starts grey (#999999), meaning no stock.
				tv.setBackground(getResources().getDrawable(R.drawable.store_lable_background_gray));// 暂无货
																									// 灰色背景
				if (childProducts != null) {
					// The label becomes dark (#353535) as soon as one child has a feature with the
					// same level and id and stock above 0; the labelled search stops there.
					firstFor: for (int j = 0; j < childProducts.size(); j++) {
						Product childProduct = childProducts.get(j);
						List<ProductFeature> childFeatures = childProduct.getFeatures();
						for (ProductFeature f : childFeatures) {
							// 子商品包含该规格
							if (features.get(i).getLevel() == f.getLevel() && features.get(i).getId().equals(f.getId())) {
								// 商品有库存的情况
								if (childProduct.getStock() > 0) {
									tv.setTextColor(Color.parseColor("#353535"));
									tv.setBackground(getResources().getDrawable(R.drawable.store_lable_background_black));
									break firstFor;
								}
							}
						}
					}
				}

				tv.setText(features.get(i).getName());
				tv.setTextSize(12f);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(params);
				flowLayout.addView(tv);
			}
		}
		// 监听事件
		for (int i = 0; i < flowLayout.getChildCount(); i++) {
			final TextView tv = (TextView) flowLayout.getChildAt(i);
			// The click state is read from the label's text colour. Integer.toHexString of an
			// opaque ARGB colour gives "ff" followed by the hex code, so "ff999999" is the grey
			// set for #999999 and "ffe94715" is the selected #E94715.
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 灰色表示无货
					if ("ff999999".equals(Integer.toHexString(tv.getCurrentTextColor()))) {
						Toast.makeText(MallProductDetailActivity.this, "商品库存不足", Toast.LENGTH_SHORT).show();
					} else {
						// 取消之前的选中项
						for (int j = 0; j < features.size(); j++) {
							TextView child = (TextView) flowLayout.getChildAt(j);
							if ("ffe94715".equals(Integer.toHexString(child.getCurrentTextColor()))) {
								child.setTextColor(Color.parseColor("#353535"));
								child.setBackground(getResources().getDrawable(R.drawable.store_lable_background_black));
							}
						}
						// 选中当前项
						tv.setBackground(getResources().getDrawable(R.drawable.store_lable_background_red));
						tv.setTextColor(Color.parseColor("#E94715"));
						// 记住当前选中的规格
						if (tv.getParent().equals(tasteLayout)) {
							// Stores the label text, which is the feature name, and all later
							// matching compares names; updateTagStyles then recomputes the other
							// layer.
							selectedTaste = tv.getText().toString();
							updateTagStyles(tv, 1);
						} else {
							selectedWeight = tv.getText().toString();
							updateTagStyles(tv, 2);
						}

						// 加载与选中规格对应的子商品详情
						for (int j = 0; j < childProducts.size(); j++) {
							// Loads the detail of each child that fits the choice: a one-feature
							// child matches on taste only, and a two-feature child needs taste and
							// weight at opposite indexes.
							Product childProduct = childProducts.get(j);
							List<ProductFeature> childFts = childProduct.getFeatures();
							// 子商品features 为1
							if (childProduct.getFeatures().size() == 1 && selectedTaste.equals(childProduct.getFeatures().get(0).getName())) {
								loadSkuDetail(childProduct);
							} else if (childProduct.getFeatures().size() == 2) {
								for (ProductFeature fe : childFts) {
									if (selectedTaste.equals(fe.getName())) {
										int index = childFts.indexOf(fe);
										if (selectedWeight.equals(childFts.get(1 - index).getName())) {
											loadSkuDetail(childProduct);
										}
									}
								}
							}
						}

					}
				}
			});
		}

		// 如果这一层只有一个有货选项，直接选中
		int selectCount = 0;
		int selectIndex = 0;
		// Counts the dark (#353535) labels. Example: options A dark and B and C grey give a count
		// of 1, so A turns selected and its name is stored. This auto-selection calls neither
		// updateTagStyles nor loadSkuDetail.
		for (int i = 0; i < flowLayout.getChildCount(); i++) {
			TextView tv = (TextView) flowLayout.getChildAt(i);
			if ("ff353535".equals(Integer.toHexString(tv.getCurrentTextColor()))) {
				selectCount++;
				selectIndex = i;
			}
		}
		if (selectCount == 1) {
			TextView tv = (TextView) flowLayout.getChildAt(selectIndex);
			tv.setBackground(getResources().getDrawable(R.drawable.store_lable_background_red));
			tv.setTextColor(Color.parseColor("#E94715"));
			if (flowLayout.equals(tasteLayout)) {
				selectedTaste = features.get(selectIndex).getName();
			} else {
				selectedWeight = features.get(selectIndex).getName();
			}
		}
	}

	/**
	 * Sets purchaseLimit to the child's limit before the request, so the plus button follows it
	 * even if the request fails. On state 1 it refreshes the popup's name, price, image, limit,
	 * original price and deposit by the same rules as initSkuPopup; other states leave the popup
	 * unchanged.
	 */
	private void loadSkuDetail(Product childProduct) {
		purchaseLimit = childProduct.getPurchaseLimit();
		final String skuId = childProduct.getId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", skuId);

		showProgress();
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", this, map, ProductDetailResp.class,
				new ApiCallback<ProductDetailResp>() {
					@Override
					public void onError(Exception e, int code) {
						dismissProgress();
					}

					@Override
					public void onSuccess(ProductDetailResp object) {
						dismissProgress();
						if (object.getState() == 1) {
							ProductDetail detail = object.getProductDetail();
							// 需要更新detail
							popupNameText.setText(detail.getName());

							// 积分标签
							if (detail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
									|| detail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
								popupPriceText.setText(detail.getRedeemPoints() + "积分");
							} else {
								if (detail.getType() == ProductTypeEnum.SECKILL.ordinal() || detail.getType() == ProductTypeEnum.LIMITED.ordinal()
										|| detail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
									if (detail.getRedeemPoints() > 0) {
										popupPriceText.setText(detail.getRedeemPoints() + "积分");
									} else {
										popupPriceText.setText("¥" + detail.getPrice());
									}
								} else if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
									popupPriceText.setText(detail.getActivityPrice());
								} else {
									popupPriceText.setText("¥" + detail.getPrice());
								}
							}

							Picasso.with(MallProductDetailActivity.this).load(detail.getImage()).config(Bitmap.Config.RGB_565)
									.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(popupImage);

							// limit部分
							int limit = detail.getPurchaseLimit();
							if (limit == -2) {
								limit = 0;
							}
							if (detail.getPurchaseLimit() != -1) {
								if (detail.getType() == ProductTypeEnum.SECKILL.ordinal() || detail.getType() == ProductTypeEnum.LIMITED.ordinal()
										|| detail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() || detail.getType() == ProductTypeEnum.BUYER.ordinal()
										|| detail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || detail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
										|| detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {// 限购
									// 提示语
									limitText.setVisibility(View.VISIBLE);
									limitText.setText("限购" + limit + "件");
								} else {// 普通购买
									limitText.setVisibility(View.GONE);
								}
							} else {
								limitText.setVisibility(View.GONE);
							}
							if (!TextUtils.isEmpty(detail.getOriginPrice())) {
								originPriceText.setVisibility(View.VISIBLE);
								originPriceText.setText(detail.getOriginPrice());
								originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								originPriceText.getPaint().setAntiAlias(true);// 抗锯齿
							} else {
								originPriceText.setVisibility(View.GONE);
							}
							PreSaleActivityInfo preSaleActivityInfo = detail.getPreSaleActivityInfo();
							if (preSaleActivityInfo == null) {
								presalePriceText.setVisibility(View.GONE);
							} else {
								String bargainMoney = preSaleActivityInfo.getBargainMoney();
								if (TextUtils.isEmpty(bargainMoney) || detail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
									presalePriceText.setVisibility(View.GONE);
								} else {
									presalePriceText.setVisibility(View.VISIBLE);
									presalePriceText.setText("定金 ¥" + bargainMoney);
								}
							}

							// 可以控制选择按钮
							if (childProducts != null && childProducts.size() > 1) {
								if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
									confirmText.setEnabled(false);
									confirmText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_gray));
								} else {
									confirmText.setEnabled(true);
									confirmText.setBackground(getResources().getDrawable(R.drawable.mall_login_bg_red));
								}
							}

						}

					}
				});

	}

	/**
	 * 刷新changeType之外的另一层规格标签
	 * 
	 * @param tv
	 * @param changeType
	 *            1 taste ;2 weight
	 */
	private void updateTagStyles(TextView tv, int changeType) {
		// 遍历另一层的规格标签
		final int size = changeType == 1 ? weightFeatures.size() : tasteFeatures.size();
		// Walks the labels of the other layer; label i corresponds to entry i of that layer's
		// feature list.
		for (int i = 0; i < size; i++) {
			final TextView tagLabel = (TextView) (changeType == 1 ? weightLayout.getChildAt(i) : tasteLayout.getChildAt(i));
			// 已选中的保持选中，其余先置为无货
			if ("ffe94715".equals(Integer.toHexString(tagLabel.getCurrentTextColor()))) {
				tv.setBackground(getResources().getDrawable(R.drawable.store_lable_background_red));
				tv.setTextColor(Color.parseColor("#E94715"));
			} else {
				tagLabel.setTextColor(Color.parseColor("#999999"));
				tagLabel.setBackground(getResources().getDrawable(R.drawable.store_lable_background_gray));// 默认灰色
			}
			String currentText = tagLabel.getText().toString();

			// 与当前选中规格组合且有库存的标签恢复为可选
			for (int j = 0; j < childProducts.size(); j++) {
				Product childProduct = childProducts.get(j);
				List<ProductFeature> childFts = childProduct.getFeatures();
				for (final ProductFeature fe : childFts) {
					// For each child that contains the chosen name in this layer, the feature at
					// the opposite index is the partner. Example: with taste "Spicy" selected, a
					// child [Spicy, 500g] with stock 3 relights "500g", while a child [Spicy, 1kg]
					// with stock 0 leaves "1kg" grey.
					if ((changeType == 1 ? selectedTaste : selectedWeight).equals(fe.getName())) {
						int selectFeature = 1 - childFts.indexOf(fe);

						if (childProduct.getStock() > 0
								&& currentText.equals(childFts.get(selectFeature).getName())) {
							// 如果之前是暂无的状态(无货（999999）)，重置为有货
							if ("ff999999".equals(Integer.toHexString(tagLabel.getCurrentTextColor()))) {
								tagLabel.setTextColor(Color.parseColor("#353535"));
								tagLabel.setBackground(getResources().getDrawable(R.drawable.store_lable_background_black));
							}

						}
					}
				}

			}

		}
	}

	/**
	 * Any PhotoModelB posted on the default EventBus reloads the whole page, delivered on the main
	 * thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowMessageEvent(PhotoModelB photoModel) {
		loadProductDetail();
	}

}
