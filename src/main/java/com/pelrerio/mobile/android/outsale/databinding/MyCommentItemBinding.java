/*
 * Binds one entry of a user's comment list from six inputs: a SnsBlogComment, an icon resource, a
 * summary string, a reply count, an expanded flag and a MyCommentDataViewHolder holding three
 * click listeners. Each setter stores its value, sets its own dirty bit and requests a rebind.
 * executeBindings copies and clears the flags, then recomputes and writes only the groups of views
 * whose masks are hit. The expanded flag shows either contentView or expandView, both holding the
 * comment text. A reply count above 3 shows actionView, and icon resource 0 hides the icon.
 * Several views also get tags (owner id, the commented-on blog, the holder) next to the listeners
 * set on them.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.mydata.MyCommentDataViewHolder;
import com.pelrerio.mobile.android.sns.widget.ImageViewAttrAdapter;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsUser;

public class MyCommentItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the one view found by id, rather than by a binding tag, to slot 10; it becomes
     * rootLayout and is never written by executeBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_my_comment_content_root_root, 10);
    }
    // views
    public final TextView contentView;
    public final TextView actionView;
    public final TextView expandView;
    public final LinearLayout rootLayout;
    public final ImageView avatarView;
    public final FrameLayout userFrame;
    public final TextView nickNameView;
    public final LinearLayout containerLayout;
    public final TextView replyView;
    public final TextView timeView;
    private final ImageView iconView;
    // variables
    private SnsBlogComment comment;
    private int replyCount;
    private MyCommentDataViewHolder clickHandlers;
    private boolean expanded;
    private int iconRes;
    private String summary;
    /**
     * Bit 0x1 is iconRes, 0x2 summary, 0x4 comment, 0x8 replyCount, 0x10 clickHandlers, 0x20
     * expanded and 0x40 the full-invalidate bit. Bits above 0x40 are set only on the local copy
     * inside executeBindings.
     */
    private long dirtyFlags = -1;

    public MyCommentItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the layout root, containerLayout, while rootLayout is the inner view in slot
        // 10. Slots 1 to 9 come from binding tags, and each cast depends on that numbering.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.contentView = (TextView) bindings[6];
        this.contentView.setTag(null);
        this.actionView = (TextView) bindings[8];
        this.actionView.setTag(null);
        this.expandView = (TextView) bindings[7];
        this.expandView.setTag(null);
        // No tag is cleared here because this view is located through sViewsWithIds, not a binding
        // tag.
        this.rootLayout = (LinearLayout) bindings[10];
        this.avatarView = (ImageView) bindings[2];
        this.avatarView.setTag(null);
        this.userFrame = (FrameLayout) bindings[1];
        this.userFrame.setTag(null);
        this.nickNameView = (TextView) bindings[4];
        this.nickNameView.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.replyView = (TextView) bindings[9];
        this.replyView.setTag(null);
        this.timeView = (TextView) bindings[5];
        this.timeView.setTag(null);
        this.iconView = (ImageView) bindings[3];
        this.iconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask tested in executeBindings, so a full invalidate
                // rewrites all bound views.
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (24 == variableId) {
            setIconRes((Integer) variable);
        }
        else if (36 == variableId) {
            setSummary((String) variable);
        }
        else if (35 == variableId) {
            setComment((SnsBlogComment) variable);
        }
        else if (23 == variableId) {
            setReplyCount((Integer) variable);
        }
        else if (39 == variableId) {
            setClickHandlers((MyCommentDataViewHolder) variable);
        }
        else if (21 == variableId) {
            setExpanded((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * All six setters follow the same order: store the value, OR in the bit under the lock, notify
     * with the variable id, then schedule a rebind.
     */
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public void setSummary(String summary) {
        this.summary = summary;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    public void setComment(SnsBlogComment comment) {
        this.comment = comment;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setClickHandlers(MyCommentDataViewHolder clickHandlers) {
        this.clickHandlers = clickHandlers;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    /**
     * Returns the last value stored, which is not on screen until executeBindings has run.
     */
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter running mid-pass sets new bits and
        // causes another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int iconRes = 0;
        int replyCount = 0;
        String commentOwnerAvatarImage = null;
        int replyCountGt3ActionViewVISIBLEActionViewGONE = 0;
        int iconResEquals0ViewGONEViewVISIBLE = 0;
        boolean replyCountGt3 = false;
        String commentContent = null;
        boolean iconResEquals0 = false;
        SnsBlogComment comment = this.comment;
        SnsBlog commentCommentOn = null;
        SnsUser commentOwner = null;
        String commentOwnerNickName = null;
        String commentOwnerId = null;
        String commentFormateTime = null;
        View.OnClickListener clickHandlersUserClickListener = null;
        View.OnClickListener clickHandlersExpandClickListener = null;
        View.OnClickListener clickHandlersDetailClickListener = null;
        int expandedContentViewGONEContentViewVISIBLE = 0;
        MyCommentDataViewHolder clickHandlers = this.clickHandlers;
        int expandedExpandViewVISIBLEExpandViewGONE2 = 0;
        boolean expanded = this.expanded;
        String summary = this.summary;

        // 0x41 is iconRes plus invalidate. Example: iconRes 0 gives GONE, while any other resource
        // id gives VISIBLE.
        if ((dirtyFlags & 0x41L) != 0) {
            // read iconRes
            iconRes = this.iconRes;


            // read iconRes == 0
            iconResEquals0 = (iconRes) == (0);
            if((dirtyFlags & 0x41L) != 0) {
                if(iconResEquals0) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read iconRes == 0 ? View.GONE : View.VISIBLE
                iconResEquals0ViewGONEViewVISIBLE = ((iconResEquals0) ? (View.GONE) : (View.VISIBLE));
        }

        // 0x48 is replyCount plus invalidate. Example: 3 replies keep actionView GONE, and 4 make
        // it VISIBLE.
        if ((dirtyFlags & 0x48L) != 0) {
            // read replyCount
            replyCount = this.replyCount;


            // read replyCount > 3
            replyCountGt3 = (replyCount) > (3);
            if((dirtyFlags & 0x48L) != 0) {
                if(replyCountGt3) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read replyCount > 3 ? View.VISIBLE : View.GONE
                replyCountGt3ActionViewVISIBLEActionViewGONE = ((replyCountGt3) ? (View.VISIBLE) : (View.GONE));
        }

            if ((dirtyFlags & 0x60L) != 0) {
                    if (expanded) {
                            dirtyFlags |= 0x4000L;
                    } else {
                            dirtyFlags |= 0x2000L;
                    }
            }

        // A null comment leaves content, target, time and owner null. A null owner then leaves
        // avatar, nickname and id null, so userFrame's tag is cleared.
        if ((dirtyFlags & 0x44L) != 0) {
            if (comment != null) {
                // read comment.content
                commentContent = comment.getContent();
                // read comment.commentOn
                commentCommentOn = comment.getCommentOn();
                // read comment.formateTime
                commentFormateTime = comment.getFormateTime();
                // read comment.owner
                commentOwner = comment.getOwner();
            }


            if (commentOwner != null) {
                // read comment.owner.avatarImage
                commentOwnerAvatarImage = commentOwner.getAvatarImage();
                // read comment.owner.nickName
                commentOwnerNickName = commentOwner.getNickName();
                // read comment.owner.id
                commentOwnerId = commentOwner.getId();
            }
        }

        // 0x60 is expanded plus invalidate. true shows expandView and hides contentView, false
        // does the reverse, so exactly one of the two is visible.
        if ((dirtyFlags & 0x60L) != 0) {
            if((dirtyFlags & 0x60L) != 0) {
                if(expanded) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                // read expanded ? View.VISIBLE : View.GONE
                expandedExpandViewVISIBLEExpandViewGONE2 = ((expanded) ? (View.VISIBLE) : (View.GONE));
                // read expanded ? View.GONE : View.VISIBLE
                expandedContentViewGONEContentViewVISIBLE = ((expanded) ? (View.GONE) : (View.VISIBLE));
        }
        // 0x50 is clickHandlers plus invalidate. actionView's tag becomes the holder itself. A
        // null holder leaves all three listeners null, removing click handling from actionView,
        // userFrame and replyView.
        if ((dirtyFlags & 0x50L) != 0) {
            this.actionView.setTag(clickHandlers);
            if (clickHandlers != null) {
                clickHandlersUserClickListener = clickHandlers.userClickListener;
                clickHandlersExpandClickListener = clickHandlers.expandClickListener;
                clickHandlersDetailClickListener = clickHandlers.detailClickListener;
            }
            this.actionView.setOnClickListener(clickHandlersExpandClickListener);
            this.userFrame.setOnClickListener(clickHandlersUserClickListener);
            this.replyView.setOnClickListener(clickHandlersDetailClickListener);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.contentView.setVisibility(expandedContentViewGONEContentViewVISIBLE);
            this.expandView.setVisibility(expandedExpandViewVISIBLEExpandViewGONE2);
        }
        // Both text views get the same content, so toggling expanded only swaps visibility and
        // does not need the text rewritten. userFrame's tag is the owner id and replyView's tag is
        // the commented-on blog, set beside the listeners bound above.
        if ((dirtyFlags & 0x44L) != 0) {
            TextViewBindingAdapter.setText(this.contentView, commentContent);
            TextViewBindingAdapter.setText(this.expandView, commentContent);
            ImageViewAttrAdapter.getHeaderImage(this.avatarView, commentOwnerAvatarImage);
            this.userFrame.setTag(commentOwnerId);
            TextViewBindingAdapter.setText(this.nickNameView, commentOwnerNickName);
            this.replyView.setTag(commentCommentOn);
            TextViewBindingAdapter.setText(this.timeView, commentFormateTime);
        }
        // replyView's text comes from summary, separately from its tag, which follows the comment.
        if ((dirtyFlags & 0x42L) != 0) {
            TextViewBindingAdapter.setText(this.replyView, summary);
        }
        // setSrc is called even when iconRes is 0 and the icon is hidden.
        if ((dirtyFlags & 0x41L) != 0) {
            this.iconView.setVisibility(iconResEquals0ViewGONEViewVISIBLE);
            ImageViewAttrAdapter.setSrc(this.iconView, iconRes);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.actionView.setVisibility(replyCountGt3ActionViewVISIBLEActionViewGONE);
        }
    }

    /**
     * Uses the default DataBindingComponent; the overload below inflates item_my_comment.
     */
    public static MyCommentItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MyCommentItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MyCommentItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_my_comment, root, attachToRoot, bindingComponent);
    }
    public static MyCommentItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the view carries this layout's root tag, so only a matching layout reaches
        // the constructor's casts.
        if (!"layout/item_my_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyCommentItemBinding(bindingComponent, view);
    }
}
