/*
 * Loads a page's floor list from the mall host, flattens product-list floors into one row per
 * product, and shows the rows in a two-column grid. setupModels then scans the flat rows for the
 * navigation bar row, the recommend title row and each row carrying a model id, and that
 * position-to-key map drives both the sticky TabLayout and the adapter's own tab strip. Tab clicks
 * turn a key into a position to scroll to, and the scroll listener turns the first visible
 * position back into a highlighted tab. Two posted tasks show and hide a recommendation guide,
 * onPause cancels them, and a CountTimeEvent reloads the page.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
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
 * Acts as the click listener for the back-to-top, cart, guide and close views, as the
 * pull-to-refresh listener, and as the adapter's item click listener, which rebuilds the list for
 * a chosen child floor.
 */
public class SmallPageFragment extends Fragment implements View.OnClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener, SnsRecyclerAdapter.ItemClickListener {

    private MyRecyclerView recyclerView;
    /**
     * Shared with the adapter at construction; the adapter's clearItems and appendItems change the
     * rows it shows.
     */
    private List<Object> items = new ArrayList<>();
    private SnsRecyclerAdapter adapter;
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullAnimeView;
    private Context context;
    private TextView stateText;
    private AnimationDrawable pullAnimation;
    private View rootView;
    private RelativeLayout backTopLayout;
    private TabLayout tabLayout;
    private String tabId;
    private String tabName;
    private String pageId;
    private String channelId;
    private String title;
    private RelativeLayout closeLayout;
    private ImageView closeImage;
    private RelativeLayout guideProductLayout, purchaseCarLayout;
    private SimpleDraweeView productImage;
    /**
     * hideTask, hideHandler, showHandler and showTask are created together in initTasks; showTask
     * holds hideHandler and hideTask, so each showing of the guide schedules its own hiding.
     */
    private HideGuideTask hideTask;
    private Handler hideHandler;
    private Handler showHandler;
    /**
     * Kept only from a checkRecommend reply whose state is 1; onResume reuses its delays instead
     * of asking again.
     */
    private RecommendResp recommendResp;
    /**
     * Contents of the last navigation bar row found by setupModels; one tab is built per entry. It
     * is not cleared between loads.
     */
    private List<ContentEntity> navigationContents;
    private int tabHeight;
    /**
     * Replaced on each setupModels call; keys are flat row indices in ascending order and values
     * are model ids. The same map is handed to the adapter and to the tab click listeners.
     */
    private TreeMap<Integer, String> tabKeysByPosition;
    private ImageView purchaseCarImage;
    private EmptyLayout errorLayout;
    private SuspendAdEntity suspendAd;
    private List<FloorEntity> floors;
    /**
     * Set to true by setupModels when a navigation bar row is present; nothing in this class sets
     * it back to false.
     */
    private boolean hasNavigationBar = false;
    /**
     * Flat row index of the navigation bar; the sticky TabLayout is visible only while the first
     * visible row lies past it.
     */
    private int navigationBarIndex;
    private GridLayoutManager layoutManager;
    /**
     * Not assigned anywhere else in this class, so scrollToItem always takes the jumpToItem path
     * and the smooth branch of onScrollStateChanged is skipped.
     */
    private boolean smoothScroll = false;
    /**
     * Set when the target lay below the last visible row; the scroll listener then clears it and
     * brings targetPosition's top to the top edge.
     */
    private boolean pendingScroll  = false;
    /**
     * Last position passed to scrollToItem; the second scroll step reads it and takes the child
     * index as targetPosition minus the first visible position.
     */
    private int targetPosition = 0;
    /**
     * Flat index of the recommend title row; starts at 0 and keeps its previous value when a later
     * load has no such row.
     */
    private int recommendPosition;

