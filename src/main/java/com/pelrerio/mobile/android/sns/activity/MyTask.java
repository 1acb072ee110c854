/*
 * Shows the user's activity prizes as a paged list fetched from the SNS host, with pull-to-refresh
 * and push-to-load-more, and lets the user confirm a delivery address for a prize. onCreate finds
 * the views, requests page 1, then builds the refresh layout and the recycler view. loadPage is
 * shared by every request, and its callbacks read and write pageNum and itemCount, which
 * onLoadMore uses to decide whether another page exists. onActivityResult fills the receiver
 * fields from returned extras and can reopen the address dialog. The dialog shows those fields,
 * and its confirm button calls submitPrizeAddress, which posts them.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.adapter.MyTaskAdapter;
import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.sns.ActivityTaskList;

import java.util.HashMap;
import java.util.Map;

public class MyTask extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private RecyclerView taskRecyclerView;
    private MyTaskAdapter adapter;
    /**
     * 1-based number of the last page requested. It rises before a load-more request, drops back
     * if that request fails, and is reset to 1 by pull-to-refresh.
     */
    private int pageNum = 1;

    private CustomSwipeToRefresh refreshLayout;
    private EmptyLayout emptyLayout;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView pullStateText;
    private ProgressBar footerProgressBar;
    private TextView footerTextView;
    private ImageView footerArrowView;
    private Dialog addressDialog = null;
    /**
     * Size of the most recently received page, or 0 when that page was empty. onLoadMore compares
     * it with the page size of 10 that loadPage sends.
     */
    private int itemCount;
    /**
     * These receiver fields stay empty until onActivityResult fills them. Each one keeps its
     * previous value when the returned extra is missing or empty, so a partial result does not
     * blank data chosen earlier.
     */
    private String addressId = "";
    private String receiverName = "";
    private String receiverPhone = "";
    private String receiverAddress = "";
    private String addressLocation = "";
    private String winUuid = "";
    private String prizeType = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: findViews must run before setListeners and initRefreshLayout, which use
        // the found views, and createFooterView takes its context from taskRecyclerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        findViews();
        setListeners();
        loadInitialData();
        initRefreshLayout();;
        initRecyclerView();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        taskRecyclerView = (RecyclerView) findViewById(R.id.rv_my_task);
        refreshLayout = (CustomSwipeToRefresh) findViewById(R.id.refresh_layout);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty);
        emptyLayout.setErrorType(2);
        // Tapping the empty or error layout reloads page 1 as a refresh, which replaces the list.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(1, 1);
            }
        });
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void loadInitialData() {
        loadPage(1, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The header and footer child views are kept in fields so the gesture listeners below can swap
     * their text, arrow, spinner and animation as the drag state changes.
     */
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
                footerTextView.setText("正在加载...");
                footerArrowView.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);

                // No page request starts while a pull refresh is running, so load-more cannot
                // interleave with a first-page reload that resets pageNum and clears the adapter.
                if (!refreshLayout.isRefreshing()) {
                    // a full page (10 items) means more may follow
                    if (itemCount >= 10) {
                        // Example: page 1 returned 10 items, so pageNum goes from 1 to 2 and page
                        // 2 is requested in append mode (0). If page 2 returns 4 items, itemCount
                        // becomes 4 and the next push shows the no-more toast instead.
                        pageNum++;
                        loadPage(0, pageNum);
                    } else {
                        refreshLayout.setLoadMore(false);
                        ThreadUtil.showToast(MyTask.this, "没有更多了");
                    }
                }
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {

                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerArrowView.setVisibility(View.VISIBLE);
                // The arrow turns 0 degrees when releasing will load and 180 degrees otherwise,
                // which signals the state along with the text.
                footerArrowView.setRotation(enable ? 0 : 180);
                footerProgressBar.setVisibility(View.GONE);
            }
        });

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullStateText.setText("正在刷新");
                pullAnimation.start();
                // Resetting here lets a later load-more continue from page 2 after the refreshed
                // first page.
                pageNum = 1;
                loadPage(1, 1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                pullStateText.setText(enable ? "松开刷新" : "下拉刷新");
                // The animation stops whenever the drag state changes and restarts only in
                // onRefresh.
                pullAnimation.stop();
            }
        });

    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(taskRecyclerView.getContext()).inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerArrowView = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_text_view);
        footerProgressBar.setVisibility(View.GONE);
        footerArrowView.setVisibility(View.VISIBLE);
        footerArrowView.setImageResource(R.drawable.down_arrow);
        footerTextView.setText("上拉加载更多...");
        return footerView;
    }


    private void initRecyclerView() {
        // The adapter starts with a null list. loadPage callbacks fill it through clearTasks and
        // addTasks.
        adapter = new MyTaskAdapter(null,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        taskRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        taskRecyclerView.addItemDecoration(new SpaceItemDecoration());
        taskRecyclerView.setAdapter(adapter);
    }

    /**
     * Adds a 2-pixel gap below every item, including the last, and no offset on the other sides.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {

                outRect.set(0, 0, 0, 2);

        }

    }

    /**
     * A refreshType of 1 replaces the list (initial load, pull refresh, empty-layout tap), and any
     * other value appends (load-more passes 0). The page size is fixed at 10 and must match the
     * full-page threshold in onLoadMore.
     */
    private void loadPage(final int refreshType, int currentPage) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", currentPage + "");
        params.put("pageSize", "10");
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "activityTask/myActivityPrize", this,
                params, ActivityTaskList.class, new ApiCallback<ActivityTaskList>() {

                    @Override
                    public void onError(Exception e, int errorCode) {
                        // A failed refresh stops the header and switches the empty layout to error
                        // type 1. A failed load-more stops the footer and rolls pageNum back, so
                        // if page 3 fails, pageNum returns to 2 and the next push asks for page 3
                        // again.
                        if (refreshType == 1) {
                            refreshLayout.setRefreshing(false);
                            emptyLayout.setErrorType(1);
                        } else {
                            refreshLayout.setLoadMore(false);
                            pageNum--;
                        }
                    }

                    @Override
                    public void onSuccess(ActivityTaskList result) {
                        // Both indicators are stopped on any response, whichever gesture started
                        // the request.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                        if (result.getState() == 1) {
                            if (refreshType == 1) {
                                // The list is cleared only on refresh, so appended pages
                                // accumulate below earlier ones.
                                adapter.clearTasks();
                            }
                            // An empty page sets itemCount to 0, which ends load-more. On refresh
                            // it shows the empty layout in type 3, and on load-more it only hides
                            // the layout, since the earlier items remain.
                            if (result == null || result.getData() == null || result.getData().size() == 0) {


                                itemCount = 0;
                                if (refreshType == 1) {
                                    emptyLayout.setErrorType(3);
                                } else {
                                    emptyLayout.hide();
                                }
                            } else {
                                itemCount = result.getData().size();
                                emptyLayout.hide();
                            }
                            adapter.addTasks(result.getData());
                        } else {

                            // For a non-success state, a refresh shows the server message in the
                            // empty layout, or a fixed fallback when the message is null. The
                            // message is toasted in both modes.
                            if (refreshType == 1) {
                                emptyLayout.setNoDataContent(result.getMsg() == null ? "对不起，参数错误！" : result.getMsg());
                                emptyLayout.setErrorType(3);
                            }

                            ThreadUtil.showToast(MyTask.this, result.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("addressId"))) {
                addressId = data.getStringExtra("addressId");
            }
            if (!TextUtils.isEmpty(data.getStringExtra("name"))) {
                receiverName = data.getStringExtra("name");
            }
            if (!TextUtils.isEmpty(data.getStringExtra("phone"))) {
                receiverPhone = data.getStringExtra("phone");
            }
            if (!TextUtils.isEmpty(data.getStringExtra("address"))) {
                receiverAddress = data.getStringExtra("address");
            }
            if (!TextUtils.isEmpty(data.getStringExtra("addresslocation"))) {
                addressLocation = data.getStringExtra("addresslocation");
            }
            if (!TextUtils.isEmpty(data.getStringExtra("winUUID"))) {
                winUuid = data.getStringExtra("winUUID");
            }
            if (!TextUtils.isEmpty(data.getStringExtra("prizeType"))) {
                prizeType = data.getStringExtra("prizeType");
            }


            if (data.getBooleanExtra("isSelect", false)) {
                showAddressDialog();
            }

        }
    }

    /**
     * The dialog is created once and reused. Its texts and click listeners are set again on every
     * call, so it always shows the current receiver fields and the previous listeners are
     * replaced.
     */
    private void showAddressDialog() {
        if (addressDialog == null) {
            addressDialog = new Dialog(this, R.style.testDialog);
            addressDialog.setContentView(R.layout.address_alert);
            addressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        }
        if (!addressDialog.isShowing()) {
            addressDialog.show();
        }

        TextView tv_product_man = (TextView) addressDialog.findViewById(R.id.tv_product_man);
        TextView tv_address_phone = (TextView) addressDialog.findViewById(R.id.tv_address_phone);
        TextView tv_address = (TextView) addressDialog.findViewById(R.id.tv_address);
        TextView tv_change_address = (TextView) addressDialog.findViewById(R.id.tv_change_address);
        TextView tv_cancle = (TextView) addressDialog.findViewById(R.id.tv_cancle);
        TextView tv_sure = (TextView) addressDialog.findViewById(R.id.tv_sure);


        tv_product_man.setText(String.format(getResources().getString(R.string.product_man), receiverName));
        tv_address_phone.setText(String.format(getResources().getString(R.string.address_phone), receiverPhone));
        // The location and the detail address are joined with no separator.
        tv_address.setText(addressLocation +  receiverAddress);
        // setFlags replaces the paint's whole flag set with underline alone, which clears
        // antialiasing, so the next line turns it back on.
        tv_change_address.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_change_address.getPaint().setAntiAlias(true);//抗锯齿
        tv_change_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address picker with source 1 and request code 10000. The chosen
                // address comes back through onActivityResult, which reopens this dialog when
                // isSelect is true.
                Intent intent = new Intent(MyTask.this, ReceiverAddressActivity_new.class);
                intent.putExtra("source", 1);
                startActivityForResult(intent, 10000);
            }
        });


        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request. submitPrizeAddress reads the receiver
                // fields as they are at click time.
                addressDialog.dismiss();
                submitPrizeAddress();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismiss();
            }
        });


    }



    /**
     * Posts the winning record's id, the chosen address id and the prize type. Any of them is
     * still an empty string if no returned extra supplied it.
     */
    private void submitPrizeAddress() {
        Map<String, String> params = new HashMap<>();
        params.put("winUuid", winUuid);
        params.put("addressId", addressId);
        params.put("prizeType", prizeType);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "activityTask/activityPrizeAddress", this,
                params, IBaseResp.class, new ApiCallback<IBaseResp>() {

                    @Override
                    public void onError(Exception e, int errorCode) {
                        // A network failure only shows a toast. The dialog is already dismissed,
                        // so the user must start the address flow again.
                        ThreadUtil.showToast(MyTask.this, "网络异常");
                    }

                    @Override
                    public void onSuccess(IBaseResp result) {
                        // On state 1 the adapter marks the item matching winUuid, so the list
                        // reflects the submission without a reload.
                        if (result.getState() == 1) {

                            ThreadUtil.showToast(MyTask.this, "参加成功");
                            adapter.markAsGifted(winUuid);
                        } else {
                            ThreadUtil.showToast(MyTask.this, result.getMsg());
                        }
                    }
                });
    }

}
