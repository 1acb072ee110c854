/*
 * Shows the user's favorites in a two-column staggered grid: posts when collectionType is 0,
 * products for any other value. Each type is fetched in pages of 20 from its own endpoint, and
 * every request goes through loadData. Requests start in initView, and again when the page becomes
 * visible with an empty list, on pull-to-refresh, when a scroll reaches the bottom, and on
 * push-to-load-more. Posts page with a cursor (indication) that the server hands back, while
 * products page by number, tracked in currentPage and maxPage. The callbacks update these fields,
 * clear isLoading, stop the refresh spinners and toggle the no-result layout, so later paging
 * checks use the last answer.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.FavoriteAdapter;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 帖子/商品 收藏列表
 */
@SuppressLint("ValidFragment")
public class MyFavoriteFragment extends Fragment {

    private MyRecyclerView recyclerView;
    private Activity activity;
    /**
     * Both adapters are built in initView, but only the one matching collectionType is attached to
     * the list and filled.
     */
    private FavoriteAdapter postAdapter; // 帖子收藏适配器
    private FavoriteAdapter productAdapter; // 商品收藏适配器
    /**
     * Sent as the cursor in every post request and replaced with toIndication from each successful
     * response; it starts null.
     */
    private String indication; // 帖子翻页标志
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullAnime;
    private AnimationDrawable pullAnimation;
    private TextView stateText;
    private ProgressBar footerProgress;
    private TextView footerText;
    private ImageView footerArrow;
    private int maxPage; // 商品收藏页最大页
    /**
     * Both start at 0. After a successful product page, currentPage holds the server's page number
     * plus one, which is the next page to ask for.
     */
    private int currentPage; // 商品收藏页当前页
    /**
     * Updated only when a post page contains cards; a value under the page size of 20 means the
     * last page was reached. It starts at 0, so scroll paging for posts stays off until a full
     * page arrives.
     */
    private int postTotal; // 帖子接口返回的 size
    /**
     * Set only by the scroll listener and cleared by every callback, so repeated bottom-of-list
     * scroll events send one request at a time; refresh and push-to-load-more do not check it.
     */
    private boolean isLoading; // 翻页请求未返回

    private RelativeLayout noResultLayout;
    private ImageView noResultImage;
    private EmptyLayout errorLayout;
    private int collectionType; // 收藏类型：0 帖子，其他 商品

    /**
     * The type is kept only in this field rather than in fragment arguments, so a fragment the
     * system rebuilds through the no-argument constructor gets 0, the post list.
     */
    public MyFavoriteFragment(int collectionType) {
        this.collectionType = collectionType;
    }

