/*
 * Keeps the row's CountdownView so the adapter can start or reset its countdown on each bind
 * without searching the item view again.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.iwgang.countdownview.CountdownView;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Badge floor row with a countdown.
 */
public class BadgeHolder extends RecyclerView.ViewHolder {
    public CountdownView countdownView;

    public BadgeHolder(View itemView) {
        super(itemView);
        countdownView = (CountdownView) itemView.findViewById(R.id.countdown_view);
    }
}
