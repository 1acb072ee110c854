/*
 * Binds one row of a message-category list from a single SnsMessageCategory: title, last message
 * title and time, icon URL, and the unread count text and visibility. setCategory sets bit 0x1 and
 * requests a rebind. executeBindings copies and clears the flags and, when the category or
 * invalidate bit is present, writes all six views in one pass. The constructor's invalidateAll
 * makes that pass run once even before a category is set, clearing the texts and hiding the count.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.msg.CategoryAdapter;
import com.pelrerio.mobile.android.sns.widget.ImageViewAttrAdapter;
import com.pelrerio.mobile.protocol.sns.SnsMessageCategory;

public class MsgListItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every view here is located by its binding tag, so no id map is needed.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final ImageView iconView;
    public final TextView unreadCountView;
    private final LinearLayout rootLayout;
    private final TextView timeView;
    private final TextView lastMessageView;
    private final TextView titleView;
    // variables
    private SnsMessageCategory category;
    /**
     * Bit 0x1 is category and 0x4 is the full-invalidate bit; bits 0x8 and 0x10 are set only on
     * the local copy in executeBindings.
     */
    private long dirtyFlags = -1;

    public MsgListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, 1 the icon, 2 the unread count, 3 the title, 4 the last message and
        // 5 the time; the casts depend on this order.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag(null);
        this.lastMessageView = (TextView) bindings[4];
        this.lastMessageView.setTag(null);
        this.timeView = (TextView) bindings[5];
        this.timeView.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.unreadCountView = (TextView) bindings[2];
        this.unreadCountView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Together with the category bit 0x1, this forms the 0x5 mask that executeBindings
                // tests.
                dirtyFlags = 0x4L;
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
        // Id 2 is the category. Any id other than 2 or 1 returns false.
        if (2 == variableId) {
            setCategory((SnsMessageCategory) variable);
        }
        else if (1 == variableId) {
            // the handler is accepted but not bound in this layout
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the category, marks bit 0x1 under the lock, notifies with id 2 and schedules a
     * rebind; the views change only when executeBindings runs.
     */
    public void setCategory(SnsMessageCategory category) {
        this.category = category;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setHandler(CategoryAdapter handler) {
        // not used, ignore
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps setter calls made during binding from being
        // dropped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int categoryUnreadMessageCount = 0;
        String categoryImage = null;
        String categoryUnreadMessageCountStr = null;
        String categoryLastReceivedMessageTime = null;
        SnsMessageCategory category = this.category;
        String categoryLastReceivedMessageTitle = null;
        String categoryTitle = null;
        int categoryUnreadMessageCountGt0ViewVISIBLEViewGONE = 0;
        boolean categoryUnreadMessageCountGt0 = false;

        // A null category leaves every string null and the count 0, so all texts are cleared and
        // the count view is hidden.
        if ((dirtyFlags & 0x5L) != 0) {
            if (category != null) {
                // read category.image
                categoryImage = category.getImage();
                // read category.lastReceivedMessageTitle
                categoryLastReceivedMessageTitle = category.getLastReceivedMessageTitle();
                // read category.title
                categoryTitle = category.getTitle();
                // read category.unreadMessageCount
                categoryUnreadMessageCount = category.getUnreadMessageCount();
                // read category.unreadMessageCountStr
                categoryUnreadMessageCountStr = category.getUnreadMessageCountStr();
                // read category.lastReceivedMessageTime
                categoryLastReceivedMessageTime = category.getLastReceivedMessageTime();
            }


            // read category.unreadMessageCount > 0
            categoryUnreadMessageCountGt0 = (categoryUnreadMessageCount) > (0);
            if((dirtyFlags & 0x5L) != 0) {
                if(categoryUnreadMessageCountGt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read category.unreadMessageCount > 0 ? View.VISIBLE : View.GONE
                categoryUnreadMessageCountGt0ViewVISIBLEViewGONE = ((categoryUnreadMessageCountGt0) ? (View.VISIBLE) : (View.GONE));
        }
        // Visibility follows the numeric count, while the shown text comes from the separate
        // string getter. Example: count 5 makes the view VISIBLE with unreadMessageCountStr as its
        // text; count 0 or below makes it GONE, though its text is still set.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, categoryTitle);
            TextViewBindingAdapter.setText(this.lastMessageView, categoryLastReceivedMessageTitle);
            TextViewBindingAdapter.setText(this.timeView, categoryLastReceivedMessageTime);
            ImageViewAttrAdapter.getInternetImage(this.iconView, categoryImage);
            this.unreadCountView.setVisibility(categoryUnreadMessageCountGt0ViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.unreadCountView, categoryUnreadMessageCountStr);
        }
    }

    /**
     * Uses the default DataBindingComponent; the overload below inflates item_msg_list_view.
     */
    public static MsgListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MsgListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MsgListItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_msg_list_view, root, attachToRoot, bindingComponent);
    }
    public static MsgListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the view carries this layout's root tag, so a view from another layout is
        // never mapped into these fields.
        if (!"layout/item_msg_list_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MsgListItemBinding(bindingComponent, view);
    }
}
