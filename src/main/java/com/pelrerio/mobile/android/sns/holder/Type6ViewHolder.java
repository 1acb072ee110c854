/*
 * Holds three images whose names and ids give their position: one left, one right-up and one
 * right-down.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelrerio.mobile.android.outsale.R;

public class Type6ViewHolder extends RecyclerView.ViewHolder {
    public ImageView leftImage;
    public ImageView rightUpImage;
    public ImageView rightDownImage;

    /**
     * The ids are iv_type6_rightup and iv_type6_rightdown, written without an underscore between
     * the words.
     */
    public Type6ViewHolder(View itemView) {
        super(itemView);
        leftImage = (ImageView) itemView.findViewById(R.id.iv_type6_left);
        rightUpImage = (ImageView) itemView.findViewById(R.id.iv_type6_rightup);
        rightDownImage = (ImageView) itemView.findViewById(R.id.iv_type6_rightdown);
    }
}
