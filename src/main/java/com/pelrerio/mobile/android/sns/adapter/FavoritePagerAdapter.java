/*
 * Serves a fixed list of fragments to a pager by index, so the list's order is the page order. A
 * null list reports zero pages, and page titles come from the base class.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FavoritePagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public FavoritePagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments=fragments;
        this.fragmentManager=fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

}
