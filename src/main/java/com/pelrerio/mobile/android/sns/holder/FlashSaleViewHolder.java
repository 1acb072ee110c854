/*
 * Caches a row of five images plus a countdown area: a LinearLayout, a CountdownView from the
 * cn.iwgang countdown library and a text for what comes next.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.pelrerio.mobile.android.outsale.R;

public class FlashSaleViewHolder extends RecyclerView.ViewHolder {
    /**
     * The five image fields map one to one and in order to iv_flash_one through iv_flash_five.
     */
    public ImageView imageOne;
    public ImageView imageTwo;
    public ImageView imageThree;
    public ImageView imageFour;
    public ImageView imageFive;
    public LinearLayout countLayout;
    public CountdownView countdownView;
    public TextView nextText;

    public FlashSaleViewHolder(View itemView) {
        super(itemView);
        imageOne = (ImageView) itemView.findViewById(R.id.iv_flash_one);
        imageTwo = (ImageView) itemView.findViewById(R.id.iv_flash_two);
        imageThree = (ImageView) itemView.findViewById(R.id.iv_flash_three);
        imageFour = (ImageView) itemView.findViewById(R.id.iv_flash_four);
        imageFive = (ImageView) itemView.findViewById(R.id.iv_flash_five);
        countLayout = (LinearLayout) itemView.findViewById(R.id.ll_flash_one);
        // Whatever its id suggests, the view under ll_flash_one_count must be a CountdownView, or
        // the constructor throws ClassCastException.
        countdownView = (CountdownView) itemView.findViewById(R.id.ll_flash_one_count);
        nextText = (TextView) itemView.findViewById(R.id.tv_flash_one_next);
    }
}
