/*
 * Wraps the whole item view and caches no children, so the adapter binds through itemView and
 * finds children itself.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Card floor row; the view is bound by the adapter as a whole.
 */
public class CardHolder extends RecyclerView.ViewHolder {
    public CardHolder(View itemView) {
        super(itemView);
    }
}
