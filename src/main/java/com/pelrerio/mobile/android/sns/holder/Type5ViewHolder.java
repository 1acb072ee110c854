/*
 * The five-image variant of the numbered row holders, in which imageOne to imageFive map to
 * iv_type5_one to iv_type5_five, and it tracks nothing else.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelrerio.mobile.android.outsale.R;

public class Type5ViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageOne;
    public ImageView imageTwo;
    public ImageView imageThree;
    public ImageView imageFour;
    public ImageView imageFive;

    /**
     * Every view must be an ImageView or a subclass of it, since each lookup casts to ImageView.
     */
    public Type5ViewHolder(View itemView) {
        super(itemView);
        imageOne = (ImageView) itemView.findViewById(R.id.iv_type5_one);
        imageTwo = (ImageView) itemView.findViewById(R.id.iv_type5_two);
        imageThree = (ImageView) itemView.findViewById(R.id.iv_type5_three);
        imageFour = (ImageView) itemView.findViewById(R.id.iv_type5_four);
        imageFive = (ImageView) itemView.findViewById(R.id.iv_type5_five);
    }
}
