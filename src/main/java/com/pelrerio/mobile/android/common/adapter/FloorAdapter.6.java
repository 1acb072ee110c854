package com.pelrerio.mobile.android.common.adapter;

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
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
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

public class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    public boolean loading = false;
    private List<Object> items;
    private Dialog dialog;
    private List<Product> products;
    private ImageView coverImage;
    private TextView titleView;
    private ImageBindListener imageLoader;
    private ProductDetail productDetail;
    private int purchaseLimit;
    private ImageView badgeImage;


    private String emptyText = "";
    private String emptyString = "";


    public void showMoreMenu(final String userId, final String blogId,View v, final int position) {
        final Dialog dialog = new Dialog(context, R.style.testDialog);

        dialog.setContentView(R.layout.popup_card_more);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.popup_card_more);
        final TextView hide = (TextView) dialog.findViewById(R.id.tv_hide);
        final TextView report = (TextView) dialog.findViewById(R.id.tv_report);
        TextView cancle = (TextView) dialog.findViewById(R.id.tv_cancle);

        // The tag holds the position the view was last bound to. When it differs, the view has
        // been recycled and no click listeners are attached.
        if(((Integer)v.getTag()).intValue() == position) {
            // The poster sees delete instead of hide, and the report option is hidden for their
            // own post.
            if(UserManager.getInstance().getUserId().equals(userId)){
                hide.setText("删帖");
                report.setVisibility(View.GONE);
                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删帖
                        deleteBlog(position, blogId);
                        dialog.dismiss();
                    }
                });
            }else {
                hide.setText("不感兴趣并隐藏");
                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Hiding only removes the item locally; no request is sent.
                        if (items!=null) {
                            items.remove(position);
                            notifyItemRemoved(position);
                            // Rebinds every item after the removed one so positions captured by
                            // their listeners shift down by one. For 10 items and position 3, size
                            // is 9 after removal and the range covers 6 items, positions 3 to 8.
                            notifyItemRangeChanged(position, items.size() - position);
                        }
                    }
                });
                report.setVisibility(View.VISIBLE);
            }
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,SnsReportActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });

            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void deleteBlog(final int position, String blogId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("blogId", blogId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogDeleted", context, map,
                SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                        Log.i("test","11");
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp content) {
                       // The item is removed only after the server reports state 1; errors are
                       // only logged.
                       if(content.getState() == 1) {
                           // The list may have shrunk while the request was pending, so the
                           // position is bounds-checked before removal.
                           if (items!=null&&items.size()>position) {
                               items.remove(position);
                               notifyItemRemoved(position);
                               notifyItemRangeChanged(position, items.size() - position);
                           }
                       }
                    }
                });
    }

    public void toggleLike(final SnsCard item, final int position, final ImageView likeIcon, final TextView likeView) {
        // Same recycled-view check as showMoreMenu; a stale view sends no request.
        if (((Integer) likeView.getTag()).intValue() == position) {
            // Values are snapshotted before the request, and the reply applies the change to these
            // rather than to whatever the item holds by then. liked 0 calls the like endpoint, any
            // other value the unlike one.
            final int liked =item.getCurrentUserLike();
            final int likeCount = item.getLikeCount();
            Map<String, String> map = new HashMap<String, String>();
            map.put("blogId", item.getId());
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), liked==0 ? "snsblog/blogLiked" : "snsblog/blogUnLiked", context, map,
                    SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                        @Override
                        public void onError(Exception e, int statusCode) {
                        }

                        @Override
                        public void onSuccess(SnsBlogResultResp content) {
                            if (content.getState() == 1) {
                                // For liked 1 and count 5 the item becomes liked 0 with count 4.
                                item.setLikeCount(liked==1?likeCount - 1:likeCount + 1);
                                item.setCurrentUserLike(liked==1?0:1);

                                int _likeCount = item.getLikeCount();
                                int _liked = item.getCurrentUserLike();

                                if (_likeCount > 0) {
                                    likeView.setVisibility(View.VISIBLE);
                                    likeView.setText(_likeCount + "");
                                } else {
                                    // At zero the placeholder text replaces the number; visibility
                                    // is left as it was.
                                    likeView.setText("点赞");
                                }
                                if (_liked==1) {
                                    // Pulse around the icon's center: grows to 1.2x and fades to
                                    // half opacity over 300 ms, played twice, and only when the
                                    // post becomes liked.
                                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                                    AnimationSet animationSet = new AnimationSet(true);
                                    animationSet.addAnimation(scaleAnimation);
                                    animationSet.addAnimation(alphaAnimation);
                                    animationSet.setDuration(300);
                                    animationSet.setRepeatCount(1);
                                    likeIcon.startAnimation(animationSet);
                                }
                                likeIcon.setImageResource(_liked==1?R.drawable.praise: R.drawable.un_praise);
                            } else {
                                Toast.makeText(context, content.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Appends rather than replaces. A null list is ignored, and the backing list is created on
     * first use. The whole list is redrawn.
     */
    public void addItems(List<? extends Object> items) {
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<Object>();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = ((GridLayoutManager) layoutManager);
            // The lookup is installed only if the RecyclerView already has a GridLayoutManager
            // when the adapter is attached.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view types 27 and 28 take one column, all others span the full row
                    return getItemViewType(position)== 27||getItemViewType(position)== 28 ? 1 : 2;
                }
            });
        }
    }

    public TreeMap<Integer, String> contentMap;

    public interface ImageBindListener {

        public void display(ImageView imageView, String imageUrl);
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public interface OnPositionChangeListener {

        void onPositionChange(int position);
    }

    public void setImageSetListener(FloorAdapter.ImageBindListener imageLoader) {
        this.imageLoader = imageLoader;
    }


    ContentEntity contentEntity;
    public BannerPagerViewHolder bannerHolder;
    public BannerRecommendViewHolder cardHolder;

    /**
     * Stores content in the contentEntity field. An empty product id sends nothing and shows no
     * loading indicator.
     */
    private void loadProductDetail(final ContentEntity content) {

        String productId = content.getId();
        contentEntity = content;
        if (!TextUtils.isEmpty(productId)) {

            // Every path after this must hide the indicator: error, non-1 state, picker, or
            // addToCart's callbacks.
            showLoading();
            Map<String, String> map = new HashMap<String, String>();
            map.put("productId", productId);
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", context, map,
                    ProductDetailResp.class, new ApiCallback<ProductDetailResp>() {
                        @Override
                        public void onError(Exception e, int statusCode) {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(ProductDetailResp resp) {
                            if (resp.getState() == 1) {

                                productDetail = resp.getProductDetail();
                                purchaseLimit = productDetail.getPurchaseLimit();
                                List<ProductFeature> list = productDetail.getFeatures();

                                products = productDetail.getChildProducts();


                                // Features are counted per level to decide below whether the
                                // product can be added without choosing a variant.
                                int lev1 = 0, lev2 = 0;
                                if (list != null) {
                                    for (ProductFeature feature : list) {
                                        if (feature.getLevel() == 1) {
                                            lev1++;
                                        }
                                        if (feature.getLevel() == 2) {
                                            lev2++;
                                        }
                                    }
                                }
                                // && binds tighter than ||, so this reads: no child products, or
                                // exactly one child with two level-1 features and zero or two
                                // level-2 features. Either case is added to the cart directly with
                                // quantity 1; anything else opens the variant picker.
                                if (productDetail != null && productDetail.getHasChildProducts() == 0 || products != null && products.size() == 1 && lev1 == 2 && (lev2 == 0 || lev2 == 2)) {

                                    // These five buyer-style types always open the picker, even
                                    // when a direct add would be possible.
                                    if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal()
                                            || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()
                                            || productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal()
                                            || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
                                            || productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                                        hideLoading();
                                        showProductKinds(productDetail);

                                    } else {
                                        if (productDetail != null && productDetail.getHasChildProducts() == 0) {
                                            String productId = productDetail.getId();
                                            // The loading indicator stays up on this path;
                                            // addToCart hides it in both of its callbacks.
                                            addToCart(productDetail, 1, content);
                                        } else {
                                            String productId = products.get(0).getId();
                                            addToCart(products.get(0), 1, content);
                                        }

                                    }

                                } else {
                                    hideLoading();
                                    showProductKinds(productDetail);
                                }

                            } else {
                                hideLoading();
                                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * A null contentEntity leaves title, elementPosition and isRecommendProduct null in the
     * request map. isRecommendProduct is "1" only for recommended-product content, otherwise "0".
     */
    private void addToCart(final Product product, final int qty, ContentEntity contentEntity) {
        final String productId = product.getId();
        String title = null;
        String elementPosition = null;
        String isRecommended = null;
        if (contentEntity != null) {
            title = contentEntity.getTitle();
            elementPosition = contentEntity.getElementPosition();
            isRecommended = contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal() ? "1" : "0";
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId);
        map.put("qty", qty + "");
        map.put("elementPosition", elementPosition);
        map.put("title", title);
        map.put("url", "");
        map.put("isRecommendProduct", isRecommended);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", context, map,
                SmallCartResp.class, new ApiCallback<SmallCartResp>() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(SmallCartResp content) {
                        hideLoading();


                        String userId = UserManager.getInstance().getUserId();

                        Map<String, String> datas = new HashMap<String, String>();
                        datas.put("productId", productId);
                        datas.put("userId", userId);
                        // Fired on every server reply, before the state check, so adds that fail
                        // are counted too.
                        AnalticUtils.getInstance(context).onEvent(10411001, datas);


                        if (content.getState() == 1) {
                            // Reads the productDetail field, so addToCart relies on
                            // loadProductDetail having stored it first. The same five buyer-style
                            // types get no toast here and open checkout below instead of
                            // broadcasting a cart change.
                            if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal()
                                    && productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT
                                    .ordinal()
                                    && productDetail.getType() != ProductTypeEnum.BUYERLIMITED
                                    .ordinal()
                                    && productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal()  && productDetail.getType() != ProductTypeEnum.PRE_SALES
                                    .ordinal() ) {
                                BToast.showText(context, "添加成功, 在购物车等你哦，亲 ",
                                        Toast.LENGTH_LONG, true);

                            }

                            AnalticUtils.getInstance(context).trackAddShop(productId, product.getName(), emptyText,
                                    emptyString,
                                    product.getPrice(), qty + "");


                            // The badge image is loaded only when both the loader and the view are
                            // set.
                            if (imageLoader != null) {
                                if(badgeImage!=null)
                                    imageLoader.display(badgeImage, productDetail.getImage());
                            }

                            if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal()
                                    && productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT
                                    .ordinal()
                                    && productDetail.getType() != ProductTypeEnum.BUYERLIMITED
                                    .ordinal()
                                    && productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal()
                                    && productDetail.getType() != ProductTypeEnum.PRE_SALES
                                    .ordinal()
                                    ) {

                                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.pelrerio.broadcast.cartproductchanged"));
                            } else if (content != null) {
                                SmallCart cart = content.getCart();
                                if (cart != null) {
                                    String cartId = cart.getId();
                                    Intent intent = new Intent(context, MallBalanceAccountActivity_new.class);
                                    // The cart id is passed under the key "storeId".
                                    intent.putExtra("storeId",cartId);
                                    context.startActivity(intent);
                                }
                                //跳转
                            }

                        } else {

                            Toast.makeText(context, content.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Closes the dialog field after both success and failure states; onError
                        // leaves it open.
                        if (dialog != null) {
                            dialog.dismiss();

                        }
                    }
                });
    }

}
