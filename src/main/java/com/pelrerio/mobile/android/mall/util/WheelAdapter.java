/*
 * Builds or refills one wheel row per call. WheelView passes the cached row back, so the same
 * views are rebound as the current item moves.
 */
package com.pelrerio.mobile.android.mall.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Supplies the rows of a {@link WheelView}: each row is inflated from an item layout and its text
 * view shows {@link #getItemText(int)}. The row at the starting index gets the large text size,
 * the others the small one; the text views made so far are kept for {@link #getItemViews()}.
 */
public abstract class WheelAdapter {
    protected Context context;
    private int itemResource;
    /**
     * 0 means the inflated row itself is the text view.
     */
    private int itemTextResource;
    private int currentIndex;
    private int maxTextSize;
    private int minTextSize;
    /**
     * Holds each distinct text view bound so far; with WheelView's row cache that is one per row.
     * getItemViews returns this live list, not a copy.
     */
    private ArrayList<View> itemViews = new ArrayList<View>();

    protected WheelAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                           int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public abstract int getItemCount();

    public abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    public View getView(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // If the id is missing or is not a TextView, the row is returned without text or size
        // changes and is not recorded.
        View found = itemTextResource == 0 ? view : view.findViewById(itemTextResource);
        if (found instanceof TextView) {
            TextView textView = (TextView) found;
            textView.setText(getItemText(index));
            // TextView.setTextSize(float) takes sp units, so both sizes are in sp.
            textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
            // Without this check, a reused row would be added again on every rebind.
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }
        }
        return view;
    }
}
