/*
 * Binds the post detail layout to a NoteBlogDetailPresenter and five state values. Every setter
 * writes its field, sets the single dirty bit 0x1 and schedules a rebind, so a change to any value
 * reapplies all of them at once in executeBindings. Only isMood and presenter are reachable
 * through setVariable, by ids 18 and 30, and only those two notify property listeners. The
 * presenter must expose onLikeClick, onCollectClick, onCommentClick and onShareClick, which
 * executeBindings reads each time it runs.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailPresenter;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Binding for fragment_note_blog_detail, a post's detail page: the refreshable list of the post and
 * its comments, the reply box, and the bottom bar. The like and collect buttons carry isLike and
 * isCollect as their tags, which the presenter's click listeners read; the comment count shows
 * commentCountText once commentCount is above 0 and opens the reply box; share opens the share
 * board.
 */
public class FragmentNoteBlogDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The four views with ids take slots 1 to 4. The like, collect, comment count and share views
     * are located by their layout tags into slots 5 to 8.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.reply_container, 3);
        sViewsWithIds.put(R.id.back_iv, 4);
    }
    // views
    public final View rootLayout;
    public final SuperSwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final View replyContainer;
    public final ImageView backIv;
    public final View likeView;
    public final View collectView;
    /**
     * These two are private, so only executeBindings sets them; outside code reaches the like and
     * collect views through the public fields.
     */
    private final TextView commentCountView;
    private final View shareView;
    // variables
    private boolean mIsMood;
    private boolean mIsLike;
    private boolean mIsCollect;
    private String mCommentCountText;
    private int mCommentCount;
    private NoteBlogDetailPresenter mPresenter;
    /**
     * All bits stay set until the constructor's invalidateAll narrows the value to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentNoteBlogDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (View) bindings[0];
        this.rootLayout.setTag(null);
        this.refreshLayout = (SuperSwipeRefreshLayout) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.replyContainer = (View) bindings[3];
        this.backIv = (ImageView) bindings[4];
        this.likeView = (View) bindings[5];
        // Clearing the layout tag frees it for executeBindings, which stores the like and collect
        // states in these same tags.
        this.likeView.setTag(null);
        this.collectView = (View) bindings[6];
        this.collectView.setTag(null);
        this.commentCountView = (TextView) bindings[7];
        this.commentCountView.setTag(null);
        this.shareView = (View) bindings[8];
        this.shareView.setTag(null);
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
        if (18 == variableId) {
            setIsMood((Boolean) variable);
        }
        else if (30 == variableId) {
            setPresenter((NoteBlogDetailPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsMood(boolean isMood) {
        this.mIsMood = isMood;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Unlike setIsMood, this neither notifies property listeners nor is reachable through
     * setVariable; the same holds for the next three setters.
     */
    public void setIsLike(boolean isLike) {
        this.mIsLike = isLike;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setIsCollect(boolean isCollect) {
        this.mIsCollect = isCollect;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setCommentCountText(String commentCountText) {
        this.mCommentCountText = commentCountText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    /**
     * Only decides whether the comment text shows; the count itself is never displayed.
     */
    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setPresenter(NoteBlogDetailPresenter presenter) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A binding with nothing pending leaves tags, text and listeners untouched.
        if (dirtyFlags == 0) {
            return;
        }
        NoteBlogDetailPresenter presenter = mPresenter;
        // The booleans are boxed into the tags, so a listener reading a tag gets a Boolean; before
        // the first bind the tags are null.
        this.likeView.setTag(mIsLike);
        this.collectView.setTag(mIsCollect);
        // For example, with commentCount 3 and commentCountText "3" the view shows "3". With
        // commentCount 0 the text is cleared whatever commentCountText holds.
        TextViewBindingAdapter.setText(this.commentCountView, mCommentCount > 0 ? mCommentCountText : null);
        // With no presenter all four click listeners are set to null, so taps do nothing until one
        // is set.
        this.likeView.setOnClickListener(presenter == null ? null : presenter.onLikeClick);
        this.collectView.setOnClickListener(presenter == null ? null : presenter.onCollectClick);
        this.commentCountView.setOnClickListener(presenter == null ? null : presenter.onCommentClick);
        this.shareView.setOnClickListener(presenter == null ? null : presenter.onShareClick);
    }

    public static FragmentNoteBlogDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentNoteBlogDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentNoteBlogDetailBinding)DataBindingUtil.<FragmentNoteBlogDetailBinding>inflate(inflater, R.layout.fragment_note_blog_detail, root, attachToRoot, bindingComponent);
    }
    public static FragmentNoteBlogDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws when the view was not inflated from fragment_note_blog_detail.
        if (!"layout/fragment_note_blog_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentNoteBlogDetailBinding(bindingComponent, view);
    }
}
