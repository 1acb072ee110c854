/*
 * Holds a count text and a RelativeLayout found under rl_no. StarMemberTitleViewHolder looks up
 * the same rl_no id, so a layout that carries it can serve either holder.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class EmptyStateViewHolder extends RecyclerView.ViewHolder {
    public TextView cardCount;
    public RelativeLayout noLayout;

    public EmptyStateViewHolder(View itemView) {
        super(itemView);
        cardCount = (TextView) itemView.findViewById(R.id.tv_card_count);
        noLayout = (RelativeLayout) itemView.findViewById(R.id.rl_no);
    }
}
