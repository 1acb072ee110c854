/*
 * Shows a list of ProductInfo records in a RecyclerView, one row per product, with its name,
 * description, price, quantity and an image loaded through Picasso. onCreateViewHolder inflates a
 * row and wraps it in WholeGiftViewHolder, which looks up the child views once per row.
 * onBindViewHolder then fills those views from the product at the given position. The list passed
 * to the constructor is kept by reference, and a null list gives zero rows.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.ProductInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BalanceWholeGiftAdapter extends RecyclerView.Adapter {

    private List<ProductInfo> products;
    private Context context;
    /**
     * Holds the row view most recently inflated by onCreateViewHolder; each call replaces it.
     */
    private View footerView;

    public BalanceWholeGiftAdapter(Context context, List<ProductInfo> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout params from the XML root are not
        // applied; full width and wrapped height are set here instead.
        footerView = View.inflate(context, R.layout.mall_banlance_wholegift_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        return new WholeGiftViewHolder(footerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WholeGiftViewHolder viewHolder = (WholeGiftViewHolder) holder;
        ProductInfo productInfo = products.get(position);
        viewHolder.nameView.setText(productInfo.getProductName());
        // A missing description is cleared to empty text so a recycled row does not keep the
        // previous product's description.
        if (null != productInfo.getDesc())
            viewHolder.descView.setText(productInfo.getDesc());
        else
            viewHolder.descView.setText("");
        // Concatenating with a string turns the number into text, so setText receives a
        // CharSequence whatever the numeric type is.
        viewHolder.priceView.setText("" + productInfo.getPrice());
        viewHolder.numberView.setText("" + productInfo.getQuantity());
        // Shows the default image while the picture loads and also when the load fails.
        Picasso.with(context).load(productInfo.getProductImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(viewHolder.productImage);

        // A placed state of 0 hides the tag row, and any other value shows it with the fixed tag
        // text. Both branches set visibility because holders are reused across positions.
        if (productInfo.getPlacedState() == 0) {
            viewHolder.wholeGiftLayout.setVisibility(View.GONE);
        } else {
            viewHolder.wholeGiftLayout.setVisibility(View.VISIBLE);
            viewHolder.tagView.setText("不在配送范围内");
        }
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    private class WholeGiftViewHolder extends RecyclerView.ViewHolder {

        private final TextView tagView;
        private final TextView nameView;
        private final TextView descView;
        private final TextView bookView;
        private final TextView numberView;
        private final TextView priceView;
        private final LinearLayout wholeGiftLayout;
        private final ImageView productImage;

        public WholeGiftViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.balance_account_wholegift_image);
            wholeGiftLayout = (LinearLayout) itemView.findViewById(R.id.ll_tabel_wholegift);
            tagView = (TextView) itemView.findViewById(R.id.tv_tabel_wholegift);
            nameView = (TextView) itemView.findViewById(R.id.balance_account_wholegift_name);
            descView = (TextView) itemView.findViewById(R.id.balance_account_wholegift_des);
            bookView = (TextView) itemView.findViewById(R.id.balance_account_wholegift_book);
            numberView = (TextView) itemView.findViewById(R.id.balance_account_wholegift_number);
            priceView = (TextView) itemView.findViewById(R.id.balance_account_wholegift_price);
        }
    }
}
