/*
 * Holds a design-library TabLayout and a RelativeLayout under rl_tablayout. Its lookups match
 * TabLayoutViewHolder exactly, and only the container field has a different name.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrerio.mobile.android.outsale.R;

public class TabLayoutAltViewHolder extends RecyclerView.ViewHolder {
    public TabLayout tabLayout;
    public RelativeLayout tabContainer;

    public TabLayoutAltViewHolder(View itemView) {
        super(itemView);
        tabLayout = (TabLayout) itemView.findViewById(R.id.tablayout);
        tabContainer = (RelativeLayout) itemView.findViewById(R.id.rl_tablayout);
    }
}
