/*
 * Shows chosen products as square tiles in a RecyclerView, loading each product image with Picasso
 * and letting the user delete tiles. The framework callbacks forward to createHolder and
 * bindHolder. When the last product is deleted, OnEmptyListener is told, so a listener must be set
 * before any delete.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.mall.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PublishingGoodsAdapter extends RecyclerView.Adapter {
    private ArrayList<Product> products;
    private Context context;

    private int itemSize = 0;
    private OnEmptyListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((GoodsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }


    public PublishingGoodsAdapter(ArrayList<Product> products, Context context) {
        this.products = products;
        this.context = context;
        // Same cell size as the four-column picture grid: screen width minus five 10dp gaps,
        // divided by 4.
        itemSize = (context.getResources().getDisplayMetrics().widthPixels
                - ImageUtils.dpToPx(context, 10) * 5) / 4;
    }

    public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
        View item =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_publish_goods, parent,
                        false);
        return new GoodsViewHolder(item);
    }

    public void bindHolder(GoodsViewHolder holder, final int position) {
        LayoutParams params = new LayoutParams(itemSize, itemSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.pic.setLayoutParams(params);

        // A product with a null or empty image URL skips the Picasso call. Other products show
        // default_image while loading and on error.
        if (products.get(position).getImage() != null
                && !"".equals(products.get(position).getImage())) {
            Picasso.with(context).load(products.get(position).getImage())
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .into(holder.pic);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time. notifyDataSetChanged then rebinds
                // every tile, so each click handler receives its current position again.
                products.remove(position);
                notifyDataSetChanged();
                if (products.size() == 0) {
                    listener.onEmpty();
                }
            }
        });
    }

    /**
     * Looks up both views once, when the holder is built.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        ImageView deleteView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.iv_publish_choosepic);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_publish_delet);
        }
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

    public void setListener(OnEmptyListener listener) {
        this.listener = listener;
    }

}
