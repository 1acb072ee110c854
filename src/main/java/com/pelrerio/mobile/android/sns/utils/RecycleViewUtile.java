/*
 * Each method reads the visible positions from its layout manager and returns them as a
 * two-element array. Linear and grid managers give one pair; a staggered grid gives one pair per
 * span, which is folded into one.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The adapter positions of the first and last rows a RecyclerView shows, as {first, last}.
 */
public class RecycleViewUtile {

    public static int[] findRangeLinear(LinearLayoutManager manager) {
        // Both values are -1 (RecyclerView.NO_POSITION) when nothing is shown.
        return new int[] { manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition() };
    }

    public static int[] findRangeGrid(GridLayoutManager manager) {
        return new int[] { manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition() };
    }

    /**
     * Spans end at different rows, so the range runs from the smallest first position to the
     * largest last one over all spans.
     */
    public static int[] findRangeStaggeredGrid(StaggeredGridLayoutManager manager) {
        int[] first = manager.findFirstVisibleItemPositions(null);
        int[] last = manager.findLastVisibleItemPositions(null);
        // For example, spans with first {3, 1} and last {8, 10} give {1, 10}. A span with nothing
        // visible reports -1, which then becomes the minimum.
        int min = first[0];
        int max = last[0];
        for (int value : first) {
            min = Math.min(min, value);
        }
        for (int value : last) {
            max = Math.max(max, value);
        }
        return new int[] { min, max };
    }
}
