/*
 * Caches a TabLayout and the RelativeLayout under rl_tablayout from one row, so tabs and selection
 * listeners can be set through the public field.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrerio.mobile.android.outsale.R;

public class TabLayoutViewHolder extends RecyclerView.ViewHolder {
    public TabLayout tabLayout;
    public RelativeLayout tabLayoutContainer;

    public TabLayoutViewHolder(View itemView) {
        super(itemView);
        tabLayout = (TabLayout) itemView.findViewById(R.id.tablayout);
        tabLayoutContainer = (RelativeLayout) itemView.findViewById(R.id.rl_tablayout);
    }
}
