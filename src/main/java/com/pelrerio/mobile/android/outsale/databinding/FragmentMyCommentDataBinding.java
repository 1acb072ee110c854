/*
 * Holds the views of the comment-data layout: the root, the tab strip and the pager. It binds no
 * variables, so executeBindings only clears the dirty flags and never touches the views. Callers
 * wire the tabs and pager themselves through the public fields.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Binding for fragment_my_comment_data: the tab strip and the pager of the comment lists.
 */
public class FragmentMyCommentDataBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Both are found by id, in slots 1 and 2; slot 0 is the root.
        sViewsWithIds.put(R.id.tab_layout, 1);
        sViewsWithIds.put(R.id.view_pager, 2);
    }
    // views
    public final View rootLayout;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    /**
     * All bits are set at first. invalidateAll drops it to 0x1 and executeBindings resets it to 0,
     * and that value is all hasPendingBindings checks.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentMyCommentDataBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (View) bindings[0];
        // Only the root's layout tag is cleared; the tab strip and pager are found by id.
        this.rootLayout.setTag(null);
        this.tabLayout = (TabLayout) bindings[1];
        this.viewPager = (ViewPager) bindings[2];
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
        // No variable exists in this layout, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags is the whole bind step; it ends the pending state that
            // hasPendingBindings reports.
            mDirtyFlags = 0;
        }
    }

    public static FragmentMyCommentDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMyCommentDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentMyCommentDataBinding)DataBindingUtil.<FragmentMyCommentDataBinding>inflate(inflater, R.layout.fragment_my_comment_data, root, attachToRoot, bindingComponent);
    }
    public static FragmentMyCommentDataBinding bind(View view, DataBindingComponent bindingComponent) {
        // Binding a view from any other layout throws, since its tag will not match.
        if (!"layout/fragment_my_comment_data_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMyCommentDataBinding(bindingComponent, view);
    }
}
