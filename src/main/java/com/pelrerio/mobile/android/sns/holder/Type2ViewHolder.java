/*
 * Caches a LinearLayout under ll_column2 and two ImageViews.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

public class Type2ViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout columnLayout;
    /**
     * The field names follow position, with leftImage and rightImage matching iv_type2_left and
     * iv_type2_right.
     */
    public ImageView leftImage;
    public ImageView rightImage;

    public Type2ViewHolder(View itemView) {
        super(itemView);
        columnLayout = (LinearLayout) itemView.findViewById(R.id.ll_column2);
        leftImage = (ImageView) itemView.findViewById(R.id.iv_type2_left);
        rightImage = (ImageView) itemView.findViewById(R.id.iv_type2_right);
    }
}
