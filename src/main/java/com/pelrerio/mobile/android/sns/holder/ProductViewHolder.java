/*
 * Caches a product row: an image, a description, a price text, an ImageView used as the purchase
 * control and a RelativeLayout under rl_sale_out.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class ProductViewHolder extends RecyclerView.ViewHolder {
    public ImageView productImage;
    public TextView productDes;
    public TextView productMoney;
    public ImageView purchaseButton;
    public RelativeLayout saleOutLayout;


    /**
     * The lookup ids differ from the field names, for example money for productMoney and purchase
     * for purchaseButton, so renaming a field does not touch the layout.
     */
    public ProductViewHolder(View itemView) {
        super(itemView);
        productImage = (ImageView) itemView.findViewById(R.id.product_img);
        productDes = (TextView) itemView.findViewById(R.id.des_product);
        productMoney = (TextView) itemView.findViewById(R.id.money);
        purchaseButton = (ImageView) itemView.findViewById(R.id.purchase);
        saleOutLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sale_out);
    }
}
