/*
 * Adds no behaviour to ScrollView; the three constructors only pass through, covering creation in
 * code and XML inflation with or without a default style.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The product page's ScrollView; it scrolls as a plain ScrollView does.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
