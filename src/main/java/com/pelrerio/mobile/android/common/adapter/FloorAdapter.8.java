package com.pelrerio.mobile.android.common.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.network.http.HttpRequestManager;
import com.pelrerio.mobile.android.mall.network.http.RequestCallback;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridViewHolder;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.squareup.picasso.Picasso;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter for the floor list that also drives a product picker popup: feature labels, a quantity
 * stepper with a purchase limit, and a confirm button that adds the matching product to the cart.
 */
public class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Dialog popupDialog;
    private int buyCount;
    private List<Product> productList;
    private FlowLayout firstFeatureLayout;
    private FlowLayout secondFeatureLayout;
    private ProductDetail productDetail;
    private List<ProductFeature> firstFeatures;
    private List<ProductFeature> secondFeatures;
    private TextView nameText;
    private TextView priceText;
    private TextView originPriceText;
    private ImageView productImage;
    private ImageView addIcon;
    private ImageView cutIcon;
    private TextView limitText;
    private TextView countText;
    private String firstFeatureName;
    private String secondFeatureName;
    private SweetAlertDialog loadingDialog;
    private int purchaseLimit;
    public TreeMap<Integer, String> contentMap;
    public BannerPagerViewHolder bannerHolder;
    public GridViewHolder gridHolder;
    ContentEntity contentEntity;
    private FlashSaleViewHolder flashSaleHolder;
    private long endTime;
    private TextView depositText;
    private TextView confirmText;
    public boolean loading = false;
    private String selectedFirstFeature = "";
    private String selectedSecondFeature = "";
    private Context context;

    private void requestProductDetail(Product product) {
        String id = product.getId();
        // Taken from the list product before the request returns, so the quantity stepper is
        // capped even while loading. The detail's own limit only affects the limit label.
        purchaseLimit = product.getPurchaseLimit();
        Map<String, String> map = new HashMap<>();
        map.put("productId", id);
        showLoading();
        HttpRequestManager.getInstance()
                .request(HostType.MALL_HOST.ordinal(), "product/productDetail", context, map,
                ProductDetailResp.class, new RequestCallback<ProductDetailResp>() {
            @Override
            public void onFailure(Exception e, int code) {
                FloorAdapter.this.dismissLoading();
            }

            @Override
            public void onSuccess(ProductDetailResp resp) {
                FloorAdapter.this.dismissLoading();
                // Only state 1 refreshes the popup. Any other state, or a failure, just closes the
                // loading dialog and leaves the views as they were.
                if (resp.getState() == 1) {
                    ProductDetail detail = resp.getProductDetail();
                    nameText.setText(detail.getName());
                    // Point-exchange types always show points. Seckill, limited and
                    // limit-point-exchange show points only when redeem points are above 0,
                    // otherwise the price with the currency sign. Pre-sale shows the activity
                    // price as it comes. Every other type gets the currency sign and price.
                    if (detail.getType() != ProductTypeEnum.POINT_EXCHANGE.ordinal()
                            && detail.getType() != ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                        if (detail.getType() != ProductTypeEnum.SECKILL.ordinal()
                                && detail.getType() != ProductTypeEnum.LIMITED.ordinal()
                                && detail.getType() != ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
                            if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                                priceText.setText(detail.getActivityPrice());
                            } else {
                                priceText.setText("\u00a5" + detail.getPrice());
                            }
                        } else if (detail.getRedeemPoints() > 0) {
                            priceText.setText(detail.getRedeemPoints() + "\u79ef\u5206");
                        } else {
                            priceText.setText("\u00a5" + detail.getPrice());
                        }
                    } else {
                        priceText.setText(detail.getRedeemPoints() + "\u79ef\u5206");
                    }
                    // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
                    Picasso.with(context).load(detail.getImage()).config(Bitmap.Config.RGB_565)
                            .into(productImage);
                    int limit = detail.getPurchaseLimit();
                    // A limit of -2 is displayed as 0. The raw value still decides the branch
                    // below.
                    if (limit == -2) {
                        limit = 0;
                    }
                    // -1 means no purchase limit
                    if (detail.getPurchaseLimit() != -1) {
                        // The limit label is shown only for these types. Every other type hides it
                        // even when a limit exists.
                        if (detail.getType() != ProductTypeEnum.SECKILL.ordinal()
                                && detail.getType() != ProductTypeEnum.LIMITED.ordinal()
                                && detail.getType() != ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                                && detail.getType() != ProductTypeEnum.BUYER.ordinal()
                                && detail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal()
                                && detail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal()
                                && detail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
                            limitText.setVisibility(View.GONE);
                        } else {
                            limitText.setVisibility(View.VISIBLE);
                            limitText.setText("\u9650\u8d2d" + limit + "\u4ef6");
                        }
                    } else {
                        limitText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(detail.getOriginPrice())) {
                        originPriceText.setVisibility(View.VISIBLE);
                        originPriceText.setText(detail.getOriginPrice());
                        // setFlags replaces every paint flag, so anti-aliasing has to be passed in
                        // again next to strike-through.
                        originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        originPriceText.getPaint().setAntiAlias(true);
                    } else {
                        originPriceText.setVisibility(View.GONE);
                    }
                    PreSaleActivityInfo preSaleActivityInfo = detail.getPreSaleActivityInfo();
                    // The deposit line appears only for a pre-sale product with a non-empty
                    // deposit amount.
                    if (preSaleActivityInfo != null) {
                        String bargainMoney = preSaleActivityInfo.getBargainMoney();
                        if (!TextUtils.isEmpty(bargainMoney)
                                && detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                            depositText.setVisibility(View.VISIBLE);
                            depositText.setText("\u5b9a\u91d1 \u00a5" + bargainMoney);
                        } else {
                            depositText.setVisibility(View.GONE);
                        }
                    } else {
                        depositText.setVisibility(View.GONE);
                    }
                    // With a null list or a single product, the confirm button keeps whatever
                    // state it had before.
                    if (productList != null && productList.size() > 1) {
                        if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                            confirmText.setEnabled(false);
                            confirmText.setBackground(context.getResources()
                                    .getDrawable(R.drawable.mall_login_bg_gray));
                        } else {
                            confirmText.setEnabled(true);
                            confirmText.setBackground(context.getResources()
                                    .getDrawable(R.drawable.mall_login_bg_red));
                        }
                    }
                }
            }
        });
    }

    /**
     * Restyles the feature labels of one row: type 1 is the second feature row,
     * checked against the selected first feature, else the first row against the second.
     */
    private void refreshFeatureLabels(TextView view, int type) {
        // Type 1 walks the second feature row, any other type the first. The bound is re-read on
        // each pass.
        for (int i = 0; i < (type == 1 ? secondFeatures.size() : firstFeatures.size()); i++) {
            TextView label = (TextView) (type == 1 ? secondFeatureLayout.getChildAt(i) : firstFeatureLayout.getChildAt(i));
            // a red label is the selected one
            if ("ffe94715".equals(Integer.toHexString(label.getCurrentTextColor()))) {
                view.setBackground(context.getResources()
                        .getDrawable(R.drawable.store_lable_background_red));
                view.setTextColor(Color.parseColor("#E94715"));
            } else {
                label.setTextColor(Color.parseColor("#999999"));
                label.setBackground(context.getResources()
                        .getDrawable(R.drawable.store_lable_background_gray));
            }
            String labelText = label.getText().toString();
            for (int j = 0; j < productList.size(); j++) {
                List<ProductFeature> features = productList.get(j).getFeatures();
                for (ProductFeature feature : features) {
                    if ((type == 1 ? selectedFirstFeature : selectedSecondFeature).equals(feature.getName())) {
                        // Assumes each product has exactly two features: index 0 maps to 1 and 1
                        // maps to 0, so the match works whichever slot holds the selected name.
                        ProductFeature otherFeature = features.get(1 - features.indexOf(feature));
                        // gray labels of combinations in stock become selectable (black)
                        if (productList.get(j).getStock() > 0 && labelText.equals(otherFeature.getName())
                                && "ff999999".equals(Integer.toHexString(label.getCurrentTextColor()))) {
                            label.setTextColor(Color.parseColor("#353535"));
                            label.setBackground(context.getResources()
                                    .getDrawable(R.drawable.store_lable_background_black));
                        }
                    }
                }
            }
        }
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initLoadingDialog() {
        // 5: progress dialog type
        loadingDialog = new SweetAlertDialog(context, 5);
        loadingDialog.setTitleText("\u8bf7\u7a0d\u540e...");
        // Not cancelable, so it stays until one of the request callbacks dismisses it.
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder == flashSaleHolder) {
            // Restarts with the remaining time. An end 10 s away gives 10000 ms. Identity
            // comparison means only the one held flash-sale holder is affected.
            flashSaleHolder.countdownView.start(endTime - System.currentTimeMillis());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder == flashSaleHolder) {
            // Stops the countdown while the row is off screen. Attaching again recomputes it from
            // endTime.
            flashSaleHolder.countdownView.stop();
        }
    }

    class MyOnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Declared here because the two-feature loop below continues from it.
            int i = 0;
            switch (view.getId()) {
                case R.id.confirm:
                    // With no list, an empty list or null features, the popup's productDetail is
                    // added directly.
                    if (productList != null && productList.size() != 0
                            && productList.get(0).getFeatures() != null) {
                        if (productList.get(0).getFeatures().size() == 1) {
                            // "-1" marks a feature row with no selection. Adding is refused and a
                            // toast names the row.
                            if ("-1".equals(selectedFirstFeature)) {
                                Toast.makeText(context, "\u8bf7\u9009\u62e9\u4e00\u79cd" + firstFeatureName, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // Every product whose single feature matches is added. Duplicate
                                // names add more than once.
                                for (int j = 0; j < productList.size(); j++) {
                                    Product product = productList.get(j);
                                    if (selectedFirstFeature.equals(product.getFeatures().get(0).getName())) {
                                        product.getId();
                                        addToCart(product, buyCount, contentEntity);
                                    }
                                }
                                showLoading();
                            }
                        }
                        // A one-feature product fails this check and reaches the break below, so
                        // it is never added twice.
                        if (productList.get(0).getFeatures().size() == 2) {
                            if ("-1".equals(selectedFirstFeature)) {
                                Toast.makeText(context, "\u8bf7\u9009\u62e9\u4e00\u79cd" + firstFeatureName, Toast.LENGTH_SHORT)
                                        .show();
                                // Breaks out of the switch, so nothing is added until both rows
                                // are chosen.
                                break;
                            }
                            if ("-1".equals(selectedSecondFeature)) {
                                Toast.makeText(context, "\u8bf7\u9009\u62e9\u4e00\u79cd" + secondFeatureName, Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            }
                            for (; i < productList.size(); i++) {
                                Product product = productList.get(i);
                                List<ProductFeature> features = product.getFeatures();
                                for (ProductFeature feature : features) {
                                    if (selectedFirstFeature.equals(feature.getName())) {
                                        int indexOf = features.indexOf(feature);
                                        // Both selections must match one product, in either
                                        // feature order.
                                        if (selectedSecondFeature.equals(features.get(1 - indexOf).getName())) {
                                            product.getId();
                                            addToCart(product, buyCount, null);
                                        }
                                    }
                                }
                            }
                            showLoading();
                        }
                        break;
                    }
                    addToCart(productDetail, buyCount, contentEntity);
                    break;
                case R.id.rl_add:
                    {
                        buyCount = buyCount + 1;
                        // -1 means no purchase limit
                        if (productDetail != null && purchaseLimit != -1 && buyCount >= purchaseLimit) {
                            addIcon.setImageResource(R.drawable.mall_add_dim);
                            buyCount = purchaseLimit;
                            Toast.makeText(context, "\u5df2\u8fbe\u9650\u8d2d\u6570\u91cf", Toast.LENGTH_SHORT).show();
                        } else {
                            addIcon.setImageResource(R.drawable.mall_add_light);
                        }
                        if (buyCount > 1) {
                            cutIcon.setImageResource(R.drawable.mall_cut_light);
                        }
                        countText.setText("" + buyCount);
                        break;
                    }
                case R.id.rl_cut:
                    {
                        // The count never drops below 1. From 1 it goes to 0 and is reset to 1
                        // with the minus icon dimmed.
                        buyCount = buyCount - 1;
                        if (buyCount > 1) {
                            cutIcon.setImageResource(R.drawable.mall_cut_light);
                        } else {
                            buyCount = 1;
                            cutIcon.setImageResource(R.drawable.mall_cut_dim);
                        }
                        if (buyCount < purchaseLimit) {
                            addIcon.setImageResource(R.drawable.mall_add_light);
                        }
                        countText.setText("" + buyCount);
                        break;
                    }
                case R.id.pop_close:
                    popupDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    public interface ImageBindListener {
        void display(ImageView view, String url);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(View v, int position);
    }

    public interface PositionListener {
        void onPositionSelected(int position);
    }
}
