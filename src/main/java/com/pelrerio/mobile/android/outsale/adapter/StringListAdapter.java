/*
 * Shows a list of strings, one per row, in the item_simpleadapter layout, reusing rows through a
 * ViewHolder kept in the row's tag. A null list counts as empty.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list view never calls getView, which reads items
        // without a null check.
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself.
        return null == items ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its text view looked up once; a recycled row brings its
        // holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simpleadapter, null);
            holder.itemText = (TextView) convertView.findViewById(R.id.itemcontent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemText.setText(items.get(position));
        return convertView;
    }

    private class ViewHolder {
        private TextView itemText;
    }
}
