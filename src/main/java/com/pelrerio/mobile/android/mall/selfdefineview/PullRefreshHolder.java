/*
 * Adds a second set of names over PullRefreshViewHolder's library setters; each method forwards
 * its argument unchanged.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;

/**
 * The refresh header of the product lists, under the names they use for its settings.
 */
public class PullRefreshHolder extends PullRefreshViewHolder {

    public PullRefreshHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    /**
     * setLogo and setPullDrawable reach the same settings as the parent's setPullDownImage and
     * setReleaseAnimation.
     */
    public void setLogo(int resId) {
        setPullDownImageResource(resId);
    }

    public void setPullDrawable(int resId) {
        setChangeToReleaseRefreshAnimResId(resId);
    }

    /**
     * setRefreshDrawable reaches the same setting as the parent's setRefreshingAnimation.
     */
    public void setRefreshDrawable(int resId) {
        setRefreshingAnimResId(resId);
    }

    public void setScale(float scale) {
        setPullDistanceScale(scale);
    }
}
