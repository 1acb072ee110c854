/*
 * Caches a row that combines a Banner, a nested RecyclerView, three texts and a RelativeLayout
 * under rl_all.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.outsale.R;

public class BannerRecommendViewHolder extends RecyclerView.ViewHolder {
    public Banner banner;
    /**
     * Only the reference is found here. The nested list shows nothing until binding code attaches
     * an adapter and a layout manager.
     */
    public RecyclerView recyclerView;
    public TextView recommendContent;
    public TextView name;
    public TextView comment;
    public RelativeLayout allLayout;

    public BannerRecommendViewHolder(View itemView) {
        super(itemView);
        // Uses the same R.id.banner id as the two simpler banner holders, and the view found there
        // must be a Banner or the cast fails.
        banner = (Banner) itemView.findViewById(R.id.banner);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        recommendContent = (TextView) itemView.findViewById(R.id.tv_recommend_content);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        comment = (TextView) itemView.findViewById(R.id.tv_comment);
        allLayout= (RelativeLayout) itemView.findViewById(R.id.rl_all);
    }
}
