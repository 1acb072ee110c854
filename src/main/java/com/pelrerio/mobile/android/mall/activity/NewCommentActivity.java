/*
 * Shows the items of one order that can still be reviewed and, when the server asks for it, a
 * bottom dialog for rating service and logistics. The order id comes from the "orderId" intent
 * extra and is sent with every request. Data reaches the list through loadData, which posts
 * comment/preProductComment and hands the entries to CommentProductAdapter. The same method is
 * called on first start, on pull-to-refresh, on an empty-layout tap, and after a child screen
 * returns with request code 0. The dialog's stars are read by submitComment, which posts them to
 * comment/productCommentsAdd.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.CommentProductAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.CommentStarView;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.mall.PreProductCommentResp;

import java.util.HashMap;
import java.util.Map;

//新评价

public class NewCommentActivity extends BaseActivity implements View.OnClickListener{

    private SuperSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private CommentProductAdapter adapter;
    private ImageView pullAnime;
    private AnimationDrawable animationDrawable;
    private TextView stateText;

    /**
     * Read once in onCreate. It is also given to the adapter, so it must be set before initViews
     * runs.
     */
    private String orderId;
    private boolean inited = false;
    /**
     * Built in initDialog before the first loadData, so response callbacks normally find it
     * non-null.
     */
    private Dialog dialog;

    /**
     * These are read only when submitting, so they send whatever point the user last picked.
     */
    private CommentStarView serviceStar;
    private CommentStarView logisticsStar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the views and the dialog must exist before loadData, because its
        // callbacks touch refreshLayout, emptyLayout and dialog.
        setContentView(R.layout.activity_new_comment);
        orderId = getIntent().getStringExtra("orderId");
        initViews();
        initDialog();
        loadData(0);
    }

    /**
     * refreshType 0 is used for the first load, pull-to-refresh and retry. refreshType 1 is used
     * after a child screen returns; it shows a progress dialog, and if no entries are left it
     * closes this screen instead of showing the empty state.
     */
    private void loadData(final int refreshType){
        final Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        if (refreshType == 1) {
            showCancelProgress();
        }
        // The request is posted to the ordinal of HostType.MALL_HOST, with this activity passed as
        // the caller.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "comment/preProductComment", this, params, PreProductCommentResp.class, new ApiCallback<PreProductCommentResp>() {
            @Override
            public void onError(Exception exception, int errorCode) {
                // Both the progress dialog and the pull spinner are cleared, because either one
                // may be active depending on what triggered the load.
                dismissProgress();
                refreshLayout.setRefreshing(false);
                emptyLayout.setErrorType(1);
            }

            @Override
            public void onSuccess(PreProductCommentResp resp) {
                refreshLayout.setRefreshing(false);
                dismissProgress();
                // Only state 1 counts as success. Any other state shows error type 1 with the
                // server's message.
                if (resp.getState() == 1){
                    if (resp.getOrderEntries() != null && resp.getOrderEntries().size() > 0) {
                        emptyLayout.hide();
                        adapter.updateData(resp.hasLottery(), resp.getOrderEntries());
                    } else if(refreshType == 1){
                        NewCommentActivity.this.finish();
                    } else {
                        emptyLayout.setErrorType(6);
                    }
                    // This check runs whatever happened to the list, so the rating dialog can
                    // appear over either the list or the empty layout.
                    if (resp.getReviewOrNot() == 0) {
                        if (dialog != null && !dialog.isShowing()) {
                            // isDestroyed() only exists from API 17 (JELLY_BEAN_MR1). Newer
                            // devices skip showing the dialog if the response arrives after the
                            // activity is destroyed; older ones show it without the check.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (!isDestroyed()) {
                                    dialog.show();
                                }
                            } else {
                                dialog.show();
                            }
                        }
                    }
                } else {
                    emptyLayout.setErrorType(1);
                    emptyLayout.setErrorMessage(resp.getMsg());
                }
            }
        });
    }

    private void initViews(){
        findViewById(R.id.back).setOnClickListener(this);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Error type 2 is shown until the first response replaces it. A tap on the empty layout
        // retries with refreshType 0.
        emptyLayout.setErrorType(2);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(0);
            }
        });
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with null data and is filled later by updateData together with the
        // response's lottery flag.
        adapter = new CommentProductAdapter(this,null, orderId);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        View header = View.inflate(this, R.layout.pull_header_view, null);
        pullAnime = (ImageView) header.findViewById(R.id.pull_anime);
        // The cast assumes the header image's drawable is an AnimationDrawable; any other drawable
        // throws here.
        animationDrawable = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView) header.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(header);
        // Only pull-down refresh is used; there is no load-more paging.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                animationDrawable.start();
                // The refresh is ended only by setRefreshing(false) in loadData's callbacks.
                loadData(0);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The label toggles between two prompts depending on whether releasing would
                // trigger a refresh, and the animation is stopped while the user is still pulling.
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                animationDrawable.stop();
            }
        });
    }

    private void initDialog() {
        // The dialog sits at the bottom of the screen. Its width is set to the full screen width,
        // and the decor padding is zeroed so the content is not inset.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = View.inflate(this, R.layout.dialog_comprehensive_comment, null);
        int screenWidth = AppUtils.getScreenWidth(this);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenWidth;
        dialogWindow.setAttributes(lp);
        // Both dialog buttons go to the activity's onClick.
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(this);
        dialogWindow.findViewById(R.id.tv_submit).setOnClickListener(this);
        // Not cancelable, so the back key cannot dismiss it. Only the cancel button (which also
        // finishes the activity) or a successful submit closes it.
        dialog.setCancelable(false);

        final TextView serviceText = (TextView) dialogWindow.findViewById(R.id.tv_service);
        final TextView logisticsText = (TextView) dialogWindow.findViewById(R.id.tv_logistics);

        serviceStar = (CommentStarView) dialog.findViewById(R.id.service_comment_star);
        logisticsStar = (CommentStarView) dialog.findViewById(R.id.logistics_comment_star);

        serviceStar.setOnStarChangeListener(new CommentStarView.OnStarChangeListener() {
            @Override
            public void onStarChanged(int point) {
                // Points 1 to 5 map to a text label. Any other value leaves the current label
                // unchanged.
                switch (point) {
                    case 1:
                        serviceText.setText("很差");
                        break;
                    case 2:
                        serviceText.setText("差");
                        break;
                    case 3:
                        serviceText.setText("一般");
                        break;
                    case 4:
                        serviceText.setText("满意");
                        break;
                    case 5:
                        serviceText.setText("非常满意");
                        break;
                    default:
                        break;
                }
            }
        });

        logisticsStar.setOnStarChangeListener(new CommentStarView.OnStarChangeListener() {
            @Override
            public void onStarChanged(int point) {
                switch (point) {
                    case 1:
                        logisticsText.setText("很差");
                        break;
                    case 2:
                        logisticsText.setText("差");
                        break;
                    case 3:
                        logisticsText.setText("一般");
                        break;
                    case 4:
                        logisticsText.setText("满意");
                        break;
                    case 5:
                        logisticsText.setText("非常满意");
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Any result with request code 0 reloads with refreshType 1, whatever the resultCode
            // is.
            if (requestCode == 0) {
                loadData(1);
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_cancle:
                dialog.dismiss();
                finish();
                break;
            case R.id.tv_submit:
                submitComment();
                break;
        }
    }

    /**
     * Sends the current star points and a fixed noComments value of 1. On success the dialog is
     * dismissed; on failure it stays open and a toast is shown.
     */
    private void submitComment() {
        final Map<String, Object> params = new HashMap<>();
        showCancelProgress();
        params.put("orderId", orderId);
        params.put("service", serviceStar.getPoint());
        params.put("logistics", logisticsStar.getPoint());
        params.put("noComments", 1);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "comment/productCommentsAdd", this, params, PreProductCommentResp.class, new ApiCallback<PreProductCommentResp>() {
            @Override
            public void onError(Exception exception, int errorCode) {
                dismissProgress();
                ThreadUtil.showToast(NewCommentActivity.this, "评价失败，请重试");
            }

            @Override
            public void onSuccess(PreProductCommentResp resp) {
                dismissProgress();
                if (resp.getState() == 1){
                    ThreadUtil.showToast(NewCommentActivity.this, "评价成功");
                    dialog.dismiss();
                } else {
                    ThreadUtil.showToast(NewCommentActivity.this, resp.getMsg());
                }
            }
        });

        // These lines run right after the request is queued, not when it completes.
        refreshLayout.setRefreshing(false);
        emptyLayout.hide();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }
}
