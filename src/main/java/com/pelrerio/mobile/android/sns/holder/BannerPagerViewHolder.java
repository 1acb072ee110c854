/*
 * Wraps a row whose only tracked child is the project's Banner view under R.id.banner, and callers
 * configure that banner directly through the public field.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.outsale.R;

public class BannerPagerViewHolder extends RecyclerView.ViewHolder {
    public Banner banner;

    public BannerPagerViewHolder(View itemView) {
        super(itemView);
        banner= (Banner)itemView.findViewById(R.id.banner);
    }
}
