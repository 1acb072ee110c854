/*
 * Shows the user's gift cards in a vertical list fetched from the member host's gift-card list
 * endpoint, with a pull-to-refresh header and an empty layout that also serves as a retry button.
 * initViews wires the title bar, list, refresh header and empty layout. Every reload path goes
 * through loadGiftCards: start-up, a pull, a tap on the empty layout, and a return from another
 * activity. Its callback stops the refresh spinner and either shows an error state or swaps in a
 * new adapter over the fetched cards. The isUse flag from the launching intent is passed unchanged
 * to every adapter built here.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.GiftCardAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.GiftCardResp;

public class GiftCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pull-to-refresh container; initPullRefresh gives it a header view and listener, and both
     * request callbacks clear its refreshing state.
     */
    private CustomSwipeToRefresh refreshLayout;

    private TextView stateText;

    private ImageView pullAnimeView;

    /**
     * Frame animation taken from the header image's drawable; it is started when a refresh begins
     * and stopped whenever the pull crosses the trigger point.
     */
    private AnimationDrawable pullAnimation;

    /**
     * Covers the list while loading or after a failure; a tap on it reruns the request.
     */
    private EmptyLayout emptyLayout;

    private RecyclerView recyclerView;

    /**
     * Read once from the "isUse" extra, false when absent, and handed to each GiftCardAdapter
     * created in this class.
     */
    private boolean isUse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelrerio.mobile.android.outsale.R.layout.activity_gift_card);
        // Must be read before initViews, because initRecyclerView builds the first adapter with
        // it.
        isUse = getIntent().getBooleanExtra("isUse", false);
        initViews();
        loadGiftCards();
        // Records the screen view with the analytics helper; the positional arguments after the
        // screen names are left null or zero.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("我的礼品卡", "我的礼品卡-列表", "store.shop.example/click/functionId=toMyGiftCard", "我的礼品卡-列表",
                false, null, null, "App", null, null, null, null,
                null, null, 0, null, null);
    }

    private void initViews() {
        findViewById(com.pelrerio.mobile.android.outsale.R.id.back).setOnClickListener(this);
        ((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("我的礼品卡");

        TextView btPrepare = (TextView) findViewById(com.pelrerio.mobile.android.outsale.R.id.bt_prepare);
        btPrepare.setText("说明");
        btPrepare.setVisibility(View.VISIBLE);
        btPrepare.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(com.pelrerio.mobile.android.outsale.R.id.recyclerview);
        refreshLayout = (CustomSwipeToRefresh) findViewById(com.pelrerio.mobile.android.outsale.R.id.refresh_layout);
        refreshLayout.setLoadMore(false);
        emptyLayout = (EmptyLayout) findViewById(com.pelrerio.mobile.android.outsale.R.id.empty_layout);
        // Retry hook: after an error, tapping the empty layout sends the same list request again.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGiftCards();
            }
        });
        initRecyclerView();
        initPullRefresh();
        loadGiftCards();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an adapter over a null list so the RecyclerView has an adapter before data
        // arrives; a successful load replaces it.
        recyclerView.setAdapter(new GiftCardAdapter(this,null,isUse));
    }

    private void initPullRefresh() {
        View headerView = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headerView.findViewById(R.id.pull_anime);
        // The cast requires the pull_anime image in pull_header_view to hold an AnimationDrawable;
        // any other drawable throws here.
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateText = (TextView) headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs once the user releases past the threshold; the spinner it leaves showing is
                // stopped only by the request callbacks.
                stateText.setText("正在刷新");
                pullAnimation.start();
                loadGiftCards();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // Switches between the release and pull prompts as the pull distance crosses the
                // trigger point, and halts the animation either way.
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }

    private void loadGiftCards() {
        // Puts the empty layout into type 2 while the request is in flight; the callbacks later
        // move it to type 1 or hide it.
        emptyLayout.setErrorType(2);
        // Posts with no parameters and has the response parsed into GiftCardResp.
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/queryGiftCardList", this, null, GiftCardResp.class, new ApiCallback<GiftCardResp>() {
            @Override
            public void onError(Exception ex, int httpStatus) {
                // On a network or HTTP error, type 1 is left showing so the user can tap to retry.
                emptyLayout.setErrorType(1);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(GiftCardResp giftCardResp) {
                refreshLayout.setRefreshing(false);
                int state = giftCardResp.getState();
                // A state of 0 is handled as a server-side failure: its message goes into the
                // empty layout and the list keeps whatever adapter it had.
                if(state==0){
                    emptyLayout.setErrorType(1);
                    emptyLayout.setErrorMessage(giftCardResp.getMsg());
                }else{
                    emptyLayout.hide();
                    // A fresh adapter replaces the old one rather than updating it, so the list
                    // always mirrors the latest response.
                    recyclerView.setAdapter(new GiftCardAdapter(GiftCardActivity.this,giftCardResp.getUserGiftCards(),isUse));
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returned result, whatever the request and result codes, so the list
        // reflects changes made in the started activity.
        loadGiftCards();

    }

    @Override
    public void onClick(View v) {

        // The back button closes this screen; the explanation button opens the gift card agreement
        // page through JumpUtils.
        switch (v.getId()) {
        case com.pelrerio.mobile.android.outsale.R.id.back:
            finish();
            break;
        case com.pelrerio.mobile.android.outsale.R.id.bt_prepare:
            JumpUtils
                    .jumpToUrl(this, "https://sns.shop.example/static/haichi/giftcard_agreement.html", "");
            break;
        default:
            break;
        }
    }
}
