/*
 * Backs a RecyclerView that mixes configurable page floors (banners, image cubes, function grids,
 * product tiles, tab bars, activity cards), member and profile headers, post cards, an integer
 * post-count row and one trailing footer row. getItemViewType maps each item's class and its type
 * and style fields to an int. onCreateViewHolder inflates a layout for that int, and
 * onBindViewHolder casts both the item and the holder by the same int, then wires clicks that
 * jump, send analytics or open screens. A quick add-to-cart tap on a product tile starts a chain
 * of network calls: the product detail, then either a direct cart add or a spec dialog whose
 * feature picks fetch child product details. Shared fields hold the dialog views, the current
 * product and its children, the picked feature values and the quantity, so only one such flow can
 * be in progress at a time. Post menus, deletes and empty recommendation lists remove rows from
 * the shared items list in place.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import java.util.List;
import java.util.TreeMap;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import cn.iwgang.countdownview.CountdownView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.Banner.listener.OnBannerClickListener;
import com.pelrerio.mobile.android.common.view.Banner.loader.PicassoImageLoader;
import com.pelrerio.mobile.android.common.view.Banner.loader.RecommendNoteLoader;
import com.pelrerio.mobile.android.common.view.Banner.loader.TopicLoader;
import com.pelrerio.mobile.android.common.view.MarqueeView;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.adapter.MemberMallGroupAdapter;
import com.pelrerio.mobile.android.mall.adapter.RowListAdapter;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.follow.FollowActivity;
import com.pelrerio.mobile.android.sns.holder.ActivityHolder;
import com.pelrerio.mobile.android.sns.holder.AdvertiseViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerViewHolder;
import com.pelrerio.mobile.android.sns.holder.DivideViewHolder;
import com.pelrerio.mobile.android.sns.holder.EmptyStateViewHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridGroupHolder;
import com.pelrerio.mobile.android.sns.holder.GridSectionViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridViewHolder;
import com.pelrerio.mobile.android.sns.holder.LongBlogHolder;
import com.pelrerio.mobile.android.sns.holder.MallTwoItemHolder;
import com.pelrerio.mobile.android.sns.holder.MarqueeViewHolder;
import com.pelrerio.mobile.android.sns.holder.MemberHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.MemberInfoHolder;
import com.pelrerio.mobile.android.sns.holder.MineHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.ProductViewHolder;
import com.pelrerio.mobile.android.sns.holder.RecyclerViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberTitleViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberViewHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutAltViewHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutViewHolder;
import com.pelrerio.mobile.android.sns.holder.TitleTypeHolder;
import com.pelrerio.mobile.android.sns.holder.Type1ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type2ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type3ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type4ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type6ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type7ViewHolder;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.normalbean.event.CountTimeEvent;
import com.pelrerio.mobile.android.sns.reward.RewardActivity;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.protocol.common.page.ContentEntityTypeEnum;
import com.pelrerio.mobile.protocol.common.page.ExtendField;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorStyleEnum;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.SnsEntity;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.Calendar;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.sns.activity.ReceiveDrinksActivity;
import com.pelrerio.mobile.android.sns.holder.BadgeHolder;
import com.pelrerio.mobile.android.sns.holder.BannerHolder;
import com.pelrerio.mobile.android.sns.holder.CardHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutHolder;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivityPreEnrollResp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View.OnClickListener;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.MemberLevelactivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.user.UserLevelEnum;
import com.pelrerio.mobile.protocol.common.user.UserSignInResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.pelrerio.mobile.android.mall.activity.MallBalanceAccountActivity_new;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.sns.activity.SnsReportActivity;
import com.pelrerio.mobile.android.sns.widget.BToast;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import android.app.Activity;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.text.SpannableString;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import android.text.method.LinkMovementMethod;
import com.pelrerio.mobile.android.common.view.ClickableTouchListener;
import com.pelrerio.mobile.android.sns.activity.CommentActivity;

/**
 * RecyclerView adapter that creates the view holder for each floor type of an SNS / member mall page.
 */

