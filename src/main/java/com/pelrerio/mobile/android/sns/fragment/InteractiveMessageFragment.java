/*
 * Shows messages of category 3 from the message/messagesByCategory endpoint on the SNS host, with
 * pull-to-refresh and paging of 20 per page triggered by scrolling. onCreateView inflates the
 * layout, runs initViews (which wires the refresh header and list, then requests the first page)
 * and records a screen view with the analytics helper. loadMessages(1) replaces the list and
 * scrolls to the top, while loadMessages(0) appends the next page. The scroll listener and the
 * request callbacks share isLoading and lastSize to decide when another page may be requested.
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
import com.pelrerio.mobile.android.sns.adapter.SnsMessageAdapter;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class InteractiveMessageFragment extends Fragment {

    private View rootView;
    private CustomSwipeToRefresh refreshLayout;
    public MyRecyclerView recyclerView;
    private ImageView pullAnime;
    private AnimationDrawable pullAnimation;
    private TextView stateText;
    private LinearLayoutManager layoutManager;
    private SnsMessageAdapter adapter;
    /**
     * The paging cursor, null until the first success; it is sent on every request, including
     * refreshes.
     */
    private String indication;
    /**
     * While true, the scroll listener sends no request. It also stays true after a short page,
     * which then marks the list as fully loaded.
     */
    private boolean isLoading;
    private EmptyLayout errorLayout;
    private LinearLayout emptyLayout;
    /**
     * The size of the last successful page, compared with 20 to decide whether more pages may
     * exist.
     */
    private int lastSize = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_interactive, null);

        initViews();

        SensorsAnalyticsUtils.getInstance(getActivity()).trackViewScreen("消息中心",
                "消息中心", "sns.m.shop.example/click/functionId=toMessageCenter",
                "消息-互动", false, null,
                null, "App", null, null, null, null, null, null, 0, null, null);

        return rootView;
    }

    public void loadMessages(final int refreshNew) {
        HashMap<String, Object> params = new HashMap<>();
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setRefreshNew(refreshNew);
        pageParam.setPageSize(20);
        pageParam.setIndication(indication);
        // pageParam goes in as an object here, unlike HotTopicFragment, which sends it as a JSON
        // string.
        params.put("pageParam", pageParam);
        params.put("category", 3);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "message/messagesByCategory", this.getContext(), params, SnsMessageListResp.class,
                new ApiCallback<SnsMessageListResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        //请求失败
                        isLoading = false;
                        // A failed first page shows error type 1 on errorLayout. A failed later
                        // page hides errorLayout and shows the footer instead.
                        if(refreshNew == 1) {
                            //第一次加载页面失败，显示错误页面
                            errorLayout.setErrorType(1);
                        }else {
                            errorLayout.hide();
                            adapter.setFooterVisible(true);
                        }
                        if(refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(SnsMessageListResp response) {
                        //请求成功
                        refreshLayout.setRefreshing(false);
                        // State 0 counts as failure; on the first page the server message, or a
                        // default text, goes into errorLayout with type 5.
                        if(response.getState() == 0) {
                            //错误处理，显示错误信息
                            isLoading = false;
                            if(refreshNew == 1) {
                                //参数错误，第一次加载页面
                                errorLayout.setNoDataContent(response.getMsg()==null?"对不起，参数错误！":response.getMsg());
                                errorLayout.setErrorType(5);
                            }
                            else {
                                errorLayout.hide();
                                adapter.setFooterVisible(true);
                            }
                        } else {
                            errorLayout.hide();
                            // This method only ever sets the empty view to GONE, so once hidden it
                            // stays hidden through later empty refreshes.
                            if(response != null && response.getSize() > 0) {
                                //有数据，隐藏空布局
                                emptyLayout.setVisibility(View.GONE);
                            }
                            if(response.getMessages() != null) {
                                response.getMessages().size();
                            }
                            // Cleared only on refresh, so a later page is appended after the
                            // existing messages.
                            if(refreshNew == 1){
                                adapter.clearMessages();
                            }
                            adapter.addMessages(response.getMessages());
                            indication = response.getToIndication();
                            lastSize = response.getSize();
                            // A full page (for example 20 items) means more may follow: isLoading
                            // is reset and the footer hidden. A page of 12 shows the footer and
                            // leaves isLoading true, which stops paging.
                            if(response.getMessages() != null && response.getSize() >= 20) {
                                isLoading = false;
                                adapter.notifyItemRemoved(adapter.getItemCount());
                                adapter.setFooterVisible(false);
                            } else {
                                //不足一页，标记为已加载完
                                adapter.setFooterVisible(true);
                                isLoading = true;
                            }
                            if(refreshNew == 1) {
                                // After a refresh the list returns to the top.
                                recyclerView.smoothScrollToPosition(0);
                            }
                        }
                    }
                });
    }

    private void initViews() {
        refreshLayout = (CustomSwipeToRefresh) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.rv_interactive);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_interactive);
        errorLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);
        // Both must run before loadMessages(1), because its callbacks use refreshLayout, adapter
        // and recyclerView.
        initRefreshLayout();
        initRecyclerView();
        loadMessages(1);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with null data; messages arrive through addMessages.
        adapter = new SnsMessageAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onScrolled dy = " + dy);
                // Once the list is no longer at the top, any refresh indicator is cleared.
                if(recyclerView.canScrollVertically(-1)){
                    refreshLayout.setRefreshing(false);
                }
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // True when the last visible position is the adapter's final item, i.e. the user
                // has reached the bottom.
                if(lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // The footer is shown when the last page was short (fewer than 20 items).
                    boolean hide = lastSize < 20;
                    adapter.setFooterVisible(hide);
                    // No page request is made while a refresh is running.
                    if(refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        if(!isLoading) {
                            // isLoading is set before the size check. With lastSize 20,
                            // loadMessages(0) runs and its callback resets the flag. With lastSize
                            // 12 no request is sent and the flag stays true until a later response
                            // resets it.
                            isLoading = true;
                            if(lastSize >= 20) {
                                loadMessages(0);
                            }
                        }
                    }
                }
            }
        });
    }

    private void initRefreshLayout() {
        //刷新view
        final View view = View.inflate(getContext(), R.layout.pull_header_view, null);
        pullAnime = (ImageView) view.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView)view.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(view);
        refreshLayout.setNeedLoadMore(false);
        //下拉刷新回调
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh shows the refreshing text, starts the header animation and reloads the
                // first page.
                stateText.setText("正在刷新");
                pullAnimation.start();
                loadMessages(1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The header text follows whether releasing now would refresh, and the animation
                // stops at each threshold change.
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }
}
