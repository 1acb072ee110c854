/*
 * Shows one tab of the community feed: a RecyclerView holding optional page floors followed by
 * paged SNS cards, with pull-to-refresh, scroll-driven load-more and a delayed view counter. The
 * tabType passed to the constructor picks the source: 0 loads cached and then live homepage
 * floors, 1 loads discovery floors only for logged-in users, and any other value loads cards
 * alone. Each floor request chains into loadCards(1), whose response rebuilds the adapter. Paging
 * state (indication, lastPageSize, noMoreData) is shared between loadCards and the scroll
 * listener, and the event bus, broadcast and Rx registrations made during setup are released in
 * onDestroy.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter2;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowBannerGuideEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowPushGuideEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CacheRepository;
import com.pelrerio.mobile.android.sns.utils.RecycleViewUtile;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.widget.Guide;
import com.pelrerio.mobile.android.sns.widget.GuideBuilder;
import com.pelrerio.mobile.android.sns.widget.SimpleComponent_sns_banner;
import com.pelrerio.mobile.android.sns.widget.SimpleComponent_sns_subject;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.FloorStyleEnum;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.mall.ReviewCount;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * sns的推荐页面
 */
@SuppressLint("ValidFragment")
public class CommunityRecommendFragment extends Fragment {

    /**
     * Public so other code can reach the list; it stays null until onCreateView runs initViews,
     * and setUserVisibleHint relies on that to skip loading before the view exists.
     */
    public MyRecyclerView recyclerView;
    /**
     * Created lazily by subscribe(); onDestroy unsubscribes everything in it and sets it back to
     * null.
     */
    protected rx.subscriptions.CompositeSubscription subscriptions;
    private View rootView;
    private EmptyLayout emptyLayout;
    private SnsRecyclerAdapter2 recommendAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Floors from the homepage or discovery request; prepended to the adapter on every refresh
     * (refreshNew 1) for tabs 0 and 1, and left unchanged when a floor request fails.
     */
    private List<FloorEntity> floorList;
    /**
     * Paging cursor sent with each card request and replaced by getToIndication() on success; null
     * for the first request of a fragment.
     */
    private String indication;
    /**
     * True when the last page had fewer than 10 cards, or while a load-more request is pending; it
     * blocks further load-more and trims the last position from the browse-count range.
     */
    private boolean noMoreData;
    /**
     * Main-thread handler used to run browseRecordRunnable one second after it is posted.
     */
    Handler handler = new Handler();
    private Activity activity;
    /**
     * True while cached homepage floors are on screen and no network response has arrived yet; the
     * scroll listener then leaves the footer state alone.
     */
    private boolean showingCache;
    private CustomSwipeToRefresh swipeRefresh;

    /**
     * SwipeRefreshLayout 头部的“正在刷新”的那个旋转的小图片
     */
    private ImageView pullAnime;
    /**
     * 下拉刷新时的背景动画
     */
    private AnimationDrawable pullAnimation;
    /**
     * “下拉刷新”的提示语
     */
    private TextView pullStateText;
    /**
     * Login prompt shown in place of the list for tab 1 when the user isn't logged in.
     */
    private LinearLayout loginAlertFooter;
    private SNSMainActivity mainActivity;
    private int tabType;//tab对应的类型
    private String sourceTag;//页面标识
    /**
     * Sent as categoryId with every card request and passed to the screen-view analytics.
     */
    private String categoryId;
    /**
     * Size reported by the last successful card response, reset to 0 after an error; load-more
     * fires only when it is at least 10.
     */
    private int lastPageSize = 0;

    public CommunityRecommendFragment() {
    }

    /**
     * The only constructor that sets the tab. With the no-arg constructor, categoryId and
     * sourceTag are null and tabType is 0, so the fragment behaves as the homepage tab.
     */
    public CommunityRecommendFragment(String id, int type, String s) {
        categoryId = id;
        tabType = type;
        sourceTag = s;
    }

    /**
     * Set in onCreateView so that the first onScrolled after the view is built does not cancel a
     * pending browse-count task; that first call clears it.
     */
    private boolean skipNextScrollReset = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        skipNextScrollReset = true;
        rootView = inflater.inflate(R.layout.fragment_community_recommend, null);
        // The cast assumes the host is SNSMainActivity; onActivityCreated retries the lookup if it
        // was null here.
        mainActivity = (SNSMainActivity) getActivity();

