package com.pelrerio.mobile.android.common.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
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
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.holder.ActivityHolder;
import com.pelrerio.mobile.android.sns.holder.AdvertiseViewHolder;
import com.pelrerio.mobile.android.sns.holder.AnnounceHolder;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerViewHolder;
import com.pelrerio.mobile.android.sns.holder.CardCountHolder;
import com.pelrerio.mobile.android.sns.holder.DiscoverHotHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.FunctionButtonViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridGroupHolder;
import com.pelrerio.mobile.android.sns.holder.GridHolder;
import com.pelrerio.mobile.android.sns.holder.HotTopicViewHolder;
import com.pelrerio.mobile.android.sns.holder.LongBlogHolder;
import com.pelrerio.mobile.android.sns.holder.MallTwoItemHolder;
import com.pelrerio.mobile.android.sns.holder.MallTwoProductHolder;
import com.pelrerio.mobile.android.sns.holder.MemberHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.MemberInfoHolder;
import com.pelrerio.mobile.android.sns.holder.MineHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.ProductRowHolder;
import com.pelrerio.mobile.android.sns.holder.SpacerViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberViewHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutTitleViewHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutViewHolder;
import com.pelrerio.mobile.android.sns.holder.ThreePicViewHolder;
import com.pelrerio.mobile.android.sns.holder.TitleTypeHolder;
import com.pelrerio.mobile.android.sns.holder.Type1ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type2ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type3ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type4ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type5ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type6ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type7ViewHolder;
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
import android.os.Parcelable;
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
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.adapter.MemberMallGroupAdapter;
import com.pelrerio.mobile.android.mall.adapter.RowListAdapter;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.FloorRecyclerAdapter;
import com.pelrerio.mobile.android.sns.adapter.FunctionButtonAdapter;
import com.pelrerio.mobile.android.sns.adapter.HotTopicAdapter;
import com.pelrerio.mobile.android.sns.adapter.SnsStateImageAdapter;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.holder.DivideViewHolder;
import com.pelrerio.mobile.android.sns.holder.EmptyStateViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridSectionViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridViewHolder;
import com.pelrerio.mobile.android.sns.holder.ProductViewHolder;
import com.pelrerio.mobile.android.sns.holder.RecyclerViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberTitleViewHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutAltViewHolder;
import com.pelrerio.mobile.android.sns.follow.FollowActivity;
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
import com.pelrerio.mobile.android.sns.holder.SnsItemViewHolder;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivityPreEnrollResp;
import java.util.HashMap;
import java.util.Map;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerItemAdapter;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.MemberLevelactivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.user.UserLevelEnum;
import com.pelrerio.mobile.protocol.common.user.UserSignInResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.FrameLayout;
import com.pelrerio.mobile.android.common.view.ClickableTouchListener;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.sns.adapter.ImageAdapter;
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.holder.CardViewHolder;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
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
import com.pelrerio.mobile.android.mall.network.http.RequestManager;
import com.pelrerio.mobile.android.mall.network.http.ResponseCallback;




public class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface ImageLoader {
		void display(ImageView imageView, String uri);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnItemChildClickListener {
		void onChildClick(View view, int position);
	}

	public interface OnIndexChangeListener {
		void onIndexChange(int index);
	}

