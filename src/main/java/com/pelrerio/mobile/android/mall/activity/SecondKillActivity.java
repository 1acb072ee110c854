/*
 * Shows a flash-sale page for the activity type passed in the launching intent. It fetches
 * time-scope floors, flattens them into a two-column grid adapter, and reloads them on
 * pull-to-refresh or a tap on the empty layout. When the adapter reports a chosen time scope, a
 * second request fetches that scope's products. The first floor it returns is pushed into the
 * adapter item at seckillPosition as a change payload. seckillPosition is state shared by both
 * requests: loadScopes writes it and loadScopeProduct reads it, so product updates land on the
 * index found by the last successful scope load.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.SecondkillAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.mall.SeckillScopeResp;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondKillActivity extends BaseActivity{

    /**
     * Sent as the activityType parameter in both requests; taken from the intent extra and may be
     * null if the extra is absent.
     */
    public  String activeType;


    private MyRecyclerView recyclerView;
    private CustomSwipeToRefresh refreshLayout;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView stateView;
    private EmptyLayout emptyLayout;
    private SecondkillAdapter adapter;
    private String activityId;

    /**
     * Adapter index that receives time-scope product updates; starts at 1 and moves to the first
     * SECKILL_PRODUCT item after a scope load, keeping its old value when no such item exists.
     */
    private int  seckillPosition=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_kill);
        // Both extras are read before loadScopes runs, because the request sends activeType at
        // once.
        activityId = getIntent().getStringExtra("activityId");
        activeType = getIntent().getStringExtra("activeType");
        // initViews must come first: the request callbacks use adapter, emptyLayout and
        // refreshLayout, which are only assigned there.
        initViews();
        loadScopes();

        // Records a page view tagged with the current user id; it runs after the scope request has
        // started, not after it returns.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen(
                "限时抢购",
                "限时抢购",
                "store.m.mall.example/click/functionId=toSeckillPage",
                "限时抢购",
                false,
                null,
                null,
                "商城",
                null,
                null,
                null,
                UserManager.getInstance().getUserId(),
                null,
                null, 0, null, null);

    }

    private void initViews() {
        refreshLayout = (CustomSwipeToRefresh) findViewById(R.id.refresh_layout);
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerview);
        emptyLayout=(EmptyLayout)findViewById(R.id.empty_layout);
        // This starting error type stays until the first response; both failure paths in
        // loadScopes switch it to 1.
        emptyLayout.setErrorType(2);
        // The adapter starts with no data; items only arrive through loadScopes.
        adapter=new SecondkillAdapter(this,null,false);
        initRecyclerView();
        initRefreshHeader();
        // Selecting a time scope in the adapter triggers a product request for that scope only,
        // without reloading the whole page.
        adapter.setTimescopeListener(new SecondkillAdapter.TimescopeListener() {
            @Override
            public void onTimescopeSelected(SeckillTimescope timescope) {
                loadScopeProduct(timescope);
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tittle)).setText("限时抢购");
        // Tapping the empty layout retries the full scope load.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  loadScopes();
            }
        });
    }

    /**
     * Loads the products of one time scope and hands them to the adapter item at seckillPosition,
     * using the activity type plus the scope id.
     */
    private void loadScopeProduct(SeckillTimescope timescope) {
        Map<String,Object>map=new HashMap<>();
        map.put("activityType",activeType);
        map.put("seckillTimeScopeId",timescope.getId());
        // Both callbacks dismiss this progress, so it never outlives the response.
        showCancelProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                "activity/seckillScopeProduct", this, map,
                SeckillScopeResp.class, new ApiCallback<SeckillScopeResp>() {
                    @Override
                    public void onError(Exception e, int retCode) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(SeckillScopeResp data) {
                        dismissProgress();
                        // The response is dropped unless state is 1 and at least one floor came
                        // back; only the first floor is used.
                        if(data.getState()==1&&data.getSeckillScopeFloor()!=null&&
                                data.getSeckillScopeFloor().size()>0){
                            FloorEntity seckillFloor=data.getSeckillScopeFloor().get(0);
                            // Passing the floor as a payload lets the adapter rebind just that
                            // item. With change animations off, the item does not cross-fade.
                            adapter.notifyItemChanged(seckillPosition,seckillFloor);
                        }
                    }
                });
    }

    private void initRefreshHeader() {
        View header = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) header.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateView = (TextView) header.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(header);
        // Only pull-down refresh is used; the bottom load-more is disabled.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The frame animation runs while loading; onPullEnable stops it again on the next
                // pull.
                stateView.setText("正在刷新");
                pullAnimation.start();
                loadScopes();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable is true once the pull passes the trigger distance, switching the hint
                // from pull to release.
                stateView.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }


    private void initRecyclerView() {
        final DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // DefaultItemAnimator would otherwise cross-fade each item on notifyItemChanged. This cast
        // assumes the view still has its default animator.
        itemAnimator.setSupportsChangeAnimations(false);
        // Two columns; how many spans each item takes is left to the adapter or its own settings.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Reloads every floor for activeType, rebuilds the adapter list and recomputes
     * seckillPosition. Both callbacks stop the refresh spinner.
     */
    private void loadScopes() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activityType", activeType);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                "activity/seckillScope", this, map,
                SeckillScopeResp.class, new ApiCallback<SeckillScopeResp>() {
            @Override
            public void onError(Exception e, int retCode) {
                // A network failure leaves the current adapter items in place and only switches
                // the empty layout to error type 1.
                emptyLayout.setErrorType(1);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(SeckillScopeResp data) {
                // The empty layout is hidden before state is checked; a state other than 1 then
                // sets the error type and message again.
                emptyLayout.hide();
                refreshLayout.setRefreshing(false);
                if(data.getState()==1){
                    List<FloorEntity> dataList=data.getSeckillScopeFloor();
                    List<FloorEntity> mData=new ArrayList<>();
                    // If state is 1 but no floors came back, the adapter keeps its old items and
                    // seckillPosition is unchanged.
                    if (dataList != null && dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            FloorEntity entity = dataList.get(i);
                            // A PRODUCT_LIST floor is not added itself; each of its contents
                            // becomes a separate type-10000 item.
                            if (entity.getType() == LayoutTypeEnum.PRODUCT_LIST.ordinal()) {
                                List<ContentEntity> contents = entity.getContents();
                                if (contents != null && contents.size() > 0) {
                                    // 每个商品展开为单独的条目
                                    for (int j = 0; j < contents.size(); j++) {
                                        FloorEntity child=new FloorEntity();
                                        child.setType(10000);
                                        child.setContentEntity(contents.get(j));
                                        mData.add(child);
                                    }
                                }
                            } else if(entity.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP
                                    .ordinal() ) {
                                // A group floor is added as a header with selection flag 0,
                                // followed only by the products of its first child floor, tagged
                                // 20000. Other child floors are not expanded here.
                                entity.setTitleSelectFlag(0);
                                mData.add(entity);
                                List<FloorEntity> childFloors = entity.getChildFloors();
                                if( childFloors != null && childFloors.size() > 0){
                                    // 默认展开第一个分组的商品
                                    List<ContentEntity> contents = childFloors.get(0).getContents();
                                    if (contents != null && contents.size() > 0) {
                                        for (int j = 0; j < contents.size(); j++) {
                                            FloorEntity child=new FloorEntity();
                                            child.setType(20000);
                                            child.setContentEntity(contents.get(j));
                                            mData.add(child);
                                        }
                                    }
                                }

                            }
                            else{
                                // Any other floor type, including SECKILL_PRODUCT, is added
                                // unchanged.
                                mData.add(entity);
                            }
                        }
                        // Example: floors [seckill, product list with 3 contents] become 4 items:
                        // the seckill floor, then three type-10000 items.
                        adapter.clearItems();
                        adapter.addItems(mData);

                        // Continuing that example, the seckill floor sits at index 0, so
                        // seckillPosition becomes 0.
                        for(int i=0;i<mData.size();i++){
                            if(mData.get(i).getType()==LayoutTypeEnum.SECKILL_PRODUCT.ordinal()){
                                seckillPosition=i;
                                break;
                            }
                        }

                    }
                }else{
                    emptyLayout.setErrorType(1);
                    // Shows the server message, or a default text when it is empty.
                    emptyLayout.setErrorMessage(TextUtils.isEmpty(data.getMsg()) ? "暂无活动信息" : data.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's countdown timer is cancelled so it stops ticking once the activity is
        // gone.
        if(adapter!=null&&adapter.countDownTimer!=null){
            adapter.countDownTimer.cancel();
        }
    }
}
