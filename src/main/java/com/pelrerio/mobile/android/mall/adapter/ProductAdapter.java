/*
 * Shows Product items in an easyrecyclerview list, with each holder inflating its own row layout.
 * Binding loads the image with Picasso or falls back to a default, shows the name as HTML with its
 * red markup turned into font tags, and chooses a points or currency price by product type. An
 * original price, when present, is shown with a strike-through, and the sold-count text is shown
 * as given.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.view.DashedLineView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.squareup.picasso.Picasso;

public class ProductAdapter extends RecyclerArrayAdapter<Product> {

    private Context context;

    public ProductAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder inflates its layout itself through the base class constructor with the
        // parent, so nothing is inflated here.
        return new ProductViewHolder(parent);
    }

    class ProductViewHolder extends BaseViewHolder<Product> {
        private ImageView productImage;
        private TextView description;
        private TextView price;
        private RelativeLayout purchaseLayout;
        private DashedLineView dashLine;
        private TextView soldCount;
        private TextView originPrice;

        public ProductViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_membermall_one);
            productImage = $(R.id.product_img);
            description = $(R.id.des_product);
            price = $(R.id.money);
            purchaseLayout = $(R.id.purchase);
            dashLine = $(R.id.dashline);
            soldCount = $(R.id.tv_hassold);
            originPrice = $(R.id.tv_product_activity_price);
        }

        @Override
        public void setData(Product member) {
            // With no image URL any pending Picasso load for this reused ImageView is cancelled,
            // so an older request cannot overwrite the default image.
            if (member.getImage()!=null&&!"".equals(member.getImage())){
                Picasso.with(context).load(member.getImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(productImage);
            } else {
                Picasso.with(context).cancelRequest(productImage);
                productImage.setImageResource(R.drawable.default_image);
            }
            if(!TextUtils.isEmpty(member.getName()))
             description.setText(Html.fromHtml(member.getName().replace("<i class=\"red\">","<font color=\"red\">").replace("</i>","</font>")));
            // The three point-based types are matched by comparing the int type to enum ordinals,
            // and they show redeem points with a points suffix instead of a currency price.
            if (member.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() ||
                    member.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() ||
                    member.getType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal())
                price.setText(member.getRedeemPoints()+"积分");
            else
                price.setText("¥"+member.getPrice());
            // The original price is shown only when present, and hidden otherwise so a recycled
            // row does not keep another product's value.
            if (!TextUtils.isEmpty(member.getOriginPrice())) {
                originPrice.setVisibility(View.VISIBLE);
                originPrice.setText("¥" + member.getOriginPrice());
                originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                originPrice.getPaint().setAntiAlias(true);
            } else {
                originPrice.setVisibility(View.GONE);
            }
            soldCount.setText(member.getHasSoldString());
        }
    }
}
