/*
 * Shows the logged-in user's shopping cart. Each load posts to "cart/cart", bindCart flattens the
 * reply's child carts, gift products and invalid products into one row list, and CartAdapter
 * renders those rows in a sticky-header list. Two bottom bars share the screen and editMode picks
 * one: the balance bar shows totals and opens checkout, while the edit bar deletes selected rows
 * or moves them to favourites. Every reply that changes the cart goes back through bindCart and
 * updateBalance, so the list, totals and select-all icons are redrawn from the latest
 * SmallCartResp. Recommended products are cached on the application object and shown in a grid,
 * and a timed guide overlay and a price-down tip both jump the list to chosen rows. The activity
 * registers with EventBus and a local broadcast in onCreate and releases both in onDestroy.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyRecyclerViewForScroll;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.CartAdapter;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.adapter.ProductRecommendAdapter;
import com.pelrerio.mobile.android.mall.model.CartEntryItem;
import com.pelrerio.mobile.android.mall.model.PhotoModelA;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyGridLayoutManager;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.GridViewForScrollView;
import com.pelrerio.mobile.android.outsale.view.stickylistheaders.StickyListHeadersListView;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class implements OnClickListener itself, so initViews hands `this` to every button and
 * onClick dispatches on the view id.
 */
public class CartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate; the recommend-grid click handler passes it to an analytics
     * call.
     */
    public Context context;
    /**
     * Maps each cart entry id to the id of the child cart it came from. bindCart only puts or
     * overwrites keys, so ids from earlier loads stay in the map.
     */
    public Map<String, String> entryStoreIds = new HashMap<>();
    // 头部切换tab
    private TextView      prepareButton;
    /**
     * Divider shown and hidden together with the edit button, depending on whether the cart has
     * rows.
     */
    private View          balanceLine;
    // 结算底部
    private RelativeLayout   balanceBottom;
    private ImageView        balanceSelectIcon;
    private TextView         balanceCountText;
    /**
     * Checkout button area; updateBalance toggles its clickability and background by the selected
     * count.
     */
    private LinearLayout     balanceLayout;
    private TextView   totalMoneyText;

    private TextView   totalPointText;
    // 编辑底部
    private RelativeLayout   editBottom;
    private ImageView        editSelectIcon;

    /**
     * Shown instead of the list when the cart has no rows; showRecommend fills the recommend grid
     * inside it.
     */
    private ScrollView noDataScroll;
    private RelativeLayout bottomBar;
    /**
     * Pull-to-refresh container around the cart list; every loadCart reply ends its refreshing
     * state.
     */
    private CustomSwipeToRefresh swipeRefresh;

    private TextView pullStateText;
    private ImageView       pullAnimeImage;
    private AnimationDrawable pullAnimation;
    public StickyListHeadersListView stickyListView;
    private TextView      priceDownMsg;
    private RelativeLayout guideLayout;
    private SimpleDraweeView guideProductImage;
    private ImageView       guideCloseIcon;
    private RelativeLayout guideCloseLayout;
    /**
     * Posted on guideHandler to hide guideLayout after the delay given by the recommend config;
     * onPause removes it.
     */
    private HideGuideRunnable hideGuideRunnable;
    private Handler           guideHandler;
    /**
     * Last state-1 reply from "product/queryRecommendConfigInCart"; onResume reuses it to show the
     * guide again without another request.
     */
    private ProductResp       recommendConfig;

    /**
     * Grid inside whichever recommend area is shown (list footer or empty-cart scroll), assigned
     * by showRecommend; the guide click handler needs it non-null and measured.
     */
    GridViewForScrollView recommendGrid;

    private CartAdapter cartAdapter;
    /**
     * Balance bar's select-all state; it flips as soon as the icon is tapped, while the icon
     * itself changes only when the server confirms.
     */
    private boolean balanceAllSelected;
    /**
     * Edit bar's select-all state, toggled by its icon and overwritten by adapter callbacks
     * through updateEditSelect.
     */
    private boolean editAllSelected;

    /**
     * Latest cart reply with state 1, read by checkout and select-all because both need the
     * top-level cart id.
     */
    private SmallCartResp cartResp;

    /**
     * Flat row list rebuilt by bindCart: regular entries first, then gift rows, then invalid
     * products. Once it exists, the same list instance is cleared and refilled rather than
     * replaced.
     */
    private List<CartEntryItem> cartItems;
    // 活动信息
    private List<SmallCart> childCarts;
    /**
     * One markup per child cart, carrying its id, purchase description and purchase products,
     * passed to the adapter alongside the rows.
     */
    private List<ProductPriceMarkup> priceMarkups;

    // 顶部切换标识tab将此变量设置为状态token
    private boolean editMode;

    /**
     * Stays true until a load returns more than one row. That load jumps to the last row and
     * requests the guide config, and later resumes show the guide from onResume instead.
     */
    private boolean firstLoad = true;

    /**
     * Finishes the cart screen when the "ordersubmit" local broadcast arrives; registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver orderSubmitReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action check keeps the receiver from finishing the screen on any other intent
            // delivered to it.
            if ("ordersubmit".equals(intent.getAction()))
            {
                CartActivity.this.finish();
            }
        }
    };

    /**
     * Grid of floors shown for an empty cart; the layout manager set at the end of initViews stops
     * it scrolling vertically.
     */
    private MyRecyclerViewForScroll recyclerView;
    /**
     * Full-screen error and loading view. Tapping it retries both loads, and a successful cart
     * load hides it.
     */
    private EmptyLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read before the layout is set, but the login redirect below runs only after the views
        // exist.
        boolean isLogin = MyApplication.getOutsaleHelper().isLogin();
        setContentView(R.layout.mall_activity_cart);


        // EventBus throws when an object registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        context = this;

        // Views are built before the login check so every field is non-null even when the activity
        // finishes right away.
        initViews();

        // Registered on the application's LocalBroadcastManager, the same instance onDestroy uses
        // to unregister.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(orderSubmitReceiver, new IntentFilter("ordersubmit"));


        // Calling finish in onCreate makes Android skip onStart and onResume and go on to
        // onDestroy, so a logged-out user never triggers the cart requests made in onResume.
        if (!isLogin)
        {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        else
        {

            // Analytics screen-view event for the cart page, sent only for logged-in users.
            SensorsAnalyticsUtils.getInstance(this).trackViewScreen("购物车",
                    "购物车",
                    "store.m.mall.example/click/functionId=toMyCart",
                    "购物车",
                    false,null,null, "商城",
                    null,null,null,
                    null, null,null,0,null,null);
        }
    }

    /**
     * Wires the header, the two bottom bars, pull-to-refresh, the empty and error views, the
     * price-down tip and the recommendation guide. It sets no cart data; that arrives later from
     * loadCart.
     */
    private void initViews()
    {
        // 初始化顶部tab控件
        ImageView backView = (ImageView) findViewById(R.id.back);
        TextView title     = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);

        prepareButton = (TextView) findViewById(R.id.bt_prepare);
        prepareButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        prepareButton = (TextView) findViewById(R.id.bt_prepare);
        findViewById(R.id.tv_customer_service).setOnClickListener(this);
        balanceLine   = (View) findViewById(R.id.frag_cart_btn_line);
        // The edit button and divider start hidden; noData and loadCart show them once the cart
        // has rows.
        prepareButton.setVisibility(View.GONE);
        balanceLine.setVisibility(View.GONE);

        title.setText("购物车");
        // On a fresh instance editMode and both select-all flags are still false, so these checks
        // pick the edit label and the unselected icons.
        if (editMode)
        {
            prepareButton.setText("完成");
        }
        else
        {
            prepareButton.setText("编辑");
        }

        // 结算底部
        balanceBottom     = (RelativeLayout) findViewById(R.id.cart_balance_bottom);
        balanceSelectIcon = (ImageView) findViewById(R.id.cart_balance_bottom_all_select);
        balanceSelectIcon.setOnClickListener(this);
        if (balanceAllSelected)
        {
            balanceSelectIcon.setImageResource(R.drawable.icon_select_mall_cart);
        }
        else
        {
            balanceSelectIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
        }
        balanceCountText = (TextView) findViewById(R.id.cart_balance_number);
        balanceLayout    = (LinearLayout) findViewById(R.id.cart_balance_ll);
        // The listener makes the area clickable here, but updateBalance later makes it
        // non-clickable whenever nothing is selected.
        findViewById(R.id.cart_balance_ll).setOnClickListener(this);
        totalMoneyText = (TextView) findViewById(R.id.bottem_cart_balance_all_money);
        totalPointText = (TextView) findViewById(R.id.bottem_cart_balance_all_point);
        // 编辑底部
        editBottom     = (RelativeLayout) findViewById(R.id.cart_edit_bottom);
        editSelectIcon = (ImageView) findViewById(R.id.cart_edit_bottom_all_select);
        editSelectIcon.setOnClickListener(this);
        if (editAllSelected)
        {

            editSelectIcon.setImageResource(R.drawable.icon_select_mall_cart);
        }
        else
        {
            editSelectIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
        }

        noDataScroll = (ScrollView) findViewById(R.id.cart_nodata_ll);
        // 结算按钮底部
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        // Hidden until a cart reply with rows arrives.
        bottomBar.setVisibility(View.GONE);

        recyclerView = (MyRecyclerViewForScroll) findViewById(R.id.recycler_ad);
        GridLayoutManager manager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        // Until the first cart load finishes, the error view covers the screen with error type 2;
        // the success path hides it after 500 ms.
        initEmptyLayout();
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setErrorType(2);

        View header = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimeImage = (ImageView) header.findViewById(R.id.pull_anime);
        // The header image must hold an AnimationDrawable, which onRefresh starts and onPullEnable
        // stops.
        pullAnimation = (AnimationDrawable) pullAnimeImage.getDrawable();
        pullStateText = (TextView) header.findViewById(R.id.tv_state);
        /**
         * 刷新
         */
        swipeRefresh = (CustomSwipeToRefresh) findViewById(R.id.cart_ph_listview_ll);
        swipeRefresh.setHeaderView(header);
        // Only pull-down refresh is used; load-more is turned off.
        swipeRefresh.setNeedLoadMore(false);
        swipeRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                pullStateText.setText("正在刷新");
                pullAnimation.start();
                // Both requests run together. loadCart's callbacks end the refresh state, while
                // loadRecommend only updates the cached recommendation list.
                loadRecommend();
                loadCart();
            }


            @Override
            public void onPullDistance(int distance)
            {
            }


            @Override
            public void onPullEnable(boolean enabled)
            {
                // The label follows whether releasing now would trigger a refresh.
                pullStateText.setText(enabled ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
        findViewById(R.id.goto_home).setOnClickListener(this);
        findViewById(R.id.edit_cart_delete).setOnClickListener(this);
        findViewById(R.id.edit_cart_attention).setOnClickListener(this);

        stickyListView = (StickyListHeadersListView) findViewById(R.id.cart_ph_listview);
        stickyListView.setDividerHeight(0);
        priceDownMsg = (TextView) findViewById(R.id.cart_price_down_msg);
        Drawable priceDownDrawable = getResources().getDrawable(R.drawable.coupon_expire_alert);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
        // here the icon is fixed at 40 by 40 pixels.
        priceDownDrawable.setBounds(0, 0, 40, 40);
        priceDownMsg.setCompoundDrawables(priceDownDrawable, null, null, null);
        guideLayout = (RelativeLayout)findViewById(R.id.rl_guide_product);
        guideProductImage = (SimpleDraweeView)findViewById(R.id.img_product);
        guideCloseIcon = (ImageView)findViewById(R.id.iv_close);
        guideCloseLayout = (RelativeLayout)findViewById(R.id.rl_close);
        // Created on the main thread during onCreate, so it posts to the main looper; the guide
        // timer and the onPause cleanup both use it.
        guideHandler = new Handler();

        // The runnable hides this same guideLayout, and onPause cancels it.
        hideGuideRunnable = new HideGuideRunnable(this, guideLayout, guideHandler);
        guideLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Needs rows in the adapter and a recommend grid found by showRecommend, because
                // the scroll offset is measured from both.
                if (cartAdapter != null && cartAdapter.getCount() > 0 && recommendGrid != null)
                {
                    // Posting runs the measuring after the list's pending layout, when
                    // recommendGrid has a measured height.
                    stickyListView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // getView with a null convertView builds a separate copy of the last
                            // row only to measure its height; that copy is never attached to the
                            // list.
                            View lastView = cartAdapter.getView(cartAdapter.getCount() - 1, null, stickyListView);
                            lastView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            lastView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            int bottomMargin = DensityUtils.dip2px(35.0F, CartActivity.this);
                            // The offset is how far the last row's top must sit above the list top
                            // so that the row's final grid-plus-margin part starts at the top.
                            // Example: a 1200 px row, a 900 px grid and a 105 px margin give 195,
                            // and setSelectionFromTop(last, -195) puts the row's top 195 px above
                            // the list.
                            int offset = lastView.getMeasuredHeight() - recommendGrid.getMeasuredHeight() - bottomMargin;
                            guideLayout.setVisibility(View.GONE);
                            Log.i("test", (cartAdapter.getCount() - 1) + "--------------" + offset);
                            stickyListView.setSelectionFromTop(cartAdapter.getCount() - 1, -offset);

                            // Analytics click event for the recommendation guide, sent after the
                            // scroll.
                            SensorsAnalyticsUtils.getInstance(CartActivity.this).trackClickMagicPage("购物车", null,null,0,0,
                                    null, false,
                                    "智能推荐", null, null,
                                    "智能推荐列表", null);
                        }
                    });
                }
            }
        });

        guideCloseLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                guideLayout.setVisibility(View.GONE);
            }
        });

       // Replaces the GridLayoutManager set earlier with a two-column FullyGridLayoutManager whose
       // canScrollVertically returns false, so the grid does not scroll on its own inside the
       // page.
       recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 2)
        {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * Looks up the error view and makes a tap on it retry both the recommendation and cart
     * requests.
     */
    private void initEmptyLayout() {
        this.emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        this.emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                loadRecommend();
                loadCart();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the pending hide and, because the token is null, every other callback and
        // message on guideHandler, then hides the guide. onResume shows it again with a fresh
        // delay when the config is cached.
        if (guideHandler != null)
        {
            if (hideGuideRunnable != null)
            {
                guideHandler.removeCallbacks(hideGuideRunnable);
            }
            guideHandler.removeCallbacksAndMessages(null);

            guideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.bt_prepare:
                // Each tap flips between edit and balance mode and swaps which bottom bar is
                // visible.
                editMode = !editMode;

                if (editMode)
                {
                    prepareButton.setText("完成");
                    // 回调Adapter中设置编辑状态
                    balanceBottom.setVisibility(View.GONE);
                    editBottom.setVisibility(View.VISIBLE);
                    if (cartAdapter != null)
                    {
                        // Edit mode starts with nothing selected, so delete and collect act only
                        // on rows the user picks.
                        cartAdapter.setEditMode(true);
                        cartAdapter.selectAllEntries(false);
                    }

                }
                else
                {
                    prepareButton.setText("编辑");
                    balanceBottom.setVisibility(View.VISIBLE);
                    editBottom.setVisibility(View.GONE);
                    // Leaving edit mode reloads from the server; loadCart's updateData passes the
                    // now false editMode back to the adapter.
                    loadRecommend();
                    loadCart();
                }
                break;
            case R.id.tv_customer_service:
                JumpUtils.jumpToUrl(this, "m.lppz.local.toCustomerService", "");
                break;
            case R.id.goto_home:
                finish();
                break;
            case R.id.cart_balance_bottom_all_select:
                // selectAllCart receives the state before the tap and requests the opposite; the
                // flag flips here at once, while the icon waits for the server reply.
                selectAllCart(balanceAllSelected);
                balanceAllSelected = !balanceAllSelected;
                break;
            case R.id.cart_edit_bottom_all_select:
                // Toggles the edit bar's select-all, and the adapter applies it to all editable
                // rows.
                if (!editAllSelected)
                {
                    editAllSelected = true;
                }
                else
                {
                    editAllSelected = false;
                }
                // 回调Adapter中让所有可编辑的Item全部被编辑
                cartAdapter.selectAllEntries(editAllSelected);
                break;
            case R.id.cart_balance_ll:
                // Checkout needs a loaded cart; the top-level cart id is passed under the
                // "storeId" extra.
                if (cartResp != null)
                {
                    SmallCart smallCart = cartResp.getCart();
                    if (smallCart != null)
                    {
                        String cartId = smallCart.getId();
                        Intent intent = new Intent(this, MallBalanceAccountActivity_new.class);
                        intent.putExtra("storeId", cartId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.edit_cart_delete:
                deleteSelected();
                break;
            case R.id.edit_cart_attention:
                collectSelected();
                break;
            default:
                break;
        }
    }

    /**
     * Switches between the cart list and the empty-cart page; bindCart calls it after every
     * rebuild with the flattened rows.
     */
    @Override
    public void noData(List<CartEntryItem> items)
    {

        // A non-empty row list shows the list, edit button, divider and bottom bar, and hides the
        // empty page.
        if (items != null && items.size() > 0)
        {
            // 有商品数据的通知
            noDataScroll.setVisibility(View.GONE);
            prepareButton.setVisibility(View.VISIBLE);
            balanceLine.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.VISIBLE);

        }
        else
        {
            // For an empty cart, the floor request and the recommend grid both fill the empty-cart
            // scroll view.
            loadEmptyFloors();
            // 没有任何商品数据的通知
            noDataScroll.setVisibility(View.VISIBLE);
            prepareButton.setVisibility(View.GONE);
            balanceLine.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
            showRecommend(noDataScroll);
        }
    }

    /**
     * Fetches the floors shown under an empty cart and feeds them to a SnsRecyclerAdapter in the
     * non-scrolling grid; failures leave the grid as it was.
     */
    private void loadEmptyFloors()
    {

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/loadEmptyCartBottom", this, null, FloorListResp.class, new ApiCallback<FloorListResp>()
        {
            @Override
            public void onError(Exception ex, int errorNo)
            {

            }


            @Override
            public void onSuccess(FloorListResp response)
            {
            // A null reply only hides the error view, and an empty floor list changes nothing.
            if (response == null)
            {
                emptyLayout.hide();
            }else {
                List<Object> models = new ArrayList<>();
                if (response.getFloorList() != null && response.getFloorList().size() > 0) {
                    models.addAll(response.getFloorList());
                    SnsRecyclerAdapter adapter = new SnsRecyclerAdapter(CartActivity.this,models,false);
                    recyclerView.setAdapter(adapter);
                }
            }
            }
        });
    }


    /**
     * Fetches the whole cart. This is the main refresh path, called on resume, on pull-to-refresh,
     * on error-view taps, when leaving edit mode, on EventBus events and on adapter change
     * callbacks.
     */
    private void loadCart()
    {
        ApiClient
                .getInstance()
                .postParams(HostType.MALL_HOST.ordinal(), "cart/cart", this, null, SmallCartResp.class,
                        new ApiCallback<SmallCartResp>()
                        {
                            @Override
                            public void onError(Exception ex, int errorNo)
                            {
                                // Any failure hides the list, bottom bar and empty-cart page,
                                // shows the error view instead and ends a running pull-to-refresh.
                                noDataScroll.setVisibility(View.GONE);
                                prepareButton.setVisibility(View.GONE);
                                balanceLine.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                swipeRefresh.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                if (!NetworkUtils2.isNetworkAvailable(getApplication().getApplicationContext())) {
                                    if (emptyLayout != null)
                                        emptyLayout.setErrorType(1);
                                }
                                else{
                                    if (emptyLayout != null)
                                        emptyLayout.setErrorType(1);
                                }
                            }


                            @Override
                            public void onSuccess(final SmallCartResp response)
                            {
                                swipeRefresh.setRefreshing(false);
                                // State 0 counts as failure: the error view is shown through
                                // onError and a request-failed toast follows. Any other state is
                                // handled as success.
                                if (response.getState() == 0)
                                {

                                    onError(null, 0);
                                    Toast.makeText(CartActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                else
                                {
                                    prepareButton.setVisibility(View.VISIBLE);
                                    balanceLine.setVisibility(View.VISIBLE);
                                    bottomBar.setVisibility(View.VISIBLE);
                                    // bindCart must run before the adapter is fed, because it
                                    // rebuilds cartItems, childCarts and priceMarkups and the
                                    // price-down positions that showPriceDownTip reads.
                                    cartResp = response;
                                    bindCart(cartResp);
                                    showPriceDownTip();
                                    // The adapter is created once, from the first reply, and
                                    // reused; later loads only push new data through updateData.
                                    if (cartAdapter == null)
                                    {
                                        cartAdapter = new CartAdapter(CartActivity.this, response);


                                        stickyListView.setAdapter(cartAdapter);
                                    }
                                    cartAdapter.updateData(cartItems, childCarts, editMode, priceMarkups);

                                    // The listeners are set again on every load, replacing the
                                    // previous ones, and route adapter events back into this
                                    // activity.
                                    cartAdapter.setCartListener(new CartAdapter.CartListener()
                                    {
                                        @Override
                                        public void onAllSelectChanged(boolean selected)
                                        {
                                            updateBalanceSelect(selected);
                                        }


                                        @Override
                                        public void onCartLoaded(SmallCartResp cartResp)
                                        {
                                            updateBalance(cartResp);
                                        }


                                        @Override
                                        public void onSelectChanged(boolean selected)
                                        {
                                            updateEditSelect(selected);
                                        }
                                        @Override
                                        public void onFooterInflated(View footerView)
                                        {
                                            // The adapter reports its inflated footer so
                                            // showRecommend can fill the recommend grid inside it.
                                            showRecommend(footerView);
                                        }


                                        @Override
                                        public void onCartChanged()
                                        {
                                            // A change made in the adapter reloads the whole cart
                                            // and the recommendation cache.
                                            loadCart();
                                            loadRecommend();
                                        }
                                    });

                                    cartAdapter.setUpdateListener(new CartAdapter.CartUpdateListener()
                                    {
                                        @Override
                                        public void onCartUpdated(SmallCartResp updateResp)
                                        {
                                            // Replies from row-level updates in the adapter go
                                            // through the same rebind path as collecting.
                                            handleCartUpdate(updateResp);
                                        }
                                    });

                                    updateBalance( cartResp);
                                    // Only on the first load with more than one row: jump to the
                                    // last row and fetch the guide config, then clear firstLoad so
                                    // later loads skip this block.
                                    if (cartItems != null && cartItems.size() > 1 && firstLoad)
                                    {
                                        stickyListView.setSelection(cartAdapter.getCount() - 1);

                                        firstLoad = false;
                                        loadRecommendConfig();
                                    }
                                    // Half a second after every successful load, the list returns
                                    // to its first row and the error view is hidden. This handler
                                    // is not guideHandler, so onPause does not cancel it.
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            if (stickyListView != null)
                                                stickyListView.setSelection(0);
                                            if (emptyLayout != null)
                                                emptyLayout.hide();
                                        }
                                    }, 500);
                                }

                            }
                        });
    }

    /**
     * Fills the recommend area inside footerView, which is either the list footer or the
     * empty-cart scroll view. It uses the product list cached on the application object and
     * requests a new one only when that cache is null or empty.
     */
    private void showRecommend(View footerView)
    {
        // Kept in a field so the guide click can measure it later.
        recommendGrid = (GridViewForScrollView)footerView.findViewById(R.id.gv_recommend);
        final LinearLayout topView = (LinearLayout) footerView.findViewById(R.id.top_view);

        final MyApplication app = (MyApplication) getApplication();
        if (app.products == null || app.products.isEmpty())
        {
            // Requests page 1 with 30 products; productId is sent as null.
            Map<String, String> viewparams = new HashMap<>();
            viewparams.put("productId", null);
            viewparams.put("pageSize", "30");
            viewparams.put("pageNumber", "1");

            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/queryRecommendInCart", this, viewparams, ProductResp.class, new ApiCallback<ProductResp>()
            {
                @Override
                public void onError(Exception ex, int errorNo)
                {
                    // The null checks cover a footer without these views.
                    if (topView != null && recommendGrid != null)
                    {
                        topView.setVisibility(View.GONE);
                        recommendGrid.setVisibility(View.GONE);
                    }

                }


                @Override
                public void onSuccess(ProductResp response)
                {
                    if (topView != null && recommendGrid != null)
                    {
                        List<Product> dp = response.getProducts();
                        // An empty reply hides the title and grid and leaves the cache unchanged.
                        if (dp==null || dp.isEmpty())
                        {
                            topView.setVisibility(View.GONE);
                            recommendGrid.setVisibility(View.GONE);
                            return;
                        }
                        else
                        {
                            // Caches the list, so the next footer or empty page shows it without a
                            // request.
                            app.products = dp;
                            topView.setVisibility(View.VISIBLE);
                            recommendGrid.setVisibility(View.VISIBLE);
                            showRecommendGrid(dp, recommendGrid);
                        }

                    }
                }
            });
        }
        else
        {
            topView.setVisibility(View.VISIBLE);
            recommendGrid.setVisibility(View.VISIBLE);
            showRecommendGrid(app.products, recommendGrid);
        }
    }

    /**
     * Refreshes only the cached recommendation list on the application object. It touches no
     * views, so a new list appears the next time showRecommend runs, and a null or empty reply
     * keeps the old cache.
     */
    private void loadRecommend()
    {
        final MyApplication app = (MyApplication) getApplication();
        Map<String, String> viewparams = new HashMap<>();
        viewparams.put("productId", null);
        viewparams.put("pageSize", "30");
        viewparams.put("pageNumber", "1");

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/queryRecommendInCart", this, viewparams, ProductResp.class, new ApiCallback<ProductResp>()
        {
            @Override
            public void onSuccess(ProductResp response)
            {
                List<Product> dp = response.getProducts();
                if (dp != null && !dp.isEmpty())
                {
                    app.products = dp;
                }
            }


            @Override
            public void onError(Exception ex, int errorNo)
            {
            }
        });
    }

    /**
     * Binds the products to the given grid through a ProductRecommendAdapter and handles taps on
     * its items.
     */
    private void showRecommendGrid(final List<Product> products, GridViewForScrollView cartRecommendView)
    {
        // Keeps the grid from taking focus inside the scrolling page.
        cartRecommendView.setFocusable(false);
        ProductRecommendAdapter recommendAdapter = new ProductRecommendAdapter(this, products, true);
        cartRecommendView.setAdapter(recommendAdapter);
        cartRecommendView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Every tap is tracked before the product type decides where it leads.
                AnalticUtils.getInstance(CartActivity.this).trackClickRecommendGoods(products.get(position).getId(), products.get(position).getName(), true);
                Product p = products.get(position);
                // The two group product types open their jump URL; every other type opens the
                // product detail screen with the product id.
                if (p.getType() == ProductTypeEnum.GROUPPRODUCT.ordinal()
                        || p.getType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal())
                {
                    JumpUtils.jumpToUrl(CartActivity.this, p.getJumpUrl(), "");
                }
                else
                    // 正常的
                {

                    SensorsAnalyticsUtils.getInstance(context)
                            .trackClickMagicPage("购物车",
                                    null,
                                    p.getName(),
                                    0,0,
                                    "store.m.mall.example/click/functionId=toProductDetail",
                                    true,
                                    "智能推荐列表",
                                    null,
                                    null,
                                    "商品详情",
                                    p.getId());

                    Intent i = new Intent(CartActivity.this, MallProductDetailActivity.class);// 页面间跳转
                    i.putExtra("productId", products.get(position).getId());
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Asks the server to select or deselect every entry of the top-level cart. The argument is the
     * state before the tap, and the request carries its opposite: false sends "isSelected"=1, true
     * sends 0.
     */
    private void selectAllCart(boolean currentSelectedState)
    {

        final boolean isSelected;
        if (!currentSelectedState)
            isSelected = true;
        else
            isSelected = false;
        if (cartResp != null)
        {
            SmallCart smallCart = cartResp.getCart();
            if (smallCart != null)
            {
                String cartId = smallCart.getId();
                Map<String, String> postParams = new HashMap<String, String>();
                postParams.put("cartId", cartId);
                if (isSelected)
                    postParams.put("isSelected", "1");
                else
                    postParams.put("isSelected", "0");

                ApiClient
                        .getInstance()
                        .postParams(HostType.MALL_HOST.ordinal(), "cart/allCartSelected", this, postParams,
                                SmallCartResp.class, new ApiCallback<SmallCartResp>()
                                {
                                    // Failures are ignored, so the icon keeps its old image.
                                    @Override
                                    public void onError(Exception ex, int errorNo)
                                    {
                                    }


                                    @Override
                                    public void onSuccess(final SmallCartResp response)
                                    {
                                        // State 0 shows the server message, only state 1 rebinds,
                                        // and any other state does nothing.
                                        if (response.getState() == 0)
                                        {
                                            Toast.makeText(CartActivity.this, response.getMsg(), Toast.LENGTH_SHORT)
                                            .show();
                                        }
                                        else if (1 == response.getState())
                                        {
                                            cartResp = response;
                                            bindCart(cartResp);
                                            // Child carts and markups are pushed to the adapter
                                            // explicitly before it is told to redraw.
                                            cartAdapter.setCarts(childCarts);
                                            cartAdapter.setPriceMarkups(priceMarkups);
                                            cartAdapter.notifyDataSetChanged();
                                            updateBalance(cartResp);
                                            if (isSelected)
                                            {
                                                balanceSelectIcon.setImageResource(R.drawable.icon_select_mall_cart);
                                            }
                                            else
                                            {
                                                balanceSelectIcon
                                                        .setImageResource(R.drawable.icon_unselect_mall_cart);
                                            }
                                        }

                                    }
                                });
            }
        }
    }


    /**
     * Moves the selected rows to favourites after a confirm dialog. The selected ids are read when
     * the dialog opens and joined only on confirm.
     */
    private void collectSelected() {
        final StringBuffer mybuffer = new StringBuffer("");
        final List<String> idlist = cartAdapter.getSelectedIds();
        if (idlist != null && idlist.size() > 0) {
            showAlert("确认要将这" + idlist.size() + "种商品移入收藏夹吗？",
                    new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(
                                SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismiss();
                            showProgress();
                            // Joins the ids with commas and no trailing comma: ["a","b","c"]
                            // becomes "a,b,c".
                            for (int i = 0; i < idlist.size(); i++) {
                                if (i == idlist.size() - 1) {
                                    mybuffer.append(idlist.get(i));
                                } else {
                                    mybuffer.append(idlist.get(i) + ",");
                                }
                            }
                            final String entryIds = mybuffer.toString();

                            Map<String, String> postParams = new HashMap<String, String>();
                            postParams.put("cartEntryId", entryIds);
                            ApiClient
                                    .getInstance()
                                    .postParams(HostType.MALL_HOST.ordinal(), "cart/productBatchCollected", CartActivity.this,
                                            postParams, SmallCartResp.class,
                                            new ApiCallback<SmallCartResp>() {
                                                @Override
                                                public void onError(Exception ex, int errorNo) {
                                                    dismissProgress();
                                                    // The toast shows only the numeric error code.
                                                    Toast.makeText(CartActivity.this, "" + errorNo,
                                                            Toast.LENGTH_SHORT).show();
                                                }


                                                @Override
                                                public void onSuccess(final SmallCartResp response) {
                                                    dismissProgress();
                                                    handleCartUpdate(response);
                                                }
                                            });
                        }
                    },
                    new SweetAlertDialog.OnSweetClickListener()
                    {

                        @Override
                        public void onClick(
                                SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismiss();
                        }
                    });
        } else {
            Toast.makeText(this, "请选择需要收藏的商品", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies a reply that changes rows. The server message is always toasted, and only state 1
     * rebuilds the rows, clears the adapter's selection, resets the markups and refreshes the
     * totals.
     */
    private void handleCartUpdate(SmallCartResp response) {
        Toast.makeText(CartActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
        if (1 == response.getState()) {
            cartResp = response;
            bindCart(cartResp);
            cartAdapter.clearSelection();
            cartAdapter.setPriceMarkups(priceMarkups);
            // Setting the adapter again makes the list rebuild all its rows from the new data.
            stickyListView.setAdapter(cartAdapter);
            cartAdapter.notifyDataSetChanged();
            updateBalance(cartResp);
        }
    }

    /**
     * Deletes the selected rows through "cart/cartClean" after a confirm dialog. The ids are
     * comma-joined as in collectSelected but sent under "cartEntryIds".
     */
    private void deleteSelected()
    {
        final StringBuffer mybuffer  = new StringBuffer("");
        final List<String> idlist    = cartAdapter.getSelectedIds();
        if (idlist != null && idlist.size() > 0)
        {
            showAlert("确认要删除这" + idlist.size() + "种商品吗？", new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismiss();
                    showProgress();
                    for (int i = 0; i < idlist.size(); i++)
                    {
                        if (i == idlist.size() - 1)
                        {
                            mybuffer.append(idlist.get(i));
                        }
                        else
                        {
                            mybuffer.append(idlist.get(i) + ",");
                        }
                    }
                    final String entryIds = mybuffer.toString();
                    Map<String, String> postParams = new HashMap<String, String>();
                    postParams.put("cartEntryIds", entryIds);
                    ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartClean", CartActivity.this, postParams, SmallCartResp.class,
                            new ApiCallback<SmallCartResp>()
                            {
                                @Override
                                public void onError(Exception ex, int errorNo)
                                {
                                    // On failure only the progress dialog is closed; the cart and
                                    // the selection stay as they were.
                                    dismissProgress();
                                }

                                @Override
                                public void onSuccess(final SmallCartResp response)
                                {
                                    dismissProgress();
                                    // State 0 shows the server message. State 1 applies the reply
                                    // like handleCartUpdate, but without a success toast and
                                    // without resetting the adapter's markups.
                                    if (response.getState() == 0)
                                    {
                                        Toast.makeText(CartActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                    else if (1 == response.getState())
                                    {
                                        cartResp = response;
                                        bindCart(cartResp);
                                        cartAdapter.clearSelection();
                                        stickyListView.setAdapter(cartAdapter);
                                        cartAdapter.notifyDataSetChanged();
                                        updateBalance(cartResp);
                                    }
                                }
                            });
                }
            }, new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismiss();
                }
            });

        }
        else
        {
            Toast.makeText(this, "请选择需要删除的商品", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the totals and the checkout button from the reply's top-level cart. Example: an
     * amount of 59.9, 20 points and 3 selected give "¥59.9", "消耗积分：20" and "去结算(3件)", with
     * checkout clickable.
     */
    private void updateBalance(SmallCartResp cartResp)
    {
        if (cartResp != null && cartResp.getCart() != null)
        {
            // A null total amount is shown as 0.0.
            totalMoneyText.setText("¥"
                    + (cartResp.getCart().getTotalAmount() == null ? (Object) 0.0 : cartResp.getCart().getTotalAmount()));
            totalPointText.setText("消耗积分：" + cartResp.getCart().getHasSelectedPoints());
            balanceCountText.setText("去结算(" + cartResp.getCart().getHasSelectedCount() + "件)");
            // With nothing selected, checkout is made non-clickable and given the other background
            // colour.
            if (cartResp.getCart().getHasSelectedCount() == 0)
            {
                balanceLayout.setClickable(false);
                balanceLayout.setBackgroundColor(Color.parseColor("#dddddd"));
            }
            else
            {
                balanceLayout.setClickable(true);
                balanceLayout.setBackgroundColor(Color.parseColor("#e94715"));
            }
        }
        else
        {
            // Without a cart, every figure shows zero and checkout is disabled.
            totalMoneyText.setText("¥" + "0.0");
            totalPointText.setText("消耗积分：" + "0");
            balanceCountText.setText("去结算(" + "0" + "件)");
            balanceLayout.setClickable(false);
            balanceLayout.setBackgroundColor(Color.parseColor("#dddddd"));
        }

        // With no rows, both select-all icons go back to unselected; the boolean flags are not
        // touched here.
        if (cartItems == null || cartItems.size() == 0)
        {
            balanceSelectIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
            editSelectIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
        }
    }

    /**
     * Adapter callback for the edit bar's select-all icon. Outside edit mode it is ignored, so the
     * hidden bar keeps its state.
     */
    public void updateEditSelect(boolean selected) {
        if (!editMode)
            return;
        if (selected) {
            editAllSelected = true;
            editSelectIcon.setImageResource(R.drawable.icon_select_mall_cart);
        } else {
            editAllSelected = false;
            editSelectIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
        }
    }

    /**
     * Adapter callback for the balance bar's select-all icon; it is ignored in edit mode, where
     * selection means picking rows to edit.
     */
    public void updateBalanceSelect(boolean selected) {
        if (editMode)
            return;
        if (selected) {
            balanceAllSelected = true;
            balanceSelectIcon.setImageResource(R.drawable.icon_select_mall_cart);
        } else {
            balanceAllSelected = false;
            balanceSelectIcon.setImageResource(R.drawable.icon_unselect_mall_cart);
        }
    }

    // 降价商品的位置和数量
    private List<Integer> priceDownPositions = new ArrayList<>();
    /**
     * Number of price-down rows found by the last bindCart; together with priceDownIndex it
     * decides when the tip hides.
     */
    private int           priceDownCount     = 0;

    /**
     * Rebuilds cartItems, childCarts, priceMarkups, entryStoreIds and the price-down positions
     * from a cart reply, then calls noData with the rows. Nothing is rebuilt or shown when the
     * reply or its cart is null.
     */
    private void bindCart( SmallCartResp cartResp)
    {
        // The price-down state is reset first, so the tip and its click counter always match the
        // new rows.
        priceDownPositions.clear();
        priceDownCount = 0;
        priceDownIndex = 0;
        if (cartResp != null)
        {
            SmallCart smallCart = cartResp.getCart();
            if (smallCart != null)
            {
                // The old child-cart list is emptied before the field points at the new reply's
                // list, and a missing list becomes an empty one.
                if (childCarts != null)
                    childCarts.clear();
                childCarts = smallCart.getChildCarts();
                if (childCarts == null)
                    childCarts = new ArrayList<SmallCart>();
                // Once cartItems exists it is cleared in place, so anything holding this list sees
                // the new rows.
                if (cartItems != null)
                    cartItems.clear();
                if (cartItems == null)
                    cartItems = new ArrayList<CartEntryItem>();
                if (childCarts != null && childCarts.size() > 0)
                {
                    // First pass: the regular entries of every child cart, in reply order.
                    for (int i = 0; i < childCarts.size(); i++)
                    { // 小部分遍历
                        SmallCart childCart = childCarts.get(i);

                        String childId    = childCart.getId();
                        String childName  = childCart.getStoreName();
                        String storeImage = childCart.getStoreImage();
                        int catType       =  childCart.getCartType();

                        List<SmallCartEntry> entriesList = new ArrayList<SmallCartEntry>();
                        if (entriesList != null)
                            entriesList.clear();
                        entriesList = childCart.getEntries();
                        if (entriesList != null && entriesList.size() > 0)
                        {
                            for (int index = 0; index < entriesList.size(); index++)
                            { // 小部分遍历
                                SmallCartEntry entry = entriesList.get(index);
                                int type = entry.getProductType();
                                // Every entry is mapped to its child cart, including types that
                                // get no row.
                                entryStoreIds.put(entry.getId(), childId );
                                // Only these product types become cart rows. Entries of other
                                // types are left out of the price-down positions below.
                                int rowPosition = cartItems.size();
                                if (ProductTypeEnum.COMMON.ordinal() == type
                                    || ProductTypeEnum.POINT_EXCHANGE.ordinal() == type
                                    || ProductTypeEnum.SECKILL.ordinal() == type
                                    || ProductTypeEnum.GROUPON.ordinal() == type
                                    || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == type
                                    || ProductTypeEnum.LIMITED.ordinal() == type )
                                {
                                CartEntryItem entryItem = new CartEntryItem(childId, childName, storeImage, entry,catType);
                                cartItems.add(entryItem);
                                }
                                // rowPosition was cartItems.size() before the type check, so a
                                // longer list means this entry just became a row at that index.
                                // Example: cart A has an unflagged COMMON entry (row 0) and a
                                // flagged entry of another type, cart B a flagged SECKILL entry
                                // (row 1); positions end as [1].
                                if(entry.getPriceDownOrNot() == 1 && cartItems.size() > rowPosition){
                                    Logger.log("index = "+ rowPosition);
                                    priceDownPositions.add(rowPosition);
                                    priceDownCount ++;
                                }

                            }
                        }
                    }
                    // Second pass: one markup per child cart, with its gift products appended as
                    // extra rows after all regular entries, so gift rows never shift the recorded
                    // price-down positions.
                    if (priceMarkups == null)
                        priceMarkups = new ArrayList<ProductPriceMarkup>();
                    else
                        priceMarkups.clear();
                    for (int i = 0; i < childCarts.size(); i++) { // 组合活动遍历
                        SmallCart childCart = childCarts.get(i);

                        String childId = childCart.getId();
                        String childName = childCart.getStoreName();
                        int catType     =  childCart.getCartType();
                        List<ProductInfo> giftProducts = childCart.getGiftProducts();
                        String promotionInfo = childCart.getPurchaseDesc();
                        List<PurchaseProductInfo> purchaseProducts = childCart.getPurchaseProducts();

                        ProductPriceMarkup markup = new ProductPriceMarkup();
                        markup.setPurchaseProducts(purchaseProducts);
                        markup.setPurchaseDesc(promotionInfo);
                        markup.setId(childId);
                        priceMarkups.add(markup);

                        if (giftProducts != null) {
                            for (ProductInfo product : giftProducts) {
                                String productId = product.getProductId();
                                String productImage = product.getProductImage();
                                String productName = product.getProductName();
                                int quantity = product.getQuantity();

                                // Each gift row gets a new entry with quantity, id, name, image
                                // and the GIFT type, plus a fixed store-name string and an empty
                                // store image.
                                SmallCartEntry entry = new SmallCartEntry();
                                entry.setQty(quantity);
                                entry.setProductId(productId);
                                entry.setProductName(productName);
                                entry.setProductImage(productImage);
                                entry.setProductType(ProductTypeEnum.GIFT.ordinal());
                                CartEntryItem cartEntry = new CartEntryItem(childId, "11111111", "", entry, catType);
                                cartItems.add(cartEntry);
                            }
                        }
                    }
                }

                // Third pass: the top-level cart's invalid products become the last rows, grouped
                // under the top-level cart id.
                String id_ph = smallCart.getId();
                String name_ph = smallCart.getStoreName();
                int catType     =  smallCart.getCartType();
                List<ProductInfo> invalidList = smallCart.getInvalidProducts(); // 失效部分
                if (invalidList != null) {
                    for (ProductInfo product : invalidList) {
                        int isCollected = product.getIsCollected();
                        String cartId   = product.getCollectedId();
                        String productId = product.getProductId();
                        String productName = product.getProductName();
                        String productImage = product.getProductImage();
                        int invalidState = product.getInvalidState();
                        String productSpecifications = product.getProductSpecifications();
                        String activeDescription = product.getDesc();

                        SmallCartEntry entry = new SmallCartEntry();
                        entry.setIsCollected(isCollected);
                        entry.setId(cartId);
                        entry.setProductId(productId);
                        entry.setProductName(productName);
                        entry.setProductImage(productImage);
                        entry.setEndTIme(activeDescription);
                        // Invalid rows carry product type 250 instead of an enum ordinal, and
                        // their end-time field holds the product's description text.
                        entry.setProductType(250);
                        entry.setInvalidState(invalidState);
                        entry.setProductSpecifications(productSpecifications);
                        CartEntryItem cartEntry = new CartEntryItem(id_ph, "22222222", "", entry, catType);
                        cartItems.add(cartEntry);
                    }
                }
                // noData sees the full row list, so a cart holding only gifts or invalid products
                // still counts as non-empty.
                noData(cartItems);
            }
        }

    }

    // 销毁页面的时候销毁一个EventBus监听对象
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happened before the login check, so this also runs when the activity
        // finished on the logged-out path.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        refreshCartFragmentUI();
        if (orderSubmitReceiver != null)
        {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(orderSubmitReceiver);
        }
        // The adapter exists only after a successful load; its countdowns are cancelled along with
        // the screen.
        if (cartAdapter != null) {
            cartAdapter.cancelCountdowns();
         }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-start analytics call with a fixed page code.
        AnalticUtils.getInstance(this).onPageStart(1041);
        // Every return to the screen reloads the recommendations and the cart.
        loadRecommend();
        loadCart();

        // This check sees rows from the previous load, because loadCart above has not answered
        // yet. On the first resume cartItems is still null, and the guide comes from the
        // first-load path in loadCart instead.
        if (cartItems != null && cartItems.size() > 1 && !firstLoad)
        {
            if (recommendConfig != null)
            {
                guideLayout.setVisibility(View.VISIBLE);
                if (guideHandler != null && hideGuideRunnable != null)
                {
                    // The hide delay is the config's close-after-show value, passed to postDelayed
                    // as milliseconds.
                    guideHandler.postDelayed(hideGuideRunnable, recommendConfig.getCloseAfterShow());
                }
            }
            else
            {
                loadRecommendConfig();
            }
        }
    }

    /**
     * Fetches the guide config. On state 1 it caches the config, loads its image into the guide,
     * shows the guide and schedules the hide; failures and other states change nothing.
     */
    private void loadRecommendConfig()
    {
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/queryRecommendConfigInCart", this, null, ProductResp.class, new ApiCallback<ProductResp>()
        {
            @Override
            public void onSuccess(ProductResp response)
            {
                if (response != null && response.getState() == 1)
                {
                    recommendConfig = response;
                    if (!TextUtils.isEmpty(response.getShowImg()))
                    {
                        // The image URL is resized through ImageUrlUtils to the pixel size
                        // DisplayUtil.dpToPx returns for 35, on both sides.
                        DraweeImageLoader.getInstance().displayImage(CartActivity.this,
                                ImageUrlUtils.getResizeUrl(response.getShowImg(), DisplayUtil.dpToPx(CartActivity.this, 35.0F), DisplayUtil.dpToPx(CartActivity.this, 35.0F)),
                                guideProductImage);
                    }
                    guideLayout.setVisibility(View.VISIBLE);

                    if (guideHandler != null && hideGuideRunnable != null)
                    {
                        guideHandler.postDelayed(hideGuideRunnable, response.getCloseAfterShow());
                    }
                }
            }


            @Override
            public void onError(Exception ex, int errorNo)
            {
            }
        });
    }

    // 注册一个事件回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(PhotoModelA message) {
        // ThreadMode.MAIN delivers PhotoModelA posts on the main thread, so both reloads may touch
        // views.
        loadCart();
        loadRecommend();
    }

    private int priceDownIndex = 0;
    /**
     * Shows or hides the price-down tip for the positions bindCart just collected and subscribes
     * to the tip's clicks; each click jumps to the next price-down row.
     */
    private void showPriceDownTip()
    {
        if(priceDownPositions.isEmpty()){
            priceDownMsg.setVisibility(View.GONE);
        }else {
            priceDownMsg.setVisibility(View.VISIBLE);
            priceDownMsg.setText("购物车中有" + priceDownPositions.size() + "件商品已降价，快去看看");
            // 一秒内只响应第一次点击
            RxView.clicks(priceDownMsg).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new rx.Subscriber<Object>() {

                @Override
                public void onCompleted() {

                }


                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    showNextPriceDown();
                    // The post-increment compares the index from before this click. With 3 rows,
                    // clicks one and two see 0 and 1, and click three sees 2 >= 2 and hides the
                    // tip once all three positions are used.
                    if(priceDownIndex++ >= priceDownCount -1 ){
                        priceDownMsg.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Switches the tip text to its continue prompt and scrolls to the first unused price-down row.
     */
    private void showNextPriceDown(){
        priceDownMsg.setText("继续点击查看下一个降价商品");
        // Positions are taken from the head, in the order bindCart found them. Each one is the
        // entry's row position in cartItems. Every click consumes one, and the
        // count check in onNext hides the tip once all are used.
        final int position = priceDownPositions.remove(0);
        // Posting defers setSelection to the list's message queue, after any layout still pending
        // from the data change.
        stickyListView.post(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.log("pos = " + position);
                stickyListView.setSelection(position);
            }
        });
    }

    /**
     * Hides the guide layout when guideHandler runs it after the configured delay; while its
     * activity reference is null it does nothing.
     */
    class HideGuideRunnable implements Runnable {
        private Activity activity;
        private RelativeLayout layout;
        private Handler handler;

        public HideGuideRunnable(Activity activity, RelativeLayout layout, Handler handler)
        {
            this.activity = activity;
            this.layout = layout;
            this.handler = handler;
        }

        @Override
        public void run() {
            if(activity!=null){
                layout.setVisibility(View.GONE);
            }
        }
    }



}
