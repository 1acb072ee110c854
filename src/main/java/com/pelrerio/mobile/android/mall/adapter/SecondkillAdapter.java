package com.pelrerio.mobile.android.mall.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.pelrerio.mobile.android.sns.holder.ActivityHolder;
import com.pelrerio.mobile.android.sns.holder.AdvertiseViewHolder;
import com.pelrerio.mobile.android.sns.holder.AnnounceHolder;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerViewHolder;
import com.pelrerio.mobile.android.sns.holder.CardCountViewHolder;
import com.pelrerio.mobile.android.sns.holder.ChildListViewHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridGroupHolder;
import com.pelrerio.mobile.android.sns.holder.GridHolder;
import com.pelrerio.mobile.android.sns.holder.GridViewHolder;
import com.pelrerio.mobile.android.sns.holder.HotDiscussViewHolder;
import com.pelrerio.mobile.android.sns.holder.HotTopicViewHolder;
import com.pelrerio.mobile.android.sns.holder.LongBlogHolder;
import com.pelrerio.mobile.android.sns.holder.MallTwoItemHolder;
import com.pelrerio.mobile.android.sns.holder.MallTwoProductHolder;
import com.pelrerio.mobile.android.sns.holder.MemberHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.MemberInfoHolder;
import com.pelrerio.mobile.android.sns.holder.MineHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.ProductViewHolder;
import com.pelrerio.mobile.android.sns.holder.SpacerViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberViewHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutAltViewHolder;
import com.pelrerio.mobile.android.sns.holder.ThreePicViewHolder;
import com.pelrerio.mobile.android.sns.holder.TimeCountViewHolder;
import com.pelrerio.mobile.android.sns.holder.TitleTypeHolder;
import com.pelrerio.mobile.android.sns.holder.Type1ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type2ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type3ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type4ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type6ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type7ViewHolder;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
import java.util.List;
import java.util.TreeMap;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.AdapterView;
import cn.iwgang.countdownview.CountdownView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.Banner.listener.OnBannerClickListener;
import com.pelrerio.mobile.android.common.view.Banner.loader.PicassoImageLoader;
import com.pelrerio.mobile.android.common.view.Banner.loader.RecommendNoteLoader;
import com.pelrerio.mobile.android.common.view.Banner.loader.TopicLoader;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.adapter.FloorRecyclerAdapter;
import com.pelrerio.mobile.android.sns.adapter.FunctionButtonAdapter;
import com.pelrerio.mobile.android.sns.adapter.HotTopicAdapter;
import com.pelrerio.mobile.android.sns.adapter.SnsStateImageAdapter;
import com.pelrerio.mobile.android.sns.follow.FollowActivity;
import com.pelrerio.mobile.android.sns.holder.DivideViewHolder;
import com.pelrerio.mobile.android.sns.holder.EmptyStateViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridSectionViewHolder;
import com.pelrerio.mobile.android.sns.holder.RecyclerViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberTitleViewHolder;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.normalbean.event.CountTimeEvent;
import com.pelrerio.mobile.android.sns.reward.RewardActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.ContentEntityTypeEnum;
import com.pelrerio.mobile.protocol.common.page.ExtendField;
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
import android.widget.Toast;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.util2.CommonUtil;
import com.pelrerio.mobile.android.sns.activity.ReceiveDrinksActivity;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivityPreEnrollResp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.MemberLevelactivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerItemAdapter;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.holder.SnsRecommendCardViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarActorCardHolder;
import com.pelrerio.mobile.android.sns.holder.StarEventHolder;
import com.pelrerio.mobile.protocol.common.user.UserLevelEnum;
import com.pelrerio.mobile.protocol.common.user.UserSignInResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.FrameLayout;
import com.pelrerio.mobile.android.common.view.ClickableTouchListener;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.adapter.ImageAdapter;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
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
import android.view.Window;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import java.util.Iterator;




/**
 * 秒杀
 */

