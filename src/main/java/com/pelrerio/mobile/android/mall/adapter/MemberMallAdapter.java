/*
 * Feeds a GridView with mall product cells and runs a quick add-to-cart flow from them. With the
 * "two" layout each cell shows a picture, a title, a price or points label, a sold-out overlay
 * and, when enabled, a purchase button. That button checks login and then calls loadProductDetail,
 * which either calls addToCart directly or calls showProductPopup. The popup is a bottom sheet
 * where bindFeatureTags and refreshTagStates colour the feature tags, onClick handles quantity and
 * confirm, and addToCart posts the chosen child product. The fields at the bottom carry state
 * between these steps, so the popup and its handlers depend on a prior detail load having filled
 * productDetail, childProducts and purchaseLimit.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is also the click listener for the popup's close, confirm, plus and minus views, and
 * onClick dispatches on their view ids.
 */
public class MemberMallAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ContentEntity> contentEntities;
    /**
     * Compared against the "one" and "two" constants in getView; any other value binds nothing and
     * returns convertView unchanged.
     */
    private String layoutType;
    private GridView gridView;
    private OnItemClickListener itemClickListener;
    private CartAnimationListener cartAnimationListener;
    /**
     * The quick-add button last tapped; it is set before the detail request so that addToCart can
     * start the cart animation from it.
     */
    private ImageView clickedImageView;

    /**
     * Layout selectors matched with equals against layoutType.
     */
    private static final String one = "one";
    private static final String two = "two";

    /**
     * The list is assigned by reference, not copied, so later changes to it appear after the
     * adapter is notified. The loading dialog is built here so that every showLoading and
     * hideLoading call has a dialog to act on.
     */
    public MemberMallAdapter(Context context, List<ContentEntity> contents,
                                   String layoutType, GridView gridView) {
        this.context = context;
        this.contentEntities = contents;
        this.layoutType = layoutType;
        this.gridView = gridView;
        initLoadingDialog();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells.
        return contentEntities == null ? 0 : contentEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so a position outside the list throws instead of returning
        // null.
        return contentEntities == null ? null : contentEntities.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (one.equals(this.layoutType)) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_membermall_one, null);
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
            }
        } else if (two.equals(this.layoutType)) {
            ViewHolder1 holder1;
            if (convertView == null) {
                holder1 = new ViewHolder1();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_membermall_two,
                        null);
                holder1.productImage = (ImageView) convertView.findViewById(R.id.product_img);
                holder1.descriptionView = (TextView) convertView.findViewById(R.id.des_product);
                holder1.moneyView = (TextView) convertView.findViewById(R.id.money);
                holder1.purchaseButton = (ImageView) convertView.findViewById(R.id.purchase);
                holder1.soldoutLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sale_out);
                int width = convertView.getWidth();
                // The holder is stored in the tag so recycled views skip the findViewById lookups.
                convertView.setTag(holder1);
                convertView.setClickable(true);
            } else {
                holder1 = (ViewHolder1) convertView.getTag();
            }

            // When the image string is empty, no load is started for this cell.
            if (!TextUtils.isEmpty(contentEntities.get(position).getImage())) {
                // A 186dp square is used both for the server resize URL and for Picasso's resize,
                // so the fetched bitmap already matches the drawn size. For example, at density
                // 3.0 this is 558 by 558 pixels. RGB_565 uses two bytes per pixel instead of four.
                int picWidth = DisplayUtil.dpToPx(context, 186.0F);
                int picHeight = DisplayUtil.dpToPx(context, 186.0F);
                Picasso.with(context)
                        .load(ImageUrlUtils.getResizeUrl(contentEntities.get(position).getImage(), picWidth, picHeight))
                        .placeholder(R.drawable.default_image).resize(picWidth, picHeight).config(Bitmap.Config.RGB_565)
                        .into(holder1.productImage);
            }
            holder1.descriptionView.setText(contentEntities.get(position).getTitle());
            // Point-exchange and seckill point-exchange items show salePoints with a points
            // suffix. Every other product type shows the price prefixed by a yuan sign.
            if (contentEntities.get(position).getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
                    || contentEntities.get(position).getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE
                    .ordinal()) {
                holder1.moneyView.setText(contentEntities.get(position).getSalePoints() + "积分");
            } else {
                holder1.moneyView.setText("¥" + contentEntities.get(position).getPrice());
            }

            // Image mask 2 marks a sold-out item
            if (2 == contentEntities.get(position).getImageMask()) {
                holder1.soldoutLayout.setVisibility(View.VISIBLE);
            } else {
                holder1.soldoutLayout.setVisibility(View.GONE);
            }

            // The listener is rebuilt on every bind so it captures the current position; a
            // recycled view would otherwise report the position it was first bound with.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });

            // A quickAddToCart value of 0 hides the button; any other value shows it and rebinds
            // its listener for the current position.
            if (contentEntities.get(position).getQuickAddToCart() == 0) {
                holder1.purchaseButton.setVisibility(View.GONE);
            } else {
                holder1.purchaseButton.setVisibility(View.VISIBLE);
                holder1.purchaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login, the flow opens the login screen and stops, and no
                        // detail request is made.
                        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
                            hideLoading();
                            context.startActivity(new Intent(context, LoginActivity.class));
                            return;
                        }
                        // The tapped button is kept as the starting view for the fly-to-cart
                        // animation after a successful add.
                        clickedImageView = (ImageView) v;
                        loadProductDetail(contentEntities.get(position));
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * Nothing happens for an empty id, and no loading dialog is shown. Otherwise the dialog stays
     * up until the callback decides between a direct add, which leaves hiding to addToCart, and
     * the popup.
     */
    private void loadProductDetail(ContentEntity content) {

        String productId = content.getId();
        if (!TextUtils.isEmpty(productId)) {
            showLoading();
            Map<String, String> bodyParamsMap = new HashMap<>();
            bodyParamsMap.put("productId", productId);

            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail",
                    context, bodyParamsMap, ProductDetailResp.class,
                    new ApiCallback<ProductDetailResp>() {
                        @Override
                        public void onSuccess(ProductDetailResp data) {
                            // A state of 1 is treated as success; any other state hides the
                            // loading dialog and shows the server message.
                            if (data.getState() == 1) {
                                // These shared fields are overwritten on every load, so the popup
                                // and its handlers always work on the most recently loaded
                                // product.
                                productDetail = data.getProductDetail();
                                purchaseLimit = productDetail.getPurchaseLimit();
                                List<ProductFeature> features = productDetail.getFeatures();
                                childProducts = productDetail.getChildProducts();

                                // Counts features per level. Features without a value carry their
                                // level's caption, so a level offering one choice contributes two
                                // entries. For example, one child with a level-1 caption and one
                                // level-1 value gives 2 and 0, which leads to a direct add with
                                // quantity 1.
                                int featureAmount1 = 0;
                                int featureAmount2 = 0;

                                if (features != null) {
                                    for (ProductFeature feature : features) {
                                        if (feature.getLevel() == 1) {
                                            featureAmount1++;
                                        }
                                        if (feature.getLevel() == 2) {
                                            featureAmount2++;
                                        }

                                    }
                                }

                                // Add directly when there is nothing to choose, otherwise show the picker
                                if ((productDetail != null && productDetail
                                        .getHasChildProducts() == 0)
                                        || (childProducts != null && childProducts.size() == 1
                                        && featureAmount1 == 2 && (featureAmount2 == 0 || featureAmount2 == 2))) {
                                    // Repeats the first half of the decision to pick the target:
                                    // the parent when it has no children, otherwise the single
                                    // child.
                                    if (productDetail != null
                                            && productDetail.getHasChildProducts() == 0) {
                                        String id = productDetail.getId();
                                        addToCart(productDetail, 1);
                                    } else {
                                        String id = childProducts.get(0).getId();
                                        addToCart(childProducts.get(0), 1);
                                    }
                                } else {
                                    // The loading dialog is closed before the popup opens, because
                                    // the popup waits for user input rather than the network.
                                    hideLoading();
                                    showProductPopup(productDetail);
                                }
                            } else {
                                hideLoading();
                                Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Exception t, int type) {
                            // Transport errors only close the dialog; the user sees no message.
                            hideLoading();
                        }

                    });
        }
    }

    /**
     * Posts the product id and quantity, as a decimal string, to cart/cartAdd. This method never
     * shows the loading dialog itself: loadProductDetail shows it before calling here, and confirm
     * shows it after calling here. Both outcomes hide it.
     */
    private void addToCart(Product product, int quantity) {

        final String id = product.getId();
        Map<String, String> bodyParamsMap = new HashMap<>();
        bodyParamsMap.put("productId", id);
        bodyParamsMap.put("qty", quantity + "");

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", context,
                bodyParamsMap, SmallCartResp.class, new ApiCallback<SmallCartResp>() {
                    @Override
                    public void onSuccess(SmallCartResp data) {
                        hideLoading();
                        // The analytics event is sent before the state check, so rejected adds are
                        // logged as well.
                        String userId = UserManager.getInstance().getUserId();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("productId", id);
                        params.put("userId", userId);
                        AnalticUtils.getInstance(context).onEvent(10411001, params);
                        if (data.getState() == 1) {
                            // Inside SNSMainActivity the success toast is skipped; the tracking
                            // and animation still run.
                            if (!(context instanceof SNSMainActivity)) {
                                Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                            }
                            // The feature values come from the shared selection fields, so a
                            // direct add reports whatever the last popup left there, or empty
                            // strings if no popup has been shown.
                            AnalticUtils.getInstance(context).trackAddShop(id, product.getName(),
                                    selectedPrimaryValue, selectedSecondaryValue, product.getPrice(), quantity + "");
                            if (cartAnimationListener != null && clickedImageView != null) {
                                // The animation uses the parent product's image even when a child
                                // product was added.
                                String imageUrl = productDetail.getImage();
                                cartAnimationListener.animateToCart(clickedImageView, imageUrl);
                            }
                        } else {
                            Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Whatever the state, a popup that exists is dismissed when the request
                        // returns.
                        if (productDialog != null) {
                            productDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception t, int type) {
                        hideLoading();
                    }
                });
    }

    /**
     * Resets the per-popup state (feature lists, quantity 1, captions) before building the popup.
     * This means reopening the popup for another product starts from a clean selection.
     */
    private void showProductPopup(ProductDetail productDetail) {

        List<ProductFeature> features = productDetail.getFeatures();
        primaryFeatures = new ArrayList<>();
        secondaryFeatures = new ArrayList<>();
        quantity = 1;
        primaryFeatureName = "";
        secondaryFeatureName = "";

        // Features without a value carry the caption of their level
        if (features != null && features.size() > 0) {
            for (int i = 0; i < features.size(); i++) {
                ProductFeature feature = features.get(i);
                if (feature.getLevel() == 1) {
                    if (!TextUtils.isEmpty(feature.getValue())) {
                        primaryFeatures.add(feature);
                    } else {
                        primaryFeatureName = feature.getName();
                    }
                } else {
                    // Any level other than 1 is treated as the secondary row.
                    if (!TextUtils.isEmpty(feature.getValue())) {
                        secondaryFeatures.add(feature);
                    } else {
                        secondaryFeatureName = feature.getName();
                    }
                }
            }
        }

        // The sheet is two thirds of the screen tall; for example, a 1920-pixel screen gives 1280.
        // The casts here require the adapter's context to be an Activity.
        productDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = View.inflate(context, R.layout.product_kinds_pop, null);
        int width = AppUtils.getScreenWidth((Activity) context);
        int height = AppUtils.getScreenHeight((Activity) context) * 2 / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        productDialog.setContentView(view, params);

        view.findViewById(R.id.pop_close).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        tasteFlowLayout = (FlowLayout) view.findViewById(R.id.flow_taste);
        weightFlowLayout = (FlowLayout) view.findViewById(R.id.flow_weight);

        productNameView = (TextView) view.findViewById(R.id.product_name);
        priceView = (TextView) view.findViewById(R.id.pop_price);
        productImageView = (ImageView) view.findViewById(R.id.iv_product);

        addButton = (ImageView) view.findViewById(R.id.iv_add);
        view.findViewById(R.id.rl_add).setOnClickListener(this);
        view.findViewById(R.id.rl_cut).setOnClickListener(this);
        cutButton = (ImageView) view.findViewById(R.id.iv_cut);

        limitView = (TextView) view.findViewById(R.id.tv_limit);

        // Quantity was just reset to 1, so the minus icon starts dim. The plus icon starts dim
        // only when the loaded limit is not -1 and is at most 1.
        if (quantity > 1) {
            cutButton.setImageResource(R.drawable.mall_cut_light);
        } else {
            cutButton.setImageResource(R.drawable.mall_cut_dim);
        }

        if (purchaseLimit != -1) {
            if (quantity >= purchaseLimit) {
                addButton.setImageResource(R.drawable.mall_add_dim);
            } else {
                addButton.setImageResource(R.drawable.mall_add_light);
            }
        } else {
            addButton.setImageResource(R.drawable.mall_add_light);
        }

        quantityView = (TextView) view.findViewById(R.id.tv_product_num);

        productNameView.setText(productDetail.getName());
        // This local shadows the field and only changes the displayed value: -2 is shown as 0,
        // while the field keeps the raw limit for the plus and minus logic.
        int purchaseLimit = productDetail.getPurchaseLimit();
        if (purchaseLimit == -2) {
            purchaseLimit = 0;
        }
        // The limit label is hidden only when the limit is -1 and the type is none of SECKILL,
        // LIMITED or SECKILL_POINT_EXCHANGE; otherwise it is shown with the adjusted number.
        if (productDetail.getPurchaseLimit() == -1
                && productDetail.getType() != ProductTypeEnum.SECKILL.ordinal()
                && productDetail.getType() != ProductTypeEnum.LIMITED.ordinal()
                && productDetail.getType() != ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
            limitView.setVisibility(View.GONE);
        } else {
            limitView.setVisibility(View.VISIBLE);
            limitView.setText("限购" + purchaseLimit + "件");
        }
        // The popup uses redeemPoints for point types, unlike the grid cell, which uses salePoints
        // from the content entity.
        if (productDetail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
                || productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
            priceView.setText(productDetail.getRedeemPoints() + "积分");
        } else {
            priceView.setText("¥" + productDetail.getPrice());
        }

        // NO_CACHE and NO_STORE skip Picasso's memory cache for both reading and writing, so this
        // image is loaded afresh each time.
        Picasso.with(context).load(productDetail.getImage())
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(productImageView);

        view.findViewById(R.id.confirm).setOnClickListener(this);

        TextView tv_levle1 = (TextView) view.findViewById(R.id.tv_levle1);
        TextView tv_levle2 = (TextView) view.findViewById(R.id.tv_levle2);

        View view_line = view.findViewById(R.id.view_line);

        tv_levle1.setText(primaryFeatureName);
        tv_levle2.setText(secondaryFeatureName);

        // The primary row is bound first; bindFeatureTags resets its selection to "-1", the value
        // confirm treats as nothing chosen.
        bindFeatureTags(primaryFeatures, tasteFlowLayout);

        // The second row and its tags exist only when the first child product has more than one
        // feature. Otherwise the secondary row stays hidden and unbound.
        if (childProducts != null && childProducts.size() > 0
                && childProducts.get(0).getFeatures() != null
                && childProducts.get(0).getFeatures().size() > 1) {
            tv_levle2.setVisibility(View.VISIBLE);
            weightFlowLayout.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);

            bindFeatureTags(secondaryFeatures, weightFlowLayout);
        } else {
            view_line.setVisibility(View.GONE);
            tv_levle2.setVisibility(View.GONE);
            weightFlowLayout.setVisibility(View.GONE);
        }

        // Bottom gravity, zero decor padding and a screen-wide width together pin the dialog as a
        // full-width sheet at the bottom.
        Window window = productDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setAttributes(lp);

        productDialog.show();
    }

    // Tag colors encode state: gray is out of stock, black is available, red is selected
    private void bindFeatureTags(final List<ProductFeature> features, final FlowLayout flowLayout) {

        // The row is identified by comparing the layout with the primary row field, and that row's
        // selection is reset to the "-1" sentinel.
        if (flowLayout.equals(tasteFlowLayout)) {
            selectedPrimaryValue = "-1";
        } else {
            selectedSecondaryValue = "-1";
        }
        // Builds one tag per feature. The loop stops as soon as the layout already holds as many
        // children as there are features, so a row is never filled twice.
        for (int i = 0; i < features.size(); i++) {
            if (flowLayout.getChildCount() >= features.size()) {
                break;
            }
            // Tags are 80 by 30 dp with 5 dp side margins; the 8 vertical margins are raw pixels,
            // not dp.
            LinearLayout.LayoutParams flowBtnLayoutParams = new LinearLayout.LayoutParams(
                    DisplayUtil.dpToPx(context, 80.0F), DisplayUtil.dpToPx(context, 30.0F));
            flowBtnLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 5.0F);
            flowBtnLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 5.0F);
            flowBtnLayoutParams.topMargin = 8;
            flowBtnLayoutParams.bottomMargin = 8;

            // Each tag starts gray. It turns black when any child product holding a feature with
            // the same level and id has stock above 0. The inner break only leaves the current
            // child's feature loop.
            final TextView tagView = new TextView(context);
            tagView.setTextColor(Color.parseColor("#999999"));
            tagView.setBackground(context.getResources().getDrawable(
                    R.drawable.store_lable_background_gray));
            for (int k = 0; k < childProducts.size(); k++) {
                List<ProductFeature> featureCell = childProducts.get(k).getFeatures();
                for (ProductFeature feature : featureCell) {
                    if (features.get(i).getLevel() == feature.getLevel() && features.get(i).getId().equals(feature.getId())) {
                        if (childProducts.get(k).getStock() > 0) {
                            tagView.setTextColor(Color.parseColor("#353535"));
                            tagView.setBackground(context.getResources().getDrawable(
                                    R.drawable.store_lable_background_black));
                            break;
                        }
                    }
                }
            }

            tagView.setText(features.get(i).getName());
            tagView.setTextSize(12);
            tagView.setGravity(Gravity.CENTER);

            tagView.setLayoutParams(flowBtnLayoutParams);
            flowLayout.addView(tagView);
        }
        // Colours serve as the tag state and are read back from the views, so changing a colour
        // literal here breaks every comparison that uses it.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            final TextView tagView = (TextView) flowLayout.getChildAt(i);
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // toHexString of the ARGB int gives lowercase hex with the alpha byte, so an
                    // opaque #999999 reads as "ff999999". A gray tag means out of stock and only
                    // shows a toast.
                    String color = Integer
                            .toHexString(tagView.getCurrentTextColor());
                    if ("ff999999".equals(color)) {
                        Toast.makeText(context, "商品库存不足", Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        // Clears any red tag in this row back to black before marking the tapped
                        // tag red, so each row holds at most one selection. The bound uses
                        // features.size(), which equals the child count for a row built from this
                        // list.
                        for (int k = 0; k < features.size(); k++) {
                            TextView tagView = (TextView) flowLayout.getChildAt(k);
                            String colorTemp = Integer
                                    .toHexString(tagView.getCurrentTextColor());
                            if ("ffe94715".equals(colorTemp)) {
                                tagView.setTextColor(Color
                                        .parseColor("#353535"));
                                tagView.setBackground(context.getResources().getDrawable(
                                        R.drawable.store_lable_background_black));
                            }
                        }

                        tagView.setBackground(context.getResources().getDrawable(
                                R.drawable.store_lable_background_red));
                        tagView.setTextColor(Color.parseColor("#E94715"));

                        // The parent layout tells which row was tapped. The other row is then
                        // re-evaluated against the new selection.
                        if (tagView.getParent().equals(tasteFlowLayout)) {
                            selectedPrimaryValue = tagView.getText()
                                    .toString();

                            refreshTagStates(tagView, 1);

                        } else {
                            selectedSecondaryValue = tagView.getText()
                                    .toString();
                            refreshTagStates(tagView, 2);
                        }

                        // Looks for the child matching the selection by feature names. A
                        // one-feature child matches on the primary name. A two-feature child
                        // matches when one feature equals the primary value and the other one, at
                        // index 1 - i, equals the secondary value. For example, with features
                        // [Spicy, 500g] and primary 500g at index 1, index 0 is checked against
                        // the secondary value. While the secondary value is still "-1", no
                        // two-feature child matches.
                        for (int k = 0; k < childProducts.size(); k++) {
                            Product childProduct = childProducts.get(k);
                            List<ProductFeature> featureCell = childProduct.getFeatures();
                            if (childProduct.getFeatures().size() == 1 &&
                                    selectedPrimaryValue.equals(childProduct.getFeatures().get(0).getName())) {
                                refreshPopupDetail(childProduct);

                            } else if (childProduct.getFeatures().size() == 2) {
                                for (ProductFeature featureCell1 : featureCell) {
                                    if (selectedPrimaryValue
                                            .equals(featureCell1.getName())) {
                                        int index = featureCell.indexOf(featureCell1);
                                        if (selectedSecondaryValue
                                                .equals(featureCell.get(1 - index).getName())) {
                                            refreshPopupDetail(childProduct);
                                        }
                                    }

                                }
                            }
                        }

                    }
                }

            });
        }
        // Preselect the tag when only one is available
        int count = 0;
        // Counts black tags, meaning available but unselected. When exactly one exists, it is
        // painted red and its name recorded. The index maps back into features because tags were
        // added in list order.
        int index = 0;
        for (int k = 0; k < flowLayout.getChildCount(); k++) {
            TextView selected = (TextView) flowLayout.getChildAt(k);
            String colorTemp = Integer.toHexString(selected.getCurrentTextColor());
            if ("ff353535".equals(colorTemp)) {
                count++;
                index = k;
            }
        }
        if (count == 1) {
            TextView localTextView = (TextView) flowLayout.getChildAt(index);
            localTextView.setBackground(context.getResources().getDrawable(
                    R.drawable.store_lable_background_red));
            localTextView.setTextColor(Color.parseColor("#E94715"));

            if (flowLayout.equals(tasteFlowLayout)) {
                selectedPrimaryValue = features.get(index).getName();
            } else {
                selectedSecondaryValue = features.get(index).getName();
            }
        }

        // Independently of the preselection, a single in-stock child anywhere triggers a detail
        // refresh for it. For example, three children with stocks 5, 0 and 0 refresh the first.
        // This runs once per bound row, so a two-row popup can send the request twice.
        int count1 = 0;
        int index1 = -1;
        for (int j = 0; j < childProducts.size(); j++) {
            if (childProducts.get(j).getStock() > 0) {
                count1++;
                index1 = j;
            }
        }
        if (count1 == 1) {
            refreshPopupDetail(childProducts.get(index1));
        }

    }

    /**
     * The child's limit replaces the shared purchaseLimit before the request, so the plus and
     * minus buttons use it at once. The request then updates the name, price, image and limit
     * label of the open popup; quantity is left unchanged.
     */
    private void refreshPopupDetail(Product childProduct) {

        String id = childProduct.getId();
        purchaseLimit = childProduct.getPurchaseLimit();
        Map<String, String> bodyParamsMap = new HashMap<>();
        bodyParamsMap.put("productId", id);

        showLoading();

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail",
                context, bodyParamsMap, ProductDetailResp.class,
                new ApiCallback<ProductDetailResp>() {
                    @Override
                    public void onSuccess(ProductDetailResp data) {
                        hideLoading();
                        // On a state other than 1 the popup keeps its current values, and only the
                        // loading dialog is closed.
                        if (data.getState() == 1) {
                            ProductDetail detail = data.getProductDetail();


                            productNameView.setText(detail.getName());
                            if (detail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
                                    || detail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE
                                    .ordinal()) {
                                priceView.setText(detail.getRedeemPoints() + "积分");
                            } else {
                                priceView.setText("¥" + detail.getPrice());
                            }

                            Picasso.with(context).load(detail.getImage())
                                    .config(Bitmap.Config.RGB_565)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(productImageView);

                            // As in showProductPopup, -2 is displayed as 0.
                            int purchaseLimit = detail.getPurchaseLimit();
                            if (purchaseLimit == -2) {
                                purchaseLimit = 0;
                            }
                            // Because && binds tighter than ||, the label shows when the limit is
                            // not -1 and the type is SECKILL, or whenever the type is LIMITED or
                            // SECKILL_POINT_EXCHANGE.
                            if (detail.getPurchaseLimit() != -1
                                    && detail.getType() == ProductTypeEnum.SECKILL.ordinal()
                                    || detail.getType() == ProductTypeEnum.LIMITED.ordinal()
                                    || detail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE
                                    .ordinal()) {
                                limitView.setVisibility(View.VISIBLE);
                                limitView.setText("限购" + purchaseLimit + "件");
                            } else {
                                limitView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception t, int type) {
                        hideLoading();
                    }
                });
    }

    // Re-evaluates the tags of the other level against the current selection
    private void refreshTagStates(final TextView tagView, int grade) {
        int curSize = grade == 1 ? secondaryFeatures.size() : primaryFeatures.size();
        for (int i = 0; i < curSize; i++) {
            TextView curTagView = grade == 1 ? (TextView) weightFlowLayout
                    .getChildAt(i) : (TextView) tasteFlowLayout.getChildAt(i);
            String color = Integer.toHexString(curTagView.getCurrentTextColor());
            // A red tag in the other row is left as it is; the branch re-applies red to the tapped
            // tag instead.
            if ("ffe94715".equals(color)) {
                tagView.setBackground(context.getResources().getDrawable(
                        R.drawable.store_lable_background_red));
                tagView.setTextColor(Color.parseColor("#E94715"));
            } else {
                curTagView.setTextColor(Color.parseColor("#999999"));
                curTagView.setBackground(context.getResources().getDrawable(
                        R.drawable.store_lable_background_gray));
            }

            String curSkuName = curTagView.getText().toString();
            for (int j = 0; j < childProducts.size(); j++) {
                List<ProductFeature> featureCell = childProducts.get(j).getFeatures();
                for (ProductFeature feature : featureCell) {
                    String selectedValue = grade == 1 ? selectedPrimaryValue : selectedSecondaryValue;
                    if (selectedValue.equals(feature.getName())) {
                        // Takes the partner feature at index 1 - i, which reads each matching
                        // child as holding exactly two features.
                        ProductFeature featuretemp = featureCell.get(1 - featureCell.indexOf(feature));
                        if (childProducts.get(j).getStock() > 0
                                && curSkuName.equals(featuretemp.getName())) {
                            String curColor = Integer.toHexString(curTagView.getCurrentTextColor());
                            // Only gray tags are promoted to black, so a red selection is never
                            // overwritten here.
                            if ("ff999999".equals(curColor)) {
                                curTagView.setTextColor(Color.parseColor("#353535"));
                                curTagView.setBackground(context.getResources().getDrawable(
                                        R.drawable.store_lable_background_black));
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_close:
                productDialog.dismiss();
                break;
            case R.id.rl_add:
                // Each tap raises the quantity by 1. With a limit other than -1, the quantity is
                // clamped to the limit, the icon is dimmed and a toast is shown on reaching it.
                // For example, with a limit of 3, going from 2 to 3 triggers the clamp and the
                // toast.
                quantity++;
                if (productDetail != null && purchaseLimit != -1) {
                    if (quantity >= purchaseLimit) {
                        addButton.setImageResource(R.drawable.mall_add_dim);
                        quantity = purchaseLimit;
                        Toast.makeText(context, "已达限购数量", Toast.LENGTH_SHORT).show();
                    } else {
                        addButton.setImageResource(R.drawable.mall_add_light);
                    }
                } else {
                    addButton.setImageResource(R.drawable.mall_add_light);
                }

                if (quantity > 1) {
                    cutButton.setImageResource(R.drawable.mall_cut_light);
                }
                quantityView.setText(quantity + "");
                break;
            case R.id.rl_cut:
                // Quantity never drops below 1. The plus icon is relit only when the quantity
                // falls below the current limit.
                quantity--;
                if (quantity > 1) {
                    cutButton.setImageResource(R.drawable.mall_cut_light);
                } else {
                    quantity = 1;
                    cutButton.setImageResource(R.drawable.mall_cut_dim);
                }

                if (quantity < purchaseLimit) {
                    addButton.setImageResource(R.drawable.mall_add_light);
                }
                quantityView.setText(quantity + "");
                break;

            case R.id.confirm:
                // Without usable child products, the loaded parent is added with the chosen
                // quantity.
                if (childProducts == null || childProducts.size() == 0 ||
                        childProducts.get(0).getFeatures() == null) {
                    addToCart(productDetail, quantity);
                    break;
                }
                // For one-feature children a primary choice is required. Every child whose single
                // feature name equals it is added, and the loading dialog is then shown and left
                // for the addToCart callbacks to hide.
                if (childProducts.get(0).getFeatures().size() == 1) {
                    if ("-1".equals(selectedPrimaryValue)) {
                        Toast.makeText(context,
                                "请选择一种" + primaryFeatureName,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String id = "";
                        for (int j = 0; j < childProducts.size(); j++) {
                            Product childProduct = childProducts.get(j);
                            ProductFeature featureCell = childProduct.getFeatures()
                                    .get(0);
                            if (selectedPrimaryValue.equals(featureCell.getName())) {
                                id = childProduct.getId();
                                addToCart(childProduct, quantity);
                            }
                        }
                        showLoading();
                    }
                }

                // For two-feature children both choices are required, and the matching child is
                // found by names in either order, as on tag clicks.
                if (childProducts.get(0).getFeatures().size() == 2) {
                    if ("-1".equals(selectedPrimaryValue)) {
                        Toast.makeText(context,
                                "请选择一种" + primaryFeatureName,
                                Toast.LENGTH_SHORT).show();
                    } else if ("-1".equals(selectedSecondaryValue)) {
                        Toast.makeText(context,
                                "请选择一种" + secondaryFeatureName,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        for (int j = 0; j < childProducts.size(); j++) {
                            Product childProduct = childProducts.get(j);
                            List<ProductFeature> featureCell = childProduct.getFeatures();
                            for (ProductFeature featureCell1 : featureCell) {
                                if (selectedPrimaryValue.equals(featureCell1.getName())) {
                                    int index = featureCell.indexOf(featureCell1);
                                    if (selectedSecondaryValue.equals(featureCell
                                            .get(1 - index).getName())) {
                                        String id = childProduct.getId();
                                        addToCart(childProduct, quantity);
                                    }
                                }
                            }
                        }
                        showLoading();

                    }

                }

                break;
        }
    }

    /**
     * Receives the tapped cell view and its position from "two" layout cells.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(final OnItemClickListener itemClickListener_) {
        itemClickListener = itemClickListener_;
    }

    /**
     * Delegates to setItemClickListener; both set the same field.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener_) {
        setItemClickListener(itemClickListener_);
    }

    /**
     * Called after a successful add, with the tapped quick-add button and the parent product's
     * image URL.
     */
    public interface CartAnimationListener {
        void animateToCart(ImageView imageView, String imageUrl);
    }

    public void setCartAnimationListener(CartAnimationListener cartAnimationListener) {
        this.cartAnimationListener = cartAnimationListener;
    }

    /** Something that flies a product picture to the cart. */
    public interface CartAnimator {
        void animateToCart(ImageView imageView, String imageUrl);
    }

    /** Hands the picture to the cart animation listener, if one is set. */
    public void animateToCart(ImageView imageView, String imageUrl) {
        if (cartAnimationListener != null) {
            cartAnimationListener.animateToCart(imageView, imageUrl);
        }
    }

    /**
     * Does nothing when the dialog is null; the constructor always creates one, so it normally
     * shows.
     */
    public void showLoading() {
        if (sweetAlertDialog != null) {
            sweetAlertDialog.show();
        }
    }

    /**
     * All requests share one dialog, so when requests overlap, the first to finish dismisses it
     * for all.
     */
    public void hideLoading() {
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismiss();
        }
    }

    /**
     * A non-cancelable progress dialog cannot be closed with the back key while a request is
     * running.
     */
    private void initLoadingDialog() {
        sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("请稍后...");
        sweetAlertDialog.setCancelable(false);

    }

    /**
     * Row views of the current popup, primary then secondary; they are replaced each time a popup
     * is built.
     */
    private FlowLayout tasteFlowLayout;
    private FlowLayout weightFlowLayout;

    private List<ProductFeature> primaryFeatures;
    private List<ProductFeature> secondaryFeatures;

    /**
     * Start as empty strings. Binding a row resets its value to "-1", and a tag tap or a
     * single-available preselect sets it to a feature name.
     */
    private String selectedPrimaryValue = "";
    private String selectedSecondaryValue = "";

    /**
     * Popup quantity, reset to 1 per popup and kept between 1 and the limit by the plus and minus
     * handlers.
     */
    private int quantity;

    private TextView productNameView;

    private TextView priceView;

    private ImageView productImageView;

    private ImageView addButton;

    private ImageView cutButton;

    /**
     * Set from the parent detail on load, then from a child in refreshPopupDetail. A value of -1
     * means the plus button has no cap.
     */
    private int purchaseLimit;

    private TextView limitView;

    private TextView quantityView;

    /**
     * The latest popup; it is dismissed by the close button and by every returned add request.
     */
    private Dialog productDialog;

    private ProductDetail productDetail;

    /**
     * The children of the last loaded product, or null. bindFeatureTags iterates it without a null
     * check, so a popup with feature tags needs it to be non-null.
     */
    private List<Product> childProducts;

    /**
     * Caption of a feature row, taken from its value-less feature and used in the "please choose"
     * toasts.
     */
    private String primaryFeatureName;

    private String secondaryFeatureName;

    /**
     * Holder for the "one" layout; it carries no views because that layout binds nothing.
     */
    private class ViewHolder {
    }

    /**
     * Caches the "two" layout's views so rebinding avoids repeated lookups.
     */
    private class ViewHolder1 {
        private ImageView productImage;
        private TextView descriptionView;
        private TextView moneyView;
        private ImageView purchaseButton;
        private RelativeLayout soldoutLayout;

    }

    /**
     * The single loading dialog shared by every request in the adapter.
     */
    private SweetAlertDialog sweetAlertDialog;

}
