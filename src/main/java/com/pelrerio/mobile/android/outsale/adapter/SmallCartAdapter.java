/*
 * Lists cart entries as rows of product name, quantity and total amount, reusing row views through
 * a holder kept in the tag.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;

import java.util.List;

public class SmallCartAdapter extends BaseAdapter {
    private Context context;
    private List<SmallCartEntry> cartEntries;


    public SmallCartAdapter(Context context, List<SmallCartEntry> cartEntries) {
        this.context = context;
        this.cartEntries = cartEntries;
    }

    @Override
    public int getCount() {
        return cartEntries == null ? 0 : cartEntries.size();
    }

    @Override
    public Object getItem(int position) {

        // A null list gives no item and id 0; otherwise the id is the position.
        return cartEntries == null ? null : cartEntries.get(position);
    }

    @Override
    public long getItemId(int position) {

        return cartEntries == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmallCartViewHolder viewHolder;
        // Lookups happen once per new row; recycled rows skip straight to filling text.
        if (convertView == null) {
            viewHolder = new SmallCartViewHolder();
            // Inflated without a parent, so the row's root layout params from XML are dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_balanceaccount, null);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.productnum);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (SmallCartViewHolder) convertView.getTag();

        viewHolder.productName.setText(cartEntries.get(position).getProductName());
        // Quantity is shown as 'X ' plus the number, e.g. 'X 3', and the total with a ￥ prefix,
        // e.g. '￥12.5'; values are concatenated as returned, with no rounding or formatting.
        viewHolder.quantity.setText("X "+cartEntries.get(position).getQty());
        viewHolder.amount.setText("￥"+cartEntries.get(position).getTotalAmount());
        return convertView;
    }


    private class SmallCartViewHolder {
        private TextView productName,quantity,amount;
    }


}
