/*
 * Serves a list of fragments to a ViewPager by index, one page per fragment.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tab界面切换适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments; // ViewPager界面列表

    private FragmentManager fragmentManager;


    public FragmentTabAdapter(FragmentManager fm,
                              List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException from the base class while committing the page transaction is
        // caught and dropped, so the pager carries on.
        try {
            super.finishUpdate(container);
        } catch (  NullPointerException nullPointerException) {}
    }
}
