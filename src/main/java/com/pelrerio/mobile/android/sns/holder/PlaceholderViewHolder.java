/*
 * Holds no child references, so the adapter supplies only its itemView.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 占位布局
 */
public class PlaceholderViewHolder extends RecyclerView.ViewHolder{
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
