/*
 * A reduced form of SystemDataViewHolder, with the same image, title, summary and ll_all_system
 * lookups but without the data text and its RelativeLayout.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.outsale.R;

public class SystemItemViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView systemImage;
    public TextView systemTitle;
    public TextView systemSummary;
    public LinearLayout allLayout;

    public SystemItemViewHolder(View itemView) {
        super(itemView);
        systemImage = (SimpleDraweeView) itemView.findViewById(R.id.system_item_image);
        systemTitle = (TextView) itemView.findViewById(R.id.tv_system_title);
        // The id is tv_system_summery and the field is systemSummary, so search by the id spelling
        // when editing the layout.
        systemSummary = (TextView) itemView.findViewById(R.id.tv_system_summery);
        allLayout = (LinearLayout) itemView.findViewById(R.id.ll_all_system);
    }
}
