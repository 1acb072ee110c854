/*
 * Keeps one section row's views: a grid, the title with its arrow and layout, and a divider, so
 * binding needs no repeated lookups.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.outsale.R;

public class GridSectionViewHolder extends RecyclerView.ViewHolder {

    public GridViewForScroll gridView;
    public TextView title;
    public ImageView arrow;
    public RelativeLayout titleLayout;
    public View divider;

    public GridSectionViewHolder(View itemView) {
        super(itemView);
        this.gridView = (GridViewForScroll) itemView.findViewById(R.id.gridview);
        // The title id comes from the mvpluglib resources, not from the app's R, so the row layout
        // must use that library id.
        this.title = (TextView) itemView.findViewById(com.djjie.mvpluglib.R.id.title);
        this.arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        this.titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
        // Looked up by R.id.diver and kept as a plain View, so any view type works there.
        this.divider = (View) itemView.findViewById(R.id.diver);
    }
}
