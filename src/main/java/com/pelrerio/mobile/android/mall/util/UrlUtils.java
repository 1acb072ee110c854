package com.pelrerio.mobile.android.mall.util;

import android.text.TextUtils;

/**
 * Turns a picture's location into a URL an image view can load: a local file path gets the
 * file scheme, a location that already has a scheme (http, https, file, content) is kept.
 */
public class UrlUtils {

    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }
}
