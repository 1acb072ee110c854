/*
 * Holds only the item view, caching no children; the adapter binds and finds every child through
 * itemView on its own.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Function button floor row; the view is bound by the adapter as a whole.
 */
public class FunctionButtonViewHolder extends RecyclerView.ViewHolder {
    public FunctionButtonViewHolder(View itemView) {
        super(itemView);
    }
}
