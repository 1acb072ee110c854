/*
 * Caches a cover row: a RelativeLayout used as the cover area, a small Fresco image, title, read
 * count and content texts, and a second RelativeLayout under rl_black.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.outsale.R;

public class CoverImageViewHolder extends RecyclerView.ViewHolder {
    /**
     * It is typed as a RelativeLayout, not an ImageView, so any cover picture has to be applied
     * through layout APIs such as setBackground.
     */
    public RelativeLayout coverImage;
    public SimpleDraweeView smallImage;
    public TextView bgTitle;
    public TextView bgReadCount;
    public TextView content;
    public RelativeLayout blackLayout;

    public CoverImageViewHolder(View itemView) {
        super(itemView);
        coverImage = (RelativeLayout) itemView.findViewById(R.id.iv_coverimage);
        smallImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_small);
        bgTitle = (TextView) itemView.findViewById(R.id.tv_bg_title);
        bgReadCount = (TextView) itemView.findViewById(R.id.tv_bg_read_count);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        blackLayout = (RelativeLayout) itemView.findViewById(R.id.rl_black);
    }


}
