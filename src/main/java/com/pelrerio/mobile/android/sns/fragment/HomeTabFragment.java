/*
 * Shows one tab of a floor-based page. The tab fetches a floor list from the mall host, turns
 * product-list floors into one row per product, and feeds the rows to a SnsRecyclerAdapter in a
 * two-column grid. The isActivity argument picks the endpoint, the cache key, the application-held
 * starting response and which parent fragment's floating button is driven. Reloads come from
 * pull-to-refresh, a tap on the error layout, login broadcasts and CountTimeEvent. A delayed guide
 * banner, driven by a recommend response, scrolls to the recommend-title row. The scroll listener
 * pauses image loading and banner autoplay while the list moves.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.CountTimeEvent;
import com.pelrerio.mobile.android.sns.utils.CacheRepository;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.mall.RecommendResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle order matters: onActivityCreated registers the login receiver, onCreateView reads the
 * arguments and builds every view, and onDestroy undoes both registrations. The host activity is
 * cast to SNSMainActivity, so any other host fails with a ClassCastException in onCreateView.
 */
public class HomeTabFragment extends Fragment {

    private SuperSwipeRefreshLayout refreshLayout;


    private MyRecyclerView recyclerView;

    private Activity activity;

    /**
     * Public so the scroll listener and lifecycle methods can reach its banner holders, and so
     * AutoShowTask can read its cartRequested flag.
     */
    public SnsRecyclerAdapter adapter;

    private EmptyLayout emptyLayout;

    private RelativeLayout noResultLayout;


    /**
     * Passed to the adapter's constructor; after that this class changes rows only through
     * adapter.clearItems and adapter.appendItems.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Read from the isFirst argument. It decides whether the tab starts from the application's
     * cached response, caches new responses, shows the suspend ad and controls the floating button
     * while scrolling.
     */
    private boolean isFirst;

    private View rootView;

    /**
     * Only filled when isFirst is set, from the application's homeFloorList in activity mode or
     * floorList otherwise; initViews renders it before any network call.
     */
    private FloorListResp cachedResp;

    private ImageView pullAnime;

    private TextView pullStateText;

    private AnimationDrawable pullAnimation;

    private GridLayoutManager layoutManager;

    /**
     * Stays empty until a response supplies a title; showFloors only fills it while it is still
     * empty, so the first non-empty title is kept across refreshes.
     */
    private String title;

    /**
     * Adapter position that the last scrollToTab aimed at; the scroll listener uses it to finish
     * an alignment that the first jump could not do.
     */
    private int scrollTarget = 0;
    /**
     * Chooses the animated or instant scroll path in scrollToTab and which scroll callback
     * finishes a pending alignment.
     */
    private boolean smoothScroll = false;
    /**
     * Set when the target row was below the visible range, so the jump only brought it to the
     * bottom edge; the scroll listener clears it after aligning the row to the top.
     */
    private boolean pendingScroll = false;
    private String tabId;
    private String tabName;

    private String pageId;


    /**
     * Index in the flattened row list of the last RECOMMEND_TILTE row; if a rebuild finds none,
     * the previous value (0 at start) is kept.
     */
    private int recommendTitleIndex;
    private RelativeLayout guideLayout;
    private SimpleDraweeView productImage;
    private ImageView closeIcon;
    private RelativeLayout closeLayout;

