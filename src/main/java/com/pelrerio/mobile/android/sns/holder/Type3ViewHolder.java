/*
 * Caches a three-image row with a countdown area made of separate hour, minute and second texts
 * plus a next text, and the ids tie all of them to the first slot.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class Type3ViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageOne;
    public ImageView imageTwo;
    public ImageView imageThree;
    public LinearLayout oneLayout;
    /**
     * There are two LinearLayouts, oneLayout under ll_type3_one and oneCountLayout under
     * ll_type3_one_count. Unlike in FlashSaleViewHolder, the countdown here is plain TextViews
     * that binding code must update itself.
     */
    public LinearLayout oneCountLayout;
    public TextView hourText;
    public TextView minText;
    public TextView secText;
    public TextView nextText;

    public Type3ViewHolder(View itemView) {
        super(itemView);
        imageOne = (ImageView) itemView.findViewById(R.id.iv_type3_one);
        imageTwo = (ImageView) itemView.findViewById(R.id.iv_type3_two);
        imageThree = (ImageView) itemView.findViewById(R.id.iv_type3_three);
        oneLayout = (LinearLayout) itemView.findViewById(R.id.ll_type3_one);
        oneCountLayout = (LinearLayout) itemView.findViewById(R.id.ll_type3_one_count);
        hourText = (TextView) itemView.findViewById(R.id.tv_type3_one_hour);
        minText = (TextView) itemView.findViewById(R.id.tv_type3_one_min);
        secText = (TextView) itemView.findViewById(R.id.tv_type3_one_sec);
        nextText = (TextView) itemView.findViewById(R.id.tv_type3_one_next);
    }
}
