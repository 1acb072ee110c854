/*
 * Backs a list widget with one text row per string and reuses rows through a holder stored in each
 * view's tag. A null list counts as empty, so getView is never asked for a row then.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

import java.util.List;

public class SimpleStringAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public SimpleStringAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return items == null ? 0 : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SimpleViewHolder holder = null;
        // A new row is inflated and its TextView looked up only once; a recycled view supplies its
        // tagged holder instead, which saves the findViewById call.
        if (view == null) {
            holder = new SimpleViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_simpleadapter, null);
            holder.textView = (TextView) view.findViewById(R.id.itemcontent);
            view.setTag(holder);
        } else {
            holder = (SimpleViewHolder) view.getTag();
        }
        holder.textView.setText(items.get(i));
        return view;
    }

    private class SimpleViewHolder {
        private TextView textView;
    }
}
