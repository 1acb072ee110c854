/*
 * Caches the GridViewForScroll widgets of a group floor, found by id once per holder. The adapter
 * can then attach grid adapters on bind without searching the view tree again.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Group floor of a mall page: a grid of group tiles and a grid of products.
 */
public class GridGroupHolder extends RecyclerView.ViewHolder {
    /**
     * All five fields share one type and are looked up independently. Those whose ids are absent
     * from the inflated layout stay null, so binding must check each field before setting an
     * adapter on it.
     */
    public GridViewForScroll gridView;
    public GridViewForScroll groupGrid;
    public GridViewForScroll groupGridView;
    public GridViewForScroll productGrid;
    public GridViewForScroll productGridView;

    public GridGroupHolder(View itemView) {
        super(itemView);
        gridView = (GridViewForScroll) itemView.findViewById(R.id.grid_view);
        groupGrid = (GridViewForScroll) itemView.findViewById(R.id.group_grid);
        groupGridView = (GridViewForScroll) itemView.findViewById(R.id.group_grid_view);
        productGrid = (GridViewForScroll) itemView.findViewById(R.id.product_grid);
        productGridView = (GridViewForScroll) itemView.findViewById(R.id.product_grid_view);
    }
}
