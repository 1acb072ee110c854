/*
 * Holds the grid's size and scroll state, fed by setup, setItemSize and setContainerSize, and
 * keeps scrollY between 0 and maxScroll. Every change sends message 0 to the handler, which the
 * grid answers by laying out again. During a drag, moveDrag asks the tracker to move the item each
 * time the finger enters another cell, so the item follows the finger one cell at a time.
 * getOffsetY and positionAt need setup to have run first.
 */
package com.pelrerio.mobile.android.common.dynamicview;

import android.os.Handler;

/**
 * The geometry of DragGridView: the cell size, the vertical scroll offset and the item under a
 * drag. A drag that reaches another cell moves the dragged item there; each change asks the grid,
 * through its handler, for a new layout.
 */
public class DragHelper {
    /**
     * Package-private. It is zero until setup, and while it is zero isLocked reports true.
     */
    int columnCount;
    private final Handler handler;
    private int count;
    private int itemWidth;
    private int itemHeight;
    private int containerHeight;
    private float scrollY;
    private int dragPosition = -1;

    public DragHelper(Handler handler) {
        this.handler = handler;
    }

    public void setup(int columnCount, int count) {
        this.columnCount = columnCount;
        this.count = count;
        // A new setup starts from the top with no drag in progress.
        scrollY = 0;
        dragPosition = -1;
    }

    /** True while no column count is set: the grid then has no cells to lay out. */
    public boolean isLocked() {
        return columnCount <= 0;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setContainerSize(int width, int height) {
        containerHeight = height;
        // Only the height is used. This clamps only the upper bound; refresh and scrollDrag clamp
        // both ends.
        scrollY = Math.min(scrollY, maxScroll());
    }

    /** Every item is laid out; the grid clips the ones scrolled out of it. */
    public int getFirstVisible() {
        return 0;
    }

    public int getLastVisible() {
        return count - 1;
    }

    /** The top of the item's row, less the scroll offset. */
    public float getOffsetY(int position) {
        // Expects a column count above zero. Example: position 7 with 3 columns, item height 100
        // and scroll 50 is in row 2, so the offset is 150.
        return (position / columnCount) * itemHeight - scrollY;
    }

    /** Takes up a changed item count and lays the grid out again. */
    public void refresh(DragGridView grid) {
        if (grid.adapter != null) {
            count = grid.adapter.getCount();
        }
        scrollY = Math.max(0, Math.min(scrollY, maxScroll()));
        handler.sendEmptyMessage(0);
    }

    /** Scrolls the rows with a finger move of dx, dy. */
    public void scrollDrag(float dx, float dy, DragTracker tracker, DragGridView grid) {
        // A finger moving up (negative dy) scrolls down: scroll 100 with dy -30 becomes 130,
        // capped at maxScroll.
        scrollY = Math.max(0, Math.min(scrollY - dy, maxScroll()));
        handler.sendEmptyMessage(0);
    }

    public void startDrag(DragTracker tracker, float x, float y) {
        dragPosition = positionAt(x, y);
    }

    public void moveDrag(DragTracker tracker, float x, float y) {
        int target = positionAt(x, y);
        if (dragPosition >= 0 && target >= 0 && target != dragPosition) {
            // After the move the dragged item sits at target, so dragPosition follows it.
            tracker.moveItem(target, dragPosition);
            dragPosition = target;
            handler.sendEmptyMessage(0);
        }
    }

    public void endDrag() {
        dragPosition = -1;
        handler.sendEmptyMessage(0);
    }

    private int positionAt(float x, float y) {
        if (itemWidth <= 0 || itemHeight <= 0 || x < 0 || y + scrollY < 0) {
            return -1;
        }
        int column = (int) (x / itemWidth);
        // Example: 100 by 120 cells, 3 columns, no scroll, touch at (250, 130) gives column 2, row
        // 1, position 5.
        int position = (int) ((y + scrollY) / itemHeight) * columnCount + column;
        // A touch right of the last column or below the last item gives -1, which moveDrag
        // ignores.
        return column < columnCount && position < count ? position : -1;
    }

    private float maxScroll() {
        // Ceiling division: 7 items in 3 columns make 3 rows. With an item height of 100 and a
        // container height of 250 the maximum scroll is 50. The Math.max keeps the divisor at
        // least 1 before setup.
        int rows = (count + columnCount - 1) / Math.max(columnCount, 1);
        return Math.max(0, rows * itemHeight - containerHeight);
    }
}
