package com.pelrerio.mobile.android.sns.adapter;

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

public class SnsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<Product> products;
	private List<ProductFeature> features;
	private FlowLayout primaryFeatureFlow;
	private TextView nameView;
	private TextView originPriceText;
	private ImageView imageView;
	private TextView depositView;
	private ImageView cutButton;
	private TextView titleView;
	private TextView priceText;
	private TextView buyButton;
	private ImageView addButton;
	private int purchaseLimit;
	private String selectedPrimaryValue = "";
	private FlowLayout bottomFlowLayout;
	private List<ProductFeature> secondaryFeatures;
	public TreeMap<Integer, String> tabTitles;
	public boolean cartRequested = false;
	private TextView labelTextView;
	private Dialog dialog;
	private int quantity;
	private String searchKeyword = "";
	private String levelOneTitle;
	private String levelTwoTitle;
	private Context context;
	CardClickListener clickListener = new CardClickListener();
	public interface ItemClickListener {
		  public void onItemClick3(View v3, int position);
	}

	public interface IndexCallback {
		void onIndexSelected(int index);
	}

	/**
	 * 弹出商品属性对话框
	 */
	private void showSpecDialog(final ProductDetail product) {
		List<ProductFeature> tempFeatures = product.getFeatures();
		features = new ArrayList<ProductFeature>();
		secondaryFeatures = new ArrayList<ProductFeature>();

		quantity = 1;
		levelOneTitle = "";
		levelTwoTitle = "";

		if (tempFeatures != null && tempFeatures.size() > 0) {
			for (int i = 0; i < tempFeatures.size(); i++) {
				ProductFeature temp = tempFeatures.get(i);

				// Level-1 entries with a value become first-row options. An entry with an empty
				// value supplies the row heading instead. Every other level goes to the second
				// row.
				if (temp.getLevel() == 1) {
					if (!TextUtils.isEmpty(temp.getValue())) {
						features.add(temp);
					} else {
						levelOneTitle = temp.getName();
					}
				} else {
					if (!TextUtils.isEmpty(temp.getValue())) {
						secondaryFeatures.add(temp);
					} else {
						levelTwoTitle = temp.getName();
					}
				}
			}

		}

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

		View view = View.inflate(context, R.layout.product_kinds_pop, null);
		// context must be an Activity, or these casts throw.
		final int screenWidth = AppUtils.getScreenWidth((Activity) context);
		int screenHeight = AppUtils.getScreenHeight((Activity) context);
		// The sheet takes two thirds of the screen height, e.g. 1920 px gives 1280 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				screenHeight * 2 / 3);

		dialog.setContentView(view, layoutParams);
		view.findViewById(R.id.pop_close).setOnClickListener(clickListener);
		view.findViewById(R.id.confirm).setOnClickListener(clickListener);
		buyButton = (TextView) view.findViewById(R.id.confirm);

		LinearLayout topKeyLayout = (LinearLayout) view.findViewById(R.id.ll_taste);
		LinearLayout bottomKeyLayout = (LinearLayout) view.findViewById(R.id.ll_weight);

		primaryFeatureFlow = (FlowLayout) view.findViewById(R.id.flow_taste);
		bottomFlowLayout = (FlowLayout) view.findViewById(R.id.flow_weight);

		nameView = (TextView) view.findViewById(R.id.product_name);
		priceText = (TextView) view.findViewById(R.id.pop_price);
		originPriceText = (TextView) view.findViewById(R.id.tv_product_activity_price);
		depositView = (TextView) view.findViewById(R.id.tv_product_activity_presale_price);
		imageView = (ImageView) view.findViewById(R.id.iv_product);
		addButton = (ImageView) view.findViewById(R.id.iv_add);
		view.findViewById(R.id.rl_add).setOnClickListener(clickListener);
		view.findViewById(R.id.rl_cut).setOnClickListener(clickListener);
		cutButton = (ImageView) view.findViewById(R.id.iv_cut);
		labelTextView = (TextView) view.findViewById(R.id.tv_limit);

		if (quantity > 1) {
			cutButton.setImageResource(R.drawable.mall_cut_light);
		} else {
			cutButton.setImageResource(R.drawable.mall_cut_dim);
		}

		// purchaseLimit here is the field, not the product value read below. -1 means no limit.
		if (purchaseLimit == -1 || quantity < purchaseLimit) {
			addButton.setImageResource(R.drawable.mall_add_light);
		} else {
			addButton.setImageResource(R.drawable.mall_add_dim);
		}

		titleView = (TextView) view.findViewById(R.id.tv_product_num);
		nameView.setText(product.getName());

		// 检测商品限购数量
		int rawPurchaseLimit = product.getPurchaseLimit();
		// -2 is shown as 0 in the label. The check below still reads the raw value, so -2 yields
		// "限购0件" for the listed types.
		if (rawPurchaseLimit == -2) {
			rawPurchaseLimit = 0;
		}
		if (product.getPurchaseLimit() != -1) {
			if (product.getType() == ProductTypeEnum.SECKILL.ordinal()
					|| product.getType() == ProductTypeEnum.LIMITED.ordinal()
					|| product.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
					|| product.getType() == ProductTypeEnum.BUYER.ordinal()
					|| product.getType() == ProductTypeEnum.BUYERLIMITED.ordinal()
					|| product.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
                    || product.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
				labelTextView.setVisibility(View.VISIBLE);
				labelTextView.setText("限购" + rawPurchaseLimit + "件");
			} else {
				labelTextView.setVisibility(View.GONE);
			}
		} else {
			labelTextView.setVisibility(View.GONE);
		}
		// 积分商品
		if (product.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
				|| product.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
			priceText.setText(product.getRedeemPoints() + "积分");
		} else if (product.getType() == ProductTypeEnum.SECKILL.ordinal()
				|| product.getType() == ProductTypeEnum.LIMITED.ordinal()
				|| product.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
			if (product.getRedeemPoints() > 0) {
				priceText.setText(product.getRedeemPoints() + "积分");
			} else {
				priceText.setText("¥" + product.getPrice());
			}
		}else if(product.getType() == ProductTypeEnum.PRE_SALES.ordinal()){
        	// The pre-sale activity price is shown as given, with no ¥ prefix added.
        	priceText.setText(product.getActivityPrice());
        } else {
			priceText.setText("¥" + product.getPrice());
		}

		if (!TextUtils.isEmpty(product.getOriginPrice())) {
			originPriceText.setVisibility(View.VISIBLE);
			originPriceText.setText(product.getOriginPrice());
			// setFlags replaces every paint flag, so anti-aliasing must be set alongside the
			// strike-through.
			originPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			originPriceText.getPaint().setAntiAlias(true);
		} else {
			originPriceText.setVisibility(View.GONE);
		}
		
        PreSaleActivityInfo preSaleActivityInfo = product.getPreSaleActivityInfo();
        if(preSaleActivityInfo != null){
        	String bargainMoney = preSaleActivityInfo.getBargainMoney();
     	   	if(!TextUtils.isEmpty(bargainMoney) && product.getType() == ProductTypeEnum.PRE_SALES.ordinal()){
        	   depositView.setVisibility(View.VISIBLE);
        	   depositView.setText("定金 ¥"+bargainMoney);
           }else{
        	   depositView.setVisibility(View.GONE);
           }
        }else{
        	depositView.setVisibility(View.GONE);
        }

		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
		Picasso.with(context).load(product.getImage()).config(Bitmap.Config.RGB_565).into(imageView);

		view.findViewById(R.id.confirm).setOnClickListener(clickListener);

		TextView levelOne = (TextView) view.findViewById(R.id.tv_levle1);
		TextView levelTwo = (TextView) view.findViewById(R.id.tv_levle2);
		View view1 = view.findViewById(R.id.view_01);
		View view2 = view.findViewById(R.id.view_02);
		view.findViewById(R.id.view_03);

		levelOne.setText(levelOneTitle);
		levelTwo.setText(levelTwoTitle);

		// With no options the whole row and its divider are hidden.
		if (features != null && features.size() > 0) {
			fillFeatureFlow(features, primaryFeatureFlow);

		} else {
			topKeyLayout.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
		}
		if (secondaryFeatures != null && secondaryFeatures.size() > 0) {
			fillFeatureFlow(secondaryFeatures, bottomFlowLayout);
		} else {
			bottomKeyLayout.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		}

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Clearing the decor padding and setting the width to the screen width lets the bottom
		// sheet span edge to edge.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = screenWidth;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * to fill the storage features
	 * @param featureList
	 * @param flow
	 */
	private void fillFeatureFlow(final List<ProductFeature> featureList, final FlowLayout flow) {
		if (featureList != null) {
			// "-1" marks the row as having nothing chosen until a chip is picked or auto-selected
			// below.
			if (flow.equals(primaryFeatureFlow)) {
				selectedPrimaryValue = "-1";
			} else {
				searchKeyword = "-1";
			}

			if (featureList != null && featureList.size() > 0) {
				for (int i = 0; i < featureList.size(); i++) {
					// Stops adding chips once the row holds one per feature, so filling the same
					// flow again does not duplicate them.
					if (flow.getChildCount() >= featureList.size()) {
						break;
					}

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80),
							DisplayUtil.dpToPx(context, 30));
					params.leftMargin = DisplayUtil.dpToPx(context, 5);
					params.rightMargin = DisplayUtil.dpToPx(context, 5);
					params.topMargin = 8;
					params.bottomMargin = 8;
					TextView textView = new TextView(context);
					textView.setTextColor(Color.parseColor("#999999"));
					textView
							.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));

					// A chip becomes in stock if any product has a feature with the same level and
					// id and stock above 0. The break leaves only the inner loop, so later
					// products may set the same colours again.
					for (int j = 0; j < products.size(); j++) {
						List<ProductFeature> productFeatures = products.get(j).getFeatures();
						for (ProductFeature productFeature : productFeatures) {
							if (featureList.get(i).getLevel() == productFeature.getLevel()
									&& featureList.get(i).getId().equals(productFeature.getId())) {
								if (products.get(j).getStock() > 0) {
									textView.setTextColor(Color.parseColor("#353535"));
									textView.setBackground(context.getResources().getDrawable(
											R.drawable.store_lable_background_black));
									break;
								}
							}
						}
					}

					textView.setText(featureList.get(i).getName());
					textView.setTextSize(12);
					textView.setGravity(Gravity.CENTER);
					textView.setLayoutParams(params);
					((FlowLayout) flow).addView(textView);
				}
				for (int i = 0; i < flow.getChildCount(); i++) {

					final TextView featureView = (TextView) flow.getChildAt(i);
					featureView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Text colour doubles as chip state: grey 999999 means out of stock,
							// 353535 means in stock, and E94715 means selected.
							// Integer.toHexString of an opaque colour keeps the alpha byte, so
							// grey reads "ff999999". Any other colour falls through to the select
							// branch.
							if ("ff999999".equals(Integer.toHexString(featureView.getCurrentTextColor()))) {

								Toast.makeText(context, "商品库存不足", Toast.LENGTH_SHORT).show();

							} else {
								for (int i = 0; i < featureList.size(); i++) {
									TextView featureView = (TextView) flow.getChildAt(i);
									// The loop's own featureView hides the tapped one. It walks
									// one child per feature and turns any chip showing the
									// selected colour back to in-stock, so only one chip per row
									// stays selected.
									if ("ffe94715".equals(Integer.toHexString(featureView.getCurrentTextColor()))) {
										featureView.setTextColor(Color.parseColor("#353535"));
										featureView.setBackground(context.getResources().getDrawable(
												R.drawable.store_lable_background_black));
									}
								}

								featureView.setBackground(context.getResources().getDrawable(
										R.drawable.store_lable_background_red));
								featureView.setTextColor(Color.parseColor("#E94715"));

								if (featureView.getParent().equals(primaryFeatureFlow)) {
									selectedPrimaryValue = featureView.getText().toString();
									updateFeatureStyle(featureView, 1);
								} else {
									searchKeyword = featureView.getText().toString();
									updateFeatureStyle(featureView, 2);
								}

								for (int i = 0; i < products.size(); i++) {
									Product product = products.get(i);

									List<ProductFeature> productFeatures = product.getFeatures();

									// A single-feature product is matched only against the primary
									// selection.
									if (product.getFeatures().size() == 1
											&& selectedPrimaryValue.equals(product.getFeatures().get(0).getName())) {
										loadProductDetail(product);
									} else if (product.getFeatures().size() == 2) {
										for (ProductFeature productFeature : productFeatures) {
											if (selectedPrimaryValue.equals(productFeature.getName())) {
												int index = productFeatures.indexOf(productFeature);
												// A two-feature product matches when one feature
												// equals the primary choice and the other equals the
												// second-row choice. 1 - index picks the other
												// entry: index 0 gives 1, and index 1 gives 0.
												if (searchKeyword.equals(productFeatures.get(1 - index).getName())) {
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

				// When exactly one chip in the row is in stock, it is preselected and its name
				// stored as the row's choice.
				int ff353535name = 0;
				int index = 0;
				for (int i = 0; i < flow.getChildCount(); i++) {
					TextView featureView = (TextView) flow.getChildAt(i);
					if ("ff353535".equals(Integer.toHexString(featureView.getCurrentTextColor()))) {
						ff353535name++;
						index = i;
					}
				}

				if (ff353535name == 1) {
					TextView textView = (TextView) flow.getChildAt(index);
					textView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
					textView.setTextColor(Color.parseColor("#E94715"));

					if (flow.equals(primaryFeatureFlow)) {
						selectedPrimaryValue = featureList.get(index).getName();
					} else {
						searchKeyword = featureList.get(index).getName();
					}
				}

				// When exactly one product in the whole list has stock, its detail is loaded. This
				// runs once per filled row.
				int statuseis1 = 0;
				int index01 = -1;
				for (int i = 0; i < products.size(); i++) {
					Product product = products.get(i);
					if (product.getStock() > 0) {
						statuseis1++;
						index01 = i;
					}
				}
				if (statuseis1 == 1) {
					loadProductDetail(products.get(index01));
				}

			}
		}
	}

}
