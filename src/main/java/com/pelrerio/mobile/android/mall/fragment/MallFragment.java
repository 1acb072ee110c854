/*
 * Builds the mall home screen: it inflates the layout, wires the header buttons and a category
 * popup, then asks the mall host for the category list and the floor list. Each request callback
 * hands its result to a Handler, with what 1 for categories and what 0 for floors. The handler
 * either fills the popup grid or calls renderFloors, which rebuilds the scrolling container from
 * each floor's layout type and style. showState switches among the content, loading, no-network
 * and data-error panels, driven by the request results and by a network check in onResume. The
 * banner's auto play follows onStart and onStop.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.common.fragment.BaseFragment;
import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.common.view.Banner.listener.BannerBean;
import com.pelrerio.mobile.android.common.view.Banner.listener.OnBannerClickListener;
import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.mall.adapter.BannerImageLoader;
import com.pelrerio.mobile.android.mall.adapter.CategoryAdapter;
import com.pelrerio.mobile.android.mall.adapter.FloorGroupAdapter;
import com.pelrerio.mobile.android.mall.adapter.ProductListAdapter;
import com.pelrerio.mobile.android.mall.activity.BuyLimitActivity;
import com.pelrerio.mobile.android.mall.activity.CartActivity;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.activity.MallSearchActivity;
import com.pelrerio.mobile.android.mall.activity.ProductActiviy;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.network.http.RequestManager;
import com.pelrerio.mobile.android.mall.network.http.ResponseCallback;
import com.pelrerio.mobile.android.mall.constant.ViewState;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.FloorStyleEnum;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.mall.CategoryResp;
import com.pelrerio.mobile.protocol.mall.Cateogry;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the mall home page; all UI work, including request results, ends up on the thread
 * that created MallHandler, which is the thread running onCreateView.
 */
public class MallFragment extends BaseFragment {

