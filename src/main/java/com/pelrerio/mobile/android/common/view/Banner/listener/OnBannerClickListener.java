/*
 * Callback invoked with the index of the banner item that was clicked.
 */
package com.pelrerio.mobile.android.common.view.Banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
