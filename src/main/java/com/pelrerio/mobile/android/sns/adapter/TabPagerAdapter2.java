/*
 * Pages a list of fragments for a ViewPager, taking each page's title from a parallel list at the
 * same index.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter2 extends FragmentPagerAdapter {
    /**
     * Must have at least as many entries as fragments, since getPageTitle indexes it with every
     * page position below getCount.
     */
    private List<String> titles;
    private List<Fragment> fragments;

    public TabPagerAdapter2(FragmentManager fm, List<String> t, List<Fragment> f) {
        super(fm);
        titles = t;
        fragments = f;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
