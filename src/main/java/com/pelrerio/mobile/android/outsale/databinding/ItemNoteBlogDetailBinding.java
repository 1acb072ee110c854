/*
 * Binds one note-detail list item to three inputs: an int style, an int status and a MediaContent.
 * Each setter stores its value, sets its own dirty bit and requests a rebind. Later,
 * executeBindings snapshots and clears the bits. It then computes visibilities and texts only for
 * the groups whose bits are set, and writes them to the views the constructor located. The style
 * picks which of the voucher card, vote card, main layout and alternate side layout show; the
 * status picks the coupon image, content and actions layouts; the content fills the title, format,
 * subtitle and price texts. Bit 32 stands for a full invalidation and is part of every group's
 * mask.
 */
package com.pelrerio.mobile.android.outsale.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.sns.MediaContent;

public class ItemNoteBlogDetailBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps the ids of views that are looked up by id to their slot in the bindings array built by
     * mapBindings; slots 13 to 30 are filled this way.
     */
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    private MediaContent content;
    /**
     * Bit set of pending changes: 1 is style, 2 is status, 16 is content and 32 is everything. It
     * starts with every bit set, and the constructor replaces that with 32 through invalidateAll.
     */
    private long dirtyFlags = -1L;
    private int status;
    private int style;
    public final CardView cardFirst;
    public final CardView cardSecond;
    public final ImageView imageFirst;
    public final ImageView imageProduct;
    public final ImageView imageSecond;
    public final ImageView imageVoteLeft;
    private final LinearLayout layoutActions;
    public final RelativeLayout layoutAltSide;
    public final RelativeLayout layoutContent;
    public final LinearLayout layoutCouponLeft;
    public final RelativeLayout layoutCouponRight;
    public final LinearLayout layoutImgRoot;
    public final RelativeLayout layoutMain;
    public final RelativeLayout layoutRoot;
    public final RelativeLayout layoutVoteDesc;
    public final RelativeLayout layoutVoteRight;
    public final RelativeLayout layoutVoucherDesc;
    public final TextView textFormat;
    public final TextView textJoinVote;
    public final TextView textLimitTime;
    public final TextView textMoney;
    public final TextView textMoneyFlag;
    private final TextView textPrice;
    public final TextView textReceiveCoupon;
    public final TextView textSubTitle;
    public final TextView textTitle;
    public final TextView textUseCondition;
    public final TextView textVoteContent;
    public final TextView textVoteLimitTime;
    public final TextView textVoucherContent;
    public final ViewStubProxy videoStub;

    static {
        viewIdIndex.put(R.id.item_note_detail_img_root, 13);
        viewIdIndex.put(R.id.item_note_detail_img_root_video, 14);
        viewIdIndex.put(R.id.iv_product, 15);
        viewIdIndex.put(R.id.ll_vote_left, 16);
        viewIdIndex.put(R.id.rl_vote_right, 17);
        viewIdIndex.put(R.id.rl_vote_desc, 18);
        viewIdIndex.put(R.id.vote_content, 19);
        viewIdIndex.put(R.id.vote_limit_time, 20);
        viewIdIndex.put(R.id.tv_join_vote, 21);
        viewIdIndex.put(R.id.ll_coupon_left, 22);
        viewIdIndex.put(R.id.moneyflag, 23);
        viewIdIndex.put(R.id.money, 24);
        viewIdIndex.put(R.id.usecondition, 25);
        viewIdIndex.put(R.id.rl_coupon_right, 26);
        viewIdIndex.put(R.id.rl_voucher_desc, 27);
        viewIdIndex.put(R.id.voucher_content, 28);
        viewIdIndex.put(R.id.limit_time, 29);
        viewIdIndex.put(R.id.tv_receive_coupon, 30);
    }

    public ItemNoteBlogDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings returns 31 slots: 0 to 12 are views the layout marks for binding, whose tags
        // are cleared below with setTag(null), and 13 to 30 come from viewIdIndex. Each cast must
        // match the view type in the layout, or the constructor fails with ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 31, includedLayouts, viewIdIndex);
        this.cardFirst = (CardView) bindings[11];
        this.cardFirst.setTag(null);
        this.cardSecond = (CardView) bindings[12];
        this.cardSecond.setTag(null);
        this.imageFirst = (ImageView) bindings[3];
        this.imageFirst.setTag(null);
        this.imageSecond = (ImageView) bindings[4];
        this.imageSecond.setTag(null);
        this.layoutImgRoot = (LinearLayout) bindings[13];
        this.layoutContent = (RelativeLayout) bindings[2];
        this.layoutContent.setTag(null);
        // The stub is wrapped so that the binding of its inflated layout can be reached later;
        // executeBindings forwards pending bindings to it once it exists.
        this.videoStub = new ViewStubProxy((ViewStub) bindings[14]);
        this.videoStub.setContainingBinding(this);
        this.layoutRoot = (RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.textTitle = (TextView) bindings[6];
        this.textTitle.setTag(null);
        this.imageProduct = (ImageView) bindings[15];
        this.textLimitTime = (TextView) bindings[29];
        this.layoutCouponLeft = (LinearLayout) bindings[22];
        this.imageVoteLeft = (ImageView) bindings[16];
        this.textPrice = (TextView) bindings[10];
        this.textPrice.setTag(null);
        this.layoutActions = (LinearLayout) bindings[5];
        this.layoutActions.setTag(null);
        this.textMoney = (TextView) bindings[24];
        this.textMoneyFlag = (TextView) bindings[23];
        this.layoutCouponRight = (RelativeLayout) bindings[26];
        this.layoutMain = (RelativeLayout) bindings[1];
        this.layoutMain.setTag(null);
        this.layoutAltSide = (RelativeLayout) bindings[7];
        this.layoutAltSide.setTag(null);
        this.layoutVoteDesc = (RelativeLayout) bindings[18];
        this.layoutVoteRight = (RelativeLayout) bindings[17];
        this.layoutVoucherDesc = (RelativeLayout) bindings[27];
        this.textJoinVote = (TextView) bindings[21];
        this.textFormat = (TextView) bindings[8];
        this.textFormat.setTag(null);
        this.textReceiveCoupon = (TextView) bindings[30];
        this.textSubTitle = (TextView) bindings[9];
        this.textSubTitle.setTag(null);
        this.textUseCondition = (TextView) bindings[25];
        this.textVoteContent = (TextView) bindings[19];
        this.textVoteLimitTime = (TextView) bindings[20];
        this.textVoucherContent = (TextView) bindings[28];
        // setRootTag ties this binding to the root view; invalidateAll then sets bit 32 so that
        // the first pass writes every view group.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers no observable fields, so there is never a field change to react
        // to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unboxing a null Integer for style or status throws NullPointerException, and a value of
        // the wrong type throws ClassCastException; content may be null.
        if (26 == variableId) {
            setStyle(((Integer) variable).intValue());
        } else if (37 == variableId) {
            setStatus(((Integer) variable).intValue());
        } else if (25 == variableId) {
            setContent((MediaContent) variable);
        } else if (1 != variableId && 33 != variableId) {
            // variables 1 and 33 are accepted but not used by this layout
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Each setter follows the same pattern: store the value, OR its dirty bit under the lock,
     * notify listeners with the variable id, then request a rebind so that executeBindings runs
     * later rather than now.
     */
    public void setStyle(int Style) {
        this.style = Style;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    public void setStatus(int Status) {
        this.status = Status;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    public void setContent(MediaContent Content) {
        this.content = Content;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags2;
        synchronized (this) {
            // Snapshot and clear happen under the lock, so a setter called while bindings run sets
            // a fresh bit for the next pass instead of being lost.
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int style2 = this.style;
        int status2 = this.status;
        MediaContent content2 = this.content;
        String couponContentPrice = null;
        int altSideVisible;
        int voucherCardVisible;
        int mainLayoutVisible;
        int voteCardVisible;
        // style changed (or full invalidation)
        if ((33 & dirtyFlags2) != 0) {
            boolean voucherStyle = style2 == 3;
            boolean bannerStyle = style2 == 1;
            boolean voteStyle = style2 == 2;
            if ((33 & dirtyFlags2) != 0) {
                dirtyFlags2 = voucherStyle ? dirtyFlags2 | 128 : dirtyFlags2 | 64;
            }
            if ((33 & dirtyFlags2) != 0) {
                dirtyFlags2 = bannerStyle ? dirtyFlags2 | 512 | 8192 : dirtyFlags2 | 256 | 4096;
            }
            if ((33 & dirtyFlags2) != 0) {
                dirtyFlags2 = voteStyle ? dirtyFlags2 | 134217728 : dirtyFlags2 | 67108864;
            }
            // 0 and 8 are View.VISIBLE and View.GONE. Example: style 1 shows only layoutAltSide
            // and hides layoutMain and both cards. Style 3 shows cardFirst beside layoutMain, and
            // style 2 shows cardSecond beside it. Any other style shows layoutMain alone.
            if (bannerStyle) {
                altSideVisible = 0;
            } else {
                altSideVisible = 8;
            }
            if (voucherStyle) {
                voucherCardVisible = 0;
            } else {
                voucherCardVisible = 8;
            }
            if (bannerStyle) {
                mainLayoutVisible = 8;
            } else {
                mainLayoutVisible = 0;
            }
            if (voteStyle) {
                voteCardVisible = 0;
            } else {
                voteCardVisible = 8;
            }
        } else {
            // These zero defaults never reach a view, because the block that applies them is
            // guarded by the same mask; the same holds for the status and content groups.
            altSideVisible = 0;
            voucherCardVisible = 0;
            mainLayoutVisible = 0;
            voteCardVisible = 0;
        }
        int couponLayoutVisible;
        int contentLayoutVisible;
        int actionsLayoutVisible;
        // status changed (or full invalidation)
        if ((34 & dirtyFlags2) != 0) {
            // Status 2 hides layoutContent and shows layoutActions; every other status does the
            // reverse. Status 1 also shows imageSecond. Example: status 1 leaves imageSecond and
            // layoutContent visible and layoutActions gone.
            boolean entityDel = status2 != 2;
            boolean entityAvailable = status2 == 2;
            boolean couponAvailable = status2 == 1;
            if ((34 & dirtyFlags2) != 0) {
                dirtyFlags2 = entityDel ? dirtyFlags2 | 32768 : dirtyFlags2 | 16384;
            }
            if ((34 & dirtyFlags2) != 0) {
                dirtyFlags2 = entityAvailable ? dirtyFlags2 | 33554432 : dirtyFlags2 | 16777216;
            }
            if ((34 & dirtyFlags2) != 0) {
                dirtyFlags2 = couponAvailable ? dirtyFlags2 | 2048 : dirtyFlags2 | 1024;
            }
            if (couponAvailable) {
                couponLayoutVisible = 0;
            } else {
                couponLayoutVisible = 8;
            }
            if (entityDel) {
                contentLayoutVisible = 0;
            } else {
                contentLayoutVisible = 8;
            }
            if (entityAvailable) {
                actionsLayoutVisible = 0;
            } else {
                actionsLayoutVisible = 8;
            }
        } else {
            couponLayoutVisible = 0;
            contentLayoutVisible = 0;
            actionsLayoutVisible = 0;
        }
        String contentSubTitle;
        String contentFormat;
        int subTitleVisible;
        int titleVisible;
        int priceVisible;
        int imageVisible;
        // content changed (or full invalidation)
        if ((48 & dirtyFlags2) != 0) {
            String image;
            String titleFormat;
            if (content2 != null) {
                contentSubTitle = content2.getSubTitle();
                // The format string is read twice: contentFormat becomes the text of both
                // textTitle and textFormat, while titleFormat only decides the visibility of
                // textTitle.
                contentFormat = content2.getContentFormate();
                // The image value only drives the visibility of imageFirst; nothing in this class
                // loads it into a view.
                image = content2.getImage();
                titleFormat = content2.getContentFormate();
                // couponContentPrice starts null, so when content is null the price stays null
                // without an assignment in the else branch.
                couponContentPrice = content2.getPrice();
            } else {
                titleFormat = null;
                image = null;
                contentFormat = null;
                contentSubTitle = null;
            }
            boolean subTitleStrGone = contentSubTitle == null;
            boolean imageGone = image == null;
            boolean titleStrGone = titleFormat == null;
            boolean priceStrGone = couponContentPrice == null;
            if ((48 & dirtyFlags2) != 0) {
                dirtyFlags2 = subTitleStrGone ? dirtyFlags2 | 2097152 : dirtyFlags2 | 1048576;
            }
            if ((48 & dirtyFlags2) != 0) {
                dirtyFlags2 = imageGone ? dirtyFlags2 | 8388608 : dirtyFlags2 | 4194304;
            }
            if ((48 & dirtyFlags2) != 0) {
                dirtyFlags2 = titleStrGone ? dirtyFlags2 | 524288 : dirtyFlags2 | 262144;
            }
            if ((48 & dirtyFlags2) != 0) {
                dirtyFlags2 = priceStrGone ? dirtyFlags2 | 131072 : dirtyFlags2 | 65536;
            }
            if (subTitleStrGone) {
                subTitleVisible = 8;
            } else {
                subTitleVisible = 0;
            }
            if (titleStrGone) {
                titleVisible = 8;
            } else {
                titleVisible = 0;
            }
            if (priceStrGone) {
                priceVisible = 8;
            } else {
                priceVisible = 0;
            }
            if (imageGone) {
                imageVisible = 8;
            } else {
                imageVisible = 0;
            }
        } else {
            imageVisible = 0;
            subTitleVisible = 0;
            titleVisible = 0;
            couponContentPrice = null;
            priceVisible = 0;
            contentFormat = null;
            contentSubTitle = null;
        }
        if ((33 & dirtyFlags2) != 0) {
            // cardFirst shows for the voucher style and cardSecond for the vote style.
            this.cardFirst.setVisibility(voucherCardVisible);
            this.cardSecond.setVisibility(voteCardVisible);
            this.layoutMain.setVisibility(mainLayoutVisible);
            this.layoutAltSide.setVisibility(altSideVisible);
        }
        if ((48 & dirtyFlags2) != 0) {
            this.imageFirst.setVisibility(imageVisible);
            // layoutContent carries the current MediaContent as its tag, or null when no content
            // is set.
            this.layoutContent.setTag(content2);
            TextViewBindingAdapter.setText(this.textTitle, contentFormat);
            this.textTitle.setVisibility(titleVisible);
            this.textPrice.setVisibility(priceVisible);
            TextViewBindingAdapter.setText(this.textPrice, couponContentPrice);
            TextViewBindingAdapter.setText(this.textFormat, contentFormat);
            TextViewBindingAdapter.setText(this.textSubTitle, contentSubTitle);
            this.textSubTitle.setVisibility(subTitleVisible);
        }
        if ((34 & dirtyFlags2) != 0) {
            this.imageSecond.setVisibility(couponLayoutVisible);
            this.layoutContent.setVisibility(contentLayoutVisible);
            this.layoutActions.setVisibility(actionsLayoutVisible);
        }
        // The stub's binding exists only after the stub has been inflated; until then there is
        // nothing to forward.
        if (this.videoStub.getBinding() != null) {
            this.videoStub.getBinding().executePendingBindings();
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Counts only this binding's own bits, including the all-set starting value.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 32 alone matches all three masks, so any bits already
            // pending are covered.
            this.dirtyFlags = 32;
        }
        requestRebind();
    }

    public static ItemNoteBlogDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag; any other view, including one
        // with a null tag, throws.
        if ("layout/item_note_blog_detail_0".equals(view.getTag())) {
            return new ItemNoteBlogDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
