/*
 * Shows one store's page. The header holds the store's name, distance, open state, labels and a
 * rotating notice line, above a three-tab pager for products by category, customer comments and
 * store details. The page also has a shopping-cart bar, sharing and an add-to-cart flying
 * animation. onCreate reads the store id from the intent and initViews fetches the store detail;
 * only when that succeeds does initPager build the tabs and the cart view, and each tab loads its
 * own data when the pager instantiates it. Product and comment lists page through server results
 * twenty at a time, keeping the last response and page counters in fields that pull-to-refresh and
 * load-more read back. A background thread drives the notice ticker through a main-thread handler
 * until onDestroy sets the destroyed flag.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.CategoryAdapter;
import com.pelrerio.mobile.android.outsale.adapter.ProductAdapter;
import com.pelrerio.mobile.android.outsale.adapter.StoreCommentAdapter;
import com.pelrerio.mobile.android.outsale.cart.event.SmallCartManager;
import com.pelrerio.mobile.android.outsale.callback.LatlgData;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.protocol.mall.CategoryResp;
import com.pelrerio.mobile.protocol.mall.Cateogry;
import com.pelrerio.mobile.protocol.mall.Comment;
import com.pelrerio.mobile.protocol.common.LgLatData;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.android.outsale.network.networkbean.StoreCommentResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.android.outsale.network.networkbean.StoreDetailResp;
import com.pelrerio.mobile.android.outsale.view.AutoVerticalScrollTextView;
import com.pelrerio.mobile.android.outsale.view.PurchaseCartView;
import com.pelrerio.mobile.android.outsale.view.XListView.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家详情页
 */
