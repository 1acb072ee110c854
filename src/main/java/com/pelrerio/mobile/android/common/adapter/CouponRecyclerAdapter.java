/*
 * Binds a list of vouchers into coupon cards in a RecyclerView, each card carrying a receive
 * button. onBindViewHolder styles each card by channel type, formats the amount and validity text,
 * and forwards taps on the receive button to an optional OnCouponClickListener together with the
 * bound voucher. setVouchers swaps the whole list and refreshes every row.
 */
package com.pelrerio.mobile.android.common.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherChannelTypeEnum;

import java.util.List;

/**
 * Uses a single view type, so every row is an ItemViewHolder and the cast in onBindViewHolder
 * always holds.
 */
public class CouponRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context       context;
    /**
     * Held by reference and may be null; getItemCount tolerates null, and onBindViewHolder only
     * runs for positions below that count.
     */
    private List<Voucher> vouchers;

    /**
     * Stays null until setOnCouponClickListener is called; receive taps are ignored until then.
     */
    private OnCouponClickListener listener;

    public CouponRecyclerAdapter(Context context, List<Voucher> vouchers) {

        this.context = context;
        this.vouchers = vouchers;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row is inflated from the same layout, matching the single view type.
        View view = View.inflate(context, R.layout.common_item_use_coupon, null);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final Voucher voucher = vouchers.get(position);

        // Reset on every bind because holders are recycled: the receive button always shows and
        // the selection icon always hides.
        itemViewHolder.receiveText.setVisibility(View.VISIBLE);
        itemViewHolder.selectIcon.setVisibility(View.GONE);
        // Freight vouchers hide the amount sign and condition, use smaller non-bold text and
        // centre the content layout.
        if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.FREIGHT.ordinal()) {
            itemViewHolder.moneyFlagText.setVisibility(View.GONE);
            itemViewHolder.conditionText.setVisibility(View.GONE);
            itemViewHolder.moneyText.setText("");
            itemViewHolder.moneyText.setTextSize(25);
            itemViewHolder.moneyText.getPaint().setFakeBoldText(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            itemViewHolder.contentLayout.setLayoutParams(params);
        } else {
            // Restores what the freight branch changes, since the recycled holder may last have
            // shown a freight voucher.
            itemViewHolder.moneyText.setTextSize(30);
            itemViewHolder.moneyText.getPaint().setFakeBoldText(true);
            itemViewHolder.conditionText.setVisibility(View.VISIBLE);
            itemViewHolder.moneyFlagText.setVisibility(View.VISIBLE);
            itemViewHolder.conditionText.setText(voucher.getCondition());
            String amount = voucher.getAmount();
            if (!TextUtils.isEmpty(amount)) {

                // The amount is cut to four characters: "12345" shows "1234", "50" shows "50", and
                // a null or empty amount shows "0".
                if (amount.length() >= 4) {
                    itemViewHolder.moneyText.setText(amount.substring(0, 4));
                } else {
                    itemViewHolder.moneyText.setText(voucher.getAmount());
                }
            } else {
                itemViewHolder.moneyText.setText("0");
            }

        }
        // Defaults kept when the channel type matches none of the ordinals compared below.
        int resID = R.drawable.currency_coupon_bg;
        int lableID = R.drawable.currency_coupon_lable;
        String strTypeTxt = "";
        if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.STORE.ordinal()) {

            resID = R.drawable.store_coupon_bg;
            lableID = R.drawable.store_coupon_lable;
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
        // Only the last row shows its divider: with 4 vouchers, only position 3 shows it.
        if (position == getItemCount() - 1) {
            itemViewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.divider.setVisibility(View.GONE);
        }

        itemViewHolder.leftLayout.setBackgroundResource(resID);
        itemViewHolder.channelTypeText.setText(strTypeTxt);
        itemViewHolder.channelTypeText.setBackgroundResource(lableID);

        // A positive day count takes precedence: 7 produces text built around 7, while 0 or less
        // falls back to the from and to dates.
        if (voucher.getAvailableDays() > 0) {
            itemViewHolder.limitTimeText.setText(""
                                                 + voucher.getAvailableDays()
                                                 + "");
        } else {
            itemViewHolder.limitTimeText.setText(voucher.getValidFromDate() + ""
                                                 + voucher.getValidToDate());
        }
        itemViewHolder.contentText.setText("            " + voucher.getName());

        // The listener field is read at tap time, so a listener set after binding still receives
        // taps on rows already shown.
        itemViewHolder.receiveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCouponClick(voucher);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows.
        return vouchers == null ? 0 : vouchers.size();
    }

    public void setOnCouponClickListener(OnCouponClickListener listener) {

        this.listener = listener;
    }
    /**
     * Replaces the list reference rather than copying it and refreshes all rows.
     */
    public void setVouchers(List<Voucher> vouchers){
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }
    /**
     * Looks up each card view once when the holder is created, so binding only sets values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView      selectIcon;
        RelativeLayout leftLayout;
        RelativeLayout contentLayout;
        TextView       moneyText;
        TextView       conditionText;
        TextView       contentText;
        TextView       limitTimeText;
        TextView       descText;
        TextView       channelTypeText;
        TextView       receiveText;
        TextView       moneyFlagText;
        View           divider;
        CardView       cardView;

        public ItemViewHolder(View itemView) {

            super(itemView);

            selectIcon = (ImageView) itemView.findViewById(R.id.benefit_select);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_left);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl1);
            moneyText = (TextView) itemView.findViewById(R.id.money);
            channelTypeText = (TextView) itemView.findViewById(R.id.tv_voucher_channel_type);
            receiveText = (TextView) itemView.findViewById(R.id.tv_receive_coupon);
            moneyFlagText = (TextView) itemView.findViewById(R.id.moneyflag);
            descText = (TextView) itemView.findViewById(R.id.des);
            conditionText = (TextView) itemView.findViewById(R.id.usecondition);
            contentText = (TextView) itemView.findViewById(R.id.voucher_content);
            limitTimeText = (TextView) itemView.findViewById(R.id.limit_time);
            cardView = (CardView) itemView.findViewById(R.id.cardview_voucher);
            divider = itemView.findViewById(R.id.diver);
        }

    }

    /**
     * Receives the voucher whose receive button was tapped.
     */
    public interface OnCouponClickListener {

        void onCouponClick(Voucher voucher);

    }
}
