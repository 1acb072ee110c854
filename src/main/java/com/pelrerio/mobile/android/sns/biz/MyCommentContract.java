/*
 * Compiled once as shared constants, so matching code reuses them instead of recompiling each
 * pattern.
 */
package com.pelrerio.mobile.android.sns.biz;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The text patterns LinkFormatter turns into links: web addresses, #topic#, @nickname and
 * [product name].
 */
public class MyCommentContract {
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;
    public static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#\\s]+#");
    public static final Pattern AT_PATTERN = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]+");
    /**
     * Brackets cannot nest: in "[a[b]]" only "[b]" matches.
     */
    public static final Pattern PRODUCT_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
}
