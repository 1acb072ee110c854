/*
 * Keeps the views of one interactive row: image, title, summary, description, text area, thumbnail
 * and root layout, found once when the holder is created.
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
 * This holder has no data text or data layout fields, so rows without a data area can use a layout
 * that leaves those views out.
 */
public class InteractiveViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;
    public TextView title;
    public TextView summary;
    public TextView description;//描述
    public RelativeLayout textLayout;
    public ImageView thumb;
    public LinearLayout rootLayout;

    /**
     * The ids match InteractiveDataViewHolder's, so one row layout can serve both holders; a
     * missing id leaves its field null.
     */
    public InteractiveViewHolder(View itemView) {
        super(itemView);
        this.image = (SimpleDraweeView) itemView.findViewById(R.id.interactive_item_image);
        this.title = (TextView) itemView.findViewById(R.id.tv_interactive_title);
        this.summary = (TextView) itemView.findViewById(R.id.tv_interactive_summery);
        this.description = (TextView) itemView.findViewById(R.id.interactive_des);
        this.textLayout = (RelativeLayout) itemView.findViewById(R.id.ll_interactive);
        this.thumb = (ImageView) itemView.findViewById(R.id.image_interactive);
        this.rootLayout = (LinearLayout) itemView.findViewById(R.id.interactive_rl_all);
    }
}
