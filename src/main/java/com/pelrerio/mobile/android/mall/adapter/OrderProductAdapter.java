/*
 * Lists the entries of an order through a BaseAdapter, showing each entry's product name, quantity
 * and total amount, optionally capped to the first limit rows. getView reuses recycled rows
 * through a ProductViewHolder stored as the view tag. setLimit, appendEntries and clearEntries
 * change the cap or the shared list and then call notifyDataSetChanged so the list redraws.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.OrderEntry;

import java.util.ArrayList;
import java.util.List;

public class OrderProductAdapter extends BaseAdapter {

    private List<OrderEntry> entries;
    private Context context;
    private int limit;

    public OrderProductAdapter(Context context, int limit, List<OrderEntry> entries) {
        this.context = context;
        this.limit = limit;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // The cap applies only when limit is positive and the list is longer than it. Limit 3 with
        // 5 entries gives 3, limit 3 with 2 entries gives 2, limit 0 shows all entries, and a null
        // list gives 0.
        return entries != null && entries.size() > limit && limit > 0 ? limit : entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder productViewHolder;
        View view = convertView;

        // getView is asked only for positions below getCount, so here the list is non-null and the
        // index is in range.
        OrderEntry orderEntry = entries.get(position);

        // A new row and holder are built only when no recycled view is given; otherwise the holder
        // saved as the tag on an earlier call is read back below.
        if (convertView == null) {
            productViewHolder = new ProductViewHolder();
            view = View.inflate(context, R.layout.store_item_my_order, null);
            productViewHolder.nameView = (TextView) view.findViewById(R.id.tv_product_name);
            productViewHolder.quantityView = (TextView) view.findViewById(R.id.tv_product_num);
            productViewHolder.priceView = (TextView) view.findViewById(R.id.tv_product_price);
            view.setTag(productViewHolder);
        }

        productViewHolder = (ProductViewHolder) view.getTag();
        productViewHolder.quantityView.setText(orderEntry.getPosQty() + "");
        productViewHolder.priceView.setText(orderEntry.getTotalAmount() + "");
        productViewHolder.nameView.setText(orderEntry.getProductName());

        return view;
    }

    public void setLimit(int limit) {
        this.limit = limit;
        notifyDataSetChanged();
    }

    public void appendEntries(List<OrderEntry> newEntries) {
        if (newEntries != null) {
            // A null list is replaced by a new ArrayList so there is somewhere to add entries;
            // otherwise the entries go into the list passed to the constructor, in place.
            if (entries == null) entries = new ArrayList<>();
            entries.addAll(newEntries);
            notifyDataSetChanged();
        }
    }

    public void clearEntries() {
        // Empties the same list object the caller passed in, so the caller's list changes too.
        if (entries != null)
            entries.clear();
        notifyDataSetChanged();
    }

    class ProductViewHolder {
        private TextView nameView;
        private TextView quantityView;
        private TextView priceView;
    }
}
