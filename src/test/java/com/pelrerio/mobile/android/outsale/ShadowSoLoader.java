/*
 * A Robolectric shadow for SoLoader: init does nothing and loadLibrary reports false, so no native
 * library is ever loaded under the JVM.
 */
package com.pelrerio.mobile.android.outsale;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's application has no native library folder, and the JVM loads no Android .so files: SoLoader's
 * setup (Fresco's, at application start) finds nothing to load, and a library that is asked for is not there.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String name) {
        // False tells the caller the library was not loaded.
        return false;
    }
}
