/*
 * Caches the row's MarqueeView, found once by id, so the adapter can hand it new lines on each
 * bind without searching the item view.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.common.view.MarqueeView;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Scrolling news line of a floor page.
 */
public class MarqueeViewHolder extends RecyclerView.ViewHolder {
    public MarqueeView marqueeView;

    public MarqueeViewHolder(View itemView) {
        super(itemView);
        // A view with this id of another class throws ClassCastException here; a missing id leaves
        // the field null.
        marqueeView = (MarqueeView) itemView.findViewById(R.id.marquee_view);
    }
}
