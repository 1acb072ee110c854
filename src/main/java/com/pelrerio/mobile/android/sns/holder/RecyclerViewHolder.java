/*
 * Holds one nested RecyclerView found under R.id.recyclerview, which lets a row host its own list.
 * This holder attaches no adapter to it.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.outsale.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
    }
}
