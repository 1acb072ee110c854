/*
 * Wraps the whole item view and keeps no child references, so the adapter binds through itemView
 * and finds children itself.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hot discovery floor row; the view is bound by the adapter as a whole.
 */
public class DiscoverHotHolder extends RecyclerView.ViewHolder {
    public DiscoverHotHolder(View itemView) {
        super(itemView);
    }
}
