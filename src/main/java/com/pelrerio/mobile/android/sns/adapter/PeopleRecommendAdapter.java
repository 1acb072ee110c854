/*
 * Shows Product rows through RecyclerArrayAdapter with the item_peoplerecommend_list layout.
 * setData binds nothing, so each row shows the layout as inflated whatever product it holds.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.Product;

public class PeopleRecommendAdapter extends RecyclerArrayAdapter<Product> {
    private Context context;

    public PeopleRecommendAdapter(Context context) {
        super(context);
        this.context = context;

    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {


        // viewType is not used, so every row gets the same holder and layout.
        return new ProductViewHolder(parent);
    }

    class ProductViewHolder extends BaseViewHolder<Product> {

        public ProductViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_peoplerecommend_list);
        }

        @Override
        public void setData(Product data) {
        }
    }


}
