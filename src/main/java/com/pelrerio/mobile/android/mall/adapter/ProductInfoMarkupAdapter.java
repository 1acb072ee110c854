/*
 * Binds ProductInfo items in one of two layouts, chosen by the displayType given at construction.
 * Type 1 gives a row with image, name, price, struck-through original price and quantity. Type 4
 * gives a tile with a sized image and a check box. In type 4, a tap on the image calls
 * enableSelection, which updates selectMode, selectedPosition and selectedChecked and then calls
 * notifyDataSetChanged; the rebinds that follow read those fields to tick at most the tapped tile.
 * Any other displayType returns convertView exactly as it was passed in.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.mall.ProductInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductInfoMarkupAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProductInfo> mProducts;
    private int displayType;
    boolean selectMode = false;
    /**
     * selectedPosition and selectedChecked are read only after selectMode has become true.
     */
    private int selectedPosition;
    private boolean selectedChecked;
    /**
     * Screen width minus 6dp, computed once in the constructor. Type 4 image sizes are derived
     * from it.
     */
    private int itemWidth;

    public ProductInfoMarkupAdapter(Context context, List<ProductInfo> products, int displayType) {
        this.mContext = context;
        this.mProducts = products;
        this.displayType = displayType;
        itemWidth = MyApplication.getInstance().screenWidth - DensityUtils.dpToPx(6, mContext);
    }

    @Override
    public int getCount() {
        return mProducts == null ? 0 : mProducts.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the ProductInfo at i. Item ids are simply the positions.
        return mProducts == null ? null : mProducts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mProducts == null ? 0l : (long) i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // display type 1: single product row; display type 4: selectable product item
        if (displayType == 1) {
            StubViewHolder holder;
            // Views are looked up only on first inflate. Because displayType never changes for an
            // instance, a recycled view's tag is always a StubViewHolder in this branch.
            if (convertView == null) {
                holder = new StubViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.view_stub_view, null);

                holder.image = (ImageView) convertView
                        .findViewById(R.id.price_markup_one_product_image);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.price_markup_one_product_name);
                holder.activityPriceView = (TextView) convertView
                        .findViewById(R.id.tv_product_activity_price);
                holder.priceView = (TextView) convertView
                        .findViewById(R.id.price_markup_one_product_price);
                holder.quantityView = (TextView) convertView.findViewById(R.id.tv_product_number);
                convertView.setTag(holder);
            } else {
                holder = (StubViewHolder) convertView.getTag();
            }
            ProductInfo product = mProducts.get(position);
            holder.nameView.setText(product.getProductName());
            holder.priceView.setText("¥" + product.getPrice());
            holder.quantityView.setText("X" + product.getQuantity());
            // An original price, when present, is shown beside the price. Otherwise the view is
            // hidden, so a reused row loses the old value.
            if (!TextUtils.isEmpty(product.getOriPrice())) {
                holder.activityPriceView.setVisibility(View.VISIBLE);
                holder.activityPriceView.setText("¥" + product.getOriPrice());
                // setFlags replaces the paint's flags rather than adding to them, leaving exactly
                // strike-through plus anti-alias.
                holder.activityPriceView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.activityPriceView.getPaint().setAntiAlias(true);
            } else {
                holder.activityPriceView.setVisibility(View.GONE);
            }
            // With an empty image URL no load is started, so a reused view keeps the drawable it
            // last showed.
            if (!TextUtils.isEmpty(product.getProductImage())) {
                Picasso.with(mContext).load(product.getProductImage()).error(R.drawable.default_image)
                        .placeholder(R.drawable.default_image).into(holder.image);
            }
        } else if (displayType == 4) {
            ProductViewHolder holder;
            if (convertView == null) {
                holder = new ProductViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.item_product_price_markup, null);

                holder.image = (ImageView) convertView
                        .findViewById(R.id.iv_product);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.product_name);
                holder.priceView = (TextView) convertView
                        .findViewById(R.id.product_price);
                holder.activityPriceView = (TextView) convertView
                        .findViewById(R.id.tv_product_activity_price);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.single_cart_single_select);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            ProductInfo product = mProducts.get(position);
            holder.nameView.setText(product.getProductName());
            holder.priceView.setText("¥" + product.getPrice());
            if (!TextUtils.isEmpty(product.getOriPrice())) {
                holder.activityPriceView.setVisibility(View.VISIBLE);
                holder.activityPriceView.setText("¥" + product.getOriPrice());
                holder.activityPriceView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.activityPriceView.getPaint().setAntiAlias(true);
            } else {
                holder.activityPriceView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(product.getProductImage())) {
                // Requests a URL from ImageUrlUtils.getResizeUrl for a 123dp square, and Picasso
                // resizes the bitmap to the same pixel size. default_image covers both loading and
                // failure.
                Picasso.with(mContext).load(ImageUrlUtils.getResizeUrl(product.getProductImage(), DisplayUtil.dpToPx(mContext, 123),
                        DisplayUtil.dpToPx(mContext, 123))).resize(DisplayUtil.dpToPx(mContext, 123),
                        DisplayUtil.dpToPx(mContext, 123)).error(R.drawable.default_image)
                        .placeholder(R.drawable.default_image).into(holder.image);
            }
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // The image side is a quarter of itemWidth after removing 62dp. For example, with a
            // 1080px screen at density 3, itemWidth is 1062; subtracting 186 gives 876, so each
            // side is 219px.
            params.width = (itemWidth - DensityUtils.dpToPx(62, mContext)) / 4;
            params.height = (itemWidth - DensityUtils.dpToPx(62, mContext)) / 4;
            holder.image.setLayoutParams(params);
            // The listener is set anew on every bind so that it captures this row's position, not
            // the position a recycled view last held.
            holder.image.setOnClickListener(new View.OnClickListener() {//点击选中事件
                @Override
                public void onClick(View view) {
                    enableSelection(position);
                }
            });
            // After enableSelection, the selected row shows the stored toggle state and all other
            // rows are unchecked. selectMode is never cleared in this class.
            if (selectMode) {
                if (selectedPosition == position) {
                    holder.checkBox.setChecked(selectedChecked);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
        }
        return convertView;
    }

    /**
     * Stores the tapped position, toggles its selection and redraws all rows.
     */
    public void enableSelection(int position) {
        // The flag flips only when the same tile is tapped again while selection is active; any
        // newly tapped position starts checked. Trace: a first tap on 2 gives true, a second tap
        // on 2 gives false, a third gives true again, and a later tap on 5 gives true.
        selectedChecked = !(selectMode && selectedPosition == position && selectedChecked);
        selectMode = true;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of layout type 1, including the quantity text, which is shown as X followed
     * by the number.
     */
    class StubViewHolder {
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView activityPriceView;
        TextView quantityView;
    }

    /**
     * Holds the views of the type 4 tile layout.
     */
    class ProductViewHolder {
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView activityPriceView;
        ImageView selectIcon;
        CheckBox checkBox;
    }

}