	private OnIndexChangeListener indexChangeListener;
	private OnItemChildClickListener childClickListener;
	private OnItemClickListener itemClickListener;
	/**
	 * Bottom sheet for choosing product features, built by showProductKinds. Each call to
	 * showProductKinds replaces it with a new Dialog; the pop_close button dismisses it, and
	 * addToCart dismisses it after any server response, whether the add succeeded or not.
	 */
	private Dialog dialog;
	/**
	 * Child SKUs of the product last fetched by loadProductDetail(ContentEntity). fillFeatureFlow,
	 * updateFeatureStyles and the confirm handler walk this list to match selected feature names
	 * to a SKU and to read its stock, so it must be set before the sheet is shown.
	 */
	private List<Product> products;
	/**
	 * The two label rows of the sheet. fillFeatureFlow and the label click handler compare a
	 * layout against colorFlowLayout to tell which row they are working on, so both fields must be
	 * assigned before either row is filled.
	 */
	private FlowLayout colorFlowLayout;
	private FlowLayout flowLayoutBottom;
	/**
	 * Detail of the product whose quick-add started the flow. addToCart reads its type on every
	 * successful add to choose between a toast with a cart broadcast and opening the checkout
	 * screen, so it has to be set before any addToCart response arrives.
	 */
	private ProductDetail productDetail;
	/**
	 * Choices for the second and first feature rows. showProductKinds puts level-1 features that
	 * carry a value into colorFeatures and features of any other level that carry a value into
	 * extraFeatures; a feature with an empty value only supplies a row title.
	 */
	private List<ProductFeature> extraFeatures;
	private List<ProductFeature> colorFeatures;
	/**
	 * Views of the currently shown sheet, looked up in showProductKinds and rewritten by
	 * loadProductDetail(Product) when a SKU is chosen. They always refer to the latest sheet,
	 * since each showProductKinds call reassigns them.
	 */
	private TextView nameText;
	private TextView priceText;
	private TextView originPriceText;
	private ImageView productImage;
	private ImageView productSecondImage;
	private ImageView cutImage;
	private TextView titleView;
	private TextView countView;
	/**
	 * Row titles taken from the level-1 and higher-level features that have an empty value; the
	 * confirm handler puts them into its prompt when a row is left unchosen.
	 */
	private String colorFeatureName;
	private String levelTwoName;
	/**
	 * The quick-add button that was tapped. addToCart hands it to imageLoader.display together
	 * with the product image after a successful add; a null value skips that call.
	 */
	private ImageView badgeImage;
	/**
	 * Purchase limit for the sheet: -1 means no limit. It is first taken from the fetched product
	 * detail and then overwritten by each SKU loaded through loadProductDetail(Product), and the
	 * add and cut buttons compare buyCount against it.
	 */
	private int purchaseLimit;
	/**
	 * Maps an integer page key to a tab id text. bindTabs matches a tapped tab's hidden id text
	 * against the values here and reports the key; a null or empty map hides the tab row for view
	 * type 34.
	 */
	public TreeMap<Integer, String> contentMap;
	/**
	 * Public handles to the most recently bound banner, recommendation and topic-banner holders,
	 * so the hosting screen can reach those views after binding. Each bind of the matching type
	 * overwrites them.
	 */
	public BannerPagerViewHolder bannerHolder;
	public BannerRecommendViewHolder recommendHolder;
	public BannerViewHolder topicBannerHolder;
	/**
	 * Content entity of the product tile whose quick-add began the current sheet; the confirm
	 * handler passes it to addToCart so the cart request and tracking carry its title, position
	 * and recommendation flag.
	 */
	ContentEntity contentEntity;
	private FooterViewHolder footerHolder;
	private View footView;
	private StarMemberViewHolder starMemberHolder;
	private Type3ViewHolder cubeHolder;
	/**
	 * Holder of the flash-sale floor bound last. onViewAttachedToWindow and
	 * onViewDetachedFromWindow compare each holder against this one to start and stop its
	 * countdown, so only a single flash-sale floor is tracked at a time.
	 */
	private FlashSaleViewHolder flashSaleHolder;
	/**
	 * Target time of the flash-sale countdown in epoch milliseconds, parsed from the first
	 * content's extend field; the attach callback subtracts the current time from it to restart
	 * the countdown.
	 */
	private long timestamp;
	/**
	 * Search keyword, page name and page id passed unchanged into every trackClickMagicPage call,
	 * and also into RowListAdapter and TopicLoader, so all tracked clicks of a page share the same
	 * values.
	 */
	private String keyword;
	private TextView depositText;
	private String pageName;
	private String pageId;
	/**
	 * Object that bindMemberStats casts to StoreDetail to show the nearest store distance; null
	 * leaves that text as the recycled view had it.
	 */
	private Object selectedItem;
	private boolean loadMoreEnabled = true;
	public boolean refreshing = false;
	// Message 0 carries a (TextView, Drawable) pair; the drawable is set as the view's top drawable
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0: {
				Pair obj = (Pair) message.obj;
				((TextView) obj.first).setCompoundDrawables(null, (Drawable) obj.second, null, null);
			}
				break;
			default:
				break;
			}
		}
	};
	private float[] touchPoint = new float[2];
	private String selectedFeatureName = "";
	private String selectedFeatureValue = "";
	ClickListener clickListener = new ClickListener();
	private Context context;
	/**
	 * Backing list shared with the caller. Removals in showMoreMenu, deleteBlog and bindSnsCards
	 * and appends in addItems change it in place, and the class of each element decides its view
	 * type in getItemViewType.
	 */
	private List<Object> items;
	/**
	 * Usable content width in pixels, the display width less 30dp of side margin; almost every
	 * image request and layout size in this class is derived from it.
	 */
	private final int screenWidth;
	/**
	 * Fallback height for image floors that declare no size, 16:9 of screenWidth; several cube
	 * layouts use half of it.
	 */
	private int defaultHeight;
	/**
	 * Read once at construction from MyApplication, so a change of the app's VIP mode does not
	 * reach an adapter that already exists.
	 */
	private final boolean vipMode;

	public FloorAdapter(Context context, List<Object> items) {
		this.context = context;
		// The loading dialog is created right away so showLoading and hideLoading have a dialog to
		// show and dismiss from the first quick-add onward.
		initLoadingDialog();
		this.items = items;
		// Display width minus 30dp. For a 1080px wide display at density 3, 30dp is 90px, so
		// screenWidth becomes 990.
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
				- DisplayUtil.dpToPx(context, 30.0F);
		// Integer division gives a 16:9 fallback height: 990 * 9 / 16 = 8910 / 16 = 556 in the
		// example above.
		defaultHeight = screenWidth * 9 / 16;
		vipMode = MyApplication.getInstance().isVipMode();
	}

	/**
	 * Returns the object bindMemberStats treats as the nearest StoreDetail; when it is null, the
	 * nearest-store text is not touched.
	 */
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// Each case number must agree with a value returned by getItemViewType and with the holder
		// class onBindViewHolder casts to for that number. Values without a case here, such as 19,
		// fall to the default spacer holder.
		switch (viewType) {
		case 0: {
			// Inflating with a null parent gives the view no parent layout params, so every case
			// sets explicit LayoutParams right after inflating.
			View view = View.inflate(context, com.pelrerio.mobile.android.outsale.R.layout.sns_long_blog, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holder = new LongBlogHolder(view);
		}
			break;
		case 2: {
			View view = View.inflate(context, com.pelrerio.mobile.android.outsale.R.layout.sns_star_member, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holder = new StarMemberViewHolder(view);
		}
			break;
		case 3: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_banner, null);
			// The banner starts at defaultHeight; onBindViewHolder replaces this height when the
			// floor declares both a width and a height.
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight));
			holder = new BannerPagerViewHolder(view);
		}
			break;
		case 4: {
			// The footer view is kept in footView. Only one footer exists at a time, because only
			// the last position can return type 4.
			footView = View.inflate(context, com.pelrerio.mobile.android.outsale.R.layout.item_loadmore_foot, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Centre gravity places the load-more footer in the middle of the row.
			params.gravity = Gravity.CENTER;
			footView.setLayoutParams(params);
			holder = new FooterViewHolder(footView);
		}
			break;
		case 5: {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			View view = View.inflate(context, com.pelrerio.mobile.android.outsale.R.layout.floor_function_button, null);
			view.setLayoutParams(params);
			holder = new FunctionButtonViewHolder(view);
		}
			break;
		case 6: {
			View view = View.inflate(context, com.pelrerio.mobile.android.outsale.R.layout.item_sns_hot_topic, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holder = new HotTopicViewHolder(view);
		}
			break;
		case 7: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_threepic, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight));
			holder = new ThreePicViewHolder(view);
		}
			break;
		case 9: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.advertises_membermallfragment, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight));
			holder = new AdvertiseViewHolder(view);
		}
			break;

		case 10: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_gridviewforscroll_group, null);
			view.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder = new GridGroupHolder(view);
		}
			break;

		case 11: {
			View view= LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_cubetype1, null);
			// Single-image cube starts at 16:9; binding later resizes both the item and the image
			// view when the floor has a declared size.
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight));
			holder = new Type1ViewHolder(view);
			break;
		}
		case 12: {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight);
			View view= LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_cubetype2, null);
			view.setLayoutParams(params);
			holder = new Type2ViewHolder(view);
		}
			break;
		case 13: {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight);
			View view= LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_cubetype3, null);
			view.setLayoutParams(params);
			holder = new Type3ViewHolder(view);
			}
		break;
		case 14: {
			// Four-column cube rows start at half of defaultHeight, 556 / 2 = 278 in the running
			// example; the five-column type 36 uses the same half height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight/2);
			View view= LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_cubetype4, null);
			view.setLayoutParams(params);
			holder = new Type4ViewHolder(view);
		}
			break;
		case 15: {
			View view= LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_cubetype6, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight));
			holder = new Type6ViewHolder(view);
			break;
		}
		case 16: {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight);
			View view= LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_cubetype7, null);
			view.setLayoutParams(params);
			holder = new Type7ViewHolder(view);
			break;
		}

		case 17: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_gridviewforscroll, null);
			view.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder = new GridHolder(view);
		}
			break;
		case 18: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_announce, null);
			view.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 40.0F)));
			holder = new AnnounceHolder(view);
		}
			break;
		case 20: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_memberheader, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			view.setLayoutParams(params);
			holder = new MemberHeaderHolder(view);
		}
			break;
		case 21: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_member_titletype, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			view.setLayoutParams(params);
			holder = new TitleTypeHolder(view);
		}
			break;

		case 22: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_member_actvity, null);
			view.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder = new ActivityHolder(view);
		}
			break;

		case 23: {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			View view = View.inflate(context, com.pelrerio.mobile.android.outsale.R.layout.view_card_count, null);
			view.setLayoutParams(params);
			holder = new CardCountHolder(view);
		}
			break;
		case 24: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_member_header, null);
			view.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder = new MemberInfoHolder(view);
		}
			break;
		case 25: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_mine_header, null);
			// The mine header is fixed at 200dp, the same height the blurred background image is
			// requested at during binding.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 200.0F)));
			holder = new MineHeaderHolder(view);
		}
			break;

		case 26: {
			View view = View.inflate(context, com.pelrerio.mobile.android.outsale.R.layout.item_dis_hot, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holder = new DiscoverHotHolder(view);
		}
			break;

		case 27: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.item_membermall_two, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp, so the gap around each two-column product tile
			// stays 5px whatever the screen density.
			params.setMargins(5, 5, 5, 5);
			view.setLayoutParams(params);
			holder = new MallTwoItemHolder(view);
		}
			break;

		case 28: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.item_membermall_two, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			view.setLayoutParams(params);
			holder = new MallTwoProductHolder(view);
		}
			break;
		case 29: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.row_list_product, null);
			view.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder = new ProductRowHolder(view);
		}
			break;
		case 30: {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			View view = View.inflate(context, com.pelrerio.mobile.android.outsale.R.layout.floor_function_button, null);
			view.setLayoutParams(params);
			holder = new FunctionButtonViewHolder(view);

		}
			break;
		case 31: {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight);
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_flash_sale, null);
			view.setLayoutParams(params);

			holder = new FlashSaleViewHolder(view);
			
		}
			break;
		case 32: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.banner_topic, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			holder = new BannerViewHolder(view);
		}
			break;
		case 33: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.recommend_note, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			holder = new BannerRecommendViewHolder(view);
		}
			break;
		case 34: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.tablayout_product, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			holder = new TabLayoutViewHolder(view);
		}
			break;
		case 35: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.tablayout_product_title, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			holder = new TabLayoutTitleViewHolder(view);
		}
			break;
		case 36: {
			LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight/2);
			View view= LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_membermall_cubetype5, null);
			view.setLayoutParams(params);
			holder = new Type5ViewHolder(view);
			break;
		}
		default: {
			// Unknown view types get an empty placeholder view
			View view = new View(context);
			holder = new SpacerViewHolder(view);
		}
			break;
		}

		return holder;
	}




    public interface ImageBindListener {
        void display(ImageView imageView, String url);
    }

    public interface PositionListener {
        void onPositionSelected(int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    private StarMemberViewHolder columnHolder;

    public BannerRecommendViewHolder cardHolder;

    private FooterViewHolder activityHolder;
    private ImageView selectedImage;

    private Handler drawableHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Pair<TextView, Drawable> arg = (Pair<TextView, Drawable>) msg.obj;
                    arg.first.setCompoundDrawables(null, arg.second, null, null);
                    break;
            }
        }
    };

    ClickListener viewClickListener = new ClickListener();
    public boolean loading = false;
    private String emptyString = "";
    private TextView titleText;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bound row first gets a generic click that reports its position to
        // itemClickListener. The branches for types 0, 27 and 28 later replace this listener with
        // their own, so taps on those rows never reach itemClickListener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // Branches test getItemViewType(position) one after another, re-running the type switch
        // each time; within a branch the item at position is cast to the class that
        // getItemViewType matched for that number.
        if (getItemViewType(position) == 0) {
            LongBlogHolder blogHolder = (LongBlogHolder) holder;
            SnsCard snsCard = (SnsCard) items.get(position);
            // Tags record the position this holder now shows. bindCard, toggleLike and
            // showMoreMenu compare a view's tag with the position captured in their listeners
            // before they act, so a recycled view does not act for an older row.
            blogHolder.coverImage.setTag(position);
            blogHolder.readCountText.setTag(position);
            blogHolder.likeCountText.setTag(position);
            blogHolder.moreButton.setTag(position);
            blogHolder.titleText.setTag(position);
            snsCard.getUserGroup();
            // The group label is hidden for every card bound through this branch.
            blogHolder.groupText.setVisibility(View.GONE);
            bindCard(blogHolder, snsCard, position);
            blogHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = snsCard.getId();
                    // Status cards open the mood detail screen and every other card opens the blog
                    // detail screen; both receive the card id under the noteId extra.
                    if (snsCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                        Intent intent = new Intent(context, MoodDetailActivity.class);
                        intent.putExtra("noteId", id);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoteBlogDetailActivity.class);
                        intent.putExtra("noteId", id);
                        context.startActivity(intent);
                    }

                }
            });
        } else if (getItemViewType(position) == 3) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();

            // bannerHolder always points at the most recently bound banner, so a second banner
            // floor replaces the handle to the first.
            bannerHolder = (BannerPagerViewHolder) holder;
            bannerHolder.banner.setTag(position);
            final List<String> images = new ArrayList<>();
            // A declared size gives a proportional height. Example: floor width 750, height 300
            // and screenWidth 990 give 990 * 300 / 750 = 396, so the item is 990 by 396 and each
            // image URL asks for that size. Either dimension zero keeps the 556 fallback height
            // for the URLs.
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                bannerHolder.itemView.setLayoutParams(layoutParams);
                for (ContentEntity contentEntity : contents) {
                    images.add(ImageUrlUtils.getResizeUrl(contentEntity.getImage(), screenWidth, resizeHeight));
                }
            } else {
                for (ContentEntity contentEntity : contents) {
                    images.add(ImageUrlUtils.getResizeUrl(contentEntity.getImage(), screenWidth, defaultHeight));
                }
            }

            // The banner receives fresh image URLs and is restarted on every bind, with
            // PicassoImageLoader drawing each URL.
            bannerHolder.banner.setImages(images).setImageLoader(new PicassoImageLoader())
                    .start();
            bannerHolder.banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The size check ignores a click index past the end of the contents; content
                    // without a jump neither jumps nor tracks.
                    if (contents != null && contents.size() > position) {
                        JumpEntity jump = contents.get(position).getJump();
                        if (jump != null) {


                            // In this branch tracking runs before the jump, with a fixed area
                            // label, and the floor's model id is passed as an extra final
                            // argument.
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), jump.getUrl(), false, "幻灯片", null, keyword, jump.getJumptoType(), jump.getJumptoID(), floorEntity.getModelId());
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 29) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            RecyclerViewHolder rowHolder = (RecyclerViewHolder) holder;
            // A new horizontal layout manager and RowListAdapter are created on every bind, so the
            // row starts scrolled to its beginning each time it is rebound.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rowHolder.recyclerView.setLayoutManager(linearLayoutManager);
            RowListAdapter rowListAdapter = new RowListAdapter(context, screenWidth, contents, pageId, keyword);
            rowListAdapter.setMagicPageName(pageName);
            rowHolder.recyclerView.setAdapter(rowListAdapter);
        } else if (getItemViewType(position) == 2) {
            // columnHolder must be assigned before bindSnsCards runs, because bindSnsCards writes
            // the title and the adapter through this field rather than through a parameter.
            columnHolder = (StarMemberViewHolder) holder;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            columnHolder.starMemberList.setLayoutManager(linearLayoutManager);
            bindSnsCards((SnsCard) items.get(position), position);
        } else if (getItemViewType(position) == 4) {
            // The footer holder is only stored in activityHolder; no data is bound to it.
            activityHolder = (FooterViewHolder) holder;
        } else if (getItemViewType(position) == 5) {
            GridViewHolder gridHolder = (GridViewHolder) holder;

            List<ContentEntity> contents = ((FloorEntity) items.get(position)).getContents();
            // The standard function-button floor uses four columns and adapter mode 1; the
            // five-button floor below uses five columns and mode 3.
            gridHolder.gridView.setNumColumns(4);
            FunctionButtonAdapter buttonAdapter = new FunctionButtonAdapter(context, contents, screenWidth, 1);
            gridHolder.gridView.setAdapter(buttonAdapter);
            buttonAdapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int position) {
                    // Here the jump runs first and tracking second; a content without a jump
                    // neither jumps nor tracks, and an index past the end is ignored.
                    if (contents != null && contents.size() > position) {
                        JumpEntity jump = contents.get(position).getJump();
                        if (jump != null) {
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), jump.getUrl(), false, "其他", null, keyword, jump.getJumptoType(), jump.getJumptoID());
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 30) {
            GridViewHolder gridHolder = (GridViewHolder) holder;
            final List<ContentEntity> contents = ((FloorEntity) items.get(position)).getContents();

            // Five columns for the five-button floor; the click handling is the same as for the
            // four-column floor.
            gridHolder.gridView.setNumColumns(5);
            FunctionButtonAdapter buttonAdapter = new FunctionButtonAdapter(context, contents, screenWidth, 3);
            gridHolder.gridView.setAdapter(buttonAdapter);
            buttonAdapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int position) {
                    if (contents != null && contents.size() > position) {
                        JumpEntity jump = contents.get(position).getJump();
                        if (jump != null) {
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), jump.getUrl(), false, "其他", null, keyword, jump.getJumptoType(), jump.getJumptoID());
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 31) {
            // flashSaleHolder is replaced on every bind of this type, and the attach and detach
            // callbacks start and stop only this latest holder's countdown.
            flashSaleHolder = (FlashSaleViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            // Contents 0 to 4 are read without a size check, so a flash-sale floor must carry at
            // least five contents.
            String imageUrl1 = contents.get(0).getImage();
            String imageUrl2 = contents.get(1).getImage();
            String imageUrl3 = contents.get(2).getImage();
            String imageUrl4 = contents.get(3).getImage();
            String imageUrl5 = contents.get(4).getImage();

            String realUrl1 = "";
            String realUrl2 = "";
            String realUrl3 = "";
            String realUrl4 = "";
            String realUrl5 = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                // Tile widths use seventeenths of the width. With screenWidth 990, 990 / 17 = 58,
                // so the first tile asks for 58 * 7 = 406px at full height and each of the other
                // four for 58 * 5 = 290px at half height.
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                flashSaleHolder.itemView.setLayoutParams(layoutParams);
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, (screenWidth / 17) * 7, resizeHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, (screenWidth / 17) * 5, resizeHeight / 2);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, (screenWidth / 17) * 5, resizeHeight / 2);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, (screenWidth / 17) * 5, resizeHeight / 2);
                realUrl5 = ImageUrlUtils.getResizeUrl(imageUrl5, (screenWidth / 17) * 5, resizeHeight / 2);
            } else {
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, (screenWidth / 17) * 7, defaultHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, (screenWidth / 17) * 5, defaultHeight / 2);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, (screenWidth / 17) * 5, defaultHeight / 2);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, (screenWidth / 17) * 5, defaultHeight / 2);
                realUrl5 = ImageUrlUtils.getResizeUrl(imageUrl5, (screenWidth / 17) * 5, defaultHeight / 2);
            }


            // Glide is bound to the application instance, so these loads do not follow the hosting
            // activity's lifecycle; the default image covers both the loading and the failed
            // state.
            Glide.with(MyApplication.getInstance()).load(realUrl1).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageOne);
            Glide.with(MyApplication.getInstance()).load(realUrl2).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageTwo);
            Glide.with(MyApplication.getInstance()).load(realUrl3).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageThree);
            Glide.with(MyApplication.getInstance()).load(realUrl4).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageFour);
            Glide.with(MyApplication.getInstance()).load(realUrl5).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageFive);

            bindJumpClick(flashSaleHolder.imageOne, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(flashSaleHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(flashSaleHolder.imageThree, contents.get(2).getJump(), contents.get(2));
            bindJumpClick(flashSaleHolder.imageFour, contents.get(3).getJump(), contents.get(3));
            bindJumpClick(flashSaleHolder.imageFive, contents.get(4).getJump(), contents.get(4));
            // The countdown and next-session text are shown only when the first content has an
            // extend field; otherwise the whole count layout is hidden.
            if (contents.get(0).getExtendField() != null
                    ) {
                flashSaleHolder.countLayout.setVisibility(View.VISIBLE);

            ExtendField extendField = contents.get(0).getExtendField();
            String time = extendField.getThisTime();
            if (!TextUtils.isEmpty(time)) {
                // thisTime is parsed as epoch milliseconds and kept in timestamp, so
                // onViewAttachedToWindow can restart the countdown later with a freshly computed
                // remaining time.
                timestamp = Long.valueOf(time);
                Calendar calendar = Calendar.getInstance();
                long currentTimeMillis = calendar.getTimeInMillis();
                flashSaleHolder.countdownView.setVisibility(View.VISIBLE);
                // trackExposure starts the countdown only when the remaining time is positive; a
                // target already in the past leaves the view visible but not running.
                trackExposure(timestamp - currentTimeMillis);
                flashSaleHolder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // When the countdown ends, a CountTimeEvent is posted on the default
                        // EventBus for subscribers to react to.
                        EventBus.getDefault().post(new CountTimeEvent());
                    }
                });
            } else {
                flashSaleHolder.countdownView.setVisibility(View.GONE);
            }

            String next = extendField.getNextTime();
            if (TextUtils.isEmpty(next)) {
                flashSaleHolder.nextText.setVisibility(View.GONE);
            } else {
                flashSaleHolder.nextText.setVisibility(View.VISIBLE);
                long nextTime = Long.valueOf(next);
                // The hour is printed as is and the minute is padded to two digits, so hour 9 and
                // minute 5 become 9:05 inside the fixed text.
                String hour = "" + AppUtils.getHour(nextTime);
                String minutes = "" + AppUtils.getMinute(nextTime);
                minutes = AppUtils.getMinute(nextTime) < 10 ? "0" + minutes : minutes;
                flashSaleHolder.nextText.setText("下一场" + hour + ":" + minutes + "开始");
            }
            }else{
                flashSaleHolder.countLayout.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 6) {
            final FloorEntity floorEntity = (FloorEntity) items.get(position);
            GridSectionViewHolder gridHolder = (GridSectionViewHolder) holder;
            if (!TextUtils.isEmpty(floorEntity.getTitle())) {
                gridHolder.title.setText(floorEntity.getTitle());

                // Only a floor whose title equals this fixed string gets the arrow and opens the
                // topic list on a title tap; other titled floors show a divider instead. An empty
                // title leaves title, arrow and divider as the recycled view had them.
                if ("热门话题".equals(floorEntity.getTitle())) {
                    gridHolder.arrow.setVisibility(View.VISIBLE);
                    gridHolder.divider.setVisibility(View.GONE);
                    gridHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, TopicActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    gridHolder.arrow.setVisibility(View.GONE);
                    gridHolder.divider.setVisibility(View.VISIBLE);
                }
            }
            // Three columns for COLUMN3 style, two for any other style; the same count is passed
            // to HotTopicAdapter.
            int column = 2;
            if (floorEntity.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                column = 3;
            }
            gridHolder.gridView.setNumColumns(column);

            HotTopicAdapter hotTopicAdapter = new HotTopicAdapter(context, column, floorEntity.getContents());
            gridHolder.gridView.setAdapter(hotTopicAdapter);
            hotTopicAdapter.setOnItemClickListener(new HotTopicAdapter.HotTopicItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // A null entry at the tapped index is skipped, and an entry without a jump
                    // does nothing.
                    if (floorEntity.getContents().get(position) != null) {
                        JumpEntity jump = floorEntity.getContents().get(position).getJump();
                        if (jump != null) {
                            jump.getUrl();
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                        }
                    }
                }
            });

        } else if (getItemViewType(position) == 26) {
            final FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            StarMemberTitleViewHolder starMemberHolder = (StarMemberTitleViewHolder) holder;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            starMemberHolder.recyclerView.setLayoutManager(linearLayoutManager);
            // A new horizontal layout manager and FloorRecyclerAdapter, built with the floor's
            // style, are created on each bind.
            starMemberHolder.title.setText(floorEntity.getTitle());
            FloorRecyclerAdapter floorRecyclerAdapter = new FloorRecyclerAdapter(context, contents,floorEntity.getStyle());
            starMemberHolder.recyclerView.setAdapter(floorRecyclerAdapter);

            // Both the title row and every item tap follow the floor's own jump rather than the
            // tapped item's, and do nothing when the floor has no jump.
            starMemberHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (floorEntity.getJump() != null) {
                        JumpUtils.jumpWithEntity(context, floorEntity.getJump(), floorEntity.getJump().getDesc());
                    }

                }
            });
            floorRecyclerAdapter.setOnItemClickListener(new FloorRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (floorEntity.getJump() != null) {
                        JumpUtils.jumpWithEntity(context, floorEntity.getJump(), floorEntity.getJump().getDesc());
                    }
                }
            });
        } else if (getItemViewType(position) == 9) {
            AdvertiseViewHolder advertiseViewHolder = (AdvertiseViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            // The first content's image drives the advert; an empty URL leaves the image view as
            // it was, while the click below is still set.
            String imageUrl = contents.get(0).getImage();
            if (!TextUtils.isEmpty(imageUrl)) {
                String realUrl = "";
                if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                    int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                    advertiseViewHolder.itemView.setLayoutParams(layoutParams);
                    realUrl = ImageUrlUtils.getResizeUrl(imageUrl, screenWidth, resizeHeight);
                } else {
                    realUrl = ImageUrlUtils.getResizeUrl(imageUrl, screenWidth, defaultHeight);
                }
                Glide.with(MyApplication.getInstance()).load(realUrl).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(advertiseViewHolder.advertiseImage);
            }
            advertiseViewHolder.advertiseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the first content's jump and does nothing when it is absent.
                    ContentEntity contentEntity = contents.get(0);
                    JumpEntity jump = contentEntity.getJump();
                    if (jump != null) {
                        JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                        SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jump.getUrl(), false, "图片", null, keyword, jump.getJumptoType(), jump.getJumptoID());
                    }
                }
            });
        } else if (getItemViewType(position) == 7) {
            DivideViewHolder divideViewHolder = (DivideViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            // This floor is bound only when exactly three contents are present; any other count
            // leaves the recycled views untouched.
            if (contents != null && contents.size() == 3) {
                int screenItemWidth = screenWidth / 2;
                // Height scales half the width by the floor's ratio. With screenWidth 990 the
                // tiles are 495 wide; height 400 and width 800 give 495 * 400 / 800 = 247. A zero
                // width divides by 495 instead, and a zero result falls back to 495 * 9 / 16 =
                // 278.
                int resizeHeight = screenItemWidth * floorEntity.getHeight() / (floorEntity.getWidth() == 0 ? screenWidth / 2 : floorEntity.getWidth());
                resizeHeight = resizeHeight == 0 ? screenWidth / 2 * 9 / 16 : resizeHeight;
                String leftUrl = ImageUrlUtils.getResizeUrl(contents.get(0).getImage(), screenItemWidth, resizeHeight);
                String rightUpUrl = ImageUrlUtils.getResizeUrl(contents.get(1).getImage(), screenItemWidth, resizeHeight);
                String rightDownUrl = ImageUrlUtils.getResizeUrl(contents.get(2).getImage(), screenItemWidth, resizeHeight);
                Glide.with(MyApplication.getInstance()).load(leftUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(divideViewHolder.leftDivide);
                Glide.with(MyApplication.getInstance()).load(rightUpUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(divideViewHolder.rightUpDivide);
                Glide.with(MyApplication.getInstance()).load(rightDownUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(divideViewHolder.rightDownDivide);
                bindJumpClick(divideViewHolder.leftDivide, contents.get(0).getJump(), contents.get(0));
                bindJumpClick(divideViewHolder.rightUpDivide, contents.get(1).getJump(), contents.get(1));
                bindJumpClick(divideViewHolder.rightDownDivide, contents.get(2).getJump(), contents.get(2));
            }
        } else if (getItemViewType(position) == 11) {
            Type1ViewHolder type1ViewHolder = (Type1ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            String imageUrl = contents.get(0).getImage();
            if (!TextUtils.isEmpty(imageUrl)) {
                String realUrl = "";
                if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                    int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                    type1ViewHolder.itemView.setLayoutParams(layoutParams);
                    // The image view's own params are set too, so the picture fills the resized
                    // item rather than keeping the inflated size.
                    ViewGroup.LayoutParams layoutParams1 = type1ViewHolder.type1Image.getLayoutParams();
                    layoutParams1.width = screenWidth;
                    layoutParams1.height = resizeHeight;
                    type1ViewHolder.type1Image.setLayoutParams(layoutParams1);
                    realUrl = ImageUrlUtils.getResizeUrl(imageUrl, screenWidth, resizeHeight);
                } else {
                    realUrl = ImageUrlUtils.getResizeUrl(imageUrl, screenWidth, defaultHeight);
                }
                // This single-image cube loads through DraweeImageLoader instead of Glide.
                DraweeImageLoader.getInstance().displayImage(context, realUrl, type1ViewHolder.type1Image);
            }
            // The click is bound even when the image URL is empty, using the first content's jump.
            bindJumpClick(type1ViewHolder.type1Image, contents.get(0).getJump(), contents.get(0));
        } else if (getItemViewType(position) == 12) {
            Type2ViewHolder type2ViewHolder = (Type2ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            // Two contents are required; each half asks for half the width (495 in the example) at
            // the full row height.
            String leftImageUrl = contents.get(0).getImage();
            String rightImageUrl = contents.get(1).getImage();
            String realLeftUrl = "";
            String realRightUrl = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type2ViewHolder.itemView.setLayoutParams(layoutParams);
                realLeftUrl = ImageUrlUtils.getResizeUrl(leftImageUrl, screenWidth / 2, resizeHeight);
                realRightUrl = ImageUrlUtils.getResizeUrl(rightImageUrl, screenWidth / 2, resizeHeight);
            } else {
                realLeftUrl = ImageUrlUtils.getResizeUrl(leftImageUrl, screenWidth / 2, defaultHeight);
                realRightUrl = ImageUrlUtils.getResizeUrl(rightImageUrl, screenWidth / 2, defaultHeight);
            }
            Glide.with(MyApplication.getInstance()).load(realLeftUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type2ViewHolder.leftImage);
            Glide.with(MyApplication.getInstance()).load(realRightUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type2ViewHolder.rightImage);
            bindJumpClick(type2ViewHolder.leftImage, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type2ViewHolder.rightImage, contents.get(1).getJump(), contents.get(1));
        } else if (getItemViewType(position) == 13) {
            cubeHolder = (Type3ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();

            // Three contents are required; each third asks for 990 / 3 = 330px width in the
            // running example.
            String imageUrl1 = contents.get(0).getImage();
            String imageUrl2 = contents.get(1).getImage();
            String imageUrl3 = contents.get(2).getImage();

            String realUrl1 = "";
            String realUrl2 = "";
            String realUrl3 = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                cubeHolder.itemView.setLayoutParams(layoutParams);
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 3, resizeHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 3, resizeHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 3, resizeHeight);
            } else {
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 3, defaultHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 3, defaultHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 3, defaultHeight);
            }
            Glide.with(MyApplication.getInstance()).load(realUrl1).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(cubeHolder.imageOne);
            Glide.with(MyApplication.getInstance()).load(realUrl2).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(cubeHolder.imageTwo);
            Glide.with(MyApplication.getInstance()).load(realUrl3).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(cubeHolder.imageThree);
            bindJumpClick(cubeHolder.imageOne, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(cubeHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(cubeHolder.imageThree, contents.get(2).getJump(), contents.get(2));
        } else if (getItemViewType(position) == 14) {
            Type4ViewHolder type4ViewHolder = (Type4ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();

            // Four contents are required; each quarter asks for 990 / 4 = 247px width.
            String imageUrl1 = contents.get(0).getImage();
            String imageUrl2 = contents.get(1).getImage();
            String imageUrl3 = contents.get(2).getImage();
            String imageUrl4 = contents.get(3).getImage();

            String realUrl1 = "";
            String realUrl2 = "";
            String realUrl3 = "";
            String realUrl4 = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type4ViewHolder.itemView.setLayoutParams(layoutParams);
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 4, resizeHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 4, resizeHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 4, resizeHeight);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, screenWidth / 4, resizeHeight);
            } else {
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 4, defaultHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 4, defaultHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 4, defaultHeight);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, screenWidth / 4, defaultHeight);
            }
            Glide.with(MyApplication.getInstance()).load(realUrl1).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type4ViewHolder.imageOne);
            Glide.with(MyApplication.getInstance()).load(realUrl2).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type4ViewHolder.imageTwo);
            Glide.with(MyApplication.getInstance()).load(realUrl3).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type4ViewHolder.imageThree);
            Glide.with(MyApplication.getInstance()).load(realUrl4).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type4ViewHolder.imageFour);
            bindJumpClick(type4ViewHolder.imageOne, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type4ViewHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(type4ViewHolder.imageThree, contents.get(2).getJump(), contents.get(2));
            bindJumpClick(type4ViewHolder.imageFour, contents.get(3).getJump(), contents.get(3));
        } else if (getItemViewType(position) == 36) {
            Type5ViewHolder type5ViewHolder = (Type5ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();

            // Five contents are required; each fifth asks for 990 / 5 = 198px width.
            String imageUrl1 = contents.get(0).getImage();
            String imageUrl2 = contents.get(1).getImage();
            String imageUrl3 = contents.get(2).getImage();
            String imageUrl4 = contents.get(3).getImage();
            String imageUrl5 = contents.get(4).getImage();

            String realUrl1 = "";
            String realUrl2 = "";
            String realUrl3 = "";
            String realUrl4 = "";
            String realUrl5 = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type5ViewHolder.itemView.setLayoutParams(layoutParams);
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 5, resizeHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 5, resizeHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 5, resizeHeight);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, screenWidth / 5, resizeHeight);
                realUrl5 = ImageUrlUtils.getResizeUrl(imageUrl5, screenWidth / 5, resizeHeight);
            } else {
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 5, defaultHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 5, defaultHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 5, defaultHeight);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, screenWidth / 5, defaultHeight);
                realUrl5 = ImageUrlUtils.getResizeUrl(imageUrl5, screenWidth / 5, defaultHeight);
            }
            Glide.with(MyApplication.getInstance()).load(realUrl1).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageOne);
            Glide.with(MyApplication.getInstance()).load(realUrl2).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageTwo);
            Glide.with(MyApplication.getInstance()).load(realUrl3).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageThree);
            Glide.with(MyApplication.getInstance()).load(realUrl4).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageFour);
            Glide.with(MyApplication.getInstance()).load(realUrl5).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageFive);
            bindJumpClick(type5ViewHolder.imageOne, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type5ViewHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(type5ViewHolder.imageThree, contents.get(2).getJump(), contents.get(2));
            bindJumpClick(type5ViewHolder.imageFour, contents.get(3).getJump(), contents.get(3));
            bindJumpClick(type5ViewHolder.imageFive, contents.get(4).getJump(), contents.get(4));
        } else if (getItemViewType(position) == 15) {
            Type6ViewHolder type6ViewHolder = (Type6ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            // The left tile takes the full row height and the two right tiles half the height
            // each.
            String leftImageUrl = contents.get(0).getImage();
            String rightUpImageUrl = contents.get(1).getImage();
            String rightDownImageUrl = contents.get(2).getImage();
            String realLeftUrl = "";
            String realRightUpUrl = "";
            String realRightDownUrl = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type6ViewHolder.itemView.setLayoutParams(layoutParams);
                realLeftUrl = ImageUrlUtils.getResizeUrl(leftImageUrl, screenWidth / 2, resizeHeight);
                realRightUpUrl = ImageUrlUtils.getResizeUrl(rightUpImageUrl, screenWidth / 2, resizeHeight / 2);
                realRightDownUrl = ImageUrlUtils.getResizeUrl(rightDownImageUrl, screenWidth / 2, resizeHeight / 2);
            } else {
                realLeftUrl = ImageUrlUtils.getResizeUrl(leftImageUrl, screenWidth / 2, defaultHeight);
                realRightUpUrl = ImageUrlUtils.getResizeUrl(rightUpImageUrl, screenWidth / 2, defaultHeight / 2);
                realRightDownUrl = ImageUrlUtils.getResizeUrl(rightDownImageUrl, screenWidth / 2, defaultHeight / 2);
            }
            // One LayoutParams object with zero height and weight 1 is shared by both right
            // images, so they split their column's height equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            layoutParams.weight = 1;
            type6ViewHolder.rightUpImage.setLayoutParams(layoutParams);
            type6ViewHolder.rightDownImage.setLayoutParams(layoutParams);
            Glide.with(MyApplication.getInstance()).load(realLeftUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type6ViewHolder.leftImage);
            Glide.with(MyApplication.getInstance()).load(realRightUpUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type6ViewHolder.rightUpImage);
            Glide.with(MyApplication.getInstance()).load(realRightDownUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type6ViewHolder.rightDownImage);
            bindJumpClick(type6ViewHolder.leftImage, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type6ViewHolder.rightUpImage, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(type6ViewHolder.rightDownImage, contents.get(2).getJump(), contents.get(2));

        } else if (getItemViewType(position) == 16) {
            Type7ViewHolder type7ViewHolder = (Type7ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            // Mirror of the previous cube: the two left tiles are stacked at half height and the
            // right tile takes the full height.
            String leftUpImageUrl = contents.get(0).getImage();
            String leftDownImageUrl = contents.get(1).getImage();
            String rightImageUrl = contents.get(2).getImage();
            String realLeftUpUrl = "";
            String realLeftDownUrl = "";
            String realRightUrl = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type7ViewHolder.itemView.setLayoutParams(layoutParams);
                realLeftUpUrl = ImageUrlUtils.getResizeUrl(leftUpImageUrl, screenWidth / 2, resizeHeight / 2);
                realLeftDownUrl = ImageUrlUtils.getResizeUrl(leftDownImageUrl, screenWidth / 2, resizeHeight / 2);
                realRightUrl = ImageUrlUtils.getResizeUrl(rightImageUrl, screenWidth / 2, resizeHeight);
            } else {
                realLeftUpUrl = ImageUrlUtils.getResizeUrl(leftUpImageUrl, screenWidth / 2, defaultHeight / 2);
                realLeftDownUrl = ImageUrlUtils.getResizeUrl(leftDownImageUrl, screenWidth / 2, defaultHeight / 2);
                realRightUrl = ImageUrlUtils.getResizeUrl(rightImageUrl, screenWidth / 2, defaultHeight);
            }
            // The two left images share one zero-height, weight-1 LayoutParams so they divide the
            // left column evenly.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            layoutParams.weight = 1;
            type7ViewHolder.leftUpImage.setLayoutParams(layoutParams);
            type7ViewHolder.leftDownImage.setLayoutParams(layoutParams);
            Glide.with(MyApplication.getInstance()).load(realLeftUpUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type7ViewHolder.leftUpImage);
            Glide.with(MyApplication.getInstance()).load(realLeftDownUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type7ViewHolder.leftDownImage);
            Glide.with(MyApplication.getInstance()).load(realRightUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type7ViewHolder.rightImage);
            bindJumpClick(type7ViewHolder.leftUpImage, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type7ViewHolder.leftDownImage, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(type7ViewHolder.rightImage, contents.get(2).getJump(), contents.get(2));

        } else if (getItemViewType(position) == 18) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            AnnounceHolder announceHolder = (AnnounceHolder) holder;
            // The announcement shows the floor title, and a tap follows the floor's jump when
            // there is one.
            announceHolder.titleText.setText(floorEntity.getTitle());
            final JumpEntity jump = floorEntity.getJump();
            announceHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (jump != null) {
                        JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                    }
                }
            });
        } else if (getItemViewType(position) == 27) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            MallTwoItemHolder mallTwoItemHolder = (MallTwoItemHolder) holder;
            // Two-column tiles are fed by the floor's single contentEntity rather than by its
            // contents list.
            final ContentEntity contentEntity = floorEntity.getContentEntity();
            if (!TextUtils.isEmpty(contentEntity.getImage())) {
                // The product image is requested as a 186dp square.
                String url = ImageUrlUtils.getResizeUrl(contentEntity.getImage(), DisplayUtil.dpToPx(context, 186), DisplayUtil.dpToPx(context, 186));
                Glide.with(MyApplication.getInstance()).load(url)
                        .placeholder(R.drawable.default_image)
                        .into(mallTwoItemHolder.imageView);
            }
            // The watermark starts visible and is hidden again when the content has no watermark
            // URL, so a recycled tile does not keep a watermark it no longer has.
            mallTwoItemHolder.waterMarkImage.setVisibility(View.VISIBLE);
            if (contentEntity != null && !TextUtils.isEmpty(contentEntity.getWaterMark())) {
                Glide.with(MyApplication.getInstance()).load(contentEntity.getWaterMark())
                        .placeholder(R.drawable.default_image)
                        .into(mallTwoItemHolder.waterMarkImage);
            } else {
                mallTwoItemHolder.waterMarkImage.setVisibility(View.GONE);
            }
            mallTwoItemHolder.titleText.setText(contentEntity.getTitle());

            // Point-exchange, point seckill and point group products show salePoints followed by a
            // unit suffix; every other type shows the price after a currency sign.
            if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                mallTwoItemHolder.priceText.setText(contentEntity.getSalePoints() + "积分");
            } else {
                mallTwoItemHolder.priceText.setText("¥" + contentEntity.getPrice());

            }
                // A non-empty subtitle is shown with a currency sign in front and struck through
                // with anti-aliasing; an empty one hides the view.
                if (!TextUtils.isEmpty(contentEntity.getSubtitle())) {
                    mallTwoItemHolder.subtitleText.setVisibility(View.VISIBLE);
                    mallTwoItemHolder.subtitleText.setText("¥" + contentEntity.getSubtitle());
                    mallTwoItemHolder.subtitleText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    mallTwoItemHolder.subtitleText.getPaint().setAntiAlias(true);
                } else {
                    mallTwoItemHolder.subtitleText.setVisibility(View.GONE);
                }
                // Image mask value 2 shows the mask icon; any other value hides it.
                if (2 == contentEntity.getImageMask()) {
                    mallTwoItemHolder.imageMaskIcon.setVisibility(View.VISIBLE);
                } else {
                    mallTwoItemHolder.imageMaskIcon.setVisibility(View.GONE);
                }

                boolean recommend = false;
                String listTitle = "";
                // Recommended content sets the recommend flag and picks one of two list titles;
                // both are captured for click tracking.
                if (contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal()) {
                    recommend = true;
                    listTitle = "智能推荐列表";
                } else {
                    recommend = false;
                    listTitle = "商品列表";
                }
                final boolean finalRecomend = recommend;
                final String finalListTitle = listTitle;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpEntity jumpEntity = contentEntity.getJump();
                        // Group and point group products follow the content's jump without
                        // tracking; every other product is tracked and opens the product detail
                        // screen by content id. Tracking falls back to a productId text when the
                        // content has no jump.
                        if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                            JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                        } else {
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jumpEntity != null ? jumpEntity.getUrl() : "productId = " + contentEntity.getId(), finalRecomend, finalListTitle, null, keyword, jumpEntity != null ? jumpEntity.getJumptoType() : "", jumpEntity != null ? jumpEntity.getJumptoID() : "");


                            Intent intent = new Intent(context, MallProductDetailActivity.class);
                            intent.putExtra("productId", contentEntity.getId());
                            context.startActivity(intent);
                        }
                    }
                });

                // The quick-add button is shown only when getQuickAddToCart is non-zero.
                if (contentEntity.getQuickAddToCart() == 0) {
                    mallTwoItemHolder.quickAddButton.setVisibility(View.GONE);
                } else {
                    mallTwoItemHolder.quickAddButton.setVisibility(View.VISIBLE);
                    mallTwoItemHolder.quickAddButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-in users start the quick-add flow, with the tapped button
                            // kept in badgeImage for addToCart; others are sent to the login
                            // screen.
                            loading = true;
                            if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                                badgeImage = (ImageView) v;
                                loadProductDetail(contentEntity);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }

                // Each bind replaces imageLoader with this listener, which addToCart later calls
                // with badgeImage and the product image.
                setImageSetListener(new ImageBindListener() {
                    @Override
                    public void display(ImageView imageView, String url) {
                    }
                });

            }

            else if (getItemViewType(position) == 28) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            final ContentEntity contentEntity = floorEntity.getContentEntity();
            if (!TextUtils.isEmpty(contentEntity.getImage())) {
                String url = ImageUrlUtils.getResizeUrl(contentEntity.getImage(), DisplayUtil.dpToPx(context, 186), DisplayUtil.dpToPx(context, 186));
                Glide.with(MyApplication.getInstance()).load(url)
                        .placeholder(R.drawable.default_image)
                        .into(productViewHolder.productImage);
            }
            productViewHolder.productDes.setText(contentEntity.getTitle());

            // In this tile only POINT_EXCHANGE and SECKILL_POINT_EXCHANGE show points; all other
            // types show the price.
            if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                productViewHolder.productMoney.setText(contentEntity.getSalePoints() + "积分");
            } else {
                productViewHolder.productMoney.setText("¥" + contentEntity.getPrice());
            }

            // Image mask value 2 shows the sold-out layout; any other value hides it.
            if (2 == contentEntity.getImageMask()) {
                productViewHolder.saleOutLayout.setVisibility(View.VISIBLE);
            } else {
                productViewHolder.saleOutLayout.setVisibility(View.GONE);
            }

            boolean recommend = false;
            String listTitle = "";
            if (contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal()) {
                recommend = true;
                listTitle = "智能推荐列表";
            } else {
                recommend = false;
                listTitle = "商品列表";
            }
            final boolean finalRecomend = recommend;
            final String finalListTitle = listTitle;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JumpEntity jumpEntity = contentEntity.getJump();
                    if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                        JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                    } else {
                        SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jumpEntity != null ? jumpEntity.getUrl() : "productId = " + contentEntity.getId(), finalRecomend, finalListTitle, null, keyword, jumpEntity != null ? jumpEntity.getJumptoType() : "", jumpEntity != null ? jumpEntity.getJumptoID() : "");

                        Intent intent = new Intent(context, MallProductDetailActivity.class);
                        intent.putExtra("productId", contentEntity.getId());
                        context.startActivity(intent);
                    }
                }
            });

            if (contentEntity.getQuickAddToCart() == 0) {
                productViewHolder.purchaseButton.setVisibility(View.GONE);
            } else {
                productViewHolder.purchaseButton.setVisibility(View.VISIBLE);
                productViewHolder.purchaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading = true;
                        if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                            badgeImage = (ImageView) v;
                            loadProductDetail(contentEntity);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }

            setImageSetListener(new ImageBindListener() {
                @Override
                public void display(ImageView imageView, String url) {
                    if (context instanceof SNSMainActivity) {

                    }
                }
            });

        }
        else if (getItemViewType(position) == 10) {
            final FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<FloorEntity> floors = floorEntity.getChildFloors();
            GridGroupHolder groupHolder = (GridGroupHolder) holder;
            if (floors != null && floors.size() != 0) {
                // Child floors become group tabs; the floor's titleSelectFlag chooses the tab
                // highlighted at first.
                final MemberMallGroupAdapter groupAdapter = new MemberMallGroupAdapter(context,floors,"two",null);
                groupAdapter.setSelectedIndex(floorEntity.getTitleSelectFlag());
                groupHolder.gridView.setAdapter(groupAdapter);
                // One column per child floor puts all groups on a single row, and a single group
                // hides the row entirely.
                groupHolder.gridView.setNumColumns(floors.size());
                if (floors.size() <= 1) {
                    groupHolder.gridView.setVisibility(View.GONE);
                } else {
                    groupHolder.gridView.setVisibility(View.VISIBLE);
                }
                // Each group tap moves the highlight and reports the tapped group's index, not the
                // row's position, to itemClickListener.
                groupAdapter.setOnGroupClickListener(new MemberMallGroupAdapter.OnGroupClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The highlight is moved and redrawn before the click is forwarded.
                        // The click is forwarded only when itemClickListener is set.
                        groupAdapter.setSelectedIndex(position);
                        groupAdapter.notifyDataSetChanged();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view,position);
                        }
                    }
                });
            }
        }
        else if (getItemViewType(position) == 20) {
            // Profile items fill the member header through bindUserHeader.
            UserProfileResp user = (UserProfileResp) items.get(position);
            MemberHeaderHolder userHeaderHolder = (MemberHeaderHolder) holder;
            bindUserHeader(userHeaderHolder,  user);
        }
        else if (getItemViewType(position) == 24) {
            // Member stats come from the profile wrapped in the normal bean.
            SnsMemberProfileRespNormal memberNormal = (SnsMemberProfileRespNormal) items.get(position);
            MemberInfoHolder infoHolder = (MemberInfoHolder) holder;
            bindMemberStats(infoHolder, memberNormal.getSnsMemberProfileResp());
        }
        else if (getItemViewType(position) == 22) {
            ActivityHolder activityViewHolder = (ActivityHolder) holder;
            final FloorEntity floorEntity = (FloorEntity) items.get(position);

            // The cover is screenWidth wide and 16:9 of the width less 20dp tall: with 990px at
            // density 3, (990 - 60) * 9 / 16 = 523, plus 10dp margins on both sides.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(((screenWidth)), (screenWidth - DisplayUtil.dpToPx
                    (context, 20)) * 9 / 16);
            layoutParams1.setMargins(DisplayUtil.dpToPx(context, 10), 0, DisplayUtil.dpToPx
                    (context, 10), 0);
            activityViewHolder.coverImage.setLayoutParams(layoutParams1);
            // The enrol layout is shown and the status text hidden before the content decides, so
            // every recycled row starts from the same state.
            activityViewHolder.enrollLayout.setVisibility(View.VISIBLE);
            activityViewHolder.statusText.setVisibility(View.GONE);
            if (floorEntity.getContents() != null && floorEntity.getContents().size() > 0) {
                // Free-drink activities show a claimed or claimable badge from
                // getCurrentUserEnrolled, 1 meaning already claimed, and put the title in the
                // free-drink text; other activities show name, subtitle and the price layout.
                if (floorEntity.getContents().get(0).getProductType() == SnsActivityTypeEnum
                        .FREE_DRINK.ordinal()) {
                    if (floorEntity.getContents().get(0).getCurrentUserEnrolled() == 1) {
                        activityViewHolder.statusText.setVisibility(View.VISIBLE);
                        activityViewHolder.statusText.setText("今日已领");
                        activityViewHolder.statusText.setTextColor(Color.parseColor("#999999"));
                        activityViewHolder.statusText.setBackgroundResource(R.drawable.had_currentenrolled_backround);
                    } else {
                        activityViewHolder.statusText.setVisibility(View.VISIBLE);
                        activityViewHolder.statusText.setText("今日可领");
                        activityViewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                        activityViewHolder.statusText.setBackgroundResource(R.drawable.currentenrolled_backround);
                    }

                    activityViewHolder.nameText.setVisibility(View.GONE);
                    activityViewHolder.subtitleText.setVisibility(View.GONE);
                    activityViewHolder.freeDrinkText.setVisibility(View.VISIBLE);
                    activityViewHolder.freeDrinkText.setText(floorEntity.getContents().get(0).getTitle());
                    activityViewHolder.priceLayout.setVisibility(View.GONE);
                } else {
                    activityViewHolder.priceLayout.setVisibility(View.VISIBLE);
                    activityViewHolder.nameText.setVisibility(View.VISIBLE);
                    activityViewHolder.subtitleText.setVisibility(View.VISIBLE);
                    activityViewHolder.freeDrinkText.setVisibility(View.GONE);
                    activityViewHolder.nameText.setText(floorEntity.getContents().get(0).getTitle());
                    activityViewHolder.subtitleText.setText(floorEntity.getContents().get(0).getSubtitle());
                }
            }
            activityViewHolder.enrollLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty contents do nothing; free-drink activities ignore taps on the enrol
                    // layout, and all other activities follow the floor's jump.
                    if (floorEntity.getContents() == null || floorEntity.getContents().size() <= 0) {
                        return;
                    }
                    if (floorEntity.getContents().get(0).getProductType() != SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        JumpUtils.jumpWithEntity(context, floorEntity.getJump(), floorEntity.getJump().getDesc());
                    }
                }
            });
            activityViewHolder.titleText.setText(floorEntity.getTitle());
            if (floorEntity.getContents() != null && floorEntity.getContents().size() > 0) {
                // Image mask values 3 to 6 each pick one status icon; any other value keeps the
                // recycled icon.
                if (floorEntity.getContents().get(0).getImageMask() == 3) {
                    activityViewHolder.statusIcon.setImageResource(R.drawable
                            .activity_foreshow);
                } else if (floorEntity.getContents().get(0).getImageMask() == 4) {
                    activityViewHolder.statusIcon.setImageResource(R.drawable
                            .activity_enrollment);
                } else if (floorEntity.getContents().get(0).getImageMask() == 5) {
                    activityViewHolder.statusIcon.setImageResource(R.drawable
                            .activity_ongoing);
                } else if (floorEntity.getContents().get(0).getImageMask() == 6) {
                    activityViewHolder.statusIcon.setImageResource(R.drawable
                            .activity_end);
                }

                // Customised activity products hide points, counts and the count view and use the
                // content's jump; the rest show points, enrolled count and maximum count.
                if (floorEntity.getContents().get(0).getContentType() == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED.ordinal()) {
                    activityViewHolder.salePointsText.setVisibility(View.GONE);
                    activityViewHolder.maxCountText.setVisibility(View.GONE);
                    activityViewHolder.enrollCountText.setVisibility(View.GONE);
                    activityViewHolder.countView.setVisibility(View.GONE);
                    bindJumpClick(activityViewHolder.actionView, floorEntity.getContents().get(0).getJump(), floorEntity.getContents().get(0));
                    DraweeImageLoader.getInstance().displayImage(context, ImageUrlUtils.getResizeUrl(floorEntity.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200)), activityViewHolder.coverImage);
                } else {
                    activityViewHolder.salePointsText.setVisibility(View.VISIBLE);
                    activityViewHolder.maxCountText.setVisibility(View.VISIBLE);
                    activityViewHolder.enrollCountText.setVisibility(View.VISIBLE);
                    activityViewHolder.salePointsText.setText(floorEntity.getContents().get(0).getSalePoints() + "积分");
                    activityViewHolder.maxCountText.setText("/" + floorEntity.getContents().get(0).getMaxEnrollCount() + "人");
                    activityViewHolder.enrollCountText.setText(floorEntity.getContents().get(0).getEnrollCount() + "人");
                    activityViewHolder.countView.setVisibility(View.VISIBLE);
                    DraweeImageLoader.getInstance().displayImage(context, ImageUrlUtils.getResizeUrl(floorEntity.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200)), activityViewHolder.coverImage);

                    // Free-drink activities pre-enrol through the network instead of jumping;
                    // other types use the content's jump.
                    if (floorEntity.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        activityViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The activity id is cut out of the jump URL. For example
                                // a?x=1&activityId=42&y=3 splits on '=' into four parts; the
                                // third, 42&y, is cut at '&' to give 42. A URL that splits into
                                // any other count sends an empty id.
                                String url = floorEntity.getContents().get(0).getJump().getUrl();
                                String activityId = "";
                                if (url.split("=").length == 4) {
                                    activityId = url.split("=")[2].split("&")[0];
                                }
                                preEnrollActivity(floorEntity.getContents().get(0).getProductType(), activityId);
                            }
                        });
                    } else {
                        bindJumpClick(activityViewHolder.actionView, floorEntity.getContents().get(0).getJump(), floorEntity.getContents().get(0));
                    }
                }
            }
        }
        else if (getItemViewType(position) == 21) {
            TitleTypeHolder titleTypeHolder = (TitleTypeHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            titleTypeHolder.titleText.setText(floorEntity.getTitle());
        }
        else if (getItemViewType(position) == 23) {
            EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder) holder;
            // Integer items carry a post count: -1 turns the row into a bold 14sp section header
            // with no empty state, 0 shows the empty layout, and other values show the count
            // inside the label.
            final int cardCount = (Integer) items.get(position);
            if (cardCount == -1) {
                emptyStateViewHolder.cardCount.setText("新鲜事儿");
                emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                emptyStateViewHolder.cardCount.setTextSize(14);
                emptyStateViewHolder.cardCount.setTextColor(Color.parseColor("#333333"));
                emptyStateViewHolder.cardCount.setTypeface(
                        Typeface.DEFAULT_BOLD);
            } else {
                emptyStateViewHolder.cardCount.setTypeface(
                        Typeface.DEFAULT);
                emptyStateViewHolder.cardCount.setText("我的帖子（" + cardCount + "）");
                if (cardCount == 0) {
                    emptyStateViewHolder.noLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                }
            }

        }
        else if (getItemViewType(position) == 25) {
            final SnsUser user = (SnsUser) items.get(position);
            MineHeaderHolder mineHeaderHolder = (MineHeaderHolder) holder;
            // Counts, summary and role badge are filled only for a user with a non-empty id; an
            // empty summary shows a fixed placeholder text.
            if (user != null && !TextUtils.isEmpty(user.getId())) {
                mineHeaderHolder.followingText.setText("" + user.getFollowingCount());
                mineHeaderHolder.followedText.setText("" + user.getFollowedCount());
                mineHeaderHolder.tipCountText.setText("" + user.getTipCount());
                mineHeaderHolder.summaryText.setText(TextUtils.isEmpty
                        (user.getSummery()) ? "亲，你还没有个性签名" : user.getSummery());
                int type = user.getType();
                // The role type picks a badge drawable for enterprise, KOL and VIP certified
                // users; common and unknown types hide the badge.
                if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.GONE);
                } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED
                        .ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov)
                            .into(mineHeaderHolder.verifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol)
                            .into(mineHeaderHolder.verifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc)
                            .into(mineHeaderHolder.verifiedIcon);
                } else {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.GONE);
                }

                // Avatar and blurred background load only when logged in. The avatar is resized to
                // 55dp in RGB_565, and the background appends image-processing parameters to the
                // raw avatar URL asking for a copy fitted to 200dp by screenWidth and blurred.
                if (!TextUtils.isEmpty(user.getAvatarImage()) && MyApplication
                        .getOutsaleHelper().isLoggedIn()) {
                    Picasso.with(context).load(ImageUrlUtils.getResizeUrl(user
                            .getAvatarImage(), DisplayUtil.dpToPx(context,
                            55), DisplayUtil.dpToPx(context, 55))).config(
                            Bitmap.Config.RGB_565)
                            .resize(DisplayUtil.dpToPx(context, 55),
                                    DisplayUtil.dpToPx(context, 55))
                            .into(mineHeaderHolder.avatarImage);

                    Picasso.with(context).load(user
                            .getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 200) + ",w_" + screenWidth + "/blur,r_30,s_30")
                            .into(mineHeaderHolder.backgroundImage);
                    final List<String> avatarList = new ArrayList<>();
                    avatarList.add(user
                            .getAvatarImage());
                    // Tapping the avatar opens the image pager with a one-element list holding the
                    // avatar URL, starting at location 0.
                    mineHeaderHolder.avatarImage.setOnClickListener(new
                                                                            View
                                                                            .OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            List<CustomImageSizeModelImp> modelList = new ArrayList<>();
                                                                            for (String url : avatarList) {
                                                                                modelList.add(new CustomImageSizeModelImp(url));
                                                                            }
                                                                            Intent intent = new Intent(context, ImagPagerActivity.class);
                                                                            modelList.toArray(new CustomImageSizeModelImp[modelList.size()]);
                                                                            intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) modelList);
                                                                            intent.putExtra("location", 0);
                                                                            context.startActivity(intent);
                                                                        }
                                                                    }

                    );
                }
                // An empty avatar URL loads the default header image.
                if (TextUtils.isEmpty(user.getAvatarImage())) {
                    Picasso.with(context).load(R.drawable.default_header)
                            .into(mineHeaderHolder.avatarImage);
                }
            }
            // Logged-in users with an id see the user layout and its buttons: rewards with type 2,
            // followers with type 0 and following with type 1, all keyed by the user id. Everyone
            // else gets a default background and the login button.
            if (MyApplication.getOutsaleHelper().isLoggedIn() && !TextUtils
                    .isEmpty(user.getId())) {
                mineHeaderHolder.userLayout.setVisibility(View.VISIBLE);
                mineHeaderHolder.loginButton.setVisibility(View.GONE);
                mineHeaderHolder.editButton.setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserInfoActivity
                                .class);
                        context.startActivity(intent);
                    }
                });
                mineHeaderHolder.rewardButton.setOnClickListener(new
                                                                         View
                                                                         .OnClickListener() {
                                                                     @Override
                                                                     public void onClick(View v) {
                                                                         Intent intent = new Intent(context, RewardActivity.class);
                                                                         intent.putExtra("userId", user.getId());
                                                                         intent.putExtra("type", 2);
                                                                         context.startActivity(intent);
                                                                     }
                                                                 }

                );
                mineHeaderHolder.followersButton.setOnClickListener(new
                                                                            View
                                                                            .OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Intent intent = new Intent(context, FollowActivity.class);
                                                                            intent.putExtra("userId", user.getId());
                                                                            intent.putExtra("type", 0);
                                                                            context.startActivity(intent);
                                                                        }
                                                                    }

                );
                mineHeaderHolder.followingButton.setOnClickListener(new
                                                                            View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Intent intent = new Intent(context, FollowActivity.class);
                                                                            intent.putExtra("userId", user.getId());
                                                                            intent.putExtra("type", 1);
                                                                            context.startActivity(intent);
                                                                        }
                                                                    }

                );
            } else {
                mineHeaderHolder.userLayout.setVisibility(View.GONE);
                Picasso.with(context).load(R.drawable.user_default_background)
                        .resize(screenWidth, DisplayUtil.dpToPx(context, 200))
                        .into(mineHeaderHolder.backgroundImage);
                mineHeaderHolder.loginButton.setVisibility(View.VISIBLE);
                mineHeaderHolder.loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }


            else if (getItemViewType(position) == 32) {
                // topicBannerHolder keeps the last bound topic banner; an empty or null contents
                // list hides the banner.
                topicBannerHolder = (BannerViewHolder) holder;
                FloorEntity floorEntity = (FloorEntity) items.get(position);
                final List<ContentEntity> contents = floorEntity.getContents();

                if (contents != null && contents.size() > 0) {
                    topicBannerHolder.banner.setVisibility(View.VISIBLE);
                    // TopicLoader receives the whole content entities, not URLs, and the page id.
                    topicBannerHolder.banner.setImages(contents).setImageLoader(new TopicLoader(context, pageId))
                            .start();
                    topicBannerHolder.banner.isAutoPlay(true);
                } else {
                    topicBannerHolder.banner.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == 33) {
                // cardHolder keeps the last bound recommendation holder public for the hosting
                // screen.
                cardHolder = (BannerRecommendViewHolder) holder;
                FloorEntity floorEntity = (FloorEntity) items.get(position);
                final List<ContentEntity> contents = floorEntity.getContents();

                if (contents != null && contents.size() > 0) {
                    // A single content with an SnsEntity shows one card; a null content or a null
                    // SnsEntity hides both card and banner. Two or more contents switch to the
                    // carousel.
                    if (contents.size() == 1) {
                        final ContentEntity contentEntity = contents.get(0);
                        if (contentEntity == null) {
                            cardHolder.banner.setVisibility(View.GONE);
                            cardHolder.allLayout.setVisibility(View.GONE);
                        } else {
                            final SnsEntity snsEntity = contentEntity.getSnsEntity();
                            if (snsEntity == null) {
                                cardHolder.banner.setVisibility(View.GONE);
                                cardHolder.allLayout.setVisibility(View.GONE);
                            } else {
                                cardHolder.allLayout.setVisibility(View.VISIBLE);
                                cardHolder.banner.setVisibility(View.GONE);
                                // Card height is a third of the width less 40dp, plus 121dp: with
                                // 990px at density 3, (990 - 120) / 3 + 363 = 290 + 363 = 653.
                                int height = (screenWidth - DisplayUtil.dpToPx(context, 40)) / 3 + DisplayUtil.dpToPx(context, 121);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 40), height);
                                params.leftMargin = DisplayUtil.dpToPx(context, 10);
                                cardHolder.allLayout.setLayoutParams(params);

                                //设置名字，简介，
                                cardHolder.name.setText(snsEntity.getUserName());
                                cardHolder.recommendContent.setText("          " + snsEntity.getGuideTitle());
                                //设置评论数
                                cardHolder.comment.setText(snsEntity.getCommentCount() > 0 ? AppUtils.formatCount(snsEntity.getCommentCount()) + "  评论" : "0  评论");

                                cardHolder.allLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        JumpUtils.jumpWithEntity(context, contentEntity.getJump(), "");
                                    }
                                });
                                // Thumbnails appear only when the entity has images; each tap
                                // inside SnsStateImageAdapter receives the content's jump.
                                List<String> images = snsEntity.getSnsImages();
                                if (images != null && images.size() > 0) {
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    cardHolder.recyclerView.setLayoutManager(linearLayoutManager);
                                    // The thumbnail row is a third of the width less 50dp tall:
                                    // (990 - 150) / 3 = 280 at density 3.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ((screenWidth) - DisplayUtil.dpToPx(context, 50)) / 3);
                                    cardHolder.recyclerView.setLayoutParams(layoutParams);
                                    cardHolder.recyclerView.setAdapter(new SnsStateImageAdapter(context, images, false, false, contentEntity.getJump()));
                                }
                            }
                        }
                    } else {//banner卡
                        // Carousel mode hides the single card and gives the banner the same height
                        // the card would have.
                        cardHolder.allLayout.setVisibility(View.GONE);

                        cardHolder.banner.setVisibility(View.VISIBLE);
                        int height = (screenWidth - DisplayUtil.dpToPx(context, 40)) / 3 + DisplayUtil.dpToPx(context, 121);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                        cardHolder.banner.setLayoutParams(params);
                        // The banner's pager is set 40dp narrower than screenWidth.
                        cardHolder.banner.setViewpageWidth(screenWidth - DisplayUtil.dpToPx(context, 40), ViewGroup.LayoutParams.MATCH_PARENT);
                        cardHolder.banner.setImages(contents).setImageLoader(new RecommendNoteLoader(context))
                                .start();

                        cardHolder.banner.isAutoPlay(true);
                    }
                } else {
                    cardHolder.banner.setVisibility(View.GONE);
                    cardHolder.allLayout.setVisibility(View.GONE);
                }
            }
        else if (getItemViewType(position) == 34) {
                TabLayoutAltViewHolder tabViewHolder = (TabLayoutAltViewHolder) holder;

                FloorEntity floorEntity = (FloorEntity) items.get(position);

                // Tabs appear only when contentMap holds at least one entry; a null or empty map
                // hides the tab layout.
                if (contentMap != null) {
                    if (contentMap.size() == 0) {
                        tabViewHolder.tabLayout.setVisibility(View.GONE);
                    } else {
                        tabViewHolder.tabLayout.setVisibility(View.VISIBLE);
                        bindTabs(contentMap, tabViewHolder, floorEntity);
                    }

                } else {
                    tabViewHolder.tabLayout.setVisibility(View.GONE);
                }
            }else if (getItemViewType(position) == 35) {
            // Type 35 only casts its holder; no data is bound to it.
            TabLayoutViewHolder tabViewHolder = (TabLayoutViewHolder) holder;
        }

        }

    /**
     * Receives the contentMap key whose value matches a tapped tab's hidden id text.
     */
    private PositionListener pageChangeListener;
    private ImageView iconView;
    public SnsItemViewHolder snsItemHolder;

    /**
     * When false, the last slot becomes a spacer instead of the load-more footer.
     */
    private boolean hasMore = true;

    private void bindTabs(final Map<Integer, String> contentMap, TabLayoutAltViewHolder holder, FloorEntity feed) {
        final TabLayoutAltViewHolder viewHolder = holder;
        final List<ContentEntity> contents = feed.getContents();
        if (null != contents && contents.size() > 0) {
                if (null != viewHolder.tabLayout) {
                    // Existing tabs are removed first, so a rebind does not append a second set.
                    viewHolder.tabLayout.removeAllTabs();
                }
                // Up to four tabs fill the width in fixed mode with no padding; five or more
                // scroll, with 10px left padding.
                if (contents.size() <= 4) {
                    viewHolder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    viewHolder.tabLayout.setPadding(0, 0, 0, 0);
                } else {
                    viewHolder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    viewHolder.tabLayout.setPadding(10, 0, 0, 0);
                }
                for (int j = 0; j < contents.size(); j++) {
                    TabLayout.Tab tab = viewHolder.tabLayout.newTab();
                    viewHolder.tabLayout.addTab(tab);
                    // Each tab is added before its custom view is set.
                    View tabView = createTabView(j, contents);
                    tab.setCustomView(tabView);
                }
                if (viewHolder.tabLayout.getTabCount() > 0) {
                    // The first tab is selected on every bind, so a rebind resets the visible
                    // selection to index 0.
                    viewHolder.tabLayout.getTabAt(0).select();
                }
            for (int k = 0; k < viewHolder.tabLayout.getTabCount(); k++) {
                final TabLayout.Tab tabItem = viewHolder.tabLayout.getTabAt(k);
                if (tabItem != null && tabItem.getCustomView() != null) {
                    // Click listeners go on the custom view's parent, the tab container the
                    // TabLayout wraps around it, tagged with the tab index.
                    View view = (View) tabItem.getCustomView().getParent();
                    view.setTag(k);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The hidden id text holds the content's relId; every contentMap entry
                            // whose value equals it fires pageChangeListener with that entry's
                            // key, and an empty text fires nothing.
                            TextView tv = ((TextView) tabItem.getCustomView().findViewById(R.id.tv_title_tab_id));
                            for (Map.Entry<Integer, String> value : contentMap.entrySet()) {
                                String tabTitle = value.getValue();
                                Integer pageId = value.getKey();
                                if (!TextUtils.isEmpty(tv.getText())) {
                                    if (tv.getText().equals(tabTitle) && pageChangeListener != null) {
                                        pageChangeListener.onPositionSelected(pageId);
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
     * Inflates one tab: the visible title, a hidden TextView carrying relId for bindTabs to match,
     * and an icon that is given an image but kept hidden.
     */
    public View createTabView(int i, List<ContentEntity> contents) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title_tab);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon_tab);
        TextView id = (TextView) convertView.findViewById(R.id.tv_title_tab_id);
        title.setText(contents.get(i).getTitle());
        id.setText(contents.get(i).getRelId());
        icon.setVisibility(View.GONE);
        icon.setImageResource(R.drawable.icon_tab_location);
        return convertView;
    }

    /**
     * Starts the flash-sale countdown with the remaining milliseconds; zero or negative time
     * leaves it stopped.
     */
    private void trackExposure(long startTime) {
        if (startTime > 0) {
            flashSaleHolder.countdownView.start(startTime);
        }
    }

    /**
     * Posts the activity id to the pre-enrol endpoint. State 0 toasts the server message, or a
     * fixed fallback when it is null; any other state for the free-drink type opens the drink
     * screen with id, current time, limit and the store names and ids as JSON arrays from Gson.
     */
    private void preEnrollActivity(final int typeValue, final String activityId) {
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityPreEnroll", context, params, SnsActivityPreEnrollResp.class, new ApiCallback<SnsActivityPreEnrollResp>() {
            @Override
            public void onError(Exception e, int responseCode) {
                Log.i("fail", "服务器异常");
                if (context == null) {

                }
            }

            @Override
            public void onSuccess(SnsActivityPreEnrollResp response) {
                Log.i("success", "请求成功");
                if (context == null) {

                } else {
                    if (response.getState() == 0) {
                        Toast.makeText(context, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        List<String> storeNames = response.getStoreNames();
                        List<String> storeIds = response.getStoreIds();
                        int enrollLimitedCount = response.getEnrollLimitedCount();
                        int requiredPoint = response.getRequiredPoint();
                        String currentTime = response.getCurrentTime();
                        Bundle bunlde = new Bundle();
                        bunlde.putString("activityId", activityId);
                        bunlde.putString("requiredPoint", requiredPoint + "");
                        bunlde.putString("enrollLimitedCount", enrollLimitedCount + "");
                        bunlde.putString("currentTime", currentTime);
                        Gson gson = new Gson();
                        if (typeValue == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                            Intent intent = new Intent(context, ReceiveDrinksActivity.class);
                            intent.putExtra("activityId", activityId);
                            intent.putExtra("currentTime", currentTime);
                            intent.putExtra("enrollLimitedCount", enrollLimitedCount + "");
                            intent.putExtra("storeNames", gson.toJson(storeNames));
                            intent.putExtra("storeIds", gson.toJson(storeIds));
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * A null or empty list yields zero rows, so empty data shows no footer; three items give a
     * count of four.
     */
    @Override
    public int getItemCount() {
        // one extra slot for the footer
        return items == null || items.size() == 0 ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below count minus one hold data; with three items, positions 0 to 2 are data
        // and 3 is the footer slot.
        if (position < getItemCount() - 1) {
            Object item = items.get(position);
            if (item instanceof FloorEntity) {
                FloorEntity floor = (FloorEntity) item;
                // Floor types are matched in order against LayoutTypeEnum ordinals; the first
                // match wins, and unknown types give 19, which onCreateViewHolder renders as an
                // empty spacer.
                if (floor.getType() == LayoutTypeEnum.BANNER.ordinal()) {
                    return 3;
                } else if (floor.getType() == LayoutTypeEnum.ROW_LIST.ordinal()) {
                    return 29;
                } else if (floor.getType() == LayoutTypeEnum.FUNCTION_BUTTON_FIVE.ordinal()) {
                    return 30;
                } else if (floor.getType() == LayoutTypeEnum.FLASH_SALE.ordinal()) {
                    return 31;
                } else if (floor.getType() == LayoutTypeEnum.FUNCTION_BUTTON.ordinal()) {
                    return 5;
                } else if (floor.getType() == LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal()) {
                    return 9;
                } else if (floor.getType() == LayoutTypeEnum.IMAGE_3_PRODUCT.ordinal()) {
                    return 7;
                } else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {
                    return 10;
                } else if (floor.getType() == LayoutTypeEnum.CUBE.ordinal()) {
                    // CUBE floors choose their layout by style; any style not listed here gets 16.
                    if (floor.getStyle() == FloorStyleEnum.COLUMN1.ordinal()) {
                        return 11;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN2.ordinal()) {
                        return 12;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                        return 13;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN4.ordinal()) {
                        return 14;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN5_ROW.ordinal()) {
                        return 36;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMM3_2_LEFT.ordinal()) {
                        return 15;
                    } else {
                        return 16;
                    }
                } else if (floor.getType() == LayoutTypeEnum.SNS_TOPIC.ordinal()) {
                    return 32;
                } else if (floor.getType() == LayoutTypeEnum.SNS_STATUS.ordinal()) {
                    return 33;
                } else if (floor.getType() == LayoutTypeEnum.NOTICE.ordinal()) {
                    return 18;
                } else if (floor.getType() == 10000) {
                    return 27;
                } else if (floor.getType() == 20000) {
                    return 28;
                } else if (floor.getType() == LayoutTypeEnum.NAVIGATION_BAR.ordinal()) {
                    return 34;
                } else if (floor.getType() == LayoutTypeEnum.RECOMMEND_TILTE.ordinal()) {
                    return 35;
                } else if (floor.getType() == LayoutTypeEnum.SNS_CUBE.ordinal()) {
                    // SNS cube floors use the horizontal list layout 26 for the three row styles
                    // and the hot-topic grid 6 for any other style.
                    if (floor.getStyle() == FloorStyleEnum.COLUMN3_ROW.ordinal() || floor.getStyle() == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal() || floor.getStyle() == FloorStyleEnum.COLUMN1_ROW.ordinal()) {
                        return 26;
                    }
                    return 6;
                } else if (floor.getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal()) {
                    return 22;
                } else if (floor.getType() == LayoutTypeEnum.SNS_ACTIVITY_SMALL_IMG.ordinal()) {
                    return 21;
                } else {
                    return 19;
                }

            } else if (item instanceof UserProfileResp) {
                // Non-floor items are typed by class: profiles, member beans, Integers for post
                // counts, users and cards.
                return 20;
            } else if (item instanceof SnsMemberProfileRespNormal) {
                return 24;
            } else if (item instanceof Integer) {
                return 23;
            } else if (item instanceof SnsUser) {
                return 25;
            } else if (item instanceof SnsCard) {
                SnsCard snsCard = (SnsCard) item;
                if (snsCard.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
                    return 0;
                } else if (snsCard.getType() == SnsCardTypeEnum.SNS_USER.ordinal() || (snsCard.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal())) {
                    // User and user-group cards without sub-cards map to 19 and so render as empty
                    // spacers.
                    if (snsCard.getSubCards() == null || snsCard.getSubCards().size() <= 0) {
                        return 19;
                    } else {
                        return 2;
                    }
                } else if (snsCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                    return 0;
                } else {
                    return 19;
                }
            } else {
                return 19;
            }
        } else {
            // The footer needs more than three rows in total, that is at least three data items,
            // and hasMore. Two items give a count of 3 and a spacer; three items give 4 and the
            // footer.
            return getItemCount() > 3 && hasMore ? 4 : 19;
        }
    }

    /**
     * Sets a click that jumps and then tracks with a fixed area label; a null jump makes the click
     * do nothing. contentEntity is read only when the jump is non-null, so it must be non-null
     * whenever the jump is.
     */
    private void bindJumpClick(View convertView, final JumpEntity item, final ContentEntity contentEntity) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    JumpUtils.jumpWithEntity(context, item, item.getDesc());
                    SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), item.getUrl(), false, "魔方", null,keyword,item.getJumptoType(),item.getJumptoID());
                }
            }
        });
    }

    private ImageView icon;

     /**
      * Fills the member header with name, level, level icon, sign-in state and avatar, and wires
      * the benefits page and sign-in; for a null user only the sign-in button is wired.
      */
     private void bindUserHeader(final MemberHeaderHolder header, final UserProfileResp user) {
         if(user!=null){
             header.nameText.setText(user.getName());
             header.levelText.setText(user.getUserLevel());
             // The benefits entry and the avatar both open the member level screen with a page URL
             // built from the user's name, level, level id, rank and logo, plus a new-task flag.
             header.benefitsEntry.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     Intent intent = new Intent(context,MemberLevelactivity.class);
                     String url =  "http://sns.store.example/static/benefits/index.html?"
                             + "name="
                             + user.getName()
                             + "&level="
                             + user.getUserLevel()
                             + "&levelId="
                             + user.getUserLevelId()
                             + "&rank="
                             + user.getPointRank() + "&avatar=" + user.getLogo();
                     intent.putExtra("url",url);
                     intent.putExtra("title","会员权益");
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(intent);

                 }
             });
             header.avatar.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     Intent intent = new Intent(context,MemberLevelactivity.class);
                     String url =  "http://sns.store.example/static/benefits/index.html?"
                             + "name="
                             + user.getName()
                             + "&level="
                             + user.getUserLevel()
                             + "&levelId="
                             + user.getUserLevelId()
                             + "&rank="
                             + user.getPointRank() + "&avatar=" + user.getLogo();
                     intent.putExtra("url",url);
                     intent.putExtra("title","会员权益");
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(intent);

                 }
             });

             // Level id is compared with UserLevelEnum ordinals, and an id matching none keeps the
             // recycled icon. Below, sign-in value 0 shows the prompt in the accent colour and 1
             // the signed state in grey; any other value keeps the recycled look.
             if (user.getUserLevelId() == UserLevelEnum.DIAMOND.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.diamond_member);

             } else if (user.getUserLevelId() == UserLevelEnum.GOLD.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.gold_member);

             } else if (user.getUserLevelId() == UserLevelEnum.SILVER.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.silver_member);

             } else if (user.getUserLevelId() == UserLevelEnum.BRONZE.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.bronze_member);

             } else if (user.getUserLevelId() == UserLevelEnum.BASIC.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.basic_member);

             }


             //是否签到 0没有签到 1是已经签到
             if (user.getHasSignIn() == 0) {
                 header.signIcon.setBackgroundResource(R.drawable.icon_sign);
                 header.signText.setText("签到");
                 header.signText.setTextColor(Color.parseColor("#e94715"));

             } else if (user.getHasSignIn() == 1) {
                 header.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                 header.signText.setText("已签");
                 header.signText.setTextColor(Color.parseColor("#999999"));

             }
             DraweeImageLoader.getInstance().displayImage(context,user.getLogo(), header.avatar);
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

             }.start(); //别忘了开启线程
         }

         // The sign button is wired even for a null user; the tap is tracked first, then signIn
         // checks login.
         header.signButton.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View view) {
                 AnalticUtils.getInstance(context).trackGetScole(2,1,1);
                 signIn(header);

             }
         });
     }

    private void bindMemberStats(MemberInfoHolder memberInfoHolder, final UserProfileResp user) {
        memberInfoHolder.pointsText.setText(user.getSalePoints() + "");
        memberInfoHolder.cardAmountText.setText(user.getCardAmount() + "");
        memberInfoHolder.voucherCountText.setText(user.getAvailableVoucherSize() + "");

        // When selectedItem is set it must be a StoreDetail; its distance is formatted by
        // FormatUtils into the nearest-store text.
        Object o = getSelectedItem();
        if(o!=null){
            StoreDetail storeInfo = (StoreDetail) o;
            memberInfoHolder.nearestStoreText.setText("最近门店约" + FormatUtils.formatDistanceShort(storeInfo.getDistance()));
        }


        // Rank -1 and any rank above 500000 both show the capped label; other values are printed
        // as plain numbers.
        if (user.getPointRank() == -1) {
            memberInfoHolder.rankText.setText("50w+");
        } else {
            if (user.getPointRank() > 500000) {
                memberInfoHolder.rankText.setText("50w+");
            } else {
                memberInfoHolder.rankText.setText(user.getPointRank() + "");

            }
        }
        // Login state is read once at bind time; the store-value, coupon and points buttons use
        // this snapshot, so a login after binding still routes to login until the row is rebound.
        final boolean logined =MyApplication.getOutsaleHelper().isLoggedIn();

        memberInfoHolder.qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,QRCodeActivity.class);
                context.startActivity(intent);
            }
        });
        memberInfoHolder.nearbyStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MallNearbyActivity.class);
                context.startActivity(intent);
            }
        });
        memberInfoHolder.storeValueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(logined){
                    Intent intent = new Intent(context,StoreValueActivity.class);
                    intent.putExtra("value", user.getCardAmount()+"");
                    context.startActivity(intent);
                }else{
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        memberInfoHolder.couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (logined) {
                    context.startActivity(new Intent(context, CouponActivity_new.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));

                }
            }
        });

        memberInfoHolder.pointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(logined){
                    Intent intent = new Intent(context,ScoreActivity.class);
                    intent.putExtra("score", user.getSalePoints()+"");
                    context.startActivity(intent);
                }else{
                    context.startActivity(new Intent(context,LoginActivity.class));
                }
            }
        });
        memberInfoHolder.rankRulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MemberLevelactivity.class);
                String url =  "https://sns.store.example/static/benefits/benefits_rank.html?backBtn=hidden";
                intent.putExtra("url",url);
                intent.putExtra("title","排名规则");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


    }

    private void signIn(final MemberHeaderHolder header) {
        // Requires context to be an SNSMainActivity, whose progress indicator is shown before the
        // request and dismissed in both callbacks; logged-out users go to login.
        if (MyApplication.getOutsaleHelper().isLoggedIn()) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The request sends a single fixed time value.
            map.put("time", "2016");
            ((SNSMainActivity) context).showProgress();

            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context, map, UserSignInResp.class, new ApiCallback<UserSignInResp>() {

                @Override
                public void onError(Exception e, int type) {
                    Log.i("test", "11");
                    ((SNSMainActivity) context).dismissProgress();
                    AppUtils.showAppToast("签到失败");
                }

                @Override
                public void onSuccess(UserSignInResp item) {
                    String msg = item.getMsg();

                    ((SNSMainActivity) context).dismissProgress();
                    // State 0 only toasts the server message; any other state toasts it and
                    // switches the header to the signed icon, text and grey colour.
                    if(item!=null&&item.getState()==0){
                        AppUtils.showAppToast(msg);
                    }else{
                        AppUtils.showAppToast(msg);
                        header.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                        header.signText.setText("已签");
                        header.signText.setTextColor(Color.parseColor("#999999"));
                    }
                }

            });
        } else {
            context.startActivity(new Intent(context,LoginActivity.class));
        }

    }



    private void bindSnsCards(final  SnsCard card, final int position) {

        List<SnsCard> subCards = card.getSubCards();
        SnsRecyclerItemAdapter adapter = null;
        // User-group and user cards share SnsRecyclerItemAdapter with a type flag, and the fixed
        // title text follows the same choice.
        if(card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
            adapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USERGROUP.ordinal());
            columnHolder.title.setText("社群推荐");
        }else{
            adapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USER.ordinal());
            columnHolder.title.setText("达人推荐");
        }
        adapter.setItemClickListener(new SnsRecyclerItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Taps open group detail by group id or user detail by the sub-card owner's id,
                // using the index within subCards.
                if(card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    String userGroupId = subCards.get(pos).getUserGroup().getId();
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("id",userGroupId);
                    context.startActivity(intent);
                }else{
                    String userId = subCards.get(pos).getOwner().getId();
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId",userId);
                    context.startActivity(intent);
                }

            }
        });
        columnHolder.starMemberList.setAdapter(adapter);
        // When the inner adapter reports it is empty, this row is removed from items and later
        // rows are told their positions shifted. The position is the one captured at bind time, so
        // it must still be the row's position when onEmpty fires.
        adapter.setEmptyListener(new SnsRecyclerItemAdapter.OnEmptyListener() {
            @Override
            public void onEmpty() {
                items.remove(position);
                FloorAdapter.this.notifyItemRemoved(position);
                FloorAdapter.this.notifyItemRangeChanged(position, items.size() - position);

            }
        });
    }


    private ImageView headerImage;
    private TextView headerText;
    private Type3ViewHolder type3Holder;
    private String title;
    private TextView logo;


    /**
     * Binds one card into a LongBlogHolder: author header, counters, labels, location, title,
     * media area, content spans and click handlers. Click handlers capture the position given
     * here, so the card must be rebound whenever its position changes.
     */
    private void bindCard(final LongBlogHolder holder, final SnsCard dataCard, final int position) {
        SnsUser user = dataCard.getOwner();
        // Media width is screenWidth less 20dp and imageHeight its 16:9 height: (990 - 60) * 9 /
        // 16 = 523 at density 3.
        int w = screenWidth - DisplayUtil.dpToPx(context, 20.0F);
        final int imageHeight = w * 9 / 16;


        if (user != null) {
            // The avatar loads at 35dp with the default header as placeholder and error image; an
            // empty URL loads the default header directly.
            if (!TextUtils.isEmpty(user.getAvatarImage())){
                Picasso.with(context)
                        .load(ImageUrlUtils.getResizeUrl(user.getAvatarImage(),
                                DisplayUtil.dpToPx(context, 35.0F), DisplayUtil.dpToPx(context, 35.0F)))
                        .placeholder(R.drawable.default_header)
                        .error(R.drawable.default_header)
                        .resize(DisplayUtil.dpToPx(context, 35.0F), DisplayUtil.dpToPx(context, 35.0F))
                        .into(holder.avatarImage);
            }else Picasso.with(context).load(R.drawable.default_header).into(holder.avatarImage);

            // Nickname wins over login name; when both are empty the recycled name text stays.
            if (!TextUtils.isEmpty(user.getNickName())) {
                holder.nameText.setText(user.getNickName());
            } else if (!TextUtils.isEmpty(user.getLoginName())) {
                holder.nameText.setText(user.getLoginName());
            }
            int type = user.getType();
            if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                holder.roleBadge.setVisibility(View.GONE);
            } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                holder.roleBadge.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(holder.roleBadge);
            } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                holder.roleBadge.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(holder.roleBadge);
            } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                holder.roleBadge.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(holder.roleBadge);
            }else
                holder.roleBadge.setVisibility(View.GONE);

        }

        holder.timeText.setText(FormatUtils.formatRelativeTime(dataCard.getCreatedTime()));

        final int likeCurrent = dataCard.getCurrentUserLike();
        final int likeCount = dataCard.getLikeCount();
        int collectCount = dataCard.getCollectCount();
        int collectCurrent = dataCard.getCurrentUserCollect();
        // Zero likes or reads show a fixed word instead of a number; positive reads are formatted
        // by FormatUtils.formatCount.
        if (likeCount > 0) {
            holder.likeCountText.setVisibility(View.VISIBLE);
            holder.likeCountText.setText(likeCount + "");
        } else {
            holder.likeCountText.setText("点赞");
        }
        if (dataCard.getReadCount() > 0) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText(FormatUtils.formatCount(dataCard.getReadCount()));
        } else {
            holder.readCountText.setText("浏览");
        }
        // The like icon follows getCurrentUserLike, 1 meaning liked.
        holder.likeIcon.setImageResource(likeCurrent == 1 ? R.drawable.praise : R.drawable.un_praise);
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in taps toggle the like and record an event with card kind 2 for status
                // cards and 1 for others; logged-out taps go to login.
                if(MyApplication.getOutsaleHelper().isLoggedIn()) {
                    toggleLike( dataCard, position, holder.likeIcon, holder.likeCountText);
                    AnalticUtils.getInstance(context).trackLikePost(dataCard.getId(),""+(dataCard.getType()==
                            SnsCardTypeEnum.SNS_STATUS.ordinal()?"2":"1"),dataCard.getOwner() != null ? dataCard.getOwner().getId() : null,dataCard.getTitle());
                }
                else
                    context.startActivity(new Intent(context, LoginActivity.class));

            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataCard.getOwner() == null) {
                    return;
                }
                Intent in = new Intent(context, UserDetailActivity.class);
                in.putExtra("userId", dataCard.getOwner().getId());
                context.startActivity(in);
            }
        });


        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataCard.getOwner() == null) {
                    return;
                }
                Intent in = new Intent(context, UserDetailActivity.class);
                in.putExtra("userId", dataCard.getOwner().getId());
                context.startActivity(in);
            }
        });


        // Labels render through a small inline adapter of orange 14sp TextViews with a 5dp left
        // margin; an empty or null list hides the label row.
        final List<String> labels = dataCard.getLabels();

        if (labels==null||labels.size()==0){
            holder.labelLayout.setVisibility(View.GONE);
       }else{
            holder.labelLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager lmm = new LinearLayoutManager(context);
            lmm.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder. labelList.setLayoutManager(lmm);
            holder.labelList.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
                    TextView textView = new TextView(context);
                    textView.setTextColor(Color.parseColor("#f08c1d"));
                    LinearLayout.LayoutParams lp=
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(DisplayUtil.dpToPx(context,5.0F),0,0,0);
                    textView.setLayoutParams(lp);
                    textView.setTextSize(14);
                  LabelViewHolder labelViewHolder = new LabelViewHolder(textView);
                    return labelViewHolder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                             int position) {
                    ((LabelViewHolder)holder).label.setText(labels.get(position));

                }
                @Override
                public int getItemCount() {
                    return labels == null ? 0 : labels.size();
                }

                class LabelViewHolder extends RecyclerView.ViewHolder {
                    TextView label;
                    public LabelViewHolder(View itemView) {
                        super(itemView);
                        label = (TextView)itemView;
                    }
                }
            });
        }

        // Location shows city and address joined by a bullet, only when the address is non-empty.
        if(dataCard.getLocation()!=null&&!TextUtils.isEmpty(dataCard.getLocation().getAddress())){
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(dataCard.getLocation().getCity() +"\u2022"+ dataCard.getLocation().getAddress());
        }else holder.locationText.setVisibility(View.GONE);

        final List<MediaContent> mediaContentList = dataCard.getMediaContents();

        // The title is HTML-unescaped before display; an empty title hides the view.
        if(!TextUtils.isEmpty(dataCard.getTitle())) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(ImageUtils.unescapeHtml(dataCard.getTitle()));
        }else holder.titleText.setVisibility(View.GONE);



        // Blog cards show one 16:9 cover from the first media item, with the play icon for video,
        // and hide the image list.
        if (dataCard.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
            holder.readCountText.setTag(position);
            holder.likeCountText.setTag(position);
            holder.imageList.setVisibility(View.GONE);

            FrameLayout.LayoutParams leps = new FrameLayout .LayoutParams(screenWidth-
                    DisplayUtil.dpToPx(context,20.0F), imageHeight);
            holder.coverImage.setLayoutParams(leps);

            if (mediaContentList != null && mediaContentList.size() > 0) {
                // The cover tag was set to this position in onBindViewHolder, so the cover
                // normally loads; a mismatch falls back to the default image.
                if ( (int) holder.coverImage.getTag() == position) {
                    holder.coverImage.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(ImageUrlUtils.getResizeUrl(mediaContentList.get(0)
                                    .getImage(), screenWidth, imageHeight))
                            .config(Bitmap.Config.RGB_565)
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image)
                            .into(holder.coverImage);

                    if (mediaContentList.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal())
                        holder.playIcon.setVisibility(View.VISIBLE);
                     else holder.playIcon.setVisibility(View.GONE);
                } else {
                    if (mediaContentList.size() == 0)
                        holder.coverImage.setVisibility(View.GONE);
                    else {
                        Picasso.with(context)
                                .load(R.drawable.default_image).into(holder.coverImage);
                    }
                }
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }

        } else if (dataCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
            // Status cards collect every image that is not a product reference; more than one goes
            // into a 150dp-high horizontal list and exactly one uses the cover view.
            List<String> pics = new ArrayList<String>();
            //获取商品引用之外的图片
            if (mediaContentList != null && mediaContentList.size() > 0) {

                for (MediaContent mediaContent :mediaContentList) {
                    if (mediaContent.getType()!= SnsMediaTypeEnum.PRODUCT_REF.ordinal())
                        pics.add(mediaContent.getImage());
                }
            }
            //根据类型显示
            if (mediaContentList != null && mediaContentList.size() > 0) {
                holder.playIcon.setVisibility(View.GONE);
                if (pics.size() > 1) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.imageList.setVisibility(View.VISIBLE);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

                    FrameLayout .LayoutParams le = new FrameLayout .LayoutParams(screenWidth-
                            DisplayUtil.dpToPx(context,20.0F), DisplayUtil.dpToPx(context,150.0F));
                    holder.imageList.setLayoutParams(le);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.imageList.setLayoutManager(linearLayoutManager);
                    // ImageAdapter is told whether the first media item is a video.
                    ImageAdapter imageAdapter = new ImageAdapter(context, pics, mediaContentList.get(0)
                            .getType() == SnsMediaTypeEnum.VIDEO.ordinal());
                    holder.imageList.setAdapter(imageAdapter);
                } else if (pics.size() == 1) {
                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.imageList.setVisibility(View.GONE);

                    // The first media item's type picks the cover shape: IMAGE gives a square the
                    // media width on each side, VIDEO a 16:9 cover with the play icon, and any
                    // other type hides all media views.
                    if (mediaContentList.get(0).getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                        FrameLayout .LayoutParams le = new FrameLayout .LayoutParams(screenWidth-
                                DisplayUtil.dpToPx(context,20.0F), screenWidth-DisplayUtil.dpToPx(context,20.0F));
                        holder.coverImage.setLayoutParams(le);

                        if (!TextUtils.isEmpty(mediaContentList.get(0).getImage())) {
                            holder.coverImage.setVisibility(View.VISIBLE);
                            Picasso.with(context)
                                    .load(ImageUrlUtils.getResizeUrl(mediaContentList.get(0)
                                            .getImage(), screenWidth, screenWidth))
                                    .config(Bitmap.Config.RGB_565)
                                    .placeholder(R.drawable.default_image)
                                    .error(R.drawable.default_image)
                                    .into(holder.coverImage);

                        } else
                            holder.coverImage.setVisibility(View.GONE);

                    } else if (mediaContentList.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {

                        FrameLayout .LayoutParams le = new FrameLayout .LayoutParams(screenWidth-
                                DisplayUtil.dpToPx(context,20.0F), imageHeight);
                        holder.coverImage.setLayoutParams(le);
                        holder.playIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mediaContentList.get(0).getImage())) {
                            Picasso.with(context)
                                    .load(ImageUrlUtils.getResizeUrl(mediaContentList.get(0)
                                            .getImage(), screenWidth, imageHeight))
                                    .config(Bitmap.Config.RGB_565)
                                    .into(holder.coverImage);
                        }
                    } else {
                        holder.imageList.setVisibility(View.GONE);
                        holder.coverImage.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageList.setVisibility(View.GONE);
                    holder.coverImage.setVisibility(View.GONE);
                    holder.playIcon.setVisibility(View.GONE);
                }

            } else {
                holder.imageList.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
            }
        }

        // Content is HTML-unescaped, then product references from the media list are handed to
        // MentionSpanUtils.buildSpan to build the spans.
        String content = dataCard.getContent();
        content = ImageUtils.unescapeHtml(content);


        List<MediaContent> productRef = new ArrayList<MediaContent>();
        if(mediaContentList != null && mediaContentList.size()>0) {
            for (MediaContent media : mediaContentList) {
                    if (media.getType()== SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                        productRef.add(media);
                }
            }
        }

        SpannableString builder = MentionSpanUtils.buildSpan(
                context, content, productRef, null);
        // An empty span result hides the text view, though the text and handlers are still set.
        if( TextUtils.isEmpty(builder))
            holder. contentText.setVisibility(View.GONE);
        else
            holder.contentText.setVisibility(View.VISIBLE);
        holder.contentText.setText(builder);
        // LinkMovementMethod makes the spans respond to taps, and ClickableTouchListener receives
        // the card for its touch handling.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentText.setOnTouchListener(new ClickableTouchListener(dataCard));


        int commentCount = dataCard.getCommentCount();
        // Zero comments shows a fixed word; any other count is printed as a number.
        holder.commentCountText.setText((commentCount == 0) ? "评论" : commentCount + "");


        // The comment area opens CommentActivity with noteId when logged in, and login otherwise.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.getOutsaleHelper().isLoggedIn())
                {
                    Intent intent = new Intent(context,CommentActivity.class);
                    intent.putExtra("noteId",dataCard.getId());
                    context.startActivity(intent);
                }
                else
                    context.startActivity(new Intent(context, LoginActivity.class));

            }
        });

        // Read outside the click handler; null for a card without an owner.
        final String ownerId = user != null ? user.getId() : null;

            // The more button's tag is set again here and compared with position inside
            // showMoreMenu.
            holder.moreButton.setTag(position);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    showMoreMenu(ownerId,dataCard.getId(), holder.moreButton, position);
                }
            });


    }

    private ImageView coverImage;
    private ImageBindListener imageLoader;


    private String emptyText = "";


    /**
     * Opens a dialog offering hide or delete, report and cancel; nothing is wired unless the
     * view's tag still equals position. The user's own post offers deletion and hides report,
     * while other posts offer hiding, which drops the row locally, and report.
     */
    public void showMoreMenu(final String userId, final String blogId,View v, final int position) {
        final Dialog dialog = new Dialog(context, R.style.testDialog);

        dialog.setContentView(R.layout.popup_card_more);
        dialog.show();
        Window window = dialog.getWindow();
        // The content view is set again on the window after show; the findViewById lookups below
        // go through the dialog to that window's current content.
        window.setContentView(R.layout.popup_card_more);
        final TextView hide = (TextView) dialog.findViewById(R.id.tv_hide);
        final TextView report = (TextView) dialog.findViewById(R.id.tv_report);
        TextView cancle = (TextView) dialog.findViewById(R.id.tv_cancle);

        if(((Integer)v.getTag()).intValue() == position) {
            // UserManager's user id is the receiver of equals, so it must be non-null here.
            if(UserManager.getInstance().getUserId().equals(userId)){
                hide.setText("删帖");
                report.setVisibility(View.GONE);
                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删帖
                        deleteBlog(position, blogId);
                        dialog.dismiss();
                    }
                });
            }else {
                hide.setText("不感兴趣并隐藏");
                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Removing the item shifts later rows, and notifyItemRangeChanged rebinds
                        // them so their captured positions and tags are refreshed.
                        if (items!=null) {
                            items.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, items.size() - position);
                        }
                    }
                });
                report.setVisibility(View.VISIBLE);
            }
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,SnsReportActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });

            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Removes the row only on state 1 and only when position is still inside the list; errors are
     * only logged.
     */
    private void deleteBlog(final int position, String blogId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("blogId", blogId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogDeleted", context, map,
                SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                        Log.i("test","11");
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp content) {
                       if(content.getState() == 1) {
                           if (items!=null&&items.size()>position) {
                               items.remove(position);
                               notifyItemRemoved(position);
                               notifyItemRangeChanged(position, items.size() - position);
                           }
                       }
                    }
                });
    }

    /**
     * Acts only when likeView's tag still equals position. liked 0 calls the like endpoint,
     * anything else the unlike one. On state 1 the count moves by one and the flag flips, so liked
     * 1 with count 5 becomes 0 with 4; other states toast the message, errors are ignored.
     */
    public void toggleLike(final SnsCard item, final int position, final ImageView likeIcon, final TextView likeView) {
        if (((Integer) likeView.getTag()).intValue() == position) {
            final int liked =item.getCurrentUserLike();
            final int likeCount = item.getLikeCount();
            Map<String, String> map = new HashMap<String, String>();
            map.put("blogId", item.getId());
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), liked==0 ? "snsblog/blogLiked" : "snsblog/blogUnLiked", context, map,
                    SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                        @Override
                        public void onError(Exception e, int statusCode) {
                        }

                        @Override
                        public void onSuccess(SnsBlogResultResp content) {
                            if (content.getState() == 1) {
                                item.setLikeCount(liked==1?likeCount - 1:likeCount + 1);
                                item.setCurrentUserLike(liked==1?0:1);

                                int _likeCount = item.getLikeCount();
                                int _liked = item.getCurrentUserLike();

                                if (_likeCount > 0) {
                                    likeView.setVisibility(View.VISIBLE);
                                    likeView.setText(_likeCount + "");
                                } else {
                                    likeView.setText("点赞");
                                }
                                if (_liked==1) {
                                    // Liking plays a 300ms pulse that scales to 1.2 and fades to
                                    // 0.5 around the centre, repeated once.
                                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                                    AnimationSet animationSet = new AnimationSet(true);
                                    animationSet.addAnimation(scaleAnimation);
                                    animationSet.addAnimation(alphaAnimation);
                                    animationSet.setDuration(300);
                                    animationSet.setRepeatCount(1);
                                    likeIcon.startAnimation(animationSet);
                                }
                                likeIcon.setImageResource(_liked==1?R.drawable.praise: R.drawable.un_praise);
                            } else {
                                Toast.makeText(context, content.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Appends to the backing list, creating it when null, and redraws every row; a null argument
     * does nothing.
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

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes change only with a GridLayoutManager. Product tiles 27 and 28 take one span
        // and every other type two, so with a span count of two the tiles pair up.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = ((GridLayoutManager) layoutManager);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view types 27 and 28 take one column, all others span the full row
                    return getItemViewType(position)== 27||getItemViewType(position)== 28 ? 1 : 2;
                }
            });
        }
    }

    public interface OnPositionChangeListener {

        void onPositionChange(int position);
    }

    public void setImageSetListener(FloorAdapter.ImageBindListener imageLoader) {
        this.imageLoader = imageLoader;
    }

    private void loadProductDetail(final ContentEntity content) {

        String productId = content.getId();
        // The content is kept in contentEntity so the confirm handler can hand it to addToCart
        // later.
        contentEntity = content;
        // An empty product id does nothing at all, not even the loading dialog.
        if (!TextUtils.isEmpty(productId)) {

            showLoading();
            Map<String, String> map = new HashMap<String, String>();
            map.put("productId", productId);
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", context, map,
                    ProductDetailResp.class, new ApiCallback<ProductDetailResp>() {
                        @Override
                        public void onError(Exception e, int statusCode) {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(ProductDetailResp resp) {
                            if (resp.getState() == 1) {

                                productDetail = resp.getProductDetail();
                                purchaseLimit = productDetail.getPurchaseLimit();
                                List<ProductFeature> list = productDetail.getFeatures();

                                products = productDetail.getChildProducts();


                                // Counts the product's level-1 and level-2 features for the
                                // direct-add test below.
                                int lev1 = 0, lev2 = 0;
                                if (list != null) {
                                    for (ProductFeature feature : list) {
                                        if (feature.getLevel() == 1) {
                                            lev1++;
                                        }
                                        if (feature.getLevel() == 2) {
                                            lev2++;
                                        }
                                    }
                                }
                                // && binds tighter than ||: direct add applies when the product
                                // has no child products, or when it has exactly one child, lev1 =
                                // 2 and lev2 is 0 or 2. Example: one SKU with a level-1 title
                                // entry and one level-1 value gives lev1 = 2, lev2 = 0, so that
                                // SKU is added with quantity 1.
                                if (productDetail != null && productDetail.getHasChildProducts() == 0 || products != null && products.size() == 1 && lev1 == 2 && (lev2 == 0 || lev2 == 2)) {

                                    // Buyer, price-down buyer, limited buyer, seckill buyer and
                                    // pre-sale products always open the sheet, even when direct
                                    // add would apply.
                                    if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal()
                                            || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal()
                                            || productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal()
                                            || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
                                            || productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                                        hideLoading();
                                        showProductKinds(productDetail);

                                    } else {
                                        // No children adds the product itself, otherwise the
                                        // single child; the loading dialog stays up until
                                        // addToCart's callback hides it.
                                        if (productDetail != null && productDetail.getHasChildProducts() == 0) {
                                            String productId = productDetail.getId();
                                            addToCart(productDetail, 1, content);
                                        } else {
                                            String productId = products.get(0).getId();
                                            addToCart(products.get(0), 1, content);
                                        }

                                    }

                                } else {
                                    hideLoading();
                                    showProductKinds(productDetail);
                                }

                            } else {
                                hideLoading();
                                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void addToCart(final Product product, final int qty, ContentEntity contentEntity) {
        final String productId = product.getId();
        String title = null;
        String elementPosition = null;
        String isRecommended = null;
        // Without content, title, position and the recommend flag are all null; with content the
        // flag is 1 for recommended products and 0 otherwise.
        if (contentEntity != null) {
            title = contentEntity.getTitle();
            elementPosition = contentEntity.getElementPosition();
            isRecommended = contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal() ? "1" : "0";
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId);
        map.put("qty", qty + "");
        map.put("elementPosition", elementPosition);
        map.put("title", title);
        map.put("url", "");
        map.put("isRecommendProduct", isRecommended);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", context, map,
                SmallCartResp.class, new ApiCallback<SmallCartResp>() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(SmallCartResp content) {
                        // Loading is hidden first in both callbacks, and the analytics event is
                        // recorded for every response, success or not.
                        hideLoading();


                        String userId = UserManager.getInstance().getUserId();

                        Map<String, String> datas = new HashMap<String, String>();
                        datas.put("productId", productId);
                        datas.put("userId", userId);
                        AnalticUtils.getInstance(context).onEvent(10411001, datas);


                        if (content.getState() == 1) {
                            // Ordinary products get a success toast; buyer-type and pre-sale
                            // products skip it.
                            if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal()
                                    && productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT
                                    .ordinal()
                                    && productDetail.getType() != ProductTypeEnum.BUYERLIMITED
                                    .ordinal()
                                    && productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal()  && productDetail.getType() != ProductTypeEnum.PRE_SALES
                                    .ordinal() ) {
                                BToast.showText(context, "添加成功, 在购物车等你哦，亲 ",
                                        Toast.LENGTH_LONG, true);

                            }

                            // emptyText and emptyString, the selected feature names, are sent to
                            // tracking; a row the user never chose still holds -1, or an empty
                            // string if no sheet was filled.
                            AnalticUtils.getInstance(context).trackAddShop(productId, product.getName(), emptyText,
                                    emptyString,
                                    product.getPrice(), qty + "");


                            // After a successful add, imageLoader.display receives the quick-add
                            // button and the product image.
                            if (imageLoader != null) {
                                if(badgeImage!=null)
                                    imageLoader.display(badgeImage, productDetail.getImage());
                            }

                            // The same type test splits again: ordinary products send a
                            // cart-changed local broadcast, while buyer-type and pre-sale products
                            // open the balance account screen with the returned cart id under
                            // storeId.
                            if (productDetail.getType() != ProductTypeEnum.BUYER.ordinal()
                                    && productDetail.getType() != ProductTypeEnum.PRICEDOWNBUYERPRODUCT
                                    .ordinal()
                                    && productDetail.getType() != ProductTypeEnum.BUYERLIMITED
                                    .ordinal()
                                    && productDetail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal()
                                    && productDetail.getType() != ProductTypeEnum.PRE_SALES
                                    .ordinal()
                                    ) {

                                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.pelrerio.broadcast.cartproductchanged"));
                            } else if (content != null) {
                                SmallCart cart = content.getCart();
                                if (cart != null) {
                                    String cartId = cart.getId();
                                    Intent intent = new Intent(context, MallBalanceAccountActivity_new.class);
                                    intent.putExtra("storeId",cartId);
                                    context.startActivity(intent);
                                }
                                //跳转
                            }

                        } else {

                            Toast.makeText(context, content.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // The sheet is dismissed after any server response, success or failure,
                        // but not on a network error.
                        if (dialog != null) {
                            dialog.dismiss();

                        }
                    }
                });
    }


    /**
     * Shared click handler for the sheet's close, confirm, add and cut controls.
     */
    ClickListener clickDelegate = new ClickListener();
    private ImageView addImage;


    private void showProductKinds(final ProductDetail productDetails) {
        List<ProductFeature> branchFeatures = productDetails.getFeatures();
        colorFeatures = new ArrayList<>();
        extraFeatures = new ArrayList<>();
        // Each sheet starts at quantity 1 with empty row titles.
        buyCount = 1;
        colorFeatureName = "";
        levelTwoName = "";

        if (branchFeatures != null && branchFeatures.size() > 0) {
            for (int i = 0; i < branchFeatures.size(); i++) {
                ProductFeature productFeature = branchFeatures.get(i);

                // Level-1 features with a value become first-row choices and an empty value names
                // the first row; every other level fills the second row the same way.
                if (productFeature.getLevel() == 1) {
                    if (!TextUtils.isEmpty(productFeature.getValue())) {
                        colorFeatures.add(productFeature);
                    } else {
                        colorFeatureName = productFeature.getName();
                    }
                } else {
                    if (!TextUtils.isEmpty(productFeature.getValue())) {
                        extraFeatures.add(productFeature);
                    } else {
                        levelTwoName = productFeature.getName();
                    }
                }

            }
        }

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = View.inflate(context, R.layout.product_kinds_pop, null);
        // context must be an Activity here; the sheet spans the screen width and two thirds of its
        // height, anchored to the bottom.
        int width = AppUtils.getScreenWidth((Activity) context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getScreenHeight((Activity) context) * 2 / 3
        ); // 调整dialog背景大小
        dialog.setContentView(view, params);
        view.findViewById(R.id.pop_close).setOnClickListener(clickDelegate);
        confirmText = (TextView) view.findViewById(R.id.confirm);
        view.findViewById(R.id.confirm).setOnClickListener(clickDelegate);

        LinearLayout layoutTaste = (LinearLayout) view.findViewById(R.id.ll_taste);
        LinearLayout layoutWeight = (LinearLayout) view.findViewById(R.id.ll_weight);
        colorFlowLayout = (FlowLayout) view.findViewById(R.id.flow_taste);
        flowLayoutBottom = (FlowLayout) view.findViewById(R.id.flow_weight);

        nameText = (TextView) view.findViewById(R.id.product_name);
        priceText = (TextView) view.findViewById(R.id.pop_price);
        originPriceText = (TextView) view.findViewById(R.id.tv_product_activity_price);
        depositText = (TextView) view.findViewById(R.id.tv_product_activity_presale_price);
        productImage = (ImageView) view.findViewById(R.id.iv_product);
        addImage = (ImageView) view.findViewById(R.id.iv_add);
        view.findViewById(R.id.rl_add).setOnClickListener(clickDelegate);
        view.findViewById(R.id.rl_cut).setOnClickListener(clickDelegate);
        cutImage = (ImageView) view.findViewById(R.id.iv_cut);
        titleView = (TextView) view.findViewById(R.id.tv_limit);

        // Cut starts dim because the quantity is 1; add is lit when there is no limit (-1) or the
        // quantity is below the purchaseLimit field set by loadProductDetail.
        if (buyCount > 1) {
            cutImage.setImageResource(R.drawable.mall_cut_light);
        } else {
            cutImage.setImageResource(R.drawable.mall_cut_dim);
        }

        //当限购数为-1，等于没有这个限购字段，不等于-1的时候去查看最大的限购数是否不等于-1、满足条件就限购。购买数超过限购数就置灰
        if (purchaseLimit == -1 || buyCount < purchaseLimit) {
            addImage.setImageResource(R.drawable.mall_add_light);
        } else {
            addImage.setImageResource(R.drawable.mall_add_dim);
        }

        countView = (TextView) view.findViewById(R.id.tv_product_num);
        nameText.setText(productDetails.getName());
        // A limit of -2 is shown as 0. The limit label appears only for seckill, limited, point
        // seckill, buyer, limited buyer, seckill buyer and pre-sale types, never when the limit is
        // -1.
        int purchaseLimit = productDetails.getPurchaseLimit();
        if (purchaseLimit == -2)
            purchaseLimit = 0;
        if (productDetails.getPurchaseLimit() != -1) {
            if (productDetails.getType() == ProductTypeEnum.SECKILL.ordinal() || productDetails.getType() == ProductTypeEnum.LIMITED.ordinal() || productDetails.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                    || productDetails.getType() == ProductTypeEnum.BUYER.ordinal() || productDetails.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetails.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal() || productDetails.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("限购" + purchaseLimit + "件");
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Price text: point types show redeem points; seckill, limited and limited point exchange
        // show points when above zero and the price otherwise; pre-sale shows the activity price
        // as given; all others show the price after a currency sign.
        if (productDetails.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || productDetails.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
            priceText.setText(productDetails.getRedeemPoints() + "积分");
        } else if (productDetails.getType() == ProductTypeEnum.SECKILL.ordinal() || productDetails.getType() == ProductTypeEnum.LIMITED.ordinal() || productDetails.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
            if (productDetails.getRedeemPoints() > 0) {
                priceText.setText(productDetails.getRedeemPoints() + "积分");
            } else {
                priceText.setText("¥" + productDetails.getPrice());
            }
        } else if (productDetails.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
            priceText.setText(productDetails.getActivityPrice());
        } else {
            priceText.setText("¥" + productDetails.getPrice());
        }
        // A non-empty origin price is shown struck through; an empty one hides the view.
        if (!TextUtils.isEmpty(productDetails.getOriginPrice())) {
            originPriceText.setVisibility(View.VISIBLE);
            originPriceText.setText(productDetails.getOriginPrice());
            originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originPriceText.getPaint().setAntiAlias(true);//抗锯齿
        } else {
            originPriceText.setVisibility(View.GONE);
        }
        PreSaleActivityInfo preSaleActivityInfo = productDetails.getPreSaleActivityInfo();
        // The deposit text appears only for pre-sale products with non-empty bargain money.
        if (preSaleActivityInfo != null) {
            String bargainMoney = preSaleActivityInfo.getBargainMoney();
            if (!TextUtils.isEmpty(bargainMoney) && productDetails.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                depositText.setVisibility(View.VISIBLE);
                depositText.setText("定金 ¥" + bargainMoney);
            } else {
                depositText.setVisibility(View.GONE);
            }
        } else {
            depositText.setVisibility(View.GONE);
        }

        Picasso.with(context)
                .load(productDetails.getImage())
                .config(Bitmap.Config.RGB_565)
                .into(productImage);

        view.findViewById(R.id.confirm).setOnClickListener(clickDelegate);
        TextView levelOne = (TextView) view.findViewById(R.id.tv_levle1);
        TextView levelTwo = (TextView) view.findViewById(R.id.tv_levle2);

        View view01 = view.findViewById(R.id.view_01);
        View view02 = view.findViewById(R.id.view_02);
        view.findViewById(R.id.view_03);

        // Row titles come from the value-less features collected above.
        levelOne.setText(colorFeatureName);
        levelTwo.setText(levelTwoName);

        // A row with no choices is hidden together with its divider.
        if (colorFeatures != null && colorFeatures.size() > 0) {
            fillFeatureFlow(colorFeatures, colorFlowLayout);
        } else {
            layoutTaste.setVisibility(View.GONE);
            view01.setVisibility(View.GONE);
        }
        if (extraFeatures != null && extraFeatures.size() > 0) {
            fillFeatureFlow(extraFeatures, flowLayoutBottom);
        } else {
            layoutWeight.setVisibility(View.GONE);
            view02.setVisibility(View.GONE);
        }
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity, zero decor padding and a full-width window make the sheet sit flush at
        // the bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;// 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    private void fillFeatureFlow(final List<ProductFeature> features, final FlowLayout flowLayout) {
        if (features != null) {
            // Selection for this row resets to the sentinel -1, which the confirm handler reads as
            // no choice made.
            if (flowLayout.equals(colorFlowLayout)) {
                emptyText = "-1";
            } else {
                emptyString = "-1";
            }
            if (features != null && features.size() > 0) {
                for (int i = 0; i < features.size(); i++) {
                    // A label is added only while the layout has fewer children than features, so
                    // refilling the same layout does not duplicate labels.
                    if (flowLayout.getChildCount() < features.size()) {//判断是否已经填充count数据
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 80), DisplayUtil.dpToPx(context, 30));
                        params.leftMargin = DisplayUtil.dpToPx(context, 5);
                        params.rightMargin = DisplayUtil.dpToPx(context, 5);
                        params.topMargin = 8;
                        params.bottomMargin = 8;
                        final TextView textView = new TextView(context);
                        // Labels start grey and turn dark when any child product in stock has a
                        // feature of the same level and id; products must be non-null here. Text
                        // colour doubles as state: grey unavailable, dark available, red (#E94715)
                        // selected.
                        textView.setTextColor(Color.parseColor("#999999"));
                        textView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));

                        //判斷文字顏色
                        for (int m = 0; m < products.size(); m++) {
                            List<ProductFeature> featureList = products.get(m).getFeatures();
                            for (ProductFeature productFeature : featureList) {
                                if (features.get(i).getLevel() == productFeature.getLevel()
                                        && features.get(i).getId().equals(productFeature.getId())
                                        && products.get(m).getStock() > 0) {
                                    textView.setTextColor(Color.parseColor("#353535"));
                                    textView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_black));
                                    break;
                                }
                            }
                        }

                        textView.setText(features.get(i).getName());
                        textView.setTextSize(12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        flowLayout.addView(textView);
                    }
                }

                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    final TextView child = (TextView) flowLayout.getChildAt(i);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Colours are compared as ARGB hex strings, so #999999 reads back as
                            // ff999999. A grey label shows an out-of-stock toast and stays
                            // unselected.
                            if ("ff999999".equals(Integer.toHexString(child.getCurrentTextColor()))) {
                                Toast.makeText(context, "商品库存不足", Toast.LENGTH_SHORT).show();
                            } else {
                                // Any red label in this row returns to dark before the tapped one
                                // turns red, so one label per row is selected.
                                for (int k = 0; k < features.size(); k++) {
                                    TextView tv = (TextView) flowLayout.getChildAt(k);
                                    if ("ffe94715".equals(Integer.toHexString(tv.getCurrentTextColor()))) {
                                        tv.setTextColor(Color.parseColor("#353535"));
                                        tv.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_black));
                                    }
                                }
                                child.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
                                child.setTextColor(Color.parseColor("#E94715"));
                                // The row is told apart by the parent layout; the chosen name is
                                // stored and the other row is restyled through
                                // updateFeatureStyles.
                                if (child.getParent().equals(colorFlowLayout)) {
                                    emptyText = child.getText().toString();
                                    updateFeatureStyles(child, 1);
                                } else {
                                    emptyString = child.getText().toString();
                                    updateFeatureStyles(child, 2);
                                }

                                // Every child product matching the current selection is loaded
                                // into the sheet: single-feature products by their first feature
                                // name, two-feature products by the first-row name plus a partner
                                // feature matching the second-row name.
                                for (int m = 0; m < products.size(); m++) {
                                    Product product = products.get(m);
                                    List<ProductFeature> featureList = product.getFeatures();
                                    if (product.getFeatures().size() == 1) {
                                        if (emptyText.equals(product.getFeatures().get(0).getName())) {
                                            loadProductDetail(product);
                                        }
                                    } else if (product.getFeatures().size() == 2) {
                                        for (ProductFeature productFeature : featureList) {
                                            if (emptyText.equals(productFeature.getName())) {
                                                int index = featureList.indexOf(productFeature);
                                                if (emptyString.equals(featureList.get(1 - index).getName())) {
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
                // When exactly one label in the row is dark it is preselected in red and its
                // feature name stored; index j matches features because labels were added in
                // feature order.
                int count = 0;
                int countPosition = 0;
                for (int j = 0; j < flowLayout.getChildCount(); j++) {
                    TextView textView = (TextView) flowLayout.getChildAt(j);
                    if ("ff353535".equals(Integer.toHexString(textView.getCurrentTextColor()))) {
                        count++;
                        countPosition = j;
                    }
                }
                if (count == 1) {
                    TextView textView = (TextView) flowLayout.getChildAt(countPosition);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
                    textView.setTextColor(Color.parseColor("#E94715"));
                    if (flowLayout.equals(colorFlowLayout)) {
                        emptyText = features.get(countPosition).getName();
                    } else {
                        emptyString = features.get(countPosition).getName();
                    }
                }

                // When exactly one child product has stock, its detail loads at once; this runs
                // after each row is filled, so a two-row sheet can load it twice.
                int skuCount = 0;
                int skuPosition = -1;
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getStock() > 0) {
                        skuCount++;
                        skuPosition = i;
                    }
                }
                if (skuCount == 1) {
                    loadProductDetail(products.get(skuPosition));
                }
            }
        }
    }


    /**
     * Quantity chosen in the sheet, reset to 1 by showProductKinds and kept between 1 and
     * purchaseLimit by the add and cut buttons.
     */
    private int buyCount;
    private SweetAlertDialog loadingDialog;
    public GridViewHolder gridHolder;
    private long endTime;
    private TextView confirmText;

    private void loadProductDetail(Product product) {
        String id = product.getId();
        // purchaseLimit is taken from the chosen SKU before the request; the detail fetched
        // through RequestManager then rewrites name, price, image, limit label, origin price and
        // deposit of the open sheet.
        purchaseLimit = product.getPurchaseLimit();
        Map<String, String> map = new HashMap<>();
        map.put("productId", id);
        showLoading();
        RequestManager.getInstance()
                .request(HostType.MALL_HOST.ordinal(), "product/productDetail", context, map,
                ProductDetailResp.class, new ResponseCallback<ProductDetailResp>() {
            @Override
            public void onFailure(Exception e, int code) {
                FloorAdapter.this.hideLoading();
            }

            @Override
            public void onSuccess(ProductDetailResp resp) {
                FloorAdapter.this.hideLoading();
                if (resp.getState() == 1) {
                    ProductDetail detail = resp.getProductDetail();
                    nameText.setText(detail.getName());
                    if (detail.getType() != ProductTypeEnum.POINT_EXCHANGE.ordinal()
                            && detail.getType() != ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                        if (detail.getType() != ProductTypeEnum.SECKILL.ordinal()
                                && detail.getType() != ProductTypeEnum.LIMITED.ordinal()
                                && detail.getType() != ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
                            if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                                priceText.setText(detail.getActivityPrice());
                            } else {
                                priceText.setText("\u00a5" + detail.getPrice());
                            }
                        } else if (detail.getRedeemPoints() > 0) {
                            priceText.setText(detail.getRedeemPoints() + "\u79ef\u5206");
                        } else {
                            priceText.setText("\u00a5" + detail.getPrice());
                        }
                    } else {
                        priceText.setText(detail.getRedeemPoints() + "\u79ef\u5206");
                    }
                    Picasso.with(context).load(detail.getImage()).config(Bitmap.Config.RGB_565)
                            .into(productImage);
                    // A limit of -2 is shown as 0, as in showProductKinds.
                    int limit = detail.getPurchaseLimit();
                    if (limit == -2) {
                        limit = 0;
                    }
                    // -1 means no purchase limit
                    if (detail.getPurchaseLimit() != -1) {
                        if (detail.getType() != ProductTypeEnum.SECKILL.ordinal()
                                && detail.getType() != ProductTypeEnum.LIMITED.ordinal()
                                && detail.getType() != ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                                && detail.getType() != ProductTypeEnum.BUYER.ordinal()
                                && detail.getType() != ProductTypeEnum.BUYERLIMITED.ordinal()
                                && detail.getType() != ProductTypeEnum.SECKILL_BUYER.ordinal()
                                && detail.getType() != ProductTypeEnum.PRE_SALES.ordinal()) {
                            titleView.setVisibility(View.GONE);
                        } else {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText("\u9650\u8d2d" + limit + "\u4ef6");
                        }
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(detail.getOriginPrice())) {
                        originPriceText.setVisibility(View.VISIBLE);
                        originPriceText.setText(detail.getOriginPrice());
                        originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        originPriceText.getPaint().setAntiAlias(true);
                    } else {
                        originPriceText.setVisibility(View.GONE);
                    }
                    PreSaleActivityInfo preSaleActivityInfo = detail.getPreSaleActivityInfo();
                    if (preSaleActivityInfo != null) {
                        String bargainMoney = preSaleActivityInfo.getBargainMoney();
                        if (!TextUtils.isEmpty(bargainMoney)
                                && detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                            depositText.setVisibility(View.VISIBLE);
                            depositText.setText("\u5b9a\u91d1 \u00a5" + bargainMoney);
                        } else {
                            depositText.setVisibility(View.GONE);
                        }
                    } else {
                        depositText.setVisibility(View.GONE);
                    }
                    // With more than one child product, confirm is disabled for pre-sale and
                    // enabled for every other type; with one or none the button keeps its state.
                    if (products != null && products.size() > 1) {
                        if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                            confirmText.setEnabled(false);
                            confirmText.setBackground(context.getResources()
                                    .getDrawable(R.drawable.mall_login_bg_gray));
                        } else {
                            confirmText.setEnabled(true);
                            confirmText.setBackground(context.getResources()
                                    .getDrawable(R.drawable.mall_login_bg_red));
                        }
                    }
                }
            }
        });
    }

    /**
     * Restyles the feature labels of one row: type 1 is the second feature row,
     * checked against the selected first feature, else the first row against the second.
     */
    private void updateFeatureStyles(TextView view, int type) {
        // The loop count and layout come from the row opposite to the tapped one.
        for (int i = 0; i < (type == 1 ? extraFeatures.size() : colorFeatures.size()); i++) {
            TextView label = (TextView) (type == 1 ? flowLayoutBottom.getChildAt(i) : colorFlowLayout.getChildAt(i));
            // a red label is the selected one
            if ("ffe94715".equals(Integer.toHexString(label.getCurrentTextColor()))) {
                view.setBackground(context.getResources()
                        .getDrawable(R.drawable.store_lable_background_red));
                view.setTextColor(Color.parseColor("#E94715"));
            } else {
                label.setTextColor(Color.parseColor("#999999"));
                label.setBackground(context.getResources()
                        .getDrawable(R.drawable.store_lable_background_gray));
            }
            String labelText = label.getText().toString();
            // The partner feature is read at index 1 minus the match, so each child product
            // reached here is expected to hold two features.
            for (int j = 0; j < products.size(); j++) {
                List<ProductFeature> features = products.get(j).getFeatures();
                for (ProductFeature feature : features) {
                    if ((type == 1 ? emptyText : emptyString).equals(feature.getName())) {
                        ProductFeature otherFeature = features.get(1 - features.indexOf(feature));
                        // gray labels of combinations in stock become selectable (black)
                        if (products.get(j).getStock() > 0 && labelText.equals(otherFeature.getName())
                                && "ff999999".equals(Integer.toHexString(label.getCurrentTextColor()))) {
                            label.setTextColor(Color.parseColor("#353535"));
                            label.setBackground(context.getResources()
                                    .getDrawable(R.drawable.store_lable_background_black));
                        }
                    }
                }
            }
        }
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Progress dialog the user cannot cancel, showing a fixed title while requests run.
     */
    private void initLoadingDialog() {
        loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText("\u8bf7\u7a0d\u540e...");
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The countdown restarts with the remaining time recomputed at attach, so a row scrolled
        // back into view shows the current value.
        if (holder == flashSaleHolder) {
            flashSaleHolder.countdownView.start(timestamp - System.currentTimeMillis());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Detaching stops the countdown so it does not run while the row is off screen.
        if (holder == flashSaleHolder) {
            flashSaleHolder.countdownView.stop();
        }
    }

    /**
     * Dispatches the sheet's controls by view id.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int i = 0;
            switch (view.getId()) {
                case R.id.confirm:
                    // Feature-based confirm needs child products with a feature list on the first
                    // one; otherwise the parent productDetail itself is added with the chosen
                    // quantity.
                    if (products != null && products.size() != 0
                            && products.get(0).getFeatures() != null) {
                        // Single-feature products: the -1 sentinel means no choice and prompts
                        // with the first row's title; otherwise every child whose first feature
                        // matches is added.
                        if (products.get(0).getFeatures().size() == 1) {
                            if ("-1".equals(emptyText)) {
                                Toast.makeText(context, "\u8bf7\u9009\u62e9\u4e00\u79cd" + colorFeatureName, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                boolean matched = false;
                                for (int j = 0; j < products.size(); j++) {
                                    Product product = products.get(j);
                                    if (emptyText.equals(product.getFeatures().get(0).getName())) {
                                        product.getId();
                                        addToCart(product, buyCount, contentEntity);
                                        matched = true;
                                    }
                                }
                                if (matched) {
                                    // showLoading comes after addToCart has posted its request;
                                    // the callback hides it again.
                                    showLoading();
                                }
                            }
                        }
                        // Two-feature products need both rows chosen, and each unchosen row
                        // prompts and stops. Matching products are added with a null content, so
                        // the content fields addToCart sends are null.
                        if (products.get(0).getFeatures().size() == 2) {
                            if ("-1".equals(emptyText)) {
                                Toast.makeText(context, "\u8bf7\u9009\u62e9\u4e00\u79cd" + colorFeatureName, Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            }
                            if ("-1".equals(emptyString)) {
                                Toast.makeText(context, "\u8bf7\u9009\u62e9\u4e00\u79cd" + levelTwoName, Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            }
                            boolean matched = false;
                            for (; i < products.size(); i++) {
                                Product product = products.get(i);
                                List<ProductFeature> features = product.getFeatures();
                                for (ProductFeature feature : features) {
                                    if (emptyText.equals(feature.getName())) {
                                        int indexOf = features.indexOf(feature);
                                        if (emptyString.equals(features.get(1 - indexOf).getName())) {
                                            product.getId();
                                            addToCart(product, buyCount, null);
                                            matched = true;
                                        }
                                    }
                                }
                            }
                            if (matched) {
                                showLoading();
                            }
                        }
                        break;
                    }
                    addToCart(productDetail, buyCount, contentEntity);
                    break;
                case R.id.rl_add:
                    {
                        // Quantity clamps at the limit when one applies. With limit 3, quantity 2
                        // becomes 3, reaches the limit, dims add, stays 3 and shows a toast; a
                        // limit of -1 never clamps.
                        buyCount = buyCount + 1;
                        // -1 means no purchase limit
                        if (productDetail != null && purchaseLimit != -1 && buyCount >= purchaseLimit) {
                            addImage.setImageResource(R.drawable.mall_add_dim);
                            buyCount = purchaseLimit;
                            Toast.makeText(context, "\u5df2\u8fbe\u9650\u8d2d\u6570\u91cf", Toast.LENGTH_SHORT).show();
                        } else {
                            addImage.setImageResource(R.drawable.mall_add_light);
                        }
                        if (buyCount > 1) {
                            cutImage.setImageResource(R.drawable.mall_cut_light);
                        }
                        countView.setText("" + buyCount);
                        break;
                    }
                case R.id.rl_cut:
                    {
                        // Quantity never drops below 1, and cut dims at 1; add is lit again
                        // whenever the quantity is below purchaseLimit.
                        buyCount = buyCount - 1;
                        if (buyCount > 1) {
                            cutImage.setImageResource(R.drawable.mall_cut_light);
                        } else {
                            buyCount = 1;
                            cutImage.setImageResource(R.drawable.mall_cut_dim);
                        }
                        if (buyCount < purchaseLimit) {
                            addImage.setImageResource(R.drawable.mall_add_light);
                        }
                        countView.setText("" + buyCount);
                        break;
                    }
                case R.id.pop_close:
                    // Closing only dismisses the sheet; the selections and quantity stay in the
                    // fields until the next showProductKinds.
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnChildClickListener {
        void onChildClick(View v, int position);
    }
}
