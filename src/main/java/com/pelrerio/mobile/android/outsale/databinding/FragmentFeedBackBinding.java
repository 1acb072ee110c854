/*
 * Binds the feedback layout to a FeedBackPresenter. Construction maps three views, marks
 * everything dirty and asks for a rebind. setPresenter, reached directly or through setVariable
 * with id 30, sets the one dirty bit again. executeBindings then takes and clears the dirty flags
 * under the lock and installs the presenter's submitListener on the submit button. The views are
 * final public fields, ready right after construction.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelrerio.mobile.android.sns.mydata.feedback.FeedBackPresenter;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Binding for fragment_feed_back: the feedback text and the submit button, which sends it
 * through the presenter's submitListener.
 */
public class FragmentFeedBackBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slots in the bindings array; views without an id are found by their
     * layout tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.feedback_edit, 2);
    }
    // views
    public final View rootView;
    public final View submitButton;
    public final EditText feedbackEdit;
    // variables
    private FeedBackPresenter mPresenter;
    /**
     * Starts with every bit set, and any nonzero value means a rebind is pending. Only bit 0x1 is
     * ever set after that.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentFeedBackBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, 1 is the submit button, and 2 is the feedback box found by
        // its id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootView = (View) bindings[0];
        // Layout tags on bound views are cleared once found; feedbackEdit was found by id and
        // keeps its tag.
        this.rootView.setTag(null);
        this.submitButton = (View) bindings[1];
        this.submitButton.setTag(null);
        this.feedbackEdit = (EditText) bindings[2];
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
        // 30 is the presenter's variable id; any other id is refused with false.
        if (30 == variableId) {
            setPresenter((FeedBackPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(FeedBackPresenter presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 30, then schedules executeBindings rather than running it
        // right away.
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding watches no observable fields, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With no dirty bit set, the views are left as they are.
        if (dirtyFlags == 0) {
            return;
        }
        FeedBackPresenter presenter = mPresenter;
        // A null presenter sets a null listener, which removes any earlier click handler from the
        // button.
        View.OnClickListener submitListener = presenter == null ? null : presenter.submitListener;
        this.submitButton.setOnClickListener(submitListener);
    }

    public static FragmentFeedBackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentFeedBackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentFeedBackBinding)DataBindingUtil.<FragmentFeedBackBinding>inflate(inflater, R.layout.fragment_feed_back, root, attachToRoot, bindingComponent);
    }
    public static FragmentFeedBackBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from fragment_feed_back carries another tag, and binding it throws.
        if (!"layout/fragment_feed_back_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentFeedBackBinding(bindingComponent, view);
    }
}
