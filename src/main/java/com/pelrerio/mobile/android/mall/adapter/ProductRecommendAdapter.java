/*
 * Backs a list of recommended products in which each row shows a name, a price, a struck-through
 * origin price, a half-screen-wide image and a purchase button. Tapping the button either opens
 * the login screen or requests the product detail from the mall host. Simple products are added to
 * the cart at once, while products with variants or certain types open a bottom spec dialog. The
 * dialog, its flow layouts of feature labels and its quantity controls all share adapter fields
 * (productDetail, childProducts, selectedTaste, selectedWeight, quantity, purchaseLimit), so
 * fetchProductDetail must fill them before showSpecDialog and the label listeners run. Label text
 * color doubles as state: gray means no stock, dark means available and red means chosen.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.activity.MallBalanceAccountActivity_new;
import com.pelrerio.mobile.android.mall.model.PhotoModelA;
import com.pelrerio.mobile.android.mall.model.PhotoModelB;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.widget.BToast;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ProductRecommendAdapter extends BaseAdapter {

	/**
	 * Purchase button view last tapped; after a successful add it is handed to cartAnimator, when
	 * that is set, as the start of the animation.
	 */
	private ImageView clickedImage;

	/**
	 * Detail of the product whose purchase button was tapped, set by fetchProductDetail;
	 * addToCart's success handler reads its type and image, not those of the variant actually
	 * added.
	 */
	private ProductDetail productDetail;

	/**
	 * Rebuilt on every showSpecDialog call; dismissed by the close button or after any cart
	 * response that reaches onSuccess.
	 */
	private Dialog specDialog;
	private TextView productNameText;

	private TextView priceText;
	private TextView activityPriceText;
	private TextView presalePriceText;
	private ImageView productImage;
	private TextView limitText;

	private ImageView addButtonImage;

	private ImageView cutButtonImage;
	private TextView quantityText;
	/**
	 * Name of the chosen level-1 label; bindFeatureFlow sets it to "-1" when that group is shown
	 * and nothing is chosen yet, which the confirm handler rejects.
	 */
	private String selectedTaste = "";
	/**
	 * Level-1 features that have a non-empty value; the level-1 entry with an empty value supplies
	 * tasteLabel as the section title instead.
	 */
	private List<ProductFeature> tasteFeatures;
	/**
	 * Features of any other level with a non-empty value; the one with an empty value supplies
	 * weightLabel.
	 */
	private List<ProductFeature> weightFeatures;
	private FlowLayout tasteFlow;
	private FlowLayout weightFlow;
	/**
	 * Variants from the detail response, each with its own features and stock; label availability
	 * and the variant to add are both matched against this list.
	 */
	private List<Product> childProducts;
	private SweetAlertDialog loadingDialog;
	private String selectedWeight = "";
	private TextView confirmButton;
	private String tasteLabel;
	private String weightLabel;
	/**
	 * Reset to 1 each time the dialog opens, then kept between 1 and purchaseLimit by the add and
	 * cut buttons.
	 */
	private int quantity;
	/**
	 * -1 means no limit; first taken from the tapped product's detail, then replaced with the
	 * selected variant's limit by updateProductView.
	 */
	private int purchaseLimit;
	private SnsRecyclerAdapter.ImageLoadCallback cartAnimator;

	/**
	 * One listener shared by the close, confirm, add and cut views of the spec dialog; it tells
	 * them apart by view id.
	 */
	PopupClickListener popupClickListener = new PopupClickListener();

	private Context context;
	private List<Product> products;
	private int screenWidth;

	/**
	 * Picks the title and isRecommendProduct values that addToCart sends.
	 */
	boolean isCartMode;

	/**
	 * The loading dialog is built here from context, and showSpecDialog later casts context to
	 * Activity, so an Activity context is expected.
	 */
	public ProductRecommendAdapter(Context context, List<Product> products) {
		this.context = context;
		initLoadingDialog();
		this.products = products;
		this.screenWidth = MyApplication.getInstance().screenWidth;
	}

	/**
	 * Same as the two-argument constructor but also records whether the adapter runs on the cart
	 * screen.
	 */
	public ProductRecommendAdapter(Context context, List<Product> products, boolean isCartMode) {
		this.context = context;
		this.isCartMode = isCartMode;
		initLoadingDialog();
		this.products = products;
		this.screenWidth = MyApplication.getInstance().screenWidth;
	}

	@Override
	public int getCount() {
		// A null product list yields an empty list view rather than an exception.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from products in getView, so nothing here is consulted for
		// binding.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Recycles rows through a ViewHolder stored as the view tag and rebinds every field, so values
	 * from an earlier product do not linger.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_product_recommend, null);
			holder.productImage = (ImageView) convertView.findViewById(R.id.iv_product);
			holder.nameText = (TextView) convertView.findViewById(R.id.product_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.product_price);
			holder.activityPriceText = (TextView) convertView.findViewById(R.id.tv_product_activity_price);
			holder.purchaseButton = (ImageView) convertView.findViewById(R.id.purchase);
			convertView.setTag(holder);
		}
		final Product product = products.get(position);
		holder = (ViewHolder) convertView.getTag();
		holder.nameText.setText(product.getName());
		// Point-exchange and point-group products show their redeem points followed by a points
		// suffix, e.g. 200 points becomes "200积分"; every other type shows a yuan-prefixed price.
		if (product.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || product.getType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
			holder.priceText.setText(product.getRedeemPoints() + "积分");
		} else {
			holder.priceText.setText("¥" + product.getPrice());
		}
		// The listener is set again on every bind so the captured product matches the row's
		// current position even after the view is recycled.
		holder.purchaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApplication.getOutsaleHelper().isLogin()) {
					context.startActivity(new Intent(context, LoginActivity.class));
				} else {
					// Remembered before the request starts so that addToCart can animate from this
					// button once the add succeeds.
					clickedImage=(ImageView) v;
					fetchProductDetail(product);
				}
			}
		});

		// A non-empty origin price is shown struck through; the else branch hides the view so a
		// recycled row does not keep the previous product's price.
		if (!TextUtils.isEmpty(product.getOriginPrice())) {
			holder.activityPriceText.setVisibility(View.VISIBLE);
			holder.activityPriceText.setText("¥" + product.getOriginPrice());
			TextPaint tp = holder.activityPriceText.getPaint();
			tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// 中横线抗锯齿
			tp.setAntiAlias(true);
		} else {
			holder.activityPriceText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(product.getImage())) {
			// The URL is asked for a 123dp square and Picasso resizes to the same size, with the
			// default image as both placeholder and error image.
			Picasso.with(context).load(ImageUrlUtils.getResizeUrl(product.getImage(), DisplayUtil.dpToPx(context, 123), DisplayUtil.dpToPx(context, 123)))
					.resize(DisplayUtil.dpToPx(context, 123), DisplayUtil.dpToPx(context, 123)).error(R.drawable.default_image).placeholder(R.drawable.default_image)
					.into(holder.productImage);
		}
		// The image view is forced to a square half the screen width, e.g. 1080 px wide gives 540
		// x 540.
		ViewGroup.LayoutParams params = holder.productImage.getLayoutParams();
		params.width = this.screenWidth / 2;
		params.height = this.screenWidth / 2;
		holder.productImage.setLayoutParams(params);

		return convertView;
	}

	class ViewHolder {
		ImageView productImage, purchaseButton;
		TextView nameText;
		TextView priceText;
		TextView activityPriceText;

	}

	/**
	 * 自定义规格按钮点击监听器
	 * */
	class PopupClickListener implements View.OnClickListener {
		/**
		 * Handles every tap inside the spec dialog; confirm picks what to add, and add and cut
		 * adjust quantity within purchaseLimit.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_close:
				specDialog.dismiss();
				break;

			case R.id.confirm:
				// With no variants, or when the first variant has no feature list, the parent
				// detail is added with the current quantity.
				if (null == childProducts || childProducts.size() == 0 || null == childProducts.get(0).getFeatures()) {

					addToCart(productDetail, quantity);
				} else {

					// Single-feature variants are matched on the first feature's name alone; every
					// child whose name equals selectedTaste is added, and the loader shown
					// afterwards is hidden by addToCart's callbacks.
					if (childProducts.get(0).getFeatures().size() == 1) {
						if ("-1".equals(selectedTaste)) {
							Toast.makeText(context, "请选择一种" + tasteLabel, Toast.LENGTH_SHORT).show();
						} else {

							for (int i = 0; i < childProducts.size(); i++) {
								Product product = childProducts.get(i);
								if (selectedTaste.equals(product.getFeatures().get(0).getName())) {
									String productId = product.getId();
									addToCart(product, quantity);
								}
							}

							showLoading();
						}

					}
					// Two-feature variants need both selections; for each child, the feature named
					// like selectedTaste is found and the other one (1 - index) is compared with
					// selectedWeight. Example: features [Spicy, 500g] with Spicy chosen gives
					// index 0, so 500g is checked.
					if (childProducts.get(0).getFeatures().size() == 2) {

						if ("-1".equals(selectedTaste)) {
							Toast.makeText(context, "请选择一种" + tasteLabel, Toast.LENGTH_SHORT).show();
						} else if ("-1".equals(selectedWeight)) {
							Toast.makeText(context, "请选择一种" + weightLabel, Toast.LENGTH_SHORT).show();

						} else {
							for (int i = 0; i < childProducts.size(); i++) {
								Product product = childProducts.get(i);

								List<ProductFeature> productFeatures = product.getFeatures();

								for (ProductFeature feature : productFeatures) {
									if (selectedTaste.equals(feature.getName())) {
										int index = productFeatures.indexOf(feature);

										ProductFeature childFeature = productFeatures.get(1 - index);

										if (selectedWeight.equals(childFeature.getName())) {
											String productId = product.getId();
											addToCart(product, quantity);
										}
									}
								}
							}
							showLoading();
						}

					}

				}

				break;
			// Increments and then clamps: with a limit of 3 and quantity 2, the tap makes 3, which
			// meets the limit, so add dims, quantity stays 3 and a toast appears. A limit of -1
			// skips the clamp.
			case R.id.rl_add:
				quantity++;
				if (productDetail != null && purchaseLimit != -1 && quantity >= purchaseLimit) {
					addButtonImage.setImageResource(R.drawable.mall_add_dim);
					quantity = purchaseLimit;
					Toast.makeText(context, "已达限购数量", Toast.LENGTH_SHORT).show();
				} else {
					addButtonImage.setImageResource(R.drawable.mall_add_light);
				}

				// Any quantity above 1 makes the cut button usable again.
				if (quantity > 1) {
					cutButtonImage.setImageResource(R.drawable.mall_cut_light);
				}
				quantityText.setText(quantity + "");
				break;
			// Decrements with a floor of 1, dimming cut at the floor; add is re-lit whenever the
			// quantity falls below purchaseLimit.
			case R.id.rl_cut:
				quantity--;

				if (quantity > 1) {
					cutButtonImage.setImageResource(R.drawable.mall_cut_light);

				} else {
					quantity = 1;
					cutButtonImage.setImageResource(R.drawable.mall_cut_dim);
				}
				if (quantity < purchaseLimit) {
					addButtonImage.setImageResource(R.drawable.mall_add_light);
				}
				quantityText.setText(quantity + "");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Splits the detail's features into two label groups, inflates and fills the dialog's name,
	 * price, limit, deposit and image views, builds the label flows and shows the dialog at the
	 * bottom of the screen.
	 */
	private void showSpecDialog(final ProductDetail mProduct) {
		List<ProductFeature> features = mProduct.getFeatures();
		tasteFeatures = new ArrayList<>();
		weightFeatures = new ArrayList<>();
		quantity = 1;
		tasteLabel = "";
		weightLabel = "";
		if (features != null && features.size() > 0) {
			for (int i = 0; i < features.size(); i++) {
				ProductFeature feature = features.get(i);
				// Level 1 goes to the taste group and any other level to the weight group; the
				// entry with an empty value is that group's header name, not a selectable option.
				if (feature.getLevel() == 1) {
					if (!TextUtils.isEmpty(feature.getValue())) {
						tasteFeatures.add(feature);
					} else {
						tasteLabel = feature.getName();
					}
				} else {
					if (!TextUtils.isEmpty(feature.getValue())) {
						weightFeatures.add(feature);
					} else {
						weightLabel = feature.getName();
					}
				}

			}
		}

		// A new dialog is made on each call, sized to the full width and two-thirds of the screen
		// height.
		specDialog = new Dialog(context, R.style.ActionSheetDialogStyle);

		View view = View.inflate(context, R.layout.product_kinds_pop, null);
		int screenWidth = AppUtils.getScreenWidth((Activity) context);
		RelativeLayout.LayoutParams relLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.getScreenHeight((Activity) context) * 2 / 3);
		specDialog.setContentView(view, relLayout);
		view.findViewById(R.id.pop_close).setOnClickListener(popupClickListener);
		view.findViewById(R.id.confirm).setOnClickListener(popupClickListener);
		confirmButton = (TextView) view.findViewById(R.id.confirm);
		LinearLayout tasteLayout = (LinearLayout) view.findViewById(R.id.ll_taste);
		LinearLayout weightLayout = (LinearLayout) view.findViewById(R.id.ll_weight);
		tasteFlow = (FlowLayout) view.findViewById(R.id.flow_taste);
		weightFlow = (FlowLayout) view.findViewById(R.id.flow_weight);
		productNameText = (TextView) view.findViewById(R.id.product_name);
		priceText = (TextView) view.findViewById(R.id.pop_price);
		activityPriceText = (TextView) view.findViewById(R.id.tv_product_activity_price);
		presalePriceText = (TextView) view.findViewById(R.id.tv_product_activity_presale_price);
		productImage = (ImageView) view.findViewById(R.id.iv_product);
		addButtonImage = (ImageView) view.findViewById(R.id.iv_add);
		view.findViewById(R.id.rl_add).setOnClickListener(popupClickListener);
		view.findViewById(R.id.rl_cut).setOnClickListener(popupClickListener);
		cutButtonImage = (ImageView) view.findViewById(R.id.iv_cut);
		limitText = (TextView) view.findViewById(R.id.tv_limit);
		// quantity was just set to 1, so cut always starts dim here, and add starts dim only when
		// a limit other than -1 is 1 or less.
		if (quantity > 1) {
			cutButtonImage.setImageResource(R.drawable.mall_cut_light);
		} else {
			cutButtonImage.setImageResource(R.drawable.mall_cut_dim);
		}

		if (purchaseLimit != -1 && quantity >= purchaseLimit) {
			addButtonImage.setImageResource(R.drawable.mall_add_dim);
		} else {
			addButtonImage.setImageResource(R.drawable.mall_add_light);
		}
		quantityText = (TextView) view.findViewById(R.id.tv_product_num);
		productNameText.setText(mProduct.getName());
		// A limit of -2 is displayed as 0; a limit of -1 hides the text, and only the listed
		// seckill, limited, buyer and pre-sale types show it.
		int limit = mProduct.getPurchaseLimit();
		if (limit == -2)
			limit = 0;
		if (mProduct.getPurchaseLimit() != -1) {
			if (mProduct.getType() == ProductTypeEnum.SECKILL.ordinal() || mProduct.getType() == ProductTypeEnum.LIMITED.ordinal()
					|| mProduct.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() || mProduct.getType() == ProductTypeEnum.BUYER.ordinal()
					|| mProduct.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || mProduct.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
					|| mProduct.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {

				limitText.setVisibility(View.VISIBLE);
				limitText.setText("限购" + limit + "件");
			} else {

				limitText.setVisibility(View.GONE);
			}
		} else {
			limitText.setVisibility(View.GONE);
		}
		// Point-exchange types show points; seckill, limited and limit-point types show points
		// when above zero and a yuan price otherwise; pre-sale shows the activity price string as
		// received; all others show a yuan price.
		if (mProduct.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || mProduct.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
			priceText.setText(mProduct.getRedeemPoints() + "积分");
		} else {
			if (mProduct.getType() == ProductTypeEnum.SECKILL.ordinal() || mProduct.getType() == ProductTypeEnum.LIMITED.ordinal()
					|| mProduct.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
				if (mProduct.getRedeemPoints() > 0) {
					priceText.setText(mProduct.getRedeemPoints() + "积分");
				} else {
					priceText.setText("¥" + mProduct.getPrice());
				}
			} else {
				if (mProduct.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {

					priceText.setText(mProduct.getActivityPrice());
				} else {
					priceText.setText("¥" + mProduct.getPrice());
				}
			}

		}

		// Unlike the list row, the origin price is shown without a currency sign prepended.
		if (!TextUtils.isEmpty(mProduct.getOriginPrice())) {
			activityPriceText.setVisibility(View.VISIBLE);
			activityPriceText.setText(mProduct.getOriginPrice());
			TextPaint tp = activityPriceText.getPaint();
			tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// 中横线抗锯齿
			tp.setAntiAlias(true);
		} else {
			activityPriceText.setVisibility(View.GONE);
		}

		PreSaleActivityInfo preSaleActivityInfo = mProduct.getPreSaleActivityInfo();

		// The deposit line appears only for pre-sale products whose pre-sale info carries
		// non-empty bargain money.
		if (preSaleActivityInfo != null) {
			String bargainMoney = preSaleActivityInfo.getBargainMoney();
			if (!TextUtils.isEmpty(bargainMoney) && mProduct.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
				presalePriceText.setVisibility(View.VISIBLE);
				presalePriceText.setText("定金 ¥" + bargainMoney);
			} else {
				presalePriceText.setVisibility(View.GONE);
			}
		} else {
			presalePriceText.setVisibility(View.GONE);
		}

		Picasso.with(context).load(mProduct.getImage()).config(Bitmap.Config.RGB_565).into(productImage);

		view.findViewById(R.id.confirm).setOnClickListener(popupClickListener);

		TextView tvlevle1 = (TextView) view.findViewById(R.id.tv_levle1);
		TextView tvlevle2 = (TextView) view.findViewById(R.id.tv_levle2);
		View view01 = (View) view.findViewById(R.id.view_01);
		View view02 = (View) view.findViewById(R.id.view_02);
		View view03 = (View) view.findViewById(R.id.view_03);
		// Section titles come from the empty-value header features found above and stay blank when
		// none exist.
		tvlevle1.setText(tasteLabel);
		tvlevle2.setText(weightLabel);

		// A group with no selectable options is hidden together with its divider; otherwise its
		// labels are built, which also resets that group's selection to "-1".
		if (tasteFeatures != null && tasteFeatures.size() > 0) {
			bindFeatureFlow(tasteFeatures, tasteFlow);
		} else {
			tasteLayout.setVisibility(View.GONE);
			view01.setVisibility(View.GONE);
		}
		if (weightFeatures != null && weightFeatures.size() > 0) {
			bindFeatureFlow(weightFeatures, weightFlow);
		} else {
			weightLayout.setVisibility(View.GONE);
			view02.setVisibility(View.GONE);
		}

		// Anchors the dialog at the bottom with no decor padding and a width equal to the AppUtils
		// screen width.
		Window dialogWindow = specDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		View decorView = dialogWindow.getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = screenWidth;
		dialogWindow.setAttributes(lp);
		specDialog.show();
	}

	/**
	 * Builds one label per feature in a flow, colors it by stock, wires selection taps and
	 * auto-selects when only one option or only one in-stock variant remains.
	 */
	private void bindFeatureFlow(final List<ProductFeature> features, final FlowLayout flowLayout) {

		// Marks the group as unselected ("-1") before its labels are built; an automatic choice
		// further down may replace it.
		if (null != features) {
			if (flowLayout.equals(tasteFlow)) {
				selectedTaste = "-1";

			} else {
				selectedWeight = "-1";
			}

			if (features != null && features.size() > 0) {
				for (int i = 0; i < features.size(); i++) {

					// Labels are added only while the flow has fewer children than features, so
					// binding the same flow again adds none.
					if (flowLayout.getChildCount() < features.size()) {
						LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80), DisplayUtil.dpToPx(context, 30));
						lParams.leftMargin = DisplayUtil.dpToPx(context, 5);
						lParams.rightMargin = DisplayUtil.dpToPx(context, 5);
						lParams.topMargin = 8;
						lParams.bottomMargin = 8;
						TextView childTextView = new TextView(context);
						// Each label starts gray and turns dark if any variant holding a feature
						// of the same level and id has stock above zero; the break leaves only the
						// inner feature loop.
						childTextView.setTextColor(Color.parseColor("#999999"));
						childTextView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));
						for (int j = 0; j < childProducts.size(); j++) {
							Product product = childProducts.get(j);

							List<ProductFeature> productFeatures = product.getFeatures();
							for (ProductFeature feature : productFeatures) {
								if (features.get(i).getLevel() == feature.getLevel() && features.get(i).getId().equals(feature.getId())) {
									if (product.getStock() > 0) {
										childTextView.setTextColor(Color.parseColor("#353535"));
										childTextView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_black));
										break;

									}

								}
							}

						}
						childTextView.setText(features.get(i).getName());
						childTextView.setTextSize(12);
						childTextView.setGravity(Gravity.CENTER);
						childTextView.setLayoutParams(lParams);
						flowLayout.addView(childTextView);
					}

				}

				for (int i = 0; i < flowLayout.getChildCount(); i++) {

					final TextView childView = (TextView) flowLayout.getChildAt(i);
					childView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Selection state is read back from the text color in ARGB hex:
							// #999999 reads as "ff999999", so a gray label only shows an
							// out-of-stock toast.
							String color = Integer.toHexString(childView.getCurrentTextColor());
							if ("ff999999".equals(color)) {
								Toast.makeText(context, "商品库存不足", Toast.LENGTH_SHORT).show();
							} else {
								// Turns the previously red label of this group dark again, so at
								// most one label per group stays red.
								for (int j = 0; j < features.size(); j++) {
									TextView _childView = (TextView) flowLayout.getChildAt(j);
									String childColor = Integer.toHexString(_childView.getCurrentTextColor());
									if ("ffe94715".equals(childColor)) {
										_childView.setTextColor(Color.parseColor("#353535"));
										_childView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_black));
									}
								}
								childView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
								childView.setTextColor(Color.parseColor("#E94715"));
								// The label's parent decides which selection it updates;
								// refreshFeatureColors then recolors the other group against the
								// new choice.
								if (childView.getParent().equals(tasteFlow)) {

									selectedTaste = childView.getText().toString();
									refreshFeatureColors(childView, 1);
								} else {
									selectedWeight = childView.getText().toString();
									refreshFeatureColors(childView, 2);

								}

								// Loads the detail of the variant matching the current selection;
								// while the other group is still "-1", no two-feature variant
								// matches and nothing loads.
								for (int k = 0; k < childProducts.size(); k++) {
									Product product = childProducts.get(k);
									List<ProductFeature> productFeatures = product.getFeatures();
									if (product.getFeatures().size() == 1) {
										String name = product.getFeatures().get(0).getName();
										if (selectedTaste.equals(name)) {
											updateProductView(product);
										}
									} else if (product.getFeatures().size() == 2) {

										for (ProductFeature feature : productFeatures) {
											if (selectedTaste.equals(feature.getName())) {
												int index = productFeatures.indexOf(feature);

												ProductFeature childFeature = productFeatures.get(1 - index);
												if (selectedWeight.equals(childFeature.getName())) {
													updateProductView(product);
												}
											}
										}

									}

								}

							}

						}
					});
				}
				// When exactly one label is dark it is selected automatically. Example: three
				// labels with only index 2 dark gives n = 2 and count = 1, so label 2 turns red
				// and takes features.get(2)'s name, since labels were added in feature order.
				int n = 0;
				int count = 0;
				for (int j = 0; j < flowLayout.getChildCount(); j++) {

					TextView _childView = (TextView) flowLayout.getChildAt(j);
					String color = Integer.toHexString(_childView.getCurrentTextColor());
					if ("ff353535".equals(color)) {
						n = j;
						count++;
					}
				}
				if (count == 1) {

					TextView _childView = (TextView) flowLayout.getChildAt(n);
					_childView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
					_childView.setTextColor(Color.parseColor("#E94715"));
					if (flowLayout.equals(tasteFlow)) {
						selectedTaste = features.get(n).getName();
					} else {
						selectedWeight = features.get(n).getName();
					}

				}
				// When exactly one variant has stock its detail is loaded; this runs on every call
				// with a non-empty group, so a dialog showing both groups can trigger it twice.
				int s = -1;
				int m = 0;
				for (int k = 0; k < childProducts.size(); k++) {
					Product pro = childProducts.get(k);
					if (pro.getStock() > 0) {
						m++;
						s = k;
					}
				}

				if (m == 1) {

					Product product1 = childProducts.get(s);
					updateProductView(product1);
				}

			}

		}

	}

	/**
	 * Takes purchaseLimit from the variant before the request, then on a state of 1 refreshes the
	 * dialog's name, price, image, limit, origin price and deposit from the variant's detail; on
	 * error only the loader is hidden.
	 */
	private void updateProductView(final Product product) {
		final String pId = product.getId();
		purchaseLimit = product.getPurchaseLimit();
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", pId);

		showLoading();
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", context, params, ProductDetailResp.class, new ApiCallback<ProductDetailResp>() {

			@Override
			public void onError(Exception e, int responseCode) {

				hideLoading();

			}

			@Override
			public void onSuccess(ProductDetailResp data) {

				hideLoading();
				if (data.getState() == 1) {

					final ProductDetail mProduct = data.getProductDetail();
					productNameText.setText(mProduct.getName());
					// Same price rules as in showSpecDialog, applied to the selected variant's
					// detail.
					if (mProduct.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || mProduct.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
						priceText.setText(mProduct.getRedeemPoints() + "积分");
					} else {
						if (mProduct.getType() == ProductTypeEnum.SECKILL.ordinal() || mProduct.getType() == ProductTypeEnum.LIMITED.ordinal()
								|| mProduct.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {

							if (mProduct.getRedeemPoints() > 0) {
								priceText.setText(mProduct.getRedeemPoints() + "积分");
							} else {
								priceText.setText("¥" + mProduct.getPrice());
							}
						} else {
							if (mProduct.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {

								priceText.setText(mProduct.getActivityPrice());
							} else {
								priceText.setText("¥" + mProduct.getPrice());
							}
						}

					}

					Picasso.with(context).load(mProduct.getImage()).config(Bitmap.Config.RGB_565).into(productImage);
					int limit = mProduct.getPurchaseLimit();
					if (limit == -2)
						limit = 0;
					if (mProduct.getPurchaseLimit() != -1) {
						if (mProduct.getType() == ProductTypeEnum.SECKILL.ordinal() || mProduct.getType() == ProductTypeEnum.LIMITED.ordinal()
								|| mProduct.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() || mProduct.getType() == ProductTypeEnum.BUYER.ordinal()
								|| mProduct.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || mProduct.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
								|| mProduct.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {

							limitText.setVisibility(View.VISIBLE);
							limitText.setText("限购" + limit + "件");
						} else {

							limitText.setVisibility(View.GONE);
						}
					} else {
						limitText.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(mProduct.getOriginPrice())) {

						activityPriceText.setVisibility(View.VISIBLE);
						activityPriceText.setText(mProduct.getOriginPrice());
						TextPaint tp = activityPriceText.getPaint();
						tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						// 中横线抗锯齿
						tp.setAntiAlias(true);
					} else {
						activityPriceText.setVisibility(View.GONE);
					}

					PreSaleActivityInfo preSaleActivityInfo = mProduct.getPreSaleActivityInfo();

					if (preSaleActivityInfo != null) {
						String bargainMoney = preSaleActivityInfo.getBargainMoney();
						if (!TextUtils.isEmpty(bargainMoney) && mProduct.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
							presalePriceText.setVisibility(View.VISIBLE);
							presalePriceText.setText("定金 ¥" + bargainMoney);
						} else {
							presalePriceText.setVisibility(View.GONE);
						}
					} else {
						presalePriceText.setVisibility(View.GONE);
					}

					// With more than one variant, confirm is disabled and gray for pre-sale
					// variants and enabled and red for all others.
					if (null != childProducts && childProducts.size() > 1) {

						if (mProduct.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
							confirmButton.setEnabled(false);
							confirmButton.setBackground(context.getResources().getDrawable(R.drawable.mall_login_bg_gray));
						} else {

							confirmButton.setEnabled(true);
							confirmButton.setBackground(context.getResources().getDrawable(R.drawable.mall_login_bg_red));
						}
					}

				}

			}
		});
	}

	/**
	 * Mode 1 means a taste was just chosen, so the weight group is recolored, and mode 2 the
	 * reverse; the feature list size bounds the index into that flow's children.
	 */
	private void refreshFeatureColors(TextView selectedView, int mode) {

		for (int i = 0; i < (mode == 1 ? weightFeatures.size() : tasteFeatures.size()); i++) {
			TextView childView = (TextView) (mode == 1 ? weightFlow.getChildAt(i) : tasteFlow.getChildAt(i));

			String cColor = Integer.toHexString(childView.getCurrentTextColor());
			// A red label in the other group keeps its state, and the clicked label is re-marked
			// red; every other label is grayed before its availability is rechecked.
			if ("ffe94715".equals(cColor)) {
				selectedView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
				selectedView.setTextColor(Color.parseColor("#E94715"));

			} else {
				childView.setTextColor(Color.parseColor("#999999"));
				childView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));
			}

			String text = childView.getText().toString();
			for (int j = 0; j < childProducts.size(); j++) {

				Product product = childProducts.get(j);

				List<ProductFeature> productFeatures = product.getFeatures();
				for (ProductFeature feature : productFeatures) {
					// Expects each matching variant to carry two features, so 1 - index picks the
					// partner: index 0 gives 1 and index 1 gives 0.
					String _text = mode == 1 ? selectedTaste : selectedWeight;

					if (_text.equals(feature.getName())) {
						int index = productFeatures.indexOf(feature);

						ProductFeature feature1 = productFeatures.get(1 - index);

						// A gray label turns dark when some in-stock variant pairs it with the new
						// choice. Example: after tapping Spicy, [Spicy, 500g] with stock 5 lights
						// 500g, while [Spicy, 1kg] with stock 0 leaves 1kg gray.
						if (product.getStock() > 0 && text.equals(feature1.getName())) {
							String color = Integer.toHexString(childView.getCurrentTextColor());
							if ("ff999999".equals(color)) {
								childView.setTextColor(Color.parseColor("#353535"));
								childView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_black));
							}

						}

					}
				}

			}
		}

	}

	/**
	 * Posts the product id, quantity and tracking fields to cart/cartAdd; the callback hides the
	 * loader, logs an analytics event, then acts on the response state and dismisses the spec
	 * dialog.
	 */
	private void addToCart(final Product product, final int count) {

		final String productId = product.getId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		params.put("qty", count + "");
		params.put("elementPosition", "");
		params.put("url", "");

		// The cart screen sends isRecommendProduct "1" with its own title; the detail-page
		// recommendation sends "0".
		if (isCartMode) {
			params.put("title", "购物车");
			params.put("isRecommendProduct", "1");
		} else {
			params.put("title", "商品详情推荐商品");

			params.put("isRecommendProduct", "0");
		}

		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", context, params, SmallCartResp.class, new ApiCallback<SmallCartResp>() {

			@Override
			public void onError(Exception e, int responseCode) {
				hideLoading();
			}

			@Override
			public void onSuccess(SmallCartResp data) {
				hideLoading();
				String userId = UserManager.getInstance().getUserId();
				Map<String, String> params = new HashMap<String, String>();

				params.put("productId", productId);
				params.put("userId", userId);

				AnalticUtils.getInstance(context).onEvent(10411001, params);

				// The type checks use productDetail, the tapped product, even when a variant is
				// the product being added.
				if (data.getState() == 1) {
					if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()
							|| productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
							|| productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {

					} else {
						BToast.showText(context, "添加成功, 在购物车等你哦，亲 ", Toast.LENGTH_LONG, true);
					}

					AnalticUtils.getInstance(context).trackAddShop_recommend(productId, product.getName(), selectedTaste, selectedWeight, product.getPrice(), count + "",
							isCartMode);

					if (null != cartAnimator && clickedImage != null) {
						cartAnimator.loadImage(clickedImage, productDetail.getImage());
					}

					// Buyer, price-down buyer, buyer-limited, seckill-buyer and pre-sale products
					// skip the toast and go straight to the balance screen with the returned
					// cart's id as storeId; other types notify cart listeners by local broadcast
					// and two EventBus events.
					if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()
							|| productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
							|| productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {

						if (data != null) {

							SmallCart buyerCart = data.getCart();

							if (buyerCart != null) {
								String buyerCartId = buyerCart.getId();

								Intent intent = new Intent(context, MallBalanceAccountActivity_new.class);
								intent.putExtra("storeId", buyerCartId);
								context.startActivity(intent);

							}

						}

					} else {

						LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.pelrerio.broadcast.cartproductchanged"));
						EventBus.getDefault().post(new PhotoModelB());
						EventBus.getDefault().post(new PhotoModelA());
					}

				} else {

					// A state other than 1 shows the server's message; the dialog is still
					// dismissed below.
					Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
				}

				if (specDialog != null) {
					specDialog.dismiss();
				}

			}
		});

	}

	/**
	 * An empty product id does nothing; otherwise the detail is fetched, stored in the shared
	 * fields, and decides between adding at once and opening the spec dialog.
	 */
	private void fetchProductDetail(Product product) {
		String productId = product.getId();

		if (!TextUtils.isEmpty(productId)) {
			showLoading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("productId", productId);

			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", context, params, ProductDetailResp.class,
					new ApiCallback<ProductDetailResp>() {

						@Override
						public void onError(Exception e, int responseCode) {

							hideLoading();
						}

						@Override
						public void onSuccess(ProductDetailResp data) {

							if (data.getState() == 1) {
								productDetail = data.getProductDetail();
								purchaseLimit = productDetail.getPurchaseLimit();
								List<ProductFeature> features = productDetail.getFeatures();
								childProducts = productDetail.getChildProducts();
								// Counts include the empty-value headers that showSpecDialog turns
								// into titles, so a size1 of 2 is, for example, one header plus
								// one option.
								int size1 = 0;
								int size2 = 0;
								if (features != null) {
									for (ProductFeature feature : features) {
										if (feature.getLevel() == 1) {
											size1++;
										}
										if (feature.getLevel() == 2) {
											size2++;
										}
									}
								}

								// A direct add happens when the product has no child products, or
								// when it has exactly one child with two level-1 entries and zero
								// or two level-2 entries.
								if ((null != productDetail && productDetail.getHasChildProducts() == 0)
										|| (null != childProducts && childProducts.size() == 1 && size1 == 2 && (size2 == 0 || size2 == 2))) {

									// Buyer, price-down buyer, buyer-limited, seckill-buyer and
									// pre-sale products still open the dialog even when they could
									// be added directly.
									if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()
											|| productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
											|| productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
										hideLoading();

										showSpecDialog(productDetail);
									} else {
										// Adds one unit of the parent or of its sole child; the
										// loader stays up until addToCart's callback hides it.
										if (null != productDetail && productDetail.getHasChildProducts() == 0) {

											String productId = productDetail.getId();
											addToCart(productDetail, 1);

										} else {
											String productId = childProducts.get(0).getId();
											addToCart(childProducts.get(0), 1);

										}

									}

								} else {
									hideLoading();

									showSpecDialog(productDetail);
								}
							} else {

								hideLoading();

								Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
							}

						}
					});
		}

	}

	/**
	 * Both loader helpers ignore the call when no dialog was created.
	 */
	public void showLoading() {
		if (loadingDialog != null)
			loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/**
	 * A progress dialog that cannot be cancelled, so taps are blocked until a request callback
	 * hides it.
	 */
	private void initLoadingDialog() {
		loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		loadingDialog.setTitleText("请稍后...");
		loadingDialog.setCancelable(false);

	}

}
