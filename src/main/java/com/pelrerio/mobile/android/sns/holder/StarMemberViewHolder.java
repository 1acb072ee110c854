/*
 * Holds a nested RecyclerView and a title text. The caller must attach an adapter and a layout
 * manager to the list before it shows items.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class StarMemberViewHolder extends RecyclerView.ViewHolder{
    public RecyclerView starMemberList;
    public TextView title;

    public StarMemberViewHolder(View itemView) {
        super(itemView);
        starMemberList = (RecyclerView) itemView.findViewById(R.id.rcv_star_member);
        title = (TextView)itemView.findViewById(R.id.tv_title);
    }
}
