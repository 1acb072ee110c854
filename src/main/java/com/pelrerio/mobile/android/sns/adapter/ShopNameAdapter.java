/*
 * Shows a list of shop name strings. The row whose layout position equals selectedPosition gets a
 * check icon drawn at the end of its text.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.outsale.R;

/**
 * 店铺名称列表适配器,选中项显示勾选图标
 */
public class ShopNameAdapter extends RecyclerArrayAdapter<String> {
    private Context  context;
    /**
     * Defaults to 0, so the first row is marked until setSelectedPosition is called.
     */
    private int      selectedPosition;

    public ShopNameAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int i) {
        return new ShopNameViewHolder(parent);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class ShopNameViewHolder extends BaseViewHolder<String> {

        private TextView shopNameText;

        public ShopNameViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_shop);

            shopNameText = (TextView) $(R.id.tv_shop);
        }

        @Override
        public void setData(String data) {
            shopNameText.setText(data);
            Drawable localDrawable = null;
            if (selectedPosition == getLayoutPosition()) {
                localDrawable = context.getResources().getDrawable(R.drawable.icon_select_success);
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to its minimum size here. Without them the icon would have zero size.
                localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
            }
            // Passing null on unselected rows removes an icon left by an earlier bind of the
            // reused holder.
            shopNameText.setCompoundDrawables(null, null, localDrawable, null);
        }
    }
}
