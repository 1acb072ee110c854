/*
 * A single static method that converts entity-escaped text to plain text using Android's HTML
 * parser.
 */
package com.pelrerio.mobile.android.sns.util;

import android.text.Html;
import android.text.TextUtils;

/**
 * Turns text the server sends with HTML entities (&amp;amp;, &amp;lt;, &amp;#39; ...) back into plain text.
 */
public class HtmlUtils {

    public static String unescapeHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Newlines become <br> first, because fromHtml collapses raw newlines into spaces. The
        // <br> tags come back out as line breaks.
        return Html.fromHtml(text.replace("\n", "<br>")).toString();
    }
}
