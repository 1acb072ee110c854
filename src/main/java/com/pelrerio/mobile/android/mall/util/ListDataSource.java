/*
 * Describes a source of item views for a list, with an item count and DataSetObserver
 * registration; drop-down views are requested without a position.
 */
package com.pelrerio.mobile.android.mall.util;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ListDataSource {
	public View getView(int position, View convertView, ViewGroup parent);

	public View getDropDownView(View convertView, ViewGroup parent);

	public void registerObserver(DataSetObserver observer);

	public int getCount();

	public void unregisterObserver(DataSetObserver observer);
}
