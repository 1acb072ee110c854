/*
 * Shows the user's mall orders in four status tabs, each a separate list fragment in a ViewPager
 * linked to a sliding tab strip. A local broadcast receiver, registered when the view is created
 * and removed in onDestroy, moves to the tab that matches an order or login event. The
 * "OrderSumbitActivity" action finishes the host activity instead. The starting tab comes from the
 * "tabIndex" argument, and each tap on a tab sends an analytics click event.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter3;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class MallOrderFragment extends Fragment {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The position of each title is the status index given to the matching OrderListFragment. It
     * is also the tab number used by the receiver and selectTab.
     */
    private String[] titles = {"待支付", "待收货", "已完成", "已取消"};
    private List<Fragment> fragments;
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Login, logout and order submission go to tab 0, and pay completion goes to tab 1.
            // Receiving or commenting goes to tab 2, and cancellation goes to tab 3.
            if ("LoginSuccess".equals(action)
                    || "ExitLogin".equals(action)
                    || "ordersubmit".equals(action)) {
                selectTab(0);
            } else if ("OrderDetailReceived".equals(action)
                    || "OrderComment".equals(action)) {
                selectTab(2);
            } else if ("OrderDetailCancelled".equals(action)) {
                selectTab(3);
            } else if ("OrderPayComplete".equals(action)) {
                selectTab(1);
            } else if ("OrderSumbitActivity".equals(action)) {
                activity.finish();
            }
        }
    };
    private FragmentActivity activity;
    private int tabIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_order, null);
        // Requires an arguments bundle. If no "tabIndex" is given, the first tab is selected.
        tabIndex = getArguments().getInt("tabIndex", 0);
        // The activity is captured before bindViews because setupViewPager passes it to every
        // child list.
        activity = getActivity();
        bindViews(view);
        registerOrderReceiver();
        SensorsAnalyticsUtils.getInstance(activity).trackViewScreen("我的订单", "订单-商城订单",
                "store.m.mall.example/click/functionId=toMyOrder?subTab=0", "订单-商城订单",
                false, null, null, "商城", null, null, null, UserManager.getInstance().getUserId(), null
                , null, 0, null, null);
        return view;
    }

    private void bindViews(View view) {
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager();
        // The pager gets its adapter before it is linked to the tab strip, so the tabs can be
        // built from the adapter's pages.
        tabLayout.setViewPager(viewPager);
        tabLayout.onPageSelected(0);

        tabLayout.setTextBold(1);

        // The pager and strip are set to tab 0 first, then moved to the requested tab.
        selectTab(tabIndex);
    }

    private void setupViewPager() {
        // The list is reused and cleared, so building the view again does not add a second set of
        // four pages.
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        fragments.add(new OrderListFragment(activity, 0));
        fragments.add(new OrderListFragment(activity, 1));
        fragments.add(new OrderListFragment(activity, 2));
        fragments.add(new OrderListFragment(activity, 3));

        // Child pages use the child fragment manager, so their lifecycle follows this fragment.
        FragmentManager fm = getChildFragmentManager();
        final TabPagerAdapter3 adapter = new TabPagerAdapter3(fm, fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each tap on a tab sends a click event whose title and tabIndex query value match
                // its position.
                if (position == 0) {
                    SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("订单-商城订单", null, "待支付", 0, 0,
                            "store.m.mall.example/click/functionId=toMyOrder?subTab=0&tabIndex=0", false,
                            "顶部按钮", "", null, "其他", null);
                } else if (position == 1) {
                    SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("订单-商城订单", null, "待收货", 0, 0,
                            "store.m.mall.example/click/functionId=toMyOrder?subTab=0&tabIndex=1", false,
                            "顶部按钮", "", null, "其他", null);
                } else if (position == 2) {
                    SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("订单-商城订单", null, "已完成", 0, 0,
                            "store.m.mall.example/click/functionId=toMyOrder?subTab=0&tabIndex=2", false,
                            "顶部按钮", "", null, "其他", null);
                } else if (position == 3) {
                    SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("订单-商城订单", null, "已取消", 0, 0,
                            "store.m.mall.example/click/functionId=toMyOrder?subTab=0&tabIndex=3", false,
                            "顶部按钮", "", null, "其他", null);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Moves the pager and the tab strip together so they stay in sync. ViewPager clamps a position
     * outside 0..3 to the nearest page.
     */
    public void selectTab(int position) {
        viewPager.setCurrentItem(position);
        tabLayout.setCurrentTab(position);
    }

    private void registerOrderReceiver() {
        // Lists exactly the eight actions that onReceive handles. The manager is taken from the
        // application context, so it is the same one used for unregistering.
        IntentFilter filter = new IntentFilter("OrderPayComplete");
        filter.addAction("LoginSuccess");
        filter.addAction("ExitLogin");
        filter.addAction("ordersubmit");
        filter.addAction("OrderDetailReceived");
        filter.addAction("OrderDetailCancelled");
        filter.addAction("OrderComment");
        filter.addAction("OrderSumbitActivity");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(orderReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerOrderReceiver so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(orderReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