    public MyFavoriteFragment() {
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_favorite, null);
        // Must be set before initView, which passes it to the adapters, the dp conversion and the
        // requests.
        activity = getActivity();
        initView(view);
        // Reports a screen view with post or product labels, chosen by the same collectionType
        // test that loading uses.
        if(collectionType == 0){
            SensorsAnalyticsUtils.getInstance(activity).trackViewScreen("帖子收藏页面", "帖子收藏", "sns.m.app.example/click/functionId=toMySnsCollection", "帖子收藏", false, null, null, "社区", null, null, null, UserManager.getInstance().getUserId(), null, null, 0, null,null);
        }else{
            SensorsAnalyticsUtils.getInstance(activity).trackViewScreen("商品收藏页面", "商品收藏", "store.m.app.example/click/functionId=toMyProductCollection", "商品收藏", false, null, null, "App", null, null, null, UserManager.getInstance().getUserId(), null, null, 0, null,null);
        }
        return view;
    }

    private void initView(View view) {
        recyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        noResultLayout = (RelativeLayout) view.findViewById(R.id.rl_no);
        noResultImage = (ImageView) view.findViewById(R.id.iv_no);
        errorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);

        // Two columns, so SpaceItemDecoration treats adapter positions 0 and 1 as the top row.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 5dp converted to pixels; SpaceItemDecoration turns it into the gaps between items.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DisplayUtil.dpToPx(activity, 5.0f));
        recyclerView.addItemDecoration(spaceItemDecoration);
        postAdapter = new FavoriteAdapter(activity, collectionType, null);
        productAdapter = new FavoriteAdapter(activity, collectionType, null);
        recyclerView.setAdapter(collectionType == 0 ? postAdapter : productAdapter);
        initScrollListener();
        // Must run after recyclerView is assigned, because createFooterView takes its context from
        // it.
        initRefreshLayout();

        errorLayout.setErrorType(2);
        // First load runs in refresh mode with page 1; the page number is ignored on the post
        // path.
        loadData(1, 1);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // recyclerView is null until onCreateView, which loads on its own. This reloads only when
        // the page is shown again with no item views, for example after an empty or failed first
        // answer.
        if (isVisibleToUser && recyclerView != null && recyclerView.getChildCount() == 0) {
            loadData(1, 1);
        }
    }

    /**
     * 分页
     */
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This detects the bottom of the list. For example, extent 800 plus offset 1200
                // meets range 2000. It runs on every scroll event while at the bottom; isLoading
                // keeps that to one request until the page's answer arrives.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    // Posts: a full page of 20 means more may follow. The adapter is told whether
                    // the end was reached, then the next page is requested by cursor; the page
                    // number 0 is ignored there.
                    if (collectionType == 0) {
                        postAdapter.setLoading(postTotal < 20);
                        if (postTotal >= 20 && !isLoading) {
                            isLoading = true;
                            loadData(0, 0);
                        }
                    } else {
                        // Products: currentPage is already the next page. For example, if the
                        // server answered page 2 of 3, currentPage is 3; 3 <= 3 loads page 3,
                        // after which currentPage becomes 4 and loading stops.
                        productAdapter.setLoading(currentPage > maxPage);
                        if (currentPage <= maxPage && !isLoading) {
                            isLoading = true;
                            loadData(0, currentPage);
                        }
                    }
                }
            }

        });
    }

    private void initRefreshLayout() {
        final View view = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnime = (ImageView) view.findViewById(R.id.pull_anime);
        // The header image must hold a frame animation, or this cast fails.
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView) view.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(view);
        refreshLayout.setLoadMore(true);
        // createFooterView fills the footer fields that the load-more listener below reads.
        refreshLayout.setFooterView(createFooterView());
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                pullAnimation.start();
                // Refresh restarts products at page 1 and replaces the list (refreshNew 1). Posts
                // send the current cursor with refreshNew 1.
                currentPage = 1;
                loadData(1, currentPage);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerArrow.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // Unlike the scroll listener, this tests for 1, so only type 1 takes the product
                // path and other values take the post path. When nothing is left, it shows a toast
                // and turns off load-more instead of sending a request.
                if (collectionType == 1) {
                    if (currentPage <= maxPage) {
                        loadData(0, currentPage);
                    } else {
                        Toast.makeText(activity, "没有更多了", Toast.LENGTH_SHORT).show();
                        refreshLayout.setLoadMore(false);
                    }
                } else {
                    if (postTotal < 20) {
                        Toast.makeText(activity, "没有更多了", Toast.LENGTH_SHORT).show();
                        refreshLayout.setLoadMore(false);
                    } else {
                        loadData(0, 0);
                    }
                }
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable ? "松开加载" : "上拉加载");
                footerArrow.setVisibility(View.VISIBLE);
                footerArrow.setRotation(enable ? 0 : 180);
                footerProgress.setVisibility(View.GONE);
            }
        });
    }

    private View createFooterView() {
        // Uses the RecyclerView's context, so recyclerView must already be assigned.
        View footerView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerArrow = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerText = (TextView) footerView.findViewById(R.id.footer_text_view);
        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return footerView;
    }

    /**
     * 请求服务器数据
     *
     * @param refreshNew 是否是最新（刷新）
     */
    private void loadData(final int refreshNew, int pageNumber) {
        if (collectionType == 0) {
            Map<String, Object> paramObjectMap = new HashMap<String, Object>();
            FlowPageParam pageParam = new FlowPageParam();
            pageParam.setRefreshNew(refreshNew);
            pageParam.setPageSize(20);
            pageParam.setIndication(indication);
            paramObjectMap.put("pageParam", pageParam);
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogsByUserCollected", activity, paramObjectMap, SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {

                @Override
                public void onError(Exception e, int code) {
                    isLoading = false;
                    postAdapter.setLoading(true);
                    // A failed refresh drops the old items, so the no-result layout appears; a
                    // failed append keeps what is shown.
                    if (refreshNew == 1) {
                        postAdapter.clearItems();
                    }
                    if (postAdapter.getItemCount() <= 0) {
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.setLoadMore(false);
                    refreshLayout.setRefreshing(false);
                    if (errorLayout != null) {
                        errorLayout.hide();
                    }

                    Picasso.with(activity).load(R.drawable.sns_collect_noresult).into(noResultImage);
                    Log.i("test", "22");

                }

                @Override
                public void onSuccess(SnsCardsResp result) {
                    isLoading = false;
                    postAdapter.setLoading(true);
                    // The cursor is taken before the state check, so it advances even when the
                    // state is not 1.
                    indication = result.getToIndication();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadMore(false);
                    Log.i("test", "22");
                    if (errorLayout != null) {
                        errorLayout.hide();
                    }
                    if (refreshNew == 1) {
                        postAdapter.clearItems();
                    }
                    if (result.getState() == 1) {
                        indication = result.getToIndication();
                        if (result.getCards() == null || result.getCards().size() == 0) {
                            // An empty page on refresh shows the no-result layout. An empty append
                            // leaves both the list and postTotal unchanged.
                            if (refreshNew == 1) {
                                noResultLayout.setVisibility(View.VISIBLE);
                            }
                            Picasso.with(activity).load(R.drawable.sns_collect_noresult).into(noResultImage);
                        } else {
                            postAdapter.addItems(result.getCards());
                            postTotal = result.getSize();
                            if (refreshNew == 0) {
                                // Scroll target example: 40 items after appending 20 gives
                                // position 20, so the view moves to item 19, the last one before
                                // the new block; a position of 0 stays at 0.
                                int position = postAdapter.getItemCount() - result.getCards().size();
                                recyclerView.scrollToPosition(position > 0 ? position - 1 : 0);
                            }
                            noResultLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Any state other than 1 keeps the current items and shows the no-result
                        // layout only when the list is empty.
                        if (postAdapter.getItemCount() <= 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                        Picasso.with(activity).load(R.drawable.sns_collect_noresult).into(noResultImage);
                    }
                }
            });
        } else {
            Map<String, Object> paramObjectMap = new HashMap<String, Object>();
            paramObjectMap.put("pageNumber", pageNumber);
            paramObjectMap.put("pageSize", 20);
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productsByCollected", activity, paramObjectMap, ProductResp.class, new ApiCallback<ProductResp>() {

                @Override
                public void onError(Exception e, int code) {
                    isLoading = false;
                    productAdapter.setLoading(true);
                    if (productAdapter.getItemCount() <= 0) {
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                    Picasso.with(activity).load(R.drawable.mall_collect_noresult).into(noResultImage);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadMore(false);
                    if (refreshNew == 1) {
                        productAdapter.clearItems();
                    }
                    if (errorLayout != null) {
                        errorLayout.hide();
                    }

                    Log.i("test", "22" + code);

                }

                @Override
                public void onSuccess(ProductResp result) {
                    isLoading = false;
                    productAdapter.setLoading(true);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadMore(false);
                    if (refreshNew == 1) {
                        productAdapter.clearItems();
                    }
                    if (errorLayout != null) {
                        errorLayout.hide();
                    }
                    if (result.getState() == 1) {
                        // currentPage becomes the next page to request: a server answer of page 1
                        // stores 2.
                        maxPage = result.getMaxPageNumber(); // 最大页码
                        currentPage = result.getCurrentPageNumber(); // 当前页码
                        currentPage += 1;
                        // Unlike the post branch, an empty product page shows the no-result layout
                        // even when appending.
                        if (result.getProducts() == null || result.getProducts().size() == 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                            Picasso.with(activity).load(R.drawable.mall_collect_noresult).into(noResultImage);
                        } else {
                            productAdapter.addItems(result.getProducts());
                            if (refreshNew == 0) {
                                int position = productAdapter.getItemCount() - result.getProducts().size();
                                recyclerView.scrollToPosition(position > 0 ? position - 1 : 0);
                            }
                            noResultLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (productAdapter.getItemCount() <= 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                        Picasso.with(activity).load(R.drawable.mall_collect_noresult).into(noResultImage);
                    }
                }
            });
        }

    }

    /**
     * Each item gets spacing on both sides and twice the spacing below, so at 5dp two columns sit
     * 10dp apart and rows sit 10dp apart. Only positions 0 and 1, the first row of the two
     * columns, also get spacing on top.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
            outRect.left = spacing;
            outRect.bottom = spacing * 2;
            if (parent.getChildAdapterPosition(view) == 0 || (parent.getChildAdapterPosition(view) == 1)) {
                outRect.top = spacing;
            }
        }
    }
}
