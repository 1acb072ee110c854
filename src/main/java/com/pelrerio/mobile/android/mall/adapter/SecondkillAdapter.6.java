package com.pelrerio.mobile.android.mall.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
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

/**
 * Recycler adapter over a mixed item list that also handles post menus, likes, the flash-sale
 * countdown and the add-to-cart flow for tapped products.
 */
public class SecondkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Object> items;

	private Context context;
	private List<Product> products;
	public TreeMap<Integer, String> labelMap;
	private ProductDetail productDetail;

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		// The span lookup is installed only if a GridLayoutManager is already set when the adapter
		// attaches.
		if (manager instanceof GridLayoutManager) {
			GridLayoutManager gridManager = ((GridLayoutManager) manager);
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// view types 27 and 28 take one column, all others span the full row
					return getItemViewType(position) == 27
							|| getItemViewType(position) ==  28 ?  1 : 2;
				}
			});
		}
	}


	private int purchaseLimit;
	private Dialog dialog;
	private TextView headerText;
	private ImageView coverView;
	private ImageView cartImageView;

	public interface ImageLoadCallback {
		void load2(ImageView imageView, String path);
	}
	private ImageLoadCallback imageListener;

	public void setImageListener(ImageLoadCallback imageLoader) {
		this.imageListener = imageLoader;
	}

	/**
	 * Acts only when the anchor view's tag equals pos, so a recycled view bound to another row
	 * does nothing. The tag must hold an Integer for the cast to succeed.
	 */
	public void showPostMenu(final String userId, final String blogId, View position, final int pos) {
		final Dialog myDialog = new Dialog(context, R.style.testDialog);
		myDialog.setContentView(R.layout.popup_card_more);
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.popup_card_more);
		TextView hidePost = (TextView) myDialog.findViewById(R.id.tv_hide);
		TextView tv_report = (TextView) myDialog.findViewById(R.id.tv_report);
		TextView tv_cancle = (TextView) myDialog.findViewById(R.id.tv_cancle);
		int tag = (int) position.getTag();
		if (tag == pos){
			// The post's author gets a delete option with report hidden. Anyone else gets
			// hide-and-report.
			if (UserManager.getInstance().getUserId().equals(userId)){
				hidePost.setText("删帖");
				tv_report.setVisibility(View.GONE);
				hidePost.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteBlog(pos,blogId);
						myDialog.dismiss();
					}
				});
			}else {
				hidePost.setText("不感兴趣并隐藏");
				hidePost.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						if (items != null) {
							// Hiding is local only and sends no request. The range change rebinds
							// the shifted rows so their captured positions stay current. Example:
							// 10 items, remove 3, then rows 3 to 8 rebind.
							items.remove(pos);
							notifyItemRemoved(pos);
							notifyItemRangeChanged(pos, items.size() - pos);
						}
					}
				});

				tv_report.setVisibility(View.VISIBLE);
			}
			tv_report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,SnsReportActivity.class));
					myDialog.dismiss();
				}
			});
			tv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Removes the post on the server, then locally only when the response state is 1. Errors are
	 * only logged.
	 */
	private void deleteBlog(final int pos, String blogId) {
		Map<String,String> params=new HashMap<>();
		params.put("blogId",blogId);
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogDeleted", context, params, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
			@Override
			public void onSuccess(SnsBlogResultResp response) {
				if (response.getState() == 1){
					// The list may have shrunk while the request was in flight, so the position is
					// checked again before removing.
					if (items != null && items.size() > pos){
						items.remove(pos);
						notifyItemRemoved(pos);
						notifyItemRangeChanged(pos, items.size() - pos);
					}
				}
			}
			@Override
			public void onError(Exception error, int errrorStatus) {
				Log.i("test","11");
			}
		});

	}
	/**
	 * Like state 0 sends a like request and any other value sends an unlike. The praise tag must
	 * equal position, as in showPostMenu.
	 */
	public void toggleLike(final SnsCard card, final int position, final ImageView tv_like, final TextView praise) {
		int tag = (int) praise.getTag();
		if(tag==position){
			final int currentLike = card.getCurrentUserLike();
			final int likeCountBefore=card.getLikeCount();
			Map<String,String> params=new HashMap<>();
			params.put("blogId",card.getId());
			ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
					currentLike==0?"snsblog/blogLiked":"snsblog/blogUnLiked" , context, params, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
						@Override
						public void onSuccess(SnsBlogResultResp response) {
							if (response.getState() == 1){
								// Uses the values captured before the request, not the card's
								// current ones. Example: before 5 and not liked gives 6 and liked.
								// Before 5 and liked gives 4 and not liked.
								int likeCount = currentLike == 1? likeCountBefore -1 : likeCountBefore + 1;
								card.setLikeCount(likeCount);
								int currentUserLike = currentLike == 1? 0 :1;
								card.setCurrentUserLike(currentUserLike);
								int likeCount1 = card.getLikeCount();
								int currentUserLike1 = card.getCurrentUserLike();

								if (likeCount1 > 0) {
									praise.setVisibility(View.VISIBLE);
									praise.setText("" + likeCount1);
								}else praise.setText("点赞");

								if(currentUserLike1==1){
									ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
											Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
									AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
									AnimationSet animationSet = new AnimationSet(true);
									animationSet.addAnimation(scaleAnimation); // 添加动画
									animationSet.addAnimation(alphaAnimation); // 添加动画
									animationSet.setDuration(300); //设置动画时间
									animationSet.setRepeatCount(1); //设置重复次数
									tv_like.startAnimation(animationSet);// 开始动画

								}
								tv_like.setImageResource(currentUserLike1 ==1 ? R.drawable.praise :R.drawable.un_praise);
							}else {
								Toast.makeText(context,response.getMsg(),Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onError(Exception error, int errrorStatus) {}
					});
		}
	}

	/**
	 * A null list is ignored. The backing list is created on first add.
	 */
	public void addItems(List<? extends Object> items) {
		if (items != null) {
			if (this.items == null) {
				this.items = new ArrayList<>();
			}
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
		// Notifies even when no list was ever created.
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts down the flash sale. When it finishes, the hint switches to the ended text and the
	 * time layout is hidden.
	 */
	class SeckillCountDownTimer extends CountDownTimer {

		public SeckillCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			cancel();
			timescopeHolder.hintText.setText("抢购已结束");
			timescopeHolder.timeLayout.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Truncates to whole seconds, so 2999 ms shows as 2.
			int remainTime = (int) (millisUntilFinished / 1000);
			updateCountdown(remainTime);
		}
	}//SeckillCountDownTimer

	public interface CountdownListener {
		void onCountdown(int remainTime);
	}

	public BannerPagerViewHolder actionListener;
	public BannerRecommendViewHolder clickHandler;
	private String emptyText = "";
	private String lastPlaceholder = "";
    public CountDownTimer countDownTimer;

	/**
	 * An empty product id does nothing. Otherwise the loading indicator stays visible until this
	 * request or the following cart request ends.
	 */
	private void loadProductDetail(ContentEntity entity) {
		String productId = entity.getId();
		if (!TextUtils.isEmpty(productId)) {
			showLoading();
			Map<String, String> params = new HashMap<>();
			params.put("productId", productId);
			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail",context, params, ProductDetailResp.class,
					new ApiCallback<ProductDetailResp>() {
						@Override
						public void onSuccess(ProductDetailResp response) {
							if (response.getState() == 1) {
								 productDetail = response.getProductDetail();
								purchaseLimit=productDetail.getPurchaseLimit();

								// param1 counts level-1 features and param2 counts level-2
								// features.
								int param1 = 0, param2 = 0;
								List<ProductFeature> features = productDetail.getFeatures();
								if (features != null) {
									for (ProductFeature feature : features) {
										if (feature.getLevel() == 1) param1++;
										if (feature.getLevel() == 2) param2++;
									}
								}

								products = productDetail.getChildProducts();
								// The product is added straight to the cart when it has no child
								// products. It is also added directly when it has exactly one
								// child with two level-1 features and either zero or two level-2
								// features. Every other case opens the SKU selector.
								boolean flag = (productDetail != null && productDetail.getHasChildProducts() == 0)
										|| (products != null && products.size() == 1 && param1 == 2 && (param2 == 0 || param2 == 2));
								if (flag) {
									// Buyer, price-down buyer, buyer-limited, seckill-buyer and
									// pre-sale types always go through the SKU selector, even when
									// a direct add would otherwise apply.
									if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal() && productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() && productDetail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal() && productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal() && productDetail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
										if (productDetail != null && productDetail.getHasChildProducts() == 0) {
											String productId = productDetail.getId();
											// Direct adds always use quantity 1.
											addToCart(productDetail, 1);
										} else {
											String productId = products.get(0).getId();
											addToCart(products.get(0), 1);
										}
									} else {
										hideLoading();
										showSkuSelector(productDetail);
									}
								} else {
									hideLoading();
									showSkuSelector(productDetail);
								}
							} else {
								hideLoading();
								Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(Exception error, int errrorStatus) {
							hideLoading();
						}
					});
		}
	}
	public interface OnItemClickListener {
		void onItemClick2(View v, int position);
	}

	/**
	 * Posts the cart add. The analytics event fires before the state check, so it is logged for
	 * failed adds too.
	 */
	private void addToCart(final Product product, final int qty) {
		final String productId = product.getId();
		Map<String, String> params = new HashMap<>();
		params.put("productId", productId);
		params.put("qty", "" + qty);
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", context, params, SmallCartResp.class, new ApiCallback<SmallCartResp>() {
			@Override
			public void onSuccess(SmallCartResp response) {
				hideLoading();
                final String userId = UserManager.getInstance().getUserId();
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("productId", productId);
                paramsMap.put("userId", userId);
                AnalticUtils.getInstance(context).onEvent(10411001, paramsMap);

				if (response.getState() == 1) {
					// The success toast is skipped for the same five types that bypass direct add.
					if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal() && productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() && productDetail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal() && productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal() && productDetail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
						BToast.showText(context, "添加成功, 在购物车等你哦，亲 ", Toast.LENGTH_LONG, true);
					}
					AnalticUtils.getInstance(context).trackAddShop(productId, product.getName(), emptyText, lastPlaceholder, product.getPrice(), "" + qty);
					// The cart image is refreshed only when both a loader and a target view are
					// set.
					if (imageListener != null && cartImageView != null) {
						imageListener.load2(cartImageView, productDetail.getImage());
					}
					// Non-buyer types only broadcast a cart change. The four buyer types instead
					// open checkout for the store id from the returned cart, and do nothing if
					// that cart is null.
					if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal() && productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() && productDetail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal() && productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal()) {
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.pelrerio.broadcast.cartproductchanged"));
					} else {
						if (response != null) {
							SmallCart cart = response.getCart();
							if (cart != null) {
								String storeId = cart.getId();
								Intent intent = new Intent(context, MallBalanceAccountActivity_new.class);
								intent.putExtra("storeId", storeId);
								context.startActivity(intent);
							}
						}
					}
				} else {
					Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed whether or not the add succeeded.
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onError(Exception error, int errrorStatus) {
				hideLoading();
			}
		});

	}


}
