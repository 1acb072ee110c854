/*
 * Keeps one reward-list row in step with its data, like the follow row: setters store values under
 * one dirty bit and request a rebind, and executeBindings redraws every bound view from the
 * current fields. Position, adapter, type and presenter can also be set by id and are announced to
 * property observers. User, roleIcon, followTag and isSelf have only direct setters. The follow
 * listener is chosen at bind time from the user's following state, so a change in that state shows
 * only after the row is bound again.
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

import com.pelrerio.mobile.android.sns.reward.RewardAdapter;
import com.pelrerio.mobile.android.sns.reward.RewardListPresenter;
import com.pelrerio.mobile.android.sns.widget.ImageViewAttrAdapter;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Binding for a row of item_reward_lv, one tip of a reward list. The avatar, the role badge
 * (roleIcon, a drawable or 0 for none) and the nick name follow the tipping user. The follow
 * button is hidden on the user's own row; otherwise it carries followTag ("position;userId") and
 * sends clicks to the presenter's unfollowListener when the user is followed, else to its
 * followListener.
 */
public class ItemRewardLvBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * gift_text is found by its resource id at index 5, not by a binding tag, so the constructor
     * leaves its tag alone.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gift_text, 5);
    }
    // views
    private final View rootLayout;
    private final ImageView avatarView;
    private final ImageView roleIconView;
    private final TextView nickNameView;
    public final TextView followButton;
    public final TextView giftText;
    // variables
    private SnsUser mUser;
    private int mRoleIcon;
    private int mPosition;
    private String mFollowTag;
    private boolean mIsSelf;
    private RewardAdapter mAdapter;
    private int mType;
    private RewardListPresenter mPresenter;
    /**
     * All bits are set at first, then invalidateAll narrows the value to 0x1; any nonzero value
     * means a pass is pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemRewardLvBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root, avatar, badge, nick name and follow button found by tag, and the
        // gift text found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (View) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView = (ImageView) bindings[1];
        this.avatarView.setTag(null);
        this.roleIconView = (ImageView) bindings[2];
        this.roleIconView.setTag(null);
        this.nickNameView = (TextView) bindings[3];
        this.nickNameView.setTag(null);
        this.followButton = (TextView) bindings[4];
        this.followButton.setTag(null);
        this.giftText = (TextView) bindings[5];
        setRootTag(root);
        // Runs a first full pass even if no setter is called.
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
        // Position and type arrive boxed and are unboxed by their setters, so each must be a
        // non-null Integer. Unknown ids return false.
        if (29 == variableId) {
            setPosition((Integer) variable);
        }
        else if (1 == variableId) {
            setAdapter((RewardAdapter) variable);
        }
        else if (37 == variableId) {
            setType((Integer) variable);
        }
        else if (30 == variableId) {
            setPresenter((RewardListPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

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

    /**
     * Announced to observers as id 29 before the rebind is requested.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    /**
     * Passed to the button tag unchanged on the next pass; nothing here builds or checks it.
     */
    public void setFollowTag(String followTag) {
        this.mFollowTag = followTag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    /**
     * When true, the button is hidden on the next pass, but its tag and listener are still set.
     */
    public void setIsSelf(boolean isSelf) {
        this.mIsSelf = isSelf;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setAdapter(RewardAdapter adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setType(int type) {
        this.mType = type;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Supplies both follow listeners. While it is null, the button gets no listener.
     */
    public void setPresenter(RewardListPresenter presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock means a setter running during this pass marks the
        // row dirty again for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
        SnsUser user = mUser;
        // A null user gives null to both the avatar and the nick name.
        ImageViewAttrAdapter.getHeaderImage(this.avatarView, user == null ? null : user.getAvatarImage());
        TextViewBindingAdapter.setText(this.nickNameView, user == null ? null : user.getNickName());
        // With roleIcon 0 the old image is kept but hidden. Any nonzero value is set and shown.
        if (mRoleIcon != 0) {
            ImageViewAttrAdapter.setSrc(this.roleIconView, mRoleIcon);
        }
        this.roleIconView.setVisibility(mRoleIcon != 0 ? View.VISIBLE : View.GONE);
        this.followButton.setVisibility(mIsSelf ? View.GONE : View.VISIBLE);
        // Set on every pass, so a recycled row takes the new tag, or null.
        this.followButton.setTag(mFollowTag);
        View.OnClickListener followClick = null;
        // Example: a user whose getCurrentUserIsFollowing() is 1 gets unfollowListener, and 0 or
        // any other value gets followListener. A null presenter or user leaves null, which removes
        // any listener from an earlier binding.
        if (mPresenter != null && user != null) {
            followClick = user.getCurrentUserIsFollowing() == 1 ? mPresenter.unfollowListener : mPresenter.followListener;
        }
        this.followButton.setOnClickListener(followClick);
    }

    public static ItemRewardLvBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemRewardLvBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemRewardLvBinding)DataBindingUtil.<ItemRewardLvBinding>inflate(inflater, R.layout.item_reward_lv, root, attachToRoot, bindingComponent);
    }
    public static ItemRewardLvBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must match this layout's root tag; otherwise a RuntimeException naming the tag
        // found is thrown.
        if (!"layout/item_reward_lv_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRewardLvBinding(bindingComponent, view);
    }
}
