/*
 * Wraps the item view without caching any child views and adds no state to
 * RecyclerView.ViewHolder.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Community item row; the view is bound by the adapter as a whole.
 */
public class SnsItemViewHolder extends RecyclerView.ViewHolder {
    public SnsItemViewHolder(View itemView) {
        super(itemView);
    }
}
