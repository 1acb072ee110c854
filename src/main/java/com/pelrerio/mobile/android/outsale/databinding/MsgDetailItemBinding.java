/*
 * Binds one row of a message detail list from three inputs: a SnsMessage, an int type and a
 * MsgDetailListAdapter. Each setter stores its value, sets its own bit in dirtyFlags and requests
 * a rebind, without touching any view. executeBindings later copies and clears those bits and
 * writes only the views whose masks they hit. The message supplies the time, title, click-area tag
 * and avatar URL, the type picks which of the two image views is visible, and the adapter supplies
 * the click listener. The constructor maps the seven views and calls invalidateAll, so the first
 * pass writes every bound view even before any variable is set.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.msg.MsgDetailListAdapter;
import com.pelrerio.mobile.android.sns.widget.ImageViewAttrAdapter;
import com.pelrerio.mobile.protocol.sns.SnsMessage;
import com.pelrerio.mobile.protocol.sns.SnsMessageContent;
import com.pelrerio.mobile.protocol.sns.SnsUser;

public class MsgDetailItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds the one view located by its resource id rather than by a binding tag; it is stored as
     * contentView but never written by executeBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_msg_detail_lv_content, 6);
    }
    // views
    public final TextView contentView;
    public final FrameLayout clickArea;
    public final TextView timeView;
    public final TextView titleView;
    private final RelativeLayout rootLayout;
    private final ImageView headerImage;
    private final ImageView internetImage;
    // variables
    private SnsMessage message;
    private int type;
    private MsgDetailListAdapter clickHandler;
    /**
     * Bit 0x1 is message, 0x2 is type, 0x4 is clickHandler and 0x8 is the full-invalidate bit.
     * Higher bits are set only on the local copy inside executeBindings to record which branch of
     * a condition was taken. The constructor's invalidateAll replaces the starting -1 with 0x8.
     */
    private long dirtyFlags = -1;

    public MsgDetailItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 5 come from the views' binding tags and slot 6 from sViewsWithIds, so each
        // cast below must match that numbering.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.contentView = (TextView) bindings[6];
        this.clickArea = (FrameLayout) bindings[1];
        // The tag used for mapping is cleared so that later the view's tag holds only what
        // executeBindings puts there; for clickArea that is the message.
        this.clickArea.setTag(null);
        this.timeView = (TextView) bindings[5];
        this.timeView.setTag(null);
        this.titleView = (TextView) bindings[4];
        this.titleView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.internetImage = (ImageView) bindings[2];
        this.internetImage.setTag(null);
        this.headerImage = (ImageView) bindings[3];
        this.headerImage.setTag(null);
        // Stores this binding on the root view, so the root can later be resolved back to this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 appears in every mask tested by executeBindings (0x9, 0xa and 0xc), so a
                // full invalidate rewrites every bound view whatever else changed.
                dirtyFlags = 0x8L;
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
        if (6 == variableId) {
            setMessage((SnsMessage) variable);
        }
        else if (37 == variableId) {
            setType((Integer) variable);
        }
        else if (1 == variableId) {
            setClickHandler((MsgDetailListAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Same sequence in all three setters: store the value, OR in its bit under the lock, notify
     * with the matching variable id, then schedule a rebind.
     */
    public void setMessage(SnsMessage message) {
        this.message = message;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setType(int type) {
        this.type = type;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    public void setClickHandler(MsgDetailListAdapter clickHandler) {
        this.clickHandler = clickHandler;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter running during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String messageContentTitle = null;
        SnsMessageContent messageContent = null;
        int type = this.type;
        SnsUser messageFromUser = null;
        String messageFromUserAvatarImage = null;
        String messageCreatedTime = null;
        View.OnClickListener clickHandlerItemClickListener = null;
        boolean messageContentEqualsNull = false;
        SnsMessage message = this.message;
        boolean typeEquals3 = false;
        String messageContentEqualsNullNullMessageFromUserAvatarImage = null;
        int typeEquals3ViewGONEViewVISIBLE = 0;
        int typeEquals3ViewVISIBLEViewGONE = 0;
        MsgDetailListAdapter clickHandler = this.clickHandler;
        int type3 = 3;

        // 0x9 is the message bit plus the invalidate bit; a null message leaves the time, title
        // and content null.
        if ((dirtyFlags & 0x9L) != 0) {
            if (message != null) {
                // read message.content
                messageContent = message.getContent();
                // read message.createdTime
                messageCreatedTime = message.getCreatedTime();
            }


            if((dirtyFlags & 0x9L) != 0) {
                if(messageContent != null) {
                    // read message.content.title
                    messageContentTitle = messageContent.getTitle();
                }
            }
            // read message.content == null
            messageContentEqualsNull = (messageContent) == (null);
            // Records 0x200 when content is null, which includes a null message, and 0x100
            // otherwise. The 0x100 bit is what gates the fromUser read below.
            if((dirtyFlags & 0x9L) != 0) {
                if(messageContentEqualsNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }

        // the avatar is only read when the message has content
        if ((dirtyFlags & 0x100L) != 0) {
            if (message != null) {
                // read message.fromUser
                messageFromUser = message.getFromUser();
            }
                // A message without a sender leaves the avatar URL null.
                if (messageFromUser != null) {
                // read message.fromUser.avatarImage
                messageFromUserAvatarImage = messageFromUser.getAvatarImage();
            }
        }
        // Example: a message with null content yields a null URL for both image views, even when
        // its sender has an avatar.
        if ((dirtyFlags & 0x9L) != 0) {
            // read message.content == null ? null : message.fromUser.avatarImage
            messageContentEqualsNullNullMessageFromUserAvatarImage = ((messageContentEqualsNull) ? (null) : (messageFromUserAvatarImage));
        }
        // 0xc is the handler bit plus the invalidate bit. A null handler gives a null listener,
        // which removes click handling from clickArea.
        if ((dirtyFlags & 0xcL) != 0) {
            // read clickHandler != null ? clickHandler.itemClickListener : null
            clickHandlerItemClickListener = ((clickHandler) != (null)) ? (clickHandler.itemClickListener) : (null);
        }
        // 0xa is the type bit plus the invalidate bit. Example: type 3 makes headerImage VISIBLE
        // and internetImage GONE, while any other value, such as 0, does the reverse.
        if ((dirtyFlags & 0xaL) != 0) {
            // read type == 3
            typeEquals3 = (type) == (type3);

            if((dirtyFlags & 0xaL) != 0) {
                if(typeEquals3) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0xaL) != 0) {
                if(typeEquals3) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read type == 3 ? View.VISIBLE : View.GONE
                typeEquals3ViewVISIBLEViewGONE = ((typeEquals3) ? (View.VISIBLE) : (View.GONE));
                // read type == 3 ? View.GONE : View.VISIBLE
                typeEquals3ViewGONEViewVISIBLE = ((typeEquals3) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.clickArea.setOnClickListener(clickHandlerItemClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // clickArea's tag is replaced with the current message, or null when none is set.
            this.clickArea.setTag(message);
            TextViewBindingAdapter.setText(this.timeView, messageCreatedTime);
            TextViewBindingAdapter.setText(this.titleView, messageContentTitle);
            // Both image views receive the same URL; the type-driven visibility below decides
            // which one is shown.
            ImageViewAttrAdapter.getInternetImage(this.internetImage, messageContentEqualsNullNullMessageFromUserAvatarImage);
            ImageViewAttrAdapter.getHeaderImage(this.headerImage, messageContentEqualsNullNullMessageFromUserAvatarImage);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.internetImage.setVisibility(typeEquals3ViewGONEViewVISIBLE);
            this.headerImage.setVisibility(typeEquals3ViewVISIBLEViewGONE);
        }
    }

    /**
     * Uses the default DataBindingComponent; the overload below inflates item_msg_detail_lv.
     */
    public static MsgDetailItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MsgDetailItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MsgDetailItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_msg_detail_lv, root, attachToRoot, bindingComponent);
    }
    public static MsgDetailItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker, so the casts in the constructor
        // only run on the matching layout.
        if (!"layout/item_msg_detail_lv_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MsgDetailItemBinding(bindingComponent, view);
    }
}
