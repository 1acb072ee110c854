/*
 * Lets the user pick at most one freight voucher from a list. selectedIndex holds the chosen
 * position, or -1 for none. The constructor and setVouchers set it to the voucher whose id matches
 * the id passed at construction, and tapping a row toggles it. Each row reuses the general coupon
 * layout but hides the money sign and use condition, shows a fixed "运费券" label and the validity
 * dates, and centers its content. Callers read the choice through getSelectedIndex together with
 * getVouchers.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.Voucher;

import java.util.List;

public class FreightCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means no voucher is selected.
     */
    private int selectedIndex = -1;
    private Context context;
    private List<Voucher> vouchers;
    /**
     * Fixed at construction and matched again by setVouchers whenever the list is replaced.
     */
    private String selectedId;

    public FreightCouponAdapter(Context context, List<Voucher> vouchers, String id) {
        this.context = context;
        this.vouchers = vouchers;
        selectedId = id;

        // The loop does not break, so if ids repeat the last match wins. For example, ids [a, b,
        // a] with id a give index 2. A null id matches nothing and leaves -1, but a voucher with a
        // null id throws.
        if (vouchers != null && vouchers.size() > 0) {
            for (int i = 0; i < vouchers.size(); i++) {
                if (vouchers.get(i).getId().equals(id)) {
                    selectedIndex = i;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.common_item_use_coupon, null);
        return new CouponHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CouponHolder couponHolder = (CouponHolder) holder;
        Voucher voucher = vouchers.get(position);
        // Every field is set on each bind so a recycled row never keeps another voucher's state.
        couponHolder.moneyFlagView.setVisibility(View.GONE);
        couponHolder.moneyView.setText("运费券");
        couponHolder.useConditionView.setVisibility(View.GONE);
        // The select icon's selected state marks the chosen row.
        couponHolder.selectIcon.setSelected(selectedIndex == position);
        couponHolder.leftLayout.setBackgroundResource(R.drawable.freight_bg);
        // Shows the start date, then "至" and a line break, then the end date.
        couponHolder.limitTimeView.setText(voucher.getValidFromDate() + "至\n" + voucher.getValidToDate());
        couponHolder.voucherContentView.setText("            " + voucher.getName());
        // New params on each bind center the content block inside its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        couponHolder.contentLayout.setLayoutParams(params);
        couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row clears it; tapping any other row moves the selection.
                // For example, with 1 selected, tapping 1 gives -1 and tapping 3 gives 3.
                if (selectedIndex == position) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = position;
                }

                // Redraws every row so the previously selected row's icon is cleared too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return vouchers == null ? 0 : vouchers.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    /**
     * When no voucher in the new list matches selectedId, selectedIndex keeps its previous value.
     */
    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
        if (vouchers != null && vouchers.size() > 0) {
            for (int i = 0; i < vouchers.size(); i++) {
                if (vouchers.get(i).getId().equals(selectedId)) {
                    selectedIndex = i;
                }
            }
        }
        notifyDataSetChanged();
    }

    class CouponHolder extends RecyclerView.ViewHolder {
        ImageView selectIcon;
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        RelativeLayout contentLayout;
        CardView cardView;
        TextView moneyView;
        TextView moneyFlagView;
        TextView channelTypeView;
        TextView receiveView;
        TextView descriptionView;
        TextView limitTimeView;
        TextView useConditionView;
        TextView voucherContentView;


        public CouponHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.benefit_select);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_left);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_right);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl1);
            moneyView = (TextView) itemView.findViewById(R.id.money);
            channelTypeView = (TextView) itemView.findViewById(R.id.tv_voucher_channel_type);
            receiveView = (TextView) itemView.findViewById(R.id.tv_receive_coupon);
            moneyFlagView = (TextView) itemView.findViewById(R.id.moneyflag);
            descriptionView = (TextView) itemView.findViewById(R.id.des);
            useConditionView = (TextView) itemView.findViewById(R.id.usecondition);
            voucherContentView = (TextView) itemView.findViewById(R.id.voucher_content);
            limitTimeView = (TextView) itemView.findViewById(R.id.limit_time);
            cardView = (CardView) itemView.findViewById(R.id.cardview_voucher);
        }
    }
}
