/*
 * Lists time slots from ContentEntity items, showing each slot's start time as hour and minute
 * plus a label that depends on its state, and tracks one selected slot. The constructor selects
 * the first slot whose choose flag is 1 and leaves index 0 when none is flagged. getSelectedState
 * reads the state of the selected slot's time scope.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.CommonUtil;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;

import java.text.ParseException;
import java.util.List;

public class SeckillTimeAdapter extends BaseAdapter {

    private List<ContentEntity> timeScopes;

    private Context context;

    private int selectedIndex;

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list to show the new
     * selection.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public SeckillTimeAdapter(Context context, List<ContentEntity> timeScopes) {
        this.context = context;
        this.timeScopes = timeScopes;
        // The loop stops at the first flagged slot; flags 0, 1, 1 give index 1.
        if (timeScopes != null && timeScopes.size() > 0) {
            for (int x = 0; x < timeScopes.size(); x++) {
                if (timeScopes.get(x).getSeckillTimescopeChooseOrNot() == 1) {
                    selectedIndex = x;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return timeScopes == null ? 0 : timeScopes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled view is reused as is, and findViewById runs on every call because no holder
        // is cached.
        if (view == null)
            view = View.inflate(context, R.layout.view_flashsale_timelimit, null);
        TextView showTime = (TextView) view.findViewById(R.id.showtime);
        TextView desShowTime = (TextView) view.findViewById(R.id.des_showtime);

        SeckillTimescope scope = timeScopes.get(position).getSeckillTimescope();
        if (selectedIndex == position) {
            view.setBackgroundColor(Color.parseColor(""));
        } else {
            view.setBackgroundColor(Color.parseColor(""));
        }
        // If the start time cannot be parsed, the stack trace is printed and the TextView keeps
        // its old text, which may come from a recycled row.
        try {
            String start = CommonUtil.formatHourMinute(scope.getStartTime());
            showTime.setText(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // State 0, state 1 and every other state each get their own label.
        if (scope.getState() == 0) {
            desShowTime.setText("");
        } else if (scope.getState() == 1) {
            desShowTime.setText("");
        } else {
            desShowTime.setText("");
        }
        return view;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getSelectedState() {
        int state = 0;

        // Returns 0 for a null or empty list; otherwise selectedIndex must be a valid index into
        // timeScopes.
        if (timeScopes != null && timeScopes.size() > 0) {
            state = timeScopes.get(selectedIndex).getSeckillTimescope().getState();
        }

        return state;
    }
}
