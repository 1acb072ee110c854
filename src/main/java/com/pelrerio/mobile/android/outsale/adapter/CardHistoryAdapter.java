/*
 * Renders a card's amount history as fixed-height rows showing a timeline icon, signed amount, use
 * type and time. Rows are recycled through a holder kept in the view tag, so the icon and texts
 * are set again on each call.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.network.networkbean.CardAmountHistory;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

import java.util.List;

public class CardHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<CardAmountHistory> historyList;

    public CardHistoryAdapter(Context context, List<CardAmountHistory> list) {
        this.context = context;
        this.historyList = list;
    }

    @Override
    public int getCount() {
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; the entries are reached only through the list
        // given to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardHistoryViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CardHistoryViewHolder();
            convertView = View.inflate(context, R.layout.item_score, null);
            // Rows get a fixed height of 90 dp converted to pixels, since inflating without a
            // parent leaves the root with no layout params from XML.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 90.0F)));

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_time);
            viewHolder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (CardHistoryViewHolder) convertView.getTag();

        // A one-entry list uses recharge_time; otherwise position 0 uses time_red1 and every later
        // row time_red, so three entries give time_red1, time_red, time_red.
        if (getCount() == 1)
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.recharge_time));
        else {
            if (position == 0)
                viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.time_red1));
            else
                viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.time_red));
        }

        CardAmountHistory history = historyList.get(position);

        // Amounts starting with '+' are dark gray and '-' red; an amount with neither sign gets no
        // color here, so it keeps the color from the row's earlier use or the layout.
        if (history.getAmount().startsWith("+"))
            viewHolder.scoreView.setTextColor(Color.parseColor("#333333"));
        else if (history.getAmount().startsWith("-"))
            viewHolder.scoreView.setTextColor(Color.parseColor("#E94715"));

        viewHolder.scoreView.setText(history.getAmount());
        viewHolder.typeView.setText(history.getUsedType());
        viewHolder.timeView.setText(history.getUsedTime());
        return convertView;
    }

    class CardHistoryViewHolder {
        ImageView icon;
        TextView scoreView;
        TextView timeView;
        TextView typeView;
    }
}
