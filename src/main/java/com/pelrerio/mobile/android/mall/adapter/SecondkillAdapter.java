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

/**
 * RecyclerView adapter over a list of arbitrary objects. Each view type id below maps to one
 * layout and holder class in onCreateViewHolder.
 */
public class SecondkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned for onCreateViewHolder. Each value must be unique, because
     * RecyclerView pools holders by this id. The values need not be contiguous.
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

   	private static final int ITEM_ANNOUNCE = 18;
   	
   	private static final int ITEM_FIVE_GRID_GROUP = 10;
   	
   	private static final int ITEM_FOOTER = 4;
   	private static final int ITEM_FUN_GRID = 5;
   	private static final int ITEM_FUN_GRID_BOTTOM = 30;
    private static final int ITEM_FLASH_SALE = 31;
    
    private static final int ITEM_BANNER = 32;
	private static final int ITEM_BANNER_RECOMMEND = 33;
	private static final int ITEM_BANNER_TABLAYOUT = 34;
	private static final int ITEM_RECYCLERVIEW_TIME = 35;
	private static final int ITEM_RECYCLERVIEW_CHILD = 36;

    public interface ImageLoadCallback
    {
        void load2(ImageView iv, String url);
    }

    public interface OnItemClickListener{
 	   public void onItemClick2(View view, int position);
 	  }
 	
 	public interface FeatureClickListener{
 	   public void onFeatureClick(View view , int position);
 	  }

 	public interface CountdownListener
 	{
 		public void onCountdown(int position);
     }

    public interface TimescopeListener {
    	 public void onTimescopeSelected(SeckillTimescope timescope);
    	 }

    private FloorEntity floor;
    private TimescopeListener timescopeListener;
    private CountdownListener countdownListener;
    private FeatureClickListener featureClickListener;
    private OnItemClickListener itemClickListener;
    private ImageLoadCallback imageListener;
    private Dialog loadingDialog;
    private int tabIndex;
    
    private List<Product> products;
    
    private FlowLayout firstFeatureLayout;
    private FlowLayout secondFeatureLayout;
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
    public CountDownTimer countDownTimer;
    private SweetAlertDialog alertDialog;
    private ImageView closeImage;
    private int quantity;
    
    public TreeMap<Integer, String> labelMap;

    public BannerPagerViewHolder actionListener;
    public BannerRecommendViewHolder clickHandler;
    public BannerViewHolder topicHolder;
    private FooterViewHolder footerHolder;
    private View contentView;
    private StarMemberViewHolder starMemberHolder;
    private Type3ViewHolder type3Holder;
    private FlashSaleViewHolder countdownController;
    
    private long deadline;
    
    private int currentPosition;
    private TimeCountViewHolder timeCountHolder;
    private TextView firstTitleText;
    private TextView secondTitleText;
    private String firstTitle;
    private String secondTitle;
    private Object extra;
    private boolean enableStickyTab = true;
    /**
     * Starts at -1, which is not a valid adapter position.
     */
    private int selectedPosition = -1;

    // Sets the top drawable of a TextView posted as a Pair of (TextView, Drawable)
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only what == 0 is handled, and other messages are ignored. obj must be a Pair whose
            // first is a TextView and whose second is a Drawable, or the casts throw.
            // setCompoundDrawables uses the drawable's current bounds, so the sender must set them
            // first or the icon may not show.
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
    private List<Object> items;
    private final int screenWidth;
    private final boolean hasHeader;
    private int bannerHeight;
    
    /**
     * The list is kept by reference, not copied, so changes to it only show after a notify call on
     * this adapter. createLoadingDialog runs before items, screenWidth and bannerHeight are
     * assigned, so at that point it sees them as null and 0.
     */
    public SecondkillAdapter(Context context, List<Object> objects, boolean enableStickyTab) {
        this.context = context;
        createLoadingDialog();
        this.items = objects;
        // The width is in pixels and is read once, at construction. hasHeader is also read only
        // once, here.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        hasHeader = MyApplication.getOutsaleHelper().hasHeader();
        // This is a 16:9 height from the screen width in pixels. Multiplying before dividing keeps
        // precision: a width of 1080 gives 1080 * 9 / 16 = 607, because integer division drops the
        // .5, while 1080 / 16 * 9 would give 603. It is computed once, so a later width change
        // does not resize new holders.
        bannerHeight = screenWidth * 9 / 16;
        // The field's default of true is always replaced by the constructor argument.
        this.enableStickyTab = enableStickyTab;
    }

    public Object getExtra() {
        return extra;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	
    	
        RecyclerView.ViewHolder viewHolder = null;
        
          // Every view is inflated with a null parent, so the root's layout size from XML is not
          // applied. That is why each case sets its own LayoutParams before building the holder.
          switch (viewType) {
            case ITEM_LONG_BLOG: {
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
                // contentView is overwritten each time a footer holder is created, so it refers
                // only to the most recent footer view.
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
                // This is half the 16:9 banner height, e.g. 607 / 2 = 303 px on a 1080 px wide
                // screen.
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
                // Unlike the other cases, this uses plain ViewGroup.LayoutParams with a fixed 200
                // dp height and no margins.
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
                layoutParams.setMargins(5, 5, 5, 5);
                view.setLayoutParams(layoutParams);
                viewHolder = new MallTwoItemHolder(view);
                break;
            }
            // This uses the same layout as ITEM_MALL_TWO but a different holder class, so the two
            // ids must stay distinct. The margins here and in ITEM_MALL_TWO are raw pixels, not
            // dp.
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
            // This builds the same layout and holder as ITEM_FUN_GRID. Because the id is
            // different, RecyclerView keeps these holders in their own recycle pool and does not
            // reuse them for ITEM_FUN_GRID.
            case ITEM_FUN_GRID_BOTTOM: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                View view = View.inflate(context, R.layout.floor_function_button, null);
                view.setLayoutParams(layoutParams);

                viewHolder =  new GridViewHolder(view);
                break;
            }
            // These cases have no braces, so their locals share the scope of the whole switch
            // block. Each one needs a name that no other unbraced case declares.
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
            // Any id not handled above, including the unused 1, 8 and 19, gets an empty spacer
            // view. Returning a null holder here would break RecyclerView.
            default:
                View viex = new View(context);
                viewHolder = new SpacerViewHolder(viex);
                break;
        }




        return viewHolder;
    }
    
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
            // With no payload this is a plain full bind and floor keeps its previous value. With
            // payloads the holder is still fully rebound, not partly.
            if (payloads.isEmpty()) {
                onBindViewHolder(viewHolder, position);
            } else {
                // 部分更新
                floor = (FloorEntity) payloads.get(0);
                onBindViewHolder(viewHolder, position);
                 Log.i("test", "test");
           }
    }

}
