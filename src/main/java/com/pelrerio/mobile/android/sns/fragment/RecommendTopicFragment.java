/*
 * Shows a pull-to-refresh, paged list of topics from the SNS search endpoint, sorted by
 * recommendation, and opens a topic's detail page when a row is tapped. Every request goes through
 * loadTopics. The first load and each later visible-hint load pass the page's empty layout with
 * refresh set; a pull passes only refresh; load-more passes the cursor kept in lastIndication so
 * results append. One response callback clears or appends rows, moves the cursor, switches the
 * empty layout and the load-more footer, and stops the pull spinner, while loadState holds back
 * visibility reloads until the first response.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.base.BaseFragment2;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.TopicDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.RecommendTopicAdapter;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.param.SortParam;
import com.pelrerio.mobile.protocol.mall.param.SortParamEnum;
import com.pelrerio.mobile.protocol.sns.SnsTopic;
import com.pelrerio.mobile.protocol.sns.SnsTopicsResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有热门话题
 */
public class RecommendTopicFragment extends BaseFragment2 implements RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private EasyRecyclerView recyclerView;
    private RecommendTopicAdapter adapter;
    /**
     * Server cursor taken from toIndication of each response whose state is not 0, refreshes
     * included; it is sent back as the page indication when loading more.
     */
    private String lastIndication;
    private SuperSwipeRefreshLayout refreshLayout;
    /**
     * Frame animation of the pull header; started when a refresh fires and stopped on every
     * pull-enable callback whatever its flag.
     */
    private AnimationDrawable pullAnimation;
    private ImageView pullAnimeView;
    private TextView stateText;
    /**
     * Mirrors the latest user-visible hint.
     */
    protected boolean visible;
    private Context context;
    /**
     * Holds "1" until the first request returns; any response, success or error, sets it to "2",
     * which is what lets lazyLoad refresh the list again.
     */
    String loadState="1";
    /**
     * The base class's empty layout, kept so lazyLoad can reuse it; null until setupViews runs.
     */
    EmptyLayout emptyLayout6;

    /**
     * Reads the hint back through getUserVisibleHint after the super call, then runs onVisible or
     * onHidden; this can run before setupViews, in which case lazyLoad finds loadState still "1"
     * and does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onHidden();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onHidden() {
    }

    /**
     * Reloads the first page only once a previous response has arrived, so showing the page while
     * the initial request is in flight sends no second one; each later show refreshes, and a good
     * response clears the old rows.
     */
    protected void lazyLoad() {
        if(loadState.equals("2")){
            loadState="2";
            loadTopics(emptyLayout6, true, null);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.recommendtopic_fragmnet;
    }

    /**
     * Order matters: the empty layout must exist before it is configured and handed to the first
     * load, and the recycler view must be found before initRefreshLayout attaches its scroll
     * listener and initAdapter sets the adapter.
     */
    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        initEmptyLayout(contentView);
        emptyLayout6 = getEmptyLayout();
        emptyLayout6.setErrorType(2);
        initRecyclerView();
        initRefreshLayout();
        initAdapter();
        loadTopics(emptyLayout6, true,null);
    }

    private void initRecyclerView() {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerview);
    }

    private void initRefreshLayout() {
        refreshLayout = (SuperSwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        // Custom header with a frame animation and a state text, inflated without a parent and
        // handed to the refresh layout.
        View view = View.inflate(context, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) view.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateText = (TextView) view.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(view);
        // The refresh layout's own bottom load-more is off; paging comes from the adapter's more
        // footer instead.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullAnimation.start();
                // A pull passes no empty layout, so a failed refresh leaves the list as it is,
                // while an empty one clears the rows without showing the empty view.
                loadTopics(null, true, null);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                pullAnimation.stop();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only at the very top; there the refresh layout
                // is told a pull may start, and any scroll away from the top also cancels a
                // running refresh spinner.
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setIsChildScrollToTop(true);
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsChildScrollToTop(false);
                }
            }
        });
    }

    private void initAdapter() {
        recyclerView.setAdapter(adapter = new RecommendTopicAdapter(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The more footer triggers onLoadMore; pauseMore, stopMore and resumeMore elsewhere in
        // this class switch it between its error, no-more and loading states.
        adapter.setMore(R.layout.view_more, this);
        adapter.setOnItemClickListener(this);
        // Tapping the error footer resumes load-more, which retries the page.
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
    }

    /**
     * The cursor argument shadows the field, so each caller passes the cursor it wants; refresh
     * asks for the newest page and ignores it.
     */
    private void loadTopics(final EmptyLayout emptyLayout, final boolean refresh, String lastIndication) {

        Map<String, String> params =  new HashMap<>();
        params.put("keyword","");
        SortParam sortParam=new SortParam();
        sortParam.setSortBy(SortParamEnum.RECOMMEND.ordinal());
        sortParam.setSortOrder(1);
        FlowPageParam pageParam = new FlowPageParam();
        if (refresh) {
            pageParam.setRefreshNew(1);
        } else {
            pageParam.setRefreshNew(0);
            pageParam.setIndication(lastIndication);
        }
        // Must stay equal to the 20 that handleLastPage compares against, or paging ends too early
        // or never ends.
        pageParam.setPageSize(20);
        Gson gson=new Gson();
        // Nested parameters are sent as JSON strings inside the form map.
        params.put("pageParam",gson.toJson(pageParam));
        params.put("sort",gson.toJson(sortParam));
        Log.i("Parms",params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/topicsBySearch", context, params, SnsTopicsResp.class, new ApiCallback<SnsTopicsResp>() {
            @Override
            public void onError(Exception t, int code) {
                Log.i("fail","服务器异常");
                refreshLayout.setRefreshing(false);
                loadState="2";
                // Only the first or lazy load passes an empty layout. A refresh failure changes
                // no view except the spinner; a load-more failure pauses the footer to show its error view.
                if (!refresh) {
                    adapter.pauseMore();
                }
                if (context != null&&emptyLayout!=null) {
                   emptyLayout.setErrorType(1);
                }
            }

            @Override
            public void onSuccess(SnsTopicsResp snsTopicsResp) {
                Log.i("success","请求成功");
                loadState="2";
                if (context != null) {
                    // State 0 counts as a failure: the server message, or a fixed fallback when it
                    // is null, is toasted and, for first or lazy loads, shown in the empty layout
                    // with type 5.
                    if(snsTopicsResp.getState()==0){
                        Toast.makeText(context,snsTopicsResp.getMsg()==null?"对不起，参数错误！":snsTopicsResp.getMsg(),Toast.LENGTH_SHORT).show();
                        if(emptyLayout!=null){
                            emptyLayout.setNoDataContent(snsTopicsResp.getMsg()==null?"对不起，参数错误！":snsTopicsResp.getMsg());
                            emptyLayout.setErrorType(5);
                        }
                        if (!refresh) {
                            adapter.pauseMore();
                        }
                        refreshLayout.setRefreshing(false);
                    }else {
                        if (refresh) {
                            // Old rows are cleared only after a good response, so a failed refresh
                            // keeps the list.
                            adapter.clear();
                        }
                        // The cursor moves before the list is checked, so even an empty page
                        // advances it.
                        RecommendTopicFragment.this.lastIndication = snsTopicsResp.getToIndication();
                        List<SnsTopic> snsTopics = snsTopicsResp.getTopics();
                        if (snsTopics != null) {
                            // An empty or null list shows type 3 only when an empty layout was
                            // passed; in a refresh the rows were already cleared above.
                            if (snsTopics.size() == 0) {
                                if(emptyLayout!=null)
                                    emptyLayout.setErrorType(3);
                            } else {
                                if(emptyLayout!=null)
                                    emptyLayout.hide();
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.addAll(snsTopics);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            }, 100);
                            // Skipped when the adapter holds nothing, as after an empty first
                            // page; otherwise a page shorter than 20 ends paging.
                            if (snsTopics != null && adapter.getCount() != 0) {
                                handleLastPage(snsTopics.size());
                            }
                        } else {
                            if(emptyLayout!=null)
                                emptyLayout.setErrorType(3);
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true when it ended paging: a page of 7 items (7 < 20) stops load-more and shows the
     * no-more footer, while a full page of 20 leaves it on, so the next call may get 0 items and
     * end it then.
     */
    public boolean handleLastPage(int pageSize) {

        boolean handle = false;
        if (pageSize < 20) {
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
            handle = true;
        }
        return handle;
    }

    @Override
    public void onItemClick(int i) {
        SnsTopic snsTopic = (SnsTopic) adapter.getItem(i);

        // Every '#' is removed, so "#travel#" opens the detail page for "travel"; the same
        // stripped text is passed as the "topic" extra and recorded with the click.
        String titile = snsTopic.getTitle().replaceAll("[#]", "");
        Bundle bundle = new Bundle();
        bundle.putString("topic", titile);
        launchActivity(TopicDetailActivity.class,bundle);
        SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage("热门话题", null, titile, 0, 0, null, false, "热门话题", "", null, null,null);
    }

    /**
     * Requests the page after lastIndication with no empty layout and refresh false, so results
     * append and a failure only pauses the footer.
     */
    @Override
    public void onLoadMore() {
        loadTopics(null, false, lastIndication);
    }
}
