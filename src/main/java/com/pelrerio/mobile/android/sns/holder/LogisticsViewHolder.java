/*
 * Caches the avatar, title, content and date views of a logistics message row, plus its clickable
 * layout, so a recycled row is bound without further lookups. The avatar is a Fresco
 * SimpleDraweeView and is loaded from an image URI.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.outsale.R;

/**
 * A logistics message row: avatar, title, content and date.
 */
public class LogisticsViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView avatarView;
    public TextView contentView;
    public TextView dateView;
    public View itemLayout;
    public TextView titleView;

    public LogisticsViewHolder(View itemView) {
        super(itemView);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar_view);
        contentView = (TextView) itemView.findViewById(R.id.content_view);
        dateView = (TextView) itemView.findViewById(R.id.date_view);
        // Typed View, so a click listener or visibility change can be set on it whatever widget
        // class the layout uses for this id.
        itemLayout = itemView.findViewById(R.id.item_layout);
        titleView = (TextView) itemView.findViewById(R.id.title_view);
    }
}
