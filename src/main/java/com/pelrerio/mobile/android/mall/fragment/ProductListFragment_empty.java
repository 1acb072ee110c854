/*
 * Shows one category's products in a two-column staggered grid. The list header holds a banner and
 * three sort tabs, and the screen also has a category popup, pull-down refresh and paged loading.
 * Every load goes through requestProducts, which sends categoryId, a page size of 20, the page
 * number and a JSON sort parameter. Its callback either marks the error or empty state on the
 * EmptyLayout itself or passes the response to ProductHandler, which appends the products and
 * decides whether more pages exist. The fields categoryId, sortType and sortOrder hold the current
 * query, and retry, refresh, load-more and the category popup all reuse them. The categories
 * parsed in onCreate must be set before initDivideMenu runs, because the popup grid is filled from
 * them.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.common.view.Banner.listener.BannerBean;
import com.pelrerio.mobile.android.mall.activity.CartActivity;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.activity.MallSearchActivity;
import com.pelrerio.mobile.android.mall.adapter.BannerImageLoader;
import com.pelrerio.mobile.android.mall.adapter.CategoryAdapter;
import com.pelrerio.mobile.android.mall.adapter.ProductAdapter;
import com.pelrerio.mobile.android.mall.fragment.base.BaseProductListFragment;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.network.http.RequestManager;
import com.pelrerio.mobile.android.mall.network.http.ResponseCallback;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.PullRefreshHolder;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.Cateogry;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.mall.param.SortParam;
import com.pelrerio.mobile.protocol.mall.param.SortParamEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListFragment_empty extends BaseProductListFragment implements View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        RecyclerArrayAdapter.OnItemClickListener,
        RecyclerArrayAdapter.OnLoadMoreListener {
    @BindView(R.id.ivDivideMall)
    ImageView ivDivideMall;
    @BindView(R.id.rl_divide)
    RelativeLayout rlDivide;
    @BindView(R.id.recyclerView)
    EasyRecyclerView recyclerView;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.backtop)
    RelativeLayout backtop;
    @BindView(R.id.purchasecar)
    ImageView purchasecar;
    @BindView(R.id.rl_purchasecar)
    RelativeLayout rlPurchasecar;
    /**
     * The current category filter. It starts from the fragment arguments and is replaced when an
     * item in the popup grid is chosen.
     */
    private String categoryId;
    private View popupView;
    private PopupWindow popupWindow;
    private ProductAdapter productAdapter;
    private Context context;
    @BindView(R.id.ll_data)
    RelativeLayout llData;
    private ProductHandler handler;
    /**
     * Holds a SortParamEnum ordinal, sent as sortBy. sortOrder is 1 or 0, and the header tabs
     * switch between them on each tap.
     */
    private int sortType;
    private int sortOrder;
    @BindView(R.id.divide_backtop)
    View divideBacktop;
    /**
     * Each sort tab has its own toggle. A tap with its toggle false sends order 1 and sets it
     * true; the next tap sends order 0 and sets it false.
     */
    private boolean commonSortToggled;
    private boolean salesSortToggled;
    private boolean pricesSortToggled;
    private String[] urls;

    private List<Cateogry> categories;
    @BindView(R.id.divide_search)
    RelativeLayout divideSearch;

    @BindView(R.id.rl_refresh)
    BGARefreshLayout rlRefresh;
    private PullRefreshHolder refreshViewHolder;

    private ImageView animeView;
    /**
     * Taken from the base class in loadDefaultProducts. The callbacks and ProductHandler test it
     * for null before use, and some requests deliberately pass null instead.
     */
    EmptyLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, categoryId and categories both stay null.
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getString("categoryId");
            String listjson = args.getString("cateogries");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<Cateogry> type, so Gson
            // builds Cateogry elements rather than maps.
            categories = gson.fromJson(listjson, new TypeToken<List<Cateogry>>() {
                            }
                            .
                                    getType()
            );
        }
    }

    @Override
    protected void initTitle() {
        setTitle(titleBar, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frgment_productlist_empty;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // context is cached here. The network callbacks test it against null before touching any
        // views.
        context = getContext();
        // The handler is created with the looper of the thread running initView, so ProductHandler
        // messages are handled on that thread.
        handler = new ProductHandler();
        // The following init steps need the bound views. initRecyclerView must run before
        // initListeners, because it creates productAdapter, on which initListeners registers the
        // item click listener.
        bindViews(rootView);

        /**
         * 初始化PopupMenu
         */
        initDivideMenu();

        /**
         * 初始化refresh
         */
        initRefresh();

        /**
         * 初始化recyclerView
         */
        initRecyclerView();

        /**
         * 初始化监听
         */
        initListeners();


        /***
         * 请求网络，获取商品列表
         */
        loadDefaultProducts();

    }

    private void loadDefaultProducts() {
        // Error type 2 is set before the first request, and later callbacks move this layout to
        // types 1, 3 or 5, or hide it.
        emptyLayout = getEmptyLayout();
        emptyLayout.setErrorType(2);

        // The first query is page 1 with the COMMON sort and order 1. refresh is true, so the
        // adapter is cleared when the reply succeeds.
        sortType = SortParamEnum.COMMON.ordinal();
        sortOrder = 1;
        requestProducts(
                categoryId,
                "1",
                sortType,
                sortOrder,
                true,
                emptyLayout
        );
    }

    @Override
    public void onRetry() {
        super.onRetry();
        requestProducts(
                categoryId,
                "1",
                sortType,
                sortOrder,
                true,
                emptyLayout
        );
    }

    /**
     * Builds the popup only once, with full width and 180 dp converted to pixels. The grid lists
     * category names in the same order as categories, so a click position maps straight back to
     * its category.
     */
    private void initDivideMenu() {
        animeView = (ImageView) rootView.findViewById(R.id.homefrag_anime);
        if (popupView == null) {
            popupView = LayoutInflater.from(context).inflate(R.layout.view_membermall_popwindow, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(context, 180.0F), true);
        }
        GridView gridView = (GridView) popupView.findViewById(R.id.dividegrid);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The data area stays hidden until ProductHandler receives a non-empty list and
                // shows it again. The current sort is kept across the category change.
                llData.setVisibility(View.GONE);
                categoryId = categories.get(position).getId();
                requestProducts(
                        categoryId,
                        "1",
                        sortType,
                        sortOrder,
                        true,
                        emptyLayout
                );

                popupWindow.dismiss();
            }
        });
        List<String> categoryNames = new ArrayList<>();
        // Needs categories to be non-null, which holds only when the arguments carried the
        // cateogries JSON.
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }
        gridView.setAdapter(new CategoryAdapter(getActivity(), categoryNames));
        popupWindow.setBackgroundDrawable(new ColorDrawable());

    }

    private void initRefresh() {
        // Registers this fragment as delegate, so a pull-down calls
        // onBGARefreshLayoutBeginRefreshing.
        rlRefresh.setDelegate(this);
        refreshViewHolder = new PullRefreshHolder(context, false);
        refreshViewHolder.setPullDownImageResource(R.mipmap.pullanime1);
        refreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.pull_animation_new);
        refreshViewHolder.setRefreshingAnimResId(R.drawable.pull_animation_new);
        refreshViewHolder.setSpringDistanceScale(0.5f);
        rlRefresh.setRefreshViewHolder(refreshViewHolder);

    }


    private void initListeners() {
        rlDivide.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        rlPurchasecar.setOnClickListener(this);
        backtop.setOnClickListener(this);
        productAdapter.setOnItemClickListener(this);
        // canScrollVertically(-1) is false only at the top edge. Checking it on every scroll event
        // turns pull-down refresh on at the top and off elsewhere, so a drag inside a scrolled
        // list scrolls it instead.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 仅在列表顶部时允许下拉刷新
                if (!recyclerView.canScrollVertically(-1)) {
                    rlRefresh.setPullDownRefreshEnable(true);
                } else {
                    rlRefresh.setPullDownRefreshEnable(false);

                }
            }
        });
    }

    private void initRecyclerView() {
        // Creates productAdapter, which every later step and callback uses.
        recyclerView.setAdapterWithProgress(productAdapter = new ProductAdapter(context));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setRefreshing(false, true);
        // Passing this fragment makes reaching the list end call onLoadMore while view_more is
        // shown.
        productAdapter.setMore(R.layout.view_more, this);
        productAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Resumes the load-more that onFailure paused, so tapping the error footer retries
                // the same page.
                productAdapter.resumeMore();

            }
        });
        // The header carries the banner and three sort tabs: common, sales and prices. A tap
        // selects only that tab's title, and the tab's own toggle picks the order. For example,
        // tapping sales twice sends SALES with order 1 and then SALES with order 0. Toggles of the
        // other tabs are not reset, so returning to a tab continues its own alternation.
        productAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {

            @Override
            public View onCreateView(ViewGroup parent) {
                View head = LayoutInflater.from(context).inflate(R.layout.view_membermall_banner_selecthead, null);
                Banner banner = (Banner) head.findViewById(R.id.banner);
                RelativeLayout rlOne = (RelativeLayout) head.findViewById(R.id.rl_one);
                RelativeLayout rlTwo = (RelativeLayout) head.findViewById(R.id.rl_two);
                RelativeLayout rlThree = (RelativeLayout) head.findViewById(R.id.rl_three);
                final TextView tittleOne = (TextView) head.findViewById(R.id.tittle1);
                final TextView tittleTwo = (TextView) head.findViewById(R.id.tittle2);
                final TextView tittleThree = (TextView) head.findViewById(R.id.tittle3);
                final ImageView imageOne = (ImageView) head.findViewById(R.id.image1);
                final ImageView imageTwo = (ImageView) head.findViewById(R.id.image2);
                final ImageView imageThree = (ImageView) head.findViewById(R.id.image3);
                rlOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tittleOne.setSelected(true);
                        tittleTwo.setSelected(false);
                        tittleThree.setSelected(false);
                        // With the toggle false, the arrow image is cleared and order 1 is sent.
                        // Otherwise the image is selected and order 0 is sent.
                        if (!commonSortToggled) {
                            imageOne.setSelected(false);
                            commonSortToggled = true;
                            sortOrder = 1;
                            sortType = SortParamEnum.COMMON.ordinal();
                            // The tab requests here pass null as EmptyLayout, so failures and
                            // empty results change only the adapter and the refresh view.
                            requestProducts(
                                    categoryId,
                                    "1",
                                    sortType,
                                    sortOrder,
                                    true,
                                    null
                            );
                        } else {
                            commonSortToggled = false;
                            imageOne.setSelected(true);
                            sortOrder = 0;
                            sortType = SortParamEnum.COMMON.ordinal();
                            requestProducts(
                                    categoryId,
                                    "1",
                                    sortType,
                                    sortOrder,
                                    true,
                                    null
                            );

                        }
                    }

                });
                rlTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tittleOne.setSelected(false);
                        tittleTwo.setSelected(true);
                        tittleThree.setSelected(false);
                        if (!salesSortToggled) {
                            imageTwo.setSelected(false);
                            salesSortToggled = true;
                            sortOrder = 1;
                            sortType = SortParamEnum.SALES.ordinal();
                            requestProducts(
                                    categoryId,
                                    "1",
                                    sortType,
                                    sortOrder,
                                    true,
                                    null
                            );
                        } else {
                            salesSortToggled = false;
                            imageTwo.setSelected(true);
                            sortOrder = 0;
                            sortType = SortParamEnum.SALES.ordinal();
                            requestProducts(
                                    categoryId,
                                    "1",
                                    sortType,
                                    sortOrder,
                                    true,
                                    null
                            );
                        }
                    }
                });
                rlThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tittleOne.setSelected(false);
                        tittleTwo.setSelected(false);
                        tittleThree.setSelected(true);
                        if (!pricesSortToggled) {
                            imageThree.setSelected(false);
                            pricesSortToggled = true;
                            sortOrder = 1;
                            sortType = SortParamEnum.PRICES.ordinal();
                            requestProducts(
                                    categoryId,
                                    "1",
                                    sortType,
                                    sortOrder,
                                    true,
                                    null
                            );
                        } else {
                            pricesSortToggled = false;
                            imageThree.setSelected(true);
                            sortOrder = 0;
                            sortType = SortParamEnum.PRICES.ordinal();
                            // Unlike the other tab branches, this one passes emptyLayout, so its
                            // error or empty state is updated for this request.
                            requestProducts(
                                    categoryId,
                                    "1",
                                    sortType,
                                    sortOrder,
                                    true,
                                    emptyLayout
                            );

                        }
                    }
                });


                //配置图片链接
                urls = getResources().getStringArray(R.array.url);
                // The banner is given the raw URL strings from the url string array.
                java.util.List<String> images = Arrays.asList(urls);
                java.util.List<BannerBean> list = new ArrayList<>();
                for (String url : images) {
                    BannerBean bannerBean = new BannerBean();
                    bannerBean.setUrl(url);
                    list.add(bannerBean);
                }

                banner.setImages(images).setImageLoader(new BannerImageLoader()).start();
                return head;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    /**
     * Posts one page query to product/productsByCategory on the mall host. pageSize is fixed at
     * 20, which onLoadMore and checkNoMore also assume. If refresh is true, a successful reply
     * first clears the adapter, so page 1 replaces the list; if false, the page is appended.
     * emptyLayout may be null, in which case only the adapter and the refresh view react.
     */
    private void requestProducts(String categoryId,//类别
                                 final String pageNumber,
                                 int sortType,
                                 int sortOrder, final boolean refresh,//是否刷新
                                 EmptyLayout emptyLayout) {

        Map<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("pageSize", "20");
        params.put("pageNumber", pageNumber);

        SortParam sortParam = new SortParam();
        sortParam.setSortBy(sortType);
        sortParam.setSortOrder(sortOrder);
        // The sort travels as a JSON string of SortParam inside the string parameter map.
        params.put("sortParam", new Gson().toJson(sortParam));
        try {
            RequestManager.getInstance().request(HostType.MALL_HOST.ordinal(), "product/productsByCategory",
                    context,
                    params,
                    ProductResp.class,
                    new ResponseCallback<ProductResp>() {
                        @Override
                        public void onFailure(Exception e, int status) {
                            if (null != ProductListFragment_empty.this.context) {
                                Log.i("networkfail", "");
                                // A failure pauses load-more, which the error footer's click
                                // resumes, and stops the refresh animation. Error type 1 is set
                                // only while the device reports a network connection.
                                productAdapter.pauseMore();
                                rlRefresh.endRefreshing();
                                if (NetworkUtils2.isNetworkConnected(MyApplication.getInstance().getApplicationContext())) {
                                    if (emptyLayout != null) {
                                        emptyLayout.setErrorType(1);
                                    }
                                }


                            }

                        }

                        @Override
                        public void onSuccess(final ProductResp productResp) {

                            if (null != ProductListFragment_empty.this.context) {
                                Log.i("networkonsSucces", "网络连接成功");
                                // Clearing comes before the state check, so a refresh answered
                                // with state 0 still empties the list.
                                if (refresh) {
                                    productAdapter.clear();
                                }
                                // State 0 marks a rejected request. The server message, or a fixed
                                // fallback when it is null, is toasted and used as the no-data
                                // text with error type 5, and load-more stops.
                                if (productResp.getState() == 0) {
                                    Toast.makeText(ProductListFragment_empty.this.context, productResp.getMsg() == null ? "对不起，参数错误！" : productResp.getMsg(), Toast.LENGTH_SHORT).show();
                                    productAdapter.stopMore();
                                    rlRefresh.endRefreshing();
                                    if (emptyLayout != null) {
                                        emptyLayout.setNoDataContent(productResp.getMsg() == null ? "对不起，参数错误！" : productResp.getMsg());
                                        emptyLayout.setErrorType(5);
                                    }
                                } else if (productResp != null && productResp.getProducts() != null && productResp.getProducts().size() == 0) {
                                    rlRefresh.endRefreshing();
                                    if (!refresh) {
                                        checkNoMore(0);
                                    } else if (emptyLayout != null) {
                                        emptyLayout.setNoDataContent("");
                                        emptyLayout.setErrorType(3);
                                    }
                                } else {
                                    // Any other reply, including one whose product list is null,
                                    // goes to ProductHandler with what 0.
                                    Message message = handler.obtainMessage();
                                    message.obj = productResp;
                                    message.what = 0;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }
            );

        } catch (Exception e) {
            // Exceptions thrown while sending the request are only printed, and the screen keeps
            // its current state.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // rl_divide toggles the category popup, which opens below divideSearch.
            case R.id.rl_divide:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(divideSearch);
                }
                break;
            case R.id.rl_search:
                intent = new Intent(context, MallSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.backtop:
                // Jumps straight back to the first item, which is the banner header.
                recyclerView.scrollToPosition(0);
                break;
            case R.id.rl_purchasecar:
                intent = new Intent(context, CartActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail screen for the tapped product, passing its id as the productId extra.
        Product product = productAdapter.getItem(position);
        Intent intent = new Intent(context, MallProductDetailActivity.class);
        intent.putExtra("productId", product.getId());
        startActivity(intent);

    }

    @Override
    public void onLoadMore() {//滚动到底部 加载更多
        // The page number comes from how many items are loaded, at 20 per page. For example, 40
        // items give 40/20+1 = 3, and 45 items also give 3 because integer division drops the
        // remainder. The reply is appended, since refresh is false.
        int page = (productAdapter.getCount() / 20) + 1;
        requestProducts(
                categoryId,
                "" + page,
                sortType,
                sortOrder,
                false,
                emptyLayout
        );
    }

    /**
     * A page shorter than 20 marks the end: load-more stops, the view_nomore footer is set, and
     * the method returns true. For example, 13 products return true, while exactly 20 return false
     * and paging continues.
     */
    public boolean checkNoMore(int count) {
        if (count < 20) {
            productAdapter.stopMore();
            productAdapter.setNoMore(R.layout.view_nomore);
            return true;
        }
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down reloads page 1 with the current category and sort, and passes null so the
        // EmptyLayout is left as it is.
        requestProducts(
                categoryId,
                "1",
                sortType,
                sortOrder,
                true,
                null
        );
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the refresh layout from starting its own load-more; paging runs
        // through the adapter's onLoadMore instead.
        return false;
    }

    /**
     * Receives only responses that requestProducts did not already treat as rejected or empty, and
     * appends their products to productAdapter.
     */
    private class ProductHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    ProductResp productResp = (ProductResp) msg.obj;
                    List<Product> products = productResp.getProducts();
                    // Products are added before the checks. An empty list sets error type 5, and a
                    // null list shows empty state 3. Otherwise the end of paging is checked,
                    // refreshing stops, the data area is shown and the EmptyLayout is hidden.
                    productAdapter.addAll(products);
                    if (products != null && products.size() == 0) {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(5);

                        }
                    } else if (products == null) {
                        rlRefresh.endRefreshing();
                        if (emptyLayout != null) {
                            emptyLayout.setNoDataContent("");
                            emptyLayout.setErrorType(3);

                        }
                    } else {

                        if (products != null) {
                            checkNoMore(products.size());
                        }
                        rlRefresh.endRefreshing();
                        llData.setVisibility(View.VISIBLE);
                        if (emptyLayout != null) {
                            emptyLayout.hide();
                        }
                    }
                    break;
            }
        }
    }
}
