/*
 * Static helpers only. Two of them hand their work straight to ImageUtils, so their behaviour is
 * defined there.
 */
package com.pelrerio.mobile.android.sns.util;

import android.content.Context;

import java.io.File;
import java.util.Random;

/**
 * Helpers of the older publish screens: random names for uploaded files, the folder the
 * publish flow keeps its edited pictures in, and dp to pixels.
 */
public class ActivityStackUtils {
    /**
     * 62 characters: lowercase letters, uppercase letters and digits. randomString picks each
     * position uniformly from these, so a name of length 8 has 62^8 possible values.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * A single Random instance is shared by all calls. java.util.Random is thread-safe, but calls
     * from many threads contend on it.
     */
    private static final Random RANDOM = new Random();

    /** A string of length letters and digits, picked at random. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        // A length of 0 returns an empty string. A negative length makes the StringBuilder
        // constructor throw NegativeArraySizeException before the loop runs.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The folder dir inside the pictures folder that ImageUtils.createImageFile saves the edited
     * pictures to ("" gives that folder itself); "" when it can't be made.
     */
    public static String getDirPath(String dir) {
        // dir is appended under a fixed folder with File.separator, so dir "img" gives that folder
        // followed by /img.
        return ImageUtils.getAppPicturesDir("LPPZ" + File.separator + dir);
    }

    public static int dip2px(Context context, float dp) {
        return ImageUtils.dpToPx(context, dp);
    }
}
