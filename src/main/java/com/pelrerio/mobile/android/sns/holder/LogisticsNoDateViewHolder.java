/*
 * Caches the image, title, summary and root layout of a logistics row, so the adapter binds a
 * recycled row without repeating view lookups. The image is a Fresco SimpleDraweeView, so it is
 * filled by setting an image URI on it.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Holds the views of a logistics row. They are looked up only once, when the holder is created.
 */
public class LogisticsNoDateViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;
    public TextView title;
    public TextView summary;
    public LinearLayout rootLayout;

    /**
     * Each field is null if the inflated layout has no view with that id.
     */
    public LogisticsNoDateViewHolder(View itemView) {
        super(itemView);
        this.image = (SimpleDraweeView) itemView.findViewById(R.id.logistics_item_image);
        this.title = (TextView) itemView.findViewById(R.id.tv_logistics_title);
        this.summary = (TextView) itemView.findViewById(R.id.tv_logistics_summery);
        // Cast to LinearLayout, so the view with this id must be a LinearLayout or construction
        // throws ClassCastException.
        this.rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_all_logistics);
    }
}
