/*
 * Builds a mall product detail page inside a host detail activity and fills it from a product
 * passed in as JSON. onCreateView parses the fragment arguments, then calls the setup methods in a
 * fixed order: the view lookup in initViews must come first, because the share, coupon, comment
 * and related-product steps all write to the views it finds. Two network requests then fill the
 * comment preview and the related-product grid when they succeed. A second chain handles sharing:
 * the share sheet records a channel, fetches share data from the server, and then either copies a
 * link or sends it through the share SDK, and a result listener reports the share to analytics. A
 * countdown timer updates the day, hour, minute and second texts of a running activity, and it is
 * cancelled in onDestroy.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.common.view.Banner.loader.PicassoImageLoader;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyScrollView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.CommentAdapter2;
import com.pelrerio.mobile.android.mall.adapter.GetVoucherAdapter;
import com.pelrerio.mobile.android.mall.adapter.ProductRecommendAdapter;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.view.GridViewForScrollView;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.mall.Comment;
import com.pelrerio.mobile.protocol.mall.Coupon2Product;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductCommentResp;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.PromotionGroup;
import com.pelrerio.mobile.protocol.mall.PromotionTypeEnum;
import com.pelrerio.mobile.protocol.mall.VoucherForProductDetail;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the share button, the commission share row, the coupon row and
 * the "show all comments" entry; onClick tells them apart by view id.
 */
public class MallProductFragment extends BaseLoadingFragment implements View.OnClickListener {

    /**
     * Inflated once and kept across later onCreateView calls, so the view tree and any rows
     * already added to it (for example promotion rows) survive while the setup methods run again.
     */
    private View rootView;
    private Banner banner;
    private GridViewForScrollView recommendGrid;
    private TextView normalPriceText,startedOriginalPrice,hasSoldText,
            subTitleText, commentNumText;
    /**
     * Host activity, taken from getActivity() in onCreateView; it is used as the Context for
     * requests, dialogs and intents, and its own productDetail field is read by the share result
     * listener.
     */
    private MallProductDetailActivity activity;
    private TextView titleText, shareText;
    /**
     * Parsed from the "productDetail" argument. When it stays null, onCreateView skips all binding
     * and returns the view without filling it.
     */
    private ProductDetail productDetail;
    private List<String> images;
    private List<Product> relatedProducts;
    private MyScrollView scrollView;
    private List<Comment> comments;
    private ChildListView commentList;
    private LinearLayout promotionGroupLayout;
    private RelativeLayout startedActivityLayout;
    private ImageView startedActivityIcon;
    private TextView startedActivityPrice, startedActivityCount,
            startedActivityHour, startedActivityMinute, startedActivitySecond,startedActivityDay,startedDes;
    /**
     * Raw activity status from the product. bindProductInfo handles 0, 1 and 2 for activity
     * product types and sets no activity layouts for any other value.
     */
    private int activityStatus;
    private RelativeLayout detailDesLayout;
    private LinearLayout limitCountLayout;
    private TextView limitBookText, limitDesText, lppzPriceDes,preSaleDes,levelText;
    /**
     * Built the first time startCountdown finds time left. It is reused on later calls and
     * cancelled in onDestroy.
     */
    private ProductCountdown countdown;
    private RelativeLayout unstartActivityLayout;
    private ImageView unstartActivityIcon;
    private TextView unstartActivityPrice, unstartActivityDes,
            unstartActivityTime,earnestDes,startedEarnestText;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private RelativeLayout distributionShareLayout,shareCommonLayout;
    private TextView distributionCommissionText;

    private LinearLayout preSaleLayout;
    private TextView preSaleRemainingMoney,preSaleTime,preSaleText,preSaleProcessText;
    private ImageView preSaleNoticeIcon;

    private CustomSwipeToRefresh refreshLayout;
    private ImageView footerImage;
    private TextView footerText;
    private TextView pullStateText;
    private ProgressBar footerProgress;
    private RelativeLayout voucherLayout;
    private TextView voucherText1, voucherText2, voucherText3;

    /**
     * Related posts passed in as a parcelable list; bindSnsCards shows only the first entry.
     */
    private ArrayList<SnsCard> snsCards;
    private Dialog voucherDialog;
    private Dialog shareDialog;
    private RecyclerView voucherRecycler;
    /**
     * coupon is the parsed argument, and selectedCoupon is the copy that bindCoupon keeps for the
     * voucher dialog adapter.
     */
    private Coupon2Product coupon;
    private Coupon2Product selectedCoupon;

    private PreSaleActivityInfo preSaleInfo;
    /**
     * Filled from the pre-sale info in bindProductInfo and read again by bindPreSaleInfo. When the
     * product has no pre-sale info, these fields keep their earlier values, or null on a first
     * binding.
     */
    private String userLevel,bargainMoney,prefixContent,tailMoney,preSaleTailTime,preSaleCustomContent
            ,preSaleInstructionUrl,preSaleProcess,preSaleDeadline;

