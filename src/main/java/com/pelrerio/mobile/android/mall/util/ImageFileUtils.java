package com.pelrerio.mobile.android.mall.util;

/**
 * Turns the local path of a picked or taken picture into the URI that the image viewers load
 * (the file scheme added); a location that already has a scheme is kept. See UrlUtils.
 */
public class ImageFileUtils {

    public static String toFileUri(String path) {
        return UrlUtils.getImageUrl(path);
    }

    public static String toImagePath(String path) {
        return UrlUtils.getImageUrl(path);
    }

    public static String getFilePath(String path) {
        return UrlUtils.getImageUrl(path);
    }

    public static String getPath(String path) {
        return UrlUtils.getImageUrl(path);
    }
}
