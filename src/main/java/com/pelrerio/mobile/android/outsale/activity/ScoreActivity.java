/*
 * Shows the user's sale-point total and a paged history list fetched from the member host's
 * "salePoint/usedHistory" endpoint. Pull-to-refresh reloads page one and clears the list. The
 * adapter's load-more footer asks for the next page, using the page number from the last response.
 * Each successful response updates the total, fills or empties the list and decides through
 * checkLastPage whether more pages exist. A response with error code "9010" sends the user to the
 * login screen and clears the stored login flag.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.protocol.common.user.SalePointHistory;
import com.pelrerio.mobile.protocol.common.user.SalePointResp;
import com.pelrerio.mobile.android.sns.adapter.ScoreHistoryAdapter;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreActivity extends BaseActivity implements View.OnClickListener, RecyclerArrayAdapter.OnErrorListener, RecyclerArrayAdapter.OnLoadMoreListener,
        SuperSwipeRefreshLayout.OnPullRefreshListener {
    private TextView amountView;

    private TextView noDataView;

    private SuperSwipeRefreshLayout refreshLayout;

    private EasyRecyclerView recyclerView;

    private ImageView pullAnimeView;

    private AnimationDrawable pullAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        score = getIntent().getIntExtra("score", 0);
        // initViews must run before initRefreshLayout, because the latter adds a scroll listener
        // to recyclerView, which initViews assigns.
        initViews();
        initRefreshLayout();
        showProgress();
        // The first load passes isRefresh false, since the adapter is still empty; 1 and "0" are
        // the same page arguments a pull refresh uses.
        loadHistory(false, 1, "0");
          SensorsAnalyticsUtils.getInstance(this).trackViewScreen("", "", "m.shop.example/click/functionId=toMySalePoint", "", false,
                    null, null,
                    "App", null, null, null,
                    UserManager.getInstance().getUserId(), null, null, 0, null, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageEnd in onPause closes this page-start event with the same page id.
        AnalticUtils.getInstance(this).onPageStart(1046);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1046);
    }

    private void initRefreshLayout() {
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh);

        View headerView = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headerView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        refreshLayout.setHeaderView(headerView);
        // Paging is driven by the adapter's load-more footer, so the layout's own load-more is
        // turned off.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(this);
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Pull-to-refresh is allowed only while the list is at its top: canScrollVertically(-1) is
     * false exactly when it cannot scroll further up.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!recyclerView.canScrollVertically(-1)) {
                refreshLayout.setIsChildScrollToTop(true);
            } else {
                // Once the list leaves the top, any running refresh indicator is cancelled.
                refreshLayout.setRefreshing(false);
                refreshLayout.setIsChildScrollToTop(false);
            }
        }
    };

    private List<SalePointHistory> history;

    private int totalAmount;

    /**
     * Page number from the last successful response; onLoadMore sends it as the indication for the
     * next page.
     */
    int currentPage;

    private int score;

    ScoreHistoryAdapter adapter;

    /**
     * Builds a FlowPageParam of 20 items per page. refreshNew 1 with indication "0" asks for the
     * first page. refreshNew 0 with the last page number asks for the page after it, so after a
     * response with currentPageNumber 3, onLoadMore sends 0 and "3".
     */
    private void loadHistory(final boolean isRefresh, int refreshNew, String indication) {
        Map<String, Object> p = new HashMap<String, Object>();
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setRefreshNew(refreshNew);
        pageParam.setPageSize(20);
        pageParam.setIndication(indication);
        p.put("pageParam", pageParam);
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "salePoint/usedHistory", this, p,
                SalePointResp.class, new ApiCallback<SalePointResp>() {

                    @Override
                    public void onError(Exception e, int statusCode) {
                        dismissProgress();
                        refreshLayout.setRefreshing(false);
                        // Pausing shows the error footer. onErrorClick and onErrorShow resume
                        // loading from there.
                        adapter.pauseMore();
                    }

                    @Override
                    public void onSuccess(SalePointResp t) {
                        dismissProgress();
                        refreshLayout.setRefreshing(false);
                        // Only state 1 counts as success. Any other state is shown to the user as
                        // a toast with the response message.
                        if (t.getState() == 1) {
                            totalAmount = t.getTotalAmount();
                            history = t.getHistory();
                            currentPage = t.getCurrentPageNumber();
                            if (isRefresh) {
                                // A refresh replaces the list, so old rows are cleared before the
                                // new page is added.
                                adapter.clear();
                            }
                            if (history != null && history.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                                adapter.addAll(history);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }

                            amountView.setText(totalAmount + "");
                            if (history != null) {
                                // The adapter may still hold earlier pages when this response is
                                // empty, so the "no data" view is shown again only if the adapter
                                // itself holds nothing.
                                if (adapter.getCount() == 0) {
                                    noDataView.setVisibility(View.VISIBLE);
                                } else {
                                    // The size of the page just received, not the total, decides
                                    // whether this was the last page.
                                    checkLastPage(history.size());
                                }

                            }
                        } else {
                            if ("9010".equals(t.getErrorCode())) {
                                startActivity(new Intent(ScoreActivity.this, LoginActivity.class));
                                OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                                outsalePreferences.setLogin(false);
                                outsalePreferences.commit();
                            }

                            Toast.makeText(ScoreActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    private void initViews() {
        amountView = (TextView) findViewById(R.id.tv_amount);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter = new ScoreHistoryAdapter(this));
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The casts choose which listener interface this activity is passed as to each overloaded
        // setter.
        adapter.setMore(R.layout.view_more, (RecyclerArrayAdapter.OnLoadMoreListener) this);
        adapter.setError(R.layout.view_error, (RecyclerArrayAdapter.OnErrorListener) this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_rule:
                // When no app config is loaded, a null URL is passed.
                JumpUtils.jumpToUrl(ScoreActivity.this,
                        MyApplication.getOutsaleHelper().getAppConfigBean() != null ? MyApplication.getOutsaleHelper()
                                .getAppConfigBean().getRuleUrl() : null, "");
                break;
        }
    }

    @Override
    public void onPullEnable(boolean enable) {
        // The pull animation is stopped whenever the pull-enable state changes, whether enable is
        // true or false.
        pullAnimation.stop();
    }

    @Override
    public void onPullDistance(int distance) {}

    @Override
    public void onRefresh() {
        // The animation started here is stopped again through onPullEnable.
        pullAnimation.start();
        loadHistory(true, 1, "0");
    }

    @Override
    public void onLoadMore() {
        loadHistory(false, 0, currentPage + "");
    }

    @Override
    public void onErrorShow() {
        adapter.resumeMore();
    }

    @Override
    public void onErrorClick() {
        adapter.resumeMore();
    }

    /**
     * A page of fewer than 20 items means the server has no more pages, so the load-more footer is
     * stopped and true is returned. For example, 12 items stops paging and, if the list then holds
     * more than 10 rows, shows the "no more" footer. A full page of 20 returns false and leaves
     * load-more active.
     */
    public boolean checkLastPage(int currentCount) {
        if (currentCount < 20) {
            adapter.stopMore();
            // Short lists of 10 rows or fewer get no "no more" footer.
            if (adapter.getCount() > 10) {
                adapter.setNoMore(R.layout.view_nomore);
            }

            return true;
        }
        return false;
    }

}
