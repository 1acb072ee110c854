/*
 * Drives a RecyclerView for a special-topic page: a header row built from an SnsSpecial, then one
 * row per object in items, then a footer row. getItemViewType looks at the runtime class of each
 * object and, for FloorEntity and SnsCard, at its layout type, style or card type, and returns one
 * of the integer view types. onCreateViewHolder inflates and sizes the layout for that type, and
 * onBindViewHolder fills it, handing the larger cards to helpers such as bindStateCard,
 * bindSubCards, bindMemberHeader and bindMemberProfile. Adapter position p maps to items[p - 1]
 * for most rows, because position 0 is the header. Taps mostly end in JumpUtils.jumpWithEntity or
 * an Activity start, while likes, deletion, sign-in and activity enrolment post to the backend
 * through ApiClient and update rows in their success callbacks. The items list is shared with
 * callers through getItems and changed in place by appendItems, prependItem, clearItems and the
 * removal paths.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.common.view.Banner.listener.OnBannerClickListener;
import com.pelrerio.mobile.android.common.view.Banner.loader.PicassoImageLoader;
import com.pelrerio.mobile.android.common.view.ClickableTouchListener;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.adapter.MemberMallAdapter;
import com.pelrerio.mobile.android.mall.adapter.MemberMallGroupAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.activity.MemberLevelactivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.ReceiveDrinksActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.SnsReportActivity;
import com.pelrerio.mobile.android.sns.activity.StarUserActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.follow.FollowActivity;
import com.pelrerio.mobile.android.sns.holder.ActivityHolder;
import com.pelrerio.mobile.android.sns.holder.AdvertiseViewHolder;
import com.pelrerio.mobile.android.sns.holder.AnnounceHolder;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BlogHolder;
import com.pelrerio.mobile.android.sns.holder.CommentViewHolder;
import com.pelrerio.mobile.android.sns.holder.CoverImageViewHolder;
import com.pelrerio.mobile.android.sns.holder.DivideViewHolder;
import com.pelrerio.mobile.android.sns.holder.EmptyStateViewHolder;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridGroupHolder;
import com.pelrerio.mobile.android.sns.holder.GridHolder;
import com.pelrerio.mobile.android.sns.holder.GridSectionViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridViewHolder;
import com.pelrerio.mobile.android.sns.holder.MemberHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.MemberInfoHolder;
import com.pelrerio.mobile.android.sns.holder.MineHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.SpacerViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberTitleViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberViewHolder;
import com.pelrerio.mobile.android.sns.holder.TitleTypeHolder;
import com.pelrerio.mobile.android.sns.holder.Type1ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type2ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type3ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type4ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type6ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type7ViewHolder;
import com.pelrerio.mobile.android.sns.holder.ActivityViewHolder;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowPushGuideEvent;
import com.pelrerio.mobile.android.sns.reward.RewardActivity;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.HtmlUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.utils.UrlFromatUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.android.sns.widget.Guide;
import com.pelrerio.mobile.android.sns.widget.GuideBuilder;
import com.pelrerio.mobile.android.sns.widget.SimpleComponent_member;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.ContentEntityTypeEnum;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorStyleEnum;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.common.user.UserLevelEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.common.user.UserSignInResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsActivityPreEnrollResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsSpecial;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * All rows share the plain ViewHolder base type, so each branch of onBindViewHolder casts the
 * holder to the concrete class that onCreateViewHolder built for the same view type. The two
 * switches and getItemViewType must stay in step: a type that is inflated as one holder class and
 * bound as another throws ClassCastException on the first bind.
 */
