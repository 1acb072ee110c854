/*
 * Feeds a list view one text row per category name and gives a single selected row its own
 * background. Callers move that highlight through setSelectedPosition, which makes the list redraw
 * its rows.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.Cateogry;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List<Cateogry> categories;
	
	public CategoryAdapter(Context context, List<Cateogry> categories) {
		super();
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories==null?0:categories.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Index of the highlighted row, starting with the first row; getView compares each row's
	 * position against it.
	 */
	int selectedPosition = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(context, R.layout.store_lv_item, null);
		}
		
		TextView tvStoreName = (TextView) convertView
				.findViewById(R.id.tv_category);
		
		tvStoreName.setText(categories.get(position).getName());
			
		// Both branches set the background, so a recycled row never keeps the highlight of the row
		// it last showed.
		if (selectedPosition == position) {
			tvStoreName
					.setBackgroundResource(R.drawable.store_category);
		} else {
			tvStoreName.setBackgroundColor(Color
					.parseColor(""));
		}
		
		
		return convertView;
	}

	/**
	 * An unchanged position skips notifyDataSetChanged, so tapping the selected row again does not
	 * refresh the list.
	 */
	public void setSelectedPosition(int position) {
		if (position != selectedPosition) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

}
