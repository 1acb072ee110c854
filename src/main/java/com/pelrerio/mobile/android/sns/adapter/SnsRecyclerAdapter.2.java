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

/**
 * RecyclerView adapter that creates the view holder for each floor type of an SNS / member mall page.
 */
public class SnsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Dialog dialog;
    private com.pelrerio.mobile.android.sns.holder.StarMemberViewHolder cardViewHolder;
    private com.pelrerio.mobile.android.sns.holder.Type3ViewHolder cubeHolder;
    private String levelOneTitle;
    private String levelTwoTitle;
    private final boolean isMember;
    private TextView titleView;
    private TextView nameView;
    private TextView labelTextView;
    private String commentButton;
    private String footerText;
    private String labelRecycler;
    private Object contextHolder;
    private FlowLayout primaryFeatureFlow;
    /**
     * Starts as an empty string rather than null.
     */
    private String emptyText="";
    private String searchKeyword = "";
    private TextView originPriceText,priceText;
    private TextView buyButton;
    private FlowLayout bottomFlowLayout;
    private ProductDetail productDetail;
    private List<Product> products;
    private List<ProductFeature> features;
    private List<ProductFeature> secondaryFeatures;
    private int purchaseLimit;
    /**
     * Public and mutable. It starts false and is not changed by any code shown here.
     */
    public boolean cartRequested = false;
    private  int quantity;
    private  ImageView productImageView;
    private  ImageView addToCartView;
    private  ImageView closeImageView;
    private TextView depositView;
    public com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder cardListener;
    public com.pelrerio.mobile.android.sns.holder.BannerViewHolder bannerHolderSource;
    public com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder bannerHolder;
    private com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder badgeHelper;
    private long endTime;
    private ImageView addButton;
    /**
     * TreeMap keeps its keys in ascending order, so iterating it visits tabs by their integer key.
     */
    public TreeMap< Integer,String> tabTitles;
    private SweetAlertDialog alertDialog;
    private Context context;
    private List<Object> items;
    private final int screenWidth;
    private int bannerHeight;

    public SnsRecyclerAdapter(Context context, List<Object> items, boolean showFloatingNav) {
        this.context = context;
        // init() runs before items, screenWidth, isMember and bannerHeight are assigned, so
        // anything it reads from them sees null, false or 0.
        init();
        this.items = items;
        // "window" is the same key as Context.WINDOW_SERVICE. The width is in pixels and is taken
        // once, so a later rotation does not change screenWidth or bannerHeight.
        screenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
        // Read once at construction. A later change to membership is not seen by this adapter
        // until a new one is built.
        isMember = MyApplication.getInstance().isMember();
        // Integer arithmetic truncates, so a 1080 px wide screen gives 1080 * 9 / 16 = 607 (607.5
        // rounded down). This 16:9 height is used for most banner and cube rows in
        // onCreateViewHolder.
        bannerHeight = screenWidth * 9 / 16;
        // Field initializers run before the constructor body, so this value replaces the "true"
        // default given where showFloatingNav is declared.
        this.showFloatingNav = showFloatingNav;
    }

  /**
   * Stored in labelRecycler. No notify call is made, so rows already bound are not refreshed by
   * this call.
   */
  public void setSectionTitle(String checkTitleText){
      this.labelRecycler=checkTitleText;
  }
    public void setFooterText(String footText){
        this.footerText=footText;
    }
    /**
     * Stored in commentButton.
     */
    public void setHeaderText(String headText){
        this.commentButton=headText;
    }

    public Object getExtraData() {
        return contextHolder;
    }

    /**
     * Stores the titles only. No notify call is made here.
     */
    public void setTabTitles (TreeMap<Integer,String> titles){
        // A null map is ignored and the previous titles stay in place. A non-null map is stored by
        // reference, so later changes the caller makes to it are visible here.
        if(titles!=null){
            this.tabTitles =titles;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch, including default, assigns a holder, so this method never returns null.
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
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder(view);
                break;
            case 4:
                // Kept in a field, so footerView always refers to the footer inflated most
                // recently. An earlier footer holder's view is no longer reachable from here.
                footerView = View.inflate(context, R.layout.item_loadmore_foot, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                footerView.setLayoutParams(lp);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.FooterViewHolder(footerView);
                break;
            case 5:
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
                // Half the banner height, so 607 becomes 303 on a 1080 px wide screen.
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
                // Fixed height of 40 dp converted to pixels, independent of the screen width.
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 40f)));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.MarqueeViewHolder(view);
                break;
            case 20:
                view = LayoutInflater.from(context).inflate(R.layout.view_memberheader, null);
                LinearLayout.LayoutParams memberHeaderParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Explicitly zero on all sides.
                memberHeaderParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(memberHeaderParams);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.MemberHeaderViewHolder(view);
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
                // This is a plain ViewGroup.LayoutParams with a fixed 200 dp height, unlike the
                // LinearLayout params used by most other rows.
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
                // These margins are raw pixels, not dp, so the visible gap shrinks on denser
                // screens.
                mallParams2.setMargins(5, 5, 5, 5);
                view.setLayoutParams(mallParams2);
                viewHolder = new com.pelrerio.mobile.android.sns.holder.MallTwoItemHolder(view);
                break;
            case 28:
                // Uses the same layout as type 27 but binds through ProductViewHolder.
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
                // Uses the same layout and holder class as type 5. Only the view type number
                // differs, so RecyclerView recycles the two types in separate pools.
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
                // Half of the pixel value of 1 dp, with integer division. An odd pixel count
                // rounds down, so 3 px gives a 1 px line.
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1.0f) / 2));
                viewHolder = new com.pelrerio.mobile.android.sns.holder.SpacerViewHolder(view);
                break;
        }

        return viewHolder;
    }

    private ItemClickListener itemClickListener2;

    public interface ImageLoadListener {
        void loadImage(ImageView imageView, String url);
    }

    private ImageLoadListener imageLoadListener;

    public interface ItemClickListener {
        void onItemClick3(View v, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    /**
     * Holds the long-click listener. itemClickListener2 holds the plain ItemClickListener.
     */
    private ItemLongClickListener itemClickListener;

    public interface IndexCallback {
        void onIndexSelected(int index);
    }

    private IndexCallback positionCallback;

    /**
     * The constructor shown always overwrites this default with its argument.
     */
    private boolean showFloatingNav=true;

    private float[] lastTouch = new float[2];

    CardClickListener clickListener = new CardClickListener();

    private View footerView;//底部加载更多
    private com.pelrerio.mobile.android.sns.holder.FooterViewHolder footerHolder;
    ContentEntity contentEntity;

}
