/*
 * Holds the three divider images of one divider row, looked up once so the adapter does not search
 * for them on every bind.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelrerio.mobile.android.outsale.R;

public class DivideViewHolder extends RecyclerView.ViewHolder {

    public ImageView leftDivide;
    public ImageView rightUpDivide;
    public ImageView rightDownDivide;

    /**
     * A field is null if itemView has no view with that id.
     */
    public DivideViewHolder(View itemView) {
        super(itemView);
        this.leftDivide = (ImageView) itemView.findViewById(R.id.img_divide_left);
        this.rightUpDivide = (ImageView) itemView.findViewById(R.id.img_divide_rightup);
        this.rightDownDivide = (ImageView) itemView.findViewById(R.id.img_divide_rightdown);
    }
}
