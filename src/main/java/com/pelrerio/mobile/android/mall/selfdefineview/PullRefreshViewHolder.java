/*
 * Extends BGAMeiTuanRefreshViewHolder with named setters. Each one forwards its resource id or
 * number to a single library setter, so screens can configure the header through these names.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;

import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshViewHolder;

/**
 * The app's pull-to-refresh header for BGARefreshLayout: an image while pulling, one animation
 * when releasing would refresh and one while refreshing. The set* names the screens use beside
 * the library's are other names for the same settings.
 */
public class PullRefreshViewHolder extends BGAMeiTuanRefreshViewHolder {

    public PullRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    public void setPullDownImage(int resId) {
        setPullDownImageResource(resId);
    }

    public void setReleaseAnimation(int resId) {
        setChangeToReleaseRefreshAnimResId(resId);
    }

    public void setRefreshingAnimation(int resId) {
        setRefreshingAnimResId(resId);
    }

    /** Duration in ms of the header's move back to the top. */
    public void setPullDistance(int duration) {
        setTopAnimDuration(duration);
    }

    /**
     * Forwards to setTopAnimDuration, the same setting as setPullDistance, so whichever of the
     * three is called last decides the duration.
     */
    public void setRefreshViewHeight(int duration) {
        setTopAnimDuration(duration);
    }

    /**
     * This also sets the top animation duration.
     */
    public void setAnimationSize(int duration) {
        setTopAnimDuration(duration);
    }
}
