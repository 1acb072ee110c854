package com.pelrerio.mobile.android.common.view.imagedeal.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tag whose point is at its right edge, the text to the left of it.
 */
public class TagViewRight extends TagView {

    public TagViewRight(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }
}
