/*
 * Fills list rows from a list of SmallCartEntry for the hosting MallBalanceAccountActivity_new,
 * and reports at most maxCount rows once the list holds more than two. Each getView call fills a
 * recycled row with the entry's name, quantity, specification, an image loaded by Picasso, and a
 * price that is in points or in yuan depending on product type. It also sets the row's gift,
 * add-on and out-of-delivery-range tags. After filling a row it recounts the undeliverable entries
 * across the whole list and passes the count to the activity's updateConfirmButton, so that call
 * repeats on every row draw.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.MallBalanceAccountActivity_new;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.CartEntryPlacedStateEnum;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BalanceAccountAdapter2 extends BaseAdapter {

    /**
     * Caps the row count only when the list holds more than 2 entries. With 5 entries and maxCount
     * 3, getCount returns 3; with 2 entries and maxCount 1 it still returns 2.
     */
    private  int maxCount = 2;
    /**
     * Holds the result of the last countUndeliverable call, which is refreshed on every non-null
     * row bind.
     */
    private  int undeliverableCount = 0;

    private MallBalanceAccountActivity_new activity ;
    private List<SmallCartEntry> entries;

    public BalanceAccountAdapter2(Context mContext, List<SmallCartEntry> list) {
        // The Context must be a MallBalanceAccountActivity_new, otherwise this cast throws
        // ClassCastException.
        this.activity = (MallBalanceAccountActivity_new)mContext;
        this.entries = list;
    }
    @Override
    public int getCount() {
        // The threshold is the literal 2, not maxCount, so maxCount only matters for lists of
        // three or more entries.
        return entries.size() > 2  ? maxCount : entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or beyond getCount, even when the list holds more entries.
        return entries != null && position < getCount() ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BalanceItemHolder mViewHolder;
        // Inflates a row and caches its child views in a holder only on first use; recycled rows
        // reuse the cached views from the tag.
        if (convertView == null) {
            mViewHolder = new BalanceItemHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.mall_balance_account_item_new, null);
            mViewHolder.cartInformationLayout = (LinearLayout) convertView.findViewById(R.id.cart_product_information_ll);
            mViewHolder.imageTableLayout = (LinearLayout) convertView.findViewById(R.id.balance_account_image_tabel_ll);
            mViewHolder.lookAllLayout = (LinearLayout) convertView.findViewById(R.id.look_all_product_ll);
            mViewHolder.productImage = (ImageView) convertView.findViewById(R.id.balance_account_product_image);
            mViewHolder.imageTableText = (TextView) convertView.findViewById(R.id.balance_account_image_tabel);
            mViewHolder.productName = (TextView) convertView.findViewById(R.id.balance_account_product_name);
            mViewHolder.productNorm = (TextView) convertView.findViewById(R.id.balance_account_product_norm);
            mViewHolder.productNumber = (TextView) convertView.findViewById(R.id.balance_account_product_number);
            mViewHolder.bookText = (TextView) convertView.findViewById(R.id.tv_product_book);
            mViewHolder.productPrice = (TextView) convertView.findViewById(R.id.balance_account_product_price);
            mViewHolder.lookAllText = (TextView) convertView.findViewById(R.id.look_all_product);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (BalanceItemHolder) convertView.getTag();
        }
        // A null entry leaves the row's previous content in place and skips the undeliverable
        // recount.
        SmallCartEntry mCartEntry = entries.get(position);
        int productType = mCartEntry != null ? mCartEntry.getProductType() : 0;
        if (mCartEntry != null) {
            mViewHolder.productName.setText(mCartEntry.getProductName());
            mViewHolder.productNumber.setText("x" + mCartEntry.getQty());
            mViewHolder.productNorm.setText(mCartEntry.getProductSpecifications());
            // Both point-exchange types show the redeem points followed by the "积分" (points)
            // suffix. Every other type shows the price prefixed with ¥.
            if (ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
                    || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType)
                mViewHolder.productPrice.setText(mCartEntry.getRedeemPoints() + "积分");
            else
                mViewHolder.productPrice.setText("¥" + mCartEntry.getPrice());

            Picasso.with(activity).load(mCartEntry.getProductImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(mViewHolder.productImage);

            if (mCartEntry != null) {
                // The tag is hidden first because a recycled row may still show the tag of the
                // entry it held before.
                mViewHolder.bookText.setVisibility(View.GONE);
                int placedState = mCartEntry.getPlacedState();
                // The placed state is compared with enum ordinals, so the integer stored in the
                // entry must follow the enum's declaration order.
                if (CartEntryPlacedStateEnum.NORMAL.ordinal() == placedState) {
                    mViewHolder.imageTableLayout.setVisibility(View.GONE);
                    mViewHolder.bookText.setVisibility(View.GONE);
                    if(ProductTypeEnum.GIFT.ordinal() == productType){
                        mViewHolder.bookText.setVisibility(View.VISIBLE);
                        mViewHolder.bookText.setText("赠品");
                    }else  if (ProductTypeEnum.PURCHASE_PRICE.ordinal() == productType) {
                        mViewHolder.bookText.setVisibility(View.VISIBLE);
                        mViewHolder.bookText.setText("加价购");
                    }
                } else if (CartEntryPlacedStateEnum.CANNOT_DELIVER.ordinal() == placedState) {
                    mViewHolder.imageTableLayout.setVisibility(View.VISIBLE);
                    // Shows the "不在配送范围内" (outside delivery range) banner. Gift and add-on tags
                    // are still applied below, as in the normal state.
                    mViewHolder.imageTableText.setText("不在配送范围内");
                    if(ProductTypeEnum.GIFT.ordinal() == productType){
                        mViewHolder.bookText.setVisibility(View.VISIBLE);
                        mViewHolder.bookText.setText("赠品");
                    }else   if (ProductTypeEnum.PURCHASE_PRICE.ordinal() == productType) {
                        mViewHolder.bookText.setVisibility(View.VISIBLE);
                        mViewHolder.bookText.setText("加价购");
                    }
                }
            }
            // Scans every entry in the list, including those hidden beyond maxCount, so the
            // activity sees the full undeliverable count.
            undeliverableCount = countUndeliverable();
            activity.updateConfirmButton(undeliverableCount);
        }

        return convertView;
    }


    private class BalanceItemHolder {
        LinearLayout cartInformationLayout;
        LinearLayout imageTableLayout;
        LinearLayout lookAllLayout;
        ImageView productImage;
        TextView imageTableText;
        TextView productName;
        TextView productNorm;
        TextView productNumber;
        TextView productPrice;
        TextView lookAllText;
        TextView bookText;
    }

    /**
     * Does not call notifyDataSetChanged, so the new cap only shows on the next refresh.
     */
    public void  setMaxCount(int maxCount){
         this.maxCount = maxCount ;
    }

    /**
     * Skips null entries and counts only entries whose placed state equals the CANNOT_DELIVER
     * ordinal.
     */
    private int countUndeliverable() {
        int count = 0;
        for (SmallCartEntry entry : entries) {
            if (entry != null && CartEntryPlacedStateEnum.CANNOT_DELIVER.ordinal() == entry.getPlacedState()) {
                count++;
            }
        }
        return count;
    }

}
