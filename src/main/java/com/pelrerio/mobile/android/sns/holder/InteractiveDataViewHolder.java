/*
 * Keeps the views of one interactive row with an extra data area, so the adapter can fill them
 * without looking them up again.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Has the same ids as InteractiveViewHolder plus tv_interactive_data and rl_interactive_data, so a
 * layout for this holder needs those two views as well.
 */
public class InteractiveDataViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;
    public TextView title;
    public TextView dataText;
    public TextView summary;
    public TextView description;//描述
    public RelativeLayout dataLayout;
    public RelativeLayout textLayout;
    public ImageView thumb;
    public LinearLayout rootLayout;

    /**
     * Each lookup returns null when the layout has no such id. A view whose id matches but whose
     * type differs makes its cast throw.
     */
    public InteractiveDataViewHolder(View itemView) {
        super(itemView);
        this.image = (SimpleDraweeView) itemView.findViewById(R.id.interactive_item_image);
        this.title = (TextView) itemView.findViewById(R.id.tv_interactive_title);
        this.dataText = (TextView) itemView.findViewById(R.id.tv_interactive_data);
        this.summary = (TextView) itemView.findViewById(R.id.tv_interactive_summery);
        this.description = (TextView) itemView.findViewById(R.id.interactive_des);
        this.dataLayout = (RelativeLayout) itemView.findViewById(R.id.rl_interactive_data);
        this.textLayout = (RelativeLayout) itemView.findViewById(R.id.ll_interactive);
        this.thumb = (ImageView) itemView.findViewById(R.id.image_interactive);
        this.rootLayout = (LinearLayout) itemView.findViewById(R.id.interactive_rl_all);
    }
}
