/*
 * Has the same single-field shape as BannerPagerViewHolder, looking up the Banner under
 * R.id.banner, and the two classes hold identical lookups.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.outsale.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public Banner banner;

    public BannerViewHolder(View itemView) {
        super(itemView);
        banner= (Banner)itemView.findViewById(R.id.banner);
    }
}
