/*
 * Holds one category row's binding; when the adapter hands it an item, it casts the item to a
 * category and sets it on the binding.
 */
package com.pelrerio.mobile.android.sns.msg;

import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.outsale.databinding.MsgListItemBinding;
import com.pelrerio.mobile.protocol.sns.SnsMessageCategory;

public class CategoryViewHolder extends MVPlugViewHolder {

    MsgListItemBinding binding;

    @Override
    public void setData(Object obj, int position) {
        bind((SnsMessageCategory) obj, position);
    }

    public CategoryViewHolder(MsgListItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(SnsMessageCategory cat, int position) {
        // Only the category is set; the position is not used.
        binding.setCategory(cat);
    }
}
