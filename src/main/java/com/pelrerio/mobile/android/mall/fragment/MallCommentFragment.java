/*
 * Shows a product's reviews in a paged list with two tabs: all comments and comments with
 * pictures. onCreateView reads the product id from the arguments, wires the views and requests
 * page 1 of all comments. After that, tab clicks, pull-to-refresh and scrolling to the list end
 * all go through loadComments, which either replaces the list or appends a page. Each tab keeps
 * its own current and max page counters. A generation counter and a loadingMore flag keep stale or
 * duplicate next-page responses away from the adapter.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.adapter.CommentAdapter;
import com.pelrerio.mobile.android.mall.adapter.HeaderAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.ProductCommentResp;

import java.util.HashMap;
import java.util.Map;

public class MallCommentFragment extends BaseLoadingFragment {

    private SuperSwipeRefreshLayout refreshLayout;
    private View rootView;
    private LinearLayout starLayout;

    private LinearLayoutManager layoutManager;
    private MyRecyclerView recyclerView;
    private CommentAdapter adapter;

    /**
     * Chooses which tab the refresh and scroll listeners reload: true maps to commentFilter 0 and
     * false to 1.
     */
    private boolean showAllComments = true;
    private String productId;
    private double score;
    /**
     * These page counters are kept per tab and taken from each response's reported max and current
     * page. The scroll listener compares the active tab's pair: with current 2 and max 5 it
     * requests page 3.
     */
    private int maxPageNumber;
    private int maxPicturePageNumber;
    private int currentPageNumber;
    private int currentPicturePageNumber;
    /**
     * Set once, so the sticky header decoration and the refresh and scroll listeners are not added
     * again when onCreateView reruns with the kept root view.
     */
    private boolean decorationsAdded;
    /**
     * True while a next-page request is in flight, so repeated scroll callbacks at the list end
     * send only one request.
     */
    private boolean loadingMore;
    /**
     * Raised by every first-page load. A next-page response that carries an older value belongs to
     * a list that has since been replaced.
     */
    private int listGeneration;

    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView pullStateText;

    private TextView scoreText;
    private TextView totalCommentText;
    private TextView pictureCommentText;


    private MallProductDetailActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused when the view is recreated, so
        // initViews finds the same widgets again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_mall_comment, null);
        // The host must be a MallProductDetailActivity or this cast throws. Its productDetail
        // feeds the screen tracking below.
        this.activity = (MallProductDetailActivity) getActivity();

        // The arguments must be present and carry productId, which is sent with every comment
        // request.
        productId = getArguments().getString("productId");
        getArguments().getDouble("score");

        initLoadingDialog2();
        initViews();
        // The first load asks for all comments (filter 0), page 1, and replaces the list.
        loadComments(0, 1, false);

        if (activity.productDetail != null)
            SensorsAnalyticsUtils.getInstance(getActivity()).trackViewScreen("商城的商详页", "商城的商详页", "store.m.shop.example/click/functionId=toProductDetail", "评价", false, null, "商城-评价","商城-商详页", null,activity.productDetail.getId(),activity.productDetail.getName(), UserManager.getInstance().getUserId(),null,null,0,null,null);

        return rootView;
    }

    private void initViews() {
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        //初始化下拉刷新
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);

        starLayout = (LinearLayout) rootView.findViewById(R.id.ll_store_star);
        totalCommentText = (TextView) rootView.findViewById(R.id.tv_total_comment);
        pictureCommentText = (TextView) rootView.findViewById(R.id.tv_picture_comment);
        scoreText = (TextView) rootView.findViewById(R.id.tv_store_score);

        // The adapter starts empty and is filled by loadComments through clear and addComments.
        adapter = new CommentAdapter(activity, null);
        recyclerView.setAdapter(adapter);

        // Tab listeners are bound again on every view creation, unlike the one-time setup below
        // the guard.
        bindTabListeners();

        // The kept root view keeps its decoration and listeners, so they are added only once.
        if (decorationsAdded)
            return;
        decorationsAdded = true;
        StickyHeaderDecoration headerItemDecoration = new StickyHeaderDecoration(new HeaderAdapter(activity), false);
        headerItemDecoration.setIncludeHeader(false);
        recyclerView.addItemDecoration(headerItemDecoration);

        initRefreshAndScroll();
    }

    private void bindTabListeners() {
        totalCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a tab highlights its label, greys the other, and reloads page 1 of that
                // filter as a replacement list.
                showAllComments = true;
                totalCommentText.setTextColor(Color.parseColor("#E94715"));
                totalCommentText.setBackgroundResource(R.drawable.store_lable_background_red);
                pictureCommentText.setTextColor(Color.parseColor("#353535"));
                pictureCommentText.setBackgroundResource(R.drawable.store_lable_background_black);

                showLoading();
                loadComments(0, 1, false);

            }
        });
        pictureCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();

                showAllComments = false;
                pictureCommentText.setTextColor(Color.parseColor("#E94715"));
                pictureCommentText.setBackgroundResource(R.drawable.store_lable_background_red);
                totalCommentText.setTextColor(Color.parseColor("#353535"));
                totalCommentText.setBackgroundResource(R.drawable.store_lable_background_black);

                loadComments(1, 1, false);
            }
        });
    }

    private void initRefreshAndScroll() {
        View headView = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        pullStateText = (TextView) headView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headView);
        // The layout's own bottom load-more is off, because paging is driven by the scroll
        // listener below.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullStateText.setText("正在刷新");
                pullAnimation.start();

                // A refresh reloads page 1 of the tab now selected, replacing the list rather than
                // appending to it.
                loadComments(showAllComments ? 0 : 1, 1, false);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The label shows whether releasing now would start a refresh.
                pullStateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tells the refresh layout whether the list is at its top (it cannot scroll up),
                // which decides when a pull may start a refresh.
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setIsChildScrollToTop(true);
                } else {
                    refreshLayout.setIsChildScrollToTop(false);
                }

                // The last visible index is turned into a 1-based count so it can be compared with
                // getItemCount. For example, index 19 of 20 items gives 20, which marks the end.
                // NO_POSITION means nothing is laid out, so the callback returns.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    ++lastVisibleItemPosition;
                } else {
                    return;
                }

                if (lastVisibleItemPosition == adapter.getItemCount()) {
                    Log.d("test", "loading executed");

                    // No next page is requested while a pull refresh is running.
                    if (refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        // Uses the active tab's counters. A next page is requested only if one
                        // remains and none is already loading. Once current reaches max, the
                        // adapter is told there is nothing more.
                        int current = showAllComments ? currentPageNumber : currentPicturePageNumber;
                        int max = showAllComments ? maxPageNumber : maxPicturePageNumber;
                        if (current < max) {
                            if (!loadingMore)
                                loadComments((showAllComments ? 0 : 1), current + 1, true);
                        } else {
                            adapter.setLoadMoreState(true);
                        }
                    }
                }
            }
        });
    }

    // commentFilter: 0 = all comments, 1 = comments with pictures
    private void loadComments(int commentFilter, int pageNumber, final boolean loadMore) {
        Map params = new HashMap();
        params.put("productId", productId);
        // The page size is fixed at 20, and onSuccess compares the number of returned comments
        // against the same number.
        params.put("pageSize", 20 + "");
        params.put("pageNumber", pageNumber + "");
        // commentFilter is put as an int, while the other values are strings.
        params.put("commentFilter", commentFilter);

        // Copied to a final local so the callback knows which tab's counters to update.
        final int commentFilterFinal = commentFilter;
        if (loadMore) {
            loadingMore = true;
        } else {
            // A first-page load starts a new list generation and clears loadingMore, so a
            // next-page request still in flight is dropped when it returns.
            listGeneration++;
            loadingMore = false;
        }
        final int generation = listGeneration;
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "comment/productComments", activity,
                params, ProductCommentResp.class, new ApiCallback<ProductCommentResp>() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                        dismissLoading();
                        refreshLayout.setRefreshing(false);
                        // A failed next-page request clears loadingMore only if its list is still
                        // current, so it cannot clear the flag of a newer list's request.
                        if (loadMore && generation == listGeneration)
                            loadingMore = false;
                    }

                    @Override
                    public void onSuccess(ProductCommentResp resp) {
                        dismissLoading();
                        // The dialog and the refresh indicator are stopped on every response,
                        // including those dropped just below.
                        refreshLayout.setRefreshing(false);

                        // A next page for a list that has since been replaced is dropped.
                        if (loadMore) {
                            if (generation != listGeneration)
                                return;
                            loadingMore = false;
                        }

                        // State 1 marks a usable response. Any other state resets the header to
                        // defaults on a first-page load and leaves the list as it is.
                        if (resp.getState() == 1) {
                            score = resp.getScore();

                            // Only the requested tab's counters change, so the other tab keeps its
                            // own paging.
                            if (commentFilterFinal == 0) {
                                maxPageNumber = resp.getMaxPageNumber();
                                currentPageNumber = resp.getCurrentPageNumber();
                            } else {
                                maxPicturePageNumber = resp.getMaxPageNumber();
                                currentPicturePageNumber = resp.getCurrentPageNumber();
                            }

                            if(!loadMore){
                                adapter.clear();
                                adapter.addComments(resp.getComments());
                            }else{
                                adapter.addComments(resp.getComments());
                            }
                            int totalHavingImage = resp.getTotalHavingImage();
                            int total = resp.getTotal();
                            // The header score, stars and tab counts are set only from a
                            // first-page load of all comments. A score of 0 or less is shown as
                            // 100, while a score of 92.5 is shown as 92.5 with the rating suffix.
                            if (commentFilterFinal == 0&&!loadMore) {
                                starLayout.removeAllViews();
                                StarRatingView.showBigStars(activity, starLayout, score > 0 ? score : 100.0);
                                scoreText.setText(score > 0 ? score + "%好评" : "100%好评");
                                totalCommentText.setText("全部（" + total + "）");
                                pictureCommentText.setText("有图（" + totalHavingImage + "）");
                            }


                            // A full page of 20 suggests more may follow, so the load-more end
                            // state is cleared. Fewer than 20 comments, or none at all, marks the
                            // end.
                            if (resp.getComments() != null && resp.getComments().size() >= 20) {
                                adapter.notifyItemRemoved(adapter.getItemCount());
                                adapter.setLoadMoreState(false);
                            } else {
                                adapter.setLoadMoreState(true);
                            }
                        } else {
                            if(!loadMore){
                                starLayout.removeAllViews();
                                StarRatingView.showBigStars(activity, starLayout, 100.0);
                                scoreText.setText("100%好评");
                                totalCommentText.setText("全部（0）");
                                pictureCommentText.setText("有图（0）");
                            }
                        }
                    }
                });
    }

    /**
     * Both overrides act on whichever dialog loadingDialog holds at the moment of the call.
     */
    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a non-cancelable progress dialog on the activity. onCreateView calls this before the
     * first request. BaseLoadingFragment.onActivityCreated, which the lifecycle runs after
     * onCreateView, then assigns its own dialog to the same field.
     */
    private void initLoadingDialog2() {
        loadingDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText("请稍后...");
        loadingDialog.setCancelable(false);

    }
}
