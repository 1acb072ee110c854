/*
 * Binds a video player's layout to six variables: progress, icon resource, duration, a
 * CommonVideoView that supplies click listeners, a cover image URL and a controls-visible flag.
 * Each setter stores its value, sets its own dirty bit and requests a rebind, and setVariable
 * routes numeric ids to those setters. executeBindings takes a snapshot of the flags, clears them,
 * then updates only the views whose inputs changed. Bit 0x80 stands for a full rebind and matches
 * every mask. The player view, time labels, center button and loading image are only mapped, never
 * written by this class.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.widget.ImageViewAttrAdapter;

public class CommonVideoViewBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tx_cloud_video_view, 6);
        sViewsWithIds.put(R.id.common_vv_position, 7);
        sViewsWithIds.put(R.id.common_vv_duration, 8);
        sViewsWithIds.put(R.id.common_vv_center_btn, 9);
        // Id-based slots are 6 to 10. Slots 0 to 5 are the root and the views that executeBindings
        // writes, found through their layout tags, which gives the 11 passed to mapBindings.
        sViewsWithIds.put(R.id.common_vv_cover_loading, 10);
    }
    // views
    public final android.widget.ImageButton centerButton;
    private final android.widget.FrameLayout rootFrame;
    public final android.widget.ImageView coverImage;
    public final android.widget.ImageView coverLoading;
    public final android.widget.LinearLayout controlBar;
    public final android.widget.TextView durationText;
    public final com.tencent.rtmp.ui.TXCloudVideoView cloudVideoView;
    public final android.widget.ImageButton fullScreenButton;
    public final android.widget.ImageButton playButton;
    public final android.widget.TextView positionText;
    public final android.widget.SeekBar seekBar;
    // variables
    private int mProgress;
    private int mIconRes;
    private int mDuration;
    private com.pelrerio.mobile.android.common.view.video.CommonVideoView mVideoView;
    private String mCoverUrl;
    private boolean mShowControls;

    public CommonVideoViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.centerButton = (android.widget.ImageButton) bindings[9];
        this.coverImage = (android.widget.ImageView) bindings[5];
        // Each view found by its layout tag has that tag cleared once mapped. The views at slots 6
        // to 10 were found by id and are not touched here.
        this.coverImage.setTag(null);
        this.coverLoading = (android.widget.ImageView) bindings[10];
        this.controlBar = (android.widget.LinearLayout) bindings[1];
        this.controlBar.setTag(null);
        this.durationText = (android.widget.TextView) bindings[8];
        this.fullScreenButton = (android.widget.ImageButton) bindings[4];
        this.fullScreenButton.setTag(null);
        this.playButton = (android.widget.ImageButton) bindings[2];
        this.playButton.setTag(null);
        this.positionText = (android.widget.TextView) bindings[7];
        this.seekBar = (android.widget.SeekBar) bindings[3];
        this.seekBar.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.cloudVideoView = (com.tencent.rtmp.ui.TXCloudVideoView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the catch-all bit: every mask in executeBindings includes it, so setting
                // it forces all six updates on the next pass.
                mDirtyFlags = 0x80L;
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
        // Each value is cast to its setter's type. A wrong type throws ClassCastException, and a
        // null for an int or boolean id throws NullPointerException on unboxing. Unknown ids
        // return false.
        if (29 == variableId) {
            setProgress((int) variable);
        }
        else if (27 == variableId) {
            setIconRes((int) variable);
        }
        else if (28 == variableId) {
            // accepted, but nothing in this layout is bound to it
        }
        else if (8 == variableId) {
            setDuration((int) variable);
        }
        else if (38 == variableId) {
            setVideoView((com.pelrerio.mobile.android.common.view.video.CommonVideoView) variable);
        }
        else if (7 == variableId) {
            setCoverUrl((String) variable);
        }
        else if (20 == variableId) {
            setShowControls((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit layout: duration 0x1, showControls 0x2, coverUrl 0x4, videoView 0x8, progress 0x10,
     * iconRes 0x40, full rebind 0x80.
     */
    public void setProgress(int Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    public void setIconRes(int IconRes) {
        this.mIconRes = IconRes;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setDuration(int Duration) {
        this.mDuration = Duration;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setVideoView(com.pelrerio.mobile.android.common.view.video.CommonVideoView VideoView) {
        this.mVideoView = VideoView;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    public void setCoverUrl(String CoverUrl) {
        this.mCoverUrl = CoverUrl;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setShowControls(boolean ShowControls) {
        this.mShowControls = ShowControls;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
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
        // Fields are read after the flags are cleared. A setter that runs between the two steps
        // still leaves its bit set, so its change is applied on the following pass.
        int progress = mProgress;
        int iconRes = mIconRes;
        int duration = mDuration;
        com.pelrerio.mobile.android.common.view.video.CommonVideoView videoView = mVideoView;
        java.lang.String coverUrl = mCoverUrl;
        boolean showControls = mShowControls;

        boolean commonVideoViewJavaShowControlsControlBarViewVISIBLEControlBarViewGONE = false;
        android.view.View.OnClickListener videoViewOnFullScreenClickedAndroidViewViewOnClickListener = null;
        int controlBarViewVISIBLE = 0;
        android.view.View.OnClickListener videoViewOnPlayBtnClickedAndroidViewViewOnClickListener = null;

        // Example: setShowControls(false) sets 0x2. Since 0x2 & 0x82 is nonzero,
        // controlBarViewVISIBLE becomes 8 (View.GONE); passing true gives 0 (View.VISIBLE).
        if ((dirtyFlags & 0x82L) != 0) {
            if ((dirtyFlags & 0x82L) != 0) {
                if (showControls) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            commonVideoViewJavaShowControlsControlBarViewVISIBLEControlBarViewGONE = showControls;
            controlBarViewVISIBLE = commonVideoViewJavaShowControlsControlBarViewVISIBLEControlBarViewGONE ? 0 : 8;
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // With a null videoView both listeners stay null, so the later setOnClickListener
            // calls remove any earlier handlers from the play and full-screen buttons.
            if (videoView != null) {
                // read videoView::onFullScreenClicked
                videoViewOnFullScreenClickedAndroidViewViewOnClickListener = videoView.onFullScreenClicked;
                // read videoView::onPlayBtnClicked
                videoViewOnPlayBtnClickedAndroidViewViewOnClickListener = videoView.onPlayBtnClicked;
            }
        }

        if ((dirtyFlags & 0x84L) != 0) {
            // Loading the cover URL is handed to ImageViewAttrAdapter, and only a new coverUrl or
            // a full rebind (mask 0x84) triggers it.
            ImageViewAttrAdapter.getInternetImage(this.coverImage, coverUrl);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            this.controlBar.setVisibility(controlBarViewVISIBLE);
        }
        // The listeners are read once per pass. If the video view later swaps its onPlayBtnClicked
        // or onFullScreenClicked field, the buttons keep the old handler until setVideoView or
        // invalidateAll runs again.
        if ((dirtyFlags & 0x88L) != 0) {
            this.fullScreenButton.setOnClickListener(videoViewOnFullScreenClickedAndroidViewViewOnClickListener);
            this.playButton.setOnClickListener(videoViewOnPlayBtnClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            ImageViewAttrAdapter.setSrc(this.playButton, iconRes);
        }
        // Max is applied before progress within a pass, so when both change together the new
        // progress is set against the new range.
        if ((dirtyFlags & 0x81L) != 0) {
            this.seekBar.setMax(duration);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            // Progress is set through SeekBarBindingAdapter.setProgress, triggered by bit 0x10 or
            // 0x80 independently of duration.
            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.seekBar, progress);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static CommonVideoViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static CommonVideoViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (CommonVideoViewBinding)DataBindingUtil.<CommonVideoViewBinding>inflate(inflater, com.pelrerio.mobile.android.outsale.R.layout.common_video_view, root, attachToRoot, bindingComponent);
    }
    public static CommonVideoViewBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Fails with RuntimeException unless the root carries this layout's marker tag.
        if (!"layout/common_video_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommonVideoViewBinding(bindingComponent, view);
    }

    
}
