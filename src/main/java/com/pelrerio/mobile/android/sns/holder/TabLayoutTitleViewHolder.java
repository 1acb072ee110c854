/*
 * Keeps only its item view and looks nothing up, so all work on the row's children falls to the
 * code that binds it.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Product tab title row of a floor page; the view is bound by the adapter as a whole.
 */
public class TabLayoutTitleViewHolder extends RecyclerView.ViewHolder {
    public TabLayoutTitleViewHolder(View itemView) {
        super(itemView);
    }
}
