/*
 * Keeps every adapter item as a child, laid side by side, and scrolls by shifting the children
 * with offsetLeftAndRight instead of laying them out again. scrollOffset is the single scroll
 * position. Drags from the GestureDetector change it through scrollToOffset, the Scroller drives
 * it during flings through computeScroll, and onLayout places the children from it and totals
 * contentWidth. Any adapter change rebuilds all the children.
 */
package com.pelrerio.mobile.android.common.view.imagedeal.horizontallist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out in one row and scrolls sideways; tapping an item tells
 * the OnItemClickListener. All items are made as views, which suits the short lists of pictures
 * and effects it shows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is scrolled left, kept between 0 and maxOffset() by scrollToOffset.
     */
    private int scrollOffset;
    /**
     * Sum of the child widths, set in onLayout; maxOffset depends on it, so before the first
     * layout any clamp keeps the offset at 0.
     */
    private int contentWidth;
    /**
     * True from the first scroll callback of a gesture until the next down; dispatchTouchEvent
     * uses it to stop passing touches to the items.
     */
    private boolean scrolling;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling in progress.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolling = true;
                // distanceX is the previous x minus the current x, so a leftward drag is positive
                // and scrolls forward.
                scrollToOffset(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because the offset grows as content moves left. The fling is
                // bounded to 0..maxOffset and advanced by computeScroll.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child index equals adapter position, because rebuild adds one child per position
                // in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is moved to the new adapter, so only that adapter triggers rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The scroll resets to the start, and the old views are dropped so none is offered to the
        // new adapter for reuse.
        scrollOffset = 0;
        removeAllViewsInLayout();
        rebuild();
    }

    /** Makes every item's view again, handing the adapter the view it had before to reuse. */
    private void rebuild() {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each position is offered, as its convert view, the view that held that position
                // before.
                View child = adapter.getView(i, i < old.length ? old[i] : null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without params get their natural width and the full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Added without a layout request per item; a single requestLayout follows.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children may be as tall as the list allows, or any height when the list's height is
        // unbounded.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width is kept; otherwise the child takes its natural width, since the row
            // has no width limit.
            int widthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(widthSpec, heightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // EXACTLY uses the given height, AT_MOST uses the tallest child up to the limit, and
        // UNSPECIFIED uses the tallest child.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : (heightMode == MeasureSpec.AT_MOST ? Math.min(tallest, heightSize) : tallest);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed already shifted by the current scroll.
        int x = -scrollOffset;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            contentWidth += child.getMeasuredWidth();
        }
        // Clamps again now that contentWidth is known. If the scroll was 300 with 500 px of
        // content in a 400 px view, it becomes 100 and every child moves right by 200.
        scrollToOffset(scrollOffset);
    }

    private int maxOffset() {
        return Math.max(0, contentWidth - getWidth());
    }

    private void scrollToOffset(int offset) {
        int clamped = Math.max(0, Math.min(offset, maxOffset()));
        // Going from 0 to 50 gives a dx of -50, so the children shift left as the offset grows.
        int dx = scrollOffset - clamped;
        scrollOffset = clamped;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the scroller's x and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    /**
     * The list always takes the touch for scrolling and item taps; the items get it too until
     * the list starts scrolling, when they get a cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new gesture starts out passing its events to the items.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scrolling = false;
        }
        boolean wasScrolling = scrolling;
        gestureDetector.onTouchEvent(ev);
        // Items get events until the gesture detector reports the first scroll. That event reaches
        // them as a cancel, and later events don't reach them at all.
        if (!wasScrolling) {
            if (scrolling) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            } else {
                super.dispatchTouchEvent(ev);
            }
        }
        // Always consumed, so the list keeps receiving the whole gesture.
        return true;
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }
}
