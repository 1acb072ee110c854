/*
 * Loads a floor-based page for one pageId from the mall host and shows it in a two-column
 * RecyclerView through SnsRecyclerAdapter. loadPage flattens the floors into adapter rows: a
 * product-list floor becomes one row per product, and a product-list group becomes the group row
 * followed by the products of one child floor. buildTabTitles then maps each row that has a
 * modelId to its row index and records where the navigation-bar and recommend-title rows sit.
 * These indexes drive a TabLayout that appears once the list scrolls past the navigation bar,
 * highlights the section at the top and scrolls back to it on tap. A recommendation guide is
 * posted on a delay in onResume and cleared in onPause, and pull-to-refresh, retry and
 * CountTimeEvent each call loadPage.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.activity.MallSearchActivity;
import com.pelrerio.mobile.android.mall.base.BaseToolbarFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.CountTimeEvent;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.common.page.SuspendAdEntity;
import com.pelrerio.mobile.protocol.mall.RecommendResp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for its fixed views, the pull-refresh listener and the adapter's
 * item listener. onItemClick rebuilds every row for a chosen group child.
 */
public class PageFragment extends BaseToolbarFragment implements View.OnClickListener
        , SuperSwipeRefreshLayout.OnPullRefreshListener
        , SnsRecyclerAdapter.ItemClickListener {

    private Context context;
    /**
     * Given to the adapter at construction. Later content changes go through adapter.clearItems
     * and appendItems.
     */
    private List<Object> items = new ArrayList<>();
    private SnsRecyclerAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * Read from the "pageId" argument and sent as the only request parameter of both loadPage and
     * checkRecommend. It stays null when there are no arguments.
     */
    private String pageId;
    private SuperSwipeRefreshLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RelativeLayout backTopLayout;
    private TabLayout tabLayout;
    private RelativeLayout guideLayout;
    /**
     * Set to true by buildTabTitles when a NAVIGATION_BAR row exists. Nothing in this class sets
     * it back to false, so it stays true across reloads.
     */
    private boolean hasNavigationBar = false;
    /**
     * Row index of the navigation-bar row in the flattened list. Tabs show only while the first
     * visible row is beyond it.
     */
    private int navigationPosition;
    /**
     * Maps row index to modelId for rows that carry one, ordered by ascending row index. A new map
     * is built on every build.
     */
    private TreeMap<Integer, String> tabModelIds;
    /**
     * Contents of the last NAVIGATION_BAR row found. setupTabs creates one tab per entry.
     */
    private List<ContentEntity> tabContents;
    private int tabsHeight;
    private int firstVisiblePosition;
    /**
     * While false, scrollToIndex takes the jumpToIndex path, and pending scrolls are finished in
     * onScrolled rather than on idle.
     */
    private boolean useSmoothScroll = false;
    /**
     * Set when the target row lies below the visible range. ScrollListener clears it once it has
     * aligned targetPosition to the top.
     */
    private boolean pendingScroll = false;
    private int targetPosition;
    private RelativeLayout cartLayout;
    private SuspendAdEntity suspendAd;
    private ImageView cartIcon;
    private RelativeLayout closeLayout;
    private String pageTitle;
    /**
     * Row index of the recommend-title row. Tapping the guide scrolls here, and the value stays 0
     * when no such row exists.
     */
    private int recommendPosition = 0;
    /**
     * Floor list from the last successful load, kept so onItemClick can rebuild the rows without a
     * new request.
     */
    private List<FloorEntity> floors;
    /**
     * Read from the "showcart" argument and compared with "1" when setting the cart icon's
     * visibility.
     */
    private String showCart;
    private Handler hideHandler;
    private HideRunnable hideRunnable;
    private View searchLayout;
    /**
     * Passed to MallSearchActivity as "keyword". It stays "" until a response with a visible
     * search bar arrives.
     */
    private String keyword = "";
    private TextView searchKeywordText;
    private TextView pullStateText;
    private ImageView pullAnime;
    /**
     * Taken from the pull header's image. onRefresh starts it and onPullEnable stops it.
     */
    private AnimationDrawable pullAnimation;
    private SimpleDraweeView productImage;
    private ImageView closeIcon;
    private Handler bannerHandler;
    private BannerRunnable bannerRunnable;
    /**
     * Cached by checkRecommend only when state is 1. onResume reuses it instead of requesting
     * again while its showAfterEnter is nonzero.
     */
    private RecommendResp recommendResp;

    /**
     * Hides the guide layout when run. It is static, so it holds no hidden reference to the
     * fragment. BannerRunnable posts it on hideHandler after the close delay.
     */
    static class HideRunnable implements Runnable {
        private Activity activity;
        private RelativeLayout layout;
        private Handler handler;

        public HideRunnable(Activity activity, RelativeLayout layout, Handler handler) {
            this.activity = activity;
            this.layout = layout;
            this.handler = handler;
        }

        @Override
        public void run() {
            // activity is the value getActivity() returned in initHandlers. If that was null, this
            // runnable never hides anything.
            if (activity != null) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted on bannerHandler for showAfterEnter ms. It shows the guide unless the adapter reports
     * cartRequested, and then schedules the hide after closeDelay.
     */
    static class BannerRunnable implements Runnable {

        private Activity activity;
        private RelativeLayout layout;
        private SnsRecyclerAdapter adapter;
        private Handler handler;
        private HideRunnable hideRunnable;
        private int closeDelay;

        /**
         * Must be called before posting, because run reads closeDelay. Both callers pass
         * getCloseAfterShow, which postDelayed treats as milliseconds.
         */
        private void setCloseDelay(int closeDelay) {
            this.closeDelay = closeDelay;
        }

        public BannerRunnable(Activity activity, RelativeLayout layout, SnsRecyclerAdapter adapter, Handler handler, HideRunnable hideRunnable) {
            this.activity = activity;
            this.layout = layout;
            this.adapter = adapter;
            this.handler = handler;
            this.hideRunnable =hideRunnable;
        }

        @Override
        public void run() {
            if (activity == null || adapter == null) return;
            // When the cart was requested, the guide stays hidden and no hide is scheduled.
            if (adapter != null && adapter.cartRequested) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                // handler is the hideHandler passed in initHandlers, so onPause clearing
                // hideHandler also cancels this pending hide.
                if (handler != null && hideRunnable != null) {
                    handler.postDelayed(hideRunnable, closeDelay);
                }

            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homejumppage2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments supply two values, "pageId" for the requests and "showcart" for the cart
        // icon.
        Bundle args = getArguments();
        if (args != null) {
            pageId = args.getString("pageId");
            showCart = args.getString("showcart");
        }
        // EventBus throws on a second registration of the same subscriber, so registration is
        // checked first. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. context is needed by the adapter and the header, and initViews must
        // run before initAdapter, which sets listeners on guideLayout and closeLayout. The adapter
        // must exist before initHandlers, whose BannerRunnable captures it, and initHandlers ends
        // with loadPage, so the request starts only after every view is bound.
        context = getContext();
        initEmptyLayout(contentView);
        initViews();
        initAdapter();
        initRefresh();
        initHandlers();
    }

    private void initViews() {
        recyclerView = (MyRecyclerView) contentView.findViewById(R.id.recyclerview);
        refreshLayout = (SuperSwipeRefreshLayout) contentView.findViewById(R.id.invitation_refresh);
        backTopLayout = (RelativeLayout) contentView.findViewById(R.id.backtop);
        backTopLayout.setOnClickListener(this);
        cartLayout = (RelativeLayout) contentView.findViewById(R.id.rl_purchasecar);
        cartIcon = (ImageView) contentView.findViewById(R.id.purchasecar);
        cartLayout.setOnClickListener(this);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tablayout);
        guideLayout = (RelativeLayout) contentView.findViewById(R.id.rl_guide_product);
        productImage = (SimpleDraweeView) contentView.findViewById(R.id.img_product);
        closeIcon = (ImageView) contentView.findViewById(R.id.iv_close);
        closeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_close);
        searchLayout = contentView.findViewById(R.id.rl_search);
        // Both search-bar children route through onClick: one opens search and the other finishes
        // the host activity.
        contentView.findViewById(R.id.rl_search1).setOnClickListener(this);
        contentView.findViewById(R.id.iv_back_search).setOnClickListener(this);
        searchKeywordText = (TextView) contentView.findViewById(R.id.tv_key);
    }

    private void initAdapter() {
        adapter = new SnsRecyclerAdapter(context, items, false);
        // Uses a two-span grid. smoothScrollToIndex and jumpToIndex read its visible positions.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener toggles tab visibility, highlights the current tab, finishes pending
        // scrolls and pauses or resumes Glide.
        recyclerView.addOnScrollListener(new ScrollListener());
        adapter.setItemClickListener(this);
        // Tab selections reported by the adapter go through scrollToIndex, so they get its range
        // check.
        adapter.setTabSelectListener(new SnsRecyclerAdapter.IndexCallback() {
            @Override
            public void onIndexSelected(int index) {
                scrollToIndex(index);
            }
        });
        guideLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }


    private void initRefresh() {
        View headerView = View.inflate(context, R.layout.pull_header_view, null);
        pullAnime = (ImageView) headerView.findViewById(R.id.pull_anime);
        // The header image's drawable must be an AnimationDrawable, or this cast throws.
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        pullStateText = (TextView) headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        // Only pull-down refresh is used, and loading more is turned off.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(this);
    }

    private void initHandlers() {
        hideHandler = new Handler();
        // Both runnables capture getActivity() once, here. If it is null, HideRunnable never hides
        // and BannerRunnable returns without showing.
        hideRunnable = new HideRunnable(getActivity(), guideLayout, hideHandler);
        bannerHandler = new Handler();
        // BannerRunnable receives hideHandler, not bannerHandler, to post the hide.
        bannerRunnable = new BannerRunnable(getActivity(), guideLayout, adapter, hideHandler, hideRunnable);
        emptyLayout = getEmptyLayout();
        // The empty layout is set to state 2 before the first request. onError sets it to 1, and
        // onSuccess sets it to 3 or 5 or hides it.
        emptyLayout.setErrorType(2);
        loadPage();
    }

    /**
     * Rejects indexes outside the adapter's item count with a toast; with 30 items, 30 is rejected
     * and 29 is accepted. Otherwise it records targetPosition for ScrollListener, stops any
     * running fling so the new scroll starts from rest, and hands off by mode.
     */
    private void scrollToIndex(int index) {
        if (index < 0 || index >= adapter.getItemCount()) {
            Toast.makeText(context, "超出范围了", Toast.LENGTH_SHORT).show();
            return;
        }
        targetPosition = index;
        recyclerView.stopScroll();
        if (useSmoothScroll) {
            smoothScrollToIndex(index);
        } else {
            jumpToIndex(index);
        }
    }

    /**
     * Has three cases. Take visible rows 5 to 12. Index 3 goes to smoothScrollToPosition. Index 8
     * is on screen as child 8-5=3, so the list scrolls by that child's top, which brings it to the
     * top edge. Index 20 scrolls until visible and sets pendingScroll, and onScrollStateChanged
     * then aligns targetPosition on idle. This method does not set targetPosition itself;
     * scrollToIndex does.
     */
    private void smoothScrollToIndex(int index) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (index <= first) {
            recyclerView.smoothScrollToPosition(index);
        } else if (index <= last) {
            // Visible children are laid out in adapter order from the first visible position, so
            // child index equals the index minus first.
            int vt = recyclerView.getChildAt(index - first).getTop();
            recyclerView.smoothScrollBy(0, vt);
        } else {
            recyclerView.smoothScrollToPosition(index);
            pendingScroll = true;
        }
    }


    /**
     * Uses the same three cases as smoothScrollToIndex but without animation. A far target sets
     * pendingScroll, and the onScrolled branch that runs after the jump's layout finishes the
     * alignment.
     */
    private void jumpToIndex(int index) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (index <= first) {
            recyclerView.scrollToPosition(index);
        } else if (index <= last) {
            int vt = recyclerView.getChildAt(index - first).getTop();
            recyclerView.scrollBy(0, vt);
        } else {
            recyclerView.scrollToPosition(index);
            pendingScroll = true;
        }
    }

    /**
     * Called once per tab for the modelId of the row now at the top. Only tabs whose hidden id
     * text equals that modelId get the highlight colour and the location icon; the rest turn grey
     * and hide the icon. setScrollPosition with offset 1f places the indicator one tab past the
     * given position, so passing position-1 lands it on this tab.
     */
    private void updateTabState(String title, int position, TextView tabTitle, ImageView ivIcon, TextView id) {
        // The hidden TextView holds the tab's relId, set in createTabView. A tab therefore links
        // to the rows whose modelId equals that relId.
        if (!TextUtils.isEmpty(id.getText()) && id.getText().equals(title)) {
            ivIcon.setVisibility(View.VISIBLE);
            if (position == 0) {
                tabLayout.getTabAt(0).select();
                tabTitle.setTextColor(Color.parseColor("#e94715"));
            } else if (position == 1) {
                if (hasNavigationBar) {
                    if (navigationPosition == 0) {
                        tabLayout.setScrollPosition(position, 1f, true);
                        tabTitle.setTextColor(Color.parseColor("#e94715"));
                    } else {
                        tabLayout.setScrollPosition(position - 1, 1f, true);
                        tabTitle.setTextColor(Color.parseColor("#e94715"));
                    }
                } else {
                    tabLayout.setScrollPosition(position - 1, 1f, true);
                    tabTitle.setTextColor(Color.parseColor("#e94715"));
                }
            } else {
                tabLayout.setScrollPosition(position - 1, 1f, true);
                tabTitle.setTextColor(Color.parseColor("#e94715"));
            }
        } else {
            ivIcon.setVisibility(View.GONE);
            tabTitle.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadPage();
    }

    /**
     * 获取首页楼层集合的接口请求及楼层样式
     */
    private void loadPage() {
        Map<String, String> params = new HashMap<>();
        params.put("pageId", pageId);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/loadSmartPage", getActivity(), params, FloorListResp.class, new ApiCallback<FloorListResp>() {
            @Override
            public void onError(Exception e, int failTage) {
                // The refresh spinner is cleared on both outcomes before any other check.
                refreshLayout.setRefreshing(false);
                Log.i("fail:", "网络错误");
                // The error toast appears only when a network is connected. Offline, only the
                // empty layout's error state shows.
                if (NetworkUtils2.isNetworkConnected(MyApplication.getApplication().getApplicationContext()))
                    AppUtils.showAppToast(e.getMessage());
                if (emptyLayout != null)
                    emptyLayout.setErrorType(1);
            }

            @Override
            public void onSuccess(FloorListResp response) {
                refreshLayout.setRefreshing(false);
                Log.i("success:", "请求成功");
                // A null context means setupViews never ran. Activity.isDestroyed exists only from
                // API 17, so that check is gated on the SDK level.
                if (context == null) return;
                if (Build.VERSION.SDK_INT > 17) {
                    if (getActivity() != null && getActivity().isDestroyed()) {
                        return;
                    }
                }
                // State 0 shows the server message, or a default text when the message is null,
                // both as a toast and in the empty layout.
                if (response.getState() == 0) {
                    Toast.makeText(context, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                    emptyLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                    if (emptyLayout != null)
                        emptyLayout.setErrorType(5);
                } else if (response != null && response.getFloorList() != null && response.getFloorList().size() == 0) {
                    if (emptyLayout != null) {
                        emptyLayout.setNoDataContent("暂无内容");
                        emptyLayout.setErrorType(3);
                    }
                } else {
                    // pageTitle must be set before onToolbarReady runs below, since that method
                    // reads it. It is also the footer text and the analytics title.
                    pageTitle = response.getTitle();

                    //购物车
                    suspendAd = response.getSuspendAd();
                    if (cartIcon != null && suspendAd != null && !TextUtils.isEmpty(suspendAd.getImage())) {
                        if (getActivity() != null) {
                            // The Picasso load is tied to the application instance, not to the
                            // fragment.
                            Picasso.with(MyApplication.getInstance()).load(suspendAd.getImage()).into(cartIcon);
                        }
                    }
                    // showOrNot 1 shows the in-page search bar and hides the toolbar. Any other
                    // value sets the toolbar title instead.
                    if (response.getSearchEntity() != null && response.getSearchEntity().getShowOrNot() == 1) {
                        searchLayout.setVisibility(View.VISIBLE);
                        keyword = response.getSearchEntity().getKeyWord();
                        searchKeywordText.setText(keyword);
                        hideToolbar();
                    } else {
                        searchLayout.setVisibility(View.GONE);
                        onToolbarReady();
                    }
                    if (response != null && (response.getFloorList() == null || response.getFloorList().size() == 0)) {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(5);
                        }
                    } else if (response == null) {
                        if (emptyLayout != null) {
                            emptyLayout.setNoDataContent("暂无内容");
                            emptyLayout.setErrorType(3);
                        }
                    } else {
                        // Rebuilds from scratch. The old rows are cleared, then each floor is
                        // flattened into list. The indexes that buildTabTitles records are
                        // positions in this list, and the scroll methods later use them as adapter
                        // positions.
                        adapter.clearItems();
                        adapter.setFooterText(pageTitle);
                        adapter.setHeaderText(null);
                        adapter.setSectionTitle(response.getChannelName());
                        floors = response.getFloorList();
                        List<FloorEntity> list = new ArrayList<FloorEntity>();

                        if (floors != null && floors.size() > 0) {
                            // Each floor is passed on as Object, and addFloorItems drops anything
                            // that is not a FloorEntity.
                            for (int i = 0; i < floors.size(); i++) {
                                Object floorEntity = floors.get(i);
                                addFloorItems(list, floorEntity);
                            }
                        }
                        // Runs before appendItems, and its tab map goes to the adapter through
                        // setTabTitles.
                        buildTabTitles(list);
                        adapter.appendItems(list);
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        if (emptyLayout != null) emptyLayout.hide();
                        recyclerView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(showCart) && "1".equals(showCart)) {//购物车悬浮图标的显示
                            cartLayout.setVisibility(View.VISIBLE);
                        } else {
                            cartLayout.setVisibility(View.INVISIBLE);
                        }
                        cartLayout.setVisibility(suspendAd == null ? View.INVISIBLE : View.VISIBLE);
                        // Records a page-view analytics event with the title, pageId and channel
                        // name.
                        SensorsAnalyticsUtils.getInstance(getActivity()).trackViewScreen("微页面",
                                pageTitle,
                                "sns.m.lppz.local/click/functionId=toSmartPage?pageId=" + pageId,
                                pageTitle,
                                false,
                                response.getChannelName(),
                                response == null ? "" : response.getChannelName(),
                                "微页面",
                                pageId,
                                null,
                                null,
                                null,
                                null,
                                null,
                                0,
                                null,
                                null);//神策

                    }


                }
            }
        });
    }

    /**
     * Takes a PRODUCT_LIST floor with modelId m and three products and makes three new type-10000
     * rows. Only the first row is given m and recommendOrNot, so tabModelIds maps only that row to
     * the section. A group floor whose first child holds four products adds the group row and then
     * four type-20000 rows, with modelId on the first of them. Other FloorEntity floors are added
     * unchanged.
     */
    private void addFloorItems(List<FloorEntity> list, Object floorEntity) {

        if (floorEntity instanceof FloorEntity) {
            FloorEntity floor = (FloorEntity) floorEntity;

            if (floor.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) {//商品列表

                List<ContentEntity> contentEntityList = floor.getContents();
                String modelId = floor.getModelId();
                int recommendOrNot = floor.getRecommendOrNot();
                if (contentEntityList != null && contentEntityList.size() > 0) {
                    for (int j = 0; j < contentEntityList.size(); j++) {
                        if (j == 0) {
                            ContentEntity contentEntity = contentEntityList.get(0);
                                /*商品列表 第一个商品 里面带商品列表的标题*/
                            FloorEntity floorList = new FloorEntity();
                            floorList.setType(10000);
                            floorList.setRecommendOrNot(recommendOrNot);
                            floorList.setModelId(modelId);
                            floorList.setContentEntity(contentEntity);
                            list.add(floorList);
                        } else {
                                /*商品列表 第一个商品之后的商品*/
                            FloorEntity floorList = new FloorEntity();
                            floorList.setType(10000);
                            floorList.setContentEntity(contentEntityList.get(j));
                            list.add(floorList);
                        }
                    }
                }

            } else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {//商品列表分组

                FloorEntity floorGroup = (FloorEntity) floorEntity;

                // This changes the object held in floors. onItemClick later overwrites the same
                // flag.
                floorGroup.setTitleSelectFlag(0);
                // The group row is the stored floor object itself. The rows after it come from
                // child floor 0; onItemClick can choose another child.
                list.add(floorGroup);


                List<FloorEntity> childRens = floorGroup.getChildFloors();
                String modelId = floorGroup.getModelId();
                if (childRens != null && childRens.size() > 0) {
                    List<ContentEntity> contents = childRens.get(0).getContents();
                    if (contents != null && contents.size() > 0) {
                        for (int j = 0; j < contents.size(); j++) {
                            if (j == 0) {
                                FloorEntity floorListGroupChild = new FloorEntity();
                                floorListGroupChild.setType(20000);
                                floorListGroupChild.setModelId(modelId);
                                floorListGroupChild.setContentEntity(contents.get(j));
                                list.add(floorListGroupChild);
                            } else {
                                FloorEntity floorListGroupChild = new FloorEntity();
                                floorListGroupChild.setType(20000);
                                floorListGroupChild.setContentEntity(contents.get(j));
                                list.add(floorListGroupChild);
                            }
                        }

                    }
                }
            } else {
                list.add((FloorEntity) floorEntity);
            }

        }
    }

    /**
     * Replaces all tabs. With fewer than 4 contents the tabs are fixed and unpadded; 4 or more
     * scroll with 10px left padding, so 3 entries give fixed tabs. Tab 0 is selected, and each
     * tab's own view, the parent of its custom view, gets a listener so a tap also runs
     * handleTabClick.
     */
    private void setupTabs(final Map<Integer, String> tabIds) {
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
        }
        if (tabContents.size() < 4) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setPadding(0, 0, 0, 0);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setPadding(10, 0, 0, 0);
        }
        for (int i = 0; i < tabContents.size(); i++) {
            final TabLayout.Tab tabAt = tabLayout.newTab();
            tabLayout.addTab(tabAt);
            tabAt.setCustomView(createTabView(i, tabContents));
        }
        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(0).select();
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt == null) continue;
            if (tabAt.getCustomView() == null) continue;
            View parent = (View) tabAt.getCustomView().getParent();
            parent.setTag(i);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleTabClick(tabAt, tabIds);
                }
            });
        }
    }

    /**
     * Reads the tapped tab's hidden relId and checks it against every row in tabIds. Each match
     * logs an analytics event and scrolls, in ascending row order. Row 0 and rows above the
     * navigation bar call smoothScrollToIndex directly, and later rows go through scrollToIndex.
     * With the bar at row 3, row 2 scrolls smoothly and row 10 uses the configured mode.
     */
    private void handleTabClick(TabLayout.Tab tabAt, Map<Integer, String> tabIds) {
        TextView tabTitle = (TextView) tabAt.getCustomView().findViewById(R.id.tv_title_tab_id);
        for (Map.Entry<Integer, String> entry : tabIds.entrySet()) {
            String mapValue = entry.getValue();
            Integer mapKey = entry.getKey();
            if (!TextUtils.isEmpty(tabTitle.getText()) && tabTitle.getText().equals(mapValue)) {
                SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageTitle,
                        mapValue, null, 0, 0,
                        null, false, "锚点", "sns.m.lppz.local/click/functionId=toSmartPage", null, null, null);
                Log.i("key_fragment", mapKey + "");
                if (mapKey == 0) {
                    smoothScrollToIndex(mapKey);
                } else if (mapKey < navigationPosition) {
                    smoothScrollToIndex(mapKey);
                } else {
                    scrollToIndex(mapKey);
                }


            }

        }
    }

    /**
     * Inflates with no parent. The visible text is the content's title, and the hidden second
     * TextView keeps its relId as the matching key. The location icon starts hidden, and
     * updateTabState shows it on the active tab.
     */
    public View createTabView(int position, List<ContentEntity> titles) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_tab);
        TextView tvId = (TextView) view.findViewById(R.id.tv_title_tab_id);
        tvTitle.setText(titles.get(position).getTitle());
        tvId.setText(titles.get(position).getRelId());
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon_tab);
        ivIcon.setVisibility(View.GONE);
        ivIcon.setImageResource(R.drawable.icon_tab_location);

        return view;
    }

    @Override
    protected void onToolbarReady() {
        // loadPage calls this when the search bar is hidden, after pageTitle is set.
        setToolbarTitle(toolbar, pageTitle);
    }


    @Override
    public void onRefresh() {
        // The header animation starts here and stops in onPullEnable.
        pullAnimation.start();
        loadPage();
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {
        // Stops the animation whatever the flag is.
        pullAnimation.stop();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.backtop:
                // Index 0 is never below the first visible row, so this takes the direct
                // smoothScrollToPosition branch and sets no pending scroll.
                smoothScrollToIndex(0);
                break;
            case R.id.rl_purchasecar://购物车
                if (suspendAd != null) {
                    JumpEntity jump = suspendAd.getJump();
                    if (jump != null) {
                        JumpUtils.jumpWithEntity(context, jump, "");
                    }
                }
                break;
            case R.id.rl_guide_product:
                guideLayout.setVisibility(View.GONE);
                // Goes through scrollToIndex, so recommendPosition gets the range check and
                // becomes targetPosition.
                scrollToIndex(recommendPosition);
                Log.i("recommendPosition", "-------------" + recommendPosition);
                SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageTitle,
                        null, null, 0, 0,
                        null, false, "智能推荐", "sns.m.lppz.local/click/functionId=toSmartPage", null, "智能推荐列表", null);
                break;
            // Closing only hides the guide. Any hide already posted on hideHandler still runs
            // later and hides it again.
            case R.id.rl_close:
                guideLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_search1:
                intent = new Intent(getActivity(), MallSearchActivity.class);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
                break;
            case R.id.iv_back_search:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Uses position as the child floor to show in every product-list group. All rows are rebuilt
     * from the stored floors. A group whose children hold 4 and 6 products grows from 5 rows to 7
     * for position 1, which shifts every later row by 2, so buildTabTitles must run again.
     * notifyDataSetChanged refreshes the whole list.
     */
    @Override
    public void onItemClick(View view, int position) {
        adapter.clearItems();
        List<FloorEntity> list = new ArrayList<FloorEntity>();

        if (floors != null && floors.size() > 0) {
            for (int i = 0; i < floors.size(); i++) {
                Object floorEntity = floors.get(i);
                addFloorItemsForTab(position, list, floorEntity);

            }
        }

        buildTabTitles(list);
        adapter.appendItems(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches addFloorItems except that groups use child floor position and get that value as
     * their select flag. If position is past the children, for example 2 with two children, only
     * the group row is added.
     */
    private void addFloorItemsForTab(int position, List<FloorEntity> list, Object floorEntity) {

        if (floorEntity instanceof FloorEntity) {
            FloorEntity floor = (FloorEntity) floorEntity;

            if (floor.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) {//商品列表

                List<ContentEntity> contentEntityList = floor.getContents();
                String modelId = floor.getModelId();
                int recommendOrNot = floor.getRecommendOrNot();
                if (contentEntityList != null && contentEntityList.size() > 0) {
                    for (int j = 0; j < contentEntityList.size(); j++) {
                        if (j == 0) {
                                /*商品列表 第一个商品 里面带商品列表的标题*/
                            ContentEntity contentEntity = contentEntityList.get(0);
                            FloorEntity floorList = new FloorEntity();
                            floorList.setType(10000);
                            floorList.setModelId(modelId);
                            floorList.setRecommendOrNot(recommendOrNot);
                            floorList.setContentEntity(contentEntity);
                            list.add(floorList);
                        } else {
                                /*商品列表 第一个商品之后的商品*/
                            FloorEntity floorList = new FloorEntity();
                            floorList.setType(10000);
                            floorList.setContentEntity(contentEntityList.get(j));
                            list.add(floorList);
                        }
                    }
                }

            } else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {//商品列表分组

                FloorEntity floorGroup = (FloorEntity) floorEntity;
                floorGroup.setTitleSelectFlag(position);
                list.add(floorGroup);


                List<FloorEntity> childRens = floorGroup.getChildFloors();
                String modelId = floorGroup.getModelId();
                if (childRens != null && childRens.size() > 0 && position < childRens.size() && childRens.get(position) != null) {
                    List<ContentEntity> contents = childRens.get(position).getContents();
                    if (contents != null && contents.size() > 0) {
                        for (int j = 0; j < contents.size(); j++) {
                            if (j == 0) {
                                FloorEntity floorListGroupChild = new FloorEntity();
                                floorListGroupChild.setType(20000);
                                floorListGroupChild.setModelId(modelId);
                                floorListGroupChild.setContentEntity(contents.get(j));
                                list.add(floorListGroupChild);
                            } else {
                                FloorEntity floorListGroupChild = new FloorEntity();
                                floorListGroupChild.setType(20000);
                                floorListGroupChild.setContentEntity(contents.get(j));
                                list.add(floorListGroupChild);
                            }
                        }

                    }
                }
            } else {
                list.add((FloorEntity) floorEntity);
            }

        }
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.i("position---StateChanged", layoutManager.findFirstVisibleItemPosition() + "");

            tabsHeight = tabLayout.getHeight();
            // Finishes a smooth far scroll once motion stops. The target's offset from the first
            // visible row picks its child, and the list scrolls by that child's top. If the target
            // is still not laid out, the scroll is abandoned.
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 在第二阶段平滑到达目标位置
                if (useSmoothScroll) {
                    pendingScroll = false;
                    int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < recyclerView.getChildCount()) {
                        int vt = recyclerView.getChildAt(n).getTop();
                        recyclerView.smoothScrollBy(0, vt);
                    }
                }

            }
            // Glide requests pause while the list is dragged or settling and resume when it is
            // idle. Any exception thrown here is printed and ignored.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        if (getContext() != null) {
                            com.bumptech.glide.Glide.with(getContext()).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        if (getContext() != null) {
                            com.bumptech.glide.Glide.with(getContext()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        if (getContext() != null) {
                            com.bumptech.glide.Glide.with(getContext()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.i("position---Scrolled", layoutManager.findFirstVisibleItemPosition() + "");
            // When the list can still scroll up it is not at the top, so any refresh spinner is
            // cleared.
            boolean canScrollUp = recyclerView.canScrollVertically(-1);
            if (canScrollUp) {
                refreshLayout.setRefreshing(false);
            }
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // With the bar at row 3, the tabs stay hidden while rows 0 to 3 are first visible and
            // show from row 4 on.
            if (hasNavigationBar) {
                if (firstVisiblePosition > navigationPosition) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }

            } else {
                tabLayout.setVisibility(View.GONE);
            }

            // Finishes a jump started by jumpToIndex by aligning the target row's top. The tab
            // highlight is skipped during that pass.
            if (pendingScroll && !useSmoothScroll) {
                pendingScroll = false;
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < recyclerView.getChildCount()) {
                    int vt = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, vt);
                }
            } else {
                // Highlights only when a mapped row is exactly the first visible row. With {5:"a",
                // 12:"b"} and row 12 at the top, every tab is compared with "b".
                for (Map.Entry<Integer, String> entry : tabModelIds.entrySet()) {

                    Integer mapKey = entry.getKey();
                    String mapValue = entry.getValue();
                    if (mapKey == firstVisiblePosition) {

                        for (int i = 0; i < tabLayout.getTabCount(); i++) {

                            View iconView = tabLayout.getTabAt(i).getCustomView();

                            TextView tabTitle = (TextView) iconView.findViewById(R.id.tv_title_tab);

                            ImageView ivIcon = (ImageView) iconView.findViewById(R.id.iv_icon_tab);
                            TextView tvId = (TextView) iconView.findViewById(R.id.tv_title_tab_id);
                            updateTabState(mapValue, i, tabTitle, ivIcon, tvId);
                        }

                    }
                }
            }


        }
    }

    /**
     * The comparator subtracts row indexes. Indexes are small non-negative ints, so the result
     * cannot overflow and the map iterates in ascending row order. One pass records the
     * navigation-bar row and its contents, the recommend-title row, and each row's modelId. Tabs
     * are rebuilt only when tabContents is set.
     */
    private void buildTabTitles(List<FloorEntity> list) {
        if (tabModelIds != null)
            tabModelIds.clear();
        tabModelIds = new TreeMap<Integer, String>(new Comparator<Object>() {

            public int compare(Object o1, Object o2) {
                return compareIndex((Integer) o1, (Integer) o2);
            }

            public int compareIndex(Integer s1, Integer s2) {

                return s1 - s2;
            }
        });
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof FloorEntity) {
                FloorEntity fe = (FloorEntity) list.get(i);
                if (fe.getType() == LayoutTypeEnum.NAVIGATION_BAR.ordinal()) {
                    tabContents = fe.getContents();
                    hasNavigationBar = true;
                    // If several navigation bars exist, the last one sets both the position and
                    // the contents.
                    navigationPosition = i;
                } else if (fe.getType() == LayoutTypeEnum.RECOMMEND_TILTE.ordinal()) {
                    recommendPosition = i;
                }
            }
            if (list.get(i).getModelId() != null) {
                String mapValue = list.get(i).getModelId();
                tabModelIds.put(i, mapValue);
            }
        }

        if (tabContents != null) {
            setupTabs(tabModelIds);
        }

        //tab条
        adapter.setTabTitles(tabModelIds);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is restarted here and stopped in onPause.
        if (adapter != null && adapter.bannerHolder != null && adapter.bannerHolder.banner != null) {
            adapter.bannerHolder.banner.startAutoPlay();
        }
        // The guide is scheduled only for a logged-in user. A cached response with a nonzero
        // showAfterEnter is reused, and otherwise the server is asked again. onPause removes the
        // posts, so each resume schedules anew.
        if (MyApplication.getOutsaleHelper().isLoggedIn()) {
            if (recommendResp != null && recommendResp.getShowAfterEnter() != 0) {
                if (recommendResp.isHasRecommend()) {
                    if (!TextUtils.isEmpty(recommendResp.getProductImg())) {
                        if (getContext() != null && productImage != null) {
                            // The product image is requested at 35dp square, converted to pixels.
                            DraweeImageLoader.getInstance().displayImage(getContext(), ImageUrlUtils.getResizeUrl(recommendResp.getProductImg(), DisplayUtil.dpToPx(getContext(), 35.0F), DisplayUtil.dpToPx(getContext(), 35.0F)), productImage);
                        }
                    }
                    bannerRunnable.setCloseDelay(recommendResp.getCloseAfterShow());
                    bannerHandler.postDelayed(bannerRunnable, recommendResp.getShowAfterEnter());
                }
            } else {
                checkRecommend();
            }
        }
    }

    /**
     * Request errors are ignored. Only a state-1 response is cached and, when it has a
     * recommendation, used to load the image and post the guide with the same delays as onResume.
     */
    private void checkRecommend() {
        Map<String, String> params = new HashMap<>();
        params.put("pageId", pageId);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/checkHasRecommend", getContext(), params, RecommendResp.class, new ApiCallback<RecommendResp>() {
            @Override
            public void onError(Exception e, int failTage) {

            }

            @Override
            public void onSuccess(RecommendResp response) {
                if (response != null) {
                    if (response.getState() == 1) {
                        recommendResp = response;
                        if (recommendResp.isHasRecommend()) {
                            if (!TextUtils.isEmpty(response.getProductImg())) {
                                if (getContext() != null && productImage != null) {
                                    DraweeImageLoader.getInstance().displayImage(getContext(), ImageUrlUtils.getResizeUrl(response.getProductImg(), DisplayUtil.dpToPx(getContext(), 35.0F), DisplayUtil.dpToPx(getContext(), 35.0F)), productImage);
                                }
                            }
                            bannerRunnable.setCloseDelay(response.getCloseAfterShow());
                            bannerHandler.postDelayed(bannerRunnable, response.getShowAfterEnter());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the banner started in onResume.
        if (adapter != null && adapter.bannerHolder != null && adapter.bannerHolder.banner != null) {
            adapter.bannerHolder.banner.stopAutoPlay();
        }

        // Removing all callbacks on both handlers cancels a pending show and a pending hide, and
        // the guide is hidden so it is not left on screen while paused.
        if (bannerHandler != null) {
            if (bannerRunnable != null) {
                bannerHandler.removeCallbacks(bannerRunnable);
            }
            bannerHandler.removeCallbacksAndMessages(null);
            guideLayout.setVisibility(View.GONE);
        }

        if (hideHandler != null) {
            if (hideRunnable != null) {
                hideHandler.removeCallbacks(hideRunnable);
            }
            hideHandler.removeCallbacksAndMessages(null);
            guideLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Delivered on the main thread. Each CountTimeEvent reloads the whole page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountTimeEvent event) {
        loadPage();
    }

}
