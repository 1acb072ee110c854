/*
 * Caches the floor's single GridViewForScroll, found once by id, so the adapter only has to give
 * it a grid adapter on each bind.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Product grid floor of a mall page.
 */
public class GridHolder extends RecyclerView.ViewHolder {
    public GridViewForScroll gridView;

    public GridHolder(View itemView) {
        super(itemView);
        gridView = (GridViewForScroll) itemView.findViewById(R.id.grid_view);
    }
}
