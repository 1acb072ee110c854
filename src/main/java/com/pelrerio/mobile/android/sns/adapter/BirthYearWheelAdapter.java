/*
 * Supplies birth-year strings to a wheel picker, inflating item_birth_year rows and writing each
 * item's text into the tempValue view. The row count and text come from the items list, not from
 * the start and end values passed to the base class.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.R;

import java.util.List;

/**
 * 生日的年列表
 */
public class BirthYearWheelAdapter extends com.pelrerio.mobile.android.mall.util.WheelAdapter {

    List<String> items;

    public BirthYearWheelAdapter(Context context, List<String> items, int start, int end, int current) {
        super(context, R.layout.item_birth_year, 0, start, end, current);
        this.items = items;
        setItemTextResource(R.id.tempValue);
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        View view = super.getView(index, cachedView, parent);
        return view;
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty wheel.
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // Concatenating with "" turns a null entry into the text "null" instead of failing.
        return "" + items.get(index);
    }

}