    /**
     * Set from getActivity() in onCreateView; the request callbacks check it for null before
     * touching views or posting messages.
     */
    private Context context;
    private LinearLayout floorContainer;
    private ScrollView contentScroll;
    private RelativeLayout backTopLayout;
    private RelativeLayout purchaseCarLayout;
    private RelativeLayout divideLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout headLayout;
    private LinearLayout noNetworkLayout;
    private LinearLayout loadingLayout;
    private LinearLayout dataErrorLayout;
    private LayoutInflater inflater;
    /**
     * First bound to the banner in the fragment layout, then replaced by the banner inside each
     * BANNER floor during renderFloors; onStart and onStop act on whichever instance is current.
     */
    private Banner banner;
    private ImageView imgDivideLeft, imgDivideRightUp, imgDivideRightDown;
    /**
     * Created once in initDividePopup and shown or dismissed by taps on rl_divide.
     */
    private PopupWindow dividePopup;
    private View popupView;
    GridView divideGrid;
    private GridViewForScroll scrollGrid;
    /**
     * Filled by the handler when categories arrive; the popup grid's positions index directly into
     * this list, so its order must match the names given to CategoryAdapter.
     */
    private List<Cateogry> categories;
    /**
     * Receives both request results so that rendering happens on the thread the handler was
     * created on.
     */
    private MallHandler handler;
    private List<View> views;
    /**
     * One shared instance serves the divide, search, back-to-top and cart views, dispatching on
     * view id.
     */
    private MallClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_membermall_mall, null);
        // Must be set before initViews, which calls context.getSystemService and would fail on a
        // null context.
        context = getActivity();
        initViews(fragmentView);
        // Runs after initViews because it needs noNetworkLayout, which initViews looks up.
        bindRetryClick();
        initDividePopup();
        return fragmentView;
    }

    /**
     * A tap on the no-network panel retries only the floor request; categories are not requested
     * again.
     */
    private void bindRetryClick() {
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFloors();
            }
        });
    }

    /**
     * Both requests start here and finish independently in either order; until categories arrive
     * the popup grid has no adapter and its clicks do nothing, because categories is still null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCategories();
        loadFloors();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; it only ever switches to the no-network panel and never brings the
        // content back, which waits for a successful floor load.
        checkNetwork();
    }

    private void initViews(View fragmentView) {
        // The handler and the shared listener are created first because the lookups below register
        // clickListener on four views.
        handler = new MallHandler();
        clickListener = new MallClickListener();
        // Kept for renderFloors, which inflates the banner floor from this inflater's context.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        banner = (Banner) fragmentView.findViewById(R.id.banner);
        views = new ArrayList<View>();

        dataErrorLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_dataerror);
        floorContainer = (LinearLayout) fragmentView.findViewById(R.id.ll_forscroll);
        contentScroll = (ScrollView) fragmentView.findViewById(R.id.scrollcontent);
        backTopLayout = (RelativeLayout) fragmentView.findViewById(R.id.backtop);
        backTopLayout.setOnClickListener(clickListener);
        purchaseCarLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_purchasecar);
        purchaseCarLayout.setOnClickListener(clickListener);
        divideLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_divide);
        divideLayout.setOnClickListener(clickListener);
        searchLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(clickListener);
        headLayout = (RelativeLayout) fragmentView.findViewById(R.id.head);
        noNetworkLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_nonetwork);
        loadingLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_loading);
        dataErrorLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_dataerror);
        contentLayout = (RelativeLayout) fragmentView.findViewById(R.id.fragment_content);
    }

    /**
     * The null check means the popup and its view are built only once per fragment, while the
     * grid's item listener is attached again on every call.
     */
    private void initDividePopup() {
        if (popupView == null) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.view_membermall_popwindow, null);
            // Width -1 is MATCH_PARENT, and the height is 180dp converted to pixels for the
            // current screen; the final true makes the popup focusable, so the back key can close
            // it.
            dividePopup = new PopupWindow(popupView, -1, DisplayUtil.dpToPx(getActivity(), 180.0F),
                    true);
        }
        divideGrid = (GridView) popupView.findViewById(R.id.dividegrid);
        divideGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the new screen opens, so it is not left showing when the
                // user returns.
                dividePopup.dismiss();
                if (categories != null) {
                    Gson gson = new Gson();
                    // The whole category list is sent as one Gson JSON string under "cateogries",
                    // beside the id of the tapped one; for example, tapping the third cell sends
                    // categories.get(2).getId().
                    String strCategories = gson.toJson(categories);
                    Intent productsIntent = new Intent(context, ProductActiviy.class);
                    productsIntent.putExtra("categoryId", categories.get(position).getId());
                    productsIntent.putExtra("cateogries", strCategories);
                    startActivity(productsIntent);
                }
            }
        });
        // A non-null background drawable lets a focusable popup close when the user touches
        // outside it on older Android versions.
        dividePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void loadCategories() {
        // Asks the mall host, selected by the enum ordinal, for "category/categories" with no
        // parameters and parses the body as CategoryResp.
        RequestManager.getInstance().request(HostType.MALL_HOST.ordinal(), "category/categories", context, null, CategoryResp.class, new ResponseCallback<CategoryResp>() {
            @Override
            public void onSuccess(CategoryResp response) {
                Log.i("souce", response.toString());
                if (context != null) {
                    Message msg = handler.obtainMessage();
                    // what 1 routes this response to the category branch of MallHandler.
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Exception e, int state) {

            }
        });
    }

    private void loadFloors() {
        // Asks the mall host for "homepage/adFloors" with no parameters and parses the body as
        // FloorListResp.
        RequestManager.getInstance().request(HostType.MALL_HOST.ordinal(), "homepage/adFloors", context, null, FloorListResp.class, new ResponseCallback<FloorListResp>() {
            @Override
            public void onSuccess(FloorListResp response) {
                Log.i("souce", response.toString());
                if (context != null) {
                    // A response state of 0 counts as a data error and nothing is rendered; any
                    // other value shows the content panel and then renders the floors.
                    if (response.getState() == 0) {
                        showState(ViewState.DATAERROR);
                        return;
                    }
                    showState(ViewState.SUCCESS);
                    Message msg = handler.obtainMessage();
                    // what 0 routes this response to renderFloors through MallHandler.
                    msg.what = 0;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Exception e, int state) {
                if (context != null) {
                    // Any request failure shows the no-network panel, whose tap handler calls
                    // loadFloors again.
                    showState(ViewState.SHOWNETWORKFAIL);
                }
            }
        });
    }

    private void checkNetwork() {
        // Only a false result from isNetworkAvailable changes what is on screen.
        if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
            showState(ViewState.SHOWNETWORKFAIL);
        }
        if (!NetworkUtils2.isNetworkConnected(getActivity())) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the floors render this is the layout's own banner; after they render it is the
        // banner of the last BANNER floor.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto play stops whenever the fragment is no longer visible, which keeps the banner from
        // running while off screen.
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    // what 0: floor list loaded, what 1: categories loaded
    private class MallHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    FloorListResp floorListResp = (FloorListResp) msg.obj;
                    renderFloors(floorListResp);
                    break;
                case 1:
                    CategoryResp categoryResp = (CategoryResp) msg.obj;
                    // The field is replaced by the response list as it stands, even when that list
                    // is null or empty.
                    categories = categoryResp.getCateogries();
                    List<String> categoryNames = new ArrayList<>();
                    // Names are added in the same order as categories, so a grid position indexes
                    // both the shown name and the category whose id the popup click sends.
                    if (categories != null && categories.size() > 0) {
                        for (int i = 0; i < categories.size(); i++) {
                            categoryNames.add(categories.get(i).getName());
                        }
                        divideGrid.setAdapter(new CategoryAdapter(getActivity(), categoryNames));
                    }
                    break;
            }
        }
    }

    /**
     * Clearing the container first means a retry or a second response replaces the floors instead
     * of appending a second copy. Each floor type is compared with a LayoutTypeEnum ordinal, so
     * the server's type numbers must follow the enum's declaration order; a type that matches no
     * branch adds nothing. After all floors, one bottom advertisement that opens BuyLimitActivity
     * is always appended.
     */
    private void renderFloors(FloorListResp floorListResp) {
        floorContainer.removeAllViews();
        for (final FloorEntity floorEntity : floorListResp.getFloorList()) {
            if (floorEntity.getType() == LayoutTypeEnum.BANNER.ordinal()) {
                // The banner field is replaced here, so onStart and onStop then control this
                // floor's banner.
                View bannerLayout = inflater.from(context).inflate(R.layout.view_membermall_banner, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 10);
                bannerLayout.setLayoutParams(layoutParams);
                banner = (Banner) bannerLayout.findViewById(R.id.banner);

                final List<ContentEntity> contents = floorEntity.getContents();
                final List<BannerBean> beans = new ArrayList<>();
                List<Object> imgs = new ArrayList<>();
                // beans and imgs are filled in the same loop and order, so banner position i
                // matches beans.get(i); tapping the third image opens the jump URL of the third
                // content.
                for (ContentEntity content : contents) {
                    BannerBean bean = new BannerBean();
                    bean.setUrl(content.getImage());
                    bean.setJumpurl(content.getJump().getUrl());
                    beans.add(bean);
                    imgs.add(content.getImage());
                }
                // The images are set and the loader is attached before start() begins showing
                // them.
                banner.setImages(imgs)
                        .setImageLoader(new BannerImageLoader())
                        .start();
                //设置点击监听
                banner.setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        String url = beans.get(position).getJumpurl();
                        try {
                            // Failures while opening the jump URL are caught and printed, so a bad
                            // link does not crash the screen.
                            JumpUtils.jumpToUrl(context, url, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                floorContainer.addView(bannerLayout);
            } else if (floorEntity.getType() == LayoutTypeEnum.NOTICE.ordinal()) {
                // The notice floor shows only the floor's title text, with 8 pixels of margin
                // above and below.
                View announce = LayoutInflater.from(context).inflate(R.layout.view_membermall_announce, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 8, 0, 8);
                announce.setLayoutParams(layoutParams);
                TextView tvAnnounce = (TextView) announce.findViewById(R.id.announce_content);
                tvAnnounce.setText(floorEntity.getTitle());
                floorContainer.addView(announce);

            } else if (floorEntity.getType() == LayoutTypeEnum.IMAGE_3_PRODUCT.ordinal()) {
                // This floor reads contents 0, 1 and 2 for the left, upper-right and lower-right
                // images, so it needs at least three contents; fewer throws
                // IndexOutOfBoundsException.
                final List<ContentEntity> contents = floorEntity.getContents();
                View dividePic = LayoutInflater.from(context).inflate(R.layout.view_membermall_threepic, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);
                dividePic.setLayoutParams(layoutParams);
                imgDivideLeft = (ImageView) dividePic.findViewById(R.id.img_divide_left);
                Picasso.with(context).load(contents.get(0).getImage()).into(imgDivideLeft);
                imgDivideLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentEntity contentEntity = contents.get(0);
                        contentEntity.getJump();
                    }
                });
                imgDivideRightUp = (ImageView) dividePic.findViewById(R.id.img_divide_rightup);
                Picasso.with(context).load(contents.get(1).getImage()).into(imgDivideRightUp);
                imgDivideRightUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                imgDivideRightDown = (ImageView) dividePic.findViewById(R.id.img_divide_rightdown);
                Picasso.with(context).load(contents.get(2).getImage()).into(imgDivideRightDown);
                imgDivideRightDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                floorContainer.addView(dividePic);
            } else if (floorEntity.getType() == LayoutTypeEnum.SECKILL.ordinal()) {

            } else if (floorEntity.getType() == LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal()) {
                // Each content becomes its own full-width advertisement image with 8 pixels of
                // bottom margin, added in list order.
                List<ContentEntity> advContents = floorEntity.getContents();
                for (ContentEntity entity : advContents) {
                    View advertiseLayout = LayoutInflater.from(getActivity()).inflate(R.layout.advertises_membermallfragment, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 8);
                    advertiseLayout.setLayoutParams(layoutParams);
                    ImageView advertise = (ImageView) advertiseLayout.findViewById(R.id.iv_advertise);
                    Picasso.with(context).load(entity.getImage()).into(advertise);
                    advertise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    floorContainer.addView(advertiseLayout);
                }
            } else if (floorEntity.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {
                // A product group with no child floors is skipped entirely, so no tab row or grid
                // appears for it.
                final List<FloorEntity> childFloors = floorEntity.getChildFloors();
                if (childFloors == null || childFloors.size() == 0) {
                    continue;
                }
                View inflate = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll_group, null);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                inflate.setLayoutParams(p);
                p.setMargins(0, 0, 0, 10);
                GridViewForScroll groupTitleGrid = (GridViewForScroll) inflate.findViewById(R.id.grid_products_grouptitle);
                // The tab row lists the child floors, and the first tab starts out selected to
                // match the products shown below it.
                final FloorGroupAdapter adapter = new FloorGroupAdapter(context, childFloors, "two", scrollGrid);
                adapter.setSelectedIndex(0);
                groupTitleGrid.setAdapter(adapter);
                floorContainer.addView(inflate);

                if (childFloors != null && childFloors.size() > 0) {
                    // The grid starts with the first child floor's products, matching the tab
                    // selected above.
                    FloorEntity floorEntity1 = childFloors.get(0);
                    final List<ContentEntity> contents = floorEntity1.getContents();
                    View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll, null);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.setMargins(0, 0, 0, 10);
                    view.setLayoutParams(linearLayoutParams);
                    final GridViewForScroll productGrid = (GridViewForScroll) view.findViewById(R.id.grid_products);
                    // Two columns, the same layout the ProductListAdapter instances get through
                    // their "two" argument.
                    productGrid.setNumColumns(2);
                    ProductListAdapter productListAdapter = new ProductListAdapter(context, contents, "two", productGrid);
                    productGrid.setAdapter(productListAdapter);
                    productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The item comes from the grid's current adapter rather than a
                            // captured list, so a click resolves to the product that is actually
                            // shown.
                            ProductListAdapter adapter = (ProductListAdapter) parent.getAdapter();
                            ContentEntity entity = (ContentEntity) adapter.getItem(position);
                            Intent itent = new Intent(context, MallProductDetailActivity.class);
                            itent.putExtra("productId", entity.getId());
                            startActivity(itent);
                        }
                    });
                    floorContainer.addView(view);

                    // A tab tap marks the new tab, redraws the tab row, and swaps the product grid
                    // to that child floor's contents; for example, tapping the second tab shows
                    // childFloors.get(1).getContents().
                    groupTitleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            int pos = position;
                            adapter.setSelectedIndex(pos);
                            adapter.notifyDataSetChanged();
                            List<ContentEntity> contentEntitys = childFloors.get(pos).getContents();
                            productGrid.setAdapter(new ProductListAdapter(context, contentEntitys, "two", productGrid));
                            // The item listener is set again after each swap and reads its item
                            // from the new adapter, so product ids follow the selected tab.
                            productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ProductListAdapter adapter = (ProductListAdapter) parent.getAdapter();
                                    ContentEntity entity = (ContentEntity) adapter.getItem(position);
                                    Intent itent = new Intent(context, MallProductDetailActivity.class);
                                    itent.putExtra("productId", entity.getId());
                                    startActivity(itent);
                                }
                            });
                        }
                    });
                }
            } else if (floorEntity.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) {
                // A plain product floor is one two-column grid whose taps open the product detail
                // screen with the tapped item's id.
                List<ContentEntity> contents = floorEntity.getContents();

                View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_gridviewforscroll, null);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(0, 0, 0, 10);
                view.setLayoutParams(linearLayoutParams);
                GridViewForScroll productGrid = (GridViewForScroll) view.findViewById(R.id.grid_products);
                productGrid.setNumColumns(2);
                ProductListAdapter productListAdapter = new ProductListAdapter(context, contents, "two", productGrid);
                productGrid.setAdapter(productListAdapter);
                productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ProductListAdapter adapter = (ProductListAdapter) parent.getAdapter();
                        ContentEntity entity = (ContentEntity) adapter.getItem(position);
                        Intent itent = new Intent(context, MallProductDetailActivity.class);
                        itent.putExtra("productId", entity.getId());
                        startActivity(itent);
                    }
                });
                floorContainer.addView(view);
            } else if (floorEntity.getType() == LayoutTypeEnum.CUBE.ordinal()) {
                // The style picks the cube layout, and each style reads a fixed number of contents
                // by index: COLUMN1 one, COLUMN2 two, COLUMN3 three, COLUMN4 four, and both
                // COLUMM3_2 styles three; fewer contents throws IndexOutOfBoundsException.
                if (floorEntity.getStyle() == FloorStyleEnum.COLUMN1.ordinal()) {
                    List<ContentEntity> contents = floorEntity.getContents();
                    View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype1, null);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.setMargins(0, 0, 0, 5);
                    view.setLayoutParams(linearLayoutParams);
                    ImageView ivType1 = (ImageView) view.findViewById(R.id.iv_type1);
                    // Only the first content's image is used, even if the floor carries more.
                    Picasso.with(context).load(contents.get(0).getImage()).into(ivType1);
                    floorContainer.addView(view);
                } else if (floorEntity.getStyle() == FloorStyleEnum.COLUMN2.ordinal()) {
                    List<ContentEntity> contents = floorEntity.getContents();
                    View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype2, null);
                    ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_type2_left);
                    ImageView ivRight = (ImageView) view.findViewById(R.id.iv_type2_right);
                    Picasso.with(context).load(contents.get(0).getImage()).into(ivLeft);
                    Picasso.with(context).load(contents.get(1).getImage()).into(ivRight);
                    floorContainer.addView(view);
                } else if (floorEntity.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                    List<ContentEntity> contents = floorEntity.getContents();
                    View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype3, null);
                    ImageView ivOne = (ImageView) view.findViewById(R.id.iv_type3_one);
                    ImageView ivTwo = (ImageView) view.findViewById(R.id.iv_type3_two);
                    ImageView ivThree = (ImageView) view.findViewById(R.id.iv_type3_three);
                    Picasso.with(context).load(contents.get(0).getImage()).into(ivOne);
                    Picasso.with(context).load(contents.get(1).getImage()).into(ivTwo);
                    Picasso.with(context).load(contents.get(2).getImage()).into(ivThree);
                    floorContainer.addView(view);
                } else if (floorEntity.getStyle() == FloorStyleEnum.COLUMN4.ordinal()) {
                    List<ContentEntity> contents = floorEntity.getContents();
                    View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype4, null);
                    ImageView ivOne = (ImageView) view.findViewById(R.id.iv_type4_one);
                    ImageView ivTwo = (ImageView) view.findViewById(R.id.iv_type4_two);
                    ImageView ivThree = (ImageView) view.findViewById(R.id.iv_type4_three);
                    ImageView ivFour = (ImageView) view.findViewById(R.id.iv_type4_four);
                    Picasso.with(context).load(contents.get(0).getImage()).into(ivOne);
                    Picasso.with(context).load(contents.get(1).getImage()).into(ivTwo);
                    Picasso.with(context).load(contents.get(2).getImage()).into(ivThree);
                    Picasso.with(context).load(contents.get(3).getImage()).into(ivFour);
                    floorContainer.addView(view);
                } else if (floorEntity.getStyle() == FloorStyleEnum.COLUMM3_2_LEFT.ordinal()) {
                    List<ContentEntity> contents = floorEntity.getContents();
                    View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype6, null);
                    ImageView ivOne = (ImageView) view.findViewById(R.id.iv_type6_left);
                    ImageView ivTwo = (ImageView) view.findViewById(R.id.iv_type6_rightup);
                    ImageView ivThree = (ImageView) view.findViewById(R.id.iv_type6_rightdown);
                    Picasso.with(context).load(contents.get(0).getImage()).into(ivOne);
                    Picasso.with(context).load(contents.get(1).getImage()).into(ivTwo);
                    Picasso.with(context).load(contents.get(2).getImage()).into(ivThree);
                    floorContainer.addView(view);
                } else if (floorEntity.getStyle() == FloorStyleEnum.COLUMM3_2_RIGHT.ordinal()) {
                    List<ContentEntity> contents = floorEntity.getContents();
                    View view = LayoutInflater.from(context).inflate(R.layout.view_membermall_cubetype7, null);
                    ImageView ivOne = (ImageView) view.findViewById(R.id.iv_type7_leftup);
                    ImageView ivTwo = (ImageView) view.findViewById(R.id.iv_type7_leftdown);
                    ImageView ivThree = (ImageView) view.findViewById(R.id.iv_type7_right);
                    Picasso.with(context).load(contents.get(0).getImage()).into(ivOne);
                    Picasso.with(context).load(contents.get(1).getImage()).into(ivTwo);
                    Picasso.with(context).load(contents.get(2).getImage()).into(ivThree);
                    floorContainer.addView(view);
                }
            }
        }
        // Added after every floor on each render, so it always ends the scrolling content.
        View bottomSellerLayout = LayoutInflater.from(context).inflate(R.layout.advertises_membermallfragment, null);
        ImageView bottomSeller = (ImageView) bottomSellerLayout.findViewById(R.id.iv_advertise);
        bottomSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BuyLimitActivity.class));
            }
        });
        floorContainer.addView(bottomSellerLayout);
    }

    /**
     * Each state makes exactly one of the four panels visible and hides the other three.
     */
    private void showState(ViewState state) {
        switch (state) {
            case SUCCESS:
                contentLayout.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.GONE);
                break;
            case SHOWPROGRESS:
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.GONE);
                break;
            case SHOWNETWORKFAIL:
                noNetworkLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.GONE);
                break;
            case DATAERROR:
                dataErrorLayout.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Dispatches on the clicked view's id; a view with any other id does nothing.
     */
    private class MallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_divide:
                    // The divide button toggles the category popup, which drops down just below
                    // the header.
                    if (dividePopup.isShowing()) {
                        dividePopup.dismiss();
                    } else {
                        dividePopup.showAsDropDown(headLayout);
                    }
                    break;
                case R.id.rl_search:
                    startActivity(new Intent(getActivity(), MallSearchActivity.class));
                    break;
                case R.id.backtop:
                    // Scrolls the content back to the top with an animation instead of jumping.
                    contentScroll.smoothScrollTo(0, 0);
                    break;
                case R.id.rl_purchasecar:
                    startActivity(new Intent(getActivity(), CartActivity.class));
                    break;
            }
        }
    }


}
