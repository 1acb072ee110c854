/*
 * Called after the rows are rebuilt, only when the index differs.
 */
package com.pelrerio.mobile.android.mall.util;

/**
 * Told each time the current item of a {@link WheelView} changes.
 */
public interface WheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
