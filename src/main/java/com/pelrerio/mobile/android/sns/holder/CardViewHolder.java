/*
 * Holds only the item view and caches no children, so binding in the adapter reaches everything
 * through itemView.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Card floor row; the view is bound by the adapter as a whole.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
