/*
 * Caches a row with a Fresco image, title, summary and data texts, a RelativeLayout under
 * rl_system_data and a LinearLayout under ll_all_system.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.outsale.R;

public class SystemDataViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView systemImage;
    public TextView systemTitle;
    public TextView systemSummary;
    public TextView systemData;
    public RelativeLayout systemDataLayout;
    public LinearLayout allLayout;


    /**
     * Four of its six lookups use the same ids as SystemItemViewHolder, so the two holders read a
     * common set of views, and only tv_system_data and rl_system_data are extra here.
     */
    public SystemDataViewHolder(View itemView) {
        super(itemView);
        systemImage = (SimpleDraweeView) itemView.findViewById(R.id.system_item_image);
        systemTitle = (TextView) itemView.findViewById(R.id.tv_system_title);
        systemSummary = (TextView) itemView.findViewById(R.id.tv_system_summery);
        systemData = (TextView) itemView.findViewById(R.id.tv_system_data);
        systemDataLayout = (RelativeLayout) itemView.findViewById(R.id.rl_system_data);
        allLayout= (LinearLayout) itemView.findViewById(R.id.ll_all_system);
    }
}
