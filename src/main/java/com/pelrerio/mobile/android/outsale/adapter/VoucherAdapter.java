/*
 * Renders vouchers as coupon rows showing amount, condition, expiry and type, with one look chosen
 * for the whole list by the isUsable flag given at construction. Rows are recycled through a
 * holder in the view tag, and getView sets the colors, background and texts on each call so
 * nothing carries over from a row's earlier use.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.VoucherTypeEnum;
import com.pelrerio.mobile.protocol.common.user.Voucher;

import java.util.List;

public class VoucherAdapter extends BaseAdapter {
    private Context context;
    private List<Voucher> vouchers;
    /**
     * Chosen once per adapter; every row shares the styling it selects, so one instance cannot mix
     * both looks in one list.
     */
    private boolean isUsable;

    public VoucherAdapter(Context context, List<Voucher> vouchers, boolean isUsable) {
        this.context = context;
        this.vouchers = vouchers;
        this.isUsable = isUsable;
    }

    @Override
    public int getCount() {
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public Object getItem(int position) {

        // A null list gives null and id 0; otherwise the id equals the position.
        return vouchers == null ? null : vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {

        return vouchers == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new VoucherViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.money);
            viewHolder.conditionView = (TextView) convertView.findViewById(R.id.usecondition);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.benefitkind);
            viewHolder.validTimeView = (TextView) convertView.findViewById(R.id.limittime);
            viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rl_coupon);
            viewHolder.moneyFlagView = (TextView) convertView.findViewById(R.id.moneyflag);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (VoucherViewHolder) convertView.getTag();

        Voucher voucher = vouchers.get(position);
        // When isUsable is true rows get gray text and the history_benefit background; when false,
        // red (#E94715) text and the benefit background.
        if (isUsable) {
            viewHolder.amountView.setTextColor(Color.parseColor("#999999"));
            viewHolder.moneyFlagView.setTextColor(Color.parseColor("#999999"));
            viewHolder.typeView.setTextColor(Color.parseColor("#999999"));
            viewHolder.background.setBackground(context.getResources().getDrawable(R.drawable.history_benefit));
        } else {
            viewHolder.amountView.setTextColor(Color.parseColor("#E94715"));
            viewHolder.moneyFlagView.setTextColor(Color.parseColor("#E94715"));
            viewHolder.typeView.setTextColor(Color.parseColor("#E94715"));
            viewHolder.background.setBackground(context.getResources().getDrawable(R.drawable.benefit));
        }

        viewHolder.amountView.setText(voucher.getAmount());
        viewHolder.conditionView.setText(voucher.getCondition());
        // The expiry date is appended to 有效期至 ('valid until') as returned, with no date
        // formatting.
        viewHolder.validTimeView.setText("有效期至" + voucher.getValidToDate());
        // The int type is compared with the ordinal of DISCOUNT_BY_THRESHOLD: a match is labelled
        // 满减券 (threshold-discount voucher) and any other value 通用券 (general voucher).
        viewHolder.typeView.setText(voucher.getType() == VoucherTypeEnum.DISCOUNT_BY_THRESHOLD.ordinal() ? "满减券" : "通用券");

        return convertView;
    }


    private class VoucherViewHolder {
        private TextView amountView, conditionView, typeView, validTimeView,moneyFlagView;
        private RelativeLayout background;
    }
}
