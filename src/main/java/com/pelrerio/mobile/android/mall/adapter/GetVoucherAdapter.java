/*
 * Shows the vouchers of one Coupon2Product as fixed-height cards with amount, condition, name,
 * validity period and a status label. Vouchers with status "2" or "3" get a gray receive button.
 * Others get a red button whose tap passes the voucher to the OnCouponClickListener, if one is
 * set. Each card also loads a coupon image, or a default drawable, and a member-level badge
 * through Picasso.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.mall.Coupon2Product;
import com.pelrerio.mobile.protocol.mall.VoucherForProductDetail;
import com.squareup.picasso.Picasso;

public class GetVoucherAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private Coupon2Product coupon;
    /**
     * Holds only the most recently inflated row, and each onCreateViewHolder call overwrites it.
     */
    private View itemView;
    private OnCouponClickListener listener;

    public GetVoucherAdapter(Activity context, Coupon2Product coupon) {
        this.activity = context;
        this.coupon = coupon;
    }

    public class VoucherHolder extends RecyclerView.ViewHolder {

        TextView amountView;
        TextView receiveView;
        TextView useLimitView;
        ImageView levelIcon;
        TextView contentView;
        TextView limitTimeView;
        ImageView couponIcon;
        ImageView backgroundIcon;


        public VoucherHolder(View itemView) {
            super(itemView);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            receiveView = (TextView) itemView.findViewById(R.id.tv_receive_coupon);
            useLimitView = (TextView) itemView.findViewById(R.id.tv_use_limit);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            limitTimeView = (TextView) itemView.findViewById(R.id.limit_time);
            levelIcon = (ImageView)itemView.findViewById(R.id.iv_level);
            couponIcon = (ImageView) itemView.findViewById(R.id.iv_coupon);
            backgroundIcon = (ImageView) itemView.findViewById(R.id.iv_bg);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = View.inflate(activity, R.layout.getvourcher_item, null);
        // Each card is 110dp high with 10dp margins on the left and right, converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 110.0f));
        params.setMargins(DisplayUtil.dpToPx(activity, 10.0f), 0, DisplayUtil.dpToPx(activity, 10.0f), 0);
        itemView.setLayoutParams(params);
        return new VoucherHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoucherHolder voucherHolder = (VoucherHolder) holder;
        // Reads the voucher list from coupon on every bind, so coupon must not be null.
        final VoucherForProductDetail voucher = coupon.getVoucherList().get(position);
        voucherHolder.amountView.setText(voucher.getAmount());
        voucherHolder.useLimitView.setText(voucher.getCondition());
        voucherHolder.contentView.setText(voucher.getName());
        voucherHolder.limitTimeView.setText(voucher.getValidFromDate() + "至" + voucher.getValidToDate());
        voucherHolder.receiveView.setText(voucher.getStatusName());
        String status = voucher.getStatus();
        // Status is compared as a string and must not be null, since equals is called on it.
        if (status.equals("2") || status.equals("3")) {
            voucherHolder.receiveView.setBackgroundResource(R.drawable.get_coupon_bg_gray);
            voucherHolder.receiveView.setClickable(false);
        } else {
            voucherHolder.receiveView.setBackgroundResource(R.drawable.get_coupon_bg_red);
            voucherHolder.receiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before setOnCouponClickListener is ignored.
                    if (listener != null) {
                        listener.onCouponClick(voucher);
                    }
                }
            });

        }
        // A null or empty image URL falls back to the bundled coupons_default drawable.
        if (!TextUtils.isEmpty(voucher.getImages())) {
            Picasso.with(activity).load(voucher.getImages()).into(voucherHolder.couponIcon);
        } else {
            Picasso.with(activity).load(R.drawable.coupons_default).into(voucherHolder.couponIcon);
        }

        // -1 hides the badge. 1 and 2 pick the diamond and black-diamond drawables, and any other
        // value, for example 0 or 3, shows the gold drawable.
        if(voucher.getMemberLevel() == -1){
            voucherHolder.levelIcon.setVisibility(View.GONE);
        }else{
            voucherHolder.levelIcon.setVisibility(View.VISIBLE);
            int resId;
            if(voucher.getMemberLevel() == 1){
                resId = R.drawable.coupons_level_diamond;
            }else if(voucher.getMemberLevel() == 2){
                resId = R.drawable.coupons_level_black_diamond;
            }else{
                resId = R.drawable.coupons_level_gold;
            }

            Picasso.with(activity).load(resId).into(voucherHolder.levelIcon);
        }

    }

    @Override
    public int getItemCount() {
        // A null voucher list yields zero rows.
        return coupon.getVoucherList() != null ? coupon.getVoucherList().size() : 0;
    }

    public void setOnCouponClickListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

    public interface OnCouponClickListener {
        void onCouponClick(VoucherForProductDetail voucher);
    }
}
