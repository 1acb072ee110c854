/*
 * Shows each order subtotal as one row with a name on the left and its value. The list passed to
 * the constructor is kept as given and read on every bind, and getItemCount treats a null list as
 * empty, so no row is ever bound then.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderSubtotal;

import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter{
  private  Context context;
  private List<PrePlaceOrderSubtotal> subtotals;
    /**
     * Holds only the most recently inflated row; each holder keeps its own views, so this field is
     * not read when binding.
     */
    private View itemView;
    public BalanceAdapter(Context context,List<PrePlaceOrderSubtotal> subtotals){
        this.context=context;
        this.subtotals=subtotals;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row gets no layout params from the list; the next
        // lines give it full width and content height.
        itemView = View.inflate(context, R.layout.mall_banlance_item, null);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        BalanceViewHolder balanceViewHolder=new BalanceViewHolder(itemView);
        return balanceViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BalanceViewHolder balanceViewHolder=(BalanceViewHolder)holder;
        PrePlaceOrderSubtotal subtotal=subtotals.get(position);
        balanceViewHolder.descView.setText(subtotal.getParamName());
        balanceViewHolder.valueView.setText(subtotal.getParamValue());
    }

    @Override
    public int getItemCount() {
        return subtotals == null ? 0 : subtotals.size();
    }

    /**
     * Looks up the two text views once per row so that binding only has to set their text.
     */
    private class BalanceViewHolder extends RecyclerView.ViewHolder{
        private final TextView descView;
        private final TextView valueView;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            descView=(TextView)itemView.findViewById(R.id.mall_banlance_item_des);
            valueView=(TextView)itemView.findViewById(R.id.mall_banlance_item_show);
        }
    }
}
