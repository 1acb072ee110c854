package com.pelrerio.mobile.android.sns.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.MallBalanceAccountActivity_new;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.SnsReportActivity;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerViewHolder;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.widget.BToast;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.ContentEntityTypeEnum;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SnsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public TreeMap<Integer, String> tabTitles;
    public BannerRecommendViewHolder cardListener;
    private List<Object> items;
    private ItemClickListener itemClickListener2;

    private int purchaseLimit;
    public boolean cartRequested = false;
    private Dialog dialog;

    private List<Product> products;
    private ProductDetail productDetail;
    private ImageView productImageView;
    private TextView titleView;
    private ImageView addToCartView;
    ContentEntity contentEntity;
    private String emptyText = "";
    private String searchKeyword = "";

    private ImageLoadCallback imageListener;

    public interface ImageLoadCallback {
        void loadImage(ImageView imageView, String path);
    }

    public interface IndexCallback {
        void onIndexSelected(int index);
    }

    public interface ItemClickListener {
        void onItemClick3(View view, int pos);
    }

    public BannerViewHolder bannerHolderSource;

    public void showPopupMenu(String userId, String blogId, View view, int position) {

        final Dialog popupDialog = new Dialog(context, R.style.testDialog);
        popupDialog.setContentView(R.layout.popup_card_more);
        popupDialog.show();

        Window window = popupDialog.getWindow();
        window.setContentView(R.layout.popup_card_more);

        TextView hideView = (TextView) popupDialog.findViewById(R.id.tv_hide);
        TextView reportView = (TextView) popupDialog.findViewById(R.id.tv_report);
        TextView cancelView = (TextView) popupDialog.findViewById(R.id.tv_cancle);

        // The view's tag must hold the adapter position it was bound at, and the menu actions are
        // only wired when it matches the position passed in. The cast unboxes the tag, so a null
        // tag throws NullPointerException and a non-Integer tag throws ClassCastException.
        if ((Integer) view.getTag() == position) {
            // The current user's own post gets a delete action and no report option. Anyone else's
            // post gets a local hide plus report.
            if (UserManager.getInstance().getUserId().equals(userId)) {
                hideView.setText("删帖");
                reportView.setVisibility(View.GONE);
                hideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteBlog(position, blogId);
                        popupDialog.dismiss();
                    }
                });
            } else {
                hideView.setText("不感兴趣并隐藏");
                hideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupDialog.dismiss();
                        if(items != null){
                            // Hiding only changes the local list and sends nothing to the server,
                            // so the post can reappear after a reload.
                            items.remove(position);
                            notifyItemRemoved(position);
                            // Rows after the removed one move up, so they are rebound to pick up
                            // their new positions. For example, removing index 3 from 10 items
                            // leaves 9, and rows 3 to 8 (6 rows) are rebound.
                            notifyItemRangeChanged(position,items.size()-position);
                        }
                    }
                });
                reportView.setVisibility(View.VISIBLE);
            }

            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SnsReportActivity.class));
                    popupDialog.dismiss();
                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDialog.dismiss();
                }
            });
        }

    }

    /**
     * The row is removed only when the server reports state 1. Errors are only logged, and the row
     * stays.
     */
    private void deleteBlog(final int position, String blogId) {
        Map map = new HashMap();
        map.put("blogId", blogId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogDeleted", context, map, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
            @Override
            public void onError(Exception e, int i) {
                Log.i("test", "11");
            }

            @Override
            public void onSuccess(SnsBlogResultResp resp) {
                if (resp.getState() == 1) {
                    // The list may have shrunk or been cleared while the request was in flight, so
                    // the position is checked against the current size.
                    if (items != null && items.size() > position) {
                        items.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, items.size() - position);
                    }
                }
            }
        });
    }

    /**
     * Sends blogLiked or blogUnLiked depending on the card's current state. The card and the row
     * views are updated only on a state 1 reply; other replies show the server message.
     */
    public void toggleLike(final SnsCard card, int position, final ImageView likeIcon, final TextView likeCountView) {

        if ((Integer) likeCountView.getTag() == position) {

            // Like state and count are read before the request, and the new values are derived
            // from these copies. For example, liked 0 with count 5 sends blogLiked and, on
            // success, becomes liked 1 with count 6.
            final int liked = card.getCurrentUserLike();
            final int count = card.getLikeCount();
            Map map = new HashMap();
            map.put("blogId", card.getId());

            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), liked == 0 ? "snsblog/blogLiked" : "snsblog/blogUnLiked", context, map, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                @Override
                public void onError(Exception e, int i) {
                }

                @Override
                public void onSuccess(SnsBlogResultResp resp) {
                    if (resp.getState() == 1) {
                        // Unliking subtracts one from the earlier count. The result goes back to
                        // the card, so a rebound row shows the new values.
                        card.setLikeCount(liked == 1 ? count - 1 : count + 1);
                        card.setCurrentUserLike(liked == 1 ? 0 : 1);
                        int total = card.getLikeCount();
                        int current = card.getCurrentUserLike();
                        // A zero count shows the "点赞" label instead of a number.
                        if (total > 0) {
                            likeCountView.setVisibility(View.VISIBLE);
                            likeCountView.setText("" + total);
                        } else {
                            likeCountView.setText("点赞");
                        }

                        if (current == 1) {
                            // Only a new like plays the pulse: it grows to 1.2x around the icon's
                            // centre and fades to half opacity over 300 ms, repeated once.
                            // Unliking just swaps the icon.
                            ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.5f);
                            AnimationSet animSet = new AnimationSet(true);
                            animSet.addAnimation(scaleAnim);
                            animSet.addAnimation(alphaAnim);
                            animSet.setDuration(300);
                            animSet.setRepeatCount(1);
                            likeIcon.startAnimation(animSet);
                        }

                        likeIcon.setImageResource(current == 1 ? R.drawable.praise : R.drawable.un_praise);
                    } else {
                        Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * A null argument is ignored. The backing list is created on first use, and every append
     * rebinds the whole list.
     */
    public void appendItems(List<? extends Object> items) {
        if (items != null) {
            if (this.items == null) this.items = new ArrayList<Object>();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        // The list instance is kept and only emptied. Rebind failures are printed and not
        // rethrown.
        if (this.items != null) this.items.clear();
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //视图类型27和28占一列,其余占两列
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only grid layouts get span rules. Returning 2 for full-width rows assumes a span count
        // of 2.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) recyclerView.getLayoutManager();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == 27 || getItemViewType(position) == 28) ? 1 : 2;
                }

            });
        }
    }

    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener2 = listener;
    }

    /**
     * Fetches the product detail, then either adds it to the cart directly or opens the spec
     * dialog. An empty product id does nothing.
     */
    private void loadProductDetail(final ContentEntity recommendProduct) {

        final String proId = recommendProduct.getId();//productId
        // This is stored before the empty-id check, so it changes even when no request is made.
        contentEntity = recommendProduct;

        if (TextUtils.isEmpty(proId)) return;

        showLoading();

        Map map = new HashMap();
        map.put("productId", proId);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", context, map, ProductDetailResp.class, new ApiCallback<ProductDetailResp>() {
            @Override
            public void onError(Exception e, int i) {
                hideLoading();
            }

            @Override
            public void onSuccess(final ProductDetailResp resp) {
                if (resp.getState() == 1) {
                    //当前商品详情信息
                    productDetail = resp.getProductDetail();
                    purchaseLimit = productDetail.getPurchaseLimit();

                    products = productDetail.getChildProducts();
                    List<ProductFeature> productFeatures = productDetail.getFeatures();
                    int level1FeatureNum = 0;
                    int level2FeatureNum = 0;
                    if (productFeatures != null) {
                        for (ProductFeature f : productFeatures) {
                            if (f.getLevel() == 1) {
                                level1FeatureNum++;
                            }
                            if (f.getLevel() == 2) {
                                level2FeatureNum++;
                            }
                        }
                    }
                    // A direct add needs either no child products, or exactly one child whose
                    // features have two level-1 entries and zero or two level-2 entries. Anything
                    // else opens the spec dialog.
                    if ((productDetail != null && productDetail.getHasChildProducts() == 0) ||
                            (products != null && products.size() == 1 && level1FeatureNum == 2 && (level2FeatureNum == 0 || level2FeatureNum == 2))) {
                        // These product types always go through the spec dialog, even when a
                        // direct add would be possible.
                        if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal() ||
                                productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() ||
                                productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() ||
                                productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal() ||
                                productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                            hideLoading();
                            showSpecDialog(productDetail);
                        } else {
                            // With no child products the detail itself is added as the product.
                            // Otherwise the single child is added.
                            if (productDetail != null && productDetail.getHasChildProducts() == 0) {
                                String productId = productDetail.getId();
                                // The loading indicator stays up here; addToCart's callbacks hide
                                // it.
                                addToCart(productDetail, 1, recommendProduct);
                            } else {
                                String productId = products.get(0).getId();
                                addToCart(products.get(0), 1, recommendProduct);
                            }
                        }
                    } else {
                        hideLoading();
                        showSpecDialog(productDetail);
                    }

                } else {
                    hideLoading();
                    Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Adds the product to the cart and, on success, either opens checkout or tells the cart
     * screens to refresh. It reads the productDetail field, so loadProductDetail must have set it
     * first.
     */
    private void addToCart(final Product product, int count, ContentEntity recommendProduct) {

        final String productId = product.getId();
        CharSequence title = null;
        CharSequence host = null;
        CharSequence isRecommendProduct = null;

        // With no recommend entity, title, elementPosition and isRecommendProduct are sent as null
        // values. isRecommendProduct is "1" only for RECOMEND_PRODUCT entries.
        if (recommendProduct != null) {
            title = recommendProduct.getTitle();
            host = recommendProduct.getElementPosition();
            isRecommendProduct = recommendProduct.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT
                    .ordinal() ? "1" : "0";
        }
        Map map = new HashMap();
        map.put("productId", productId);
        map.put("qty", "" + count);
        map.put("elementPosition", host);
        map.put("title", title);
        map.put("url", "");
        map.put("isRecommendProduct", isRecommendProduct);

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", context, map,
                SmallCartResp.class, new ApiCallback<SmallCartResp>() {
                    @Override
                    public void onError(Exception e, int i) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(SmallCartResp resp) {
                        hideLoading();
                        String userId = UserManager.getInstance().getUserId();
                        Map<String, String> map = new HashMap<>();
                        map.put("productId", productId);
                        map.put("userId", userId);
                        // This event is recorded for every response, whether or not the add
                        // succeeded.
                        AnalticUtils.getInstance(context).onEvent(10411001, map);
                        if (resp.getState() == 1) {
                            // The success toast is skipped for the types that go straight to
                            // checkout below.
                            if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal() &&
                                    productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() &&
                                    productDetail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal() &&
                                    productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal() &&
                                    productDetail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
                                BToast.showText(context, "添加成功, 在购物车等你哦，亲 ", 1, true);
                            }
                            //add to cart Analytic
                            AnalticUtils.getInstance(context).trackAddShop(productId, product.getName(), emptyText, searchKeyword, product.getPrice(), "" + count);

                            if (imageListener != null && addToCartView != null) {
                                imageListener.loadImage(addToCartView, productDetail.getImage());
                            }

                            if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal() ||
                                    productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() ||
                                    productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() ||
                                    productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal() ||
                                    productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                                if (resp != null) {
                                    SmallCart cart = resp.getCart();
                                    if (cart != null) {
                                        // The cart id is passed to checkout as "storeId". If the
                                        // response has no cart, nothing opens.
                                        String storeId = cart.getId();
                                        Intent intent = new Intent(context, MallBalanceAccountActivity_new.class);
                                        intent.putExtra("storeId", storeId);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                // Other types notify local listeners that the cart contents
                                // changed.
                                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent(
                                        "com.pelrerio.broadcast.cartproductchanged"));
                            }

                        } else {
                            Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                        // The spec dialog is closed after any response, but not when the request
                        // itself fails.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

    }



}
