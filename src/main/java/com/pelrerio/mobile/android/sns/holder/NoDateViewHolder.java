/*
 * Looks up the four views of the no-date row once in its constructor and exposes them as public
 * fields for the adapter to fill.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Message row shown when a message has no date: image, title and description.
 */
public class NoDateViewHolder extends RecyclerView.ViewHolder {
    public TextView noDateDes;
    public ImageView noDateImage;
    public View noDateLayout;
    public TextView noDateTitle;

    /**
     * A missing id leaves its field null. A view of the wrong class under no_date_des,
     * no_date_image or no_date_title throws ClassCastException when the holder is made.
     */
    public NoDateViewHolder(View itemView) {
        super(itemView);
        noDateDes = (TextView) itemView.findViewById(R.id.no_date_des);
        noDateImage = (ImageView) itemView.findViewById(R.id.no_date_image);
        noDateLayout = itemView.findViewById(R.id.no_date_layout);
        noDateTitle = (TextView) itemView.findViewById(R.id.no_date_title);
    }
}
