/*
 * Feeds one RecyclerView with a mixed list of page floors, member profiles, post cards, Integer
 * counters and user headers, plus one extra slot at the end for a load-more footer.
 * getItemViewType looks at each item's runtime class and its type and style ordinals to pick an
 * integer code. onCreateViewHolder inflates the layout for that code, and onBindViewHolder casts
 * the item back and fills the holder, wiring taps to JumpUtils, activities or network calls. Post
 * cards go through bindCard, which leads on to toggleLike, showCardMenu and deleteBlog. Those
 * paths, like bindRecommend, edit the shared items list in place and then notify the rows from the
 * removed index to the end.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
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
import android.view.Window;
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

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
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
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.activity.MemberLevelactivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.ReceiveDrinksActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.SnsReportActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.follow.FollowActivity;
import com.pelrerio.mobile.android.sns.holder.ActivityHolder;
import com.pelrerio.mobile.android.sns.holder.AdvertiseViewHolder;
import com.pelrerio.mobile.android.sns.holder.AnnounceHolder;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.DivideViewHolder;
import com.pelrerio.mobile.android.sns.holder.EmptyStateViewHolder;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridGroupHolder;
import com.pelrerio.mobile.android.sns.holder.GridHolder;
import com.pelrerio.mobile.android.sns.holder.GridSectionViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridViewHolder;
import com.pelrerio.mobile.android.sns.holder.LongBlogHolder;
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
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowPushGuideEvent;
import com.pelrerio.mobile.android.sns.reward.RewardActivity;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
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
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The view type integers are a contract shared by getItemViewType, onCreateViewHolder and
 * onBindViewHolder. A new code has to be added to all three, because the bind step casts both the
 * holder and items.get(position) to the classes that code implies. If the three disagree, the cast
 * throws ClassCastException during scrolling.
 */
