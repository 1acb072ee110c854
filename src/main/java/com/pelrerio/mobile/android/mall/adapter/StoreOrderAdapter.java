/*
 * Shows a RecyclerView of orders as cards, each with store name, creation time, product count,
 * total amount, a nested list of at most three products and a comment button. A load-more footer
 * follows once there are more than three orders. getItemCount and getItemViewType together decide
 * where the footer sits, onCreateViewHolder builds an OrderCardHolder or a FooterViewHolder by
 * type, and onBindViewHolder fills the order cards and saves the footer holder. setLoadingVisible
 * then switches the footer's contents through that saved holder, while appendOrders and
 * clearOrders edit the shared list and redraw.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.mall.activity.StoreOrderCommentActivity_new;
import com.pelrerio.mobile.android.mall.activity.StoreOrderCommentDetailActivity_new;
import com.pelrerio.mobile.android.mall.activity.StoreOrderDetailActivity;
import com.pelrerio.mobile.android.mall.holder.OrderCardHolder;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.protocol.mall.Order;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;
import com.pelrerio.mobile.protocol.mall.StoreDetail;

import java.util.ArrayList;
import java.util.List;

public class StoreOrderAdapter extends RecyclerView.Adapter {

    private List<Order> orders;
    private Context context;
    private View footerView;
    /**
     * The footer holder bound most recently; it is null until a footer is bound, and until then
     * setLoadingVisible does nothing.
     */
    private FooterViewHolder footerHolder;

    public StoreOrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // View type 1 builds an order card; any other type builds the footer.
        if (TYPE_ITEM == viewType) {
            View view = View.inflate(context, R.layout.store_my_order, null);
            holder = new OrderCardHolder(view);
        } else {
            // The footer is inflated without a parent, so full width, wrapped height and centre
            // gravity are set explicitly.
            footerView = View.inflate(context, R.layout.item_loadmore_foot, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            footerView.setLayoutParams(params);
            holder = new FooterViewHolder(footerView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (TYPE_ITEM == getItemViewType(position)) {
            OrderCardHolder orderHolder = (OrderCardHolder) holder;

            // An item row's position is always below orders.size(), because the footer takes only
            // the extra last position.
            final Order order = orders.get(position);
            // Each bind makes a new OrderProductAdapter with limit 3, so a card lists at most
            // three entries; an order with five entries shows three.
            OrderProductAdapter adapter = new OrderProductAdapter(context, 3, order.getEntries());

            orderHolder.productList.setAdapter(adapter);
            // Clicking the card, or any row of its product list through the item listener below,
            // opens the order detail screen with the order id and lottery flag.
            orderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StoreOrderDetailActivity.class);
                    intent.putExtra("orderId", order.getId());
                    intent.putExtra("lotteryOrNot", order.getLotteryOrNot());
                    context.startActivity(intent);
                }
            });

            orderHolder.productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, StoreOrderDetailActivity.class);
                    intent.putExtra("orderId", order.getId());
                    intent.putExtra("lotteryOrNot", order.getLotteryOrNot());
                    context.startActivity(intent);
                }
            });
            // Status is compared with the enum ordinal, so status codes must follow the
            // declaration order of OrderStatusEnum. Completed orders get the gray label; other
            // orders get text chosen by the lottery flag.
            if (order.getStatus() == OrderStatusEnum.COMPLETED.ordinal()) {
                orderHolder.comment.setText("");
                orderHolder.comment.setTextColor(Color.parseColor(""));
                orderHolder.comment.setBackgroundResource(R.drawable.store_lable_background_gray);

            } else {
                orderHolder.comment.setText(order.getLotteryOrNot() == 0 ? "" : "");
                orderHolder.comment.setTextColor(Color.parseColor(""));
                orderHolder.comment.setBackgroundResource(R.drawable.shape_noresultbt);
            }

            // The status is read again at click time. Completed orders open the comment detail
            // screen, and all others open the comment-writing screen.
            orderHolder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("orderId", order.getId());
                    if (order.getStatus() == OrderStatusEnum.COMPLETED.ordinal()) {
                        intent.setClass(context, StoreOrderCommentDetailActivity_new.class);
                    } else {
                        intent.setClass(context, StoreOrderCommentActivity_new.class);
                    }
                    context.startActivity(intent);
                }
            });


            String numStr = "" + order.getTotalProducts() + "";
            SpannableString spanNumStr = new SpannableString(numStr);
            spanNumStr.setSpan(new ForegroundColorSpan(Color.parseColor("")), 1, numStr.indexOf(""), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String costStr = "" + order.getTotalAmount();
            SpannableString spnnedCostStr = new SpannableString(costStr);
            spnnedCostStr.setSpan(new ForegroundColorSpan(Color.parseColor("")), costStr.indexOf(""), costStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            orderHolder.productNum.setText(spanNumStr);
            StoreDetail store = order.getStore();
            // With no store, the name view keeps its previous text, which can come from a recycled
            // card.
            if (null != store) {
                orderHolder.storeName.setText(store.getName());
            }
            orderHolder.orderTime.setText(order.getCreatedTime());
            orderHolder.orderPrice.setText(spnnedCostStr);
        } else {
            footerHolder = (FooterViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, 3 orders give 3 rows with no footer, and 5 orders
        // give 6 rows with the footer at position 5.
        return orders == null || orders.size() == 0 ? 0 : orders.size() <= 3 ? orders.size() : orders.size() + 1;
    }

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 0;

    @Override
    public int getItemViewType(int position) {
        // A count above 3 occurs only with four or more orders, since the count is then size + 1.
        // For example, 5 orders give a count of 6, so position 5 is the footer.
        if (getItemCount() > 3) {
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
        }
        return TYPE_ITEM;
    }

    /**
     * New orders are added to the caller's list, or to a new list when none exists; the footer
     * appears once the total exceeds three.
     */
    public void appendOrders(List<Order> newOrders) {
        if (newOrders != null) {
            if (orders == null) orders = new ArrayList<>();
            orders.addAll(newOrders);
            notifyDataSetChanged();
        }
    }

    public void clearOrders() {
        if (orders != null)
            orders.clear();
        notifyDataSetChanged();
    }

    /**
     * True shows the footer image and hides the footer layout; false does the reverse.
     */
    public void setLoadingVisible(boolean scrollStatus) {
        if (footerHolder != null) {
            if (scrollStatus) {
                footerHolder.footerLayout.setVisibility(View.GONE);
                footerHolder.footerImage.setVisibility(View.VISIBLE);
            } else {
                footerHolder.footerImage.setVisibility(View.GONE);
                footerHolder.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
