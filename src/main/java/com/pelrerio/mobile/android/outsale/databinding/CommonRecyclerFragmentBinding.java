/*
 * Exposes the root LinearLayout, the SwipeRefreshLayout and the RecyclerView of the
 * common_recycler_fragment layout as public fields. The constructor fills three slots through
 * mapBindings and calls invalidateAll, which requests a rebind. executeBindings then only resets
 * the dirty flags, since the layout has no variables. Instances come from inflate, which uses the
 * default component unless one is passed, or from bind, which first checks the root's tag.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.R;

public class CommonRecyclerFragmentBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root_refresh_layout, 1);
        // These slot numbers must match the indexes read in the constructor: 1 is the refresh
        // layout and 2 the RecyclerView. With slot 0 as the root, that gives the count of 3 passed
        // to mapBindings.
        sViewsWithIds.put(R.id.common_recycler_fragment_rv, 2);
    }
    // views
    public final android.widget.LinearLayout rootLayout;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.v4.widget.SwipeRefreshLayout refreshLayout;

    public CommonRecyclerFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // rootLayout is found by its layout tag, not by an id, and that tag is cleared after
        // mapping.
        this.rootLayout.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[1];
        setRootTag(root);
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
        boolean variableSet = false;
            // This layout has no variables, so every id returns false, which tells the caller the
            // id was not handled.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static CommonRecyclerFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, so both overloads share one inflate
        // path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static CommonRecyclerFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (CommonRecyclerFragmentBinding)DataBindingUtil.<CommonRecyclerFragmentBinding>inflate(inflater, com.pelrerio.mobile.android.outsale.R.layout.common_recycler_fragment, root, attachToRoot, bindingComponent);
    }
    public static CommonRecyclerFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for a view whose tag is not this layout's marker, so a root from another layout
        // is never cast into these fields.
        if (!"layout/common_recycler_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommonRecyclerFragmentBinding(bindingComponent, view);
    }

    
}
