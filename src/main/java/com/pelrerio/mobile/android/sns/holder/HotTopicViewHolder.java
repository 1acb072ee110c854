/*
 * Holds only the item view and keeps no child references; the adapter finds and binds every child
 * through itemView itself.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hot topic floor row; the view is bound by the adapter as a whole.
 */
public class HotTopicViewHolder extends RecyclerView.ViewHolder {
    public HotTopicViewHolder(View itemView) {
        super(itemView);
    }
}
