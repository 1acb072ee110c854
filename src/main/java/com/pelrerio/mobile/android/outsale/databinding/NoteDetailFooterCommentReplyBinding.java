/*
 * Binds one comment reply row to a comment, a presenter and a list position. Setters record dirty
 * bits, and executeBindings applies only the parts whose bits are set. The comment fills the texts
 * and avatar and puts data in view tags. The presenter supplies three click listeners. The
 * position decides whether the like icon shows and which image it uses. Each clickable view gets
 * its data as its own tag, next to the listener that handles it.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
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

public class NoteDetailFooterCommentReplyBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Four views with ids but no binding expressions take slots 9–12, after the nine tagged
        // views in slots 0–8.
        sViewsWithIds.put(R.id.rl_commentcontent, 9);
        sViewsWithIds.put(R.id.rl_userinfo, 10);
        sViewsWithIds.put(R.id.view_note_detail_comment_replay_like_iv, 11);
        sViewsWithIds.put(R.id.view_footer_note_detail_rereplay_root, 12);
    }
    // views
    public final TextView contentView;
    public final FrameLayout userRoot;
    private final ImageView avatarView;
    private final ImageView likeIconView;
    private final LinearLayout likeRoot;
    public final TextView nicknameView;
    public final RelativeLayout commentContentRoot;
    public final RelativeLayout userInfoRoot;
    public final TextView timeView;
    public final LinearLayout rereplyRoot;
    public final ImageView replyIconView;
    public final TextView likeCountView;
    public final RelativeLayout rootLayout;
    // variables
    private SnsBlogComment mComment;
    private NoteBlogDetailPresenter mPresenter;
    private int mPosition;
    /**
     * Bit map: 0x1 position, 0x2 presenter, 0x4 comment, 0x8 all. Starting at -1 keeps everything
     * pending until the constructor's invalidateAll sets 0x8.
     */
    private long mDirtyFlags = -1L;

    public NoteDetailFooterCommentReplyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 13 slots: 0–8 found by binding tag and 9–12 through sViewsWithIds. Only the tagged views
        // have their tags cleared, which frees them for the values set in executeBindings.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.contentView = (TextView) bindings[8];
        this.contentView.setTag(null);
        this.userRoot = (FrameLayout) bindings[1];
        this.userRoot.setTag(null);
        this.avatarView = (ImageView) bindings[2];
        this.avatarView.setTag(null);
        this.likeIconView = (ImageView) bindings[3];
        this.likeIconView.setTag(null);
        this.likeRoot = (LinearLayout) bindings[6];
        this.likeRoot.setTag(null);
        this.nicknameView = (TextView) bindings[4];
        this.nicknameView.setTag(null);
        this.commentContentRoot = (RelativeLayout) bindings[9];
        this.userInfoRoot = (RelativeLayout) bindings[10];
        this.timeView = (TextView) bindings[5];
        this.timeView.setTag(null);
        this.rereplyRoot = (LinearLayout) bindings[12];
        this.replyIconView = (ImageView) bindings[11];
        this.likeCountView = (TextView) bindings[7];
        this.likeCountView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every mask in executeBindings (0x9, 0xa, 0xc), so it forces a
                // full pass.
                mDirtyFlags = 0x8L;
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
        // Unknown ids return false and change nothing. A null position throws NullPointerException
        // when the Integer is unboxed.
        switch(variableId) {
            case 4 :
                setComment((SnsBlogComment) variable);
                break;
            case 30 :
                setPresenter((NoteBlogDetailPresenter) variable);
                break;
            case 24 :
                setPosition((Integer) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Each setter only records its value and dirty bit and asks for a rebind. The row's views
     * update on the next executeBindings pass.
     */
    public void setComment(SnsBlogComment Comment) {
        this.mComment = Comment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setPresenter(NoteBlogDetailPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the setters' lock. A concurrent setter then sets a new bit and
        // triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int position = mPosition;
        int positionAndroidxmlVisibilityHideLikeIdEvenPosition = 0;
        int commentLikeCount = 0;
        String commentOwnerNickName = null;
        SnsBlogComment comment = mComment;
        String commentOwnerAvatarImage = null;
        View.OnClickListener presenterOnCommentUserClickAndroidViewViewOnClickListener = null;
        View.OnClickListener presenterOnCommentLikeClickAndroidViewViewOnClickListener = null;
        NoteBlogDetailPresenter presenter = mPresenter;
        View.OnClickListener presenterOnCommentBodyClickAndroidViewViewOnClickListener = null;
        String commentContent = null;
        String commentFormateTime = null;
        SnsUser commentOwner = null;
        SnsUser commentUser = null;
        String commentOwnerId = null;
        String commentLikeStrCount = null;

        // Mask 0x9 means position or all. Position 0 hides the like icon. Any other position shows
        // it and is passed as the image source; for example, position 5 gives VISIBLE and
        // setSrc(likeIconView, 5).
        if ((dirtyFlags & 0x9L) != 0) {


                // read position == 0
                boolean positionZero = position == 0;
                if((dirtyFlags & 0x9L) != 0) {
                    if(positionZero) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                positionAndroidxmlVisibilityHideLikeIdEvenPosition = positionZero ? View.GONE : View.VISIBLE;
        }
        // Mask 0xa. With a null presenter all three listeners stay null, which removes the
        // handlers left by an earlier presenter.
        if ((dirtyFlags & 0xaL) != 0) {


                // read presenter != null ? presenter.onCommentUserClick : null
                if (presenter != null)
                presenterOnCommentUserClickAndroidViewViewOnClickListener = presenter.onCommentUserClick;


                // read presenter != null ? presenter.onCommentLikeClick : null
                if (presenter != null)
                presenterOnCommentLikeClickAndroidViewViewOnClickListener = presenter.onCommentLikeClick;


                // read presenter != null ? presenter.onCommentBodyClick : null
                if (presenter != null)
                presenterOnCommentBodyClickAndroidViewViewOnClickListener = presenter.onCommentBodyClick;
        }
        if ((dirtyFlags & 0xcL) != 0) {


                // With a null comment, every value stays null or 0 and is still written. The
                // texts, avatar and tags are cleared, and the like count tag becomes 0.
                if (comment != null) {
                    // read comment.getOwner()
                    commentOwner = comment.getOwner();


                    // read comment.getLikeCount()
                    commentLikeCount = comment.getLikeCount();

                    // A second getOwner() read, used only for the owner id that tags the nickname
                    // and user views.
                    commentUser = comment.getOwner();


                    // read comment.getFormateTime()
                    commentFormateTime = comment.getFormateTime();


                    // read comment.getLikeStrCount()
                    commentLikeStrCount = comment.getLikeStrCount();


                    // read comment.getContent()
                    commentContent = comment.getContent();
                }
                // A comment without an owner leaves the avatar and nickname null, while the
                // content, time and like count still bind.
                if (commentOwner != null) {
                    // read comment.getOwner().getAvatarImage()
                    commentOwnerAvatarImage = commentOwner.getAvatarImage();


                    // read comment.getOwner().getNickName()
                    commentOwnerNickName = commentOwner.getNickName();
                }
                if (commentUser != null) {
                    // read comment.getOwner().getId()
                    commentOwnerId = commentUser.getId();
                }
        }

        if ((dirtyFlags & 0x9L) != 0) {

                ImageViewAttrAdapter.setSrc(this.likeIconView, position);
                this.likeIconView.setVisibility(positionAndroidxmlVisibilityHideLikeIdEvenPosition);
        }
        if ((dirtyFlags & 0xaL) != 0) {

                // The user click listener goes on both the nickname and the avatar frame. Both are
                // tagged with the same owner id below, so either view hands its listener the same
                // user.
                this.contentView.setOnClickListener(presenterOnCommentBodyClickAndroidViewViewOnClickListener);
                this.likeRoot.setOnClickListener(presenterOnCommentLikeClickAndroidViewViewOnClickListener);
                this.nicknameView.setOnClickListener(presenterOnCommentUserClickAndroidViewViewOnClickListener);
                this.userRoot.setOnClickListener(presenterOnCommentUserClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

                // The comment object is the tag on both the body and the like area, so the body
                // and like listeners each receive the comment from the clicked view. The int like
                // count is boxed into likeCountView's tag.
                this.contentView.setTag(comment);
                ImageViewAttrAdapter.getHeaderImage(this.avatarView, commentOwnerAvatarImage);
                this.likeCountView.setTag(commentLikeCount);
                this.likeRoot.setTag(comment);
                this.nicknameView.setTag(commentOwnerId);
                this.userRoot.setTag(commentOwnerId);
                TextViewBindingAdapter.setText(this.contentView, commentContent);
                TextViewBindingAdapter.setText(this.likeCountView, commentLikeStrCount);
                TextViewBindingAdapter.setText(this.nicknameView, commentOwnerNickName);
                TextViewBindingAdapter.setText(this.timeView, commentFormateTime);
        }
    }
    public static NoteDetailFooterCommentReplyBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's name is accepted. Any other tag, including null,
        // throws a RuntimeException that reports the tag found.
        if (!"layout/view_note_detail_footer_comment_reply_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NoteDetailFooterCommentReplyBinding(bindingComponent, view);
    }
}
