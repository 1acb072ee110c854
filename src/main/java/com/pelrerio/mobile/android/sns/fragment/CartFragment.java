/*
 * Shows the user's shopping cart as a sticky-header list, with a checkout bar, an edit bar for
 * deleting items or moving them to favourites, a recommended-products grid and an empty-cart page.
 * Each SmallCartResp reply from the server is stored in cartResp. rebuildCartEntries flattens it
 * into cartEntries, cartGroups and purchaseMarkups, which are then pushed into the CartAdapter and
 * summed up on the bottom bar by updateSummary. onActivityCreated uses the views that initView
 * binds; it installs the pull-to-refresh header and issues the first loadCart. Once a cart with
 * more than two rows has loaded, a floating guide button can scroll to the recommendations and
 * hides itself after a delay set by the server. A banner lets the user step through rows whose
 * price has dropped.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyRecyclerViewForScroll;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.activity.MallBalanceAccountActivity_new;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.adapter.CartAdapter;
import com.pelrerio.mobile.android.mall.adapter.CartAdapter.CartListener;
import com.pelrerio.mobile.android.mall.adapter.CartAdapter.CartUpdateListener;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.adapter.ProductRecommendAdapter;
import com.pelrerio.mobile.android.mall.model.CartEntryItem;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyGridLayoutManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.GridViewForScrollView;
import com.pelrerio.mobile.android.outsale.view.stickylistheaders.StickyListHeadersListView;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.ProductPriceMarkup;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductInfo;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.PurchaseProductInfo;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One onClick method handles the title button, both bottom bars and the empty-cart button,
 * choosing the action by view id.
 */
public class CartFragment extends BaseProgressFragment implements OnClickListener {
	private RelativeLayout bottomBar;
	/**
	 * Flat row list shown by the adapter. Once created, this same list object is cleared and
	 * refilled on every rebuild rather than replaced.
	 */
	private List<CartEntryItem> cartEntries;
	/**
	 * Per-store child carts from the last reply. Each rebuild replaces this with the reply's list,
	 * or with a new empty list when the reply has none.
	 */
	private List<SmallCart> cartGroups;
	/**
	 * One price-markup record per store group, in group order. It is built alongside cartGroups
	 * and handed to the adapter.
	 */
	private List<ProductPriceMarkup> purchaseMarkups;
	private EmptyLayout emptyLayout;
	/**
	 * Public so the host activity can receive it; onActivityCreated stores it on the activity.
	 */
	public StickyListHeadersListView cartListView;
	public Context context;
	private TextView editButton;
	private View editBtnLine;
	private RelativeLayout balanceBar;
	private RelativeLayout editBar;
	private ImageView balanceAllCheckIcon;
	/**
	 * True while the edit bar replaces the checkout bar. Every successful loadCart resets it to
	 * false.
	 */
	private boolean editMode;
	/**
	 * Tracks the checkout bar's select-all icon. onClick passes the current value to
	 * setAllSelected, which asks the server for the opposite state.
	 */
	private boolean balanceAllChecked;
	/**
	 * Tracks the edit bar's select-all icon. It changes only locally and is never sent to the
	 * server.
	 */
	private boolean editAllChecked;
	private CartAdapter adapter;
	private ImageView editAllCheckIcon;
	private TextView balanceCountText;
	private TextView balanceMoneyText;
	private TextView balancePointsText;
	private LinearLayout balanceLayout;
	private ScrollView emptyCartScroll;
	private MyRecyclerViewForScroll recyclerAd;
	private CustomSwipeToRefresh refreshLayout;
	private SNSMainActivity snsActivity;
	private ImageView pullAnimImage;
	private AnimationDrawable pullAnimation;
	private TextView refreshText;
	/**
	 * Recommendation grid inside the list footer or the empty-cart page, set by
	 * loadRecommendSection. The guide click measures its height, so that click does nothing until
	 * a grid has been bound.
	 */
	GridViewForScrollView recommendGrid;
	private RelativeLayout guideLayout;
	private SimpleDraweeView guideImage;
	private RelativeLayout closeLayout;
	private ImageView closeIcon;
	private TextView priceDownText;

	/** 首次加载标识，默认为true */
	private boolean firstLoad = true;
	/**
	 * Reloads the cart with a badge refresh when the local order-submitted broadcast arrives. It
	 * is registered once in onActivityCreated and unregistered in onDestroy.
	 */
	private BroadcastReceiver cartReceiver = new BroadcastReceiver(){
		 @Override
         public void onReceive(Context context, Intent intent) {
             String action=intent.getAction();
             if("ordersubmit".equals(action)){
                 loadCart(true);
             }
		 }
	};
	/**
	 * Guide configuration cached by queryRecommendConfig. Once it is held, onResume reuses it
	 * instead of asking the server again.
	 */
	private ProductResp recommendResp;
	/**
	 * guideHandler runs guideTask after the configured delay to hide the guide. onPause cancels
	 * everything posted on it.
	 */
	private Handler guideHandler;
	private HideGuideTask guideTask;
	public static CartFragment newInstance() {
		CartFragment fragment = new CartFragment();
		return fragment;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.mall_fragment_cart;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log("onActivityCreated");
		// The null check means the activity cast and the receiver registration happen only on the
		// first call for this fragment instance. Later calls do not register the same receiver
		// again.
		if (this.snsActivity == null) {
			this.snsActivity = ((SNSMainActivity) getActivity());
			// Hands the list view to the activity through the activity's public field.
			this.snsActivity.cart_ph_listview = this.cartListView;
			LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(cartReceiver,new IntentFilter("ordersubmit"));
		}
		SensorsAnalyticsUtils.getInstance(snsActivity).trackViewScreen("首页", "购物车", "store.m.mall.example/click/functionId=toMyCart", "购物车", false, null, null, "商城", null, null, null, null, null, null, 0, null,null);
		View header = View.inflate(this.snsActivity, R.layout.pull_header_view, null);
		this.pullAnimImage = ((ImageView) header.findViewById(R.id.pull_anime));
		
		// The cast requires the header image's drawable to be an AnimationDrawable. The refresh
		// callbacks below start and stop it.
		this.pullAnimation = ((AnimationDrawable) this.pullAnimImage.getDrawable());
		this.refreshText = ((TextView) header.findViewById(R.id.tv_state));
		this.refreshLayout.setHeaderView(header);
		this.refreshLayout.setNeedLoadMore(false);

		this.refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				CartFragment.this.refreshText.setText("正在刷新");
				CartFragment.this.pullAnimation.start();
				fetchRecommendProducts();
				loadCart(false);
			}

