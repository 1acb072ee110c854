/*
 * Binds a blog detail header layout to eight variables: a blog, a presenter, cover size, play
 * status, body text and three flags. Each setter stores its value, sets one bit in mDirtyFlags and
 * asks for a rebind. executeBindings later takes a snapshot of those bits and clears them under
 * the same lock. It then recomputes only the derived values and view writes whose masks share a
 * bit with the snapshot, so one changed variable touches only the views that depend on it. A
 * nested binding inflated from the video stub is flushed at the end of each pass.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailPresenter;
import com.pelrerio.mobile.android.sns.widget.ImageViewAttrAdapter;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsUser;

public class NoteBlogDetailHeaderBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the layout ids of four views that carry no binding expression to slots 10–13 of the
     * bindings array, so mapBindings can find them by id.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_blog_detail_header_cover, 10);
        sViewsWithIds.put(R.id.view_blog_detail_header_cover_video, 11);
        sViewsWithIds.put(R.id.view_blog_detail_header_user_root, 12);
        sViewsWithIds.put(R.id.view_blog_detail_header_avatar_root, 13);
    }
    // views
    public final ImageView avatarView;
    public final FrameLayout avatarRoot;
    public final FrameLayout coverFrame;
    public final ImageView coverImage;
    public final TextView contentView;
    public final TextView nicknameView;
    public final TextView readCountView;
    public final TextView timeView;
    public final TextView titleView;
    public final RelativeLayout userRoot;
    private final RelativeLayout coverContainer;
    private final ImageView playIcon;
    public final RelativeLayout rootLayout;
    public final ViewStubProxy videoStub;
    // variables
    private int mPlayStatus;
    private int mCoverSize;
    private String mText;
    private boolean mCoverVisible;
    private boolean mTagVisible;
    private boolean mSelected;
    private SnsBlog mBlog;
    private NoteBlogDetailPresenter mPresenter;
    /**
     * Bit map: 0x1 playStatus, 0x2 coverSize, 0x4 text, 0x8 coverVisible, 0x10 tagVisible, 0x20
     * selected, 0x40 blog, 0x80 presenter, 0x100 all. Starting at -1 marks everything dirty until
     * the constructor's invalidateAll narrows it to 0x100.
     */
    private long mDirtyFlags = -1L;

    public NoteBlogDetailHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 14 is the slot count: indexes 0–9 hold views found by their binding tags, and 10–13 hold
        // the views listed in sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.coverContainer = (RelativeLayout) bindings[1];
        // Tags are cleared after mapping, so executeBindings can later store its own values in
        // them, such as the jump URL on this container and the selected flag on contentView.
        this.coverContainer.setTag(null);
        this.playIcon = (ImageView) bindings[4];
        this.playIcon.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView = (ImageView) bindings[3];
        this.avatarView.setTag(null);
        this.avatarRoot = (FrameLayout) bindings[13];
        this.coverFrame = (FrameLayout) bindings[10];
        this.coverImage = (ImageView) bindings[2];
        this.coverImage.setTag(null);
        this.videoStub = new ViewStubProxy((ViewStub) bindings[11]);
        // Linking the proxy to this binding attaches the layout's binding to this one once the
        // stub inflates; before that, getBinding returns null.
        this.videoStub.setContainingBinding(this);
        this.contentView = (TextView) bindings[6];
        this.contentView.setTag(null);
        this.nicknameView = (TextView) bindings[5];
        this.nicknameView.setTag(null);
        this.readCountView = (TextView) bindings[9];
        this.readCountView.setTag(null);
        this.timeView = (TextView) bindings[8];
        this.timeView.setTag(null);
        this.titleView = (TextView) bindings[7];
        this.titleView.setTag(null);
        this.userRoot = (RelativeLayout) bindings[12];
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first executeBindings pass can
        // reach all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x100, so this single bit forces a
                // full pass that recomputes and writes every bound view.
                mDirtyFlags = 0x100L;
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
        // The case ids must match the variable ids the layout uses. An unknown id changes nothing
        // and returns false. Passing null for the Integer or Boolean variables throws
        // NullPointerException when the value is unboxed.
        switch(variableId) {
            case 10 :
                setText((String) variable);
                break;
            case 24 :
                setPlayStatus((Integer) variable);
                break;
            case 22 :
                setCoverVisible((Boolean) variable);
                break;
            case 30 :
                setPresenter((NoteBlogDetailPresenter) variable);
                break;
            case 16 :
                setSelected((Boolean) variable);
                break;
            case 19 :
                setTagVisible((Boolean) variable);
                break;
            case 34 :
                setBlog((SnsBlog) variable);
                break;
            case 32 :
                setCoverSize((Integer) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * All eight setters follow one pattern: store the value, set their own dirty bit under the
     * lock, notify observers and request a rebind. Views change only when executeBindings runs
     * later, so several setters called in a row are applied in one pass.
     */
    public void setPlayStatus(int PlayStatus) {
        this.mPlayStatus = PlayStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public void setCoverSize(int CoverSize) {
        this.mCoverSize = CoverSize;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    public void setText(String Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setCoverVisible(boolean CoverVisible) {
        this.mCoverVisible = CoverVisible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public void setTagVisible(boolean TagVisible) {
        this.mTagVisible = TagVisible;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setBlog(SnsBlog Blog) {
        this.mBlog = Blog;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public void setPresenter(NoteBlogDetailPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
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
        // Taking the snapshot and clearing it under the setters' lock means a setter that runs
        // after this point sets a fresh bit and schedules another pass, rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int playStatus = mPlayStatus;
        String blogAvatorText = null;
        String blogNickNameText = null;
        MediaContent blogCover = null;
        int coverSize = mCoverSize;
        String text = mText;
        boolean coverVisible = mCoverVisible;
        String blogTimeText = null;
        String blogTitleText = null;
        boolean tagVisible = mTagVisible;
        boolean selected = mSelected;
        SnsBlog blog = mBlog;
        View.OnClickListener blogPresenterOnCoverImgClickAndroidViewViewOnClickListener = null;
        NoteBlogDetailPresenter presenter = mPresenter;
        int coverVisibleViewGONEViewVISIBLE = 0;
        String blogCoverCoverImgUrlCoverSize = null;
        String blogReadCountText = null;
        String blogCoverJumpUrl = null;
        int tagVisibleViewGONEViewVISIBLE = 0;
        int playStatusViewVISIBLEViewGONE = 0;

        // Mask 0x101 means playStatus or all. A playStatus of 0 hides the play icon. Any other
        // value shows it and is also handed to setSrc; for example, 3 gives VISIBLE and
        // setSrc(playIcon, 3).
        if ((dirtyFlags & 0x101L) != 0) {


                // read playStatus == 0
                boolean playStatusEmpty = playStatus == 0;
                if((dirtyFlags & 0x101L) != 0) {
                    if(playStatusEmpty) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            playStatusViewVISIBLEViewGONE = ((playStatusEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // The outer mask 0x142 fires on blog, coverSize or all, because the cover URL depends on
        // both. The inner mask 0x140 reads the text fields only when the blog changed. Example:
        // setCoverSize(2) alone leaves dirty at 0x2, so only the cover URL is recomputed and
        // coverImage reloaded, and the text views are left alone.
        if ((dirtyFlags & 0x142L) != 0) {
                if ((dirtyFlags & 0x140L) != 0) {
                    SnsUser blogOwner = null;
                    MediaContent blogCoverMedia = null;
                    // With a null blog or owner, every string stays null and is still written.
                    // This clears whatever the previous blog put in the views instead of leaving
                    // stale text.
                    if (blog != null) {
                        blogOwner = blog.getOwner();
                        blogTimeText = blog.getCreatedTime();
                        blogTitleText = blog.getTitle();
                        blogCoverMedia = blog.getCoverMedia();
                        blogReadCountText = blog.getReadCountText();
                    }
                    if (blogOwner != null) {
                        blogAvatorText = blogOwner.getAvatarImage();
                        blogNickNameText = blogOwner.getNickName();
                    }
                    if (blogCoverMedia != null) {
                        blogCoverJumpUrl = blogCoverMedia.getJumpUrl();
                    }
                }


                // read blog.coverMedia
                if (blog != null)
                blogCover = blog.getCoverMedia();


                // read blogCover.getCoverImgUrl(coverSize)
                if (blogCover != null)
                blogCoverCoverImgUrlCoverSize = blogCover.getCoverImgUrl(coverSize);
        }
        // The values are inverted: true hides the cover container and false shows it.
        if ((dirtyFlags & 0x108L) != 0) {


                if((dirtyFlags & 0x108L) != 0) {
                    if(coverVisible) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read coverVisible ? View.GONE : View.VISIBLE
                coverVisibleViewGONEViewVISIBLE = coverVisible ? View.GONE : View.VISIBLE;
        }
        // A null presenter leaves the listener null, which removes any earlier cover click
        // handler.
        if ((dirtyFlags & 0x180L) != 0) {


                // read presenter != null ? presenter.onCoverImgClick : null
                if (presenter != null)
                blogPresenterOnCoverImgClickAndroidViewViewOnClickListener = presenter.onCoverImgClick;
        }
        // Also inverted: a true tagVisible hides contentView.
        if ((dirtyFlags & 0x110L) != 0) {


                if((dirtyFlags & 0x110L) != 0) {
                    if(tagVisible) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // read tagVisible ? View.GONE : View.VISIBLE
                tagVisibleViewGONEViewVISIBLE = tagVisible ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x180L) != 0) {

                this.coverContainer.setOnClickListener(blogPresenterOnCoverImgClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x101L) != 0) {

                this.playIcon.setVisibility(playStatusViewVISIBLEViewGONE);
                ImageViewAttrAdapter.setSrc(this.playIcon, playStatus);
        }
        if ((dirtyFlags & 0x140L) != 0) {

                // Stores the cover media's jump URL, or null when there is no blog or cover, in
                // the tag of the same container that holds the cover click listener.
                this.coverContainer.setTag(blogCoverJumpUrl);
                ImageViewAttrAdapter.getHeaderImage(this.avatarView, blogAvatorText);
                TextViewBindingAdapter.setText(this.nicknameView, blogNickNameText);
                TextViewBindingAdapter.setText(this.readCountView, blogReadCountText);
                TextViewBindingAdapter.setText(this.timeView, blogTimeText);
                TextViewBindingAdapter.setText(this.titleView, blogTitleText);
        }
        if ((dirtyFlags & 0x108L) != 0) {

                this.coverContainer.setVisibility(coverVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x110L) != 0) {

                this.contentView.setVisibility(tagVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x120L) != 0) {

                // The boolean is boxed and stored as contentView's tag. It does not change the
                // view's selected state.
                this.contentView.setTag(selected);
        }
        if ((dirtyFlags & 0x142L) != 0) {

                ImageViewAttrAdapter.getCoverImage(this.coverImage, blogCoverCoverImgUrlCoverSize);
        }
        if ((dirtyFlags & 0x104L) != 0) {

                TextViewBindingAdapter.setText(this.contentView, text);
        }
        // Runs on every pass, whatever the dirty bits are, but only once the stub has inflated and
        // produced a binding.
        if (videoStub.getBinding() != null) {
            videoStub.getBinding().executePendingBindings();
        }
    }
    public static NoteBlogDetailHeaderBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // Accepts only a root view tagged with this layout's name. Any other tag, including null,
        // throws a RuntimeException that reports the actual tag.
        if (!("layout/view_note_blog_detail_header_0".equals(view.getTag()))) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NoteBlogDetailHeaderBinding(bindingComponent, view);
    }
}
