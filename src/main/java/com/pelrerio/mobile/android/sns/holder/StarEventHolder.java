/*
 * A plain holder for the row's item view, with no fields of its own and no lookups in its
 * constructor.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Star event row; the view is bound by the adapter as a whole.
 */
public class StarEventHolder extends RecyclerView.ViewHolder {
    public StarEventHolder(View itemView) {
        super(itemView);
    }
}
