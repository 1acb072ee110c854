package com.pelrerio.mobile.android.outsale.callback;

/**
 * Marks the activity that hosts ScrollViewFragment; the fragment refuses any other host.
 */
public interface ISlideCallback {
}