public class SNSRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Preference key for the two-image guide. It is written as true just before the guide is
     * posted, so after the first showing the guide is skipped on this install, even by a new
     * adapter instance.
     */
    private static final String PREF_IS_GUIDE_SNSMAIN = "isGuide_snsmember";
    /**
     * Width of the default display in pixels, read once in the constructor. Every floor height,
     * resize URL and image layout size below is derived from it, so a later rotation does not
     * change it.
     */
    private final int screenWidth;
    /**
     * Login state captured at construction. Bind code and click handlers call
     * MyApplication.getOutsaleHelper().isLogin() again when they run, so a login after
     * construction is seen there but not in this field.
     */
    private final boolean isLoggedIn;
    private Context context;
    /**
     * The caller's list, kept by reference. showCardMenu, deleteBlog and bindRecommend remove
     * entries from it directly, so the caller sees the same removals. Entries are FloorEntity,
     * UserProfileResp, SnsMemberProfileRespNormal, Integer, SnsUser or SnsCard; any other class
     * binds as an empty spacer.
     */
    private List<Object> items;
    /**
     * Footer holder from the most recent bind of the footer position. setLoadMoreVisible does
     * nothing while this is still null, that is, until the footer row has been bound at least
     * once.
     */
    private FooterViewHolder loadMoreHolder;
    /**
     * Together with the item count, decides whether the final slot becomes the load-more footer
     * (type 4) or an empty spacer (type 19).
     */
    private boolean showLoadMore = true;
    /**
     * Footer view inflated by the latest creation of view type 4 and returned by getFooterView. It
     * is null until a footer has been created, and each new creation replaces it.
     */
    private View footerView;
    /**
     * Free-form extra value. bindMemberHeader casts it to StoreDetail to show the nearest-store
     * distance, so any non-null value there must be a StoreDetail.
     */
    private Object extra;
    /**
     * Holder of the recommend row bound most recently. bindRecommend reads this field instead of
     * taking the holder as a parameter, so onBindViewHolder assigns it before calling
     * bindRecommend.
     */
    private StarMemberViewHolder starMemberHolder;
    /**
     * Public reference to the banner holder of the banner floor bound most recently. Each bind of
     * view type 3 overwrites it.
     */
    public BannerPagerViewHolder bannerHolder;
    /**
     * Receives row taps for every view type except post cards. For post cards the type 0 branch
     * replaces the row listener with its own.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Page identifier, package-visible and empty by default. Banner clicks send it as an analytics
     * field, and the two-image guide branch runs only when it equals "4".
     */
    String pageId = "";
    private int scrollOffset = 0;
    /**
     * Default floor height in pixels: a 16:9 box at full screen width. On a 1080 px wide screen it
     * is 1080 * 9 / 16 = 607 after integer division.
     */
    private int imageHeight;


    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Stores the caller's list without copying it and computes the screen metrics once. The
     * context must provide the window service. Later code casts it to Activity for the guide and
     * to SNSMainActivity for sign-in progress and the cart animation.
     */
    public SNSRecyclerAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth gives the width in pixels for the orientation current at construction.
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Integer math truncates, so heights derived here and below can be up to one pixel short
        // of the exact ratio.
        imageHeight = screenWidth * 9 / 16;
        isLoggedIn = MyApplication.getOutsaleHelper().isLogin();
    }

    /**
     * Maps each code from getItemViewType to a layout and holder class. Rows get full-width
     * LinearLayout params. Image floors start at imageHeight tall, or half of it for the
     * four-column cube, and onBindViewHolder replaces that height when the floor carries its own
     * width and height. Any code not listed, including 19, falls to an empty View in a
     * SpacerViewHolder, so a holder is always returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 26:
                // Inflating with a null parent drops the layout root's own params. The explicit
                // params set next are what the RecyclerView measures with, and the same pattern
                // repeats in every case below.
                view = View.inflate(context, R.layout.item_dis_hot, null);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params1);
                holder = new StarMemberTitleViewHolder(view);
                break;
            case 20:
                view = LayoutInflater.from(context).inflate(R.layout.view_memberheader, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                view.setLayoutParams(params);
                holder = new MemberHeaderHolder(view);
                break;
            case 21:
                view = LayoutInflater.from(context).inflate(R.layout.view_member_titletype, null);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 0);
                view.setLayoutParams(params2);
                holder = new TitleTypeHolder(view);
                break;
            case 22:
                view = LayoutInflater.from(context).inflate(R.layout.view_member_actvity, null);
                LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp0);
                holder = new ActivityHolder(view);
                break;
            case 0:
                view = View.inflate(context, R.layout.sns_long_blog, null);

                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp1);
                holder = new LongBlogHolder(view);
                break;
            case 2:
                view = View.inflate(context, R.layout.sns_star_member, null);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp2);
                holder = new StarMemberViewHolder(view);
                break;
            case 4:
                // The footer view is also stored in footerView so that getFooterView can return
                // it. If the RecyclerView creates a second footer holder, the stored reference
                // moves to the newer view.
                footerView = View.inflate(context, R.layout.item_loadmore_foot, null);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.gravity = Gravity.CENTER;
                footerView.setLayoutParams(lp3);
                holder = new FooterViewHolder(footerView);
                break;
            case 5:
                LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view = View.inflate(context, R.layout.floor_function_button, null);
                view.setLayoutParams(lp4);
                holder = new GridViewHolder(view);
                break;
            case 6:
                view = View.inflate(context, R.layout.item_sns_hot_topic, null);
                LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp5);
                holder = new GridSectionViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_banner, null);
                // The banner starts at the default 16:9 height. The type 3 bind resizes it when
                // the floor supplies both width and height.
                LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                view.setLayoutParams(lp14);
                holder = new BannerPagerViewHolder(view);
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.advertises_membermallfragment, null);
                // The advertise row starts at imageHeight. The type 9 bind replaces this when the
                // floor has its own aspect.
                LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                view.setLayoutParams(lp7);
                holder = new AdvertiseViewHolder(view);
                break;

            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_threepic, null);
                // The three-image divide row starts at the default height. Its bind computes tile
                // sizes but does not change this row height.
                LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                view.setLayoutParams(lp12);
                holder = new DivideViewHolder(view);
                break;
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll_group, null);
                LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp15);
                holder = new GridGroupHolder(view);
                break;
            case 17:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll, null);
                LinearLayout.LayoutParams lp18 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp18);
                holder = new GridHolder(view);
                break;
            case 18:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_announce, null);
                LinearLayout.LayoutParams lp19 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp19);
                holder = new AnnounceHolder(view);
                break;
            case 11:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype1, null);
                LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                view.setLayoutParams(lp8);
                holder = new Type1ViewHolder(view);
                break;
            case 12:
                LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype2, null);
                view.setLayoutParams(lp9);
                holder = new Type2ViewHolder(view);
                break;
            case 13:
                LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype3, null);
                view.setLayoutParams(lp10);
                holder = new Type3ViewHolder(view);
                break;
            case 14:
                // The four-column cube starts at half the default height because four
                // quarter-width tiles share one row. The bind's fallback resize uses the same
                // imageHeight / 2.
                LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight / 2);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype4, null);
                view.setLayoutParams(lp11);
                holder = new Type4ViewHolder(view);
                break;
            case 15:
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype6, null);
                LinearLayout.LayoutParams lp13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                view.setLayoutParams(lp13);
                holder = new Type6ViewHolder(view);
                break;
            case 16:
                LinearLayout.LayoutParams lp16 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype7, null);
                view.setLayoutParams(lp16);
                holder = new Type7ViewHolder(view);
                break;
            case 23:
                LinearLayout.LayoutParams lp17 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view = View.inflate(context, R.layout.view_card_count, null);
                view.setLayoutParams(lp17);
                holder = new EmptyStateViewHolder(view);
                break;
            case 24:
                view = LayoutInflater.from(context).inflate(R.layout.view_member_header, null);
                LinearLayout.LayoutParams lp20 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp20);
                holder = new MemberInfoHolder(view);
                break;
            case 25:
                view = LayoutInflater.from(context).inflate(R.layout.view_mine_header, null);
                // The mine header is fixed at 200dp tall, which matches the 200dp background image
                // requested in the type 25 bind.
                ViewGroup.LayoutParams lp21 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(context, 200));
                view.setLayoutParams(lp21);
                holder = new MineHeaderHolder(view);
                break;

            // Code 19 is the explicit spacer, used for unknown floor types, unknown card types and
            // the final slot when no footer is shown.
            case 19:
            default:
                view = new View(context);
                holder = new SpacerViewHolder(view);
        }
        return holder;
    }

    /**
     * Calls getItemViewType for the position and casts items.get(position) to the class that code
     * implies. Each branch sets every visibility it relies on, because holders are recycled across
     * positions of the same type. Most branches build fresh child adapters and click listeners on
     * every bind instead of reusing earlier ones, so a rebind always reflects the current item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row listener captures the position as it was at bind time. Removals elsewhere
        // therefore also notify the range after the removed row: rebinding those rows refreshes
        // the captured indices.
        final int finalPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(holder.itemView, finalPosition);
                }
            }
        });
        // Post card, for either blog or status cards. The tags set below record which position
        // these views were last bound to. bindCard, toggleLike and showCardMenu compare a tag with
        // their captured position before acting on a recycled view.
        if (getItemViewType(position) == 0) {
            final LongBlogHolder holder2 = (LongBlogHolder) holder;
            final SnsCard card = (SnsCard) items.get(position);
            holder2.mediaImage.setTag(position);
            holder2.readCountText.setTag(position);
            holder2.likeCountText.setTag(position);
            holder2.ownerLayout.setTag(position);
            holder2.titleText.setTag(position);
            final SnsUserGroup userGroup = card.getUserGroup();
            // The group label appears only when the card has a group with a non-empty title.
            // Tapping it opens GroupDetailActivity with the group id under "id".
            if (userGroup != null && !TextUtils.isEmpty(userGroup.getTitle())) {
                holder2.groupText.setText("来自  " + userGroup.getTitle());
                holder2.groupText.setVisibility(View.VISIBLE);
                holder2.groupText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GroupDetailActivity.class);
                        intent.putExtra("id", userGroup.getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder2.groupText.setVisibility(View.GONE);
            }
            holder2.groupText.setVisibility(View.GONE);
            // bindCard fills the avatar, counts, media, text and menu. It runs after the tags
            // above are set because it reads the media image tag back.
            bindCard(holder2, card, position);
            // Replaces the generic row listener set at the top of this method, so
            // onItemClickListener is not told about post card taps. Both card types open
            // NoteBlogDetailActivity with the card id under "noteId".
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cardId = card.getId();
                    if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                        Intent intent = new Intent(context, NoteBlogDetailActivity.class);
                        intent.putExtra("noteId", cardId);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoteBlogDetailActivity.class);
                        intent.putExtra("noteId", cardId);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (getItemViewType(position) == 3) {// 轮播
            // Each content entry's image becomes one banner page. When the floor has both width
            // and height, the row is resized to keep that aspect at screen width. For example, a
            // 750 x 300 floor on a 1080 px screen gives 1080 * 300 / 750 = 432 px. Otherwise pages
            // are requested at screenWidth x imageHeight and the row keeps its height from
            // creation.
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            bannerHolder = (BannerPagerViewHolder) holder;
            bannerHolder.banner.setTag(position);
            List<String> images = new ArrayList<>();
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int bannerHeight = screenWidth * floorEntity.getHeight() / floorEntity
                        .getWidth();
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth,
                        bannerHeight);
                bannerHolder.itemView.setLayoutParams(linearParams);
                for (ContentEntity contentEntity : contents) {
                    String bannerImage = ImageUrlUtils.getResizeUrl(contentEntity.getImage(),
                            screenWidth,
                            bannerHeight);

                    images.add(bannerImage);
                }
            } else {
                for (ContentEntity contentEntity : contents) {
                    String bannerImage = ImageUrlUtils.getResizeUrl(contentEntity.getImage(),
                            screenWidth,
                            imageHeight);

                    images.add(bannerImage);
                }
            }

            // The image list and loader are set before start, so the banner begins paging with the
            // resized URLs built above.
            bannerHolder.banner.setImages(images)
                    .setImageLoader(new PicassoImageLoader())
                    .start();
            // This listener's position parameter is the page index and hides the adapter position.
            // It indexes contents, so pages and contents must stay in the same order, which both
            // loops above keep. A click records an ad view with the entry id, title and pageId,
            // then jumps only when the entry has a jump.
            bannerHolder.banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    AnalticUtils.getInstance(context).trackViewAD(contents.get(position).getId(), contents.get(position)
                            .getTitle(), pageId);
                    JumpEntity jump = contents.get(position).getJump();
                    if (jump != null)
                        JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                }
            });
        } else if (getItemViewType(position) == 2) {
            // The holder goes into the field before bindRecommend runs, because that method reads
            // starMemberHolder. A new horizontal LinearLayoutManager is attached on every bind.
            starMemberHolder = (StarMemberViewHolder) holder;
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            starMemberHolder.starMemberList.setLayoutManager(layoutManager);
            SnsCard subCard = (SnsCard) items.get(position);
            bindRecommend(subCard, position);
        } else if (getItemViewType(position) == 4) {// 加载更多
            // Only records the footer holder for setLoadMoreVisible. No data is bound to the
            // footer here.
            loadMoreHolder = (FooterViewHolder) holder;
        } else if (getItemViewType(position) == 5) {// "功能按钮"
            // Function buttons use four fixed columns. Each tap indexes the same contents list the
            // grid adapter was built from, and jumps only when that entry has a jump.
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            gridViewHolder.gridView.setNumColumns(4);
            FunctionButtonAdapter functionButtonAdapter = new FunctionButtonAdapter(context, contents, screenWidth);
            gridViewHolder.gridView.setAdapter(functionButtonAdapter);
            functionButtonAdapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int postion) { // "功能按钮"的点击事件
                    JumpEntity jump = contents.get(postion).getJump();
                    if (jump != null)
                        JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                }
            });
        } else if (getItemViewType(position) == 6) {// 网格楼层，标题为"热门话题"时显示更多入口
            // The title row is updated only when the floor has a non-empty title.
            final FloorEntity floorEntity = (FloorEntity) items.get(position);
            GridSectionViewHolder gridSectionViewHolder = (GridSectionViewHolder) holder;
            if (!TextUtils.isEmpty(floorEntity.getTitle())) {
                gridSectionViewHolder.title.setText(floorEntity.getTitle());
                // Only a floor whose title exactly equals the hot-topics string gets the arrow and
                // opens TopicActivity from its title row. Other titles show the divider and hide
                // the arrow.
                if ("热门话题".equals(floorEntity.getTitle())) {
                    gridSectionViewHolder.arrow.setVisibility(View.VISIBLE);
                    gridSectionViewHolder.divider.setVisibility(View.GONE);
                    gridSectionViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TopicActivity.class);
                            context.startActivity(intent);
                        }
                    });

                } else {
                    gridSectionViewHolder.arrow.setVisibility(View.GONE);
                    gridSectionViewHolder.divider.setVisibility(View.VISIBLE);

                }
            }
            // The column count follows the floor style: COLUMN3 gives three columns and every
            // other style gives two. The same count goes to HotTopicAdapter so its item sizing
            // matches the grid.
            int columns = 2;
            if (floorEntity.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) { //三列
                columns = 3;
            } else {
                columns = 2;  //两列
            }
            gridSectionViewHolder.gridView.setNumColumns(columns);
            HotTopicAdapter hotTopicAdapter = new HotTopicAdapter(context, columns, floorEntity.getContents());
            gridSectionViewHolder.gridView.setAdapter(hotTopicAdapter);
            hotTopicAdapter.setOnItemClickListener(new HotTopicAdapter.HotTopicItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Here position is the grid index into the floor's contents. A null entry or a
                    // null jump makes the tap do nothing.
                    if (floorEntity.getContents().get(position) != null) {
                        JumpEntity jump = floorEntity.getContents().get(position).getJump();
                        if (jump != null) {
                            String url = jump.getUrl();
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 26) { // 横向滚动楼层
            // Horizontal strip floor, used for the COLUMN3_ROW, COLUMN3_ROUND_ROW and COLUMN1_ROW
            // styles. FloorRecyclerAdapter receives the style to lay out its items. The title row
            // follows the floor's own jump when one is set.
            final FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            StarMemberTitleViewHolder viewHolder = (StarMemberTitleViewHolder) holder;
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.recyclerView.setLayoutManager(layoutManager);
            viewHolder.title.setText(floorEntity.getTitle());
            FloorRecyclerAdapter floorRecyclerAdapter = new FloorRecyclerAdapter(context, contents, floorEntity.getStyle());
            // The empty layout shows only for the round-row style and only when this adapter's
            // items list has at most one entry. For example, a page whose only row is this floor
            // shows it, while a page with a header plus this floor does not.
            if (floorEntity.getStyle() == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal() && items.size() <= 1) {
                viewHolder.noLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noLayout.setVisibility(View.GONE);
            }
            viewHolder.recyclerView.setAdapter(floorRecyclerAdapter);
            viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (floorEntity.getJump() != null) {
                        JumpUtils.jumpWithEntity(context, floorEntity.getJump(), floorEntity.getJump().getDesc());
                    }

                }
            });
            floorRecyclerAdapter.setOnItemClickListener(new FloorRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Every item in the strip follows the floor's own jump, not the item's.
                    if (floorEntity.getJump() != null) {
                        JumpUtils.jumpWithEntity(context, floorEntity.getJump(), floorEntity.getJump().getDesc());
                    }
                }
            });
        } else if (getItemViewType(position) == 9) { // 活动大图
            // Advertise image taken from the first content entry, so the floor's contents must
            // hold at least one entry. When the image string is empty, nothing is loaded, but the
            // jump is still bound below.
            AdvertiseViewHolder advertiseViewHolder = (AdvertiseViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            String storeimage = floorEntity.getContents().get(0).getImage();

            if (!TextUtils.isEmpty(storeimage)) {
                int adHeight;
                String resizeUrl;
                // The height comes from the floor aspect as for the banner, otherwise from
                // imageHeight. The resize URL is then passed through getResizeUrl again at half
                // width and half height. Picasso scales the decoded bitmap to screenWidth x
                // adHeight in RGB_565, which takes 2 bytes per pixel instead of 4.
                if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                    adHeight = screenWidth * floorEntity.getHeight() / floorEntity
                            .getWidth();
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth,
                            adHeight);
                    advertiseViewHolder.itemView.setLayoutParams(linearParams);
                    resizeUrl = ImageUrlUtils.getResizeUrl(storeimage,
                            screenWidth,
                            adHeight);

                } else {
                    resizeUrl = ImageUrlUtils.getResizeUrl(storeimage,
                            screenWidth,
                            imageHeight);
                    adHeight = imageHeight;

                }
                // 加载图片
                Picasso.with(context).load(ImageUrlUtils.getResizeUrl(resizeUrl, screenWidth / 2, adHeight / 2))
                        .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                        .config(Bitmap.Config.RGB_565).resize(screenWidth, adHeight == 0 ? imageHeight : adHeight)
                        .into(advertiseViewHolder.advertiseImage);


            }
            // The first entry's jump is bound to the image view whether or not an image was
            // loaded. A null jump makes the tap do nothing.
            bindJumpClick(advertiseViewHolder.advertiseImage, floorEntity.getContents().get(0).getJump());
        } else if (getItemViewType(position) == 7) { // 三张图
            // The three-image divide floor is drawn only when contents has exactly three entries.
            // With any other count, the holder keeps what it last showed.
            DivideViewHolder type7ViewHolder = (DivideViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            if (contents != null && contents.size() == 3) {
                String leftImage = contents.get(0).getImage();
                String rightUpImage = contents.get(1).getImage();
                String rightDownImage = contents.get(2).getImage();

                // Height for one half-width tile is (screenWidth / 2) * height / width, with a
                // width of 0 replaced by screenWidth / 2 so the division is never by zero. On 1080
                // px with a 375 x 250 floor this gives 540 * 250 / 375 = 360. With width 0 it
                // reduces to the floor height, and a result of 0 falls back to 540 * 9 / 16 = 303.
                int tuyaHeight = (screenWidth / 2) * floorEntity.getHeight()
                        / (floorEntity.getWidth() == 0 ? screenWidth / 2 : floorEntity.getWidth());
                if (tuyaHeight == 0) {
                    tuyaHeight = (screenWidth / 2) * 9 / 16;
                }
                Picasso.with(context).load(ImageUrlUtils.getResizeUrl(leftImage, screenWidth / 2, tuyaHeight))
                        .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                        .config(Bitmap.Config.RGB_565).into(type7ViewHolder.leftDivide);
                Picasso.with(context).load(ImageUrlUtils.getResizeUrl(rightUpImage, screenWidth / 2, tuyaHeight))
                        .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                        .config(Bitmap.Config.RGB_565).into(type7ViewHolder.rightUpDivide);
                Picasso.with(context).load(ImageUrlUtils.getResizeUrl(rightDownImage, screenWidth / 2, tuyaHeight))
                        .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                        .config(Bitmap.Config.RGB_565).into(type7ViewHolder.rightDownDivide);
                bindJumpClick(type7ViewHolder.leftDivide, contents.get(0).getJump());
                bindJumpClick(type7ViewHolder.rightUpDivide, contents.get(1).getJump());
                bindJumpClick(type7ViewHolder.rightDownDivide, contents.get(2).getJump());

            }
        } else if (getItemViewType(position) == 11) { // 单张图
            // Single-image cube. When the aspect is known, the row and the image view are both
            // resized to it. The URL asks for half the displayed size, for example 540 x 216 for a
            // 1080 x 432 row. This branch loads through DraweeImageLoader rather than Picasso.
            Type1ViewHolder type1ViewHolder = (Type1ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            String type1Image = contents.get(0).getImage();

            if (!TextUtils.isEmpty(type1Image)) {

                String resizeUrl;
                if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                    int type1Height = screenWidth * floorEntity.getHeight() / floorEntity
                            .getWidth();
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth,
                            type1Height);
                    type1ViewHolder.itemView.setLayoutParams(linearParams);

                    ViewGroup.LayoutParams linearParams2 = new ViewGroup.LayoutParams(screenWidth,
                            type1Height);
                    type1ViewHolder.type1Image.setLayoutParams(linearParams2);
                    resizeUrl = ImageUrlUtils.getResizeUrl(type1Image,
                            screenWidth / 2,
                            type1Height / 2);

                } else {
                    resizeUrl = ImageUrlUtils.getResizeUrl(type1Image,
                            screenWidth / 2,
                            imageHeight / 2);

                }

                // 加载图片
                DraweeImageLoader.getInstance().displayImage(context, resizeUrl, type1ViewHolder.type1Image);

            }
            bindJumpClick(type1ViewHolder.type1Image, contents.get(0).getJump());
        } else if (getItemViewType(position) == 12) { // 两张图
            // Two-image cube; contents needs at least two entries. tuyaHeight of 0 marks the case
            // with no aspect, and the Picasso resize calls below then use imageHeight.
            Type2ViewHolder type2ViewHolder = (Type2ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            String leftImage = contents.get(0).getImage();
            String rightImage = contents.get(1).getImage();
            int tuyaHeight;
            String leftImageUrl;
            String rightImageUrl;

            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                tuyaHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth,
                        tuyaHeight);
                type2ViewHolder.itemView.setLayoutParams(linearParams);

                // Each half tile is requested at screenWidth / 2 wide. For example, 1080 px with a
                // 750 x 250 floor gives 360 px tall rows and 540 x 360 tiles.
                leftImageUrl = ImageUrlUtils.getResizeUrl(leftImage, screenWidth / 2, tuyaHeight);
                rightImageUrl = ImageUrlUtils.getResizeUrl(rightImage, screenWidth / 2, tuyaHeight);

            } else {
                tuyaHeight = 0;
                leftImageUrl = ImageUrlUtils.getResizeUrl(leftImage, screenWidth / 2, imageHeight);
                rightImageUrl = ImageUrlUtils.getResizeUrl(rightImage, screenWidth / 2, imageHeight);


            }

            Picasso.with(context).load(leftImageUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 2, tuyaHeight == 0 ? imageHeight : tuyaHeight)
                    .into(type2ViewHolder.leftImage);

            Picasso.with(context).load(rightImageUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 2, tuyaHeight == 0 ? imageHeight : tuyaHeight)
                    .into(type2ViewHolder.rightImage);

            bindJumpClick(type2ViewHolder.leftImage, contents.get(0).getJump());
            bindJumpClick(type2ViewHolder.rightImage, contents.get(1).getJump());

            // The guide runs at most once per adapter, through guideShown, and once per install,
            // through the preference, and only on page "4". The preference is written before the
            // guide shows. showGuide is posted to the column layout so it runs after layout, when
            // the target image has its on-screen bounds.
            String id = pageId;
            if ("4".equals(id)) {
                if (!guideShown) {
                    guideShown = true;
                    if (!PreferenceUtil.getBooleanPreference(context, PREF_IS_GUIDE_SNSMAIN)) {
                        PreferenceUtil.putPreference(context, PREF_IS_GUIDE_SNSMAIN, true);
                        type2ViewHolder.columnLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                showGuide(type2ViewHolder);
                            }
                        });

                    }
                }

            }
        } else if (getItemViewType(position) == 13) { // 三张图
            // Three-column cube; contents needs at least three entries. Each tile is a third of
            // the width, so on 1080 px each is 360 px wide at the floor height, or at imageHeight
            // when the floor has no aspect.
            Type3ViewHolder type3ViewHolder = (Type3ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            String leftImage = contents.get(0).getImage();
            String middleImage = contents.get(1).getImage();
            String rightImage = contents.get(2).getImage();
            int tuyaHeight;
            String leftWidthUrl;
            String middleWidthUrl;
            String rightWidthUrl;

            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                tuyaHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth,
                        tuyaHeight);
                type3ViewHolder.itemView.setLayoutParams(linearParams);

                leftWidthUrl = ImageUrlUtils.getResizeUrl(leftImage, screenWidth / 3, tuyaHeight);
                middleWidthUrl = ImageUrlUtils.getResizeUrl(middleImage, screenWidth / 3, tuyaHeight);
                rightWidthUrl = ImageUrlUtils.getResizeUrl(rightImage, screenWidth / 3, tuyaHeight);
            } else {
                tuyaHeight = 0;
                leftWidthUrl = ImageUrlUtils.getResizeUrl(leftImage, screenWidth / 3, imageHeight);
                middleWidthUrl = ImageUrlUtils.getResizeUrl(middleImage, screenWidth / 3, imageHeight);
                rightWidthUrl = ImageUrlUtils.getResizeUrl(rightImage, screenWidth / 3, imageHeight);

            }

            Picasso.with(context).load(leftWidthUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 3, tuyaHeight == 0 ? imageHeight : tuyaHeight)
                    .into(type3ViewHolder.imageOne);

            Picasso.with(context).load(middleWidthUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 3, tuyaHeight == 0 ? imageHeight : tuyaHeight)
                    .into(type3ViewHolder.imageTwo);

            Picasso.with(context).load(rightWidthUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 3, tuyaHeight == 0 ? imageHeight : tuyaHeight)
                    .into(type3ViewHolder.imageThree);

            bindJumpClick(type3ViewHolder.imageOne, contents.get(0).getJump());
            bindJumpClick(type3ViewHolder.imageTwo, contents.get(1).getJump());
            bindJumpClick(type3ViewHolder.imageThree, contents.get(2).getJump());

        } else if (getItemViewType(position) == 14) { // 四张图
            // Four-column cube; contents needs at least four entries. Tiles are a quarter wide,
            // 270 px on a 1080 px screen. The fallback Picasso height is imageHeight / 2, which
            // matches the row height set at creation for this type.
            Type4ViewHolder type4ViewHolder = (Type4ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            String leftImage = contents.get(0).getImage();
            String middleOneImage = contents.get(1).getImage();
            String middleTwoImage = contents.get(2).getImage();
            String rightImage = contents.get(3).getImage();

            int tuyaHeight;
            String imageOneUrl;
            String imageTwoUrl;
            String imageThreeUrl;
            String imageFourUrl;
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                tuyaHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth,
                        tuyaHeight);
                type4ViewHolder.itemView.setLayoutParams(linearParams);

                imageOneUrl = ImageUrlUtils.getResizeUrl(leftImage, screenWidth / 4, tuyaHeight);
                imageTwoUrl = ImageUrlUtils.getResizeUrl(middleOneImage, screenWidth / 4, tuyaHeight);
                imageThreeUrl = ImageUrlUtils.getResizeUrl(middleTwoImage, screenWidth / 4, tuyaHeight);
                imageFourUrl = ImageUrlUtils.getResizeUrl(rightImage, screenWidth / 4, tuyaHeight);
            } else {
                tuyaHeight = 0;
                imageOneUrl = ImageUrlUtils.getResizeUrl(leftImage, screenWidth / 4, imageHeight);
                imageTwoUrl = ImageUrlUtils.getResizeUrl(middleOneImage, screenWidth / 4, imageHeight);
                imageThreeUrl = ImageUrlUtils.getResizeUrl(middleTwoImage, screenWidth / 4, imageHeight);
                imageFourUrl = ImageUrlUtils.getResizeUrl(rightImage, screenWidth / 4, imageHeight);

            }

            Picasso.with(context).load(imageOneUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 4, tuyaHeight == 0 ? imageHeight / 2 : tuyaHeight)
                    .into(type4ViewHolder.imageOne);

            Picasso.with(context).load(imageTwoUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 4, tuyaHeight == 0 ? imageHeight / 2 : tuyaHeight)
                    .into(type4ViewHolder.imageTwo);

            Picasso.with(context).load(imageThreeUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 4, tuyaHeight == 0 ? imageHeight / 2 : tuyaHeight)
                    .into(type4ViewHolder.imageThree);

            Picasso.with(context).load(imageFourUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 4, tuyaHeight == 0 ? imageHeight / 2 : tuyaHeight)
                    .into(type4ViewHolder.imageFour);


            bindJumpClick(type4ViewHolder.imageOne, contents.get(0).getJump());
            bindJumpClick(type4ViewHolder.imageTwo, contents.get(1).getJump());
            bindJumpClick(type4ViewHolder.imageThree, contents.get(2).getJump());
            bindJumpClick(type4ViewHolder.imageFour, contents.get(3).getJump());
        } else if (getItemViewType(position) == 15) { // 左边一张，右边两张
            // Layout with one image on the left and two on the right; contents needs three
            // entries. The left tile takes the full row height and each right tile half of it. For
            // example, 1080 px with a 750 x 400 floor gives a 576 px row, a 540 x 576 left tile
            // and 540 x 288 right tiles.
            Type6ViewHolder type6ViewHolder = (Type6ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            String leftImage = contents.get(0).getImage();
            String rightUpImage = contents.get(1).getImage();
            String rightDownImage = contents.get(2).getImage();

            int tuyaHeight;
            String leftUrl;
            String rightUpUrl;
            String rightDownUrl;
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                tuyaHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth,
                        tuyaHeight);
                type6ViewHolder.itemView.setLayoutParams(linearParams);

                leftUrl = ImageUrlUtils.getResizeUrl(leftImage, screenWidth / 2, tuyaHeight);
                rightUpUrl = ImageUrlUtils.getResizeUrl(rightUpImage, screenWidth / 2, tuyaHeight / 2);
                rightDownUrl = ImageUrlUtils.getResizeUrl(rightDownImage, screenWidth / 2, tuyaHeight / 2);

            } else {
                tuyaHeight = 0;
                leftUrl = ImageUrlUtils.getResizeUrl(leftImage, screenWidth / 2, imageHeight);
                rightUpUrl = ImageUrlUtils.getResizeUrl(rightUpImage, screenWidth / 2, imageHeight / 2);
                rightDownUrl = ImageUrlUtils.getResizeUrl(rightDownImage, screenWidth / 2, imageHeight / 2);

            }


            // The right pair gets zero height and weight 1 each, so they split the column equally
            // whatever its measured height. One params object is shared by both views.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            linearParams.weight = 1;
            type6ViewHolder.rightUpImage.setLayoutParams(linearParams);
            type6ViewHolder.rightDownImage.setLayoutParams(linearParams);
            Picasso.with(context).load(leftUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 2, tuyaHeight == 0 ? imageHeight : tuyaHeight)
                    .into(type6ViewHolder.leftImage);

            Picasso.with(context).load(rightUpUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 2, tuyaHeight == 0 ? imageHeight / 2 : tuyaHeight / 2)
                    .into(type6ViewHolder.rightUpImage);

            Picasso.with(context).load(rightDownUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 2, tuyaHeight == 0 ? imageHeight / 2 : tuyaHeight / 2)
                    .into(type6ViewHolder.rightDownImage);

            bindJumpClick(type6ViewHolder.leftImage, contents.get(0).getJump());
            bindJumpClick(type6ViewHolder.rightUpImage, contents.get(1).getJump());
            bindJumpClick(type6ViewHolder.rightDownImage, contents.get(2).getJump());

        } else if (getItemViewType(position) == 16) { // 左边两张，右边一张
            // Mirror of the previous layout: two stacked images on the left and one full-height
            // image on the right. contents needs three entries, and the stacked pair is weighted
            // equally in the same way.
            Type7ViewHolder type7ViewHolder = (Type7ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            String leftUpImage = contents.get(0).getImage();
            String leftDownImage = contents.get(1).getImage();
            String rightImage = contents.get(2).getImage();

            int tuyaHeight;
            String leftUpImageUrl;
            String leftDownImageUrl;
            String rightImageUrl;
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                tuyaHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth,
                        tuyaHeight);
                type7ViewHolder.itemView.setLayoutParams(linearParams);

                leftUpImageUrl = ImageUrlUtils.getResizeUrl(leftUpImage, screenWidth / 2, tuyaHeight / 2);
                leftDownImageUrl = ImageUrlUtils.getResizeUrl(leftDownImage, screenWidth / 2, tuyaHeight / 2);
                rightImageUrl = ImageUrlUtils.getResizeUrl(rightImage, screenWidth / 2, tuyaHeight);

            } else {
                tuyaHeight = 0;
                leftUpImageUrl = ImageUrlUtils.getResizeUrl(leftUpImage, screenWidth / 2, imageHeight / 2);
                leftDownImageUrl = ImageUrlUtils.getResizeUrl(leftDownImage, screenWidth / 2, imageHeight / 2);
                rightImageUrl = ImageUrlUtils.getResizeUrl(rightImage, screenWidth / 2, imageHeight);

            }


            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            linearParams.weight = 1;
            type7ViewHolder.leftUpImage.setLayoutParams(linearParams);
            type7ViewHolder.leftDownImage.setLayoutParams(linearParams);
            Picasso.with(context).load(leftUpImageUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 2, tuyaHeight == 0 ? imageHeight / 2 : tuyaHeight / 2)
                    .into(type7ViewHolder.leftUpImage);

            Picasso.with(context).load(leftDownImageUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 2, tuyaHeight == 0 ? imageHeight / 2 : tuyaHeight / 2)
                    .into(type7ViewHolder.leftDownImage);

            Picasso.with(context).load(rightImageUrl)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565).resize(screenWidth / 2, tuyaHeight == 0 ? imageHeight : tuyaHeight)
                    .into(type7ViewHolder.rightImage);

            bindJumpClick(type7ViewHolder.leftUpImage, contents.get(0).getJump());
            bindJumpClick(type7ViewHolder.leftDownImage, contents.get(1).getJump());
            bindJumpClick(type7ViewHolder.rightImage, contents.get(2).getJump());

        } else if (getItemViewType(position) == 18) { //公告栏
            // The announcement row shows only the floor title.
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            AnnounceHolder announceHolder = (AnnounceHolder) holder;
            announceHolder.announceText.setText(floorEntity.getTitle());
        } else if (getItemViewType(position) == 17) { // 商品列表

            // Product list in two columns. The cart animation runs only when the context is
            // SNSMainActivity, because flyImageToCart casts to it. A tap opens
            // MallProductDetailActivity with the content id under "productId".
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            GridHolder gridHolder = (GridHolder) holder;
            final List<ContentEntity> contents = floorEntity.getContents();
            gridHolder.gridView.setNumColumns(2);
            MemberMallAdapter memberMallAdapter = new MemberMallAdapter(context, contents, "two", gridHolder.gridView);
            memberMallAdapter.setCartAnimationListener(new MemberMallAdapter.CartAnimationListener() {
                @Override
                public void animateToCart(ImageView imageView, String returnId) {
                    if (context instanceof SNSMainActivity) {
                        flyImageToCart(imageView, returnId);
                    }

                }
            });
            gridHolder.gridView.setAdapter(memberMallAdapter);
            memberMallAdapter.setItemClickListener(new MemberMallAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ContentEntity contentEntity = contents.get(position);
                    Intent intent = new Intent(context, MallProductDetailActivity.class);
                    intent.putExtra("productId", contentEntity.getId());
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == 10) {// 分组商品列表
            // Grouped product list: a row of group tabs over a two-column product grid. Nothing is
            // bound when there are no child floors.
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            GridGroupHolder gridGroupHolder = (GridGroupHolder) holder;
            final List<FloorEntity> childFloors = floorEntity.getChildFloors();
            if (childFloors != null && childFloors.size() != 0) {
                final MemberMallGroupAdapter outsaleAdapter = new MemberMallGroupAdapter(context, childFloors, "two", null);
                outsaleAdapter.setSelectedIndex(0);
                gridGroupHolder.groupGridView.setAdapter(outsaleAdapter);
                // One tab column per child floor, so three child floors give three columns. With
                // one child floor or fewer the tab row is hidden and only that floor's products
                // show.
                gridGroupHolder.groupGridView.setNumColumns(childFloors.size());
                if (childFloors.size() <= 1) {
                    gridGroupHolder.groupGridView.setVisibility(View.GONE);
                }
                if (childFloors != null && childFloors.size() > 0) {
                    // On every bind the product grid starts on the first child floor, matching
                    // setSelectedIndex(0) on the tabs.
                    final List<ContentEntity> contents = childFloors.get(0).getContents();
                    gridGroupHolder.productGridView.setNumColumns(2);
                    final MemberMallAdapter memberMallAdapter = new MemberMallAdapter(context, contents, "two", null);
                    gridGroupHolder.productGridView.setAdapter(memberMallAdapter);
                    memberMallAdapter.setItemClickListener(new MemberMallAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            ContentEntity contentEntity = contents.get(position);
                            Intent intent = new Intent(context, MallProductDetailActivity.class);
                            intent.putExtra("productId", contentEntity.getId());
                            context.startActivity(intent);
                        }
                    });
                    memberMallAdapter.setCartAnimationListener(new MemberMallAdapter.CartAnimationListener() {
                        @Override
                        public void animateToCart(ImageView imageView, String returnId) {
                            if (context instanceof SNSMainActivity) {
                                flyImageToCart(imageView, returnId);
                            }

                        }
                    });
                    // A tab tap marks that index as selected, redraws the tabs, and replaces the
                    // product grid adapter with one built from that child floor's contents. The
                    // inner listener's position indexes those new contents.
                    outsaleAdapter.setOnGroupClickListener(new MemberMallGroupAdapter.OnGroupClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            outsaleAdapter.setSelectedIndex(position);
                            outsaleAdapter.notifyDataSetChanged();
                            final List<ContentEntity> contents = childFloors.get(position).getContents();
                            MemberMallAdapter memberMallAdapter = new MemberMallAdapter(context, contents, "two", null);
                            memberMallAdapter.setItemClickListener(new MemberMallAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ContentEntity contentEntity = contents.get(position);
                                    Intent intent = new Intent(context, MallProductDetailActivity.class);
                                    intent.putExtra("productId", contentEntity.getId());
                                    context.startActivity(intent);
                                }
                            });
                            gridGroupHolder.productGridView.setAdapter(memberMallAdapter);
                        }
                    });
                }
            }
        } else if (getItemViewType(position) == 20) {
            // The profile header takes the UserProfileResp item directly.
            bindProfileHeader((MemberHeaderHolder) holder, (UserProfileResp) items.get(position));
        } else if (getItemViewType(position) == 24) {
            // The member info header unwraps the profile held inside SnsMemberProfileRespNormal.
            bindMemberHeader((MemberInfoHolder) holder, ((SnsMemberProfileRespNormal) items.get(position)).getSnsMemberProfileResp());
        }
        //活动大图
        else if (getItemViewType(position) == 22) {
            // Large activity card. Most fields come from the first content entry; the headline and
            // bottom-bar jump come from the floor itself.
            ActivityHolder activityHolder = (ActivityHolder) holder;
            final FloorEntity floorEntity = (FloorEntity) items.get(position);

            // The image is sized for 10dp side margins at 16:9 of the remaining width. On 1080 px
            // at density 3 this is (1080 - 60) * 9 / 16 = 573 px tall.
            RelativeLayout.LayoutParams activityImageparams = new RelativeLayout.LayoutParams(screenWidth
                    , (screenWidth - DisplayUtil.dpToPx(context, 20)) * 9 / 16);
            activityImageparams.setMargins(DisplayUtil.dpToPx(context, 10), 0, DisplayUtil.dpToPx(context, 10), 0);

            activityHolder.activityImage.setLayoutParams(activityImageparams);

            // Reset on every bind: the bottom layout is visible and the status tag hidden. Only
            // the free-drink case turns the tag back on.
            activityHolder.bottomLayout.setVisibility(View.VISIBLE);
            activityHolder.statusTag.setVisibility(View.GONE);

            if (floorEntity.getContents() != null && floorEntity.getContents().size() > 0) {

                //免费领饮品活动只显示单独的标题
                if (floorEntity.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {

                    // currentUserEnrolled of 1 shows the claimed-today tag in grey. Any other
                    // value shows the claimable-today tag in the accent colour with its own
                    // background.
                    if (floorEntity.getContents().get(0).getCurrentUserEnrolled() == 1) {
                        activityHolder.statusTag.setVisibility(View.VISIBLE);
                        activityHolder.statusTag.setText("今日已领");
                        activityHolder.statusTag.setTextColor(Color.parseColor("#999999"));
                        activityHolder.statusTag.setBackgroundResource(R.drawable.had_currentenrolled_backround);

                    } else {
                        activityHolder.statusTag.setVisibility(View.VISIBLE);
                        activityHolder.statusTag.setText("今日可领");
                        activityHolder.statusTag.setTextColor(Color.parseColor("#e94715"));
                        activityHolder.statusTag.setBackgroundResource(R.drawable.currentenrolled_backround);
                    }
                    activityHolder.nameText.setVisibility(View.GONE);
                    activityHolder.subtitleText.setVisibility(View.GONE);
                    activityHolder.freeDrinkTitleText.setVisibility(View.VISIBLE);
                    activityHolder.freeDrinkTitleText.setText(floorEntity.getContents().get(0).getTitle());

                    activityHolder.titleLayout.setVisibility(View.GONE);
                } else {
                    activityHolder.titleLayout.setVisibility(View.VISIBLE);
                    activityHolder.nameText.setVisibility(View.VISIBLE);
                    activityHolder.subtitleText.setVisibility(View.VISIBLE);
                    activityHolder.freeDrinkTitleText.setVisibility(View.GONE);

                    activityHolder.nameText.setText(floorEntity.getContents().get(0).getTitle());
                    activityHolder.subtitleText.setText(floorEntity.getContents().get(0).getSubtitle());
                }

            }


            // The bottom bar jumps to the floor's jump only for activities that are not
            // free-drink. Free-drink activities are handled through the action button's pre-enroll
            // call instead.
            activityHolder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //非免费领饮品活动才跳转
                    if (floorEntity.getContents() != null && floorEntity.getContents().size() > 0) {
                        if (floorEntity.getContents().get(0).getProductType() != SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                            JumpUtils.jumpWithEntity(context, floorEntity.getJump(), floorEntity.getJump().getDesc());
                        }
                    }
                }
            });
            activityHolder.headlineText.setText(floorEntity.getTitle());
            // Image mask values 3, 4, 5 and 6 select the foreshow, enrollment, ongoing and ended
            // icons. Other values leave the icon as the recycled holder had it. The content type
            // then decides whether the points and enrollment counts are shown.
            if (floorEntity.getContents() != null && floorEntity.getContents().size() > 0) {
                //活动标签
                if (floorEntity.getContents().get(0).getImageMask() == 3) {
                    activityHolder.imageMaskIcon.setImageResource(R.drawable.activity_foreshow);
                } else if (floorEntity.getContents().get(0).getImageMask() == 4) {
                    activityHolder.imageMaskIcon.setImageResource(R.drawable.activity_enrollment);
                } else if (floorEntity.getContents().get(0).getImageMask() == 5) {
                    activityHolder.imageMaskIcon.setImageResource(R.drawable.activity_ongoing);
                } else if (floorEntity.getContents().get(0).getImageMask() == 6) {
                    activityHolder.imageMaskIcon.setImageResource(R.drawable.activity_end);
                }
                // contentType判断是哪种活动
                if (floorEntity.getContents().get(0).getContentType()
                        == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED
                        .ordinal()) {
                    // Customized-product activities hide the points, counts and enrollment status,
                    // and their action button follows the content's own jump.
                    activityHolder.salePointsText.setVisibility(View.GONE);
                    activityHolder.maxCountText.setVisibility(View.GONE);
                    activityHolder.enrollCountText.setVisibility(View.GONE);
                    activityHolder.enrollStatusLayout.setVisibility(View.GONE);

                    bindJumpClick(activityHolder.actionButton, floorEntity.getContents().get(0).getJump());

                    String header = ImageUrlUtils.getResizeUrl(floorEntity.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200));
                    DraweeImageLoader.getInstance().displayImage(context, header, activityHolder.activityImage);
                } else {

                    // Other activities show points and counts. For example, salePoints 100, max 50
                    // and enrolled 12 display as "100积分", "/50人" and "12人".
                    activityHolder.salePointsText.setVisibility(View.VISIBLE);
                    activityHolder.maxCountText.setVisibility(View.VISIBLE);
                    activityHolder.enrollCountText.setVisibility(View.VISIBLE);
                    activityHolder.salePointsText.setText(floorEntity.getContents().get(0).getSalePoints() + "积分");
                    activityHolder.maxCountText.setText("/" + floorEntity.getContents().get(0).getMaxEnrollCount() + "人");
                    activityHolder.enrollCountText.setText(floorEntity.getContents().get(0).getEnrollCount() + "人");

                    activityHolder.enrollStatusLayout.setVisibility(View.VISIBLE);

                    String header = ImageUrlUtils.getResizeUrl(floorEntity.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200));
                    DraweeImageLoader.getInstance().displayImage(context, header, activityHolder.activityImage);

                    if (floorEntity.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        // The free-drink action takes the activity id from the jump URL. The URL
                        // must split on "=" into exactly four parts, and the third part is cut at
                        // its first "&". For example, "p?a=1&id=77&t=2" splits into "p?a", "1&id",
                        // "77&t" and "2", giving "77". Any other shape sends an empty id to
                        // preEnrollActivity.
                        activityHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = floorEntity.getContents().get(0).getJump().getUrl();
                                String activityId = "";
                                // 从跳转链接的第三段参数中取出活动id
                                if (url.split("=").length == 4) {
                                    activityId = url.split("=")[2];
                                    activityId = url.split("=")[2].split("&")[0];
                                }
                                preEnrollActivity(floorEntity.getContents().get(0).getProductType(), activityId);
                            }
                        });
                    } else {
                        bindJumpClick(activityHolder.actionButton, floorEntity.getContents().get(0).getJump());
                    }
                }
            }


        } else if (getItemViewType(position) == 21) {//活动小图
            // The small activity row shows only the floor title.
            TitleTypeHolder titleTypeHolder = (TitleTypeHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            titleTypeHolder.title.setText(floorEntity.getTitle());
        } else if (getItemViewType(position) == 23) { //我的帖子 面板
            // Integer items carry a marker or a count. -2 and -1 become bold 14sp section titles
            // ("精选帖子" featured posts and "新鲜事儿" fresh updates). Any other value is shown as the
            // user's post count, for example "我的帖子（3）", and the empty layout appears only when the
            // count is 0.
            final EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder) holder;
            Integer cardCount = (Integer) items.get(position);
            if (cardCount == -2) {
                emptyStateViewHolder.cardCount.setText("精选帖子");
                emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                emptyStateViewHolder.cardCount.setTextSize(14);
                emptyStateViewHolder.cardCount.setTextColor(Color.parseColor("#333333"));
                emptyStateViewHolder.cardCount.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (cardCount == -1) {
                emptyStateViewHolder.cardCount.setText("新鲜事儿");
                emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                emptyStateViewHolder.cardCount.setTextSize(14);
                emptyStateViewHolder.cardCount.setTextColor(Color.parseColor("#333333"));
                emptyStateViewHolder.cardCount.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                // The count case resets the typeface because a recycled holder may have been bold
                // from one of the title cases.
                emptyStateViewHolder.cardCount.setTypeface(Typeface.DEFAULT);
                emptyStateViewHolder.cardCount.setText("我的帖子（" + cardCount + "）");
                if (cardCount == 0) {
                    emptyStateViewHolder.noLayout.setVisibility(View.VISIBLE);

                } else {
                    emptyStateViewHolder.noLayout.setVisibility(View.GONE);

                }
            }
        } else if (getItemViewType(position) == 25) { //"我的"页面的header
            // Header of the "mine" page. Counts, summary and verified badge are filled only for a
            // user with a non-empty id. A missing summary shows a default prompt.
            final SnsUser snsUser = (SnsUser) items.get(position);
            final MineHeaderHolder mineHeaderHolder = (MineHeaderHolder) holder;
            if (snsUser != null && !TextUtils.isEmpty(snsUser.getId())) {

                mineHeaderHolder.followingCountText.setText(snsUser.getFollowingCount() + "");
                mineHeaderHolder.followedCountText.setText(snsUser.getFollowedCount() + "");
                mineHeaderHolder.tipCountText.setText(snsUser.getTipCount() + "");
                mineHeaderHolder.summaryText.setText(TextUtils.isEmpty(snsUser.getSummery()) ? "亲，你还没有个性签名" : snsUser.getSummery());

                // The role type picks the verified badge: common users and unknown types get none,
                // and each certified role loads its own drawable.
                int type = snsUser.getType();
                if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.GONE);
                } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov).into(mineHeaderHolder.verifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol).into(mineHeaderHolder.verifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc).into(mineHeaderHolder.verifiedIcon);
                } else {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.GONE);
                }
                //设置头像
                if (!TextUtils.isEmpty(snsUser.getAvatarImage()) && MyApplication.getOutsaleHelper().isLogin()) {

                    // The avatar loads at 55dp square only when logged in with a non-empty avatar.
                    // The background reuses the avatar URL with an image-processing query for a
                    // 200dp x screenWidth fit and a blur of radius 30 and sigma 30.
                    Picasso.with(context).load(
                            ImageUrlUtils.getResizeUrl(snsUser.getAvatarImage(), DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55)))
                            .config(Bitmap.Config.RGB_565)
                            .resize(DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55))
                            .into(mineHeaderHolder.avatarImage);

                    Picasso.with(context).load(snsUser.getAvatarImage()
                            + "?x-oss-process=image/resize,m_lfit,h_"
                            + DisplayUtil.dpToPx(context, 200)
                            + ",w_"
                            + screenWidth + "/blur,r_30,s_30").into(mineHeaderHolder.backgroundImage);
                    // A single-entry list so the preview pager opens on the avatar at location 0.
                    final List<String> images = new ArrayList<String>();
                    images.add(snsUser.getAvatarImage());
                    mineHeaderHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //  可以预览大图
                            List<CustomImageSizeModelImp> imageModels = new ArrayList<CustomImageSizeModelImp>();
                            for (String imageUrl : images) {
                                imageModels.add(new CustomImageSizeModelImp(imageUrl));
                            }

                            Intent intent = new Intent(context, ImagPagerActivity.class);
                            CustomImageSizeModelImp[] imageArray = imageModels.toArray(new CustomImageSizeModelImp[imageModels.size()]);
                            intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) imageModels);
                            intent.putExtra("location", 0);
                            context.startActivity(intent);
                        }
                    });
                }
                // An empty avatar shows the default header image whether or not the user is logged
                // in.
                if (TextUtils.isEmpty(snsUser.getAvatarImage())) {
                    Picasso.with(context).load(R.drawable.default_header).into(mineHeaderHolder.avatarImage);
                }
            }

            // The user info area and its tap targets appear only when logged in and the user has
            // an id. Otherwise the default background and the login prompt are shown, and the
            // prompt opens LoginActivity.
            if (MyApplication.getOutsaleHelper().isLogin() && snsUser != null && !TextUtils.isEmpty(snsUser.getId())) {
                mineHeaderHolder.userInfoLayout.setVisibility(View.VISIBLE);
                mineHeaderHolder.loginPromptLayout.setVisibility(View.GONE);
                // 点击用户信息区域
                mineHeaderHolder.profileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        context.startActivity(intent);
                    }
                });
                // 点击打赏区域
                mineHeaderHolder.rewardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (snsUser != null) {
                            // The reward page gets the user id and type 2. The two follow areas
                            // below open FollowActivity with type 0 for following and type 1 for
                            // followed.
                            Intent intent = new Intent(context, RewardActivity.class);
                            intent.putExtra("userId", snsUser.getId());
                            intent.putExtra("type", 2);
                            context.startActivity(intent);
                        }
                    }
                });
                // 点击关注区域
                mineHeaderHolder.followingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (snsUser != null) {
                            Intent intent = new Intent(context, FollowActivity.class);
                            intent.putExtra("userId", snsUser.getId());
                            intent.putExtra("type", 0);
                            context.startActivity(intent);
                        }
                    }
                });
                // 点击被关注区域
                mineHeaderHolder.followedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (snsUser != null) {
                            Intent intent = new Intent(context, FollowActivity.class);
                            intent.putExtra("userId", snsUser.getId());
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                mineHeaderHolder.userInfoLayout.setVisibility(View.GONE);
                Picasso.with(context).load(R.drawable.user_default_background).resize(screenWidth, DisplayUtil.dpToPx(context, 200)).into(mineHeaderHolder.backgroundImage);
                mineHeaderHolder.loginPromptLayout.setVisibility(View.VISIBLE);
                mineHeaderHolder.loginPromptLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Asks the SNS host whether the current user may enroll in the activity, then routes on the
     * reply. Only the activity id is posted. The activity type is kept in a final local so the
     * callback can pick the target screen.
     */
    private void preEnrollActivity(int active_type, String activityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        final String finalActivityId = activityId;
        Log.i("Parms", params.toString());
        final int ACTIVITY_TYPE = active_type;
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityPreEnroll", context, params, SnsActivityPreEnrollResp.class, new ApiCallback<SnsActivityPreEnrollResp>() {
            @Override
            public void onError(Exception exception, int retCode) {
                Log.i("fail", "服务器异常");
                // Returns early if the context was cleared. Apart from logging, an error shows
                // nothing to the user.
                if (context == null) {
                    return;
                }
            }

            @Override
            public void onSuccess(SnsActivityPreEnrollResp result) {
                Log.i("success", "请求成功");
                if (context == null) {
                    return;
                }
                // State 0 shows the server message, or a parameter-error text when the message is
                // null. Any other state is treated as allowed.
                if (result.getState() == 0) {
                    Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" :
                            result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    List<String> storeNames = result.getStoreNames();
                    List<String> storeIds = result.getStoreIds();
                    int enrollLimitedCount = result.getEnrollLimitedCount();
                    int requiredPoint = result.getRequiredPoint();
                    String currentTime = result.getCurrentTime();
                    Bundle bundle = new Bundle();
                    bundle.putString("activityId", finalActivityId);
                    bundle.putString("requiredPoint", requiredPoint + "");
                    bundle.putString("enrollLimitedCount", enrollLimitedCount + "");
                    bundle.putString("currentTime", currentTime);
                    Gson gson = new Gson();
                    // Only FREE_DRINK opens ReceiveDrinksActivity. Store names and ids travel as
                    // Gson JSON strings, for example ["A","B"], and the limit count as a string.
                    if (ACTIVITY_TYPE == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        Intent intent = new Intent(context, ReceiveDrinksActivity.class);
                        intent.putExtra("activityId", finalActivityId);
                        intent.putExtra("currentTime", currentTime);
                        intent.putExtra("enrollLimitedCount", enrollLimitedCount + "");
                        intent.putExtra("storeNames", gson.toJson(storeNames));
                        intent.putExtra("storeIds", gson.toJson(storeIds));
                        context.startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Reports one slot more than the list so the last position can hold the footer. For example, 5
     * items give 6 positions with the footer slot at 5. A null or empty list reports 0, so no
     * footer appears without data.
     */
    @Override
    public int getItemCount() {
        if (items != null && items.size() != 0) {
            return items.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Chooses the integer code that onCreateViewHolder and onBindViewHolder rely on. Floors are
     * classified by layout type and, for cubes and SNS cubes, by style. Other items are classified
     * by class, and cards by card type. Anything unrecognised becomes 19, an empty spacer.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Every position except the last reads from items. The last position is the extra footer
        // slot from getItemCount.
        if (position < getItemCount() - 1) {
            Object obj = items.get(position);
            if (obj instanceof FloorEntity) {
                FloorEntity floorEntity = (FloorEntity) obj;
                if (floorEntity.getType() == LayoutTypeEnum.BANNER.ordinal()) {//轮播
                    itemType = 3;
                } else if (floorEntity.getType() == LayoutTypeEnum.FUNCTION_BUTTON.ordinal()) {///功能按钮
                    itemType = 5;
                } else if (floorEntity.getType() == LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal()) {//活动大图
                    itemType = 9;
                } else if (floorEntity.getType() == LayoutTypeEnum.IMAGE_3_PRODUCT.ordinal()) {//三张图


                    itemType = 7;
                } else if (floorEntity.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {//分组商品列表
                    itemType = 10;
                } else if (floorEntity.getType() == LayoutTypeEnum.CUBE.ordinal()) //按列数区分的魔方
                {
                    // Cube floors pick a code by style: COLUMN1 11, COLUMN2 12, COLUMN3 13,
                    // COLUMN4 14, COLUMM3_2_LEFT 15. Every other style becomes 16, the layout with
                    // two images on the left and one on the right.
                    if (floorEntity.getStyle() ==
                            FloorStyleEnum.COLUMN1.ordinal()) {
                        itemType = 11;
                    } else if (floorEntity.getStyle() ==
                            FloorStyleEnum.COLUMN2.ordinal()) {
                        itemType = 12;
                    } else if (floorEntity.getStyle() ==
                            FloorStyleEnum.COLUMN3.ordinal()) {
                        itemType = 13;
                    } else if (floorEntity.getStyle() ==
                            FloorStyleEnum.COLUMN4.ordinal()) {
                        itemType = 14;
                    } else if (floorEntity.getStyle() ==
                            FloorStyleEnum.COLUMM3_2_LEFT.ordinal()) {
                        itemType = 15;
                    } else {
                        itemType = 16;
                    }

                } else if (floorEntity.getType() == LayoutTypeEnum.NOTICE.ordinal()) {///公告栏
                    itemType = 18;
                } else if (floorEntity.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) {//商品列表
                    itemType = 17;
                } else if (floorEntity.getType() == LayoutTypeEnum.SNS_CUBE.ordinal()) {//横向行样式或网格
                    // SNS cube floors in one of the three row styles become the horizontal strip,
                    // 26. All other styles use the grid section, 6.
                    if (floorEntity.getStyle() == FloorStyleEnum.COLUMN3_ROW.ordinal() || floorEntity
                            .getStyle() == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal() || floorEntity
                            .getStyle() == FloorStyleEnum.COLUMN1_ROW.ordinal()) {
                        itemType = 26;
                    } else {
                        itemType = 6;
                    }
                } else if (floorEntity.getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal()) { //活动大图
                    itemType = 22;
                } else if (floorEntity.getType() == LayoutTypeEnum.SNS_ACTIVITY_SMALL_IMG.ordinal()) {//活动小图
                    itemType = 21;
                } else {
                    itemType = 19;
                }
            } else if (obj instanceof UserProfileResp) {
                itemType = 20;
            } else if (obj instanceof SnsMemberProfileRespNormal) {
                itemType = 24;
            }
            /** 添加的是Integer*/
            else if (obj instanceof Integer) {
                itemType = 23;
            }
            /** 添加SnsUser*/
            else if (obj instanceof SnsUser) {
                itemType = 25;
            }
            /** 添加的是SnsCard*/
            else if (obj instanceof SnsCard) {
                // Blog and status cards both map to 0 and share LongBlogHolder. User and group
                // cards become the recommend row, 2, only when they have at least one sub-card.
                // Otherwise, like other card types, they become spacers.
                SnsCard card = (SnsCard) obj;
                if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {//博客
                    itemType = 0;
                }
                else if ((card.getType() == SnsCardTypeEnum.SNS_USER.ordinal() || card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) && card.getSubCards() != null && card.getSubCards().size() > 0) { //SnsUser, SnsUserGroup
                    itemType = 2;
                } else if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                    itemType = 0;
                } else {
                    itemType = 19;
                }
            }
            else {
                itemType = 19;
            }
        } else { //最后一个可能是底部文字
            // The footer needs more than three positions, that is at least three items, and
            // showLoadMore. Two items give 3 positions and a spacer; three items give 4 positions
            // and the footer.
            if ((getItemCount() > 3) && showLoadMore) {
                itemType = 4;
            } else {
                itemType = 19;
            }
        }
        return itemType;
    }

    /**
     * Limits the two-image guide to one attempt per adapter instance, separately from the
     * install-wide preference.
     */
    private boolean guideShown;
    /**
     * Measure of the path built by the latest startFlyAnimation call. The animation's update
     * listener reads it on every frame.
     */
    private PathMeasure pathMeasure;

    /**
     * Builds the spotlight guide around the left image of the two-image cube. Alpha 178 of 255
     * makes the overlay about 70% opaque, and corner 15 rounds the highlight. When dismissed, it
     * posts ShowPushGuideEvent on the default EventBus so subscribers can react. The context must
     * be an Activity for the cast in show.
     */
    public void showGuide(Type2ViewHolder holder) {
        //两张图魔方的新手引导
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(holder.leftImage)
                //透明度
                .setAlpha(178)
                .setHighTargetCorner(15)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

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
        guide.show((Activity) context);
    }

    /**
     * Replaces any earlier listener on the view. setOnClickListener also makes the view clickable,
     * so with a null jump the tap is consumed and does nothing.
     */
    private void bindJumpClick(View view, final JumpEntity jumpEntity) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpEntity != null) {
                    JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                }

            }
        });
    }

    /**
     * Fills the profile header. The level row and the logo both open MemberLevelactivity with a
     * benefits page address built from name, level, level id, rank and logo as query parameters.
     * That activity starts with FLAG_ACTIVITY_NEW_TASK. All profile-dependent work is skipped when
     * profile is null, but the sign-in tap is still wired.
     */
    private void bindProfileHeader(MemberHeaderHolder holder, final UserProfileResp profile) {
        if (profile != null) {
            holder.nameText.setText(profile.getName());
            holder.levelText.setText(profile.getUserLevel());

            holder.levelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MemberLevelactivity.class);

                    intent.putExtra("url", "http://sns.mall.example/static/benefits/index.html?name=" +
                            profile.getName() + "&level=" + profile.getUserLevel() + "&levelId=" + profile.getUserLevelId()
                            + "&rank=" + profile.getPointRank() + "&avatar=" + profile.getLogo());
                    intent.putExtra("title", "会员权益");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            holder.logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MemberLevelactivity.class);
                    intent.putExtra("url", "http://sns.mall.example/static/benefits/index.html?name=" +
                            profile.getName() + "&level=" + profile.getUserLevel() + "&levelId=" + profile.getUserLevelId()
                            + "&rank=" + profile.getPointRank() + "&avatar=" + profile.getLogo());
                    intent.putExtra("title", "会员权益");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            // The level id picks the badge drawable. An id outside the five listed levels leaves
            // the badge as the recycled holder had it.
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

            // hasSignIn 0 shows the sign-in prompt in the accent colour and 1 shows the signed
            // state in grey. Other values change nothing.
            if (profile.getHasSignIn() == 0) {
                holder.signIcon.setBackgroundResource(R.drawable.icon_sign);
                holder.signText.setText("签到");
                holder.signText.setTextColor(Color.parseColor("#e94715"));
            } else if (profile.getHasSignIn() == 1) {
                holder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                holder.signText.setText("已签");
                holder.signText.setTextColor(Color.parseColor("#999999"));
            }
            //设置会员头像
            DraweeImageLoader.getInstance().displayImage(context, profile.getLogo(), holder.logoImage);

            //发送一条消息，处理器收到后不做任何处理
            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0x111) {
                    }
                }
            };

            // The thread hands the message to the handler created on the binding thread, so
            // handleMessage runs on that thread's looper.
            new Thread() {
                public void run() {
                    Message m = new Message();
                    m.what = 0x111;
                    handler.sendMessage(m);
                }
            }.start();
        }
        // Sends a sign-in analytics event on every tap, then delegates to signIn, which checks
        // login and calls the server.
        holder.signInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalticUtils.getInstance(context).trackGetScole(2, 1, 1);

                signIn(holder);
            }
        });
    }

    /**
     * Fills the points, stored-value and voucher counts and the rank. profile is dereferenced at
     * once, so it must not be null. The store distance appears only when extra holds a
     * StoreDetail.
     */
    private void bindMemberHeader(MemberInfoHolder holder, final UserProfileResp profile) {
        holder.salePointsText.setText(profile.getSalePoints() + "");
        holder.cardAmountText.setText(profile.getCardAmount() + "");
        holder.voucherCountText.setText(profile.getAvailableVoucherSize() + "");

        Object o = getExtra();
        if (o != null) {
            StoreDetail storeDetail = (StoreDetail) o;
            holder.nearestStoreText.setText("最近门店约" + FormatUtils.formatDistanceShort
                    (storeDetail.getDistance()));
        }
        // A rank of -1 or above 500000 shows "50w+". For example, 600000 becomes "50w+", while
        // 1234 is shown as "1234".
        if (profile.getPointRank() == -1) {
            holder.rankText.setText("50w+");

        } else if (profile.getPointRank() > 500000) {
            holder.rankText.setText("50w+");

        } else {
            holder.rankText.setText(profile.getPointRank() + "");

        }

        // The login state is read at each tap. The card, coupon and score areas send a logged-out
        // user to login.
        holder.qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR code and nearby areas open their screens without a login check.
                context.startActivity(new Intent(context, QRCodeActivity.class));
            }
        });
        holder.nearbyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MallNearbyActivity.class));
            }
        });

        holder.cardAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    Intent intent = new Intent(context, StoreValueActivity.class);
                    intent.putExtra("value", profile.getCardAmount() + "");
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        holder.couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    context.startActivity(new Intent(context, CouponActivity_new.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        holder.scoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    Intent intent = new Intent(context, ScoreActivity.class);
                    intent.putExtra("score", profile.getSalePoints() + "");
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Opens the rank rules page in MemberLevelactivity with a fixed address, the back button
        // hidden through its query and FLAG_ACTIVITY_NEW_TASK.
        holder.rankRuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemberLevelactivity.class);
                intent.putExtra("url", "https://sns.mall.example/static/benefits/benefits_rank.html?backBtn=hidden");
                intent.putExtra("title", "排名规则");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Signs the user in on the member host. The context must be an SNSMainActivity because
     * progress is shown and dismissed through it. Logged-out users go to LoginActivity instead.
     */
    private void signIn(final MemberHeaderHolder holder) {
        if (MyApplication.getOutsaleHelper().isLogin()) {
            Map<String, Object> params = new HashMap<>();
            params.put("time", "2016");
            ((SNSMainActivity) context).showProgress();
            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context, params,
                    UserSignInResp.class, new ApiCallback<UserSignInResp>() {
                        @Override
                        public void onError(Exception exception, int retCode) {
                            Log.i("test", "11");
                            ((SNSMainActivity) context).dismissProgress();
                            AppUtils.showAppToast("签到失败");
                        }

                        @Override
                        public void onSuccess(UserSignInResp result) {
                            String msg = result.getMsg();
                            ((SNSMainActivity) context).dismissProgress();
                            // State 0 only shows the message. Any other state shows it and
                            // switches the header to the signed look. The holder passed in is the
                            // one bound when the tap was wired.
                            if (result != null && result.getState() == 0) {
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

    /**
     * Fills the recommend row held in starMemberHolder. Group cards get the group item adapter and
     * the group title; every other card gets the user adapter and the expert title. Taps open
     * GroupDetailActivity with the group id or UserDetailActivity with the owner id of the tapped
     * sub-card.
     */
    private void bindRecommend(SnsCard card, int position) {
        final List<SnsCard> subCards = card.getSubCards();

        SnsRecyclerItemAdapter outsaleAdapter = null;
        if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
            outsaleAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USERGROUP
                    .ordinal());

            starMemberHolder.title.setText("社群推荐");
        } else {
            outsaleAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USER
                    .ordinal());
            starMemberHolder.title.setText("达人推荐");
        }

        outsaleAdapter.setItemClickListener(new SnsRecyclerItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    String groupId = subCards.get(position).getUserGroup().getId();
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("id", groupId);
                    context.startActivity(intent);
                } else {
                    String userId = subCards.get(position).getOwner().getId();
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                }
            }
        });
        starMemberHolder.starMemberList.setAdapter(outsaleAdapter);
        // When the inner adapter reports that it is empty, the whole row is removed at the
        // position captured at bind time. Notifying the range from there to the end rebinds the
        // later rows with their new indices.
        outsaleAdapter.setEmptyListener(new SnsRecyclerItemAdapter.OnEmptyListener() {
            @Override
            public void onEmpty() {
                items.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, items.size() - position);
            }
        });
    }

    /**
     * Fills a post card. It handles the avatar, name, badge and time, the like and read counts,
     * labels and location, media (one cover for blogs, one or many images for status cards), the
     * mention-span text, the comment count, and the owner menu.
     */
    private void bindCard(final LongBlogHolder holder, final SnsCard card, final int position) {
        SnsUser snsUser = card.getOwner();
        holder.gifTag.setVisibility(View.GONE);
        // Media height at 16:9 of the card width, which is the screen less 20dp. On 1080 px at
        // density 3 this is (1080 - 60) * 9 / 16 = 573.
        int tuyaHeight = (screenWidth - DisplayUtil.dpToPx(context, 20)) * 9 / 16;
        //头像
        if (snsUser != null) {
            if (!TextUtils.isEmpty(snsUser.getAvatarImage())) {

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
                // The nickname is preferred and the login name is the fallback.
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

        // A positive like count shows the number; zero or less shows the "点赞" like label. Reads
        // work the same way, using AppUtils.formatCount and the "浏览" views label.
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

        holder.likeIcon.setImageResource(currentUserLike == 1 ? R.drawable.praise : R.drawable.un_praise);
        // Liking requires login and otherwise opens LoginActivity. toggleLike updates the view
        // only after the server replies. The analytics call sends "2" for status cards and "1" for
        // other cards, plus the owner id when there is an owner.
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
        // The avatar and the nickname both open the owner's UserDetailActivity and do nothing for
        // a card without an owner.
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
        // Labels are shown through a small inline adapter of orange 14sp TextViews spaced 5dp
        // apart, in a horizontal list. With no labels the whole label area is hidden.
        if (labels != null && labels.size() != 0) {
            holder.labelsLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.labelsRecycler.setLayoutManager(linearLayoutManager);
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
            // The location appears as "city•address" only when the address is non-empty.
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
            holder.titleText.setText(ImageUtils.unescapeHtml(card.getTitle()));
        }
        // A tap on the media previews the first image when a status card's first media entry is an
        // image. For a blog it opens the note detail. In every other case the tap does nothing.
        holder.mediaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // A blog shows only one cover, the first media entry, at card width and 16:9, with the
        // video icon when that entry is a video. With no media the image is hidden.
        if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) { //博客
            holder.readCountText.setTag(position);
            holder.likeCountText.setTag(position);
            holder.multiMediaRecycler.setVisibility(View.GONE);//博客只显示单图或者视频封面

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), tuyaHeight);
            holder.mediaImage.setLayoutParams(params);

            // The cover loads only when the media image's tag still matches this position.
            // Otherwise the default image is shown.
            if (mediaContents != null && mediaContents.size() > 0 && (int) holder.mediaImage.getTag() == position) {
                holder.mediaImage.setVisibility(View.VISIBLE);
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
            // The first media entry that is not a product reference. The single-media branch below
            // decides between image and video from it.
            MediaContent singleMedia = null;
            if (mediaContents != null && mediaContents.size() > 0) {
                for (MediaContent mediaContent : mediaContents) {
                    if (mediaContent.getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                        images.add(mediaContent.getImage());
                        if (singleMedia == null) singleMedia = mediaContent;
                    }
                }
            }
            //images中存放的是不是商品的媒体对象
            if (images != null && images.size() > 0) {
                // Status card media counts only entries that are not product references. Two or
                // more go into a 150dp tall horizontal list. Exactly one shows as a single image
                // or video. None hides all media views.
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
                    // ImageAdapter's video flag is taken from the first entry of the full media
                    // list, which may include product references.
                    holder.multiMediaRecycler.setAdapter(new ImageAdapter(context, images, mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()));

                } else if (images.size() == 1) {
                    //images只有一张图片或视频
                    holder.mediaImage.setVisibility(View.VISIBLE);
                    holder.multiMediaRecycler.setVisibility(View.GONE);
                    // The single-media case is decided by the type of the first non-product media
                    // entry. An image is shown square at the card width, a video at 16:9 with the play icon.
                    if (singleMedia.getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                        //一张图片
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), screenWidth - DisplayUtil.dpToPx(context, 20));
                        holder.mediaImage.setLayoutParams(params);
                        if (!TextUtils.isEmpty(singleMedia.getImage())) {
                            holder.mediaImage.setVisibility(View.VISIBLE);
                            Picasso.with(context)
                                    .load(ImageUrlUtils.getResizeHasGifUrl(singleMedia.getImage(), screenWidth / 2, screenWidth / 2))
                                    .config(Bitmap.Config.RGB_565)
                                    .placeholder(R.drawable.default_image)
                                    .error(R.drawable.default_image)
                                    .into(holder.mediaImage);
                            String gifEnding = ".gif";
                            String gifEndingUpper = ".GIF";
                            // The GIF tag is chosen by file suffix, matching only ".gif" or ".GIF"
                            // exactly.
                            if (singleMedia.getImage().endsWith(gifEnding) || singleMedia.getImage().endsWith(gifEndingUpper)) {
                                holder.gifTag.setVisibility(View.VISIBLE);
                            } else {
                                holder.gifTag.setVisibility(View.GONE);
                            }
                        } else {
                            holder.mediaImage.setVisibility(View.GONE);
                            holder.gifTag.setVisibility(View.GONE);
                        }
                    } else if (singleMedia.getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {    //视频
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), tuyaHeight);
                        holder.mediaImage.setLayoutParams(params);
                        holder.mediaImage.setVisibility(View.VISIBLE);
                        holder.videoIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(singleMedia.getImage())) {
                            // The video cover is requested at half the 16:9 box, for example 540 x
                            // 286 for a 1080 x 573 box.
                            String tuyaUrl = ImageUrlUtils.getResizeUrl(singleMedia.getImage(), screenWidth / 2, tuyaHeight / 2);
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
        // Product-reference media are passed with the text so MentionSpanUtils can build spans for
        // them.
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
        // LinkMovementMethod lets the clickable spans receive taps. ClickableTouchListener gets
        // the card so touches outside the spans can act on it.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentText.setOnTouchListener(new ClickableTouchListener(card));

        //comment
        String cCount = AppUtils.formatCount(card.getCommentCount());
        // A comment count of zero shows the "评论" comment label instead of a number. Tapping opens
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
            // The more-actions menu is wired only for cards with an owner, and it carries the
            // owner id and card id into showCardMenu.
            final String userId = card.getOwner().getId();
            holder.ownerLayout.setTag(position);
            holder.ownerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCardMenu(userId, card.getId(), holder.ownerLayout, position);
                }
            });
        }
    }

    /**
     * Shows a dialog of actions for one card. The owner's own post offers delete. Anyone else's
     * post offers hide, which only removes it from this list and sends nothing to the server, and
     * report, which opens SnsReportActivity.
     */
    public void showCardMenu(final String userId, final String blogId, View ownerLayout, final int position) {
        final Dialog dialog = new Dialog(context, R.style.testDialog);
        dialog.setContentView(R.layout.popup_card_more);
        dialog.show();
        //设置视图菜单
        Window window = dialog.getWindow();
        window.setContentView(R.layout.popup_card_more);
        TextView hideTV = (TextView) dialog.findViewById(R.id.tv_hide);
        TextView reportTV = (TextView) dialog.findViewById(R.id.tv_report);
        TextView cancelTV = (TextView) dialog.findViewById(R.id.tv_cancle);
        // Buttons are wired only when the owner layout's tag still equals the position captured
        // when the menu listener was set.
        int itemPosition = (int) ownerLayout.getTag();
        if (itemPosition == position) { //当前点击的位置
            // Ownership is decided by comparing the current user id with the card owner's id.
            if (UserManager.getInstance().getUserId().equals(userId)) { //自己发的帖子
                hideTV.setText("删帖");
                reportTV.setVisibility(View.GONE);
                hideTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteBlog(position, blogId);
                        dialog.dismiss();
                    }
                });
            } else {
                hideTV.setText("不感兴趣并隐藏");
                hideTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //隐藏
                        dialog.dismiss();
                        if (items != null) {
                            items.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, items.size() - position);
                        }
                    }
                });
                reportTV.setVisibility(View.VISIBLE);
            }
            reportTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //举报
                    context.startActivity(new Intent(context, SnsReportActivity.class));
                    dialog.dismiss();
                }
            });

            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Deletes a post on the SNS host. Only state 1 removes the row, and only when the captured
     * position is still inside the list. The range notify then refreshes the indices captured by
     * later rows.
     */
    private void deleteBlog(final int position, String blogId) {
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", blogId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogDeleted", context, params,
                SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                    @Override
                    public void onError(Exception exception, int retCode) {
                        Log.i("test", "11");
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp result) {
                        if (result.getState() == 1) {
                            if (items != null) {
                                if (items.size() > position) {
                                    items.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, items.size() - position);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Likes or unlikes a card depending on its current state. The request is sent only when the
     * like count view's tag still matches the position. On state 1 it records a like event,
     * adjusts the card's count and flag, and updates the text and icon. Any other state shows the
     * server message, and network errors are ignored.
     */
    public void toggleLike(final SnsCard card, final int position, final ImageView likeIcon, final TextView likeCountText) {
        if ((int) likeCountText.getTag() == position) {
            final int currentLike = card.getCurrentUserLike();
            final int originalLikeNum = card.getLikeCount();
            Map<String, Object> params = new HashMap<>();
            params.put("blogId", card.getId());
            String url;
            // A currentLike of 0 calls the like endpoint; any other value calls the unlike
            // endpoint.
            if (currentLike == 0) {
                url = "snsblog/blogLiked";

            } else {
                url = "snsblog/blogUnLiked";
            }
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), url, context, params,
                    SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                        @Override
                        public void onError(Exception exception, int retCode) {

                        }

                        @Override
                        public void onSuccess(SnsBlogResultResp result) {
                            if (result.getState() == 1) {
                                //统计点赞事件
                                if (currentLike == 0) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("articleId", card.getId());
                                    params.put("articleTitle", card.getTitle());
                                    params.put("articleType", card.getType() + "");
                                    if (card.getOwner() != null) {
                                        if (!TextUtils.isEmpty(card.getOwner().getNickName()))
                                            params.put("articleAuthor", card.getOwner()
                                                    .getNickName());
                                        else
                                            params.put("articleAuthor", card.getOwner()
                                                    .getLoginName());
                                    }
                                    // Analytics event 10121002 is sent only when a like is added,
                                    // never on unlike. The author is the nickname, or the login
                                    // name when the nickname is empty.
                                    AnalticUtils.getInstance(context).onEvent(10121002, params);
                                }
                                // The count is derived from the values read before the request.
                                // For example, 5 likes and not liked become 6 and liked; 6 and
                                // liked become 5 and not liked.
                                card.setLikeCount(currentLike == 1 ? originalLikeNum - 1 : originalLikeNum + 1);
                                card.setCurrentUserLike(currentLike == 1 ? 0 : 1);
                                int likeNum = card.getLikeCount();      //添加后的赞数量
                                int likeState = card.getCurrentUserLike();
                                if (likeNum > 0) {
                                    likeCountText.setVisibility(View.VISIBLE);
                                    likeCountText.setText(likeNum + "");
                                } else {
                                    likeCountText.setText("点赞");
                                }

                                if (likeState == 1) {
                                    // A newly added like pulses the icon about its centre: scale
                                    // 1.0 to 1.2 and alpha 1.0 to 0.5 over 300 ms, repeated once.
                                    ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    AlphaAnimation aa = new AlphaAnimation(1.0f, 0.5f);
                                    AnimationSet animationSet = new AnimationSet(true);
                                    animationSet.addAnimation(sa);
                                    animationSet.addAnimation(aa);
                                    animationSet.setDuration(300);
                                    animationSet.setRepeatCount(1);
                                    likeIcon.startAnimation(animationSet);
                                }
                                likeIcon.setImageResource(likeState == 1 ? R.drawable.praise : R.drawable.un_praise);
                            } else {
                                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }

    // 商品图片飞入购物车的动画
    private void flyImageToCart(ImageView imageView, String returnId) {
        // The context must be an SNSMainActivity, whose index fragment provides the root layout
        // and the cart icon. A fresh fly view is inflated for each call.
        SNSMainActivity context = (SNSMainActivity) this.context;
        View flyView = LayoutInflater.from(this.context).inflate(R.layout.layout_fly, null);
        ImageView point = (ImageView) flyView.findViewById(R.id.point);
        startFlyAnimation(imageView, context, flyView);

    }

    /**
     * Reusable buffer that PathMeasure.getPosTan fills with x and y on every frame.
     */
    private float[] tanPosition = new float[2];

    /**
     * Adds the fly view to the index fragment's root layout, then moves it along a curve from the
     * product image to the cart icon. All points are converted to root-layout coordinates by
     * subtracting the root's window location.
     */
    private void startFlyAnimation(ImageView imageView, final SNSMainActivity context, final View flyView) {
        context.indexFragment.rootLayout.addView(flyView);
        int[] containerLoc = new int[2];
        context.indexFragment.rootLayout.getLocationInWindow(containerLoc);

        int[] pLoc = new int[2];
        imageView.getLocationInWindow(pLoc);

        int[] endLoc = new int[2];
        context.indexFragment.cartIcon.getLocationInWindow(endLoc);

        // The start point is the image centre and the end point is the cart icon's top-left
        // corner. For example, an image at window x 100 with width 200 inside a root at window x 0
        // starts at x 200.
        float startX = pLoc[0] - containerLoc[0] + imageView.getWidth() / 2;
        float startY = pLoc[1] - containerLoc[1] + imageView.getHeight() / 2;

        float endX = endLoc[0] - containerLoc[0];
        float endY = endLoc[1] - containerLoc[1];

        Path path = new Path();
        path.moveTo(startX, startY);
        // A quadratic curve with its control point at the horizontal midpoint and the start
        // height, so the view drifts sideways first and then drops toward the cart.
        path.quadTo((startX + endX) / 2, startY, endX, endY);

        pathMeasure = new PathMeasure(path, false);

        // Animates distance along the path from 0 to its length over 500 ms at a linear rate. An
        // 800 px path therefore moves 1.6 px per ms.
        ValueAnimator flyAnim = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        flyAnim.setDuration(500);
        flyAnim.setInterpolator(new LinearInterpolator());
        flyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, tanPosition, null);
                flyView.setTranslationX(tanPosition[0]);
                flyView.setTranslationY(tanPosition[1]);
            }
        });
        flyAnim.start();
        // When the flight ends, the cart icon pulses to 1.2x for 100 ms and the fly view is
        // removed from the root layout.
        flyAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(100);
                context.indexFragment.cartIcon.startAnimation(sa);
                context.indexFragment.rootLayout.removeView(flyView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Appends to the current list, creating one if there is none, then redraws every row. A null
     * argument changes nothing.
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

    /**
     * true shows the footer image and hides the footer text layout; false does the opposite. Calls
     * made before the footer has been bound do nothing.
     */
    public void setLoadMoreVisible(boolean isVisible) {
        if (loadMoreHolder != null) {
            if (isVisible) {
                //在加载更多
                loadMoreHolder.footerLayout.setVisibility(View.GONE);
                loadMoreHolder.footerImage.setVisibility(View.VISIBLE);
            } else {
                loadMoreHolder.footerImage.setVisibility(View.GONE);
                loadMoreHolder.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empties the list object in place, so the caller's list is emptied too, then redraws. With no
     * items, getItemCount reports 0 and no footer shows.
     */
    public void clear() {
        if (items != null) items.clear();
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Handler created with the no-argument constructor, so it runs on the looper of the thread
     * that built the adapter. Message 0 must carry a Pair of TextView and Drawable; the drawable
     * is set as the view's top compound drawable and other messages are ignored.
     */
    private Handler drawableHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Pair<TextView, Drawable> pair = (Pair<TextView, Drawable>) msg.obj;
                    pair.first.setCompoundDrawables(null, pair.second, null, null);
                    break;
            }
        }
    };
}