public class StoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * List of the comments tab; wired up in initComments and filled by loadComments.
	 */
	private XListView commentList;
	private TextView totalCommentText, pictureCommentText, scoreText, distanceText,storeNameText;
	private LinearLayout labelLayout, starLayout,promotionLayout;
	/**
	 * Paging state is kept separately for the all-comments filter (0) and the with-picture filter
	 * (1). loadComments stores the server's current and max page for whichever filter it fetched,
	 * and load-more compares the two to decide whether another page exists.
	 */
	private int maxAllCommentPage, maxPictureCommentPage, currentAllCommentPage,
			currentPictureCommentPage;
	private StoreCommentAdapter commentAdapter;
	/**
	 * Comments shown in the list; a first-page load replaces them and a load-more appends to them.
	 */
	private List<Comment> comments;
	/**
	 * storeId comes from the intent and is required. productId and categoryId are optional; when
	 * both are present, the products tab opens on that category and scrolls to that product.
	 */
	private String storeId,productId,categoryId;
	/**
	 * Tab titles returned by getPageTitle, indexed by pager position 0 to 2.
	 */
	private String [] pageTitles={"","",""};
	/**
	 * Categories and products of the products tab; first-page loads replace products, load-more
	 * appends to it, and product row clicks index into it.
	 */
	private List<Cateogry> categories=new ArrayList<Cateogry>();
	private List<Product> products=new ArrayList<Product>();
	/**
	 * Notices from the store detail, set once in the detail handler and read by the ticker
	 * handler.
	 */
	private List<String> notices;
	private CategoryAdapter categoryAdapter;
	/**
	 * Product adapter most recently bound to the list; onDestroy unregisters it from the cart
	 * manager.
	 */
	private ProductAdapter productAdapter;
	private StoreDetail store;
	/**
	 * Shared network client. Each request here passes a callback with onSuccess, onFailed, onError
	 * and onJsonError, and most failure paths only dismiss progress or stop list loading.
	 */
	private HttpClient networkClient = HttpClient.getInstance();
	private ListView categoryList;
	private XListView productList;
	/**
	 * Query for productsByCategory, shared by the category click, refresh and load-more handlers.
	 * It keeps the current categoryId, so load-more keeps paging the selected category, and its
	 * pageNumber is reset to 1 on a category change or refresh.
	 */
	private Map<String,String> productQueryParams;
	/**
	 * true selects the all-comments filter (0) and false the picture filter (1) for refresh and
	 * load-more.
	 */
	private boolean showAllComments=true;
	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	/**
	 * The three tab pages are inflated once and reused. currentPage is the page most recently
	 * instantiated by the pager, not necessarily the visible one.
	 */
	private View productPage, commentPage, detailPage, currentPage;
	private List<View> pageViews;
	private TextView categoryNameText;
	private AutoVerticalScrollTextView noticeScroller;
	/**
	 * Counts ticks of the notice ticker; the notice shown is this value modulo the notice count.
	 */
	private int noticeIndex;
	/**
	 * Written on the main thread in onDestroy and read by the ticker thread; volatile makes the
	 * write visible to that thread so its loop stops.
	 */
	private volatile boolean destroyed;
	/**
	 * Created in a field initializer, so the handler is bound to the thread that constructs the
	 * activity, the main thread, and handleMessage can touch views.
	 */
	private Handler noticeHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 comes from the ticker every 2 seconds. It advances the scroller and
				// shows the next notice, wrapping round: with three notices, indexes 1, 2, 3, 4
				// show notices 1, 2, 0, 1.
				noticeScroller.next();
				noticeIndex++;
				noticeScroller.setText(notices.get(noticeIndex%notices.size()));
				break;

			default:
				break;
			}
		}
		
	};
	private PurchaseCartView purchaseCartView;
	/**
	 * Static reference to the most recently created instance; used where the cart manager and the
	 * product refresh handler need a context.
	 */
	public static Context context;
	/**
	 * Open state copied from the store detail (0 closed, 1 open) and passed to each product
	 * adapter and the cart view.
	 */
	private int isOpen;
	/**
	 * bottomBar hosts the cart view; flyContainer is the overlay the add-to-cart animation draws
	 * in.
	 */
	private RelativeLayout flyContainer,bottomBar;
	private ImageView cartIcon;
	/**
	 * Path of the current add-to-cart flight, measured so the animator can sample points along it.
	 * flyPosition is the reused x,y buffer those samples are written into.
	 */
	private PathMeasure pathMeasure;
	private float[] flyPosition = new float[2];
	/**
	 * Given to every ProductAdapter, so an add click on a product row starts flyToCart from that
	 * row's image.
	 */
	private ProductAdapter.ProductAddListener cartAnimationListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before anything else so that findViewById in initViews finds the
		// header views.
		setContentView(R.layout.activity_store);
		context=this;
		storeId=getIntent().getStringExtra("storeId");
		// Without a store id nothing can be loaded, so the activity shows a toast and closes.
		if(TextUtils.isEmpty(storeId)){
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			// The adapter starts empty so the comments list has one to bind before the first page
			// arrives.
			commentAdapter=new StoreCommentAdapter(this, null);
			productId=getIntent().getStringExtra("productId");
			categoryId=getIntent().getStringExtra("categoryId");
			Map<String,String> storeQuery=new HashMap<String, String>();
			storeQuery.put("storeId", storeId);
			// initViews fires the store detail request; the pager and cart are built only in its
			// success path.
			initViews();
			bottomBar=(RelativeLayout) findViewById(R.id.rl_bottom);
			
		}
	}
	
	private void initViews(){
		LinearLayout linearLayout=(LinearLayout) findViewById(R.id.ll_store_header);
		
		// From KitKat on, the status bar is made translucent and the header gets a fixed 142 dp
		// height, so the header extends under the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 142));
            linearLayout.setLayoutParams(linearParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		ImageView storeBack=(ImageView) findViewById(R.id.iv_store_back);
		ImageView storeSearch=(ImageView) findViewById(R.id.iv_store_search);
		ImageView storeShare=(ImageView) findViewById(R.id.iv_store_share);
		storeNameText=(TextView) findViewById(R.id.tv_store_name);
		distanceText=(TextView) findViewById(R.id.tv_store_distance);
		openStatusText=(TextView) findViewById(R.id.tv_is_open);
		noticeScroller=(AutoVerticalScrollTextView) findViewById(R.id.tv_store_promotion);
		labelLayout=(LinearLayout) findViewById(R.id.ll_store_lable);
		promotionLayout=(LinearLayout) findViewById(R.id.ll_more_promotion);
		final ImageView openStatusImage=(ImageView) findViewById(R.id.iv_store_is_open);
		promotionLayout.setOnClickListener(this);
		storeBack.setOnClickListener(this);
		storeSearch.setOnClickListener(this);
		storeShare.setOnClickListener(this);
		// Progress stays up until one of the store detail callbacks runs.
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("storeId", storeId);
		networkClient.request("store/storeDetailById", this, params,
				StoreDetailResp.class, new ResponseCallback() {

					@Override
					public void onSuccess(Object data) {
						handleStoreDetail((StoreDetailResp)data);
					}

					@Override
					public void onFailed(IOException e) {
						dismissProgress();
						Toast.makeText(StoreActivity.this, "", Toast.LENGTH_SHORT).show();
						finish();
						if(store==null){
						}
					}
					
					// A missing response, or state 1 without a store, also closes the activity.
					// Any other state only dismisses progress and leaves the page without a pager.
					public void handleStoreDetail(StoreDetailResp storeResp) {
						dismissProgress();
						if(storeResp==null){
							Toast.makeText(StoreActivity.this, "", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							if(storeResp.getState()==1){
								store=storeResp.getStore();
								if(store==null){
									Toast.makeText(StoreActivity.this, "", Toast.LENGTH_SHORT).show();
									finish();
									return;
								}
								// The tabs and cart depend on store fields such as open state and
								// minimum purchase amount, so they are built only here.
								initPager();
								purchaseCartView=new PurchaseCartView(StoreActivity.context, bottomBar,storeId,store.getIsOpen(),store.getLeastPurchaseAmount());
								// Fetches this store's cart contents so the cart bar shows them;
								// onResume fetches again.
								SmallCartManager.getInstance(StoreActivity.context).fetchCart(storeId);
								String distance=store.getDistance();
								distanceText.setText(""+distance+"");
								storeNameText.setText(store.getName());
								isOpen=store.getIsOpen();
								// Only 0 and 1 are mapped; any other value leaves the open
								// indicator as inflated.
								if(isOpen==0){
									openStatusImage.setImageResource(R.drawable.store_close);
									openStatusText.setText("");
								}else if(isOpen==1){
									openStatusImage.setImageResource(R.drawable.store_open);
									openStatusText.setText("");
								}
								List<String> labels=store.getLabels();
								notices=store.getNotice();
								// The ticker thread starts only when there is at least one notice,
								// so the handler's modulo never divides by zero. It sleeps 2000 ms
								// between messages and exits once destroyed is set.
								if(notices!=null&&notices.size()>0){
									noticeScroller.setText(notices.get(0));
									new Thread(){

										@Override
										public void run() {
											while(!destroyed){
												SystemClock.sleep(2000);
												noticeHandler.sendEmptyMessage(0);
											}
											
										}
										
									}.start();
								}
								
								// Each label becomes a small white text view, added in order. The
								// first gets a 5 dp left margin and later ones 2.5 dp, each with
								// 2.5 dp horizontal and 1.5 dp vertical padding.
								for(int i=0;i<labels.size();i++){
									String label = labels.get(i);
									TextView lableText = new TextView(StoreActivity.this);
									lableText.setText(label);
									lableText.setBackgroundResource(R.drawable.store_lable_background_white);
									lableText.setTextSize(10);
									lableText.setTextColor(Color.WHITE);
									LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									params2.gravity = Gravity.CENTER;
									if (i == 0) {
										params2.leftMargin = DisplayUtil.dpToPx(StoreActivity.this,5);
									} else {
										params2.leftMargin = DisplayUtil.dpToPx(StoreActivity.this,2.5F);
									}
									lableText.setLayoutParams(params2);
									float paddingdp = 2.5F;
									lableText.setPadding(DisplayUtil.dpToPx(StoreActivity.this,paddingdp),
											DisplayUtil.dpToPx(StoreActivity.this,paddingdp-1),
											DisplayUtil.dpToPx(StoreActivity.this,paddingdp),
											DisplayUtil.dpToPx(StoreActivity.this,paddingdp-1));
									labelLayout.addView(lableText, i);
								}
							}
						}
					}

					@Override
					public void onError(int errorCode) {
						// Server error codes and malformed JSON only dismiss progress; the
						// activity stays open with the header unfilled.
						dismissProgress();
						if(store==null){
						}
					}

					@Override
					public void onJsonError(JsonSyntaxException error) {
						dismissProgress();
						if(store==null){
						}
					}
				});
	}

	
	private TextView openStatusText;
	/**
	 * Builds the add-to-cart listener, the three pages and the pager adapter. It runs after store
	 * is set, because the page loaders read store and isOpen.
	 */
	private void initPager() {
		cartAnimationListener = new ProductAdapter.ProductAddListener() {

			@Override
			public void onAddClick(ImageView view) {
				flyToCart(view);
			}
		};
		
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}

		if (productPage == null) {
			productPage = View.inflate(this, R.layout.vp_item_commobity, null);

		}

		if (commentPage == null) {
			commentPage = View.inflate(this, R.layout.vp_item_comment, null);
		}
		if (detailPage == null) {
			detailPage = View.inflate(this, R.layout.vp_item_detail, null);
		}
		// pageViews holds the products, comments and details pages in that order, which is how
		// adapter positions 0, 1 and 2 map to them.
		if (pageViews.size() <= 3) {
			pageViews.add(productPage);
			pageViews.add(commentPage);
			pageViews.add(detailPage);
		}

		tabIndicator = (TabPageIndicator) findViewById(R.id.store_tpi);
		viewPager = (ViewPager) findViewById(R.id.store_vp);
		StorePagerAdapter adapter = new StorePagerAdapter();
		viewPager.setAdapter(adapter);
		tabIndicator.setViewPager(viewPager);
		// flyContainer and cartIcon are the overlay and target used by flyToCart; they are looked
		// up here, so the fly animation depends on initPager having run.
		flyContainer=(RelativeLayout) findViewById(R.id.fl);
		cartIcon=(ImageView) findViewById(R.id.img_purchasecar);
	}

	/**
	 * Serves the three fixed pages. Every instantiateItem call also loads that page's data, so a
	 * page the pager destroys and later recreates fetches its data again.
	 */
	class StorePagerAdapter extends PagerAdapter {
		private List<View> recycledViews = new ArrayList<View>();

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (recycledViews.isEmpty()) {
				View view = new View(StoreActivity.this);
				recycledViews.add(view);
			}
			View recycledpage = recycledViews.remove(0);
			View page = pageViews.get(position);
			// The same page view object is added on each instantiation; destroyItem removes it
			// from the container when the pager drops the page.
			container.addView(page);
			currentPage = pageViews.get(position);
			// Position 0 fetches categories and products, position 1 sets up and fetches the first
			// page of all comments, and position 2 fills store details from the store already
			// loaded.
			if (position == 0) {
				loadCategories(currentPage);
			} else if (position == 1) {
				initComments(currentPage);
			}else if(position==2){
				fillStoreInfo(currentPage);
			}
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			View view = (View) obj;
			container.removeView(view);
			recycledViews.add(view);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}
	}
	
	/**
	 * Replaces the product adapter and attaches the list, category and product click listeners;
	 * called after first-page product loads.
	 */
	private void showProducts(final List<Product> products){
		productAdapter=new ProductAdapter(StoreActivity.this, products,storeId,isOpen,cartAnimationListener);
		productList.setAdapter(productAdapter);
		productList.setPullLoadEnable(true);
		productList.setXListViewListener(productListListener);
		categoryList.setOnItemClickListener(categoryClickListener);
		
		categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				categoryAdapter.setSelectedPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StoreActivity.this,
						ProductDetailActivity.class);
				// Row positions are offset by one from the products list, so row 1 opens
				// products.get(0) and row 0 does nothing.
				if(position>0){
					intent.putExtra("productId", StoreActivity.this.products.get(position-1).getId());
					// The detail screen receives the store's open state, minimum amount, location
					// and delivery area, so it is started only once the store detail is loaded.
					if(store!=null){
						intent.putExtra("storeId", storeId);
						intent.putExtra("isopen", store.getIsOpen());
						intent.putExtra("least", store.getLeastPurchaseAmount());
						LgLatData latData=store.getLgLatData();
						intent.putExtra("lat",latData.getLat());
						intent.putExtra("",latData.getLg());
						List<LgLatData>latlgs=store.getDeliveryAreaPoints();
						ArrayList<LatlgData> data=new ArrayList<LatlgData>();
						// Delivery area points are copied into an ArrayList of LatlgData, which
						// stays empty when the store has none.
						if(latlgs!=null&&latlgs.size()>0){
							for(LgLatData latlgData:latlgs){
								data.add(new LatlgData(latlgData.getLat(),latlgData.getLg()));
							}
						}
						intent.putExtra("latlgDatas", data);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * Chains two requests: categories for the store, then the first products for one category.
	 * Progress shown here is dismissed by the products callback, or directly when there are no
	 * categories.
	 */
	private void loadCategories(final View view){
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("storeId", storeId);
		networkClient.request("category/categoriesByStore", this, params,
				CategoryResp.class, new ResponseCallback() {

					@Override
					public void onSuccess(Object data) {
						CategoryResp resp=(CategoryResp)data;
						categories=resp.getCateogries();
						categoryAdapter = new CategoryAdapter(
								StoreActivity.this, categories);
						// Views are looked up in the product page passed in, inside the callback,
						// after the categories have arrived.
						categoryList = (ListView) view
								.findViewById(R.id.lv_category);
						categoryList.setAdapter(categoryAdapter);
						productList = (XListView) view.findViewById(R.id.lv_product);
						categoryNameText = (TextView) view
								.findViewById(R.id.tv_product_category);
						productQueryParams = new HashMap<String, String>();
						Map<String, String> productQueryMap=new HashMap<String, String>();
						// When productId and categoryId both came from the intent, the matching
						// category is selected and named, and products are requested with
						// productId included. Otherwise the first category is selected and page 1
						// of its products is fetched.
						if (productId != null && !productId.equals("")
								&& categoryId != null && !categoryId.equals("")) {
							productQueryMap.put("storeId", storeId);
							productQueryMap.put("productId", productId);
							productQueryMap.put("categoryId", categoryId);
							productQueryMap.put("pageSize", "20");
							if (categories != null && categories.size() > 0) {
								// Linear search by id. If no category matches, none is selected
								// and the name text keeps its old value, but products are still
								// requested.
								for (int i = 0; i < categories.size(); i++) {
									if (categoryId
											.equals(categories.get(i).getId())) {
										categoryAdapter.setSelectedPosition(i);
										String name = categories.get(i)
												.getName();
										categoryNameText.setText(name);
										break;
									}
								}
								// This request carries productId and a page size but no page
								// number, and leaves productQueryParams empty.
								networkClient.request("product/productsByCategoryWithin",StoreActivity.this,productQueryMap,ProductResp.class,new ResponseCallback() {

									@Override
									public void onSuccess(Object data) {
										handleDetailProducts((ProductResp) data);
									}
									
									 // Looks for the product by id in the returned list, scrolls
									 // to its row and binds the list. If the id is not in the
									 // list, the list is not bound here.
									 public void handleDetailProducts(ProductResp resp) {
										 	dismissProgress();
											products = resp.getProducts();
											productResp=resp;
											if (products != null && products.size() > 0) {
												for (int i = 0; i < products.size(); i++) {
													if(productId.equals(products.get(i).getId())){
														productList.smoothScrollToPosition(i);
														showProducts(products);
													}
												}
											}
										}

									@Override
									public void onFailed(IOException e) {
										dismissProgress();
									}

									@Override
									public void onError(int errorCode) {
										dismissProgress();
									}

									@Override
									public void onJsonError(JsonSyntaxException error) {
										dismissProgress();
									}
								});
							}else{
								dismissProgress();
							}
						} else {
							// productQueryParams is filled here and reused later by refresh,
							// load-more and category clicks.
							if (categories != null && categories.size() > 0) {
								
								productQueryParams.put("categoryId",
										categories.get(0).getId());
								// categoryId is updated so that refresh keeps requesting the first
								// category.
								categoryId=categories.get(0).getId();
								productQueryParams.put("storeId", storeId);
								productQueryParams.put("pageSize", "20");
								productQueryParams.put("pageNumber", "1");
								networkClient.request("product/productsByCategory",StoreActivity.this,productQueryParams,ProductResp.class,new ResponseCallback() {

									@Override
									public void onSuccess(Object data) {
										ProductResp resp=(ProductResp)data;
										handleDefaultProducts(resp);
									}
									
									private void handleDefaultProducts(ProductResp resp){
										// A null or empty product list still binds an empty
										// adapter, so the list and its listeners are set up.
										if(resp!=null){
											dismissProgress();
											products=resp.getProducts();
											productResp=resp;
											String name = categories.get(0)
													.getName();
											categoryNameText.setText(name);
											if(products!=null&&products.size()>0){
												showProducts(products);
											}else{
												showProducts(new ArrayList<Product>());
											}
											
										}
									}

									@Override
									public void onFailed(IOException e) {
										dismissProgress();
									}

									@Override
									public void onError(int errorCode) {
										dismissProgress();
									}

									@Override
									public void onJsonError(JsonSyntaxException error) {
										dismissProgress();
									}
								});
							}else{
								dismissProgress();
							}
							
						}
					}

					@Override
					public void onFailed(IOException e) {
						dismissProgress();
					}

					@Override
					public void onError(int errorCode) {
						dismissProgress();
					}

					@Override
					public void onJsonError(JsonSyntaxException error) {
						dismissProgress();
					}
				});
	}

	/**
	 * Page number of the product list; recomputed from productResp before each load-more.
	 */
	private int productPageNumber;
	/**
	 * Last product response kept; its current and max page numbers decide whether load-more
	 * fetches again.
	 */
	private ProductResp productResp;
	/**
	 * Selecting a category highlights it, shows its name and fetches page 1 of its products with
	 * the shared query map.
	 */
	private AdapterView.OnItemClickListener categoryClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long id) {
			categoryAdapter.setSelectedPosition(position);
			categoryId = categories.get(position).getId();
			String name = categories.get(position).getName();
			categoryNameText.setText(name);
			productQueryParams.put("categoryId", categoryId);
			productQueryParams.put("storeId", storeId);
			productQueryParams.put("pageSize", "20");
			productQueryParams.put("pageNumber", "1");
			showProgress();
			networkClient.request("product/productsByCategory",
					StoreActivity.this, productQueryParams,
					ProductResp.class, new ResponseCallback() {

						@Override
						public void onSuccess(Object data) {
							ProductResp resp = (ProductResp) data;
							handleCategoryProducts(resp);
						}
						
						public void handleCategoryProducts(
								ProductResp resp) {
							dismissProgress();
							products = resp.getProducts();
							showProducts(products);
							productResp=resp;
							// The page number from this response becomes the starting point for
							// load-more.
							productPageNumber=resp.getCurrentPageNumber();
							productAdapter=new ProductAdapter(StoreActivity.this, products, storeId,isOpen,cartAnimationListener);
							productList.setAdapter(productAdapter);
							productList.setPullLoadEnable(true);
							productList.setXListViewListener(productListListener);
						}

						@Override
						public void onFailed(IOException e) {
							dismissProgress();
						}

						@Override
						public void onError(int errorCode) {
							dismissProgress();
						}

						@Override
						public void onJsonError(JsonSyntaxException error) {
							dismissProgress();
						}
					});
		}
	};

	/**
	 * Pull-to-refresh fetches page 1 of the current category again; load-more fetches the next
	 * page and appends it.
	 */
	private XListView.IXListViewListener productListListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			productQueryParams.put("pageSize", "20");
			productQueryParams.put("categoryId", categoryId);
			productQueryParams.put("storeId", storeId);
			productQueryParams.put("pageNumber", "1");
			networkClient.request("product/productsByCategory",
					context, productQueryParams,
					ProductResp.class, new ResponseCallback() {

						@Override
						public void onSuccess(Object data) {
							handleProducts((ProductResp)data);
						}
						
						public void handleProducts(ProductResp resp) {
							productList.stopRefresh();
							if(resp!=null){
								// An empty refresh result keeps the existing list and adapter.
								if (resp.getProducts() != null && resp.getProducts().size() > 0) {
									products = resp.getProducts();
									productResp=resp;
									productAdapter = new ProductAdapter(
											context, products, storeId, isOpen,cartAnimationListener);
									productList.setAdapter(productAdapter);
								}
							}
							
						}

						@Override
						public void onFailed(IOException e) {
							productList.stopRefresh();
						}

						@Override
						public void onError(int errorCode) {
							productList.stopRefresh();
						}

						@Override
						public void onJsonError(JsonSyntaxException error) {
							productList.stopRefresh();
						}
					});
		}

		@Override
		public void onLoadMore() {
			// Nothing happens until a product response exists. For example, page 1 of max 3
			// requests page 2, while page 3 of 3 stops loading and shows a toast.
			if(productResp!=null){
				int totalPage=productResp.getMaxPageNumber();
				productPageNumber=productResp.getCurrentPageNumber();
				if(productPageNumber<totalPage){
					productPageNumber=productPageNumber+1;
					showProgress();
					productQueryParams.put("pageNumber",""+productPageNumber);
					networkClient.request("product/productsByCategory", StoreActivity.this, productQueryParams, ProductResp.class, new ResponseCallback(){

						@Override
						public void onSuccess(Object data) {
							handleMoreProducts((ProductResp)data);
						}
						
						public void handleMoreProducts(ProductResp resp) {
							dismissProgress();
							productList.stopLoadMore();
							if(resp!=null && resp.getProducts() != null){
								productResp=resp;
								// New items are appended after the old ones and the list is
								// positioned at the first new row; with 20 rows already shown, the
								// selection becomes 20.
								int count=products.size();
								products.addAll(count,resp.getProducts());
								productAdapter = new ProductAdapter(StoreActivity.this, products, storeId, isOpen,cartAnimationListener);
								productList.setAdapter(productAdapter);
								productList.setSelection(count);
							}else{
								ThreadUtil.showToast(StoreActivity.this, "\u6ca1\u6709\u66f4\u591a\u5546\u54c1\u4e86");
							}
						}

						@Override
						public void onFailed(IOException e) {
							dismissProgress();
							productList.stopLoadMore();
						}

						@Override
						public void onError(int errorCode) {
							dismissProgress();
							productList.stopLoadMore();
						}

						@Override
						public void onJsonError(JsonSyntaxException error) {
							dismissProgress();
							productList.stopLoadMore();
						}});
				}else{
					productList.stopLoadMore();
					ThreadUtil.showToast(StoreActivity.this, "\u6ca1\u6709\u66f4\u591a\u5546\u54c1\u4e86");
				}
			}
		}
	};

	/**
	 * Sets up the comments tab: a header with score, stars and two filter tabs, the list's paging
	 * listeners, and the first page of all comments.
	 */
	private void initComments(View view){
		commentList=(XListView)view.findViewById(R.id.lv_store_comment);
	    View headerView=View.inflate(this, R.layout.store_comment_header, null);
	    starLayout=(LinearLayout)headerView.findViewById(R.id.ll_store_star);
	    totalCommentText=(TextView)headerView.findViewById(R.id.tv_total_comment);
	    pictureCommentText=(TextView)headerView.findViewById(R.id.tv_picture_comment);
	    scoreText=(TextView)headerView.findViewById(R.id.tv_store_score);
	    // The summary header is added only while the list reports exactly one header view. Adding
	    // it raises the count, so later calls skip it.
	    if(commentList.getHeaderViewsCount()==1){
	    	commentList.addHeaderView(headerView);
		}
	    commentList.setAdapter(commentAdapter);
	    commentList.setPullLoadEnable(true);
	    commentList.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				// Refresh reloads page 1 of whichever filter is active.
				loadComments(showAllComments?0:1,1,false);
			}

			@Override
			public void onLoadMore() {
				// For example, with currentAllCommentPage 2 and maxAllCommentPage 3, page 3 is
				// requested; at 3 of 3 a toast is shown and loading stops.
				if(showAllComments){
					if(currentAllCommentPage<maxAllCommentPage){
						loadComments(0,currentAllCommentPage+1,true);
					}else{
						Toast.makeText(StoreActivity.this, "", Toast.LENGTH_SHORT).show();
						commentList.stopLoadMore();
					}
				}else{
					if(currentPictureCommentPage<maxPictureCommentPage){
						loadComments(1,currentPictureCommentPage+1,true);
					}else{
						Toast.makeText(StoreActivity.this, "", Toast.LENGTH_SHORT).show();
						commentList.stopLoadMore();
					}
				}
			}
	    });
	    loadComments(0,1,false);
	    totalCommentText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Each filter tab marks itself active, restyles both tabs and reloads page 1 of
				// its filter, which replaces the list contents.
				showAllComments=true;
				totalCommentText.setTextColor(Color.parseColor(""));
				totalCommentText.setBackgroundResource(R.drawable.store_lable_background_red);
				pictureCommentText.setTextColor(Color.parseColor(""));
				pictureCommentText.setBackgroundResource(R.drawable.store_lable_background_black);
				loadComments(0,1,false);
			}} );
	    pictureCommentText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				showAllComments=false;
				pictureCommentText.setTextColor(Color.parseColor(""));
				pictureCommentText.setBackgroundResource(R.drawable.store_lable_background_red);
				totalCommentText.setTextColor(Color.parseColor(""));
				totalCommentText.setBackgroundResource(R.drawable.store_lable_background_black);
				loadComments(1,1,false);
			}} );
	}
	
	/**
	 * commentFilter 0 requests all comments and 1 only comments with pictures. more=true appends
	 * the page to comments and false replaces them. The map is untyped because commentFilter is
	 * put as an Integer beside string values.
	 */
	private void loadComments(final int commentFilter,int pageNumber,final boolean more){
		showProgress();
		Map params=new HashMap<String, Object>();
		params.put("storeId", storeId);
		params.put("pageSize", "20");
		params.put("pageNumber", ""+pageNumber);
		params.put("commentFilter", commentFilter);
		networkClient.request("comment/storeComments",this,params,StoreCommentResp.class,new ResponseCallback(){

			@Override
			public void onSuccess(Object data) {
				handleComments((StoreCommentResp)data);
			}
			
			public void handleComments(StoreCommentResp resp) {
				// Loading indicators stop before the state is checked, so both outcomes end the
				// pull gestures.
				commentList.stopRefresh();
				commentList.stopLoadMore();
				dismissProgress();
				if(resp.getState()==1){
					// Page counters are stored only for the filter just fetched, so each filter
					// keeps its own paging when the user switches.
					if(commentFilter==0){
						maxAllCommentPage=resp.getMaxPageNumber();
						currentAllCommentPage=resp.getCurrentPageNumber();
					}else{
						maxPictureCommentPage=resp.getMaxPageNumber();
						currentPictureCommentPage=resp.getCurrentPageNumber();
					}
					int count=0;
					if(!more){
						comments=resp.getComments();
					}else if(comments!=null&&resp.getComments()!=null){
						count=comments.size();
						comments.addAll(count, resp.getComments());
					}
					int total = resp.getTotalHavingImage();
					int commentCount=resp.getTotal();
					// store is set before the pager exists, so it is loaded by the time the
					// comments tab fetches.
					double score=store.getScore();
					// The summary header is updated only from a first page of all comments. A
					// score of 0 or less shows an empty score text and passes 100 to the star
					// view.
					if(commentFilter==0&&!more){
						starLayout.removeAllViews();
						StarRatingView.showBigStars(StoreActivity.this, starLayout, score>0?score:100);
						scoreText.setText(score>0?score+"":"");
						totalCommentText.setText(""+commentCount+"");
						pictureCommentText.setText(""+total+"");
					}
					
					// A new adapter is bound each time and the list jumps to count: 0 after a
					// replace, the first new row after an append.
					if (comments!=null){
						commentAdapter=new StoreCommentAdapter(StoreActivity.this, comments);
						commentList.setAdapter(commentAdapter);
						commentList.setSelection(count);
					}
				}else{
					// A first page that does not return state 1 resets the header to blank texts
					// and 100 stars and rebinds the current adapter.
					if(!more){
						starLayout.removeAllViews();
						commentList.setAdapter(commentAdapter);
						StarRatingView.showBigStars(StoreActivity.this, starLayout, 100);
						scoreText.setText("");
						totalCommentText.setText("");
						pictureCommentText.setText("");
					}
				}
			}
			
			@Override
			public void onError(int errorCode) {
				commentList.stopRefresh();
				commentList.stopLoadMore();
				dismissProgress();
			}
			
			@Override
			public void onFailed(IOException e) {
				commentList.stopRefresh();
				commentList.stopLoadMore();
				dismissProgress();
			}
			
			@Override
			public void onJsonError(JsonSyntaxException error) {
				commentList.stopRefresh();
				commentList.stopLoadMore();
				dismissProgress();
			}
		});
	}
	
	/**
	 * Fills the details tab from the loaded store; with no store, the fields stay as inflated.
	 */
	private void fillStoreInfo(View view) {
		TextView storeAddress = (TextView) view
				.findViewById(R.id.tv_store_address);
		TextView storePhone = (TextView) view
				.findViewById(R.id.tv_store_phone);
		TextView storeLabel = (TextView) view
				.findViewById(R.id.tv_store_lable);
		TextView storeOpenTime = (TextView) view
				.findViewById(R.id.tv_store_opentime);
		TextView noticeText = (TextView) view.findViewById(R.id.tv_notice);
		TextView storeNameText = (TextView) view.findViewById(R.id.tv_store_name);
		String labels = "";
		String prompt = "";
		if (store != null) {
			if (store.getLabels() != null && store.getLabels().size() > 0) {
				// Items are joined in order with the separator literal between them and none after
				// the last; notices are joined the same way.
				for (int i = 0; i < store.getLabels().size(); i++) {
					if (i < store.getLabels().size() - 1) {
						labels = labels
								+ store.getLabels().get(i) + "";
					} else {
						labels = labels
								+ store.getLabels().get(i);
					}
				}
			}
			if (store.getNotice() != null && store.getNotice().size() > 0) {
				prompt = "";
				for (int i = 0; i < store.getNotice().size(); i++) {
					if (i < store.getNotice().size() - 1) {
						prompt = prompt + store.getNotice().get(i)
								+ "";
					} else {
						prompt = prompt + store.getNotice().get(i);
					}
				}
			}
			noticeText.setText(prompt);
			storeLabel.setText("" + labels);
			storeAddress.setText("" + store.getAddress());
			storePhone.setText("" + store.getTelephone());
			storeOpenTime.setText("" + store.getOpenTime());
			storeNameText.setText("" + store.getName());
		}
	}

	/**
	 * On a successful share, maps the platform name to an analytics platform record and reports a
	 * social event. Names other than QQ, SINA, QZONE and WEIXIN fall through to the circle record.
	 */
	private UMShareListener shareListener=new UMShareListener(){
		
		@Override
		public void onResult(SHARE_MEDIA share_media) {
			UMPlatformData UMenData = null;
			if ("QQ".equals(share_media.toString())) {
				UMenData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ,"TENCENT_QQ");
			} else if ("SINA".equals(share_media.toString())) {
				UMenData = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO,"SINA_WEIBO");
			} else if ("QZONE".equals(share_media.toString())) {
				UMenData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE,"TENCENT_QZONE");
			} else if ("WEIXIN".equals(share_media.toString())) {
				UMenData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS,"WEIXIN");
			} else {
				UMenData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE,"WEIXIN_CIRCLE");
			}
			Toast.makeText(StoreActivity.this, "", Toast.LENGTH_SHORT);
			 MobclickAgent.onSocialEvent(StoreActivity.this, UMenData);
		}
		
		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		}
		
		@Override
		public void onCancel(SHARE_MEDIA share_media) {
		}
		
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}
	};
	private ShareAction shareAction;
	
	/**
	 * Fetches share content for the store and, on state 1, hands it to doShare. shareAction must
	 * already have been set by the share board callback for the chosen platform.
	 */
	public void share(SHARE_MEDIA share_media){
		Map<String,String> params=new HashMap<String, String>();
		params.put("storeId", storeId);
		showProgress();
		networkClient.request("sharing/storeSharing", this, params, SharingResp.class, new ResponseCallback(){

			@Override
			public void onSuccess(Object data) {
				handleSharing((SharingResp) data);
			}
			
			public void handleSharing(SharingResp resp) {
				dismissProgress();
				if(resp.getState()==1){
					doShare(resp);
				}
			}

			@Override
			public void onError(int errorCode) {
				dismissProgress();
			}

			@Override
			public void onFailed(IOException e) {
				dismissProgress();
			}

			@Override
			public void onJsonError(JsonSyntaxException error) {
				dismissProgress();
			}
			
		});
	}
	
	/**
	 * Builds a web link with a thumbnail image, title and description, falling back to the literal
	 * when image or content is empty. It sends the link through shareAction, with shareListener
	 * receiving the result.
	 */
	private void doShare(SharingResp resp){
		UMImage umImage = new UMImage(this,resp.getImage()==null?"":resp.getImage());
		UMWeb web = new UMWeb(resp.getUrl());
		web.setThumb(umImage);
		web.setTitle(resp.getTitle());
		web.setDescription(TextUtils.isEmpty(resp.getContent())?"":resp.getContent());
		shareAction.withText(resp.getContent()).withMedia(web).setCallback(shareListener).share();
	}

	@Override
	public void onClick(View v) {
		// Handles back, search, share and the promotion area; search and promotion do nothing
		// until the store detail has loaded.
		switch(v.getId()){
		case R.id.iv_store_back:
			finish();
			break;
		case R.id.iv_store_search:
			ImageView storeSearch=(ImageView)findViewById(R.id.iv_store_search);
			if(store!=null){
				Intent intent=new Intent(StoreActivity.this,StoreSearchActivity.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("isopen", store.getIsOpen());
				intent.putExtra("least", store.getLeastPurchaseAmount());
				startActivity(intent);
			}
			break;
		case R.id.iv_store_share:
			openShareBoard();
			break;
		case R.id.ll_more_promotion:
			if(store!=null){
				// Popup showing the store's joined notices, score, on-sale count, sold count, name
				// and stars. It is focusable with a background drawable so the back key and
				// outside touches can dismiss it, and it is shown below the divider view.
				View view=View.inflate(this, R.layout.view_popup_promotion, null);
				final PopupWindow popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				View divider=(View)findViewById(R.id.divider);
				View done=view.findViewById(R.id.iv_popup_close);
				done.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}});
				TextView score=(TextView)view.findViewById(R.id.tv_pop_score);
				TextView onsale=(TextView)view.findViewById(R.id.tv_pop_onsale);
				TextView monthSale=(TextView)view.findViewById(R.id.tv_pop_month_sale);
				TextView storeNameText=(TextView)view.findViewById(R.id.tv_pop_store_name);
				LinearLayout layout=(LinearLayout)view.findViewById(R.id.ll_pop_star);
				TextView promotion=(TextView)view.findViewById(R.id.tv_notice);
				String notice="";
				if(store.getNotice()!=null&&store.getNotice().size()>0){
					for(int i=0;i<store.getNotice().size();i++){
						if(i<store.getNotice().size()-1){
							notice=notice+store.getNotice().get(i)+"";
						}else{
							notice=notice+store.getNotice().get(i);
						}
					}
				}
				promotion.setText(notice);
				double pop_score=store.getScore();
				score.setText(pop_score>0?pop_score+"":"");
				onsale.setText(""+store.getProductsOnSale()+"");
				monthSale.setText(""+store.getHasSold()+"");
				storeNameText.setText(store.getName());
				StarRatingView.showBigStars(this, layout, pop_score>0?pop_score:100);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAsDropDown(divider);
			}
			break;
			default:break;
		}
	}
	
	/**
	 * Opens a share board with five platforms. A pick creates shareAction for that platform and
	 * calls share only if the matching client is installed: the QQ client for QQ and QZONE, the
	 * WEIXIN client for both WEIXIN targets, and the SINA client otherwise.
	 */
	private void openShareBoard(){
		ShareBoardConfig config=new ShareBoardConfig();
		config.setShareboardBackgroundColor(Color.parseColor(""));
		
		new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
		.setShareboardclickCallback(new ShareBoardlistener() {
			@Override
			public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
				shareAction=new ShareAction(StoreActivity.this).setPlatform(share_media);
				if("QQ".equals(share_media.toString())||"QZONE".equals(share_media.toString())){
					if(UMShareAPI.get(StoreActivity.this).isInstall(StoreActivity.this, SHARE_MEDIA.QQ)){
						share(share_media);
					}else{
						Toast.makeText(StoreActivity.this, "",Toast.LENGTH_SHORT).show();
					}
				}else if("WEIXIN".equals(share_media.toString())||"WEIXIN_CIRCLE".equals(share_media.toString())){
					if(UMShareAPI.get(StoreActivity.this).isInstall(StoreActivity.this, SHARE_MEDIA.WEIXIN)){
						share(share_media);
					}else{
						Toast.makeText(StoreActivity.this, "", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(UMShareAPI.get(StoreActivity.this).isInstall(StoreActivity.this, SHARE_MEDIA.SINA)){
						share(share_media);
					}else{
						Toast.makeText(StoreActivity.this, "", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).open(config);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the share SDK first so its login and share flows complete.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
		if(data!=null){
			boolean islogin=data.getBooleanExtra("islogin", true);
			// A result for request code 3 while the user is logged in continues to the balance
			// account page for this store.
			if(MyApplication.getInstance().isLoggedIn()&&requestCode==3){
				Intent intent=new Intent(StoreActivity.this,BalanceAccountActivity.class);
				intent.putExtra("storeId",storeId);
				startActivity(intent);
				Log.i("sssss", "aaaaaaaaaa");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the cart again each time the page returns to the foreground, so changes made on
		// other screens show.
		SmallCartManager.getInstance(context).fetchCart(storeId);
	}

	@Override
	public void onDestroy() {
		// Stops the ticker thread's loop and unregisters the current product adapter from the cart
		// manager.
		destroyed=true;
		if(productAdapter!=null)
			SmallCartManager.getInstance(context).unregister(productAdapter);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)
                ) {
        	// Back first tries to close the cart popup. The activity finishes only when
        	// dismissPopWindow reports that nothing was closed, or when no cart view exists yet;
        	// the key is consumed in both cases.
        	if(purchaseCartView!=null){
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
	
	/**
	 * Animates a 50x50 px view along a quadratic curve from the tapped product image to the cart
	 * icon in 300 ms, then pulses the cart icon and removes the view.
	 */
	private void flyToCart(ImageView startImageView){
		final View flyView=LayoutInflater.from(this).inflate(R.layout.layout_fly, null);
		int [] flyViewSize={50,50};
		RelativeLayout.LayoutParams flyViewParams=new RelativeLayout.LayoutParams(flyViewSize[0], flyViewSize[1]);
		flyContainer.addView(flyView,flyViewParams);
		
		int [] containViewLocation=new int[2];
		flyContainer.getLocationInWindow(containViewLocation);
		int [] startPostion=new int[2];
		startImageView.getLocationInWindow(startPostion);
		int [] cartPosition=new int[2];
		cartIcon.getLocationInWindow(cartPosition);
		// Window positions are made relative to flyContainer. For example, an image at x 300 with
		// width 40, a container at x 0 and a cart at x 20 with width 50 give startX 260 and endX
		// 30 (20 + 50/5).
		float startX=startPostion[0]-containViewLocation[0]-startImageView.getWidth();
		float startY=startPostion[1]-containViewLocation[1]-startImageView.getHeight();
		float endX=cartPosition[0]-containViewLocation[0]+cartIcon.getWidth()/5;
		float endY=cartPosition[1]-containViewLocation[1];
		Path path = new Path();
		path.moveTo(startX,startY);
		// The control point sits halfway across at the start height, so the view leaves
		// horizontally and curves down toward the cart.
		path.quadTo((startX+endX)/2, startY,endX, endY);
		pathMeasure=new PathMeasure(path,false);
		// The animator runs from 0 to the curve length with linear timing; each frame samples the
		// point at that distance and sets it as the view's translation.
		ValueAnimator valueAnimator=ValueAnimator.ofFloat(0,pathMeasure.getLength());
		valueAnimator.setDuration(300);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, flyPosition, null);
                flyView.setTranslationX(flyPosition[0]);
                flyView.setTranslationY(flyPosition[1]);
			}
			
		});
		valueAnimator.start();
		// The end listener is added right after start on the same thread, before any frame runs,
		// so onAnimationEnd still fires.
		valueAnimator.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Scales the cart icon from 1 to 1.1 about its center for 100 ms as feedback, then
				// removes the flying view.
				ScaleAnimation scaleAnimation=new ScaleAnimation(1, 1.1f, 1, 1.1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				scaleAnimation.setDuration(100);
				cartIcon.startAnimation(scaleAnimation);
				flyContainer.removeView(flyView);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}

			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
		});
	}

}
