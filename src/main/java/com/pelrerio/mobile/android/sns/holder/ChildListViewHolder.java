/*
 * Holds one ChildListView from the mall package, found under R.id.lv when the row is created, and
 * callers reach it through the public childListView field.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.R;

public class ChildListViewHolder extends RecyclerView.ViewHolder {
    public ChildListView childListView;

    public ChildListViewHolder(View itemView) {
        super(itemView);
        childListView = (ChildListView) itemView.findViewById(R.id.lv);
    }
}
