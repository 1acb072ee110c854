/*
 * ListView that shows section headers from a StickyListHeadersAdapter. setAdapter wraps the
 * adapter in SectionAdapter, which stacks each row over its header and hides the header unless the
 * row starts a section. After the children are drawn, dispatchDraw paints a separate header view
 * for the first visible row over the top of the list. That view is cached by header id and rebuilt
 * only when the section changes. Because SectionAdapter maps positions one to one, adapter
 * positions stay valid for clicks and selection.
 */
package com.pelrerio.mobile.android.outsale.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a StickyListHeadersAdapter. Each row that starts a section carries its header above
 * it, and the header of the first visible row is drawn over the top of the list. Row positions
 * stay those of the adapter, so item clicks and setSelection use them unchanged.
 */
public class StickyListHeadersListView extends ListView {

    /**
     * Null when a plain adapter is set, which turns the sticky drawing off.
     */
    private StickyListHeadersAdapter stickyAdapter;
    private View stickyHeader;
    /**
     * Long.MIN_VALUE marks the cached header as absent, so the first draw always builds one.
     */
    private long stickyHeaderId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cache is cleared so a header from the previous adapter is never drawn for the new
        // one.
        stickyHeader = null;
        stickyHeaderId = Long.MIN_VALUE;
        if (adapter instanceof StickyListHeadersAdapter) {
            stickyAdapter = (StickyListHeadersAdapter) adapter;
            // The ListView holds the wrapper, so getAdapter returns the SectionAdapter, not the
            // adapter passed in.
            super.setAdapter(new SectionAdapter(stickyAdapter));
        } else {
            stickyAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Converts the first visible list position to an adapter position by removing the
        // ListView's own header views. It is negative while one of those views is at the top, and
        // then nothing is drawn.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (stickyAdapter == null || first < 0 || first >= stickyAdapter.getCount() || getChildCount() == 0) {
            return;
        }
        long id = stickyAdapter.getHeaderId(first);
        // The old header is passed as convertView so the adapter can rebind it instead of
        // inflating a new one.
        if (stickyHeader == null || id != stickyHeaderId) {
            stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
            stickyHeaderId = id;
            // The width excludes horizontal padding, and the height is unspecified so the header
            // takes its natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            stickyHeader.measure(widthSpec, heightSpec);
            // Laid out at the origin; the canvas translation below places it on screen.
            stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        }
        // The next section's header pushes this one up as it arrives.
        int offset = 0;
        int next = first + 1;
        // The second child holds the next row, whose inline header is visible because it starts a
        // section. With a header 40 px high and that child's top at 25, the offset is -15, so the
        // sticky header slides up by 15 px. At a top of 40 or more the offset stays 0.
        if (next < stickyAdapter.getCount() && stickyAdapter.getHeaderId(next) != id && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            offset = Math.min(0, nextTop - stickyHeader.getMeasuredHeight());
        }
        // The translation is undone after drawing so it does not leak into later drawing on this
        // canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /** Puts the section header above each row that starts a section. */
    private static class SectionAdapter extends BaseAdapter {
        /**
         * Positions, ids, view types and enabled states pass straight through, so list positions
         * equal adapter positions.
         */
        private final StickyListHeadersAdapter delegate;

        SectionAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering with both the wrapper and the delegate lets changes the delegate
            // announces reach the ListView directly.
            super.registerDataSetObserver(observer);
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View oldHeader = null;
            View oldItem = null;
            // The tag marks rows built here, so any other recycled view is ignored and a new row
            // is made.
            if (convertView instanceof LinearLayout && convertView.getTag() == SectionAdapter.class) {
                row = (LinearLayout) convertView;
                // The old header and item are handed back to the delegate as convertViews. The row
                // is then emptied because the delegate may return different views.
                oldHeader = row.getChildAt(0);
                oldItem = row.getChildAt(1);
                row.removeAllViews();
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setTag(SectionAdapter.class);
            }
            // A row starts a section when it is the first row or its id differs from the row
            // before it.
            boolean startsSection = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
            // The header is built even when hidden, so every row keeps the same shape of header at
            // child 0 and item at child 1. getView relies on that shape when it reuses a row.
            View header = delegate.getHeaderView(position, oldHeader, row);
            header.setVisibility(startsSection ? View.VISIBLE : View.GONE);
            View item = delegate.getView(position, oldItem, row);
            row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }
    }
}
