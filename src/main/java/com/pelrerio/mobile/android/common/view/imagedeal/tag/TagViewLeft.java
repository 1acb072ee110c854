package com.pelrerio.mobile.android.common.view.imagedeal.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tag whose point is at its left edge, the text to the right of it.
 */
public class TagViewLeft extends TagView {

    public TagViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
