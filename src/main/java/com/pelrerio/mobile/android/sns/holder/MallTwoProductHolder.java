/*
 * Wraps the whole item view and caches no children, so the adapter binds the product row through
 * itemView on its own.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Two-column product row of a mall floor; the view is bound by the adapter as a whole.
 */
public class MallTwoProductHolder extends RecyclerView.ViewHolder {
    public MallTwoProductHolder(View itemView) {
        super(itemView);
    }
}
