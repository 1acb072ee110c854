/*
 * Binds the reward section layout to six variables: reward, tip and bottom visibility flags, a
 * title, a subtitle and a presenter. Each setter stores its value, sets one dirty bit and requests
 * a rebind. executeBindings later takes and clears the mask under the lock and writes only the
 * views whose bits are set. inflate and bind create the binding from the layout or from an already
 * inflated view. The constructor looks up the views and marks everything dirty, so the first pass
 * writes all of them.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailPresenter;

public class VueDetailRewardBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, placed in slots 8 to 11 of the bindings
     * array. Slots 0 to 7 come from the layout's binding tags, with the root at 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_lable, 8);
        sViewsWithIds.put(R.id.rcy_lable, 9);
        sViewsWithIds.put(R.id.view_blog_detail_footer_line, 10);
        sViewsWithIds.put(R.id.view_blog_detail_footer_bottom_line, 11);
    }
    // views
    public final TextView titleText;
    public final LinearLayout bottomLayout;
    public final View footerBottomLine;
    // variables
    private boolean mRewardVisible;
    private NoteBlogDetailPresenter mPresenter;
    private String mTitle;
    public final TextView footerLine;
    public final RecyclerView rewardRecycler;
    private boolean mTipVisible;
    public final RelativeLayout rootLayout;
    private boolean mBottomVisible;
    public final ImageView labelImage;
    public final MyRecyclerView labelRecycler;
    public final RelativeLayout rewardLayout;
    public final TextView tipText;
    public final ImageView rewardButton;
    private String mSubtitle;
    public final TextView subtitleText;
    /**
     * One bit per variable: 0x1 reward visibility, 0x2 tip visibility, 0x4 title, 0x8 bottom
     * visibility, 0x10 presenter, 0x20 subtitle; 0x40 means rebind everything. Starting at -1,
     * every bit reads as set before the first pass.
     */
    private long mDirtyFlags = -1;

    public VueDetailRewardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[7];
        // Clears the binding tag left on each bound view once the view has been found; views found
        // by id keep their tags.
        this.titleText.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[6];
        this.bottomLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelImage = (ImageView) bindings[8];
        this.labelRecycler = (MyRecyclerView) bindings[9];
        this.rewardLayout = (RelativeLayout) bindings[1];
        this.rewardLayout.setTag(null);
        this.footerBottomLine = (View) bindings[11];
        this.tipText = (TextView) bindings[4];
        this.tipText.setTag(null);
        this.rewardButton = (ImageView) bindings[2];
        this.rewardButton.setTag(null);
        this.footerLine = (TextView) bindings[10];
        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag(null);
        this.rewardRecycler = (RecyclerView) bindings[5];
        this.rewardRecycler.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces the mask rather than ORing into it, because the 0x40 bit alone already
                // selects every block in executeBindings.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch (variableId) {
        case 12 :
            setBottomVisible((java.lang.Boolean) variable);
            break;
        case 13 :
            setTipVisible((boolean) variable);
            break;
        case 3 :
            setTitle((java.lang.String) variable);
            break;
        case 31 :
            setSubtitle((java.lang.String) variable);
            break;
        case 14 :
            setRewardVisible((boolean) variable);
            break;
        case 30 :
            setPresenter((com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailPresenter) variable);
            break;
        default:
            variableSet = false;
            break;
    }
    return variableSet;
    }

    /**
     * Stores the value before marking bit 0x1 under the lock, then notifies observers of id 14 and
     * schedules a rebind. The other setters follow the same pattern with their own bit and id.
     */
    public void setRewardVisible(boolean RewardVisible) {
        this.mRewardVisible = RewardVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setTipVisible(boolean TipVisible) {
        this.mTipVisible = TipVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setBottomVisible(boolean BottomVisible) {
        this.mBottomVisible = BottomVisible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    /**
     * A null presenter is accepted; the next pass then sets a null click listener on the reward
     * button.
     */
    public void setPresenter(NoteBlogDetailPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public void setSubtitle(String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step. A setter called while this pass runs
        // therefore marks its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean rewardVisible = mRewardVisible;
        boolean tipVisible = mTipVisible;
        java.lang.String title = mTitle;
        boolean bottomVisible = mBottomVisible;
        com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailPresenter presenter = mPresenter;
        int rewardLayoutBoolean0ViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener presenterOnRewardClickPresenter = null;
        int tipTextBoolean0ViewVISIBLEViewGONE = 0;
        java.lang.String subtitle = mSubtitle;
        int rewardRecyclerVisibilityTipVisibleBooleanViewVISIBLEViewGONE = 0;
        int bottomLayoutBottomVisibleBooleanViewVISIBLEViewGONE = 0;

        // Each block tests its own bit together with 0x40. For example, after only setTitle runs
        // the mask is 0x4, so the 0x44 test matches and the title is written, while the 0x41 and
        // 0x42 blocks are skipped.
        if ((dirtyFlags & 0x41L) != 0) {
            if ((dirtyFlags & 0x41L) != 0) {
                if(rewardVisible) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            rewardLayoutBoolean0ViewVISIBLEViewGONE = ((rewardVisible) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x42L) != 0) {
            if ((dirtyFlags & 0x42L) != 0) {
                if(tipVisible) {
                        dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x800L;
                }
            }
            // Tip text and reward list are complementary: tipVisible true shows the list and makes
            // the text GONE, and false does the reverse.
            tipTextBoolean0ViewVISIBLEViewGONE = ((tipVisible) ? (View.GONE) : (View.VISIBLE));
            rewardRecyclerVisibilityTipVisibleBooleanViewVISIBLEViewGONE = ((tipVisible) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x48L) != 0) {
            if ((dirtyFlags & 0x48L) != 0) {
                if(bottomVisible) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            bottomLayoutBottomVisibleBooleanViewVISIBLEViewGONE = ((bottomVisible) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x50L) != 0) {
            if (presenter != null) {
                // The presenter's onRewardClick field is read only when bit 0x10 or 0x40 is set,
                // since onFieldChange reports no field changes. Reassigning that field later has
                // no effect until the presenter is set again or everything is invalidated.
                presenterOnRewardClickPresenter = presenter.onRewardClick;
            }
        }
        // Views are written only after all values are computed, each guarded by the same mask as
        // its value.
        if ((dirtyFlags & 0x48L) != 0) {
            this.bottomLayout.setVisibility(bottomLayoutBottomVisibleBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            this.rewardLayout.setVisibility(rewardLayoutBoolean0ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.tipText.setVisibility(tipTextBoolean0ViewVISIBLEViewGONE);
            this.rewardRecycler.setVisibility(rewardRecyclerVisibilityTipVisibleBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.rewardButton.setOnClickListener(presenterOnRewardClickPresenter);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
    }

    /**
     * Inflates viewstub_vue_detail_reward with the default binding component.
     */
    public static VueDetailRewardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VueDetailRewardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (VueDetailRewardBinding)DataBindingUtil.<VueDetailRewardBinding>inflate(inflater, R.layout.viewstub_vue_detail_reward, root, attachToRoot, bindingComponent);
    }
    /**
     * Accepts only a view whose tag is this layout's binding tag. Any other view, including one
     * with no tag, throws RuntimeException.
     */
    public static VueDetailRewardBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/viewstub_vue_detail_reward_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VueDetailRewardBinding(bindingComponent, view);
    }
}
