/*
 * Gives a title bar's back button, title and left title as public fields. This class binds only to
 * an already inflated view, through bind, since it offers no inflate method. The constructor maps
 * four slots, with the private RelativeLayout root at 0 and the id-based views at 1 to 3. It then
 * requests a rebind that only clears the dirty flag.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.pelrerio.mobile.android.outsale.R;

public class CommonTitleBarBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_toolbar_back, 1);
        sViewsWithIds.put(R.id.title_toolbar_title_left, 2);
        // These slot numbers are the indexes the constructor casts from. Changing one without the
        // other puts the wrong view into a field or makes the cast fail.
        sViewsWithIds.put(R.id.title_toolbar_title, 3);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.ImageView backButton;
    public final android.widget.TextView title;
    public final android.widget.TextView leftTitle;

    public CommonTitleBarBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (android.widget.TextView) bindings[3];
        this.leftTitle = (android.widget.TextView) bindings[2];
        this.backButton = (android.widget.ImageView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; hasPendingBindings reports true until executeBindings
                // resets it to zero.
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

    public static CommonTitleBarBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The check compares against the marker string, so a view with a null tag also throws.
        if (!"layout/common_title_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommonTitleBarBinding(bindingComponent, view);
    }

    
}
