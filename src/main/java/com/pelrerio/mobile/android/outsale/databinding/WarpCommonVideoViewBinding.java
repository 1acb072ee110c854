/*
 * Holds the two views of a layout that wraps a CommonVideoView in a LinearLayout, with no
 * variables to bind. Its dirty flags only record that a pass is pending, and executeBindings just
 * clears them.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.common.view.video.CommonVideoView;
import com.pelrerio.mobile.android.outsale.R;

public class WarpCommonVideoViewBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The video view has no binding expression, so it is found by id into slot 1; slot 0 is
        // the tagged root.
        sViewsWithIds.put(R.id.view_warp_com_vv, 1);
    }
    // views
    public final CommonVideoView videoView;
    private final LinearLayout rootLayout;
    /**
     * Only bit 0x1 (all) is used, set by invalidateAll and cleared by executeBindings.
     */
    private long mDirtyFlags = -1L;

    public WarpCommonVideoViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.videoView = (CommonVideoView) bindings[1];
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
        boolean variableSet = true;
        // No variable id is accepted, so every call returns false and changes nothing.
        variableSet = false;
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
            // Clearing the flags is the whole pass, since no view here depends on a variable.
            // Afterwards hasPendingBindings returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static WarpCommonVideoViewBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // A root view whose tag is not this layout's name, including a null tag, throws a
        // RuntimeException.
        if (!"layout/view_warp_common_video_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WarpCommonVideoViewBinding(bindingComponent, view);
    }
}
