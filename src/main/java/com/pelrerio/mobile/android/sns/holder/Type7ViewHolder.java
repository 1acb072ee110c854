/*
 * Mirrors Type6ViewHolder by name, with two left images (up and down) and one right image, each
 * under a matching iv_type7 id.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelrerio.mobile.android.outsale.R;

public class Type7ViewHolder extends RecyclerView.ViewHolder {
    public ImageView leftUpImage;
    public ImageView leftDownImage;
    public ImageView rightImage;

    /**
     * The three lookups are independent, so a missing id makes only its own field null.
     */
    public Type7ViewHolder(View itemView) {
        super(itemView);
        leftUpImage = (ImageView) itemView.findViewById(R.id.iv_type7_leftup);
        leftDownImage = (ImageView) itemView.findViewById(R.id.iv_type7_leftdown);
        rightImage = (ImageView) itemView.findViewById(R.id.iv_type7_right);
    }
}
