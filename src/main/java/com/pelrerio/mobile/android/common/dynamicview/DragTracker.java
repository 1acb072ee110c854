/*
 * Keeps one holder per adapter position for DragGridView. Each holder is created, bound and added
 * to the grid the first time its position is asked for. When a drag moves an item, its holder
 * moves with it, so the holders stay in the same order as the adapter's items.
 */
package com.pelrerio.mobile.android.common.dynamicview;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one item holder per adapter position for DragGridView: each is created, bound and added
 * to the grid the first time its position is asked for, and follows its item when a drag moves
 * it.
 */
public class DragTracker {
    private DragAdapter adapter;
    private final List<DragAdapter.ItemHolder> holders = new ArrayList<>();
    private ViewGroup parent;

    public void setAdapter(DragAdapter adapter) {
        // The old adapter's views are removed from the last parent seen, so switching adapters
        // leaves no stale views in the grid.
        if (parent != null) {
            for (DragAdapter.ItemHolder holder : holders) {
                if (holder != null) parent.removeView(holder.view);
            }
        }
        holders.clear();
        this.adapter = adapter;
    }

    public DragAdapter.ItemHolder getHolder(int position, ViewGroup parent) {
        this.parent = parent;
        // Pads with nulls so the list can be indexed at position while holders are still made
        // lazily.
        while (holders.size() <= position) {
            holders.add(null);
        }
        DragAdapter.ItemHolder holder = holders.get(position);
        if (holder == null) {
            holder = adapter.createHolder(parent);
            adapter.bindHolder(position, holder);
            // A view is added to the parent only when its holder is created; later calls return
            // the same holder without adding it again.
            parent.addView(holder.view);
            holders.set(position, holder);
        }
        return holder;
    }

    /** Moves the item at from to position to, in the adapter and among the holders. */
    void moveItem(int to, int from) {
        adapter.moveItem(to, from, true);
        // Pads so that both indices exist before the remove and insert.
        while (holders.size() <= Math.max(to, from)) {
            holders.add(null);
        }
        // Removing and then inserting shifts the holders in between: moving from 1 to 3 in [a, b,
        // c, d] gives [a, c, d, b].
        holders.add(to, holders.remove(from));
    }
}
