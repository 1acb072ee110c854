/*
 * Shows one product's detail page for a store. It reads the product id, store id and open flag
 * from the launching intent, requests the product detail and its comments over HTTP, and renders
 * them through a Handler keyed by message code (0 for detail, 1 for comments). The plus and minus
 * controls drive the shared cart through SmallCartManager. The displayed count changes only
 * through cart events received in onEvent, never directly from the buttons. The cart is fetched on
 * create and again on every resume, and cart events are received between the register call in
 * onCreate and the unregister call in onDestroy.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.CommentAdapter;
import com.pelrerio.mobile.android.outsale.cart.event.CartEventBase;
import com.pelrerio.mobile.android.outsale.cart.event.CartCleanEvent;
import com.pelrerio.mobile.android.outsale.cart.event.CartFetchEvent;
import com.pelrerio.mobile.android.outsale.cart.event.CartUpdateEvent;
import com.pelrerio.mobile.android.outsale.cart.event.SmallCartManager;
import com.pelrerio.mobile.protocol.mall.Comment;
import com.pelrerio.mobile.protocol.mall.ProductCommentResp;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.util.PromotionViews;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.view.PurchaseCartView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ProductDetailTestActivity extends BaseActivity {
	
    private RelativeLayout plusMinusLayout;
	/**
	 * Open flag from the intent. A value of 1, which is also the default when the extra is absent,
	 * shows the quantity controls; any other value hides them.
	 */
	private int isOpen;
	private ImageView productPic;
	private String productId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetail);
		RelativeLayout rl_bottom=(RelativeLayout)findViewById(R.id.rl_bottom);
		// Views and the handler must exist before readIntentExtras runs, because it changes the
		// controls' visibility and starts the requests whose results are posted to the handler.
		initViews();
		readIntentExtras();
		// After registering, cart events reach onEvent; the fetch supplies the current quantity of
		// this product.
		SmallCartManager.getInstance(context).register(this);
		SmallCartManager.getInstance(context).fetchCart(storeId);
	}

	private void initViews() {
		listener = new MyOnClickListener();
		handler = new DataHandler();
		activities = (LinearLayout) findViewById(R.id.activities);
		introduce = (TextView) findViewById(R.id.introduce);
		product_name = (TextView) findViewById(R.id.product_name);
		sellnumber = (TextView) findViewById(R.id.sellnumber);
		realmoney = (TextView) findViewById(R.id.realmoney);
		pastmoney = (TextView) findViewById(R.id.pastmoney);
		limit = (TextView) findViewById(R.id.limit);
		plus = (ImageView) findViewById(R.id.plus);
		plus.setOnClickListener(listener);
		minus = (ImageView) findViewById(R.id.minus);
		minus.setOnClickListener(listener);
		tv_counts = (TextView) findViewById(R.id.counts);
		iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(listener);
		plusMinusLayout = (RelativeLayout) findViewById(R.id.plusandminus);
		alert=(ImageView)findViewById(R.id.img_alert);
		productPic=(ImageView)findViewById(R.id.product_pic);
		
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		storeId = intent.getStringExtra("storeId");
		isOpen=intent.getIntExtra("isopen", 1);
	   if(isOpen==1){
		plus.setVisibility(View.VISIBLE);
		minus.setVisibility(View.VISIBLE);
		tv_counts.setVisibility(View.VISIBLE);
	   }else{
		plus.setVisibility(View.GONE);
		minus.setVisibility(View.GONE);
		tv_counts.setVisibility(View.GONE);
	   }
		// 组装参数，httpRequest报文
		requestProductDetail();
		requestComments();
	}

	/**
	 * Sends productId and storeId to the product detail endpoint. A parsed response goes to the
	 * Handler as message 0. Network, JSON and server-code failures are only logged, which leaves
	 * the page unfilled.
	 */
	private void requestProductDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		params.put("storeId", storeId);
		try {
			HttpClient.getInstance().request("product/productDetail", this, params,
					ProductDetailResp.class, new ResponseCallback() {

						@Override
						public void onSuccess(Object result) {							
							handleProductDetail((ProductDetailResp) result);
						}

						@Override
						public void onFailed(IOException e) {
							
							if (context != null) {
								Log.i("networkfail", "");
							}
						}
						
						@Override
						public void onJsonError(JsonSyntaxException jsonObj) {
							if (context != null) {
								Log.i("jsonfail", "");
							}
						}
						
						@Override
						public void onError(int code) {
							
							if (context != null) {
								Log.i("datafail", "");
							}
						}

						// Wraps the response in a Message so the view updates run in
						// DataHandler.handleMessage. That runs on the thread the handler was built
						// on, the UI thread, since it is created during onCreate.
						public void handleProductDetail(ProductDetailResp resp) {

							if (context != null) {
								Log.i("ssss", "kkkkkk");
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = resp;
								handler.sendMessage(msg);

							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same request shape as requestProductDetail, but against the comments endpoint; parsed
	 * results go to the Handler as message 1.
	 */
	private void requestComments() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		params.put("storeId", storeId);
		try {
			HttpClient.getInstance().request("comment/productComments", this, params,
					ProductCommentResp.class, new ResponseCallback() {

						@Override
						public void onSuccess(Object result) {
							
							handleComments((ProductCommentResp) result);
						}

						@Override
						public void onFailed(IOException e) {
							if (context != null) {
								Log.i("networkfail", "");
							}
						}

						public void handleComments(ProductCommentResp resp) {
							if (context != null) {
								Log.i("ssss", "kkkkkk");
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = resp;
								handler.sendMessage(msg);

							}
						}
						
						@Override
						public void onJsonError(JsonSyntaxException jsonObj) {
							
							if (context != null) {
								Log.i("jsonfail", "");
							}
						}
						
						@Override
						public void onError(int code) {
							if (context != null) {
								Log.i("datafail", "");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first gives the cart popup a chance to close. The page finishes only when
		// dismissPopWindow returns false or there is no cart view. Returning true consumes the key
		// so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    if (purchaseCartView != null) {
           if(!purchaseCartView.dismissPopWindow()){
           	finish();
           }
        }else{
       	 finish();
        }
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume makes the count reflect cart changes made elsewhere while
		// this page was hidden.
		SmallCartManager.getInstance(context).fetchCart(storeId);
	}

	@Override
	public void onDestroy() {
		// Unregistering before teardown stops cart events from reaching this activity's views.
		SmallCartManager.getInstance(context).unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(CartEventBase event) {
		if (!event.storeId.equals(storeId)) {
		}
		if (event instanceof CartFetchEvent) {
			onCartUpdated((CartFetchEvent) event);
		} else if (event instanceof CartUpdateEvent) {
			onQuantityUpdated((CartUpdateEvent) event);
		} else if (event instanceof CartCleanEvent) {
			onCartCleared((CartCleanEvent) event);
		}
	}
	
	/**
	 * Sets the count from the first cart entry whose product id matches this page's product. The
	 * displayed count is left as it was on a failed fetch, a null or empty entry list, or no
	 * matching entry.
	 */
	private void onCartUpdated(CartFetchEvent cartEvent) {
		if (cartEvent.success) {
			List<SmallCartEntry> entries=cartEvent.cart.getEntries();
			if(entries!=null&&entries.size()>0){
			for(int i=0;i<entries.size();i++){
				
				SmallCartEntry entry=entries.get(i);
				if(entry.getProductId().equals(productId)){
					tv_counts.setText(entry.getQty()+"");
					break;
				}
			}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   if(data!=null){	
		   data.getBooleanExtra("islogin",true);
		   Intent intent = new Intent(ProductDetailTestActivity.this,BalanceAccountActivity.class);
		   intent.putExtra("storeId", storeId);
		   ProductDetailTestActivity.this.startActivity(intent);
		 Log.i("sssss", "aaaaaaaaaa");
	   }
	}
	/**
	 * The quantity carried by a successful update event replaces the displayed count; this is how
	 * plus and minus presses become visible.
	 */
	private void onQuantityUpdated(CartUpdateEvent cartEvent) {
		if (cartEvent.success) {
			tv_counts.setText(cartEvent.quantity+"");
		}
	}
	/**
	 * A successful clear resets the displayed count to 0.
	 */
	private void onCartCleared(CartCleanEvent cartEvent) {
		if (cartEvent.success) {
			tv_counts.setText("0");
		}
	}
	private ChildListView commentList;
	private LinearLayout activities;// 活动性质条目
	private TextView introduce;// 介绍性文案
	private TextView product_name;
	private TextView sellnumber, realmoney, pastmoney, limit;// 分别是 销售数量 实际价格 过去价格 限购
	private ImageView plus, minus;
	private TextView tv_counts;// 选中商品的数量
	private ImageView iv_back;
	private MyOnClickListener listener;
	private DataHandler handler;
	/**
	 * Set when the detail reports zero stock, at the same moment the quantity layout is hidden.
	 */
	private boolean soldOut;
	/**
	 * Upper bound for the plus button. It holds the server's purchase limit when that is positive,
	 * and 100000 when there is none. It stays 0 until a detail response with stock arrives, so
	 * before then every plus press shows the limit toast.
	 */
	private int purchaseLimit;
	private Context context = this;
	private String storeId;
	private PurchaseCartView purchaseCartView;
    private ImageView alert;  

	/**
	 * 返回及加减数量按钮的点击监听器。
	 *
	 */
	private class MyOnClickListener implements View.OnClickListener {
		

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ProductDetailTestActivity.this.finish();
				break;
			case R.id.plus:
				// Example: with count 2 and limit 3, the check 3 <= 3 passes and addToCart(store,
				// product, 2, 3) is sent. At count 3, the check 4 <= 3 fails and only the toast
				// appears. Both old and new quantities are passed; the text changes only when the
				// update event arrives.
				int num = Integer.valueOf(tv_counts.getText().toString());
				// 检查限购数量 currentCount<=purchaseLimit 否则显示不能再买吧
				if ((num + 1) <= purchaseLimit) {
					SmallCartManager.getInstance(context).addToCart(storeId, productId, num, num+1);
				} else {
					Toast.makeText(context, "超过限购数量！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.minus:
				int num1 = Integer.valueOf(tv_counts.getText().toString());
				// This button never requests a quantity below 0: at 0 it shows a toast and makes
				// no cart call.
				if (num1 == 0) {
					Toast.makeText(context, "商品数已为0！", Toast.LENGTH_SHORT).show();
				} else {
					SmallCartManager.getInstance(context).addToCart(storeId, productId, num1, num1-1);
				}
				break;
			default:
				break;
			}
		}

	}

	private class DataHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ProductDetailResp productDetailResp = (ProductDetailResp) msg.obj;
				// A response without a product detail shows the toast and then closes the page.
				if (productDetailResp.getProductDetail() == null) {
					Toast.makeText(context, "暂无该商品详情！", Toast.LENGTH_SHORT).show();
					ProductDetailTestActivity.this.finish();
				} else {
					List<String> urls=productDetailResp.getProductDetail()
							.getImages();
					// Only the first image is shown. The store logo appears while loading and on
					// load failure, and fit() scales the bitmap to the ImageView's size.
					if (urls != null && urls.size() > 0) {
						Picasso.with(context).load(urls.get(0)).placeholder(R.drawable.store_logo)
						.error(R.drawable.store_logo).fit().into(productPic);
					}
					
					product_name.setText(productDetailResp.getProductDetail()
							.getName());
					sellnumber
							.setText(productDetailResp.getProductDetail()
									.getHasSold() + "");// 销售数量
					realmoney.setText(productDetailResp.getProductDetail()
							.getPrice()+"");// 商品价格

					// stock =0 不能购买
					if (productDetailResp.getProductDetail().getStock() == 0) {
						limit.setText("");
						soldOut = true;
						plusMinusLayout.setVisibility(View.GONE);
					}else{
						plusMinusLayout.setVisibility(View.VISIBLE);
						if (productDetailResp.getProductDetail().getPurchaseLimit() > 0) {
							
							limit.setText(productDetailResp.getProductDetail()
									.getPurchaseLimit() + "");// 限购数量
							purchaseLimit=productDetailResp.getProductDetail().getPurchaseLimit();
							alert.setVisibility(View.VISIBLE);
						}else{
							// When the server gives no positive limit, this large cap lets the
							// plus check pass in normal use.
							purchaseLimit=100000;
						}
					}
					// Promotion groups from the detail are rendered by PromotionViews into the
					// activities container.
					PromotionViews.showPromotionGroups(ProductDetailTestActivity.this, activities,
							productDetailResp.getProductDetail().getPromotionGroups());

					if (productDetailResp.getProductDetail().getProductDetail() != null) {
						// Html.fromHtml turns the server's description markup into styled text.
						introduce.setText(productDetailResp.getProductDetail()
								.getProductDetail() == null ? "" : Html
								.fromHtml(productDetailResp.getProductDetail()
										.getProductDetail()));
					}

				}
				break;
			case 1:

				ProductCommentResp productCommentsResp = (ProductCommentResp) msg.obj;
				List<Comment> comments = productCommentsResp.getComments();
				// Each comments response replaces the list's adapter with a new one over that
				// response's comments.
				commentList.setAdapter(new CommentAdapter(context, comments));
				Log.i("sssssss", "sssssss");
				break;

			}
		}

	}
}
