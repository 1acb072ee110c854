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

/**
 * RecyclerView adapter for floor-style pages that creates a different holder for each numeric view
 * type. Row sizes are derived from a screen width captured once in the constructor.
 */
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
	private ImageLoader imageLoader;
	private Dialog dialog;
	private int quantity;
	private List<Product> products;
	private FlowLayout colorFlowLayout;
	private FlowLayout flowLayoutBottom;
	private ProductDetail productDetail;
	private List<ProductFeature> extraFeatures;
	private List<ProductFeature> colorFeatures;
	private TextView nameText;
	private TextView priceText;
	private TextView originPriceText;
	private ImageView productImage;
	private ImageView productSecondImage;
	private ImageView cutImage;
	private TextView titleView;
	private TextView countView;
	private String colorFeatureName;
	private String levelTwoName;
	private SweetAlertDialog alertDialog;
	private ImageView badgeImage;
	private int purchaseLimit;
	public TreeMap<Integer, String> contentMap;
	public BannerPagerViewHolder bannerHolder;
	public BannerRecommendViewHolder recommendHolder;
	public BannerViewHolder topicBannerHolder;
	ContentEntity contentEntity;
	private FooterViewHolder footerHolder;
	private View footView;
	private StarMemberViewHolder starMemberHolder;
	private Type3ViewHolder cubeHolder;
	private FlashSaleViewHolder flashSaleHolder;
	private long timestamp;
	private String keyword;
	private TextView buyButton;
	private TextView depositText;
	private String pageName;
	private String pageId;
	private Object selectedItem;
	/**
	 * Loading more is on by default.
	 */
	private boolean loadMoreEnabled = true;
	/**
	 * Public and initially false. Other classes may read or change it directly.
	 */
	public boolean refreshing = false;
	// Message 0 carries a (TextView, Drawable) pair; the drawable is set as the view's top drawable
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0: {
				// The raw cast requires message.obj to be a Pair of a TextView and a Drawable, or
				// a ClassCastException follows. setCompoundDrawables draws nothing unless the
				// drawable's bounds were already set.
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
	/**
	 * Starts as an empty string rather than null, so it can be read before any feature has been
	 * picked.
	 */
	private String selectedFeatureName = "";
	/**
	 * Starts as an empty string rather than null, for the same reason as the feature name.
	 */
	private String selectedFeatureValue = "";
	ClickListener clickListener = new ClickListener();
	private Context context;
	private List<Object> items;
	private final int screenWidth;
	private int defaultHeight;
	private final boolean vipMode;

	public FloorAdapter(Context context, List<Object> items) {
		this.context = context;
		initLoadingDialog();
		// The list is stored by reference rather than copied, so changes the caller makes to it
		// show through this adapter.
		this.items = items;
		// Computed once, from the display width minus 30dp of horizontal space. Because the field
		// is final, a later rotation or size change is not picked up. For example, a 1080px wide
		// screen at density 3 gives 1080 - 90 = 990px.
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
				- DisplayUtil.dpToPx(context, 30.0F);
		// 16:9 height for the usable width, in integer pixels. Multiplying before dividing keeps
		// precision: 990 * 9 / 16 = 8910 / 16 = 556, with the fraction dropped.
		defaultHeight = screenWidth * 9 / 16;
		// VIP mode is read once when the adapter is built. Later changes to the application's
		// setting are not reflected in this adapter.
		vipMode = MyApplication.getInstance().isVipMode();
	}

	/**
	 * Returns null until selectedItem has been assigned.
	 */
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		switch (viewType) {
		case 0: {
			// View.inflate with a null root ignores the layout params declared on the XML root.
			// Each branch must therefore set its own params, or the row falls back to whatever the
			// parent supplies.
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
			// A fixed 16:9 height is used here instead of WRAP_CONTENT, so this row's size does
			// not depend on its content.
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight));
			holder = new BannerPagerViewHolder(view);
		}
			break;
		case 4: {
			// The field keeps only the most recently created footer view. Each new type 4 holder
			// replaces the previous reference.
			footView = View.inflate(context, com.pelrerio.mobile.android.outsale.R.layout.item_loadmore_foot, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Centers the footer within a LinearLayout parent.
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
			// Half of the 16:9 height, truncated. With defaultHeight 556 this row is 278px tall.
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
			// Margins are set to zero explicitly.
			params.setMargins(0, 0, 0, 0);
			view.setLayoutParams(params);
			holder = new MemberHeaderHolder(view);
		}
			break;
		case 21: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.view_member_titletype, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are set to zero explicitly.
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
			// Fixed height of 200dp. It uses plain ViewGroup params, so no margins or gravity
			// apply.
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
			// These margins are raw pixels, not dp, so the visible gap shrinks on denser screens.
			params.setMargins(5, 5, 5, 5);
			view.setLayoutParams(params);
			holder = new MallTwoItemHolder(view);
		}
			break;

		case 28: {
			View view = LayoutInflater.from(context).inflate(com.pelrerio.mobile.android.outsale.R.layout.item_membermall_two, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Raw pixel margins, the same as type 27. They are not scaled by density.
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
			// Half of the 16:9 height, the same as the type 14 row. For example, 556 / 2 = 278px.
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

}
