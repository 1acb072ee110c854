/*
 * Holds direct references to the views of the activity_msg_list layout, so callers can reach the
 * RecyclerView without findViewById. The constructor maps the inflated hierarchy into a slot
 * array, copies the slots into fields and schedules a rebind. The static inflate and bind methods
 * are the entry points. The layout binds no variables, so setVariable rejects every id and
 * executeBindings only clears the dirty flags.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.R;

public class ActivityMsgListBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is found by view id and slot 0 is the root. The 2 passed to mapBindings below is
        // the total slot count, which must grow if an entry is added here.
        sViewsWithIds.put(R.id.act_msg_list_rv, 1);
    }
    // views
    public final android.support.v7.widget.RecyclerView msgList;
    private final android.widget.LinearLayout rootLayout;

    public ActivityMsgListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.msgList = (android.support.v7.widget.RecyclerView) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root is located through its layout tag rather than an id, and that tag is cleared
        // here once it has been mapped.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit, so any nonzero value means a rebind is pending. The
                // all-ones initial value below is replaced here before construction ends.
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

    public static ActivityMsgListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMsgListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityMsgListBinding)DataBindingUtil.<ActivityMsgListBinding>inflate(inflater, com.pelrerio.mobile.android.outsale.R.layout.activity_msg_list, root, attachToRoot, bindingComponent);
    }
    public static ActivityMsgListBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag equals this layout's marker string; any other tag,
        // including null, throws RuntimeException.
        if (!"layout/activity_msg_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMsgListBinding(bindingComponent, view);
    }

    
}
