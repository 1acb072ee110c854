/*
 * Turns bytes into one line of Base64 text; NO_WRAP leaves out line breaks, and null gives the
 * empty string.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.pay;

import android.util.Base64;

/**
 * Encodes bytes as one line of Base64, so text can be handed on inside a quoted script or URL
 * parameter.
 */
public class BytesEncoder {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
