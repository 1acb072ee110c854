/*
 * Keeps only the item view and looks up no child views, so any child lookup is left to the code
 * that binds the row.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Product list row of a floor page; the view is bound by the adapter as a whole.
 */
public class ProductRowHolder extends RecyclerView.ViewHolder {
    public ProductRowHolder(View itemView) {
        super(itemView);
    }
}
