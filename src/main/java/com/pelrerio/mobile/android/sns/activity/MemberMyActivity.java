/*
 * Shows the signed-in member's list of SNS activities for one type, taken from the "activityType"
 * intent extra as the string form of a SnsActivityTypeEnum ordinal. onCreate wires the views,
 * pull-down refresh and list, then calls loadActivities, which posts that type to
 * "snsactivity/myActivities" and fills the adapter from the response. Error retry reuses the
 * loader and keeps the error layout. Pull-down refresh passes a null layout and isRefresh true, so
 * the adapter is cleared first. The type string also sets the title, the page-timing ids sent in
 * onResume/onPause and which detail screen an item tap opens.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.selfdefineview.PullRefreshViewHolder;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.MyActivityAdapter;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.SnsActivity;
import com.pelrerio.mobile.protocol.sns.SnsActivityListResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberMyActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private Context context;
    private RelativeLayout allLayout;

    /**
     * Compared against strings such as SnsActivityTypeEnum.LOCAL.ordinal() + "". It is null when
     * the extra is absent, so the comparisons below either check for emptiness first or call
     * equals on the constant side.
     */
    private String activityType;
    private MyActivityAdapter adapter;
    private BGARefreshLayout refreshLayout;
    private EasyRecyclerView recyclerView;
    /**
     * Taken from the base class's error layout once initErrorLayout has run, and kept so
     * onErrorRetry can pass the same instance back to loadActivities.
     */
    private EmptyLayout emptyLayout;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membermyactivity_act);
        context = this;
        // Must run before initList and loadActivities, because both read activityType.
        readIntentExtras();
        initErrorLayout();
        // The lookups work only after setContentView. initRefresh and initList dereference the
        // fields set here, so they must come after this call.
        bindViews();
        initRefresh();
        initList();
        emptyLayout = getErrorLayout();
        // Puts the layout into state 2 before the first request. The callbacks later move it to
        // state 1, 3 or 5, or hide it.
        emptyLayout.setErrorType(2);
        loadActivities(activityType, emptyLayout, false);

        // Reports the screen view under the default title. For LOCAL and FORETASTE, loadActivities
        // reports the view again with its own title.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("我的活动", "我的活动", "sns.m.snacks.example/click/functionId=toMySnsActivity", "我的活动", false, null, null, "App", null, null, null, UserManager.getInstance().getUserId(), null, null, 0, null, null);
    }

    @Override
    public void onErrorRetry() {
        // Reloads with the stored error layout and isRefresh false, so the results are appended to
        // whatever the adapter already holds.
        super.onErrorRetry();
        loadActivities(activityType, emptyLayout, false);
    }

    private void readIntentExtras() {
        activityType = getIntent().getStringExtra("activityType");
    }

    private void bindViews() {
        ImageView backImageView = (ImageView) findViewById(R.id.back);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);
        // This id comes from the mvpluglib library's R class, not from this app's R.
        titleView = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        titleView.setText("我的活动");
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview);
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refresh);
    }

    private void initRefresh() {
        refreshLayout.setDelegate(this);
        PullRefreshViewHolder pullRefreshViewHolder = new PullRefreshViewHolder(context, false);
        pullRefreshViewHolder.setPullDownImageResource(R.mipmap.pullanime1);
        pullRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.pull_animation_new);
        pullRefreshViewHolder.setRefreshingAnimResId(R.drawable.pull_animation_new);
        pullRefreshViewHolder.setRefreshViewHeight(80);
        refreshLayout.setRefreshViewHolder(pullRefreshViewHolder);

        // canScrollVertically(-1) is false only when the list cannot move further up, which means
        // it is at its top.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-down refresh is only allowed while the list is scrolled to the top
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setPullDownRefreshEnable(true);
                } else {
                    refreshLayout.setPullDownRefreshEnable(false);
                }
            }
        });
    }

    private void initList() {
        adapter = new MyActivityAdapter(context, activityType);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        // Draws a 0.5dp line, converted to pixels for the device, with zero left and right
        // padding.
        DividerDecoration dividerDecoration = new DividerDecoration(Color.parseColor("#E5E5E5"), DisplayUtil.dpToPx(context, 0.5f), 0, 0);
        // Also draws a divider under the last row.
        dividerDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(dividerDecoration);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SnsActivity snsActivity = (SnsActivity) adapter.getItem(position);
                Intent intent = null;
                // PRODUCT_CUSTOMIZED items open ActivityDetailActivity. Every other type,
                // including a null activityType, opens PromotionActivityDetailActivity. Putting
                // the constant string first keeps equals safe when activityType is null.
                if (("" + SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal()).equals(activityType)) {
                    intent = new Intent(context, ActivityDetailActivity.class);
                } else {
                    intent = new Intent(context, PromotionActivityDetailActivity.class);
                }
                intent.putExtra("activityId", snsActivity.getId());
                // The detail screen receives the same type string this screen was opened with.
                intent.putExtra("activityType", activityType);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each type maps to its own page id: LOCAL 1053, FORETASTE 1054, PRODUCT_CUSTOMIZED 1055.
        // An empty or unmatched type reports nothing.
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equals(SnsActivityTypeEnum.LOCAL.ordinal() + "")) {
                AnalticUtils.getInstance(context).onPageStart(1053);
            } else if (activityType.equals(SnsActivityTypeEnum.FORETASTE.ordinal() + "")) {
                AnalticUtils.getInstance(context).onPageStart(1054);
            } else if (activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal() + "")) {
                AnalticUtils.getInstance(context).onPageStart(1055);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // This chain must stay in step with the one in onResume, so that each page id started
        // there is ended here.
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equals(SnsActivityTypeEnum.LOCAL.ordinal() + "")) {
                AnalticUtils.getInstance(context).onPageEnd(1053);
            } else if (activityType.equals(SnsActivityTypeEnum.FORETASTE.ordinal() + "")) {
                AnalticUtils.getInstance(context).onPageEnd(1054);
            } else if (activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal() + "")) {
                AnalticUtils.getInstance(context).onPageEnd(1055);
            }
        }
    }

    /**
     * Requests the member's activities of the given type. When emptyLayout is null (the refresh
     * path), the error and empty pages are never shown. When isRefresh is true, the adapter is
     * cleared before new items are added.
     */
    private void loadActivities(String activityType, final EmptyLayout emptyLayout, final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        // Sets the title by type. PRODUCT_CUSTOMIZED changes only the title and sends no
        // screen-view event. Any other value keeps the current title.
        if (!TextUtils.isEmpty(activityType)) {
            if (this.activityType.equals(SnsActivityTypeEnum.LOCAL.ordinal() + "")) {
                titleView.setText("我的活动");
                SensorsAnalyticsUtils.getInstance(this).trackViewScreen("我的活动", "我的活动", "sns.m.snacks.example/click/functionId=toMySnsActivity", "我的活动", false, null, null, "App", null, null, null, UserManager.getInstance().getUserId(), null, null, 0, null, null);
            } else if (this.activityType.equals(SnsActivityTypeEnum.FORETASTE.ordinal() + "")) {
                titleView.setText("我的试吃");
                SensorsAnalyticsUtils.getInstance(this).trackViewScreen("我的试吃", "我的试吃", "sns.m.snacks.example/click/functionId=toMySnsActivity", "我的试吃", false, null, null, "App", null, null, null, UserManager.getInstance().getUserId(), null, null, 0, null, null);
            } else if (this.activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal() + "")) {
                titleView.setText("我的定制");
            }
        }
        params.put("activityType", activityType);
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/myActivities", context, params, SnsActivityListResp.class, new ApiCallback<SnsActivityListResp>() {
            @Override
            public void onError(Exception exception, int type) {
                Log.i("fail", "服务器异常");
                // Stops the spinner on both paths. On first load or retry no refresh is running,
                // so this call still runs either way.
                refreshLayout.endRefreshing();
                // State 1 is set whether or not the network is reachable. Nothing is set when
                // emptyLayout is null.
                if (context != null) {
                    if (!NetworkUtils2
                            .isNetworkAvailable(MyApplication.getApplication()
                                    .getApplicationContext())) {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    } else {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(SnsActivityListResp snsActivityListResp) {
                Log.i("success", "请求成功");
                if (context == null) {
                    return;
                }
                // A state of 0 counts as failure. The server message, or a fallback text when the
                // message is null, is toasted and shown in state 5. The adapter is left untouched.
                if (snsActivityListResp.getState() == 0) {
                    Toast.makeText(context, snsActivityListResp.getMsg() == null ? "对不起，参数错误！" : snsActivityListResp.getMsg(), Toast.LENGTH_SHORT).show();
                    if (emptyLayout != null) {
                        emptyLayout.setNoDataContent(snsActivityListResp.getMsg() == null ? "对不起，参数错误！" : snsActivityListResp.getMsg());
                        emptyLayout
                                .setErrorType(5);
                    }
                    refreshLayout.endRefreshing();
                    return;
                }
                // On refresh the old items are dropped before the new page is added. On first load
                // or retry the items are appended.
                if (isRefresh) {
                    adapter.clear();
                }
                List<SnsActivity> activities = snsActivityListResp.getActivities();
                adapter.addAll(activities);
                // A null list and an empty list both end on the same "暂无内容" page, and both
                // branches below call refreshLayout.endRefreshing().
                if (activities == null) {
                    if (emptyLayout != null) {
                        emptyLayout
                                .setNoDataContent("暂无内容");
                        emptyLayout.setErrorType(3);
                    }
                    refreshLayout.endRefreshing();
                } else {
                    if (activities.size() == 0) {
                        if (emptyLayout != null) {
                            emptyLayout
                                    .setNoDataContent("暂无内容");
                            emptyLayout.setErrorType(3);
                        }
                        refreshLayout.endRefreshing();
                    } else {
                        if (!isRefresh && activities != null) {

                        }
                        // Reveals the list container only when the result is non-empty.
                        allLayout.setVisibility(View.VISIBLE);
                        if (emptyLayout != null) {
                            emptyLayout.hide();
                        }
                        // Stops the spinner 120 ms after the items are added. The Handler is bound
                        // to the looper of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                refreshLayout.endRefreshing();
                            }
                        }, 120L);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view that registered this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads with no error layout. A failure leaves the current items in place, while an
        // empty result clears them without showing the empty page.
        loadActivities(activityType, null, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the list never pages beyond the single response.
        return false;
    }
}
