/*
 * The header view is never added as a child. onMeasure measures it, onLayout places it at the top
 * and asks controlPinnedHeader for its state, and dispatchDraw paints it over the rows.
 * controlPinnedHeader sets headerVisible and the header's position from the adapter's answer for
 * the first visible row. onLayout is its only caller here, so calls made while scrolling must come
 * from outside.
 */
package com.pelrerio.mobile.android.outsale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.pelrerio.mobile.android.outsale.view.XListView.XListView;

/**
 * XListView that keeps a section header pinned at its top. The adapter tells for each first
 * visible row whether the header is hidden, shown at the top, or pushed up by the next section.
 */
public class HeaderListView extends XListView {

    /** The adapter side: the header state for an adapter position. */
    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);
    }

    private View headerView;
    /**
     * Read by dispatchDraw; set only by controlPinnedHeader.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public HeaderListView(Context context) {
        super(context);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeader(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs after the rows, so its size is known before
            // onLayout places it.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            controlPinnedHeader(getFirstVisiblePosition());
        }
    }

    /** Places the pinned header for the given first visible list position. */
    public void controlPinnedHeader(int position) {
        ListAdapter adapter = getAdapter();
        if (headerView == null || adapter == null) {
            return;
        }
        // The position counts XListView's own refresh header and any other header views;
        // subtracting them gives the adapter position. At the very top of the list the result is
        // negative, and the pinned header is hidden.
        int adapterPosition = position - getHeaderViewsCount();
        PinnedHeaderAdapter pinned = findPinnedAdapter();
        if (pinned == null || adapterPosition < 0) {
            headerVisible = false;
            invalidate();
            return;
        }
        switch (pinned.getPinnedHeaderState(adapterPosition)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                // Moves the header back only if a push-up had shifted it.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                if (first != null) {
                    int bottom = first.getBottom();
                    // Slides the header up so its bottom meets the first row's bottom. For
                    // example, a header 40 high with a row bottom of 25 gives y = -15, so the
                    // header is drawn from -15 to 25. Once the row bottom is 40 or more, y is 0.
                    int y = bottom < headerHeight ? bottom - headerHeight : 0;
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                break;
        }
        invalidate();
    }

    private PinnedHeaderAdapter findPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // addHeaderView and addFooterView make ListView wrap the adapter in a
        // HeaderViewListAdapter, so the caller's adapter is unwrapped before the check.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so it covers them.
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
