/*
 * Holds a single Fresco SimpleDraweeView under iv_type1, so this row's image can be loaded through
 * Fresco, for example with setImageURI.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.outsale.R;

public class Type1ViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView type1Image;

    public Type1ViewHolder(View itemView) {
        super(itemView);
        type1Image = (SimpleDraweeView) itemView.findViewById(R.id.iv_type1);
    }
}