public class SnsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Bottom sheet for choosing product specs. showSpecDialog replaces it with a new Dialog on
     * every call, and addToCart dismisses it whenever a cart request reaches onSuccess, whatever
     * state the response carries.
     */
    private Dialog dialog;
    /**
     * Holder of the most recently bound recommendation-card row (type 2). bindSnsCards writes its
     * title and list into this field, so onBindViewHolder has to assign it before that call.
     */
    private com.pelrerio.mobile.android.sns.holder.StarMemberViewHolder cardViewHolder;
    private com.pelrerio.mobile.android.sns.holder.Type3ViewHolder cubeHolder;
    /**
     * Heading of each feature level, taken from the feature of that level whose value is empty.
     * showSpecDialog resets both to empty strings, and the confirm button appends them to the
     * prompt shown when a level has no pick.
     */
    private String levelOneTitle;
    private String levelTwoTitle;
    private final boolean isMember;
    private TextView titleView;
    private TextView nameView;
    private TextView labelTextView;
    private String commentButton;
    private String footerText;
    private String labelRecycler;
    /**
     * Returned by getExtraData. bindStatsCard casts any non-null value to StoreDetail, so this
     * field may only hold a StoreDetail or null.
     */
    private Object contextHolder;
    private FlowLayout primaryFeatureFlow;
    /**
     * Picked value of the second feature level. It starts empty, fillFeatureFlow sets it to "-1"
     * (nothing picked) when it fills the lower flow, and a tap on a lower option replaces it with
     * that option's text. It is also sent to trackAddShop as one of its arguments.
     */
    private String searchKeyword = "";
    private TextView originPriceText,priceText;
    private TextView buyButton;
    private FlowLayout bottomFlowLayout;
    /**
     * Detail of the parent product, loaded by the ContentEntity overload of loadProductDetail.
     * addToCart and the quantity stepper read its type and presence. The Product overload of
     * loadProductDetail does not write to this field.
     */
    private ProductDetail productDetail;
    /**
     * Child products (one per spec combination) of the parent detail. The feature flows, the stock
     * colouring and the confirm button all match feature names against these entries.
     */
    private List<Product> products;
    /**
     * Level-1 feature options with a non-empty value, rebuilt by each showSpecDialog call and
     * shown in primaryFeatureFlow.
     */
    private List<ProductFeature> features;
    /**
     * Feature options of every level other than 1 that carry a value, shown in bottomFlowLayout.
     */
    private List<ProductFeature> secondaryFeatures;
    /**
     * Cap for the quantity stepper, where -1 leaves it uncapped. It is first taken from the parent
     * detail, and each child detail loaded after a pick overwrites it.
     */
    private int purchaseLimit;
    /**
     * Public flag set to true on every quick add-to-cart tap, whether the user is logged in or
     * not.
     */
    public boolean cartRequested = false;
    /**
     * Quantity shown in the spec dialog. showSpecDialog resets it to 1 and the stepper keeps it
     * between 1 and purchaseLimit.
     */
    private  int quantity;
    private  ImageView productImageView;
    /**
     * The add button that was tapped, remembered so that a successful cart add can hand it to
     * imageListener together with the product image.
     */
    private  ImageView addToCartView;
    private  ImageView closeImageView;
    private TextView depositView;
    /**
     * Public handles to the last bound holders of types 33, 32 and 3. Each bind of that type
     * overwrites the handle, so with several such rows only the latest one is referenced.
     */
    public com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder cardListener;
    public com.pelrerio.mobile.android.sns.holder.BannerViewHolder bannerHolderSource;
    public com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder bannerHolder;
    /**
     * Last bound flash-sale holder. onViewAttachedToWindow and onViewDetachedFromWindow drive only
     * this holder's countdown, so with two flash-sale rows only the one bound later is started and
     * stopped.
     */
    private com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder badgeHelper;
    /**
     * Flash-sale end time in epoch milliseconds, parsed from the first content's extend field. The
     * remaining time given to the countdown is endTime minus the current time.
     */
    private long endTime;
    private ImageView addButton;
    /**
     * Keys are reported to the tab callback and values are compared with each tab's hidden id
     * text. A TreeMap iterates in key order, so when several entries share a value the callback
     * fires for them from the smallest key up.
     */
    public TreeMap< Integer,String> tabTitles;
    /**
     * Progress dialog created once in the constructor and shown or hidden around the product and
     * cart requests.
     */
    private SweetAlertDialog alertDialog;
    private Context context;
    private List<Object> items;
    /**
     * Display width in pixels, read once at construction. Every row size and every resize URL
     * below is scaled from it.
     */
    private final int screenWidth;
    /**
     * Default row height for floors with no size given, at a 16:9 ratio: 1080 px wide gives 1080 *
     * 9 / 16 = 607 px after integer division.
     */
    private int bannerHeight;

    /**
     * Keeps the caller's list by reference, so the rows that this adapter removes also disappear
     * from the caller's list. showFloatingNav decides whether the trailing footer row is shown
     * once there are more than three rows.
     */
    public SnsRecyclerAdapter(Context context, List<Object> items, boolean showFloatingNav) {
        this.context = context;
        // createLoadingDialog() runs before items, screenWidth, isMember and bannerHeight are assigned, so
        // anything it reads from them sees null, false or 0.
        createLoadingDialog();
        this.items = items;
        // Width of the default display at construction. A later rotation is not picked up because
        // the field is final.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        isMember = MyApplication.getInstance().isMember();
        // Computed after screenWidth, since it depends on it. Example: 720 px wide gives 720 * 9 /
        // 16 = 405 px.
        bannerHeight = screenWidth * 9 / 16;
        this.showFloatingNav = showFloatingNav;
    }

  /**
   * Stored as labelRecycler and passed to the analytics calls and to RowListAdapter. Click
   * listeners read the field when tapped, so a later call also changes what rows that are already
   * bound report.
   */
  public void setSectionTitle(String checkTitleText){
      this.labelRecycler=checkTitleText;
  }
    /**
     * Stored as footerText, which every trackClickMagicPage call here sends as its first argument,
     * and which RowListAdapter receives as its magic page name.
     */
    public void setFooterText(String footText){
        this.footerText=footText;
    }
    /**
     * Stored as commentButton, which is sent to analytics and handed to RowListAdapter and
     * TopicLoader when their rows are bound.
     */
    public void setHeaderText(String headText){
        this.commentButton=headText;
    }

    public Object getExtraData() {
        return contextHolder;
    }

    /**
     * A null map is ignored and the previous titles stay in place. The new map is used the next
     * time a type 34 row is bound.
     */
    public void setTabTitles (TreeMap<Integer,String> titles){
        if(titles!=null){
            this.tabTitles =titles;
        }
    }
    /**
     * Builds one holder per view type from getItemViewType. The layout params set here are
     * defaults: floor rows that carry a height and width replace them in onBindViewHolder. Any
     * type not listed, including 19, falls to a thin spacer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                view = View.inflate(context, R.layout.sns_long_blog, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.LongBlogHolder(view);
                break;
            case 2:
                view = View.inflate(context, R.layout.sns_star_member, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.StarMemberViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_banner, null);
                // Banner starts at the 16:9 default height. onBindViewHolder resizes it when the
                // floor gives its own width and height.
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder(view);
                break;
            case 4:
                // The footer view is kept in a field so the adapter always holds the last footer
                // it created.
                footerView = View.inflate(context, R.layout.item_loadmore_foot, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                footerView.setLayoutParams(lp);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.FooterViewHolder(footerView);
                break;
            case 5:
                // Types 5 and 30 share this layout and holder class. They differ only in the
                // column count and adapter style that onBindViewHolder sets.
                LinearLayout.LayoutParams funcParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view = View.inflate(context, R.layout.floor_function_button, null);
                view.setLayoutParams(funcParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.GridViewHolder(view);
                break;
            case 6:
                view = View.inflate(context, R.layout.item_sns_hot_topic, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.GridSectionViewHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_threepic, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.DivideViewHolder(view);
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.advertises_membermallfragment, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.AdvertiseViewHolder(view);
                break;
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll_group,null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder=new com.pelrerio.mobile.android.sns.holder.GridGroupHolder(view);
                break;
            case 11:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype1, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.Type1ViewHolder(view);
                break;
            case 12:
                LinearLayout.LayoutParams func2_RelativeParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        bannerHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype2, null);
                view.setLayoutParams(func2_RelativeParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.Type2ViewHolder(view);
                break;
            case 13:
                LinearLayout.LayoutParams func3_RelativeParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        bannerHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype3, null);
                view.setLayoutParams(func3_RelativeParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.Type3ViewHolder(view);
                break;
            case 14:
                LinearLayout.LayoutParams func4_RelativeParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        bannerHeight / 2);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype4, null);
                view.setLayoutParams(func4_RelativeParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.Type4ViewHolder(view);
                break;
            case 15:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype6, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.Type6ViewHolder(view);
                break;
            case 16:
                LinearLayout.LayoutParams func7_RelativeParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        bannerHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype7, null);
                view.setLayoutParams(func7_RelativeParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.Type7ViewHolder(view);
                break;
            case 17:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.GridHolder(view);
                break;
            case 18:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_announce_new, null);
                // The notice marquee has a fixed 40 dp height and never takes its size from the
                // floor.
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 40f)));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.MarqueeViewHolder(view);
                break;
            case 20:
                view = LayoutInflater.from(context).inflate(R.layout.view_memberheader, null);
                LinearLayout.LayoutParams memberHeaderParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                memberHeaderParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(memberHeaderParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.MemberHeaderHolder(view);
                break;
            case 21:
                view = LayoutInflater.from(context).inflate(R.layout.view_member_titletype,null);
                LinearLayout.LayoutParams titleTypeparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleTypeparams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(titleTypeparams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.TitleTypeHolder(view);
                break;
            case 22:
                view = LayoutInflater.from(context).inflate(R.layout.view_member_actvity,null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder=new com.pelrerio.mobile.android.sns.holder.ActivityHolder(view);
                break;
            case 23:
                LinearLayout.LayoutParams cardCountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view = View.inflate(context, R.layout.view_card_count, null);
                view.setLayoutParams(cardCountParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.EmptyStateViewHolder(view);
                break;
            case 24:
                view = LayoutInflater.from(context).inflate(R.layout.view_member_header,null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder=new com.pelrerio.mobile.android.sns.holder.MemberInfoHolder(view);
                break;
            case 25:
                view = LayoutInflater.from(context).inflate(R.layout.view_mine_header,null);
                // Fixed 200 dp height, which matches the 200 dp background resize used when this
                // header is bound.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtil.dpToPx(context,200f)));
                viewHolder=new com.pelrerio.mobile.android.sns.holder.MineHeaderHolder(view);
                break;
            case 26:
                view = View.inflate(context, R.layout.item_dis_hot, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.StarMemberTitleViewHolder(view);
                break;
            case 27:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_membermall_two, null);
                RelativeLayout.LayoutParams mallParams2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not dp. Types 27 and 28 inflate the same tile
                // layout and only wrap it in different holder classes.
                mallParams2.setMargins(5, 5, 5, 5);
                view.setLayoutParams(mallParams2);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.MallTwoItemHolder(view);
                break;
            case 28:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_membermall_two, null);
                RelativeLayout.LayoutParams productParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                productParams.setMargins(5, 5, 5, 5);
                view.setLayoutParams(productParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.ProductViewHolder(view);
                break;
            case 29:
                view = LayoutInflater.from(context).inflate(R.layout.row_list_product,null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.RecyclerViewHolder(view);
                break;
            case 30:
                LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view = View.inflate(context, R.layout.floor_function_button, null);
                view.setLayoutParams(moreParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.GridViewHolder(view);
                break;
            case 31:
                LinearLayout.LayoutParams flashSaleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_flash_sale,null);
                view.setLayoutParams(flashSaleParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder(view);
                break;
            case 32:
                view = LayoutInflater.from(context).inflate(R.layout.banner_topic, null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.BannerViewHolder(view);
                break;
            case 33:
                view = LayoutInflater.from(context).inflate(R.layout.recommend_note,null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder(view);
                break;
            case 34:
                view = LayoutInflater.from(context).inflate(R.layout.tablayout_product,null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.TabLayoutAltViewHolder(view);
                break;
            case 35:
                view = LayoutInflater.from(context).inflate(R.layout.tablayout_product_title,null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.TabLayoutViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.layout_default, null);
                // Spacer for unmapped items and for the footer position when the footer is off.
                // Its height is half of 1 dp in pixels, truncated: at density 3 that is 3 / 2 = 1
                // px, and at density 1 it is 0.
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1.0f) / 2));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.SpacerViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Set by setItemClickListener. Type 10 group taps call it with no null check, so it must be
     * set before such a row can be tapped.
     */
    private ItemClickListener itemClickListener2;

    public interface ImageLoadListener {
        void loadImage(ImageView imageView, String url);
    }

    /**
     * Listener type and field for callers that supply their own image loading. No setter for it
     * appears in this class.
     */
    private ImageLoadListener imageLoadListener;

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface ItemLongClickListener
    {
        void onItemLongClick(View view, int postion);
    }

    private ItemLongClickListener itemClickListener;

    public interface IndexCallback
    {
        void onIndexSelected(int index);
    }

    /**
     * Set by setTabSelectListener. Tab clicks call it with no null check, so a callback is
     * required once a type 34 row shows tabs.
     */
    private IndexCallback positionCallback;

    /**
     * The field initializer runs before the constructor body, so the constructor argument always
     * replaces this true.
     */
    private boolean showFloatingNav=true;

    private float[] lastTouch = new float[2];

    /**
     * One shared handler for the spec dialog's close, add, cut and confirm views. It dispatches on
     * the view id.
     */
    CardClickListener clickListener = new CardClickListener();

    /**
     * Trailing load-more view, created for view type 4.
     */
    private View footerView;//底部加载更多
    private com.pelrerio.mobile.android.sns.holder.FooterViewHolder footerHolder;
    /**
     * Tile whose quick add started the current spec flow. loadProductDetail stores it, and confirm
     * passes it to addToCart for the analytics fields.
     */
    ContentEntity contentEntity;

    private ImageView cartIcon;

    public interface ImageLoadCallback
    {
        public void loadImage(ImageView image, String url);
    }

    /**
     * Each branch recomputes getItemViewType(position) and casts items.get(position) to the class
     * that getItemViewType tested for that type, so the two methods must change together. The
     * footer position is past the end of items and only reaches the type 4 branch, which does not
     * read items. Listeners capture position as final, so after a removal they see new positions
     * only when rows are bound again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(holder.itemView, position);
                }
            }
        });

        // Post rows tag their views with the position. bindCard, toggleLike and showPopupMenu
        // compare these tags with the position they were given.
        if (getItemViewType(position) == 0) { // sns 长文信息流
            LongBlogHolder longBlogHolder = (LongBlogHolder) holder;
            final SnsCard card = (SnsCard) items.get(position);
            longBlogHolder.mediaImage.setTag(position);
            longBlogHolder.readCountText.setTag(position);
            longBlogHolder.likeCountText.setTag(position);
            longBlogHolder.ownerLayout.setTag(position);
            longBlogHolder.titleText.setTag(position);
            card.getUserGroup();
            longBlogHolder.groupText.setVisibility(View.GONE);

            // bindCard does all media, text, like, comment and owner-menu wiring for the card.
            bindCard(longBlogHolder, card, position);

            // A view holds a single click listener, so this replaces the one set at the top of
            // this method for post rows.
            longBlogHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String entityId = card.getId();
                    // Status cards open the mood detail screen and every other card type opens the
                    // note detail screen. Both receive the card id as "noteId".
                    if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                        Intent intent = new Intent(context, MoodDetailActivity.class);
                        intent.putExtra("noteId", entityId);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoteBlogDetailActivity.class);
                        intent.putExtra("noteId", entityId);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (getItemViewType(position) == 3) { //广告位
            // Banner floor: each content supplies one slide, and the slide index is also the index
            // into contents when a slide is tapped.
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            bannerHolder = (BannerPagerViewHolder) holder;
            bannerHolder.banner.setTag(position);
            List<String> images = new ArrayList<>();
            // A floor with both dimensions set keeps its aspect ratio at full width. Example: 750
            // × 300 on a 1080 px screen gives 1080 * 300 / 750 = 432 px. Images are requested at
            // that size. Floors with no dimensions use bannerHeight.
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                bannerHolder.itemView.setLayoutParams(params);
                for (int i = 0; i < contents.size(); i++) {
                    String temUrl = ImageUrlUtils.getResizeUrl(contents.get(i).getImage(), screenWidth, tempImageHeight);
                    images.add(temUrl);
                }
            } else {
                for (int i = 0; i < contents.size(); i++) {
                    String temUrl = ImageUrlUtils.getResizeUrl(contents.get(i).getImage(), screenWidth, bannerHeight);
                    images.add(temUrl);
                }
            }


            // images is built in the same order as contents, so the index in OnBannerClick points
            // to the content that was shown.
            bannerHolder.banner.setImages(images).setImageLoader(new PicassoImageLoader()).start();
            bannerHolder.banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The size check keeps an out-of-range slide index from reaching contents.
                    // Slides without a jump do nothing and send no analytics.
                    if (contents != null && contents.size() > position) {
                        JumpEntity jumpEntity = contents.get(position).getJump();
                        if (jumpEntity != null) {
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                    commentButton, contents.get(position).getTitle(),
                                    contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(),
                                    jumpEntity.getUrl(), false, "幻灯片",
                                    null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(),
                                    mFloorEntiy.getModelId());
                            JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                        }
                    }
                }
            });


        } else if (getItemViewType(position) == 29) {
            // Horizontal product row. A new layout manager and RowListAdapter are created on every
            // bind and take the current header, section and page labels.
            List<ContentEntity> contents = ((FloorEntity) items.get(position)).getContents();
            RecyclerViewHolder recycView = (RecyclerViewHolder) holder;
            //设置 Recycler 对齐方式
            LinearLayoutManager manager = new LinearLayoutManager(context);
            //设置为横向布局
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycView.recyclerView.setLayoutManager(manager);
            RowListAdapter adapter = new RowListAdapter(context, screenWidth, contents, commentButton, labelRecycler);
            adapter.setMagicPageName(footerText);
            recycView.recyclerView.setAdapter(adapter);
        } else if (getItemViewType(position) == 2) {

            // Recommendation card row. The holder field is set first because bindSnsCards reads
            // cardViewHolder and not a parameter.
            cardViewHolder = (StarMemberViewHolder) holder;
            //设置 Recycler 对齐方式
            LinearLayoutManager manager = new LinearLayoutManager(context);
            //设置为横向布局
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            cardViewHolder.starMemberList.setLayoutManager(manager);
            SnsCard card = (SnsCard) items.get(position);
            bindSnsCards(card, position);
        } else if (4 == getItemViewType(position)) {
            // The footer row binds no data. Only its holder is remembered.
            footerHolder = (FooterViewHolder) holder;
        } else if (5 == getItemViewType(position)) {
            // Function buttons in four columns, with adapter style 1. A tap first jumps, then
            // sends analytics with the grid's category label.
            GridViewHolder onWeChat = (GridViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            onWeChat.gridView.setNumColumns(4);
            FunctionButtonAdapter adapter = new FunctionButtonAdapter(context, contents, screenWidth,1);
            onWeChat.gridView.setAdapter(adapter);
            adapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int position) {
                    if (contents != null && contents.size() > position) {
                        JumpEntity jumpEntity = contents.get(position).getJump();
                        if (jumpEntity != null) {
                            JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                    commentButton, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(),
                                    contents.get(position).getCoordinate_y(), jumpEntity.getUrl(), false,
                                    "其他", null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(),mFloorEntiy.getModelId());
                        }
                    }

                }
            });




        } else if (getItemViewType(position) == 30) {
            // Same as type 5 but with five columns and adapter style 3.
            GridViewHolder onWeChat = (GridViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            onWeChat.gridView.setNumColumns(5);
            FunctionButtonAdapter adapter = new FunctionButtonAdapter(context, contents, screenWidth,3);
            onWeChat.gridView.setAdapter(adapter);
            adapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int position) {
                    if (contents != null && contents.size() > position) {
                        JumpEntity jumpEntity = contents.get(position).getJump();
                        if (jumpEntity != null) {
                            JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                    commentButton, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(),
                                    contents.get(position).getCoordinate_y(), jumpEntity.getUrl(), false,
                                    "其他", null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(),mFloorEntiy.getModelId());
                        }
                    }

                }
            });



        } else if (31 == getItemViewType(position)) { //新多宫格
            // The flash-sale floor reads contents 0 to 4 directly, so it needs at least five
            // contents or get throws. The first image takes 7/17 of the width and the other four
            // 5/17 each, at half the height. Division happens first: 1080 / 17 = 63, so the widths
            // are 441 and 315.
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            badgeHelper = (FlashSaleViewHolder) holder;
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            String url4 = contents.get(3).getImage();
            String url5 = contents.get(4).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                badgeHelper.itemView.setLayoutParams(params);
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 17 * 7, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 17 * 5, tempImageHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 17 * 5, tempImageHeight / 2);
                url4 = ImageUrlUtils.getResizeUrl(url4, screenWidth / 17 * 5, tempImageHeight / 2);
                url5 = ImageUrlUtils.getResizeUrl(url5, screenWidth / 17 * 5, tempImageHeight / 2);

            } else {

                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 17 * 7, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 17 * 5, bannerHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 17 * 5, bannerHeight / 2);
                url4 = ImageUrlUtils.getResizeUrl(url4, screenWidth / 17 * 5, bannerHeight / 2);
                url5 = ImageUrlUtils.getResizeUrl(url5, screenWidth / 17 * 5, bannerHeight / 2);

            }


            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.imageOne);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.imageTwo);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.imageThree);
            Glide.with(MyApplication.getInstance()).load(url4)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.imageFour);
            Glide.with(MyApplication.getInstance()).load(url5)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.imageFive);
            setJumpClickListener(badgeHelper.imageOne, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(badgeHelper.imageTwo, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(badgeHelper.imageThree, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());
            setJumpClickListener(badgeHelper.imageFour, contents.get(3).getJump(), contents.get(3), mFloorEntiy.getModelId());
            setJumpClickListener(badgeHelper.imageFive, contents.get(4).getJump(), contents.get(4), mFloorEntiy.getModelId());

            // Only the first content's extend field drives the timer. Without it the whole
            // countdown area is hidden.
            ExtendField extendField = contents.get(0).getExtendField();
            if (extendField != null) {
                badgeHelper.countLayout.setVisibility(View.VISIBLE);
                String thisTime = extendField.getThisTime();
                if (!TextUtils.isEmpty(thisTime)) {
                    // thisTime must be a decimal epoch-millisecond string, or Long.valueOf throws
                    // NumberFormatException.
                    endTime = Long.valueOf(thisTime);
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    badgeHelper.countdownView.setVisibility(View.VISIBLE);
                    // Starts the countdown with the time left. An end time already in the past
                    // leaves the countdown visible but not started.
                    reportUserId(endTime - nowTime);
                    // When the countdown reaches zero, a CountTimeEvent is posted on the default
                    // EventBus for its subscribers to react to.
                    badgeHelper.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            EventBus.getDefault().post(new CountTimeEvent());
                        }
                    });
                } else {
                    badgeHelper.countdownView.setVisibility(View.GONE);
                }
                String nextTime = extendField.getNextTime();
                if (TextUtils.isEmpty(nextTime)) {
                    badgeHelper.nextText.setVisibility(View.GONE);
                } else {
                    badgeHelper.nextText.setVisibility(View.VISIBLE);
                    long nextNowTime = Long.valueOf(nextTime);
                    // Builds the next session's start text as hour:minute. Only the minute is
                    // zero-padded: a start at 9:05 reads "9:05" and 14:30 reads "14:30".
                    String hour = "" + AppUtils.getHourOfDay(nextNowTime);
                    String minitue = "" + AppUtils.getMinuteOfHour(nextNowTime);
                    badgeHelper.nextText.setText("下一场" + hour + ":" + (AppUtils.getMinuteOfHour(nextNowTime) < 10 ? "0" + minitue : minitue) + "开始");
                }
            } else {
                badgeHelper.countLayout.setVisibility(View.GONE);
            }

        } else if (6 == getItemViewType(position)) {
            // Hot-topic grid: the title row is filled only when the floor has a title.
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            GridSectionViewHolder titleBarHolder = (GridSectionViewHolder) holder;
            if (!TextUtils.isEmpty(mFloorEntiy.getTitle())) {
                titleBarHolder.title.setText(mFloorEntiy.getTitle());
                // Only the title that equals this literal gets the arrow and opens TopicActivity.
                // Other titles show a divider and add no title click. On a recycled row, a
                // listener set by an earlier bind stays in place.
                if ("热门话题".equals(mFloorEntiy.getTitle())) {
                    titleBarHolder.arrow.setVisibility(View.VISIBLE);
                    titleBarHolder.divider.setVisibility(View.GONE);
                    titleBarHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, TopicActivity.class));
                        }
                    });
                } else {
                    titleBarHolder.arrow.setVisibility(View.GONE);
                    titleBarHolder.divider.setVisibility(View.VISIBLE);
                }
            }
            // Two columns by default, three for the COLUMN3 style. The adapter gets the same count
            // so that the cell widths match the grid.
            int numColumns = 2;
            if (mFloorEntiy.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                numColumns = 3;
            }
            titleBarHolder.gridView.setNumColumns(numColumns);
            HotTopicAdapter adapter = new HotTopicAdapter(context, numColumns, mFloorEntiy.getContents());
            titleBarHolder.gridView.setAdapter(adapter);
            adapter.setOnItemClickListener(new HotTopicAdapter.HotTopicItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (mFloorEntiy.getContents().get(position) != null) {
                        JumpEntity jumpEntity = mFloorEntiy.getContents().get(position).getJump();
                        if (jumpEntity != null) {
                            jumpEntity.getUrl();
                            JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                        }
                    }
                }
            });
        } else if (26 == getItemViewType(position)) {
            // Horizontal product strip under a title. Tapping the title jumps to the floor's own
            // jump entity when it has one.
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            StarMemberTitleViewHolder titleBarHolder = (StarMemberTitleViewHolder) holder;
            LinearLayoutManager manager = new LinearLayoutManager(context);
            //设置为横向布局
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            titleBarHolder.recyclerView.setLayoutManager(manager);
            titleBarHolder.title.setText(mFloorEntiy.getTitle());
            final FloorRecyclerAdapter productAdapter = new FloorRecyclerAdapter(context, contents, mFloorEntiy.getStyle());
            titleBarHolder.recyclerView.setAdapter(productAdapter);
            titleBarHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFloorEntiy.getJump() != null) {
                        JumpUtils.jumpWithEntity(context, mFloorEntiy.getJump(),mFloorEntiy.getJump().getDesc());
                    }
                }
            });
            // Every product in this row opens the floor's own jump, not the jump of the tapped
            // product.
            productAdapter.setOnItemClickListener(new FloorRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (mFloorEntiy.getJump() != null) {
                        JumpUtils.jumpWithEntity(context, mFloorEntiy.getJump(),mFloorEntiy.getJump().getDesc());
                    }
                }
            });
        } else if (9 == getItemViewType(position)) { //广告展示类型
            AdvertiseViewHolder advertiseHolders = (AdvertiseViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            // At least one content entry is required. With an empty URL no load is issued, so the
            // image view keeps its previous drawable. The click below does nothing when entry 0
            // has no jump.
            String url = mFloorEntiy.getContents().get(0).getImage();
            if (!TextUtils.isEmpty(url)) {
                // The ad image keeps the floor's aspect ratio at full width when both dimensions
                // are set, for example 640 × 320 on 1080 px gives 540 px. Otherwise it uses
                // bannerHeight.
                if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                    int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                    advertiseHolders.itemView.setLayoutParams(params);
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, tempImageHeight);

                } else {
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, bannerHeight);
                }
                Glide.with(MyApplication.getInstance()).load(url)
                        .placeholder(R.drawable.default_image_mall)
                        .error(R.drawable.default_image_mall)
                        .into(advertiseHolders.advertiseImage);

            }
            advertiseHolders.advertiseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentEntity content = mFloorEntiy.getContents().get(0);
                    JumpEntity jumpEntity = content.getJump();
                    if (jumpEntity != null) {
                        JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                        SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                commentButton, content.getTitle(), content.getCoordinate_x(),
                                content.getCoordinate_y(), jumpEntity.getUrl(), false,
                                "图片", null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(),mFloorEntiy.getModelId());
                    }
                }
            });


        } else if (7 == getItemViewType(position)) {
            // Three-image floor: nothing is bound unless there are exactly three contents, so a
            // recycled row keeps whatever it showed before.
            DivideViewHolder divideHolder = (DivideViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            if (contents != null && contents.size() == 3) { // 验证一下是否为三个
                String url1 = contents.get(0).getImage();
                String url2 = contents.get(1).getImage();
                String url3 = contents.get(2).getImage();
                int tempWidth = screenWidth / 2;
                // The height is scaled to half the screen width. With a floor width of 0 the
                // divisor is also half the screen width, so the result equals the floor height.
                // Example: 1080 px, floor 750 × 400 gives 400 * 540 / 750 = 288.
                int tempHeight = mFloorEntiy.getHeight() * tempWidth / (mFloorEntiy.getWidth() == 0 ? screenWidth / 2 : mFloorEntiy.getWidth());
                // A zero height falls back to 16:9 at half width: 540 * 9 / 16 = 303 px on a 1080
                // px screen.
                if (tempHeight == 0) {
                    tempHeight = screenWidth / 2 * 9 / 16;
                }
                // 增加裁剪
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, tempHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, tempHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, tempHeight);
                Glide.with(MyApplication.getInstance()).load(url1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_image_mall)
                        .error(R.drawable.default_image_mall)
                        .into(divideHolder.leftDivide);
                Glide.with(MyApplication.getInstance()).load(url2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_image_mall)
                        .error(R.drawable.default_image_mall)
                        .into(divideHolder.rightUpDivide);
                Glide.with(MyApplication.getInstance()).load(url3)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_image_mall)
                        .error(R.drawable.default_image_mall)
                        .into(divideHolder.rightDownDivide);


                setJumpClickListener(divideHolder.leftDivide, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
                setJumpClickListener(divideHolder.rightUpDivide, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
                setJumpClickListener(divideHolder.rightDownDivide, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());

            }
        } else if (getItemViewType(position) == 11) {
            // Single-image cube: besides the row, the image view itself is resized to the computed
            // height so the picture fills the row.
            Type1ViewHolder type1 = (Type1ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url = contents.get(0).getImage();
            if (!TextUtils.isEmpty(url)) {
                if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                    int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                    type1.itemView.setLayoutParams(params);
                    ViewGroup.LayoutParams layoutParams = type1.type1Image.getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = tempImageHeight;
                    type1.type1Image.setLayoutParams(layoutParams);
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, tempImageHeight);

                } else {
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, bannerHeight);
                }

                // This cube loads through DraweeImageLoader, unlike the Glide loads used by the
                // other cubes.
                DraweeImageLoader.getInstance().displayImage(context, url, type1.type1Image);
            }

            // The jump is wired even when the URL is empty, so the area still reacts to taps.
            setJumpClickListener(type1.type1Image, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());

        } else if (getItemViewType(position) == 12) {
            // Two-image cube, each image half the width. tempImageHeight stays 0 when the floor
            // has no dimensions.
            Type2ViewHolder type2 = (Type2ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            int tempImageHeight = 0;
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                type2.itemView.setLayoutParams(params);
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, tempImageHeight);
            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, bannerHeight);

            }
            // override asks Glide to decode at half width by the computed height, or by
            // bannerHeight when the height is 0, matching the resize URL.
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(screenWidth / 2, tempImageHeight == 0 ? bannerHeight : tempImageHeight)
                    .into(type2.leftImage);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .override(screenWidth / 2, tempImageHeight == 0 ? bannerHeight : tempImageHeight)
                    .into(type2.rightImage);
            setJumpClickListener(type2.leftImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(type2.rightImage, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
        } else if (13 == getItemViewType(position)) {

            // Three equal columns, for example 1080 / 3 = 360 px each. The holder is kept in
            // cubeHolder.
            cubeHolder = (Type3ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                cubeHolder.itemView.setLayoutParams(params);
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 3, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 3, tempImageHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 3, tempImageHeight);
            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 3, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 3, bannerHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 3, bannerHeight);

            }
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(cubeHolder.imageOne);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(cubeHolder.imageTwo);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(cubeHolder.imageThree);
            setJumpClickListener(cubeHolder.imageOne, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(cubeHolder.imageTwo, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(cubeHolder.imageThree, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());

        } else if (14 == getItemViewType(position)) {
            // Four equal columns, for example 1080 / 4 = 270 px each, all at full row height.
            Type4ViewHolder type4 = (Type4ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            String url4 = contents.get(3).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                type4.itemView.setLayoutParams(params);
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 4, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 4, tempImageHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 4, tempImageHeight);
                url4 = ImageUrlUtils.getResizeUrl(url4, screenWidth / 4, tempImageHeight);

            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 4, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 4, bannerHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 4, bannerHeight);
                url4 = ImageUrlUtils.getResizeUrl(url4, screenWidth / 4, bannerHeight);

            }
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(type4.imageOne);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(type4.imageTwo);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(type4.imageThree);
            Glide.with(MyApplication.getInstance()).load(url4)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(type4.imageFour);
            setJumpClickListener(type4.imageOne, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(type4.imageTwo, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(type4.imageThree, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());
            setJumpClickListener(type4.imageFour, contents.get(3).getJump(), contents.get(3), mFloorEntiy.getModelId());
        } else if (15 == getItemViewType(position)) {
            // One full-height image on the left and two half-height images on the right, each half
            // the width.
            Type6ViewHolder type6 = (Type6ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                type6.itemView.setLayoutParams(params);
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, tempImageHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, tempImageHeight / 2);
            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, bannerHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, bannerHeight / 2);
            }
            // The same params object goes to both right images. A zero height with weight 1 makes
            // them split the right column's height equally.
            LinearLayout.LayoutParams rnparams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            rnparams.weight = 1;
            type6.rightUpImage.setLayoutParams(rnparams);
            type6.rightDownImage.setLayoutParams(rnparams);
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type6.leftImage);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type6.rightUpImage);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type6.rightDownImage);

            setJumpClickListener(type6.leftImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(type6.rightUpImage, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(type6.rightDownImage, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());
        } else if (16 == getItemViewType(position)) {
            // Mirror of type 15: two half-height images on the left and one full-height image on
            // the right.
            Type7ViewHolder type7 = (Type7ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                type7.itemView.setLayoutParams(params);
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, tempImageHeight / 2);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, tempImageHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, tempImageHeight);

            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, bannerHeight / 2);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, bannerHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, bannerHeight);

            }
            LinearLayout.LayoutParams rnparams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            rnparams.weight = 1;
            type7.leftUpImage.setLayoutParams(rnparams);
            type7.leftDownImage.setLayoutParams(rnparams);
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type7.leftUpImage);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type7.leftDownImage);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type7.rightImage);
            setJumpClickListener(type7.leftUpImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(type7.leftDownImage, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(type7.rightImage, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());
        } else if (getItemViewType(position) == 18) {
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            MarqueeViewHolder marqueeHolder = (MarqueeViewHolder) holder;
            // The marquee shows only the floor title. Any tap on it uses the floor's jump, and
            // does nothing when the floor has none.
            marqueeHolder.marqueeView.startWithText(mFloorEntiy.getTitle());
            final JumpEntity jumpEntity = mFloorEntiy.getJump();
            marqueeHolder.marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int index, TextView textView) {
                    if (jumpEntity != null) {
                        JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                    }
                }
            });
        } else if (27 == getItemViewType(position)) {
            // Product tile in one grid column, built from the floor's single content entity rather
            // than its contents list.
            MallTwoItemHolder productHolder = (MallTwoItemHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final ContentEntity contentEntity = mFloorEntiy.getContentEntity();
            if (!TextUtils.isEmpty(contentEntity.getImage())) {
                Glide.with(MyApplication.getInstance())
                        .load(ImageUrlUtils.getResizeUrl(contentEntity.getImage(), DisplayUtil.dpToPx(context, 186), DisplayUtil.dpToPx(context, 186)))
                        .placeholder(R.drawable.default_image_mall)
                        .into(productHolder.productImage);
            }
            // The watermark view is made visible first, then hidden again when there is no
            // watermark URL, so a recycled tile never keeps a stale visibility.
            productHolder.waterMarkImage.setVisibility(View.VISIBLE);
            if (null != contentEntity && !TextUtils.isEmpty(contentEntity.getWaterMark())) {
                Glide.with(MyApplication.getInstance())
                        .load(contentEntity.getWaterMark())
                        .placeholder(R.drawable.default_image)
                        .into(productHolder.waterMarkImage);
            } else {
                productHolder.waterMarkImage.setVisibility(View.GONE);
            }
            productHolder.titleText.setText(contentEntity.getTitle());
            // Point-exchange, seckill point-exchange and point group products show points. Every
            // other type shows a price with the currency sign.
            if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                    || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                productHolder.priceText.setText(contentEntity.getSalePoints() + "积分");
            } else {
                productHolder.priceText.setText("¥" + contentEntity.getPrice());
            }
            // The subtitle is shown as a struck-through original price. Both paint flags are set
            // again on every bind because setFlags replaces all flags.
            if (!TextUtils.isEmpty(contentEntity.getSubtitle())) {
                productHolder.originalPriceText.setVisibility(View.VISIBLE);
                productHolder.originalPriceText.setText("¥" + contentEntity.getSubtitle());
                // 添加删除线
                productHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // 设置抗锯齿
                productHolder.originalPriceText.getPaint().setAntiAlias(true);
            } else {
                productHolder.originalPriceText.setVisibility(View.GONE);
            }
            // An image mask of 2 shows the overlay. Any other value hides it.
            if (2 == contentEntity.getImageMask()) {
                productHolder.maskView.setVisibility(View.VISIBLE);
            } else {
                productHolder.maskView.setVisibility(View.GONE);
            }
            // Recommended products are sent to analytics with the recommend flag set and a
            // different source label. All other products use the plain list label.
            boolean fromRecommendFlag = false;
            String resource = "商品列表";
            if (contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal()) {
                fromRecommendFlag = true;
                resource = "智能推荐列表";
            }
            final boolean recommendFlag = fromRecommendFlag;
            final String sourceTitle = resource;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpEntity jumpEntity = contentEntity.getJump();
                    // Group and point group products follow their jump entity and send no
                    // analytics. Every other product sends a click event and opens
                    // MallProductDetailActivity by id.
                    if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                        JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                    } else {
                        SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                commentButton, contentEntity.getTitle(), contentEntity.getCoordinate_x(),
                                contentEntity.getCoordinate_y(), jumpEntity != null ? jumpEntity.getUrl() : "productId = " + contentEntity.getId(), recommendFlag,
                                sourceTitle, null, labelRecycler, jumpEntity != null ? jumpEntity.getJumptoType() : "",
                                jumpEntity != null ? jumpEntity.getJumptoID() : "", mFloorEntiy.getModelId());
                        Intent intent = new Intent(context, MallProductDetailActivity.class);
                        intent.putExtra("productId", contentEntity.getId());
                        context.startActivity(intent);
                    }
                }
            });
            // A quick-add value of 0 hides the cart button. Any other value shows it and wires the
            // quick-add flow.
            if (contentEntity.getQuickAddToCart() == 0) {
                productHolder.addCartButton.setVisibility(View.GONE);
            } else {
                productHolder.addCartButton.setVisibility(View.VISIBLE);
                productHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cartRequested = true;
                        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            // Only logged-in users reach loadProductDetail. The tapped button is
                            // remembered for the image callback after a successful add.
                            addToCartView = (ImageView) v;
                            loadProductDetail(contentEntity);
                        }
                    }
                });
            }
        } else if (28 == getItemViewType(position)) {
            // Like type 27 but with the ProductViewHolder views: no watermark or original price,
            // and point group products show a price instead of points.
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            ProductViewHolder productHolder = (ProductViewHolder) holder;
            final ContentEntity contentEntity = mFloorEntiy.getContentEntity();
            if (!TextUtils.isEmpty(contentEntity.getImage())) {
                Glide.with(MyApplication.getInstance())
                        .load(ImageUrlUtils.getResizeUrl(contentEntity.getImage(), DisplayUtil.dpToPx(context, 186), DisplayUtil.dpToPx(context, 186)))
                        .placeholder(R.drawable.default_image_mall)
                        .into(productHolder.productImage);
            }
            productHolder.productDes.setText(contentEntity.getTitle());
            if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                productHolder.productMoney.setText(contentEntity.getSalePoints() + "积分");
            } else {
                productHolder.productMoney.setText("¥" + contentEntity.getPrice());
            }
            if (2 == contentEntity.getImageMask()) {
                productHolder.saleOutLayout.setVisibility(View.VISIBLE);
            } else {
                productHolder.saleOutLayout.setVisibility(View.GONE);
            }
            boolean fromRecommendFlag = false;
            String resource = "商品列表";
            if (contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal()) {
                fromRecommendFlag = true;
                resource = "智能推荐列表";
            }
            final boolean recommendFlag = fromRecommendFlag;
            final String sourceTitle = resource;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpEntity jumpEntity = contentEntity.getJump();
                    if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                        JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                    } else {
                        SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                commentButton, contentEntity.getTitle(), contentEntity.getCoordinate_x(),
                                contentEntity.getCoordinate_y(), jumpEntity != null ? jumpEntity.getUrl() : "productId = " + contentEntity.getId(), recommendFlag,
                                sourceTitle, null, labelRecycler, jumpEntity != null ? jumpEntity.getJumptoType() : "",
                                jumpEntity != null ? jumpEntity.getJumptoID() : "", mFloorEntiy.getModelId());
                        Intent intent = new Intent(context, MallProductDetailActivity.class);
                        intent.putExtra("productId", contentEntity.getId());
                        context.startActivity(intent);
                    }
                }
            });
            if (contentEntity.getQuickAddToCart() == 0) {
                productHolder.purchaseButton.setVisibility(View.GONE);
            } else {
                productHolder.purchaseButton.setVisibility(View.VISIBLE);
                productHolder.purchaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cartRequested = true;
                        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            addToCartView = (ImageView) v;
                            loadProductDetail(contentEntity);
                        }
                    }
                });
            }
        } else if (getItemViewType(position) == 10) {
            // Group tabs: one grid column per child floor, with the server's selected flag as the
            // starting highlight.
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<FloorEntity> contents = mFloorEntiy.getChildFloors();
            GridGroupHolder oneViewHolder = (GridGroupHolder) holder;
            if (contents != null && contents.size() != 0) {
                MemberMallGroupAdapter productAdapter = new MemberMallGroupAdapter(context, contents, "two", null);
                productAdapter.setSelectedIndex(mFloorEntiy.getTitleSelectFlag());
                oneViewHolder.gridView.setAdapter(productAdapter);
                oneViewHolder.gridView.setNumColumns(contents.size());
                // A single child floor hides the tab grid, since there is nothing to switch
                // between.
                if (contents.size() <= 1) {
                    oneViewHolder.gridView.setVisibility(View.GONE);
                } else {
                    oneViewHolder.gridView.setVisibility(View.VISIBLE);
                }
                productAdapter.setOnGroupClickListener(new MemberMallGroupAdapter.OnGroupClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // The tapped tab is highlighted at once, then the host is told through
                        // itemClickListener2 so it can load that group.
                        productAdapter.setSelectedIndex(position);
                        productAdapter.notifyDataSetChanged();
                        itemClickListener2.onItemClick(v, position);
                    }
                });
            }
        } else if (getItemViewType(position) == 20) {
            // Member header, bound from the UserProfileResp item.
            bindMemberCard((MemberHeaderHolder) holder, (UserProfileResp) items.get(position));
        } else if (getItemViewType(position) == 24) {
            // The profile item arrives wrapped and bindStatsCard gets the inner response.
            SnsMemberProfileRespNormal snsMemberProfileRespNormal = (SnsMemberProfileRespNormal) items.get(position);
            MemberInfoHolder memberInfoHolder = (MemberInfoHolder) holder;
            bindStatsCard(memberInfoHolder, snsMemberProfileRespNormal.getSnsMemberProfileResp());

        } else if (getItemViewType(position) == 22) {
            // Activity card: the cover is full width minus 20 dp of side margins at 16:9. Example:
            // 1080 px at density 3 gives (1080 - 60) * 9 / 16 = 573 px.
            ActivityHolder activityHolder = (ActivityHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, (screenWidth - DisplayUtil.dpToPx(context, 20)) * 9 / 16);
            param.setMargins(DisplayUtil.dpToPx(context, 10), 0, DisplayUtil.dpToPx(context, 10), 0);
            activityHolder.coverImage.setLayoutParams(param);
            // Visibilities are reset before the branches so that a recycled row does not keep
            // another activity's enrolled tag.
            activityHolder.headerLayout.setVisibility(View.VISIBLE);
            activityHolder.enrolledTagText.setVisibility(View.GONE);
            if (mFloorEntiy.getContents() != null && mFloorEntiy.getContents().size() > 0) {
                // 根据活动类型
                if (mFloorEntiy.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {  // 活动类型
                    // For free-drink activities the tag shows whether the current user has already
                    // enrolled (1) or not, with matching text colour and background.
                    if (mFloorEntiy.getContents().get(0).getCurrentUserEnrolled() == 1) { // 当天是否已经领取
                        activityHolder.enrolledTagText.setVisibility(View.VISIBLE);
                        activityHolder.enrolledTagText.setText("今日已领");
                        activityHolder.enrolledTagText.setTextColor(Color.parseColor("#999999"));
                        activityHolder.enrolledTagText.setBackgroundResource(R.drawable.had_currentenrolled_backround);
                    } else {
                        activityHolder.enrolledTagText.setVisibility(View.VISIBLE);
                        activityHolder.enrolledTagText.setText("今日可领");
                        activityHolder.enrolledTagText.setTextColor(Color.parseColor("#e94715"));
                        activityHolder.enrolledTagText.setBackgroundResource(R.drawable.currentenrolled_backround);
                    }
                    activityHolder.titleText.setVisibility(View.GONE);
                    activityHolder.subtitleText.setVisibility(View.GONE);
                    activityHolder.freeDrinkTitleText.setVisibility(View.VISIBLE);
                    activityHolder.freeDrinkTitleText.setText(mFloorEntiy.getContents().get(0).getTitle());
                    activityHolder.infoLayout.setVisibility(View.GONE);
                } else {
                    activityHolder.infoLayout.setVisibility(View.VISIBLE);
                    activityHolder.titleText.setVisibility(View.VISIBLE);
                    activityHolder.subtitleText.setVisibility(View.VISIBLE);
                    activityHolder.freeDrinkTitleText.setVisibility(View.GONE);
                    activityHolder.titleText.setText(mFloorEntiy.getContents().get(0).getTitle());
                    activityHolder.subtitleText.setText(mFloorEntiy.getContents().get(0).getSubtitle());

                }
            }
            // The header opens the floor's jump only for activities that are not free drinks. Free
            // drinks enroll through the content area instead.
            activityHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFloorEntiy.getContents() != null && mFloorEntiy.getContents().size() > 0) {
                        if (mFloorEntiy.getContents().get(0).getProductType() != SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                            JumpUtils.jumpWithEntity(context, mFloorEntiy.getJump(),mFloorEntiy.getJump().getDesc());
                        }
                    }
                }
            });
            activityHolder.floorTitleText.setText(mFloorEntiy.getTitle());
            if (mFloorEntiy.getContents() != null && mFloorEntiy.getContents().size() > 0) {
                // Image mask values 3 to 6 each select a status drawable. Any other value leaves
                // the status image as it was from an earlier bind.
                if (mFloorEntiy.getContents().get(0).getImageMask() == 3) {
                    activityHolder.statusImage.setImageResource(R.drawable.activity_foreshow);

                } else if (mFloorEntiy.getContents().get(0).getImageMask() == 4) {
                    activityHolder.statusImage.setImageResource(R.drawable.activity_enrollment);

                } else if (mFloorEntiy.getContents().get(0).getImageMask() == 5) {
                    activityHolder.statusImage.setImageResource(R.drawable.activity_ongoing);

                } else if (mFloorEntiy.getContents().get(0).getImageMask() == 6) {
                    activityHolder.statusImage.setImageResource(R.drawable.activity_end);

                }

                // Customized activities hide the points and enrollment counts, and jump straight
                // through the first content's jump.
                if (mFloorEntiy.getContents().get(0).getContentType() == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED.ordinal()) {  // 定制化活动
                    activityHolder.pointsText.setVisibility(View.GONE);
                    activityHolder.maxEnrollText.setVisibility(View.GONE);
                    activityHolder.enrollCountText.setVisibility(View.GONE);
                    activityHolder.enrollLayout.setVisibility(View.GONE);
                    setJumpClickListener(activityHolder.contentLayout, mFloorEntiy.getContents().get(0).getJump(),
                            mFloorEntiy.getContents().get(0), mFloorEntiy.getModelId());
                    String url = ImageUrlUtils.getResizeUrl(mFloorEntiy.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200));
                    DraweeImageLoader.getInstance().displayImage(context, url, activityHolder.coverImage);
                } else {
                    activityHolder.pointsText.setVisibility(View.VISIBLE);
                    activityHolder.maxEnrollText.setVisibility(View.VISIBLE);
                    activityHolder.enrollCountText.setVisibility(View.VISIBLE);
                    activityHolder.pointsText.setText(mFloorEntiy.getContents().get(0).getSalePoints() + "积分");
                    // Shows the enrollment limit next to the current count of enrolled users.
                    activityHolder.maxEnrollText.setText("/" + mFloorEntiy.getContents().get(0).getMaxEnrollCount() + "人");
                    activityHolder.enrollCountText.setText(mFloorEntiy.getContents().get(0).getEnrollCount() + "人");
                    activityHolder.enrollLayout.setVisibility(View.VISIBLE);
                    String url = ImageUrlUtils.getResizeUrl(mFloorEntiy.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200));
                    DraweeImageLoader.getInstance().displayImage(context, url, activityHolder.coverImage);
                    // Free-drink activities post a pre-enroll request instead of jumping. Other
                    // activities use the common jump listener.
                    if (mFloorEntiy.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        activityHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 从跳转链接中解析活动id
                                String url = mFloorEntiy.getContents().get(0).getJump().getUrl();
                                // The activity id is the third "="-separated piece up to its first
                                // "&". For example "page?t=1&activityId=77&s=2" splits into 4
                                // pieces, the third is "77&s", and the id is "77". Any other piece
                                // count sends an empty id.
                                String enrollId = "";
                                if (url.split("=").length == 4) {
                                    enrollId = url.split("=")[2].split("&")[0];
                                    enrollId = url.split("=")[2].split("&")[0];
                                }
                                enrollActivity(mFloorEntiy.getContents().get(0).getProductType(), enrollId);
                            }
                        });
                    } else {
                        setJumpClickListener(activityHolder.contentLayout, mFloorEntiy.getContents().get(0).getJump(),
                                mFloorEntiy.getContents().get(0), mFloorEntiy.getModelId());
                    }

                }
            }
        } else if (getItemViewType(position) == 21) {


            // Small-image activity floor: only the title is bound.
            TitleTypeHolder typeTitleBarHolder = (TitleTypeHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            typeTitleBarHolder.titleText.setText(mFloorEntiy.getTitle());
        } else if (23 == getItemViewType(position)) {
            // An Integer item is a post-count row. -1 turns it into a bold section heading with
            // the empty-state layout hidden.
            EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder) holder;
            int count = (int) items.get(position);
            if (count == -1) {
                emptyStateViewHolder.cardCount.setText("新鲜事儿");
                // 隐藏
                emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                emptyStateViewHolder.cardCount.setTextSize(14f);
                emptyStateViewHolder.cardCount.setTextColor(Color.parseColor("#333333"));
                emptyStateViewHolder.cardCount.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                emptyStateViewHolder.cardCount.setTypeface(Typeface.DEFAULT);
                emptyStateViewHolder.cardCount.setText("我的帖子" + "（" + count + "）");
                // A count of zero shows the empty-state layout below the "my posts" heading.
                if (count == 0) {
                    emptyStateViewHolder.noLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                }

            }
        } else if (getItemViewType(position) == 25) {
            // Profile header: the counters and signature are filled only for a user with a
            // non-empty id. A missing signature shows a default line.
            final SnsUser snsUser = (SnsUser) items.get(position);
            MineHeaderHolder onethHolder = (MineHeaderHolder) holder;
            if (snsUser != null && !TextUtils.isEmpty(snsUser.getId())) {
                onethHolder.followingCountText.setText("" + snsUser.getFollowingCount());
                onethHolder.followedCountText.setText("" + snsUser.getFollowedCount());
                onethHolder.tipCountText.setText("" + snsUser.getTipCount());
                onethHolder.summaryText.setText(TextUtils.isEmpty(snsUser.getSummery()) ? "亲，你还没有个性签名" : snsUser.getSummery());
                // Common users and unknown role values hide the certification icon. Each certified
                // role loads its own badge drawable.
                int type = snsUser.getType();
                if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    onethHolder.certifiedIcon.setVisibility(View.GONE);
                } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                    onethHolder.certifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov).into(onethHolder.certifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    onethHolder.certifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol).into(onethHolder.certifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    onethHolder.certifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc).into(onethHolder.certifiedIcon);
                } else {
                    onethHolder.certifiedIcon.setVisibility(View.GONE);
                }
                // The avatar and blurred background load only when there is an avatar URL and the
                // user is logged in. The avatar is resized to 55 dp and decoded as RGB_565.
                if (!TextUtils.isEmpty(snsUser.getAvatarImage()) && MyApplication.getOutsaleHelper().isLoggedIn()) {
                    Picasso.with(context).load(ImageUrlUtils.getResizeUrl(snsUser.getAvatarImage(), DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55))).config(Bitmap.Config.RGB_565).resize(DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55)).into(onethHolder.avatarImage);
                    // The background reuses the avatar URL with a resize-and-blur processing
                    // query, sized to the screen width and 200 dp high.
                    Picasso.with(context).load(snsUser.getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 200) + ",w_" + screenWidth + "/blur,r_30,s_30").into(onethHolder.backgroundImage);

                    // The viewer gets a one-element list, so it opens on the avatar at index 0.
                    final List avatars = new ArrayList();
                    avatars.add(snsUser.getAvatarImage());
                    onethHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            List imageModels = new ArrayList();
                            for (int i = 0; i < avatars.size(); i++) {
                                imageModels.add(new CustomImageSizeModelImp((String) avatars.get(i)));
                            }
                            Intent intent = new Intent(context, ImagPagerActivity.class);
                            // 图片url,激活大图的position
                            imageModels.toArray(new CustomImageSizeModelImp[imageModels.size()]);
                            intent.putParcelableArrayListExtra("datas", (ArrayList) imageModels);
                            intent.putExtra("location", 0);
                            context.startActivity(intent);
                        }
                    });
                }
                // An empty avatar URL shows the default header drawable instead.
                if (TextUtils.isEmpty(snsUser.getAvatarImage())) {
                    Picasso.with(context).load(R.drawable.default_header).into(onethHolder.avatarImage);
                }
            }
            // When logged out, or when the user has no id, the info block is hidden and a login
            // button is shown over a default background. Otherwise the edit, reward and follow
            // entries are wired with the user's id.
            if (!MyApplication.getOutsaleHelper().isLoggedIn() || TextUtils.isEmpty(snsUser.getId())) {
                onethHolder.userInfoLayout.setVisibility(View.GONE);
                Picasso.with(context).load(R.drawable.user_default_background).resize(screenWidth, DisplayUtil.dpToPx(context, 200)).into(onethHolder.backgroundImage);
                onethHolder.loginButton.setVisibility(View.VISIBLE);
                onethHolder.loginButton.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                         context.startActivity(new Intent(context, LoginActivity.class));
                                                     }
                                                 }
                );
            } else {
                onethHolder.userInfoLayout.setVisibility(View.VISIBLE);
                onethHolder.loginButton.setVisibility(View.GONE);
                onethHolder.editInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, UserInfoActivity.class));
                    }
                });
                onethHolder.rewardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RewardActivity.class);
                        intent.putExtra("userId", snsUser.getId());
                        intent.putExtra("type", 2);
                        context.startActivity(intent);
                    }
                });
                onethHolder.followingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Following and followers open the same FollowActivity. type 0 or 1
                        // selects which list it shows.
                        Intent intent = new Intent(context, FollowActivity.class);
                        intent.putExtra("userId", snsUser.getId());
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                    }
                });
                onethHolder.followedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FollowActivity.class);
                        intent.putExtra("userId", snsUser.getId());
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    }
                });
            }
        } else if (getItemViewType(position) == 33) {
            // Recommended-post floor: one content is shown as a static card, several as an
            // auto-playing carousel, and none hides both.
            cardListener = (BannerRecommendViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            if (contents != null && contents.size() > 0) {
                if (contents.size() == 1) { // 只有一个广告我就不让他轮播了
                    final ContentEntity contentEntity = contents.get(0);
                    if (contentEntity == null) {
                        cardListener.banner.setVisibility(View.GONE);
                        cardListener.allLayout.setVisibility(View.GONE);
                    } else {
                        SnsEntity snsEntity = contentEntity.getSnsEntity();
                        if (snsEntity == null) {
                            cardListener.banner.setVisibility(View.GONE);
                            cardListener.allLayout.setVisibility(View.GONE);
                        } else {
                            cardListener.allLayout.setVisibility(View.VISIBLE);
                            cardListener.banner.setVisibility(View.GONE);
                            // Card height is a third of the width minus 40 dp, plus 121 dp. At
                            // density 3 on 1080 px: (1080 - 120) / 3 + 363 = 683 px.
                            int height = (screenWidth - DisplayUtil.dpToPx(context, 40)) / 3 + DisplayUtil.dpToPx(context, 121);
                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 40), height);
                            param.setMargins(DisplayUtil.dpToPx(context, 10), 0, 0, 0);
                            cardListener.allLayout.setLayoutParams(param);
                            cardListener.name.setText(snsEntity.getUserName());
                            cardListener.recommendContent.setText("          " + snsEntity.getGuideTitle());
                            cardListener.comment.setText(snsEntity.getCommentCount() > 0 ? AppUtils.formatCount(snsEntity.getCommentCount()) + "  评论" : "0  评论");
                            // Tapping the card follows the content's jump with an empty
                            // description.
                            cardListener.allLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // page跳转
                                    JumpUtils.jumpWithEntity(context, contentEntity.getJump(),"");
                                }
                            });
                            // The image strip is filled only when the post has images. Its row
                            // height is a third of the width minus 50 dp, for example (1080 - 150)
                            // / 3 = 310 px.
                            List<String> snsImages = snsEntity.getSnsImages();
                            if (snsImages != null && snsImages.size() > 0) {
                                LinearLayoutManager manager = new LinearLayoutManager(context);
                                //设置为横向布局
                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                cardListener.recyclerView.setLayoutManager(manager);
                                // 设置宽度和高度
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (screenWidth - DisplayUtil.dpToPx(context, 50)) / 3);
                                cardListener.recyclerView.setLayoutParams(params);
                                cardListener.recyclerView.setAdapter(new SnsStateImageAdapter(context, snsImages, false, false, contentEntity.getJump()));

                            }
                        }
                    }
                } else {
                    cardListener.allLayout.setVisibility(View.GONE);
                    cardListener.banner.setVisibility(View.VISIBLE);
                    int height = (screenWidth - DisplayUtil.dpToPx(context, 40)) / 3 + DisplayUtil.dpToPx(context, 121);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    cardListener.banner.setLayoutParams(param);
                    // Each carousel page is the width minus 40 dp wide, which leaves part of the
                    // next card visible.
                    cardListener.banner.setViewpageWidth(screenWidth - DisplayUtil.dpToPx(context, 40), ViewGroup.LayoutParams.MATCH_PARENT);
                    cardListener.banner.setImages(contents).setImageLoader(new RecommendNoteLoader(context)).start();
                    cardListener.banner.isAutoPlay(true);
                }
            } else {
                cardListener.banner.setVisibility(View.GONE);
                cardListener.allLayout.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 32) {
            // Topic banner floor: auto-plays the contents through TopicLoader, or hides itself
            // when there are none.
            bannerHolderSource = (BannerViewHolder) holder;
            final FloorEntity mFloorEnity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEnity.getContents();
            if (contents != null && contents.size() > 0) {
                bannerHolderSource.banner.setVisibility(View.VISIBLE);
                bannerHolderSource.banner.setImages(contents).setImageLoader(new TopicLoader(context, commentButton)).start();
                bannerHolderSource.banner.isAutoPlay(true);
            } else {
                bannerHolderSource.banner.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 34) {
            // Tab bar floor: tabs are built only when tabTitles holds at least one entry. A null
            // or empty map hides the bar.
            final TabLayoutAltViewHolder tabAltHolder = (TabLayoutAltViewHolder) holder;
            final FloorEntity mFloorEnity = (FloorEntity) items.get(position);
            if (tabTitles != null) {
                if (tabTitles.size() == 0) {
                    tabAltHolder.tabLayout.setVisibility(View.GONE);
                } else {
                    tabAltHolder.tabLayout.setVisibility(View.VISIBLE);
                    bindTabLayout(tabTitles, tabAltHolder, mFloorEnity);
                }
            } else {
                // 不让他显示
                tabAltHolder.tabLayout.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 35) {
            // The recommend-title row has nothing to bind beyond its inflated layout.
            TabLayoutViewHolder memberTabViewHolder = (TabLayoutViewHolder) holder;
        }

    }

    private ImageView iconView;

    /**
     * Fills a post card: owner avatar, name and badge, time, like and read counts, labels,
     * location, media (single image, video cover or image strip), mentioned text, comment count
     * and owner menu. The likes and comments set up here call toggleLike, CommentActivity and
     * showPopupMenu.
     */
    private void bindCard(final LongBlogHolder holder, final SnsCard card, final int position) {
        SnsUser snsUser = card.getOwner();
        holder.gifTag.setVisibility(View.GONE);
        // Height of the wide media at 16:9 of the width minus 20 dp. At density 3 on 1080 px:
        // (1080 - 60) * 9 / 16 = 573 px.
        int tuyaHeight = (screenWidth - DisplayUtil.dpToPx(context, 20)) * 9 / 16;
        //头像
        if (snsUser != null) {
            if (!TextUtils.isEmpty(snsUser.getAvatarImage())) {

                // The avatar is requested and decoded at 35 dp square in RGB_565, with the default
                // header as placeholder and on error.
                Picasso.with(context).load(
                        ImageUrlUtils.getResizeUrl(snsUser.getAvatarImage(), DisplayUtil.dpToPx(context, 35), DisplayUtil.dpToPx(context, 35)))
                        .placeholder(R.drawable.default_header)
                        .config(Bitmap.Config.RGB_565)
                        .error(R.drawable.default_header)
                        .resize(DisplayUtil.dpToPx(context, 35), DisplayUtil.dpToPx(context, 35))
                        .into(holder.avatarImage);
            } else {
                Picasso.with(context).load(R.drawable.default_header).into(holder.avatarImage);
            }
            //昵称
            if (!TextUtils.isEmpty(snsUser.getNickName())) {
                holder.nickNameText.setText(snsUser.getNickName());
            } else if (!TextUtils.isEmpty(snsUser.getLoginName())) {
                holder.nickNameText.setText(snsUser.getLoginName());
            }
            //认证标志
            int userType = snsUser.getType();
            if (userType == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                holder.verifiedIcon.setVisibility(View.GONE);
            } else if (userType == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                holder.verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(holder.verifiedIcon);
            } else if (userType == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                holder.verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(holder.verifiedIcon);
            } else if (userType == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                holder.verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(holder.verifiedIcon);
            } else {
                holder.verifiedIcon.setVisibility(View.GONE);
            }
        }
        //时间
        holder.timeText.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));

        //点赞相关
        final int currentUserLike = card.getCurrentUserLike();
        final int originalLikeNum = card.getLikeCount();
        //收藏相关
        final int currentUserCollect = card.getCurrentUserCollect();
        final int collectCount = card.getCollectCount();

        // A like count of 0 shows a placeholder word instead of a number. Read counts are
        // formatted by AppUtils.formatCount.
        if (originalLikeNum > 0) {
            holder.likeCountText.setVisibility(View.VISIBLE);
            holder.likeCountText.setText(originalLikeNum + "");
        } else {
            holder.likeCountText.setText("点赞");
        }
        if (card.getReadCount() > 0) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText(AppUtils.formatCount(card.getReadCount()));

        } else
            holder.readCountText.setText("浏览");

        // The icon reflects whether the current user likes the post (1). toggleLike updates it
        // after the server confirms.
        holder.likeIcon.setImageResource(currentUserLike == 1 ? R.drawable.praise : R.drawable.un_praise);
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    toggleLike(card, position, holder.likeIcon, holder.likeCountText);
                    //统计点赞
                    AnalticUtils.getInstance(context).trackLikePost(card.getId(), card.getType() == SnsCardTypeEnum.SNS_STATUS
                            .ordinal() ? "2" : "1",
                            card.getOwner() != null ? card.getOwner().getId() : null, card.getTitle());
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Avatar and nickname both open the owner's detail screen, and do nothing for a card
        // without an owner.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getOwner() == null) {
                    return;
                }
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", card.getOwner().getId());
                context.startActivity(intent);
            }
        });
        holder.nickNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getOwner() == null) {
                    return;
                }
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", card.getOwner().getId());
                context.startActivity(intent);
            }
        });
        //标签
        List<String> labels = card.getLabels();
        if (labels != null && labels.size() != 0) {
            holder.labelsLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.labelsRecycler.setLayoutManager(linearLayoutManager);
            // Inline adapter with one orange TextView per label. It captures this card's labels
            // list.
            holder.labelsRecycler.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    TextView textView = new TextView(context);
                    textView.setTextColor(Color.parseColor("#f08c1d"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                            .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(DisplayUtil.dpToPx(context, 5), 0, 0, 0);
                    textView.setLayoutParams(params);
                    textView.setTextSize(14);
                    TagViewHolder tagViewHolder = new TagViewHolder(textView);
                    return tagViewHolder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    TagViewHolder viewHolder = (TagViewHolder) holder;
                    String tag = labels.get(position);
                    viewHolder.label.setText(tag);
                }

                @Override
                public int getItemCount() {
                    return labels == null ? 0 : labels.size();
                }

                class TagViewHolder extends RecyclerView.ViewHolder {
                    TextView label;

                    public TagViewHolder(View itemView) {
                        super(itemView);
                        this.label = (TextView) itemView;
                    }
                }
            });

        } else {
            holder.labelsLayout.setVisibility(View.GONE);
        }
        //定位
        if (card.getLocation() != null && !TextUtils.isEmpty(card.getLocation().getAddress())) {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(card.getLocation().getCity() +
                    "•" + card.getLocation().getAddress());
        } else {
            holder.locationText.setVisibility(View.GONE);
        }

        //多媒体
        final List<MediaContent> mediaContents = card.getMediaContents();
        //标题
        if (TextUtils.isEmpty(card.getTitle())) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            // Title and content are passed through unescapeHtml before display.
            holder.titleText.setText(ImageUtils.unescapeHtml(card.getTitle()));
        }
        holder.mediaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For status posts whose first media is an image, a tap opens the full-screen
                // viewer on that one image. Blog posts open the note detail screen. Other
                // combinations do nothing.
                if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal() && mediaContents.get
                        (0) != null && mediaContents
                        .get(0).getType() == SnsMediaTypeEnum.IMAGE.ordinal()) { //状态

                    //  可以预览大图
                    String image = mediaContents.get(0).getImage();

                    List<CustomImageSizeModelImp> imageModels = new ArrayList<CustomImageSizeModelImp>();
                    imageModels.clear();
                    imageModels.add(new CustomImageSizeModelImp(image));

                    Intent intent = new Intent(context, ImagPagerActivity.class);
                    CustomImageSizeModelImp[] imageArray = imageModels.toArray(new CustomImageSizeModelImp[imageModels.size()]);
                    intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) imageModels);
                    intent.putExtra("location", 0);
                    context.startActivity(intent);
                } else if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) { //博客
                    String cardId = card.getId();
                    Intent intent = new Intent(context, NoteBlogDetailActivity.class);
                    intent.putExtra("noteId", cardId);
                    context.startActivity(intent);
                }
            }
        });
        // Blogs show only one wide image or video cover. The multi-image strip is hidden.
        if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) { //博客
            holder.readCountText.setTag(position);
            holder.likeCountText.setTag(position);
            holder.multiMediaRecycler.setVisibility(View.GONE);//博客只显示单图或者视频封面

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), tuyaHeight);
            holder.mediaImage.setLayoutParams(params);

            // mediaImage's tag was set to this position in onBindViewHolder just before bindCard
            // is called from there.
            if (mediaContents != null && mediaContents.size() > 0 && (int) holder.mediaImage.getTag() == position) {
                holder.mediaImage.setVisibility(View.VISIBLE);
                // The cover is requested at half the width and half the media height, then
                // stretched by the view.
                String tuyaUrl = ImageUrlUtils.getResizeUrl(mediaContents.get(0).getImage(), screenWidth / 2, tuyaHeight / 2);
                Picasso.with(context).load(tuyaUrl).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.mediaImage);
                if (mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                }
            } else if (mediaContents != null && mediaContents.size() != 0) {
                Picasso.with(context).load(R.drawable.default_image).into(holder.mediaImage);
            } else {
                holder.mediaImage.setVisibility(View.GONE);
            }
        } else if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {      //状态
            //多媒体 -> 1.无 2.图片 3. 视频
            List<String> images = new ArrayList<>();
            if (mediaContents != null && mediaContents.size() > 0) {
                for (MediaContent mediaContent : mediaContents) {
                    if (mediaContent.getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                        images.add(mediaContent.getImage());
                    }
                }
            }
            //images中存放的是不是商品的媒体对象
            if (images != null && images.size() > 0) {
                holder.videoIcon.setVisibility(View.GONE);
                //images中多张图片
                if (images.size() > 1) {
                    holder.mediaImage.setVisibility(View.GONE);
                    holder.multiMediaRecycler.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 150));
                    holder.multiMediaRecycler.setLayoutParams(params);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.multiMediaRecycler.setLayoutManager(linearLayoutManager);
                    holder.multiMediaRecycler.setAdapter(new ImageAdapter(context, images, mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()));

                } else if (images.size() == 1) {
                    //images只有一张图片或视频
                    holder.mediaImage.setVisibility(View.VISIBLE);
                    holder.multiMediaRecycler.setVisibility(View.GONE);
                    // With one image, the kind of display follows the first media entry's type:
                    // image, video, or neither.
                    if (mediaContents.get(0).getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                        //一张图片
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), screenWidth - DisplayUtil.dpToPx(context, 20));
                        holder.mediaImage.setLayoutParams(params);
                        if (!TextUtils.isEmpty(mediaContents.get(0).getImage())) {
                            holder.mediaImage.setVisibility(View.VISIBLE);
                            Picasso.with(context)
                                    .load(ImageUrlUtils.getResizeHasGifUrl(mediaContents.get(0).getImage(), screenWidth / 2, screenWidth / 2))
                                    .config(Bitmap.Config.RGB_565)
                                    .placeholder(R.drawable.default_image)
                                    .error(R.drawable.default_image)
                                    .into(holder.mediaImage);
                            String gifEnding = ".gif";
                            String gifEndingUpper = ".GIF";
                            // A file name ending in .gif or .GIF shows the GIF tag. Only these two
                            // spellings are checked.
                            if (mediaContents.get(0).getImage().endsWith(gifEnding) || mediaContents.get(0).getImage().endsWith(gifEndingUpper)) {
                                holder.gifTag.setVisibility(View.VISIBLE);
                            } else {
                                holder.gifTag.setVisibility(View.GONE);
                            }
                        } else {
                            holder.mediaImage.setVisibility(View.GONE);
                            holder.gifTag.setVisibility(View.GONE);
                        }
                    } else if (mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {    //视频
                        // A video cover uses the 16:9 media height and shows the play icon even
                        // when the cover URL is empty.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), tuyaHeight);
                        holder.mediaImage.setLayoutParams(params);
                        holder.mediaImage.setVisibility(View.VISIBLE);
                        holder.videoIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mediaContents.get(0).getImage())) {
                            String tuyaUrl = ImageUrlUtils.getResizeUrl(mediaContents.get(0).getImage(), screenWidth / 2, tuyaHeight / 2);
                            Picasso.with(context).load(tuyaUrl).config(Bitmap.Config.RGB_565).into(holder.mediaImage);
                        }
                    } else {
                        holder.multiMediaRecycler.setVisibility(View.GONE);
                        holder.mediaImage.setVisibility(View.GONE);
                        holder.videoIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.multiMediaRecycler.setVisibility(View.GONE);
                    holder.mediaImage.setVisibility(View.GONE);
                    holder.videoIcon.setVisibility(View.GONE);
                }
            } else {
                holder.multiMediaRecycler.setVisibility(View.GONE);
                holder.mediaImage.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.GONE);
            }
        }
        //text
        final String content = ImageUtils.unescapeHtml(card.getContent());
        // Product-reference media are passed to MentionSpanUtils so that they can become spans
        // inside the content text.
        List<MediaContent> mediaContentList = new ArrayList<>();
        if (mediaContents != null && mediaContents.size() > 0) {
            for (MediaContent mediaContent : mediaContents) {
                if (mediaContent.getType() == SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                    mediaContentList.add(mediaContent);
                }
            }
        }
        SpannableString spannableString = MentionSpanUtils.createSpannable(context, content, mediaContentList, null);
        if (TextUtils.isEmpty(spannableString)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }
        holder.contentText.setText(spannableString);
        // LinkMovementMethod makes the spans clickable. The touch listener is built with the card.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentText.setOnTouchListener(new ClickableTouchListener(card));

        //comment
        String cCount = AppUtils.formatCount(card.getCommentCount());
        // A comment count of zero shows a placeholder word. Tapping the block opens
        // CommentActivity with the card id.
        holder.commentCountText.setText(card.getCommentCount() == 0 ? "评论" : cCount);
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("noteId", card.getId());
                context.startActivity(intent);
            }
        });
        //操作
        if (card.getOwner() != null) {
            final String userId = card.getOwner().getId();
            holder.ownerLayout.setTag(position);
            holder.ownerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(userId, card.getId(), holder.ownerLayout, position);
                }
            });
        }
    }


    /**
     * 绑定Tab数据 设置监听 设置默认选中项目
     * 客户端支持 手动创建新的tab，自定义tab样式，与tabItem（TabLayout.Tab）自定义view
     */
    private void bindTabLayout(final Map<Integer, String> tabTitles, TabLayoutAltViewHolder tabLayoutHolder, final FloorEntity entity) {
        // With no contents nothing is rebuilt, so the tabs from an earlier bind stay in place.
        List<ContentEntity> contents = entity.getContents();
        if (contents != null && contents.size() > 0) {
            if (tabLayoutHolder.tabLayout != null) {
                // Old tabs are cleared first so that rebinding a recycled row does not add
                // duplicates.
                tabLayoutHolder.tabLayout.removeAllTabs();
            }
            //四个及以内固定排列，超过四个可滚动
            if (contents.size() <= 4) {
                tabLayoutHolder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayoutHolder.tabLayout.setPadding(0, 0, 0, 0);
            } else {
                // Scrollable mode adds 10 px of left padding. Fixed mode uses none.
                tabLayoutHolder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayoutHolder.tabLayout.setPadding(10, 0, 0, 0);
            }
            for (int i = 0; i < contents.size(); i++) {
                TabLayout.Tab tab = tabLayoutHolder.tabLayout.newTab();
                tabLayoutHolder.tabLayout.addTab(tab);
                // Each tab gets a custom view built from the content at the same index.
                tab.setCustomView(createTabView(i, contents));
            }
            if (tabLayoutHolder.tabLayout.getTabCount() > 0) {
                // The first tab is selected on every bind, so the current selection is lost when
                // the row is rebound.
                tabLayoutHolder.tabLayout.getTabAt(0).select();
            }
            for (int i = 0; i < tabLayoutHolder.tabLayout.getTabCount(); i++) {
                final TabLayout.Tab currentTab = tabLayoutHolder.tabLayout.getTabAt(i);
                if (currentTab != null) {
                    if (currentTab.getCustomView() != null) {
                        // The listener is set on the custom view's parent, the tab's own view, and
                        // that view's tag holds its index.
                        View tabView = (View) currentTab.getCustomView().getParent();
                        tabView.setTag(i);
                        tabView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The hidden id text, filled from the content's relId, is compared
                                // with each value in tabTitles. Each matching entry sends its key
                                // to positionCallback.
                                TextView tvTitle = (TextView) currentTab.getCustomView().findViewById(R.id.tv_title_tab_id);
                                Iterator iterator = tabTitles.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iterator.next();
                                    String value = (String) entry.getValue();
                                    Integer key = (Integer) entry.getKey();
                                    if (!TextUtils.isEmpty(tvTitle.getText()) && tvTitle.getText().equals(value)) {
                                        positionCallback.onIndexSelected(key);
                                    }
                                }
                            }
                        });
                    }
                }

            }
        }
    }


    /**
     * 自定义tab布局
     */
    public View createTabView(int position, List<ContentEntity> contents) {
        // Inflates one tab view. Its visible title comes from the content title and its hidden id
        // text from the content's relId, which bindTabLayout matches against tabTitles.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title_tab);
        ImageView iconImg = (ImageView) view.findViewById(R.id.iv_icon_tab);
        TextView idTv = (TextView) view.findViewById(R.id.tv_title_tab_id);
        titleText.setText(contents.get(position).getTitle());
        idTv.setText(contents.get(position).getRelId());
        // The icon gets an image but stays hidden.
        iconImg.setVisibility(View.GONE);
        iconImg.setImageResource(R.drawable.icon_tab_location);
        return view;
    }


    /**
     * 设置tab点击后的回调
     *
     * @param callback 收到与所点tab标题对应的key
     */
    public void setTabSelectListener(IndexCallback callback) {
        // Registers the receiver of tab keys. It must be set before tabs can be tapped.
        this.positionCallback = callback;
    }


    /**
     * Starts the flash-sale countdown with the given remaining milliseconds. Zero or negative
     * leaves it unstarted. It reads badgeHelper, so it may only be called after that field is
     * assigned.
     */
    private void reportUserId(long customerID) {
        if (customerID > 0) {
            badgeHelper.countdownView.start(customerID);
        }
    }

    /**
     * Posts a pre-enroll request for the activity. On success, state 0 shows the server message or
     * a default message, and any other state opens ReceiveDrinksActivity for free-drink activities
     * with the store lists sent as JSON.
     */
    private void enrollActivity(final int activityType, final String activityId) {
        Map<String, String> params = new HashMap<>();

        params.put("activityId", activityId);
        Log.i("Parms", params.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityPreEnroll", context, params, SnsActivityPreEnrollResp.class, new ApiCallback<SnsActivityPreEnrollResp>() {

            @Override
            public void onError(Exception e, int resultCode) {
                Log.i("fail", "服务器异常");
                // onError only logs. With a null context it returns early and shows nothing.
                if (context == null) {
                    return;
                }
            }

            @Override
            public void onSuccess(SnsActivityPreEnrollResp object) {
                Log.i("success", "请求成功");
                if (context == null) {
                    return;
                }
                if (object.getState() == 0) {
                    Toast.makeText(context, object.getMsg() == null ? "对不起，参数错误！" : object.getMsg(), Toast.LENGTH_SHORT).show();

                } else {
                    List<String> storeListName = object.getStoreNames();
                    List<String> storeListId = object.getStoreIds();
                    int enrollLimitedCount = object.getEnrollLimitedCount();
                    int requiredPoint = object.getRequiredPoint();
                    String currentTime = object.getCurrentTime();

                    Bundle bunlde = new Bundle();
                    bunlde.putString("activityId", activityId);
                    bunlde.putString("requiredPoint", requiredPoint + "");
                    bunlde.putString("enrollLimitedCount", enrollLimitedCount + "");
                    bunlde.putString("currentTime", currentTime);

                    Gson mGson = new Gson();

                    if (activityType == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        Intent intent = new Intent(context, ReceiveDrinksActivity.class);
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("currentTime", currentTime);
                        intent.putExtra("enrollLimitedCount", enrollLimitedCount + "");
                        // Store names and ids travel as JSON array strings built by Gson, so the
                        // receiving screen has to parse them back.
                        intent.putExtra("storeNames", mGson.toJson(storeListName));
                        intent.putExtra("storeIds", mGson.toJson(storeListId));
                        context.startActivity(intent);
                    }


                }

            }


        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, except for a null or empty list, which returns 0 and so
        // shows no footer. Example: 5 items give 6 rows, with the footer at position 5.
        return items == null || items.size() == 0 ? 0 : items.size() + 1;
    }


    /**
     * Maps each item to the view type used by onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        // Every position before the last maps to an item. The last position is the footer slot.
        if (position < getItemCount() - 1) {
            Object object = items.get(position);
            if (object instanceof FloorEntity) {
                FloorEntity fe = (FloorEntity) object;
                if (fe.getType() == LayoutTypeEnum.BANNER.ordinal()) {
                    return 3;
                } else if (fe.getType() == LayoutTypeEnum.ROW_LIST.ordinal()) {
                    return 29;
                } else if (fe.getType() == LayoutTypeEnum.FUNCTION_BUTTON_FIVE.ordinal()) {
                    return 30;
                } else if (fe.getType() == LayoutTypeEnum.FLASH_SALE.ordinal()) {
                    return 31;
                } else if (fe.getType() == LayoutTypeEnum.FUNCTION_BUTTON.ordinal()) {
                    return 5;
                } else if (fe.getType() == LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal()) {
                    return 9;
                } else if (fe.getType() == LayoutTypeEnum.IMAGE_3_PRODUCT.ordinal()) {
                    return 7;
                } else if (fe.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {
                    return 10;
                } else if (fe.getType() == LayoutTypeEnum.CUBE.ordinal()) {
                    // Cube floors choose the type by column style. Any style not listed, including
                    // the right-side three-image style, falls through to 16.
                    if (fe.getStyle() == FloorStyleEnum.COLUMN1.ordinal()) {
                        return 11;
                    } else if (fe.getStyle() == FloorStyleEnum.COLUMN2.ordinal()) {
                        return 12;
                    } else if (fe.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                        return 13;
                    } else if (fe.getStyle() == FloorStyleEnum.COLUMN4.ordinal()) {
                        return 14;
                    } else if (fe.getStyle() == FloorStyleEnum.COLUMM3_2_LEFT.ordinal()) {
                        return 15;
                    }
                    return 16;
                } else if (fe.getType() == LayoutTypeEnum.SNS_TOPIC.ordinal()) {
                    return 32;
                } else if (fe.getType() == LayoutTypeEnum.SNS_STATUS.ordinal()) {
                    return 33;
                } else if (fe.getType() == LayoutTypeEnum.NOTICE.ordinal()) {
                    return 18;
                } else if (fe.getType() == 10000) {
                    return 27;
                } else if (fe.getType() == 20000) {
                    return 28;
                } else if (fe.getType() == LayoutTypeEnum.NAVIGATION_BAR.ordinal()) {
                    return 34;
                } else if (fe.getType() == LayoutTypeEnum.RECOMMEND_TILTE.ordinal()){
                    return 35;
                }
                else if (fe.getType() == LayoutTypeEnum.SNS_CUBE.ordinal()) {

                    // SNS cube floors with a row style become the horizontal strip (26). All other
                    // styles become the hot-topic grid (6).
                    if (fe.getStyle() == FloorStyleEnum.COLUMN3_ROW.ordinal() || fe.getStyle() == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal() || fe.getStyle() == FloorStyleEnum.COLUMN1_ROW.ordinal()) {
                        return 26;
                    }
                    return 6;
                } else if (fe.getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal()) {
                    return 22;
                } else if (fe.getType() == LayoutTypeEnum.SNS_ACTIVITY_SMALL_IMG.ordinal()) {
                    return 21;
                }


                // Floors of any other type bind as the spacer.
                return 19;
            } else if (object instanceof UserProfileResp) {
                return 20;
            } else if (object instanceof SnsMemberProfileRespNormal) {
                return 24;
            } else if (object instanceof Integer) {
                return 23;
            } else if (object instanceof SnsUser) {
                return 25;
            } else if (object instanceof SnsCard) {
                SnsCard card = (SnsCard) object;
                // Blog and status cards both become the post row. User and group cards need at
                // least one sub-card, otherwise they become the spacer.
                if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
                    return 0;
                } else if (card.getType() == SnsCardTypeEnum.SNS_USER.ordinal() || card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    if (card.getSubCards() != null && card.getSubCards().size() > 0) {
                        return 2;
                    } else {
                        return 19;
                    }

                } else if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                    return 0;
                } else {
                    return 19;
                }
            }
            return 19;
        }

        // The footer slot is the load-more row only when there are more than three rows and
        // showFloatingNav is set. Otherwise it is a spacer: with 2 items the count is 3, so it is
        // a spacer.
        if (getItemCount() > 3 && showFloatingNav) {
            return 4;
        } else {
            return 19;
        }


    }


    /**
     * Wires a view to jump and then send the cube-click analytics event. labelTrack goes out as
     * the last argument, and the callers pass the floor's model id. A null jump makes the tap do
     * nothing.
     */
    private void setJumpClickListener(View view, final JumpEntity jumpEntity, final ContentEntity contentEntity, final String labelTrack) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpEntity != null) {
                    JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                    SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText, commentButton, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jumpEntity.getUrl(), false, "魔方", null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(), labelTrack);
                }

            }
        });
    }

    private TextView labelView;
    private int currentIndex;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(View view, int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Builds the benefits page URL from the profile. Name, level and logo go through
     * String.valueOf and Uri.encode, so a null shows as the text "null". Level id and rank are
     * appended as plain numbers.
     */
    private String buildBenefitsUrl(UserProfileResp profile) {
        return "https://sns.shop.example/static/benefits/index.html?name=" + Uri.encode(String.valueOf(profile.getName()))
            + "&level=" + Uri.encode(String.valueOf(profile.getUserLevel())) + "&levelId=" + profile.getUserLevelId()
            + "&rank=" + profile.getPointRank() + "&avatar=" + Uri.encode(String.valueOf(profile.getLogo()));
    }

    /**
     * Fills the member header when a profile is given. The level entry and the avatar both open
     * the benefits page, and the sign button posts a sign-in.
     */
    private void bindMemberCard(final MemberHeaderHolder holder, final UserProfileResp profile) {
        if (profile != null) {
            holder.nameText.setText(profile.getName());
            holder.levelText.setText(profile.getUserLevel());
           
            holder.levelEntry.setOnClickListener(

                new OnClickListener() {
                   
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MemberLevelactivity.class);
                        intent.putExtra("url", buildBenefitsUrl(profile));
                        intent.putExtra("title", "会员权益");
                        // The page opens in a new task, which also lets a non-Activity context
                        // start it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }

                });
            holder.avatarImage.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MemberLevelactivity.class);
                      
                       
                        intent.putExtra("url", buildBenefitsUrl(profile));
                         intent.putExtra("title", "会员权益");
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         context.startActivity(intent);

                    }

                });
           
            // Each known level id picks its badge drawable. An unknown id keeps the previous
            // badge.
            if (profile.getUserLevelId() == UserLevelEnum.DIAMOND.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.diamond_member);
            } else if (profile.getUserLevelId() == UserLevelEnum.GOLD.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.gold_member);
            } else if (profile.getUserLevelId() == UserLevelEnum.SILVER.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.silver_member);
            } else if (profile.getUserLevelId() == UserLevelEnum.BRONZE.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.bronze_member);
            } else if (profile.getUserLevelId() == UserLevelEnum.BASIC.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.basic_member);
            }
            // Sign-in state 0 shows the sign button, 1 shows the signed look. Any other value
            // leaves the view as it was.
            if (profile.getHasSignIn() == 0) {//未签到0
                holder.signIcon.setBackgroundResource(R.drawable.icon_sign);
                holder.signText.setText("签到");
                holder.signText.setTextColor(Color.parseColor("#e94715"));
            } else if (profile.getHasSignIn() == 1) {//已签到1
                holder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                holder.signText.setText("已签");
                holder.signText.setTextColor(Color.parseColor("#999999"));
            }
            DraweeImageLoader.getInstance().displayImage(context, profile.getLogo(), holder.avatarImage);

            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0x111)
                        return;
                }
            };

            new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 0x111;
                    handler.sendMessage(msg);
                }

            }.start();

        }
        // The sign button is wired even for a null profile. A tap sends tracking first, then calls
        // doSignIn.
        holder.signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AnalticUtils.getInstance(context).trackGetScole(2, 1, 1);
                doSignIn(holder);
            }
        });

    }

    /**
     * Posts a sign-in for a logged-in user, or opens LoginActivity otherwise. It casts context to
     * SNSMainActivity to show and hide progress, so it only works when the adapter's context is
     * that activity.
     */
    private void doSignIn(final MemberHeaderHolder holder) {
        boolean isloginVal = MyApplication.getOutsaleHelper().isLogin();
        if (isloginVal == true) {// if already login
            final Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("time", "2016");
            ((SNSMainActivity) context).showProgress();
            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context, parameters, UserSignInResp.class, new ApiCallback<UserSignInResp>() {

                @Override
                public void onError(Exception e, int requestId) {
                    Log.i("test", "11");
                    ((SNSMainActivity) context).dismissProgress();
                    AppUtils.showAppToast("签到失败");

                }

                @Override
                public void onSuccess(UserSignInResp resp) {
                    String msg = resp.getMsg();
                    ((SNSMainActivity) context).dismissProgress();
                    if (resp != null) {
                        // State 0 only shows the server message. Any other state shows it and
                        // switches the sign view to the signed look without a rebind.
                        if (resp.getState() == 0) {
                            AppUtils.showAppToast(msg);

                        } else {
                            AppUtils.showAppToast(msg);
                            holder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                            holder.signText.setText("已签");
                            holder.signText.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                }

            });

        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }



    /**
     * Fills the member stats row and wires its shortcuts. Store value, coupons and points need
     * login, the QR code, nearby stores and rank rules do not.
     */
    private void bindStatsCard(final MemberInfoHolder infoHolder, final UserProfileResp profile) {
        infoHolder.pointsText.setText(profile.getSalePoints() + "");
        infoHolder.cardAmountText.setText(profile.getCardAmount() + "");
        infoHolder.voucherCountText.setText(profile.getAvailableVoucherSize() + "");
        Object extraDistance = getExtraData();
        // The nearest-store distance is shown only when getExtraData returns a store.
        if (extraDistance != null) {
            StoreDetail extraStoreBean = (StoreDetail) extraDistance;
            infoHolder.nearestStoreText.setText("最近门店约" + FormatUtils.formatDistanceShort(extraStoreBean.getDistance()));
        }

        // A rank of -1, or above 500000, is shown as the capped label. Example: 620000 shows
        // "50w+", 4800 shows "4800".
        if (profile.getPointRank() == -1) {
            infoHolder.rankText.setText("50w+");
        } else {
            if (profile.getPointRank() > 500000) {
                infoHolder.rankText.setText("50w+");
            } else
                infoHolder.rankText.setText(profile.getPointRank() + "");
        }
        // Login state is read once at bind, so these buttons use the state from the last bind, not
        // the state at tap time.
        final boolean isloginVal = MyApplication.getOutsaleHelper().isLogin();
        infoHolder.qrCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                context.startActivity(new Intent(context, QRCodeActivity.class));

            }
        });

        infoHolder.nearbyStoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                context.startActivity(new Intent(context, MallNearbyActivity.class));

            }
        });

        infoHolder.storeValueButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isloginVal == true) {// if already login
                    Intent intent = new Intent(context, StoreValueActivity.class);
                    intent.putExtra("value", profile.getCardAmount() + "");
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        infoHolder.couponButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isloginVal == true) {// if already login
                    Intent intent = new Intent(context, CouponActivity_new.class);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        infoHolder.scoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isloginVal == true) {
                    Intent intent = new Intent(context, ScoreActivity.class);
                    intent.putExtra("score", profile.getSalePoints() + "");
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        infoHolder.rankRuleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemberLevelactivity.class);
                intent.putExtra("url", "https://sns.shop.example/static/benefits/benefits_rank.html?backBtn=hidden");
                intent.putExtra("title", "排名规则");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
       
    }

    /**
     * Binds the recommendation card's sub-cards into cardViewHolder's horizontal list, as groups
     * or as users depending on the card type, and sets the matching heading.
     */
    private void bindSnsCards(final SnsCard card, final int position) {
        final List<SnsCard> subCards = card.getSubCards();
        SnsRecyclerItemAdapter snsRecyclerItemAdapter;
        if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
            snsRecyclerItemAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USERGROUP.ordinal());

            cardViewHolder.title.setText("社群推荐");
        } else {
            snsRecyclerItemAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USER.ordinal());

            cardViewHolder.title.setText("达人推荐");
        }
        snsRecyclerItemAdapter.setItemClickListener(new SnsRecyclerItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    // Taps open the group detail screen by the group's id, or the user detail
                    // screen by the owner's id.
                    String id = subCards.get(position).getUserGroup().getId();
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);

                } else {
                    String userid = subCards.get(position).getOwner().getId();
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", userid);
                    context.startActivity(intent);
                }
            }
        });
        cardViewHolder.starMemberList.setAdapter(snsRecyclerItemAdapter);
        snsRecyclerItemAdapter.setEmptyListener(new SnsRecyclerItemAdapter.OnEmptyListener() {

            @Override
            public void onEmpty() {
                // drop the whole card once its list has run empty
                items.remove(position);

                // notifyItemRangeChanged rebinds the rows after the removed one, so the positions
                // their listeners captured are refreshed.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, items.size() - position);

            }
        });

    }


    private ImageLoadCallback imageListener;

    /**
     * Shows the post's more-menu. For the user's own post the first action deletes it on the
     * server. For other posts it hides the row locally and a report entry is offered.
     */
    public void showPopupMenu(String userId, String blogId, View view, int position) {

        final Dialog popupDialog = new Dialog(context, R.style.testDialog);
        popupDialog.setContentView(R.layout.popup_card_more);
        popupDialog.show();

        Window window = popupDialog.getWindow();
        window.setContentView(R.layout.popup_card_more);

        TextView hideView = (TextView) popupDialog.findViewById(R.id.tv_hide);
        TextView reportView = (TextView) popupDialog.findViewById(R.id.tv_report);
        TextView cancelView = (TextView) popupDialog.findViewById(R.id.tv_cancle);

        // Actions are wired only while the view's tag still equals the position this menu was
        // opened for. Otherwise the dialog shows without handlers.
        if ((Integer) view.getTag() == position) {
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
                            // Hiding only removes the row from the shared list. Nothing is sent to
                            // the server.
                            items.remove(position);
                            notifyItemRemoved(position);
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
     * Asks the server to delete the post. On state 1 the row is removed only if the position is
     * still inside the list.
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
     * Likes or unlikes the post on the server, depending on the current flag, and updates the card
     * and views only after a state 1 reply. A mismatched count tag skips the call.
     */
    public void toggleLike(final SnsCard card, int position, final ImageView likeIcon, final TextView likeCountView) {

        if ((Integer) likeCountView.getTag() == position) {

            final int liked = card.getCurrentUserLike();
            final int count = card.getLikeCount();
            Map map = new HashMap();
            map.put("blogId", card.getId());

            // liked 0 sends the like request, any other value the unlike request.
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), liked == 0 ? "snsblog/blogLiked" : "snsblog/blogUnLiked", context, map, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                @Override
                public void onError(Exception e, int i) {
                }

                @Override
                public void onSuccess(SnsBlogResultResp resp) {
                    if (resp.getState() == 1) {
                        // The count and flag are computed from the values read before the request.
                        // Example: liked 0 and count 4 become liked 1 and count 5. Unliking from 5
                        // gives 4.
                        card.setLikeCount(liked == 1 ? count - 1 : count + 1);
                        card.setCurrentUserLike(liked == 1 ? 0 : 1);
                        int total = card.getLikeCount();
                        int current = card.getCurrentUserLike();
                        if (total > 0) {
                            likeCountView.setVisibility(View.VISIBLE);
                            likeCountView.setText("" + total);
                        } else {
                            likeCountView.setText("点赞");
                        }

                        if (current == 1) {
                            // A new like pulses the icon: it scales to 1.2 and fades to half
                            // opacity over 300 ms, then runs once more because of the repeat
                            // count.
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
     * Adds to the shared list, creating one if needed, and rebinds everything. A null list
     * argument is ignored.
     */
    public void appendItems(List<? extends Object> items) {
        if (items != null) {
            if (this.items == null) this.items = new ArrayList<Object>();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the shared list, so getItemCount returns 0 and the footer goes away too.
     */
    public void clearItems() {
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
        // Only a GridLayoutManager gets the span lookup. The footer and all other rows also get
        // span 2, since the lookup uses getItemViewType.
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
     * First step of quick add. It fetches the product detail, then either adds one unit straight
     * to the cart or opens the spec dialog.
     */
    private void loadProductDetail(final ContentEntity recommendProduct) {

        final String proId = recommendProduct.getId();//productId
        contentEntity = recommendProduct;

        // An empty id returns before the loading dialog is shown, so nothing has to be hidden.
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
                    // Counts the features of level 1 and level 2. These counts help decide whether
                    // the product needs a choice.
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
                    // A direct add needs either no child products, or exactly one child with two
                    // level-1 features and either zero or two level-2 features.
                    if ((productDetail != null && productDetail.getHasChildProducts() == 0) ||
                            (products != null && products.size() == 1 && level1FeatureNum == 2 && (level2FeatureNum == 0 || level2FeatureNum == 2))) {
                        // Buyer, price-down buyer, buyer limited, seckill buyer and presale types
                        // always go through the spec dialog, even when there is nothing to choose.
                        if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal() ||
                                productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() ||
                                productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() ||
                                productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal() ||
                                productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                            hideLoading();
                            showSpecDialog(productDetail);
                        } else {
                            if (productDetail != null && productDetail.getHasChildProducts() == 0) {
                                String productId = productDetail.getId();
                                // Quantity 1 is added for the product itself when it has no
                                // children, otherwise for its single child. The loading dialog
                                // stays up until addToCart's reply hides it.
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
     * Posts a cart add. When recommendProduct is null, the title, position and recommend-flag
     * fields are sent as null.
     */
    private void addToCart(final Product product, int count, ContentEntity recommendProduct) {

        final String productId = product.getId();
        CharSequence title = null;
        CharSequence host = null;
        CharSequence isRecommendProduct = null;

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
                        // The add analytics event goes out on every reply, whatever its state. The
                        // type checks that follow use the parent productDetail, not the product
                        // that was added.
                        String userId = UserManager.getInstance().getUserId();
                        Map<String, String> map = new HashMap<>();
                        map.put("productId", productId);
                        map.put("userId", userId);
                        AnalticUtils.getInstance(context).onEvent(10411001, map);
                        if (resp.getState() == 1) {
                            // Non-buyer types confirm with a toast. Buyer and presale types skip
                            // it and go to checkout instead.
                            if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal() &&
                                    productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() &&
                                    productDetail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal() &&
                                    productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal() &&
                                    productDetail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
                                BToast.showText(context, "添加成功, 在购物车等你哦，亲 ", 1, true);
                            }
                            //add to cart Analytic
                            AnalticUtils.getInstance(context).trackAddShop(productId, product.getName(), selectedPrimaryValue, searchKeyword, product.getPrice(), "" + count);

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
                                        // Buyer and presale types open the balance account screen
                                        // with the returned cart's id as storeId. Nothing opens
                                        // when the reply has no cart.
                                        String storeId = cart.getId();
                                        Intent intent = new Intent(context, MallBalanceAccountActivity_new.class);
                                        intent.putExtra("storeId", storeId);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                // Other types send a local cart-changed broadcast so that screens
                                // showing the cart can refresh.
                                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent(
                                        "com.pelrerio.broadcast.cartproductchanged"));
                            }

                        } else {
                            Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                        // The spec dialog is dismissed after any reply reaches onSuccess. onError
                        // leaves it open.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

    }

	private ImageView imageView;
	private ImageView cutButton;
	/**
	 * Picked value of the first feature level. fillFeatureFlow sets it to "-1" when it fills the
	 * upper flow, and a tap on an upper option replaces it with that option's text.
	 */
	private String selectedPrimaryValue = "";

	/**
	 * 弹出商品属性对话框
	 */
	private void showSpecDialog(final ProductDetail product) {
		// Splits the features by level. A feature with an empty value names its level, and the
		// others become options. Any level other than 1 counts as the second level.
		List<ProductFeature> tempFeatures = product.getFeatures();
		features = new ArrayList<ProductFeature>();
		secondaryFeatures = new ArrayList<ProductFeature>();

		quantity = 1;
		levelOneTitle = "";
		levelTwoTitle = "";

		if (tempFeatures != null && tempFeatures.size() > 0) {
			for (int i = 0; i < tempFeatures.size(); i++) {
				ProductFeature temp = tempFeatures.get(i);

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

		// A new dialog every time. The views from the previous one are replaced by the fields
		// assigned below.
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

		View view = View.inflate(context, R.layout.product_kinds_pop, null);
		// context must be an Activity here, or the cast throws. This local width shadows the field
		// for the rest of the method.
		final int screenWidth = AppUtils.getScreenWidth((Activity) context);
		int screenHeight = AppUtils.getScreenHeight((Activity) context);
		// The sheet is two thirds of the screen height, for example 1920 * 2 / 3 = 1280 px.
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

		// quantity was just reset to 1, so the cut button starts dim.
		if (quantity > 1) {
			cutButton.setImageResource(R.drawable.mall_cut_light);
		} else {
			cutButton.setImageResource(R.drawable.mall_cut_dim);
		}

		// The add button starts lit when there is no cap (-1) or the cap is above 1. A cap of 1, 0
		// or -2 starts it dim.
		if (purchaseLimit == -1 || quantity < purchaseLimit) {
			addButton.setImageResource(R.drawable.mall_add_light);
		} else {
			addButton.setImageResource(R.drawable.mall_add_dim);
		}

		titleView = (TextView) view.findViewById(R.id.tv_product_num);
		nameView.setText(product.getName());

		// 检测商品限购数量
		int rawPurchaseLimit = product.getPurchaseLimit();
		// A limit of -2 is shown as 0 in the limit label. The label appears only for a limit other
		// than -1 on seckill, limited, seckill point, buyer, buyer limited, seckill buyer or
		// presale types.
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
			// Point-exchange types show points. Seckill, limited and limit-point types show points
			// when their redeem points are positive, otherwise a price. Presale shows its activity
			// price text as given, with no currency sign.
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
        	priceText.setText(product.getActivityPrice());
        } else {
			priceText.setText("¥" + product.getPrice());
		}

		// The original price is shown struck through only when it is present.
		if (!TextUtils.isEmpty(product.getOriginPrice())) {
			originPriceText.setVisibility(View.VISIBLE);
			originPriceText.setText(product.getOriginPrice());
			originPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			originPriceText.getPaint().setAntiAlias(true);
		} else {
			originPriceText.setVisibility(View.GONE);
		}
		
        // The deposit line is shown only for presale products whose presale info has a non-empty
        // deposit.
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

		Picasso.with(context).load(product.getImage()).config(Bitmap.Config.RGB_565).into(imageView);

		view.findViewById(R.id.confirm).setOnClickListener(clickListener);

		TextView levelOne = (TextView) view.findViewById(R.id.tv_levle1);
		TextView levelTwo = (TextView) view.findViewById(R.id.tv_levle2);
		View view1 = view.findViewById(R.id.view_01);
		View view2 = view.findViewById(R.id.view_02);
		view.findViewById(R.id.view_03);

		// Level headings come from the features with empty values. A level with no options hides
		// its row and separator.
		levelOne.setText(levelOneTitle);
		levelTwo.setText(levelTwoTitle);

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

		// The dialog sits at the bottom, without decor padding, at the full width measured in this
		// method.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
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
		// Fills one flow with option chips, wires their taps, then picks an option or child
		// automatically when only one is possible. The text colour of each chip is its state: gray
		// means no child in stock, dark means available, and orange-red means picked.
		if (featureList != null) {
			// The level's pick starts as "-1", which confirm treats as nothing picked.
			if (flow.equals(primaryFeatureFlow)) {
				selectedPrimaryValue = "-1";
			} else {
				searchKeyword = "-1";
			}

			if (featureList != null && featureList.size() > 0) {
				for (int i = 0; i < featureList.size(); i++) {
					// Stops once the flow already has one chip per option, so a second call on the
					// same flow adds no duplicates.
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

					// A chip turns dark when some child has a feature of the same level and id
					// with stock above 0. The break leaves only the inner feature loop.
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
				// Each chip tap first checks that chip's colour state.
				for (int i = 0; i < flow.getChildCount(); i++) {

					final TextView featureView = (TextView) flow.getChildAt(i);
					featureView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A chip still gray has no child in stock, so the tap only shows a
							// toast.
							if ("ff999999".equals(Integer.toHexString(featureView.getCurrentTextColor()))) {

								Toast.makeText(context, "商品库存不足", Toast.LENGTH_SHORT).show();

							} else {
								// Any other picked chip in this flow goes back to dark before the
								// tapped chip turns orange-red.
								for (int i = 0; i < featureList.size(); i++) {
									TextView featureView = (TextView) flow.getChildAt(i);
									if ("ffe94715".equals(Integer.toHexString(featureView.getCurrentTextColor()))) {
										featureView.setTextColor(Color.parseColor("#353535"));
										featureView.setBackground(context.getResources().getDrawable(
												R.drawable.store_lable_background_black));
									}
								}

								featureView.setBackground(context.getResources().getDrawable(
										R.drawable.store_lable_background_red));
								featureView.setTextColor(Color.parseColor("#E94715"));

								// The chip's parent tells which level was picked.
								// updateFeatureStyle then recolours the other level against the
								// new pick.
								if (featureView.getParent().equals(primaryFeatureFlow)) {
									selectedPrimaryValue = featureView.getText().toString();
									updateFeatureStyle(featureView, 1);
								} else {
									searchKeyword = featureView.getText().toString();
									updateFeatureStyle(featureView, 2);
								}

								// Each child whose feature names match the picks is loaded into
								// the dialog. One-feature children match on the first pick alone,
								// two-feature children need both picks as a pair.
								for (int i = 0; i < products.size(); i++) {
									Product product = products.get(i);

									List<ProductFeature> productFeatures = product.getFeatures();

									if (product.getFeatures().size() == 1
											&& selectedPrimaryValue.equals(product.getFeatures().get(0).getName())) {
										loadProductDetail(product);
									} else if (product.getFeatures().size() == 2) {
										for (ProductFeature productFeature : productFeatures) {
											if (selectedPrimaryValue.equals(productFeature.getName())) {
												int index = productFeatures.indexOf(productFeature);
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

				// If exactly one chip in this flow is available, it is picked automatically and
				// its level value is recorded.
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

				// If exactly one child has stock, its detail is loaded into the dialog at once.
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

    public BannerRecommendViewHolder bannerRecommendHolder;

    /**
     * Loads a child product's detail into the open spec dialog: name, price, image, limit label,
     * original price and deposit. The child's limit becomes the stepper cap before the request is
     * sent.
     */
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

                        hideLoading();

                    }

                    @Override
                    public void onSuccess(ProductDetailResp kickResp)
                    {
                        hideLoading();
                        if (kickResp.getState() == 1)
                        {
                            // This local detail hides the field, so productDetail keeps the parent
                            // for addToCart's type checks.
                            ProductDetail productDetail = kickResp.getProductDetail();

                            nameView.setText(productDetail.getName());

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
                                    priceText.setText(productDetail.getActivityPrice());

                                } else
                                {
                                    priceText.setText("¥" + productDetail.getPrice());

                                }

                            }
                            Picasso.with(context).load(productDetail.getImage())
                                    .config(Bitmap.Config.RGB_565)
                                    .into(imageView);

                            // A limit of -2 is shown as 0 in the label. The visibility rules are
                            // the same as in showSpecDialog.
                            int purchaseLimit = productDetail.getPurchaseLimit();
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
                            // With more than one child, the buy button is disabled for presale
                            // details and enabled for all others. With one child it is left as it
                            // is.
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
     * After a pick, recolours the other level's chips. flag 1 (upper pick) walks the lower flow,
     * and flag 2 walks the upper one. A chip turns dark again when some in-stock child pairs the
     * new pick with that chip's name.
     */
    private void updateFeatureStyle(TextView currentView,int flag)
    {
        for (int i = 0; i < (flag == 1 ?
                secondaryFeatures.size() : features.size()); i++)
        {
            View view = (flag == 1 ?
                    bottomFlowLayout.getChildAt(i) : primaryFeatureFlow.getChildAt(i));
            TextView textView = (TextView) view;
            // A chip already picked in the other level keeps its picked look. Every other chip is
            // grayed first and may be turned dark below.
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

                    // Flag 1 matches products against selectedPrimaryValue, otherwise against
                    // searchKeyword.
                    String currentPage = (flag == 1 ?
                            selectedPrimaryValue : searchKeyword);
                    String paramPosition = pf.getName();
                    if (currentPage.equals(paramPosition))
                    {
                        int index = pfs.indexOf(pf);
                        // 1 - index takes the other entry of a two-feature pair, so the children
                        // checked here are expected to carry exactly two features.
                        xProductFeature = pfs.get(1 - index);
                        title = xProductFeature.getName();

                        if (products.get(j).getStock() > 0)
                        {

                            if (childTitle.equals(title))
                            {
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

    /**
     * Shows the progress dialog created in the constructor. The null check guards calls made
     * before it exists.
     */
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

    /**
     * The progress dialog cannot be cancelled by the user, so only hideLoading closes it.
     */
    private void createLoadingDialog()
    {
        alertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        alertDialog.setTitleText("请稍后...");
        alertDialog.setCancelable(false);
    }

    /**
     * Restarts the flash-sale countdown with the time left whenever that row comes back on screen.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        if (holder == badgeHelper)
        {
            badgeHelper.countdownView.start(endTime - System.currentTimeMillis());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        // Stops the countdown while the flash-sale row is off screen.
        if (holder == badgeHelper)
        {
            badgeHelper.countdownView.stop();
        }
    }

    /**
     * Handles the spec dialog buttons: close, plus and minus for the quantity, and confirm, which
     * adds the picked child or children to the cart.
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
                // Plus is capped only while a parent detail is loaded and the cap is not -1.
                // Example: with a cap of 3, going from 2 to 3 reaches it, dims the button, keeps 3
                // and shows the limit toast.
                case R.id.rl_add:
                    quantity += 1;

                    if ((productDetail != null) && (purchaseLimit != -1))
                    {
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
                    // Minus never goes below 1, and at 1 the button dims. Below the cap the plus
                    // button is lit again. With a cap of -1 this check never passes, but plus is
                    // never dimmed in that case either.
                    quantity -= 1;
                    if (quantity > 1)
                    {
                        cutButton.setImageResource(R.drawable.mall_cut_light);
                    } else
                    {
                        quantity = 1;
                        cutButton.setImageResource(R.drawable.mall_cut_dim);
                    }
                    if (quantity < purchaseLimit)
                    {
                        addButton.setImageResource(R.drawable.mall_add_light);
                    }

                    titleView.setText("" + quantity);


                    break;

                case R.id.confirm:

                    // Without children, or when the first child has no feature list, the parent
                    // itself is added with the chosen quantity. No loading dialog is shown first.
                    if (null == products || products.size() == 0 || products.get(0).getFeatures() == null)
                    {
                        addToCart(productDetail, quantity, contentEntity);
                        return;
                    }
                    // Two features per product means a two-level choice. A value of "-1" in
                    // selectedPrimaryValue or searchKeyword marks a level with nothing picked.
                    int singleCustomizeFlag = 2;

                    // The first child's feature count decides whether the choice has two levels or
                    // one.
                    if (products.get(0).getFeatures().size() == singleCustomizeFlag)
                    {
                        if ("-1".equals(selectedPrimaryValue))
                        {
                            Toast.makeText(context, "请选择一种" + levelOneTitle, Toast.LENGTH_SHORT).show();

                        } else if ("-1".equals(searchKeyword))
                        {
                            Toast.makeText(context, "请选择一种" + levelTwoTitle, Toast.LENGTH_SHORT).show();

                        } else
                        {
                            boolean anyMatched = false;
                            for (int i = 0; i < products.size(); i++)
                            {
                                Product currentItem = products.get(i);
                                List<ProductFeature> pfs = currentItem.getFeatures();
                                Iterator<ProductFeature> iterator = pfs.iterator();

                                while (iterator.hasNext())
                                {
                                    ProductFeature pf = iterator.next();

                                    // Only a product whose two feature names match both picks is
                                    // added. selectedPrimaryValue is checked against one entry, and
                                    // searchKeyword against the other entry of the same pair.
                                    if (selectedPrimaryValue.equals(pf.getName()))
                                    {
                                        int index = pfs.indexOf(pf);
                                        ProductFeature xProductFeature = pfs.get(1 - index);
                                        String xx = xProductFeature.getName();
                                        if (searchKeyword.equals(xx))
                                        {
                                            String productId = currentItem.getId();
                                            anyMatched = true;
                                            // Two-level adds send null as recommendProduct, so the
                                            // title, position and recommend-flag fields go out as
                                            // null.
                                            addToCart(currentItem, quantity, null);
                                        }
                                    }

                                }


                            }

                            // The loading dialog opens after addToCart has been called for every
                            // match, and only when at least one product matched.
                            if (anyMatched)
                            {
                                showLoading();
                            }


                        }

                    } else if (products.get(0).getFeatures().size() == 1)
                    {
                        // Single-level choice: selectedPrimaryValue alone decides which products are
                        // added.
                        if ("-1".equals(selectedPrimaryValue))
                        {
                            Toast.makeText(context, "请选择一种" + levelOneTitle, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            boolean anyMatched = false;
                            for (int i = 0; i < products.size(); i++)
                            {
                                Product currentItem = products.get(i);
                                List<ProductFeature> pfs = currentItem.getFeatures();
                                // Single-level children are matched only on their first feature's
                                // name. Every match is added with the current quantity and the
                                // tile's content entity.
                                String xx = pfs.get(0).getName();
                                if (selectedPrimaryValue.equals(xx))
                                {
                                    String productId = currentItem.getId();
                                    anyMatched = true;
                                    addToCart(currentItem, quantity, contentEntity);
                                }

                            }

                            if (anyMatched)
                            {
                                showLoading();
                            }
                        }
                    }

                    break;


                default:
                    break;
            }
        }


    }
}
