// Stand-in for EasyRecyclerView's StickyHeaderDecoration (com.jude.easyrecyclerview, not served by any registry):
// draws a header view above the first row of each group of rows sharing a header id; the top one sticks.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface IStickyHeaderAdapter {
        long getHeaderId(int position);

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
    }

    private final IStickyHeaderAdapter mAdapter;
    private final boolean mRenderInline;
    private boolean mIncludeHeader = true;
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();

    public StickyHeaderDecoration(IStickyHeaderAdapter adapter, boolean renderInline) {
        mAdapter = adapter;
        mRenderInline = renderInline;
    }

    /** When false, the header views of a RecyclerArrayAdapter get no sticky header and are not counted. */
    public void setIncludeHeader(boolean includeHeader) {
        mIncludeHeader = includeHeader;
    }

    private int dataPosition(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) return -1;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!mIncludeHeader && adapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter arrayAdapter = (RecyclerArrayAdapter) adapter;
            position -= arrayAdapter.getHeaderCount();
            if (position >= arrayAdapter.getCount()) return -1;
        }
        return position;
    }

    private boolean startsGroup(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private View getHeader(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(id);
        if (holder == null) {
            holder = mAdapter.onCreateViewHolder(parent);
            mHeaderCache.put(id, holder);
        }
        mAdapter.onBindViewHolder(holder, position);
        View header = holder.itemView;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = dataPosition(parent, view);
        if (position >= 0 && !mRenderInline && startsGroup(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean stickyDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = dataPosition(parent, child);
            if (position < 0) continue;
            boolean sticky = !stickyDrawn;
            if (!sticky && !startsGroup(position)) continue;
            stickyDrawn = true;
            View header = getHeader(parent, position);
            int top = (int) child.getY() - (mRenderInline ? 0 : header.getHeight());
            if (sticky) {
                top = Math.max(0, top);
                // the next group's header pushes the sticky one up
                for (int j = i + 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = dataPosition(parent, next);
                    if (nextPosition > 0 && startsGroup(nextPosition)) {
                        int nextTop = (int) next.getY() - (mRenderInline ? 0 : getHeader(parent, nextPosition).getHeight());
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
                header = getHeader(parent, position);
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
