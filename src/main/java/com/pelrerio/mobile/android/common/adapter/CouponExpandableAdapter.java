/*
 * Shows vouchers as an expandable list where each voucher is one group row with exactly one child
 * row holding its description. getGroupView picks card and label drawables from the voucher's
 * channel type and switches to the used styling when the adapter was built with used set. It also
 * wires tap handlers that open a barcode screen, a jump URL or the SNS main screen and log an
 * analytics event. Each bound group's arrow is stored in imageViews by position, so setArrowState,
 * which getGroupView calls at the end of every bind, can flip it up or down.
 */
package com.pelrerio.mobile.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BigImageBarcode;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherChannelTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The used flag is fixed at construction and applies to every row, so separate adapters are needed
 * for used and unused vouchers.
 */
public class CouponExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used to start activities and to get the analytics instance; row inflation uses the parent's
     * context instead.
     */
    private Context             context;
    /**
     * Held by reference and may be null; getGroupCount tolerates null, but getGroup, getGroupView
     * and setArrowState index into it directly and need it non-null.
     */
    private List<Voucher>      vouchers;

    /**
     * Maps a group position to the arrow ImageView of the row last bound for that position;
     * written in getGroupView and read in setArrowState, and an entry is overwritten when its
     * position is rebound.
     */
    private SparseArray<ImageView> imageViews;
    /**
     * When true, every row gets the used background, no expiry badge, no use button, no arrow and
     * no barcode tap areas.
     */
    private boolean                used;

    /**
     * The list is stored as given, so addVouchers and clearVouchers change the caller's list as
     * well.
     */
    public CouponExpandableAdapter(Context context, List<Voucher> vouchers,boolean used) {
        this.context = context;
        this.vouchers = vouchers;
        imageViews = new SparseArray<ImageView>();
        this.used=used;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so the list shows nothing instead of failing.
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every voucher has exactly one child: the description row built in getChildView.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return vouchers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The single child is the voucher's detail row, so it resolves to the same voucher as its
        // group.
        return vouchers.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, childPosition is always 0, so every child id is 0; ids are not
        // declared stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {

        GroupViewHolder groupViewHolder;
        // Views are looked up once per newly inflated row and cached in the tag. Because rows are
        // recycled, each property set below is set on both sides of its condition, or a value from
        // the previous voucher would remain.
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_group,
                parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            groupViewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl3);
            groupViewHolder.moneyText = (TextView) convertView.findViewById(R.id.money);
            groupViewHolder.moneyFlagText = (TextView) convertView.findViewById(R.id.moneyflag);
            groupViewHolder.conditionText = (TextView) convertView
                .findViewById(R.id.usecondition);
            groupViewHolder.contentText = (TextView) convertView.findViewById(R.id.voucher_content);
            groupViewHolder.channelTypeText = (TextView) convertView
                .findViewById(R.id.tv_voucher_channel_type);
            groupViewHolder.limitTimeText = (TextView) convertView.findViewById(R.id.limit_time);
            groupViewHolder.descText = (TextView) convertView.findViewById(R.id.des);
            groupViewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.image_arrow);
            groupViewHolder.barcodeImage = (ImageView) convertView
                .findViewById(R.id.image_barcode_small);
            groupViewHolder.useDetailView = convertView.findViewById(R.id.view_use_detail);
            groupViewHolder.clickView = convertView.findViewById(R.id.view_click);
            groupViewHolder.divider = convertView.findViewById(R.id.diver);
            groupViewHolder.useDetailLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_use_detail);
            groupViewHolder.aboveLayout =    (RelativeLayout) convertView
                    .findViewById(R.id.rl_above);
            groupViewHolder.cardView = (CardView) convertView.findViewById(R.id.cardview_coupon);
            groupViewHolder.expiredImage = (ImageView) convertView.findViewById(R.id.iv_will_expired);
            groupViewHolder.useText = (TextView) convertView.findViewById(R.id.tv_use);
            groupViewHolder.useView = convertView.findViewById(R.id.view_to_use);
            convertView.setTag(groupViewHolder);

        } else {

            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Only the last group shows its divider: with 3 vouchers, positions 0 and 1 hide it and
        // position 2 (size - 1) shows it.
        if(groupPosition<vouchers.size()-1) {
            groupViewHolder.divider.setVisibility(View.GONE);
        }else{
            groupViewHolder.divider.setVisibility(View.VISIBLE);
        }
        final Voucher voucher = vouchers.get(groupPosition);
        // Defaults kept when the channel type matches none of the four ordinals compared below.
        int resID = R.drawable.currency_coupon_bg;
        int lableID = R.drawable.currency_coupon_lable;
        String strTypeTxt = "";
        // The channel type is an int compared with enum ordinals, so reordering
        // VoucherChannelTypeEnum changes which styling each voucher gets.
        if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.STORE.ordinal()) {

            resID = R.drawable.store_coupon_bg;
            lableID = R.drawable.store_coupon_lable;
            strTypeTxt = "";
        } else if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.OUTSALE.ordinal()) {
            resID = R.drawable.outsale_coupon_bg;
            lableID = R.drawable.outsale_coupon_lable;
            strTypeTxt = "";
        } else if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.FREIGHT.ordinal()) {
            resID = R.drawable.freight_bg;
            lableID = R.drawable.freight_lable;
            strTypeTxt = "";
        } else if(voucher.getVoucherChannelType() == VoucherChannelTypeEnum.MALL.ordinal()){
            resID=R.drawable.mall_coupon_bg;
            lableID=R.drawable.mall_coupon_lable;
            strTypeTxt="";
        }
        // Applied after the channel choice, so the used drawables replace the channel drawables
        // for every channel type.
        if(this.used){
            resID=R.drawable.used_coupon;
            lableID=R.drawable.used_coupon_lable;
            groupViewHolder.expiredImage.setVisibility(View.GONE);
            // Used coupons consume card clicks without doing anything
            groupViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            groupViewHolder.useText.setVisibility(View.GONE);
        }else{
            groupViewHolder.useText.setVisibility(View.VISIBLE);
            // The will-expire badge shows for any nonzero getWillExpire value and hides for 0.
            groupViewHolder.expiredImage.setVisibility(voucher.getWillExpire()==0?View.GONE:View.VISIBLE);
        }
        groupViewHolder.leftLayout.setBackgroundResource(resID);
        groupViewHolder.channelTypeText.setBackgroundResource(lableID);
        groupViewHolder.channelTypeText.setText(strTypeTxt);

        // Freight vouchers hide the amount sign and condition, use smaller non-bold text and
        // centre the right-hand layout.
        if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.FREIGHT.ordinal()) {
            groupViewHolder.moneyFlagText.setVisibility(View.GONE);
            groupViewHolder.conditionText.setVisibility(View.GONE);
            groupViewHolder.moneyText.setText("");
            groupViewHolder.moneyText.setTextSize(25);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            groupViewHolder.rightLayout.setLayoutParams(params);
            groupViewHolder.moneyText.getPaint().setFakeBoldText(false);
        } else {
            // Restores the size, boldness and visibility that the freight branch changes, since
            // the recycled holder may last have shown a freight voucher.
            groupViewHolder.moneyText.setTextSize(30);
            groupViewHolder.moneyText.getPaint().setFakeBoldText(true);
            groupViewHolder.moneyFlagText.setVisibility(View.VISIBLE);
            groupViewHolder.conditionText.setVisibility(View.VISIBLE);
            groupViewHolder.conditionText.setText(voucher.getCondition());
            String amount = voucher.getAmount();
            if (!TextUtils.isEmpty(amount)) {

                // The amount is cut to four characters: "12345" shows "1234", "50" shows "50", and
                // a null or empty amount shows "0".
                if (amount.length() >= 4) {
                    groupViewHolder.moneyText.setText(amount.substring(0, 4));
                } else {
                    groupViewHolder.moneyText.setText(voucher.getAmount());
                }
            } else {
                groupViewHolder.moneyText.setText("0");
            }

        }

        // Set on every bind so the recycled row acts on the current voucher. STORE opens
        // BigImageBarcode with the voucher id; other channels go to a non-empty jump URL; without
        // one, OUTSALE calls jumpToUrl and MALL opens SNSMainActivity on tab 2, while FREIGHT and
        // unmatched types open nothing. The analytics event is logged in every case.
        groupViewHolder.useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(voucher.getVoucherChannelType() == VoucherChannelTypeEnum.STORE.ordinal()){
                    Intent intent = new Intent(context,
                            BigImageBarcode.class);
                    intent.putExtra("id", voucher.getId());
                    context.startActivity(intent);
                }else{
                    if(!TextUtils.isEmpty(voucher.getJumpUrl())){
                        JumpUtils.jumpToUrl(context, voucher.getJumpUrl(), "");
                    }else{
                        if(voucher.getVoucherChannelType() == VoucherChannelTypeEnum.OUTSALE.ordinal()){
                            JumpUtils.jumpToUrl(context, "", "");
                        }else if(voucher.getVoucherChannelType()==VoucherChannelTypeEnum.MALL.ordinal()){
                            Intent intent = new Intent(context,
                                    SNSMainActivity.class);
                            intent.putExtra("tabIndex", 2);
                            context.startActivity(intent);
                        }
                    }
                }
                // Picks the channel label reported to analytics, with a fallback for unmatched
                // channel types.
                String strVoucherChannelType;
                if(voucher.getVoucherChannelType()==VoucherChannelTypeEnum.STORE.ordinal()){
                    strVoucherChannelType="";
                }else if(voucher.getVoucherChannelType()==VoucherChannelTypeEnum.OUTSALE.ordinal()){
                    strVoucherChannelType="";
                }else if(voucher.getVoucherChannelType()==VoucherChannelTypeEnum.MALL.ordinal()){
                    strVoucherChannelType="";
                }else {
                    strVoucherChannelType = "";
                }
                SensorsAnalyticsUtils.getInstance(context).trackClickMyCouponPage(strVoucherChannelType,voucher.getName(),
                    voucher.getAmount(),voucher.getId(),"",voucher.getJumpUrl());
            }
        });

        // The barcode icon and its two tap areas show only for unused vouchers with a non-empty id
        // whose channel is neither OUTSALE nor MALL, that is STORE, FREIGHT or an unmatched type.
        if(!TextUtils.isEmpty(voucher.getId())&&!this.used&&voucher.getVoucherChannelType()!= VoucherChannelTypeEnum.OUTSALE.ordinal()&&voucher.getVoucherChannelType()!=VoucherChannelTypeEnum.MALL.ordinal()){
            groupViewHolder.barcodeImage.setVisibility(View.VISIBLE);
            groupViewHolder.useDetailView.setVisibility(View.VISIBLE);
            groupViewHolder.clickView.setVisibility(View.VISIBLE);
            groupViewHolder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if(!TextUtils.isEmpty(voucher.getId())&&!CouponExpandableAdapter.this.used) {
                            showBarcode(voucher);
                        }
                }
            });
            groupViewHolder.useDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(voucher.getId())&&!CouponExpandableAdapter.this.used) {
                    showBarcode(voucher);
                }
            }
            });
        }else{
            // Hidden views get no taps, so listeners left over from an earlier bind of this
            // recycled row have no effect.
            groupViewHolder.barcodeImage.setVisibility(View.GONE);
            groupViewHolder.useDetailView.setVisibility(View.GONE);
            groupViewHolder.clickView.setVisibility(View.GONE);
        }
        groupViewHolder.limitTimeText.setText(voucher.getValidFromDate() + ""
                + voucher.getValidToDate());
        groupViewHolder.contentText.setText("            " + voucher.getName());

        // Must run before setArrowState below, which looks the arrow up by this position.
        imageViews.put(groupPosition, groupViewHolder.arrowImage);
        // Used rows hide the arrow and choose the description text by voucher state, 0 against any
        // other value.
        if(this.used) {
            groupViewHolder.arrowImage.setVisibility(View.GONE);
            if(voucher.getVoucherState()==0){
                groupViewHolder.descText.setText("");
            }else{
                groupViewHolder.descText.setText("");
            }

            groupViewHolder.descText.setTextColor(Color.parseColor(""));
        }else{
            groupViewHolder.arrowImage.setVisibility(View.VISIBLE);
            groupViewHolder.descText.setText("");
            groupViewHolder.descText.setTextColor(Color.parseColor(""));
        }
        setArrowState(groupPosition, isExpanded);
        return convertView;
    }

    /**
     * Opens BigImageBarcode with the voucher id under "id", the same request the use button sends
     * for STORE vouchers.
     */
    private void showBarcode(final Voucher voucher){
        Intent intent = new Intent(context,
                BigImageBarcode.class);
        intent.putExtra("id", voucher.getId());
        context.startActivity(intent);
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder;
        // Same holder pattern as group rows: lookups happen once per inflated view, and recycled
        // views reuse the tagged holder.
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_child,
                parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.contentText = (TextView) convertView.findViewById(R.id.expand_content);
            childViewHolder.barcodeText = (TextView) convertView.findViewById(R.id.bar_code_tv);
            childViewHolder.barcodeImage = (ImageView) convertView
                .findViewById(R.id.image_barcode_big);
            childViewHolder.barcodeLayout = (LinearLayout) convertView
                .findViewById(R.id.expand_barcode_ll);
            convertView.setTag(childViewHolder);
        } else {

            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        Voucher voucher = vouchers.get(groupPosition);
        // Only the description is filled in; string concatenation turns a null description into
        // the text "null".
        childViewHolder.contentText.setText("" + voucher.getDesc());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so tapping a description row triggers no child-click
        // handling.
        return false;
    }

    /**
     * Requires getGroupView to have bound this position first; otherwise imageViews.get returns
     * null and the call throws NullPointerException. Expanding also logs an analytics event, and
     * since getGroupView calls this on every bind, an expanded group logs it each time its row is
     * rebound.
     */
    public void setArrowState(int groupPosition, boolean isExpanded) {
        Voucher voucher = vouchers.get(groupPosition);
        String strVoucherChannelType;
        if(voucher.getVoucherChannelType()==VoucherChannelTypeEnum.STORE.ordinal()){
            strVoucherChannelType="";
        }else if(voucher.getVoucherChannelType()==VoucherChannelTypeEnum.OUTSALE.ordinal()){
            strVoucherChannelType="";
        }else if(voucher.getVoucherChannelType()==VoucherChannelTypeEnum.MALL.ordinal()){
            strVoucherChannelType="";
        }else {
            strVoucherChannelType = "";
        }
        if (isExpanded) {
            imageViews.get(groupPosition).setImageResource(R.drawable.up);
            SensorsAnalyticsUtils.getInstance(context).trackClickMyCouponPage(strVoucherChannelType,voucher.getName(),
                    voucher.getAmount(),voucher.getId(),"",voucher.getJumpUrl());
        } else {
            imageViews.get(groupPosition).setImageResource(R.drawable.down);
        }
    }

    /**
     * Creates the list if it is null, appends a non-null list, and refreshes even when the passed
     * list is null.
     */
    public void addVouchers(List<Voucher> list) {

        if (vouchers == null) {

            vouchers = new ArrayList<Voucher>();
        }

        if (list != null) {
            vouchers.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and refreshes, only when a list exists.
     */
    public void clearVouchers(){
        if(vouchers!=null){
            vouchers.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so changes made to it need notifyDataSetChanged to appear.
     */
    public List<Voucher> getVouchers(){

        return this.vouchers;
    }

    /**
     * View references found once per inflated group row and kept in the row's tag for reuse.
     */
    private static class GroupViewHolder {

        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        TextView moneyText;
        TextView conditionText;
        TextView contentText;
        TextView limitTimeText;
        TextView descText;
        ImageView arrowImage;
        ImageView barcodeImage;
        View   useDetailView;

        View divider;
        View clickView;
        TextView channelTypeText;
        TextView moneyFlagText;
        RelativeLayout  useDetailLayout;
        RelativeLayout   aboveLayout;
        CardView  cardView;
        ImageView expiredImage;
        TextView useText;
        public View useView;

    }

    /**
     * View references found once per inflated child row; getChildView fills only contentText.
     */
    private static class ChildViewHolder {

        TextView contentText;
        TextView barcodeText;
        ImageView barcodeImage;
        LinearLayout barcodeLayout;

    }
}
