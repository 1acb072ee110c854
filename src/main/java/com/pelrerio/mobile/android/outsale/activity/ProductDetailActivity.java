/*
 * Shows one product's detail and its paged comments in a pull-to-refresh list, keeps this
 * product's cart quantity in step with cart events, and shares the product through the Umeng share
 * board. readIntentExtras starts loadProductDetail, whose success posts message 0 to
 * MessageHandler; that seeds items with the detail response and calls loadComments, whose message
 * 1 appends comments and creates or feeds ProductDetailAdapter. The adapter's first row binds its
 * views into activity fields such as countView, plusButton and limitView, so the click listener
 * and cart-event handlers act on whichever detail row is currently shown. Plus and minus send old
 * and new quantities to SmallCartManager, and the displayed count changes only when the resulting
 * cart event for this storeId arrives.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.cart.event.CartEventBase;
import com.pelrerio.mobile.android.outsale.cart.event.CartCleanEvent;
import com.pelrerio.mobile.android.outsale.cart.event.CartFetchEvent;
import com.pelrerio.mobile.android.outsale.cart.event.CartUpdateEvent;
import com.pelrerio.mobile.android.outsale.cart.event.SmallCartManager;
import com.pelrerio.mobile.android.outsale.util.PromotionViews;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.protocol.mall.Comment;
import com.pelrerio.mobile.protocol.mall.ProductCommentResp;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.view.XListView.XListView;
import com.pelrerio.mobile.android.outsale.view.PurchaseCartView;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ProductDetailActivity extends BaseActivity {
	/**
	 * Alias of this activity, used as the Context for toasts, the adapter and SmallCartManager;
	 * the network callbacks check it before touching views.
	 */
	public Context context = this;
	/**
	 * Comment page to request next; onRefresh resets it to 1 and onLoadMore increments it only
	 * while it is not above maxPageNumber.
	 */
	private int pageNumber = 1;
	/**
	 * Replaced by getMaxPageNumber() from every comments response; once pageNumber exceeds it,
	 * onLoadMore disables pull-to-load.
	 */
	private int maxPageNumber = 1;
	private MessageHandler handler;
	private String productId;
	private String storeId;
	/**
	 * Quantity of this product in the cart for storeId, taken from cart events and written into
	 * countView.
	 */
	private int cartQuantity;
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	public static ProductDetailActivity instance = null;
	private ProductDetailAdapter adapter;
	private List<Object> items;
	private XListView listView;
	private ImageView plusButton;
	private ImageView minusButton;
	private TextView countView;
	private TextView introduceView;
	private TextView sellNumberView;
	private TextView productNameView;
	private TextView limitView;
	private TextView realPriceView;
	private TextView originalPriceView;
	/**
	 * Read from the "isopen" extra with default 1; 1 shows the plus, minus and count views on the
	 * detail row and any other value hides them.
	 */
	private int isOpen;
	private ImageView productPicView;
	private ImageView backButton;
	private boolean soldOut;
	/**
	 * Upper bound checked by the plus button: the detail's limit when it is above 0, otherwise
	 * 100000; it stays 0 when the product is out of stock.
	 */
	private int purchaseLimit;
	private ImageView limitAlertImage;
	private MyOnClickListener clickListener;
	private RelativeLayout plusMinusLayout;
	/**
	 * Raw "least" extra, handed unchanged to PurchaseCartView.
	 */
	private String minimumQuantity;
	private LinearLayout activitiesLayout;
	private PurchaseCartView purchaseCartView;
	/**
	 * Built for the platform picked on the share board, then used by shareContent once the sharing
	 * request returns.
	 */
	private ShareAction shareAction;
	//购物车抛物线
	private ImageView cartIcon;
	private FrameLayout flyLayout;
	/**
	 * Measures the arc of the current fly animation; rebuilt on each plus tap.
	 */
	private PathMeasure pathMeasure;
	/**
	 * Reused buffer that getPosTan fills with the x and y of each animation frame.
	 */
	private float[] flyPosition = new float[2];
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// initViews must run before readIntentExtras, because the latter starts the detail request
		// whose callbacks use listView and handler.
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_productdetail);
		initViews();
		readIntentExtras();
		
		RelativeLayout rlBottom = (RelativeLayout) this.findViewById(R.id.rl_bottom);
		// Created after readIntentExtras so storeId, isOpen and minimumQuantity already hold the
		// extras.
		purchaseCartView = new PurchaseCartView(context, rlBottom,storeId,isOpen,minimumQuantity);
		
		// Registration comes before the fetch so that onEvent can receive its result.
		SmallCartManager.getInstance(context).register(this);
		SmallCartManager.getInstance(context).fetchCart(storeId);//首先获取购物车状态

	}

	private void initViews() 
	{
		clickListener = new MyOnClickListener();
		handler = new MessageHandler();
		listView = (XListView) findViewById(R.id.productdetail_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				// Refresh re-enables load-more, drops the adapter so the next comments response
				// builds a new one over a fresh list, and starts again from page 1.
				listView.setPullLoadEnable(true);  
				adapter = null;  
				pageNumber = 1;  
				loadProductDetail();
			}
			@Override
			public void onLoadMore() {
				// Example: with maxPageNumber 2, pulls advance pageNumber to 2 and then 3, and the
				// following pull finds 3 > 2, stops and disables loading.
				if(pageNumber>maxPageNumber)
				{
					listView.stopLoadMore();
					listView.setPullLoadEnable(false);
					Toast.makeText(context, "对不起，没有更多评论！", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					pageNumber++;
					// Load-more reloads the detail too; message 0 then requests comments for the
					// incremented page.
					loadProductDetail();
				}
			}
		});
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		findViewById(R.id.share).setOnClickListener(clickListener);
		
		//抛物线
		cartIcon = (ImageView) findViewById(R.id.img_purchasecar);
		flyLayout = (FrameLayout) findViewById(R.id.fl);
	}
	
	/**
	 * Reads productId, storeId, "isopen" and "least" from the launching intent, then starts the
	 * first detail load.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		List<String> latUserInfos = (List<String>)intent.getSerializableExtra("latlgDatas");
		storeId = intent.getStringExtra("storeId");
		isOpen = intent.getIntExtra("isopen", 1);
		minimumQuantity = intent.getStringExtra("least");

		Map<String, String> params = new HashMap<String, String>();
		params.put("storeId", storeId);
		params.put("productId", productId);

		loadProductDetail();
	}
	
	/**
	 * Posts productId and storeId to product/productDetail; on success the response is handed to
	 * MessageHandler, and the list's refresh and load spinners are stopped only later, in the
	 * comments callback.
	 */
	private void loadProductDetail() 
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		params.put("storeId", storeId);
		try {
			HttpClient.getInstance().request("product/productDetail", this, params, ProductDetailResp.class, new ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					handleProductDetail((ProductDetailResp) data);
				}

				@Override
				public void onFailed(IOException exception) {
					if(context!=null)
					{
						// Every failure path stops both spinners so the list does not stay in a
						// loading state.
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.i("networkfail","网络连接失败！");
					}
				}

				public void handleProductDetail(ProductDetailResp resp) {
					if(context!=null)
					{
						// State 0 means no usable detail: the server message, or a default text
						// when it is null, is shown and the screen closes.
						if(resp.getState() == 0)
						{
							String msg = resp.getMsg();
							Toast.makeText(context, msg == null? "暂无商品信息！": msg, Toast.LENGTH_SHORT).show();
							finish();
						}
						else 
						{
							Log.i("ssss","kkkkkk");
							// Message 0 makes MessageHandler rebuild items around this response
							// and request comments.
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = resp;
							handler.sendMessage(message);
						}
					}
				}

				@Override
				public void onError(int code) {
					if(context!=null)
					{
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.i("datafail","数据请求失败！");
					}
				}

				@Override
				public void onJsonError(JsonSyntaxException jsonError) {
					if(context!=null)
					{
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.i("jsonfail","json解析失败！");
					}
				}
			});
		} catch (Exception e) {
			// Also covers exceptions thrown while issuing the request, not only those reported
			// through the callback.
			listView.stopLoadMore();
			listView.stopRefresh();
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page of ten comments for the current pageNumber; success stops the spinners and
	 * passes the response to MessageHandler as message 1 whatever its state.
	 */
	private void loadComments() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		params.put("storeId", storeId);
		params.put("pageSize", "10");
		params.put("pageNumber", pageNumber+"");
		try {
			HttpClient.getInstance().request("comment/productComments", this, params, ProductCommentResp.class, new ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					handleComments((ProductCommentResp) data);
				}

				@Override
				public void onFailed(IOException exception) {
					if(context!=null)
					{
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.i("networkfail","网络连接失败！");
					}				}

				public void handleComments(ProductCommentResp resp) {
					if(context!=null)
					{
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.i("ssss","kkkkkk");
						Message message = handler.obtainMessage();
						message.what =1;
						message.obj = resp;
						handler.sendMessage(message);
					}
				}

				@Override
				public void onError(int code) {
					if(context!=null)
					{
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.i("datafail","数据请求失败！");
					}
				}

				@Override
				public void onJsonError(JsonSyntaxException jsonError) {
					if(context!=null)
					{
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.i("jsonfail","json解析失败！");
					}
				}
			});
		} catch ( Exception e) {
			listView.stopLoadMore();
			listView.stopRefresh();
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a white share board listing five platforms; the chosen platform is shared only if its
	 * client app is installed.
	 */
	private void showShareBoard() {
		ShareBoardConfig config = new ShareBoardConfig();
		config.setShareboardBackgroundColor(Color.parseColor("#FFFFFF"));
		new ShareAction(ProductDetailActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
		.setShareboardclickCallback(new ShareBoardlistener() {
			@Override
			public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
				shareAction = new ShareAction(ProductDetailActivity.this).setPlatform(share_media);
				// The enum's name is compared as text: QQ and QZONE both need the QQ app, WEIXIN
				// and WEIXIN_CIRCLE need the WEIXIN app, and every other choice needs the SINA
				// app.
				if("QQ".equals(share_media.toString())||"QZONE".equals(share_media.toString()))
				{
					if (UMShareAPI.get(ProductDetailActivity.this).isInstall(ProductDetailActivity.this, SHARE_MEDIA.QQ)) 
					{
						shareTo(share_media);
					}
					else
					{
						Toast.makeText(ProductDetailActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
					}
				}
				else if("WEIXIN".equals(share_media.toString())||"WEIXIN_CIRCLE".equals(share_media.toString()))
				{
					if (UMShareAPI.get(ProductDetailActivity.this).isInstall(ProductDetailActivity.this, SHARE_MEDIA.WEIXIN)) 
					{
						shareTo(share_media);
					}
					else
					{
						Toast.makeText(ProductDetailActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
					}
				}
				else 
				{
					if (UMShareAPI.get(ProductDetailActivity.this).isInstall(ProductDetailActivity.this, SHARE_MEDIA.SINA)) 
					{
						shareTo(share_media);
					}
					else
					{
						Toast.makeText(ProductDetailActivity.this, "请安装新浪客户端", Toast.LENGTH_SHORT).show();
					}
				}
			}}).open(config);
	}

	/**
	 * Fetches the server's share content for this product, keeping the progress indicator up until
	 * one of the four callbacks fires.
	 */
	private void shareTo(final SHARE_MEDIA share_media) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("storeId", storeId);
		params.put("productId", productId);
		showProgress();
		HttpClient.getInstance().request("sharing/productSharing", this, params, SharingResp.class, new ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				handleSharing((SharingResp) data);
			}

			@Override
			public void onFailed(IOException exception) {
				dismissProgress();
			}

			public void handleSharing(SharingResp resp) {
				dismissProgress();
				// Only state 1 goes on to share; any other state just dismisses the progress
				// indicator.
				if(resp.getState() == 1)
				{
					shareContent(resp);
				}
			}

			@Override
			public void onError(int code) {
				dismissProgress();
			}

			@Override
			public void onJsonError(JsonSyntaxException jsonError) {
				dismissProgress();
			}
		});
	}

	/**
	 * Builds a web-link share from the server response and sends it through the platform-specific
	 * shareAction.
	 */
	private void shareContent(SharingResp resp) {
		// A null image becomes an empty string before UMImage is built.
		String image = resp.getImage() ==null?"":resp.getImage();
		UMImage thumb = new UMImage(this, image);
		UMWeb web = new UMWeb(resp.getUrl());
		web.setThumb(thumb);
		web.setTitle(resp.getTitle());
		// Missing or empty content falls back to "查看详情" for the card description, while withText
		// below still receives the raw content.
		String description = TextUtils.isEmpty(resp.getContent()) ? "查看详情" : resp.getContent(); 
		web.setDescription(description);
		shareAction.withText(resp.getContent()).withMedia(web).setCallback(shareListener).share();
	}
	
	/**
	 * All callbacks are empty, so the outcome of a share has no effect on this screen.
	 */
	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) 
		{//判断触发：按键是后退键（back） 且 按键中的动作是（按下）
			if(purchaseCartView != null)
			{
				if(!purchaseCartView.dismissPopWindow())
				{
					finish();
				}
			}
			else
			{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() 
	{
		// Runs on every resume, including the first one straight after onCreate, so the cart count
		// is re-read each time the screen returns.
		super.onResume();
		SmallCartManager.getInstance(context).fetchCart(storeId);//首先获取购物车状态
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy so no further cart events reach this activity.
		SmallCartManager.getInstance(context).unregister(this);
		super.onDestroy();
	}

	/**
	 * Receives cart events from SmallCartManager; events for other stores are dropped, and each of
	 * the three event types goes to its own handler.
	 */
	@Subscribe
	public void onEvent(CartEventBase event) {
		if (!event.storeId.equals(storeId)) {
			return;
		}
		if (event instanceof CartFetchEvent) {
			onCartChanged((CartFetchEvent) event);
		} else if(event instanceof CartUpdateEvent) {
			onCartLoaded((CartUpdateEvent)event);
		}
		else if (event instanceof CartCleanEvent) {
			onCartCleared((CartCleanEvent) event);
		}
	}

	/**
	 * Resets the count to 0 and takes the quantity of the first entry matching productId, e.g.
	 * entries [p1:2, p2:5] with productId p2 give 5.
	 */
	private void onCartChanged(CartFetchEvent event) {
		if(event.success)
		{
			cartQuantity = 0;
			List<SmallCartEntry> smallCartEntries = event.cart.getEntries();
			if (smallCartEntries != null && smallCartEntries.size() > 0) 
			{
				for(int i =0;i < smallCartEntries.size();i++)
				{
					SmallCartEntry smallCartEntry = smallCartEntries.get(i);
					if(smallCartEntry.getProductId().equals(productId))
					{
						cartQuantity = smallCartEntry.getQty();
						break;
					}
				}
				
			}
			// countView exists only after the adapter has bound the detail row, which can happen
			// after this event arrives; the row then reads cartQuantity itself.
			if(countView != null)
			{
				countView.setText("" + cartQuantity);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Umeng receives the result first so share flows launched from this screen can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if(data == null)
		{
		}
		else
		{
			// Any result that carries an Intent opens BalanceAccountActivity for this storeId.
			boolean loginStatus = data.getBooleanExtra("islogin", true);
			Intent intent = new Intent(this, BalanceAccountActivity.class);
			intent.putExtra("storeId",storeId);
			startActivity(intent);
			Log.i("sssss","aaaaaaaaaa");
		}
	}
	
	/**
	 * Sets cartQuantity and countView to the matching entry's quantity, or to 0 when the entries
	 * are null, empty or lack this product.
	 */
	private void onCartLoaded(CartUpdateEvent event) {
		if(event.success)
		{
			List<SmallCartEntry> smallCartEntries = event.cart.getEntries();
			if (smallCartEntries != null && smallCartEntries.size() > 0) {
				boolean isAdded = false;
				for(int i = 0;i< smallCartEntries.size();i++)
				{
					SmallCartEntry smallCartEntry = smallCartEntries.get(i);
					if(smallCartEntry.getProductId().equals(productId))
					{
						isAdded = true;
						cartQuantity = smallCartEntry.getQty();
						countView.setText(smallCartEntry.getQty() + "");
						break;
					}
				}
				if(!isAdded)
				{
					cartQuantity = 0;
					countView.setText("0");
				}
			}
			else 
			{
				cartQuantity =0;
				countView.setText("0");
			}
		}
	}

	/**
	 * A successful clean sets the displayed and stored quantity to 0.
	 */
	private void onCartCleared(CartCleanEvent event) {
		if(event.success)
		{
			cartQuantity =0;
			countView.setText("0");
		}
	}

	/**
	 * Row 0 holds the ProductDetailResp and every later row holds a Comment, giving two view
	 * types.
	 */
	private class ProductDetailAdapter extends BaseAdapter
	{
		final int viewTypeCount = 2;
		private Context context;
		private List<Object> items;

		public ProductDetailAdapter(Context context, List<Object> items) 
		{
			this.context = context;
			this.items = items;
		}

		public void appendItems(List<Object> plusItems)
		{

			items.addAll(plusItems);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() { return items == null ? 0: items.size(); }

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items == null ? 0 : position;
		}
		
		@Override
		public int getViewTypeCount()
		{
			return viewTypeCount;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			// Clamps every position from 1 up to type 1, e.g. 0 gives 0 and 5 gives 1.
			if(position >= 1)
			{
				position = 1;
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(getItemViewType(position) == 0)
			{
				// The detail row is inflated afresh on each call and rebinds the activity's view
				// fields, so countView and the buttons always point at the row on screen.
				convertView = LayoutInflater.from(context).inflate(R.layout.viewtype_productdetail_first, null);
				activitiesLayout = (LinearLayout) convertView.findViewById(R.id.activities);
				introduceView = (TextView) convertView.findViewById(R.id.introduce);
				productNameView = (TextView) convertView.findViewById(R.id.product_name);
				sellNumberView = (TextView) convertView.findViewById(R.id.sellnumber);
				realPriceView = (TextView) convertView.findViewById(R.id.realmoney);
				originalPriceView = (TextView) convertView.findViewById(R.id.pastmoney);
				limitView = (TextView) convertView.findViewById(R.id.limit);

				plusButton = (ImageView) convertView.findViewById(R.id.plus);
				plusButton.setOnClickListener(clickListener);
				minusButton = (ImageView) convertView.findViewById(R.id.minus);
				minusButton.setOnClickListener(clickListener);
				countView = (TextView) convertView.findViewById(R.id.counts);
				plusMinusLayout = (RelativeLayout) convertView.findViewById(R.id.plusandminus);
				limitAlertImage = (ImageView) convertView.findViewById(R.id.img_alert);
				productPicView = (ImageView) convertView.findViewById(R.id.product_pic);
				if(isOpen == 1)
				{
					plusButton.setVisibility(View.VISIBLE);
					minusButton.setVisibility(View.VISIBLE);
					countView.setVisibility(View.VISIBLE);
				}
				else
				{
					plusButton.setVisibility(View.GONE);
					minusButton.setVisibility(View.GONE);
					countView.setVisibility(View.GONE);
				}

				ProductDetailResp resp = (ProductDetailResp) items.get(position);
				List<String> urls = resp.getProductDetail().getImages();
				// Shows the first image, when the detail carries one.
				if (urls != null && urls.size() > 0) {
					Picasso.with(ProductDetailActivity.this.context).load(urls.get(0)).
					placeholder(R.drawable.store_logo).error(R.drawable.store_logo).fit().
					into(productPicView);
				}

				productNameView.setText(resp.getProductDetail().getName());
				sellNumberView.setText("月售 "+resp.getProductDetail().getHasSold() +"件");
				realPriceView.setText("￥" + resp.getProductDetail().getPrice());
				// Shows the stored quantity, since cart events may have arrived before this row
				// existed.
				countView.setText("" + cartQuantity);

				// Zero stock shows "缺货", marks the product sold out and hides the plus/minus
				// controls.
				if(resp.getProductDetail().getStock() == 0)
				{
					limitView.setText("缺货");
					soldOut = true;
					plusMinusLayout.setVisibility(View.GONE);
				}
				else 
				{
					plusMinusLayout.setVisibility(View.VISIBLE);
					// Example: a limit of 3 shows "限购3份" and the alert icon, and a plus tap at
					// count 3 is refused because 4 > 3.
					if(resp.getProductDetail().getPurchaseLimit() > 0)
					{
						limitView.setText("限购" + resp.getProductDetail().getPurchaseLimit()+"份");
						purchaseLimit = resp.getProductDetail().getPurchaseLimit();
						limitAlertImage.setVisibility(View.VISIBLE);
					}
					else
					{
						purchaseLimit = 100000;//设置购买限制为大数
					}
				}
				
				//动态添加优惠条目
				PromotionViews.showPromotionGroups(ProductDetailActivity.this.context, activitiesLayout, resp.getProductDetail().getPromotionGroups());
				
				if(resp.getProductDetail().getProductDetail()!=null)
				{
					// The description text is rendered as HTML.
					introduceView.setText(resp.getProductDetail().getProductDetail() == null ? "" : 
						Html.fromHtml(resp.getProductDetail().getProductDetail()));
				}
			}
			else
			{
				CommentViewHolder holder;
				// Comment rows reuse convertView through the holder tag; since there are two view
				// types, a recycled view here is always a comment row carrying a holder.
				if(convertView == null)
				{
					holder = new CommentViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_productcomment, null);						
					holder.userHead = (RoundImageView) convertView.findViewById(R.id.userhead);
					holder.commentView = (TextView) convertView.findViewById(R.id.comment);
					holder.commentTimeView = (TextView) convertView.findViewById(R.id.commenttime);
					holder.starsLayout = (LinearLayout) convertView.findViewById(R.id.stars);
					holder.userNameView = (TextView) convertView.findViewById(R.id.username);
					holder.picOne = (ImageView) convertView.findViewById(R.id.pic_one);
					holder.picTwo = (ImageView) convertView.findViewById(R.id.pic_two);
					holder.picThree = (ImageView) convertView.findViewById(R.id.pic_three);
					convertView.setTag(holder);
				}
				else
				{
					holder = (CommentViewHolder) convertView.getTag();
				}

				Comment comment = (Comment) items.get(position);
				Picasso.with(context).load(comment.getUserLogo()).
				placeholder(R.drawable.usertemp).error(R.drawable.usertemp).fit().
				into(holder.userHead);
				holder.commentView.setText(comment.getContent());
				holder.commentTimeView.setText(comment.getCreatedTime());
				holder.userNameView.setText(comment.getUserName());
				List<String>  images = comment.getImages();
				// Pending loads are cancelled and images cleared first, so a recycled row neither
				// keeps the previous comment's pictures nor receives its late loads.
				Picasso.with(context).cancelRequest(holder.picOne);
				holder.picOne.setImageDrawable(null);
				Picasso.with(context).cancelRequest(holder.picTwo);
				holder.picTwo.setImageDrawable(null);
				Picasso.with(context).cancelRequest(holder.picThree);
				holder.picThree.setImageDrawable(null);
				// Lists of one to three images fill that many slots in order; other sizes leave
				// all three slots empty.
				if(images !=null && images.size()>0)
				{
					if(images.size() ==1)
					{
						Picasso.with(context).load(images.get(0)).fit().into(holder.picOne);
					}
					else if(images.size() ==2)
					{
						Picasso.with(context).load(images.get(0)).fit().into(holder.picOne);
						Picasso.with(context).load(images.get(1)).fit().into(holder.picTwo);
					}
					else if(images.size() ==3)
					{
						Picasso.with(context).load(images.get(0)).fit().into(holder.picOne);
						Picasso.with(context).load(images.get(1)).fit().into(holder.picTwo);
						Picasso.with(context).load(images.get(2)).fit().into(holder.picThree);
					}
				}
				// The score is multiplied by 20 before being passed, e.g. a score of 4 becomes
				// 80.0.
				StarRatingView.showSmallStars(context,holder.starsLayout, (double)comment.getScore()*20);
			}
			return convertView;
		}

		private class CommentViewHolder
		{
			private RoundImageView userHead;
			private TextView commentView;
			private TextView commentTimeView;
			private TextView userNameView;
			private LinearLayout starsLayout;
			private ImageView picOne;
			private ImageView picTwo;
			private ImageView picThree;
		}
	}

	/**
	 * Created in initViews on the main thread, so both response kinds are applied to the list on
	 * that thread.
	 */
	private class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				ProductDetailResp resp = (ProductDetailResp) msg.obj;
				// A response without a detail object closes the screen instead of building the
				// list.
				if(resp.getProductDetail() == null)
				{
					Toast.makeText(context, "暂无该商品详情！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// Each detail load starts a fresh list with the detail response as row 0, then
				// fetches the current comment page.
				items = new ArrayList<>();
				items.add(resp);
				
				loadComments();
				break;
			case 1:
				ProductCommentResp commentResp = (ProductCommentResp) msg.obj;
				maxPageNumber = commentResp.getMaxPageNumber();
				List<Comment> serverComments = commentResp.getComments();
				// Comments go both into items and into a separate list, because an existing
				// adapter holds its own list and receives only the new ones through appendItems.
				List<Object> comments = new ArrayList<>();
				if(serverComments != null && serverComments.size()>0)
				{
					int size = serverComments.size();
					for(int i = 0;i<size;i++)
					{
						items.add(serverComments.get(i));
						comments.add(serverComments.get(i));
					}
				}
				else
				{
					// An empty page disables pull-to-load.
					listView.setPullLoadEnable(false);
				}
				// With no adapter (first load or after refresh) one is built over items, which
				// already contains the comments; otherwise only the new page is appended.
				if(adapter == null)
				{
					adapter = new ProductDetailAdapter(context, items);
					listView.setAdapter(adapter);
				}
				else
				{
					adapter.appendItems(comments);
				}
				break;
			}
		}
	}

	/**
	 * Handles back, share, plus and minus; plus and minus read the displayed count, which the code
	 * always sets to a number, as the current cart quantity.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.share:
				showShareBoard();
				break;
			case R.id.plus:
				int curQuantity = Integer.valueOf(countView.getText().toString());
				// Example: count 2 with limit 3 plays the animation and calls addToCart with 2 and
				// 3; the display changes only when the cart event returns.
				if (curQuantity + 1 <= purchaseLimit) {
					flyToCart(plusButton);
					SmallCartManager.getInstance(context).addToCart(storeId, productId, curQuantity, curQuantity + 1); //添加1件商品到购物车
				} else {
					Toast.makeText(context, "超过限购数量！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.minus:
				int curQuant = Integer.valueOf(countView.getText().toString());
				// At 0 nothing is sent; otherwise the quantity goes from curQuant to curQuant - 1.
				if (curQuant == 0)//本地购物车已经清空
				{
					Toast.makeText(context, "商品数已为0！", Toast.LENGTH_SHORT).show();
				} else 
				{
					SmallCartManager.getInstance(context).addToCart(storeId, productId, curQuant,curQuant - 1);
				}
				break;
			default:
				break;
			}
		}
	}
	
	//抛物线购物车添加
	private void flyToCart(ImageView button){
		// Inflates a 50x50 px view into flyLayout and moves it along a curve from the plus button
		// to the cart icon.
		final View fly = LayoutInflater.from(this).inflate(R.layout.layout_fly, null);//创建一个用来飞的view
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50, 50);
		flyLayout.addView(fly, layoutParams);

		int[] parentLocation = new int[2];
		// Window positions are turned into flyLayout coordinates by subtracting flyLayout's own
		// window position.
		flyLayout.getLocationInWindow(parentLocation);

		int[] startLoc = new int[2];
		button.getLocationInWindow(startLoc);

		int[] cartLoc = new int[2];
		cartIcon.getLocationInWindow(cartLoc);

		// Example: flyLayout at (0,100), a 40x40 button at (600,900) and a 50-wide cart at
		// (40,1800) give a start of (560,760) and an end of (50,1700), since 50/5 is 10 in integer
		// division.
		float startX = startLoc[0] - parentLocation[0]-button.getWidth();
		float startY = startLoc[1] - parentLocation[1]-button.getHeight();
		float toX = cartLoc[0] - parentLocation[0]+cartIcon.getWidth()/5;
		float toY = cartLoc[1] - parentLocation[1];

		Path path = new Path();
		path.moveTo(startX, startY);
		// The control point sits at the horizontal midpoint and the start's height, so the path
		// leaves level and bends toward the cart.
		path.quadTo((startX + toX) / 2, startY, toX, toY);
		pathMeasure = new PathMeasure(path, false);
		// Animates the travelled length from 0 to the full path length in 300 ms, so the linear
		// interpolator moves the view at constant speed along the curve.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
		valueAnimator.setDuration(300);
		// 匀速线性插值器  
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 当插值计算进行时，获取中间的每个值，  
				// 这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）  
				float value = (Float) animation.getAnimatedValue();
				pathMeasure.getPosTan(value, flyPosition, null);//获得坐标  
				// 移动的商品图片（动画图片）的坐标设置为该中间点的坐标  
				fly.setTranslationX(flyPosition[0]);
				fly.setTranslationY(flyPosition[1]);
			}
		});

		valueAnimator.start();

		// 动画结束时购物车图标缩放一下，并移除飞行的View  
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// On arrival the cart icon grows to 110% about its centre for 100 ms and the
				// flying view is removed from flyLayout.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,Animation.RELATIVE_TO_SELF, .5f,Animation.RELATIVE_TO_SELF, .5f);
				scaleAnimation.setDuration(100);
				cartIcon.startAnimation(scaleAnimation);
				flyLayout.removeView(fly);

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
}
