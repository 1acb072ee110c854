/*
 * Wraps the whole item view and caches no children, so binding for this row reaches everything
 * through itemView in the adapter.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hot discussion floor row; the view is bound by the adapter as a whole.
 */
public class HotDiscussViewHolder extends RecyclerView.ViewHolder {
    public HotDiscussViewHolder(View itemView) {
        super(itemView);
    }
}
