/*
 * Holds direct references to the views of a list page and binds no data. It has no variables,
 * setVariable refuses every id, and executeBindings only clears the dirty flag. The refresh
 * layout, list, empty view and error view are found by resource id. Callers reach them through the
 * public fields and control their content and visibility themselves.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Binding for view_common_recyclerview, one page of a tabbed list: the pull-to-refresh list,
 * and the empty and error views shown in its place.
 */
public class ViewCommonRecyclerviewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each resource id to its slot in the array that mapBindings returns; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
        sViewsWithIds.put(R.id.error_view, 4);
    }
    // views
    public final View pageView;
    public final SuperSwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final View emptyView;
    public final View errorView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewCommonRecyclerviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four views mapped above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.pageView = (View) bindings[0];
        // Only the root had a binding tag to clear. The other four were found by id and keep their
        // own tags.
        this.pageView.setTag(null);
        this.refreshLayout = (SuperSwipeRefreshLayout) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.emptyView = (View) bindings[3];
        this.errorView = (View) bindings[4];
        setRootTag(root);
        // Leaves one pass pending, and that pass only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so nothing here ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flag is the whole pass. Afterwards hasPendingBindings returns false until
        // invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewCommonRecyclerviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCommonRecyclerviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewCommonRecyclerviewBinding)DataBindingUtil.<ViewCommonRecyclerviewBinding>inflate(inflater, R.layout.view_common_recyclerview, root, attachToRoot, bindingComponent);
    }
    public static ViewCommonRecyclerviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must match this layout's root tag; otherwise a RuntimeException naming the tag
        // found is thrown.
        if (!"layout/view_common_recyclerview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewCommonRecyclerviewBinding(bindingComponent, view);
    }
}
