/*
 * Runs the bottom check in onScrollChanged and reports the result on every call, so the listener
 * gets false on most scrolls and true once the end is reached. Nothing is sent when there is no
 * listener or no child.
 */
package com.pelrerio.mobile.android.outsale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener on every scroll whether it has reached the bottom.
 */
public class BottomScrollView extends ScrollView {

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean scrollToBottom);
    }

    private OnScrollToBottomListener listener;

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && getChildCount() > 0) {
            // ScrollView scrolls its single child, so the bottom is reached when the scroll offset
            // plus the view height covers the child. For example, a child 2000 high in a view 800
            // high at t 1200 gives 2000 >= 2000, which is true. Padding is not counted.
            boolean atBottom = t + getHeight() >= getChildAt(0).getMeasuredHeight();
            listener.onScrollBottomListener(atBottom);
        }
    }
}
