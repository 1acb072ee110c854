/*
 * Hosts two pages in a ViewPager linked to a SlidingTabLayout: GetCouponsBestFragment first and
 * GetCouponsOtherFragment second. Both child fragments are created anew each time the view is
 * built. They are handed to TabPagerAdapter3 with the child fragment manager, so their lifecycle
 * follows this fragment.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter3;

import java.util.ArrayList;
import java.util.List;

public class GetCouponsFragment extends Fragment {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private GetCouponsOtherFragment otherCouponsFragment;
    private GetCouponsBestFragment bestCouponsFragment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.fragment_get_coupons, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        tabLayout = (SlidingTabLayout)rootView.findViewById(R.id.tablayout);
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        // The order in which fragments are added to this list sets the page order, so index 0 is
        // the best-coupons page.
        List<Fragment> list = new ArrayList<Fragment>();
        bestCouponsFragment = new GetCouponsBestFragment();
        otherCouponsFragment = new GetCouponsOtherFragment();
        list.add(bestCouponsFragment);
        list.add(otherCouponsFragment);
        // tabName holds one title per page, in the same order as list.
        String[] tabName = {"",""};
        // The child fragment manager is used because the pages are nested inside this fragment,
        // not added directly to the activity.
        TabPagerAdapter3 pagerAdapter = new TabPagerAdapter3(getChildFragmentManager(), list, tabName);
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on the best-coupons page.
        viewPager.setCurrentItem(0);
        // The tab strip is linked only after the pager has its adapter, because the tabs are built
        // from the pager's pages.
        tabLayout.setViewPager(viewPager);
    }
}
