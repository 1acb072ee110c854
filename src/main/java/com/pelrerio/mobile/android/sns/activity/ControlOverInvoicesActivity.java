/*
 * Shows a paged list of receipt titles fetched from the "receipt/receiptTitles" endpoint, with
 * pull-to-refresh for the first page, push-up to load further pages, an entry to add a new title,
 * and a back button that hands the current list to the caller. onCreate wires the views, reads the
 * isApplyInvoice flag, requests page 1, installs the refresh listeners and builds the adapter.
 * Every network request goes through loadReceiptTitles, which shares pageIndex and
 * receiptTitleCount with the load-more listener. Titles added elsewhere arrive as a
 * NewIncoiceSuccess EventBus event that replaces the adapter's list.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.adapter.ControlOverInvoicesAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.NewIncoiceSuccess;
import com.pelrerio.mobile.protocol.sns.ReceiptTitleResp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlOverInvoicesActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private CustomSwipeToRefresh refreshLayout;
    private EmptyLayout emptyLayout;
    private ControlOverInvoicesAdapter adapter;
    private LinearLayout addHeadLayout;
    /**
     * One-based page number sent as pageNumber. It is reset to 1 on reload, raised before each
     * load-more and lowered again when a load-more request fails.
     */
    private int pageIndex = 1;
    private boolean isApplyInvoice = false;

    // refresh header and footer views
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView pullStateText;
    private ProgressBar footerProgressBar;
    private ImageView footerArrow;
    private TextView footerText;

    /**
     * Size of the most recently received page. The load-more listener reads it to decide whether a
     * further page may exist.
     */
    private int receiptTitleCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_over_invoices);
        // Registration here is balanced by the unregister in onDestroy, so events reach this
        // instance only while it exists.
        EventBus.getDefault().register(this);
        initViews();
        bindClickListeners();
        // This must run before initAdapter, because the adapter is built with the isApplyInvoice
        // value read here.
        readIntentAndLoad();
        // initRefreshLayout builds the footer through recyclerView, so it needs initViews to have
        // run first.
        initRefreshLayout();
        initAdapter();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.rv_control_over_invoices);
        addHeadLayout = (LinearLayout) findViewById(R.id.ll_add_head_up);
        refreshLayout = (CustomSwipeToRefresh) findViewById(R.id.refresh_layout);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty);
        emptyLayout.setErrorType(2);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty or error view retries a full reload from page 1.
                loadReceiptTitles(1);
            }
        });
    }

    private void bindClickListeners() {
        ivBack.setOnClickListener(this);
        addHeadLayout.setOnClickListener(this);
    }

    private void readIntentAndLoad() {
        Intent intent = getIntent();
        if (intent != null) {
            isApplyInvoice = intent.getBooleanExtra("isApplyInvoice", false);
        }
        loadReceiptTitles(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                if (adapter != null && adapter.getReceipts() != null) {
                    // The cast succeeds only if the adapter's list object is Serializable at
                    // runtime; otherwise it throws ClassCastException.
                    intent.putExtra("ReceiptTitles", (Serializable) adapter.getReceipts());
                }
                setResult(ApplyForInvoiceActivity.requestCode, intent);
                finish();
                break;
            case R.id.ll_add_head_up:
                // This is not started for a result. The new list comes back through the
                // onNewIncoiceSuccess event instead.
                Intent addInvoiceIntent = new Intent(this, NewInvoiceActivity.class);
                addInvoiceIntent.putExtra("isNew", true);
                startActivity(addInvoiceIntent);
                break;
        }
    }

    private void initRefreshLayout() {
        View headerView = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headerView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        pullStateText = (TextView) headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);

        refreshLayout.setNeedLoadMore(true);
        refreshLayout.setFooterView(createFooterView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerArrow.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
                if (!refreshLayout.isRefreshing()) {
                    // A full page of 10 means more may follow. For example, if page 1 returned 10
                    // items, pageIndex becomes 2 and the next request asks for pageNumber 2. If it
                    // returned 7, loading stops and a "no more" toast is shown. Nothing is
                    // requested while a pull refresh is in progress.
                    if (receiptTitleCount >= 10) {
                        pageIndex++;
                        loadReceiptTitles(0);
                    } else {
                        refreshLayout.setLoadMore(false);
                        ThreadUtil.showToast(ControlOverInvoicesActivity.this, "没有更多了");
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
                // The arrow points one way (0°) when releasing will trigger loading and is flipped
                // (180°) while the pull is still too short.
                footerArrow.setRotation(enable ? 0 : 180);
                footerProgressBar.setVisibility(View.GONE);
            }
        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullStateText.setText("正在刷新");
                pullAnimation.start();
                loadReceiptTitles(1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                pullStateText.setText(enable ? "松开刷新" : "下拉刷新");
                // The spinner animation runs only during an actual refresh, so it is stopped
                // whenever the pull state changes back to the hint text.
                pullAnimation.stop();
            }
        });
    }

    private void initAdapter() {
        // The adapter starts with no list. Items are added by the load callbacks or replaced by
        // the event handler.
        adapter = new ControlOverInvoicesAdapter(null, this, isApplyInvoice);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // Sets a vertical layout.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
    }

    private View createFooterView() {
        View footer = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) footer.findViewById(R.id.footer_pb_view);
        footerArrow = (ImageView) footer.findViewById(R.id.footer_image_view);
        footerText = (TextView) footer.findViewById(R.id.footer_text_view);
        footerProgressBar.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return footer;
    }

    // pageType 1 reloads the list from scratch, any other value appends more items
    private void loadReceiptTitles(final  int pageType) {
        if (pageType == 1) {
            // Resetting here makes a reload always request the first page, whatever depth
            // load-more had reached.
            pageIndex = 1;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", "" + pageIndex);
        // This must stay equal to the 10 checked in onLoadMore.
        params.put("pageSize", "10");
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "receipt/receiptTitles", this, params, ReceiptTitleResp.class, new ApiCallback<ReceiptTitleResp>() {
            @Override
            public void onError(Exception e, int code) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                if (pageType == 1) {
                    refreshLayout.setRefreshing(false);
                    // On a failed reload the list area switches to the error view and the
                    // add-title entry is hidden.
                    emptyLayout.setErrorType(1);
                    addHeadLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setLoadMore(false);
                    // Undoes the increment made in onLoadMore so the next push retries the same
                    // page. For example, pageIndex 3 fails, drops back to 2, and the next
                    // load-more raises it to 3 again.
                    pageIndex--;
                }
            }

            @Override
            public void onSuccess(ReceiptTitleResp data) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                // State 1 is treated as success; any other state is handled as a server-side
                // refusal in the else branch.
                if (data.getState() == 1) {
                    if (pageType == 1) {
                        // A reload clears the old items before the new page is added, so it
                        // replaces the list rather than appending to it.
                        adapter.clearReceipts();
                    }
                    if (data == null || data.getMReceiptTitles() == null || data.getMReceiptTitles().size() == 0) {
                        // An empty page sets the count to 0, which makes the next push-up show "no
                        // more" instead of requesting another page.
                        receiptTitleCount = 0;
                        if (pageType == 1) {
                            emptyLayout.hide();
                            addHeadLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.hide();
                            addHeadLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        receiptTitleCount = data.getMReceiptTitles().size();
                        emptyLayout.hide();
                        addHeadLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.addReceipts(data.getMReceiptTitles());
                } else {
                    if (pageType == 1) {
                        // Only a failed reload replaces the list with a message, falling back to
                        // fixed text when the response carries none. A failed load-more keeps the
                        // items already shown.
                        emptyLayout.setNoDataContent(data.getMsg() == null ? "对不起，参数错误！" :data.getMsg());
                        emptyLayout.setErrorType(3);
                        addHeadLayout.setVisibility(View.GONE);
                    }
                    // The toast is shown for both reload and load-more refusals.
                    ThreadUtil.showToast(ControlOverInvoicesActivity.this, data.getMsg());
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewIncoiceSuccess(NewIncoiceSuccess event) {
        if (event.getMReceiptTitles() != null) {
            // Replaces the whole list with the one carried by the event; a null list leaves the
            // current items untouched. receiptTitleCount and pageIndex are not changed here.
            adapter.setReceipts(event.getMReceiptTitles());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
