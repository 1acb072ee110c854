/*
 * Renders one mixed list of plain Objects in a RecyclerView: page floors (FloorEntity), feed cards
 * (SnsCard), member profile objects, a signed-in user (SnsUser) and Integer section markers.
 * getItemViewType maps each item's class, and its type and style fields, to an int code.
 * onCreateViewHolder inflates one layout per code, and onBindViewHolder branches on the same code
 * to fill and wire the holder. When the list is non-empty, one extra position follows the items
 * and shows either a load-more footer or an empty spacer. The items list is shared with the caller
 * and changed in place by add, clear, hide, delete and empty-sub-list removal. Likes, deletes,
 * sign-in and activity pre-enrolment go through ApiClient, and the callbacks update rows directly.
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
import android.view.View.OnClickListener;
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
import com.pelrerio.mobile.android.sns.holder.ActivityViewHolder;
import com.pelrerio.mobile.android.sns.holder.AdvertiseViewHolder;
import com.pelrerio.mobile.android.sns.holder.AnnounceHolder;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BlogHolder;
import com.pelrerio.mobile.android.sns.holder.CommentViewHolder;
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
import com.pelrerio.mobile.android.sns.holder.PriceActivityHolder;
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
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SnsRecyclerAdapter2 extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Fired by the generic item click set at the start of onBindViewHolder. View codes 0, 1, 27
	 * and 28 then set their own itemView listener, which replaces it, so this listener is never
	 * reached for those rows.
	 */
	private OnItemClickListener itemClickListener;
	/**
	 * The holder most recently bound for the footer code 4. setFooterState writes through it and
	 * does nothing while it is still null.
	 */
	private FooterViewHolder footerHolder;
	/**
	 * One tag object per adapter, attached to the blog-cover and avatar Picasso requests and
	 * passed to each ImageAdapter. Picasso's tag API can then pause, resume or cancel all of those
	 * requests together.
	 */
	public Object picassoTag;

	/**
	 * Reassigned on every bind of a banner row (code 3), so it always refers to the banner bound
	 * last.
	 */
	public BannerPagerViewHolder bannerHolder;
	/**
	 * Assigned in the code 2 branch just before bindSubCards runs, because bindSubCards sets the
	 * title and adapter through this field rather than through a parameter.
	 */
	private StarMemberViewHolder starHolder;

	/**
	 * Two-element x/y buffer that PathMeasure.getPosTan fills on every animation frame, so no
	 * array is allocated per frame.
	 */
	private float[] positionBuffer = new float[2];
	/**
	 * Replaced by each startFlyAnimation call. That call's update listener reads this field, not a
	 * local variable.
	 */
	private PathMeasure pathMeasure;
	/**
	 * Becomes true the first time a code 26 floor with the exact title "热门专题" is bound, and stays
	 * true for the life of the adapter.
	 */
	private boolean hotTopicShown;
	public boolean isHotTopicShown() {
		return hotTopicShown;
	}
	/**
	 * Scans the items in order and returns true at the first FloorEntity whose type equals the
	 * BANNER ordinal. This is the same test getItemViewType uses for code 3. An empty list gives
	 * false, and items must not be null because it is iterated directly.
	 */
	public boolean hasBanner() {
		for (Object item : items) {
			if (item instanceof FloorEntity && ((FloorEntity) item).getType() == LayoutTypeEnum.BANNER.ordinal()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Makes the first-time guide check in the code 12 branch run at most once per adapter, even
	 * though rows are bound again while scrolling.
	 */
	private boolean guideShown;
	private int pendingCount = 0;
	/**
	 * Default height for full-width image floors, a 16:9 ratio of the screen width. It is used
	 * when a floor has no width or height of its own. For example, a width of 1080 gives 9*1080/16
	 * = 607 after integer division.
	 */
	private int imageHeight;
	/**
	 * Read by bindMemberStats and cast there to StoreDetail. While it is null, the nearby-store
	 * text is left as it was.
	 */
	private Object storeDetail;

	public Object getStoreDetail() {
		return storeDetail;
	}

	/**
	 * Empty unless the three-argument constructor sets it. Only the value "4" lets the code 12
	 * branch show the guide overlay.
	 */
	String source = "";

	/**
	 * The caller's list, stored by reference. addItems, clearItems, the hide and delete actions
	 * and the empty-sub-list callback all change it in place, so the caller sees the same changes.
	 */
	private List<Object> items;
	private Context context;
	/**
	 * Login state taken once at construction. Click handlers elsewhere call isLogin() again, or
	 * capture their own local value, instead of reading this field.
	 */
	private final boolean loggedIn;
	/**
	 * Display width in pixels at construction. It is final, so every size below keeps this value
	 * even if the display later changes.
	 */
	private final int screenWidth;
	/**
	 * Together with getItemCount() > 3, decides whether the trailing position is the footer (code
	 * 4) or an empty spacer (code 19).
	 */
	private boolean loadMoreEnabled = true;
	/**
	 * The footer view inflated by the most recent code 4 creation.
	 */
	private View loadMoreView;

	/**
	 * Leaves source as "", so adapters built with this constructor never show the code 12 guide.
	 */
	public SnsRecyclerAdapter2(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
		// Display.getWidth() returns pixels, so all later sizes and resize URLs are in pixels.
		screenWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		imageHeight = 9 * screenWidth / 16;
		loggedIn = MyApplication.getOutsaleHelper().isLogin();
		picassoTag = new Object();
	}

	/**
	 * Same setup as the two-argument constructor, plus the source value that the code 12 guide
	 * check compares with "4".
	 */
	public SnsRecyclerAdapter2(Context context, List<Object> items,
			String source) {
		this.context = context;
		this.items = items;
		this.source = source;
		screenWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		imageHeight = 9 * screenWidth / 16;
		loggedIn = MyApplication.getOutsaleHelper().isLogin();
		picassoTag = new Object();
	}

	/**
	 * Passed to the analytics calls for prize-activity and channel-topic clicks, and to each
	 * FloorRecyclerAdapter created for code 26 rows.
	 */
	private String pageName;

	/**
	 * Floor adapters created before this call keep the old name, because pageName is copied into
	 * them at bind time.
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * Creates the holder for a code from getItemViewType. Most layouts are inflated with a null
	 * parent, so their root layout attributes are dropped, and each case sets explicit params; -1
	 * is MATCH_PARENT. The height set here is only a starting value: several bind branches replace
	 * it with a height taken from the floor's width and height. Codes with no case, such as 19,
	 * fall through to an empty View.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder;
		View itemView;
		switch (viewType) {
		case 0:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_stub_sns_blog, parent, false);
			// Blog rows have a fixed 125dp height, unlike status rows, which wrap their content.
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, DisplayUtil.dpToPx(context, 125)));
			holder = new BlogHolder(itemView);
			break;
		case 1:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_stub_sns_state, parent, false);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new CommentViewHolder(itemView);
			break;
		case 2:
			// View.inflate with a null root gives no layout params, so they are set on the next
			// statement.
			itemView = View.inflate(context, R.layout.sns_star_member,
					null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new StarMemberViewHolder(itemView);
			break;
		case 3:
			// Banner rows start at the 16:9 default height. The code 3 bind replaces this when the
			// floor supplies its own width and height.
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_banner, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, imageHeight));
			holder = new BannerPagerViewHolder(itemView);
			break;
		case 4:
			// Kept in loadMoreView. onBindViewHolder keeps the holder in footerHolder so
			// setFooterState can toggle its parts.
			loadMoreView = View.inflate(context, R.layout.item_loadmore_foot,
					null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Centres the footer content horizontally when the footer is placed in a vertical
			// linear parent.
			lp.gravity = Gravity.CENTER;
			loadMoreView.setLayoutParams(lp);
			holder = new FooterViewHolder(loadMoreView);
			break;
		case 5:
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			itemView = View
					.inflate(context, R.layout.floor_function_button, null);
			itemView.setLayoutParams(llp);
			holder = new GridViewHolder(itemView);
			break;
		case 6:
			itemView = View.inflate(context, R.layout.item_sns_hot_topic,
					null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new GridSectionViewHolder(itemView);
			break;
		case 7:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_threepic, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, imageHeight));
			holder = new DivideViewHolder(itemView);
			break;
		case 9:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.advertises_membermallfragment, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, imageHeight));
			holder = new AdvertiseViewHolder(itemView);
			break;
		case 10:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_gridviewforscroll_group, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new GridGroupHolder(itemView);
			break;
		case 11:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_cubetype1, null);
			// Cube rows 11, 12, 13, 15 and 16 all start at imageHeight. Code 14 uses half of it
			// because its four images sit side by side in one short strip.
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
			holder = new Type1ViewHolder(itemView);
			break;
		case 12:
			LinearLayout.LayoutParams cType2Params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_cubetype2, null);
			itemView.setLayoutParams(cType2Params);
			holder = new Type2ViewHolder(itemView);
			break;
		case 13:
			LinearLayout.LayoutParams cType3Params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_cubetype3, null);
			itemView.setLayoutParams(cType3Params);
			holder = new Type3ViewHolder(itemView);
			break;
		case 14:
			LinearLayout.LayoutParams cType4Params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, imageHeight / 2);
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_cubetype4, null);
			itemView.setLayoutParams(cType4Params);
			holder = new Type4ViewHolder(itemView);
			break;
		case 15:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_cubetype6, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
			holder = new Type6ViewHolder(itemView);
			break;
		case 16:
			LinearLayout.LayoutParams p7 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_cubetype7, null);
			itemView.setLayoutParams(p7);
			holder = new Type7ViewHolder(itemView);
			break;
		case 17:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_gridviewforscroll, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new GridHolder(itemView);
			break;
		case 18:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_membermall_announce, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new AnnounceHolder(itemView);
			break;
		case 20:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_memberheader, null);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Zero margins are set explicitly, so nothing from the inflated layout survives on the
			// header row.
			p.setMargins(0, 0, 0, 0);
			itemView.setLayoutParams(p);
			holder = new MemberHeaderHolder(itemView);
			break;
		case 21:// 小标题布局
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_member_titletype, null);
			LinearLayout.LayoutParams pTitle = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pTitle.setMargins(0, 0, 0, 0);
			itemView.setLayoutParams(pTitle);
			holder = new TitleTypeHolder(itemView);
			break;
		case 22:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_member_actvity, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ActivityHolder(itemView);
			break;
		case 23:// 精选帖子/我的帖子
			LinearLayout.LayoutParams llp23 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			itemView = View.inflate(context, R.layout.view_card_count,
					null);
			itemView.setLayoutParams(llp23);
			holder = new EmptyStateViewHolder(itemView);
			break;
		case 24:

			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_member_header, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new MemberInfoHolder(itemView);
			break;
		case 25:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.view_mine_header, null);
			// The 200dp height matches the 200dp used in the code 25 bind for the blurred
			// background request and the logged-out background resize.
			itemView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dpToPx(context, 200)));
			holder = new MineHeaderHolder(itemView);
			break;
		case 26:
			itemView = View.inflate(context, R.layout.item_dis_hot,
					null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					-1, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new StarMemberTitleViewHolder(itemView);
			break;
		case 27:
			itemView = LayoutInflater.from(context).inflate(
					R.layout.item_single_topic, null);
			// Fixed 170dp tile for channel-topic cards. The bind crops the background image to a
			// 140dp height.
			ViewGroup.LayoutParams itemSingleParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dpToPx(context, 170));
			itemView.setLayoutParams(itemSingleParams);
			holder = new ActivityViewHolder(itemView);
			break;
		case 28: {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			itemView = LayoutInflater.from(context).inflate(
					R.layout.item_price_activity, null);
			itemView.setLayoutParams(params);
			holder = new PriceActivityHolder(itemView);
		}
			break;
		// Every code without its own case, such as 19 for unknown items, empty recommendation
		// cards or a trailing slot with load-more off, becomes a bare View. It has no content and
		// is never bound.
		default:
			itemView = new View(context);

			holder = new SpacerViewHolder(itemView);
			break;
		}
		return holder;

	}

	/**
	 * Fills a blog card: relative time, comment and read counts, unescaped title, and a cover
	 * taken from the first media item. The detail-page click is added by the caller in
	 * onBindViewHolder.
	 */
	private void bindBlogCard(final BlogHolder holder, SnsCard card,
			final int position) {

		holder.timeText.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));
		// A positive count is shown as a number. Zero or less shows the fixed label text instead.
		holder.commentCount.setText(card.getCommentCount() > 0 ? card.getCommentCount()
				+ "" : "评论");
		holder.readCount.setText(card.getReadCount() + "");
		holder.titleText.setText(ImageUtils.unescapeHtml(card.getTitle()));
		final List<MediaContent> mediaContents = card.getMediaContents();
		if (mediaContents != null && mediaContents.size() > 0)
		{

			// Requests the cover at half of 150x85dp in the resize URL, and Picasso scales it into
			// the view. For example, if dpToPx returns 450 and 255, the URL asks for 225 by 127.
			Picasso.with(context)
					.load(ImageUrlUtils.getResizeUrl(
							mediaContents.get(0).getImage(),
							DisplayUtil.dpToPx(context, 150) / 2,
							DisplayUtil.dpToPx(context, 85) / 2))
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image).tag(picassoTag)
					.into(holder.coverImage);
		}

		// Visibility is set in both branches, so a recycled holder cannot keep a video icon from
		// an earlier card whose first media item was a video.
		if (mediaContents != null && !mediaContents.isEmpty()
				&& mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO
						.ordinal()) {
			holder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills a status card: owner block, like state and like button, counts, image strip, content
	 * with mentions and product references, and the more-menu button. The position is saved in
	 * view tags so that likeCard and showMorePopup can check the view still belongs to this row.
	 */
	private void bindStatusCard(final CommentViewHolder holder,
			final SnsCard card, final int position) {

		SnsUser snsUser = card.getOwner();
		// When the card has no owner, the avatar, name and badge updates are all skipped.
		if (snsUser != null) {
			if (!TextUtils.isEmpty(snsUser.getAvatarImage())) {

				// The URL and Picasso both target a 35dp square, so the avatar is fetched small
				// and then fixed to the view size.
				Picasso.with(context)
						.load(ImageUrlUtils.getResizeUrl(
								snsUser.getAvatarImage(),
								DisplayUtil.dpToPx(context, 35),
								DisplayUtil.dpToPx(context, 35)))
						.placeholder(R.drawable.default_header)
						.error(R.drawable.default_header)
						.resize(DisplayUtil.dpToPx(context, 35),
								DisplayUtil.dpToPx(context, 35))
						.tag(picassoTag).into(holder.userHeader);
			} else {
				Picasso.with(context).load(R.drawable.default_header)
						.into(holder.userHeader);
			}
			// Nickname is preferred, then login name. If both are empty, the name text is not
			// changed.
			if (!TextUtils.isEmpty(snsUser.getNickName())) {
				holder.userName.setText(snsUser.getNickName());
			} else {
				if (!TextUtils.isEmpty(snsUser.getLoginName())) {
					holder.userName.setText(snsUser.getLoginName());
				}
			}

			// Compares the role type with SnsUserRoleTypeEnum ordinals. Each certified role shows
			// its own badge drawable, and COMMON or any unknown value hides the badge.
			int userType = snsUser.getType();
			if (userType == SnsUserRoleTypeEnum.COMMON.ordinal()) {
				holder.vIcon.setVisibility(View.GONE);
			} else if (userType == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED
					.ordinal()) {
				holder.vIcon.setVisibility(View.VISIBLE);
				Picasso.with(context).load(R.drawable.v_gov).into(holder.vIcon);
			} else if (userType == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
				holder.vIcon.setVisibility(View.VISIBLE);
				Picasso.with(context).load(R.drawable.v_kol).into(holder.vIcon);
			} else if (userType == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
				holder.vIcon.setVisibility(View.VISIBLE);
				Picasso.with(context).load(R.drawable.v_pgc).into(holder.vIcon);
			} else {
				holder.vIcon.setVisibility(View.GONE);
			}
		}

		// A value of 1 means the current user has liked the card. The icon choice and likeCard
		// both use this value.
		final int currentLike = card.getCurrentUserLike();
		final int likeCount = card.getLikeCount();
		// A positive like count is shown as a number. Zero shows the fixed label text instead.
		if (likeCount > 0) {
			holder.priseNum.setVisibility(View.VISIBLE);
			holder.priseNum.setText(likeCount + "");
		} else {
			holder.priseNum.setText("点赞");
		}
		// 发动态时间
		holder.time.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));

		holder.commentNum.setText(card.getCommentCount() > 0 ? card.getCommentCount()
				+ "" : "评论");
		holder.readNum.setText(card.getReadCount() + "");
		holder.title.setText(ImageUtils.unescapeHtml(card.getTitle()));
		// Visibility is decided by the raw title before unescaping, so a card with no title hides
		// the title view.
		holder.title.setVisibility(TextUtils.isEmpty(card.getTitle()) ? View.GONE
				: View.VISIBLE);

		holder.priseIcon.setImageResource(currentLike == 1 ? R.drawable.praise
				: R.drawable.un_praise);// 点赞状态
		// likeCard compares this tag with the position captured in the listener and only acts when
		// the two match.
		holder.priseNum.setTag(position);
		holder.priseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked when the user clicks, not from the constructor snapshot, so a
				// login made after binding takes effect at once.
				if (MyApplication.getOutsaleHelper().isLogin()) {
					likeCard(card, position, holder.priseIcon, holder.priseNum);
					// The analytics post-type argument is "2" for status cards and "1" for any
					// other card type. The owner id is null when the card has no owner.
					AnalticUtils.getInstance(context).trackLikePost(
							card.getId(),
							card.getType() == SnsCardTypeEnum.SNS_STATUS
									.ordinal() ? "2" : "1",
							card.getOwner() != null ? card.getOwner().getId() : null, card.getTitle());
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			}
		});

		// The avatar and the name both open the owner's detail page. Owner is checked again at
		// click time and a null owner does nothing.
		holder.userHeader.setOnClickListener(new OnClickListener() {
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

		holder.userName.setOnClickListener(new OnClickListener() {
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

		// Collects the image of every media item except product references. Product references are
		// not shown as pictures; they are added to the text span further down.
		List<MediaContent> mediaContents = card.getMediaContents();
		List<String> rUrls = new ArrayList<String>();
		if (mediaContents != null && mediaContents.size() > 0) {
			for (MediaContent mediaContent : mediaContents) {
				if (mediaContent.getType() != SnsMediaTypeEnum.PRODUCT_REF
						.ordinal())
					rUrls.add(mediaContent.getImage());
			}
		}
		// The strip size depends on the picture count. More than one picture gives a 150dp
		// horizontal strip, exactly one gives a 223dp strip, and none (only product references)
		// hides it. Width is the screen width minus 20dp.
		if (mediaContents != null && mediaContents.size() > 0) {
			holder.recyclerView.setVisibility(View.VISIBLE);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			holder.recyclerView.setLayoutManager(layoutManager);
			if (rUrls.size() > 1) {
				// 多图 界面
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						screenWidth - DisplayUtil.dpToPx(context, 20),
						DisplayUtil.dpToPx(context, 150));
				holder.recyclerView.setLayoutParams(layoutParams);
			} else if (rUrls.size() == 1) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						screenWidth - DisplayUtil.dpToPx(context, 20),
						DisplayUtil.dpToPx(context, 223));
				holder.recyclerView.setLayoutParams(layoutParams);
			} else {
				holder.recyclerView.setVisibility(View.GONE);
			}
			// The video flag comes from the first entry of the full media list, which can be a
			// product reference rather than a picture.
			boolean isVideo = false;
			isVideo = mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO
					.ordinal();
			// A new ImageAdapter is built on every bind, using the shared picassoTag so its loads
			// belong to the same request group.
			holder.recyclerView.setAdapter(new ImageAdapter(context, rUrls, isVideo,
					picassoTag));
		} else {
			holder.recyclerView.setVisibility(View.GONE);
		}

		// The content is unescaped first. MentionSpanUtils then builds a span from that text, the
		// product references and the card's community users.
		String cardContent = card.getContent();
		cardContent = ImageUtils.unescapeHtml(cardContent);
		List<MediaContent> mediaGoodContents = new ArrayList<MediaContent>();
		if (mediaContents != null && mediaContents.size() > 0) {
			for (MediaContent mediaContent : mediaContents) {
				if (mediaContent.getType() == SnsMediaTypeEnum.PRODUCT_REF
						.ordinal()) {
					mediaGoodContents.add(mediaContent);
				}
			}
		}
		SpannableString product = MentionSpanUtils.buildContentSpan(context, cardContent,
				mediaGoodContents, card.getCommunityUsers());
		// Hides the content view when the built span is null or has length zero.
		if (TextUtils.isEmpty(product))
			holder.content.setVisibility(View.GONE);
		else
			holder.content.setVisibility(View.VISIBLE);
		holder.content.setText(product);
		// 让文本中的链接可以点击
		holder.content.setMovementMethod(LinkMovementMethod.getInstance());// 不加无法跳转
		holder.content.setOnTouchListener(new ClickableTouchListener(card));

		holder.commentNum.setText(card.getCommentCount() > 0 ? card.getCommentCount()
				+ "" : "评论");
		// Owner id captured for the more menu. showMorePopup compares it with the signed-in user
		// to choose between deleting and hiding.
		final String currentUserId2 = card.getOwner() != null ? card.getOwner().getId() : null;
		// showMorePopup compares this tag with the position captured below, the same check
		// likeCard uses on the like count.
		holder.moreIcon.setTag(position);
		holder.moreIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMorePopup(currentUserId2, card.getId(), holder.moreIcon, position);
			}
		});
	}

	/**
	 * Binds a row by calling getItemViewType(position) again and casting items.get(position) to
	 * the class that method matched for that code. Each branch sets all the sizes, images and
	 * listeners for its code. The trailing slot binds nothing except storing the footer holder for
	 * code 4. The position captured by the listeners is the one at bind time.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		// Default click for every row. Branches that open their own screen set a new listener on
		// itemView afterwards, and that one replaces this one.
		holder.itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (itemClickListener != null)
					itemClickListener.onItemClick(holder.itemView, position);
			}
		});
		if (getItemViewType(position) == 0) {
			// Blog card: the whole row opens the note detail page, passing the card id as
			// "noteId".
			final BlogHolder blogHolder = (BlogHolder) holder;
			final SnsCard card = (SnsCard) items.get(position);
			bindBlogCard(blogHolder, card, position);
			blogHolder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							NoteBlogDetailActivity.class);
					intent.putExtra("noteId", card.getId());
					context.startActivity(intent);
				}
			});
		} else if (getItemViewType(position) == 1) {
			// Status card: the whole row opens the mood detail page, passing the card id as
			// "noteId".
			final CommentViewHolder commentHolder = (CommentViewHolder) holder;
			final SnsCard card = (SnsCard) items.get(position);
			bindStatusCard(commentHolder, card, position);
			commentHolder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MoodDetailActivity.class);
					intent.putExtra("noteId", card.getId());
					context.startActivity(intent);
				}
			});
		} else if (getItemViewType(position) == 28) {
			// Prize activity card. A click jumps only when the card has a jump with a non-empty
			// URL, and then sends analytics. Model types 1 to 4 map to fixed category
			// descriptions, and any other value sends an empty description.
			final PriceActivityHolder activityHolder = (PriceActivityHolder) holder;
			final SnsCard card = (SnsCard) items.get(position);
			bindActivityCard(activityHolder, card, position);
			final int modelType = card.getModelType();
			activityHolder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpEntity jump = card.getJump();
					if (jump != null && !TextUtils.isEmpty(jump.getUrl())) {

						JumpUtils.jumpToUrl(context, jump.getUrl(), "");
						String typeModelDesc = "";
						if (modelType == 1) {
							typeModelDesc = "有奖活动-H5小游戏";
						} else if (modelType == 2) {
							typeModelDesc = "有奖活动-投票活动";
						} else if (modelType == 3) {
							typeModelDesc = "有奖活动-评论有奖";
						} else if (modelType == 4) {
							typeModelDesc = "有奖活动-话题有奖";
						}

						SensorsAnalyticsUtils.getInstance(context)
								.trackClickMagicPage("有奖活动（新）", pageName,
										card.getTitle(), 0, 0, jump.getUrl(),
										false, typeModelDesc, "", "",
										jump.getJumptoType(), jump.getJumptoID());
					}

				}
			});
		} else if (getItemViewType(position) == 3) {
			// Banner floor. When the floor has a width and a height, the row is resized to the
			// screen width at the same ratio, and every image URL asks for that size. For example,
			// a width of 1080 and a 750x300 floor give 1080*300/750 = 432 px. Otherwise the 16:9
			// default is used. contents must not be null.
			final FloorEntity floor = (FloorEntity) items.get(position);
			final List<ContentEntity> contents = floor.getContents();
			bannerHolder = (BannerPagerViewHolder) holder;
			bannerHolder.banner.setTag(position);
			List<String> imgs = new ArrayList<>();
			if (!(floor.getHeight() == 0 || floor.getWidth() == 0)) {
				int height = screenWidth * floor.getHeight() / floor.getWidth();
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth, height);
				bannerHolder.itemView.setLayoutParams(params);
				for (ContentEntity e : contents) {
					// 图片压缩
					imgs.add(ImageUrlUtils.getResizeUrl(e.getImage(),
							screenWidth, height));
				}
			} else {
				for (ContentEntity e : contents) {
					// 图片压缩
					imgs.add(ImageUrlUtils.getResizeUrl(e.getImage(),
							screenWidth, imageHeight));
				}
			}

			// The image list is rebuilt and the banner is restarted on every bind.
			bannerHolder.banner.setImages(imgs)
					.setImageLoader(new PicassoImageLoader())
					.start();
			bannerHolder.banner.setOnBannerClickListener(new OnBannerClickListener() {
				@Override
				public void OnBannerClick(int position) {
					if (contents.get(position).getJump() != null) {
						// Analytics is sent before the jump, using the page's title and jump URL.
						SensorsAnalyticsUtils.getInstance(context)
								.ViewActivityDetail(
										contents.get(position).getTitle(),
										contents.get(position).getJump()
												.getUrl());
						JumpUtils.jumpWithEntity(context,
								contents.get(position).getJump(), contents
										.get(position).getJump().getDesc());
					}
				}

			});

		} else if (getItemViewType(position) == 2) {
			// starHolder has to be assigned before bindSubCards, because bindSubCards writes the
			// title and adapter through that field.
			starHolder = (StarMemberViewHolder) holder;
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			starHolder.starMemberList.setLayoutManager(layoutManager);
			bindSubCards((SnsCard) items.get(position), position);
		} else if (getItemViewType(position) == 4) {
			// Kept so setFooterState can switch between the loading image and the footer layout.
			footerHolder = (FooterViewHolder) holder;
		} else if (getItemViewType(position) == 5) {
			// Function-button floor: a fixed four-column grid. Each click follows that button's
			// jump when it has one.
			final GridViewHolder gridHolder = (GridViewHolder) holder;
			final List<ContentEntity> contents = ((FloorEntity) items
					.get(position)).getContents();
			gridHolder.gridView.setNumColumns(4);
			FunctionButtonAdapter functionButtonAdapter = new FunctionButtonAdapter(
					context, contents, screenWidth);

			gridHolder.gridView.setAdapter(functionButtonAdapter);
			functionButtonAdapter
					.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
						@Override
						public void onFunctionClick(View view, int position) {
							ContentEntity contentEntity = contents
									.get(position);

							JumpEntity jump = contentEntity.getJump();
							if (jump != null) {
								JumpUtils.jumpWithEntity(context, jump,
										jump.getDesc());

							}
						}
					});

		} else if (getItemViewType(position) == 6) {
			// Hot-topic grid floor. The title is updated only when it is non-empty. Only the exact
			// title "热门话题" shows the arrow, hides the divider and makes the title open
			// TopicActivity. Every other title shows the divider.
			final FloorEntity entity = (FloorEntity) items.get(position);
			GridSectionViewHolder gridholder = (GridSectionViewHolder) holder;
			if (!TextUtils.isEmpty(entity.getTitle())) {
				gridholder.title.setText(entity.getTitle());
				if ("热门话题".equals(entity.getTitle())) {
					gridholder.arrow.setVisibility(View.VISIBLE);
					gridholder.divider.setVisibility(View.GONE);
					gridholder.titleLayout
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											TopicActivity.class);
									context.startActivity(intent);
								}
							});
				} else {
					gridholder.arrow.setVisibility(View.GONE);
					gridholder.divider.setVisibility(View.VISIBLE);
				}
			}

			// COLUMN3 style gives three columns and every other style gives two. The same count is
			// passed to HotTopicAdapter so the cells are sized to match.
			int columns = 2;
			if (entity.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
				columns = 3;
			} else {
				columns = 2;
			}
			gridholder.gridView.setNumColumns(columns);
			HotTopicAdapter adapter = new HotTopicAdapter(context, columns,
					entity.getContents());
			gridholder.gridView.setAdapter(adapter);
			// The click position indexes the floor's contents. Null entries and entries without a
			// jump are ignored.
			adapter.setOnItemClickListener(new HotTopicAdapter.HotTopicItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					if (entity.getContents().get(position) != null) {
						JumpEntity jump = entity.getContents().get(position)
								.getJump();
						if (jump != null) {
							String lotteryUrl = jump.getUrl();
							JumpUtils.jumpWithEntity(context, jump,
									jump.getDesc());
						}
					}
				}
			});
		} else if (getItemViewType(position) == 26) {// 热门明星
			// Accepts either a FloorEntity or an SnsCard carrying one through getFloorEntity, and
			// reads the contents and title from whichever it gets.
			FloorEntity floor = null;
			if (items.get(position) instanceof FloorEntity) {
				floor = (FloorEntity) items.get(position);
			} else {
				floor = ((SnsCard) items.get(position)).getFloorEntity();
			}

			final List<ContentEntity> contents = floor.getContents();

			final StarMemberTitleViewHolder snsStarTitleViewHolder = (StarMemberTitleViewHolder) holder;
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
					context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			snsStarTitleViewHolder.recyclerView
					.setLayoutManager(linearLayoutManager);
			snsStarTitleViewHolder.title.setText(floor.getTitle());
			// A horizontal list of the floor contents, with the floor style passed to the adapter
			// and pageName set for its analytics.
			FloorRecyclerAdapter floorAdapter = new FloorRecyclerAdapter(
					context, contents, floor.getStyle());

			floorAdapter.setPageName(pageName);
			snsStarTitleViewHolder.recyclerView.setAdapter(floorAdapter);

			final FloorEntity finalFloor = floor;
			// The title row is hidden when the title is empty or contains "话题". A hidden row
			// cannot be clicked, so the title is never empty when the click handler below runs.
			if (TextUtils.isEmpty(finalFloor.getTitle())
					|| finalFloor.getTitle().contains("话题")) {
				snsStarTitleViewHolder.titleLayout.setVisibility(View.GONE);
			} else {
				snsStarTitleViewHolder.titleLayout.setVisibility(View.VISIBLE);
			}

			// Records that the "热门专题" floor has been bound at least once. isHotTopicShown exposes
			// this flag.
			if ("热门专题".equals(floor.getTitle())) {
				if (!hotTopicShown) {
					hotTopicShown = true;

				}
			}

			snsStarTitleViewHolder.titleLayout
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The "明星用户" title opens StarUserActivity with the floor jump as the
							// "Jump" extra. Any other title with a jump goes through JumpUtils,
							// and "热门专题" also logs an analytics event before jumping. A floor
							// without a jump does nothing.
							if (finalFloor.getTitle().equals("明星用户")) {
								if (finalFloor.getJump() != null) {
									Intent intent = new Intent(context,
											StarUserActivity.class);
									intent.putExtra("Jump", finalFloor.getJump());
									context.startActivity(intent);
								}
							} else {
								if (finalFloor.getJump() != null) {
									JumpEntity jumpEntity = finalFloor
											.getJump();
									if (finalFloor.getTitle().equals("热门专题")) {
										String lotteryUrl = jumpEntity.getUrl();
										UrlFromatUtils.fromatUrl(lotteryUrl);
										if (jumpEntity != null) {
											SensorsAnalyticsUtils
													.getInstance(context)
													.trackClickMagicPage(
															"热门专题",
															null,
															"",
															0,
															0,
															jumpEntity.getUrl(),
															false,
															"热门专题",
															"",
															null,
															jumpEntity
																	.getJumptoType(),
															jumpEntity
																	.getJumptoID());
										}
									}
									JumpUtils.jumpWithEntity(
											context,
											finalFloor.getJump(),
											finalFloor.getJump().getDesc());

								}
							}

						}
					});
			// Every item in the horizontal list follows the floor-level jump, whatever its
			// position. A floor without a jump does nothing.
			floorAdapter
					.setOnItemClickListener(new FloorRecyclerAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View v, int position) {
							if (finalFloor.getJump() != null) {
								JumpUtils.jumpWithEntity(context,
										finalFloor.getJump(),
										finalFloor.getJump().getDesc());
							}

							if ("热门专题".equals(finalFloor.getTitle())) {
							}
						}
					});
		} else if (getItemViewType(position) == 9) {
			// Large ad floor. It uses only the first content entry, so contents must have at least
			// one element. The row height follows the floor ratio, or imageHeight when either
			// dimension is 0.
			AdvertiseViewHolder advertiseHolder = (AdvertiseViewHolder) holder;
			FloorEntity entity = (FloorEntity) items.get(position);
			List<ContentEntity> contents = entity.getContents();
			String image = contents.get(0).getImage();
			if (!TextUtils.isEmpty(image)) {
				int screenHeight = 0;
				if (!(entity.getHeight() == 0 || entity.getWidth() == 0)) {
					screenHeight = screenWidth * entity.getHeight()
							/ entity.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							screenWidth, screenHeight);
					advertiseHolder.itemView.setLayoutParams(params);
					image = ImageUrlUtils.getResizeUrl(image, screenWidth,
							screenHeight);
				} else {
					screenHeight = imageHeight;
					image = ImageUrlUtils.getResizeUrl(image, screenWidth,
							screenHeight);
				}
				// The request URL asks for half the display size, Picasso scales the bitmap back
				// up to the full slot, and RGB_565 uses two bytes per pixel instead of four. If
				// the ratio rounds down to 0, for example 1080*1/2000, the resize falls back to
				// imageHeight.
				Picasso.with(context)
						.load(ImageUrlUtils.getResizeUrl(image,
								screenWidth / 2, screenHeight / 2))
						.placeholder(R.drawable.default_image)
						.error(R.drawable.default_image)
						.config(Bitmap.Config.RGB_565)
						.resize(screenWidth,
								screenHeight == 0 ? imageHeight : screenHeight)
						.into(advertiseHolder.advertiseImage);
			}
			// The click is bound even when the image URL is empty, so a blank ad can still jump.
			bindJumpClick(advertiseHolder.advertiseImage, contents.get(0)
					.getJump());
		} else if (getItemViewType(position) == 7) {
			// Image-plus-three floor, bound only when there are exactly three contents; any other
			// count leaves the row as it was. Height is half the screen width scaled by
			// height/width. For example, 540*200/375 = 288. A width of 0 divides by 540 instead,
			// which gives the raw height, and a result of 0 falls back to 540*9/16 = 303.
			DivideViewHolder divideHolder = (DivideViewHolder) holder;
			FloorEntity entity = (FloorEntity) items.get(position);
			List<ContentEntity> contents = entity.getContents();
			if (contents != null && contents.size() == 3) {
				int screenHight = screenWidth
						/ 2
						* entity.getHeight()
						/ (entity.getWidth() == 0 ? screenWidth / 2 : entity
								.getWidth());
				if (screenHight == 0) {
					screenHight = screenWidth / 2 * 9 / 16;
				}
				Picasso.with(context)
						.load(ImageUrlUtils.getResizeUrl(contents.get(0)
								.getImage(), screenWidth / 2, screenHight))
						.placeholder(R.drawable.default_image)
						.error(R.drawable.default_image)
						.config(Bitmap.Config.RGB_565)
						.into(divideHolder.leftDivide);
				Picasso.with(context)
						.load(ImageUrlUtils.getResizeUrl(contents.get(1)
								.getImage(), screenWidth / 2, screenHight))
						.placeholder(R.drawable.default_image)
						.error(R.drawable.default_image)
						.config(Bitmap.Config.RGB_565)
						.into(divideHolder.rightUpDivide);
				Picasso.with(context)
						.load(ImageUrlUtils.getResizeUrl(contents.get(2)
								.getImage(), screenWidth / 2, screenHight))
						.placeholder(R.drawable.default_image)
						.error(R.drawable.default_image)
						.config(Bitmap.Config.RGB_565)
						.into(divideHolder.rightDownDivide);

				bindJumpClick(divideHolder.leftDivide, contents.get(0).getJump());
				bindJumpClick(divideHolder.rightUpDivide, contents.get(1)
						.getJump());
				bindJumpClick(divideHolder.rightDownDivide, contents.get(2)
						.getJump());
			}

		} else if (getItemViewType(position) == 11) {
			// Single-image cube. The row and the image view both take the floor-ratio size. The
			// URL asks for half of it, and DraweeImageLoader displays the result.
			Type1ViewHolder type1Holder = (Type1ViewHolder) holder;
			FloorEntity entity = (FloorEntity) items.get(position);
			List<ContentEntity> contents = entity.getContents();
			String image = contents.get(0).getImage();
			if (!TextUtils.isEmpty(image)) {
				int height = 0;
				if (!(entity.getHeight() == 0 || entity.getWidth() == 0)) {
					height = screenWidth * entity.getHeight()
							/ entity.getWidth();

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							screenWidth, height);
					type1Holder.itemView.setLayoutParams(params);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							screenWidth, height);
					type1Holder.type1Image.setLayoutParams(layoutParams);
					image = ImageUrlUtils.getResizeUrl(image, screenWidth / 2,
							height / 2);
				} else {
					image = ImageUrlUtils.getResizeUrl(image, screenWidth / 2,
							imageHeight / 2);
				}
				DraweeImageLoader.getInstance().displayImage(context, image,
						type1Holder.type1Image);
			}
			bindJumpClick(type1Holder.type1Image, contents.get(0).getJump());
		} else if (getItemViewType(position) == 12) {
			// Two-image cube, each image half the screen wide. contents needs at least two
			// entries. A height of 0 means the floor had no size, and the Picasso resize then uses
			// imageHeight.
			Type2ViewHolder type2Holder = (Type2ViewHolder) holder;
			FloorEntity entity = (FloorEntity) items.get(position);
			List<ContentEntity> contents = entity.getContents();
			String leftImage = contents.get(0).getImage();
			String rightImage = contents.get(1).getImage();
			int height = 0;
			if (!(entity.getHeight() == 0 || entity.getWidth() == 0)) {
				height = screenWidth * entity.getHeight() / entity.getWidth();

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth, height);
				type2Holder.itemView.setLayoutParams(params);
				leftImage = ImageUrlUtils.getResizeUrl(leftImage,
						screenWidth / 2, height);
				rightImage = ImageUrlUtils.getResizeUrl(rightImage,
						screenWidth / 2, height);
			} else {
				leftImage = ImageUrlUtils.getResizeUrl(leftImage,
						screenWidth / 2, imageHeight);
				rightImage = ImageUrlUtils.getResizeUrl(rightImage,
						screenWidth / 2, imageHeight);
			}

			Picasso.with(context).load(leftImage)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 2, height == 0 ? imageHeight : height)
					.into(type2Holder.leftImage);
			Picasso.with(context).load(rightImage)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 2, height == 0 ? imageHeight : height)
					.into(type2Holder.rightImage);

			bindJumpClick(type2Holder.leftImage, contents.get(0).getJump());
			bindJumpClick(type2Holder.rightImage, contents.get(1).getJump());

			// 首次进入时显示引导
			if ("4".equals(source) && !guideShown) {
				guideShown = true;

				boolean b = PreferenceUtil.getBooleanPreference(context,
						"isGuide_snsmember");
				if (!b) {
					PreferenceUtil.putPreference(context, "isGuide_snsmember",
							true);
					type2Holder.columnLayout.post(new Runnable() {
						@Override
						public void run() {
							showGuide(type2Holder);
						}
					});
				}
			}

		} else if (getItemViewType(position) == 13) {
			// Three-image cube split into equal thirds, for example 1080/3 = 360 px per image.
			// contents needs at least three entries.
			Type3ViewHolder type3Holder = (Type3ViewHolder) holder;
			FloorEntity entity = (FloorEntity) items.get(position);
			List<ContentEntity> contents = entity.getContents();

			String imageOne = contents.get(0).getImage();
			String imageTwo = contents.get(1).getImage();
			String imageThree = contents.get(2).getImage();

			int height = 0;

			if (!(entity.getHeight() == 0 || entity.getWidth() == 0)) {
				height = screenWidth * entity.getHeight() / entity.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth, height);
				type3Holder.itemView.setLayoutParams(params);
				imageOne = ImageUrlUtils.getResizeUrl(imageOne,
						screenWidth / 3, height);
				imageTwo = ImageUrlUtils.getResizeUrl(imageTwo,
						screenWidth / 3, height);
				imageThree = ImageUrlUtils.getResizeUrl(imageThree,
						screenWidth / 3, height);
			} else {
				imageOne = ImageUrlUtils.getResizeUrl(imageOne,
						screenWidth / 3, imageHeight);
				imageTwo = ImageUrlUtils.getResizeUrl(imageTwo,
						screenWidth / 3, imageHeight);
				imageThree = ImageUrlUtils.getResizeUrl(imageThree,
						screenWidth / 3, imageHeight);
			}
			Picasso.with(context).load(imageOne)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 3, height == 0 ? imageHeight : height)
					.into(type3Holder.imageOne);
			Picasso.with(context).load(imageTwo)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 3, height == 0 ? imageHeight : height)
					.into(type3Holder.imageTwo);
			Picasso.with(context).load(imageThree)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 3, height == 0 ? imageHeight : height)
					.into(type3Holder.imageThree);
			bindJumpClick(type3Holder.imageOne, contents.get(0).getJump());
			bindJumpClick(type3Holder.imageTwo, contents.get(1).getJump());
			bindJumpClick(type3Holder.imageThree, contents.get(2).getJump());
		} else if (getItemViewType(position) == 14) {
			// Four-image cube split into quarters. Without a floor size, the Picasso resize uses
			// imageHeight / 2, the same height the row was created with.
			Type4ViewHolder type4Holder = (Type4ViewHolder) holder;
			FloorEntity entity = (FloorEntity) items.get(position);
			List<ContentEntity> contents = entity.getContents();
			String imageOne = contents.get(0).getImage();
			String imageTwo = contents.get(1).getImage();
			String imageThree = contents.get(2).getImage();
			String imageFour = contents.get(3).getImage();
			int height = 0;
			if (!(entity.getHeight() == 0 || entity.getWidth() == 0)) {
				height = screenWidth * entity.getHeight() / entity.getWidth();

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth, height);
				type4Holder.itemView.setLayoutParams(params);
				imageOne = ImageUrlUtils.getResizeUrl(imageOne,
						screenWidth / 4, height);
				imageTwo = ImageUrlUtils.getResizeUrl(imageTwo,
						screenWidth / 4, height);
				imageThree = ImageUrlUtils.getResizeUrl(imageThree,
						screenWidth / 4, height);
				imageFour = ImageUrlUtils.getResizeUrl(imageFour,
						screenWidth / 4, height);
			} else {
				imageOne = ImageUrlUtils.getResizeUrl(imageOne,
						screenWidth / 4, imageHeight);
				imageTwo = ImageUrlUtils.getResizeUrl(imageTwo,
						screenWidth / 4, imageHeight);
				imageThree = ImageUrlUtils.getResizeUrl(imageThree,
						screenWidth / 4, imageHeight);
				imageFour = ImageUrlUtils.getResizeUrl(imageFour,
						screenWidth / 4, imageHeight);
			}
			Picasso.with(context).load(imageOne)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 4, height == 0 ? imageHeight / 2 : height)
					.into(type4Holder.imageOne);
			Picasso.with(context).load(imageTwo)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 4, height == 0 ? imageHeight / 2 : height)
					.into(type4Holder.imageTwo);
			Picasso.with(context).load(imageThree)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 4, height == 0 ? imageHeight / 2 : height)
					.into(type4Holder.imageThree);
			Picasso.with(context).load(imageFour)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 4, height == 0 ? imageHeight / 2 : height)
					.into(type4Holder.imageFour);

			bindJumpClick(type4Holder.imageOne, contents.get(0).getJump());
			bindJumpClick(type4Holder.imageTwo, contents.get(1).getJump());
			bindJumpClick(type4Holder.imageThree, contents.get(2).getJump());
			bindJumpClick(type4Holder.imageFour, contents.get(3).getJump());

		} else if (getItemViewType(position) == 15) {
			// Left image fills the full height, and the two right images share it. Each right
			// image gets a 0 height with weight 1, so the two split their column equally. The URLs
			// and resizes use height / 2 to match.
			Type6ViewHolder type6Holder = (Type6ViewHolder) holder;
			FloorEntity entity = (FloorEntity) items.get(position);
			List<ContentEntity> contents = entity.getContents();
			String imageOne = contents.get(0).getImage();
			String imageTwo = contents.get(1).getImage();
			String imageThree = contents.get(2).getImage();
			int height = 0;
			if (!(entity.getHeight() == 0 || entity.getWidth() == 0)) {
				height = screenWidth * entity.getHeight() / entity.getWidth();

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth, height);
				type6Holder.itemView.setLayoutParams(params);
				imageOne = ImageUrlUtils.getResizeUrl(imageOne,
						screenWidth / 2, height);
				imageTwo = ImageUrlUtils.getResizeUrl(imageTwo,
						screenWidth / 2, height / 2);
				imageThree = ImageUrlUtils.getResizeUrl(imageThree,
						screenWidth / 2, height / 2);
			} else {
				imageOne = ImageUrlUtils.getResizeUrl(imageOne,
						screenWidth / 2, imageHeight);
				imageTwo = ImageUrlUtils.getResizeUrl(imageTwo,
						screenWidth / 2, imageHeight / 2);
				imageThree = ImageUrlUtils.getResizeUrl(imageThree,
						screenWidth / 2, imageHeight / 2);
			}
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenWidth / 2, 0);
			params.weight = 1;

			type6Holder.rightUpImage.setLayoutParams(params);
			type6Holder.rightDownImage.setLayoutParams(params);

			Picasso.with(context).load(imageOne)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 2, height == 0 ? imageHeight : height)
					.into(type6Holder.leftImage);
			Picasso.with(context).load(imageTwo)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 2, height == 0 ? imageHeight / 2 : height / 2)
					.into(type6Holder.rightUpImage);
			Picasso.with(context).load(imageThree)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 2, height == 0 ? imageHeight / 2 : height / 2)
					.into(type6Holder.rightDownImage);
			bindJumpClick(type6Holder.leftImage, contents.get(0).getJump());
			bindJumpClick(type6Holder.rightUpImage, contents.get(1).getJump());
			bindJumpClick(type6Holder.rightDownImage, contents.get(2).getJump());
		} else if (getItemViewType(position) == 16) {
			// Mirror of the previous layout: two stacked half-height images on the left and one
			// full-height image on the right, using the same weight-1 split.
			Type7ViewHolder type7Holder = (Type7ViewHolder) holder;
			FloorEntity entity = (FloorEntity) items.get(position);
			List<ContentEntity> contents = entity.getContents();
			String imageOne = contents.get(0).getImage();
			String imageTwo = contents.get(1).getImage();
			String imageThree = contents.get(2).getImage();
			int height = 0;
			if (!(entity.getHeight() == 0 || entity.getWidth() == 0)) {
				height = screenWidth * entity.getHeight() / entity.getWidth();

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth, height);
				type7Holder.itemView.setLayoutParams(params);
				imageOne = ImageUrlUtils.getResizeUrl(imageOne,
						screenWidth / 2, height / 2);
				imageTwo = ImageUrlUtils.getResizeUrl(imageTwo,
						screenWidth / 2, height / 2);
				imageThree = ImageUrlUtils.getResizeUrl(imageThree,
						screenWidth / 2, height);
			} else {
				imageOne = ImageUrlUtils.getResizeUrl(imageOne,
						screenWidth / 2, imageHeight / 2);
				imageTwo = ImageUrlUtils.getResizeUrl(imageTwo,
						screenWidth / 2, imageHeight / 2);
				imageThree = ImageUrlUtils.getResizeUrl(imageThree,
						screenWidth / 2, imageHeight);
			}
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenWidth / 2, 0);
			params.weight = 1;

			type7Holder.leftUpImage.setLayoutParams(params);
			type7Holder.leftDownImage.setLayoutParams(params);
			Picasso.with(context).load(imageOne)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 2, height == 0 ? imageHeight / 2 : height / 2)
					.into(type7Holder.leftUpImage);
			Picasso.with(context).load(imageTwo)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 2, height == 0 ? imageHeight / 2 : height / 2)
					.into(type7Holder.leftDownImage);
			Picasso.with(context).load(imageThree)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.config(Bitmap.Config.RGB_565)
					.resize(screenWidth / 2, height == 0 ? imageHeight : height)
					.into(type7Holder.rightImage);
			bindJumpClick(type7Holder.leftUpImage, contents.get(0).getJump());
			bindJumpClick(type7Holder.leftDownImage, contents.get(1).getJump());
			bindJumpClick(type7Holder.rightImage, contents.get(2).getJump());
		} else if (getItemViewType(position) == 18) {
			// Announcement floor: only the floor title is shown.
			FloorEntity entity = (FloorEntity) items.get(position);
			AnnounceHolder announceHolder = (AnnounceHolder) holder;
			announceHolder.announceText.setText(entity.getTitle());

		} else if (getItemViewType(position) == 17) {
			// Two-column product grid. Each product click opens the product detail page by content
			// id. The add-to-cart fly animation runs only when the context is SNSMainActivity,
			// because playFlyAnimation casts it to that class.
			FloorEntity entity = (FloorEntity) items.get(position);
			final GridHolder gridHolder = (GridHolder) holder;
			final List<ContentEntity> contents = entity.getContents();
			gridHolder.gridView.setNumColumns(2);
			MemberMallAdapter adapter = new MemberMallAdapter(context,
					contents, "two", gridHolder.gridView);
			adapter.setCartAnimationListener(new MemberMallAdapter.CartAnimationListener() {
				@Override
				public void animateToCart(ImageView v, String src) {
					if (context instanceof SNSMainActivity) {
						playFlyAnimation(v, src);
					}
				}
			});
			gridHolder.gridView.setAdapter(adapter);
			adapter.setItemClickListener(new MemberMallAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					ContentEntity contentEntity = contents.get(position);
					Intent intent = new Intent(context,
							MallProductDetailActivity.class);
					intent.putExtra("productId", contentEntity.getId());
					context.startActivity(intent);
				}
			});
		} else if (getItemViewType(position) == 10) {
			// Product floor with tabs, one tab column per child floor. The tab strip is hidden
			// when there is one child or none. The first child's products are shown first, with
			// tab 0 selected.
			FloorEntity entity = (FloorEntity) items.get(position);
			final List<FloorEntity> childFloors = entity.getChildFloors();
			GridGroupHolder gridGroupHolder = (GridGroupHolder) holder;
			if (childFloors != null && childFloors.size() != 0) {
				final MemberMallGroupAdapter groupAdapter = new MemberMallGroupAdapter(
						context, childFloors, "two", null);
				groupAdapter.setSelectedIndex(0);
				gridGroupHolder.gridView.setAdapter(groupAdapter);
				gridGroupHolder.gridView.setNumColumns(childFloors.size());
				if (childFloors.size() <= 1) {
					gridGroupHolder.gridView.setVisibility(View.GONE);
				} else {
					gridGroupHolder.gridView.setVisibility(View.VISIBLE);
				}
				if (childFloors != null && childFloors.size() > 0) {
					List<ContentEntity> contents = childFloors.get(0)
							.getContents();
					gridGroupHolder.productGrid.setNumColumns(2);
					final MemberMallAdapter adapter = new MemberMallAdapter(
							context, contents, "two", null);
					gridGroupHolder.productGrid.setAdapter(adapter);
					adapter.setItemClickListener(new MemberMallAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							ContentEntity contentEntity = contents
									.get(position);
							Intent intent = new Intent(context,
									MallProductDetailActivity.class);
							intent.putExtra("productId", contentEntity.getId());
							context.startActivity(intent);
						}
					});
					adapter.setCartAnimationListener(new MemberMallAdapter.CartAnimationListener() {
						@Override
						public void animateToCart(ImageView v, String src) {
							if (context instanceof SNSMainActivity) {
								playFlyAnimation(v, src);
							}
						}
					});
					// A tab click marks the tab selected, redraws the tabs and puts a new product
					// adapter for that child in the grid. This new adapter gets the detail-page
					// click but no cart-animation listener.
					groupAdapter
							.setOnGroupClickListener(new MemberMallGroupAdapter.OnGroupClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									groupAdapter.setSelectedIndex(position);
									groupAdapter.notifyDataSetChanged();
									List<ContentEntity> contents = childFloors
											.get(position).getContents();
									final MemberMallAdapter productAdapter = new MemberMallAdapter(
											context, contents, "two", null);
									productAdapter
											.setItemClickListener(new MemberMallAdapter.OnItemClickListener() {
												@Override
												public void onItemClick(
														View view, int position) {
													final ContentEntity product = contents
															.get(position);
													Intent intent = new Intent(
															context,
															MallProductDetailActivity.class);
													intent.putExtra(
															"productId",
															product.getId());
													context.startActivity(intent);
												}
											});
									gridGroupHolder.productGrid
											.setAdapter(productAdapter);
								}
							});
				}
			}
		} else if (getItemViewType(position) == 20) {
			// Member header row, bound by bindMemberHeader.
			UserProfileResp entity = (UserProfileResp) items.get(position);
			bindMemberHeader((MemberHeaderHolder) holder, entity);

		} else if (getItemViewType(position) == 24) {

			// The wrapper's inner profile feeds the points, card, voucher and rank block.
			SnsMemberProfileRespNormal normal = (SnsMemberProfileRespNormal) items
					.get(position);
			bindMemberStats((MemberInfoHolder) holder,
					normal.getSnsMemberProfileResp());

		} else if (getItemViewType(position) == 22) {
			ActivityHolder activityHolder = (ActivityHolder) holder;
			final FloorEntity entity = (FloorEntity) items.get(position);
			// The background is screen-wide, 16:9 of the width less 20dp, with 10dp side margins.
			// For example, 1080 px and a 60 px dpToPx(20) give 1020*9/16 = 573.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					screenWidth,
					(screenWidth - DisplayUtil.dpToPx(context, 20)) * 9 / 16);
			layoutParams.setMargins(DisplayUtil.dpToPx(context, 10), 0,
					DisplayUtil.dpToPx(context, 10), 0);
			activityHolder.background.setLayoutParams(layoutParams);
			// Resets these two views before the content checks, so a recycled holder starts from
			// the same state whatever its previous row was.
			activityHolder.joinedCount.setVisibility(View.VISIBLE);
			activityHolder.stateTag.setVisibility(View.GONE);

			if (entity.getContents() != null
					&& entity.getContents().size() > 0) {

				// Free-drink activity: a state tag shows whether today's drink has been claimed
				// (currentUserEnrolled == 1) or is still available, and the free-drink text
				// replaces the subtitle and read count. Other activities show the content's title
				// and subtitle instead.
				if (entity.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK
						.ordinal()) {
					if (entity.getContents().get(0).getCurrentUserEnrolled() == 1) {
						activityHolder.stateTag.setVisibility(View.VISIBLE);
						activityHolder.stateTag.setText("今日已领");
						activityHolder.stateTag.setTextColor(Color
								.parseColor("#999999"));
						activityHolder.stateTag
								.setBackgroundResource(R.drawable.had_currentenrolled_backround);
					} else {
						activityHolder.stateTag.setVisibility(View.VISIBLE);
						activityHolder.stateTag.setText("今日可领");
						activityHolder.stateTag.setTextColor(Color
								.parseColor("#e94715"));
						activityHolder.stateTag
								.setBackgroundResource(R.drawable.currentenrolled_backround);
					}

					activityHolder.readCount.setVisibility(View.GONE);
					activityHolder.titleLead.setVisibility(View.GONE);
					activityHolder.freeDrinkText.setVisibility(View.VISIBLE);
					activityHolder.freeDrinkText.setText(entity.getContents()
							.get(0).getTitle());
					activityHolder.subtitle.setVisibility(View.GONE);

				} else {
					activityHolder.subtitle.setVisibility(View.VISIBLE);
					activityHolder.readCount.setVisibility(View.VISIBLE);
					activityHolder.titleLead.setVisibility(View.VISIBLE);
					activityHolder.freeDrinkText.setVisibility(View.GONE);
					activityHolder.readCount.setText(entity.getContents().get(0)
							.getTitle());
					activityHolder.titleLead.setText(entity.getContents()
							.get(0).getSubtitle());
				}

			}
			// The joined-count area jumps only for activities that are not free drinks, using the
			// floor-level jump, which must be non-null for that click.
			activityHolder.joinedCount
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (entity.getContents() != null
									&& entity.getContents().size() > 0) {
								if (entity.getContents().get(0)
										.getProductType() != SnsActivityTypeEnum.FREE_DRINK
										.ordinal()) {
									JumpUtils.jumpWithEntity(context,
											entity.getJump(), entity.getJump()
													.getDesc());
								}
							}

						}
					});

			activityHolder.titleText.setText(entity.getTitle());
			if (entity.getContents() != null
					&& entity.getContents().size() > 0) {// 设置活动icon状态
				// Image mask values 3 to 6 choose the status icon. Any other value leaves the icon
				// as it was.
				if (entity.getContents().get(0).getImageMask() == 3) {
					activityHolder.statusIcon
							.setImageResource(R.drawable.activity_foreshow);
				} else if (entity.getContents().get(0).getImageMask() == 4) {
					activityHolder.statusIcon
							.setImageResource(R.drawable.activity_enrollment);
				} else if (entity.getContents().get(0).getImageMask() == 5) {
					activityHolder.statusIcon
							.setImageResource(R.drawable.activity_ongoing);
				} else if (entity.getContents().get(0).getImageMask() == 6) {
					activityHolder.statusIcon
							.setImageResource(R.drawable.activity_end);
				}

				// Customised activities hide the points, counts and sign area and follow the
				// content jump. Both this path and the normal path load the background through
				// DraweeImageLoader at the screen width by 200dp.
				if (entity.getContents().get(0).getContentType() == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED
						.ordinal()) {
					activityHolder.salePointsText.setVisibility(View.GONE);
					activityHolder.maxCountText.setVisibility(View.GONE);
					activityHolder.enrollCountText.setVisibility(View.GONE);
					activityHolder.signLayout.setVisibility(View.GONE);

					bindJumpClick(activityHolder.actionLayout, entity
							.getContents().get(0).getJump());

					DraweeImageLoader.getInstance().displayImage(context,
							ImageUrlUtils.getResizeUrl(entity.getContents()
									.get(0).getImage(), screenWidth,
									DisplayUtil.dpToPx(context, 200)),
							activityHolder.background);

				} else {// 几种类型的正常活动状态
					activityHolder.salePointsText.setVisibility(View.VISIBLE);
					activityHolder.maxCountText.setVisibility(View.VISIBLE);
					activityHolder.enrollCountText.setVisibility(View.VISIBLE);

					// Shows the sale points, then "/max人" and "enrolled人", built by string
					// concatenation.
					activityHolder.salePointsText.setText(entity.getContents()
							.get(0).getSalePoints() + "积分");
					activityHolder.maxCountText.setText("/"
							+ entity.getContents().get(0).getMaxEnrollCount()
							+ "人");
					activityHolder.enrollCountText.setText(entity.getContents()
							.get(0).getEnrollCount()
							+ "人");
					activityHolder.signLayout.setVisibility(View.VISIBLE);

					DraweeImageLoader.getInstance().displayImage(context,
							ImageUrlUtils.getResizeUrl(entity.getContents()
									.get(0).getImage(), screenWidth,
									DisplayUtil.dpToPx(context, 200)),
							activityHolder.background);
					// Free-drink activities do not jump. The click takes the activity id from the
					// jump URL and calls the pre-enrolment request.
					if (entity.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK
							.ordinal()) {
						activityHolder.actionLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String activityUrl = entity
												.getContents().get(0).getJump()
												.getUrl();
										String activityId = "";
										// The id is taken only when the URL splits on "=" into
										// exactly four pieces: it is the third piece up to its
										// first "&". For example, "a?x=1&activityId=77&y=2" gives
										// "77&y" and then "77". Any other shape sends an empty id.
										if (activityUrl.split("=").length == 4) {
											activityId = activityUrl.split("=")[2]
													.split("&")[0];
											activityId = activityUrl.split("=")[2]
													.split("&")[0];

										}
										requestActivityPreEnroll(entity
												.getContents().get(0)
												.getProductType(), activityId);
									}
								});
					} else {
						bindJumpClick(activityHolder.actionLayout, entity
								.getContents().get(0).getJump());
					}

				}
			}

		} else if (getItemViewType(position) == 21) {
			// Small-image activity floor: shown as a title row only.
			TitleTypeHolder titleHolder = (TitleTypeHolder) holder;
			FloorEntity entity = (FloorEntity) items.get(position);
			titleHolder.title.setText(entity.getTitle());

		}
		else if (getItemViewType(position) == 27) {

			// Channel-topic card. The comment count is shown as the joined count. The background
			// URL gets a crop query of the screen width by 140dp, centred. A click sends analytics
			// and then jumps, so the card's jump must be non-null.
			final SnsCard card = (SnsCard) items.get(position);
			final ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
			activityViewHolder.titleLead.setText(card.getContent());
			activityViewHolder.title.setText(card.getTitle());
			activityViewHolder.joinedCount.setText(card.getCommentCount() + "");
			activityViewHolder.readCount.setText(card.getReadCount() + "");
			if (card.getMediaContents() != null
					&& !card.getMediaContents().isEmpty()
					&& card.getMediaContents().get(0) != null) {
				String url = card.getMediaContents().get(0).getImage()
						+ "?x-oss-process=image/crop,x_0,y_0,w_" + screenWidth
						+ ",h_" + DisplayUtil.dpToPx(context, 140)
						+ ",g_center";
				Picasso.with(context).load(url)
						.placeholder(R.drawable.default_image)
						.error(R.drawable.default_image)
						.into(activityViewHolder.background);
			}

			activityViewHolder.itemView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SensorsAnalyticsUtils.getInstance(context)
									.trackClickMagicPage(pageName, null,
											card.getTitle(), 0, 0,
											card.getJump().getUrl(), false,
											"频道话题", "", null, null, null);
							JumpUtils.jumpWithEntity(context, card.getJump(),
									"");
						}
					});
		} else if (getItemViewType(position) == 23) {
			// Integer markers: -2 and -1 are bold 14sp section headings. Any other value is the
			// user's post count, and the empty-state layout appears only when it is 0.
			EmptyStateViewHolder emptyHolder = (EmptyStateViewHolder) holder;
			int count = (Integer) items.get(position);

			if (count == -2) {
				emptyHolder.cardCount.setText("精选帖子");
				emptyHolder.noLayout.setVisibility(View.GONE);
				emptyHolder.cardCount.setTextSize(14);
				emptyHolder.cardCount.setTextColor(Color.parseColor("#333333"));
				emptyHolder.cardCount.setTypeface(Typeface.DEFAULT_BOLD);
			} else if (count == -1) {
				emptyHolder.cardCount.setText("新鲜事儿");
				emptyHolder.noLayout.setVisibility(View.GONE);
				emptyHolder.cardCount.setTextSize(14);
				emptyHolder.cardCount.setTextColor(Color.parseColor("#333333"));
				emptyHolder.cardCount.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				emptyHolder.cardCount.setTypeface(Typeface.DEFAULT);
				emptyHolder.cardCount.setText("我的帖子（" + count + "）");
				if (count == 0) {
					emptyHolder.noLayout.setVisibility(View.VISIBLE);
				} else {
					emptyHolder.noLayout.setVisibility(View.GONE);
				}
			}

		} else if (getItemViewType(position) == 25) {
			// Own-profile header. Counts, summary and badge are filled only when the user has a
			// non-empty id. The avatar, the blurred background and the avatar click are set only
			// when there is an avatar and the user is logged in.
			final SnsUser entity = (SnsUser) items.get(position);

			MineHeaderHolder mineHeaderHolder = (MineHeaderHolder) holder;
			if (entity != null && !TextUtils.isEmpty(entity.getId())) {
				mineHeaderHolder.followingCount.setText(entity
						.getFollowingCount() + "");
				mineHeaderHolder.followedCount.setText(entity.getFollowedCount()
						+ "");
				mineHeaderHolder.tipCount.setText(entity.getTipCount() + "");
				mineHeaderHolder.summary
						.setText(TextUtils.isEmpty(entity.getSummery()) ? "亲，你还没有个性签名"
								: entity.getSummery());
				int userType = entity.getType();
				if (userType == SnsUserRoleTypeEnum.COMMON.ordinal()) {
					mineHeaderHolder.vIcon.setVisibility(View.GONE);
				} else if (userType == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED
						.ordinal()) {
					mineHeaderHolder.vIcon.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.v_gov)
							.into(mineHeaderHolder.vIcon);
				} else if (userType == SnsUserRoleTypeEnum.KOL_CERTIFIED
						.ordinal()) {
					mineHeaderHolder.vIcon.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.v_kol)
							.into(mineHeaderHolder.vIcon);
				} else if (userType == SnsUserRoleTypeEnum.VIP_CERTIFIED
						.ordinal()) {
					mineHeaderHolder.vIcon.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.v_pgc)
							.into(mineHeaderHolder.vIcon);
				} else {
					mineHeaderHolder.vIcon.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(entity.getAvatarImage())
						&& MyApplication.getOutsaleHelper().isLogin()) {
					Picasso.with(context)
							.load(ImageUrlUtils.getResizeUrl(
									entity.getAvatarImage(),
									DisplayUtil.dpToPx(context, 55),
									DisplayUtil.dpToPx(context, 55)))
							.config(Bitmap.Config.RGB_565)
							.resize(DisplayUtil.dpToPx(context, 55),
									DisplayUtil.dpToPx(context, 55))
							.into(mineHeaderHolder.avatar);
					// The background uses the same avatar URL with a resize and blur query
					// appended, sized to the 200dp header and the screen width.
					Picasso.with(context)
							.load(entity.getAvatarImage()
									+ "?x-oss-process=image/resize,m_lfit,h_"
									+ DisplayUtil.dpToPx(context, 200)
									+ ",w_"
									+ screenWidth
									+ "/blur,r_30,s_30")
							.into(mineHeaderHolder.backgroundImage);

					final List<String> imgs = new ArrayList<String>();
					imgs.add(entity.getAvatarImage());
					mineHeaderHolder.avatar
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens the image pager on a one-item list made from the
									// avatar URL, starting at index 0.
									List<CustomImageSizeModelImp> imgList = new ArrayList<CustomImageSizeModelImp>();
									for (String img : imgs) {
										CustomImageSizeModelImp model = new CustomImageSizeModelImp(
												img);
										imgList.add(model);
									}
									Intent ImgIntent = new Intent(context,
											ImagPagerActivity.class);
									imgList.toArray(new CustomImageSizeModelImp[imgList
											.size()]);
									ImgIntent.putParcelableArrayListExtra(
											"datas", (ArrayList) imgList);
									ImgIntent.putExtra("location", 0);
									context.startActivity(ImgIntent);
								}
							});
				}
				if (TextUtils.isEmpty(entity.getAvatarImage())) {
					Picasso.with(context).load(R.drawable.default_header)
							.into(mineHeaderHolder.avatar);
				}
			}

			// The logged-in branch needs a non-empty id. Otherwise the edit area is hidden, a
			// default background is drawn and the login prompt opens LoginActivity.
			if (MyApplication.getOutsaleHelper().isLogin()
					&& !TextUtils.isEmpty(entity.getId())) {// 已登录
				mineHeaderHolder.editLayout.setVisibility(View.VISIBLE);
				mineHeaderHolder.loginPrompt.setVisibility(View.GONE);

				// 设置
				mineHeaderHolder.settingsView
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								context.startActivity(new Intent(context,
										UserInfoActivity.class));
							}
						});
				// 我的赞赏
				mineHeaderHolder.rewardLayout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The rewards, fans and following entries all pass the user id.
								// The "type" extra is 2 for rewards, 0 for fans and 1 for
								// following.
								if (entity != null) {
									Intent intent = new Intent(context,
											RewardActivity.class);
									intent.putExtra("userId", entity.getId());
									intent.putExtra("type", 2);
									context.startActivity(intent);
								}
							}
						});
				mineHeaderHolder.fansLayout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (entity != null) {
									Intent intent1 = new Intent(context,
											FollowActivity.class);
									intent1.putExtra("userId", entity.getId());
									intent1.putExtra("type", 0);
									context.startActivity(intent1);
								}
							}
						});
				mineHeaderHolder.followingLayout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (entity != null) {
									Intent intent2 = new Intent(context,
											FollowActivity.class);
									intent2.putExtra("userId", entity.getId());
									intent2.putExtra("type", 1);
									context.startActivity(intent2);
								}
							}
						});
			} else {
				mineHeaderHolder.editLayout.setVisibility(View.GONE);
				Picasso.with(context)
						.load(R.drawable.user_default_background)
						.resize(screenWidth,
								DisplayUtil.dpToPx(context, 200))
						.into(mineHeaderHolder.backgroundImage);
				mineHeaderHolder.loginPrompt.setVisibility(View.VISIBLE);
				mineHeaderHolder.loginPrompt
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								context.startActivity(new Intent(context,
										LoginActivity.class));
							}
						});
			}
		}

	}

	/**
	 * Fills a prize-activity card: cover image, state icon, title, description and counts. State 1
	 * shows the herald icon, 2, 3 and 4 the ongoing icon, 5 the done icon, and any other value
	 * hides the icon.
	 */
	private void bindActivityCard(final PriceActivityHolder activityHolder,
			final SnsCard card, final int position) {
		String imagrUrl = card.getImgUrl();
		int state = card.getActivityState();
		int modelType = card.getModelType();

		String title = card.getTitle();
		String desc = card.getContent();
		int read = card.getReadCount();
		int joined = card.getCommentCount();

		if (!TextUtils.isEmpty(imagrUrl)) {
			// The cover URL gets a resize query, Picasso then resizes to the view slot, and
			// RGB_565 halves the bitmap memory.
			Picasso.with(context)
					.load(imagrUrl
							+ "?x-oss-process=image/resize,m_lfit,h_"
							+ DisplayUtil.dpToPx(context, 130)
							+ ",w_"
							+ DisplayUtil.dpToPx(context, 90))
					.config(Bitmap.Config.RGB_565)
					.placeholder(R.drawable.default_image)
					.resize(DisplayUtil.dpToPx(context, 130),
							DisplayUtil.dpToPx(context, 90))
					.into(activityHolder.imageView);
		}

		if (state == 1) {// 预告
			activityHolder.stateIcon.setVisibility(View.VISIBLE);
			activityHolder.stateIcon
					.setImageResource(R.drawable.price_activity_herald);
		} else if (state == 4) {
			activityHolder.stateIcon.setVisibility(View.VISIBLE);
			activityHolder.stateIcon
					.setImageResource(R.drawable.price_activity_goon);
		} else if (state == 2) {
			activityHolder.stateIcon.setVisibility(View.VISIBLE);
			activityHolder.stateIcon
					.setImageResource(R.drawable.price_activity_goon);
		} else if (state == 3) {
			activityHolder.stateIcon.setVisibility(View.VISIBLE);
			activityHolder.stateIcon
					.setImageResource(R.drawable.price_activity_goon);
		} else if (state == 5) {
			activityHolder.stateIcon.setVisibility(View.VISIBLE);
			activityHolder.stateIcon
					.setImageResource(R.drawable.price_activity_done);
		} else {// 不做显示
			activityHolder.stateIcon.setVisibility(View.GONE);
		}

		activityHolder.titleView.setText(title);
		activityHolder.contentView.setText(desc);

		// 2-投票 3-评论 4-话题 1 h5不显示
		if (modelType == 1) {
			activityHolder.joinedView.setVisibility(View.GONE);
			activityHolder.readView.setVisibility(View.GONE);
		} else if (modelType == 2) {
			activityHolder.joinedView.setVisibility(View.VISIBLE);
			activityHolder.readView.setVisibility(View.VISIBLE);
			activityHolder.joinedView.setText(AppUtils.formatCount(joined)
					+ "参与");
			activityHolder.readView.setText(AppUtils.formatCount(read) + "浏览");
		} else if (modelType == 3) {
			activityHolder.joinedView.setVisibility(View.VISIBLE);
			activityHolder.readView.setVisibility(View.VISIBLE);
			activityHolder.joinedView.setText(AppUtils.formatCount(joined)
					+ "讨论");
			activityHolder.readView.setText(AppUtils.formatCount(read) + "浏览");
		} else if (modelType == 4) {
			activityHolder.joinedView.setVisibility(View.VISIBLE);
			activityHolder.readView.setVisibility(View.VISIBLE);
			activityHolder.joinedView.setText(AppUtils.formatCount(joined)
					+ "讨论");
			activityHolder.readView.setText(AppUtils.formatCount(read) + "浏览");
		}

	}

	/**
	 * 去参加活动
	 */
	private void requestActivityPreEnroll(final int productType,
			final String activityId) {
		// Sends the activity id to the pre-enrolment endpoint. Errors are only logged. State 0
		// shows the server message, or a fixed text when the message is null. Any other state
		// opens ReceiveDrinksActivity, but only when the activity is a free-drink one.
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityId", activityId);
		Log.i("Parms", params.toString());
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
				"snsactivity/activityPreEnroll", context, params,
				SnsActivityPreEnrollResp.class,
				new ApiCallback<SnsActivityPreEnrollResp>() {
					@Override
					public void onError(Exception exception, int respCode) {
						Log.i("fail", "服务器异常");
						if (context == null) {
							return;
						}
					}

					@Override
					public void onSuccess(SnsActivityPreEnrollResp response) {
						Log.i("success", "请求成功");
						if (context == null) {
							return;
						}

						if (response.getState() == 0) {// 报错
							Toast.makeText(
									context,
									response.getMsg() == null ? "对不起，参数错误！"
											: response.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else {

							List<String> storenames = response.getStoreNames();
							List<String> storeIds = response.getStoreIds();
							int enrollLimitedCount = response
									.getEnrollLimitedCount();
							int requiredPoint = response.getRequiredPoint();
							String currentTime = response.getCurrentTime();

							Bundle bundle = new Bundle();
							bundle.putString("activityId", activityId);
							bundle.putString("requiredPoint", requiredPoint
									+ "");
							bundle.putString("enrollLimitedCount",
									enrollLimitedCount + "");
							bundle.putString("currentTime", currentTime);

							// Gson turns the store name and id lists into JSON array strings, so
							// they can travel as plain String extras.
							Gson gson = new Gson();
							if (productType == SnsActivityTypeEnum.FREE_DRINK
									.ordinal()) {

								Intent intent = new Intent(context,
										ReceiveDrinksActivity.class);
								intent.putExtra("activityId", activityId);
								intent.putExtra("currentTime", currentTime);
								intent.putExtra("enrollLimitedCount",
										enrollLimitedCount + "");
								intent.putExtra("storeNames",
										gson.toJson(storenames));
								intent.putExtra("storeIds",
										gson.toJson(storeIds));

								context.startActivity(intent);
							}
						}
					}
				});

	}

	/**
	 * Returns 0 for a null or empty list, otherwise the item count plus one for the trailing slot.
	 * For example, 5 items give 6 positions: 0 to 4 are items and 5 is the footer or spacer.
	 */
	@Override
	public int getItemCount() {

		if (items == null || items.size() == 0) {
			return 0;
		} else {
			return items.size() + 1;
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Every position before the last one is a real item. The last position is the trailing
		// slot.
		if (position < getItemCount() - 1) {
			Object object = items.get(position);
			if (object instanceof FloorEntity) {
				FloorEntity floor = (FloorEntity) object;
				if (floor.getType() == LayoutTypeEnum.BANNER.ordinal()) {// 轮播图
					return 3;
				} else if (floor.getType() == LayoutTypeEnum.FUNCTION_BUTTON
						.ordinal()) {// 功能按钮
					return 5;// 水平4列
				} else if (floor.getType() == LayoutTypeEnum.ACTIVITY_BIG_IMG
						.ordinal()) {// 广告大图
					return 9;
				} else if (floor.getType() == LayoutTypeEnum.IMAGE_3_PRODUCT
						.ordinal()) {// 图+三商品
					return 7;
				} else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP
						.ordinal()) {// 带tab商品列表
					return 10;
				} else if (floor.getType() == LayoutTypeEnum.CUBE.ordinal()) {// 魔方
					// Cube styles map to codes 11 to 15. Any other cube style, not only the
					// left-two layout, falls to 16.
					if (floor.getStyle() == FloorStyleEnum.COLUMN1.ordinal()) {// 一列一张图片
						return 11;
						// 一列二张
						// 左右等宽两部分
					} else if (floor.getStyle() == FloorStyleEnum.COLUMN2
							.ordinal()) {
						return 12;

						// 一列三张
						// 等宽三部分
					} else if (floor.getStyle() == FloorStyleEnum.COLUMN3
							.ordinal()) {
						return 13;

						// 一列四张
						// 等宽四部分
					} else if (floor.getStyle() == FloorStyleEnum.COLUMN4
							.ordinal()) {
						return 14;

						// 一列三张
						// 左右各占一半
						// 左侧占总高度,右侧各占一半
					} else if (floor.getStyle() == FloorStyleEnum.COLUMM3_2_LEFT
							.ordinal()) {
						return 15;

						// 一列三张
						// 左右各占一半
						// 右侧占总高度,左侧各占一半
					} else {
						return 16;

					}

				} else if (floor.getType() == LayoutTypeEnum.NOTICE.ordinal()) {// 公告
					return 18;

				} else if (floor.getType() == LayoutTypeEnum.PRODUCT_LIST
						.ordinal()) {// 商品列表
					return 17;

				} else if (floor.getType() == LayoutTypeEnum.SNS_CUBE
						.ordinal() && floor.getStyle() != FloorStyleEnum.COLUMN3_ROW
						.ordinal()
						&& floor.getStyle() != FloorStyleEnum.COLUMN3_ROUND_ROW
								.ordinal()
						&& floor.getStyle() != FloorStyleEnum.COLUMN1_ROW
								.ordinal()) {// 热门话题
					return 6;

				} else if ((floor.getType() == LayoutTypeEnum.SNS_CUBE
						.ordinal() && floor.getStyle() == FloorStyleEnum.COLUMN3_ROW
						.ordinal())
						|| (floor.getType() == LayoutTypeEnum.SNS_CUBE
								.ordinal() && floor.getStyle() == FloorStyleEnum.COLUMN3_ROUND_ROW
								.ordinal())
						|| (floor.getType() == LayoutTypeEnum.SNS_CUBE
								.ordinal() && floor.getStyle() == FloorStyleEnum.COLUMN1_ROW
								.ordinal())) {
					return 26;

				} else if (floor.getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG
						.ordinal()) {
					return 22;

				} else if (floor.getType() == LayoutTypeEnum.SNS_ACTIVITY_SMALL_IMG
						.ordinal()) {
					return 21;
				} else {
					// Unknown floor types become the empty spacer (19).
					return 19;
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
				SnsCard card = (SnsCard) object;
				if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {// 生活贴
					return 0;
				} else if (card.getType() == SnsCardTypeEnum.SNS_USER.ordinal()
						|| card.getType() == SnsCardTypeEnum.SNS_USERGROUP
								.ordinal()) {
					// User and group recommendation cards need at least one sub-card. Otherwise
					// they become the empty spacer.
					if (card.getSubCards() != null
							&& card.getSubCards().size() > 0) {
						return 2;// 发现达人和社群
					} else {
						return 19;
					}
				} else if (card.getType() == SnsCardTypeEnum.SNS_STATUS
						.ordinal()) {// 动态

					return 1;
				} else if (card.getType() == SnsCardTypeEnum.SNS_HOT_TOPIC
						.ordinal()) {// 频道话题

					return 27;
				} else if (card.getType() == SnsCardTypeEnum.PRIZE_ACTIVITY
						.ordinal()) {// 有奖活动

					return 28;
				}

				else {
					return 19;
				}

			} else {
				return 19;
			}

		} else {
			// The footer appears only with at least three real items (count > 3) and load-more
			// enabled. For example, 2 items give a count of 3 and a spacer, while 3 items give a
			// count of 4 and a footer.
			if (getItemCount() > 3 && loadMoreEnabled == true) {
				return 4;
			} else {
				return 19;
			}

		}
	}

	/**
	 * Always replaces the view's click listener. A null jump gives a listener that does nothing,
	 * which also clears any jump left from a recycled row.
	 */
	private void bindJumpClick(View view, final JumpEntity jump) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jump != null) {
					JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
				}
			}
		});
	}

	/**
	 * Fills the member header from the profile: name, level text, level icon, sign-in state and
	 * avatar. The level and avatar clicks open the benefits page, and the sign area calls signIn.
	 * Everything except the sign click is skipped when the profile is null.
	 */
	private void bindMemberHeader(final MemberHeaderHolder memberHeaderHolder,
			final UserProfileResp entity) {

		if (entity != null) {
			memberHeaderHolder.userName.setText(entity.getName());

			memberHeaderHolder.userLevel.setText(entity.getUserLevel());

			memberHeaderHolder.levelLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MemberLevelactivity.class);
					// Builds the benefits page address by appending the name, level, level id,
					// point rank and logo as query parameters.
					String url = "http://sns.shop.example/static/benefits/index.html?name="
							+ entity.getName()
							+ "&level="
							+ entity.getUserLevel()
							+ "&levelId="
							+ entity.getUserLevelId()
							+ "&rank="
							+ entity.getPointRank()
							+ "&avatar=" + entity.getLogo();
					intent.putExtra("url", url);
					intent.putExtra("title", "会员权益");
					// Starts the page as a new task, which startActivity needs when the context is
					// not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});

			memberHeaderHolder.avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MemberLevelactivity.class);
					String url = "http://sns.shop.example/static/benefits/index.html?name="
							+ entity.getName()
							+ "&level="
							+ entity.getUserLevel()
							+ "&levelId="
							+ entity.getUserLevelId()
							+ "&rank="
							+ entity.getPointRank()
							+ "&avatar="
							+ entity.getLogo();
					intent.putExtra("url", url);
					intent.putExtra("title", "会员权益");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}
			});

			// Compares the level id with UserLevelEnum ordinals to choose the icon. Any other id
			// leaves the icon as it was.
			if (entity.getUserLevelId() == UserLevelEnum.DIAMOND.ordinal()) {
				memberHeaderHolder.levelIcon
						.setImageResource(R.drawable.diamond_member);
			} else if (entity.getUserLevelId() == UserLevelEnum.GOLD.ordinal()) {
				memberHeaderHolder.levelIcon
						.setImageResource(R.drawable.gold_member);
			} else if (entity.getUserLevelId() == UserLevelEnum.SILVER
					.ordinal()) {
				memberHeaderHolder.levelIcon
						.setImageResource(R.drawable.silver_member);
			} else if (entity.getUserLevelId() == UserLevelEnum.BRONZE
					.ordinal()) {
				memberHeaderHolder.levelIcon
						.setImageResource(R.drawable.bronze_member);
			} else if (entity.getUserLevelId() == UserLevelEnum.BASIC.ordinal()) {
				memberHeaderHolder.levelIcon
						.setImageResource(R.drawable.basic_member);
			}
			// 0 shows the "sign" state and 1 shows "signed". Other values leave the sign views as
			// they were.
			if (entity.getHasSignIn() == 0) {// 未签到
				memberHeaderHolder.signIcon.setBackgroundResource(R.drawable.icon_sign);
				memberHeaderHolder.signText.setText("签到");
				memberHeaderHolder.signText.setTextColor(Color.parseColor("#e94715"));
			} else if (entity.getHasSignIn() == 1) {// 已经签到
				memberHeaderHolder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
				memberHeaderHolder.signText.setText("已签");
				memberHeaderHolder.signText.setTextColor(Color.parseColor("#999999"));
			}
			DraweeImageLoader.getInstance().displayImage(context,
					entity.getLogo(), memberHeaderHolder.avatar);

			final Handler handler = new Handler() {// 处理异步
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0x111:
						break;
					}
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

		// The click sends analytics first and then calls signIn. signIn checks login itself.
		memberHeaderHolder.signLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalticUtils.getInstance(context).trackGetScole(2, 1, 1);
				signIn(memberHeaderHolder);
			}
		});

	}

	/**
	 * 绑定会员数据
	 */
	private void bindMemberStats(final MemberInfoHolder memberHeaderHolder,
			final UserProfileResp entity) {
		// Fills points, card amount and voucher count. A non-null store detail adds the shortened
		// distance of the nearest store.
		memberHeaderHolder.salePointsText.setText(entity.getSalePoints() + "");
		memberHeaderHolder.cardAmountText.setText(entity.getCardAmount() + "");
		memberHeaderHolder.voucherText.setText(entity
				.getAvailableVoucherSize() + "");
		Object obj = getStoreDetail();
		if (obj != null) {
			StoreDetail storeDetail = (StoreDetail) obj;
			memberHeaderHolder.nearbyStoreText.setText("最近门店约"
					+ FormatUtils.formatDistanceShort(storeDetail.getDistance()));
		}
		// A rank of -1, or above 500000, shows "50w+". For example, 480000 is shown as a number
		// and 600000 shows "50w+".
		if (entity.getPointRank() == -1) {
			memberHeaderHolder.rankText.setText("50w+");
		} else if (entity.getPointRank() > 500000) {
			memberHeaderHolder.rankText.setText("50w+");
		} else {
			memberHeaderHolder.rankText.setText("" + entity.getPointRank());
		}

		// Login is captured once per bind, so these click handlers use the state from when the row
		// was bound. This local hides the field of the same name.
		final boolean loggedIn = MyApplication.getOutsaleHelper()
				.isLogin();

		memberHeaderHolder.qrCodeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, QRCodeActivity.class));
			}
		});
		memberHeaderHolder.nearbyMallView
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,
								MallNearbyActivity.class));
					}
				});
		memberHeaderHolder.storeValueView
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Stored-value, coupon and score entries open their pages only when logged
						// in, and open the login page otherwise. Card amount and points are passed
						// on as strings.
						if (loggedIn) {
							Intent intent = new Intent(context,
									StoreValueActivity.class);
							intent.putExtra("value", entity.getCardAmount()
									+ "");
							context.startActivity(intent);
						} else {
							context.startActivity(new Intent(context,
									LoginActivity.class));
						}
					}
				});
		/**
		 * 卡券
		 */
		memberHeaderHolder.couponView
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (loggedIn) {
							context.startActivity(new Intent(context,
									CouponActivity_new.class));
						} else {
							context.startActivity(new Intent(context,
									LoginActivity.class));
						}
					}
				});
		/**
		 * 积分
		 */
		memberHeaderHolder.scoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (loggedIn) {
					Intent intent = new Intent(context, ScoreActivity.class);
					intent.putExtra("score", entity.getSalePoints() + "");
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			}
		});
		/**
		 * 积分排名
		 */
		memberHeaderHolder.rankView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the fixed ranking-rules page, with the same new-task flag as the benefits
				// page.
				Intent intent = new Intent(context, MemberLevelactivity.class);
				String url = "https://sns.shop.example/static/benefits/benefits_rank.html?backBtn=hidden";
				intent.putExtra("url", url);
				intent.putExtra("title", "排名规则");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			}
		});

	}

	/**
	 * When logged out, opens the login page instead. When logged in, it casts the context to
	 * SNSMainActivity to show and hide progress, so it works only inside that activity. A failure
	 * shows a fixed toast. A success always shows the server message, and only a state other than
	 * 0 switches the header to "signed".
	 */
	private void signIn(final MemberHeaderHolder holder) {
		if (MyApplication.getOutsaleHelper().isLogin()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("time", "2016");
			((SNSMainActivity) context).showProgress();
			ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(),
					"userProfile/userSignIn",
					context, params, UserSignInResp.class,
					new ApiCallback<UserSignInResp>() {
						@Override
						public void onError(Exception exception, int respCode) {
							Log.i("test", "11");
							((SNSMainActivity) context).dismissProgress();
							AppUtils.showAppToast("签到失败");
						}

						@Override
						public void onSuccess(UserSignInResp response) {
							String msg = response.getMsg();
							((SNSMainActivity) context).dismissProgress();
							if (response != null
									&& response.getState() == 0) {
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
	 * Overlays a guide over the left image of the two-image cube. Alpha 178 of 255 dims the rest
	 * of the screen, the highlight has a corner radius of 15, and touches outside the guide are
	 * not allowed. Closing the guide posts ShowPushGuideEvent on the default EventBus. The context
	 * must be an Activity.
	 */
	public void showGuide(Type2ViewHolder type2Holder) {
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(type2Holder.leftImage).setAlpha(178)
				.setHighTargetCorner(15).setOverlayTarget(false)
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
	 * Sets the recommendation row's title and horizontal list from the card's sub-cards. Group
	 * cards open the group page by group id, and user cards open the user page by owner id.
	 * starHolder must already refer to this row's holder.
	 */
	private void bindSubCards(final SnsCard card, final int position) {
		final List<SnsCard> subCards = card.getSubCards();
		SnsRecyclerItemAdapter subAdapter = null;
		if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
			subAdapter = new SnsRecyclerItemAdapter(context, subCards,
					SnsCardTypeEnum.SNS_USERGROUP.ordinal());
			starHolder.title.setText("社群推荐");
		} else {
			subAdapter = new SnsRecyclerItemAdapter(context, subCards,
					SnsCardTypeEnum.SNS_USER.ordinal());
			starHolder.title.setText("达人推荐");
		}
		subAdapter
				.setItemClickListener(new SnsRecyclerItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position2) {
						if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP
								.ordinal()) {
							String groupId = subCards.get(position2)
									.getUserGroup().getId();
							Intent intent = new Intent(context,
									GroupDetailActivity.class);
							intent.putExtra("id", groupId);
							context.startActivity(intent);
						} else {
							String userId = subCards.get(position2).getOwner()
									.getId();
							Intent intent = new Intent(context,
									UserDetailActivity.class);
							intent.putExtra("userId", userId);
							context.startActivity(intent);
						}

					}
				});
		starHolder.starMemberList.setAdapter(subAdapter);
		// When the sub-adapter reports it is empty, this row is removed from the shared list.
		// notifyItemRangeChanged then rebinds the rows after it, so their captured positions are
		// refreshed.
		subAdapter
				.setEmptyListener(new SnsRecyclerItemAdapter.OnEmptyListener() {
					@Override
					public void onEmpty() {
						items.remove(position);
						notifyItemRemoved(position);
						notifyItemRangeChanged(position, items.size() - position);
					}
				});
	}

	public void showMorePopup(final String currentUserId,
			final String blogId, final View parentView, final int position) {
		// Shows the card's more menu. Its options are wired only when the icon's tag still equals
		// the captured position.
		final Dialog _dialog = new Dialog(context, R.style.testDialog);
		_dialog.setContentView(R.layout.popup_card_more);
		_dialog.show();
		_dialog.getWindow().setContentView(R.layout.popup_card_more);
		final TextView tv_hide = (TextView) _dialog
				.findViewById(R.id.tv_hide);
		final TextView tv_report = (TextView) _dialog
				.findViewById(R.id.tv_report);
		final TextView tv_cancle = (TextView) _dialog
				.findViewById(R.id.tv_cancle);
		if (((Integer) (parentView.getTag())).intValue() == position) {
			// When the signed-in user owns the card, "hide" becomes delete and report is hidden.
			// For anyone else, including a null owner id, hide removes the row locally and report
			// opens the report page without extras.
			if (UserManager.getInstance().getUserId().equals(currentUserId)) {
				tv_hide.setText("删帖");
				tv_report.setVisibility(View.GONE);
				tv_hide.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteBlog(position, blogId);
						_dialog.dismiss();
					}
				});
			} else {
				tv_hide.setText("不感兴趣并隐藏");
				tv_hide.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						_dialog.dismiss();
						if (items != null) {
							items.remove(position);
							notifyItemRemoved(position);
							notifyItemRangeChanged(position, items.size()
									- position);
						}
					}
				});
				tv_report.setVisibility(View.VISIBLE);
			}
			tv_report.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							SnsReportActivity.class));
					_dialog.dismiss();
				}
			});
			tv_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					_dialog.dismiss();
				}
			});

		}
	}

	/**
	 * Asks the server to delete the blog. Only state 1 removes the row, and only if the captured
	 * position is still inside the list. Errors are logged and the row is kept.
	 */
	private void deleteBlog(final int position, final String entityId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("blogId", entityId);
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
				"snsblog/blogDeleted", context, params,
				SnsBlogResultResp.class,
				new ApiCallback<SnsBlogResultResp>() {
					@Override
					public void onError(Exception exception, int respCode) {
						Log.i("test", "11");
					}

					@Override
					public void onSuccess(SnsBlogResultResp response) {
						if (response.getState() == 1) {
							if (items != null && items.size() > position) {
								items.remove(position);
								notifyItemRemoved(position);
								notifyItemRangeChanged(position, items.size()
										- position);
							}
						}
					}
				});
	}

	/**
	 * Proceeds only when the like-count view's tag still equals the captured position. The
	 * endpoint depends on the like state at click time: like when 0, unlike otherwise. Errors are
	 * ignored. Any state other than 1 shows the server message.
	 */
	public void likeCard(final SnsCard card, final int canceledPosition,
			final ImageView likeIcon, final TextView likeCount) {
		if (((Integer) (likeCount.getTag())).intValue() == canceledPosition) {

			final int currentLike = card.getCurrentUserLike();
			final int currentlikecount = card.getLikeCount();
			Map<String, String> params = new HashMap<String, String>();
			params.put("blogId", card.getId());
			ApiClient.getInstance().postParams(
					HostType.SNS_HOST.ordinal(),
					currentLike == 0 ? "snsblog/blogLiked"
							: "snsblog/blogUnLiked", context, params,
					SnsBlogResultResp.class,
					new ApiCallback<SnsBlogResultResp>() {
						@Override
						public void onError(Exception exception, int respCode) {
						}

						@Override
						public void onSuccess(SnsBlogResultResp response) {
							if (response.getState() == 1) {
								// An analytics event is sent only when liking. It names the author
								// by nickname, or by login name when the nickname is empty.
								if (currentLike == 0) {
									Map<String, String> map = new HashMap<>();
									map.put("articleId", card.getId());
									map.put("articleTitle", card.getTitle());
									map.put("articleType",
											card.getType() + "");
									if (card.getOwner() != null) {
										if (!TextUtils.isEmpty(card.getOwner()
												.getNickName())) {
											map.put("articleAuthor", card
													.getOwner().getNickName());
										} else {
											map.put("articleAuthor",
													card.getOwner()
															.getLoginName());
										}
									}
									AnalticUtils.getInstance(context).onEvent(
											10121002, map);
								}

								// Flips the card locally instead of reloading it. For example,
								// count 5 with like 0 becomes count 6 with like 1, and unliking
								// reverses it.
								card.setLikeCount(currentLike == 1 ? currentlikecount - 1
										: currentlikecount + 1);
								card.setCurrentUserLike(currentLike == 1 ? 0 : 1);// 取反
																					// 设置点赞状态

								int currentlikecount = card.getLikeCount();
								int currentUserLike = card.getCurrentUserLike();

								if (currentlikecount > 0) {
									likeCount.setVisibility(View.VISIBLE);
									likeCount.setText(currentlikecount + "");
								} else {
									likeCount.setText("点赞");
								}
								if (currentUserLike == 1) {// 点赞

									// A like pulses the icon, scaling it to 1.2 from its centre
									// and fading it to half alpha. It runs for 300 ms and then
									// once more.
									ScaleAnimation scaleAnimation = new ScaleAnimation(
											1.0f, 1.2f, 1.0f, 1.2f,
											Animation.RELATIVE_TO_SELF, 0.5f,
											Animation.RELATIVE_TO_SELF, 0.5f);
									AlphaAnimation alphaAnimation = new AlphaAnimation(
											1.0f, 0.5f);
									AnimationSet animationSet = new AnimationSet(
											true);
									animationSet.addAnimation(scaleAnimation);
									animationSet.addAnimation(alphaAnimation);
									animationSet.setDuration(300);
									animationSet.setRepeatCount(1);
									likeIcon.startAnimation(animationSet);
								}
								likeIcon.setImageResource(currentUserLike == 1 ? R.drawable.praise
										: R.drawable.un_praise);

							} else {
								Toast.makeText(context, response.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Casts the context to SNSMainActivity, which the grid branches check before calling. It
	 * inflates the flying layout and hands it to startFlyAnimation together with the tapped
	 * product image.
	 */
	private void playFlyAnimation(ImageView v, String src) {
		final SNSMainActivity activity = (SNSMainActivity) context;
		final View layoutFly = LayoutInflater.from(context).inflate(
				R.layout.layout_fly, null);
		ImageView ivPoint = (ImageView) layoutFly.findViewById(R.id.point);
		final ImageView imageView = v;
		startFlyAnimation(imageView, activity, layoutFly);
	}

	/**
	 * Coordinates are relative to the index tab's root layout. The path starts at the center of the product image
	 * and ends at the top-left of the cart view.
	 */
	private void startFlyAnimation(final ImageView imageView,
			final SNSMainActivity activity, final View layoutFly) {
		// 添加到容器中
		activity.indexFragment.rootLayout.addView(layoutFly);
		// 得到父布局的起始点坐标（用于辅助计算动画开始/结束时的点坐标）
		int[] parentLocation = new int[2];
		// All points are window coordinates minus the root layout's origin. For example, root
		// (0,200) and a 200x200 image at (100,500) give a start point of (200,400).
		activity.indexFragment.rootLayout.getLocationInWindow(parentLocation);
		// 得到起点坐标（父布局起始点坐标与当前点击的商品图片坐标之差）
		int[] startLoc = new int[2];
		imageView.getLocationInWindow(startLoc); // 商品图片坐标
		// 计算动画开始的位置 startLoc与parentLocation之差
		float startX = (startLoc[0] - parentLocation[0] + imageView
				.getWidth() / 2);
		float startY = (startLoc[1] - parentLocation[1] + imageView
				.getHeight() / 2);

		// 得到终点坐标(如果加入购物车的ImageView不放在parentLocation中，需要再次计算，同上)
		int[] endLocation = new int[2];
		// The end point is the cart icon's top-left, not its centre. For example, a cart at
		// (900,1700) gives (900,1500).
		activity.indexFragment.cartIcon.getLocationInWindow(endLocation);
		// 计算动画结束的位置 endLocation与parentLocation之差
		float endX = (endLocation[0] - parentLocation[0]);
		float endY = endLocation[1] - parentLocation[1];

		// ------------------------------------ 贝塞尔曲线
		Path path = new Path();
		path.moveTo(startX, startY);
		// The control point sits at the horizontal midpoint and at the start height, so the curve
		// leaves the start almost flat and bends down to the cart. In the example it is (550,400).
		float moveX = (startX + endX) / 2;
		float moveY = startY;
		path.quadTo(moveX, moveY, endX, endY);
		pathMeasure = new PathMeasure(path, false);
		// 属性动画
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,
				pathMeasure.getLength());
		valueAnimator.setDuration(500);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				pathMeasure.getPosTan(value, positionBuffer, null);// 更据值获取坐标
				layoutFly.setTranslationX(positionBuffer[0]);
				layoutFly.setTranslationY(positionBuffer[1]);
			}
		});
		valueAnimator.start();
		// 属性动画结束时监听
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			// On arrival the cart icon pulses to 1.2 for 100 ms, and the flying view is removed
			// from the root layout.
			@Override
			public void onAnimationEnd(Animator animator) {
				// 扩散
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f,
						1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(100);
				activity.indexFragment.cartIcon.startAnimation(scaleAnimation);
				activity.indexFragment.rootLayout.removeView(layoutFly);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int postion);
	}

	/**
	 * A null argument is ignored. A null list is created before appending. notifyDataSetChanged
	 * rebinds every row, the trailing slot included, so the footer rules are applied again.
	 */
	public void addItems(List<? extends Object> items1) {
		if (items1 != null) {
			if (items == null) {
				items = new ArrayList<Object>();
			}
			items.addAll(items1);
			notifyDataSetChanged();
		}
	}

	public List<Object> getItems() {
		return items;
	}

	/**
	 * true shows the loading image and hides the footer layout; false does the reverse. It has no
	 * effect until a footer row has been bound.
	 */
	public void setFooterState(boolean isLoading) {
		if (footerHolder != null) {
			if (isLoading) {
				footerHolder.footerLayout.setVisibility(View.GONE);
				footerHolder.footerImage.setVisibility(View.VISIBLE);
			} else {
				footerHolder.footerImage.setVisibility(View.GONE);
				footerHolder.footerLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Empties the shared list in place. getItemCount then returns 0, so the trailing slot
	 * disappears as well.
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Message 0 carries a TextView and Drawable pair and sets the drawable as the view's top
	 * compound drawable. setCompoundDrawables uses the drawable's existing bounds, so the sender
	 * must set them. The Handler runs on the looper of the thread that created the adapter.
	 */
	private Handler drawableHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Pair<TextView, Drawable> obj = (Pair<TextView, Drawable>) msg.obj;
				obj.first.setCompoundDrawables(null, obj.second, null, null);
				break;
			}
		}
	};

}
