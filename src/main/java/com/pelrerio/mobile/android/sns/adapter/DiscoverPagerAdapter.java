/*
 * Supplies a fragment pager with the fragments kept by its base adapter, and labels each page from
 * a fixed two-entry title array.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelrerio.mobile.android.sns.adapter.base.FragmentListPagerAdapter;

import java.util.List;

public class DiscoverPagerAdapter extends FragmentListPagerAdapter {

    private String[] titles = {"推荐","热门"};
    public DiscoverPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions map straight to array slots, so only positions 0 and 1 have a title and any
        // other index throws.
        return titles[position];
    }
}