    /**
     * The order of the calls below matters. initViews looks up the views that initShareDialog
     * (shareText), bindCoupon (voucher texts), initLoadingDialog (comment list) and
     * loadRelatedProducts (grid) use, so any of them called before initViews would find null
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call. Later calls reuse the cached tree and
        // bind into it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mall_product, null);
        }
        activity = (MallProductDetailActivity) getActivity();
        Bundle data = this.getArguments();
        if (data != null) {
            // "productDetail" and "coupon2Product" arrive as JSON strings and are turned back into
            // objects with Gson, while "sns" is a parcelable list. A missing string leaves the
            // matching object null.
            String productDetailStr = data.getString("productDetail");
            snsCards = data.getParcelableArrayList("sns");
            Gson gson = new Gson();
            productDetail = gson.fromJson(productDetailStr, ProductDetail.class);
            String couponStr= data.getString("coupon2Product");
            coupon = new Gson().fromJson(couponStr, Coupon2Product.class);
        }

        if (productDetail != null) {
            images = productDetail.getImages();
            // imageUrls is a field, so it is cleared first; otherwise a second onCreateView would
            // append every banner image again.
            imageUrls.clear();
            if(images!=null && !images.isEmpty() && images.size()>0){
                for (String image :images){
                    // URLs that already carry an image-processing query are kept unchanged, so
                    // they are not given a second query.
                    if(image.contains("?x-oss-process=")){//商品详情图优化
                        imageUrls.add(image);
                        continue;
                    }
                    // Other URLs get a resize query built from the screen width. The banner is
                    // sized to a square of that width in initViews.
                    StringBuilder builder = new StringBuilder();
                    builder.append(image);
                    builder.append("?x-oss-process=image/resize,m_lfit,h_");
                    builder.append(AppUtils.getScreenWidth(activity));
                    builder.append("");
                    builder.append(AppUtils.getScreenWidth(activity));
                    imageUrls.add(builder.toString());
                }

            }
            initViews();
            initShareDialog();
            bindCoupon();
            initVoucherDialog();
            loadRelatedProducts();
            initLoadingDialog();
        }

        // Reports a page view to analytics with the product id, name and current user id. This
        // only runs when the product could be parsed.
        if(productDetail!=null) {
            SensorsAnalyticsUtils.getInstance(activity).trackViewScreen("商城的商详页", "商城的商详页", "store.m.mall.example/click/functionId=toProductDetail", "",
                    false, null, "", "", null, productDetail.getId(), productDetail.getName(),
                    UserManager.getInstance().getUserId(), null, null, 0, null, null);
        }

        return rootView;
    }

    /**
     * detailActivity is set here instead of in onCreateView. The load-more listener checks it for
     * null before it switches the host to its detail tab.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        detailActivity = (MallProductDetailActivity)getActivity();
    }

    /**
     * Despite its name, this fetches the first page of product comments, two per page with filter
     * 0. On state 1 it binds them to the comment list and shows the total count. Errors are
     * ignored, so the preview simply stays empty.
     */
    private void initLoadingDialog() {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productDetail.getId());
        params.put("pageSize", "2");
        params.put("pageNumber", "1");
        params.put("commentFilter", 0);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "comment/productComments",
                activity, params, ProductCommentResp.class, new ApiCallback<ProductCommentResp>() {
                    @Override
                    public void onError(Exception e, int id) {

                    }

                    @Override
                    public void onSuccess(ProductCommentResp response) {
                        // Only state 1 counts as success; any other state leaves the list and
                        // count unchanged.
                        if (response.getState() == 1) {
                            comments = response.getComments();
                            commentList.setAdapter(new CommentAdapter2(activity, comments));
                            commentList.setFocusable(false);
                            commentNumText.setText("" + response.getTotal() + "");
                        }
                    }

                });

    }

    /**
     * Banner URLs built in onCreateView and read by bindProductInfo, so they must be filled before
     * initViews runs.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Sets up the pull header and push footer. Neither gesture reloads data: the pull only plays
     * an animation, and the push hands off to the host activity's detail tab.
     */
    private void initRefreshLayout() {
        View headView = View.inflate(getContext(), R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        pullStateText = (TextView) headView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headView);
        refreshLayout.setNeedLoadMore(true);//上拉加载开关
        refreshLayout.setFooterView(createFooterView());
        refreshLayout.setTargetScrollWithLayout(true);//保持上下滑动一致
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Replaces the arrow with a progress bar while the hand-off runs.
                footerText.setText("");
                footerImage.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // The guard covers a push that arrives before onActivityCreated has set
                // detailActivity.
                if(detailActivity !=null){
                    detailActivity.showDetailTab();
                }
                // The load-more state is cleared at once, so the footer does not stay in loading
                // mode after the tab switch.
                refreshLayout.setLoadMore(false);
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable?"":"");
                footerImage.setVisibility(View.VISIBLE);
                // The arrow is turned by 180 degrees when release would not trigger load more, and
                // back to 0 once it would, so it shows which way the gesture will go.
                footerImage.setRotation(enable?0:180);
                footerProgress.setVisibility(View.GONE);
            }
        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullStateText.setText("");
                pullAnimation.start();
                // Refreshing is ended in the same call that starts the animation, so the header
                // springs back right away. onPullEnable stops the animation on the next pull
                // change.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                pullStateText.setText(enable ? "" : "");
                pullAnimation.stop();
            }
        });
    }

    /**
     * Inflates the footer and keeps its progress bar, arrow and text in fields for the push
     * listener. The footer starts with the down arrow showing and the progress bar hidden.
     */
    private View createFooterView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer, null);
        footerProgress = ((ProgressBar) view.findViewById(R.id.footer_pb_view));
        footerImage = ((ImageView) view.findViewById(R.id.footer_image_view));
        footerText = ((TextView) view.findViewById(R.id.footer_text_view));
        footerProgress.setVisibility(View.GONE);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return view;
    }

    /**
     * Assigned in onActivityCreated and used only by the load-more listener.
     */
    private MallProductDetailActivity detailActivity;

    /**
     * Finds every view the page uses and stores it in a field, then binds the product. It must run
     * before any other setup method touches a view field.
     */
    private void initViews() {
        refreshLayout = (CustomSwipeToRefresh)rootView.findViewById(R.id.refresh_layout);
        // initRefreshLayout needs refreshLayout to be assigned first, and it builds the footer
        // views that the push callbacks use.
        initRefreshLayout();
        distributionShareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_distributionCommission_share);
        shareCommonLayout = (RelativeLayout) rootView.findViewById(R.id.rl_share_common);
        distributionShareLayout.setOnClickListener(this);
        distributionCommissionText = (TextView) rootView.findViewById(R.id.tv_distributionCommission);
        hasSoldText = (TextView) rootView.findViewById(R.id.tv_has_sord);
        banner = (Banner) rootView.findViewById(R.id.banner);
        shareText = (TextView) rootView.findViewById(R.id.tv_share);
        recommendGrid = (GridViewForScrollView) rootView.findViewById(R.id.gv_recommend);
        recommendGrid.setFocusable(false);
        scrollView = (MyScrollView) rootView.findViewById(com.djjie.mvpluglib.R.id.scrollView);
        // At this point relatedProducts has not been loaded, so the grid starts with an adapter
        // over that value. loadRelatedProducts replaces the adapter when the request succeeds.
        recommendGrid.setAdapter(new ProductRecommendAdapter(activity, relatedProducts));
        normalPriceText = (TextView) rootView.findViewById(R.id.tv_normal_price);
        titleText = (TextView) rootView.findViewById(com.djjie.mvpluglib.R.id.title);
        subTitleText = (TextView) rootView.findViewById(R.id.sub_title);
        commentList = (ChildListView) rootView.findViewById(R.id.lv_product_comment);
        commentList.setFocusable(false);
        commentNumText = (TextView) rootView.findViewById(R.id.comment_num);
        promotionGroupLayout = (LinearLayout) rootView.findViewById(R.id.promotion_group);
        rootView.findViewById(R.id.show_all_comment).setOnClickListener(this);
        rootView.findViewById(R.id.tv_share).setOnClickListener(this);
        unstartActivityLayout = (RelativeLayout) rootView.findViewById(R.id.rl_activity_unstart_type);
        unstartActivityIcon = (ImageView) rootView.findViewById(R.id.iv_activity_unstart_type);
        levelText = (TextView) rootView.findViewById(R.id.iv_level);
        unstartActivityPrice = (TextView) rootView.findViewById(R.id.tv_activity_unstart_price);
        unstartActivityDes = (TextView) rootView.findViewById(R.id.tv_activity_unstart_des);
        unstartActivityTime = (TextView) rootView.findViewById(R.id.tv_activity_unstart_time);
        startedActivityLayout = (RelativeLayout) rootView.findViewById(R.id.rl_activity_started_type);
        startedActivityIcon = (ImageView) rootView.findViewById(R.id.iv_activity_started_type);
        startedActivityPrice = (TextView) rootView.findViewById(R.id.tv_activity_started_price);
        startedOriginalPrice=(TextView)rootView.findViewById(R.id.iv_activity_started_originalprice);
        startedActivityCount = (TextView) rootView.findViewById(R.id.tv_activity_started_count);
        startedActivityDay=(TextView)rootView.findViewById(R.id.tv_activity_started_day);
        startedActivityHour = (TextView) rootView.findViewById(R.id.tv_activity_started_hour);
        startedActivityMinute = (TextView) rootView.findViewById(R.id.tv_activity_started_min);
        startedActivitySecond = (TextView) rootView.findViewById(R.id.tv_activity_started_second);

        detailDesLayout=(RelativeLayout)rootView.findViewById(R.id.rl_detail_des);
        lppzPriceDes=(TextView)rootView.findViewById(R.id.tv_lppzp_price_des);
        startedDes=(TextView)rootView.findViewById(R.id.tv_activity_started_des);

        preSaleLayout=(LinearLayout)rootView.findViewById(R.id.rl_activity_presale);
        preSaleRemainingMoney=(TextView)rootView.findViewById(R.id.tv_activity_presale_remaining_money);
        preSaleTime=(TextView)rootView.findViewById(R.id.tv_activity_presale_time);
        preSaleText=(TextView)rootView.findViewById(R.id.tv_activity_presale_text);
        preSaleProcessText=(TextView)rootView.findViewById(R.id.tv_activity_presale_process);
        preSaleNoticeIcon=(ImageView)rootView.findViewById(R.id.iv_activity_presale_notice);
        preSaleDes=(TextView)rootView.findViewById(R.id.tv_activity_presaledes);
        earnestDes=(TextView)rootView.findViewById(R.id.tv_lppz_earnest_des);
        startedEarnestText=(TextView)rootView.findViewById(R.id.tv_activity_started_earnest);

        limitCountLayout = (LinearLayout) rootView.findViewById(R.id.ll_limit_count);
        limitBookText = (TextView) rootView.findViewById(R.id.tv_limit_book);
        limitDesText = (TextView) rootView.findViewById(R.id.tv_limit_des);

        // The banner is sized to a square of the screen width, which matches the width used in the
        // image resize query.
        RelativeLayout.LayoutParams banerParams = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(activity), AppUtils.getScreenWidth(activity));
        banner.setLayoutParams(banerParams);
        // bindProductInfo comes after every activity, pre-sale and price view above has been
        // found. The voucher views are looked up after it, because only bindCoupon, which runs
        // later, uses them.
        bindSnsCards();

        bindProductInfo();
        /**
         * 优惠劵
         */
        voucherLayout = (RelativeLayout) rootView.findViewById(R.id.rl_getvourcher);
        voucherLayout.setOnClickListener(this);
        voucherText1 = (TextView) rootView.findViewById(R.id.tv_vourcher1);
        voucherText2 = (TextView) rootView.findViewById(R.id.tv_vourcher2);
        voucherText3 = (TextView) rootView.findViewById(R.id.tv_vourcher3);

    }

    /**
     * Shows the first related post as a card that opens the post, plus a comment count that opens
     * its comment screen. With no posts the card is hidden.
     */
    private void bindSnsCards(){
        View reportLayout = rootView.findViewById(R.id.rl_report);
        ImageView blog = (ImageView) rootView.findViewById(R.id.iv_blog);
        ImageView video = (ImageView) rootView.findViewById(R.id.iv_video);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        TextView readNum = (TextView) rootView.findViewById(R.id.tv_read_num);
        TextView commentNum = (TextView) rootView.findViewById(R.id.tv_comment_num);
        TextView time = (TextView) rootView.findViewById(R.id.tv_time);
        if (snsCards != null && snsCards.size() > 0) { // 如果关联资讯有值显示
            reportLayout.setVisibility(View.VISIBLE);
            // Only index 0 is used; any further cards in the list are ignored.
            final SnsCard card = snsCards.get(0);
            reportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalticUtils.getInstance(activity).trackClickProDetailPost(productDetail.getId(), card.getTitle());
                    Intent intent = new Intent(activity, NoteBlogDetailActivity.class);
                    intent.putExtra("noteId", card.getId());
                    activity.startActivity(intent);
                }
            });
            time.setText(FormatUtils.formatRelativeTime(card
                    .getCreatedTime()));
            // Zero or negative counts are not shown as a number.
            commentNum.setText(card.getCommentCount() > 0 ? (card.getCommentCount() + "") : "");
            readNum.setText(card.getReadCount() > 0 ? (card.getReadCount() + "") : "");
            title.setText(ImageUtils.unescapeHtml(card.getTitle()));
            List<MediaContent> images = card.getMediaContents();
            if (images != null && images.size() > 0) {
                // The thumbnail is requested at half of a 150 by 85 dp box, converted to pixels,
                // and the default image is used while it loads or if it fails.
                Picasso.with(activity).load(ImageUrlUtils.getResizeUrl(images.get(0).getImage(), DisplayUtil.dpToPx(activity, 150) / 2, DisplayUtil.dpToPx(activity, 85) / 2))
                        .placeholder(R.drawable.default_image).error(R.drawable.default_image).into(blog);
            }
            // The video badge is shown only when the first media item has the VIDEO type ordinal.
            // A card with no media hides it.
            if (images != null && images.size() > 0 && images.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                video.setVisibility(View.VISIBLE);
            } else {
                video.setVisibility(View.GONE);
            }
            // Tapping the comment count opens the comment screen instead of the post, because this
            // view has its own listener.
            commentNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra("noteId", card.getId());
                    activity.startActivity(intent);
                }
            });
        } else {
            reportLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads up to nine related products (page 1, size 9) behind the loading indicator. On success
     * it replaces the grid adapter and sets the item click action.
     */
    private void loadRelatedProducts() {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productDetail.getId());
        params.put("pageSize", "9");
        params.put("pageNumber", "1");
        // dismissLoading is called in both onError and onSuccess, so the indicator never stays up
        // after a reply.
        showLoading();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productsRelated", activity, params,ProductResp.class, new ApiCallback<ProductResp>() {
            @Override
            public void onError(Exception e, int id) {
                dismissLoading();
            }

            @Override
            public void onSuccess(ProductResp response) {
                dismissLoading();
                // The field is replaced here so that the item click listener below reads the same
                // list the adapter shows.
                relatedProducts = response.getProducts();
                recommendGrid.setAdapter(new ProductRecommendAdapter(activity, relatedProducts));
                recommendGrid.setFocusable(false);
                recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Product product = relatedProducts.get(position);
                        // Group and point-group products open their own jump URL. Any other type
                        // opens a new product detail screen with the product id.
                        if(product.getType()==ProductTypeEnum.GROUPPRODUCT.ordinal()||product.getType()==ProductTypeEnum.POINTGROUPPRODUCT.ordinal()){
                            JumpUtils.jumpToUrl(activity,product.getJumpUrl(),"");
                        }else{
                            Intent intent = new Intent(activity, MallProductDetailActivity.class);
                            intent.putExtra("productId", relatedProducts.get(position).getId());
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills the banner, slogan, promotions and title, then picks one of four layouts from the
     * product type and activityStatus. Each branch sets the visibility of the description,
     * not-started and started layouts together, so exactly one mix of them is shown.
     */
    private void bindProductInfo() {
        // The banner is started only when there is at least one URL, and auto play is turned off.
        if (imageUrls != null && imageUrls.size() > 0) {
            banner.setImages(imageUrls).setImageLoader(new PicassoImageLoader()).start();
            banner.isAutoPlay(false);
        }
        subTitleText.setText(productDetail.getSlogan());
        bindPromotionGroups();
        // Read before the type check below, and kept in a field.
        activityStatus = productDetail.getActivityStats();

        /**
         * 活动品
         */
        PreSaleActivityInfo preSaleActivityInfo = productDetail.getPreSaleActivityInfo();
        // Copies the pre-sale strings into fields so that bindPreSaleInfo can use them later in
        // the same binding.
        if(preSaleActivityInfo!=null){
            preSaleInfo=preSaleActivityInfo;
            userLevel=preSaleInfo.getUserLevel();
            bargainMoney=preSaleInfo.getBargainMoney();
            prefixContent=preSaleInfo.getPrefixContent();
            preSaleDeadline=preSaleInfo.getPreSaleDeadline();
            tailMoney=preSaleInfo.getTailMoney();
            preSaleTailTime=preSaleInfo.getTailTimeScope();
            preSaleCustomContent=preSaleInfo.getCustomContent();
            preSaleProcess=preSaleInfo.getPreSaleProcess();
            preSaleInstructionUrl = preSaleInfo.getInstructionUrl();
        }

        // A non-empty prefix is put before the product name in the title; otherwise the name is
        // shown alone.
        if(TextUtils.isEmpty(prefixContent)){
            titleText.setText(productDetail.getName());
        }else{
            StringBuilder sb=new StringBuilder();
            sb.append(prefixContent).append(productDetail.getName());
            titleText.setText(sb.toString());
        }

        // These nine types are the activity products that use activityStatus. All other types fall
        // through to the plain-price branch at the end.
        if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal()||
                productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()||
                productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()||
                productDetail.getType() == ProductTypeEnum.PRICEDOWNPRODUCT.ordinal()||
                productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()||
                productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal()||
                productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()||
                productDetail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()||
                productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
            // Status 0 shows the description block with the not-started layout. The icon is chosen
            // by type family: seckill, limited, price-down or pre-sale.
            if (activityStatus == 0) {
                detailDesLayout.setVisibility(View.VISIBLE);
                unstartActivityLayout.setVisibility(View.VISIBLE);
                startedActivityLayout.setVisibility(View.GONE);
                if(productDetail.getType() ==ProductTypeEnum.SECKILL.ordinal()
                        ||productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                        ||productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()){
                    unstartActivityIcon.setBackgroundResource(R.drawable.seckil1_price);
                }else if(productDetail.getType() ==ProductTypeEnum.LIMITED.ordinal()
                        ||productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal()
                        ||productDetail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()){
                    unstartActivityIcon.setBackgroundResource(R.drawable.limit1_price);
                }else if(productDetail.getType() ==ProductTypeEnum.PRICEDOWNPRODUCT.ordinal()
                        ||productDetail.getType() ==ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()){
                    unstartActivityIcon.setBackgroundResource(R.drawable.rush1_price);
                }else if(productDetail.getType() ==ProductTypeEnum.PRE_SALES.ordinal()){
                    unstartActivityIcon.setBackgroundResource(R.drawable.presale_price);
                    // For pre-sale, the user level label is shown only when the server sent one.
                    if(!TextUtils.isEmpty(userLevel)){
                        levelText.setVisibility(View.VISIBLE);
                        levelText.setText(userLevel);
                    }else{
                        levelText.setVisibility(View.GONE);
                    }

                }
                unstartActivityPrice.setText(productDetail.getActivityPrice());
                hasSoldText.setText(""+productDetail.getHasSoldString());
                // The reference price is points when they are positive, otherwise cash. Seckill
                // point exchange always shows points. Other types always show cash.
                if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal()||
                        productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()||
                    productDetail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()){
                    if (productDetail.getRedeemPoints() > 0) {
                        normalPriceText.setText(productDetail.getRedeemPoints() + "");
                    } else {
                        normalPriceText.setText("" + productDetail.getPrice());
                    }
                } else if (productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                    normalPriceText.setText(productDetail.getRedeemPoints() + "");
                }else{
                    normalPriceText.setText("" + productDetail.getPrice());
                }
                // The start time is a numeric string parsed as a long. An empty value leaves the
                // time text unchanged, while a non-numeric value makes Long.valueOf throw.
                if (!TextUtils.isEmpty(productDetail.getStartTime()))
                    unstartActivityTime.setText(AppUtils.formatDayLabel(Long.valueOf(productDetail.getStartTime())));
            } else if (activityStatus == 1) {
                // Status 1 hides the description and not-started blocks and shows the started
                // layout with its limit row, price, original price, sold count, pre-sale block and
                // countdown.
                detailDesLayout.setVisibility(View.GONE);
                unstartActivityLayout.setVisibility(View.GONE);
                startedActivityLayout.setVisibility(View.VISIBLE);
                List<String> activityInfo = productDetail.getActivityInfo();
                // The limit row appears only when activity info has at least one entry, and the
                // first entry is its default text.
                if (activityInfo != null && activityInfo.size() > 0) {
                    limitCountLayout.setVisibility(View.VISIBLE);
                    limitDesText.setText(activityInfo.get(0));
                    if (productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()
                            ||productDetail.getType()==ProductTypeEnum.BUYERLIMITED.ordinal()) {
                        limitBookText.setText("");
                    } else if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal()
                            ||productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                            ||productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()) {
                        limitBookText.setText("");
                    }else if (productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()){
                        limitBookText.setText("");

                        // For pre-sale, the first two entries are joined with a space: ["a", "b"]
                        // becomes "a b". With one entry it is shown alone.
                        if(activityInfo.size()>1){
                            StringBuilder sb=new StringBuilder();
                            sb.append(activityInfo.get(0)).append(" ").append(activityInfo.get(1));
                            limitDesText.setText(sb.toString());
                        }else{
                            limitDesText.setText(activityInfo.get(0));
                        }
                    }

                } else {
                    limitCountLayout.setVisibility(View.GONE);
                }

                // The started icon uses the same type families as the not-started icon above.
                if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal()||
                        productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                        ||productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()) {
                    startedActivityIcon.setBackgroundResource(R.drawable.seckil1_price);

                }else if(productDetail.getType() ==ProductTypeEnum.LIMITED.ordinal()
                        ||productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal()
                        ||productDetail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()){
                    startedActivityIcon.setBackgroundResource(R.drawable.limit1_price);
                }else if(productDetail.getType() ==ProductTypeEnum.PRICEDOWNPRODUCT.ordinal()
                        ||productDetail.getType() ==ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()){
                    startedActivityIcon.setBackgroundResource(R.drawable.rush1_price);
                }else if(productDetail.getType() ==ProductTypeEnum.PRE_SALES.ordinal()){
                    startedActivityIcon.setBackgroundResource(R.drawable.presale_price);
                }

                // Branches are checked in order and the first match wins, so each type gets
                // exactly one price source: points, points or cash, the activity price (pre-sale),
                // or cash.
                if (productDetail.getType() ==ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()||
                        productDetail.getType() ==ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
                    startedActivityPrice.setText(productDetail.getRedeemPoints()+"");
                } else if(productDetail.getType()==ProductTypeEnum.SECKILL.ordinal()
                        ||productDetail.getType()==ProductTypeEnum.LIMITED.ordinal()
                        ||productDetail.getType() ==ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()){
                    if (productDetail.getRedeemPoints() > 0) {
                        startedActivityPrice.setText(productDetail.getRedeemPoints() + "");
                    } else {
                        startedActivityPrice.setText("" + productDetail.getPrice());
                    }
                }else if(productDetail.getType() ==ProductTypeEnum.PRE_SALES.ordinal()){
                    // Pre-sale also shows the deposit label and amount, and when a deadline is
                    // given it replaces the started description.
                    earnestDes.setVisibility(View.VISIBLE);
                    startedEarnestText.setVisibility(View.VISIBLE);

                    if(!TextUtils.isEmpty(bargainMoney))
                        startedEarnestText.setText(""+bargainMoney);

                    if(!TextUtils.isEmpty(preSaleDeadline)){
                        startedDes.setText(preSaleDeadline);
                    }

                    startedActivityPrice.setText(productDetail.getActivityPrice());

                }else{
                    startedActivityPrice.setText(""+productDetail.getPrice());
                }
                // The original price is always drawn with a strike-through. When the product has
                // no original price, it is hidden together with its label.
                startedOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if(TextUtils.isEmpty(productDetail.getOriginPrice())){
                    lppzPriceDes.setVisibility(View.GONE);
                    startedOriginalPrice.setVisibility(View.GONE);
                }else{
                    lppzPriceDes.setVisibility(View.VISIBLE);
                    startedOriginalPrice.setVisibility(View.VISIBLE);
                    startedOriginalPrice.setText(productDetail.getOriginPrice());
                }

                if(productDetail.getType() ==ProductTypeEnum.PRE_SALES.ordinal()){
                    startedActivityCount.setText(""+productDetail.getHasSoldString());
                }else{
                    startedActivityCount.setText(""+productDetail.getHasSoldString());
                }

                // bindPreSaleInfo reads the pre-sale fields filled earlier in this method, and
                // startCountdown needs the started layout's time views, so both run last in this
                // branch.
                bindPreSaleInfo();
                startCountdown();
            } else if (activityStatus == 2) {
                // Status 2 shows only the description block, with the original price in the price
                // slot.
                detailDesLayout.setVisibility(View.VISIBLE);
                unstartActivityLayout.setVisibility(View.GONE);
                startedActivityLayout.setVisibility(View.GONE);
                hasSoldText.setText(""+productDetail.getHasSoldString());
                normalPriceText.setText(productDetail.getOriginPrice());
            }
        } else {
            // Non-activity products show the description block with a single price.
            detailDesLayout.setVisibility(View.VISIBLE);
            unstartActivityLayout.setVisibility(View.GONE);
            startedActivityLayout.setVisibility(View.GONE);
            hasSoldText.setText(""+productDetail.getHasSoldString());
            // Point exchange and point gift products show their redeem points instead of a cash
            // price.
            if(productDetail.getType() ==ProductTypeEnum.POINT_EXCHANGE.ordinal()||productDetail.getType() ==ProductTypeEnum.POINT_GIFT.ordinal()){
                normalPriceText.setText(productDetail.getRedeemPoints() + "");
            }else{
                normalPriceText.setText(""+productDetail.getPrice());
            }

        }
    }

    /**
     * Shows the pre-sale block only for pre-sale products. It relies on the fields set by
     * bindProductInfo, so it must be called after them. Empty values leave the matching text as it
     * was.
     */
    private void bindPreSaleInfo(){
        if(productDetail.getType() ==ProductTypeEnum.PRE_SALES.ordinal()){
            preSaleLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(tailMoney))
                preSaleRemainingMoney.setText(""+tailMoney);

            if(!TextUtils.isEmpty(preSaleTailTime))
                preSaleTime.setText(""+preSaleTailTime);

            if(!TextUtils.isEmpty(preSaleCustomContent)){
                preSaleText.setVisibility(View.VISIBLE);
                preSaleText.setText(preSaleCustomContent);
            }else{
                preSaleText.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(preSaleProcess))
                preSaleProcessText.setText(""+preSaleProcess);

            // The instruction link is wired only when a URL exists; the notice icon and the
            // description text both open it.
            if(!TextUtils.isEmpty(preSaleInstructionUrl)){
                preSaleNoticeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(getContext(),preSaleInstructionUrl,"");
                    }
                });

                preSaleDes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(getContext(),preSaleInstructionUrl,"");
                    }
                });
            }
        }else{
            preSaleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works out the remaining time to endTime, shows it split into days, hours, minutes and
     * seconds, and starts the timer that keeps it current. Nothing happens when either time is
     * missing or the end has already passed.
     */
    private void startCountdown(){
        String startTime = productDetail.getStartTime();
        String endTime = productDetail.getEndTime();
        // The start time is only checked for presence; the countdown itself uses only the end
        // time.
        if(TextUtils.isEmpty(endTime) || TextUtils.isEmpty(startTime))
            return ;
        long currentTime = System.currentTimeMillis();
        // endTime is compared with System.currentTimeMillis(), so it is read as epoch
        // milliseconds.
        long temp = Long.valueOf(endTime) - currentTime;
        if (temp > 0) {
            // Example with 90061000 ms left: 90061000 / 86400000 gives 1 day; the remainder
            // 3661000 / 3600000 gives 1 hour; 3661000 % 3600000 = 61000 gives 1 minute; 61000 %
            // 60000 = 1000 gives 1 second.
            startedActivityDay.setText("" + temp / (24 * 60 * 60 * 1000));
            startedActivityHour.setText("" + (temp % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)));
            startedActivityMinute.setText("" + (temp % (60 * 60 * 1000) / (60 * 1000)));
            startedActivitySecond.setText("" + (temp % (60 * 1000) / 1000));
            // The timer is created only once. A later call restarts the existing timer with the
            // duration it was first built with, not with the new temp.
            if (countdown == null) {
                countdown = new ProductCountdown(temp, 1000);
            }
            countdown.start();
        }
    }

    /**
     * Cancelling the timer stops tick callbacks from writing to the views after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdown != null)
            countdown.cancel();
    }

    /**
     * Adds one row per promotion group, with a title picked from the group type and the group's
     * contents joined into one text. The section is hidden when there are no groups.
     */
    private void bindPromotionGroups() {
        List<PromotionGroup> promotionGroups = productDetail.getPromotionGroups();
        if (promotionGroups == null || promotionGroups.size() == 0) {
            promotionGroupLayout.setVisibility(View.GONE);
            return;
        }
        promotionGroupLayout.setVisibility(View.VISIBLE);
        for (PromotionGroup group : promotionGroups) {
            List<String> contents = group.getContents();
            String title = null;
            int type = group.getType();
            // Each known promotion type ordinal has its own branch, and any other type takes the
            // final else, so every group gets a title.
            if (type == PromotionTypeEnum.DISCOUNT_BY_THRESHOLD.ordinal()) {
                title = "";
            } else if (type == PromotionTypeEnum.GIFT_BY_THRESHOLD.ordinal()) {
                title = "";
            } else if (type == PromotionTypeEnum.PERCENT_DISCOUNT_BY_THRESHOLD.ordinal()) {
                title = "";
            } else if (type == PromotionTypeEnum.GIFT_BY_QUANTITY.ordinal()) {
                title = "";
            } else if (type == PromotionTypeEnum.RETURN_BY_THRESHOLD.ordinal()) {
                title = "";
            } else if (type == PromotionTypeEnum.DISCOUNT_BY_BUNDLE.ordinal()) {
                title = "";
            } else {
                title = "";
            }
            // The contents are joined in list order: the first item alone, and every later item
            // with the same separator string in front of it.
            String content = "";
            for (int i = 0; i < contents.size(); i++) {
                if (i == 0) {
                    content += contents.get(i);
                } else {
                    content += ("" + contents.get(i));
                }
            }
            // Each row is inflated fresh and given a 5 dp top margin, converted to pixels.
            View view = View.inflate(activity, R.layout.promotion_group, null);
            TextView titleText = (TextView) view.findViewById(com.djjie.mvpluglib.R.id.title);
            TextView contentText = (TextView) view.findViewById(R.id.content);
            titleText.setText(title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtil.dpToPx(activity, 5);
            view.setLayoutParams(params);
            contentText.setText(content);
            // This caps the rows at the group count. When onCreateView runs again on the cached
            // view, the rows added before are still there, so with 3 groups and 3 existing
            // children no rows are added.
            if (promotionGroupLayout.getChildCount() < promotionGroups.size()) {
                promotionGroupLayout.addView(view);
            }
        }

    }

    /**
     * Handles the views that were given this fragment as their listener. Any other id falls
     * through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The share text and the commission share row both open the same share sheet, and it
            // is not shown a second time if it is already open.
            case R.id.tv_share:
            case R.id.rl_distributionCommission_share:
                /**
                 * 分享
                 */
                if(shareDialog!=null&&!shareDialog.isShowing()){
                    shareDialog.show();
                }
                break;
            case R.id.rl_getvourcher:
                /**
                 * 领券
                 */
                boolean loggedIn = MyApplication.getOutsaleHelper().isLoggedIn();
                // A user who is not logged in is sent to the login screen, and the host activity
                // is finished, so they do not come back to this page afterwards.
                if(!loggedIn){
                    Intent intentLog=new Intent(activity, LoginActivity.class);
                    startActivity(intentLog);
                    activity.finish();
                }else{
                    showVoucherList();
                }
                break;
            case R.id.show_all_comment:
                // Sends a local broadcast through the application context. Whatever shows all
                // comments listens for the "ShowAllComments" action elsewhere.
                Intent intent = new Intent("ShowAllComments");
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                break;
        }
    }

    /**
     * 显示领券
     *
     */
    private GetVoucherAdapter voucherAdapter;
    /**
     * Builds the coupon dialog shell with a vertical list. The adapter is attached later by
     * showVoucherList, each time the dialog opens.
     */
    private void initVoucherDialog() {
        voucherDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View view = View.inflate(activity, R.layout.dialog_getvourcher, null);
        ImageView ivClose=(ImageView)view.findViewById(R.id.dg_iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voucherDialog.dismiss();
            }
        });
        voucherRecycler = ((RecyclerView) view.findViewById(R.id.rl_dialog_getvourcher));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        voucherRecycler.setLayoutManager(layoutManager);
        // The dialog window is placed at the bottom at full screen width, and the decor view
        // padding is cleared so the content reaches both edges.
        int width = AppUtils.getScreenWidth(activity);
        voucherDialog.setContentView(view);
        Window dialogWindow = voucherDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Set by the share sheet listener and used by shareContent to send the content.
     */
    private ShareAction shareAction;

    /**
     * 分享板
     */
    private void initShareDialog() {
        // Builds the share sheet from distributionState. State 1 uses the commission layout with
        // two channels and a commission amount, and any other state uses the layout with six
        // entries, the last of which copies the link.
        shareDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View view = null;
        int shareTag = 0;
        if(productDetail.getDistributionState() ==1){
            view = View.inflate(activity, R.layout.share_money_board, null);
            shareTag = 1;
        }else{
            view = View.inflate(activity, R.layout.share_board, null);
            shareTag = 0;
        }
        // Only the views that exist in the inflated layout are looked up, which is why the two
        // branches wire different channel sets.
        if(shareTag == 1){
            LinearLayout layout_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
            LinearLayout layout_wxcircle = (LinearLayout) view.findViewById(R.id.ll_wxcircle);
            TextView shareMoney = (TextView) view.findViewById(R.id.tv_shared_money);
            String shareMoney2 = productDetail.getDistributionCommission();
            // shareText is written here, so initViews must have run before this method.
            shareText.setText("");
            shareMoney.setText(""+shareMoney2);
            layout_wx.setOnClickListener(shareClickListener);
            layout_wxcircle.setOnClickListener(shareClickListener);
        }else if(shareTag == 0){
            LinearLayout layout_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
            LinearLayout layout_wxcircle = (LinearLayout) view.findViewById(R.id.ll_wxcircle);
            LinearLayout layout_sina = (LinearLayout) view.findViewById(R.id.ll_sina);
            LinearLayout layout_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
            LinearLayout layout_qzone = (LinearLayout) view.findViewById(R.id.ll_qzone);
            LinearLayout layout_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
            shareText.setText("");
            layout_wx.setOnClickListener(shareClickListener);
            layout_wxcircle.setOnClickListener(shareClickListener);
            layout_sina.setOnClickListener(shareClickListener);
            layout_qq.setOnClickListener(shareClickListener);
            layout_qzone.setOnClickListener(shareClickListener);
            layout_copy.setOnClickListener(shareClickListener);
        }
        // The cancel text uses the same listener. No case in its switch matches it, so it only
        // closes the sheet.
        TextView tv = (TextView) view.findViewById(R.id.tv_cancle);
        tv.setOnClickListener(shareClickListener);
        // The share sheet is placed at the bottom at full width, the same way as the coupon
        // dialog.
        int width = AppUtils.getScreenWidth(activity);
        shareDialog.setContentView(view);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 分享按钮事件
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        // Closes the sheet, records the channel for analytics, and starts sharing. For app
        // channels, sharing starts only when the matching app is installed; otherwise a toast is
        // shown.
        @Override
        public void onClick(View view) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            // FACEBOOK is the default and the value for the copy entry. shareToPlatform treats it
            // as "copy the link to the clipboard" instead of sending to a platform.
            SHARE_MEDIA shareMedia = SHARE_MEDIA.FACEBOOK;
            switch (view.getId()) {
                case R.id.ll_wx:
                    shareChannel = 1;
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    // The installed check comes before the request, so no share data is fetched
                    // for an app that cannot receive it.
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                        shareToPlatform(shareMedia);
                    }else{
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_wxcircle:
                    shareChannel = 2;
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                        shareToPlatform(shareMedia);
                    }else{
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_sina:
                    shareChannel = 3;
                    shareMedia = SHARE_MEDIA.SINA;
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)){
                        shareToPlatform(shareMedia);
                    }else{
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.ll_qq:
                    shareChannel = 4;
                    shareMedia = SHARE_MEDIA.QQ;
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)){
                        shareToPlatform(shareMedia);
                    }else{
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_qzone:
                    shareChannel = 5;
                    shareMedia = SHARE_MEDIA.QZONE;
                    // The QZone entry checks for the QQ app, because it shares through that app.
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)){
                        shareToPlatform(shareMedia);
                    }else{
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The copy entry skips the installed check and always requests the share URL.
                case R.id.ll_copy:
                    shareChannel = 5;
                    shareMedia = SHARE_MEDIA.FACEBOOK;
                    shareToPlatform(shareMedia);
                    break;
            }
            // shareContent reads shareAction, so the request callback started above must run after
            // this assignment. For cancel and other unmatched ids this still builds an action with
            // the default platform.
            shareAction = new ShareAction(activity).setPlatform(shareMedia);
        }
    };
    /**
     * Title and URL of the last share, kept for the analytics call in
     * shareResultListener.onResult.
     */
    private String shareTitle;
    private String shareUrl;
    /**
     * Channel code set by the share sheet; it stays -1 until a channel is tapped.
     */
    private int shareChannel = -1;

    /**
     * Asks the mall server for share data for this product. On state 1 it either copies the
     * returned URL (copy entry) or passes the response on to shareContent.
     */
    private void shareToPlatform(final SHARE_MEDIA shareMedia) {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productDetail.getId());
        // onError only logs, so a failed request shows nothing to the user.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "sharing/productSharing", activity, map, SharingResp.class, new ApiCallback<SharingResp>() {
            @Override
            public void onError(Exception e, int id) {
                Log.i("test", "1");
            }

            @Override
            public void onSuccess(SharingResp response) {
                if (response != null && response.getState() == 1) {
                    // The copy entry puts the URL on the clipboard and shows a toast; no share SDK
                    // call is made.
                    if (SHARE_MEDIA.FACEBOOK == shareMedia) {
                        ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("", response.getUrl()));
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    } else {
                        shareContent(response);
                    }
                } else {
                    // A non-success state shows the server's message. A null response is ignored
                    // without a message.
                    if(response!=null)
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 分享内容
     */
    private void shareContent(final SharingResp shareResp) {
        // Stores the title and URL for analytics, then sends a web link with a thumbnail, title
        // and text through the prepared shareAction.
        shareTitle = shareResp.getTitle();
        shareUrl = shareResp.getUrl();
        UMImage image;
        // When the server gives no image, the bundled share logo is used as the thumbnail.
        if (TextUtils.isEmpty(shareResp.getImage())) {
            image = new UMImage(activity, R.drawable.logo_share);
        } else {
            image = new UMImage(activity, shareResp.getImage());
        }
        // Empty titles and contents are replaced by a fixed string, so the SDK is never given null
        // for them.
        UMWeb webShare = new UMWeb(shareResp.getUrl());
        webShare.setThumb(image);
        webShare.setTitle(TextUtils.isEmpty(shareResp.getTitle())?"":shareResp.getTitle());

        // The result of the share comes back through shareResultListener.
        shareAction.withMedia(webShare).withText(TextUtils.isEmpty(shareResp.getContent())?"":shareResp.getContent()).setCallback(shareResultListener).share();
    }

    //分享结果回调
    UMShareListener shareResultListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
        }

        // Records a completed share using the host activity's product, not this fragment's field.
        // The share type is 2 for distribution products (state 1) and 1 otherwise.
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            // The guard skips tracking once the host has no product, so getName and getId are
            // never called on null.
            if (activity != null && activity.productDetail != null) {
                SensorsAnalyticsUtils.getInstance(getContext()).trackShareProduct(null, activity.productDetail.getName(), activity.productDetail.getId(),
                        AppUtils.getCurrentDateTime(), activity.productDetail.getDistributionState() == 1 ? 2 : 1, shareTitle, shareUrl,
                        shareChannel);
            }
        }

        // Errors and cancels are only logged and do not update any state.
        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            Log.i("test", "");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Log.i("test", "");
        }
    };

    /**
     * A new adapter is built each time the dialog opens, from selectedCoupon. Tapping a coupon
     * sends a claim request.
     */
    private void showVoucherList() {
        voucherAdapter = new GetVoucherAdapter(activity, selectedCoupon);
        voucherRecycler.setAdapter(voucherAdapter);
        if(voucherDialog !=null && !voucherDialog.isShowing()){
            voucherDialog.show();
        }
        // The click listener is set after show(), which is fine because a tap can only arrive
        // after the dialog is drawn.
        voucherAdapter.setOnCouponClickListener(new GetVoucherAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(VoucherForProductDetail voucher) {
                requestVoucher(voucher);
            }
        });
    }

    /**
     * Claims a voucher on the member host behind a loading indicator that the user can cancel. The
     * loading is dismissed on both error and success.
     */
    private void requestVoucher(VoucherForProductDetail voucher) {
        Map<String, Object> map = new HashMap<>();
        // A null voucher sends empty strings for all three keys instead of throwing.
        map.put("activityId", voucher == null ? "" : voucher.getActivityId());
        map.put("typeId", voucher == null ? "" : voucher.getCpnTptId());
        map.put("takeAway", voucher == null ? "" : voucher.getTakeAway());
        showCancelableLoading();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/voucherRequested", activity, map, PrePlaceOrderProcessResp.class, new ApiCallback<PrePlaceOrderProcessResp>() {
            @Override
            public void onError(Exception e, int id) {
                dismissLoading();
            }

            @Override
            public void onSuccess(PrePlaceOrderProcessResp response) {
                dismissLoading();
                // State 0 is failure and shows the server's message; any other state shows a fixed
                // success toast.
                if (response.getState() == 0) {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the coupon row with up to three title texts when a coupon was passed in, and hides the
     * row otherwise. It needs the voucher views that initViews looks up.
     */
    private void bindCoupon() {
        if (coupon != null) {
            selectedCoupon = coupon;
            voucherLayout.setVisibility(View.VISIBLE);
            List<String> titles = selectedCoupon.getTitle();
            // Extra titles beyond three are dropped. An empty list leaves the row visible with no
            // title text turned on.
            if (titles.size() == 1) {
                voucherText1.setVisibility(View.VISIBLE);
                voucherText1.setText(titles.get(0));
            } else if (titles.size() == 2) {
                voucherText1.setVisibility(View.VISIBLE);
                voucherText1.setText(titles.get(0));
                voucherText2.setVisibility(View.VISIBLE);
                voucherText2.setText(titles.get(1));
            } else if (titles.size() >= 3) {
                voucherText1.setVisibility(View.VISIBLE);
                voucherText1.setText(titles.get(0));
                voucherText2.setVisibility(View.VISIBLE);
                voucherText2.setText(titles.get(1));
                voucherText3.setVisibility(View.VISIBLE);
                voucherText3.setText(titles.get(2));
            }
        } else {
            // Without a coupon the row is hidden, so the coupon dialog cannot be opened.
            voucherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A CountDownTimer that writes the remaining time into the started layout's texts once per
     * interval, using the same split as startCountdown.
     */
    class ProductCountdown extends CountDownTimer {
        public ProductCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * On finish the timer cancels itself, so the texts keep the last values written by onTick.
         */
        @Override
        public void onFinish() {
            this.cancel();
        }

        /**
         * Each tick divides millisUntilFinished the same way startCountdown divides temp, so the
         * first static values and the live values always match.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            startedActivityDay.setText("" + millisUntilFinished / (24 * 60 * 60 * 1000));
            startedActivityHour.setText("" + (millisUntilFinished % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)));
            startedActivityMinute.setText("" + (millisUntilFinished % (60 * 60 * 1000) / (60 * 1000)));
            startedActivitySecond.setText("" + (millisUntilFinished % (60 * 1000) / 1000));
        }
    }
}
