/*
 * Shows a paged list of comments for one activity, identified by the activityId and activityType
 * arguments, inside a pull-to-refresh layout. onCreateView reads the arguments and builds the
 * views, then page one is requested either at once or when the fragment later becomes visible.
 * loadPage posts to the comment endpoint, and its callback fills SnsRecyclerAdapter2, switches the
 * empty layout between its states and stores the paging cursor in indication. A scroll listener
 * asks for the next page when the last row shows, using the shared loading and size fields to
 * avoid duplicate requests and to stop after a short page.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.fragment.BaseLoadingFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.CommentHeaderAdapter;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter2;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class ActivityCommentFragment extends BaseLoadingFragment {
    /**
     * Kept across view recreations: onCreateView inflates only when it is null, so a returning
     * fragment reuses the same layout.
     */
    private View rootView;
    private SuperSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SnsRecyclerAdapter2 adapter;
    private EmptyLayout emptyLayout;
    /**
     * Size reported by the last successful response; the scroll listener requests another page
     * only when it is at least 10, the page size, so it starts at 0 and nothing is paged before a
     * response arrives.
     */
    private int size;
    /**
     * Guards paging: true while a next-page request is pending and also after a short page, so
     * scrolling to the end sends nothing; cleared on error or after a full page.
     */
    private boolean loading;
    /**
     * Paging cursor from the last successful response, sent back with every request; null until
     * one succeeds.
     */
    private String indication;
    private Activity activity;
    private String activityId;
    private String activityType;
    /**
     * Comment count from the arguments, handed to CommentHeaderAdapter for the sticky header.
     */
    private int count;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView stateText;

    public ActivityCommentFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_activity_comment, null);
        }
        if (activity == null) {
            activity = getActivity();
        }
        // getArguments() must not be null here; newInstance sets none, so the caller has to.
        Bundle bundle = getArguments();
        activityId = bundle.getString("activityId");
        activityType = bundle.getString("activityType");
        // getInt yields 0 when the caller put no count in the bundle.
        count = bundle.getInt("count");
        initViews();
        if (getUserVisibleHint()) {
            loadPage(1);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }

    public static ActivityCommentFragment newInstance() {
        ActivityCommentFragment fragment = new ActivityCommentFragment();
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads page one when the fragment becomes visible with an empty list. recyclerView is
        // null before onCreateView, so an earlier hint is handled when the view is created, and
        // initViews does not load by itself.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (recyclerView != null && recyclerView.getChildCount() == 0) {
                loadPage(1);
            }
        }
    }

    /**
     * Binds the layout views and sets the empty layout to error type 2 until a response changes
     * it; tapping the empty layout retries page one.
     */
    private void initViews() {
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty);
        emptyLayout.setErrorType(2);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(1);
            }
        });
        initPullHeader();
        initRecyclerView();
    }

    /**
     * Installs a custom pull header whose label and frame animation follow the pull state. The
     * layout's own load-more is turned off because paging is driven by the RecyclerView scroll
     * listener.
     */
    private void initPullHeader() {
        View header = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) header.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateText = (TextView) header.findViewById(R.id.tv_state);
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setHeaderView(header);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh shows the refreshing label, starts the frame animation and reloads
                // page one, which replaces the list.
                stateText.setText("正在刷新");
                pullAnimation.start();
                loadPage(1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The label switches between release-to-refresh and pull-to-refresh as enable
                // changes, and the animation is stopped while only pulling.
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }

    /**
     * Builds a vertical list with an empty SnsRecyclerAdapter2 and a sticky header made from the
     * comment count. layoutManager is final so the scroll listener can ask it for the last visible
     * position.
     */
    private void initRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new SnsRecyclerAdapter2(activity, null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        StickyHeaderDecoration headerItemDecoration = new StickyHeaderDecoration(new CommentHeaderAdapter(activity, count), false);
        headerItemDecoration.setIncludeHeader(false);
        recyclerView.addItemDecoration(headerItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item is visible
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // The footer shows its end state when the last response reported fewer than 10
                    // items. While a pull refresh runs no page is requested; otherwise loading is
                    // set first, so later scroll events cannot start a second request, and
                    // loadPage(0) runs only when size is at least 10.
                    adapter.setFooterState(size < 10);
                    if (refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        if (!loading) {
                            loading = true;
                            if (size >= 10) {
                                loadPage(0);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Requests one page of 10 comments. refreshNew is 1 for the first page or a refresh, which
     * replaces the list, and 0 for the page after indication, which is appended. The same flag
     * decides how failures show: on the first page in the empty layout, on later pages in the list
     * footer while the loaded rows stay.
     */
    private void loadPage(final int refreshNew) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("activityType", activityType);
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setRefreshNew(refreshNew);
        pageParam.setPageSize(10);
        pageParam.setIndication(indication);
        params.put("pageParam",pageParam);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "snsactivity/activityComment", activity, params,
                SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {
                    @Override
                    public void onError(Exception e, int errorType) {
                        // Clearing loading lets the next scroll to the end retry the failed page.
                        loading = false;
                        if (emptyLayout != null) {
                            if (refreshNew == 1) {
                                emptyLayout.setErrorType(1);
                            } else {
                                emptyLayout.hide();
                                adapter.setFooterState(true);
                            }
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(SnsCardsResp response) {
                        if(refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // State 1 marks success; any other state is handled as a server-side
                        // failure in the else branch.
                        if (response.getState() == 1) {
                            emptyLayout.hide();
                            // The new cursor is stored before the items are added, so the next
                            // loadPage(0) continues after this page.
                            indication = response.getToIndication();
                            if (refreshNew == 1) {
                                // Clearing first makes a refresh replace the list instead of
                                // appending a second copy of page one.
                                adapter.clearItems();
                            }
                            adapter.addItems(response.getCards());
                            // An empty adapter after adding means there are no comments, so the
                            // empty layout shows a no-comments message in error type 3.
                            if ((adapter.getItemCount() == 0) && emptyLayout != null) {
                                emptyLayout.setNoDataContent("暂无评论");
                                emptyLayout.setErrorType(3);
                            }
                            size = response.getSize();
                            // The end of the list is judged from the returned cards: none or fewer
                            // than 10 sets the footer end state and leaves loading true, so
                            // scrolling sends no more requests. For example, 25 comments arrive as
                            // 10, 10 and 5, and after the third page paging stops. A full page
                            // clears loading so the next scroll to the end fetches more.
                            if (response.getCards() == null || response.getCards().size() < 10) {
                                adapter.setFooterState(true);
                                loading = true;
                            } else {
                                loading = false;
                                adapter.notifyItemRemoved(adapter.getItemCount());
                                adapter.setFooterState(false);
                            }
                        } else {
                            loading = false;
                            // A failing first page shows the server message, or a default
                            // parameter-error text when it is null, in error type 5; a failing
                            // later page keeps the list and shows the footer end state.
                            if (refreshNew == 1) {
                                emptyLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                                emptyLayout.setErrorType(5);
                            } else {
                                emptyLayout.hide();
                                adapter.setFooterState(true);
                            }
                        }
                    }
                }
        );
    }


}
