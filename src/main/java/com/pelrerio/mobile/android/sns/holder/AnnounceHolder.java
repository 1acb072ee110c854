/*
 * Caches the three text views of an announcement row, found by id once per holder so that
 * rebinding a recycled row costs no lookups.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * One-line announcement bar of a floor page.
 */
public class AnnounceHolder extends RecyclerView.ViewHolder {
    public TextView announceText;
    public TextView content;
    public TextView titleText;

    /**
     * Each lookup is separate, so an id absent from the inflated layout leaves only that field
     * null.
     */
    public AnnounceHolder(View itemView) {
        super(itemView);
        announceText = (TextView) itemView.findViewById(R.id.announce_text);
        content = (TextView) itemView.findViewById(R.id.content);
        titleText = (TextView) itemView.findViewById(R.id.title_text);
    }
}
