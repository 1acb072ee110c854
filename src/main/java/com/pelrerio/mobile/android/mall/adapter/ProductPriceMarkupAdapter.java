/*
 * Binds PurchaseProductInfo items either as a plain row (displayType 1) or as a selectable tile
 * (displayType 4), and reports tile selection to an OnCheckChangeListener. In tiles, each check
 * box first mirrors its product's state. Tapping the image of a selectable product calls
 * enableSelection, which records the position, raises pendingCheckNotify and triggers a full
 * rebind. During that rebind every other tile is unchecked, and the tapped tile sends the listener
 * the inverse of its current box state, together with its promotion id, the constructor's source
 * string and the box itself. setCheckListener must be called before such a tap is rebound, since
 * the listener is invoked without a null check.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.mall.PurchaseProductInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductPriceMarkupAdapter extends BaseAdapter {

    private Context mContext;
    private List<PurchaseProductInfo> mProducts;
    private int displayType;
    boolean selectMode = false;
    private int selectedPosition;
    /**
     * Set by enableSelection and cleared on the first bind of the selected position, so each tap
     * produces one callback even if that row is bound again. If the row is off screen, the flag
     * waits until the row is next bound.
     */
    private boolean pendingCheckNotify = false;
    /**
     * Screen width minus 6dp, fixed at construction. Tile and image widths are derived from it.
     */
    private int itemWidth;
    private OnCheckChangeListener checkListener;
    /**
     * Passed unchanged to every listener call.
     */
    private String source;

    public ProductPriceMarkupAdapter(Context context, List<PurchaseProductInfo> products, int displayType, String source) {
        this.mContext = context;
        this.mProducts = products;
        this.displayType = displayType;
        this.source = source;
        itemWidth = MyApplication.getInstance().screenWidth - DensityUtils.dpToPx(6, mContext);
    }

    @Override
    public int getCount() {
        return mProducts == null ? 0 : mProducts.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the item at i. Item ids are the positions.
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
            // Views are resolved only on first inflate. Since displayType never changes, a
            // recycled view's tag is always a StubViewHolder here.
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
                convertView.setTag(holder);
            } else {
                holder = (StubViewHolder) convertView.getTag();
            }
            PurchaseProductInfo product = mProducts.get(position);
            holder.nameView.setText(product.getProductName());
            holder.priceView.setText("¥" + product.getPrice());
            // Shows the original price struck through when present, and hides the view otherwise
            // so a reused row drops a stale value. setFlags replaces the paint flags with exactly
            // strike-through plus anti-alias.
            if (!TextUtils.isEmpty(product.getOriPrice())) {
                holder.activityPriceView.setVisibility(View.VISIBLE);
                holder.activityPriceView.setText("¥" + product.getOriPrice());
                holder.activityPriceView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.activityPriceView.getPaint().setAntiAlias(true);
            } else {
                holder.activityPriceView.setVisibility(View.GONE);
            }
            // An empty image URL starts no load, leaving a reused view with its previous drawable.
            if (!TextUtils.isEmpty(product.getProductImage())) {
                Picasso.with(mContext).load(product.getProductImage()).error(R.drawable.default_image)
                        .placeholder(R.drawable.default_image).into(holder.image);
            }
        } else if (displayType == 4) {
            ProductViewHolder holder;
            // Tiles use the same first-inflate lookup, and also cache the not-selectable icon and
            // the outer container.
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
                holder.noSelectIcon = (ImageView) convertView.findViewById(R.id.iv_no_select);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_all);
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            PurchaseProductInfo product = mProducts.get(position);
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
                // Loads the URL from ImageUrlUtils.getResizeUrl for a 123dp square and resizes to
                // that pixel size, with default_image shown during loading and on error.
                Picasso.with(mContext).load(ImageUrlUtils.getResizeUrl(product.getProductImage(), DisplayUtil.dpToPx(mContext, 123),
                        DisplayUtil.dpToPx(mContext, 123))).resize(DisplayUtil.dpToPx(mContext, 123),
                        DisplayUtil.dpToPx(mContext, 123)).error(R.drawable.default_image)
                        .placeholder(R.drawable.default_image).into(holder.image);
            }

            ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
            // The container takes a quarter of itemWidth less 62dp, plus the full parent height.
            // For example, itemWidth 1062px at density 3 gives (1062 - 186) / 4 = 219px.
            layoutParams.width = (itemWidth - DensityUtils.dpToPx(62, mContext)) / 4;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.container.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // The image is made a square whose side matches the container width.
            params.width = layoutParams.width;
            params.height = layoutParams.width;
            holder.image.setLayoutParams(params);

            // state 0: not selectable; 1: checked; 2: unchecked
            if (product.getState() == 0) {
                holder.noSelectIcon.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            } else if (product.getState() == 1) {
                holder.noSelectIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // This runs before the selection block, so the tapped tile's box holds its product
                // state when the callback is computed. For example, a tile with state 2 is
                // unchecked here and therefore reports true.
                holder.checkBox.setChecked(true);
            } else if (product.getState() == 2) {
                holder.noSelectIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(false);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {//点击选中事件
                @Override
                public void onClick(View view) {
                    // The state is read from the list at click time, and taps on tiles with state
                    // 0 never start a selection.
                    if (mProducts.get(position).getState() != 0) {
                        enableSelection(position);
                    }
                }
            });
            // This runs on the rebinds triggered by enableSelection. Every row except the selected
            // one is unchecked. The selected row's box is not changed here; instead, on the first
            // rebind after a tap, the listener receives the opposite of the box's current state
            // together with the box itself.
            if (selectMode) {
                if (selectedPosition == position) {
                    if (pendingCheckNotify) {
                        // Cleared before the callback, so a rebind triggered from inside the
                        // listener does not report a second time.
                        pendingCheckNotify = false;
                        if (holder.checkBox.isChecked()) {
                            checkListener.onCheckChanged(false, product.getPromotionId(), source, holder.checkBox);
                        } else {
                            checkListener.onCheckChanged(true, product.getPromotionId(), source, holder.checkBox);
                        }
                    }
                } else {
                    // Non-selected tiles are unchecked even when their product state is 1; this
                    // also applies to the hidden boxes of state 0 tiles.
                    holder.checkBox.setChecked(false);
                }
            }
        }
        return convertView;
    }

    public void enableSelection(int position) {
        // No checked flag is stored here. The direction of the change is derived from the box at
        // the next bind of this position.
        selectMode = true;
        selectedPosition = position;
        pendingCheckNotify = true;
        notifyDataSetChanged();
    }

    public void setCheckListener(OnCheckChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    class StubViewHolder {
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView activityPriceView;
    }

    class ProductViewHolder {
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView activityPriceView;
        ImageView selectIcon;
        CheckBox checkBox;
        ImageView noSelectIcon;
        RelativeLayout container;
    }

    /**
     * Receives the requested checked state, the product's promotion id, the adapter's source
     * string and the tile's CheckBox view itself.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged(boolean isChecked, String promotionId, String source, CheckBox checkBox);
    }

}
