/*
 * Lists logistics messages, category 1, in a vertical list. onCreateView inflates the layout and
 * calls initViews, which builds the pull header and the recycler and then loads the first page
 * with requestMessages(1). Pull-to-refresh calls requestMessages(1), and reaching the last item
 * calls requestMessages(0) only after a full page. Three fields carry state between requests and
 * scrolls: indication is the cursor sent with the next request, lastPageSize is the size of the
 * last successful page, and isLoading stops repeated scroll loads. requestMessages is public, so
 * other code can also reload the list.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.LogisticsAdapter;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class LogisticsFragment extends Fragment{

    private View rootView;
    public MyRecyclerView recyclerView;
    private CustomSwipeToRefresh refreshLayout;
    private LinearLayoutManager layoutManager;
    private LogisticsAdapter adapter;
    private LinearLayout noResultView;
    private String indication;
    private boolean isLoading;
    private EmptyLayout errorLayout;

    private ImageView pullAnime;
    private TextView stateText;
    private AnimationDrawable animation;

    /**
     * Starts at 0, so no scroll load can start before a successful response reports a page of 20
     * or more.
     */
    private int lastPageSize=0;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_logistics, null);
        initViews();

        //========================神策统计 start=========================
        SensorsAnalyticsUtils.getInstance(getActivity()).trackViewScreen("消息中心", "消息中心", "sns.m.shop.example/click/functionId=toMessageCenter", "消息-物流", false,
                null, null, "App", null, null, null, null, null, null, 0, null, null);
        //========================神策统计 end=========================


        return rootView;
    }

    /**
     * 加载列表页
     * @param refreshNew 是否重新刷新页面 0：不是 1：是
     */
    public void requestMessages(int refreshNew){

        // The page settings go under pageParam and the category is fixed at 1; indication is null
        // on the first call.
        Map<String,Object> param = new HashMap<>();
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setRefreshNew(refreshNew);
        pageParam.setPageSize(20);
        pageParam.setIndication(indication);

        param.put("pageParam",pageParam);
        param.put("category",1);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "message/messagesByCategory", getContext(), param, SnsMessageListResp.class, new ApiCallback<SnsMessageListResp>() {
            @Override
            public void onError(Exception e, int resultCode) {
                // Every failure clears isLoading. A failed refresh shows error type 1 over the
                // list, and a failed page load hides the error layout and puts the footer in its
                // loading state.
                isLoading = false;
                if (refreshNew==1)
                    errorLayout.setErrorType(1);
                else{
                    errorLayout.hide();
                    adapter.setLoadingState(true);
                }
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(SnsMessageListResp result) {
                refreshLayout.setRefreshing(false);
                // State 0 is the only failure state here; on a refresh it shows error type 5 with
                // the server message, or a fixed text when the message is null.
                if(result.getState()==0){
                    isLoading = false;
                    if (refreshNew==1){
                        errorLayout.setNoDataContent(result.getMsg()==null?"对不起，参数错误！":result.getMsg());
                        errorLayout.setErrorType(5);
                    }else{
                        errorLayout.hide();
                        adapter.setLoadingState(true);
                    }

                }else{
                    errorLayout.hide();
                    // The no-result view is hidden only when the reply reports at least one
                    // message.
                    if (result != null && result.getSize() > 0) {
                        noResultView.setVisibility(View.GONE);
                    }
                    if (result.getMessages() != null) result.getMessages().size();
                    if (refreshNew==1){
                        // On a refresh the old items are cleared before the new page is added, so
                        // the list holds only page one.
                        adapter.clearItems();
                    }
                    adapter.addItems(result.getMessages());
                    // Both the cursor and the page size are read later: indication by the next
                    // request, lastPageSize by the scroll listener.
                    indication = result.getToIndication();
                    lastPageSize = result.getSize();

                    // The reported size decides the end: 12 turns the footer on and sets
                    // isLoading, so no more pages are asked for; 20 clears isLoading and lets
                    // scrolling ask for the next page.
                    if (result.getMessages() == null || result.getSize() <20) {
                        adapter.setLoadingState(true);
                        isLoading = true;
                    } else {
                        isLoading = false;
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        adapter.setLoadingState(false);
                    }
                    if (refreshNew==1){
                        //刷新时滚动到顶部
                        recyclerView.smoothScrollToPosition(0);
                    }
                }

            }
        });

    }


    /**
     * 初始化组件
     */
    private void initViews(){

        refreshLayout = (CustomSwipeToRefresh) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.rv_logistics);
        noResultView = (LinearLayout)rootView.findViewById(R.id.ll_logistics);
        errorLayout=(EmptyLayout)rootView.findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);
        // The header and the recycler must be set up before requestMessages(1), because its
        // callbacks use refreshLayout and adapter.
        initHeader();
        initRecycler();

        requestMessages(1);


    }

    /**
     * 初始化页面主listview(recyclerview)
     */
    private void initRecycler(){
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no items; addItems fills it in onSuccess.
        adapter = new LogisticsAdapter(getContext(),null);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onScrolled dy = "+dy);
                if (recyclerView.canScrollVertically(-1)) { //还可以向上滑动时停止刷新
                    refreshLayout.setRefreshing(false);
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if ((lastVisibleItem + 1) == adapter.getItemCount()) {

                    // The footer state comes from the last page, e.g. lastPageSize 12 gives true
                    // and 20 gives false.
                    adapter.setLoadingState(lastPageSize < 20);

                    boolean isRefreshing = refreshLayout.isRefreshing();
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        if (!isLoading) {
                            isLoading = true;
                            // isLoading is set even when no request goes out; after a short page
                            // it was already true, so scrolling stays quiet until a refresh
                            // succeeds or fails.
                            if(lastPageSize>=20){
                                requestMessages(0);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化顶部刷新控件
     */
    private void initHeader(){
        View header = View.inflate(getContext(),R.layout.pull_header_view,null);
        pullAnime = (ImageView)header.findViewById(R.id.pull_anime);
        // The cast needs the pull_anime image to hold an AnimationDrawable; another drawable type
        // throws here.
        animation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView)header.findViewById(R.id.tv_state);

        refreshLayout.setHeaderView(header);
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                animation.start();
                // Reloads the first page; onSuccess then clears the list and scrolls back to the
                // top.
                requestMessages(1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                stateText.setText(enable?"松开刷新":"下拉刷新");
                animation.stop();
            }
        });


    }



}
