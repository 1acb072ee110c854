/*
 * Builds the mall home screen: a search bar, message and cart shortcuts, a scan button, and a
 * ViewPager of HomeTabFragment pages fed by the "homepage/adFloors" response. initView shows the
 * cached floor list first and also requests a fresh one. Both results go through showFloors, which
 * rebuilds the tab fragments, wires the TabLayout, caches network results, and shows the suspend
 * ad and the one-time buy guide. The floorsLoaded flag decides whether a later failure replaces
 * the page with the EmptyLayout or only shows a toast. The floating button is shared with
 * SNSMainActivity, and the hide/show methods animate it.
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

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.activity.CartActivity;
import com.pelrerio.mobile.android.mall.activity.MallSearchActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.activity.CaptureActivity;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter;
import com.pelrerio.mobile.android.sns.activity.NewNewsActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.normalbean.event.MallBuyGuideEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CacheRepository;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.SuspendAdEntity;
import com.pelrerio.mobile.protocol.common.page.TabEntity;
import com.pelrerio.mobile.protocol.mall.HotKeyResp;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MallFragment extends BaseProgressFragment implements View.OnClickListener {
    /**
     * One HomeTabFragment per tab, in tab order. Each showFloors call replaces this list with a
     * new one, and the list is handed to a new TabPagerAdapter.
     */
    private List<Fragment> fragments;

    private TabPagerAdapter pagerAdapter;
    public RelativeLayout rootLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    public ImageView purchaseCarIcon;
    private RelativeLayout searchLayout;
    private SNSMainActivity mainActivity;
    /**
     * Kept index-aligned with fragments: either the response's tab list or a single unnamed
     * placeholder when the response has no tabs. The listeners below index into it by page
     * position.
     */
    private List<TabEntity> tabEntities;
    private EmptyLayout errorLayout;
    public TextView messageNumberView;
    public TextView cartBadgeText;
    private TextView searchKeyView;
    public FloatingActionButton homeFloatingButton;
    private RelativeLayout mallTabGuideLayout;
    private RelativeLayout cartLayout;
    /**
     * Shared by hideFloatingButton and showFloatingButton so both slides use the same easing.
     */
    private Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * Written by both the tab-selected listener and the page-change listener, so it follows
     * whichever moved the pager last.
     */
    private int currentTabPosition = 0;

    /**
     * Starts as a fixed fallback text. loadHotKeys replaces it only with a non-empty server value.
     * A search click sends it as the "keywordId" extra.
     */
    private String defaultSearchKey = "让嘴巴去旅行";

    /**
     * Set only in handleCachedFloors, so it is true only after a cached floor list was shown.
     * Until then, failures show the full error layout instead of a toast.
     */
    private boolean floorsLoaded = false;

    public static MallFragment newInstance() {
        return new MallFragment();
    }

    @Override
    protected int getLayoutId() {
        // mainActivity is assigned here first because fetchUnreadCount returns immediately while
        // it is null. The unread count is requested only for a logged-in user.
        mainActivity = (SNSMainActivity) getActivity();
        if (MyApplication.getOutsaleHelper().isLogin()) {
            fetchUnreadCount(1);
        }
        return com.pelrerio.mobile.android.outsale.R.layout.fragment_mall1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity receives whatever homeFloatingButton holds at this moment, so it gets null
        // if initView has not yet found the button.
        mainActivity = (SNSMainActivity) getActivity();
        mainActivity.fabButton = homeFloatingButton;
    }

    @Override
    protected void initView() {
        purchaseCarIcon = (ImageView) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.purchasecar);
        searchLayout = (RelativeLayout) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.rl_search);
        rootLayout = (RelativeLayout) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.root);
        searchLayout.setOnClickListener(this);
        cartLayout = (RelativeLayout) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.rl_cart);
        cartLayout.setOnClickListener(this);
        errorLayout = (EmptyLayout) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.error_layout);
        errorLayout.setErrorType(2);
        viewPager = (ViewPager) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.fragment_tab);

        rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.iv_scan).setOnClickListener(this);

        messageNumberView = (TextView) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.tv_message_number);
        cartBadgeText = (TextView) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.tv_cart_number);
        RelativeLayout messageLayout = (RelativeLayout) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.iv_message_root);
        searchKeyView = (TextView) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.tv_key);
        homeFloatingButton = (FloatingActionButton) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.fragment_mall_home_floating_btn);
        mallTabGuideLayout = (RelativeLayout) rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.rl_mall_tab_guide);
        messageLayout.setOnClickListener(this);

        // The cached and network results are both asynchronous and both rebuild the tabs through
        // showFloors, so whichever arrives later replaces the pages built by the earlier one.
        loadCachedFloors();
        loadFloors();

        adjustStatusBarHeight();

        loadHotKeys();

        // Tapping the error layout retries only the network load, not the cache read or the hot
        // keys.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFloors();
            }
        });
    }

    /**
     * An able value of 0 hides the badge before the request is sent. Any other value leaves the
     * current badge visible until the reply arrives. The badge shows only when the reply has state
     * 1 and a positive size. Every other reply, and every error, hides it.
     */
    public void fetchUnreadCount(final int able) {
        if (mainActivity == null) {
            return;
        }
        if (able == 0 && messageNumberView != null) {
            messageNumberView.setVisibility(View.GONE);
        }
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "message/unReadCount", mainActivity, null, SnsMessageListResp.class,
                new ApiCallback<SnsMessageListResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        messageNumberView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(SnsMessageListResp t) {
                        if (t != null && t.getState() == 1 && t.getSize() > 0) {
                            int count = t.getSize();
                            // Caps the badge text. For example, a size of 150 shows "99+", and a
                            // size of 7 shows "7".
                            String num = count > 99 ? "99+" : "" + count;
                            messageNumberView.setVisibility(View.VISIBLE);
                            messageNumberView.setText(num);
                        } else {
                            messageNumberView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Reads the entry that cacheFloors writes under the same "homepage_adFloors" key. Completion
     * and errors are ignored, so a missing or unreadable cache leaves floorsLoaded false and the
     * page waits for the network.
     */
    private void loadCachedFloors() {
        if (getActivity() == null) {
            return;
        }
        subscribe(CacheRepository.getInstance(getActivity().getApplicationContext()).getCacheData("homepage_adFloors", FloorListResp.class), new RxHelper.Callback2() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleCachedFloors((FloorListResp) o);
            }

            public void handleCachedFloors(FloorListResp floorListResp) {
                if (floorListResp != null) {
                    floorsLoaded = true;
                    // fromCache is true here so showFloors does not write the same data back to
                    // the cache.
                    showFloors(floorListResp, true);
                }
            }
        });
    }

    /**
     * On error, the view shows a fixed text equal to the field's initial default. On success, a
     * null response or an empty key keeps the current defaultSearchKey.
     */
    private void loadHotKeys() {
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "search/hotKeys", getActivity(), null, HotKeyResp.class,
                new ApiCallback<HotKeyResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        searchKeyView.setText("让嘴巴去旅行");
                    }

                    @Override
                    public void onSuccess(HotKeyResp t) {
                        if (t != null) {
                            if (!TextUtils.isEmpty(t.getDefaultSearchKey())) {
                                defaultSearchKey = t.getDefaultSearchKey();
                            }
                        }
                        searchKeyView.setText(defaultSearchKey);
                    }
                });
    }

    /**
     * Public so the error layout and other callers can trigger a reload. Every success goes to
     * showFloors with fromCache false, so the result is cached.
     */
    public void loadFloors() {
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/adFloors", getActivity(), null, FloorListResp.class,
                new ApiCallback<FloorListResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        // With nothing shown yet, the whole page switches to the error layout. If
                        // cached floors are already on screen, only a toast appears. Any exception
                        // thrown while building or showing the toast is swallowed.
                        if (!floorsLoaded && errorLayout != null) {
                            errorLayout.setErrorType(1);
                        } else {
                            try {
                                Toast.makeText(getContext(), "网络异常，请重试！", Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(FloorListResp floorListResp) {
                        showFloors(floorListResp, false);
                    }
                });
    }

    /**
     * Rebuilds all tab pages from one response. It returns early when the activity or fragment
     * manager is missing, when the response is null, or when its state is 0.
     */
    private void showFloors(FloorListResp floorListResp, boolean fromCache) {
        errorLayout.hide();
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager returns null when the fragment is not attached. In that case no tabs
        // are built and nothing is cached.
        if (mainActivity == null || fragmentManager == null) {
            errorLayout.hide();
            return;
        }
        if (floorListResp == null) {
            return;
        }
        // A state of 0 stops before cacheFloors, so such a reply is never cached. The server
        // message is used when present, otherwise a fixed fallback text.
        if (floorListResp.getState() == 0) {
            if (!floorsLoaded) {
                errorLayout.setNoDataContent(floorListResp.getMsg() == null ? "对不起，参数错误！" : floorListResp.getMsg());
                errorLayout.setErrorType(5);
            } else {
                Toast.makeText(getContext(), floorListResp.getMsg() == null ? "对不起，参数错误！" : floorListResp.getMsg(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        fragments = new ArrayList<>();
        tabEntities = floorListResp.getTabList();
        int currentPage = 0;
        if (tabEntities != null && tabEntities.size() > 0) {
            AnalticUtils.getInstance(getContext()).trackViewMallIndex(tabEntities.get(0).getName());
            // The first tab flagged selected becomes the start page, and the page defaults to 0
            // when none is flagged. For example, flags [false, true, true] give page 1.
            for (int i = 0; i < tabEntities.size(); i++) {
                if (tabEntities.get(i).isSelected()) {
                    currentPage = i;
                    break;
                }
            }

            // Every tab gets its id, names and pageId as arguments. Only the start page gets
            // isFirst true, and only for that page is the full response published through
            // MyApplication's floorList.
            for (int i = 0; i < tabEntities.size(); i++) {
                TabEntity tabEntity = tabEntities.get(i);
                HomeTabFragment tabFragment = new HomeTabFragment();
                Bundle bundle = new Bundle();
                bundle.putString("tabId", tabEntity.getId());
                bundle.putString("pageName", tabEntity.getName());
                bundle.putString("pageId", tabEntity.getPageId());
                bundle.putString("tabName", tabEntity.getName());
                if (currentPage == i) {

                    Log.i("fragment",tabFragment+"");
                    Log.i("floorListResp",floorListResp+"");


                    bundle.putBoolean("isFirst", true);
                    MyApplication.getInstance().floorList = floorListResp;
                } else {
                    bundle.putBoolean("isFirst", false);
                }
                tabFragment.setArguments(bundle);
                fragments.add(tabFragment);
            }

            setupTabs(currentPage);
        } else {
            // With no tabs, one page is built with empty ids, and the response is passed directly
            // as a serializable argument. A single unnamed TabEntity keeps tabEntities the same
            // length as fragments for the adapter. setupTabs is not called, so this path adds no
            // custom tab views or listeners.
            tabLayout.setVisibility(View.GONE);
            HomeTabFragment tabFragment = new HomeTabFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tabId", "");
            bundle.putBoolean("isFirst", true);
            bundle.putString("pageId", "");
            bundle.putSerializable("floorListResp", floorListResp);
            tabFragment.setArguments(bundle);
            MyApplication.getInstance().floorList = floorListResp;

            tabEntities = new ArrayList<>();
            TabEntity tabEntity = new TabEntity();
            tabEntity.setName("");
            tabEntities.add(tabEntity);

            fragments.add(tabFragment);
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabEntities, mainActivity);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            tabLayout.setupWithViewPager(viewPager);
        }
        // Only network results are cached, so reloading from the cache never rewrites the cache.
        if (!fromCache) {
            cacheFloors(floorListResp);
        }
        // The suspend ad is shown only when it carries a non-empty image.
        if (floorListResp.getSuspendAd() != null && !TextUtils.isEmpty(floorListResp.getSuspendAd().getImage())) {
            showSuspendAd(floorListResp.getSuspendAd());
        }
        showBuyGuideView();

    }

    private void showBuyGuideView() {
        // A one-time flag. The first call stores true and then posts MallBuyGuideEvent. Every
        // later call returns, even though showFloors runs this after each successful load.
        if (PreferenceUtil.getBooleanPreference(mainActivity, "isGuide_mall_buy")) {
            return;
        } else {
            PreferenceUtil.putPreference(mainActivity, "isGuide_mall_buy", Boolean.valueOf(true));
            EventBus.getDefault().post(new MallBuyGuideEvent());
        }
    }

    private void setupTabs(int currentPage) {
        // setupTabs can run twice in a row (once for the cache, once for the network), so old
        // listeners are cleared first. Otherwise each rebuild would stack another copy of the
        // selection and tracking callbacks.
        tabLayout.clearOnTabSelectedListeners();
        viewPager.clearOnPageChangeListeners();
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabEntities, mainActivity);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentPage);
        // A single tab hides the strip, but the page is still shown through the adapter.
        if (tabEntities.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }

        // Each tab gets the adapter's custom view. Its parent view is tagged with the tab index so
        // other code can look up the position from the view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
            if (tab.getCustomView() != null) {
                ((View) tab.getCustomView().getParent()).setTag(i);
            }
        }
        for (int i = 0; i < tabEntities.size(); i++) {
            tabLayout.getTabAt(i).setText(tabEntities.get(i).getName());
        }
        // Selected tabs use bold text at full alpha, and unselected tabs use normal text at 0.8
        // alpha, set by the listener below. The start tab is styled here directly because setting
        // the current item before the listener was added does not trigger the listener. The
        // tab-count check guards against a start page beyond the built tabs.
        if (tabLayout.getTabCount() > currentPage) {
            TextView tv = ((TextView) tabLayout.getTabAt(currentPage).getCustomView().findViewById(com.pelrerio.mobile.android.outsale.R.id.tv_tab));

            tv.setAlpha(1.0f);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        AppUtils.adjustTabStripSpacing(tabLayout, 0, 0, mainActivity);
        // Restyles the selected tab and moves the pager to it, so a tab tap and a page swipe end
        // up in the same state.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                int position = tab.getPosition();
                TextView tv = ((TextView) tab.getCustomView().findViewById(com.pelrerio.mobile.android.outsale.R.id.tv_tab));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv.setAlpha(1.0f);
                viewPager.setCurrentItem(position);
                if (tabEntities != null && !tabEntities.isEmpty()) {
                    if (tabEntities.size() > position) {
                    }
                    TabEntity tabEntity = tabEntities.get(position);
                }
                currentTabPosition = position;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView tv = ((TextView) tab.getCustomView().findViewById(com.pelrerio.mobile.android.outsale.R.id.tv_tab));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv.setAlpha(0.8f);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Logs a mall-index view for each page that becomes current, using the bounds-checked tab
        // name.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (tabEntities != null && !tabEntities.isEmpty() && tabEntities.size() > position) {
                    AnalticUtils.getInstance(getContext()).trackViewMallIndex(tabEntities.get(position).getName());
                }
                currentTabPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Writes under the same key that loadCachedFloors reads. A failure is only logged, and the
     * Boolean result is not acted on.
     */
    private void cacheFloors(FloorListResp floorListResp) {
        if (getActivity() == null) {
            return;
        }

        subscribe(CacheRepository.getInstance(getActivity().getApplicationContext()).setCacheData("homepage_adFloors", floorListResp, FloorListResp.class), new RxHelper.Callback2() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("缓存失败 " + e.toString());
            }

            @Override
            public void onNext(Object o) {
                handleCacheSaved((Boolean) o);
            }

            public void handleCacheSaved(Boolean isSuccess) {
                if (isSuccess) {
                }
            }
        });

    }

    /**
     * On API 19 and later, the spacer's height is set to the status bar height so the content
     * starts below it. On older versions, the spacer is hidden. The params type assumes the
     * spacer's parent is a LinearLayout.
     */
    private void adjustStatusBarHeight() {
        View view = rootView.findViewById(com.pelrerio.mobile.android.outsale.R.id.status_bar_fix);
        if (Build.VERSION.SDK_INT >= 19) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(getActivity())));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Message and cart first require login. When the user is logged out, the login screen opens
     * and the method returns before any click is tracked. Each completed navigation records one
     * click event with a fixed page, element and function path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.pelrerio.mobile.android.outsale.R.id.iv_message_root:
                if (!MyApplication.getOutsaleHelper().isLogin()) {
                    startActivity(new Intent(mainActivity, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mainActivity, NewNewsActivity.class));
                SensorsAnalyticsUtils.getInstance(mainActivity).trackClickMagicPage("购买", null, "消息中心", 0, 0,
                        "sns.m.shop.example/click/functionId=toMessageCenter", false, "顶部按钮", "", null, "其他", null);
                break;
            case com.pelrerio.mobile.android.outsale.R.id.rl_search:
                Intent intent = new Intent(getActivity(), MallSearchActivity.class);
                intent.putExtra("keywordId", defaultSearchKey);
                startActivity(intent);
                SensorsAnalyticsUtils.getInstance(mainActivity).trackClickMagicPage("购买", null, "商城搜索", 0, 0,
                        "store.m.shop.example/click/functionId=toSearch", false, "顶部按钮", "", null, "其他", null);
                break;
            case com.pelrerio.mobile.android.outsale.R.id.iv_scan:
                mainActivity.startActivity(new Intent(mainActivity, CaptureActivity.class));
                SensorsAnalyticsUtils.getInstance(mainActivity).trackClickMagicPage("购买", null, "扫一扫", 0, 0,
                        "m.shop.example/click/functionId=toScan", false, "顶部按钮", "", null, "其他", null);
                break;
            case com.pelrerio.mobile.android.outsale.R.id.rl_cart:
                if (!MyApplication.getOutsaleHelper().isLogin()) {
                    startActivity(new Intent(mainActivity, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mainActivity, CartActivity.class));
                SensorsAnalyticsUtils.getInstance(mainActivity).trackClickMagicPage("购买", null, "购物车", 0, 0,
                        "store.m.shop.example/click/functionId=toMyCart", false, "顶部按钮", "", null, "其他", null);
                break;
        }
    }

    public void hideFloatingButton() {
        if (homeFloatingButton != null) {
            // Slides the button 500 pixels down and sets it to GONE at the end.
            // animatingFloatingButton stays true while the slide runs. A cancel clears the flag
            // but leaves the button visible.
            ViewCompat.animate(homeFloatingButton).translationY(500).setInterpolator(interpolator).withLayer().setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    animatingFloatingButton = true;
                }

                @Override
                public void onAnimationEnd(View view) {
                    animatingFloatingButton = false;
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(View view) {
                    animatingFloatingButton = false;
                }
            }).start();
        }
    }

    public void showFloatingButton() {
        if (homeFloatingButton != null) {
            // The button is made visible before the slide back up. setListener(null) replaces the
            // hide listener on the view's animator, so a pending hide's end callback cannot set
            // the button to GONE again.
            homeFloatingButton.setVisibility(View.VISIBLE);
            ViewCompat.animate(homeFloatingButton).translationY(0).setInterpolator(interpolator).withLayer().setListener(null).start();
        }
    }

    /**
     * Public so outside code can check whether a hide slide is running before starting another.
     */
    public boolean animatingFloatingButton = false;

    public void showSuspendAd(final SuspendAdEntity suspendAd) {
        // isDestroyed exists only from API 17. On older versions, a destroyed activity is not
        // detected here and only the null checks below apply.
        if (Build.VERSION.SDK_INT >= 17 && mainActivity.isDestroyed()) {
            return;
        }
        if (homeFloatingButton == null || suspendAd == null) {
            return;
        }
        final JumpEntity jumpEntity = suspendAd.getJump();
        // Glide loads the ad image with the fragment's lifecycle and sets it as the floating
        // button's icon only once the image is ready. The button keeps its previous icon until
        // then.
        com.bumptech.glide.Glide.with(this).load(suspendAd.getImage()).fitCenter().dontAnimate().into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                homeFloatingButton.setIconDrawable(resource);
            }
        });
        homeFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click event is tracked only when the ad has a jump target. The jump call still
                // runs when the target is null.
                if (jumpEntity != null) {
                    SensorsAnalyticsUtils.getInstance(mainActivity.getApplicationContext()).trackClickMagicPage(
                            "首页", null, suspendAd.getTitle(), 0, 0, jumpEntity.getUrl(), false, "浮层",
                            "", suspendAd.getChannelName(), jumpEntity.getJumptoType(), jumpEntity.getJumptoID());
                }
                JumpUtils.jumpWithEntity(mainActivity, jumpEntity, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