        // initViews needs rootView to be inflated first, since every view lookup goes through it.
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mainActivity == null) {
            mainActivity = (SNSMainActivity) getActivity();
        }

        // Listens for login and logout so tab 1 can swap between the list and the login prompt;
        // the receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("LoginSuccess");
        filter.addAction("ExitLogin");
        //注册本地动作过滤器，参数:自定义动作名称
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(loginReceiver, filter);
    }

    /**
     * 浏览量加1
     */
    Runnable browseRecordRunnable = new Runnable() {
        // Counts a view for each status card still visible one second after scrolling stops.
        // onScrollStateChanged and onResume post this with a one-second delay, and any onScrolled
        // call removes it, so cards seen only while scrolling are not counted.
        @Override
        public void run() {
            try {
                RecyclerView.LayoutManager layoutManager;
                int[] range = new int[2];
                // Visible positions as an inclusive [first, last] pair. initRecycler installs a
                // LinearLayoutManager, so the linear branch applies; if the manager matched none
                // of the types, the range would stay {0, 0}.
                layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
                    range = RecycleViewUtile.findRangeLinear(linear);
                } else if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager grid = (GridLayoutManager) layoutManager;
                    range = RecycleViewUtile.findRangeGrid(grid);

                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
                    range = RecycleViewUtile.findRangeStaggeredGrid(staggered);

                }
                Log.e("zb", "range:" + range[0] + "to" + range[1]);
                List<Object> fItems = recommendAdapter.getItems();
                if (fItems != null) {
                    // When no further pages remain, the last visible position is left out: a range
                    // [3, 7] is walked as 3 to 6.
                    if (noMoreData) {
                        range[1] -= 1;
                    }
                    // An index past the end of the items throws, and the catch below then ends the
                    // pass without counting the remaining positions.
                    for (int i = range[0]; i <= range[1]; i++) {
                        Object fEntity = fItems.get(i);
                        // Floors, profiles, users and Integer items are skipped; only SnsCard
                        // items of type SNS_STATUS are counted.
                        if (fEntity instanceof FloorEntity ||
                                fEntity instanceof UserProfileResp ||
                                fEntity instanceof SnsMemberProfileRespNormal ||
                                fEntity instanceof Integer
                        ) {
                        } else if (fEntity instanceof SnsUser) {

                        } else if (fEntity instanceof SnsCard) {
                            SnsCard mCard = (SnsCard) fEntity;
                            if (mCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                                String id = mCard.getId();
                                // Counts are kept in UserManager as ReviewCount entries with
                                // string totals; a null list is replaced by an empty one.
                                List<ReviewCount> reviews = UserManager.getInstance().getReviewCounts();
                                if (reviews == null)
                                    reviews = new ArrayList<>();
                                boolean isExist = false;
                                // Every entry matching the card id is bumped, e.g. a total of "4"
                                // becomes "5"; parseInt throws on a non-numeric total, which ends
                                // the pass.
                                for (ReviewCount review : reviews) {
                                    String key = review.getStatusId();
                                    if (key.equals(id)) {
                                        int total = Integer.parseInt(review.getTotalCount());
                                        total++;
                                        review.setTotalCount("" + total);
                                        isExist = true;
                                    }
                                }
                                // An id with no matching entry gets a new entry with total "1".
                                if (reviews.size() == 0 || !isExist) {
                                    ReviewCount reviewCount = new ReviewCount();
                                    reviewCount.setStatusId(id);
                                    reviewCount.setTotalCount("1");
                                    reviews.add(reviewCount);
                                }
                                // The list, including a newly created one, is handed back to
                                // UserManager after each counted card.
                                UserManager.getInstance().setReviewCounts(reviews);
                                Log.e("zb", "title:" + mCard.getContent());
                            }
                        } else {
                            Log.e("zb", "else++++++++++++++++++++++++++++");
                        }
                    }
                    Log.e("zb", "===================浏览量加1=================");
                    Log.e("zb", "==========================end===============================");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending browse count, then releases the event bus registration from initViews,
        // all Rx subscriptions, and the login receiver registered in onActivityCreated.
        handler.removeCallbacks(browseRecordRunnable);
        HermesEventBus.getDefault().unregister(this);

        // An empty composite is not unsubscribed; either way the field is nulled, so a later
        // subscribe() starts a new composite.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
        subscriptions = null;
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(loginReceiver);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only when the list has no child views, i.e. the first time the tab is shown or
        // after its data was cleared. Before onCreateView, recyclerView is null and initViews
        // handles the load instead.
        if (isVisibleToUser && recyclerView != null && recyclerView.getChildCount() == 0) {//第一次或者重新设置数据后
            // Same tab dispatch as pull refresh: 0 loads homepage floors plus cards; 1 loads
            // discovery floors when logged in and otherwise shows the login prompt; any other
            // value loads cards only.
            if (tabType == 0) {
                loadHomepage();
            } else if (tabType == 1) {
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    loginAlertFooter.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    loadDiscoveryHome();
                } else {
                    loginAlertFooter.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    emptyLayout.hide();
                }
            } else {
                loadCards(1);
            }
        }
        // Analytics fire every time the tab becomes visible, whether or not data was loaded.
        if (isVisibleToUser && getContext() != null) {
            if (mainActivity != null && mainActivity.homeFragment != null) {
            }
            AnalticUtils.getInstance(getContext()).trackViewDiscover("推荐");
            SensorsAnalyticsUtils.getInstance(activity).trackViewScreen("发现", "首页", null, "发现首页", false, null, sourceTag, "社区", categoryId, null, null, null, null, null, 0, null, null);
        }
    }

    private void initViews() {
        // Guarded so the fragment is registered only once even if its view is rebuilt; onDestroy
        // unregisters it.
        if (!HermesEventBus.getDefault().isRegistered(this)) {
            HermesEventBus.getDefault().register(this);
        }
        activity = getActivity();
        swipeRefresh = (CustomSwipeToRefresh) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.recyclerview);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty);
        loginAlertFooter = (LinearLayout) rootView.findViewById(R.id.login_alert_footer);
        // The empty layout starts with error type 2 until a load result hides it or sets another
        // type.
        emptyLayout.setErrorType(2);
        // Tapping the empty or error layout retries the tab's load; for tab 1 this calls
        // loadDiscoveryHome without the login check.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabType == 0) {
                    loadHomepage();
                } else if (tabType == 1) {
                    loadDiscoveryHome();
                } else {
                    loadCards(1);
                }
            }
        });
        rootView.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, LoginActivity.class));
            }
        });
        initPullHeader();
        initRecycler();

        // Tab 0 shows cached floors at once and also requests live ones, whether visible or not;
        // both paths end in loadCards(1).
        if (tabType == 0) {
            loadCachedHomepage();
            loadHomepage();
        }
        // Tab 1 sets visibility here and loads at once only if it is already shown. Otherwise its
        // data is loaded when the tab is shown, on pull refresh, or on a login broadcast.
        if (tabType == 1) {
            if (MyApplication.getOutsaleHelper().isLogin()) {
                loginAlertFooter.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    loadDiscoveryHome();
                }
            } else {
                loginAlertFooter.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
                emptyLayout.hide();
            }
        }
        // Card-only tabs load here only if already visible; otherwise setUserVisibleHint loads
        // them once the recycler exists.
        if (tabType != 0 && tabType != 1 && getUserVisibleHint()) {
            loadCards(1);
        }
    }

    private void loadHomepage() {

        // Posts with no parameters; the response decides whether floors are stored and cached.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snspage/homepage", activity, null,
                FloorListResp.class, new ApiCallback<FloorListResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        swipeRefresh.setRefreshing(false);
                        //如果接口挂了，继续load卡片
                        loadCards(1);
                    }

                    @Override
                    public void onSuccess(FloorListResp floors) {
                        // loadCards(1) is issued before floorList is assigned; its response
                        // prepends whatever floorList holds when that response arrives.
                        showingCache = false;
                        loadCards(1);
                        // State 1 means success here, as in the other requests of this class. On
                        // any other state, the old floorList stays and only the refresh spinner is
                        // stopped.
                        if (floors.getState() == 1) {
                            floorList = floors.getFloorList();
                            cacheHomepage(floors);
                        } else {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Writes the homepage response under the key snspage_homepage, which loadCachedHomepage reads;
     * does nothing once detached from the activity.
     */
    private void cacheHomepage(FloorListResp floors) {
        if (getActivity() == null) {
            return;
        }
        subscribe(CacheRepository.getInstance(getActivity().getApplicationContext()).setCacheData("snspage_homepage", floors, FloorListResp.class), new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed write is only logged; the screen is unaffected.
                com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("缓存失败 " + throwable.toString());

            }

            @Override
            public void onNext(Object o) {
                handleCacheSaved((Boolean) o);
            }

            public void handleCacheSaved(Boolean result) {
                if (result) {
                }
            }
        });
    }

    /**
     * 刷新，refreshNew为1
     * 加载更多，refreshNew为0
     *
     * @param refreshNew
     */
    public void loadCards(final int refreshNew) {
        // Requests 10 cards at a time; the same number is the threshold used below and in the
        // scroll listener to decide whether another page exists.
        Map<String, Object> params = new HashMap<>();
        FlowPageParam page = new FlowPageParam();
        page.setRefreshNew(refreshNew);
        page.setPageSize(10);
        // refreshNew 1 replaces the list and 0 appends to it; the cursor from the previous
        // response is sent in both cases.
        page.setIndication(indication);
        params.put("pageData", page);
        params.put("categoryId", categoryId);

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/cardsByCategory",
                getContext(), params, SnsCardsResp.class,
                new ApiCallback<SnsCardsResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        // Clearing noMoreData and zeroing lastPageSize keeps load-more off,
                        // because it needs a lastPageSize of at least 10, until a request
                        // succeeds.
                        noMoreData = false;
                        lastPageSize = 0;
                        // A failed refresh shows error type 1; a failed load-more keeps the list
                        // and sets the footer state to true.
                        if (refreshNew == 1) {
                            emptyLayout.setErrorType(1);
                        } else {
                            emptyLayout.hide();
                            recommendAdapter.setFooterState(true);
                        }
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(SnsCardsResp cards) {
                        // A null response stops the spinner but leaves the list, the cursor and
                        // noMoreData unchanged, so a pending load-more stays blocked.
                        showingCache = false;
                        swipeRefresh.setRefreshing(false);
                        if (cards == null) {
                            return;
                        }
                        if (cards.getState() == 1) {
                            emptyLayout.hide();
                            // The parent is cast to CommunityFragment; only tab 0 passes the
                            // following-user status to it for the message dot.
                            CommunityFragment fragment = (CommunityFragment) getParentFragment();
                            if (tabType == 0) {
                                fragment.updateMessageDot(cards.getFollowingUserStatus());
                            }
                            List<SnsCard> snsCards = cards.getCards();
                            List<Object> floorEntities = new ArrayList<>();
                            // Each card is followed by its embedded floor, if that floor has
                            // contents, restyled as a three-column SNS cube row; e.g. 10 cards
                            // carrying 2 such floors yield 12 items.
                            if (snsCards != null && snsCards.size() > 0) {
                                for (int i = 0; i < snsCards.size(); i++) {
                                    SnsCard card = snsCards.get(i);
                                    floorEntities.add(card);
                                    FloorEntity floorEntity = card.getFloorEntity();
                                    if (floorEntity != null && floorEntity.getContents() != null) {
                                        floorEntity.setType(LayoutTypeEnum.SNS_CUBE.ordinal());
                                        floorEntity.setStyle(FloorStyleEnum.COLUMN3_ROW.ordinal());
                                        floorEntities.add(floorEntity);
                                    }
                                }
                            }
                            // On refresh the adapter is cleared and, for tabs 0 and 1, the floors
                            // go in first so the cards follow them.
                            if (refreshNew == 1) {
                                recommendAdapter.clearItems();
                                if (tabType == 0 || tabType == 1) {
                                    recommendAdapter.addItems(floorList);
                                }
                            }
                            recommendAdapter.addItems(floorEntities);
                            // Cursor and size are stored for the next loadCards(0) call and for
                            // the scroll listener's footer and load-more checks.
                            indication = cards.getToIndication();
                            lastPageSize = cards.getSize();
                            // A full page of 10 or more cards means more may follow, so load-more
                            // is re-enabled. Fewer marks the end: e.g. 7 cards set noMoreData and
                            // the footer state to true.
                            if (snsCards != null && snsCards.size() >= 10) {
                                noMoreData = false;
                                recommendAdapter.notifyItemRemoved(recommendAdapter.getItemCount());//隐藏加载更多图标
                                recommendAdapter.setFooterState(false);
                            } else {
                                recommendAdapter.setFooterState(true);
                                noMoreData = true;
                            }
                        } else {
                            // A non-1 state on refresh shows error type 5; on load-more the list
                            // stays and the footer state is set to true.
                            noMoreData = false;
                            if (refreshNew == 1) {
                                emptyLayout.setErrorType(5);
                            } else {
                                emptyLayout.hide();
                                recommendAdapter.setFooterState(true);
                            }
                        }
                    }
                });
    }

    /**
     * Tab 1 path: loads discovery floors and, on success, refreshes the cards so the floors are
     * prepended; on failure the list is cleared and error type 1 is shown.
     */
    public void loadDiscoveryHome() {
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snspage/discoveryHome",
                activity, null, FloorListResp.class, new ApiCallback<FloorListResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        swipeRefresh.setRefreshing(false);
                        recommendAdapter.clearItems();
                        emptyLayout.setErrorType(1);
                    }

                    @Override
                    public void onSuccess(FloorListResp floors) {
                        if (floors.getState() == 1) {
                            floorList = floors.getFloorList();
                            loadCards(1);
                        } else {
                            emptyLayout.setErrorType(1);
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });
    }


    /**
     * Reads the floors that cacheHomepage stored; does nothing when detached, and a read error is
     * ignored.
     */
    private void loadCachedHomepage() {
        if (getActivity() == null) {
            return;
        }
        subscribe(CacheRepository.getInstance(getActivity().getApplicationContext()).getCacheData("snspage_homepage", FloorListResp.class), new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Object o) {
                handleCachedHomepage((FloorListResp) o);
            }

            public void handleCachedHomepage(FloorListResp floors) {

                // Any cached result triggers its own card refresh, separate from the one
                // loadHomepage issues. A state-1 cache replaces the list with its floors and hides
                // the empty layout until the network replies.
                loadCards(1);
                if (floors.getState() == 1) {
                    showingCache = true;
                    recommendAdapter.clearItems();
                    floorList = floors.getFloorList();
                    recommendAdapter.addItems(floorList);
                    emptyLayout.hide();

                }
            }
        });

    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new SnsRecyclerAdapter2(activity, null, "4");
        recommendAdapter.setPageName(sourceTag);
        recyclerView.setAdapter(recommendAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any real scroll cancels the pending browse count, except the first call after
                // onCreateView.
                if (skipNextScrollReset) {
                    skipNextScrollReset = false;
                } else {
                    handler.removeCallbacks(browseRecordRunnable);
                }
                // Once the list is no longer at the top, any refresh spinner is stopped.
                if (!recyclerView.canScrollVertically(-1)) {
                } else {
                    swipeRefresh.setRefreshing(false);
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last adapter position is visible, e.g. position 24 of 25 items.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition + 1 == recommendAdapter.getItemCount()) {
                    if (!showingCache) {
                        // The footer state is true when the last page was short (under 10 cards),
                        // except while cached floors are shown.
                        recommendAdapter.setFooterState(lastPageSize < 10);
                    }
                    if (swipeRefresh.isRefreshing()) {
                        // During a refresh no page is requested; only notifyItemRemoved at the
                        // item count is sent.
                        recommendAdapter.notifyItemRemoved(recommendAdapter.getItemCount());
                    } else {
                        //加载更多
                        if (!noMoreData) {
                            // noMoreData is set before the request so that repeated onScrolled
                            // calls at the bottom don't start more loads; the response or error
                            // clears it again. If lastPageSize is under 10, no request is made and
                            // the flag stays true until a refresh.
                            noMoreData = true;
                            if (lastPageSize >= 10) {
                                loadCards(0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the browse count is scheduled one second later and Picasso
                // resumes the adapter's tagged loads; any other state pauses them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.postDelayed(browseRecordRunnable, 1000);
                    try {
                        if (recommendAdapter != null && activity != null) {
                            Picasso.with(activity).resumeTag(recommendAdapter.picassoTag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        if (recommendAdapter != null && activity != null) {
                            Picasso.with(activity).pauseTag(recommendAdapter.picassoTag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Installs a custom header with a frame animation and status text; the layout's own load-more
     * is turned off because paging is done by the scroll listener.
     */
    private void initPullHeader() {
        View pullView = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnime = (ImageView) pullView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        pullStateText = (TextView) pullView.findViewById(R.id.tv_state);
        swipeRefresh.setHeaderView(pullView);
        swipeRefresh.setNeedLoadMore(false);
        swipeRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the refreshing text and starts the animation, then reloads using the same
                // tab dispatch as setUserVisibleHint.
                pullStateText.setText("正在刷新");
                pullAnimation.start();
                if (tabType == 0) {
                    loadHomepage();
                } else if (tabType == 1) {
                    if (MyApplication.getOutsaleHelper().isLogin()) {
                        loginAlertFooter.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        loadDiscoveryHome();
                    } else {
                        loginAlertFooter.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.GONE);
                        emptyLayout.hide();
                    }

                } else {
                    loadCards(1);

                }
            }

            @Override
            public void onPullDistance(int distance) {
            }

            // Called as the pull crosses the release point; the text switches between the release
            // and pull prompts, and the animation stops.
            @Override
            public void onPullEnable(boolean enable) {
                pullStateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner auto-play stopped in onPause and reschedules the browse count, so
        // cards visible on return are counted after one second.
        if (recommendAdapter != null && recommendAdapter.bannerHolder != null && recommendAdapter.bannerHolder.banner != null) {
            recommendAdapter.bannerHolder.banner.startAutoPlay();
        }
        //重新开始
        if (handler != null && browseRecordRunnable != null)
            handler.postDelayed(browseRecordRunnable, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recommendAdapter != null && recommendAdapter.bannerHolder != null && recommendAdapter.bannerHolder.banner != null) {
            recommendAdapter.bannerHolder.banner.stopAutoPlay();
        }
    }

    /**
     * Runs the observable on the IO scheduler and delivers to the subscriber on the main thread,
     * so cache callbacks can touch views; each subscription is tracked for onDestroy.
     */
    protected void subscribe(rx.Observable observable, rx.Subscriber subscriber) {
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    /**
     * Only tab 1 reacts: after login it shows the list and reloads discovery floors, and after
     * logout it swaps in the login prompt.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tabType == 1) {
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    loginAlertFooter.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    loadDiscoveryHome();
                } else {
                    loginAlertFooter.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    emptyLayout.hide();
                }
            }

        }
    };

    /**
     * Shows the banner guide only if the adapter has a bound banner and the isGuide_banner
     * preference is unset. The preference is set before showing, so the guide appears at most once
     * while it remains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowBannerGuideEvent event) {
        if (recommendAdapter != null && recommendAdapter.hasBanner()
                && recommendAdapter.bannerHolder != null && recommendAdapter.bannerHolder.banner != null
                && !PreferenceUtil.getBooleanPreference(activity, "isGuide_banner")) {
            PreferenceUtil.putPreference(activity, "isGuide_banner", true);
            showGuide(recommendAdapter.bannerHolder);
        }
    }

    /**
     * Builds an overlay that highlights the banner with rounded corners and adds the banner and
     * subject components. On dismiss it posts ShowPushGuideEvent on the default EventBus, so the
     * push guide follows.
     */
    public void showGuide(BannerPagerViewHolder holder) {
        //1.创建GuideBuilder-连接一个蒙版，调整一下参数
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(holder.banner)//传入你目标控件；
                .setAlpha(178)//透明度是0-255范围；数字越小, 越透明；
                .setHighTargetCorner(15)//corner; 设置一个镂空区域的圆角，此区域是一个圆矩形；
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        //2.监听-针对GuideBuilder；
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                //弹推送
                EventBus.getDefault().post(new ShowPushGuideEvent());
            }
        });

        //3.通过一个一个的Component引导附加到总布局GuideBuilder中。
        builder.addComponent(new SimpleComponent_sns_banner());
        builder.addComponent(new SimpleComponent_sns_subject());

        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);//禁止校验屏幕坐标
        guide.show(activity);
    }
}
