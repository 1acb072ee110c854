/*
 * Caches a row with a state text, a RelativeLayout under rl_timecount, separate hour, minute and
 * second texts, a GridViewForScroll and a time text.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.common.view.TimeTextView;
import com.pelrerio.mobile.android.outsale.R;

public class TimeCountViewHolder extends RecyclerView.ViewHolder {
    public TextView desState;
    public RelativeLayout timeCountLayout;
    public TextView hours;
    public TextView minutes;
    public TextView seconds;
    public GridViewForScroll gridView;
    /**
     * It is declared as a TextView but filled by a cast to TimeTextView, so TimeTextView must
     * extend TextView, and callers need another cast to use that class's own methods.
     */
    public TextView timeTextView;

    public TimeCountViewHolder(View itemView) {
        super(itemView);
        // The grid is looked up first, but the order has no effect because each lookup reads only
        // itemView.
        gridView = (GridViewForScroll) itemView.findViewById(R.id.gv);
        desState = (TextView) itemView.findViewById(R.id.des_state);
        timeCountLayout = (RelativeLayout) itemView.findViewById(R.id.rl_timecount);
        hours = (TextView) itemView.findViewById(R.id.hours);
        minutes = (TextView) itemView.findViewById(R.id.minutes);
        seconds = (TextView) itemView.findViewById(R.id.seconds);
        timeTextView = (TimeTextView) itemView.findViewById(R.id.timelayout_mall_tv_time);
    }
}
