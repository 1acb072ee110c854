/*
 * Wraps the whole item view and caches no children, so the adapter binds through itemView and
 * finds any child itself.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Banner floor row; the view is bound by the adapter as a whole.
 */
public class BannerHolder extends RecyclerView.ViewHolder {
    public BannerHolder(View itemView) {
        super(itemView);
    }
}