    /**
     * Last recommend response whose state was 1; onResume reuses it instead of asking the server
     * again, unless its show-after-enter delay is 0.
     */
    private RecommendResp recommend;
    /**
     * Raw floors from the last successful response, kept so an item click can rebuild the rows for
     * another group tab without a new request.
     */
    private List<FloorEntity> floorList;
    /**
     * Only ever set to true, in setUserVisibleHint; showFloors checks it so a title that arrives
     * after the tab became visible is still tracked.
     */
    private boolean userVisible;
    /**
     * Reloads the floors on the local LoginSuccess and ExitLogin broadcasts, since the content may
     * depend on the signed-in user.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFloors();
        }
    };

    /**
     * autoShowHandler runs AutoShowTask; hideHandler runs HideViewTask, which AutoShowTask posts
     * on it. onPause clears both handlers.
     */
    private Handler autoShowHandler;
    private Handler hideHandler;
    private AutoShowTask autoShowTask;
    private HideViewTask hideTask;
    /**
     * Read from the isActivity argument; see the overview for what it switches.
     */
    private boolean activityMode;
    private SNSMainActivity mainActivity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("LoginSuccess");
        intentFilter.addAction("ExitLogin");
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .registerReceiver(loginReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_tab, null);
        // The fragment must be created with arguments; a null bundle fails with a
        // NullPointerException on the next line.
        Bundle bundle = getArguments();
        tabId = bundle.getString("tabId");
        tabName = bundle.getString("tabName");
        pageId = bundle.getString("pageId");
        isFirst = bundle.getBoolean("isFirst", false);
        activityMode = bundle.getBoolean("isActivity", false);
        if (isFirst) {
            if (activityMode) {
                cachedResp = MyApplication.getInstance().homeFloorList;
            } else {
                cachedResp = MyApplication.getInstance().floorList;
            }
        }
        // Must be set before initViews, because initViews may call showFloors with the cached
        // response, and that writes mainActivity.tag and may call the parent fragments.
        mainActivity = (SNSMainActivity) getActivity();
        initViews();
        // Tabs without isFirst fetch at once. With isFirst nothing is fetched here: the cached
        // response, if any, is already shown, and later loads come from refresh, the error layout,
        // broadcasts or CountTimeEvent.
        if (!isFirst) {
            loadFloors();
        } else {
            // Hands this tab's list to the main activity, as setUserVisibleHint does when another
            // tab becomes visible.
            mainActivity.recyclerView = recyclerView;
        }
        // The guard is needed because onCreateView can run again for the same instance when its
        // view is rebuilt, and EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * The pager may call this before onCreateView, so mainActivity can still be null; then only
     * userVisible is recorded. Only a change to visible is handled. The screen view is tracked
     * here only when a title is already known; otherwise showFloors tracks it when the title
     * arrives.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            userVisible = isVisibleToUser;
            if (mainActivity != null && mainActivity.indexFragment != null) {
                if (!TextUtils.isEmpty(title)) {
                    SensorsAnalyticsUtils.getInstance(activity).trackViewScreen(null, "首页", null, title, isFirst, mainActivity.tag, tabName, "微页面", tabId, null, null,
                            UserManager.getInstance().getUserId(), null, null, 0, null, null);
                }

                // Only an isFirst tab shows the floating button; any other tab hides it.
                // activityMode picks the index fragment or the shopping fragment as its owner.
                if (isFirst) {
                    if (activityMode) {
                        mainActivity.indexFragment.showFloatingButton();
                    } else {
                        mainActivity.shoppingFragment.showFloatingButton();
                    }
                } else {
                    if (activityMode) {
                        mainActivity.indexFragment.hideFloatingButton();
                    } else {
                        mainActivity.shoppingFragment.hideFloatingButton();
                    }
                }
                mainActivity.recyclerView = recyclerView;
            }
        }
    }

    /**
     * Sends tabId only when it is non-empty. Both callbacks stop the pull-to-refresh spinner. On
     * error the empty layout gets error type 1. On success a null host activity or a null response
     * only hides the empty layout and keeps the rows already shown.
     */
    private void loadFloors() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(tabId)) {
            params.put("tabId", tabId);
        }
        String url;
        if (activityMode) {
            url = "homepage/activityFloors";
        } else {
            url = "homepage/adFloors";
        }
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), url, getActivity(), params, FloorListResp.class, new ApiCallback<FloorListResp>() {
            @Override
            public void onError(Exception e, int errorType) {
                if (emptyLayout != null) {
                    emptyLayout.setErrorType(1);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(FloorListResp floors) {
                refreshLayout.setRefreshing(false);
                if (activity == null) {
                    emptyLayout.hide();
                    return;
                }
                if (floors == null) {
                    emptyLayout.hide();
                    return;
                }
                //显示
                showFloors(floors);
            }
        });
    }

    /**
     * A response with state 0 keeps the current rows and shows the server message, or a fixed
     * fallback text when that message is null. Any other state replaces all rows. For example,
     * floors [banner, PRODUCT_LIST with 3 contents, recommend title, group whose first child has 2
     * contents] become 8 rows: banner, 3 rows of type 10000, the title, the group row and 2 rows
     * of type 20000. recommendTitleIndex is then 4.
     */
    private void showFloors(FloorListResp floors) {
        if (TextUtils.isEmpty(title)) {
            title = floors.getTitle();
            if (userVisible) {
                SensorsAnalyticsUtils.getInstance(activity).trackViewScreen(null, "首页", null, title, isFirst, mainActivity.tag, tabName, "微页面", tabId, null, null,
                        UserManager.getInstance().getUserId(), null, null, 0, null, null);
            }
        }
        if (floors.getState() == 0) {
            emptyLayout.setNoDataContent(floors.getMsg() == null ? "对不起，参数错误！" : floors.getMsg());
            emptyLayout.setErrorType(5);
        } else {
            // mainActivity.tag is sent with every screen-view event, so each response's channel
            // name replaces it here.
            mainActivity.tag = floors.getChannelName();
            emptyLayout.hide();
            // Clearing first makes a refresh replace the rows instead of adding to them.
            adapter.clearItems();
            floorList = floors.getFloorList();
            // This local list shadows the floorList field. The field keeps the raw floors so
            // onItemClick can rebuild the rows from them.
            List<FloorEntity> floorList = new ArrayList<>();
            if (this.floorList != null && this.floorList.size() > 0) {
                for (int i = 0; i < this.floorList.size(); i++) {
                    Object obj = this.floorList.get(i);
                    addFloorEntity(floorList, obj);
                }
            }
            adapter.setSectionTitle(floors.getChannelName());
            adapter.setHeaderText(tabName);
            adapter.setFooterText(title);
            adapter.appendItems(floorList);
            adapter.notifyDataSetChanged();
            // Runs on the same flattened list the adapter received, so the index matches the order
            // of the rows.
            findRecommendTitle(floorList);
            // Only an isFirst tab writes the cache and can show the suspend ad; other tabs skip
            // both.
            if (isFirst) {
                //缓存
                cacheFloors(floors);
                if (floors.getSuspendAd() != null && !TextUtils.isEmpty(floors.getSuspendAd().getImage())) {
                    // The response can arrive after the fragment is detached, when there is no
                    // fragment manager or it is destroyed; the ad is then skipped.
                    FragmentManager manager = getFragmentManager();
                    if (manager != null && !manager.isDestroyed()) {
                        if (activityMode) {
                            mainActivity.indexFragment.showSuspendAd(floors.getSuspendAd());
                        } else {
                            mainActivity.shoppingFragment.showSuspendAd(floors.getSuspendAd());
                        }
                    }
                }
            }
        }
    }

    /**
     * Flattens one raw floor into rows. A PRODUCT_LIST floor adds one wrapper per content with
     * type 10000, copying the floor's recommend flag, and adds no row for the floor itself. A
     * group floor is reset to tab 0 and added, followed by type-20000 wrappers for its first
     * child's contents only. Other floors are added as they are. Objects that are not FloorEntity
     * add nothing.
     */
    private void addFloorEntity(List<FloorEntity> list, Object item) {
        if (item instanceof FloorEntity) {
            FloorEntity floor = (FloorEntity) item;
            if (floor.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) {
                List<ContentEntity> contents = floor.getContents();
                int recommendStatus = floor.getRecommendOrNot();
                if (contents != null && contents.size() > 0) {
                    for (int j = 0; j < contents.size(); j++) {
                        FloorEntity productItem = new FloorEntity();
                        productItem.setType(10000);
                        productItem.setRecommendOrNot(recommendStatus);
                        productItem.setContentEntity(contents.get(j));
                        list.add(productItem);
                    }
                }
            } else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {
                FloorEntity groupFloor = (FloorEntity) item;
                // This sets the flag on the same object held in the floorList field, so a fresh
                // response always starts with the first tab selected.
                groupFloor.setTitleSelectFlag(0);

                list.add(groupFloor);
                List<FloorEntity> listGroup = groupFloor.getChildFloors();
                if (listGroup != null && listGroup.size() > 0) {
                    List<ContentEntity> contents = listGroup.get(0).getContents();
                    if (contents != null && contents.size() > 0) {
                        for (int j = 0; j < contents.size(); j++) {
                            FloorEntity productItem = new FloorEntity();
                            productItem.setType(20000);
                            productItem.setContentEntity(contents.get(j));
                            list.add(productItem);
                        }
                    }
                }
            } else {
                list.add((FloorEntity) item);
            }
        }
    }

    /**
     * Order matters: the adapter and guideLayout must exist before the two tasks that hold them,
     * the recycler and pull header need the adapter and refreshLayout, and the cached response is
     * shown last, once every view it touches exists.
     */
    private void initViews() {
        activity = getActivity();

        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.invitation_refresh);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.invitation_recycler);
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // 仅通过 setSupportsChangeAnimations 就能改变动画效果
        animator.setSupportsChangeAnimations(false);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFloors();
            }
        });
        noResultLayout = (RelativeLayout) rootView.findViewById(R.id.no_result);

        // Starting state of the empty layout before any response; showFloors hides it or switches
        // it to the no-data state.
        emptyLayout.setErrorType(2);
        adapter = new SnsRecyclerAdapter(activity, items, false);

        guideLayout = (RelativeLayout) rootView.findViewById(R.id.rl_guide_product);
        productImage = (SimpleDraweeView) rootView.findViewById(R.id.img_product);

        closeIcon = (ImageView) rootView.findViewById(R.id.iv_close);
        closeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_close);
        hideHandler = new Handler();
        hideTask = new HideViewTask(activity, guideLayout, hideHandler);
        autoShowHandler = new Handler();
        // AutoShowTask gets hideHandler and hideTask, so showing the guide also schedules its own
        // hiding.
        autoShowTask = new AutoShowTask(activity, guideLayout, adapter, hideHandler, hideTask);

        // Tapping the guide hides it, jumps to the recommend-title row found by the last rebuild
        // and records the click.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideLayout.setVisibility(View.GONE);
                scrollToTab(recommendTitleIndex);

                SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage(title, tabName,
                        "智能推荐", 0, 0, null, false,
                        "智能推荐", null, null, "智能推荐列表", null);
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideLayout.setVisibility(View.GONE);
            }
        });

        // The clicked position is used as the selected child index of every group floor. For
        // example, position 1 sets each group's flag to 1 and expands the contents of
        // childFloors[1]; a group with fewer than 2 children adds only its own row. Non-group
        // floors are flattened as in showFloors, and the recommend-title index is found again.
        adapter.setItemClickListener(new SnsRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.clearItems();
                List<FloorEntity> floorList = new ArrayList<>();
                if (HomeTabFragment.this.floorList != null && HomeTabFragment.this.floorList.size() > 0) {
                    for (int i = 0; i < HomeTabFragment.this.floorList.size(); i++) {
                        Object obj = HomeTabFragment.this.floorList.get(i);
                        collectFloorEntities(position, floorList, obj);
                    }
                }
                adapter.appendItems(floorList);
                adapter.notifyDataSetChanged();
                findRecommendTitle(floorList);
            }
        });

        initRecyclerView();
        initPullHeader();

        if (isFirst && cachedResp != null) {
            showFloors(cachedResp);
        }
    }

    /**
     * Indexes outside 0..itemCount-1 only show a short toast. stopScroll cancels any fling first,
     * so the visible range read next belongs to a list that is no longer moving.
     */
    private void scrollToTab(int recommendTitleIndex) {
        if (recommendTitleIndex < 0 || recommendTitleIndex >= adapter.getItemCount()) {
            Toast.makeText(activity, "超出范围了", Toast.LENGTH_SHORT).show();
        } else {
            scrollTarget = recommendTitleIndex;
            recyclerView.stopScroll();
            if (smoothScroll) {
                smoothScrollToPosition(recommendTitleIndex);
            } else {
                scrollToPosition(recommendTitleIndex);
            }
        }
    }

    /**
     * Three cases by the visible range. A target at or above the first visible row is scrolled
     * into view directly. A visible target is aligned to the top by scrolling by its child's top:
     * with first 3, last 8 and n 5, child index 2 gives the distance. A target below the range is
     * only brought into view, and pendingScroll leaves the final alignment to the scroll listener.
     */
    private void smoothScrollToPosition(int n) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(n);
            pendingScroll = true;
        }
    }

    /**
     * Instant version of smoothScrollToPosition with the same three cases. Here the pending
     * alignment is finished in onScrolled, because an instant jump never passes through the idle
     * state that the smooth path waits for.
     */
    private void scrollToPosition(int n) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(n);
            pendingScroll = true;
        }
    }

    /**
     * Same flattening as addFloorEntity, but each group floor is marked and expanded with the
     * child at position. A position past the last child adds only the group row. A null child ends
     * the call after the group row is added; the caller's loop still goes on with the remaining
     * floors.
     */
    private void collectFloorEntities(int position, List<FloorEntity> floorList, Object obj) {
        if (obj instanceof FloorEntity) {
            FloorEntity floor = (FloorEntity) obj;
            if (floor.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) {
                List<ContentEntity> contents = floor.getContents();
                int recommendStatus = floor.getRecommendOrNot();
                if (contents != null && contents.size() > 0) {
                    for (int j = 0; j < contents.size(); j++) {
                        FloorEntity productItem = new FloorEntity();
                        productItem.setType(10000);
                        productItem.setRecommendOrNot(recommendStatus);
                        productItem.setContentEntity(contents.get(j));
                        floorList.add(productItem);
                    }
                }
            } else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {
                FloorEntity groupFloor = (FloorEntity) obj;
                groupFloor.setTitleSelectFlag(position);

                floorList.add(groupFloor);
                List<FloorEntity> listGroup = groupFloor.getChildFloors();
                if (listGroup != null && listGroup.size() > 0 && position < listGroup.size()) {
                    FloorEntity entity = listGroup.get(position);
                    if (entity == null) {
                        return;
                    }
                    List<ContentEntity> contents = entity.getContents();
                    if (contents != null && contents.size() > 0) {
                        for (int j = 0; j < contents.size(); j++) {
                            FloorEntity productItem = new FloorEntity();
                            productItem.setType(20000);
                            productItem.setContentEntity(contents.get(j));
                            floorList.add(productItem);
                        }
                    }
                }
            } else {
                FloorEntity groupFloor = (FloorEntity) obj;
                floorList.add(groupFloor);
            }
        }
    }

    /**
     * Scans every row, so when several rows are recommend titles the last one wins; with none,
     * recommendTitleIndex keeps its old value.
     */
    private void findRecommendTitle(List<FloorEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof FloorEntity) {
                FloorEntity floor = (FloorEntity) object;
                if (floor.getType() == LayoutTypeEnum.RECOMMEND_TILTE.ordinal()) {
                    recommendTitleIndex = i;
                }
            }
        }
    }

    /**
     * The header's image must use an animation-list drawable, because it is cast to
     * AnimationDrawable. The animation starts on refresh; loadFloors stops the spinner in both
     * callbacks. Load-more is turned off, so only pull-down refresh is used.
     */
    private void initPullHeader() {
        View header = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnime = (ImageView) header.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        pullStateText = (TextView) header.findViewById(R.id.tv_state);

        refreshLayout.setHeaderView(header);
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // Reports whether the pull is far enough to trigger a refresh; the animation only
                // runs once a refresh starts.
                pullStateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }

            @Override
            public void onRefresh() {
                pullStateText.setText("正在刷新");
                pullAnimation.start();
                loadFloors();
            }
        });
    }


    /**
     * 初始化 recyclerView
     */
    private void initRecyclerView() {
        // Two spans per row; the adapter decides how wide each item is.
        layoutManager = new GridLayoutManager(activity, 2);
        com.jude.easyrecyclerview.decoration.DividerDecoration decoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(Color.parseColor("#EEEEEE"), DisplayUtil.dpToPx
                (activity, 8.0F), 0, 0);

        decoration.setDrawLastItem(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // One listener finishes pending alignments, cancels the refresh spinner once the list
        // leaves the top, drives the parent's floating button by scroll direction, and pauses
        // image loading and banners during scrolls.
        recyclerView.addOnScrollListener(new RecyclerView
                .OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (HomeTabFragment.this.layoutManager != null) {
                    Log.i("position---Scrolled", "" + HomeTabFragment.this.layoutManager
                            .findFirstVisibleItemPosition());
                    // Finishes an instant jump to a row that was below the screen. For example,
                    // with scrollTarget 20 and first visible 14, child 6 is the target and its top
                    // is the distance; a target that is still off screen is dropped.
                    if (pendingScroll && !smoothScroll) {
                        pendingScroll = false;
                        int n = scrollTarget - HomeTabFragment.this.layoutManager
                                .findFirstVisibleItemPosition();
                        if (n >= 0 && n < HomeTabFragment.this.recyclerView.getChildCount()) {
                            int top = HomeTabFragment.this.recyclerView.getChildAt(n).getTop();
                            HomeTabFragment.this.recyclerView.scrollBy(0, top);
                        }
                    }
                }

                // canScrollVertically(-1) is true once the list is away from the top, and the
                // spinner is cleared then.
                if (recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setRefreshing(false);
                }

                if (HomeTabFragment.this.layoutManager.findLastVisibleItemPosition() + 1
                        == adapter.getItemCount()
                        && refreshLayout.isRefreshing()) {
                    adapter.notifyItemRemoved(adapter.getItemCount());
                } else {
                    // Only an isFirst tab drives the floating button: scrolling down by more than
                    // 1px hides it when it is visible and not animating, anything else shows it
                    // when it is hidden. The shopping fragment's button is checked whenever the
                    // index-fragment conditions fail, in activity mode too.
                    if (isFirst && mainActivity != null) {
                        if (dy > 1) {
                            if (mainActivity.indexFragment != null
                                    && mainActivity.indexFragment.floatingButton != null
                                    && activityMode
                                    && !mainActivity.indexFragment.isAnimating
                                    && mainActivity.indexFragment.floatingButton.getVisibility() == View.VISIBLE) {
                                mainActivity.indexFragment.hideFloatingButton();
                            } else if (mainActivity.shoppingFragment != null
                                    && mainActivity.shoppingFragment.homeFloatingButton != null
                                    && !mainActivity.shoppingFragment.animatingFloatingButton
                                    && mainActivity.shoppingFragment.homeFloatingButton.getVisibility() == View.VISIBLE) {
                                mainActivity.shoppingFragment.hideFloatingButton();
                            }
                        } else if (dy <= 1) {
                            if (mainActivity.indexFragment != null
                                    && mainActivity.indexFragment.floatingButton != null
                                    && activityMode
                                    && mainActivity.indexFragment.floatingButton.getVisibility() != View.VISIBLE) {
                                mainActivity.indexFragment.showFloatingButton();
                            } else if (mainActivity.shoppingFragment != null
                                    && mainActivity.shoppingFragment.homeFloatingButton != null
                                    && mainActivity.shoppingFragment.homeFloatingButton.getVisibility() != View.VISIBLE) {
                                mainActivity.shoppingFragment.showFloatingButton();
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (HomeTabFragment.this.layoutManager != null) {
                    Log.i("position---StateChanged", "" + HomeTabFragment.this.layoutManager
                            .findFirstVisibleItemPosition());
                    // Smooth counterpart of the alignment in onScrolled: it waits for the animated
                    // scroll to go idle before measuring the target child.
                    if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE
                            && smoothScroll) {
                        pendingScroll = false;
                        int n = scrollTarget - HomeTabFragment.this.layoutManager
                                .findFirstVisibleItemPosition();
                        if (n >= 0 && n < HomeTabFragment.this.recyclerView.getChildCount()) {
                            int top = HomeTabFragment.this.recyclerView.getChildAt(n).getTop();
                            HomeTabFragment.this.recyclerView.smoothScrollBy(0, top);
                        }
                    }
                }

                // Glide requests and the three adapter banners run only while the list is idle and
                // pause while dragging or settling. Each block is wrapped in try/catch, so an
                // error in a banner holder is printed instead of ending the scroll callback.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            if (getContext() != null) {
                                com.bumptech.glide.Glide.with(getContext()).resumeRequests();
                            }
                            if (adapter != null
                                    && adapter.bannerHolder != null
                                    && adapter.bannerHolder.banner != null) {
                                adapter.bannerHolder.banner.startAutoPlay();
                            }
                            if (adapter != null
                                    && adapter.cardListener != null
                                    && adapter.cardListener.banner != null) {
                                adapter.cardListener.banner.startAutoPlay();
                            }

                            if (adapter != null
                                    && adapter.bannerHolderSource != null
                                    && adapter.bannerHolderSource.banner != null) {
                                adapter.bannerHolderSource.banner.startAutoPlay();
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
                            if (adapter != null
                                    && adapter.bannerHolder != null
                                    && adapter.bannerHolder.banner != null) {
                                adapter.bannerHolder.banner.stopAutoPlay();
                            }
                            if (adapter != null
                                    && adapter.cardListener != null
                                    && adapter.cardListener.banner != null) {
                                adapter.cardListener.banner.stopAutoPlay();
                            }
                            if (adapter != null
                                    && adapter.bannerHolderSource != null
                                    && adapter.bannerHolderSource.banner != null) {
                                adapter.bannerHolderSource.banner.stopAutoPlay();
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

                            if (adapter != null
                                    && adapter.bannerHolder != null
                                    && adapter.bannerHolder.banner != null) {
                                adapter.bannerHolder.banner.stopAutoPlay();
                            }
                            if (adapter != null
                                    && adapter.cardListener != null
                                    && adapter.cardListener.banner != null) {
                                adapter.cardListener.banner.stopAutoPlay();
                            }
                            if (adapter != null
                                    && adapter.bannerHolderSource != null
                                    && adapter.bannerHolderSource.banner != null) {
                                adapter.bannerHolderSource.banner.stopAutoPlay();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Restarts the banners stopped in onPause. When the recommend guide is enabled, a stored
     * response with a non-zero show delay is reused to schedule the guide after that many
     * milliseconds, hiding it again after closeAfterShow; otherwise checkRecommend asks the
     * server.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null
                && adapter.bannerHolder != null
                && adapter.bannerHolder.banner != null) {
            adapter.bannerHolder.banner.startAutoPlay();
        }
        if (adapter != null
                && adapter.cardListener != null
                && adapter.cardListener.banner != null) {
            adapter.cardListener.banner.startAutoPlay();
        }

        if (adapter != null
                && adapter.bannerHolderSource != null
                && adapter.bannerHolderSource.banner != null) {
            adapter.bannerHolderSource.banner.startAutoPlay();
        }

        if (MyApplication.getOutsaleHelper().isRecommendGuideEnabled()) {
            if (recommend != null && recommend.getShowAfterEnter() != 0) {
                if (recommend.isHasRecommend()) {
                    if (!TextUtils.isEmpty(recommend.getProductImg()) && getContext() != null
                            && productImage != null) {
                        String resizeUrl = ImageUrlUtils.getResizeUrl(recommend.getProductImg(),
                                DisplayUtil.dpToPx(getContext(), 35.0F),
                                DisplayUtil.dpToPx(getContext(), 35.0F));
                        DraweeImageLoader.getInstance().displayImage(getContext(), resizeUrl, productImage);
                    }
                    autoShowTask.setDelay(recommend.getCloseAfterShow());
                    autoShowHandler.postDelayed(autoShowTask, recommend.getShowAfterEnter());
                }
            } else {
                checkRecommend();
            }
        }
    }

    /**
     * Stops the banners and clears every pending callback on both handlers, so neither the guide
     * nor its hiding can run while the tab is paused; the guide is hidden straight away.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null
                && adapter.bannerHolder != null
                && adapter.bannerHolder.banner != null
                ) {
            adapter.bannerHolder.banner.stopAutoPlay();
        }
        if (adapter != null
                && adapter.cardListener != null
                && adapter.cardListener.banner != null) {
            adapter.cardListener.banner.stopAutoPlay();
        }

        if (adapter != null
                && adapter.bannerHolderSource != null
                && adapter.bannerHolderSource.banner != null) {
            adapter.bannerHolderSource.banner.stopAutoPlay();
        }

        if (autoShowHandler != null) {
            if (autoShowTask != null) {
                autoShowHandler.removeCallbacks(autoShowTask);
            }
            autoShowHandler.removeCallbacksAndMessages(null);
            guideLayout.setVisibility(View.GONE);
        }

        if (hideHandler != null) {
            if (hideTask != null) {
                hideHandler.removeCallbacks(hideTask);
            }
            hideHandler.removeCallbacksAndMessages(null);
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends pageId as it is, even if null. Errors are ignored, and only a response with state 1 is
     * stored and used. The product image is loaded at 35dp square, and the guide is scheduled as
     * in onResume.
     */
    private void checkRecommend() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", pageId);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/checkHasRecommend", getContext(), params, RecommendResp.class, new ApiCallback<RecommendResp>() {
            @Override
            public void onError(Exception e, int errorType) {

            }

            @Override
            public void onSuccess(RecommendResp recommendResp) {
                if (recommendResp != null && recommendResp.getState() == 1) {
                    recommend = recommendResp;
                    if (recommend.isHasRecommend()) {
                        if (!TextUtils.isEmpty(recommendResp.getProductImg()) && getContext() != null && productImage != null) {
                            String resizeUrl = ImageUrlUtils.getResizeUrl(recommendResp.getProductImg(),
                                    DisplayUtil.dpToPx(getContext(), 35.0F),
                                    DisplayUtil.dpToPx(getContext(), 35.0F));
                            DraweeImageLoader.getInstance().displayImage(getContext(), resizeUrl, productImage);
                        }
                        autoShowTask.setDelay(recommendResp.getCloseAfterShow());
                        autoShowHandler.postDelayed(autoShowTask, recommendResp.getShowAfterEnter());
                    }
                }
            }
        });
    }

    /**
     * Cancels cache writes still running and sets disposables to null, so a later subscribe builds
     * a new CompositeSubscription rather than reusing an unsubscribed one, which would cancel
     * anything added to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null && disposables.hasSubscriptions()) {
            disposables.unsubscribe();
        }
        disposables = null;
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .unregisterReceiver(loginReceiver);
    }

    /**
     * Delivered on the main thread, so loadFloors and the UI work in its callbacks run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountTimeEvent event) {
        loadFloors();
    }

    /**
     * Created lazily by subscribe and released in onDestroy.
     */
    protected rx.subscriptions.CompositeSubscription disposables;

    /**
     * 将数据缓存
     */
    private void cacheFloors(FloorListResp floors) {
        // Stops when the fragment is detached; otherwise the write uses the application context,
        // so the cache keeps no reference to the activity.
        if (getActivity() == null) {
            return;
        }
        // Separate keys per endpoint, so activity and ad floors never overwrite each other.
        String key;
        if (activityMode) {
            key = "homepage_activityFloors";
        } else {
            key = "homepage_adFloors";
        }
        subscribe(CacheRepository.getInstance(getActivity()
                        .getApplicationContext())
                        .setCacheData(key, floors, FloorListResp.class),
                new rx.Subscriber
                        () {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object data) {
                        // The emitted value is cast to Boolean; any other type fails here. The
                        // result itself is not used.
                        handleResult((Boolean) data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("缓存失败 " + e.toString());
                    }

                    public void handleResult(Boolean result) {
                        if (result) {
                        }
                    }
                });
    }

    /**
     * Runs the work on an io thread and delivers to the subscriber on the main thread; the
     * subscription is kept so onDestroy can cancel it.
     */
    protected void subscribe(rx.Observable observable, rx.Subscriber subscriber) {
        if (disposables == null) {
            disposables = new rx.subscriptions.CompositeSubscription();
        }
        disposables.add(observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    /**
     * Posted on the main thread after the show delay. The guide appears only if the adapter's
     * cartRequested flag is false, and then HideViewTask is posted to hide it after delay
     * milliseconds. If the flag is true the guide is hidden instead.
     */
    static class AutoShowTask implements Runnable {
        private Activity activity;
        private RelativeLayout view;
        private SnsRecyclerAdapter adapter;
        private Handler handler;
        private HideViewTask hideTask;
        private int delay;

        /**
         * Must be set before each posting, since the hide delay comes from whichever recommend
         * response scheduled this run.
         */
        private void setDelay(int delay) {
            this.delay = delay;
        }

        public AutoShowTask(Activity activity, RelativeLayout view, SnsRecyclerAdapter adapter, Handler handler, HideViewTask hideTask) {
            this.activity = activity;
            this.view = view;
            this.adapter = adapter;
            this.handler = handler;
            this.hideTask = hideTask;
        }

        @Override
        public void run() {
            if (activity != null && adapter != null) {
                if (!adapter.cartRequested) {
                    view.setVisibility(View.VISIBLE);
                    if (handler != null && hideTask != null) {
                        handler.postDelayed(hideTask, delay);
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the guide layout when it runs, as long as it was built with a non-null activity.
     */
    static class HideViewTask implements Runnable {
        private Activity activity;
        private RelativeLayout view;
        private Handler handler;

        public HideViewTask(Activity activity, RelativeLayout view,
                            Handler handler) {
            this.activity = activity;
            this.view = view;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (activity != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

}