    /**
     * Updated on every onScrolled and compared with the keys of tabKeysByPosition to pick the
     * highlighted tab.
     */
    private int firstVisiblePosition;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment machinery attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_small_page, null);
        // The host activity; onSuccess does nothing when it is null.
        context = getActivity();
        // Order matters: initViews finds the views that initRecyclerView wires listeners onto, and
        // initTasks needs the adapter and guide layout and then sends the first request.
        initViews();
        initRecyclerView();
        initPullHeader();
        initTasks();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so these arguments are in place when initTasks sends
        // the first request; with no arguments the fields stay null and go into the request as
        // null values.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.pageId = bundle.getString("pageId");
            this.showCart = bundle.getString("showcart");
            this.channelId = bundle.getString("channelId");
            this.tabId = bundle.getString("tabId");
            this.tabName = bundle.getString("tabName");
        }
 /*
      添加注册EventBus
     */

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.recyclerview);
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.invitation_refresh);
        backTopLayout = (RelativeLayout) rootView.findViewById(R.id.backtop);
        backTopLayout.setOnClickListener(this);
        purchaseCarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_purchasecar);
        purchaseCarImage = (ImageView) rootView.findViewById(R.id.purchasecar);
        purchaseCarLayout.setOnClickListener(this);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        guideProductLayout = (RelativeLayout) rootView.findViewById(R.id.rl_guide_product);
        productImage = (SimpleDraweeView) rootView.findViewById(R.id.img_product);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_close);
        closeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_close);
        errorLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);

        // Tapping the error layout retries the same request.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void initRecyclerView() {
        adapter = new SnsRecyclerAdapter(context, items, false);
        // Two columns; findFirstVisibleItemPosition and findLastVisibleItemPosition on this
        // manager give the adapter positions that every scroll method here works from.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener());
        adapter.setItemClickListener(this);
        // The adapter's own index strip reports a flat row position, which goes through the same
        // range check and scroll logic as other requests.
        adapter.setTabSelectListener(new SnsRecyclerAdapter.IndexCallback() {
            @Override
            public void onIndexSelected(int position) {
                scrollToItem(position);
            }
        });
        guideProductLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    private void initPullHeader() {
        // The header's drawable must be an AnimationDrawable for the cast below; it starts on
        // refresh and stops in onPullEnable. Load-more is turned off, so only a pull-down triggers
        // reloads.
        View header = View.inflate(context, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) header.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateText = (TextView) header.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(header);
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(this);

    }

    private void initTasks() {
        // Handlers built without a Looper argument bind to the calling thread, here the main
        // thread, so the posted tasks may change views.
        hideHandler = new Handler();
        hideTask = new HideGuideTask(getActivity(), guideProductLayout, hideHandler);
        showHandler = new Handler();
        showTask = new ShowRecommendTask(getActivity(), guideProductLayout, adapter, hideHandler, hideTask);
        // Error state 2 is set before the first request; the callbacks later switch it to 1, 3 or
        // 5, or hide the layout on success.
        errorLayout.setErrorType(2);
        loadSmartPage();
    }

    /**
     * 自动滚动RecycleView
     *
     * @param position 要滚动的条目的索引 （从0开始）
     */
    private void scrollToItem(int position) {
        // 滚动到第一个可见item之前，使用smoothScrollToPostion，无论哪个版本可用
        // 滚动到第一个可见item之后，可用smoothScrollBy来平滑滚动
        // 我们在网格布局中，当滚动到第一个可见item之前和最后一个可见item之后需要对第一个可见的view
        // 调用smoothScrollBy
        if (position >= 0 && position < adapter.getItemCount()) {
            // Stored before scrolling because the second step in the scroll listener reads it
            // after the first scroll settles.
            this.targetPosition = position;

            // 滚轮停止
            recyclerView.stopScroll();
            // Any running fling was stopped just before, so the visible range read next is stable;
            // with smoothScroll false the instant jumpToItem path runs.
            if (smoothScroll) {
                smoothScrollToItem(position);
            } else {
                jumpToItem(position);
            }
        } else {
            Toast.makeText(context,"超出范围了",Toast.LENGTH_SHORT).show();
        }
    }

    private void smoothScrollToItem(int position) {
        // The target is compared with the visible range. At or above the first visible row,
        // smoothScrollToPosition scrolls up until it shows at the top. Inside the range its
        // child's top offset is scrolled by, e.g. first 4, last 9 and target 6 give child 2, whose
        // top of 380 px moves it to the top edge. Below the range, scrolling only brings it in at
        // the bottom, so pendingScroll asks the listener to finish.
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItemPosition) {
            // 直接跳转到第一个
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // 在屏幕中，需要计算偏移量
            int top = recyclerView.getChildAt(position - firstItemPosition).getTop();
            // The child index is position minus the first visible position because the layout
            // manager keeps its children in adapter order.
            recyclerView.smoothScrollBy(0, top);
        } else {
            // 超出范围需要先上滚到在此item可见范围
            // 记录需要滚动的item
            recyclerView.smoothScrollToPosition(position);
            // The listener finishes this on idle when smoothScroll is true, otherwise in
            // onScrolled.
            pendingScroll = true;
        }
    }

    private void jumpToItem(int position) {
        // Same three cases as smoothScrollToItem with instant scrolls; after scrollToPosition lays
        // out, RecyclerView reports a scroll, and onScrolled then moves the target's top to the
        // top edge.
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItemPosition) {
            // 直接跳转到第一个
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // 在屏幕中，需要计算偏移量
            int top = recyclerView.getChildAt(position - firstItemPosition).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // 超出范围需要先上滚到在此item可见范围
            // 记录需要滚动的item
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Registered once in initRecyclerView; handles the second scroll step, image-load pausing,
     * pull-refresh reset, sticky tab visibility and tab highlighting.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            Log.i("position---StateChanged",""+layoutManager.findFirstVisibleItemPosition());

            tabHeight = tabLayout.getHeight();
            // The smooth second step runs once scrolling stops; pendingScroll is cleared first so
            // the next idle does not repeat it.
            if(pendingScroll&&newState==RecyclerView.SCROLL_STATE_IDLE){
                if(smoothScroll){
                    pendingScroll = false;
                    // E.g. target 20 with first visible 17 gives child 3; if the target is still
                    // off screen the index falls outside the child count and nothing more happens.
                    int position = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    if (position >= 0 && position < SmallPageFragment.this.recyclerView.getChildCount()) {
                        int top = SmallPageFragment.this.recyclerView.getChildAt(position).getTop();
                        SmallPageFragment.this.recyclerView.smoothScrollBy(0, top);
                    }
                }
            }

            // Glide requests are paused while dragging or settling and resumed on idle; getContext
            // is null once detached, and any exception from Glide.with is printed instead of
            // thrown.
            switch (newState) {

                case RecyclerView.SCROLL_STATE_IDLE: // 第一个状态,定义recyclerView的静止状态(静止的时候显示所有图片)
                    try {
                        if (getContext() != null) {
                            Glide.with(getContext()).resumeRequests();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING: // 第二个状态,定义recyclerView的拖拽状态(拖拽的时候暂停图片加载请求)
                    try {
                        if (getContext() != null) {
                            Glide.with(getContext()).pauseRequests();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING: // 第三个状态,定义recyclerView的滚动状态(滚动的时候暂停图片加载请求)
                    try {
                        if (getContext() != null) {
                            Glide.with(getContext()).pauseRequests();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.i("position---Scrolled",""+layoutManager.findFirstVisibleItemPosition());
            // -1 checks upward scrolling, so true means the list is away from the top and any
            // refresh indicator is dismissed.
            if (recyclerView.canScrollVertically(-1)) { // 列表未在顶部时,结束下拉刷新状态
                refreshLayout.setRefreshing(false);
            }

            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

            // E.g. with the bar at row 3, first visible 4 shows the sticky tabs and 3 hides them,
            // so they take over once the in-list bar scrolls out.
            if (hasNavigationBar) {
                if (firstVisiblePosition > navigationBarIndex) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            } else {
                tabLayout.setVisibility(View.GONE);
            }
            // Second step of a jump: pendingScroll is cleared before scrollBy, so the onScrolled
            // fired by that scrollBy takes the tab branch instead of looping.
            if (pendingScroll && !smoothScroll) {
                pendingScroll = false;
                int position = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (position >= 0 && position < SmallPageFragment.this.recyclerView.getChildCount()) {
                    int top = SmallPageFragment.this.recyclerView.getChildAt(position).getTop();
                    SmallPageFragment.this.recyclerView.scrollBy(0, top);
                }
            }else{ // 否则根据第一个可见条目更新导航标签
                // Only an exact match between a key and the first visible position changes the
                // highlight, and keys exist only on rows with a model id, so the tab changes when
                // a section's first row reaches the top; every tab is updated, so one match turns
                // the others off.
                for (Map.Entry<Integer, String> item :tabKeysByPosition.entrySet()) {
                    String key = item.getValue();
                    int value = item.getKey();
                    if (value == firstVisiblePosition) {
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            View view = tabLayout.getTabAt(i).getCustomView();
                            TextView t = (TextView) view.findViewById(R.id.tv_title_tab);
                            ImageView iv = (ImageView) view.findViewById(R.id.iv_icon_tab);
                            TextView relId = (TextView) view.findViewById(R.id.tv_title_tab_id);
                            updateTabState(key, i, t, iv, relId);
                        }
                    }
                }
            }
        }
    }

    /**
     * A tab counts as matching when its id text equals the key. Matching tabs show the icon and
     * highlight color; tab 0 is selected, while later tabs move the indicator with
     * setScrollPosition, where position i - 1 with offset 1f puts it on tab i, e.g. tab 3 uses (2,
     * 1f). For tab 1 when the bar is row 0, position i is passed instead. Tabs that don't match
     * hide the icon and use the default color.
     */
    private void updateTabState(String key, int i, TextView t, ImageView iv, TextView relId) {
        if (!TextUtils.isEmpty(relId.getText()) && relId.getText().equals(key)) {

            iv.setVisibility(View.VISIBLE);
            if (i == 0) {
                tabLayout.getTabAt(0).select();
                t.setTextColor(Color.parseColor("#e94715"));
            } else if (i == 1) {
                if (hasNavigationBar && navigationBarIndex == 0) {

                    tabLayout.setScrollPosition(i, 1f, true);
                    t.setTextColor(Color.parseColor("#e94715"));

                } else {
                    tabLayout.setScrollPosition(i - 1, 1f, true);
                    t.setTextColor(Color.parseColor("#e94715"));

                }
            } else {
                tabLayout.setScrollPosition(i - 1, 1f, true);
                t.setTextColor(Color.parseColor("#e94715"));
            }
        } else {
            iv.setVisibility(View.GONE);
            t.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Public entry for reloading; the error layout's tap also calls it.
     */
    public void refresh() {
        loadSmartPage();
    }

    private void loadSmartPage() {
        // Page id, tab id and tab name come from the arguments; the channel value is a fixed
        // literal.
        Map<String, String> params = new HashMap<>();
        params.put("pageId", this.pageId);
        params.put("tabId", this.tabId);
        params.put("channelId", "180");
        params.put("tabName", this.tabName);
        // Posts to homepage/loadSmartPage on the mall host and parses the reply into
        // FloorListResp; both callbacks change views directly.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/loadSmartPage", getActivity(), params,
                FloorListResp.class, new ApiCallback<FloorListResp>() {
                    @Override
                    public void onError(Exception e, int actionId) {
                        // Both callbacks stop the refresh spinner first. The exception message is
                        // shown only when the device reports a network, so an offline failure
                        // leaves just the error layout in state 1.
                        refreshLayout.setRefreshing(false);
                        Log.i("fail:", "网络错误");
                        if(NetworkUtils2.isNetworkConnected(MyApplication.getApplication().getApplicationContext())){
                            AppUtils.showMessage(e.getMessage());
                        }
                        if (errorLayout != null) {
                            errorLayout.setErrorType(1);
                        }
                    }

                    @Override
                    public void onSuccess(FloorListResp resp) {
                        refreshLayout.setRefreshing(false);
                        Log.i("success:", "请求成功");
                        // Checked in this order: no context does nothing; state 0 shows the
                        // reply's message, or a default one, as a toast and in the error layout;
                        // an empty floor list shows a no-content message; anything else, including
                        // a null list, goes to the else branch.
                        if (context == null) {
                            return;
                        } else if (resp.getState() == 0) {
                            Toast.makeText(context, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                            errorLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
                            if (errorLayout != null) {
                                errorLayout.setErrorType(5);
                            }
                            return;
                        } else if (resp != null && resp.getFloorList() != null && resp.getFloorList().size() == 0) {
                            if (errorLayout != null) {
                                errorLayout.setNoDataContent("暂无内容");
                                errorLayout.setErrorType(3);
                            }
                        } else {

                            title = resp.getTitle();
                            suspendAd = resp.getSuspendAd();
                            // The floating ad image is loaded before the floor list is checked, so
                            // it updates even when the branch below returns.
                            if (suspendAd != null && !TextUtils.isEmpty(suspendAd.getImage())) {
                                Glide.with(context).load(suspendAd.getImage()).into(purchaseCarImage);
                            }

                            // A null floor list reaches here and gets error state 5.
                            if (resp != null && (resp.getFloorList() == null || resp.getFloorList().size() == 0)) {
                                if (errorLayout != null) {
                                    errorLayout.setErrorType(5);
                                }
                                return;
                            } else if (resp == null) {
                                if (errorLayout != null) {
                                    errorLayout.setNoDataContent("暂无内容");
                                    errorLayout.setErrorType(3);
                                }
                                return;
                            }
                            // Old rows are dropped and the footer, header and section texts are
                            // set before new rows are added.
                            adapter.clearItems();
                            adapter.setFooterText(title);
                            adapter.setHeaderText(null);
                            adapter.setSectionTitle(resp.getChannelName());
                            // The raw floors are kept so onItemClick can rebuild rows for another
                            // child floor without a new request.
                            floors = resp.getFloorList();

                            List<FloorEntity> newItems = new ArrayList<FloorEntity>();

                            if (floors != null && floors.size() > 0) {
                                for (int i = 0; i < floors.size(); i++) {
                                    Object object = floors.get(i);
                                    flattenFloor(newItems, object);
                                }
                            }

                            // setupModels runs before appendItems, so the tab map is built from
                            // the same list the adapter then shows.
                            setupModels(newItems);
                            adapter.appendItems(newItems);
                            adapter.notifyItemRemoved(adapter.getItemCount());
                            if (errorLayout != null) {
                                errorLayout.hide();
                            }
                            recyclerView.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(showCart) && "1".equals(showCart)) {

                                purchaseCarLayout.setVisibility(View.VISIBLE);
                            } else {
                                purchaseCarLayout.setVisibility(View.INVISIBLE);

                            }
                            // This sets the final visibility from suspendAd alone, after the
                            // showCart choice above: the layout ends up visible only when the
                            // reply carried a floating ad.
                            purchaseCarLayout.setVisibility(suspendAd == null ? View.INVISIBLE : View.VISIBLE);
                            /**
                             * 微页面神策曝光
                             */
                            SensorsAnalyticsUtils.getInstance(getActivity()).trackViewScreen(
                                    "微页面",
                                    title, "sns.m.shop.example/click/functionId=toSmartPage?pageId=" + pageId, title, false, resp.getChannelName(), resp == null ? "" : resp.getChannelName(),
                                    "微页面", pageId, null, null, null, null, null, 0, null, null);
                        }
                    }
                });
    }

    /**
     * Adds one or more flat rows for a floor. A product-list floor becomes one row of type 10000
     * per content, and only the first row carries the model id and recommend flag, e.g. three
     * contents under id m give rows m, none, none. A group floor is added itself with title flag
     * 0, then one type 20000 row per content of its first child floor, the first again carrying
     * the group's id. Other floors go in as they are, and null entries fail the instanceof test
     * and are skipped.
     */
    private void flattenFloor(List<FloorEntity> newItems, Object object) {
        if (object instanceof FloorEntity) {
            FloorEntity floor = (FloorEntity) object;
            if (floor.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) { // 如果楼层是产品列表型
                List<ContentEntity> contents = floor.getContents();
                String key = floor.getModelId();
                int recommendOrNot = floor.getRecommendOrNot();
                if (contents != null && contents.size() > 0) {
                    for (int i = 0; i < contents.size(); i++) {
                        if (i == 0) {
                            ContentEntity item = contents.get(0);
                            FloorEntity modelItem = new FloorEntity();
                            modelItem.setType(10000);
                            modelItem.setRecommendOrNot(recommendOrNot);
                            modelItem.setModelId(key);
                            modelItem.setContentEntity(item);
                            newItems.add(modelItem);
                        } else {
                            FloorEntity modelItem = new FloorEntity();
                            modelItem.setType(10000);
                            modelItem.setContentEntity(contents.get(i));
                            newItems.add(modelItem);
                        }
                    }
                }
            } else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) { // 如果楼层是产品列表组型
                FloorEntity floorEntity = (FloorEntity) object;
                floorEntity.setTitleSelectFlag(0);
                // The group row keeps its own model id, so when that id is set both this row and
                // the first child row map to the same key in setupModels.
                newItems.add(floorEntity);
                List<FloorEntity> floors = floorEntity.getChildFloors();
                String key = floorEntity.getModelId();
                // With no child floors, or no contents in the first one, only the group row is
                // added.
                if (floors == null || floors.size() <= 0) {
                    return;
                } else {
                    List<ContentEntity> contents = floors.get(0).getContents();
                    if (contents == null || contents.size() <= 0) {
                        return;
                    } else {
                        for (int j = 0; j < contents.size(); j++) {
                            if (j == 0) {
                                FloorEntity childModel = new FloorEntity();
                                childModel.setType(20000);
                                childModel.setModelId(key);
                                childModel.setContentEntity(contents.get(j));
                                newItems.add(childModel);
                            } else {
                                FloorEntity childModel = new FloorEntity();
                                childModel.setType(20000);
                                childModel.setContentEntity(contents.get(j));
                                newItems.add(childModel);
                            }
                        }
                    }
                }
            } else { // 其他情况下直接添加进入数据集合
                newItems.add((FloorEntity) object);
            }
        }
    }

    private void setupTabs(final Map<Integer, String> tabKeys) {
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
        }
        // Up to four entries fit as fixed tabs; more switch to scrollable mode with a 10 px left
        // pad.
        if (this.navigationContents.size() <= 4) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

            tabLayout.setPadding(0, 0, 0, 0);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setPadding(10, 0, 0, 0);

        }

        // Each tab is added before its custom view is set; the custom view's parent, the tab's own
        // view, is looked up below.
        for (int i = 0; i < this.navigationContents.size(); i++) {
            TabLayout.Tab newTab = tabLayout.newTab();
            tabLayout.addTab(newTab);
            newTab.setCustomView(createTabView(i, this.navigationContents));

        }

        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(0).select();
        }
        // Each tab view's click listener is replaced so a click runs selectTab, which scrolls the
        // list to the tab's key; the tab index is stored as the view's tag.
        for (int p = 0; p < tabLayout.getTabCount(); p++) {
            final TabLayout.Tab currentTab = tabLayout.getTabAt(p);
            if (currentTab != null && currentTab.getCustomView() != null) {
                ((View)currentTab.getCustomView().getParent()).setTag(p);
                ((View)currentTab.getCustomView().getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(currentTab, tabKeys);
                    }
                });
            }
        }

    }

    /**
     * Scans the key map in ascending position order for entries equal to the tab's id text; each
     * match logs an anchor click to the analytics helper and scrolls. Position 0 or a row above
     * the navigation bar uses smoothScrollToItem, any other goes through scrollToItem. When a key
     * sits on two rows, such as a group row and its first child at 5 and 6, both scrolls run and 6
     * is requested last.
     */
    private void selectTab(TabLayout.Tab tab, Map<Integer, String> tabKeys) {
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_title_tab_id);
        for (Map.Entry<Integer, String> item : tabKeys.entrySet()) {
            String key = item.getValue();
            Integer value = item.getKey();
            if(!TextUtils.isEmpty(textView.getText())&&textView.getText().equals(key)){

                /**
                 *  神策自定义事件
                 */
                SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(
                        title,
                        key,
                        null, 0, 0, null, false, "锚点",
                        "sns.m.shop.example/click/functionId=toSmartPage",
                        null,null,null
                );
                Log.i("key_fragment",value+"");
                if(value==0){
                    smoothScrollToItem(value);
                }else if(value < navigationBarIndex){
                    // 平滑滚动
                    smoothScrollToItem(value);
                }else{
                    // 跳转
                    scrollToItem(value);

                }
            }
        }
    }

    /**
     * 添加标题
     *
     * @param pos  下标
     * @param data 数据
     */
    public View createTabView(int pos, List<ContentEntity> data) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView t = (TextView) v.findViewById(R.id.tv_title_tab);
        TextView relId = (TextView) v.findViewById(R.id.tv_title_tab_id);
        t.setText(data.get(pos).getTitle());
        relId.setText(data.get(pos).getRelId());
        ImageView iv = (ImageView) v.findViewById(R.id.iv_icon_tab);
        iv.setVisibility(View.GONE);
        iv.setImageResource(R.drawable.icon_tab_location);
        return v;
    }

    @Override
    public void onRefresh() {
        pullAnimation.start();
        loadSmartPage();
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {
        // Stops the pull animation on every pull-enable change, whatever the flag.
        pullAnimation.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backtop:
            // 0 is never after the first visible row, so this is a plain smoothScrollToPosition to
            // the top.
            smoothScrollToItem(0);
                    break;
            case R.id.rl_purchasecar:
                // Opens the floating ad's jump entity, if the last reply had one.
                if (suspendAd != null) {
                    JumpEntity jump = suspendAd.getJump();
                    if (jump != null) {
                        JumpUtils.jumpWithEntity(context, jump, "");

                    }
                }
                break;
            case R.id.rl_guide_product:
                // The guide is hidden before scrolling to the recommend title row, and an
                // analytics click is recorded.
                guideProductLayout.setVisibility(View.GONE);
                scrollToItem(recommendPosition);

                Log.i("recommendPosition","----"+"---------"+recommendPosition);
                /**
                 *  点击推荐完成页面跳转神策自定义事件
                 *
                 */
                SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(
                        title,
                        null,
                        null, 0, 0, null, false, "智能推荐",
                        "sns.m.shop.example/click/functionId=toSmartPage",
                        null,"智能推荐列表",null
                );
                break;
            case R.id.rl_close:
                guideProductLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        adapter.clearItems();
        List<FloorEntity> newItems = new ArrayList<>();
        if (floors != null && floors.size() > 0) {
            for (int i = 0; i < floors.size(); i++) {
                Object object = floors.get(i);
                addFloorsAtPosition(position, newItems, object);
            }
        }
        setupModels(newItems);
        adapter.appendItems(newItems);
        // A full refresh, since the row count and row types can all change.
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as flattenFloor except that groups use the child floor at position and record position
     * as the title flag.
     */
    private void addFloorsAtPosition(int position, List<FloorEntity> newItems, Object object) {
        if (object instanceof FloorEntity) {
            FloorEntity floor = (FloorEntity) object;
            if (floor.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) {
                List<ContentEntity> contents = floor.getContents();
                String key = floor.getModelId();
                int recommendOrNot = floor.getRecommendOrNot();
                if (contents != null && contents.size() > 0) {
                    for (int i = 0; i < contents.size(); i++) {
                        if (i == 0) {
                            ContentEntity item = contents.get(0);
                            FloorEntity modelItem = new FloorEntity();
                            modelItem.setType(10000);
                            modelItem.setModelId(key);
                            modelItem.setRecommendOrNot(recommendOrNot);
                            modelItem.setContentEntity(item);
                            newItems.add(modelItem);
                        } else {
                            FloorEntity modelItem = new FloorEntity();
                            modelItem.setType(10000);
                            modelItem.setContentEntity(contents.get(i));
                            newItems.add(modelItem);
                        }
                    }
                }
            } else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {
                FloorEntity floorEntity = (FloorEntity) object;
                floorEntity.setTitleSelectFlag(position);
                newItems.add(floorEntity);
                List<FloorEntity> floors = floorEntity.getChildFloors();
                String key = floorEntity.getModelId();
                if (floors == null || floors.size() <= 0) {
                    return;
                } else {
                    // Guards groups that have fewer child floors than the clicked index, or a null
                    // entry there.
                    if (position >= floors.size() || floors.get(position) == null) {
                        return;
                    }
                    List<ContentEntity> contents = floors.get(position).getContents();
                    if (contents == null || contents.size() <= 0) {
                        return;
                    } else {
                        for (int j = 0; j < contents.size(); j++) {
                            if (j == 0) {
                                FloorEntity childModel = new FloorEntity();
                                childModel.setType(20000);
                                childModel.setModelId(key);
                                childModel.setContentEntity(contents.get(j));
                                newItems.add(childModel);
                            } else {
                                FloorEntity childModel = new FloorEntity();
                                childModel.setType(20000);
                                childModel.setContentEntity(contents.get(j));
                                newItems.add(childModel);
                            }
                        }
                    }
                }
            } else {
                newItems.add((FloorEntity) object);
            }
        }
    }

    /**
     * Scans the flat rows once: a navigation bar row records its contents and index, the last one
     * winning; a recommend title row records its index; any row with a model id adds index to key.
     * Tabs are rebuilt only when navigation contents exist, which includes contents kept from an
     * earlier load.
     */
    private void setupModels(List<FloorEntity> newItems) {
        if (tabKeysByPosition != null)
            tabKeysByPosition.clear();
        // Keys are compared by plain subtraction, which cannot overflow because they are
        // non-negative list indices.
        tabKeysByPosition = new TreeMap<Integer, String>(new Comparator<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                return (x - y);
            }
        });
        for (int i = 0; i < newItems.size(); i++) {
            Object object = newItems.get(i);
            if (object instanceof FloorEntity) {
                FloorEntity floor = (FloorEntity) object;
                if (floor.getType() == LayoutTypeEnum.NAVIGATION_BAR.ordinal()) {
                    navigationContents = floor.getContents();
                    hasNavigationBar = true;
                    navigationBarIndex = i;
                }else if(floor.getType() == LayoutTypeEnum.RECOMMEND_TILTE.ordinal()){
                    recommendPosition = i ;
                }
            }
            if(newItems.get(i).getModelId()!=null){
                String key = newItems.get(i).getModelId();
                tabKeysByPosition.put(i, key);
            }
        }
        if(navigationContents!=null){
            setupTabs(tabKeysByPosition);
        }
        // The adapter receives the same map object that the scroll listener reads.
        adapter.setTabTitles(tabKeysByPosition);
    }

    private ShowRecommendTask showTask;
    private String showCart;

    @Override
    public void onResume() {

        super.onResume();

        // Banner autoplay resumes only when the adapter has bound a banner holder.
        if (adapter != null && adapter.bannerHolder != null && adapter.bannerHolder.banner != null) {

            adapter.bannerHolder.banner.startAutoPlay();
        }

        // With the recommend feature on, a stored reply with a non-zero showAfterEnter is reused
        // to post the guide again without a request; otherwise the server is asked. Both values go
        // to postDelayed and setDelay as milliseconds, e.g. 3000 and 5000 show the guide 3 s after
        // resume and hide it 5 s later.
        if (MyApplication.getOutsaleHelper().isRecommendEnabled()) {
            if (recommendResp != null && recommendResp.getShowAfterEnter() != 0) {

                showTask.setDelay(recommendResp.getCloseAfterShow());
                showHandler.postDelayed(showTask, recommendResp.getShowAfterEnter());
            } else {
                checkRecommend();
            }
        }
    }

    /**
     * Asks homepage/checkHasRecommend about this page; failures are ignored and the guide simply
     * doesn't appear.
     */
    private void checkRecommend() {


        Map<String, String> params = new HashMap<>();
        params.put("pageId", pageId);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/checkHasRecommend", getContext(), params, RecommendResp.class, new ApiCallback<RecommendResp>() {
            @Override
            public void onError(Exception e, int actionId) {

            }

            @Override
            public void onSuccess(RecommendResp resp) {
                // Only state 1 is stored; the product image is resized to 35 dp on each side
                // before loading, and the guide is scheduled only when a recommendation exists.
                if (resp != null && resp.getState() == 1) {
                    recommendResp = resp;
                    if (recommendResp.isHasRecommend()) {
                        if (!TextUtils.isEmpty(resp.getProductImg())) {
                            DraweeImageLoader.getInstance().displayImage(getContext(), ImageUrlUtils.getResizeUrl(resp.getProductImg(), DisplayUtil.dpToPx(getContext(), 35f), DisplayUtil.dpToPx(getContext(), 35f)), productImage);
                        }
                        showTask.setDelay(resp.getCloseAfterShow());
                        showHandler.postDelayed(showTask, resp.getShowAfterEnter());

                    }
                }

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Banner autoplay stops, and pending show and hide tasks are dropped so the guide can't
        // reappear while paused; removeCallbacksAndMessages(null) clears everything queued on each
        // handler, and the guide is hidden right away.
        if (adapter != null && adapter.bannerHolder != null && adapter.bannerHolder.banner != null) {

            adapter.bannerHolder.banner.stopAutoPlay();
        }

        if (showHandler != null) {
            if (showTask != null) {
                showHandler.removeCallbacks(showTask);
            }
            showHandler.removeCallbacksAndMessages(null);
            guideProductLayout.setVisibility(View.GONE);
        }
        if (hideHandler != null) {
            if (hideTask != null) {
                hideHandler.removeCallbacks(hideTask);
            }
            hideHandler.removeCallbacksAndMessages(null);
            guideProductLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
     public void onEvent(CountTimeEvent event){
        loadSmartPage();
    }


    /**
     * A static nested class keeps no implicit reference to the fragment, only what its constructor
     * receives; run hides the guide when the activity is non-null.
     */
    static class HideGuideTask implements Runnable {

        private Activity activity;
        private RelativeLayout guideProductLayout;
        private Handler handler;

        public HideGuideTask(Activity activity, RelativeLayout guideProductLayout, Handler handler) {
            this.activity = activity;
            this.guideProductLayout = guideProductLayout;
            this.handler = handler;

        }

        @Override
        public void run() {
            if (activity != null) {
                guideProductLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the guide unless the adapter reports cartRequested, in which case it keeps it hidden;
     * when shown, it posts hideTask after delay.
     */
    static class ShowRecommendTask implements Runnable {

        /**
         * Set through setDelay before each post; if never set it is 0 and the hide is posted with
         * no wait.
         */
        private int delay;
        private Activity activity;
        private RelativeLayout guideProductLayout;
        private SnsRecyclerAdapter adapter;
        private Handler hideHandler;
        private HideGuideTask hideTask;

        private void setDelay(int delay) {
            this.delay = delay;
        }

        public ShowRecommendTask(Activity activity, RelativeLayout guideProductLayout, SnsRecyclerAdapter adapter, Handler hideHandler, HideGuideTask hideTask) {
            this.activity = activity;
            this.guideProductLayout = guideProductLayout;
            this.adapter = adapter;
            this.hideHandler = hideHandler;
            this.hideTask = hideTask;

        }

        @Override
        public void run() {
            if (activity != null && adapter != null) {
                if (adapter.cartRequested) {
                    guideProductLayout.setVisibility(View.GONE);
                } else {
                    guideProductLayout.setVisibility(View.VISIBLE);
                    if (hideHandler != null && hideTask != null)
                        hideHandler.postDelayed(hideTask, delay);
                }
            }
        }
    }
}
