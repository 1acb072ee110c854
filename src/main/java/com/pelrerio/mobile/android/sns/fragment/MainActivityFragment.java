/*
 * Shows the mall home page's activity floors as a tab strip over a ViewPager, with one
 * HomeTabFragment per tab from the FloorListResp. The header also has badges for unread messages
 * and cart items, and top buttons that open scan, cart, messages and nearby stores. A floating
 * button can slide out of view and back, and can carry a suspended ad. initView starts a cache
 * read and a network request for the same floors, and both end in showFloors, which rebuilds the
 * fragment list and adapter on each successful call. The shared hasCache flag, set only when
 * cached floors were shown, decides whether a later failure shows a toast or the full-screen error
 * layout. Only network results are written back to the cache, under the same key the cache read
 * uses.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.activity.CartActivity;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.CaptureActivity;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter;
import com.pelrerio.mobile.android.sns.activity.NewNewsActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CacheRepository;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.SuspendAdEntity;
import com.pelrerio.mobile.protocol.common.page.TabEntity;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the scan, cart, message and nearby-store views; onClick
 * tells them apart by view id.
 */
public class MainActivityFragment extends BaseProgressFragment implements View.OnClickListener {
    private TabLayout tabLayout;
    /**
     * Found in initView, handed to the host activity in onActivityCreated, and reused by
     * showSuspendAd for the ad icon and click.
     */
    public FloatingActionButton floatingButton;
    private ViewPager viewPager;
    public ImageView cartIcon;
    private RelativeLayout searchLayout;
    private RelativeLayout cartLayout;
    private List<TabEntity> tabEntities;
    /**
     * Set true only while a hide animation runs; the show animation has no listener, so it never
     * changes this flag.
     */
    public boolean isAnimating = false;
    /**
     * 消息数目
     */
    public TextView messageCountText;
    /**
     * 购物车数目
     */
    public TextView cartCountText;
    /**
     * Rebuilt on every showFloors call and index-aligned with tabEntities, which the adapter
     * receives alongside it.
     */
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    /**
     * 错误布局
     */
    private EmptyLayout emptyLayout;
    /**
     * Set both when the layout id is requested and in onActivityCreated; the cast throws
     * ClassCastException if the fragment is hosted by any other activity.
     */
    private SNSMainActivity activity;
    /**
     * Written by both the tab-selected and page-selected listeners, so it follows whichever
     * changed the page last.
     */
    private int currentPosition = 0;
    /**
     * 根布局
     */
    public RelativeLayout rootLayout;
    /**
     * 标签引导布局
     */
    private RelativeLayout tabGuideLayout;

