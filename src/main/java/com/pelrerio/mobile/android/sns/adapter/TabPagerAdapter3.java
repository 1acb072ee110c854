/*
 * Feeds a ViewPager with pages taken from a given fragment list, titled from a parallel string
 * array.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter3 extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public TabPagerAdapter3(FragmentManager fn, List<Fragment> fragments, String[] titles) {
        super(fn);
        this.fragments = fragments;
        this.titles = titles;
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public int getCount() {
        // The page count comes from titles, so the fragments list must hold at least as many
        // entries or getItem fails with an index error.
        return titles.length;
    }

    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
