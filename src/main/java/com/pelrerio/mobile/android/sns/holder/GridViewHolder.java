/*
 * Caches a LinearLayout under ll_gl and a GridViewForScroll under gl_fb from one row, and callers
 * reach the grid through the public gridView field.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.outsale.R;

public class GridViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout columnLayout;
    public GridViewForScroll gridView;


    public GridViewHolder(View itemView) {
        super(itemView);
        columnLayout = (LinearLayout) itemView.findViewById(R.id.ll_gl);
        gridView = (GridViewForScroll) itemView.findViewById(R.id.gl_fb);
    }
}
