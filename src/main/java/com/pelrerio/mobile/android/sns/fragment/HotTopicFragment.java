/*
 * Lists topics sorted by popularity from the search/topicsBySearch endpoint on the SNS host, 20
 * per page, using a cursor returned by the server. setupViews finds the list before initRefresh
 * attaches a scroll listener to it, and creates the adapter before the first request.
 * Pull-to-refresh and the first load request a fresh page that replaces the list. The adapter's
 * load-more sends the stored cursor and appends the results. checkNoMore ends paging once a page
 * comes back with fewer than 20 items.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.annotation.SuppressLint;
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

public class HotTopicFragment extends BaseFragment2 implements com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener {

    private EasyRecyclerView recyclerView;
    private Context context;
    private RecommendTopicAdapter adapter;

    /**
     * The cursor taken from the last successful response's toIndication, sent only on load-more
     * requests; requestTopics has a parameter with the same name, so it writes this field through
     * HotTopicFragment.this.
     */
    private String indication;
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullAnime;
    private AnimationDrawable animation;
    private TextView stateText;

    @Override
    protected int getLayoutId() {
        return R.layout.hottopic_fragmnet;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getContext();
        findRecycler();
        initRefresh();
        setupAdapter();
        loadFirstPage();
    }

    private void initRefresh() {
        refreshLayout = (SuperSwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        @SuppressLint("InflateParams") final View view = View.inflate(context, R.layout.pull_header_view, null);
        pullAnime = (ImageView) view.findViewById(R.id.pull_anime);
        animation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView) view.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(view);
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                animation.start();
                // A pull reloads the first page the same way loadFirstPage does, which clears the
                // list on success.
                requestTopics(null,true,null);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The animation is stopped whenever the pull crosses the release threshold in
                // either direction; only onRefresh starts it.
                animation.stop();

            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only at the top of the list, and only then may
                // the refresh layout take the pull gesture.
                if (!recyclerView.canScrollVertically(-1)) {
                    //想要看头部
                    refreshLayout.setIsChildScrollToTop(true);
                } else {
                    //不想看头部
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsChildScrollToTop(false);
                }
            }
        });
    }

    private void findRecycler() {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerview);
    }
    private void setupAdapter() {
        adapter = new RecommendTopicAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Reaching the more footer calls this fragment's onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setOnItemClickListener(this);
        adapter.setError(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer switches it back to load-more, so the next page is
                // requested again.
                adapter.resumeMore();
            }
        });
    }
    private void loadFirstPage() {
        requestTopics(null,true,null);
    }

    private void requestTopics(EmptyLayout errorLayout, final boolean refreshNew, String indication) {
        // The keyword is always empty, and the sort and page parameters travel as JSON strings
        // made by Gson, not as nested objects.
        Map<String, Object> map = new HashMap<>();
        map.put("keyword","");
        SortParam param = new SortParam();
        // This sends the enum's position, so reordering SortParamEnum changes the value the server
        // receives.
        param.setSortBy(SortParamEnum.HOT.ordinal());
        param.setSortOrder(1);
        FlowPageParam pagePara = new FlowPageParam();
        // A refresh sends refreshNew 1 with no cursor; a next-page request sends 0 together with
        // the stored cursor.
        if(refreshNew){
            pagePara.setRefreshNew(1);
        }else{
            pagePara.setRefreshNew(0);
            pagePara.setIndication(indication);
        }
        pagePara.setPageSize(20);
        Gson gson = new Gson();
        String pagePara1 = gson.toJson(pagePara);
        String sort = gson.toJson(param);
        map.put("pageParam",pagePara1);
        map.put("sort",sort);
        Log.i("Parms",map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/topicsBySearch", context, map,SnsTopicsResp.class, new ApiCallback<SnsTopicsResp>() {
            @Override
            public void onError(Exception e, int errorCode) {
                Log.i("fail","服务器异常");
                refreshLayout.setRefreshing(false);
                // pauseMore turns the footer into the error view, whose tap calls resumeMore.
                if(context!=null) adapter.pauseMore();
            }

            @Override
            public void onSuccess(SnsTopicsResp response) {
                Log.i("success","请求成功");
                if(context!=null){
                    // State 0 counts as failure: the server message is shown, or a fixed default
                    // text when the message is null.
                    if(response.getState()==0){
                        Toast.makeText(context,response.getMsg()==null?"对不起，参数错误！":response.getMsg(),Toast.LENGTH_SHORT).show();
                        // A failed refresh leaves the current list untouched and only clears the
                        // indicator.
                        if(!refreshNew) adapter.pauseMore();
                        refreshLayout.setRefreshing(false);
                    }else{
                        // The cursor is stored before the list changes, so the next onLoadMore
                        // continues after this page.
                        HotTopicFragment.this.indication = response.getToIndication();
                        if(refreshNew){
                            // Cleared only on refresh; a next-page response is appended.
                            adapter.clear();
                        }
                        List<SnsTopic> snsTopics = response.getTopics();
                        adapter.addAll(snsTopics);
                        // Hides the indicator 100 ms after the items have been handed to the
                        // adapter.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 100);
                        // With null topics or an empty adapter, checkNoMore is skipped and the
                        // footer stays in its load-more state.
                        if(snsTopics==null||adapter.getCount()==0) return;
                        checkNoMore(snsTopics.size());
                    }
                }

            }
        });
    }

    /**
     * Compares a page's size with the page size of 20: 20 returns false and paging continues,
     * while 7 stops the more footer, shows the no-more layout and returns true.
     */
    public boolean checkNoMore(int size) {
        boolean flag = false;
        if (size < 20) {
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onItemClick(int position) {
        SnsTopic snsTopic = adapter.getItem(position);
        // Removes every '#', so a title such as "#abc#" becomes "abc" and is passed as the "topic"
        // extra.
        String topicname = snsTopic.getTitle().replaceAll("[#]", "");
        Bundle bundle = new Bundle();
        bundle.putString("topic",topicname);
        launchActivity(TopicDetailActivity.class,bundle);
        // Records an analytics click event that carries the cleaned topic name.
        com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage("热门话题",null,topicname,0,0,null,false,"热门话题","",null,null,null);
    }

    @Override
    public void onLoadMore() {
        // Continues from the cursor of the last successful response.
        requestTopics(null,false,indication);
    }
}
