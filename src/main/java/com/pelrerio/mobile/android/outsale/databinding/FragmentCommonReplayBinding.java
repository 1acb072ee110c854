/*
 * Binds the fragment_common_replay layout to a CommonReplayFragment, so the fragment's click
 * listeners reach the reply button and the reply image. setFragment, or setVariable with id 11,
 * stores the fragment, sets bit 0x1 and requests a rebind. executeBindings then reads
 * onReplayBtnClick and onReplayImageClick from the fragment and attaches them to the two views.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.R;

public class FragmentCommonReplayBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frag_comm_replay_touch_view, 3);
        sViewsWithIds.put(R.id.frag_comm_replay_root, 4);
        // Slots 1 and 2 (the reply image and button) come from layout tags, and slots 3 to 5 come
        // from these ids. With slot 0 as the root, that gives the count of 6 in the constructor.
        sViewsWithIds.put(R.id.frag_comm_replay_et, 5);
    }
    // views
    public final android.widget.TextView replyButton;
    public final android.widget.ImageView replyImage;
    public final android.widget.LinearLayout replyRoot;
    public final android.widget.LinearLayout rootLayout;
    public final com.pelrerio.mobile.android.common.view.ReplyEditText replyEdit;
    /**
     * replyBackground, replyRoot and replyEdit are exposed for the caller, and nothing in this
     * binding sets them.
     */
    public final android.view.View replyBackground;
    // variables
    private com.pelrerio.mobile.android.sns.widget.CommonReplayFragment mFragment;

    public FragmentCommonReplayBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.replyButton = (android.widget.TextView) bindings[2];
        // Views found by tag have their tags cleared after mapping, which is why only replyButton,
        // rootLayout and replyImage get setTag(null).
        this.replyButton.setTag(null);
        this.replyEdit = (com.pelrerio.mobile.android.common.view.ReplyEditText) bindings[5];
        this.replyRoot = (android.widget.LinearLayout) bindings[4];
        this.replyBackground = (android.view.View) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.replyImage = (android.widget.ImageView) bindings[1];
        this.replyImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit. executeBindings tests 0x3, so either this bit or a
                // new fragment (0x1) reattaches both listeners.
                mDirtyFlags = 0x2L;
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
        // The value is cast to CommonReplayFragment, so any other type throws ClassCastException.
        // A null passes the cast and clears the listeners on the next pass. Other ids return
        // false.
        if (11 == variableId) {
            setFragment((com.pelrerio.mobile.android.sns.widget.CommonReplayFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The binding keeps this fragment reference until it is replaced. Passing null drops it and,
     * after the next pass, the click handlers too.
     */
    public void setFragment(com.pelrerio.mobile.android.sns.widget.CommonReplayFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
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
        com.pelrerio.mobile.android.sns.widget.CommonReplayFragment fragment = mFragment;
        android.view.View.OnClickListener fragmentOnReplayImageClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener fragmentOnReplayBtnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With no fragment both listeners stay null, so the views lose any earlier handler
            // when bound.
            if (fragment != null) {
                // read fragment::onReplayImageClick
                fragmentOnReplayImageClickAndroidViewViewOnClickListener = fragment.onReplayImageClick;
                // read fragment::onReplayBtnClick
                fragmentOnReplayBtnClickAndroidViewViewOnClickListener = fragment.onReplayBtnClick;
            }
        }

        // Listeners are copied at bind time. If the fragment reassigns onReplayBtnClick or
        // onReplayImageClick afterwards, the views keep the old ones until setFragment or
        // invalidateAll triggers another pass.
        if ((dirtyFlags & 0x3L) != 0) {
            this.replyButton.setOnClickListener(fragmentOnReplayBtnClickAndroidViewViewOnClickListener);
            this.replyImage.setOnClickListener(fragmentOnReplayImageClickAndroidViewViewOnClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static FragmentCommonReplayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component; callers that need another component pass it
        // through the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCommonReplayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentCommonReplayBinding)DataBindingUtil.<FragmentCommonReplayBinding>inflate(inflater, com.pelrerio.mobile.android.outsale.R.layout.fragment_common_replay, root, attachToRoot, bindingComponent);
    }
    public static FragmentCommonReplayBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not this layout's marker, including a null tag, with
        // RuntimeException.
        if (!"layout/fragment_common_replay_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCommonReplayBinding(bindingComponent, view);
    }

    
}
