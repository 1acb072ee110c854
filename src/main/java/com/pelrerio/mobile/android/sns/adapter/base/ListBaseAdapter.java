/*
 * Base for ListView-style adapters that keeps a list by reference and counts and returns items
 * from it; subclasses supply getView.
 */
package com.pelrerio.mobile.android.sns.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListBaseAdapter基类
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

	protected List<T> items;
	
	protected Context context;

	public ListBaseAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		initItems(items);
	}
	private void initItems(List<T> list) {
		setItems(list);
	}
	/**
	 * A null list is swapped for a new empty one, so items is non-null after this call; a non-null
	 * list is kept by reference, not copied.
	 */
	public void setItems(List<T> items) {
		if (items == null) {
			this.items = new ArrayList<T>();
		}else {
			this.items = items;
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns the live list itself, so changes made to it need notifyDataSetChanged to show.
	 */
	public List<T> initData() {
		return this.items;
	}
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when items are inserted or removed.
		return position;
	}
}
