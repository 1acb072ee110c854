/*
 * Shows the products of one order in a RecyclerView, each row with the product name and a comment
 * button that opens SingleProductCommentActivity for that entry. The Context passed in must be an
 * Activity, because the constructor casts it and the comment screen is started for a result with
 * request code 0. updateData swaps the list and a mode value and redraws, and the mode chooses the
 * button text.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.SingleProductCommentActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.mall.OrderEntry;

import java.util.List;

public class StoreCommentProductAdapter extends RecyclerView.Adapter {

    private List<OrderEntry> orders;
    private Activity activity;
    /**
     * Stays 0 until updateData sets it.
     */
    private int mode;
    private String orderId;

    public StoreCommentProductAdapter(Context context, List<OrderEntry> orders, String orderId) {
        // Throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;
        this.orders = orders;
        this.orderId = orderId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommentViewHolder((CommentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_store_comment_product, null);
        // The row height of 63 dp is converted to pixels. It is set here because the view is
        // inflated without a parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 63));
        view.setLayoutParams(params);
        return new CommentViewHolder(view);
    }

    public void bindCommentViewHolder(CommentViewHolder viewHolder, int position) {
        // Declared final so the click listener can capture it. Each bind attaches a new listener,
        // replacing the one left on a recycled row.
        final OrderEntry orderEntry = orders.get(position);
        viewHolder.productDescribeView.setText(orderEntry.getProductName());

        viewHolder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SingleProductCommentActivity.class);
                // Passing the entry itself as an extra requires OrderEntry to be Serializable or
                // Parcelable. The extras also carry mallOrStore 1, the order id and the product
                // id.
                intent.putExtra("orderEntry", orderEntry);
                intent.putExtra("mallOrStore", 1);
                intent.putExtra("orderId", orderId);
                intent.putExtra("productId", orderEntry.getProductId());
                // The result comes back to this activity's onActivityResult with request code 0.
                activity.startActivityForResult(intent, 0);
            }
        });
        viewHolder.commentView.setText(mode == 0 ? "" : "");
    }

    /**
     * Keeps the passed list by reference rather than copying it.
     */
    public void updateData(int mode, List<OrderEntry> orders) {
        this.mode = mode;
        this.orders = orders;
        notifyDataSetChanged();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView commentView;
        TextView productDescribeView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            productDescribeView = (TextView) itemView.findViewById(R.id.tv_product_describe);
        }
    }
}
