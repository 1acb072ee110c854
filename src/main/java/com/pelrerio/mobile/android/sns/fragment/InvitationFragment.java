/*
 * Shows the cards of one category in a list that is paged from the SNS host. onCreateView reads
 * the categoryId argument, inflates the layout and calls initViews, which wires the recycler and
 * the pull header and then sends the first request. Pull-to-refresh asks again with refreshNew 1,
 * and scrolling to the last item asks for more with refreshNew 0, both through requestCards. Two
 * fields link these calls: indication is the cursor from the last successful response and is sent
 * with the next request, and isLoading stops further scroll loads while one is pending or after a
 * short page.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.SNSRecyclerAdapter;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationFragment extends Fragment {

    private View rootView;
    private Activity activity;
    private String categoryId;

    private MyRecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RelativeLayout noResultView;

    private SNSRecyclerAdapter adapter;
    /**
     * Handed to the adapter in initViews; items change through adapter.addItems and adapter.clear
     * in the callbacks.
     */
    private List<Object> cards = new ArrayList<Object>();

    private ImageView pullAnime;
    private TextView stateText;
    private AnimationDrawable animation;

    /**
     * Paging cursor from the last successful response; it stays null until the first success, so
     * the first request goes out without one.
     */
    private String indication;
    /**
     * Set when a scroll load starts and after a page of fewer than 10 cards; cleared by a full
     * page or a failed page load, so the scroll listener asks again only then.
     */
    private boolean isLoading;
    private EmptyLayout errorLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The fragment must be created with a Bundle that holds categoryId; without arguments,
        // getArguments returns null and this line throws.
        categoryId = getArguments().getString("categoryId");
        rootView = inflater.inflate(R.layout.fragment_invitation,null);
        initViews();
        return rootView;
    }

    /**
     * 初始化组件
     */
    protected void initViews() {
        activity = getActivity();
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.invitation_refresh);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.invitation_recycler);
        errorLayout=(EmptyLayout)rootView.findViewById(R.id.error_layout);
        noResultView = (RelativeLayout)rootView.findViewById(R.id.no_result);
        // The error layout starts in type 2 until a response arrives; both callbacks hide it.
        errorLayout.setErrorType(2);
        // The adapter must exist before initRecycler attaches it and before the first request's
        // callbacks fill it.
        adapter = new SNSRecyclerAdapter(activity,cards);
        initRecycler();
        initHeader();
        // The first load uses refreshNew 1, so an empty or failed first page shows the no-result
        // view instead of an empty list.
        requestCards(categoryId,20,1,indication);
    }

    /**
     * 初始化顶部刷新控件
     */
    private void initHeader() {
        View header = View.inflate(activity,R.layout.pull_header_view,null);
        pullAnime = (ImageView)header.findViewById(R.id.pull_anime);
        animation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView)header.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(header);
        refreshLayout.setTargetScrollWithLayout(true); //让目标recylerview的top在顶部内容下面

        // The header text and animation follow the pull gesture: a pull past the threshold
        // switches the text, and only a real refresh starts the animation.
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                animation.start();
                // Asks for the first page again; onSuccess clears the adapter before adding the
                // new cards.
                requestCards(categoryId,20,1,indication);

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

    /**
     * 初始化页面主listview(recyclerview)
     */
    private void initRecycler() {

        LinearLayoutManager layoutManager =new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        new DividerDecoration(Color.parseColor("#EEEEEE"), DisplayUtil.dpToPx(activity,8.0F),0,0).setDrawLastItem(false);
        // The scroll listener reads positions through this field, so it has to be the manager the
        // recycler uses.
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = InvitationFragment.this.layoutManager.findLastVisibleItemPosition();
                // The check fires when the last item is on screen, e.g. with 20 items and last
                // visible position 19, 19 + 1 == 20.
                if ((lastVisibleItem + 1) == adapter.getItemCount()) {
                    Log.d("test", "loading executed");

                    boolean isRefreshing = refreshLayout.isRefreshing();
                    if (isRefreshing) {
                        // While a pull refresh runs, no page request starts; the refresh result
                        // replaces the list.
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        if (!isLoading) {
                            isLoading = true;
                            // refreshNew 0 keeps the current items and appends the next page after
                            // the stored indication.
                            requestCards(categoryId,20,0,indication);

                        }
                    }
                }
            }
        });
    }
    /**
     *
     * 加载列表页
     * @param categoryId  分类标示  String
     * @param pageSize 页大小 int
     * @param refreshNew 是否重新刷新页面 0：不是 1：是
     * @param indication 分页标示 String

     */
    private void requestCards(String categoryId, int pageSize, final int refreshNew, String indication) {
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setIndication(indication);
        pageParam.setPageSize(pageSize);
        pageParam.setRefreshNew(refreshNew);
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("categoryId",categoryId);
        param.put("pageData",pageParam);
        // Posts categoryId and the page parameters under pageData to search/cardsByCategory and
        // parses the reply as SnsCardsResp.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/cardsByCategory", activity, param, SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {
            @Override
            public void onError(Exception e, int resultCode) {
                // A failed page request clears isLoading so that scrolling can ask for it again.
                errorLayout.hide();
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                // A failed refresh, including the first load, shows the no-result view; a failed
                // page load only clears isLoading.
                if (refreshNew == 0)
                    isLoading = false;
                else
                    noResultView.setVisibility(View.VISIBLE);
                Log.i("test","22");
            }

            @Override
            public void onSuccess(SnsCardsResp result) {

                refreshLayout.setRefreshing(false);
                if (refreshNew == 1)
                    adapter.clear();
                errorLayout.hide();
                // Only state 1 counts as success; any other state on a refresh shows the
                // no-result view over the cleared list.
                if(result.getState()==1){
                    // The new cursor is stored before the cards are added, so the next scroll load
                    // continues after this page.
                    InvitationFragment.this.indication = result.getToIndication();
                    adapter.addItems(result.getCards());
                    if (refreshNew == 1 && (result.getCards() == null || result.getCards().size() == 0)) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else
                        noResultView.setVisibility(View.GONE);
                    // The end is detected at fewer than 10 cards although 20 are asked for: 7
                    // cards shows the load-more footer and sets isLoading, so scrolling stops
                    // asking; 15 cards clears isLoading and lets scrolling ask for more.
                    if (result.getCards() == null || result.getCards().size() < 10) {
                        adapter.setLoadMoreVisible(true);
                        isLoading = true;
                    } else {
                        isLoading = false;
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        adapter.setLoadMoreVisible(false);
                    }
                }else if (refreshNew == 1)
                    noResultView.setVisibility(View.VISIBLE);
            }

        });
    }
}
