/*
 * Holds only the item view, with no cached children; the adapter binds and finds everything
 * through itemView itself.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Card count floor row; the view is bound by the adapter as a whole.
 */
public class CardCountViewHolder extends RecyclerView.ViewHolder {
    public CardCountViewHolder(View itemView) {
        super(itemView);
    }
}
