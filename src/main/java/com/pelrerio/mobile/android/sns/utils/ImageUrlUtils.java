/*
 * Adds an OSS image-processing query to image URLs on two known hosts so the server returns a
 * resized copy, and leaves other URLs as they are. The GIF-aware variant also asks for GIFs to
 * come back as interlaced JPEG.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.text.TextUtils;

public class ImageUrlUtils {
    /**
     * For width 300 and height 0 the suffix is ?x-oss-process=image/resize,m_lfit,w_300,limit_1,
     * and a non-zero height adds h_<height> before the width. URLs already carrying ?x-oss-process
     * come back unchanged, and a null or empty URL returns the literal "a".
     */
    public static String getResizeUrl(String originalUrl, int containerWidth, int containerHeight) {
        String finalUrl;
        if (!TextUtils.isEmpty(originalUrl)) {
            if ((originalUrl.contains("aliyuncs.com") && !originalUrl.contains("?x-oss-process"))
                    || (originalUrl.contains("img.app.shop.example") && !originalUrl.contains("?x-oss-process"))) {
                if (containerHeight == 0) {
                    finalUrl = originalUrl + "?x-oss-process=image/resize,m_lfit,w_" + containerWidth + ",limit_1";
                } else {
                    finalUrl = originalUrl + "?x-oss-process=image/resize,m_lfit,h_" + containerHeight + ",w_" + containerWidth + ",limit_1";
                }
            } else
                finalUrl = originalUrl;

        } else
            finalUrl = "a";
        return finalUrl;
    }

    public static String getResizeHasGifUrl(String originalUrl, int containerWidth, int containerHeight) {
        String finalUrl;
        if (!TextUtils.isEmpty(originalUrl)) {
            if ((originalUrl.contains("aliyuncs.com") && !originalUrl.contains("?x-oss-process"))
                    || (originalUrl.contains("img.app.shop.example") && !originalUrl.contains("?x-oss-process"))) {
                // Only an all-lowercase or all-uppercase .gif ending matches, so a name ending in
                // .Gif takes the plain resize branch.
                if(originalUrl.endsWith(".gif") || originalUrl.endsWith(".GIF")) {
                    if (containerHeight == 0) {
                        finalUrl = originalUrl + "?x-oss-process=image/format,jpg/interlace,1/resize,m_lfit,w_" + containerWidth + ",limit_1";
                    } else {
                        finalUrl = originalUrl + "?x-oss-process=image/format,jpg/interlace,1/resize,m_lfit,h_" + containerHeight + ",w_" + containerWidth + ",limit_1";
                    }
                } else {
                    if (containerHeight == 0) {
                        finalUrl = originalUrl + "?x-oss-process=image/resize,m_lfit,w_" + containerWidth + ",limit_1";
                    } else {
                        finalUrl = originalUrl + "?x-oss-process=image/resize,m_lfit,h_" + containerHeight + ",w_" + containerWidth + ",limit_1";
                    }
                }
            } else
                finalUrl = originalUrl;

        } else
            finalUrl = "a";
        return finalUrl;
    }
}
