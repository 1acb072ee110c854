/*
 * Holds the parts of a list footer, namely a ProgressBar, a text, an image and a LinearLayout, all
 * looked up once so binding code can change each one's visibility or content.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public TextView footerText;
    public ImageView footerImage;
    public LinearLayout footerLayout;

    /**
     * Each field is independent, so removing one id from the layout makes only that field null.
     */
    public FooterViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
        footerText = (TextView) itemView.findViewById(R.id.tv_footer);
        footerImage = (ImageView) itemView.findViewById(R.id.iv_footer);
        footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_footer);
    }
}