public class SecondkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes used by onCreateViewHolder. getItemViewType and onBindViewHolder use the
     * same numbers as bare literals (for example 3 for the pager banner and 29 for a row list), so
     * changing a constant here without changing those literals breaks the match. Code 19 has no
     * constant and falls to the spacer holder.
     */
    private static final int ITEM_LONG_BLOG = 0;
    private static final int ITEM_STAR_MEMBER = 2;
    private static final int ITEM_BANNER_PAGER = 3;
    private static final int ITEM_HOT_TOPIC = 6;
    private static final int ITEM_THREE_PIC = 7;
    private static final int ITEM_ADVERTISE = 9;
    private static final int ITEM_CUBE_TYPE1 = 11;
    private static final int ITEM_CUBE_TYPE2 = 12;
    private static final int ITEM_CUBE_TYPE3 = 13;
    private static final int ITEM_CUBE_TYPE4 = 14;
    private static final int ITEM_CUBE_TYPE6 = 15;
    private static final int ITEM_CUBE_TYPE7 = 16;
    private static final int ITEM_FIVE_GRID = 17;
    private static final int ITEM_MEMBER_HEADER = 20;
    private static final int ITEM_TITLE_TYPE = 21;
    private static final int ITEM_ACTIVITY = 22;
    private static final int ITEM_CARD_COUNT = 23;
    private static final int ITEM_MEMBER_INFO = 24;
    private static final int ITEM_MINE_HEADER = 25;
    private static final int ITEM_DIS_HOT = 26;
    private static final int ITEM_MALL_TWO = 27;
    private static final int ITEM_MALL_TWO_PRODUCT = 28;
    private static final int ITEM_PRODUCT = 29;

   	/**
   	 * getItemViewType returns 18 for NOTICE floors, and the announce row is built 40dp high.
   	 */
   	private static final int ITEM_ANNOUNCE = 18;
   	
   	/**
   	 * Returned for RPODUCT_LIST_GROUP floors; the bound row is a grid of child-floor tabs.
   	 */
   	private static final int ITEM_FIVE_GRID_GROUP = 10;
   	
   	/**
   	 * Code 4 is returned only for the extra last position, and only when the list is long enough
   	 * and enableStickyTab is set.
   	 */
   	private static final int ITEM_FOOTER = 4;
   	/**
   	 * Types 5 and 30 inflate the same function-button layout; onBindViewHolder gives type 5 four
   	 * columns and type 30 five columns.
   	 */
   	private static final int ITEM_FUN_GRID = 5;
   	private static final int ITEM_FUN_GRID_BOTTOM = 30;
    private static final int ITEM_FLASH_SALE = 31;
    
    /**
     * Types 32 to 36 cover the topic banner, the recommended-note banner, the navigation tab row,
     * the seckill session row and the seckill product list.
     */
    private static final int ITEM_BANNER = 32;
	private static final int ITEM_BANNER_RECOMMEND = 33;
	private static final int ITEM_BANNER_TABLAYOUT = 34;
	private static final int ITEM_RECYCLERVIEW_TIME = 35;
	private static final int ITEM_RECYCLERVIEW_CHILD = 36;

    /**
     * Called after a successful addToCart with the quick-add button that was tapped and the
     * product image. The bind branches for types 27 and 28 install callbacks whose bodies do
     * nothing.
     */
    public interface ImageLoadCallback
    {
        void load(ImageView iv, String url);
    }

    /**
     * Invoked by the whole-row click listener set at the top of onBindViewHolder, when a listener
     * is present. Many branches replace that row listener with their own.
     */
    public interface OnItemClickListener{
 	   public void onItemClick(View view, int position);
 	  }
 	
 	/**
 	 * The itemLongClickListener field has this type and receives the index of a tapped group tab
 	 * in the type 10 row.
 	 */
 	public interface FeatureClickListener{
 	   public void onFeatureClick(View view , int position);
 	  }


    // Countdown 事件
    public static interface CountdownListener {
        /**
         * Receives a labelMap key from a tab click in bindTabs: the key whose value equals the
         * tapped tab's hidden id text.
         */
        public abstract void onCountdown(int timeRemaining);
    }


    // 场次选中的事件
    public static interface TimescopeListener {
        /**
         * Receives the SeckillTimescope of a session tapped in the type 35 row. The status text
         * and countdown have already been refreshed for that session when this is called.
         */
        public abstract void onTimescopeSelected(SeckillTimescope timescope);
    }

    /**
     * Source for the type 36 product list. A payload bind replaces it, while a plain bind fills it
     * only while it is still null, so once set the list keeps using this floor rather than the
     * element at the position.
     */
    private FloorEntity floor;
    private TimescopeListener timescopeListener;
    private CountdownListener countdownListener;
    private FeatureClickListener featureClickListener;
    private OnItemClickListener itemClickListener;
    private ImageLoadCallback imageListener;
    private Dialog loadingDialog;
    private int tabIndex;
    
    /**
     * Child products (SKUs) of the last product detail loaded for the quick-add flow.
     * bindFeatureFlow, updateFeatureStyles and the sheet's confirm button read it to match the
     * selected feature names to one product.
     */
    private List<Product> products;
    
    private FlowLayout firstFeatureLayout;
    private FlowLayout secondFeatureLayout;
    /**
     * Detail of the product being added. addToCart reads its type to choose between a toast, a
     * cart-changed broadcast and opening checkout, and the plus button caps the quantity only
     * while this is non-null.
     */
    private ProductDetail productDetail;
    private List<ProductFeature> firstFeatures;
    private List<ProductFeature> secondFeatures;
    private TextView titleText;
    private TextView priceText;
    private TextView stockText;
    private ImageView productImage;
    private ImageView decreaseImage;
    private ImageView increaseImage;
    private TextView countText;
    private TextView confirmText;
    private String productId;
    private String skuId;
    /**
     * Timer of the running session countdown. updateStatus cancels the previous timer before
     * creating the next, so only one timer started through this field updates the holder.
     */
    public CountDownTimer countDownTimer;
    /**
     * Progress dialog created in the constructor and shown or dismissed around the product-detail
     * and add-to-cart requests.
     */
    private SweetAlertDialog alertDialog;
    private ImageView closeImage;
    /**
     * Quantity in the SKU sheet. It is reset to 1 when the sheet opens, kept at 1 or more by the
     * minus button, capped by purchaseLimit on plus, and sent with addToCart.
     */
    private int quantity;
	//标签
    
    public TreeMap<Integer, String> labelMap;

    /**
     * Last bound pager-banner holder; every type 3 bind replaces it.
     */
    public BannerPagerViewHolder actionListener;
    public BannerRecommendViewHolder clickHandler;
    public BannerViewHolder topicHolder;
    private FooterViewHolder footerHolder;
    private View contentView;
    private StarMemberViewHolder starMemberHolder;
    private Type3ViewHolder type3Holder;
    /**
     * Holder of the most recently bound flash-sale row. The attach and detach callbacks compare
     * holders against this reference to restart or stop its countdown.
     */
    private FlashSaleViewHolder countdownController;
    
    /**
     * Flash-sale end time in epoch milliseconds, parsed from the first content's extend field. The
     * remaining time is always recomputed from it against the current clock.
     */
    private long deadline;
    
    /**
     * Seconds left in the selected session. updateStatus computes it and multiplies it by 1000 to
     * build the timer.
     */
    private int currentPosition;
    private TimeCountViewHolder timeCountHolder;
    private TextView firstTitleText;
    private TextView secondTitleText;
    private String firstTitle;
    private String secondTitle;
    private Object extra;
    /**
     * When false, the extra trailing position is always a spacer and never the footer.
     */
    private boolean enableStickyTab = true;
    /**
     * Index of the session last tapped in the type 35 row, or -1 before any tap. A rebind
     * reapplies it, so the selection survives scrolling.
     */
    private int selectedPosition = -1;

    // Sets the top drawable of a TextView posted as a Pair of (TextView, Drawable)
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only message code 0 is acted on, and its obj must be a Pair of a TextView and a
            // Drawable; other codes are ignored.
            switch (message.what) {
                case 0: {
                    Pair pair = (Pair) message.obj;
                    ((TextView) pair.first).setCompoundDrawables(null, (Drawable) pair.second, null, null);
                    break;
                }
                default:
                    break;
            }
        }
    };
    private float[] touchPoint = new float[2];
    private String firstSelection = "";
    private String secondSelection = "";
    ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
    private Context context;
    /**
     * Elements have mixed runtime classes. getItemViewType picks the view type from each element's
     * class and fields, and each bind branch casts the element to the class it expects.
     */
    private List<Object> items;
    private final boolean hasHeader;
    /**
     * Default height for banner-like rows, 9/16 of the screen width: a 1080 px wide display gives
     * 1080 * 9 / 16 = 607 after integer truncation.
     */
    private int bannerHeight;
    
    /**
     * The list is kept by reference, not copied, so changes to it only show after a notify call on
     * this adapter. createLoadingDialog runs before items, cardWidth and bannerHeight are
     * assigned, so at that point it sees them as null and 0.
     */
    public SecondkillAdapter(Context context, List<Object> objects, boolean enableStickyTab) {
        this.context = context;
        createLoadingDialog();
        this.items = objects;
        // Full display width in pixels, read once. Every row width and image resize request below
        // is derived from it.
        cardWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        hasHeader = MyApplication.getOutsaleHelper().hasHeader();
        bannerHeight = cardWidth * 9 / 16;
        this.enableStickyTab = enableStickyTab;
    }

    /**
     * bindStats casts a non-null value returned here to StoreDetail to show the distance to the
     * nearest store.
     */
    public Object getExtra() {
        return extra;
    }

    /**
     * Every case assigns a holder, so this never returns null; unknown codes, including 19, get an
     * empty SpacerViewHolder. Views are inflated without a parent, so each case sets its own
     * layout parameters. Heights based on bannerHeight are only defaults, which binding may
     * replace with the floor's own aspect ratio.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	
    	
        RecyclerView.ViewHolder viewHolder = null;
        
          switch (viewType) {
            case ITEM_LONG_BLOG: {
                // Inflating with a null root drops any layout parameters from the XML root, which
                // is why the next line sets them.
                View view = View.inflate(context, R.layout.sns_long_blog, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new LongBlogHolder(view);
                break;
            }
            case ITEM_STAR_MEMBER: {
                View view = View.inflate(context, R.layout.sns_star_member, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new StarMemberViewHolder(view);
                break;
            }
            case ITEM_BANNER_PAGER: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_banner, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new BannerPagerViewHolder(view);
                break;
            }
            case ITEM_ANNOUNCE: {
            	
            	View lbHeaderView = LayoutInflater.from(context).inflate(R.layout.view_membermall_announce,null);
            	lbHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 40.0F)));
            	viewHolder = new AnnounceHolder(lbHeaderView);
            	break;
            }
            case ITEM_FIVE_GRID_GROUP: {
            	
            	View gridhHeaderView = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll_group,null);
            	gridhHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            	viewHolder = new GridGroupHolder(gridhHeaderView);
            	break;
            }
            case ITEM_FOOTER: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                // The footer view is also kept in contentView, and each new footer holder
                // overwrites it.
                contentView = View.inflate(context,
                        R.layout.item_loadmore_foot, null);
                contentView.setLayoutParams(layoutParams);
                viewHolder = new FooterViewHolder(contentView);

                break;
            }
            case ITEM_FUN_GRID: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                View view = View.inflate(context, R.layout.floor_function_button, null);
                view.setLayoutParams(layoutParams);

                viewHolder =  new GridViewHolder(view);
                break;
            }
            case ITEM_HOT_TOPIC: {
                View view = View.inflate(context, R.layout.item_sns_hot_topic, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new HotTopicViewHolder(view);
                break;
            }
            case ITEM_THREE_PIC: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_threepic, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new ThreePicViewHolder(view);
                break;
            }
            case ITEM_ADVERTISE: {
                View view = LayoutInflater.from(context).inflate(R.layout.advertises_membermallfragment, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new AdvertiseViewHolder(view);
                break;
            }
            case ITEM_CUBE_TYPE1: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype1, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new Type1ViewHolder(view);
                break;
            }
            case ITEM_CUBE_TYPE2: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype2, null);
                view.setLayoutParams(layoutParams);
                viewHolder = new Type2ViewHolder(view);
                break;
            }
            case ITEM_CUBE_TYPE3: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype3, null);
                view.setLayoutParams(layoutParams);
                viewHolder = new Type3ViewHolder(view);
                break;
            }
            case ITEM_CUBE_TYPE4: {
                // Half the banner height, e.g. 303 px when bannerHeight is 607.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight / 2);
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype4, null);
                view.setLayoutParams(layoutParams);
                viewHolder = new Type4ViewHolder(view);
                break;
            }
            case ITEM_CUBE_TYPE6: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype6, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new Type6ViewHolder(view);
                break;
            }
            case ITEM_CUBE_TYPE7: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype7, null);
                view.setLayoutParams(layoutParams);
                viewHolder = new Type7ViewHolder(view);
                break;
            }
            case ITEM_FIVE_GRID: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new GridHolder(view);
                break;
            }
            case ITEM_MEMBER_HEADER: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_memberheader, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                viewHolder = new MemberHeaderHolder(view);
                break;
            }
            case ITEM_TITLE_TYPE: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_member_titletype, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                viewHolder = new TitleTypeHolder(view);
                break;
            }
            case ITEM_ACTIVITY: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_member_actvity, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new ActivityHolder(view);
                break;
            }
            case ITEM_CARD_COUNT: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = View.inflate(context, R.layout.view_card_count, null);
                view.setLayoutParams(layoutParams);
                viewHolder = new CardCountViewHolder(view);
                break;
            }
            case ITEM_MEMBER_INFO: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_member_header, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new MemberInfoHolder(view);
                break;
            }
            case ITEM_MINE_HEADER: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_mine_header, null);
                // Fixed 200dp header, the same height the type 25 bind uses for the default
                // background it loads for logged-out users.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 200.0F)));
                viewHolder = new MineHeaderHolder(view);
                break;
            }
            case ITEM_DIS_HOT: {
                View view = View.inflate(context, R.layout.item_dis_hot, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new HotDiscussViewHolder(view);
                break;
            }
            case ITEM_MALL_TWO: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_membermall_two, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not dp.
                layoutParams.setMargins(5, 5, 5, 5);
                view.setLayoutParams(layoutParams);
                viewHolder = new MallTwoItemHolder(view);
                break;
            }
            case ITEM_MALL_TWO_PRODUCT: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_membermall_two, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 5, 5, 5);
                view.setLayoutParams(layoutParams);
                viewHolder = new MallTwoProductHolder(view);
                break;
            }
            case ITEM_PRODUCT: {
                View view = LayoutInflater.from(context).inflate(R.layout.row_list_product, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new ProductViewHolder(view);
                break;
            }
            case ITEM_FUN_GRID_BOTTOM: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                View view = View.inflate(context, R.layout.floor_function_button, null);
                view.setLayoutParams(layoutParams);

                viewHolder =  new GridViewHolder(view);
                break;
            }
            // The flash-sale row defaults to bannerHeight; the bind resizes it when the floor
            // supplies both width and height.
            case ITEM_FLASH_SALE:
            	LinearLayout.LayoutParams flashSaleParams = new LinearLayout.LayoutParams(
    					ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
    		
    		View flashSaleRoot = LayoutInflater.from(context).inflate(
    				R.layout.view_flash_sale, null);
    		flashSaleRoot.setLayoutParams(flashSaleParams);
    		viewHolder = new FlashSaleViewHolder(flashSaleRoot);
    		
                break;
            case ITEM_BANNER:
            	View bannerview = LayoutInflater.from(context).inflate(R.layout.banner_topic, null);
    		bannerview.setLayoutParams(new RelativeLayout.LayoutParams(
    				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    		
    		viewHolder = new BannerViewHolder(bannerview);
    		break;
    		case ITEM_BANNER_RECOMMEND:
    			View recommendview = LayoutInflater.from(context).inflate(
    					R.layout.recommend_note, null);
    			recommendview.setLayoutParams(new RelativeLayout.LayoutParams(
    					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    			
    			viewHolder = new BannerRecommendViewHolder(recommendview);
    			break;
    		case ITEM_BANNER_TABLAYOUT:
    			View tabBarView = LayoutInflater.from(context).inflate(
    					R.layout.tablayout_product, null);
    			tabBarView.setLayoutParams(new RelativeLayout.LayoutParams(
    					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    			viewHolder = new TabLayoutAltViewHolder(tabBarView);
    			break;
    		case ITEM_RECYCLERVIEW_TIME:
    			View timeView = LayoutInflater.from(context).inflate(
    					R.layout.seckill_activity, null);
    			timeView.setLayoutParams(new RelativeLayout.LayoutParams(
    	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    			viewHolder = new TimeCountViewHolder(timeView);
    			break;
    		case ITEM_RECYCLERVIEW_CHILD:
    			View childView = LayoutInflater.from(context).inflate(
    					R.layout.seckill_product, null);
    			childView.setLayoutParams(new RelativeLayout.LayoutParams(
    	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    			viewHolder = new ChildListViewHolder(childView);
    			break;
            // Reached for 19 and for any code without a case, giving a view with no content.
            default:
                View viex = new View(context);
                viewHolder = new SpacerViewHolder(viex);
                break;
        }




        return viewHolder;
    }
    
    
    /**
     * With payloads, the first payload must be a FloorEntity. It is stored in floor and then the
     * full bind runs, so notifyItemChanged(position, newFloor) swaps the product list shown by a
     * type 36 row. Without payloads this is a plain bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(viewHolder, position);
            } else {
                // 部分更新
                floor = (FloorEntity) payloads.get(0);
                onBindViewHolder(viewHolder, position);
                 Log.i("test", "test");
           }
    }

	/**
	 * Holder of the load-more footer, stored when the footer position is bound.
	 */
	private FooterViewHolder loadMoreHolder;

	/**
	 * Screen width in pixels, set in the constructor.
	 */
	private final int cardWidth;

	/**
	 * Page identifiers passed to click analytics, to RowListAdapter and to TopicLoader.
	 */
	private String pageId;
	private String pageName;
	
	/**
	 * The quick-add button view that was tapped, later handed to imageListener once the add
	 * succeeds.
	 */
	private ImageView cartImageView;

	private TextView subtitleView, depositView;

	private Type3ViewHolder cubeHolder;

	private ImageView coverView;
	/**
	 * Purchase limit of the product in the SKU sheet; -1 means unlimited in the plus-button and
	 * icon checks.
	 */
	private int purchaseLimit;

	/**
	 * Holder of the recommendation row, used by bindCards.
	 */
	private StarMemberViewHolder cardBinding;
	/**
	 * Notified with the group index when a tab in the type 10 group grid is tapped.
	 */
	private FeatureClickListener itemLongClickListener;
    /**
     * view holder
     */
    //秒杀场次

	private TimeCountViewHolder timescopeHolder;

    /**
     * 秒杀场次的内部类
     */
    class SeckillCountDownTimer extends CountDownTimer {

        /**
         * Counts down to the end of the selected session. Each tick pushes the whole seconds left
         * to updateCountdown, and at finish the session row switches to the ended state.
         */
        public SeckillCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At finish it sets the ended text and hides the digits.
            cancel();
            timescopeHolder.desState.setText("抢购已结束");
            timescopeHolder.timeCountLayout.setVisibility(View.GONE);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3,725,400 ms becomes 3725 s, shown as 01:02:05; a
            // final partial second shows as 0.
            int countdown = (int) (millisUntilFinished / 1000);
            updateCountdown(countdown);
        }
    }
  /** 是否有选颜色尺码操作 */
	private String emptyText = "";

	/**
	 * Installs a row click first, then dispatches on getItemViewType(position2) using the numeric
	 * codes, and each branch casts the element to the class getItemViewType matched. The trailing
	 * extra position yields 4 or 19, so it never reaches items.get, and 19 matches no branch.
	 * Several branches keep their holder in a field, and rebinding a recycled holder sets every
	 * listener again.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position2) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(holder.itemView, position2);
				}
			}
		});
		// The tags hold the bound position, so later callbacks (cover loading, toggleLike,
		// showPostMenu) can tell whether the holder has been recycled to another position.
		if (getItemViewType(position2) == 0) {
			final LongBlogHolder longBlogHolder = (LongBlogHolder) holder;
			final SnsCard contentItem = (SnsCard) items.get(position2);
			longBlogHolder.coverImage.setTag(position2);
			longBlogHolder.readCountText.setTag(position2);
			longBlogHolder.likeCountText.setTag(position2);
			longBlogHolder.moreButton.setTag(position2);
			longBlogHolder.titleText.setTag(position2);

			contentItem.getUserGroup();
			longBlogHolder.groupText.setVisibility(View.GONE);

			bindCard(longBlogHolder, contentItem, position2);
			// Replaces the generic row click. SNS_STATUS cards open the mood detail and every
			// other card opens the blog detail, both keyed by the card id under noteId.
			longBlogHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String noteId = contentItem.getId();
					if (contentItem.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
						Intent intent = new Intent(context, MoodDetailActivity.class);
						intent.putExtra("noteId", noteId);
						context.startActivity(intent);

					} else {
						Intent intent = new Intent(context, NoteBlogDetailActivity.class);
						intent.putExtra("noteId", noteId);
						context.startActivity(intent);
					}

				}
			});

		} else if (getItemViewType(position2) == 3) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			actionListener = (BannerPagerViewHolder) holder;
			actionListener.banner.setTag(position2);
			List images = new ArrayList();
			// With both dimensions given, the row keeps the floor's aspect ratio at full width: a
			// 750 x 300 floor on a 1080 px screen gives h = 1080 * 300 / 750 = 432. Otherwise the
			// images are requested at bannerHeight.
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				actionListener.itemView.setLayoutParams(params);

				for (int i = 0; i < contents.size(); i++) {
					images.add(ImageUrlUtils.getResizeUrl(contents.get(i).getImage(), cardWidth, h));
				}

			} else {
				for (int i = 0; i < contents.size(); i++) {
					images.add(ImageUrlUtils.getResizeUrl(contents.get(i).getImage(), cardWidth, bannerHeight));
				}
			}
			actionListener.banner.setImages(images).setImageLoader(new PicassoImageLoader()).start();

			actionListener.banner.setOnBannerClickListener(new OnBannerClickListener() {

				@Override
				public void OnBannerClick(int position) {
					// The banner position indexes contents directly. Entries without a jump are
					// not tracked and the tap does nothing.
					if (contents.get(position).getJump() != null) {
						AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), contents.get(position).getJump().getUrl(), false);
						JumpUtils.jumpWithEntity(context, contents.get(position).getJump(), contents.get(position).getJump().getDesc());
					}
				}
			});

		} else if (getItemViewType(position2) == 29) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			final RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
			// A new horizontal layout manager and a new RowListAdapter are created on every bind.
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerViewHolder.recyclerView.setLayoutManager(linearLayoutManager);
			recyclerViewHolder.recyclerView.setAdapter(new RowListAdapter(context, cardWidth, contents, pageName, ""));
		} else if (getItemViewType(position2) == 2) {
			cardBinding = (StarMemberViewHolder) holder;
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			cardBinding.starMemberList.setLayoutManager(linearLayoutManager);
			// bindCards reads the holder from cardBinding, so this assignment must come first.
			bindCards((SnsCard) items.get(position2), position2);
		} else if (getItemViewType(position2) == 4) {
			loadMoreHolder = (FooterViewHolder) holder;
		} else if (getItemViewType(position2) == 5) {
			final GridViewHolder gridViewHolder = (GridViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			// Four columns. FunctionButtonAdapter gets style 1 here and style 3 in the type 30
			// branch, which uses five columns.
			gridViewHolder.gridView.setNumColumns(4);
			final FunctionButtonAdapter functionButtonAdaper = new FunctionButtonAdapter(context, contents, cardWidth,
					1);
			gridViewHolder.gridView.setAdapter(functionButtonAdaper);
			functionButtonAdaper.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
				@Override
				public void onFunctionClick(View v, int position) {
					JumpEntity jumpEntity = contents.get(position).getJump();
					JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
					AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), contents.get(position).getJump().getUrl(), false);
				}
			});
		} else if (getItemViewType(position2) == 30) {
			final GridViewHolder gridViewHolder = (GridViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			gridViewHolder.gridView.setNumColumns(5);
			final FunctionButtonAdapter functionButtonAdaper = new FunctionButtonAdapter(context, contents, cardWidth,
					3);
			gridViewHolder.gridView.setAdapter(functionButtonAdaper);
			functionButtonAdaper.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
				@Override
				public void onFunctionClick(View v, int position) {
					JumpEntity jumpEntity = contents.get(position).getJump();
					JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
					AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), contents.get(position).getJump().getUrl(), false);
				}
			});
		} else if (getItemViewType(position2) == 31) {
			countdownController = (FlashSaleViewHolder) holder;
			FloorEntity contentItem = (FloorEntity) items.get(position2);
			List<ContentEntity> contents = contentItem.getContents();
			// Needs at least five contents: one large tile and four small ones.
			String picUrl0 = contents.get(0).getImage();
			String picUrl1 = contents.get(1).getImage();
			String picUrl2 = contents.get(2).getImage();
			String picUrl3 = contents.get(3).getImage();
			String picUrl4 = contents.get(4).getImage();
			String resUrl0 = null;
			String resUrl1 = null;
			String resUrl2 = null;
			String resUrl3 = null;
			String resUrl4 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				countdownController.itemView.setLayoutParams(params);
				// The large tile gets 7/17 of the width and the small tiles 5/17 at half height.
				// The division happens first, so 1080 / 17 = 63 gives 441 px and 315 px.
				resUrl0 = ImageUrlUtils.getResizeUrl(picUrl0, (cardWidth / 17) * 7, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(picUrl1, (cardWidth / 17) * 5, h / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(picUrl2, (cardWidth / 17) * 5, h / 2);
				resUrl3 = ImageUrlUtils.getResizeUrl(picUrl3, (cardWidth / 17) * 5, h / 2);
				resUrl4 = ImageUrlUtils.getResizeUrl(picUrl4, (cardWidth / 17) * 5, h / 2);
			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(picUrl0, (cardWidth / 17) * 7, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(picUrl1, (cardWidth / 17) * 5, bannerHeight / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(picUrl2, (cardWidth / 17) * 5, bannerHeight / 2);
				resUrl3 = ImageUrlUtils.getResizeUrl(picUrl3, (cardWidth / 17) * 5, bannerHeight / 2);
				resUrl4 = ImageUrlUtils.getResizeUrl(picUrl4, (cardWidth / 17) * 5, bannerHeight / 2);
			}
			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageOne);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageTwo);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageThree);

			Glide.with(MyApplication.getInstance()).load(resUrl3).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageFour);

			Glide.with(MyApplication.getInstance()).load(resUrl4).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageFive);

			bindJumpClick(countdownController.imageOne, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(countdownController.imageTwo, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(countdownController.imageThree, contents.get(2).getJump(), contents.get(2));
			bindJumpClick(countdownController.imageFour, contents.get(3).getJump(), contents.get(3));
			bindJumpClick(countdownController.imageFive, contents.get(4).getJump(), contents.get(4));

			// Only the first content's extend field controls the countdown and the next-session
			// label; without it the whole count area is hidden.
			ExtendField extendField = contents.get(0).getExtendField();
			if (extendField != null) {
				countdownController.countLayout.setVisibility(View.VISIBLE);
				String duration = extendField.getThisTime();
				if (!TextUtils.isEmpty(duration)) {
					// thisTime is an end time in epoch milliseconds. refreshServerTime starts the
					// view only when the remaining time is positive.
					deadline = Long.valueOf(duration);
					Calendar calendar = Calendar.getInstance();
					long remain = deadline - calendar.getTimeInMillis();
					countdownController.countdownView.setVisibility(View.VISIBLE);
					refreshServerTime(remain);
					// When the view reaches zero, a CountTimeEvent is posted on the default
					// EventBus for subscribers elsewhere to react to.
					countdownController.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
						@Override
						public void onEnd(CountdownView cv) {
							EventBus.getDefault().post(new CountTimeEvent());
						}
					});
				} else {
					countdownController.countdownView.setVisibility(View.GONE);
				}

				String nextSkStartTime = extendField.getNextTime();
				if (TextUtils.isEmpty(nextSkStartTime)) {
					countdownController.nextText.setVisibility(View.GONE);
				} else {
					countdownController.nextText.setVisibility(View.VISIBLE);
					String hour = "", minute = "";
					// nextTime is in epoch milliseconds and is shown as hour:minute, with the
					// minute zero-padded and the hour not: hour 9, minute 5 gives "9:05".
					long time = Long.valueOf(nextSkStartTime);
					hour = "" + AppUtils.getHourOfDay(time);
					minute = "" + AppUtils.getMinuteOfHour(time);
					if (AppUtils.getMinuteOfHour(time) < 10) {
						countdownController.nextText.setText("" + hour + ":0" + minute + "");
					} else {
						countdownController.nextText.setText("" + hour + ":" + minute + "");
					}
				}

			} else {
				countdownController.countLayout.setVisibility(View.GONE);
			}

		} else if (getItemViewType(position2) == 6) {// 热门话题
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final GridSectionViewHolder recommendTopicViewHolder = (GridSectionViewHolder) holder;
			if (!TextUtils.isEmpty(contentItem.getTitle())) {
				recommendTopicViewHolder.title.setText(contentItem.getTitle());

				if ("".equals(contentItem.getTitle())) {
					recommendTopicViewHolder.arrow.setVisibility(View.VISIBLE);
					recommendTopicViewHolder.divider.setVisibility(View.GONE);
					recommendTopicViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context, TopicActivity.class));
						}
					});

				} else {
					recommendTopicViewHolder.arrow.setVisibility(View.GONE);
					recommendTopicViewHolder.divider.setVisibility(View.VISIBLE);
				}
			}
			// The COLUMN3 style gives three columns; any other style gives two.
			int col;
			if (contentItem.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
				col = 3;
			} else {
				col = 2;
			}
			recommendTopicViewHolder.gridView.setNumColumns(col);

			final HotTopicAdapter hotTopicAdapter = new HotTopicAdapter(context, col, contentItem.getContents());
			recommendTopicViewHolder.gridView.setAdapter(hotTopicAdapter);
			hotTopicAdapter.setOnItemClickListener(new HotTopicAdapter.HotTopicItemClickListener() {

				@Override
				public void onItemClick(View view, int selectPosition) {
					// A null content or a missing jump makes the tap do nothing.
					if (contentItem.getContents().get(selectPosition) != null) {
						JumpEntity jumpEntity = contentItem.getContents().get(selectPosition).getJump();
						if (jumpEntity != null) {
							jumpEntity.getUrl();
							JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());

						}
					}
				}
			});

		} else if (getItemViewType(position2) == 26) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			final StarMemberTitleViewHolder viewHolder = (StarMemberTitleViewHolder) holder;
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
			viewHolder.title.setText(contentItem.getTitle());
			final FloorRecyclerAdapter floorRecyclerAdapter = new FloorRecyclerAdapter(context, contents,
					contentItem.getStyle());
			viewHolder.recyclerView.setAdapter(floorRecyclerAdapter);
			// Both this title and any item of the horizontal list open the floor's own jump rather
			// than the tapped item's; with no floor jump they do nothing.
			viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (contentItem.getJump() != null) {
								JumpUtils.jumpWithEntity(context, contentItem.getJump(),
										contentItem.getJump().getDesc());

							}
						}

					});
			floorRecyclerAdapter.setOnItemClickListener(new FloorRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					if (contentItem.getJump() != null) {
						JumpUtils.jumpWithEntity(context, contentItem.getJump(), contentItem.getJump().getDesc());
					}
				}
			});

		} else if (getItemViewType(position2) == 9) {
			final AdvertiseViewHolder advertiseViewHolder = (AdvertiseViewHolder) holder;

			FloorEntity contentItem = (FloorEntity) items.get(position2);
			// Only the first content is used. Its image fills the advert, and its jump is bound
			// even when the image is empty.
			String picUrl = contentItem.getContents().get(0).getImage();

			if (!TextUtils.isEmpty(picUrl)) {
				String resUrl = null;
				if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
					int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
					advertiseViewHolder.itemView.setLayoutParams(params);

					resUrl = ImageUrlUtils.getResizeUrl(picUrl, cardWidth, h);
				} else {
					resUrl = ImageUrlUtils.getResizeUrl(picUrl, cardWidth, bannerHeight);
				}
				Glide.with(MyApplication.getInstance()).load(resUrl).placeholder(R.drawable.default_image)
						.error(R.drawable.default_image).into(advertiseViewHolder.advertiseImage);
			}
			bindJumpClick(advertiseViewHolder.advertiseImage, contentItem.getContents().get(0).getJump(),
					contentItem.getContents().get(0));

		} else if (getItemViewType(position2) == 7) {
			final DivideViewHolder divideViewHolder = (DivideViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			List<ContentEntity> contents = contentItem.getContents();
			// Bound only with exactly three contents; otherwise the holder keeps whatever it
			// showed before.
			if (contents != null && contents.size() == 3) {
				int w = cardWidth / 2;
				// A zero floor width is replaced by w, and a zero result falls back to 16:9 of w.
				// On a 1080 px screen w = 540, so a 750 x 400 floor gives 540 * 400 / 750 = 288
				// and a 0 x 0 floor gives 540 * 9 / 16 = 303.
				int h = w * contentItem.getHeight() / (contentItem.getWidth() == 0 ? w : contentItem.getWidth());
				if (h == 0) {
					h = w * 9 / 16;
				}

				String leftDivideUrl = ImageUrlUtils.getResizeUrl(contents.get(0).getImage(), cardWidth / 2, h);
				String rightUpDivideUrl = ImageUrlUtils.getResizeUrl(contents.get(1).getImage(), cardWidth / 2, h);
				String rightDownDivideUrl = ImageUrlUtils.getResizeUrl(contents.get(2).getImage(), cardWidth / 2, h);
				Glide.with(MyApplication.getInstance()).load(leftDivideUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.default_image).error(R.drawable.default_image)
						.into(divideViewHolder.leftDivide);

				Glide.with(MyApplication.getInstance()).load(rightUpDivideUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.default_image).error(R.drawable.default_image)
						.into(divideViewHolder.rightUpDivide);

				Glide.with(MyApplication.getInstance()).load(rightDownDivideUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.default_image).error(R.drawable.default_image)
						.into(divideViewHolder.rightDownDivide);

				bindJumpClick(divideViewHolder.leftDivide, contents.get(0).getJump(), contents.get(0));
				bindJumpClick(divideViewHolder.rightUpDivide, contents.get(1).getJump(), contents.get(1));
				bindJumpClick(divideViewHolder.rightDownDivide, contents.get(2).getJump(), contents.get(2));
			}

		} else if (getItemViewType(position2) == 11) {

			final Type1ViewHolder typeViewHolder = (Type1ViewHolder) holder;
			FloorEntity contentItem = (FloorEntity) items.get(position2);
			List<ContentEntity> contents = contentItem.getContents();
			String picUrl = contents.get(0).getImage();
			if (!TextUtils.isEmpty(picUrl)) {
				String resUrl = null;
				if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
					int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
					typeViewHolder.itemView.setLayoutParams(params);

					// The image view gets the same scaled size as the row.
					ViewGroup.LayoutParams params2 = typeViewHolder.type1Image.getLayoutParams();
					params2.width = cardWidth;
					params2.height = h;
					typeViewHolder.type1Image.setLayoutParams(params2);

					resUrl = ImageUrlUtils.getResizeUrl(picUrl, cardWidth, h);
				} else {
					resUrl = ImageUrlUtils.getResizeUrl(picUrl, cardWidth, bannerHeight);
				}
				// Unlike the other cube types, this one loads through DraweeImageLoader rather
				// than Glide.
				DraweeImageLoader.getInstance().displayImage(context, resUrl, typeViewHolder.type1Image);
			}
			bindJumpClick(typeViewHolder.type1Image, contents.get(0).getJump(), contents.get(0));
		} else if (getItemViewType(position2) == 12) {
			final Type2ViewHolder typeViewHolder = (Type2ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String leftImage = contents.get(0).getImage();
			String rightImage = contents.get(1).getImage();

			String resUrl0 = null, resUrl1 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {

				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				typeViewHolder.itemView.setLayoutParams(params);

				// Each half is requested at cardWidth / 2 and the full row height.
				resUrl0 = ImageUrlUtils.getResizeUrl(leftImage, cardWidth / 2, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(rightImage, cardWidth / 2, h);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(leftImage, cardWidth / 2, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(rightImage, cardWidth / 2, bannerHeight);
			}

			Glide.with(MyApplication.getInstance()).load(resUrl0)
					.placeholder(R.drawable.default_image).error(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(typeViewHolder.leftImage);
			Glide.with(MyApplication.getInstance()).load(resUrl1).diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.default_image).error(R.drawable.default_image)
					.into(typeViewHolder.rightImage);

			bindJumpClick(typeViewHolder.leftImage, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(typeViewHolder.rightImage, contents.get(1).getJump(), contents.get(1));
		} else if (getItemViewType(position2) == 13) {
			// Stored in cubeHolder; each image takes a third of the width.
			cubeHolder = (Type3ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String imageOne = contents.get(0).getImage();
			String imageTwo = contents.get(1).getImage();
			String imageThree = contents.get(2).getImage();
			String resUrl0 = null, resUrl1 = null, resUrl2 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {

				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				cubeHolder.itemView.setLayoutParams(params);

				resUrl0 = ImageUrlUtils.getResizeUrl(imageOne, cardWidth / 3, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(imageTwo, cardWidth / 3, h);
				resUrl2 = ImageUrlUtils.getResizeUrl(imageThree, cardWidth / 3, h);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(imageOne, cardWidth / 3, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(imageTwo, cardWidth / 3, bannerHeight);
				resUrl2 = ImageUrlUtils.getResizeUrl(imageThree, cardWidth / 3, bannerHeight);
			}

			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(cubeHolder.imageOne);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(cubeHolder.imageTwo);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(cubeHolder.imageThree);

			bindJumpClick(cubeHolder.imageOne, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(cubeHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(cubeHolder.imageThree, contents.get(2).getJump(), contents.get(2));

		} else if (getItemViewType(position2) == 14) {
			final Type4ViewHolder typeViewHolder = (Type4ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String imageOne = contents.get(0).getImage();
			String imageTwo = contents.get(1).getImage();
			String imageThree = contents.get(2).getImage();
			String imageFour = contents.get(3).getImage();
			String resUrl0 = null, resUrl1 = null, resUrl2 = null, resUrl3 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {

				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				typeViewHolder.itemView.setLayoutParams(params);

				// Four equal columns, each requested at cardWidth / 4.
				resUrl0 = ImageUrlUtils.getResizeUrl(imageOne, cardWidth / 4, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(imageTwo, cardWidth / 4, h);
				resUrl2 = ImageUrlUtils.getResizeUrl(imageThree, cardWidth / 4, h);
				resUrl3 = ImageUrlUtils.getResizeUrl(imageFour, cardWidth / 4, h);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(imageOne, cardWidth / 4, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(imageTwo, cardWidth / 4, bannerHeight);
				resUrl2 = ImageUrlUtils.getResizeUrl(imageThree, cardWidth / 4, bannerHeight);
				resUrl3 = ImageUrlUtils.getResizeUrl(imageFour, cardWidth / 4, bannerHeight);
			}

			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.imageOne);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.imageTwo);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.imageThree);

			Glide.with(MyApplication.getInstance()).load(resUrl3).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.imageFour);
			bindJumpClick(typeViewHolder.imageOne, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(typeViewHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(typeViewHolder.imageThree, contents.get(2).getJump(), contents.get(2));
			bindJumpClick(typeViewHolder.imageFour, contents.get(3).getJump(), contents.get(3));

		} else if (getItemViewType(position2) == 15) {
			final Type6ViewHolder typeViewHolder = (Type6ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String leftImage = contents.get(0).getImage();
			String rightUpImage = contents.get(1).getImage();
			String rightDownImage = contents.get(2).getImage();
			String resUrl0 = null, resUrl1 = null, resUrl2 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				typeViewHolder.itemView.setLayoutParams(params);

				resUrl0 = ImageUrlUtils.getResizeUrl(leftImage, cardWidth / 2, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(rightUpImage, cardWidth / 2, h / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(rightDownImage, cardWidth / 2, h / 2);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(leftImage, cardWidth / 2, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(rightUpImage, cardWidth / 2, bannerHeight / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(rightDownImage, cardWidth / 2, bannerHeight / 2);
			}

			// Width half the screen, height 0 with weight 1, so the two right images split the
			// right column's height equally. One params object serves both views.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth / 2, 0);
			params.weight = 1.0f;
			typeViewHolder.rightUpImage.setLayoutParams(params);
			typeViewHolder.rightDownImage.setLayoutParams(params);

			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.leftImage);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.rightUpImage);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.rightDownImage);

			bindJumpClick(typeViewHolder.leftImage, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(typeViewHolder.rightUpImage, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(typeViewHolder.rightDownImage, contents.get(2).getJump(), contents.get(2));
		} else if (getItemViewType(position2) == 16) {
			final Type7ViewHolder typeViewHolder = (Type7ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String leftUpImage = contents.get(0).getImage();
			String leftDownImage = contents.get(1).getImage();
			String rightImage = contents.get(2).getImage();
			String resUrl0 = null, resUrl1 = null, resUrl2 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				typeViewHolder.itemView.setLayoutParams(params);

				resUrl0 = ImageUrlUtils.getResizeUrl(leftUpImage, cardWidth / 2, h / 2);
				resUrl1 = ImageUrlUtils.getResizeUrl(leftDownImage, cardWidth / 2, h / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(rightImage, cardWidth / 2, h);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(leftUpImage, cardWidth / 2, bannerHeight / 2);
				resUrl1 = ImageUrlUtils.getResizeUrl(leftDownImage, cardWidth / 2, bannerHeight / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(rightImage, cardWidth / 2, bannerHeight);
			}

			// Mirrors type 15: the two left images share the column height equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth / 2, 0);
			params.weight = 1.0f;
			typeViewHolder.leftUpImage.setLayoutParams(params);
			typeViewHolder.leftDownImage.setLayoutParams(params);

			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.leftUpImage);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.leftDownImage);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.rightImage);

			bindJumpClick(typeViewHolder.leftUpImage, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(typeViewHolder.leftDownImage, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(typeViewHolder.rightImage, contents.get(2).getJump(), contents.get(2));
		} else if (getItemViewType(position2) == 18) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			AnnounceHolder viewHolder = (AnnounceHolder) holder;

			// The announcement text is the floor title, and taps follow the floor jump when there
			// is one.
			viewHolder.announceText.setText(contentItem.getTitle());
			final JumpEntity jumpEntity = contentItem.getJump();
			viewHolder.announceText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (jumpEntity != null) {
						JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
					}
				}
			});
		} else if (getItemViewType(position2) == 27) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			MallTwoItemHolder holder1 = (MallTwoItemHolder) holder;

			// Product cards carry a single ContentEntity rather than a contents list.
			final ContentEntity contentEntity = contentItem.getContentEntity();

			if (!TextUtils.isEmpty(contentEntity.getImage())) {
				String url = ImageUrlUtils.getResizeUrl(contentEntity.getImage(),
						DisplayUtil.dpToPx(context, 186.0F), DisplayUtil.dpToPx(context, 186.0F));
				Glide.with(MyApplication.getInstance()).load(url).placeholder(R.drawable.default_image)
						.into(holder1.productImage);
			}

			holder1.waterMarkImage.setVisibility(View.VISIBLE);
			if (contentEntity != null && !TextUtils.isEmpty(contentEntity.getWaterMark())) {
				Glide.with(MyApplication.getInstance()).load(contentEntity.getWaterMark())
						.placeholder(R.drawable.default_image).into(holder1.waterMarkImage);
			} else {
				holder1.waterMarkImage.setVisibility(View.GONE);
			}

			holder1.titleText.setText(contentEntity.getTitle());
			String textPrice;
			// Point-exchange, seckill point-exchange and point-group products show sale points;
			// all other products show the price.
			if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
					|| contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
				textPrice = contentEntity.getSalePoints() + "";
				holder1.priceText.setText(textPrice);
			} else {
				textPrice = contentEntity.getPrice() + "";
				holder1.priceText.setText(textPrice);
			}
			// A non-empty subtitle is shown struck through as a market price.
			if (!TextUtils.isEmpty(contentEntity.getSubtitle())) {
				holder1.marketPriceText.setVisibility(View.VISIBLE);
				holder1.marketPriceText.setText(contentEntity.getSubtitle() + "");
				holder1.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder1.marketPriceText.getPaint().setAntiAlias(true);
			} else {
				holder1.marketPriceText.setVisibility(View.GONE);
			}

			// Image mask 2 shows the sold-out overlay.
			if (2 == contentEntity.getImageMask()) {
				holder1.saleOutLayout.setVisibility(View.VISIBLE);
			} else {
				holder1.saleOutLayout.setVisibility(View.GONE);
			}

			// Group products follow their jump. Any other product is tracked and then opens the
			// product detail screen; the tracked url falls back to "productId = " plus the id when
			// there is no jump.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal()
							||contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
						JumpUtils.jumpWithEntity(context, contentEntity.getJump(), contentEntity.getJump().getDesc());
					} else {
						AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contentEntity.getTitle(),
								contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(),
								contentEntity.getJump() != null ? contentEntity.getJump().getUrl() : "productId = " + contentEntity.getId(), false);

						Intent intent = new Intent(context, MallProductDetailActivity.class);
						intent.putExtra("productId", contentEntity.getId());
						context.startActivity(intent);
					}

				}
			});

			// A quick-add flag of 0 hides the cart button. Otherwise a tap asks for login first,
			// then remembers the button and starts loadProductDetail.
			if (contentEntity.getQuickAddToCart() == 0) {
				holder1.cartButton.setVisibility(View.GONE);
			} else {
				holder1.cartButton.setVisibility(View.VISIBLE);
				holder1.cartButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!MyApplication.getSNSHelper().isLogin()) {
							context.startActivity(new Intent(context, LoginActivity.class));
						} else {
							cartImageView = (ImageView) v;
							AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contentEntity.getTitle(),
									contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(),
									contentEntity.getJump() != null ? contentEntity.getJump().getUrl() : "addToCart = " + contentEntity.getId(), false);
							loadProductDetail(contentEntity);
						}
					}
				});
			}

			// Each bind replaces the adapter-wide imageListener with an empty callback, so the
			// callback used after an add is whichever was bound last.
			setImageListener(new ImageLoadCallback() {

				@Override
				public void load(ImageView image, String url2) {
				}
			});

		} else if (getItemViewType(position2) == 28) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);

			final ProductViewHolder holder1 = (ProductViewHolder) holder;

			final ContentEntity contentEntity = contentItem.getContentEntity();

			if (!TextUtils.isEmpty(contentEntity.getImage())) {
				String url = ImageUrlUtils.getResizeUrl(contentEntity.getImage(),
						DisplayUtil.dpToPx(context, 186.0F), DisplayUtil.dpToPx(context, 186.0F));
				Glide.with(MyApplication.getInstance()).load(url).placeholder(R.drawable.default_image)
						.into(holder1.productImage);
			}

			holder1.productDes.setText(contentEntity.getTitle());
			String textPrice;
			// Unlike type 27, POINTGROUPPRODUCT is not in this condition, so here it shows the
			// price.
			if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
					|| contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
				textPrice = contentEntity.getSalePoints() + "";
				holder1.productMoney.setText(textPrice);
			} else {
				textPrice = contentEntity.getPrice() + "";
				holder1.productMoney.setText(textPrice);
			}

			if (2 == contentEntity.getImageMask()) {
				holder1.saleOutLayout.setVisibility(View.VISIBLE);
			} else {
				holder1.saleOutLayout.setVisibility(View.GONE);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal()
							||contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
						JumpUtils.jumpWithEntity(context, contentEntity.getJump(), contentEntity.getJump().getDesc());
					} else {
						AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contentEntity.getTitle(),
								contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(),
								contentEntity.getJump() != null ? contentEntity.getJump().getUrl() : "productId = " + contentEntity.getId(), false);

						Intent intent = new Intent(context, MallProductDetailActivity.class);
						intent.putExtra("productId", contentEntity.getId());
						context.startActivity(intent);
					}

				}
			});

			if (contentEntity.getQuickAddToCart() == 0) {
				holder1.purchaseButton.setVisibility(View.GONE);
			} else {
				holder1.purchaseButton.setVisibility(View.VISIBLE);
				holder1.purchaseButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!MyApplication.getSNSHelper().isLogin()) {
							context.startActivity(new Intent(context, LoginActivity.class));
						} else {
							cartImageView = (ImageView) v;
							AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contentEntity.getTitle(),
									contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(),
									contentEntity.getJump() != null ? contentEntity.getJump().getUrl() : "addToCart = " + contentEntity.getId(), false);
							loadProductDetail(contentEntity);
						}
					}
				});
			}

			setImageListener(new ImageLoadCallback() {

				@Override
				public void load(ImageView image, String url2) {
					if (context instanceof SNSMainActivity) {
					}
				}
			});

		} else if (getItemViewType(position2) == 10) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<FloorEntity> contents = contentItem.getChildFloors();
			final GridGroupHolder holder1 = (GridGroupHolder) holder;
			// Nothing is bound when there are no child floors.
			if (contents == null || contents.size() == 0) {
				return;
			}
			final MemberMallGroupAdapter groupAdapter = new MemberMallGroupAdapter(context, contents, "two", null);
			// The initial selection comes from the floor's titleSelectFlag.
			groupAdapter.setSelectedIndex(contentItem.getTitleSelectFlag());
			holder1.groupGrid.setAdapter(groupAdapter);
			// One column per child floor; with a single child the grid is hidden.
			holder1.groupGrid.setNumColumns(contents.size());
			if (contents.size() <= 1) {
				holder1.groupGrid.setVisibility(View.GONE);
			} else {
				holder1.groupGrid.setVisibility(View.VISIBLE);
			}
			groupAdapter.setOnGroupClickListener(new MemberMallGroupAdapter.OnGroupClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					// A tap moves the highlight, redraws the grid and reports the index; switching
					// the content below is left to the listener.
					groupAdapter.setSelectedIndex(position);
					groupAdapter.notifyDataSetChanged();
					if (itemLongClickListener != null) {
						itemLongClickListener.onFeatureClick(v, position);
					}
				}
			});

		} else if (getItemViewType(position2) == 20) {
			final UserProfileResp resp = (UserProfileResp) items.get(position2);
			bindProfile((MemberHeaderHolder) holder, resp);
		} else if (getItemViewType(position2) == 24) {
			final SnsMemberProfileRespNormal snsNoraml = (SnsMemberProfileRespNormal) items.get(position2);

			bindStats((MemberInfoHolder) holder, snsNoraml.getSnsMemberProfileResp());

		} else if (getItemViewType(position2) == 22) {
			ActivityHolder viewHolder = (ActivityHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardWidth,
					(cardWidth - DisplayUtil.dpToPx(context, 20.0F)) * 9 / 16);
			params.setMargins(DisplayUtil.dpToPx(context, 10.0F), 0, DisplayUtil.dpToPx(context, 10.0F), 0);
			viewHolder.activityImage.setLayoutParams(params);
			viewHolder.coverLayout.setVisibility(View.VISIBLE);
			viewHolder.enrollTag.setVisibility(View.GONE);

			if (contentItem.getContents() != null && contentItem.getContents().size() > 0) {

				// Free-drink activities hide the regular title and subtitle and show only the free
				// title. The enroll tag is shown in both cases, with a background chosen by
				// whether the current user has already enrolled.
				if (contentItem.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
					if (contentItem.getContents().get(0).getCurrentUserEnrolled() == 1) {
						viewHolder.enrollTag.setVisibility(View.VISIBLE);
						viewHolder.enrollTag.setText("");
						viewHolder.enrollTag.setTextColor(Color.parseColor(""));
						viewHolder.enrollTag.setBackgroundResource(R.drawable.had_currentenrolled_backround);
					}else{
						viewHolder.enrollTag.setVisibility(View.VISIBLE);
						viewHolder.enrollTag.setText("");
						viewHolder.enrollTag.setTextColor(Color.parseColor(""));
						viewHolder.enrollTag.setBackgroundResource(R.drawable.currentenrolled_backround);
					}
					viewHolder.contentTitle.setVisibility(View.GONE);
					viewHolder.subtitleText.setVisibility(View.GONE);
					viewHolder.freeTitleText.setVisibility(View.VISIBLE);
					viewHolder.freeTitleText.setText(contentItem.getContents().get(0).getTitle());
					viewHolder.infoLayout.setVisibility(View.GONE);
				} else {
					viewHolder.infoLayout.setVisibility(View.VISIBLE);
					viewHolder.contentTitle.setVisibility(View.VISIBLE);
					viewHolder.subtitleText.setVisibility(View.VISIBLE);
					viewHolder.freeTitleText.setVisibility(View.GONE);
					viewHolder.contentTitle.setText(contentItem.getContents().get(0).getTitle());
					viewHolder.subtitleText.setText(contentItem.getContents().get(0).getSubtitle());
				}

			}

			viewHolder.coverLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentItem.getContents() != null && contentItem.getContents().size() > 0) {
						// The cover opens the floor's jump only for activities that are not
						// free-drink.
						if (contentItem.getContents().get(0).getProductType() != SnsActivityTypeEnum.FREE_DRINK
								.ordinal()) {
							JumpUtils.jumpWithEntity(context, contentItem.getJump(), contentItem.getJump().getDesc());
						}
					}
				}
			});

			viewHolder.titleText.setText(contentItem.getTitle());
			
			//活动状态
			if (contentItem.getContents() != null && contentItem.getContents().size() > 0) {
				// Image masks 3 to 6 pick one of four status badges; any other value leaves
				// whatever badge a recycled holder already had.
				if(contentItem.getContents().get(0).getImageMask() == 3){
					
					viewHolder.statusImage.setImageResource(R.drawable.activity_foreshow);
					
				}else if(contentItem.getContents().get(0).getImageMask() == 4){
					viewHolder.statusImage.setImageResource(R.drawable.activity_enrollment);
				
				}else if(contentItem.getContents().get(0).getImageMask() == 5){
	
					viewHolder.statusImage.setImageResource(R.drawable.activity_ongoing);
					
				}else if(contentItem.getContents().get(0).getImageMask() == 6){
					
					viewHolder.statusImage.setImageResource(R.drawable.activity_end);
				}
				
				// Customized activity products hide points and enrollment counts and use the
				// content's jump for the action area.
				if (contentItem.getContents().get(0).getContentType() == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED
						.ordinal()) {
					viewHolder.pointsText.setVisibility(View.GONE);
					viewHolder.maxEnrollText.setVisibility(View.GONE);
					viewHolder.enrollCountText.setVisibility(View.GONE);
					viewHolder.enrollLayout.setVisibility(View.GONE);
					bindJumpClick(viewHolder.actionLayout, contentItem.getContents().get(0).getJump(),
							contentItem.getContents().get(0));
					DraweeImageLoader.getInstance().displayImage(context, ImageUrlUtils.getResizeUrl(
							contentItem.getContents().get(0).getImage(), cardWidth, DisplayUtil.dpToPx(context, 200.0F)),
							viewHolder.activityImage);
				} else {
					viewHolder.pointsText.setVisibility(View.VISIBLE);
					viewHolder.maxEnrollText.setVisibility(View.VISIBLE);
					viewHolder.enrollCountText.setVisibility(View.VISIBLE);
					// Shows points and enrolled against maximum, e.g. "12" next to "/50".
					viewHolder.pointsText.setText(contentItem.getContents().get(0).getSalePoints() + "");
					viewHolder.maxEnrollText.setText("/" + contentItem.getContents().get(0).getMaxEnrollCount() + "");
					viewHolder.enrollCountText.setText(contentItem.getContents().get(0).getEnrollCount() + "");

					viewHolder.enrollLayout.setVisibility(View.VISIBLE);
					DraweeImageLoader.getInstance().displayImage(context,
							ImageUrlUtils.getResizeUrl(contentItem.getContents().get(0).getImage(), cardWidth,
									DisplayUtil.dpToPx(context, 200.0F)),
							viewHolder.activityImage);
					if (contentItem.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK
							.ordinal()) {
						// A free-drink action pre-enrolls instead of jumping.
						viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String url = contentItem.getContents().get(0).getJump().getUrl();
								// the activity product id is the third "=" part of the jump url, up to "&"
								String activityProductId = "";
								// Exactly four "="-separated parts are required:
								// "p?type=1&id=42&z=7" splits into "p?type", "1&id", "42&z" and
								// "7", and part 2 cut at "&" gives "42". Any other shape sends an
								// empty id.
								if (url.split("=").length == 4) {
									activityProductId = url.split("=")[2];
									activityProductId = url.split("=")[2].split("&")[0];
								}
								preEnroll(contentItem.getContents().get(0).getProductType(), activityProductId);
							}
						});
					} else {
						bindJumpClick(viewHolder.actionLayout, contentItem.getContents().get(0).getJump(),
								contentItem.getContents().get(0));

					}

				}

			}
		} else if (getItemViewType(position2) == 21) {

			TitleTypeHolder viewHolder = (TitleTypeHolder) holder;
			FloorEntity contentItem = (FloorEntity) items.get(position2);

			viewHolder.titleText.setText(contentItem.getTitle());
		} else if (getItemViewType(position2) == 23) {
			EmptyStateViewHolder viewHolder = (EmptyStateViewHolder) holder;
			int item = (Integer) items.get(position2);
			// -1 shows a bold header form with the no-content layout hidden. Any other number is
			// shown as a count, and 0 also shows the no-content layout.
			if (item == -1) {
				viewHolder.cardCount.setText("");
				viewHolder.noLayout.setVisibility(View.GONE);
				viewHolder.cardCount.setTextSize(14.0F);
				viewHolder.cardCount.setTextColor(Color.parseColor(""));
				viewHolder.cardCount.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				viewHolder.cardCount
						.setTypeface(Typeface.DEFAULT);
				viewHolder.cardCount.setText(""+item+"");
				if (item == 0) {
					viewHolder.noLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.noLayout.setVisibility(View.GONE);
				}
			}
		} else if (getItemViewType(position2) == 25) {
			final SnsUser snsUser = (SnsUser) items.get(position2);
			final MineHeaderHolder viewHolder = (MineHeaderHolder) holder;
			// Counts, summary and badge are filled only for a user with an id. An empty summary
			// falls back to a fixed prompt.
			if (snsUser != null && !TextUtils.isEmpty(snsUser.getId())) {
				viewHolder.followingCount.setText("" + snsUser.getFollowingCount());
				viewHolder.followerCount.setText("" + snsUser.getFollowedCount());
				viewHolder.tipCount.setText("" + snsUser.getTipCount());
				String des = snsUser.getSummery();
				viewHolder.summaryText.setText(TextUtils.isEmpty(des)
						? "\u4eb2\uff0c\u4f60\u8fd8\u6ca1\u6709\u4e2a\u6027\u7b7e\u540d" : des);

				int userType = snsUser.getType();
				// The role type picks the badge: common users and unknown roles get none, and each
				// of the three certified roles gets its own drawable.
				if (userType == SnsUserRoleTypeEnum.COMMON.ordinal()) {

					viewHolder.roleBadge.setVisibility(View.GONE);

				} else if (userType == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {

					viewHolder.roleBadge.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.v_gov).into(viewHolder.roleBadge);

				} else if (userType == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {

					viewHolder.roleBadge.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.v_kol).into(viewHolder.roleBadge);
				} else if (userType == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {

					viewHolder.roleBadge.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.v_pgc).into(viewHolder.roleBadge);
				} else {

					viewHolder.roleBadge.setVisibility(View.GONE);

				}
				String url;
				if (!TextUtils.isEmpty(snsUser.getAvatarImage())) {
					// The avatar, the blurred background and the avatar viewer are set only while
					// logged in.
					if (MyApplication.getSNSHelper().isLogin()) {

						url = ImageUrlUtils.getResizeUrl(snsUser.getAvatarImage(), DisplayUtil.dpToPx(context, 55.0F),
								DisplayUtil.dpToPx(context, 55.0F));
						Picasso.with(context).load(url).config(Bitmap.Config.RGB_565)
								.resize(DisplayUtil.dpToPx(context, 55.0F), DisplayUtil.dpToPx(context, 55.0F))
								.into(viewHolder.avatarImage);

						// The background reuses the avatar URL with an image-processing query that
						// resizes and blurs it to the 200dp header height.
						String backgroundUrl = snsUser.getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_"
								+ DisplayUtil.dpToPx(context, 200.0F) + "" + cardWidth + "/blur,r_30,s_30";
						Picasso.with(context).load(backgroundUrl).into(viewHolder.backgroundImage);
						final List<String> list = new ArrayList<String>();
						list.add(snsUser.getAvatarImage());
						viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the pager viewer on the single avatar image at index 0.
								List<CustomImageSizeModelImp> othersList = new ArrayList<CustomImageSizeModelImp>();
								for (String imgUrl : list) {
									CustomImageSizeModelImp model = new CustomImageSizeModelImp(imgUrl);
									othersList.add(model);
								}
								Intent intent = new Intent(context, ImagPagerActivity.class);
								CustomImageSizeModelImp[] datas = new CustomImageSizeModelImp[othersList.size()];
								othersList.toArray(datas);
								intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) othersList);
								intent.putExtra("location", 0);
								context.startActivity(intent);

							}
						});

					}

				}
				if (TextUtils.isEmpty(snsUser.getAvatarImage())) {
					Picasso.with(context).load(R.drawable.default_header).into(viewHolder.avatarImage);
				}

			}
			// Logged in with an id shows the user panel with its edit, reward, following and fans
			// entries. Otherwise the panel is hidden, a default background is loaded and the login
			// button is shown.
			if (MyApplication.getSNSHelper().isLogin() && !TextUtils.isEmpty(snsUser.getId())) {

				viewHolder.userLayout.setVisibility(View.VISIBLE);
				viewHolder.loginButton.setVisibility(View.GONE);

				viewHolder.editInfoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, UserInfoActivity.class));
					}
				});

				viewHolder.rewardLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// RewardActivity gets type 2; FollowActivity gets type 0 for the following
						// list and 1 for fans.
						Intent intent = new Intent(context, RewardActivity.class);
						intent.putExtra("userId", snsUser.getId());
						intent.putExtra("type", 2);
						context.startActivity(intent);
					}
				});
				viewHolder.followingLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FollowActivity.class);
						intent.putExtra("userId", snsUser.getId());
						intent.putExtra("type", 0);
						context.startActivity(intent);
					}
				});
				viewHolder.fansLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FollowActivity.class);
						intent.putExtra("userId", snsUser.getId());
						intent.putExtra("type", 1);
						context.startActivity(intent);
					}
				});
			} else {
				viewHolder.userLayout.setVisibility(View.GONE);

				Picasso.with(context).load(R.drawable.user_default_background)
						.resize(cardWidth, DisplayUtil.dpToPx(context, 200.0F)).into(viewHolder.backgroundImage);

				viewHolder.loginButton.setVisibility(View.VISIBLE);
				viewHolder.loginButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				});
			}

		} else if (getItemViewType(position2) == 32) {
			topicHolder = (BannerViewHolder) holder;
			List<ContentEntity> list = ((FloorEntity) items.get(position2)).getContents();
			// An empty or missing list hides the banner.
			if (list != null && list.size() > 0) {
				topicHolder.banner.setVisibility(View.VISIBLE);
				topicHolder.banner.setImages(list).setImageLoader(new TopicLoader(context, pageName)).start();
				topicHolder.banner.isAutoPlay(true);
			} else {
				topicHolder.banner.setVisibility(View.GONE);
			}

		} else if (getItemViewType(position2) == 33) {
			clickHandler = (BannerRecommendViewHolder) holder;
			List<ContentEntity> list = ((FloorEntity) items.get(position2)).getContents();
			// The banner height is a third of the padded width plus 121dp: at density 3 on 1080
			// px, (1080 - 120) / 3 + 363 = 683. This local shadows the bannerHeight field.
			int temp = cardWidth - DisplayUtil.dpToPx(context, 40.0F);// Padding
			int bannerHeight = temp / 3 + DisplayUtil.dpToPx(context, 121.0F);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
			clickHandler.banner.setLayoutParams(layoutParams);
			if (list != null && list.size() > 0) {
				// A single note with social data is shown as a static card instead of the banner;
				// a single entry without that data hides both.
				if(list.size()==1){
					final ContentEntity snsEntity1 = list.get(0);

					if(snsEntity1!=null){
						final SnsEntity snsEntity2=snsEntity1.getSnsEntity();
						if(snsEntity2!=null){
							clickHandler.allLayout.setVisibility(View.VISIBLE);
							clickHandler.banner.setVisibility(View.GONE);
							RelativeLayout.LayoutParams allParams=new RelativeLayout.LayoutParams(cardWidth-DisplayUtil.dpToPx(context, 40.0F),bannerHeight);

							allParams.leftMargin=DisplayUtil.dpToPx(context, 10.0F);
							clickHandler.allLayout.setLayoutParams(allParams);
							clickHandler.name.setText(snsEntity2.getUserName());
							// 推荐理由的词
							clickHandler.recommendContent.setText("          "+snsEntity2.getGuideTitle());
							clickHandler.comment.setText(
									snsEntity2.getCommentCount()>0 ? AppUtils.formatCount(snsEntity2.getCommentCount())+"":  "");
							clickHandler.allLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									JumpUtils.jumpWithEntity(context,snsEntity1.getJump(), "");
								}
							});
							List<String> images=snsEntity2.getSnsImages();
							if(images!=null&&images.size()>0){
								LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
								linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
								clickHandler.recyclerView.setLayoutManager(linearLayoutManager);
								// The thumbnail strip is one third of the width minus 50dp high.
								RelativeLayout.LayoutParams imageLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(cardWidth-DisplayUtil.dpToPx(context, 50.0F))/3);
								clickHandler.recyclerView.setLayoutParams(imageLayoutParams);
								SnsStateImageAdapter stateImageAdapter=new SnsStateImageAdapter(context, images,false,false,snsEntity1.getJump());
								clickHandler.recyclerView.setAdapter(stateImageAdapter);
							}

						}else{
							clickHandler.banner.setVisibility(View.GONE);
							clickHandler.allLayout.setVisibility(View.GONE);
						}


					}else{
						clickHandler.banner.setVisibility(View.GONE);
						clickHandler.allLayout.setVisibility(View.GONE);
					}



				}else{
					// Two or more notes use the auto-playing banner, with pages 40dp narrower than
					// the screen.
					clickHandler.allLayout.setVisibility(View.GONE);
					clickHandler.banner.setVisibility(View.VISIBLE);
					clickHandler.banner.setViewpageWidth(cardWidth - DisplayUtil.dpToPx(context, 40.0F), -1);
					clickHandler.banner.setImages(list).setImageLoader(new RecommendNoteLoader(context)).start();
					clickHandler.banner.isAutoPlay(true);
				}

			} else {
				clickHandler.banner.setVisibility(View.GONE);
				clickHandler.allLayout.setVisibility(View.GONE);
			}

		} else if (getItemViewType(position2) == 34) {
			final TabLayoutAltViewHolder recyclerViewHolder = (TabLayoutAltViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			// The tab row appears only when labelMap has entries; the floor's contents supply the
			// tabs.
			if (labelMap == null) {
				recyclerViewHolder.tabLayout.setVisibility(View.GONE);
			} else if (labelMap.size() == 0) {
				recyclerViewHolder.tabLayout.setVisibility(View.GONE);
			} else {
				recyclerViewHolder.tabLayout.setVisibility(View.VISIBLE);
				bindTabs(labelMap, recyclerViewHolder, contentItem);

			}
		} else if (getItemViewType(position2) == 35) {
			timescopeHolder = (TimeCountViewHolder) holder;
			final List<ContentEntity> contents = ((FloorEntity) items.get(position2)).getContents();
			// Without sessions nothing is bound and no countdown starts.
			if (contents == null || contents.size() <= 0) {
				return;
			}
			timescopeHolder.gridView.setNumColumns(contents.size());
			final SeckillTimeAdapter timeAdapter = new SeckillTimeAdapter(context, contents);
			timescopeHolder.gridView.setAdapter(timeAdapter);
			timescopeHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap updates the highlight, remembers it in selectedPosition, refreshes the
					// status and countdown for the chosen session, and then tells
					// timescopeListener.
					timeAdapter.setSelectedIndex(position);
					selectedPosition = position;
					timeAdapter.notifyDataSetChanged();
					ContentEntity selectedEntity = contents.get(position);
					updateStatus(timeAdapter.getSelectedState(), selectedEntity.getSeckillTimescope());

					if (timescopeListener != null) {
						timescopeListener.onTimescopeSelected(selectedEntity.getSeckillTimescope());
					}
				}
			});

			// Restores the remembered tap on a rebind; without one, the index SeckillTimeAdapter
			// starts with is used.
			if (selectedPosition != -1) {
				timeAdapter.setSelectedIndex(selectedPosition);
				timeAdapter.notifyDataSetChanged();
			}
			// Runs on every bind, so each rebind restarts the countdown for the selected session
			// while it is in progress.
			updateStatus(timeAdapter.getSelectedState(), contents.get(timeAdapter.getSelectedIndex())
					.getSeckillTimescope());
		} else if (getItemViewType(position2) == 36) {
			 final ChildListViewHolder childListViewHolder = (ChildListViewHolder)holder;
			 FloorEntity floorEntity1 = (FloorEntity) items.get(position2);
			 // floor is filled from this element only while it is null, so a floor delivered by a
			 // payload bind takes precedence.
			 if (floor == null) {
			 floor = floorEntity1;
			 }
			 // A new SecKillProductAdapter is built from the floor's contents and its seckill
			 // state on every bind.
			 SecKillProductAdapter childAdapter = new SecKillProductAdapter(context,floor.getContents(),floor.getSkcKillState());
		     childListViewHolder.childListView.setAdapter(childAdapter);
		}
	}

    private TextView tipView;

    /**
     * Set by the host to react when the user picks a session.
     */
    public void setTimescopeListener(TimescopeListener listener) {
        this.timescopeListener = listener;
    }

    /**
     * 更改时间
     * @param status
     * @param timescope
     */
    private void updateStatus(int status, SeckillTimescope timescope) {
        // Does nothing before a session row is bound. Status 0 is not started, 1 in progress and 2
        // ended; any other value leaves the row as it was.
        if (timescopeHolder != null) {
            if (status == 0) {
                timescopeHolder.desState.setText("抢购还未开始");
                timescopeHolder.timeCountLayout.setVisibility(View.GONE);
            } else if (status == 1) {
                // An in-progress session whose end time has passed shows the timeout text without
                // a countdown.
                boolean timeout = CommonUtil.isPastTime(timescope.getEndTime());
                if (timeout) {
                    timescopeHolder.desState.setText("活动已超时");
                    timescopeHolder.timeCountLayout.setVisibility(View.GONE);
                } else {
                    timescopeHolder.desState.setText("抢购中");
                    timescopeHolder.timeCountLayout.setVisibility(View.VISIBLE);
                    long nowTime = System.currentTimeMillis();
                    // The current time is formatted as "yyyy-MM-dd HH:mm:ss" before
                    // CommonUtil.secondsBetween compares it with the session end time.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String now = format.format(nowTime);
                    currentPosition = CommonUtil.secondsBetween(now, timescope.getEndTime());
                    // The old timer is cancelled before it is replaced, so two timers never write
                    // into the same digits.
                    if (countDownTimer == null) {
                        countDownTimer = new SeckillCountDownTimer(currentPosition * 1000, 1000);
                    } else {
                        countDownTimer.cancel();
                        countDownTimer = new SeckillCountDownTimer(currentPosition * 1000, 1000);
                    }
                    countDownTimer.start();
                }
            } else if (status == 2) {
                timescopeHolder.desState.setText("抢购已结束");
                timescopeHolder.timeCountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds and pads each to two digits: 3725
     * gives 1 h, 2 min, 5 s, shown as 01, 02, 05. Zero parts show 00, and hours of 100 or more
     * show all their digits.
     */
    private void updateCountdown(int currentPosition) {
        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        seconds = currentPosition % 60;
        int amp = currentPosition / 60;
        minutes = amp % 60;
        amp = amp / 60;
        hours = amp;
        if (hours > 0) {
            if (("" + hours).length() == 1) {
                timescopeHolder.hours.setText("0" + hours);
            } else {
                timescopeHolder.hours.setText(hours + "");
            }
        } else {
            timescopeHolder.hours.setText("00");
        }
        if (minutes > 0) {
            if (("" + minutes).length() == 1) {
                timescopeHolder.minutes.setText("0" + minutes);
            } else {
                timescopeHolder.minutes.setText(minutes + "");
            }
        } else {
            timescopeHolder.minutes.setText("00");
        }
        if (seconds > 0) {
            if (("" + seconds).length() == 1) {
                timescopeHolder.seconds.setText("0" + seconds);
            } else {
                timescopeHolder.seconds.setText(seconds + "");
            }
        } else {
            timescopeHolder.seconds.setText("00");
        }
    }

    /**
     *  setup tab in viewHolder
     *
     * @param tabLayoutAltViewHolder tab viewHolder
     * @param floorEntity tab entity
     */
    private void bindTabs(Map<Integer,String> titleMap,TabLayoutAltViewHolder tabLayoutAltViewHolder,FloorEntity floorEntity){
        // Rebuilds every tab on each bind: existing tabs are removed, up to four tabs are fixed
        // with no padding, and more than four scroll with 10 px left padding. The first tab is
        // selected once all are added.
        final List<ContentEntity> contentEntityList = floorEntity.getContents();

        if (null != contentEntityList && contentEntityList.size() > 0) {
            if (null != tabLayoutAltViewHolder.tabLayout) {

                tabLayoutAltViewHolder.tabLayout.removeAllTabs();
            }
            if (contentEntityList.size() <= 4) {
                tabLayoutAltViewHolder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayoutAltViewHolder.tabLayout.setPadding(0, 0, 0, 0);
            } else {
                tabLayoutAltViewHolder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayoutAltViewHolder.tabLayout.setPadding(10, 0, 0, 0);
            }
            for (int i = 0; i < contentEntityList.size(); i++) {
                TabLayout.Tab tab = tabLayoutAltViewHolder.tabLayout.newTab();
                tabLayoutAltViewHolder.tabLayout.addTab(tab);
                tab.setCustomView(createTabView(i, contentEntityList));
            }
            if (tabLayoutAltViewHolder.tabLayout.getTabCount() > 0) {
                TabLayout.Tab tab = tabLayoutAltViewHolder.tabLayout.getTabAt(0);
                tab.select();

            }


            for (int i = 0; i < tabLayoutAltViewHolder.tabLayout.getTabCount(); i++) {
                final TabLayout.Tab currentTab = tabLayoutAltViewHolder.tabLayout.getTabAt(i);

                if (currentTab != null && currentTab.getCustomView() != null) {
                    // The click listener goes on the tab's container (the custom view's parent),
                    // which is tagged with its index.
                    View parentView = ((View) currentTab.getCustomView().getParent());
                    parentView.setTag(i);
                    parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The hidden id text, filled from the content's relId in
                            // createTabView, is compared to every labelMap value. Each matching
                            // key goes to countdownListener, so duplicate values report several
                            // keys.
                            final TextView selectTextView =
                                    (TextView) currentTab.getCustomView().findViewById((R.id.tv_title_tab_id));

                                //执行秒杀场次方法
                                //调控制秒杀场次的界面
                                for (Map.Entry<Integer, String> entry : titleMap.entrySet()) {
                                    String key = entry.getValue();
                                    Integer position = entry.getKey();
                                    if (!TextUtils.isEmpty(selectTextView.getText()) && selectTextView.getText().equals(key)) {
                                        if (countdownListener != null) {
                                            countdownListener.onCountdown(position);
                                        }
                                    }
                                }

                        }
                    });
                }
            }
        }
    }

    /**
     *  create view of the singal table
     *
     * @param position table postion
     * @param contentEntityList 单张图片的entity
     * @return view of tab
     */
    public View createTabView(final int position, final List<ContentEntity> contentEntityList) {
        // The visible title comes from the content title and the id text from relId; the icon is
        // set but kept hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView textTitle = (TextView) view.findViewById(R.id.tv_title_tab);
        ImageView imageTitle = (ImageView) view.findViewById(R.id.iv_icon_tab);
        TextView tv_title_tab_id = (TextView) view.findViewById(R.id.tv_title_tab_id);
        textTitle.setText(contentEntityList.get(position).getTitle());

        tv_title_tab_id.setText(contentEntityList.get(position).getRelId());
        imageTitle.setVisibility(View.GONE);
        imageTitle.setImageResource(R.drawable.icon_tab_location);

        return view;
    }

    /**
     *  刷新秒杀服务器时间
     */
    private void refreshServerTime(long time){
        // Zero or negative remaining time leaves the view untouched, so a sale already past its
        // end does not start.
        if (time > 0) {
            countdownController.countdownView.start(time);
        }
    }

    /**
     * Posts only the activity id; type decides what happens afterwards. State 0 shows the server
     * message, or a fixed parameter-error text when the message is null. Any other state opens the
     * drink-collection screen for free-drink activities, passing store names and ids as JSON
     * arrays. Errors are only logged.
     */
    private void preEnroll(final int type, final String activityId){
        Map<String,String> map = new HashMap<>();

        map.put("activityId",activityId);

        Log.i("Parms",map.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),"snsactivity/activityPreEnroll", context, map, SnsActivityPreEnrollResp.class, new ApiCallback<SnsActivityPreEnrollResp>() {
            @Override
            public void onError(Exception e, int resultCode) {
                Log.i("fail","服务器异常");
                if (context == null){

                }
            }

            @Override
            public void onSuccess(SnsActivityPreEnrollResp resp) {
                Log.i("success","请求成功");
                if (context == null){

                }else{
                    if (resp.getState() == 0){
                        Toast.makeText(context, resp.getMsg()==null ?"对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }else {
                        List<String> storeNames = resp.getStoreNames();
                        List<String>  storeIds = resp.getStoreIds();
                        int enrollLimitedCount = resp.getEnrollLimitedCount();
                        int requiredPoint = resp.getRequiredPoint();
                        String currentTime = resp.getCurrentTime();

                        Bundle bundle = new Bundle();
                        bundle.putString("activityId",activityId);
                        bundle.putString("requiredPoint",requiredPoint+"");
                        bundle.putString("enrollLimitedCount",enrollLimitedCount+"");
                        bundle.putString("currentTime",currentTime);

                        Gson gson = new Gson();
                        if (type == SnsActivityTypeEnum.FREE_DRINK.ordinal()){
                            Intent intent = new Intent(context,ReceiveDrinksActivity.class);
                            intent.putExtra("activityId",activityId);
                            intent.putExtra("currentTime",currentTime);
                            intent.putExtra("enrollLimitedCount",enrollLimitedCount+"");
                            intent.putExtra("storeNames",gson.toJson(storeNames));
                            intent.putExtra("storeIds",gson.toJson(storeIds));

                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * One extra position follows the list for the footer or spacer, and an empty or missing list
     * gives 0, so no footer either. Five elements give six positions, the last being index 5.
     */
    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position but the last is classified from its element. FloorEntity types map
        // through LayoutTypeEnum ordinals plus the literals 10000 and 20000 for the two product
        // card types, and floors, cards or classes that match nothing become the spacer type 19.
        if (position < getItemCount() - 1) {
            Object object = items.get(position);
            if (object instanceof FloorEntity) {
                FloorEntity floorEntity = (FloorEntity) object;
                if (LayoutTypeEnum.BANNER.ordinal() == floorEntity.getType()) {
                    return 3;
                } else if (LayoutTypeEnum.ROW_LIST.ordinal() == floorEntity.getType()) {
                    return 29;
                } else if (LayoutTypeEnum.FUNCTION_BUTTON_FIVE.ordinal() == ((FloorEntity) object).getType()) {
                    return 30;
                } else if (LayoutTypeEnum.FLASH_SALE.ordinal() == floorEntity.getType()) {
                    return 31;
                } else if (LayoutTypeEnum.FUNCTION_BUTTON.ordinal() == floorEntity.getType()) {
                    return 5;
                } else if (LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal() == floorEntity.getType()) {
                    return 9;
                } else if (LayoutTypeEnum.IMAGE_3_PRODUCT.ordinal() == floorEntity.getType()) {
                    return 7;
                } else if (LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal() == floorEntity.getType()) {
                    return 10;
                } else if (LayoutTypeEnum.CUBE.ordinal() == floorEntity.getType()) {
                    // Cube floors pick a layout by column style; any style not listed falls to
                    // type 16.
                    if (floorEntity.getStyle() == FloorStyleEnum.COLUMN1.ordinal())
                        return 11;
                    else if (floorEntity.getStyle() == FloorStyleEnum.COLUMN2.ordinal())
                        return 12;
                    else if (floorEntity.getStyle() == FloorStyleEnum.COLUMN3.ordinal())
                        return 13;
                    else if (floorEntity.getStyle() == FloorStyleEnum.COLUMN4.ordinal())
                        return 14;
                    else if (floorEntity.getStyle() == FloorStyleEnum.COLUMM3_2_LEFT.ordinal())
                        return 15;
                    else
                        return 16;
                } else if (LayoutTypeEnum.SNS_TOPIC.ordinal() == floorEntity.getType()) {
                    return 32;
                } else if (LayoutTypeEnum.SNS_STATUS.ordinal() == floorEntity.getType()) {
                    return 33;
                } else if (LayoutTypeEnum.NOTICE.ordinal() == floorEntity.getType()) {
                    return 18;
                } else if (10000 == floorEntity.getType()) {
                    return 27;
                } else if (20000 == floorEntity.getType()) {
                    return 28;
                } else if (LayoutTypeEnum.NAVIGATION_BAR.ordinal() == floorEntity.getType()) {
                    return 34;
                } else if(LayoutTypeEnum.SECKILL_ACTIVITY.ordinal() == floorEntity.getType()){
                    return 35;
                } else if(LayoutTypeEnum.SECKILL_PRODUCT.ordinal() == floorEntity.getType()){
                    return 36;
                }else if (LayoutTypeEnum.SNS_CUBE.ordinal() == floorEntity.getType()) {
                    // Social cube floors in the three row styles use the horizontal list type 26;
                    // all other styles use the grid type 6.
                    if (floorEntity.getStyle() != FloorStyleEnum.COLUMN3_ROW.ordinal() && floorEntity.getStyle() != FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal()
                            && floorEntity.getStyle() != FloorStyleEnum.COLUMN1_ROW.ordinal())
                        return 6;
                    else
                        return 26;
                } else if (floorEntity.getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal()) {
                    return 22;
                } else if (floorEntity.getType() == LayoutTypeEnum.SNS_ACTIVITY_SMALL_IMG.ordinal()) {
                    return 21;
                }
            } else if (object instanceof UserProfileResp) {
                return 20;
            } else if (object instanceof SnsMemberProfileRespNormal) {
                return 24;
            } else if (object instanceof Integer) {
                return 23;
            } else if (object instanceof SnsUser) {
                return 25;
            } else if (object instanceof SnsCard) {
                SnsCard snsCard = (SnsCard) object;
                if (snsCard.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal())
                    return 0;
                else if (snsCard.getType() == SnsCardTypeEnum.SNS_USER.ordinal() || snsCard.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    // User and group cards without sub-cards fall through to the spacer type 19.
                    if (snsCard.getSubCards() != null && snsCard.getSubCards().size() > 0)
                        return 2;
                } else if (snsCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal())
                    return 0;
                else
                    return 19;
            }

            return 19;
        }

        // The last position is the footer only when there are more than three positions and sticky
        // tabs are enabled: 2 elements give 3 positions and a spacer, 3 elements give 4 positions
        // and the footer.
        return getItemCount() > 3 && enableStickyTab ? 4 : 19;
    }

    // 通过Jump link跳转支持
    private void bindJumpClick(View view, final JumpEntity jumpEntity, final ContentEntity contentEntity) {
        // A null jump leaves the view clickable but inert. Otherwise the tap jumps first and then
        // records the click with the content's title and coordinates.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != jumpEntity) {
                    JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                    AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName,
                            contentEntity.getTitle(),
                            contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jumpEntity.getUrl(), false);
                }
            }
        });

    }


	private TextView titleView;
	private StarActorCardHolder starActorHolder;
	private StarEventHolder starEventHolder;
	
	/**
	 * 秒杀场次选择回调
	 */
	public interface OnTimescopeSelectListener {
		public void onTimescopeSelected(SeckillTimescope timescope);
	}
	
	/**
     * 生命成个人主页
     */
    private void bindProfile(final MemberHeaderHolder holder, final UserProfileResp profile) {
    	// A null profile skips all display, but the sign button is still wired. Both the top area
    	// and the avatar open the benefits page with name, level, level id, rank and avatar
    	// appended as query values without encoding.
    	if (profile != null) {
			holder.memberName.setText(profile.getName()); // 个人昵称
			holder.levelText.setText(profile.getUserLevel());
			holder.topLayout.setOnClickListener(new View.OnClickListener() {
				    @Override
			        public void onClick(View v) {
				    	Intent intent = new Intent(context, MemberLevelactivity.class);
					    intent.putExtra("url",
							    "http://sns.mall.example/static/benefits/index.html?name=" + profile.getName() + "&level="
									    + profile.getUserLevel() + "&levelId=" + profile.getUserLevelId() + "&rank="
									    + profile.getPointRank() + "&avatar=" + profile.getLogo());
				        //membership privilege
					    intent.putExtra("title", "会员权益");
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startActivity(intent);
					    
			        }
		        });
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MemberLevelactivity.class);
					intent.putExtra("url",
							"http://sns.mall.example/static/benefits/index.html?name=" + profile.getName() + "&level="
									+ profile.getUserLevel() + "&levelId=" + profile.getUserLevelId() + "&rank="
									+ profile.getPointRank() + "&avatar=" + profile.getLogo());
					//membership privilege
					intent.putExtra("title", "会员权益");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					
				}
			});
			// Level ids outside the five known levels leave the VIP icon unchanged.
			if(profile.getUserLevelId()==UserLevelEnum.DIAMOND.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.diamond_member);
    		}else if(profile.getUserLevelId()==UserLevelEnum.GOLD.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.gold_member);
    		}else if(profile.getUserLevelId()==UserLevelEnum.SILVER.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.silver_member);
    		}else if(profile.getUserLevelId()==UserLevelEnum.BRONZE.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.bronze_member);
    		}else if(profile.getUserLevelId()==UserLevelEnum.BASIC.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.basic_member);
    		}
			// Sign-in state 0 shows the sign prompt in orange and 1 shows the signed state in
			// grey; other values change nothing.
			if (profile.getHasSignIn() == 0) {
				holder.signIcon.setBackgroundResource(R.drawable.icon_sign);
				holder.signText.setText("签到");
				holder.signText.setTextColor(Color.parseColor("#e94715"));
				
    		} else if (profile.getHasSignIn() == 1) {
      			holder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
    			holder.signText.setText("已签");
    			holder.signText.setTextColor(Color.parseColor("#999999"));
    		}
			DraweeImageLoader.getInstance().displayImage(context, profile.getLogo(), holder.avatar);

			@SuppressWarnings("unused")
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0x111:
						break;
					}
				};
			};
			new Thread(){
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 0x111;
					handler.sendMessage(msg);
				};
			}.start();
		}
		holder.signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalticUtils.getInstance(context).trackGetScole(2, 1, 1);// 记录统计分析类型
				signIn(holder);
			}
		});
		
	}
	
    /**
     * 积分，优惠券，卡信息
     */
	private void bindStats(final MemberInfoHolder holder, final UserProfileResp profile) {
		// Fills points, stored-value amount and voucher count. The nearest-store line is set only
		// when getExtra returns a StoreDetail.
		holder.pointsText.setText(profile.getSalePoints() + "");
		holder.cardAmountText.setText(profile.getCardAmount() + "");
		holder.voucherText.setText(profile.getAvailableVoucherSize() + "");
		Object extra = getExtra();
		if (extra != null) {
			StoreDetail storeDetail = (StoreDetail) extra;
			holder.storeDistanceText.setText("最近门店约"+FormatUtils.formatDistanceShort(storeDetail.getDistance()));
		}
		
		// A rank of -1, or one above 500000, is shown as the capped label.
		if (profile.getPointRank() == -1) {
			holder.rankText.setText("50w+");
		} else if (profile.getPointRank() > 500000) {
			holder.rankText.setText("50w+");
		} else {
			holder.rankText.setText(profile.getPointRank() + "");
		}

		// The login state is read once at bind time, so the buttons below keep that value until
		// the row is rebound.
		final boolean loggedIn = MyApplication.getOutsaleHelper().isLoggedIn();// 判断是否登录
		// QR code
	    holder.qrCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    context.startActivity(new Intent(context, QRCodeActivity.class));
		    }
	    });
	    // Nearby stores
	    holder.nearbyButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
			    context.startActivity(new Intent(context, MallNearbyActivity.class));
			    
		    }
	    });

		holder.storeValueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(context, StoreValueActivity.class);
					intent.putExtra("value", profile.getCardAmount() + "");
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});

		holder.couponButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loggedIn) {
					context.startActivity(new Intent(context, CouponActivity_new.class));
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
		holder.scoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(context, ScoreActivity.class);
					intent.putExtra("score", profile.getSalePoints() + "");
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});

		holder.rankRulesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MemberLevelactivity.class);
			
				intent.putExtra("url",
				        "https://sns.mall.example/static/benefits/benefits_rank.html?backBtn=hidden");
			    //ranking rules
				intent.putExtra("title","排名规则");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
	
	private void signIn(final MemberHeaderHolder holder) {
		// Needs the context to be SNSMainActivity, since it is cast to show and hide progress.
		// Logged-out users are sent to login instead.
		boolean loggedIn = MyApplication.getOutsaleHelper().isLoggedIn();// 判断是否登录
		if (loggedIn == true) {
			Map<String, String> signInParams = new HashMap<String, String>();
			signInParams.put("time", "2016");
			((SNSMainActivity) context).showProgress();
			ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context,  signInParams, UserSignInResp.class, new ApiCallback<UserSignInResp>() {
				
				@Override
				public void onError(Exception ex, int statusCode) {
					Log.i("test", "11");
					//sign failed
					((SNSMainActivity) context).dismissProgress();
					AppUtils.showAppToast("签到失败");
				}
				
				@Override
				public void onSuccess(UserSignInResp data) {
					//sign in
					String msg = data.getMsg();
					((SNSMainActivity) context).dismissProgress();
					// State 0 only shows the message; any other state also switches the row to the
					// signed look.
					if (data != null && data.getState() == 0) {
						AppUtils.showAppToast(msg);
					} else {
						AppUtils.showAppToast(msg);
						holder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
						holder.signText.setText("已签");
						holder.signText.setTextColor(Color.parseColor("#999999"));
					}
				}
			});
		} else {
			context.startActivity(new Intent(context, LoginActivity.class));
		}

	}

	// 社群/达人推荐卡片
	private void bindCards(final SnsCard card, final int position) {
		// Group cards list groups and open group detail by group id; other cards list users and
		// open user detail by owner id.
		final List<SnsCard> subCards = card.getSubCards();
		SnsRecyclerItemAdapter snsAdapter;
		if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
			snsAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USERGROUP.ordinal());
			cardBinding.title.setText("社群推荐");
		} else {
			snsAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USER.ordinal());
			cardBinding.title.setText("达人推荐");
		}
		snsAdapter.setItemClickListener(new SnsRecyclerItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				  if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
					String groupId = subCards.get(postion).getUserGroup().getId();
					Intent intent = new Intent(context, GroupDetailActivity.class);
					intent.putExtra("id", groupId);
					 context.startActivity(intent);
				} else {
					String userId=subCards.get(postion).getOwner().getId();
					Intent intent = new Intent(context, UserDetailActivity.class);
					intent.putExtra("userId", userId);
					context.startActivity(intent);
				}
			}
		});
		cardBinding.starMemberList.setAdapter(snsAdapter);
		// When the inner adapter reports it is empty, the row removes itself using the position
		// captured at bind time, and the range notify rebinds the rows after it.
		snsAdapter.setEmptyListener(new SnsRecyclerItemAdapter.OnEmptyListener() {
			@Override
			public void onEmpty() {
				items.remove(position);
				 notifyItemRemoved(position);
				 notifyItemRangeChanged(position, items.size() - position);
			}
		});
	}



    private ImageView imageView;


    private FlashSaleViewHolder flashSaleHolder;
    private String currentTitle;
    private ImageView iconView;
    private long timestamp;
    private TextView tipText;
    private int currentIndex;

    public TreeMap<Integer, String> titleMap;
    public BannerPagerViewHolder bannerPagerHolder;
    public BannerRecommendViewHolder bannerRecommendHolder;

    private void bindCard(final LongBlogHolder holder, final SnsCard card, final int position) {
        final SnsUser owner = card.getOwner();
        // Cover width is the screen width less 20dp, with height at 16:9 of that: at density 3 on
        // 1080 px, 1020 * 9 / 16 = 573.
        int width = cardWidth - DisplayUtil.dpToPx(context, 20.0F);
        int height = width * 9 / 16;
        if (owner != null) {
            if (!TextUtils.isEmpty(owner.getAvatarImage())) {
                Picasso
                        .with(context)
                        .load(ImageUrlUtils.getResizeUrl(owner.getAvatarImage(), DisplayUtil.dpToPx(context, 35.0F), DisplayUtil.dpToPx(context, 35.0F)))
                        .placeholder(R.drawable.default_header).error(R.drawable.default_header)
                        .resize(DisplayUtil.dpToPx(context, 35.0F), DisplayUtil.dpToPx(context, 35.0F))
                        .into(holder.avatarImage);
            } else {
                Picasso.with(context).load(R.drawable.default_header).into(holder.avatarImage);
            }
            // The nickname is used first and the login name otherwise; with neither, the recycled
            // text stays.
            if (!TextUtils.isEmpty(owner.getNickName())) {
                holder.nickNameText.setText(owner.getNickName());
            } else if (!TextUtils.isEmpty(owner.getLoginName())) {
                holder.nickNameText.setText(owner.getLoginName());
            }

            int role = owner.getType();
            if (role == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                holder.roleBadgeImage.setVisibility(View.GONE);
            } else if (role == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                holder.roleBadgeImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(holder.roleBadgeImage);
            } else if (role == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                holder.roleBadgeImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(holder.roleBadgeImage);
            } else if (role == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                holder.roleBadgeImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(holder.roleBadgeImage);
            } else {
                holder.roleBadgeImage.setVisibility(View.GONE);
            }
        }

        holder.createdTimeText.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));
        int likeStatus = card.getCurrentUserLike();
        int translateStatus = card.getCurrentUserCollect();
        int likeCount = card.getLikeCount();
        int translate = card.getCollectCount();
        // Zero likes or zero reads show placeholder words instead of a number.
        if (likeCount > 0) {
            holder.likeCountText.setVisibility(View.VISIBLE);
            holder.likeCountText.setText("" + likeCount);
        } else {
            holder.likeCountText.setText("点赞");
        }


        if (card.getReadCount() > 0) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText(FormatUtils.formatCount(card.getReadCount()));
        } else {
            holder.readCountText.setText("浏览");
        }



        holder.likeIcon.setImageResource(likeStatus == 1 ? R.drawable.praise : R.drawable.un_praise);
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Liking needs login; toggleLike checks the count view's tag against this position
                // before calling the server.
                if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                    toggleLike(card, position, holder.likeIcon, holder.likeCountText);
                    AnalticUtils.getInstance(context).trackLikePost(card.getId(), card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal() ? "2" : "1", owner != null ? owner.getId() : null, card.getTitle());
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (owner == null) {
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
                if (owner == null) {
                    return;
                }
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", card.getOwner().getId());
                context.startActivity(intent);
            }
        });
        final List<String> labels = card.getLabels();
        // Labels get their own inline horizontal adapter of plain text views, rebuilt on each
        // bind.
        if (labels != null && labels.size() != 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.labelRecycler.setLayoutManager(layoutManager);
            holder.labelRecycler.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    TextView label = new TextView(context);
                    label.setTextColor(Color.parseColor("#f08c1d"));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DisplayUtil.dpToPx(context, 5.0F), 0, 0, 0);
                    label.setLayoutParams(layoutParams);
                    label.setTextSize(14);

                    return new LabelViewHolder(label);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((LabelViewHolder) holder).labelText.setText(labels.get(position));
                }

                @Override
                public int getItemCount() {
                    return labels == null ? 0 : labels.size();
                }

                class LabelViewHolder extends RecyclerView.ViewHolder {
                    TextView labelText;

                    public LabelViewHolder(View itemView) {
                        super(itemView);
                        labelText = (TextView) itemView;
                    }
                }
            });
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }

        // Location is shown as city and address only when the address is non-empty.
        if (card.getLocation() != null && !TextUtils.isEmpty(card.getLocation().getAddress())) {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(card.getLocation().getCity() + "•" + card.getLocation().getAddress());
        } else {
            holder.locationText.setVisibility(View.GONE);
        }
        final List<MediaContent> mediaContents = card.getMediaContents();

        if (TextUtils.isEmpty(card.getTitle())) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(ImageUtils.unescapeHtml(card.getTitle()));
        }

        // Blog cards show one 16:9 cover from the first media item, with a play icon for video.
        if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
            holder.readCountText.setTag(position);
            holder.likeCountText.setTag(position);
            holder.imageRecycler.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth - DisplayUtil.dpToPx(context, 20.0F), height);

            holder.coverImage.setLayoutParams(layoutParams);
            // The cover is loaded only if its tag still equals this position, as onBindViewHolder
            // set it just before; otherwise a non-empty media list gets the default image.
            if (mediaContents != null && mediaContents.size() > 0 && (int) holder.coverImage.getTag() == position) {
                holder.coverImage.setVisibility(View.VISIBLE);
                String url = mediaContents.get(0).getImage();
                Picasso.with(context).load(ImageUrlUtils.getResizeUrl(url, cardWidth, height)).config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.coverImage);

                if (mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                    holder.videoPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.videoPlayIcon.setVisibility(View.GONE);
                }
            } else if (mediaContents != null && mediaContents.size() != 0) {
                Picasso.with(context).load(R.drawable.default_image).into(holder.coverImage);
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }
        } else if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
            // Status cards collect the image URLs of all media except product references.
            List<String> contents = new ArrayList<>();
            if (mediaContents != null && mediaContents.size() > 0) {
                for (MediaContent item : mediaContents) {
                    if (item.getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                        contents.add(item.getImage());
                    }
                }
            }
            if (mediaContents != null && mediaContents.size() > 0) {
                holder.videoPlayIcon.setVisibility(View.GONE);
                // More than one image uses a horizontal strip 150dp high. Exactly one image shows
                // a single cover, square for an image and 16:9 for a video. The type checks look
                // at the first media item, even when it is a product reference.
                if (contents.size() > 1) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.imageRecycler.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth - DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 150.0F));

                    holder.imageRecycler.setLayoutParams(layoutParams);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.imageRecycler.setLayoutManager(layoutManager);
                    holder.imageRecycler.setAdapter(new ImageAdapter(context, contents, mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()));
                } else if (contents.size() == 1) {
                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.imageRecycler.setVisibility(View.GONE);
                    if (mediaContents.get(0).getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth - DisplayUtil.dpToPx(context, 20.0F), cardWidth - DisplayUtil.dpToPx(context, 20.0F));

                        holder.coverImage.setLayoutParams(layoutParams);
                        if (!TextUtils.isEmpty(mediaContents.get(0).getImage())) {
                            holder.coverImage.setVisibility(View.VISIBLE);
                            String url = mediaContents.get(0).getImage();
                            // The square image is requested at cardWidth by cardWidth.
                            Picasso.with(context).load(ImageUrlUtils.getResizeUrl(url, cardWidth, cardWidth)).config(Bitmap.Config.RGB_565)
                                    .placeholder(R.drawable.default_image)
                                    .error(R.drawable.default_image)
                                    .into(holder.coverImage);
                        } else {
                            holder.coverImage.setVisibility(View.GONE);
                        }

                    } else if (mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth - DisplayUtil.dpToPx(context, 20.0F), height);

                        holder.coverImage.setLayoutParams(layoutParams);

                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mediaContents.get(0).getImage())) {
                            String url = mediaContents.get(0).getImage();
                            Picasso.with(context).load(ImageUrlUtils.getResizeUrl(url, cardWidth, height)).config(Bitmap.Config.RGB_565).into(holder.coverImage);
                        }
                    } else {
                        holder.imageRecycler.setVisibility(View.GONE);
                        holder.coverImage.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageRecycler.setVisibility(View.GONE);
                    holder.coverImage.setVisibility(View.GONE);
                    holder.videoPlayIcon.setVisibility(View.GONE);
                }

            } else {
                holder.imageRecycler.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.videoPlayIcon.setVisibility(View.GONE);
            }

        }
        String content = ImageUtils.unescapeHtml(card.getContent());

        // Product-reference media are passed to MentionSpanUtils to build the spans of the content
        // text.
        List<MediaContent> productRefMedia = new ArrayList<>();
        if (mediaContents != null && mediaContents.size() > 0) {
            for (MediaContent item : mediaContents) {
                if (item.getType() == SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                    productRefMedia.add(item);
                }
            }
        }
        SpannableString spannableString = MentionSpanUtils.buildContentSpan(context, content, productRefMedia, null);
        if (TextUtils.isEmpty(spannableString)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }
        holder.contentText.setText(spannableString);
        // LinkMovementMethod makes the clickable spans respond, and ClickableTouchListener handles
        // touches on the text for this card.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentText.setOnTouchListener(new ClickableTouchListener(card));
        // A comment count of 0 shows a placeholder word, and opening the comments needs login.
        holder.commentCountText.setText(card.getCommentCount() == 0 ? "评论" : card.getCommentCount() + "");
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("noteId", card.getId());
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        final String id = owner != null ? owner.getId() : null;

        holder.moreButton.setTag(position);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPostMenu(id, card.getId(), holder.moreButton, position);
            }
        });
    }


	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Only a GridLayoutManager gets a span lookup; other managers are left unchanged.
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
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
	private Dialog dialog;
	private TextView headerText;

	public void setImageListener(ImageLoadCallback imageLoader) {
		this.imageListener = imageLoader;
	}

	/**
	 * Opens a menu dialog for a card. The anchor's tag must equal pos, or the dialog shows with no
	 * handlers. On the current user's own post the menu offers delete; on other posts it offers
	 * hiding, which only removes the row locally, plus report.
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

	private void deleteBlog(final int pos, String blogId) {
		Map<String,String> params=new HashMap<>();
		params.put("blogId",blogId);
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogDeleted", context, params, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
			@Override
			public void onSuccess(SnsBlogResultResp response) {
				// The row is removed only on state 1, and only if pos still lies inside the list.
				if (response.getState() == 1){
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
	 * Ignores the tap when the count view's tag no longer matches position. Sends a like when the
	 * card is not liked and an unlike otherwise; on success it flips the local state and count, so
	 * a liked card with 5 likes becomes unliked with 4.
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

								// A new like plays a 300 ms scale-and-fade pulse, repeated once.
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
	 * A null argument does nothing, and a missing backing list is created first. Adding always
	 * triggers a full refresh.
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

	/**
	 * Clears the list in place, so a list shared with the caller is emptied too. Exceptions from
	 * the refresh are caught and printed.
	 */
	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String lastPlaceholder = "";

	/**
	 * Starts the quick-add path; an empty id does nothing. The loading dialog stays up until
	 * addToCart's callback hides it or the sheet opens.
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

								int param1 = 0, param2 = 0;
								List<ProductFeature> features = productDetail.getFeatures();
								if (features != null) {
									for (ProductFeature feature : features) {
										// Counts level-1 and level-2 features: a product with two
										// colours and no sizes gives param1 = 2 and param2 = 0.
										if (feature.getLevel() == 1) param1++;
										if (feature.getLevel() == 2) param2++;
									}
								}

								products = productDetail.getChildProducts();
								// Adds directly when the product has no children, or has exactly
								// one child with two level-1 features and either zero or two
								// level-2 features; e.g. one child with colours red and blue
								// passes.
								boolean flag = (productDetail != null && productDetail.getHasChildProducts() == 0)
										|| (products != null && products.size() == 1 && param1 == 2 && (param2 == 0 || param2 == 2));
								if (flag) {
									// Buyer, price-down buyer, limited buyer, seckill buyer and
									// pre-sale products always open the sheet.
									if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal() && productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() && productDetail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal() && productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal() && productDetail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
										if (productDetail != null && productDetail.getHasChildProducts() == 0) {
											String productId = productDetail.getId();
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

	/**
	 * Hides the loading dialog and logs an add event on every successful response. On state 1 it
	 * shows a toast except for buyer-family and pre-sale types, tracks the add with the selected
	 * feature names and fires imageListener. It then either broadcasts a cart change or, for the
	 * buyer, price-down buyer, limited buyer and seckill buyer types, opens checkout for the
	 * returned cart. Finally any open SKU sheet is dismissed.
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
					if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal() && productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() && productDetail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal() && productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal() && productDetail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
						BToast.showText(context, "添加成功, 在购物车等你哦，亲 ", Toast.LENGTH_LONG, true);
					}
					AnalticUtils.getInstance(context).trackAddShop(productId, product.getName(), emptyText, lastPlaceholder, product.getPrice(), "" + qty);
					if (imageListener != null && cartImageView != null) {
						imageListener.load(cartImageView, productDetail.getImage());
					}
					// PRE_SALES is not excluded here, so pre-sale adds broadcast a cart change
					// even though they showed no toast.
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
	private TextView nameView, priceView, firstTextView, quantityView, oldPriceView;
	private ImageView addImageView, cutImageView;
	private List<ProductFeature> features;
	private FlowLayout firstLayout, secondlayout;
	private String keyword, secondKeyword;
	ItemOnClickListener clickListener = new ItemOnClickListener();


	/**
	 * Opens the SKU bottom sheet and resets its state to quantity 1 and empty headings. Level-1
	 * features with a value go to features and features of other levels to secondFeatures; a
	 * feature with an empty value only supplies its row heading. The context must be an Activity
	 * for the screen-size helpers, and the sheet is two thirds of the screen height.
	 */
	private void showSkuSelector(final ProductDetail product) {

		List<ProductFeature> data = product.getFeatures();
		features = new ArrayList<>();
		secondFeatures = new ArrayList<>();
		quantity = 1;
		keyword = "";
		secondKeyword = "";
		if (data != null && data.size() > 0) {

			for (int i = 0; i < data.size(); i++) {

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
		int width = AppUtils.getScreenWidth((Activity) context);  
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


		// quantity was just set to 1, so minus always starts dim; plus is lit when the product is
		// unlimited or below its limit.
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
		// A limit of -2 is shown as 0, and -1 hides the limit line.
		if (limit == -2) {
			limit = 0;
		}
		if (product.getPurchaseLimit() != -1) {
			// The limit line is shown only for seckill, limited, seckill point, buyer-family and
			// pre-sale types.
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
		// Point products show points. Seckill, limited and limited-point products show points when
		// above 0 and the price otherwise; pre-sale shows its activity price; everything else
		// shows the price.
		if(product.getType()== ProductTypeEnum.POINT_EXCHANGE.ordinal()||product.getType()==ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()){

			priceView.setText(product.getRedeemPoints()+"积分");

		}else{

			if(product.getType() != ProductTypeEnum.SECKILL.ordinal()&&product.getType() != ProductTypeEnum.LIMITED.ordinal()
					&&product.getType() != ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {

				if (product.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {

					priceView.setText(product.getActivityPrice());

				} else {

					priceView.setText("¥" + product.getPrice());
				}

			}else{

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
			oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			oldPriceView.getPaint().setAntiAlias(true);//抗锯齿

		}else{

			oldPriceView.setVisibility(View.GONE);

		}
		PreSaleActivityInfo activityPreSaleInfo = product.getPreSaleActivityInfo();

		if (activityPreSaleInfo != null) {

			String backMoney = activityPreSaleInfo.getBargainMoney();
			// The deposit line appears only for pre-sale products with a non-empty bargain amount.
			if (!TextUtils.isEmpty(backMoney)&&product.getType()==ProductTypeEnum.PRE_SALES.ordinal()) {
				depositView.setVisibility(View.VISIBLE);
				depositView.setText("定金"+" ¥"+ backMoney);
			} else {
				depositView.setVisibility(View.GONE);
			}

		} else {

			depositView.setVisibility(View.GONE);
		}
		Picasso.with(context).load(product.getImage()).config(Bitmap.Config.RGB_565).into(coverView);
		view.findViewById(R.id.confirm).setOnClickListener(clickListener);

		TextView levelone = (TextView) view.findViewById(R.id.tv_levle1);
		TextView leveltwo = (TextView) view.findViewById(R.id.tv_levle2);
		View v1 = (View) view.findViewById(R.id.view_01);
		View v2 = (View) view.findViewById(R.id.view_02);
		view.findViewById(R.id.view_03);
		levelone.setText(keyword);
		leveltwo.setText(secondKeyword);

		// A feature row with no entries is hidden together with its divider.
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

		// Starts by marking this row's selection as "-1", meaning nothing is chosen yet, which the
		// confirm button checks. Colours carry the label state: grey #999999 means no in-stock
		// child uses the feature, dark #353535 means available, red #E94715 means selected. They
		// are read back as Integer.toHexString of the opaque colour, e.g. "ff999999".
		if(data != null){

			if(flow.equals(firstLayout)) {

				emptyText = "-1";

			} else {

				lastPlaceholder = "-1";
			}


			if (data != null && data.size() > 0) {

				int i = 0;
				// Labels are added only while the layout has fewer children than entries, so a
				// layout that already holds labels is not filled twice.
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

					for (int k=0; k< products.size(); k++){

						List<ProductFeature> featureList = products.get(k).getFeatures();
						for (ProductFeature feature:featureList) {

							// A label turns dark when any child product with stock above 0 has a
							// feature of the same level and id.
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


							// Tapping a grey label only shows an out-of-stock toast.
							if("ff999999".equals(Integer.toHexString((child.getCurrentTextColor())))){

								Toast.makeText(context,"商品库存不足",Toast.LENGTH_SHORT).show();

							} else {

								// Turns the previous red label in this row back to dark, then
								// marks the tapped label red.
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

								// Records the tapped name for its row and restyles the other row
								// against it.
								if(child.getParent().equals(firstLayout)){

									emptyText =  child.getText().toString();
									updateFeatureStyles(child, 1);

								} else {

									lastPlaceholder = child.getText().toString();
									updateFeatureStyles(child,2);
								}

								for(int i=0;i<products.size();i++){

									Product product = products.get(i);
									List<ProductFeature> featureList = product.getFeatures();
									// One-feature children match on the first-row name;
									// two-feature children need the first-row name on one feature
									// and the second-row name on the other. A match loads that
									// child's detail into the open sheet.
									if(product.getFeatures().size() == 1  && emptyText.equals(product.getFeatures().get(0).getName())){

										loadProductDetail(product);

									} else if(product.getFeatures().size() == 2){

										for (ProductFeature feature:featureList) {

											if(emptyText.equals(feature.getName())){

												int t = featureList.indexOf(feature);

												if(lastPlaceholder.equals(featureList.get(1 - t).getName())){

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
				// When exactly one label is dark it is selected automatically: [grey, dark, grey]
				// selects index 1 and records the name of data.get(1).
				int selected = 0;
				for (int h=0;h<flow.getChildCount();h++){

					TextView childItem  = (TextView) flow.getChildAt(h);
					String color = Integer.toHexString((childItem.getCurrentTextColor()));
					if("ff353535".equals(color)){
						num = num + 1;
						selected = h;
					}
				}

				if(num == 1){

					TextView childItem = (TextView) flow.getChildAt(selected);
					Drawable drawable = context.getResources().getDrawable(R.drawable.store_lable_background_red);
					childItem.setBackground(drawable);
					childItem.setTextColor(Color.parseColor("#E94715"));
                    if(flow.equals(firstLayout)){

                        emptyText = data.get(selected).getName();
                    }else{

                        lastPlaceholder = data.get(selected).getName();

                    }

				}

				// When exactly one child product has stock, its detail is loaded into the sheet.
				int count=0,k=0;
				for(int j=0;j<products.size();j++){
					if(products.get(j).getStock()>0){
						count=count+1;
						k=j;
					}
				}

				if(count==1){

					loadProductDetail(products.get(k));
				}
			}

		}
	}


  /**
   * Restyles the labels of one feature row. Type 1 uses secondlayout, secondFeatures and emptyText;
   * any other type uses firstLayout, features and lastPlaceholder. The layout needs at least
   * as many children as the list has entries.
   */
  private void updateFeatureStyles(TextView target, int featureType) {
    FlowLayout container = featureType == 1 ? secondlayout : firstLayout;
    List<ProductFeature> featureList = featureType == 1 ? secondFeatures : features;

    for (int index = 0; index < featureList.size(); index++) {
      TextView featureView = (TextView) container.getChildAt(index);
      // A red label makes the target red again; every other label is reset to grey before it is
      // re-evaluated.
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
          // Only products with a feature named by the match key are examined; the others are
          // skipped.
          String matchKey = featureType == 1 ? emptyText : lastPlaceholder;
          if (!matchKey.equals(feature.getName())) {
            continue;
          }

          // The sibling is the product's other feature, which assumes two features: index 0 gives
          // 1 and index 1 gives 0. A grey label is relit dark when an in-stock product pairs it
          // with the selected name.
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


  /**
   * Both methods do nothing when the dialog is null.
   */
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

  /**
   * A progress dialog the user cannot cancel. It is built in the constructor before cardWidth is
   * set.
   */
  private void createLoadingDialog() {
    alertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
    alertDialog.setTitleText("请稍后...");
    alertDialog.setCancelable(false);
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    if (holder == countdownController) {
      // Restarts from the stored deadline: 60 s before the deadline, start receives 60000.
      long timeLeft = deadline - System.currentTimeMillis();
      countdownController.countdownView.start(timeLeft);
    }
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    if (holder == countdownController) {
      // Stops the flash countdown while its row is off screen.
      countdownController.countdownView.stop();
    }
  }

  /** 产品详情 */
  private void loadProductDetail(Product product) {
    // Refreshes the open sheet for a chosen child product and relies on showSkuSelector having
    // assigned the sheet's views. purchaseLimit is taken from the child before the request is
    // sent.
    String pid = product.getId();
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
                if (resp.getState() == 1) {
                  ProductDetail detail = resp.getProductDetail();
                  nameView.setText(detail.getName());

                  // 预购有预购专用价格
                  if ((detail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal())
                      || detail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                    // Price rules follow showSkuSelector, with the point types checked first.
                    priceView.setText(detail.getRedeemPoints() + "积分");
                  } else if (detail.getType() == ProductTypeEnum.SECKILL.ordinal()
                      || detail.getType() == ProductTypeEnum.LIMITED.ordinal()
                      || detail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
                    if (detail.getRedeemPoints() > 0) {
                      priceView.setText(detail.getRedeemPoints() + "积分");
                    } else {
                      priceView.setText("¥" + detail.getPrice());
                    }
                  } else if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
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


                  // With more than one child product, confirm is disabled for pre-sale and enabled
                  // for every other type.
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

  /**
   * Handles the sheet's close, minus, plus and confirm controls, told apart by view id.
   */
  class ItemOnClickListener implements View.OnClickListener {
      @Override
      public void onClick(View v) {
          switch (v.getId()) {
              case R.id.pop_close:
                  dialog.dismiss();
                  break;
              case R.id.rl_cut:
                  // Minus never goes below 1: from 1 the quantity becomes 0 and is reset to 1 with
                  // a dim icon.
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
                  // Plus is capped at purchaseLimit unless the limit is -1 or no detail is loaded:
                  // with limit 3, pressing from 2 reaches 3, dims the icon and shows the limit
                  // toast.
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
                  // Products without children or without features are added as the detail product
                  // itself.
                  if (products == null
                          || products.size() == 0
                          || products.get(0).getFeatures() == null) {
                      addToCart(productDetail, quantity);
                  } else {

                      if (products.get(0).getFeatures().size() == 1) {
                          // "-1" means the first row has no choice yet, so a prompt naming the row
                          // heading is shown instead. Every child that matches the choice is added
                          // with the chosen quantity.
                          if ("-1".equals(emptyText)) {
                              Toast.makeText(context, "请选择一种" + keyword, Toast.LENGTH_SHORT).show();
                          } else {
                              for (int i = 0; i < products.size(); i++) {
                                  Product product = products.get(i);
                                  List<ProductFeature> feature = product.getFeatures();
                                  if (emptyText.equals(feature.get(0).getName())) {
                                      String p = product.getId();
                                      addToCart(product, quantity);
                                  }
                              }
                              showLoading();
                          }
                      }

                      /** 有两个规格属性,颜色和尺码 */
                      if (products.get(0).getFeatures().size() == 2) {
                          // Two-feature products need both rows chosen; the child whose two
                          // features are the chosen pair is added.
                          if ("-1".equals(emptyText)) {
                              Toast.makeText(context, "请选择一种" + keyword, Toast.LENGTH_SHORT).show();
                          } else if ("-1".equals(lastPlaceholder)) {
                              Toast.makeText(context, "请选择一种" + secondKeyword, Toast.LENGTH_SHORT).show();
                          } else {
                              boolean added = false;
                              for (int i = 0; i < products.size(); i++) {
                                  Product product = products.get(i);
                                  List<ProductFeature> feature = product.getFeatures();

                                  Iterator<ProductFeature> iterator = feature.iterator();
                                  while (iterator.hasNext()) {
                                      ProductFeature next = iterator.next();
                                      if (emptyText.equals(next.getName())) {
                                          int index = feature.indexOf(next);
                                          int otherIndex = 1 - index;
                                          ProductFeature productFeature = feature.get(otherIndex);
                                          if (lastPlaceholder.equals(productFeature.getName())) {
                                              String p = product.getId();
                                              addToCart(product, quantity);
                                              added = true;
                                          }
                                      }
                                  }
                              }
                              if (added) {
                                  showLoading();
                              }
                          }
                      }
                  }
              // The confirm case falls through to here, which only breaks.
              default:
                  break;
          }
      }
  }
}
