package com.pelrerio.mobile.android.common.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Adapter whose shown part builds the bottom-sheet SKU picker dialog, tracking the selection and
 * quantity in the fields below.
 */
public class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean loading = false;

    private Context context;
    public TreeMap<Integer, String> contentMap;

    ClickListener clickDelegate = new ClickListener();

    private Dialog dialog;

    private List<Product> products;

    private List<ProductFeature> colorFeatures, extraFeatures;
    private FlowLayout colorFlowLayout, flowLayoutBottom;
    private String colorFeatureName, levelTwoName;
    /**
     * Name of the chosen level-one option; "-1" means nothing is chosen at that level yet.
     */
    private String emptyText = "";//一级label
    /**
     * Name of the chosen level-two option; "-1" means nothing is chosen at that level yet.
     */
    private String emptyString = "";//二级label
    private TextView nameText, priceText, countView, titleView, buyButton, originPriceText, depositText;
    private ImageView productImage, addImage, cutImage;

    private int quantity;//购买的数量
    private int purchaseLimit; //限购数

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface PositionListener {
        void onPosition(int position);
    }


    /**
     * Splits features by level. A feature with a value is an option; one with an empty value only
     * supplies that level's heading. Level 1 goes to the top flow and every other level to the
     * bottom one. Each call builds a new dialog and resets the quantity and headings.
     */
    private void showProductKinds(final ProductDetail productDetails) {
        List<ProductFeature> branchFeatures = productDetails.getFeatures();
        colorFeatures = new ArrayList<>();
        extraFeatures = new ArrayList<>();
        quantity = 1;
        colorFeatureName = "";
        levelTwoName = "";

        if (branchFeatures != null && branchFeatures.size() > 0) {
            for (int i = 0; i < branchFeatures.size(); i++) {
                ProductFeature productFeature = branchFeatures.get(i);

                if (productFeature.getLevel() == 1) {
                    if (!TextUtils.isEmpty(productFeature.getValue())) {
                        colorFeatures.add(productFeature);
                    } else {
                        colorFeatureName = productFeature.getName();
                    }
                } else {
                    if (!TextUtils.isEmpty(productFeature.getValue())) {
                        extraFeatures.add(productFeature);
                    } else {
                        levelTwoName = productFeature.getName();
                    }
                }

            }
        }

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = View.inflate(context, R.layout.product_kinds_pop, null);
        // The context must be an Activity, or these casts throw.
        int width = AppUtils.getScreenWidth((Activity) context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getScreenHeight((Activity) context) * 2 / 3
        ); // 调整dialog背景大小
        dialog.setContentView(view, params);
        view.findViewById(R.id.pop_close).setOnClickListener(clickDelegate);
        buyButton = (TextView) view.findViewById(R.id.confirm);
        view.findViewById(R.id.confirm).setOnClickListener(clickDelegate);

        LinearLayout layoutTaste = (LinearLayout) view.findViewById(R.id.ll_taste);
        LinearLayout layoutWeight = (LinearLayout) view.findViewById(R.id.ll_weight);
        // These fields must be set before fillFeatureFlow runs, because it tells the two flows
        // apart by comparing against colorFlowLayout.
        colorFlowLayout = (FlowLayout) view.findViewById(R.id.flow_taste);
        flowLayoutBottom = (FlowLayout) view.findViewById(R.id.flow_weight);

        nameText = (TextView) view.findViewById(R.id.product_name);
        priceText = (TextView) view.findViewById(R.id.pop_price);
        originPriceText = (TextView) view.findViewById(R.id.tv_product_activity_price);
        depositText = (TextView) view.findViewById(R.id.tv_product_activity_presale_price);
        productImage = (ImageView) view.findViewById(R.id.iv_product);
        addImage = (ImageView) view.findViewById(R.id.iv_add);
        view.findViewById(R.id.rl_add).setOnClickListener(clickDelegate);
        view.findViewById(R.id.rl_cut).setOnClickListener(clickDelegate);
        cutImage = (ImageView) view.findViewById(R.id.iv_cut);
        titleView = (TextView) view.findViewById(R.id.tv_limit);

        // quantity was just reset to 1, so the minus button always starts dim here.
        if (quantity > 1) {
            cutImage.setImageResource(R.drawable.mall_cut_light);
        } else {
            cutImage.setImageResource(R.drawable.mall_cut_dim);
        }

        //当限购数为-1，等于没有这个限购字段，不等于-1的时候去查看最大的限购数是否不等于-1、满足条件就限购。购买数超过限购数就置灰
        if (purchaseLimit == -1 || quantity < purchaseLimit) {
            addImage.setImageResource(R.drawable.mall_add_light);
        } else {
            addImage.setImageResource(R.drawable.mall_add_dim);
        }

        countView = (TextView) view.findViewById(R.id.tv_product_num);
        nameText.setText(productDetails.getName());
        // From here on purchaseLimit is this local, not the field. A value of -2 is shown as a
        // limit of 0.
        int purchaseLimit = productDetails.getPurchaseLimit();
        if (purchaseLimit == -2)
            purchaseLimit = 0;
        // -1 means no limit. The label is shown only for the product types listed below.
        if (productDetails.getPurchaseLimit() != -1) {
            if (productDetails.getType() == ProductTypeEnum.SECKILL.ordinal() || productDetails.getType() == ProductTypeEnum.LIMITED.ordinal() || productDetails.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                    || productDetails.getType() == ProductTypeEnum.BUYER.ordinal() || productDetails.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetails.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal() || productDetails.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("限购" + purchaseLimit + "件");
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Point-exchange types always show points. Seckill and limited types show points only when
        // they are above 0. Pre-sale shows the activity price string as is.
        if (productDetails.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || productDetails.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
            priceText.setText(productDetails.getRedeemPoints() + "积分");
        } else if (productDetails.getType() == ProductTypeEnum.SECKILL.ordinal() || productDetails.getType() == ProductTypeEnum.LIMITED.ordinal() || productDetails.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
            if (productDetails.getRedeemPoints() > 0) {
                priceText.setText(productDetails.getRedeemPoints() + "积分");
            } else {
                priceText.setText("¥" + productDetails.getPrice());
            }
        } else if (productDetails.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
            priceText.setText(productDetails.getActivityPrice());
        } else {
            priceText.setText("¥" + productDetails.getPrice());
        }
        if (!TextUtils.isEmpty(productDetails.getOriginPrice())) {
            originPriceText.setVisibility(View.VISIBLE);
            originPriceText.setText(productDetails.getOriginPrice());
            // setFlags replaces all paint flags, so anti-aliasing has to be included along with
            // the strike-through.
            originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originPriceText.getPaint().setAntiAlias(true);//抗锯齿
        } else {
            originPriceText.setVisibility(View.GONE);
        }
        PreSaleActivityInfo preSaleActivityInfo = productDetails.getPreSaleActivityInfo();
        if (preSaleActivityInfo != null) {
            String bargainMoney = preSaleActivityInfo.getBargainMoney();
            if (!TextUtils.isEmpty(bargainMoney) && productDetails.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                depositText.setVisibility(View.VISIBLE);
                depositText.setText("定金 ¥" + bargainMoney);
            } else {
                depositText.setVisibility(View.GONE);
            }
        } else {
            depositText.setVisibility(View.GONE);
        }

        // RGB_565 uses half the memory of ARGB_8888 but drops alpha.
        Picasso.with(context)
                .load(productDetails.getImage())
                .config(Bitmap.Config.RGB_565)
                .into(productImage);

        view.findViewById(R.id.confirm).setOnClickListener(clickDelegate);
        TextView levelOne = (TextView) view.findViewById(R.id.tv_levle1);
        TextView levelTwo = (TextView) view.findViewById(R.id.tv_levle2);

        View view01 = view.findViewById(R.id.view_01);
        View view02 = view.findViewById(R.id.view_02);
        view.findViewById(R.id.view_03);

        levelOne.setText(colorFeatureName);
        levelTwo.setText(levelTwoName);

        if (colorFeatures != null && colorFeatures.size() > 0) {
            fillFeatureFlow(colorFeatures, colorFlowLayout);
        } else {
            layoutTaste.setVisibility(View.GONE);
            view01.setVisibility(View.GONE);
        }
        if (extraFeatures != null && extraFeatures.size() > 0) {
            fillFeatureFlow(extraFeatures, flowLayoutBottom);
        } else {
            layoutWeight.setVisibility(View.GONE);
            view02.setVisibility(View.GONE);
        }
        // Anchored to the bottom with zero decor padding, so the sheet spans the full screen
        // width.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;// 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Fills one option flow, wires its click handling, and auto-selects when only one choice
     * remains. Each option's state lives in its text colour: #999999 is out of stock, #353535 is
     * selectable and #E94715 is selected. The hex checks below depend on these exact colours.
     */
    private void fillFeatureFlow(final List<ProductFeature> features, final FlowLayout flowLayout) {
        if (features != null) {
            if (flowLayout.equals(colorFlowLayout)) {
                // Reset this level's selection to "none" before options are rebuilt or
                // auto-selected.
                emptyText = "-1";
            } else {
                emptyString = "-1";
            }
            if (features != null && features.size() > 0) {
                for (int i = 0; i < features.size(); i++) {
                    // Children are added only while the flow has fewer views than features, so
                    // calling this again on the same flow adds no duplicates.
                    if (flowLayout.getChildCount() < features.size()) {//判断是否已经填充count数据
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80), DisplayUtil.dpToPx(context, 30));
                        params.leftMargin = DisplayUtil.dpToPx(context, 5);
                        params.rightMargin = DisplayUtil.dpToPx(context, 5);
                        // These vertical margins are raw pixels, not dp.
                        params.topMargin = 8;
                        params.bottomMargin = 8;
                        final TextView textView = new TextView(context);
                        textView.setTextColor(Color.parseColor("#999999"));
                        textView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));

                        //判斷文字顏色
                        for (int m = 0; m < products.size(); m++) {
                            List<ProductFeature> featureList = products.get(m).getFeatures();
                            for (ProductFeature productFeature : featureList) {
                                if (features.get(i).getLevel() == productFeature.getLevel()
                                        && features.get(i).getId().equals(productFeature.getId())
                                        && products.get(m).getStock() > 0) {
                                    textView.setTextColor(Color.parseColor("#353535"));
                                    textView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_black));
                                    break;
                                }
                            }
                        }

                        textView.setText(features.get(i).getName());
                        textView.setTextSize(12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        flowLayout.addView(textView);
                    }
                }

                // Listeners are attached to every child, including any added by an earlier call.
                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    final TextView child = (TextView) flowLayout.getChildAt(i);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getCurrentTextColor returns opaque ARGB, so #999999 reads back as
                            // "ff999999".
                            if ("ff999999".equals(Integer.toHexString(child.getCurrentTextColor()))) {
                                Toast.makeText(context, "商品库存不足", Toast.LENGTH_SHORT).show();
                            } else {
                                // Clears the previous red selection in this flow. This assumes the
                                // child count equals features.size().
                                for (int k = 0; k < features.size(); k++) {
                                    TextView tv = (TextView) flowLayout.getChildAt(k);
                                    if ("ffe94715".equals(Integer.toHexString(tv.getCurrentTextColor()))) {
                                        tv.setTextColor(Color.parseColor("#353535"));
                                        tv.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_black));
                                    }
                                }
                                child.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
                                child.setTextColor(Color.parseColor("#E94715"));
                                if (child.getParent().equals(colorFlowLayout)) {
                                    emptyText = child.getText().toString();
                                    updateFeatureStyles(child, 1);
                                } else {
                                    emptyString = child.getText().toString();
                                    updateFeatureStyles(child, 2);
                                }

                                // Finds the SKU for the current selection. A single-feature
                                // product matches on the level-one name alone. A two-feature
                                // product needs one feature to equal emptyText and the other
                                // (index 1 - index) to equal emptyString.
                                for (int m = 0; m < products.size(); m++) {
                                    Product product = products.get(m);
                                    List<ProductFeature> featureList = product.getFeatures();
                                    if (product.getFeatures().size() == 1) {
                                        if (emptyText.equals(product.getFeatures().get(0).getName())) {
                                            loadProductDetail(product);
                                        }
                                    } else if (product.getFeatures().size() == 2) {
                                        for (ProductFeature productFeature : featureList) {
                                            if (emptyText.equals(productFeature.getName())) {
                                                int index = featureList.indexOf(productFeature);
                                                if (emptyString.equals(featureList.get(1 - index).getName())) {
                                                    loadProductDetail(product);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                // If exactly one option in this flow is selectable, select it automatically.
                int count = 0;
                int countPosition = 0;
                for (int j = 0; j < flowLayout.getChildCount(); j++) {
                    TextView textView = (TextView) flowLayout.getChildAt(j);
                    if ("ff353535".equals(Integer.toHexString(textView.getCurrentTextColor()))) {
                        count++;
                        countPosition = j;
                    }
                }
                if (count == 1) {
                    TextView textView = (TextView) flowLayout.getChildAt(countPosition);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
                    textView.setTextColor(Color.parseColor("#E94715"));
                    if (flowLayout.equals(colorFlowLayout)) {
                        // countPosition indexes both the children and features, which assumes they
                        // are in the same order.
                        emptyText = features.get(countPosition).getName();
                    } else {
                        emptyString = features.get(countPosition).getName();
                    }
                }

                // If exactly one SKU has stock, its details load whatever the current selection
                // is.
                int skuCount = 0;
                int skuPosition = -1;
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getStock() > 0) {
                        skuCount++;
                        skuPosition = i;
                    }
                }
                if (skuCount == 1) {
                    loadProductDetail(products.get(skuPosition));
                }
            }
        }
    }
}
