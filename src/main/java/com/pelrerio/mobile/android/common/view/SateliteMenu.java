/*
 * Lays out its children as a corner button with items on a quarter circle. When there are items,
 * onMeasure makes the view square, the radius plus the largest child side. onLayout puts child 0
 * in the corner set by position and spreads the others from straight along one edge to straight
 * along the other, hidden unless open. onClick toggles open from the button, reports other taps
 * with their child index, and always folds the menu after an item tap.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A satellite menu: the first child is the button in the chosen corner; tapping it fans the other
 * children out on a quarter circle around it, or folds them back. Tapping an item reports it
 * (positions count from 1) and folds the menu.
 */
public class SateliteMenu extends ViewGroup implements View.OnClickListener {

    public enum Position {
        POS_LEFT_TOP, POS_LEFT_BOTTOM, POS_RIGHT_TOP, POS_RIGHT_BOTTOM
    }

    public interface onMenuItemClickListener {
        void onItemClick(View v, int position);
    }

    private Position position = Position.POS_RIGHT_BOTTOM;
    /**
     * Distance in pixels, from 100 dp, by which each item is shifted from the corner.
     */
    private final int radius;
    private boolean open;
    private onMenuItemClickListener listener;

    public SateliteMenu(Context context) {
        this(context, null);
    }

    public SateliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnMenuItemClickListener(onMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setPosition(Position position) {
        this.position = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int size = 0;
        for (int i = 0; i < getChildCount(); i++) {
            size = Math.max(size, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
        }
        // At density 2 with 96 px children this gives radius 200 + 96 = 296 px each way; a lone
        // button needs only its own size.
        int wanted = getChildCount() > 1 ? radius + size : size;
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean left = position == Position.POS_LEFT_TOP || position == Position.POS_LEFT_BOTTOM;
        boolean top = position == Position.POS_LEFT_TOP || position == Position.POS_RIGHT_TOP;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int dx = 0;
            int dy = 0;
            if (i > 0) {
                // Items spread evenly over a right angle: four items (count 5) get 0, 30, 60 and
                // 90 degrees, and a single item gets 0. At 0, dx is 0 and dy is the full radius,
                // so the first item sits straight above or below the button and the last straight
                // beside it.
                double angle = count > 2 ? Math.PI / 2 * (i - 1) / (count - 2) : 0;
                dx = (int) (radius * Math.sin(angle));
                dy = (int) (radius * Math.cos(angle));
                // Visibility follows open on every layout, so a relayout keeps the current state.
                child.setVisibility(open ? VISIBLE : GONE);
                child.setOnClickListener(this);
            } else {
                child.setOnClickListener(this);
            }
            // For right and bottom corners the offset is measured from the far edge, so the child
            // stays inside the view.
            int x = left ? dx : getWidth() - w - dx;
            int y = top ? dy : getHeight() - h - dy;
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    public void onClick(View v) {
        // The index is the child's place among the children, so the button is 0 and item positions
        // start at 1.
        int index = indexOfChild(v);
        if (index > 0 && listener != null) {
            listener.onItemClick(v, index);
        }
        // Only a tap on the button while closed opens the menu; a button tap while open, or any
        // item tap, closes it.
        open = index == 0 && !open;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(open ? VISIBLE : GONE);
        }
    }
}
