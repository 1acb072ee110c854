/*
 * Started comes on a drag's first move, finished on release or cancel.
 */
package com.pelrerio.mobile.android.mall.util;

/**
 * Told when the user starts and stops dragging a {@link WheelView}.
 */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
