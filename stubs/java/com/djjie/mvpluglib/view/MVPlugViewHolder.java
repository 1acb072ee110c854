// Stand-in for MVPlug's MVPlugViewHolder (com.djjie.mvpluglib, not served by any registry): a row of an MVPlugAdapter.
package com.djjie.mvpluglib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class MVPlugViewHolder<T> extends RecyclerView.ViewHolder {

    public MVPlugViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(T data, int position);

    public Context getContext() {
        return itemView.getContext();
    }
}
