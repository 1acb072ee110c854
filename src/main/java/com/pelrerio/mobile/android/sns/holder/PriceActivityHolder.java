/*
 * Holds the six views of a price activity card, each found by id once when the holder is made, so
 * binding only sets text and images on them.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * A price activity card: image, state icon, title, content, read and joined counts.
 */
public class PriceActivityHolder extends RecyclerView.ViewHolder {
    public TextView contentView;
    public ImageView imageView;
    public TextView joinedView;
    public TextView readView;
    public ImageView stateIcon;
    public TextView titleView;

    /**
     * readView and joinedView are TextViews, so counts must be turned into Strings before setText.
     * An int would be taken as a string resource id and fail to resolve.
     */
    public PriceActivityHolder(View itemView) {
        super(itemView);
        contentView = (TextView) itemView.findViewById(R.id.content_view);
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
        joinedView = (TextView) itemView.findViewById(R.id.joined_view);
        readView = (TextView) itemView.findViewById(R.id.read_view);
        stateIcon = (ImageView) itemView.findViewById(R.id.state_icon);
        titleView = (TextView) itemView.findViewById(R.id.title_view);
    }
}
