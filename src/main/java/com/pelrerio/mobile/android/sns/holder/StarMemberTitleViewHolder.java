/*
 * Caches a row that holds a nested RecyclerView, a title, an arrow image and three RelativeLayouts
 * found under rl_title, rl_no and rl_subject.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class StarMemberTitleViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public TextView title;
    public ImageView arrowImage;
    public RelativeLayout titleLayout;
    public RelativeLayout noLayout;
    public RelativeLayout subjectLayout;


    public StarMemberTitleViewHolder(View itemView) {
        super(itemView);
        // Uses the same rcv_star_member and tv_title ids as StarMemberViewHolder, so one layout
        // can back either holder, and this one reads more of it.
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rcv_star_member);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        arrowImage = (ImageView) itemView.findViewById(R.id.iv_arrow);
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
        noLayout= (RelativeLayout) itemView.findViewById(R.id.rl_no);
        subjectLayout= (RelativeLayout) itemView.findViewById(R.id.rl_subject);
    }
}
