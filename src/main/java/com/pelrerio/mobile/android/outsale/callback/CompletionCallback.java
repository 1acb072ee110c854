/*
 * Signals, with no data, that some operation has finished.
 */
package com.pelrerio.mobile.android.outsale.callback;

public interface CompletionCallback {
    void onComplete();
}
