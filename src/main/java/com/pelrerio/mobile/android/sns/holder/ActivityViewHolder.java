/*
 * Keeps references to the background image, the two title texts and the read and joined count
 * texts of one row, found once so that binding after recycling reuses them.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class ActivityViewHolder extends RecyclerView.ViewHolder{
    public TextView titleLead;
    public TextView title;
    public ImageView background;
    public TextView readCount;
    public TextView joinedCount;

    /**
     * The order of the lookups has no effect, since each field depends only on its own id.
     */
    public ActivityViewHolder(View itemView) {
        super(itemView);
        background = (ImageView)itemView.findViewById(R.id.iv_background);
        titleLead = (TextView)itemView.findViewById(R.id.tv_title_lead);
        title = (TextView)itemView.findViewById(R.id.tv_title);
        readCount = (TextView)itemView.findViewById(R.id.tv_read_count);
        joinedCount = (TextView)itemView.findViewById(R.id.tv_joined_count);
    }
}
