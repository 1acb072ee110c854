/*
 * Builds the rows of the category list. Each row is inflated from the list item binding, gets this
 * adapter as its handler, and is wrapped in a CategoryViewHolder.
 */
package com.pelrerio.mobile.android.sns.msg;

import android.content.Context;
import android.view.ViewGroup;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.outsale.databinding.MsgListItemBinding;
import com.pelrerio.mobile.protocol.sns.SnsMessageCategory;

public class CategoryAdapter extends MVPlugAdapter {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public MVPlugViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        MsgListItemBinding binding = MsgListItemBinding.inflate(inflater,parent,false);
        binding.setHandler(this);
        return new CategoryViewHolder(binding);
    }

    @Override
    public int GetItemViewType(Object o,int position) {
        return getViewType((SnsMessageCategory) o,position);
    }

    /**
     * Always 0, so all categories share one row layout. The cast in GetItemViewType throws for any
     * item that is not a SnsMessageCategory.
     */
    public int getViewType(SnsMessageCategory cat, int position) {
        return 0;
    }
}
