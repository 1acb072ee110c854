/*
 * Shows mall products of one category in a two-column staggered grid, fetched page by page from
 * the mall host's product/productsByCategory endpoint. onCreate reads the starting category and
 * the category list from the arguments. initView then builds the category popup, network panel,
 * refresh header and list, and requests page 1. Every request reads the shared fields categoryId,
 * sortBy and sortOrder, so the category popup, the three sort tabs, pull-to-refresh and load-more
 * all restart or extend one query. Successful pages go through ProductHandler, which appends them,
 * decides whether more pages exist and stops the refresh animation.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.common.view.Banner.listener.BannerBean;
import com.pelrerio.mobile.android.mall.adapter.BannerImageLoader;
import com.pelrerio.mobile.android.mall.adapter.CategoryAdapter;
import com.pelrerio.mobile.android.mall.adapter.ProductAdapter;
import com.pelrerio.mobile.android.mall.activity.CartActivity;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.activity.MallSearchActivity;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.network.http.RequestManager;
import com.pelrerio.mobile.android.mall.network.http.ResponseCallback;
import com.pelrerio.mobile.android.mall.fragment.base.BaseProductListFragment;
import com.pelrerio.mobile.android.mall.selfdefineview.PullRefreshHolder;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.Cateogry;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.mall.param.SortParam;
import com.pelrerio.mobile.protocol.mall.param.SortParamEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//商品列表的展示
public class ProductListFragment extends BaseProductListFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnLoadMoreListener {
    @BindView(R.id.recyclerview)
    EasyRecyclerView recyclerView;
    @BindView(R.id.rl_refresh)
    BGARefreshLayout rlRefresh;
    @BindView(R.id.rl_purchasecar)
    RelativeLayout rlPurchasecar;
    @BindView(R.id.rl_divide)
    RelativeLayout rlDivide;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.rl_nonetwork)
    RelativeLayout rl_nonetwork;
    @BindView(R.id.purchasecar)
    ImageView purchasecar;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_divide_mall)
    ImageView ivDivideMall;
    @BindView(R.id.backtop)
    RelativeLayout backtop;
    @BindView(R.id.divide_search)
    RelativeLayout divideSearch;
    @BindView(R.id.divide_backtop)
    View divideBacktop;
    @BindView(R.id.ll_data)
    RelativeLayout llData;
    @BindView(R.id.bt_nonetwork)
    TextView btNonetwork;
    @BindView(R.id.iv_nonetwork)
    ImageView ivNonetwork;
    @BindView(R.id.des_nonetwork)
    TextView desNonetwork;
    private ProductAdapter productAdapter;
    private PullRefreshHolder refreshViewHolder;
    private Context context;
    private String categoryId;
    private List<Cateogry> categories;
    private PopupWindow popupWindow;
    private ImageView homeAnime;
    //排序
    private boolean commonSortDesc;
    private boolean pricesSortDesc;
    private boolean salesSortDesc;
    private String[] urls;


    private ProductHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments carry the category id and the category list as a JSON string under the key
        // "cateogries", which Gson parses into a List of Cateogry. Without arguments both fields
        // stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryId");
            String cats = bundle.getString("cateogries");
            categories = new Gson().fromJson(cats, new TypeToken<List<Cateogry>>() {
            }.getType());
        }
    }

    @Override
    protected void onLoadData() {
        // Delegates to the base class's loadData, passing its keyword field and an empty second
        // argument.
        loadData(keyword, "");
    }

    /**
     * Inflated only while still null, so a repeated initView reuses the same popup view and
     * PopupWindow instead of building new ones.
     */
    private View popupView;

    @Override
    protected int getLayoutId() {
        return R.layout.frgment_productlist;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set first, because every init step below and every request callback uses this
        // context.
        context = getContext();
        handler = new ProductHandler();
        // Must run before startIconAnimation, which uses the homeAnime view that is looked up
        // here.
        initPopupWindow();
        updateNetworkState();
        startIconAnimation();
        initRefresh();
        // Must run before initListeners, which registers the item click listener on the
        // productAdapter created here.
        initRecyclerView();
        initListeners();
        // The first query uses common ordering with sortOrder 1. It asks for page "1" with refresh
        // set, so the list is cleared when the response arrives.
        sortBy = SortParamEnum.COMMON.ordinal();
        sortOrder = 1;
        requestProducts(categoryId, "1", sortBy, sortOrder, true);
    }

    private void initPopupWindow() {
        homeAnime = (ImageView) rootView.findViewById(R.id.homefrag_anime);
        if (popupView == null) {
            popupView = LayoutInflater.from(context).inflate(R.layout.view_membermall_popwindow, null);
            // The popup is full width and 180 dp high, and the final true makes it focusable.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 180.0f), true);
        }
        GridView gridview = (GridView) popupView.findViewById(R.id.dividegrid);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes categories directly, because the names list below is
                // built in the same order. Picking a category restarts at page 1 and keeps the
                // current sort.
                categoryId = categories.get(position).getId();
                requestProducts(categoryId, "1", sortBy, sortOrder, true);
                popupWindow.dismiss();
            }
        });
        // Names are added in category order, so grid position i always maps to categories.get(i).
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            names.add(categories.get(i).getName());
        }
        gridview.setAdapter(new CategoryAdapter(getActivity(), names));
        // Gives the focusable popup a background, even a transparent ColorDrawable, so that on
        // older Android versions it can close on an outside touch or a back press.
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
    }

    private void updateNetworkState() {
        // With no network, the no-network panel replaces the data area. Otherwise the application
        // is notified and the data area is shown.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            rl_nonetwork.setVisibility(View.VISIBLE);
            llData.setVisibility(View.GONE);
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        } else {
            MyApplication.getInstance().onNetworkAvailable();
            rl_nonetwork.setVisibility(View.GONE);
            llData.setVisibility(View.VISIBLE);
        }
    }

    private void startIconAnimation() {
        // The cast requires the image view's drawable to be an AnimationDrawable.
        AnimationDrawable anim = (AnimationDrawable) homeAnime.getDrawable();
        anim.start();
    }

    private void initRefresh() {
        // The fragment receives the layout's refresh callbacks. Its load-more callback is
        // declined, because paging runs through the adapter's onLoadMore instead.
        rlRefresh.setDelegate(this);
        refreshViewHolder = new PullRefreshHolder(context, false);
        refreshViewHolder.setLogo(R.mipmap.logo);
        refreshViewHolder.setPullDrawable(R.drawable.pull_animation_new);
        refreshViewHolder.setRefreshDrawable(R.drawable.pull_animation_new);
        refreshViewHolder.setScale(0.5f);
        rlRefresh.setRefreshViewHolder(refreshViewHolder);
    }

    private void initListeners() {
        rlDivide.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        rlPurchasecar.setOnClickListener(this);
        backtop.setOnClickListener(this);
        productAdapter.setOnItemClickListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当第一个可见的时候就可用下拉刷新
                if (!recyclerView.canScrollVertically(-1)) {
                    rlRefresh.setPullDownRefreshEnable(true);
                } else {
                    rlRefresh.setPullDownRefreshEnable(false);
                }
            }
        });
    }

    private void initRecyclerView() {
        productAdapter = new ProductAdapter(context);
        recyclerView.setAdapterWithProgress(productAdapter);
        // Two columns, laid out vertically, with items of different heights packed into the
        // shorter column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setRefreshing(false, true);
        // When the "more" footer comes into view, the adapter calls this fragment's onLoadMore.
        productAdapter.setMore(R.layout.view_more, this);
        productAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                // Tapping the no-more footer resumes load-more, so onLoadMore asks for another
                // page.
                productAdapter.resumeMore();
            }
        });
        productAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer, which pauseMore brings up after a failed request,
                // resumes load-more to retry the same page.
                productAdapter.resumeMore();
            }
        });
        // The header holds the banner and three sort tabs. It sits above the products in the list,
        // and onCreateView builds it.
        productAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                final View header = LayoutInflater.from(context).inflate(R.layout.view_membermall_banner_selecthead, null);
                Banner banner = (Banner) header.findViewById(R.id.banner);
                final RelativeLayout rlOne = (RelativeLayout) header.findViewById(R.id.rl_one);
                final RelativeLayout rlTwo = (RelativeLayout) header.findViewById(R.id.rl_two);
                final RelativeLayout rlThree = (RelativeLayout) header.findViewById(R.id.rl_three);
                final TextView title1 = (TextView) header.findViewById(R.id.tittle1);
                final TextView title2 = (TextView) header.findViewById(R.id.tittle2);
                final TextView title3 = (TextView) header.findViewById(R.id.tittle3);
                final ImageView image1 = (ImageView) header.findViewById(R.id.image1);
                final ImageView image2 = (ImageView) header.findViewById(R.id.image2);
                final ImageView image3 = (ImageView) header.findViewById(R.id.image3);
                rlOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title1.setSelected(true);
                        title2.setSelected(false);
                        title3.setSelected(false);
                        // Each tab toggles its own flag. While the flag is false, a tap sends
                        // sortOrder 1 and sets the flag; the next tap sends sortOrder 0 and clears
                        // it. For example, three taps on this tab send 1, 0, 1. The arrow image is
                        // selected only for order 0.
                        if (commonSortDesc == false) {
                            image1.setSelected(false);
                            commonSortDesc = true;
                            sortOrder = 1;
                            sortBy = SortParamEnum.COMMON.ordinal();
                            requestProducts(categoryId, "1", sortBy, sortOrder, true);
                        } else {
                            commonSortDesc = false;
                            image1.setSelected(true);
                            sortOrder = 0;
                            sortBy = SortParamEnum.COMMON.ordinal();
                            requestProducts(categoryId, "1", sortBy, sortOrder, true);
                        }
                    }
                });
                rlTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title1.setSelected(false);
                        title2.setSelected(true);
                        title3.setSelected(false);
                        // The sales flag is separate from the other two, so switching tabs resumes
                        // this tab's own toggle state rather than starting fresh.
                        if (salesSortDesc == false) {
                            image2.setSelected(false);
                            salesSortDesc = true;
                            sortOrder = 1;
                            sortBy = SortParamEnum.SALES.ordinal();
                            requestProducts(categoryId, "1", sortBy, sortOrder, true);
                        } else {
                            salesSortDesc = false;
                            image2.setSelected(true);
                            sortOrder = 0;
                            sortBy = SortParamEnum.SALES.ordinal();
                            requestProducts(categoryId, "1", sortBy, sortOrder, true);
                        }
                    }
                });
                rlThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title1.setSelected(false);
                        title2.setSelected(false);
                        title3.setSelected(true);
                        // The price tab follows the same toggle as the other two, using its own
                        // pricesSortDesc flag.
                        if (pricesSortDesc == false) {
                            image3.setSelected(false);
                            pricesSortDesc = true;
                            sortOrder = 1;
                            sortBy = SortParamEnum.PRICES.ordinal();
                            requestProducts(categoryId, "1", sortBy, sortOrder, true);
                        } else {
                            pricesSortDesc = false;
                            image3.setSelected(true);
                            sortOrder = 0;
                            sortBy = SortParamEnum.PRICES.ordinal();
                            requestProducts(categoryId, "1", sortBy, sortOrder, true);
                        }
                    }
                });
                // Banner images come from the string array resource R.array.url, in resource
                // order.
                urls = getResources().getStringArray(R.array.url);
                List<String> imageUrlList = Arrays.asList(urls);
                List<BannerBean> beans = new ArrayList<BannerBean>();
                for (Iterator iterator = imageUrlList.iterator(); iterator.hasNext(); ) {
                    String url = (String) iterator.next();
                    BannerBean bean = new BannerBean();
                    bean.setUrl(url);
                    beans.add(bean);
                }
                // The banner receives the URL list and a BannerImageLoader, and is started only
                // after both are set.
                banner.setImages(imageUrlList).setImageLoader(new BannerImageLoader()).start();
                return header;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }


    /**
     * Constructed in initView without a Looper, so it binds to that thread's looper, and
     * handleMessage runs on the thread that set up the views. It handles only what == 0.
     */
    private class ProductHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 拿到传进来的消息
                    ProductResp product = (ProductResp) msg.obj;
                    List<Product> products = product.getProducts();
                    // addAll appends. For refresh requests the adapter was already cleared in
                    // onSuccess before this message was sent, so page 1 replaces the old list.
                    productAdapter.addAll(products);
                    // Only this page's size counts when deciding whether to stop paging.
                    if (products != null)
                        hasNoMore(products.size());
                    rlRefresh.endRefreshing();
                    break;
            }
        }
    }

    /**
     * Hold the current query's order and SortParamEnum ordinal. The header tabs, category popup,
     * refresh and load-more all share them.
     */
    private int sortOrder;
    private int sortBy;

    /**
     * 查询分类产品
     */
    private void requestProducts(String cateId, String page, int sortBy, int sortOrder, final boolean isRefresh) {
        // Each request asks for a fixed page size of 20. The page number is sent as a string and
        // the sort settings as a Gson-serialized SortParam.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("categoryId", cateId);
        parameters.put("pageSize", "20");
        parameters.put("pageNumber", page);
        SortParam sortParam = new SortParam();
        sortParam.setSortBy(sortBy);
        sortParam.setSortOrder(sortOrder);
        parameters.put("sortParam", new Gson().toJson(sortParam));
        try {
            RequestManager.getInstance().request(HostType.MALL_HOST.ordinal(), "product/productsByCategory", context, parameters, ProductResp.class, new ResponseCallback<ProductResp>() {
                @Override
                public void onFailure(Exception exception, int statusCode) {
                    // Callbacks act only once initView has set context.
                    if (context != null) {
                        Log.i("networkfail","");
                        // pauseMore stops automatic loading and shows the error footer;
                        // endRefreshing stops the pull header's animation.
                        productAdapter.pauseMore();
                        rlRefresh.endRefreshing();
                    }
                }

                @Override
                public void onSuccess(ProductResp product) {
                    if (context != null) {
                        Log.i("networkonsSucces","网络连接成功");
                        // isRefresh is true for every page-1 request: first load, category change,
                        // sort tab and pull-to-refresh. The clear happens before the state check,
                        // so it happens whichever branch follows.
                        if (isRefresh) {
                            productAdapter.clear();
                        }
                        // State 0 counts as a failed query. The server message is shown, with
                        // fixed fallback text when it is null, and stopMore ends paging.
                        if (product.getState() == 0) {
                            Toast.makeText(context, product.getMsg() == null ? "对不起，参数错误！" : product.getMsg(), Toast.LENGTH_SHORT).show();
                            productAdapter.stopMore();
                            rlRefresh.endRefreshing();
                        } else {
                            // 需要数据传递，用Message
                            Message msgMessage = handler.obtainMessage();
                            //obj是设置用户想要传递的信息
                            msgMessage.obj = product;
                            msgMessage.what = 0;
                            //最后调用sendMessage方法发送信息
                            handler.sendMessage(msgMessage);
                        }


                    }
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while issuing the request are printed and otherwise ignored; no
            // callback runs for them.
            ex.printStackTrace();
        }
    }

    // 不足一页（20条）时视为没有更多数据
    public boolean hasNoMore(int count) {
        // A page shorter than 20 ends paging. For example, 13 items call stopMore, show the
        // no-more footer and return true. A full page of 20 returns false and leaves load-more on.
        boolean hasno = false;
        if (count < 20) {
            productAdapter.stopMore();
            productAdapter.setNoMore(R.layout.view_nomore);
            hasno = true;
        }
        return hasno;
    }

    @Override
    public void onLoadMore() {
        // The next page number is derived from the items already loaded. For example, 40 items
        // give 40 / 20 + 1 = 3, and 0 items give page 1.
        int page = (productAdapter.getCount() / 20) + 1;
        requestProducts(categoryId, page + "", sortBy, sortOrder, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_divide:
                // The same button toggles the category popup, which drops down below divideSearch.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(divideSearch);
                }
                break;
            case R.id.rl_search:
                startActivity(new Intent(context, MallSearchActivity.class));
                break;
            case R.id.backtop:
                // Jumps straight to position 0, the banner header, without smooth scrolling.
                recyclerView.scrollToPosition(0);
                break;
            case R.id.rl_purchasecar:
                startActivity(new Intent(context, CartActivity.class));

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Only the product's id is passed to the detail screen, under the extra key "productId".
        Product product = productAdapter.getItem(position);
        Intent intent = new Intent(context, MallProductDetailActivity.class);
        intent.putExtra("productId", product.getId());
        startActivity(intent);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads page 1 with the current category and sort. The list is cleared
        // when the response arrives.
        requestProducts(categoryId, "1", sortBy, sortOrder, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout that it handles no loading-more itself.
        return false;
    }
}
