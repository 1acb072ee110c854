/*
 * Caches the views of a two-column product tile, found by id once per holder so that rebinding a
 * recycled tile only sets prices, images and visibility. Buttons and overlays are typed View, so
 * click listeners and visibility work whatever widget class the layout uses. A field whose id is
 * absent from the inflated layout stays null and must be checked before use.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Two-column product tile of a mall floor: image, water mark, title, prices and the add-to-cart button.
 */
public class MallTwoItemHolder extends RecyclerView.ViewHolder {
    /**
     * Each button field is a separate lookup; the tile may carry any of these ids, and only those
     * present are non-null.
     */
    public View addCartButton;
    public View cartButton;
    public ImageView imageMaskIcon;
    public ImageView imageView;
    public TextView marketPriceText;
    public View maskView;
    public TextView originalPriceText;
    public TextView priceText;
    public ImageView productImage;
    public View quickAddButton;
    public View saleOutLayout;
    public TextView subtitleText;
    public TextView titleText;
    public ImageView waterMarkImage;

    /**
     * super(itemView) must come first so the holder keeps the item view that these lookups search;
     * all lookups happen once, here.
     */
    public MallTwoItemHolder(View itemView) {
        super(itemView);
        addCartButton = itemView.findViewById(R.id.add_cart_button);
        cartButton = itemView.findViewById(R.id.cart_button);
        imageMaskIcon = (ImageView) itemView.findViewById(R.id.image_mask_icon);
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
        marketPriceText = (TextView) itemView.findViewById(R.id.market_price_text);
        maskView = itemView.findViewById(R.id.mask_view);
        originalPriceText = (TextView) itemView.findViewById(R.id.original_price_text);
        priceText = (TextView) itemView.findViewById(R.id.price_text);
        productImage = (ImageView) itemView.findViewById(R.id.product_image);
        quickAddButton = itemView.findViewById(R.id.quick_add_button);
        saleOutLayout = itemView.findViewById(R.id.sale_out_layout);
        subtitleText = (TextView) itemView.findViewById(R.id.subtitle_text);
        titleText = (TextView) itemView.findViewById(R.id.title_text);
        waterMarkImage = (ImageView) itemView.findViewById(R.id.water_mark_image);
    }
}