			@Override
			public void onPullDistance(int distance) {
			}

			@Override
			public void onPullEnable(boolean enable) {
				CartFragment.this.refreshText.setText(enable ? "松开刷新" : "下拉刷新");
				CartFragment.this.pullAnimation.stop();
			}
		});
		// Starts with all content hidden and only the empty/error layout shown. loadCart's success
		// path and updateContentVisibility later reveal either the cart or the empty-cart page.
		this.emptyCartScroll.setVisibility(View.GONE);
		this.editButton.setVisibility(View.GONE);
		this.editBtnLine.setVisibility(View.GONE);
		this.bottomBar.setVisibility(View.GONE);
		this.refreshLayout.setVisibility(View.GONE);
		this.emptyLayout.setVisibility(View.VISIBLE);
		this.emptyLayout.setErrorType(2);
		
		guideHandler = new Handler();
		guideTask = new HideGuideTask(snsActivity, guideLayout, guideHandler);
		guideLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SensorsAnalyticsUtils.getInstance(snsActivity).trackClickMagicPage("购物车", null, null, 0, 0, null, false, "智能推荐", null, null, "智能推荐列表", null);
				// Needs at least one adapter row and a bound recommendation grid. Otherwise the
				// tap only records the analytics event.
				if (adapter != null && adapter.getCount() > 0 && recommendGrid != null) {
					// Posted so that the measuring runs after the list has been laid out.
					cartListView.post(new Runnable() {
						@Override
						public void run() {
							// Builds a fresh view for the last row and measures it without bounds
							// to get its full height, because that row may be off-screen and have
							// no laid-out size.
							View view = adapter.getView(adapter.getCount() - 1, null, cartListView);
							view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
							// The offset is the height of the last row above the grid, minus 35dp.
							// Example: a 1200px row, a 900px grid and 35dp at density 3 (105px)
							// give 1200-900-105=195.
							int offsetHeight = view.getMeasuredHeight() - recommendGrid.getMeasuredHeight() - DensityUtils.dip2px(35.0F, getContext());
							guideLayout.setVisibility(View.GONE);
							Log.i("test", adapter.getCount() - 1 + "--------------" + offsetHeight);
							// A negative top value puts the last row's top that many pixels above
							// the list top (195px in the example), so the grid area scrolls into
							// view.
							cartListView.setSelectionFromTop(adapter.getCount() - 1, -offsetHeight);
						}
					});
				}
			}
		});
		closeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				guideLayout.setVisibility(View.GONE);
			}
		});
		// First load. The cache fetch and the cart request run independently, and the cart does
		// not wait for recommendations.
		fetchRecommendProducts();
		this.loadCart(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (cartEntries != null && cartEntries.size() > 2 && !this.firstLoad) {
			if (recommendResp != null) {
				guideLayout.setVisibility(View.VISIBLE);
				if (guideHandler != null && guideTask != null) {
					// getCloseAfterShow is used as the postDelayed delay in milliseconds. When it
					// elapses, guideTask hides the guide.
					guideHandler.postDelayed(guideTask, recommendResp.getCloseAfterShow());
				}
			} else {
				// No configuration is cached yet. queryRecommendConfig's success path shows the
				// guide and schedules its hiding itself.
				queryRecommendConfig();
			}
		}
	}

	/**
	 * Errors are ignored and the guide stays hidden. Only a reply with state 1 is cached; it loads
	 * the guide image resized to 35dp square when a URL is given, shows the guide and schedules
	 * its hiding.
	 */
	private void queryRecommendConfig() {
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/queryRecommendConfigInCart", this.getContext(), null, ProductResp.class, new ApiCallback<ProductResp>() {
			@Override
			public void onError(Exception e, int errorNo) {

			}

			@Override
			public void onSuccess(ProductResp result) {
				if (result != null && result.getState() == 1) {
					recommendResp = result;
					if (!TextUtils.isEmpty(result.getShowImg())) {
						DraweeImageLoader.getInstance().displayImage(getContext(), ImageUrlUtils.getResizeUrl(result.getShowImg(), DisplayUtil.dpToPx(getContext(), 35.0F), DisplayUtil.dpToPx(getContext(), 35.0F)), guideImage);
					}
					guideLayout.setVisibility(View.VISIBLE);
					if (guideHandler != null && guideTask != null) {
						guideHandler.postDelayed(guideTask, result.getCloseAfterShow());
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		if (guideHandler != null) {
			if (guideTask != null) {
				guideHandler.removeCallbacks(guideTask);
			}
			guideHandler.removeCallbacksAndMessages(null);
			guideLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		setupStatusBar();
		this.initEmptyLayout();
		// The title view is looked up with the resource id of another library's R class.
		TextView titleName = (TextView) this.rootView.findViewById(com.djjie.mvpluglib.R.id.title);
		this.rootView.findViewById(R.id.bt_prepare).setOnClickListener(this);
		this.editButton = ((TextView) rootView.findViewById(R.id.bt_prepare));
		this.editBtnLine = rootView.findViewById(R.id.frag_cart_btn_line);
		rootView.findViewById(R.id.tv_customer_service).setOnClickListener(this);
		this.editButton.setVisibility(View.GONE);
		this.editBtnLine.setVisibility(View.GONE);
		titleName.setText("购物车");
		if (this.editMode) {
			this.editButton.setText("完成");
		} else {
			this.editButton.setText("编辑");
		}
		
		this.balanceBar = ((RelativeLayout) rootView.findViewById(R.id.cart_balance_bottom));
		this.balanceAllCheckIcon = ((ImageView) rootView.findViewById(R.id.cart_balance_bottom_all_select));
		this.balanceAllCheckIcon.setOnClickListener(this);
		
		if (this.balanceAllChecked) {
			this.balanceAllCheckIcon.setImageResource(R.drawable.icon_select_mall_cart);
		} else {
			this.balanceAllCheckIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
		}

		this.balanceCountText = ((TextView) rootView.findViewById(R.id.cart_balance_number));
		this.balanceLayout = ((LinearLayout) rootView.findViewById(R.id.cart_balance_ll));
		rootView.findViewById(R.id.cart_balance_ll).setOnClickListener(this);
		
		this.balanceMoneyText = ((TextView) rootView.findViewById(R.id.bottem_cart_balance_all_money));
		this.balancePointsText = ((TextView) rootView.findViewById(R.id.bottem_cart_balance_all_point));
		this.editBar = ((RelativeLayout) rootView.findViewById(R.id.cart_edit_bottom));
		this.editAllCheckIcon = ((ImageView) rootView.findViewById(R.id.cart_edit_bottom_all_select));
		this.editAllCheckIcon.setOnClickListener(this);
		
		if (this.editAllChecked) {
			this.editAllCheckIcon.setImageResource(R.drawable.icon_select_mall_cart);
		} else {
			this.editAllCheckIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
		}
		
		this.emptyCartScroll = ((ScrollView) rootView.findViewById(R.id.cart_nodata_ll));
		this.bottomBar = ((RelativeLayout) rootView.findViewById(R.id.rl_bottom));
		this.bottomBar.setVisibility(View.GONE);
		this.recyclerAd = ((MyRecyclerViewForScroll) rootView.findViewById(R.id.recycler_ad));
		// This layout manager is replaced at the end of initView by a non-scrolling
		// FullyGridLayoutManager, which is the one that takes effect.
		GridLayoutManager manager = new GridLayoutManager(this.snsActivity, 2);
		this.recyclerAd.setLayoutManager(manager);
		// With nested scrolling off, the floor grid moves with the empty-cart ScrollView that
		// contains it.
		this.recyclerAd.setNestedScrollingEnabled(false);
		
		this.refreshLayout = ((CustomSwipeToRefresh) rootView.findViewById(R.id.cart_ph_listview_ll));
		rootView.findViewById(R.id.goto_home).setOnClickListener(this);
		rootView.findViewById(R.id.edit_cart_delete).setOnClickListener(this);
		rootView.findViewById(R.id.edit_cart_attention).setOnClickListener(this);

		this.priceDownText = (TextView)rootView.findViewById(R.id.cart_price_down_msg);
		Drawable left = this.getResources().getDrawable(R.drawable.coupon_expire_alert);
		// setCompoundDrawables draws the drawable at its own bounds, so the bounds must be set
		// first. Here they are 40 by 40 pixels, not dp.
		left.setBounds(0, 0, 40, 40);
		this.priceDownText.setCompoundDrawables(left, null, null, null);
		
		this.cartListView = ((StickyListHeadersListView) rootView.findViewById(R.id.cart_ph_listview));
		this.cartListView.setDividerHeight(0);
		guideLayout = (RelativeLayout) rootView.findViewById(R.id.rl_guide_product);
		guideImage = (SimpleDraweeView) rootView.findViewById(R.id.img_product);
		closeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_close);
		closeIcon = (ImageView) rootView.findViewById(R.id.iv_close);
		// canScrollVertically returning false leaves all vertical scrolling to the enclosing
		// ScrollView, so the two-column grid shows all its rows.
		recyclerAd.setLayoutManager(
				new FullyGridLayoutManager(getContext(), 2){
					@Override
					public boolean canScrollVertically() {
						return false;
					}
				}
		);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_prepare:
			// Entering edit mode is local only: the bars swap and the adapter clears all
			// selections. Leaving edit mode reloads the cart from the server, and the successful
			// reload also restores the checkout bar.
			boolean flg = !this.editMode;
			this.editMode = flg;
			if (this.editMode) {
				this.editButton.setText("完成");
				this.balanceBar.setVisibility(View.GONE);
				this.editBar.setVisibility(View.VISIBLE);
				if (this.adapter != null) {
					this.adapter.setEditMode(true);
					this.adapter.selectAllEntries(false);
				}
			} else {
				this.editButton.setText("编辑");
				this.balanceBar.setVisibility(View.VISIBLE);
				this.editBar.setVisibility(View.GONE);
				fetchRecommendProducts();
				this.loadCart(false);
			}
			break;
		case R.id.tv_customer_service:
			JumpUtils.jumpToUrl(this.snsActivity,
					"m.mall.example/click/functionId=toCustomerService", "");
			SensorsAnalyticsUtils.getInstance(snsActivity).trackClickMagicPage("购物车", null, "购物车-客服", 0, 0, "m.mall.example/click/functionId=toCustomerService", false, "购物车元素", "sns.m.mall.example/click/functionId=toHomePage", null, "其他", null);
			break;
		case R.id.goto_home:
			SensorsAnalyticsUtils.getInstance(snsActivity).trackClickMagicPage("购物车", null, "购物车-再去逛逛", 0, 0, "sns.m.mall.example/click/functionId=toHomePage", false, "购物车元素", "sns.m.mall.example/click/functionId=toHomePage", null, "其他", null);
			// Switches the host activity to its tab at index 2.
			this.snsActivity.selectTabIndex(2);
			break;
		case R.id.cart_balance_bottom_all_select:
			// Passes the current flag, and setAllSelected requests the opposite. Example: with the
			// flag false, isSelected=1 is sent and the flag becomes true. The flag flips at once,
			// before the reply; the icon changes only after a reply with state 1.
			this.setAllSelected(this.balanceAllChecked);
			this.balanceAllChecked = !this.balanceAllChecked;
			break;
		case R.id.cart_edit_bottom_all_select:
			// Edit-mode select-all is local only: the flag flips and the adapter marks or unmarks
			// every entry, with no request.
			this.editAllChecked = !this.editAllChecked;
			this.adapter.selectAllEntries(this.editAllChecked);
			break;
		case R.id.edit_cart_delete:
			this.deleteSelected();
			break;
		case R.id.edit_cart_attention:
			this.moveToFavorites();
			break;
		case R.id.cart_balance_ll:
			// Opens the settlement screen with the top-level cart id passed as storeId. Nothing
			// happens until a cart reply is held. updateSummary makes this area unclickable when
			// nothing is selected.
			if (this.cartResp != null) {
				SmallCart cart = this.cartResp.getCart();
				if (cart != null) {
					String cartId = cart.getId();
					Intent intent = new Intent(this.snsActivity, MallBalanceAccountActivity_new.class);
					intent.putExtra("storeId", cartId);
					this.startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation, then sends the selected entry ids to the batch-collect endpoint. The
	 * progress indicator is dismissed on both outcomes; a failure toasts the numeric error code.
	 * With nothing selected it only shows a hint.
	 */
	private void moveToFavorites() {
		final StringBuffer idBuffer = new StringBuffer("");
		final List<String> selectedIds = this.adapter.getSelectedIds();
		if ((selectedIds != null) && (selectedIds.size() > 0)) {
			showConfirmDialog("确认要将这" + selectedIds.size() + "种商品移入收藏夹吗？", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sd) {
					sd.dismiss();
					showProgress();
					// Joins the ids with commas and no trailing comma: ["a","b","c"] gives
					// "a,b,c".
					for (int i = 0; i < selectedIds.size(); i++) {
						if (i == selectedIds.size() - 1)
							idBuffer.append(selectedIds.get(i));
						else {
							idBuffer.append(selectedIds.get(i) + ",");
						}
					}
					String cartEntryId = idBuffer.toString();
					Map params = new HashMap();
					params.put("cartEntryId", cartEntryId);
					ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/productBatchCollected", CartFragment.this.snsActivity, params,
							SmallCartResp.class, new ApiCallback<SmallCartResp>() {
								@Override
								public void onError(Exception e, int errorNo) {
									CartFragment.this.dismissProgress();
									Toast.makeText(CartFragment.this.snsActivity.getApplicationContext(), errorNo + "", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(SmallCartResp result) {
									CartFragment.this.dismissProgress();
									// refreshCart applies the returned cart directly, without
									// fetching it again.
									CartFragment.this.refreshCart(result);
								}
							});
				}
			}, new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sd) {
					sd.dismiss();
				}
			});
		} else {
			Toast.makeText(CartFragment.this.snsActivity.getApplicationContext(), "请选择需要收藏的商品", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Always toasts the server message. Only a reply with state 1 replaces cartResp, rebuilds the
	 * rows, clears the selection, sets the adapter on the list again and redraws the summary. The
	 * adapter must already exist.
	 */
	private void refreshCart(SmallCartResp result) {
		Toast.makeText(CartFragment.this.snsActivity.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
		if (1 == result.getState()) {
			this.cartResp = result;
			this.rebuildCartEntries(this.cartResp);
			this.adapter.clearSelection();
			adapter.setPriceMarkups(this.purchaseMarkups);
			cartListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			this.updateSummary(this.cartResp);
		}
	}

	/**
	 * Sets the flag and forwards it to the adapter if there is one. Unlike the edit button, it
	 * does not swap the bottom bars or change the label.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (this.adapter != null) {
			this.adapter.setEditMode(editMode);
		}
	}

	private void setupStatusBar() {
		View statusBar = this.rootView.findViewById(R.id.status_bar_fix);
		
		// From KitKat on, the spacer view is sized to the status bar height and filled with the
		// bar colour. On older releases it is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(getActivity())));
			statusBar.setBackgroundColor(Color.parseColor("#E94715"));
		} else {
			statusBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the whole cart and rebuilds the screen from it. It does nothing until
	 * onActivityCreated has set snsActivity. needRreasBadge asks the activity to refresh its cart
	 * badge after a successful load.
	 */
	public void loadCart(final boolean needRreasBadge) {
		if (this.snsActivity != null) {
			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cart", this.snsActivity, null, SmallCartResp.class, new ApiCallback<SmallCartResp>() {
				@Override
				public void onError(Exception e, int errorNo) {
					// Both outcomes stop the pull-to-refresh spinner first.
					CartFragment.this.refreshLayout.setRefreshing(false);
					CartFragment.this.showLoadError();
				}

				@Override
				public void onSuccess(SmallCartResp result) {
					CartFragment.this.refreshLayout.setRefreshing(false);
					// Every successful reply leaves edit mode and shows the checkout bar, so a
					// selection in progress in edit mode is dropped.
					CartFragment.this.editMode = false;
					CartFragment.this.editButton.setText("编辑");
					CartFragment.this.balanceBar.setVisibility(View.VISIBLE);
					CartFragment.this.editBar.setVisibility(View.GONE);
					// State 0 counts as failure and shows the error layout; any other state is
					// treated as success.
					if (result.getState() == 0) {
						Toast.makeText(CartFragment.this.snsActivity.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
						CartFragment.this.showLoadError();
					} else {
						CartFragment.this.editButton.setVisibility(View.VISIBLE);
						CartFragment.this.editBtnLine.setVisibility(View.VISIBLE);
						CartFragment.this.bottomBar.setVisibility(View.VISIBLE);
						CartFragment.this.cartResp = result;
						CartFragment.this.rebuildCartEntries(CartFragment.this.cartResp);
						CartFragment.this.updatePriceDownHint();
						// The adapter is created once from the first successful reply and reused.
						// Later loads pass the rebuilt rows, groups and markups through
						// updateData.
						if (adapter == null) {
							adapter = new CartAdapter(CartFragment.this.snsActivity, result);
							if(cartListView!=null)
								cartListView.setAdapter(adapter);
						}
						CartFragment.this.adapter.updateData(CartFragment.this.cartEntries, CartFragment.this.cartGroups, CartFragment.this.editMode, CartFragment.this.purchaseMarkups);
						// The listeners are set again on every successful load and replace the
						// earlier ones. onCartChanged refreshes recommendations and reloads with a
						// badge refresh; onFooterInflated fills the footer's recommendation grid.
						CartFragment.this.adapter.setCartListener(new CartListener() {
							@Override
							public void onAllSelectChanged(boolean allSelected) {
								CartFragment.this.setBalanceAllChecked(allSelected);
							}

							@Override
							public void onCartLoaded(SmallCartResp result) {
								CartFragment.this.updateSummary(result);
							}

							@Override
							public void onSelectChanged(boolean allSelected) {
								CartFragment.this.setEditAllChecked(allSelected);
							}
							
							@Override
							public void onFooterInflated(View footer) {
								CartFragment.this.loadRecommendSection(footer);
							}
							
							@Override
							public void onCartChanged() {
								fetchRecommendProducts();
								CartFragment.this.loadCart(true);
							}

						});
						adapter.setUpdateListener(new CartUpdateListener() {

							@Override
							public void onCartUpdated(SmallCartResp result) {
								CartFragment.this.refreshCart(result);
							}
							
						});
						CartFragment.this.updateSummary(CartFragment.this.cartResp);
						// 当第一次进入购物车页面,第一次加载完数据之后才跳转到之后
						if (cartEntries != null && cartEntries.size() > 2 && CartFragment.this.firstLoad) {
							// On the first load with more than two rows, this jumps to the last
							// row, clears firstLoad so onResume can show the guide later, and
							// requests the guide configuration.
							cartListView.setSelection(adapter.getCount() - 1);
							CartFragment.this.firstLoad = false;
							queryRecommendConfig();
						}

						if (needRreasBadge)
							CartFragment.this.snsActivity.refreshCartCount();
						// Half a second later, the list is set back to its first row and the
						// empty/error layout is hidden. The null checks cover views that are gone
						// by then.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (CartFragment.this.cartListView != null) {
									CartFragment.this.cartListView.setSelection(0);
								}
								if (CartFragment.this.emptyLayout != null) {
									CartFragment.this.emptyLayout.hide();
								}
							}
						}, 500L);
					}
				}
			});
		}
	}

	private void updatePriceDownHint() {
		// Shows the banner only when rebuildCartEntries found rows marked as price-dropped, and
		// puts their count in its text.
		if (priceDownPositions.isEmpty()) {
			priceDownText.setVisibility(View.GONE);
			
		} else {
			priceDownText.setVisibility(View.VISIBLE);
			priceDownText.setText("购物车中有" + priceDownPositions.size() + "件商品已降价，快去看看");
			// Clicks are throttled to one per second. Example with three price-dropped rows: the
			// first and second taps scroll and keep the banner; the third tap scrolls, finds index
			// 2 >= 3-1 and hides the banner.
			RxView.clicks(priceDownText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new rx.Subscriber<Object>() {
				@Override
				public void onCompleted() {}
				
				@Override
				public void onError(Throwable e) {}
				
				@Override
				public void onNext(Object t) {
					scrollToNextPriceDown();
					if(priceDownIndex++ >= priceDownCount - 1){
						priceDownText.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Visits positions in order, front first. remove(0) on an empty list throws, so the banner
	 * must be hidden by the time the last position has been used.
	 */
	private void scrollToNextPriceDown() {
		priceDownText.setText("继续点击查看下一个降价商品");
		final int position = priceDownPositions.remove(0);
		// Posted so the smooth scroll starts after any pending layout of the list.
		cartListView.post(new Runnable() {
			@Override
			public void run() {
				Logger.log("pos = " + position);
				cartListView.smoothScrollToPosition(position);
			}
		});
	}

	/**
	 * Hides the cart content and both bars and shows the empty/error layout. It is skipped while
	 * emptyCartScroll is null, which is the case before initView.
	 */
	private void showLoadError() {
		if(emptyCartScroll!=null){
			emptyCartScroll.setVisibility(View.GONE);
			this.editButton.setVisibility(View.GONE);
			this.editBtnLine.setVisibility(View.GONE);
			this.bottomBar.setVisibility(View.GONE);
			this.refreshLayout.setRefreshing(false);
			this.refreshLayout.setVisibility(View.GONE);
			if (this.emptyLayout != null) {
				this.emptyLayout.setVisibility(View.VISIBLE);
				this.emptyLayout.setErrorType(1);
			}
		}
	}
	
	/**
	 * Fills the recommendation grid in the given container, either the list footer or the
	 * empty-cart page. It uses the application-wide product cache when that is not empty;
	 * otherwise it fetches up to 30 items from page 1 and caches a non-empty result. The header
	 * and grid are hidden on an error or an empty reply.
	 */
	private void loadRecommendSection(View view){
		if(this.snsActivity == null){
			return;
		}
		final LinearLayout topView = (LinearLayout) view.findViewById(R.id.top_view);
		// Kept in the field so that the guide click can measure this grid.
		recommendGrid = (GridViewForScrollView) view.findViewById(R.id.gv_recommend);
		final MyApplication app = (MyApplication) MyApplication.getApplication();
		if ((app.products != null) && (!app.products.isEmpty())) {
			topView.setVisibility(View.VISIBLE);
			recommendGrid.setVisibility(View.VISIBLE);
			bindRecommendGrid(app.products, recommendGrid);
		} else {
			Map params = new HashMap();
			params.put("productId", null);
			params.put("pageSize", "30");
			params.put("pageNumber", "1");
			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/queryRecommendInCart", this
					.getContext(), params, ProductResp.class, new ApiCallback<ProductResp>() {
				@Override
				public void onError(Exception e, int errorNo) {
					if (topView != null && recommendGrid != null) {
						topView.setVisibility(View.GONE);
						recommendGrid.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSuccess(ProductResp result) {
					if (topView != null && recommendGrid != null) {
						List<Product> products = result.getProducts();
						if ((products != null) && (!products.isEmpty())) {
							app.products = products;
							topView.setVisibility(View.VISIBLE);
							recommendGrid.setVisibility(View.VISIBLE);
							bindRecommendGrid(products, recommendGrid);
						} else {
							topView.setVisibility(View.GONE);
							recommendGrid.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}
	/**
	 * Only refreshes the application-wide cache, ignoring errors and making no view changes. Grids
	 * already bound keep their old adapter until loadRecommendSection runs again.
	 */
	public void fetchRecommendProducts(){
		final MyApplication app = (MyApplication) MyApplication.getApplication();
		Map params = new HashMap();
		params.put("productId", null);
		params.put("pageSize", "30");
		params.put("pageNumber", "1");
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/queryRecommendInCart", this
				.getContext(), params, ProductResp.class, new ApiCallback<ProductResp>() {
			@Override
			public void onError(Exception e, int errorNo) {
				 
			}

			@Override
			public void onSuccess(ProductResp result) {
				List<Product> products = result.getProducts();
				if ((products != null) && (!products.isEmpty())) {
					app.products = products;
				}
			}
		});
	}

	private void bindRecommendGrid(final List<Product> products, GridViewForScrollView recommendGrid) {

		// Keeps the grid from taking focus inside its scrolling parent.
		recommendGrid.setFocusable(false);
		final ProductRecommendAdapter adapter = new ProductRecommendAdapter(this.snsActivity, products, true);
		recommendGrid.setAdapter(adapter);
		recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AnalticUtils.getInstance(CartFragment.this.snsActivity.getApplication()).trackClickRecommendGoods(products.get(position).getId(), products.get(position).getName(), true);
				Product pd = products.get(position);
				// The two group-product types open their jump URL. Every other type opens the
				// product detail screen with the product id.
				if (pd.getType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || pd.getType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
					JumpUtils.jumpToUrl(CartFragment.this.snsActivity, pd.getJumpUrl(), "");
				} else {
					// 更新sensors
					SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage("购物车", null, pd.getName(), 0, 0, "store.m.mall.example/click/functionId=toProductDetail", true, "智能推荐列表", null, null, "商品详情", pd.getId());
					Intent intent = new Intent(CartFragment.this.snsActivity, MallProductDetailActivity.class);
					intent.putExtra("productId", ((Product) products.get(position)).getId());
					CartFragment.this.snsActivity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Called at the end of every rebuild. A null or empty row list shows the empty-cart page,
	 * hides the list and bars, and loads recommendations and floor banners into that page;
	 * otherwise the reverse. It does nothing before initView has bound emptyCartScroll.
	 */
	public void updateContentVisibility(List<CartEntryItem> entries) {
		if (this.emptyCartScroll != null) {
			if ((entries == null) || (entries.size() <= 0)) {
				this.emptyCartScroll.setVisibility(View.VISIBLE);
				this.editButton.setVisibility(View.GONE);
				this.editBtnLine.setVisibility(View.GONE);
				this.bottomBar.setVisibility(View.GONE);
				this.refreshLayout.setVisibility(View.GONE);
				this.loadRecommendSection(this.emptyCartScroll);
				this.loadEmptyCartFloors();
			} else {
				this.emptyCartScroll.setVisibility(View.GONE);
				this.editButton.setVisibility(View.VISIBLE);
				this.editBtnLine.setVisibility(View.VISIBLE);
				this.bottomBar.setVisibility(View.VISIBLE);
				this.refreshLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads banner floors for the empty cart. The recycler adapter is set only when floors come
	 * back; an error leaves the page as it is.
	 */
	private void loadEmptyCartFloors() {
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/loadEmptyCartBottom", this
				.getActivity(), null, FloorListResp.class, new ApiCallback<FloorListResp>() {
			@Override
			public void onError(Exception e, int errorNo) {

			}

			@Override
			public void onSuccess(FloorListResp result) {
				if (CartFragment.this.snsActivity == null) {
					CartFragment.this.emptyLayout.hide();
					return;
				}
				if (result == null) {
					CartFragment.this.emptyLayout.hide();
					return;
				}
				List<Object> photos = new ArrayList();
				if ((result.getFloorList() != null) && (result.getFloorList().size() > 0)) {
					photos.addAll(result.getFloorList());
					CartFragment.this.recyclerAd.setAdapter(new SnsRecyclerAdapter(CartFragment.this.snsActivity, photos, false));
				}
			}
		});
	}

	private void setAllSelected(boolean checked) {
		boolean selected;
		// Inverts its argument: false requests selecting everything (isSelected=1) and true
		// requests clearing (isSelected=0).
		if (!checked) {
			selected = true;
		} else {
			selected = false;
		}
		// Returns without a request when no cart reply or top-level cart is held.
		if (this.cartResp != null) {
			SmallCart cart = this.cartResp.getCart();
			if (cart != null) {
				String cartId = cart.getId();
				Map params = new HashMap();
				params.put("cartId", cartId);
				if (selected) {
					params.put("isSelected", "1");
				} else {
					params.put("isSelected", "0");
				}
				// Final copy for the callback. The icon is set to the requested state only after a
				// reply with state 1.
				final boolean selectedCopy = selected;
				ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/allCartSelected", this.snsActivity, params,
						SmallCartResp.class, new ApiCallback<SmallCartResp>() {
							@Override
							public void onError(Exception e, int errorNo) {

							}

							@Override
							public void onSuccess(SmallCartResp result) {
								// Errors are ignored. State 0 toasts the server message and leaves
								// everything unchanged.
								if (result.getState() == 0) {
									Toast.makeText(CartFragment.this.snsActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
								} else if (1 == result.getState()) {
									CartFragment.this.cartResp = result;
									CartFragment.this.rebuildCartEntries(CartFragment.this.cartResp);
									CartFragment.this.adapter.setCarts(CartFragment.this.cartGroups);
									CartFragment.this.adapter.setPriceMarkups(CartFragment.this.purchaseMarkups);
									CartFragment.this.adapter.notifyDataSetChanged();
									CartFragment.this.updateSummary(CartFragment.this.cartResp);
									if (selectedCopy)
										CartFragment.this.balanceAllCheckIcon.setImageResource(R.drawable.icon_select_mall_cart);
									else
										CartFragment.this.balanceAllCheckIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
								}
							}
						});
			}
		}
	}

	/**
	 * Same confirmation and comma-joined id flow as moveToFavorites, but with no progress
	 * indicator and with failures ignored. With nothing selected it only shows a hint.
	 */
	private void deleteSelected() {
		final StringBuffer idBuffer = new StringBuffer("");
		final List<String> selectedIds = this.adapter.getSelectedIds();
		if ((selectedIds != null) && (selectedIds.size() > 0)) {
			showConfirmDialog("确认要删除这" + selectedIds.size() + "种商品吗？", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sd) {
					sd.dismiss();
					for (int i = 0; i < selectedIds.size(); i++) {
						if (i == selectedIds.size() - 1)
							idBuffer.append(selectedIds.get(i));
						else {
							idBuffer.append(selectedIds.get(i) + ",");
						}
					}
					String cartEntryId = idBuffer.toString();
					Map params = new HashMap();
					params.put("cartEntryIds", cartEntryId);
					ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartClean", CartFragment.this.snsActivity, params,
							SmallCartResp.class, new ApiCallback<SmallCartResp>() {
								@Override
								public void onError(Exception e, int errorNo) {

								}

								@Override
								public void onSuccess(SmallCartResp result) {
									if (result.getState() == 0) {
										Toast.makeText(CartFragment.this.snsActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
									} else if (1 == result.getState()) {
										// A reply with state 1 is applied locally first, and then
										// the cart is fetched again with a badge refresh, so the
										// screen is rebuilt twice.
										CartFragment.this.cartResp = result;
										CartFragment.this.rebuildCartEntries(CartFragment.this.cartResp);
										CartFragment.this.adapter.clearSelection();
										CartFragment.this.adapter.setPriceMarkups(CartFragment.this.purchaseMarkups);
										if(cartListView!=null){
											CartFragment.this.cartListView.setAdapter(CartFragment.this.adapter);
											CartFragment.this.adapter.notifyDataSetChanged();
										}
										CartFragment.this.updateSummary(CartFragment.this.cartResp);

										// 加载或者刷新推荐商品列表
										fetchRecommendProducts();
										CartFragment.this.loadCart(true);
									}
								}
							});
				}
			}, new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sd) {
					sd.dismiss();
				}
			});
		} else {
			Toast.makeText(this.snsActivity, "请选择需要删除的商品", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes the total, points and selected count to the checkout bar and reports the product
	 * total to the activity. A null reply or a null cart shows zeros and reports 0.
	 */
	private void updateSummary(SmallCartResp cartResp) {
		if ((cartResp != null) && (cartResp.getCart() != null)) {
			// A null total amount is shown as ¥0.0.
			this.balanceMoneyText.setText("¥" + (cartResp.getCart().getTotalAmount() == null ? Double.valueOf(0.0D) : cartResp.getCart().getTotalAmount()));
			this.balancePointsText.setText("消耗积分：" + cartResp.getCart().getHasSelectedPoints());
			this.balanceCountText.setText("去结算(" + cartResp.getCart().getHasSelectedCount() + "件)");
			this.snsActivity.onCartAddOrReduceBtnClicked(cartResp.getTotalProducts());
			// With nothing selected, the checkout area is greyed out and made unclickable, which
			// keeps onClick's checkout branch from running.
			if (cartResp.getCart().getHasSelectedCount() == 0) {
				this.balanceLayout.setClickable(false);
				this.balanceLayout.setBackgroundColor(Color.parseColor("#dddddd"));
			} else {
				this.balanceLayout.setClickable(true);
				this.balanceLayout.setBackgroundColor(Color.parseColor("#e94715"));
			}
		} else {
			this.balanceMoneyText.setText("¥0.0");
			this.balancePointsText.setText("消耗积分：0");
			this.balanceCountText.setText("去结算(0件)");
			this.snsActivity.onCartAddOrReduceBtnClicked(0);
			this.balanceLayout.setClickable(false);
			this.balanceLayout.setBackgroundColor(Color.parseColor("#dddddd"));
		}
		// With no rows, both select-all icons are reset, whatever the flags hold.
		if ((this.cartEntries == null) || (this.cartEntries.size() == 0)) {
			this.balanceAllCheckIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
			this.editAllCheckIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
		}
	}

	/**
	 * Takes effect only in edit mode, so adapter callbacks outside edit mode leave the edit icon
	 * and flag unchanged.
	 */
	public void setEditAllChecked(boolean selected) {
		if (this.editMode) {
			if (selected) {
				this.editAllChecked = true;
				this.editAllCheckIcon.setImageResource(R.drawable.icon_select_mall_cart);
			} else {
				this.editAllChecked = false;
				this.editAllCheckIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
			}
		}
	}

	/**
	 * Takes effect only outside edit mode. It is the counterpart of setEditAllChecked for the
	 * checkout bar.
	 */
	public void setBalanceAllChecked(boolean selected) {
		if (!this.editMode)
			if (selected) {
				this.balanceAllChecked = true;
				this.balanceAllCheckIcon.setImageResource(R.drawable.icon_select_mall_cart);
			} else {
				this.balanceAllChecked = false;
				this.balanceAllCheckIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
			}
	}

	/**
	 * Last applied cart reply. Checkout, select-all and the summary read it.
	 */
	private com.pelrerio.mobile.protocol.mall.SmallCartResp cartResp;
	/**
	 * Price-drop banner state: taps handled, row positions still to visit, and how many were
	 * found. Every rebuild resets all three.
	 */
	private int priceDownIndex = 0;
	private List<Integer> priceDownPositions = new ArrayList();
	private int priceDownCount = 0;

	/**
	 * Flattens a reply into rows in a fixed order: each group's entries of the six listed product
	 * types, group by group; then each group's gift products as gift-type rows; then the top-level
	 * cart's invalid products. It also rebuilds purchaseMarkups and the price-drop positions, then
	 * updates visibility. It does nothing when the reply or its cart is null.
	 */
	private void rebuildCartEntries(SmallCartResp cartResp) {
		priceDownPositions.clear();
		priceDownCount = 0;
		priceDownIndex = 0;
		if (cartResp != null) {
			SmallCart smallCart = cartResp.getCart();
			if (smallCart != null) {
				if (this.cartGroups != null) {
					this.cartGroups.clear();
				}
				this.cartGroups = smallCart.getChildCarts();
				if (this.cartGroups == null) {
					this.cartGroups = new ArrayList();
				}
				if (this.cartEntries != null) {
					this.cartEntries.clear();
				}
				if (this.cartEntries == null) {
					this.cartEntries = new ArrayList();
				}
				if ((this.cartGroups != null) && (this.cartGroups.size() > 0)) {
					for (SmallCart cartGroup : this.cartGroups) {
						String storeId = cartGroup.getId();
						String storeName = cartGroup.getStoreName();
						String storeImage = cartGroup.getStoreImage();
						int cartType = cartGroup.getCartType();
						List purchaseProductInfos = new ArrayList();
						if (purchaseProductInfos != null) {
							purchaseProductInfos.clear();
						}
						List<SmallCartEntry> products = cartGroup.getEntries();
						if ((products != null) && (products.size() > 0)) {
							for (int i = 0; i < products.size(); i++) {
								SmallCartEntry item = (SmallCartEntry) products.get(i);
								// The size before adding is the index the entry takes. Example:
								// group A adds two rows, so group B's first entry, if
								// price-dropped, is recorded at position 2.
								int listPosition = this.cartEntries.size();
								int productType = item.getProductType();
								if ((ProductTypeEnum.COMMON.ordinal() == productType) || (ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType)
										|| (ProductTypeEnum.SECKILL.ordinal() == productType) || (ProductTypeEnum.GROUPON.ordinal() == productType)
										|| (ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType)
										|| (ProductTypeEnum.LIMITED.ordinal() == productType)) {
									CartEntryItem entryItem = new CartEntryItem(storeId, storeName, storeImage, item, cartType);
									this.cartEntries.add(entryItem);
								}
								// Records the entry's row position in cartEntries, across all groups.
								// priceDownCount always equals the number of positions added here.
								if (item.getPriceDownOrNot() == 1) {
									Logger.log("index = " + listPosition);
									priceDownPositions.add(listPosition);
									priceDownCount++;
								}
							}
						}
					}
					// Markups are cleared and rebuilt only when the reply has at least one group.
					if (this.purchaseMarkups == null) {
						this.purchaseMarkups = new ArrayList();
					} else {
						this.purchaseMarkups.clear();
					}
					for (SmallCart cartGroup : this.cartGroups) {
						String storeId = cartGroup.getId();
						String storeName = cartGroup.getStoreName();
						List<ProductInfo> gifts = cartGroup.getGiftProducts();
						String purchaseDesc = cartGroup.getPurchaseDesc();
						List<PurchaseProductInfo> purchaseProductInfos = cartGroup.getPurchaseProducts();
						int cartType = cartGroup.getCartType();
						ProductPriceMarkup priceMarkups = new ProductPriceMarkup();
						priceMarkups.setPurchaseProducts(purchaseProductInfos);
						priceMarkups.setPurchaseDesc(purchaseDesc);
						priceMarkups.setId(storeId);
						this.purchaseMarkups.add(priceMarkups);
						if (gifts != null) {
							for (ProductInfo gift : gifts) {
								String productId = gift.getProductId();
								String productImage = gift.getProductImage();
								String productName = gift.getProductName();
								int qty = gift.getQuantity();
								// Gift rows are built from the product fields only, with the
								// quantity, id, name, image and the gift product type.
								SmallCartEntry cartEntry = new SmallCartEntry();
								cartEntry.setQty(qty);
								cartEntry.setProductId(productId);
								cartEntry.setProductName(productName);
								cartEntry.setProductImage(productImage);
								cartEntry.setProductType(ProductTypeEnum.GIFT.ordinal());
								// gift entries carry a fixed placeholder store name
								CartEntryItem entryItem = new CartEntryItem(storeId, "11111111", "", cartEntry, cartType);
								this.cartEntries.add(entryItem);
							}
						}
					}
				}
				// Invalid products come from the top-level cart and use its id and cart type, so
				// they are added even when there are no child groups.
				String storeId = smallCart.getId();
				int cartType = smallCart.getCartType();
				String storeName = smallCart.getStoreName();

				List<ProductInfo> invalidProducts = smallCart.getInvalidProducts();
				if (invalidProducts != null) {

					for (ProductInfo invalidProduct : invalidProducts) {
						int isCollected = invalidProduct.getIsCollected();
						String collectedId = invalidProduct.getCollectedId();
						String productId = invalidProduct.getProductId();
						String productName = invalidProduct.getProductName();
						String productImage = invalidProduct.getProductImage();
						String desc = invalidProduct.getDesc();
						String specification = invalidProduct.getProductSpecifications();
						int invalidState = invalidProduct.getInvalidState();

						SmallCartEntry entry = new SmallCartEntry();
						entry.setIsCollected(isCollected);
						// The collected id of the invalid product becomes this entry's id.
						entry.setId(collectedId);
						entry.setProductId(productId);
						entry.setProductName(productName);
						entry.setProductImage(productImage);
						// The product's description is stored in the entry's end-time field.
						entry.setEndTIme(desc);
						// product type used for invalid entries
						entry.setProductType(250);
						entry.setProductSpecifications(specification);
						entry.setInvalidState(invalidState);
						CartEntryItem entryItem = new CartEntryItem(storeId, "22222222", "", entry, cartType);
						this.cartEntries.add(entryItem);
					}
				}
				// Runs on every rebuild, so a cart whose only rows are invalid products still
				// shows the list.
				updateContentVisibility(this.cartEntries);
			}
		}
	}

	/**
	 * Can be dismissed with back or by tapping outside. Each callback must dismiss the dialog
	 * itself, as every caller in this class does.
	 */
	public void showConfirmDialog(String msg, SweetAlertDialog.OnSweetClickListener listener, SweetAlertDialog.OnSweetClickListener cancelListener) {
		SweetAlertDialog sweetDialog = new SweetAlertDialog(this.snsActivity);
		sweetDialog.setCancelable(true);
		sweetDialog.setContentText(msg);
		sweetDialog.setTitleText(getResources().getString(R.string.alert_title));
		sweetDialog.setConfirmText(getResources().getString(R.string.ok));
		sweetDialog.setCancelText(getResources().getString(R.string.cancel));
		sweetDialog.setConfirmClickListener(listener);
		sweetDialog.setCancelClickListener(cancelListener);
		sweetDialog.setCanceledOnTouchOutside(true);
		sweetDialog.Setflag(true);
		sweetDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cartReceiver != null) {
			LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(cartReceiver);
		}
		if (adapter != null) {
			adapter.cancelCountdowns();
		}
	}

	/**
	 * Tapping the error layout retries both the recommendation fetch and the cart load.
	 */
	public void initEmptyLayout() {
		this.emptyLayout = ((EmptyLayout) this.rootView.findViewById(R.id.error_layout));
		this.emptyLayout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchRecommendProducts();
				CartFragment.this.loadCart(false);
			}
		});
	}

	/**
	 * Posted on guideHandler with the server's delay; when it runs, it hides the guide layout
	 * given at construction.
	 */
	class HideGuideTask implements Runnable {
		private Activity activity;
		private RelativeLayout guideLayout;
		private Handler handler;

		public HideGuideTask(Activity activity, RelativeLayout guideLayout, Handler handler) {
			this.activity = activity;
			this.guideLayout = guideLayout;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Hides the guide only if an activity was given at construction.
			if (activity != null) {
				guideLayout.setVisibility(View.GONE);
			}
		}
	}

}
