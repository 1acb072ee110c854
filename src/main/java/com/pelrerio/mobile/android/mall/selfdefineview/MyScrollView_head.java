/*
 * Subclasses ScrollView without changing any behaviour; its three constructors only pass their
 * arguments on.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The registration form's ScrollView; it scrolls as a plain ScrollView does.
 */
public class MyScrollView_head extends ScrollView {

    public MyScrollView_head(Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one that layout inflation uses for views declared in XML.
     */
    public MyScrollView_head(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView_head(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
