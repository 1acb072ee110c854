package com.pelrerio.mobile.android.sns.adapter;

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
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerViewHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.squareup.picasso.Picasso;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SnsRecyclerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private List<Product> products;
    public TreeMap<Integer, String> tabTitles;
    public BannerViewHolder bannerHolder;
    public BannerRecommendViewHolder bannerRecommendHolder;

    ContentEntity contentEntity;

    private String levelOneTitle;
    private String levelTwoTitle;

    private Dialog dialog;
    private FlowLayout primaryFeatureFlow;
    private FlowLayout bottomFlowLayout;
    private List<ProductFeature> features;
    private List<ProductFeature> secondaryFeatures;

    private TextView nameView;

    private TextView priceText;
    private TextView originPriceText;
    private ImageView imageView;
    private int quantity;
    private ImageView addButton;
    private ImageView cutButton;
    private TextView titleView;
    private String selectedFeature = "";
    public boolean cartRequested = false;
    private TextView labelTextView;
    private TextView depositView, buyButton;
    private int purchaseLimit;
    private ProductDetail productDetail;
    private SweetAlertDialog alertDialog;
    private FlashSaleViewHolder badgeHelper;
    private Context context;

    private void loadProductDetail(Product product)
    {
        final String productId = product.getId();

        purchaseLimit = product.getPurchaseLimit();
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        showLoading();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", context, params,
                ProductDetailResp.class, new ApiCallback<ProductDetailResp>()
                {
                    @Override
                    public void onError(Exception e, int code)
                    {

                        // Both callbacks close the loading dialog. Without this, the
                        // non-cancelable dialog would stay up after a failed request.
                        hideLoading();

                    }

                    @Override
                    public void onSuccess(ProductDetailResp kickResp)
                    {
                        hideLoading();
                        // Only state 1 fills the panel. Any other state just closes the loading
                        // dialog and leaves the views as they were.
                        if (kickResp.getState() == 1)
                        {
                            ProductDetail productDetail = kickResp.getProductDetail();

                            nameView.setText(productDetail.getName());

                            // Point-exchange types always show points. Seckill and limited types
                            // show points when redeemPoints is above 0, otherwise a ¥ price.
                            if (productDetail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
                                    || productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal())
                            {
                                priceText.setText(productDetail.getRedeemPoints() + "积分");
                            } else if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal()
                                    || productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()
                                    || productDetail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal())
                            {
                                if (productDetail.getRedeemPoints() > 0)
                                {
                                    priceText.setText(productDetail.getRedeemPoints() + "积分");
                                } else
                                {
                                    priceText.setText("¥" + productDetail.getPrice());
                                }
                            } else
                            {
                                if (productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal())
                                {
                                    // Pre-sale shows activityPrice exactly as received, with no ¥
                                    // prefix added here.
                                    priceText.setText(productDetail.getActivityPrice());

                                } else
                                {
                                    priceText.setText("¥" + productDetail.getPrice());

                                }

                            }
                            Picasso.with(context).load(productDetail.getImage())
                                    .config(Bitmap.Config.RGB_565)
                                    .into(imageView);

                            // This local shadows the field. The field keeps the limit read from
                            // the product in loadProductDetail, and this copy only feeds the label
                            // text.
                            int purchaseLimit = productDetail.getPurchaseLimit();
                            // A limit of -2 is shown as "限购0件". The check below still uses the raw
                            // value, where -1 means no limit and hides the label.
                            if (purchaseLimit == -2)
                            {
                                purchaseLimit = 0;
                            }
                            if (productDetail.getPurchaseLimit() != -1)
                            {
                                if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal()
                                        || productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()
                                        || productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                                        || productDetail.getType() == ProductTypeEnum.BUYER.ordinal()
                                        || productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal()
                                        || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
                                        || productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal())
                                {
                                    labelTextView.setVisibility(View.VISIBLE);
                                    labelTextView.setText("限购" + (purchaseLimit) + "件");
                                } else
                                {
                                    labelTextView.setVisibility(View.GONE);
                                }
                            } else
                            {
                                labelTextView.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(productDetail.getOriginPrice()))
                            {
                                originPriceText.setVisibility(View.VISIBLE);
                                originPriceText.setText(productDetail.getOriginPrice());
                                // setFlags replaces every paint flag, so the anti-alias flag is
                                // passed again together with strike-through.
                                originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                originPriceText.getPaint().setAntiAlias(true);//抗锯齿
                            } else
                            {
                                originPriceText.setVisibility(View.GONE);
                            }
                            PreSaleActivityInfo preSaleActivityInfo = productDetail.getPreSaleActivityInfo();
                            if (preSaleActivityInfo != null)
                            {
                                String bargainMoney = preSaleActivityInfo.getBargainMoney();
                                // A deposit line appears only for pre-sale products that carry a
                                // non-empty bargainMoney.
                                if (!TextUtils.isEmpty(bargainMoney) && (productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()))
                                {
                                    depositView.setVisibility(View.VISIBLE);
                                    depositView.setText("定金" + " ¥" + bargainMoney);
                                } else
                                {
                                    depositView.setVisibility(View.GONE);
                                }
                            } else
                            {
                                depositView.setVisibility(View.GONE);
                            }
                            // The buy button is only touched when more than one product is listed.
                            // In that case pre-sale turns it gray and disabled.
                            if ((products != null) && (products.size() > 1))
                            {
                                if (productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal())
                                {
                                    buyButton.setEnabled(false);
                                    buyButton.setBackground(context.getResources().getDrawable(R.drawable.mall_login_bg_gray));
                                } else
                                {
                                    buyButton.setEnabled(true);
                                    buyButton.setBackground(context.getResources().getDrawable(R.drawable.mall_login_bg_red));
                                }
                            }
                        }
                    }
                });


    }

    /**
     * Restyles every label in one feature row after a tap. Flag 1 works on secondaryFeatures and
     * bottomFlowLayout; any other value works on features and primaryFeatureFlow. Each label is
     * reset to gray, then turned black if it pairs in stock with the current choice in the other
     * row.
     */
    private void updateFeatureStyle(TextView currentView,int flag)
    {
        for (int i = 0; i < (flag == 1 ?
                secondaryFeatures.size() : features.size()); i++)
        {
            View view = (flag == 1 ?
                    bottomFlowLayout.getChildAt(i) : primaryFeatureFlow.getChildAt(i));
            TextView textView = (TextView) view;
            // Colours are compared as hex strings that include the alpha byte, so opaque #E94715
            // reads as "ffe94715". Red text marks the selected label, so the colour values set
            // here and below must stay in step with these literals.
            if ("ffe94715".equals(Integer.toHexString(textView.getCurrentTextColor())))
            {
                currentView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
                currentView.setTextColor(Color.parseColor("#E94715"));
            } else
            {
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));
            }
            String childTitle = textView.getText().toString();
            for (int j = 0; j < products.size(); j++)
            {
                List<ProductFeature> pfs = products.get(j).getFeatures();
                Iterator<ProductFeature> iterator = pfs.iterator();
                String title = null;
                ProductFeature xProductFeature = null;
                while (iterator.hasNext())
                {
                    ProductFeature pf = iterator.next();

                    // Flag 1 matches products against selectedFeature, otherwise against
                    // searchKeyword.
                    String currentPage = (flag == 1 ?
                            selectedFeature : searchKeyword);
                    String paramPosition = pf.getName();
                    if (currentPage.equals(paramPosition))
                    {
                        int index = pfs.indexOf(pf);
                        // Picks the other entry of a two-feature pair: index 0 gives 1 and index 1
                        // gives 0. The product's feature list must therefore hold exactly two
                        // entries.
                        xProductFeature = pfs.get(1 - index);
                        title = xProductFeature.getName();

                        // A label becomes selectable only through a product that has stock left. A
                        // combination with stock 0 leaves its label gray.
                        if (products.get(j).getStock() > 0)
                        {

                            if (childTitle.equals(title))
                            {
                                // Only gray labels are promoted to black, so a label already
                                // styled red keeps its colour.
                                if ("ff999999".equals(Integer.toHexString(textView.getCurrentTextColor())))
                                {
                                    textView.setTextColor(Color.parseColor("#353535"));
                                    textView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_black));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void showLoading()
    {
        if (alertDialog != null)
        {
            alertDialog.show();
        }
    }

    public void hideLoading()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
    }

    private void createLoadingDialog()
    {
        // Not cancelable, so the dialog stays up until hideLoading dismisses it.
        alertDialog = new SweetAlertDialog(context, 5);
        alertDialog.setTitleText("请稍后...");
        alertDialog.setCancelable(false);
    }

    public interface ItemClickListener
    {
        void onItemClick3(View view, int postion);
    }

    public interface ItemLongClickListener
    {
        void onItemLongClick(View view, int postion);
    }

    public interface ImageLoadCallback
    {
        public void loadImage(ImageView image, String url);
    }

    public interface IndexCallback
    {
        void onIndexSelected(int index);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        if (holder == badgeHelper)
        {
            // Remaining time is recomputed from the wall clock on every attach, so time spent off
            // screen is counted. For example, with endTime 10 000 ms ahead, the countdown starts
            // at 10 000.
            badgeHelper.countdownView.start(endTime - System.currentTimeMillis());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        // Stopped on detach and restarted on attach, so the countdown only runs while this holder
        // is on screen.
        if (holder == badgeHelper)
        {
            badgeHelper.countdownView.stop();
        }
    }

    private long endTime;

    /**
     * Handles the close, plus, minus and confirm controls of the product selection dialog.
     */
    class CardClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.pop_close:
                    dialog.dismiss();
                    break;
                case R.id.rl_add:
                    quantity += 1;

                    // A purchaseLimit of -1 means no limit, so the plus button stays light.
                    if ((productDetail != null) && (purchaseLimit != -1))
                    {
                        // The count is clamped at the limit. With limit 3 and count 2, a tap gives
                        // 3, dims plus and shows the toast on that same tap.
                        if (quantity >= purchaseLimit)
                        {
                            addButton.setImageResource(R.drawable.mall_add_dim);
                            quantity = purchaseLimit;
                            Toast.makeText(context, "已达限购数量", Toast.LENGTH_SHORT).show();
                        } else
                        {
                            addButton.setImageResource(R.drawable.mall_add_light);
                        }


                    } else
                    {
                        addButton.setImageResource(R.drawable.mall_add_light);
                    }

                    if (quantity > 1)
                    {

                        cutButton.setImageResource(R.drawable.mall_cut_light);
                    }
                    titleView.setText("" + quantity);

                    break;

                case R.id.rl_cut:
                    // The count never goes below 1. A tap at 1 gives 0, which is set back to 1 and
                    // dims minus.
                    quantity -= 1;
                    if (quantity > 1)
                    {
                        cutButton.setImageResource(R.drawable.mall_cut_light);
                    } else
                    {
                        quantity = 1;
                        cutButton.setImageResource(R.drawable.mall_cut_dim);
                    }
                    // Leaving the limit re-lights plus. With a limit of -1 this never holds, but
                    // rl_add already keeps plus light in that case.
                    if (quantity < purchaseLimit)
                    {
                        addButton.setImageResource(R.drawable.mall_add_light);
                    }

                    titleView.setText("" + quantity);


                    break;

                case R.id.confirm:

                    // With no feature data there is nothing to pick, so the detail is added
                    // directly with the current count.
                    if (null == products || products.size() == 0 || products.get(0).getFeatures() == null)
                    {
                        addToCart(productDetail, quantity, contentEntity);
                        return;
                    }
                    // Two features per product means a two-level choice. A value of "-1" in
                    // selectedFeature or searchKeyword marks a level with nothing picked.
                    int singleCustomizeFlag = 2;

                    if (products.get(0).getFeatures().size() == singleCustomizeFlag)
                    {
                        if ("-1".equals(selectedFeature))
                        {
                            Toast.makeText(context, "请选择一种" + levelOneTitle, Toast.LENGTH_SHORT).show();

                        } else if ("-1".equals(searchKeyword))
                        {
                            Toast.makeText(context, "请选择一种" + levelTwoTitle, Toast.LENGTH_SHORT).show();

                        } else
                        {
                            for (int i = 0; i < products.size(); i++)
                            {
                                Product currentItem = products.get(i);
                                List<ProductFeature> pfs = currentItem.getFeatures();
                                Iterator<ProductFeature> iterator = pfs.iterator();

                                while (iterator.hasNext())
                                {
                                    ProductFeature pf = iterator.next();

                                    // Only a product whose two feature names match both picks is
                                    // added. selectedFeature is checked against one entry, and
                                    // searchKeyword against the other entry of the same pair.
                                    if (selectedFeature.equals(pf.getName()))
                                    {
                                        int index = pfs.indexOf(pf);
                                        ProductFeature xProductFeature = pfs.get(1 - index);
                                        String xx = xProductFeature.getName();
                                        if (searchKeyword.equals(xx))
                                        {
                                            String productId = currentItem.getId();
                                            addToCart(currentItem, quantity, null);
                                        }
                                    }

                                }


                            }

                            // The loading dialog opens after addToCart has been called for every
                            // match.
                            showLoading();


                        }

                    } else if (products.get(0).getFeatures().size() == 1)
                    {
                        // Single-level choice: selectedFeature alone decides which products are
                        // added.
                        if ("-1".equals(selectedFeature))
                        {
                            Toast.makeText(context, "请选择一种" + levelOneTitle, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            for (int i = 0; i < products.size(); i++)
                            {
                                Product currentItem = products.get(i);
                                List<ProductFeature> pfs = currentItem.getFeatures();
                                String xx = pfs.get(0).getName();
                                if (selectedFeature.equals(xx))
                                {
                                    String productId = currentItem.getId();
                                    addToCart(currentItem, quantity, contentEntity);
                                }

                            }

                            showLoading();
                        }
                    }

                    break;


                default:
                    break;
            }
        }


    }

    private String searchKeyword = "";

}
