/*
 * Caches the nested RecyclerView and the title view of the card floor once, when the holder is
 * made.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Recommended card floor: a title and a horizontal list.
 */
public class SnsRecommendCardViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public TextView titleView;

    /**
     * The inner RecyclerView is found only once, so a binder works on the same instance, with its
     * layout manager and adapter, each time the row is reused.
     */
    public SnsRecommendCardViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        titleView = (TextView) itemView.findViewById(R.id.title_view);
    }
}
