/*
 * Caches a four-image row in which imageOne through imageFour map in order to iv_type4_one through
 * iv_type4_four, and it tracks no other views.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelrerio.mobile.android.outsale.R;

public class Type4ViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageOne;
    public ImageView imageTwo;
    public ImageView imageThree;
    public ImageView imageFour;

    /**
     * Adding a fifth slot needs both a new id in the layout and a new field here.
     */
    public Type4ViewHolder(View itemView) {
        super(itemView);
        imageOne = (ImageView) itemView.findViewById(R.id.iv_type4_one);
        imageTwo = (ImageView) itemView.findViewById(R.id.iv_type4_two);
        imageThree = (ImageView) itemView.findViewById(R.id.iv_type4_three);
        imageFour = (ImageView) itemView.findViewById(R.id.iv_type4_four);
    }
}
