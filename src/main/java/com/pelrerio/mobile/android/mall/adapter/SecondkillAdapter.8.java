package com.pelrerio.mobile.android.mall.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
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
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.TimeCountViewHolder;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
import com.squareup.picasso.Picasso;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SecondkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final boolean hasHeader;
  private Context context;
  private TimeCountViewHolder timescopeHolder;

  private long deadline;

  /**
   * Restyles the labels of one feature row. Type 1 uses colorLayout, colorFeatures and emptyText;
   * any other type uses featureFlowLayout, features and lastPlaceholder. The layout needs at least
   * as many children as the list has entries.
   */
  private void updateFeatureStyles(TextView target, int featureType) {
    FlowLayout container = featureType == 1 ? colorLayout : featureFlowLayout;
    List<ProductFeature> featureList = featureType == 1 ? colorFeatures : features;

    for (int index = 0; index < featureList.size(); index++) {
      TextView featureView = (TextView) container.getChildAt(index);
      // Integer.toHexString of an opaque color gives eight lowercase digits, alpha first, so
      // 0xFFE94715 (the red set below) reads "ffe94715". A label's text color is what marks it as
      // chosen.
      if ("ffe94715".equals(Integer.toHexString(featureView.getCurrentTextColor()))) {
        target.setBackground(
            context
                .getResources()
                .getDrawable(R.drawable.store_lable_background_red));
        target.setTextColor(Color.parseColor("#E94715"));
      } else {
        featureView.setTextColor(Color.parseColor("#999999"));
        featureView.setBackground(
            context
                .getResources()
                .getDrawable(R.drawable.store_lable_background_gray));
      }

      String labelText = featureView.getText().toString();
      for (int productIndex = 0; productIndex < products.size(); productIndex++) {
        Product product = products.get(productIndex);
        List<ProductFeature> productFeatures = product.getFeatures();

        for (ProductFeature feature : productFeatures) {
          String matchKey = featureType == 1 ? emptyText : lastPlaceholder;
          if (!matchKey.equals(feature.getName())) {
            continue;
          }

          // The sibling index 1 - i maps 0 to 1 and 1 to 0, so this holds only when every product
          // has exactly two features. A one-feature list would ask for index 1 and throw.
          ProductFeature sibling = productFeatures.get(1 - productFeatures.indexOf(feature));
          if (products.get(productIndex).getStock() > 0
              && labelText.equals(sibling.getName())
              && "ff999999".equals(Integer.toHexString(featureView.getCurrentTextColor()))) {
            featureView.setTextColor(Color.parseColor("#353535"));
            featureView.setBackground(
                context
                    .getResources()
                    .getDrawable(R.drawable.store_lable_background_black));
          }
        }
      }
    }
  }

  private FlowLayout colorLayout;
  private TextView subtitleView;
  private TextView quantityView;
  private ImageView addImageView;
  private ImageView cutImageView;
  private int quantity;
  private Dialog dialog;
  private TextView depositView;

  /** 是否有选颜色尺码操作 */
  private String emptyText = "";

  private String lastPlaceholder = "";
  private int purchaseLimit;
  private List<ProductFeature> features;
  private List<ProductFeature> colorFeatures;
  private List<Product> products;
  private SweetAlertDialog alertDialog;
  private TextView priceView;
  private ImageView coverView;
  private TextView oldPriceView;
    private FlowLayout featureFlowLayout;
  private TextView firstTextView;
  private ProductDetail productDetail;
  private TextView nameView;
  private String colorHint;
  private String keyword;

  public void showLoading() {
    if (alertDialog != null) {
      alertDialog.show();
    }
  }

  public void hideLoading() {
    if (alertDialog != null) {
      alertDialog.dismiss();
    }
  }

  private void createLoadingDialog() {
    // Not cancelable by the user, so every request path must call hideLoading; both callbacks
    // below do.
    alertDialog = new SweetAlertDialog(context, 5);
    alertDialog.setTitleText("请稍后...");
    alertDialog.setCancelable(false);
  }

  public CountDownTimer countDownTimer;

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    if (holder == countdownController) {
      // The remaining time is recomputed from the fixed deadline on every attach, so time spent
      // off screen still counts. It is zero or negative once the deadline has passed.
      long timeLeft = deadline - System.currentTimeMillis();
      countdownController.countdownView.start(timeLeft);
    }
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    // Stopped on detach so the countdown view does not keep running while scrolled out; attach
    // starts it again.
    if (holder == countdownController) {
      countdownController.countdownView.cancel();
    }
  }

  public TreeMap<Integer, String> labelMap;

  public BannerPagerViewHolder actionListener;
  public BannerRecommendViewHolder clickHandler;
  private com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder countdownController;

  class SeckillCountDownTimer extends CountDownTimer {
    /**
     * @param millisInFuture 表示从开始调用start()方法到倒计时完成后onFinish()方法被调用的毫秒数，
     *     即总的倒计时时长，单位：毫秒
     * @param countDownInterval 表示间隔时间 如果是5000，则5秒后触发一次onTick()方法, 单位：毫秒
     */
    public SeckillCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      // Marks the sale as ended and hides the timer row. timescopeHolder must be set before this
      // timer is started.
      cancel();
      timescopeHolder.desState.setText("抢购已结束");
      timescopeHolder.timeCountLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Whole seconds, truncated: 61,999 ms left gives 61.
      updateCountdown((int) (millisUntilFinished / 1000));
    }
  }

  /** 产品详情 */
  private void loadProductDetail(Product product) {
    String pid = product.getId();
    // Taken from the list product before the request, so the quantity buttons have a limit even if
    // the detail request fails.
    purchaseLimit = product.getPurchaseLimit();
    Map<String, String> params = new HashMap<String, String>();
    params.put("productId", pid);
    this.showLoading();
    ApiClient.getInstance()
        .postParams(
            HostType.MALL_HOST.ordinal(),
            "product/productDetail",
            context,
            params,
            ProductDetailResp.class,
            new ApiCallback<ProductDetailResp>() {
              @Override
              public void onError(Exception e, int i) {
                SecondkillAdapter.this.hideLoading();
              }

              @Override
              public void onSuccess(ProductDetailResp resp) {
                SecondkillAdapter.this.hideLoading();
                // Any state other than 1 leaves the views as they were; the loading dialog is
                // already dismissed above.
                if (resp.getState() == 1) {
                  ProductDetail detail = resp.getProductDetail();
                  nameView.setText(detail.getName());

                  // 预购有预购专用价格
                  if ((detail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal())
                      || detail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                    priceView.setText(detail.getRedeemPoints() + "积分");
                  } else if (detail.getType() == ProductTypeEnum.SECKILL.ordinal()
                      || detail.getType() == ProductTypeEnum.LIMITED.ordinal()
                      || detail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
                    // For these types a positive redeem-points value is shown instead of the cash
                    // price.
                    if (detail.getRedeemPoints() > 0) {
                      priceView.setText(detail.getRedeemPoints() + "积分");
                    } else {
                      priceView.setText("¥" + detail.getPrice());
                    }
                  } else if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                    // activityPrice is shown as given, with no ¥ prefix added.
                    priceView.setText(detail.getActivityPrice());
                  } else {
                    priceView.setText("¥" + detail.getPrice());
                  }
                  Picasso.with(context)
                      .load(detail.getImage())
                      .config(Bitmap.Config.RGB_565)
                      .into(coverView);


                  int pl = detail.getPurchaseLimit();
                  // 限购为-2时按0显示
                  if (pl == -2) {
                    pl = 0;
                  }
                  // Tests the raw limit. -1 means no limit and hides the label, while -2 reaches
                  // here and shows as "限购0件".
                  if (detail.getPurchaseLimit() != -1) {
                    if (detail.getType() == ProductTypeEnum.SECKILL.ordinal()
                        || detail.getType() == ProductTypeEnum.LIMITED.ordinal()
                        || detail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                        || detail.getType() == ProductTypeEnum.BUYER.ordinal()
                        || detail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal()
                        || detail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
                        || detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                      firstTextView.setVisibility(View.VISIBLE);
                      firstTextView.setText("限购" + pl + "件");
                    } else {
                      firstTextView.setVisibility(View.GONE);
                    }
                  } else {
                    firstTextView.setVisibility(View.GONE);
                  }

                  if (!TextUtils.isEmpty(detail.getOriginPrice())) {
                    oldPriceView.setVisibility(View.VISIBLE);
                    oldPriceView.setText(detail.getOriginPrice());
                    // setFlags replaces every paint flag, so anti-aliasing is passed along with
                    // strike-through or it would be cleared.
                    oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
                    oldPriceView.getPaint().setAntiAlias(true);// 抗锯齿
                  } else {
                    oldPriceView.setVisibility(View.GONE);
                  }

                  PreSaleActivityInfo preSaleActivityInfo = detail.getPreSaleActivityInfo();
                  if (preSaleActivityInfo != null) {
                    String bargainMoney = preSaleActivityInfo.getBargainMoney();
                    // 预售
                    if (!TextUtils.isEmpty(bargainMoney)
                        && detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                      depositView.setVisibility(View.VISIBLE);
                      depositView.setText("定金 ¥" + bargainMoney);
                    } else {
                      depositView.setVisibility(View.GONE);
                    }
                  } else {
                    depositView.setVisibility(View.GONE);
                  }


                  // The confirm button is restyled only when there are several products to choose
                  // between; for presale it is disabled.
                  if (products != null && products.size() > 1) {
                    // 预售
                    if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                      subtitleView.setEnabled(false);
                      subtitleView.setBackground(
                          context
                              .getResources()
                              .getDrawable(R.drawable.mall_login_bg_gray));
                    } else { // 如果不是预售，则让确定按钮可用
                      subtitleView.setEnabled(true);
                      subtitleView.setBackground(
                          context.getResources().getDrawable(R.drawable.mall_login_bg_red));
                    }
                  }
                }
              }
            });
  }

  class MyOnClick implements View.OnClickListener {
      @Override
      public void onClick(View v) {
          switch (v.getId()) {
              case R.id.pop_close:
                  dialog.dismiss();
                  break;
              case R.id.rl_cut:
                  // Decrement first, then clamp, so the quantity never drops below 1.
                  quantity--;
                  if (quantity > 1) {
                      cutImageView.setImageResource(R.drawable.mall_cut_light);
                  } else {
                      quantity = 1;
                      cutImageView.setImageResource(R.drawable.mall_cut_dim);
                  }

                  if (quantity < purchaseLimit) addImageView.setImageResource(R.drawable.mall_add_light);

                  quantityView.setText("" + quantity);

                  break;
              case R.id.rl_add:
                  quantity++;
                  // -1 means no limit. Otherwise the quantity is clamped to the limit with a
                  // toast, but only once productDetail is set.
                  if (productDetail != null && purchaseLimit != -1 && quantity >= purchaseLimit) {
                      addImageView.setImageResource(R.drawable.mall_add_dim);
                      quantity = purchaseLimit;

                      Toast.makeText(context, "已达限购数量", Toast.LENGTH_SHORT).show();
                  } else {
                      addImageView.setImageResource(R.drawable.mall_add_light);
                  }

                  if (quantity > 1) cutImageView.setImageResource(R.drawable.mall_cut_light);

                  quantityView.setText("" + quantity);
                  break;
              case R.id.confirm:
                  // With no products or no features there is nothing to choose, so the detail
                  // itself goes to the cart.
                  if (products == null
                          || products.size() == 0
                          || products.get(0).getFeatures() == null) {
                      addDetailToCart(productDetail, quantity);
                  } else {

                      if (products.get(0).getFeatures().size() == 1) {
                          // "-1" in emptyText, and in lastPlaceholder for the second spec, means
                          // no choice has been made yet.
                          if ("-1".equals(emptyText)) {
                              Toast.makeText(context, "请选择一种" + keyword, Toast.LENGTH_SHORT).show();
                          } else {
                              for (int i = 0; i < products.size(); i++) {
                                  Product product = products.get(i);
                                  List<ProductFeature> feature = product.getFeatures();
                                  // Every product whose single feature matches the choice is
                                  // added, so repeated names add more than one item.
                                  if (emptyText.equals(feature.get(0).getName())) {
                                      String p = product.getId();
                                      addToCart(product, quantity);
                                  }
                              }
                              // The loading dialog is shown after the add calls are issued.
                              showLoading();
                          }
                      }

                      /** 有两个规格属性,颜色和尺码 */
                      if (products.get(0).getFeatures().size() == 2) {
                          if ("-1".equals(emptyText)) {
                              Toast.makeText(context, "请选择一种" + keyword, Toast.LENGTH_SHORT).show();
                          } else if ("-1".equals(lastPlaceholder)) {
                              Toast.makeText(context, "请选择一种" + colorHint, Toast.LENGTH_SHORT).show();
                          } else {
                              for (int i = 0; i < products.size(); i++) {
                                  Product product = products.get(i);
                                  List<ProductFeature> feature = product.getFeatures();

                                  Iterator<ProductFeature> iterator = feature.iterator();
                                  while (iterator.hasNext()) {
                                      ProductFeature next = iterator.next();
                                      if (emptyText.equals(next.getName())) {
                                          int index = feature.indexOf(next);
                                          // Same two-feature rule: the other spec of a pair sits
                                          // at 1 - index, so a product is added only when both of
                                          // its feature names match the current choices.
                                          int otherIndex = 1 - index;
                                          ProductFeature productFeature = feature.get(otherIndex);
                                          if (lastPlaceholder.equals(productFeature.getName())) {
                                              String p = product.getId();
                                              addToCart(product, quantity);
                                          }
                                      }
                                  }
                              }
                              showLoading();
                          }
                      }
                  }
              // The confirm case has no break and falls into default, which only breaks.
              default:
                  break;
          }
      }
  }

  public interface OnItemClickListener {
    void onItemClick2(View view, int position);
  }

  public interface ImageLoadCallback {
    void load2(ImageView imageView, String url);
  }

  public interface FeatureClickListener {
    void onFeatureClick(View v, int position);
  }

  public interface TimescopeListener {
    void onTimescopeSelected(SeckillTimescope timescope);
  }

  public interface CountdownListener {
    void onCountdown(int remaining);
  }
}
