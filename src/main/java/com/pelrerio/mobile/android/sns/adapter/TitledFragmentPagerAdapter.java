/*
 * Fragment pager whose tab titles come from a list parallel to the fragment list, matched by
 * index.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelrerio.mobile.android.sns.adapter.base.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentListPagerAdapter {
    private ArrayList<String> titles;

    public TitledFragmentPagerAdapter(FragmentManager supportFragmentManager,
                                      List<Fragment> fragmentList, ArrayList<String> titles) {
        super(supportFragmentManager, fragmentList);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold an entry for every page position; a shorter list throws
        // IndexOutOfBoundsException here.
        return titles.get(position);
    }
}
