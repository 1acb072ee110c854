/*
 * Holds the single ImageView of one row, found once by id when the holder is created and reused on
 * every rebind.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelrerio.mobile.android.outsale.R;

public class AdvertiseViewHolder extends RecyclerView.ViewHolder {
    public ImageView advertiseImage;

    public AdvertiseViewHolder(View itemView) {
        super(itemView);
        advertiseImage = (ImageView) itemView.findViewById(R.id.iv_advertise);
    }
}
