/*
 * Shows recharge orders in a RecyclerView as fixed-height cards, each labelled online or in-store
 * by payment channel and showing its creation time and amount due. Tapping a card opens
 * RechargeDetailActivity with that order's id. The order list is held by reference, so addOrders
 * and clearOrders also change the caller's list, and each of them calls notifyDataSetChanged to
 * redraw every row.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelrerio.mobile.android.mall.activity.RechargeDetailActivity;
import com.pelrerio.mobile.android.mall.holder.OrderRecordHolder;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.mall.Order;
import com.pelrerio.mobile.protocol.mall.OrderChannelEnum;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Order> orders;


    public RechargeRecordAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= View.inflate(context,R.layout.item_recharge_record,null);
        // Each card is 95dp tall with 10dp left and right margins, converted to pixels for the
        // screen density; the params are set here because inflating with a null parent keeps none
        // from the layout.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context,95.0F));
        params.leftMargin=DisplayUtil.dpToPx(context,10.0F);
        params.rightMargin=DisplayUtil.dpToPx(context,10.0F);
        itemView.setLayoutParams(params);
        return new OrderRecordHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderRecordHolder orderRecordHolder = (OrderRecordHolder) holder;
        final Order order = orders.get(position);
        // The numeric payment method is compared against enum ordinals, so APP or WECHAT counts as
        // online recharge and every other value, including unknown ones, counts as in-store
        // recharge.
        if (OrderChannelEnum.APP.ordinal() == order.getPaymentMethod()||OrderChannelEnum.WECHAT.ordinal() == order.getPaymentMethod() )
            orderRecordHolder.typeView.setText("在线充值");
        else
            orderRecordHolder.typeView.setText("门店充值");

        orderRecordHolder.timeView.setText(order.getCreatedTime());
        orderRecordHolder.amountView.setText(order.getNeedPaidAmount());
        orderRecordHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,RechargeDetailActivity.class);
                intent.putExtra("orderId",order.getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }
    /**
     * A null argument is ignored; if the internal list is null it is created first, so appending
     * works even when the adapter was built with null.
     */
    public void addOrders(List<Order>orders){
        if (orders!=null){
            if (this.orders==null){
                this.orders=new ArrayList<Order>();
            }
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }
    /**
     * With a null list this does nothing and skips the redraw.
     */
    public void clearOrders(){
        if (orders!=null){
            this.orders.clear();
            notifyDataSetChanged();
        }
    }
}
