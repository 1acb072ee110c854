/*
 * Forwards every scroll change to one optional listener, passing itself and the new and old
 * offsets. Setting a new listener replaces the old one, and null stops the reports.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its listener, for screens whose title bar
 * follows the scrolling.
 */
public class MyScrollView2 extends ScrollView {

    /** Told of each scroll change, with the new and the old position. */
    public interface ScrollViewListener {
        void onScrollChanged(MyScrollView2 view, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public MyScrollView2(Context context) {
        super(context);
    }

    public MyScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The listener is told only after the ScrollView's own handling of the change.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
