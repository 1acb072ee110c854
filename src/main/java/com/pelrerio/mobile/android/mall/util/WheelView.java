/*
 * Keeps one current index and rebuilds all child rows from the adapter whenever it, the row count,
 * the adapter or cyclic mode changes. A drag adds finger movement to offset, and each full row
 * height becomes one setCurrentItem step. The remainder shifts the rows by translationY until
 * release snaps them back. An intercepted gesture reaches onTouchEvent without its own down, so it
 * relies on the position onInterceptTouchEvent recorded.
 */
package com.pelrerio.mobile.android.mall.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It shows the rows its {@link WheelAdapter} makes around the current
 * item, which sits in the middle row (an even visible count shows one row more). Dragging moves
 * the current item one row per row height; a cyclic wheel wraps around its ends.
 */
public class WheelView extends LinearLayout {
    private WheelAdapter adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
    /**
     * Row views from earlier rebuilds, reused by position so the adapter rebinds rather than
     * inflates.
     */
    private final List<View> rowViews = new ArrayList<View>();
    private final int touchSlop;
    private float lastY;
    private float downY;
    /**
     * Drag distance not yet turned into whole rows, applied to every row as translationY.
     */
    private float offset;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The cached rows came from the old adapter, so the cache is dropped and the index reset.
        currentItem = 0;
        rowViews.clear();
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (wrapped when cyclic), redraws the rows, and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            rebuild();
            return;
        }
        if (cyclic) {
            // Wraps both ways: with 10 items, -1 becomes 9 and 23 becomes 3.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Listeners run after the rebuild, so they see the new rows.
        if (old != index) {
            for (WheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addChangedListener(WheelChangedListener listener) {
        addChangingListener(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addScrollListener(WheelScrollListener listener) {
        addScrollingListener(listener);
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void rebuild() {
        // Cached rows are detached first, since adding a view that still has a parent throws.
        removeAllViews();
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2;
        // Builds 2 * half + 1 rows: 5 visible gives half 2 and rows for current - 2 through
        // current + 2.
        for (int row = 0; row <= 2 * half; row++) {
            int index = currentItem - half + row;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            View cached = row < rowViews.size() ? rowViews.get(row) : null;
            View view = adapter.getView(index >= 0 && index < count ? index : 0, cached, this);
            if (cached == null) {
                rowViews.add(view);
            }
            // Rows past a non-cyclic end are bound to item 0 but hidden, keeping their space so
            // the current item stays centred. For current 0 and half 2, indexes -2 and -1 are
            // hidden.
            view.setVisibility(index >= 0 && index < count ? VISIBLE : INVISIBLE);
            view.setTranslationY(offset);
            addView(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = lastY = event.getY();
        }
        // Takes the gesture from the child rows only once it has moved more than the touch slop
        // from the down point.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Returning true on down is what brings the later move and up events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                scrollBy();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The partial row is dropped, not rounded, so the rows snap back to the current
                // item.
                offset = 0;
                rebuild();
                if (scrolling) {
                    scrolling = false;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Turns the drag offset into whole rows: dragging down shows earlier items. */
    private void scrollBy() {
        // Before layout the height is 0, and the drag does nothing.
        int itemHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        if (itemHeight <= 0) {
            return;
        }
        while (Math.abs(offset) >= itemHeight) {
            // With row height 40, offset 50 gives one step back to the earlier item with 10 left.
            // Offset -90 gives two steps forward with -10 left.
            int step = offset > 0 ? -1 : 1;
            int target = currentItem + step;
            // At a non-cyclic end the leftover offset is discarded, so the rows do not drift past
            // the edge.
            if (!cyclic && (target < 0 || target >= itemCount())) {
                offset = 0;
                break;
            }
            // The offset is reduced before setCurrentItem, whose rebuild then applies the
            // remainder to the new rows.
            offset += step * itemHeight;
            setCurrentItem(target);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }
}
