/*
 * Keeps one follow-list row in step with its data. Each setter stores a value, marks the single
 * dirty bit and asks for a rebind. executeBindings later copies the current user, badge, self flag
 * and adapter into the five views. Because every setter shares bit 0x1, any change redraws the
 * whole row. Instances come from inflate, through DataBindingUtil, or from bind, which accepts
 * only a root tagged for this layout.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.sns.follow.FollowListAdapter;
import com.pelrerio.mobile.android.sns.widget.ImageViewAttrAdapter;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Binding for a row of item_follow_lv, one SnsUser of a follow list. The avatar, the role badge
 * (roleIcon, a drawable or 0 for none) and the nick name follow the user. The follow button is
 * hidden on the user's own row; otherwise it shows the follow state, carries the user as its tag
 * and sends clicks to the adapter's clickListener.
 */
public class ItemFollowLvBinding extends ViewDataBinding {

    /**
     * With no included layouts and no id-mapped views, all five views are located by the binding
     * tags that mapBindings reads.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final View rootLayout;
    private final ImageView avatarView;
    private final ImageView roleIconView;
    private final TextView nickNameView;
    public final TextView btnFollow;
    // variables
    private SnsUser mUser;
    private int mRoleIcon;
    private boolean mIsSelf;
    private FollowListAdapter mAdapter;
    /**
     * All bits are set at construction, so the row counts as pending before any setter runs;
     * invalidateAll then narrows the value to 0x1, the only bit this class uses.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFollowLvBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Index 0 is the root and 1 to 4 are the avatar, badge, nick name and follow button. Each
        // view's tag is cleared after lookup, which frees it for row data, as btnFollow's tag
        // shows.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (View) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView = (ImageView) bindings[1];
        this.avatarView.setTag(null);
        this.roleIconView = (ImageView) bindings[2];
        this.roleIconView.setTag(null);
        this.nickNameView = (TextView) bindings[3];
        this.nickNameView.setTag(null);
        this.btnFollow = (TextView) bindings[4];
        this.btnFollow.setTag(null);
        setRootTag(root);
        // Forces a first full binding pass even when no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This runs under the same lock that executeBindings uses to read and clear the flags, so
        // a request made during a pass is kept for the next one.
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
        // Only variable id 1, the adapter, can be set by id. User, roleIcon and isSelf must go
        // through their own setters, and any other id returns false.
        boolean variableSet = true;
        if (1 == variableId) {
            setAdapter((FollowListAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Unlike setAdapter, this is not announced through notifyPropertyChanged; the views change
     * only on the next binding pass.
     */
    public void setUser(SnsUser user) {
        this.mUser = user;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setRoleIcon(int roleIcon) {
        this.mRoleIcon = roleIcon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setIsSelf(boolean isSelf) {
        this.mIsSelf = isSelf;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setAdapter(FollowListAdapter adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers that variable 1 changed, then requests the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so only the setters ever cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so a setter that runs during this pass
        // marks the row dirty again and is drawn on the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
        SnsUser user = mUser;
        // A null user gives null to the avatar, the nick name, the button text and the button tag.
        ImageViewAttrAdapter.getHeaderImage(this.avatarView, user == null ? null : user.getAvatarImage());
        TextViewBindingAdapter.setText(this.nickNameView, user == null ? null : user.getNickName());
        // With roleIcon 0 the old badge image is left in place and the view is hidden below. Any
        // nonzero value is set as the source and shown.
        if (mRoleIcon != 0) {
            ImageViewAttrAdapter.setSrc(this.roleIconView, mRoleIcon);
        }
        this.roleIconView.setVisibility(mRoleIcon != 0 ? View.VISIBLE : View.GONE);
        // On the user's own row the button is hidden, but it still gets its text, tag and listener
        // below.
        this.btnFollow.setVisibility(mIsSelf ? View.GONE : View.VISIBLE);
        TextViewBindingAdapter.setText(this.btnFollow, user == null ? null : user.getFollowTxt());
        // This is set on every pass, so a recycled row never keeps the previous user as its tag.
        this.btnFollow.setTag(user);
        // A null adapter clears any listener left from an earlier binding of this row.
        this.btnFollow.setOnClickListener(mAdapter == null ? null : mAdapter.clickListener);
    }

    public static ItemFollowLvBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFollowLvBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemFollowLvBinding)DataBindingUtil.<ItemFollowLvBinding>inflate(inflater, R.layout.item_follow_lv, root, attachToRoot, bindingComponent);
    }
    public static ItemFollowLvBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must match the one this layout's root carries; otherwise a RuntimeException
        // naming the tag found is thrown.
        if (!"layout/item_follow_lv_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFollowLvBinding(bindingComponent, view);
    }
}