    @Override
    protected int getLayoutId() {
        // Assigned here too, so the activity reference is already set when the layout id is first
        // requested.
        activity = (SNSMainActivity) getActivity();
        return R.layout.fragment_main_activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SNSMainActivity) getActivity();
        // Passes the activity the button found in initView; if the view has not been built yet,
        // the activity receives null.
        activity.fabButton = floatingButton;
    }

    /**
     * The argument is only checked for zero, to hide the badge at once; the number shown always
     * comes from the server's unread count.
     */
    public void updateMessageCount(int messageCount) {
        if (activity == null) {
            return;
        }
        if (messageCount == 0 && messageCountText != null) {
            messageCountText.setVisibility(View.GONE);
        }
        // Posts with no parameters to the SNS host; the badge is only updated from the callback.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "message/unReadCount", activity,
                null, SnsMessageListResp.class, new ApiCallback<SnsMessageListResp>() {
                    @Override
                    public void onError(Exception e1, int requestNum) {
                        // On a failed request the badge is hidden rather than left with an old
                        // value.
                        messageCountText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(SnsMessageListResp data) {
                        // Only state 1 is treated as success; a null body or any other state hides
                        // the badge.
                        if (data == null || data.getState() != 1) {
                            messageCountText.setVisibility(View.GONE);
                        } else {
                            int messageCount = data.getSize();
                            if (messageCount > 0) {
                                String messageCountStr;
                                // The server size is capped for display, e.g. 150 becomes "99+", 7
                                // becomes "7", and 0 hides the badge.
                                if (messageCount > 99) {
                                    messageCountStr = "99+";
                                } else {
                                    messageCountStr = "" + messageCount;
                                }
                                messageCountText.setVisibility(View.VISIBLE);
                                messageCountText.setText(messageCountStr);
                            } else {
                                messageCountText.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        // Finds all header, pager and overlay views first, because the loads started below write
        // into them.
        cartIcon = (ImageView) rootView.findViewById(R.id.purchasecar);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        cartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cart);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root);
        cartLayout.setOnClickListener(this);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        // The error layout starts in its type 2 state; showFloors later hides it or switches it to
        // type 1 or type 5.
        emptyLayout.setErrorType(2);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.fragment_tab);
        rootView.findViewById(R.id.iv_scan).setOnClickListener(this);
        messageCountText = (TextView) rootView.findViewById(R.id.tv_message_number);
        cartCountText = (TextView) rootView.findViewById(R.id.tv_cart_number);
        RelativeLayout messageNumberRoot = (RelativeLayout) rootView.findViewById(R.id.iv_message_root);
        floatingButton = (FloatingActionButton) rootView.findViewById(R.id.fragment_mall_home_floating_btn);
        tabGuideLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mall_tab_guide);
        rootView.findViewById(R.id.iv_near_store).setOnClickListener(this);
        messageNumberRoot.setOnClickListener(this);
        // The cache read is started before the network request, so cached tabs can appear first
        // and set hasCache if that callback arrives before a failure.
        loadCachedFloors();
        requestFloors();
        adjustStatusBarHeight();
        // Tapping the error layout retries only the network request, not the cache read.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFloors();
            }
        });
        // Passes 1 so the badge is not hidden before the server answers; logged-out users get no
        // request at all.
        if (MyApplication.getUserManager().isLogin()) {
            updateMessageCount(1);
        }
        updateCartCount();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Mirrors the activity's cartCount into the badge, e.g. 120 shows "99+", 5 shows "5", and 0 or
     * less hides it.
     */
    private void updateCartCount() {

        if (activity.cartCount > 0) {
            cartCountText.setVisibility(View.VISIBLE);
            if (activity.cartCount > 99) {
                cartCountText.setText("99+");
            } else {
                cartCountText.setText("" + activity.cartCount);
            }
        } else {
            cartCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Becomes true only when the cache returned a non-null response, and is never reset; it
     * decides between a toast and the error layout.
     */
    boolean hasCache = false;

    /**
     * 活动楼层缓存读取
     */
    private void loadCachedFloors() {
        if (getActivity() != null) {

            // Reads under the same key cacheFloors writes; completion and errors are ignored, so a
            // missing or broken cache just leaves the network path.
            subscribe(CacheRepository.getInstance(getActivity().getApplicationContext()).getCacheData("homepage_activityFloors", FloorListResp.class), new RxHelper.Callback2<FloorListResp>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e1) {

                }

                @Override
                public void onNext(FloorListResp floorListResp) {
                    if (floorListResp != null) {
                        hasCache = true;
                        // Passing isCache true stops showFloors from writing the cached data
                        // straight back.
                        showFloors(floorListResp, true);
                    }
                }

            });
        }
    }

    /**
     * 活动楼层请求
     */
    private void requestFloors() {
        // Floors come from the mall host, unlike the message count, which comes from the SNS host.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/activityFloors", getActivity(), null, FloorListResp.class, new ApiCallback<FloorListResp>() {
            @Override
            public void onError(Exception ex, int statusCode) {
                // If cached floors are on screen, or there is no error layout, a toast is used so
                // the cached tabs stay visible; otherwise the error layout is switched to type 1.
                if (hasCache || emptyLayout == null) {
                    // Any exception from building or showing the toast is swallowed.
                    try {
                        Toast.makeText(getContext(), "网络异常，请重试！", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                } else {
                    emptyLayout.setErrorType(1);
                }
            }

            @Override
            public void onSuccess(FloorListResp data) {
                // Passing isCache false makes showFloors store this response as the new cache.
                showFloors(data, false);
            }

        });
    }

    /**
     * 展示楼层
     */
    private void showFloors(FloorListResp floorListResp, boolean isCache) {
        // Hides the error layout first so that cache or network data replaces it. It leaves early
        // when the fragment has no activity or fragment manager.
        emptyLayout.hide();
        FragmentManager fragmentManager = getFragmentManager();
        if (activity == null || fragmentManager == null) {
            emptyLayout.hide();
            return;
        }
        if (floorListResp != null) {
            // State 0 is a failure: the server message, or a default text, goes into the error
            // layout as type 5 when nothing is cached, or into a toast when cached tabs are shown.
            if (floorListResp.getState() == 0) {
                if (!hasCache) {
                    emptyLayout.setNoDataContent(floorListResp.getMsg() == null ? "对不起，参数错误！" : floorListResp.getMsg());
                    emptyLayout.setErrorType(5);
                } else {
                    Toast.makeText(getContext(), floorListResp.getMsg() == null ? "对不起，参数错误！" : floorListResp.getMsg(), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A fresh list on each call, so a network result fully replaces the pages built from
            // the cache.
            fragments = new ArrayList<>();
            int firstPosition = 0;
            tabEntities = floorListResp.getTabList();

            if (tabEntities != null && tabEntities.size() > 0) {
                // Tracks a view of the first tab's name, even when another tab is marked selected.
                AnalticUtils.getInstance(getContext()).trackViewMallIndex(tabEntities.get(0).getName());
                // The first tab flagged selected wins, and 0 is used when none is, e.g. with B and
                // C both flagged in tabs A, B, C, firstPosition becomes 1.
                for (int i = 0; i < tabEntities.size(); i++) {
                    if (tabEntities.get(i).isSelected()) {
                        firstPosition = i;
                        break;
                    }
                }
                for (int i = 0; i < tabEntities.size(); i++) {
                    TabEntity tab = tabEntities.get(i);
                    HomeTabFragment fragment = new HomeTabFragment();

                    Bundle arguments = new Bundle();
                    arguments.putString("tabId", tab.getId());
                    arguments.putString("pageName", tab.getName());
                    arguments.putString("pageId", tab.getPageId());
                    arguments.putString("tabName", tab.getName());
                    arguments.putBoolean("isActivity", true);
                    // Only the initially shown tab gets isFirst true, and only then is the whole
                    // response stored on the application's homeFloorList.
                    if (firstPosition == i) {
                        Log.i("fragment", "" + fragment);
                        Log.i("floorListResp", "" + floorListResp);
                        arguments.putBoolean("isFirst", true);

                        MyApplication.getInstance().homeFloorList = floorListResp;
                    } else {
                        arguments.putBoolean("isFirst", false);
                    }
                    fragment.setArguments(arguments);
                    fragments.add(fragment);

                }
                setupTabs(firstPosition);
            } else {
                // With no tabs, a single page is built from the whole response, passed as a
                // serializable argument, with empty ids and a nameless placeholder TabEntity so
                // the adapter has one title.
                tabLayout.setVisibility(View.GONE);
                HomeTabFragment fragment = new HomeTabFragment();

                Bundle arguments = new Bundle();
                arguments.putString("tabId", "");
                arguments.putBoolean("isFirst", true);
                arguments.putString("pageId", "");
                arguments.putSerializable("floorListResp", floorListResp);
                arguments.putBoolean("isActivity", true);
                fragment.setArguments(arguments);
                MyApplication.getInstance().homeFloorList = floorListResp;
                tabEntities = new ArrayList<>();
                TabEntity tabEntity = new TabEntity();
                tabEntity.setName("");
                tabEntities.add(tabEntity);
                fragments.add(fragment);
                // This branch skips setupTabs, so no custom tab views are set and listeners from
                // an earlier tabbed build are not cleared.
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                        fragments, tabEntities, activity);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
                tabLayout.setupWithViewPager(viewPager);
            }
            // Only network data is cached, so a cache hit never rewrites itself.
            if (!isCache) {
                cacheFloors(floorListResp);
            }
            // The ad is shown only when the response carries one with a non-empty image.
            if (floorListResp.getSuspendAd() != null && !TextUtils.isEmpty(floorListResp.getSuspendAd().getImage())) {
                showSuspendAd(floorListResp.getSuspendAd());
            }
        }
    }

    private void setupTabs(int firstPosition) {
        // Clears listeners first because setupTabs can run twice, once for cached and once for
        // network data, and listeners would otherwise stack.
        tabLayout.clearOnTabSelectedListeners();
        viewPager.clearOnPageChangeListeners();
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                fragments, tabEntities, activity);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps every tab page alive; for a single tab the limit is 0, which ViewPager raises to
        // its minimum of 1.
        viewPager.setOffscreenPageLimit(tabEntities.size() - 1);
        viewPager.setCurrentItem(firstPosition);
        if (tabEntities.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        // Swaps in the adapter's custom tab views and tags each view's parent with its index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab itemAchartInfo = tabLayout.getTabAt(i);
            itemAchartInfo.setCustomView(pagerAdapter.getTabView(i));
            if (itemAchartInfo.getCustomView() != null) {
                ((View) itemAchartInfo.getCustomView().getParent()).setTag(i);
            }
        }
        // Titles are set by index into tabEntities, which assumes the tab count equals the number
        // of entities.
        for (int i = 0; i < tabEntities.size(); i++) {
            TabEntity entity = tabEntities.get(i);
            tabLayout.getTabAt(i).setText(entity.getName());
        }
        // The first tab is styled bold at full alpha by hand, because the selection listener is
        // only attached afterwards.
        if (tabLayout.getTabCount() > firstPosition) {
            TextView tv_tab = ((TextView) tabLayout.getTabAt(firstPosition).getCustomView().findViewById(R.id.tv_tab));
            tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_tab.setAlpha(1);
        }
        AppUtils.adjustTabStripSpacing(tabLayout, 0, 0, activity);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab gets full alpha and bold text, and unselected tabs go to 0.8
                // alpha and normal weight in onTabUnselected.
                if (tab != null && tab.getCustomView() != null) {
                    int position = tab.getPosition();
                    TextView tv_tab = ((TextView) tab.getCustomView().findViewById(R.id.tv_tab));
                    tv_tab.setAlpha(1);
                    tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    viewPager.setCurrentItem(position);
                    if (tabEntities != null && !tabEntities.isEmpty()) {
                        if (tabEntities.size() > position) {
                        }
                        TabEntity tabEntity = tabEntities.get(position);
                    }

                    currentPosition = position;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tv_tab = ((TextView) tab.getCustomView().findViewById(R.id.tv_tab));
                    tv_tab.setAlpha(0.8f);
                    tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks each page the user lands on, with a bounds check in case the entity list
                // is shorter than the pages.
                if (tabEntities != null && !tabEntities.isEmpty() && tabEntities.size() > position) {
                    AnalticUtils.getInstance(getContext()).trackViewMallIndex(tabEntities.get(position).getName());
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 活动楼层缓存写入
     */
    private void cacheFloors(FloorListResp floorListResp) {
        // Writes under the same key loadCachedFloors reads; a failed write is only logged, and the
        // floors stay on screen.
        if (getActivity() != null) {
            subscribe(CacheRepository.getInstance(getActivity().getApplicationContext()).setCacheData("homepage_activityFloors", floorListResp, FloorListResp.class), new RxHelper.Callback2<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e3) {
                    Logger.log("缓存失败 " + e3.toString());
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                    }
                }
            });
        }
    }

    /**
     * 状态栏占位视图高度适配
     */
    private void adjustStatusBarHeight() {
        // From KitKat on, the placeholder is sized to the status bar height from AppUtils; below
        // that it is hidden.
        View statusBarFix = rootView.findViewById(R.id.status_bar_fix);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(getActivity())));
        } else {
            statusBarFix.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Scan and nearby stores open directly, while cart and messages open LoginActivity for
        // users who are not logged in; analytics events are sent only when the target page itself
        // opens.
        switch (v.getId()) {
            case R.id.iv_scan:
                activity.startActivity(new Intent(activity, CaptureActivity.class));
                SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("活动", null, "扫一扫", 0, 0, "m.mall.example/click/functionId=toScan", false, "顶部按钮", "", null, "其他", null);
                break;
            case R.id.rl_cart:
                if (MyApplication.getUserManager().isLogin()) {
                    startActivity(new Intent(activity, CartActivity.class));
                    SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("活动", null, "购物车", 0, 0, "store.m.mall.example/click/functionId=toMyCart", false, "顶部按钮", "", null, "其他", null);
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.iv_message_root:
                if (MyApplication.getUserManager().isLogin()) {
                    startActivity(new Intent(activity, NewNewsActivity.class));
                    SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("活动", null, "消息中心", 0, 0, "sns.m.mall.example/click/functionId=toMessageCenter", false, "顶部按钮", "", null, "其他", null);
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.iv_near_store:
                startActivity(new Intent(activity, MallNearbyActivity.class));
                SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("活动", null, "附近门店", 0, 0, "outsale.m.mall.example/click/functionId=toNearStores", false, "顶部按钮", "", null, "其他", null);
                break;
            default:
                break;
        }
    }

    public void scrollToTop() {
        // Scrolls the host activity's recyclerView, not a view owned by this fragment, and does
        // nothing when either is missing.
        if (activity != null && activity.recyclerView != null) {
            activity.recyclerView.smoothScrollToPosition(0);
        }
    }

    public void hideFloatingButton() {
        if (floatingButton != null) {
            // Slides the button 500 pixels down and sets it GONE when the slide ends; a cancelled
            // slide resets the flag but leaves the button visible.
            ViewCompat.animate(floatingButton)
                    .translationY(500)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(final View view) {
                            isAnimating = false;
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            isAnimating = false;
                        }
                    }).start();
        }
    }

    public void showFloatingButton() {
        if (floatingButton != null) {
            // Made visible before the upward slide, since a finished hide left it GONE.
            floatingButton.setVisibility(View.VISIBLE);
            // setListener(null) drops the listener left by hideFloatingButton, so that listener's
            // end callback cannot set the button GONE again after this slide.
            ViewCompat.animate(floatingButton)
                    .translationY(0)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(null)
                    .start();
        }
    }

    /**
     * One interpolator shared by the show and hide animations.
     */
    private Interpolator interpolator = new FastOutSlowInInterpolator();

    public void showSuspendAd(final SuspendAdEntity suspendAd) {
        // Does nothing once the activity is destroyed; isDestroyed exists only from API 17, so
        // older devices always go on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {

        } else {
            if (floatingButton == null || suspendAd == null) {
                return;
            }
            final JumpEntity jumpEntity = suspendAd.getJump();
            // Loads the ad image into the floating button's icon, with no Glide animation.
            Glide.with(this).load(suspendAd.getImage()).fitCenter().dontAnimate().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    floatingButton.setIconDrawable(resource);
                }
            });
            floatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is tracked only when the ad has a jump entity, but
                    // JumpUtils.jumpWithEntity is called either way.
                    if (jumpEntity != null) {
                        SensorsAnalyticsUtils.getInstance(activity
                                .getApplicationContext()).trackClickMagicPage("首页", null, suspendAd.getTitle(), 0, 0, jumpEntity.getUrl(), false, "浮层", "", suspendAd.getChannelName(), jumpEntity.getJumptoType(), jumpEntity.getJumptoID());
                    }
                    JumpUtils.jumpWithEntity(activity, jumpEntity, null);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
