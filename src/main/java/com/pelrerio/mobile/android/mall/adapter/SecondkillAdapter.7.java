package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SecondkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface OnItemClickListener {

		void onItemClick2(View v, int position);

	}

	public interface CountdownListener {

		void onCountdown(int second);

	}

	public interface TimescopeListener {

		void onTimescopeSelected(SeckillTimescope timescope);

	}

	/** 秒杀倒计时 */
	class SeckillCountDownTimer extends CountDownTimer {

		public SeckillCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Once the countdown ends, the state text shows the sale as over and the countdown row
			// is hidden.
			cancel();
			countdownHolder.stateView.setText("抢购已结束");
			countdownHolder.countdownLayout.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59 999 ms remaining reports 59 seconds.
			updateCountdown((int) (millisUntilFinished / 1000L));
		}
	}

	private Context context;
	private int quantity;
	public TreeMap<Integer, String> labelMap;
	private Dialog dialog;
	public CountDownTimer countDownTimer;
	private TextView nameView, priceView, firstTextView, quantityView, depositView, oldPriceView, subtitleView;
	private ImageView coverView, addImageView, cutImageView;
	private List<Product> products ;
	private List<ProductFeature> features,secondFeatures;
	private FlowLayout firstLayout, secondlayout;
	private String keyword, secondKeyword;
	private int purchaseLimit;
	private String first = "";
	private String last = "";
	DialogClickListener clickListener = new DialogClickListener();


	private void loadProductDetail(final ProductDetail product) {

		List<ProductFeature> data = product.getFeatures();
		features = new ArrayList<>();
		secondFeatures = new ArrayList<>();
		// quantity is reset to 1 here, so the checks below always show the dim cut icon. The add
		// icon is dim only when a limit other than -1 is at or below 1.
		quantity = 1;
		keyword = "";
		secondKeyword = "";
		if (data != null && data.size() > 0) {

			for (int i = 0; i < data.size(); i++) {

				// Level-1 entries fill the first row, and every other level fills the second. An
				// entry with an empty value supplies that row's title instead of an option.
				if (data.get(i).getLevel() == 1) {

					if (!TextUtils.isEmpty(data.get(i).getValue())) {

						features.add(data.get(i));

					} else {

						keyword  = data.get(i).getName();
					}

				} else {

					if (!TextUtils.isEmpty(data.get(i).getValue())) {

						secondFeatures.add(data.get(i));

					} else {

						secondKeyword =  data.get(i).getName();
					}
				}
			}
		}
		dialog = new Dialog(context,R.style.ActionSheetDialogStyle);
		View view = View.inflate(context, R.layout.product_kinds_pop, null);
		// context must be an Activity here, because it is cast for the screen-size lookups.
		int width = AppUtils.getScreenWidth((Activity) context);  
		// The sheet is two thirds of the screen height, for example 1920 px gives 1280 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (AppUtils.getScreenHeight((Activity) context)*2)/3);						
		dialog.setContentView(view, params);
		view.findViewById(R.id.pop_close).setOnClickListener(clickListener);	
		view.findViewById(R.id.confirm).setOnClickListener(clickListener);
		subtitleView  =(TextView) view.findViewById(R.id.confirm);
		LinearLayout firstll =(LinearLayout)  view.findViewById(R.id.ll_taste);
		LinearLayout secondll =(LinearLayout)  view.findViewById(R.id.ll_weight);
		firstLayout = (FlowLayout)  view.findViewById(R.id.flow_taste);
		secondlayout = (FlowLayout)  view.findViewById(R.id.flow_weight);
		nameView = (TextView) view.findViewById(R.id.product_name);
		priceView = (TextView) view.findViewById(R.id.pop_price);
		oldPriceView = (TextView) view.findViewById(R.id.tv_product_activity_price);
		depositView = (TextView) view.findViewById(R.id.tv_product_activity_presale_price);//定金
		coverView = (ImageView) view.findViewById(R.id.iv_product);
		addImageView = (ImageView)view.findViewById(R.id.iv_add);
		view.findViewById(R.id.rl_add).setOnClickListener(clickListener);
		view.findViewById(R.id.rl_cut).setOnClickListener(clickListener);
		cutImageView = (ImageView)view.findViewById(R.id.iv_cut);
		firstTextView =  (TextView)view.findViewById(R.id.tv_limit);


		if(quantity > 1){
			cutImageView.setImageResource(R.drawable.mall_cut_light);
		}else{
			cutImageView.setImageResource(R.drawable.mall_cut_dim);
		}
		if(purchaseLimit == -1 || quantity < purchaseLimit){
			addImageView.setImageResource(R.drawable.mall_add_light);
		}else{
			addImageView.setImageResource(R.drawable.mall_add_dim);
		}
		quantityView = (TextView) view.findViewById(R.id.tv_product_num);
		nameView.setText(product.getName());
		int limit = product.getPurchaseLimit();
		// A limit of -2 is shown as "限购0件". A limit of -1 means no limit, and the label stays
		// hidden.
		if (limit == -2) {
			limit = 0;
		}
		if (product.getPurchaseLimit() != -1) {
			// Types are compared by enum ordinal, so reordering ProductTypeEnum changes which
			// products show a limit or points.
			if(product.getType() == ProductTypeEnum.SECKILL.ordinal()||product.getType() == ProductTypeEnum.LIMITED.ordinal()
					||product.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()||
					product.getType()==ProductTypeEnum.BUYER.ordinal()||product.getType()==ProductTypeEnum.BUYERLIMITED.ordinal()
					||product.getType()==ProductTypeEnum.SECKILL_BUYER.ordinal()||product.getType()==ProductTypeEnum.PRE_SALES.ordinal()){
					firstTextView.setVisibility(View.VISIBLE);
					firstTextView.setText("限购"+ limit +"件");
			}else{
				firstTextView.setVisibility(View.GONE);
			}
		} else {

			firstTextView.setVisibility(View.GONE);

		}
		if(product.getType()== ProductTypeEnum.POINT_EXCHANGE.ordinal()||product.getType()==ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()){

			priceView.setText(product.getRedeemPoints()+"积分");

		}else{

			if(product.getType() != ProductTypeEnum.SECKILL.ordinal()&&product.getType() != ProductTypeEnum.LIMITED.ordinal()
					&&product.getType() != ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {

				// The presale activity price is shown as given, without the ¥ prefix added to
				// other prices.
				if (product.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {

					priceView.setText(product.getActivityPrice());

				} else {

					priceView.setText("¥" + product.getPrice());
				}

			}else{

				// Seckill, limited and limit-point-exchange products show points only when more
				// than zero are redeemable. Otherwise they show the cash price.
				if(product.getRedeemPoints()>0){

					priceView.setText(product.getRedeemPoints()+"积分");

				}else{

					priceView.setText("¥" + product.getPrice());

				}
			}
		}
		if(!TextUtils.isEmpty(product.getOriginPrice())){

			oldPriceView.setVisibility(View.VISIBLE);
			oldPriceView.setText(product.getOriginPrice());
			// setFlags replaces all paint flags, so anti-aliasing has to be passed together with
			// strike-through.
			oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			oldPriceView.getPaint().setAntiAlias(true);//抗锯齿

		}else{

			oldPriceView.setVisibility(View.GONE);

		}
		PreSaleActivityInfo activityPreSaleInfo = product.getPreSaleActivityInfo();

		if (activityPreSaleInfo != null) {

			String backMoney = activityPreSaleInfo.getBargainMoney();
			if (!TextUtils.isEmpty(backMoney)&&product.getType()==ProductTypeEnum.PRE_SALES.ordinal()) {
				depositView.setVisibility(View.VISIBLE);
				depositView.setText("定金"+" ¥"+ backMoney);
			} else {
				depositView.setVisibility(View.GONE);
			}

		} else {

			depositView.setVisibility(View.GONE);
		}
		// RGB_565 uses two bytes per pixel instead of four and drops alpha.
		Picasso.with(context).load(product.getImage()).config(Bitmap.Config.RGB_565).into(coverView);
		view.findViewById(R.id.confirm).setOnClickListener(clickListener);

		TextView levelone = (TextView) view.findViewById(R.id.tv_levle1);
		TextView leveltwo = (TextView) view.findViewById(R.id.tv_levle2);
		View v1 = (View) view.findViewById(R.id.view_01);
		View v2 = (View) view.findViewById(R.id.view_02);
		view.findViewById(R.id.view_03);
		levelone.setText(keyword);
		leveltwo.setText(secondKeyword);

		if(features != null && features.size() > 0){

			bindFeatureFlow(features,firstLayout);

		} else {

			firstll.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
		}

		if(secondFeatures != null && secondFeatures.size() > 0){

			bindFeatureFlow(secondFeatures,secondlayout);

		} else {

			secondll.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
		}

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Zero decor padding plus the full screen width lets the bottom sheet reach both screen
		// edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		window.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 商品规格绑定
	 */
	private void bindFeatureFlow(final List<ProductFeature> data,final FlowLayout flow) {

		if(data != null){

			if(flow.equals(firstLayout)) {

				// "-1" marks this level as having nothing chosen yet, so no product matches until
				// an option is picked or auto-selected below.
				first = "-1";

			} else {

				last = "-1";
			}


			if (data != null && data.size() > 0) {

				int i = 0;
				// The child-count guard keeps a flow that already holds one view per option from
				// being filled a second time.
				while(i < data.size() && flow.getChildCount() < data.size()){

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context,80),DisplayUtil.dpToPx(context,30));
					params.leftMargin = DisplayUtil.dpToPx(context,5);
					params.rightMargin = DisplayUtil.dpToPx(context,5);
					params.topMargin = 8;
					params.bottomMargin = 8;

					final TextView item  = new TextView(context);
					item.setTextColor(Color.parseColor("#999999"));
					Drawable drawable = context.getResources().getDrawable(R.drawable.store_lable_background_gray);
					item.setBackground(drawable);

					// An option turns dark when any product with stock above zero carries a
					// feature of the same level and id. The break only leaves the inner loop, so
					// later products are still scanned.
					for (int k=0; k< products.size(); k++){

						List<ProductFeature> featureList = products.get(k).getFeatures();
						for (ProductFeature feature:featureList) {

							if(data.get(i).getLevel() == feature.getLevel() && data.get(i).getId().equals(feature.getId()) && products.get(k).getStock() > 0 ){

								item.setTextColor(Color.parseColor("#353535"));
								Drawable drawableColor = context.getResources().getDrawable(R.drawable.store_lable_background_black);
								item.setBackground(drawableColor);
								break;

							}
						}
					}

					item.setText(data.get(i).getName());
					item.setTextSize(12);
					item.setGravity(Gravity.CENTER);
					item.setLayoutParams(params);
					flow.addView(item);
					i++;
				}

				for (int j=0; j < flow.getChildCount(); j++) {

					final int pos = j;
					final TextView child = (TextView) flow.getChildAt(pos);
					/** 商品属性点击事件 */
					child.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {


							// Text colour doubles as item state: grey ff999999 means no product
							// with this option has stock, dark ff353535 means selectable, red
							// ffe94715 means selected. Integer.toHexString gives the full ARGB
							// value, so these strings must keep the ff alpha prefix and match the
							// colours set elsewhere.
							if("ff999999".equals(Integer.toHexString((child.getCurrentTextColor())))){

								Toast.makeText(context,"商品库存不足",Toast.LENGTH_SHORT).show();

							} else {

								// Only the previously selected (red) option goes back to dark.
								// Grey options keep their out-of-stock look.
								for(int i = 0; i < data.size();i++){

									TextView item = (TextView) flow.getChildAt(i);

									if("ffe94715".equals(Integer.toHexString((item.getCurrentTextColor())))){

										item.setTextColor((Color.parseColor("#353535")));
										Drawable drawableColor = context.getResources().getDrawable(R.drawable.store_lable_background_black);
										item.setBackground(drawableColor);
									}
								}

								Drawable drawable = context.getResources().getDrawable(R.drawable.store_lable_background_red);
								child.setBackground(drawable);
								child.setTextColor(Color.parseColor("#E94715"));

								if(child.getParent().equals(firstLayout)){

									first =  child.getText().toString();
									updateFeatureStyles(child, 1);

								} else {

									last = child.getText().toString();
									updateFeatureStyles(child,2);
								}

								for(int i=0;i<products.size();i++){

									Product product = products.get(i);
									List<ProductFeature> featureList = product.getFeatures();
									// Single-feature products match on the first-level choice
									// alone. Two-feature products need both choices to match.
									if(product.getFeatures().size() == 1  && first.equals(product.getFeatures().get(0).getName())){

										loadProductDetail(product);

									} else if(product.getFeatures().size() == 2){

										for (ProductFeature feature:featureList) {

											if(first.equals(feature.getName())){

												int t = featureList.indexOf(feature);

												// A two-feature product has indices 0 and 1, so 1 -
												// t is the other feature. For example, t = 0 checks
												// index 1 against the second-level choice.
												if(last.equals(featureList.get(1 - t).getName())){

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

				//只有一个可选规格时默认选中
				int num = 0;
				int selected = 0;
				for (int h=0;h<flow.getChildCount();h++){

					TextView childItem  = (TextView) flow.getChildAt(h);
					String color = Integer.toHexString((childItem.getCurrentTextColor()));
					if("ff353535".equals(color)){
						num = num + 1;
						selected = h;
					}
				}

				// When exactly one option is selectable, it is marked red and recorded as this
				// level's choice without a tap.
				if(num == 1){

					TextView childItem = (TextView) flow.getChildAt(selected);
					Drawable drawable = context.getResources().getDrawable(R.drawable.store_lable_background_red);
					childItem.setBackground(drawable);
					childItem.setTextColor(Color.parseColor("#E94715"));
                    if(flow.equals(firstLayout)){

                        first = data.get(selected).getName();
                    }else{

                        last = data.get(selected).getName();

                    }

				}

				int count=0,k=0;
				for(int j=0;j<products.size();j++){
					if(products.get(j).getStock()>0){
						count=count+1;
						k=j;
					}
				}

				// When only one product has stock, its detail is loaded directly.
				if(count==1){

					loadProductDetail(products.get(k));
				}
			}

		}
	}

}
