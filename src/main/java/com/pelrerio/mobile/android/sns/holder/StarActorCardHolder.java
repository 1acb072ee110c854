/*
 * Stores just the item view it is given. No child views are cached, so binders must look them up
 * themselves.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Star member card row; the view is bound by the adapter as a whole.
 */
public class StarActorCardHolder extends RecyclerView.ViewHolder {
    public StarActorCardHolder(View itemView) {
        super(itemView);
    }
}
