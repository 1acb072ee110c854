/*
 * Caches the child views of one RecyclerView row in public fields, so an adapter can bind a title,
 * a description, a data text and a Fresco image without repeated lookups when the row is recycled.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.outsale.R;

public class ActionineViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView actionineImage;
    public TextView actionineTitle;
    public TextView actionineDes;
    public TextView actionineData;
    public RelativeLayout actionineDataLayout;
    public LinearLayout allLayout;


    /**
     * Looks up each child once, by id, inside itemView. A cast throws ClassCastException if the
     * layout holds another view type under that id, and an id absent from this layout leaves that
     * field null.
     */
    public ActionineViewHolder(View itemView) {
        super(itemView);
        actionineImage = (SimpleDraweeView) itemView.findViewById(R.id.actionine_image);
        actionineTitle = (TextView) itemView.findViewById(R.id.tv_actionine_title);
        actionineDes = (TextView) itemView.findViewById(R.id.tv_actionine_des);
        actionineData = (TextView) itemView.findViewById(R.id.tv_actionine_data);
        actionineDataLayout = (RelativeLayout) itemView.findViewById(R.id.rl_actionine_data);
        allLayout= (LinearLayout) itemView.findViewById(R.id.ll_all_actionine);
    }
}
