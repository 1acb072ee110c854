/*
 * Caches the child views of one order card row, so a RecyclerView adapter can bind store name,
 * icon, price, product count, time, comment and the product list without looking them up again.
 */
package com.pelrerio.mobile.android.mall.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.R;

public class OrderCardHolder extends RecyclerView.ViewHolder{
	public ChildListView productList;
	public TextView storeName;
	public TextView orderPrice;
	public TextView comment;
	public TextView productNum;
	public ImageView storeIcon;
	public TextView orderTime;
	public OrderCardHolder(View itemView) {
		super(itemView);
        // ChildListView measures to its full height, so every product shows inside the card.
        productList = (ChildListView) itemView.findViewById(R.id.lv_child_product);
		storeName = (TextView) itemView.findViewById(R.id.tv_store_name);
		orderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
		comment = (TextView) itemView.findViewById(R.id.tv_comment);
		productNum = (TextView) itemView.findViewById(R.id.tv_product_num);
		storeIcon = (ImageView) itemView.findViewById(R.id.iv_store);
		orderTime = (TextView) itemView.findViewById(R.id.tv_order_time);
	}
}
