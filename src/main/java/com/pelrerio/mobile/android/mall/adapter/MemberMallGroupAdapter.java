/*
 * Feeds a grid with one cell per FloorEntity, showing each floor's title. The cell at
 * selectedIndex gets an accent text color and all others black, and a click on any cell reports
 * its position to the OnGroupClickListener. Cells are recycled through a holder kept in each
 * view's tag.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;

import java.util.List;

public class MemberMallGroupAdapter extends BaseAdapter {
    private Context context;
    private List<FloorEntity> floors;
    private String title;
    private OnGroupClickListener listener;
    private GridView gridView;
    /**
     * -1 means no cell is highlighted, because grid positions start at 0.
     */
    private int selectedIndex = -1;

    public MemberMallGroupAdapter(Context context, List<FloorEntity> floors, String title, GridView gridView) {
        this.context = context;
        this.floors = floors;
        this.title = title;
        this.gridView = gridView;
    }

    /**
     * Only stores the index; cells repaint with the new color when the grid next asks for views,
     * such as after notifyDataSetChanged.
     */
    public void setSelectedIndex(int i){
        this.selectedIndex = i;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getView is never asked for a position.
        return floors == null ? 0 : floors.size();
    }

    @Override
    public Object getItem(int position) {
        return floors == null ? null : floors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new cell gets its holder stored in the tag; a recycled cell reads it back instead of
        // searching for the title view again.
        if (view == null) {
            groupViewHolder = new GroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_membermall_group_item, null);
            groupViewHolder.titleView = (TextView) view.findViewById(R.id.tv_item_group);
            int width = view.getWidth();
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }

        // Both branches set a color because a recycled cell may still show the accent color of
        // another position.
        if(selectedIndex == position){
            groupViewHolder.titleView.setTextColor(Color.parseColor("#E94715"));
        }
        else {
            groupViewHolder.titleView.setTextColor(Color.parseColor("#000000"));
        }

        groupViewHolder.titleView.setText(floors.get(position).getTitle());
        // The listener is attached on every call so it reports this cell's current position, not
        // the position the view was first created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(v, position);
                }
            }
        });
        return view;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener){
        this.listener = listener;
    }

    private class GroupViewHolder{
        public TextView titleView;
    }

    public interface OnGroupClickListener{
        void onItemClick(View view, int pos);
    }

}
