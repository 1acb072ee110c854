/*
 * Shows a list of plain strings, one text row each, with the TextView cached in a holder stored in
 * the row's tag.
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

public class HistoryListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;


    public HistoryListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {

        // With a null list getItem gives null and getItemId 0; otherwise the id is just the
        // position, so ids change when entries are inserted or removed.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return items == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HistoryViewHolder();
            // Inflating with a null parent means the root's layout params from XML are not
            // applied, and the ListView supplies defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hislist, null);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.hiscontent);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (HistoryViewHolder) convertView.getTag();

        viewHolder.contentView.setText(items.get(position));
        return convertView;
    }


    private class HistoryViewHolder {
        private TextView contentView;
    }
}
