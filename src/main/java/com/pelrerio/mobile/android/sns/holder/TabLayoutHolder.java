/*
 * Finds the TabLayout of the tab floor once, when the holder is created.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Tab strip floor of a page.
 */
public class TabLayoutHolder extends RecyclerView.ViewHolder {
    public TabLayout tabLayout;

    public TabLayoutHolder(View itemView) {
        super(itemView);
        // tabLayout is null when the layout has no tab_layout id. A view of another class under
        // that id throws ClassCastException.
        tabLayout = (TabLayout) itemView.findViewById(R.id.tab_layout);
    }
}
