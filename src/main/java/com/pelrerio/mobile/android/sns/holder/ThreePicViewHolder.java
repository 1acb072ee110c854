/*
 * Holds the row's item view and nothing else. The three pictures are not cached as fields in this
 * class.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Three-picture floor row; the view is bound by the adapter as a whole.
 */
public class ThreePicViewHolder extends RecyclerView.ViewHolder {
    public ThreePicViewHolder(View itemView) {
        super(itemView);
    }
}
