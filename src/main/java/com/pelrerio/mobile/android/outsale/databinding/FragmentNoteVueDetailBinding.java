/*
 * Holds only the root view of the note detail layout, which has no variables and no views with
 * ids. The constructor narrows the dirty flags from all set to 0x1. executeBindings then clears
 * them without touching any view, so a bind only ends the pending state.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Binding for fragment_note_vue_detail. The layout binds no variable; the binding holds its root.
 */
public class FragmentNoteVueDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view in the layout is looked up by id; mapBindings finds the root alone.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final View rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentNoteVueDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One slot, the root; its layout tag is cleared next.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.rootLayout = (View) bindings[0];
        this.rootLayout.setTag(null);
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
        // Every variable id is refused, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so nothing triggers a rebind by itself.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under the lock keeps hasPendingBindings consistent across
            // threads.
            mDirtyFlags = 0;
        }
    }

    public static FragmentNoteVueDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentNoteVueDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentNoteVueDetailBinding)DataBindingUtil.<FragmentNoteVueDetailBinding>inflate(inflater, R.layout.fragment_note_vue_detail, root, attachToRoot, bindingComponent);
    }
    public static FragmentNoteVueDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from another layout has a different tag and makes bind throw.
        if (!"layout/fragment_note_vue_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentNoteVueDetailBinding(bindingComponent, view);
    }
}
