/*
 * Binds one comment row on a note detail screen to a comment level, a showReply flag, a
 * NoteBlogDetailPresenter and an SnsBlogComment. Setters store a value, set a dirty bit (1 for
 * level, 2 for showReply, 4 for presenter, 8 for comment) and request a rebind. executeBindings
 * snapshots and clears the bits, then refreshes only the groups whose bit, or the
 * full-invalidation bit 16, is set. Comment data goes into the texts, the avatar and the view
 * tags; the presenter supplies the click listeners; the level drives the flag icon; and showReply
 * hides the like image. Instances come from inflate, or from bind on an already inflated view.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailPresenter;
import com.pelrerio.mobile.android.sns.widget.ImageViewAttrAdapter;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsUser;

public class ItemNoteVueDetailCommentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    private SnsBlogComment comment;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 16.
     */
    private long dirtyFlags = -1L;
    private int level;
    private NoteBlogDetailPresenter presenter;
    private boolean showReply;
    private final ImageView imageAvatar;
    private final ImageView imageFlag;
    private final ImageView imageLike;
    public final ImageView imageLikeIcon;
    public final FrameLayout frameUser;
    private final LinearLayout layoutLike;
    public final LinearLayout layoutReplyFooter;
    public final LinearLayout layoutRoot;
    public final RelativeLayout layoutCommentBody;
    public final RelativeLayout layoutCommentContent;
    public final RelativeLayout layoutUserInfo;
    public final TextView textContent;
    public final TextView textLikeCount;
    public final TextView textName;
    public final TextView textTime;

    static {
        viewIdIndex.put(R.id.item_note_vue_detail_comment_reply_root, 10);
        viewIdIndex.put(R.id.rl_commentcontent, 11);
        viewIdIndex.put(R.id.rl_userinfo, 12);
        viewIdIndex.put(R.id.view_note_detail_comment_replay_like_iv, 13);
        viewIdIndex.put(R.id.view_footer_note_detail_rereplay_root, 14);
    }

    public ItemNoteVueDetailCommentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are 15 slots: 0 to 9 are views marked for binding, whose tags are cleared below,
        // and 10 to 14 are found by id through viewIdIndex.
        Object[] bindings = mapBindings(bindingComponent, root, 15, includedLayouts, viewIdIndex);
        this.textContent = (TextView) bindings[9];
        this.textContent.setTag(null);
        this.frameUser = (FrameLayout) bindings[1];
        this.frameUser.setTag(null);
        this.layoutCommentContent = (RelativeLayout) bindings[10];
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.imageAvatar = (ImageView) bindings[2];
        this.imageAvatar.setTag(null);
        this.imageFlag = (ImageView) bindings[3];
        this.imageFlag.setTag(null);
        this.layoutLike = (LinearLayout) bindings[6];
        this.layoutLike.setTag(null);
        this.imageLike = (ImageView) bindings[7];
        this.imageLike.setTag(null);
        this.textName = (TextView) bindings[4];
        this.textName.setTag(null);
        this.layoutCommentBody = (RelativeLayout) bindings[11];
        this.layoutUserInfo = (RelativeLayout) bindings[12];
        this.textTime = (TextView) bindings[5];
        this.textTime.setTag(null);
        this.layoutReplyFooter = (LinearLayout) bindings[14];
        this.imageLikeIcon = (ImageView) bindings[13];
        this.textLikeCount = (TextView) bindings[8];
        this.textLikeCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers no observable fields, so field changes are ignored.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unboxing a null Integer or Boolean throws NullPointerException, while presenter and
        // comment may be null. Unknown ids return false without storing anything.
        if (24 == variableId) {
            setLevel(((Integer) variable).intValue());
        } else if (19 == variableId) {
            setShowReply(((Boolean) variable).booleanValue());
        } else if (30 == variableId) {
            setPresenter((NoteBlogDetailPresenter) variable);
        } else if (4 == variableId) {
            setComment((SnsBlogComment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setLevel(int Level) {
        this.level = Level;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    public void setShowReply(boolean ShowReply) {
        this.showReply = ShowReply;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    /**
     * Only the presenter's three listener fields are used, and they are read on the next
     * executeBindings.
     */
    public void setPresenter(NoteBlogDetailPresenter Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    public void setComment(SnsBlogComment Comment) {
        this.comment = Comment;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags2;
        synchronized (this) {
            // Clearing under the lock means a setter that runs during this pass leaves its bit for
            // the next one.
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int likeImageVisible = 0;
        int level2 = this.level;
        boolean showReply2 = this.showReply;
        int likeCount = 0;
        View.OnClickListener likeClickListener = null;
        SnsUser user = null;
        View.OnClickListener bodyClickListener = null;
        NoteBlogDetailPresenter presenter2 = this.presenter;
        SpannableString contentText = null;
        View.OnClickListener userClickListener = null;
        SnsBlogComment comment2 = this.comment;
        int flagVisible;
        // level changed (or full invalidation)
        if ((17 & dirtyFlags2) != 0) {
            boolean noLevel = level2 == 0;
            if ((17 & dirtyFlags2) != 0) {
                dirtyFlags2 = noLevel ? dirtyFlags2 | 256 : dirtyFlags2 | 128;
            }
            if (noLevel) {
                flagVisible = 8;
            } else {
                flagVisible = 0;
            }
        } else {
            flagVisible = 0;
        }
        // showReply changed (or full invalidation)
        if ((18 & dirtyFlags2) != 0) {
            if ((18 & dirtyFlags2) != 0) {
                dirtyFlags2 = showReply2 ? dirtyFlags2 | 64 : dirtyFlags2 | 32;
            }
            if (showReply2) {
                likeImageVisible = 8;
            } else {
                likeImageVisible = 0;
            }
        }
        // Mask 20 is the presenter bit 4 plus bit 16. With a null presenter the listeners stay
        // null, and the setOnClickListener calls below then clear any listeners set earlier.
        if ((20 & dirtyFlags2) != 0 && presenter2 != null) {
            likeClickListener = presenter2.onCommentLikeClick;
            bodyClickListener = presenter2.onCommentBodyClick;
            userClickListener = presenter2.onCommentUserClick;
        }
        String formateTime;
        String likeStrCount;
        String nickName;
        String avatarImage;
        String userId;
        // comment changed (or full invalidation)
        if ((24 & dirtyFlags2) != 0) {
            SnsUser owner;
            if (comment2 != null) {
                owner = comment2.getOwner();
                likeCount = comment2.getLikeCount();
                // The owner is read twice: owner supplies the avatar and nickname, and user
                // supplies the id used as a tag.
                user = comment2.getOwner();
                contentText = comment2.getContentAt();
                formateTime = comment2.getFormateTime();
                likeStrCount = comment2.getLikeStrCount();
            } else {
                likeStrCount = null;
                formateTime = null;
                owner = null;
            }
            if (owner != null) {
                avatarImage = owner.getAvatarImage();
                nickName = owner.getNickName();
            } else {
                nickName = null;
                avatarImage = null;
            }
            if (user != null) {
                userId = user.getId();
            } else {
                userId = null;
            }
        } else {
            likeStrCount = null;
            formateTime = null;
            nickName = null;
            contentText = null;
            avatarImage = null;
            likeCount = 0;
            userId = null;
        }
        if ((24 & dirtyFlags2) != 0) {
            TextViewBindingAdapter.setText(this.textContent, contentText);
            // The comment object is tagged on textContent, layoutLike and imageLike, and the user
            // id on frameUser and textName. Example: a null comment clears every text, sets these
            // tags to null and tags textLikeCount with 0.
            this.textContent.setTag(comment2);
            this.frameUser.setTag(userId);
            ImageViewAttrAdapter.getHeaderImage(this.imageAvatar, avatarImage);
            this.layoutLike.setTag(comment2);
            this.imageLike.setTag(comment2);
            this.textName.setTag(userId);
            TextViewBindingAdapter.setText(this.textName, nickName);
            TextViewBindingAdapter.setText(this.textTime, formateTime);
            // The tag holds the numeric count, while the text shows the preformatted string from
            // getLikeStrCount.
            this.textLikeCount.setTag(Integer.valueOf(likeCount));
            TextViewBindingAdapter.setText(this.textLikeCount, likeStrCount);
        }
        if ((20 & dirtyFlags2) != 0) {
            // frameUser and textName share the user listener; imageLike gets no listener here.
            this.textContent.setOnClickListener(bodyClickListener);
            this.frameUser.setOnClickListener(userClickListener);
            this.layoutLike.setOnClickListener(likeClickListener);
            this.textName.setOnClickListener(userClickListener);
        }
        if ((17 & dirtyFlags2) != 0) {
            this.imageFlag.setVisibility(flagVisible);
            ImageViewAttrAdapter.setSrc(this.imageFlag, level2);
        }
        if ((18 & dirtyFlags2) != 0) {
            this.imageLike.setVisibility(likeImageVisible);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone matches all four masks, so the next pass rewrites every view group.
            this.dirtyFlags = 16;
        }
        requestRebind();
    }

    public static ItemNoteVueDetailCommentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemNoteVueDetailCommentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil returns a general ViewDataBinding for the layout id, hence the cast to
        // this class.
        return (ItemNoteVueDetailCommentBinding) DataBindingUtil.inflate(inflater, R.layout.item_note_vue_detail_comment, root, attachToRoot, bindingComponent);
    }

    public static ItemNoteVueDetailCommentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Views inflated from this layout carry this tag; any other tag, including null, throws.
        if ("layout/item_note_vue_detail_comment_0".equals(view.getTag())) {
            return new ItemNoteVueDetailCommentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
