/*
 * Lists order entries in a RecyclerView, each row showing a resized product image, the product
 * name and a button that opens SingleProductCommentActivity for that entry with
 * startActivityForResult and request code 0. The button label depends on commentState. Only
 * updateData sets commentState, together with a new list; until then it is 0.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrerio.mobile.android.mall.activity.SingleProductCommentActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.mall.OrderEntry;

import java.util.List;

public class CommentProductAdapter extends RecyclerView.Adapter{

    private Activity activity;
    private List<OrderEntry> orders;
    private String orderId;
    private int commentState;

    public CommentProductAdapter(Context context, List<OrderEntry> orders, String orderId) {
        // The Context must be an Activity, because the row buttons call startActivityForResult on
        // it.
        activity = (Activity) context;
        this.orders = orders;
        this.orderId = orderId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentProductHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    public CommentProductHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.recycler_product_comment, null);
        // Each row is a fixed 95dp high, converted to pixels, and fills the parent's width.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 95.0f));
        view.setLayoutParams(params);
        return new CommentProductHolder(view);
    }

    public void bindHolder(CommentProductHolder holder, int position) {
        final OrderEntry order = orders.get(position);
        // Asks ImageUrlUtils for a URL sized to a 75dp square in pixels, then Glide loads it.
        Glide.with(activity).load(ImageUrlUtils.getResizeUrl(order.getProductImage(), DisplayUtil.dpToPx(activity, 75.0f),
                DisplayUtil.dpToPx(activity, 75.0f))).into(holder.productImage);
        holder.describeView.setText(order.getProductName());
        // The listener is rebuilt on each bind and captures this position's entry, so a recycled
        // holder opens the entry it currently shows.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SingleProductCommentActivity.class);
                // The entry, the order id and the product id travel as intent extras to the review
                // screen.
                intent.putExtra("orderEntry", order);
                intent.putExtra("orderId", orderId);
                intent.putExtra("productId", order.getProductId());
                activity.startActivityForResult(intent, 0);
            }
        });
        // State 0 shows "评价有奖" and any other state shows "去评价".
        holder.commentButton.setText(commentState == 0? "评价有奖" : "去评价");
    }

    /**
     * Replaces both the list and the state, then redraws every row so the button labels change
     * together.
     */
    public void updateData(int state, List<OrderEntry> data) {
        commentState = state;
        orders = data;
        notifyDataSetChanged();
    }

    class CommentProductHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView describeView;
        TextView commentButton;

        public CommentProductHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.iv_product);
            commentButton = (TextView) itemView.findViewById(R.id.tv_comment);
            describeView = (TextView) itemView.findViewById(R.id.tv_product_describe);
        }
    }
}
