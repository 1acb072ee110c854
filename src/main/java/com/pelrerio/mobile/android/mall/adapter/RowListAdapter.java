/*
 * Shows a horizontal row of product cards built from ContentEntity items. The constructor scans
 * every entry once and picks a single text layout for the whole row from whether any entry has a
 * title and whether any has a price. Each bind sizes the card from containerWidth and fills the
 * title and price views according to that mode. It then loads the product image and watermark with
 * Glide. A tap follows the entry's jump and then sends a click event to SensorsAnalyticsUtils,
 * using a productId parsed from the jump URL.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.utils.UrlFromatUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;

import java.util.List;

public class RowListAdapter extends RecyclerView.Adapter {
    /**
     * These four layout modes are chosen once in the constructor. They are not RecyclerView view
     * types, since getItemViewType is not overridden and every holder uses the same layout.
     */
    private static int TYPE_BOTH = 0;
    private static int TYPE_TITLE_ONLY = 1;
    private static int TYPE_PRICE_ONLY = 2;
    private static int TYPE_NONE = 3;

    private Context context;
    private String pageSource;
    private List<ContentEntity> contents;
    /**
     * Width in pixels, since dpToPx values are subtracted from it to size each card.
     */
    private int containerWidth;
    private int layoutType = -1;
    private boolean hasPrice = false;
    private boolean hasTitle = false;
    private String pageName;
    /**
     * Stays null until setMagicPageName is called. It is passed as-is into the analytics event.
     */
    private String magicPageName;

    /**
     * The value is read at click time, so it only needs setting before the user taps a card, not
     * before binding.
     */
    public void setMagicPageName(String magicPageName) {
        this.magicPageName = magicPageName;
    }

    public RowListAdapter(Context context, int containerWidth, List<ContentEntity> contents, String pageName, String pageSource) {
        // The application context is kept, so the adapter holds no Activity, and Glide loads are
        // tied to the application lifecycle.
        this.context = context.getApplicationContext();
        this.pageSource = pageSource;
        this.containerWidth = containerWidth;
        this.contents = contents;
        this.pageName = pageName;

        // The mode is derived only here. Later changes to the list do not recompute it. Example:
        // entries {title "A", price ""} and {title "", price "9.9"} set both flags, giving
        // TYPE_BOTH.
        if (contents != null && contents.size() > 0) {
            for (ContentEntity contentEntity : contents) {
                if (!TextUtils.isEmpty(contentEntity.getTitle())) {
                    hasTitle = true;
                }
                if (!TextUtils.isEmpty(contentEntity.getPrice())) {
                    hasPrice = true;
                }
            }
        }

        if (hasPrice && hasTitle) {
            layoutType = TYPE_BOTH;
        } else if (hasPrice && !hasTitle) {
            layoutType = TYPE_PRICE_ONLY;
        } else if (!hasPrice && hasTitle) {
            layoutType = TYPE_TITLE_ONLY;
        } else {
            layoutType = TYPE_NONE;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no root, so the XML root's layout params are dropped. onBindViewHolder
        // replaces them with explicit LinearLayout params.
        View view = View.inflate(context, R.layout.item_row_list, null);
        return new RowListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowListViewHolder viewHolder = (RowListViewHolder) holder;
        // The image is square, two-sevenths of the width left after 40dp. Example: with
        // containerWidth 1080 and dpToPx(40) returning 120, (1080 - 120) * 2 / 7 = 1920 / 7, which
        // integer division makes 274 px.
        int imgWidth = (containerWidth - DisplayUtil.dpToPx(context, 40)) * 2 / 7;
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        viewHolder.productImage.setLayoutParams(imageLayoutParams);
        // The card is as wide as its image and wraps its height. Every card gets a 10dp left
        // margin, and only the last one also gets a 10dp right margin, so the row ends with the
        // same gap it starts with.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dpToPx(context, 10);
        if (position == contents.size() - 1) {
            layoutParams.rightMargin = DisplayUtil.dpToPx(context, 10);
        }
        holder.itemView.setLayoutParams(layoutParams);
        final ContentEntity item = contents.get(position);
        // In price-only mode the price is shown in the title view in the accent colour, and both
        // dedicated price views are hidden.
        if (layoutType == TYPE_PRICE_ONLY) {
            viewHolder.priceText.setVisibility(View.GONE);
            viewHolder.activityPriceText.setVisibility(View.GONE);
            viewHolder.titleText.setTextColor(Color.parseColor("#E94715"));
            viewHolder.titleText.setText(item.getPrice());
        } else {
            // The title colour is set explicitly in every non-price-only mode, so the title view
            // never keeps the accent colour.
            viewHolder.titleText.setTextColor(Color.parseColor("#333333"));
            viewHolder.titleText.setText(item.getTitle());

            if (layoutType == TYPE_TITLE_ONLY) {
                viewHolder.priceText.setVisibility(View.GONE);
                viewHolder.activityPriceText.setVisibility(View.GONE);

            } else if (layoutType == TYPE_NONE) {
                // With neither titles nor prices anywhere in the list, the title view is hidden as
                // well.
                viewHolder.titleText.setVisibility(View.GONE);
                viewHolder.priceText.setVisibility(View.GONE);
                viewHolder.activityPriceText.setVisibility(View.GONE);
            } else {
                // TYPE_BOTH shows all three views. activityPriceText is then decided again below
                // from the subtitle.
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.priceText.setVisibility(View.VISIBLE);
                viewHolder.activityPriceText.setVisibility(View.VISIBLE);
            }
        }

        // A load starts only when there is an image URL.
        if (!TextUtils.isEmpty(item.getImage())) {
            Glide.with(context).load(item.getImage()).placeholder(R.drawable.default_image).into(viewHolder.productImage);
        }
        // The watermark view is made visible first and hidden again only when the entry has no
        // watermark URL.
        viewHolder.flagImage.setVisibility(View.VISIBLE);
        if (item != null && !TextUtils.isEmpty(item.getWaterMark())) {
            Glide.with(context).load(item.getWaterMark()).placeholder(R.drawable.default_image).into(viewHolder.flagImage);
        } else {
            viewHolder.flagImage.setVisibility(View.GONE);
        }

        // priceText is filled in every mode, even when it is hidden.
        viewHolder.priceText.setText(item.getPrice() + "");
        // This overrides the mode-based visibility set above. For example, in TYPE_TITLE_ONLY an
        // entry with a non-empty subtitle makes activityPriceText visible again, struck through.
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            viewHolder.activityPriceText.setVisibility(View.VISIBLE);
            viewHolder.activityPriceText.setText(item.getSubtitle() + "");
            // setFlags replaces all paint flags with exactly strike-through plus anti-alias.
            viewHolder.activityPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.activityPriceText.getPaint().setAntiAlias(true);
        } else {
            viewHolder.activityPriceText.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cards without a jump ignore taps. Navigation runs first, then productId is read
                // from the parsed jump URL for the analytics event, along with the page names,
                // title, coordinates, URL and pageSource.
                if (item.getJump() != null) {
                    JumpUtils.jumpWithEntity(context, item.getJump(), "");
                    String productId = (String) UrlFromatUtils.fromatUrl(item.getJump().getUrl()).get("productId");
                    SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(magicPageName,pageName, item.getTitle(), item.getCoordinate_x(), item.getCoordinate_y(), item.getJump().getUrl(), false, "横向滑动列表", "store.m.shop.example" + "/click/functionId=" + "toHomePage", pageSource, "商品详情", productId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty row.
        return contents == null ? 0 : contents.size();
    }


    /**
     * Caches the image, title, two price views and watermark view of item_row_list.
     */
    class RowListViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImage;
        private TextView titleText;
        private TextView priceText;
        private TextView activityPriceText;
        private ImageView flagImage;

        public RowListViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.iv_product);
            titleText = (TextView) itemView.findViewById(R.id.tv_product);
            priceText = (TextView) itemView.findViewById(R.id.tv_product_price);
            activityPriceText = (TextView) itemView.findViewById(R.id.tv_product_activity_price);
            flagImage = (ImageView) itemView.findViewById(R.id.iv_product_flag);
        }
    }
}
