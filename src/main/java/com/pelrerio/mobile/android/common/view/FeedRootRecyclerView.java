/*
 * Settles who owns a drag between this list and its scrolling parent. On each down it stops the
 * parent from intercepting and remembers the start point. As soon as a move has gone further
 * vertically than horizontally from that point, the parent may intercept again.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A sideways list inside a feed item: while a drag is sideways the list keeps the touch, and a
 * mostly vertical drag is left to the feed that holds it.
 */
public class FeedRootRecyclerView extends RecyclerView {
    private float downX;
    private float downY;

    public FeedRootRecyclerView(Context context) {
        super(context);
    }

    public FeedRootRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Interception stays blocked for the whole gesture until a move releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A down at (100, 100) and a move to (110, 130) give 30 > 10, so the parent may
                // take over; a tie stays with this list.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
