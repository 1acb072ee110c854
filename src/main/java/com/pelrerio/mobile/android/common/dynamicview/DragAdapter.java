/*
 * Abstract data source for DragGridView in the adapter style. Subclasses create and bind
 * ItemHolder views, report the count and reorder items in moveItem. The DataSetObservable lets the
 * grid register its observer when the adapter is set.
 */
package com.pelrerio.mobile.android.common.dynamicview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class DragAdapter {

    public static class ItemHolder {

        /**
         * Read directly by DragGridView for measuring, layout and hit-testing.
         */
        View view;

        public ItemHolder(View view) {
            this.view = view;
        }
    }

    private final DataSetObservable observable = new DataSetObservable();

    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        observable.registerObserver(dataSetObserver);
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        observable.unregisterObserver(dataSetObserver);
    }


    public abstract ItemHolder createHolder(ViewGroup parent);

    public abstract void bindHolder(int position, ItemHolder holder);

    public abstract int getCount();

    public abstract void moveItem(int pendingChildPos, int childPos, boolean overrideBackward);
}
