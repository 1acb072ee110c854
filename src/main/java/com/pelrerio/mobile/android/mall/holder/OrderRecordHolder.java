/*
 * Holds the time, amount and type text views of one record row, found once when the RecyclerView
 * creates the holder.
 */
package com.pelrerio.mobile.android.mall.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class OrderRecordHolder extends RecyclerView.ViewHolder{
	public TextView timeView;
	public TextView amountView;
	public TextView typeView;
	public OrderRecordHolder(View itemView) {
		super(itemView);
		this.timeView 	= (TextView) itemView.findViewById(R.id.tv_time);
		this.amountView = (TextView) itemView.findViewById(R.id.tv_amount);
		this.typeView 	= (TextView) itemView.findViewById(R.id.tv_type);
	}
}