public class SpecialTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder.
     * RecyclerView only recycles a holder into rows with the same id, so every value here has to
     * stay distinct from the others; 8 is not used by any constant.
     */
    private static final int CARD_TYPE_BLOG = 0;
    private static final int CARD_TYPE_STATE = 1;
    private static final int CARD_TYPE_MEMBER = 2;
    private static final int CARD_TYPE_BANNER = 3;
    private static final int CARD_TYPE_LOADMORE = 4;
    private static final int CMS_BUTTON_FUNCTION = 5;
    private static final int CARD_TYPE_GRID = 6;
    private static final int CARD_TYPE_MIDDLE = 7;
    private static final int ADVERTISE_BANNER = 9;
    private static final int CARD_TYPE_GROUP_ITEM = 10;//gridview item 中的gridview

    // 下面是类cms模块单独定义的类型
    private static final int CMS_CUBE_TYPE_1 = 11;
    private static final int CMS_CUBE_TYPE_2 = 12;
    private static final int CMS_CUBE_TYPE_3 = 13;
    private static final int CMS_CUBE_TYPE_4 = 14;
    private static final int CMS_CUBE_TYPE_6 = 15;
    private static final int CMS_CUBE_TYPE_7 = 16;

    private static final int CART_TYPE_HORIZONTAL = 17;
    private static final int CARD_TYPE_ANNOUNCE = 18;
    /**
     * This id has no layout of its own. onCreateViewHolder sends it, like any id it does not list,
     * to an empty SpacerViewHolder, and getItemViewType returns it for every row it cannot
     * classify, including the footer position when load-more is off.
     */
    private static final int USER_TYPE_MYMPOSTS_TYPE = 19;
    private static final int USER_TYPE_CMS_MEMBERHEADER = 20;
    private static final int CARD_TYPE_ACTIVITY_HEADER = 21;
    private static final int CARD_TYPE_ACTIVITY_CONTENT = 22;
    private static final int CARD_COUNT_TYPE = 23;
    private static final int USER_TYPE_MYINFO_TYPE = 24;
    private static final int CARD_TYPE_MINE_HEADER = 25;
    /**
     * Returned for SNS_CUBE floors in one of the three row styles; such a floor is bound as a
     * titled horizontal list backed by FloorRecyclerAdapter.
     */
    private static final int RANDOM_TYPE = 26;
    private static final int CARD_TYPE_HOT_TOPIC = 27;
    /**
     * Only position 0 gets this type, and its data comes from the SnsSpecial stored at items[0].
     */
    private static final int TYPE_SPECIALTOPIC_HEAD = 28;


    /**
     * Gates the load-more footer in getItemViewType; while it is false the last position becomes
     * an empty spacer instead of the footer.
     */
    private boolean showLoadMore = true;

    /**
     * Page identifier compared with "4" before the member-center guide is shown, and sent with
     * banner click analytics; the guide check only passes once a caller stores "4" here.
     */
    String pageSource = "";

    private Context context;
    /**
     * Footer view from the most recent CARD_TYPE_LOADMORE inflation; loadMoreHolder below is the
     * holder most recently bound to that type and is the one setLoadingState changes.
     */
    private View loadMoreView;
    /**
     * Backing list mixing FloorEntity, SnsCard, UserProfileResp, SnsMemberProfileRespNormal,
     * SnsUser, Integer counters and an SnsSpecial. The constructor stores the caller's reference,
     * so removals made here change the caller's list too, and a caller's change only shows after a
     * notify call.
     */
    private List<Object> items;
    private FooterViewHolder loadMoreHolder;
    private OnItemClickListener itemClickListener;
    /**
     * Pixel width of the default display, read once in the constructor; nearly every image size
     * and floor height in the bind code is scaled from it.
     */
    private final int screenWidth;
    /**
     * Holder of the member card bound last. bindSubCards writes its title and list adapter through
     * this field rather than through a parameter, so the field must be assigned before
     * bindSubCards runs.
     */
    private StarMemberViewHolder starMemberHolder;
    public BannerPagerViewHolder bannerHolder;
    /**
     * 16:9 height for screenWidth, used as the default height of banner, advertise and cube rows
     * whose floor carries no width or height.
     */
    private int bannerHeight;
    private final boolean loggedIn;//判断用户登录状态

    /**
     * Set the first time a two-column cube binds while pageSource is "4", so the guide check runs
     * at most once per adapter even when that row is rebound; the stored isGuide_snsmember
     * preference also stops it for later adapters.
     */
    private boolean guideShown;//是否显示会员中心新手引导
    /**
     * Set once a RANDOM_TYPE row titled 热门专题 has been bound.
     */
    private boolean hotTopicShown;
    /**
     * Page name handed to FloorRecyclerAdapter and used as the page argument of the hot-topic
     * click analytics event.
     */
    private String channelName;

    /**
     * Tag attached to most Picasso requests here and handed to ImageAdapter, so the owner can
     * pause, resume or cancel this list's image loads as one group through Picasso's tag calls.
     */
    public Object picassoTag;

    /**
     * Header holder bound last. The Glide callback for the cover reads this field when the image
     * arrives, so the image is applied to whichever header holder is bound at that moment.
     */
    private CoverImageViewHolder specialTopicHolder;

    // Sets the top compound drawable of the TextView carried in a Pair message
    private Handler compoundDrawableHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Built with the no-argument Handler constructor, so messages run on the Looper of the
            // thread that created the adapter. For what 0, message.obj has to be a Pair whose
            // first element is a TextView and whose second is a Drawable, or the casts throw.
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


    /**
     * Display measurements are taken once here; a later rotation or window resize does not update
     * screenWidth or bannerHeight, so rows keep the sizes computed from the first width.
     */
    public SpecialTopicAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;

        // getWidth of the default display is in pixels; a 1080-pixel-wide screen gives screenWidth
        // 1080, which the bind code divides into halves, thirds and quarters.
        this.screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();//获取屏幕的宽度
        // Integer 16:9 height with the fraction dropped: 1080 * 9 / 16 = 9720 / 16 = 607.
        this.bannerHeight = this.screenWidth * 9 / 16;
        // Login state captured once at construction; the click handlers below ask MyApplication
        // again at tap time instead of relying on this snapshot.
        this.loggedIn = MyApplication.getInstance().isLoggedIn();
        // A fresh Object makes the tag unique to this adapter, so grouping Picasso requests by it
        // never touches requests from other screens.
        picassoTag = new Object();
    }


    /**
     * Read by bindMemberProfile, which casts a non-null value to StoreDetail to show the distance;
     * a null value leaves the nearest-store text untouched.
     */
    private Object nearestStore;

    public Object getNearestStore() {
        return nearestStore;
    }


    /**
     * Inflates and sizes the layout for one view type. Most branches inflate with a null root, so
     * each sets explicit LinearLayout or ViewGroup params itself. Heights come from bannerHeight
     * (half of it for four-column cubes), a fixed dp value, or WRAP_CONTENT, and onBindViewHolder
     * may replace them again once a floor reports its own width and height.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        LinearLayout.LayoutParams params;

        switch (viewType) {
            // Blog rows have a fixed 125dp height regardless of title length or image.
            case CARD_TYPE_BLOG: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_stub_sns_blog, parent, false);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 125)));
                viewHolder = new BlogHolder(view);
            }
            break;
            case CARD_TYPE_STATE: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_stub_sns_state, parent, false);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new CommentViewHolder(view);
            }
            break;
            case CARD_TYPE_MEMBER: {
                View view = View.inflate(context, R.layout.sns_star_member, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new StarMemberViewHolder(view);
            }
            break;
            // Sized to 16:9 here; onBindViewHolder replaces the params with the floor's own ratio
            // whenever the floor gives both a width and a height.
            case CARD_TYPE_BANNER: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_banner, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new BannerPagerViewHolder(view);
            }
            break;
            // The footer is centred and its view is also kept in loadMoreView; its holder only
            // becomes reachable from setLoadingState once it is bound.
            case CARD_TYPE_LOADMORE:
                loadMoreView = View.inflate(context, R.layout.item_loadmore_foot, null);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                loadMoreView.setLayoutParams(params);
                viewHolder = new FooterViewHolder(loadMoreView);
                break;

            // The local view declared in this case is reused by every later case of the switch,
            // because case labels share one block scope; only the braced cases above declare their
            // own.
            case CMS_BUTTON_FUNCTION:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                View view = View.inflate(context, R.layout.floor_function_button, null);
                view.setLayoutParams(params);
                viewHolder = new GridViewHolder(view);
                break;
            case CARD_TYPE_GRID: {
                view = View.inflate(context, R.layout.item_sns_hot_topic, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new GridSectionViewHolder(view);
            }
            break;
            case CARD_TYPE_MIDDLE:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_threepic, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new DivideViewHolder(view);
                break;


            case ADVERTISE_BANNER:
                view = LayoutInflater.from(context).inflate(R.layout.advertises_membermallfragment, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new AdvertiseViewHolder(view);
                break;

            case CARD_TYPE_GROUP_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll_group, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new GridGroupHolder(view);
                break;
            case CMS_CUBE_TYPE_1:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype1, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new Type1ViewHolder(view);
                break;
            case CMS_CUBE_TYPE_2:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype2, null);
                view.setLayoutParams(params);
                viewHolder = new Type2ViewHolder(view);
                break;
            case CMS_CUBE_TYPE_3:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype3, null);
                view.setLayoutParams(params);
                viewHolder = new Type3ViewHolder(view);
                break;
            // Four-column cubes default to half the banner height, and their bind code uses the
            // same bannerHeight / 2 fallback when resizing bitmaps.
            case CMS_CUBE_TYPE_4:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight / 2);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype4, null);
                view.setLayoutParams(params);
                viewHolder = new Type4ViewHolder(view);
                break;

            case CMS_CUBE_TYPE_6:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype6, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new Type6ViewHolder(view);
                break;
            case CMS_CUBE_TYPE_7:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype7, null);
                view.setLayoutParams(params);
                viewHolder = new Type7ViewHolder(view);
                break;
            case CART_TYPE_HORIZONTAL:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new GridHolder(view);
                break;
            case CARD_TYPE_ANNOUNCE:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_announce, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new AnnounceHolder(view);
                break;
            case USER_TYPE_CMS_MEMBERHEADER:
                view = LayoutInflater.from(context).inflate(R.layout.view_memberheader, null);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                view.setLayoutParams(params);
                viewHolder = new MemberHeaderHolder(view);
                break;
            case CARD_TYPE_ACTIVITY_HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.view_member_titletype, null);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                view.setLayoutParams(params);
                viewHolder = new TitleTypeHolder(view);
                break;
            case CARD_TYPE_ACTIVITY_CONTENT:
                view = LayoutInflater.from(context).inflate(R.layout.view_member_actvity, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new ActivityHolder(view);
                break;
            case CARD_COUNT_TYPE:
                view = View.inflate(context, R.layout.view_card_count, null);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                viewHolder = new EmptyStateViewHolder(view);
                break;
            case USER_TYPE_MYINFO_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.view_member_header, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new MemberInfoHolder(view);
                break;
            // The mine header is a fixed 200dp high, the same height used for its blurred
            // background request and its default background resize.
            case CARD_TYPE_MINE_HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.view_mine_header, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 200)));
                viewHolder = new MineHeaderHolder(view);
                break;

            case RANDOM_TYPE: {
                view = View.inflate(context, R.layout.item_dis_hot, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new StarMemberTitleViewHolder(view);
            }
            break;
            // Hot-topic cards are a fixed 170dp high; their background crop request asks for 140dp
            // of that.
            case CARD_TYPE_HOT_TOPIC: {
                int height = DisplayUtil.dpToPx(context, 170);
                ViewGroup.LayoutParams topicParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                view = LayoutInflater.from(context).inflate(R.layout.item_single_topic, null);
                view.setLayoutParams(topicParams);
                viewHolder = new ActivityViewHolder(view);
            }
            break;
            case TYPE_SPECIALTOPIC_HEAD: {
                view = View.inflate(context, R.layout.item_special_topic_head, null);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                view.setLayoutParams(params);
                viewHolder = new CoverImageViewHolder(view);
                break;
            }
            // Rows of this id, and any id not listed above, get a bare View with no content and
            // default size, acting as an empty placeholder row.
            case USER_TYPE_MYMPOSTS_TYPE:
            default: {
                view = new View(context);
                viewHolder = new SpacerViewHolder(view);
            }
            break;
        }

        return viewHolder;
    }

    /**
     * Fills a blog row from an SnsCard: relative creation time, comment count (the word 评论 when it
     * is zero), read count and HTML-unescaped title, then the first media image and the video
     * badge.
     */
    private void bindBlogCard(final BlogHolder mBlogHolder, final SnsCard card, final int index) {
        mBlogHolder.time.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));
        mBlogHolder.commentNum.setText(card.getCommentCount() > 0 ? card.getCommentCount() + "" : "评论");
        mBlogHolder.readNum.setText(card.getReadCount() + "");
        mBlogHolder.title.setText(HtmlUtils.unescapeHtml(card.getTitle()));

        List<MediaContent> contents = card.getMediaContents();
        if (contents != null && contents.size() > 0) {
            // The image is requested at half the 150 by 85dp slot; if dpToPx gives 450 and 255
            // pixels, the request asks for 225 by 127. Placeholder and error both use
            // default_image, and the shared tag groups the request with the rest of the list.
            Picasso.with(context)
                    .load(ImageUrlUtils.getResizeUrl(contents.get(0).getImage(), DisplayUtil.dpToPx(context, 150) / 2, DisplayUtil.dpToPx(context, 85) / 2))
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .tag(picassoTag)
                    .into(mBlogHolder.image);
        }
        // Only the first media entry decides the badge. Visibility is set in both directions on
        // every bind, so a recycled row does not keep the badge of the card it showed before.
        if (contents != null && !contents.isEmpty() && (contents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal())) {
            mBlogHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            mBlogHolder.videoIcon.setVisibility(View.GONE);
        }

    }


    /**
     * Binds a status card: author block, like and comment counters, image strip, mention-aware
     * body and the more menu. position is the index into items (adapter position minus one); it is
     * stored as a tag on priseNum and moreIcon and captured by the click handlers, which later
     * compare against it or remove the item at it.
     */
    private void bindStateCard(final CommentViewHolder mCommentHolder, final SnsCard card, final int position) {
        SnsUser user = card.getOwner();
        // With no owner the author block is skipped, the profile clicks do nothing and the more
        // menu offers hide.
        if (user != null) {
            // An empty avatar URL loads the default header drawable directly; a non-empty one is
            // fetched at 35dp square with the default header as both placeholder and error image.
            if (!TextUtils.isEmpty(user.getAvatarImage())) {
                Picasso.with(context)
                        .load(ImageUrlUtils.getResizeUrl(user.getAvatarImage(), DisplayUtil.dpToPx(context, 35), DisplayUtil.dpToPx(context, 35)))
                        .placeholder(R.drawable.default_header)
                        .error(R.drawable.default_header)
                        .resize(DisplayUtil.dpToPx(context, 35), DisplayUtil.dpToPx(context, 35))
                        .tag(picassoTag)
                        .into(mCommentHolder.userHeader);

            } else {
                Picasso.with(context)
                        .load(R.drawable.default_header)
                        .into(mCommentHolder.userHeader);
            }
            // The nickname is preferred; the login name is used only when the nickname is empty.
            if (!TextUtils.isEmpty(user.getNickName())) {
                mCommentHolder.userName.setText(user.getNickName());
            } else if (!TextUtils.isEmpty(user.getLoginName())) {
                mCommentHolder.userName.setText(user.getLoginName());
            }
            // The user type is compared with SnsUserRoleTypeEnum ordinals: the three certified
            // types each get their own badge drawable (v_gov, v_kol, v_pgc) and COMMON or any
            // unmatched value hides the badge.
            int typeofUser = user.getType();
            if (typeofUser == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                mCommentHolder.vIcon.setVisibility(View.GONE);
            } else if (typeofUser == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                mCommentHolder.vIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(mCommentHolder.vIcon);
            } else if (typeofUser == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                mCommentHolder.vIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(mCommentHolder.vIcon);
            } else if (typeofUser == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                mCommentHolder.vIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(mCommentHolder.vIcon);
            } else {
                mCommentHolder.vIcon.setVisibility(View.GONE);
            }
        }

        // Captured once for the initial display; toggleLike reads the card again when tapped, so
        // these locals do not go stale after a like.
        final int currentUserLike = card.getCurrentUserLike();
        final int likeCount = card.getLikeCount();
        // With no likes the counter shows the word 点赞 instead of 0.
        if (likeCount > 0) {
            mCommentHolder.priseNum.setVisibility(View.VISIBLE);
            mCommentHolder.priseNum.setText(likeCount + "");
        } else {
            mCommentHolder.priseNum.setText("点赞");
        }

        mCommentHolder.time.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));
        mCommentHolder.commentNum.setText(card.getCommentCount() > 0 ? card.getCommentCount() + "" : "评论");
        mCommentHolder.readNum.setText(card.getReadCount() + "");
        mCommentHolder.title.setText(HtmlUtils.unescapeHtml(card.getTitle()));
        mCommentHolder.title.setVisibility(TextUtils.isEmpty(card.getTitle()) ? View.GONE : View.VISIBLE);
        // currentUserLike of 1 is treated as liked and shows the filled icon; any other value
        // shows the outline icon.
        mCommentHolder.priseIcon.setImageResource(currentUserLike == 1 ? R.drawable.praise : R.drawable.un_praise);

        // The tag lets toggleLike check, at tap time, that this counter view still belongs to the
        // same item index before it sends a request.
        mCommentHolder.priseNum.setTag(position);
        // Logged-out users are sent to LoginActivity. Logged-in users get toggleLike plus a like
        // analytics event, which is sent at tap time before the server has answered.
        mCommentHolder.priseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLoggedIn()) {
                    toggleLike(card, position, mCommentHolder.priseIcon, mCommentHolder.priseNum);
                    AnalticUtils.getInstance(context).trackLikePost(card.getId(),
                            card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal() ? "2" : "1", card.getOwner() != null ? card.getOwner().getId() : null, card.getTitle());
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // The avatar and the name both open the owner's profile; each handler checks the owner
        // again at tap time, because the card may have no owner.
        mCommentHolder.userHeader.setOnClickListener(new View.OnClickListener() {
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
        mCommentHolder.userName.setOnClickListener(new View.OnClickListener() {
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

        List<MediaContent> contents = card.getMediaContents();


        // Collects image URLs from every media entry except PRODUCT_REF ones; product references
        // are not shown as pictures and are turned into mention tags further down instead.
        List<String> imgUrlList = new ArrayList<>();
        if (contents != null && contents.size() > 0) {//如果有图片
            for (MediaContent content : contents) {
                if (content.getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                    imgUrlList.add(content.getImage());
                }
            }
        }
        // Strip sizing: two or more images use a 150dp high row, one image a 223dp high row, both
        // screenWidth minus 20dp wide; with 1080 pixels and dpToPx(20) = 60 the width is 1020. If
        // every entry is a PRODUCT_REF the URL list is empty and the strip is hidden even though
        // contents is not.
        if (contents != null && contents.size() > 0) {
            mCommentHolder.recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mCommentHolder.recyclerView.setLayoutManager(layoutManager);
            if (imgUrlList.size() > 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 150));
                mCommentHolder.recyclerView.setLayoutParams(params);
            } else if (imgUrlList.size() == 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 223));
                mCommentHolder.recyclerView.setLayoutParams(params);
            } else {
                mCommentHolder.recyclerView.setVisibility(View.GONE);
            }
            // The adapter is attached even when the strip ends up hidden; its video flag comes
            // from the type of the first media entry alone.
            ImageAdapter mImageAdapter = new ImageAdapter(context, imgUrlList, contents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal(), picassoTag);
            mCommentHolder.recyclerView.setAdapter(mImageAdapter);
        } else {
            mCommentHolder.recyclerView.setVisibility(View.GONE);
        }


        // The body is unescaped, then MentionSpanUtils builds clickable spans from it, the
        // PRODUCT_REF entries gathered below and the card's community users.
        String content = HtmlUtils.unescapeHtml(card.getContent());
        List<MediaContent> tags = new ArrayList<>();
        if (contents != null && contents.size() > 0) {

            for (MediaContent mediaContent : contents) {
                if (mediaContent.getType() == SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                    tags.add(mediaContent);
                }
            }
        }
        SpannableString s = MentionSpanUtils.buildSpannable(context, content, tags, card.getCommunityUsers());

        // The body view is hidden when the built spannable is empty, so cards without text take no
        // vertical space.
        if (TextUtils.isEmpty(s)) {
            mCommentHolder.content.setVisibility(View.GONE);
        } else {
            mCommentHolder.content.setVisibility(View.VISIBLE);
        }
        mCommentHolder.content.setText(s);
        mCommentHolder.content.setMovementMethod(LinkMovementMethod.getInstance());//注意！！！不设置这个 点击事件无效
        mCommentHolder.content.setOnTouchListener(new ClickableTouchListener(card));
        mCommentHolder.commentNum.setText(card.getCommentCount() > 0 ? card.getCommentCount() + "" : "评论");
        final String userId = card.getOwner() != null ? card.getOwner().getId() : null;

        // Same index tag as on the like counter; showCardMenu compares it with position before
        // wiring the menu buttons.
        mCommentHolder.moreIcon.setTag(position);
        mCommentHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardMenu(userId, card.getId(), mCommentHolder.moreIcon, position);
            }
        });
    }

    /**
     * Binds by view type through a chain of if/else checks on getItemViewType(position). A generic
     * listener reporting the adapter position to itemClickListener is installed first; blog,
     * status and hot-topic rows then replace it with their own itemView listener, so
     * itemClickListener is not called for those rows.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // The card index passed on is position - 1 because position 0 is the header row.
        if (getItemViewType(position) == CARD_TYPE_BLOG) {
            final BlogHolder mBlogHolder = (BlogHolder)holder;
            final SnsCard card = (SnsCard)items.get(position - 1);
            bindBlogCard(mBlogHolder, card, position - 1);
            mBlogHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NoteBlogDetailActivity.class);
                    intent.putExtra("noteId", card.getId());
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == CARD_TYPE_STATE) {
            final CommentViewHolder mCommentHolder = (CommentViewHolder)holder;
            final SnsCard card = (SnsCard)items.get(position - 1);
            bindStateCard(mCommentHolder, card, position - 1);
            // Replaces the generic row listener: a tap on the card body opens the status detail
            // with the card id as noteId.
            mCommentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MoodDetailActivity.class);
                    intent.putExtra("noteId", card.getId());
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == CARD_TYPE_BANNER) {
            // The floor's contents hold one entry per banner page, in page order; the image URL
            // list and the click lookup both index into this same list.
            final FloorEntity floor = (FloorEntity)items.get(position - 1);
            final List<ContentEntity> contents = floor.getContents();//轮播图上的配置数据
            bannerHolder = (BannerPagerViewHolder)holder;
            // The adapter position is stored as the banner view's tag, replacing whatever a
            // recycled banner carried.
            bannerHolder.banner.setTag(position);//tag+position

            List<String> imgUrls = new ArrayList<>();
            int ratioHeight;
            // A width or height of 0 means no size was configured: images are requested at
            // screenWidth by bannerHeight and the 16:9 params from onCreateViewHolder stay. This
            // check also keeps the division below from dividing by zero. Otherwise the row is
            // resized to the floor ratio; a 750 by 300 floor on a 1080 screen gives 1080 * 300 /
            // 750 = 432 pixels.
            if (floor.getHeight() == 0 || floor.getWidth() == 0) {
                for (ContentEntity content : contents) {
                    imgUrls.add(ImageUrlUtils.getResizeUrl(content.getImage(), screenWidth, bannerHeight));
                }
            } else {
                ratioHeight = screenWidth * floor.getHeight() / floor.getWidth();//图片按宽度等比例缩放 设置高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ratioHeight);
                bannerHolder.itemView.setLayoutParams(params);

                for (ContentEntity content : contents) {
                    imgUrls.add(ImageUrlUtils.getResizeUrl(content.getImage(), screenWidth, ratioHeight));
                }
            }

            // Images, loader and start are applied on every bind, so the banner restarts with the
            // current floor's pages each time the row is rebound.
            bannerHolder.banner.setImages(imgUrls).setImageLoader(new PicassoImageLoader()).start();
            bannerHolder.banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    AnalticUtils.getInstance(context).trackViewAD(contents.get(position).getId(),
                            contents.get(position).getTitle(), pageSource);
                    if (contents.get(position).getJump() != null) {
                        JumpUtils.jumpWithEntity(context, contents.get(position).getJump(),
                                contents.get(position).getJump().getDesc());
                    }
                }
            });

        } else if (getItemViewType(position) == CARD_TYPE_MEMBER) {
            // The field is assigned before bindSubCards runs, because bindSubCards writes the
            // title and adapter through it.
            starMemberHolder = (StarMemberViewHolder)holder;

            // A new horizontal LinearLayoutManager is set on every bind, so the nested list starts
            // from its first sub-card after recycling.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            starMemberHolder.starMemberList.setLayoutManager(layoutManager);
            bindSubCards((SnsCard)items.get(position - 1), position - 1);
        } else if (getItemViewType(position) == CARD_TYPE_LOADMORE) {
            // Only stores the footer holder so setLoadingState can toggle it later; its visibility
            // is not changed here.
            loadMoreHolder = (FooterViewHolder)holder;
        } else if (getItemViewType(position) == TYPE_SPECIALTOPIC_HEAD) {
            specialTopicHolder = (CoverImageViewHolder)holder;
            // The header reads items.get(position) with position 0, so items[0] must be an
            // SnsSpecial for this cast. The same object also maps to position 1, which
            // getItemViewType turns into the spacer type unless it is also one of the classes
            // checked there.
            SnsSpecial mSnsSpecial = (SnsSpecial)items.get(position);
            if (mSnsSpecial != null) {
                String coverImage = mSnsSpecial.getCoverImage();
                String name = mSnsSpecial.getName();
                int readCount = mSnsSpecial.getReadCount();
                String description = mSnsSpecial.getDescription();

                // Without a cover image neither picture is loaded, but the title, read count and
                // description below are still written.
                if (!TextUtils.isEmpty(coverImage)) {
                    // Glide delivers the cover as a drawable, and it is applied as the background
                    // of coverImage rather than as its image content.
                    Glide.with(context).load(coverImage).into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            setCoverBackground(resource, glideAnimation);
                        }

                        // setBackground needs API 16, hence the JELLY_BEAN target annotation on
                        // both callback methods.
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        private void setCoverBackground(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            specialTopicHolder.coverImage.setBackground(resource);
                            // post defers the measurement until after the next layout pass, when
                            // getHeight reflects the new background. The dark overlay is then
                            // given exactly that height and the full screen width so it covers the
                            // cover image.
                            specialTopicHolder.coverImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    int h = specialTopicHolder.coverImage.getHeight();

                                    // The overlay's params are cast to
                                    // RelativeLayout.LayoutParams, so blackLayout has to sit
                                    // directly inside a RelativeLayout in the header layout.
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)specialTopicHolder.blackLayout.getLayoutParams();
                                    params.height = h;
                                    params.width = screenWidth;
                                    specialTopicHolder.blackLayout.setLayoutParams(params);
                                }
                            });
                        }
                    });
                    // The small image gets the same cover URL through DraweeImageLoader,
                    // independent of the Glide load above.
                    DraweeImageLoader.getInstance().displayImage(context, coverImage, specialTopicHolder.smallImage);
                }
                // AppUtils.formatCount shortens the read count before the 阅读 (reads) suffix is
                // appended.
                specialTopicHolder.bgReadCount.setText(AppUtils.formatCount(readCount) + "阅读");
                specialTopicHolder.bgTitle.setText(name);
                specialTopicHolder.content.setText(description);

            }


        } else if (getItemViewType(position) == CMS_BUTTON_FUNCTION) {
            // Function buttons always use four columns; a tap looks up the entry by its grid
            // position and does nothing when that entry has no jump.
            final GridViewHolder mGridViewHolder = (GridViewHolder)holder;
            final List<ContentEntity> contents = ((FloorEntity)items.get(position - 1)).getContents();
            mGridViewHolder.gridView.setNumColumns(4);
            FunctionButtonAdapter mButtonAdapter = new FunctionButtonAdapter(context, contents, screenWidth);
            mGridViewHolder.gridView.setAdapter(mButtonAdapter);
            mButtonAdapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int position) {
                    JumpEntity jump = contents.get(position).getJump();
                    if (jump != null) {
                        JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                    }
                }
            });
        } else if (getItemViewType(position) == CARD_TYPE_GRID) {
            // The title is written only when non-empty. An exact match on 热门话题 shows the arrow,
            // hides the divider and makes the title bar open TopicActivity; any other title shows
            // the divider and hides the arrow.
            final FloorEntity entity = (FloorEntity)items.get(position - 1);
            final GridSectionViewHolder mGridViewHolder = (GridSectionViewHolder)holder;
            if (!TextUtils.isEmpty(entity.getTitle())) {
                mGridViewHolder.title.setText(entity.getTitle());
                if ("热门话题".equals(entity.getTitle())) {
                    mGridViewHolder.arrow.setVisibility(View.VISIBLE);
                    mGridViewHolder.divider.setVisibility(View.GONE);
                    mGridViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, TopicActivity.class));
                        }
                    });
                } else {
                    mGridViewHolder.arrow.setVisibility(View.GONE);
                    mGridViewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
            // COLUMN3 gives three columns and every other style two; the same count is handed to
            // HotTopicAdapter along with the floor's contents.
            final int numColumn;
            if (entity.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                numColumn = 3;
            } else {
                numColumn = 2;
            }

            mGridViewHolder.gridView.setNumColumns(numColumn);
            final HotTopicAdapter adapter = new HotTopicAdapter(context, numColumn, entity.getContents());
            mGridViewHolder.gridView.setAdapter(adapter);
            adapter.setOnItemClickListener(new HotTopicAdapter.HotTopicItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Entries that are null, or that carry no jump, ignore the tap.
                    if (entity.getContents().get(position) != null) {
                        JumpEntity jump = entity.getContents().get(position).getJump();
                        if (jump != null) {
                            jump.getUrl();
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == RANDOM_TYPE) {
            // Accepts either a FloorEntity directly or the floor carried by an SnsCard; from here
            // on only the unwrapped floor is used.
            final FloorEntity entity;
            if (items.get(position - 1) instanceof FloorEntity) {
                entity = (FloorEntity)items.get(position - 1);
            } else {
                entity = ((SnsCard)items.get(position - 1)).getFloorEntity();
            }
            final List<ContentEntity> contents = entity.getContents();
            final StarMemberTitleViewHolder recyclerHolder = (StarMemberTitleViewHolder)holder;
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerHolder.recyclerView.setLayoutManager(manager);
            recyclerHolder.title.setText(entity.getTitle());

            // The floor style is forwarded to FloorRecyclerAdapter, and channelName is set as its
            // page name before the adapter is attached.
            final FloorRecyclerAdapter adapter = new FloorRecyclerAdapter(context, contents, entity.getStyle());
            adapter.setPageName(channelName);
            recyclerHolder.recyclerView.setAdapter(adapter);
            // The title bar shows only for a non-empty title that does not contain 话题 (topic); any
            // title containing it hides the bar.
            if (!TextUtils.isEmpty(entity.getTitle()) && !entity.getTitle().contains("话题")) {
                recyclerHolder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerHolder.titleLayout.setVisibility(View.GONE);
            }
            if (entity.getTitle().equals("热门专题")) {
                if (!hotTopicShown) {
                    hotTopicShown = true;
                }
            }

            // Title-bar taps: 明星用户 (star users) opens StarUserActivity with the floor's jump as
            // the Jump extra; any other title follows the floor's jump, after a
            // trackClickMagicPage event when the title is 热门专题. Nothing happens when the floor has
            // no jump.
            recyclerHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getTitle().equals("明星用户")) {
                        if (entity.getJump() != null) {
                            Intent intent = new Intent(context, StarUserActivity.class);
                            intent.putExtra("Jump", entity.getJump());
                            context.startActivity(intent);
                        }
                    } else {
                        if (entity.getJump() != null) {
                            JumpEntity jump = entity.getJump();
                            if (entity.getTitle().equals("热门专题")) {
                                UrlFromatUtils.fromatUrl(jump.getUrl());
                                if (jump != null) {
                                    SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage("热门专题", null, "", 0, 0, jump.getUrl(), false
                                            , "热门专题", "", null, jump.getJumptoType(), jump.getJumptoID());
                                }
                            }
                            JumpUtils.jumpWithEntity(context, entity.getJump(), entity.getJump().getDesc());
                        }
                    }
                }
            });

            // Every item tap follows the floor-level jump rather than a jump of the tapped item.
            adapter.setOnItemClickListener(new FloorRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    JumpUtils.jumpWithEntity(context, entity.getJump(), entity.getJump().getDesc());
                    if (entity.getTitle().equals("热门专题")) {
                    }
                }
            });

        } else if (getItemViewType(position) == ADVERTISE_BANNER) { //大广告位
            // Uses only the first content entry. The height follows the banner rule: bannerHeight
            // when the floor has no size, otherwise screenWidth scaled by the floor ratio with the
            // row resized to match. Picasso then resizes the decoded bitmap to screenWidth by that
            // height in RGB_565, which stores two bytes per pixel instead of four.
            AdvertiseViewHolder mAdvertiseViewHolder = (AdvertiseViewHolder)holder;
            FloorEntity mFloorEntity = ((FloorEntity)items.get(position - 1));
            ContentEntity content = mFloorEntity.getContents().get(0);
            String url = content.getImage();
            if (!TextUtils.isEmpty(url)) {
                int ratioHeight;
                if (mFloorEntity.getHeight() == 0 || mFloorEntity.getWidth() == 0) {
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, bannerHeight);
                    ratioHeight = bannerHeight;
                } else {
                    ratioHeight = screenWidth * mFloorEntity.getHeight() / mFloorEntity.getWidth();//图片按宽度等比例缩放 设置高度
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ratioHeight);
                    mAdvertiseViewHolder.itemView.setLayoutParams(params);
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, ratioHeight);
                }

                Picasso.with(context)
                        .load(ImageUrlUtils.getResizeUrl(url, screenWidth / 2, ratioHeight / 2))
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .config(Bitmap.Config.RGB_565)
                        .resize(screenWidth, ratioHeight == 0 ? bannerHeight : ratioHeight)
                        .into(mAdvertiseViewHolder.advertiseImage);
            }
            // The click is bound even when the image URL is empty, so the slot still follows its
            // jump.
            bindJumpClick(mAdvertiseViewHolder.advertiseImage, ((FloorEntity)items.get(position - 1)).getContents().get(0).getJump());
        } else if (getItemViewType(position) == CARD_TYPE_MIDDLE) { //三个图片广告位
            DivideViewHolder mDivideViewHolder = (DivideViewHolder)holder;
            FloorEntity mFloorEntity = ((FloorEntity)items.get(position));
            List<ContentEntity> contents = mFloorEntity.getContents();
            // Requires exactly three entries; any other count returns before images or clicks are
            // bound.
            if (contents == null || contents.size() != 3) {
                return;
            }
            String urlOne = contents.get(0).getImage();
            String urlTwo = contents.get(1).getImage();
            String urlThree = contents.get(2).getImage();

            //第一个广告位的高
            int midbannerHeight = screenWidth / 2 * mFloorEntity.getHeight() / (mFloorEntity.getWidth() == 0 ? screenWidth / 2 : mFloorEntity.getWidth());
            // The height is half the screen width scaled by the floor ratio, using half the screen
            // width as the divisor when the floor width is 0. A 0 by 0 floor gives 0, which falls
            // back to 16:9 of half the width: on 1080 pixels, 540 * 9 / 16 = 303.
            if (midbannerHeight == 0) {
                midbannerHeight = screenWidth / 2 * 9 / 16;
            }

            // All three pictures are requested at half the screen width and the same height, in
            // RGB_565 with default_image as placeholder and error.
            Picasso.with(context)
                    .load(ImageUrlUtils.getResizeUrl(urlOne, screenWidth / 2, midbannerHeight))
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .into(mDivideViewHolder.leftDivide);


            Picasso.with(context)
                    .load(ImageUrlUtils.getResizeUrl(urlTwo, screenWidth / 2, midbannerHeight))
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .into(mDivideViewHolder.rightUpDivide);

            Picasso.with(context)
                    .load(ImageUrlUtils.getResizeUrl(urlThree, screenWidth / 2, midbannerHeight))
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .into(mDivideViewHolder.rightDownDivide);

            bindJumpClick(mDivideViewHolder.leftDivide, contents.get(0).getJump());
            bindJumpClick(mDivideViewHolder.rightUpDivide, contents.get(1).getJump());
            bindJumpClick(mDivideViewHolder.rightDownDivide, contents.get(2).getJump());
        } else if (getItemViewType(position) == CMS_CUBE_TYPE_1) {
            // A sized floor resizes both the row and the image view to screenWidth by the scaled
            // height, while the URL asks for half of each: a 750 by 300 floor on 1080 pixels sizes
            // the view 1080 by 432 and requests 540 by 216. An unsized floor requests half width
            // by half bannerHeight. Nothing loads for an empty URL, though the click is still
            // bound.
            Type1ViewHolder mType1ViewHolder = (Type1ViewHolder)holder;
            FloorEntity mFloorEntity = ((FloorEntity)items.get(position));
            List<ContentEntity> contents = mFloorEntity.getContents();

            int midbannerHeight;//第一个广告位的高
            String url = contents.get(0).getImage();
            if (!TextUtils.isEmpty(url)) {
                if (mFloorEntity.getHeight() == 0 || mFloorEntity.getWidth() == 0) {
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth / 2, bannerHeight / 2);
                } else {
                    midbannerHeight = screenWidth * mFloorEntity.getHeight() / mFloorEntity.getWidth();//图片按宽度等比例缩放 设置高度
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, midbannerHeight);
                    mType1ViewHolder.itemView.setLayoutParams(params);

                    ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(screenWidth, midbannerHeight);
                    mType1ViewHolder.type1Image.setLayoutParams(params1);
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth / 2, midbannerHeight / 2);
                }
                DraweeImageLoader.getInstance().displayImage(context, url, mType1ViewHolder.type1Image);
            }

            bindJumpClick(mType1ViewHolder.type1Image, contents.get(0).getJump());
        } else if (getItemViewType(position) == CMS_CUBE_TYPE_2) {
            // Two images side by side, each half the screen wide. The bitmap height is the scaled
            // floor height or, for an unsized floor, bannerHeight; ratioHeigth stays 0 in that
            // case and the resize ternaries fall back on it.
            final Type2ViewHolder mType2ViewHolder = (Type2ViewHolder)holder;
            FloorEntity mFloorEntity = (FloorEntity)items.get(position);
            List<ContentEntity> contents = mFloorEntity.getContents();
            String leftUrl = contents.get(0).getImage();
            String rightUrl = contents.get(1).getImage();

            int ratioHeigth = 0;
            if (mFloorEntity.getHeight() == 0 || mFloorEntity.getWidth() == 0) {
                leftUrl = ImageUrlUtils.getResizeUrl(leftUrl, screenWidth / 2, bannerHeight);
                rightUrl = ImageUrlUtils.getResizeUrl(rightUrl, screenWidth / 2, bannerHeight);
            } else {
                ratioHeigth = screenWidth * mFloorEntity.getHeight() / mFloorEntity.getWidth();//图片按宽度等比例缩放 设置高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ratioHeigth);
                mType2ViewHolder.itemView.setLayoutParams(params);
                leftUrl = ImageUrlUtils.getResizeUrl(leftUrl, screenWidth / 2, ratioHeigth);
                rightUrl = ImageUrlUtils.getResizeUrl(rightUrl, screenWidth / 2, ratioHeigth);
            }

            Picasso.with(context)
                    .load(leftUrl)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 2, ratioHeigth == 0 ? bannerHeight : ratioHeigth)
                    .into(mType2ViewHolder.leftImage);

            Picasso.with(context)
                    .load(rightUrl)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 2, ratioHeigth == 0 ? bannerHeight : ratioHeigth)
                    .into(mType2ViewHolder.rightImage);

            bindJumpClick(mType2ViewHolder.leftImage, contents.get(0).getJump());
            bindJumpClick(mType2ViewHolder.rightImage, contents.get(1).getJump());


            // The member-center guide appears at most once: only while pageSource is "4",
            // guideShown is false and the isGuide_snsmember preference is unset. guideShown is set
            // before the preference read so later binds skip it, and the preference is written
            // before the guide shows. Posting to columnLayout runs the guide after layout, when
            // leftImage has a place on screen to highlight.
            if ("4".equals(pageSource) && !guideShown) {
                guideShown = true;
                if (!PreferenceUtil.getBooleanPreference(context, "isGuide_snsmember")) {
                    PreferenceUtil.putPreference(context, "isGuide_snsmember", true);
                    mType2ViewHolder.columnLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            showPushGuide(mType2ViewHolder);
                        }
                    });
                }
            }
        } else if (getItemViewType(position) == CMS_CUBE_TYPE_3) {
            // Three equal columns of screenWidth / 3; on 1080 pixels each is 360 wide and, for an
            // unsized floor, bannerHeight (607) high.
            Type3ViewHolder mType3ViewHolder = (Type3ViewHolder)holder;
            FloorEntity mFloorEntity = (FloorEntity)items.get(position);
            List<ContentEntity> contents = mFloorEntity.getContents();
            String cUrl1 = contents.get(0).getImage();
            String cUrl2 = contents.get(1).getImage();
            String cUrl3 = contents.get(2).getImage();

            int ratioHeight = 0;//商品的高度
            if (mFloorEntity.getHeight() == 0 || mFloorEntity.getWidth() == 0) {
                cUrl1 = ImageUrlUtils.getResizeUrl(cUrl1, screenWidth / 3, bannerHeight);
                cUrl2 = ImageUrlUtils.getResizeUrl(cUrl2, screenWidth / 3, bannerHeight);
                cUrl3 = ImageUrlUtils.getResizeUrl(cUrl3, screenWidth / 3, bannerHeight);
            } else {
                ratioHeight = screenWidth * mFloorEntity.getHeight() / mFloorEntity.getWidth();//图片按宽度等比例缩放 设置高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ratioHeight);
                mType3ViewHolder.itemView.setLayoutParams(params);
                cUrl1 = ImageUrlUtils.getResizeUrl(cUrl1, screenWidth / 3, ratioHeight);
                cUrl2 = ImageUrlUtils.getResizeUrl(cUrl2, screenWidth / 3, ratioHeight);
                cUrl3 = ImageUrlUtils.getResizeUrl(cUrl3, screenWidth / 3, ratioHeight);
            }
            Picasso.with(context)
                    .load(cUrl1)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 3, ratioHeight == 0 ? bannerHeight : ratioHeight)
                    .into(mType3ViewHolder.imageOne);

            Picasso.with(context)
                    .load(cUrl2)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 3, ratioHeight == 0 ? bannerHeight : ratioHeight)
                    .into(mType3ViewHolder.imageTwo);

            Picasso.with(context)
                    .load(cUrl3)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 3, ratioHeight == 0 ? bannerHeight : ratioHeight)
                    .into(mType3ViewHolder.imageThree);

            bindJumpClick(mType3ViewHolder.imageOne, contents.get(0).getJump());
            bindJumpClick(mType3ViewHolder.imageTwo, contents.get(1).getJump());
            bindJumpClick(mType3ViewHolder.imageThree, contents.get(2).getJump());

        } else if (getItemViewType(position) == CMS_CUBE_TYPE_4) {
            // Four columns of screenWidth / 4. The bitmap height is the scaled floor height, or
            // half bannerHeight for an unsized floor, matching the half-height row built in
            // onCreateViewHolder.
            Type4ViewHolder mType4ViewHolder = (Type4ViewHolder)holder;
            FloorEntity mFloorEntity = (FloorEntity)items.get(position);
            List<ContentEntity> contents = mFloorEntity.getContents();
            String iUrl_1 = contents.get(0).getImage();
            String iUrl_2 = contents.get(1).getImage();
            String iUrl_3 = contents.get(2).getImage();
            String iUrl_4 = contents.get(3).getImage();


            int mainHigh = 0;//主体高度
            if (mFloorEntity.getHeight() == 0 || mFloorEntity.getWidth() == 0) {
                iUrl_1 = ImageUrlUtils.getResizeUrl(iUrl_1, screenWidth / 4, bannerHeight);
                iUrl_2 = ImageUrlUtils.getResizeUrl(iUrl_2, screenWidth / 4, bannerHeight);
                iUrl_3 = ImageUrlUtils.getResizeUrl(iUrl_3, screenWidth / 4, bannerHeight);
                iUrl_4 = ImageUrlUtils.getResizeUrl(iUrl_4, screenWidth / 4, bannerHeight);
            } else {
                mainHigh = screenWidth * mFloorEntity.getHeight() / mFloorEntity.getWidth();//图片按宽度等比例缩放 设置高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, mainHigh);
                mType4ViewHolder.itemView.setLayoutParams(params);
                iUrl_1 = ImageUrlUtils.getResizeUrl(iUrl_1, screenWidth / 4, mainHigh);
                iUrl_2 = ImageUrlUtils.getResizeUrl(iUrl_2, screenWidth / 4, mainHigh);
                iUrl_3 = ImageUrlUtils.getResizeUrl(iUrl_3, screenWidth / 4, mainHigh);
                iUrl_4 = ImageUrlUtils.getResizeUrl(iUrl_4, screenWidth / 4, mainHigh);
            }
            Picasso.with(context)
                    .load(iUrl_1)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 4, mainHigh == 0 ? bannerHeight / 2 : mainHigh)
                    .into(mType4ViewHolder.imageOne);
            Picasso.with(context)
                    .load(iUrl_2)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 4, mainHigh == 0 ? bannerHeight / 2 : mainHigh)
                    .into(mType4ViewHolder.imageTwo);
            Picasso.with(context)
                    .load(iUrl_3)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 4, mainHigh == 0 ? bannerHeight / 2 : mainHigh)
                    .into(mType4ViewHolder.imageThree);
            Picasso.with(context)
                    .load(iUrl_4)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 4, mainHigh == 0 ? bannerHeight / 2 : mainHigh)
                    .into(mType4ViewHolder.imageFour);

            bindJumpClick(mType4ViewHolder.imageOne, contents.get(0).getJump());
            bindJumpClick(mType4ViewHolder.imageTwo, contents.get(1).getJump());
            bindJumpClick(mType4ViewHolder.imageThree, contents.get(2).getJump());
            bindJumpClick(mType4ViewHolder.imageFour, contents.get(3).getJump());
        } else if (getItemViewType(position) == CMS_CUBE_TYPE_6) {
            // One tall image on the left and two stacked on the right. The left uses the full body
            // height and each right image half of it; for an unsized floor that is bannerHeight
            // and bannerHeight / 2.
            Type6ViewHolder mType6ViewHolder = (Type6ViewHolder)holder;
            FloorEntity mFloorEntity = (FloorEntity)items.get(position);
            List<ContentEntity> midContents_6 = mFloorEntity.getContents();
            String mType6Url_1 = midContents_6.get(0).getImage();
            String mType6Url_2 = midContents_6.get(1).getImage();
            String mType6Url_3 = midContents_6.get(2).getImage();

            int midRatioHeight6 = 0;//商品的高度
            if (mFloorEntity.getHeight() == 0 || mFloorEntity.getWidth() == 0) {
                mType6Url_1 = ImageUrlUtils.getResizeUrl(mType6Url_1, screenWidth / 2, bannerHeight);
                mType6Url_2 = ImageUrlUtils.getResizeUrl(mType6Url_2, screenWidth / 2, bannerHeight / 2);
                mType6Url_3 = ImageUrlUtils.getResizeUrl(mType6Url_3, screenWidth / 2, bannerHeight / 2);
            } else {
                midRatioHeight6 = screenWidth * mFloorEntity.getHeight() / mFloorEntity.getWidth();//图片按宽度等比例缩放 设置高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, midRatioHeight6);
                mType6ViewHolder.itemView.setLayoutParams(params);
                mType6Url_1 = ImageUrlUtils.getResizeUrl(mType6Url_1, screenWidth / 2, midRatioHeight6);
                mType6Url_2 = ImageUrlUtils.getResizeUrl(mType6Url_2, screenWidth / 2, midRatioHeight6 / 2);
                mType6Url_3 = ImageUrlUtils.getResizeUrl(mType6Url_3, screenWidth / 2, midRatioHeight6 / 2);
            }
            // A height of 0 with weight 1 lets a vertical LinearLayout parent split its height
            // evenly between the two right images; the same params object is applied to both.
            LinearLayout.LayoutParams rightUpImageParams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            rightUpImageParams.weight = 1;
            mType6ViewHolder.rightUpImage.setLayoutParams(rightUpImageParams);
            mType6ViewHolder.rightDownImage.setLayoutParams(rightUpImageParams);
            Picasso.with(context)
                    .load(mType6Url_1)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 2, midRatioHeight6 == 0 ? bannerHeight : midRatioHeight6)
                    .into(mType6ViewHolder.leftImage);

            Picasso.with(context)
                    .load(mType6Url_2)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 2, midRatioHeight6 == 0 ? bannerHeight / 2 : midRatioHeight6 / 2)
                    .into(mType6ViewHolder.rightUpImage);

            Picasso.with(context)
                    .load(mType6Url_3)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 2, midRatioHeight6 == 0 ? bannerHeight / 2 : midRatioHeight6 / 2)
                    .into(mType6ViewHolder.rightDownImage);

            bindJumpClick(mType6ViewHolder.leftImage, midContents_6.get(0).getJump());
            bindJumpClick(mType6ViewHolder.rightUpImage, midContents_6.get(1).getJump());
            bindJumpClick(mType6ViewHolder.rightDownImage, midContents_6.get(2).getJump());

        } else if (getItemViewType(position) == CMS_CUBE_TYPE_7) {
            // Mirror of type 6: two stacked images on the left at half the body height and one
            // full-height image on the right.
            Type7ViewHolder mType7ViewHolder = (Type7ViewHolder)holder;
            FloorEntity mFloorEntity = (FloorEntity)items.get(position);
            List<ContentEntity> midContents_7 = mFloorEntity.getContents();
            String Url_1 = midContents_7.get(0).getImage();
            String Url_2 = midContents_7.get(1).getImage();
            String Url_3 = midContents_7.get(2).getImage();

            int mainHigh7 = 0;//主体高度
            if (mFloorEntity.getHeight() == 0 || mFloorEntity.getWidth() == 0) {
                Url_1 = ImageUrlUtils.getResizeUrl(Url_1, screenWidth / 2, bannerHeight / 2);
                Url_2 = ImageUrlUtils.getResizeUrl(Url_2, screenWidth / 2, bannerHeight / 2);
                Url_3 = ImageUrlUtils.getResizeUrl(Url_3, screenWidth / 2, bannerHeight);
            } else {
                mainHigh7 = screenWidth * mFloorEntity.getHeight() / mFloorEntity.getWidth();//图片按宽度等比例缩放 设置高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, mainHigh7);
                mType7ViewHolder.itemView.setLayoutParams(params);
                Url_1 = ImageUrlUtils.getResizeUrl(Url_1, screenWidth / 2, mainHigh7 / 2);
                Url_2 = ImageUrlUtils.getResizeUrl(Url_2, screenWidth / 2, mainHigh7 / 2);
                Url_3 = ImageUrlUtils.getResizeUrl(Url_3, screenWidth / 2, mainHigh7);
            }
            // Same weighted half split as type 6, applied to the left column instead of the right.
            LinearLayout.LayoutParams leftUpImageParams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            leftUpImageParams.weight = 1;
            mType7ViewHolder.leftUpImage.setLayoutParams(leftUpImageParams);
            mType7ViewHolder.leftDownImage.setLayoutParams(leftUpImageParams);
            Picasso.with(context)
                    .load(Url_1)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 2, mainHigh7 == 0 ? bannerHeight / 2 : mainHigh7 / 2)
                    .into(mType7ViewHolder.leftUpImage);
            Picasso.with(context)
                    .load(Url_2)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 2, mainHigh7 == 0 ? bannerHeight / 2 : mainHigh7 / 2)
                    .into(mType7ViewHolder.leftDownImage);
            Picasso.with(context)
                    .load(Url_3)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / 2, mainHigh7 == 0 ? bannerHeight : mainHigh7)
                    .into(mType7ViewHolder.rightImage);

            bindJumpClick(mType7ViewHolder.leftUpImage, midContents_7.get(0).getJump());
            bindJumpClick(mType7ViewHolder.leftDownImage, midContents_7.get(1).getJump());
            bindJumpClick(mType7ViewHolder.rightImage, midContents_7.get(2).getJump());

        } else if (getItemViewType(position) == CARD_TYPE_ANNOUNCE) {
            // The notice text shown in the bar is the floor's title.
            FloorEntity floor = (FloorEntity)items.get(position);
            AnnounceHolder mAnnounceHolder = (AnnounceHolder)holder;
            mAnnounceHolder.content.setText(floor.getTitle());

        } else if (getItemViewType(position) == CART_TYPE_HORIZONTAL) {
            // Two-column product grid; product taps open MallProductDetailActivity with the entry
            // id as productId.
            FloorEntity floor = (FloorEntity)items.get(position);
            final GridHolder mGridHolder = (GridHolder)holder;
            final List<ContentEntity> contents = floor.getContents();
            mGridHolder.gridView.setNumColumns(2);//设置两列显示
            final MemberMallAdapter mAdapter = new MemberMallAdapter(context, contents, "two", mGridHolder.gridView);
            mAdapter.setCartAnimationListener(new MemberMallAdapter.CartAnimationListener() {
                @Override
                public void animateToCart(ImageView cloneView, String status) {
                    // The cart animation only runs when the context is SNSMainActivity, because
                    // showFlyIcon casts the context to it and draws into its index fragment.
                    if (context instanceof SNSMainActivity) {
                        showFlyIcon(cloneView, status);
                    }

                }
            });
            mGridHolder.gridView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new MemberMallAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ContentEntity e = contents.get(position);
                    Intent intent = new Intent(context, MallProductDetailActivity.class);
                    intent.putExtra("productId", e.getId());
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == CARD_TYPE_GROUP_ITEM) {
            // getChildFloors supplies one tab per child floor, and the product grid shows one
            // child's contents at a time, starting with the first. Nothing is bound when the child
            // list is null or empty.
            List<FloorEntity> groupItems = ((FloorEntity)items.get(position)).getChildFloors();
            final GridGroupHolder mGroupGroupHolder = (GridGroupHolder)holder;
            if (groupItems != null && groupItems.size() != 0) {
                final List<FloorEntity> childFloor = groupItems;
                final MemberMallGroupAdapter mGroupAdapter = new MemberMallGroupAdapter(context, groupItems, "two", null);
                mGroupAdapter.setSelectedIndex(0);
                mGroupGroupHolder.groupGrid.setAdapter(mGroupAdapter);
                // One column per tab, so all tabs fit in a single row of the tab grid.
                mGroupGroupHolder.groupGrid.setNumColumns(groupItems.size());
                if (groupItems.size() <= 1) {//条目小于2 隐藏gridview
                    mGroupGroupHolder.groupGrid.setVisibility(View.GONE);
                }
                if (groupItems != null && groupItems.size() > 0) {
                    final List<ContentEntity> contents = groupItems.get(0).getContents();
                    mGroupGroupHolder.productGrid.setNumColumns(2);
                    MemberMallAdapter mAdapter = new MemberMallAdapter(context, contents, "two", null);
                    mGroupGroupHolder.productGrid.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new MemberMallAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            ContentEntity e = contents.get(position);
                            Intent intent = new Intent(context, MallProductDetailActivity.class);
                            intent.putExtra("productId", e.getId());
                            context.startActivity(intent);
                        }
                    });
                    mAdapter.setCartAnimationListener(new MemberMallAdapter.CartAnimationListener() {
                        @Override
                        public void animateToCart(ImageView cloneView, String status) {
                            if (context instanceof SNSMainActivity) {
                                showFlyIcon(cloneView, status);
                            }
                        }
                    });

                    // A tab tap marks that tab selected, refreshes the tab grid and swaps in a new
                    // product adapter built from that child floor's contents; the position
                    // parameter here is the tab index.
                    mGroupAdapter.setOnGroupClickListener(new MemberMallGroupAdapter.OnGroupClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            mGroupAdapter.setSelectedIndex(position);
                            mGroupAdapter.notifyDataSetChanged();
                            final List<ContentEntity> contents = childFloor.get(position).getContents();
                            MemberMallAdapter adapter = new MemberMallAdapter(context, contents, "two", null);
                            adapter.setOnItemClickListener(new MemberMallAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ContentEntity e = contents.get(position);
                                    Intent intent = new Intent(context, MallProductDetailActivity.class);
                                    intent.putExtra("productId", e.getId());
                                    context.startActivity(intent);
                                }

                            });
                            mGroupGroupHolder.productGrid.setAdapter(adapter);
                        }
                    });
                }
            }
        } else if (getItemViewType(position) == USER_TYPE_CMS_MEMBERHEADER) {

            // items[position - 1] has to be a UserProfileResp, which is what getItemViewType
            // checked before returning this type.
            final UserProfileResp mUserProfile = (UserProfileResp)items.get(position - 1);
            MemberHeaderHolder memberHeaderHolder = (MemberHeaderHolder)holder;
            bindMemberHeader(memberHeaderHolder, mUserProfile);
        } else if (getItemViewType(position) == USER_TYPE_MYINFO_TYPE) {
            // The row object wraps the profile; the inner UserProfileResp is unwrapped and passed
            // to bindMemberProfile.
            SnsMemberProfileRespNormal profileRespNormal = (SnsMemberProfileRespNormal)items.get(position - 1);
            MemberInfoHolder mMemberInfoHolder = (MemberInfoHolder)holder;
            UserProfileResp userProfileResp = profileRespNormal.getSnsMemberProfileResp();
            bindMemberProfile(mMemberInfoHolder, userProfileResp);
        } else if (getItemViewType(position) == CARD_TYPE_ACTIVITY_CONTENT) {
            // Only the first content entry of the floor drives this card; the floor itself
            // supplies the section title and the item-layout jump.
            ActivityHolder mActivityHolder = (ActivityHolder)holder;
            final FloorEntity mFloorEntity = ((FloorEntity)items.get(position));

            // The image is screenWidth wide with 10dp side margins and 16:9 of the width minus
            // 20dp: with 1080 pixels and dpToPx(20) = 60, (1080 - 60) * 9 / 16 = 573.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, (screenWidth - DisplayUtil.dpToPx(context, 20)) * 9 / 16);
            params.setMargins(DisplayUtil.dpToPx(context, 10), 0, DisplayUtil.dpToPx(context, 10), 0);
            mActivityHolder.activityImage.setLayoutParams(params);
            mActivityHolder.itemLayout.setVisibility(View.VISIBLE);
            mActivityHolder.receiveState.setVisibility(View.GONE);
            if (mFloorEntity.getContents() != null && mFloorEntity.getContents().size() > 0) {
                // Free-drink activities show a daily claim badge and the drink title instead of
                // the title, subtitle and info block: currentUserEnrolled 1 gives the grey 今日已领
                // (claimed today) style, any other value the orange 今日可领 (available today) style.
                if (mFloorEntity.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                    if (mFloorEntity.getContents().get(0).getCurrentUserEnrolled() == 1) {
                        mActivityHolder.receiveState.setVisibility(View.VISIBLE);
                        mActivityHolder.receiveState.setText("今日已领");
                        mActivityHolder.receiveState.setTextColor(Color.parseColor("#999999"));
                        mActivityHolder.receiveState.setBackgroundResource(R.drawable.had_currentenrolled_backround);

                    } else {
                        mActivityHolder.receiveState.setVisibility(View.VISIBLE);
                        mActivityHolder.receiveState.setText("今日可领");
                        mActivityHolder.receiveState.setTextColor(Color.parseColor("#e94715"));
                        mActivityHolder.receiveState.setBackgroundResource(R.drawable.currentenrolled_backround);
                    }
                    mActivityHolder.title.setVisibility(View.GONE);
                    mActivityHolder.subtitle.setVisibility(View.GONE);
                    mActivityHolder.drinkTitle.setVisibility(View.VISIBLE);
                    mActivityHolder.drinkTitle.setText(mFloorEntity.getContents().get(0).getTitle());
                    mActivityHolder.infoLayout.setVisibility(View.GONE);
                } else {
                    mActivityHolder.infoLayout.setVisibility(View.VISIBLE);
                    mActivityHolder.title.setVisibility(View.VISIBLE);
                    mActivityHolder.subtitle.setVisibility(View.VISIBLE);
                    mActivityHolder.drinkTitle.setVisibility(View.GONE);
                    mActivityHolder.title.setText(mFloorEntity.getContents().get(0).getTitle());
                    mActivityHolder.subtitle.setText(mFloorEntity.getContents().get(0).getSubtitle());
                }
            }

            // Taps on the item layout jump only for activities that are not free drinks; free
            // drinks are handled through the action button instead.
            mActivityHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFloorEntity.getContents() != null && mFloorEntity.getContents().size() > 0) {
                        if (mFloorEntity.getContents().get(0).getProductType() != SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                            JumpUtils.jumpWithEntity(context, mFloorEntity.getJump(), mFloorEntity.getJump().getDesc());
                        }
                    }
                }
            });
            mActivityHolder.floorTitle.setText(mFloorEntity.getTitle());
            if (mFloorEntity.getContents() != null && mFloorEntity.getContents().size() > 0) {
                // imageMask values 3 to 6 each pick a status overlay drawable; any other value
                // leaves the overlay as it was.
                int imageMask = mFloorEntity.getContents().get(0).getImageMask();
                if (imageMask == 3) {
                    mActivityHolder.statusMask.setImageResource(R.drawable.activity_foreshow);
                } else if (imageMask == 4) {
                    mActivityHolder.statusMask.setImageResource(R.drawable.activity_enrollment);
                } else if (imageMask == 5) {
                    mActivityHolder.statusMask.setImageResource(R.drawable.activity_ongoing);
                } else if (imageMask == 6) {
                    mActivityHolder.statusMask.setImageResource(R.drawable.activity_end);
                }

                int ContentType = mFloorEntity.getContents().get(0).getContentType();
                // Customized-product activities hide points and enrolment counts and let the
                // action button follow the content's jump. Other activities show the sale points
                // and enrolled over maximum counts, for example 12人 followed by /50人.
                if (ContentType == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED.ordinal()) {
                    mActivityHolder.pointsText.setVisibility(View.GONE);
                    mActivityHolder.maxEnrollText.setVisibility(View.GONE);
                    mActivityHolder.enrollText.setVisibility(View.GONE);
                    mActivityHolder.enrollLayout.setVisibility(View.GONE);
                    bindJumpClick(mActivityHolder.actionButton, mFloorEntity.getContents().get(0).getJump());
                    String url = ImageUrlUtils.getResizeUrl(mFloorEntity.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200));
                    DraweeImageLoader.getInstance().displayImage(context, url, mActivityHolder.activityImage);    //加载图片
                } else {
                    mActivityHolder.pointsText.setVisibility(View.VISIBLE);
                    mActivityHolder.maxEnrollText.setVisibility(View.VISIBLE);
                    mActivityHolder.enrollText.setVisibility(View.VISIBLE);
                    mActivityHolder.pointsText.setText(mFloorEntity.getContents().get(0).getSalePoints() + "积分");
                    mActivityHolder.maxEnrollText.setText("/" + mFloorEntity.getContents().get(0).getMaxEnrollCount() + "人");
                    mActivityHolder.enrollText.setText(mFloorEntity.getContents().get(0).getEnrollCount() + "人");
                    mActivityHolder.enrollLayout.setVisibility(View.VISIBLE);

                    String url = ImageUrlUtils.getResizeUrl(mFloorEntity.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200));
                    DraweeImageLoader.getInstance().displayImage(context, url, mActivityHolder.activityImage);    //加载图片

                    // For free drinks the action button enrols through enrollActivity instead of
                    // following the jump.
                    if (mFloorEntity.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        mActivityHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The activity id is cut from the jump URL: the URL must split on
                                // '=' into exactly four parts, and the third part up to its first
                                // '&' is the id. For a?x=1&id=42&y=3 the parts are a?x, 1&id, 42&y
                                // and 3, giving 42. Any other shape leaves activityId empty, and
                                // the request is still sent.
                                String url = mFloorEntity.getContents().get(0).getJump().getUrl();
                                String activityId = "";
                                if (url.split("=").length == 4) {
                                    String acId = url.split("=")[2];
                                    activityId = acId.split("&")[0];
                                }
                                enrollActivity(mFloorEntity.getContents().get(0).getProductType(), activityId);
                            }
                        });
                    } else {
                        bindJumpClick(mActivityHolder.actionButton, mFloorEntity.getContents().get(0).getJump());
                    }

                }
            }
        } else if (getItemViewType(position) == CARD_TYPE_ACTIVITY_HEADER) {
            TitleTypeHolder mTitleTypeHolder = (TitleTypeHolder)holder;
            FloorEntity mFloorEntity = ((FloorEntity)items.get(position));
            mTitleTypeHolder.title.setText(mFloorEntity.getTitle());

        } else if (getItemViewType(position) == CARD_TYPE_HOT_TOPIC) {
            // Topic card: the content is the lead text, the title is the heading, and the comment
            // count is shown as the joined count next to the read count.
            final SnsCard card = (SnsCard)items.get(position - 1);
            ActivityViewHolder mViewHolder = (ActivityViewHolder)holder;
            mViewHolder.titleLead.setText(card.getContent());
            mViewHolder.title.setText(card.getTitle());
            mViewHolder.joinedCount.setText(card.getCommentCount() + "");
            mViewHolder.readCount.setText(card.getReadCount() + "");

            if (card.getMediaContents() != null && !card.getMediaContents().isEmpty() && card.getMediaContents().get(0) != null) {
                // The first media image is requested with an image-processing query asking the
                // host for a centred crop screenWidth wide and 140dp high.
                String url = card.getMediaContents().get(0).getImage() +
                        "?x-oss-process=image/crop,x_0,y_0,w_" + screenWidth + ",h_" + DisplayUtil.dpToPx(context, 140) + ",g_center";
                Picasso.with(context).load(url).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(mViewHolder.background);
            }

            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent before the jump, and both read card.getJump() at
                    // tap time.
                    SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(channelName, null, card.getTitle(), 0, 0,
                            card.getJump().getUrl(), false, "频道话题", "", null, null, null);
                    JumpUtils.jumpWithEntity(context, card.getJump(), "");
                }
            });
        } else if (getItemViewType(position) == CARD_COUNT_TYPE) {
            // The row object is an Integer. -2 and -1 are section headings in bold 14sp text
            // (精选帖子, featured posts, and 新鲜事儿, what's new) with the empty-state layout hidden. Any
            // other value is a post count shown as 我的帖子（n）, and 0 also shows the empty-state
            // layout.
            EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder)holder;
            final int cardAccount = (int)items.get(position - 1);
            if (cardAccount == -2) {//circle
                emptyStateViewHolder.cardCount.setText("精选帖子");
                emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                emptyStateViewHolder.cardCount.setTextSize(14);
                emptyStateViewHolder.cardCount.setTextColor(Color.parseColor("#333333"));
                emptyStateViewHolder.cardCount.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (cardAccount == -1) {
                emptyStateViewHolder.cardCount.setText("新鲜事儿");
                emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                emptyStateViewHolder.cardCount.setTextSize(14);
                emptyStateViewHolder.cardCount.setTextColor(Color.parseColor("#333333"));
                emptyStateViewHolder.cardCount.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                emptyStateViewHolder.cardCount.setTypeface(Typeface.DEFAULT);
                emptyStateViewHolder.cardCount.setText("我的帖子（" + cardAccount + "）");
                if (cardAccount == 0) {
                    emptyStateViewHolder.noLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                }
            }

        } else if (getItemViewType(position) == CARD_TYPE_MINE_HEADER) {

            // Counters, summary, badge and avatar are bound only for a user with a non-empty id;
            // an empty summary shows a default prompt text.
            final SnsUser mUser = (SnsUser)items.get(position - 1);
            MineHeaderHolder mViewHolder = (MineHeaderHolder)holder;
            if (mUser != null && !TextUtils.isEmpty(mUser.getId())) {

                mViewHolder.followingCount.setText(mUser.getFollowingCount() + "");
                mViewHolder.followedCount.setText(mUser.getFollowedCount() + "");
                mViewHolder.tipCount.setText(mUser.getTipCount() + "");
                mViewHolder.summary.setText(TextUtils.isEmpty(mUser.getSummery()) ? "亲，你还没有个性签名" : mUser.getSummery());

                int typeofUser = mUser.getType();
                if (typeofUser == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    mViewHolder.vIcon.setVisibility(View.GONE);
                } else if (typeofUser == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                    mViewHolder.vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov).into(mViewHolder.vIcon);
                } else if (typeofUser == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    mViewHolder.vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol).into(mViewHolder.vIcon);
                } else if (typeofUser == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    mViewHolder.vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc).into(mViewHolder.vIcon);
                } else {
                    mViewHolder.vIcon.setVisibility(View.GONE);
                }


                // The avatar and blurred background load only while logged in. The background URL
                // adds an image-processing query that fits the picture into screenWidth by 200dp
                // and blurs it.
                if (!TextUtils.isEmpty(mUser.getAvatarImage()) && MyApplication.getInstance().isLoggedIn()) {
                    Picasso.with(context).load(ImageUrlUtils.getResizeUrl(mUser.getAvatarImage(), DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55)))
                            .config(Bitmap.Config.RGB_565)
                            .resize(DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55))
                            .into(mViewHolder.avatar);
                    String mUrl = mUser.getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 200) +
                            ",w_" + screenWidth + "/blur,r_30,s_30";
                    Picasso.with(context).load(mUrl).into(mViewHolder.background);
                    final List<String> avatarList = new ArrayList<>();
                    avatarList.add(mUser.getAvatarImage());
                    // Tapping the avatar opens ImagPagerActivity with a one-item list built from
                    // the avatar URL, starting at index 0.
                    mViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<CustomImageSizeModelImp> list = new ArrayList<>();
                            for (String url : avatarList) {
                                list.add(new CustomImageSizeModelImp(url));
                            }
                            Intent intent = new Intent(context, ImagPagerActivity.class);
                            CustomImageSizeModelImp[] datas = new CustomImageSizeModelImp[list.size()];
                            list.toArray(datas);
                            intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>)list);
                            intent.putExtra("location", 0);
                            context.startActivity(intent);
                        }
                    });
                }

                // An empty avatar URL shows the default header image whether or not the user is
                // logged in.
                if (TextUtils.isEmpty(mUser.getAvatarImage())) {
                    Picasso.with(context).load(R.drawable.default_header).into(mViewHolder.avatar);
                }
            }

            // Logged in with a non-empty id shows the user block and wires profile, reward,
            // following and follower taps, each passing the user id and a type extra. Otherwise
            // the block is hidden, a default background is drawn at screenWidth by 200dp and the
            // login button opens LoginActivity.
            if (MyApplication.getInstance().isLoggedIn() && !TextUtils.isEmpty(mUser.getId())) {
                mViewHolder.userLayout.setVisibility(View.VISIBLE);
                mViewHolder.loginButton.setVisibility(View.GONE);
                mViewHolder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, UserInfoActivity.class));
                    }
                });
                mViewHolder.rewardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUser != null) {
                            Intent intent = new Intent(context, RewardActivity.class);
                            intent.putExtra("userId", mUser.getId());
                            intent.putExtra("type", 2);
                            context.startActivity(intent);
                        }
                    }
                });
                mViewHolder.followingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUser != null) {
                            Intent intent = new Intent(context, FollowActivity.class);
                            intent.putExtra("userId", mUser.getId());
                            intent.putExtra("type", 0);
                            context.startActivity(intent);
                        }
                    }
                });

                mViewHolder.followerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUser != null) {
                            Intent intent = new Intent(context, FollowActivity.class);
                            intent.putExtra("userId", mUser.getId());
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                        }
                    }
                });

            } else {
                mViewHolder.userLayout.setVisibility(View.GONE);
                Picasso.with(context).load(R.drawable.user_default_background).resize(screenWidth, DisplayUtil.dpToPx(context, 200)).into(mViewHolder.background);
                mViewHolder.loginButton.setVisibility(View.VISIBLE);
                mViewHolder.loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                });
            }
        }

    }

    /**
     * Posts a pre-enrolment request for activityId to the SNS host. A state of 0 shows the server
     * message, or a default parameter-error text when it is null. Any other state reads store
     * names and ids, the enrolment limit, required points and current time, and for FREE_DRINK
     * opens ReceiveDrinksActivity with them. Errors are only logged.
     */
    private void enrollActivity(final int productType, final String activityId) {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("activityId", activityId);
        Log.i("Parms", parmsMap.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityPreEnroll", context, parmsMap, SnsActivityPreEnrollResp.class, new ApiCallback<SnsActivityPreEnrollResp>() {
            @Override
            public void onError(Exception e, int statusCode) {
                Log.i("fail", "服务器异常");
                if (context == null) {
                    return;
                }
            }

            @Override
            public void onSuccess(SnsActivityPreEnrollResp enrollResp) {
                Log.i("success", "请求成功");
                if (context == null) {
                    return;
                }
                if (enrollResp.getState() == 0) {
                    String msg = enrollResp.getMsg() == null ? "对不起，参数错误！" : enrollResp.getMsg();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    List<String> storeName = enrollResp.getStoreNames();
                    List<String> storeId = enrollResp.getStoreIds();
                    int enrollCount = enrollResp.getEnrollLimitedCount();
                    int creditCost = enrollResp.getRequiredPoint();

                    String currentTime = enrollResp.getCurrentTime();
                    Bundle bundle = new Bundle();
                    bundle.putString("activityId", activityId);
                    bundle.putString("requiredPoint", creditCost + "");
                    bundle.putString("enrollLimitedCount", enrollCount + "");
                    bundle.putString("currentTime", currentTime);
                    // Gson turns the two string lists into JSON text for the extras, for example a
                    // list of A and B becomes ["A","B"], which the receiving screen has to parse
                    // back.
                    Gson gson = new Gson();
                    if (productType == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        Intent intent = new Intent(context, ReceiveDrinksActivity.class);
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("currentTime", currentTime);
                        intent.putExtra("enrollLimitedCount", enrollCount + "");
                        intent.putExtra("storeNames", gson.toJson(storeName));
                        intent.putExtra("storeIds", gson.toJson(storeId));
                        context.startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Two extra rows surround the items: the header at position 0 and the footer at the end. An
     * empty or null list yields 0 rows, so not even the header shows; 3 items give 5 rows,
     * positions 0 to 4.
     */
    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        int itemLen = items.size() + 2;
        return itemLen;
    }

    /**
     * Position 0 is always the header. Positions 1 to count - 2 map to items[position - 1] and are
     * classified by runtime class, then by floor type and style or card type. The last position is
     * the load-more footer when showLoadMore is set and there are more than three rows, so with a
     * single item (3 rows) it is a spacer. Anything unmatched falls to the spacer type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SPECIALTOPIC_HEAD;
        }
        if (position < getItemCount() - 1) {
            Object obj = items.get(position - 1);
            if (obj instanceof FloorEntity) {
                FloorEntity floor = (FloorEntity)obj;

                if (floor.getType() == LayoutTypeEnum.BANNER.ordinal()) {//广告位 轮播图
                    return CARD_TYPE_BANNER;

                } else if (floor.getType() == LayoutTypeEnum.FUNCTION_BUTTON.ordinal()) { //底部按钮
                    return CMS_BUTTON_FUNCTION;

                } else if (floor.getType() == LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal()) {//大广告位
                    return ADVERTISE_BANNER;

                } else if (floor.getType() == LayoutTypeEnum.IMAGE_3_PRODUCT.ordinal()) { //三个图片广告位
                    return CARD_TYPE_MIDDLE;

                } else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) { // 明星好货（Gridview中嵌套 gridview  流型布局）
                    return CARD_TYPE_GROUP_ITEM;
                } else if (floor.getType() == LayoutTypeEnum.CUBE.ordinal()) {  //CMS配置
                    // Cube styles map their column count to types 1 to 4 and COLUMM3_2_LEFT to
                    // type 6; every other style, named or not, becomes type 7.
                    if (floor.getStyle() == FloorStyleEnum.COLUMN1.ordinal()) { //cube 一个
                        return CMS_CUBE_TYPE_1;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN2.ordinal()) {//cube 两个
                        return CMS_CUBE_TYPE_2;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) { //cube三个
                        return CMS_CUBE_TYPE_3;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN4.ordinal()) { //cube四个
                        return CMS_CUBE_TYPE_4;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMM3_2_LEFT.ordinal()) {
                        return CMS_CUBE_TYPE_6;
                    } else {
                        return CMS_CUBE_TYPE_7;
                    }
                } else if (floor.getType() == LayoutTypeEnum.NOTICE.ordinal()) {  //公告栏
                    return CARD_TYPE_ANNOUNCE;
                } else if (floor.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) {
                    return CART_TYPE_HORIZONTAL;
                } else if (floor.getType() == LayoutTypeEnum.SNS_CUBE.ordinal()) {//CMS
                    // SNS cubes in one of the three row styles become the horizontal RANDOM_TYPE
                    // list; every other style becomes the grid.
                    if (floor.getStyle() != FloorStyleEnum.COLUMN3_ROW.ordinal() &&
                            floor.getStyle() != FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal() &&
                            floor.getStyle() != FloorStyleEnum.COLUMN1_ROW.ordinal()) {
                        return CARD_TYPE_GRID;
                    } else { // 特殊cube
                        return RANDOM_TYPE;
                    }
                } else if (floor.getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal()) {
                    return CARD_TYPE_ACTIVITY_CONTENT;
                } else if (floor.getType() == LayoutTypeEnum.SNS_ACTIVITY_SMALL_IMG.ordinal()) {
                    return CARD_TYPE_ACTIVITY_HEADER;
                }

            } else if (obj instanceof UserProfileResp) {
                return USER_TYPE_CMS_MEMBERHEADER;
            } else if (obj instanceof SnsMemberProfileRespNormal) {
                return USER_TYPE_MYINFO_TYPE;
            } else if (obj instanceof Integer) {
                return CARD_COUNT_TYPE;
            } else if (obj instanceof SnsUser) {
                return CARD_TYPE_MINE_HEADER;
            } else if (obj instanceof SnsCard) {//推荐明星用户、吐槽 图文混排 精选帖子
                SnsCard card = (SnsCard)obj;
                if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
                    return CARD_TYPE_BLOG;
                } else if ((card.getType() == SnsCardTypeEnum.SNS_USER.ordinal() || card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) && card.getSubCards() != null && card.getSubCards().size() > 0) {
                    return CARD_TYPE_MEMBER;
                } else if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                    return CARD_TYPE_STATE;
                } else if (card.getType() == SnsCardTypeEnum.SNS_HOT_TOPIC.ordinal()) {
                    return CARD_TYPE_HOT_TOPIC;
                }
            }
        } else {
            if (getItemCount() > 3 && showLoadMore) {
                return CARD_TYPE_LOADMORE;

            }

        }
        return USER_TYPE_MYMPOSTS_TYPE;
    }

    /**
     * Receives the adapter position, header included, for rows whose generic listener is not
     * replaced in onBindViewHolder.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Replaces the target's click listener with one that follows jump. A null jump still installs
     * a listener that does nothing, so a listener left on a recycled view by an earlier bind is
     * cleared.
     */
    private void bindJumpClick(View traget, final JumpEntity jump) {
        traget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jump != null) {
                    JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                }
            }
        });
    }


    /**
     * Fills the member header from a profile: name, level label and icon, sign-in state and
     * avatar, with level and avatar taps opening the benefits page built from the profile's name,
     * level, level id, rank and logo. The sign-in tap is wired even when userProfile is null.
     */
    private void bindMemberHeader(final MemberHeaderHolder memberHeaderHolder, final UserProfileResp userProfile) {
        if (userProfile != null) {
            memberHeaderHolder.nameText.setText(userProfile.getName());
            memberHeaderHolder.levelText.setText(userProfile.getUserLevel());
            memberHeaderHolder.levelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MemberLevelactivity.class);
                    intent.putExtra("url", "http://sns.shop.example/static/benefits/index.html?name=" + userProfile.getName() +
                            "&level=" + userProfile.getUserLevel() + "&levelId=" + userProfile.getUserLevelId() + "&rank=" + userProfile.getPointRank() +
                            "&avatar=" + userProfile.getLogo());
                    intent.putExtra("title", "会员权益");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            memberHeaderHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MemberLevelactivity.class);
                    intent.putExtra("url", "http://sns.shop.example/static/benefits/index.html?name=" + userProfile.getName() +
                            "&level=" + userProfile.getUserLevel() + "&levelId=" + userProfile.getUserLevelId() + "&rank=" + userProfile.getPointRank() +
                            "&avatar=" + userProfile.getLogo());
                    intent.putExtra("title", "会员权益");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            // Level ids are compared with UserLevelEnum ordinals; an id matching none of the five
            // leaves the icon as it was.
            if (userProfile.getUserLevelId() == UserLevelEnum.DIAMOND.ordinal()) {//diamond
                memberHeaderHolder.levelIcon.setImageResource(R.drawable.diamond_member);
            } else if (userProfile.getUserLevelId() == UserLevelEnum.GOLD.ordinal()) {//GOLD
                memberHeaderHolder.levelIcon.setImageResource(R.drawable.gold_member);
            } else if (userProfile.getUserLevelId() == UserLevelEnum.SILVER.ordinal()) {//SILVER
                memberHeaderHolder.levelIcon.setImageResource(R.drawable.silver_member);
            } else if (userProfile.getUserLevelId() == UserLevelEnum.BRONZE.ordinal()) {//BRONZE
                memberHeaderHolder.levelIcon.setImageResource(R.drawable.bronze_member);
            } else if (userProfile.getUserLevelId() == UserLevelEnum.BASIC.ordinal()) { //基础
                memberHeaderHolder.levelIcon.setImageResource(R.drawable.basic_member);
            }

            // hasSignIn 0 shows the orange sign-in prompt and 1 the grey signed state; any other
            // value changes nothing.
            if (userProfile.getHasSignIn() == 0) {
                memberHeaderHolder.signIcon.setBackgroundResource(R.drawable.icon_sign);
                memberHeaderHolder.signText.setText("签到");
                memberHeaderHolder.signText.setTextColor(Color.parseColor("#e94715"));
            } else if (userProfile.getHasSignIn() == 1) {
                memberHeaderHolder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                memberHeaderHolder.signText.setText("已签");
                memberHeaderHolder.signText.setTextColor(Color.parseColor("#999999"));
            }

            DraweeImageLoader.getInstance().displayImage(context, userProfile.getLogo(), memberHeaderHolder.avatar);//头像
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0x111) {
                    }
                }
            };

            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0x111;
                    handler.sendMessage(msg);

                }
            }.start();
        }
        // Each tap sends a sign-in analytics event before calling signIn, even when the user is
        // not logged in and signIn only opens LoginActivity.
        memberHeaderHolder.signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalticUtils.getInstance(context).trackGetScole(2, 1, 1);//签到增加积分
                signIn(memberHeaderHolder);
            }
        });
    }


    /**
     * Shows points, stored value, voucher count, the distance to the nearest store when one is
     * known and the point rank, then wires the QR code, nearby, stored value, coupon, score and
     * rank-rule taps.
     */
    private void bindMemberProfile(final MemberInfoHolder memberInfoHolder, final UserProfileResp userProfile) {
        memberInfoHolder.scoreText.setText("" + userProfile.getSalePoints());
        memberInfoHolder.storeValueText.setText("" + userProfile.getCardAmount());
        memberInfoHolder.couponText.setText("" + userProfile.getAvailableVoucherSize());

        Object nearest = getNearestStore();
        if (nearest != null) {
            StoreDetail detail = (StoreDetail)nearest;
            memberInfoHolder.nearestStoreText.setText("最近门店约" + FormatUtils.formatDistanceShort(detail.getDistance()));
        }

        // Rank -1 and any rank above 500000 both show 50w+; 500000 itself is shown as is, 500001
        // as 50w+.
        if (userProfile.getPointRank() == -1) {
            memberInfoHolder.rankText.setText("50w+");
        } else {
            if (userProfile.getPointRank() > 500000) {
                memberInfoHolder.rankText.setText("50w+");
            } else {
                memberInfoHolder.rankText.setText(userProfile.getPointRank() + "");
            }
        }

        // Login state is read at bind time and captured by the taps below, so a login that happens
        // after binding is only seen after the row is bound again.
        final boolean loggedIn = MyApplication.getInstance().isLoggedIn();
        memberInfoHolder.qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, QRCodeActivity.class));
            }
        });
        memberInfoHolder.nearbyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MallNearbyActivity.class));

            }
        });
        memberInfoHolder.storeValueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn) {
                    Intent intent = new Intent(context, StoreValueActivity.class);
                    // The current card amount is passed on as a string, as are the points for
                    // ScoreActivity below.
                    intent.putExtra("value",userProfile.getCardAmount() + "");
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });

        memberInfoHolder.couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn) {
                    context.startActivity(new Intent(context, CouponActivity_new.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        memberInfoHolder.scoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn) {
                    Intent sIntent = new Intent(context, ScoreActivity.class);
                    sIntent.putExtra("score",userProfile.getSalePoints() + "");
                    context.startActivity(sIntent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        memberInfoHolder.rankRuleLayout.setOnClickListener(new View.OnClickListener() {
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
     * Requires login; otherwise only LoginActivity opens. The context must be an SNSMainActivity,
     * since the progress indicator is shown and dismissed through that cast. Errors dismiss it and
     * toast a failure; a success with state 0 only toasts the server message, any other state also
     * switches the header to the signed look without rebinding the row.
     */
    private void signIn(final MemberHeaderHolder memberHeaderHolder) {
        if (MyApplication.getInstance().isLoggedIn()) {
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("time", "2016");
            ((SNSMainActivity)context).showProgress();
            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context, parmsMap, UserSignInResp.class, new ApiCallback<UserSignInResp>() {
                @Override
                public void onError(Exception e, int statusCode) {
                    Log.i("test", "11");
                    ((SNSMainActivity)context).dismissProgress();
                    AppUtils.showAppToast("签到失败");
                }

                @Override
                public void onSuccess(UserSignInResp signInResp) {
                    String msg = signInResp.getMsg();
                    ((SNSMainActivity)context).dismissProgress();
                    if (signInResp != null && signInResp.getState() == 0) {
                        AppUtils.showAppToast(msg);
                    } else {
                        AppUtils.showAppToast(msg);
                        memberHeaderHolder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                        memberHeaderHolder.signText.setText("已签");
                        memberHeaderHolder.signText.setTextColor(Color.parseColor("#999999"));
                    }
                }
            });
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }


    /**
     * Dims the screen around the left image of a two-column cube with rounded highlight corners
     * and a SimpleComponent_member overlay, blocking outside touches. Dismissing it posts a
     * ShowPushGuideEvent on the default EventBus for other subscribers. The context must be an
     * Activity for the final cast.
     */
    public void showPushGuide(final Type2ViewHolder mType2ViewHolder) {

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(mType2ViewHolder.leftImage).setAlpha(178).setHighTargetCorner(15).setOverlayTarget(false).setOutsideTouchable(false);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new ShowPushGuideEvent());
            }
        });

        builder.addComponent(new SimpleComponent_member());

        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show((Activity)context);
    }


    /**
     * Builds the horizontal list for a user or user-group card: group cards are titled 社群推荐
     * (community picks) and open GroupDetailActivity by group id, all others 达人推荐 (expert picks)
     * and open UserDetailActivity by owner id. position is the card's index in items.
     */
    private void bindSubCards(final SnsCard param, final int position) {
        final List<SnsCard> subCards = param.getSubCards();
        SnsRecyclerItemAdapter adapter;
        if (param.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
            adapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USERGROUP.ordinal());
            starMemberHolder.title.setText("社群推荐");
        } else {
            adapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USER.ordinal());
            starMemberHolder.title.setText("达人推荐");
        }
        adapter.setItemClickListener(new SnsRecyclerItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (param.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    String id = subCards.get(position).getUserGroup().getId();
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);
                } else {
                    String userId = subCards.get(position).getOwner().getId();
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                }
            }
        });
        starMemberHolder.starMemberList.setAdapter(adapter);
        adapter.setEmptyListener(new SnsRecyclerItemAdapter.OnEmptyListener() {//数据为空 从items中删除这条记录
            @Override
            public void onEmpty() {
                // The item index is position and its adapter row is position + 1 because of the
                // header; the range change covers every item after it, so rebinding refreshes the
                // indices captured by their listeners.
                items.remove(position);
                notifyItemRemoved(position + 1);
                notifyItemRangeChanged(position + 1, items.size() - position);
            }
        });
    }

    /**
     * Shows a menu dialog for one card. For the user's own card the first entry becomes 删帖
     * (delete) and calls deleteBlog, with reporting hidden; for anyone else's it is 不感兴趣并隐藏 (not
     * interested, hide), which removes the card locally without a server call, and report opens
     * SnsReportActivity.
     */
    public void showCardMenu(final String userId, final String blogId, View moreBtn, final int position) {
        final Dialog dialog = new Dialog(context, R.style.testDialog);
        dialog.setContentView(R.layout.popup_card_more);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.popup_card_more);

        TextView hideView = (TextView)dialog.findViewById(R.id.tv_hide);
        TextView reportView = (TextView)dialog.findViewById(R.id.tv_report);
        TextView cancleView = (TextView)dialog.findViewById(R.id.tv_cancle);

        if ((Integer)moreBtn.getTag() != position) {
            return;
        }
        String myUserId = UserManager.getInstance().getUserId();

        if (myUserId.equals(userId)) {//同一个用户
            hideView.setText("删帖");
            reportView.setVisibility(View.GONE);
            hideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteBlog(position, blogId);
                    dialog.dismiss();
                }
            });
        } else {
            hideView.setText("不感兴趣并隐藏");
            hideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (items != null) {
                        // Item index position maps to adapter row position + 1. With 10 items and
                        // position 3, row 4 is removed and notifyItemRangeChanged(4, 9 - 3 = 6)
                        // rebinds rows 4 to 9, the six items that moved up, leaving the footer
                        // alone.
                        items.remove(position);
                        notifyItemRemoved(position + 1);
                        notifyItemRangeChanged(position + 1, items.size() - position);
                    }
                }
            });

            reportView.setVisibility(View.VISIBLE);
        }
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context, SnsReportActivity.class));
                dialog.dismiss();
            }
        });
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Posts the delete for blogId. Only a response state of 1 removes the item, and only while
     * position is still inside the list; errors are only logged and the row stays.
     */
    private void deleteBlog(final int position, String blogId) {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("blogId", blogId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogDeleted", context,
                parmsMap, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                        Log.i("test", "11");
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp blogDeleteResp) {
                        if (blogDeleteResp.getState() == 1) {
                            if (items != null && items.size() > position) {
                                items.remove(position);
                                notifyItemRemoved(position + 1);
                                notifyItemRangeChanged(position + 1, items.size() - position);
                            }
                        }
                    }
                });
    }

    /**
     * Likes or unlikes a card through the server, choosing blogLiked when currentUserLike is 0 and
     * blogUnLiked otherwise. The card and views change only after a success with state 1; another
     * state toasts the server message, and errors change nothing.
     */
    public void toggleLike(final SnsCard card, final int position, final ImageView priseIcon, final TextView priseNum) {
        // The counter's tag holds the item index set at bind time; when the view has since been
        // bound to another item, the tap is dropped before any request.
        if ((Integer)priseNum.getTag() != position) {//过滤
            return;
        }
        final int currentUserLike = card.getCurrentUserLike();
        final int likeCount = card.getLikeCount();
        String url = currentUserLike == 0 ? "snsblog/blogLiked" : "snsblog/blogUnLiked";

        Map<String, String> parms = new HashMap<>();
        parms.put("blogId", card.getId());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), url, context,
                parms, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                    @Override
                    public void onError(Exception e, int statusCode) {

                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp resp) {
                        if (resp.getState() == 1) {
                            // A new like also records an analytics event with the article id,
                            // title, type and author, using the nickname or, when that is empty,
                            // the login name.
                            if (currentUserLike == 0) {
                                Map<String, String> params = new HashMap<>();
                                params.put("articleId", card.getId());
                                params.put("articleTitle", card.getTitle());
                                params.put("articleType", card.getType() + "");
                                if (card.getOwner() != null) {
                                    if (!TextUtils.isEmpty(card.getOwner().getNickName())) {
                                        params.put("articleAuthor", card.getOwner().getNickName());
                                    } else {
                                        params.put("articleAuthor", card.getOwner().getLoginName());
                                    }
                                }

                                AnalticUtils.getInstance(context).onEvent(10121002, params);
                            }


                            // Count and flag are flipped from the values read before the request:
                            // liked (1) with 5 likes becomes 0 with 4, and unliked (0) with 5
                            // becomes 1 with 6.
                            card.setLikeCount(currentUserLike == 1 ? likeCount - 1 : likeCount + 1);
                            card.setCurrentUserLike(currentUserLike == 1 ? 0 : 1);
                            int newLikeCount = card.getLikeCount();
                            int newUserLike = card.getCurrentUserLike();
                            if (newLikeCount > 0) {
                                priseNum.setVisibility(View.VISIBLE);
                                priseNum.setText(newLikeCount + "");
                            } else {
                                priseNum.setText("点赞");
                            }
                            // A new like pulses the icon: it scales to 1.2 around its centre while
                            // fading to half alpha over 300 ms, with a repeat count of 1; unliking
                            // only swaps the icon.
                            if (newUserLike == 1) {
                                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                                AnimationSet animationSet = new AnimationSet(true);
                                animationSet.addAnimation(scaleAnimation);
                                animationSet.addAnimation(alphaAnimation);
                                animationSet.setDuration(300);
                                animationSet.setRepeatCount(1);
                                priseIcon.startAnimation(animationSet);
                            }
                            priseIcon.setImageResource(newUserLike == 1 ? R.drawable.praise : R.drawable.un_praise);
                        } else {
                            Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Inflates a fresh fly layout for each tap and animates it from the tapped image to the cart
     * icon; the context must be an SNSMainActivity.
     */
    private void showFlyIcon(ImageView cloneView, String status) {

        SNSMainActivity activity = (SNSMainActivity)context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fly, null);
        ImageView point = (ImageView)view.findViewById(R.id.point);
        runFlyAnimation(cloneView, activity, view);

    }

    /**
     * Shared with runFlyAnimation's update listener: pathMeasure holds the current curve and
     * position receives each sampled point, so one array is reused instead of allocating per
     * frame.
     */
    private PathMeasure pathMeasure;
    private float[] position = new float[2];

    /**
     * Adds the fly view to the index fragment's root layout, moves it along a curve to the cart
     * icon in 500 ms, then removes it while the cart icon briefly pulses.
     */
    private void runFlyAnimation(ImageView cloneView, final SNSMainActivity activity, final View view) {
        activity.indexFragment.rootLayout.addView(view);

        int[] content = new int[2];
        activity.indexFragment.rootLayout.getLocationInWindow(content);
        int[] starts = new int[2];
        cloneView.getLocationInWindow(starts);

        int[] des = new int[2];
        activity.indexFragment.cartIcon.getLocationInWindow(des);
        // Every point is made relative to the index tab's root layout by subtracting its window position. The start
        // is the centre of the clicked image.
        float startX = starts[0] - content[0] + cloneView.getWidth() / 2;
        float startY = starts[1] - content[1] + cloneView.getHeight() / 2;

        // The end point is the cart icon's top-left corner, relative to the same root layout as
        // the start point.
        float toX = des[0] - content[0];
        float toY = des[1] - content[1];

        Path path = new Path();
        path.moveTo(startX, startY);

        // Quadratic curve whose control point sits halfway across at the start height, so the icon
        // moves mostly sideways first and then towards the cart. From (100, 800) to (900, 100) the
        // control point is (500, 800).
        path.quadTo((startX + toX) / 2, startY, toX, toY);
        pathMeasure = new PathMeasure(path, false);

        // The animator runs over the curve's arc length, and LinearInterpolator keeps the speed
        // along the path constant; each frame samples the point at that distance.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                pathMeasure.getPosTan(value, position, null);
                // Translation offsets the view from its laid-out position by the sampled point,
                // which traces the curve when that position is the root layout's top-left corner.
                view.setTranslationX(position[0]);
                view.setTranslationY(position[1]);

            }
        });

        // The listener is added right after start; its end callback still fires, because the
        // animation only finishes on later frames.
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation1.setDuration(100);
                activity.indexFragment.cartIcon.startAnimation(scaleAnimation1);
                // Removing the view at the end keeps repeated taps from piling up finished fly
                // views in the root layout.
                activity.indexFragment.rootLayout.removeView(view);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Appends to the list, creating one when items is null, and redraws every row; a null argument
     * does nothing.
     */
    public void appendItems(List<? extends Object> list) {
        if (list != null) {
            if (items == null) {
                items = new ArrayList<>();
            }

            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts at index 0, which is the object the header row casts to SnsSpecial, and redraws
     * every row; a null argument does nothing.
     */
    public void prependItem(Object param) {
        if (param != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(0, param);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list rather than a copy; changes made through it need a notify call before
     * they show.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * Shows the progress layout while loading and the footer image otherwise. It only reaches a
     * footer that has already been bound; before that it does nothing.
     */
    public void setLoadingState(boolean isLoading) {
        if (loadMoreHolder != null) {
            if (isLoading) {
                loadMoreHolder.footerImage.setVisibility(View.GONE);
                loadMoreHolder.footerLayout.setVisibility(View.VISIBLE);
            } else {
                loadMoreHolder.footerLayout.setVisibility(View.GONE);
                loadMoreHolder.footerImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empties the list in place, keeping the same list object, so getItemCount drops to 0 and even
     * the header row disappears.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }
}
