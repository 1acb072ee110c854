/*
 * Caches the two text views of the title row from the item view.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Title row of a floor page.
 */
public class TitleTypeHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView titleText;

    /**
     * title and titleText come from separate ids, and either stays null if the layout lacks it.
     * The binder should set whichever one the layout carries.
     */
    public TitleTypeHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        titleText = (TextView) itemView.findViewById(R.id.title_text);
    }
}
