/*
 * Shows a discovery feed: floors from the home endpoint followed by recommended cards, with
 * pull-to-refresh and more cards on reaching the bottom. A refresh first fetches the floors, keeps
 * them in floorEntities and then requests the first card batch; the card callback adds the floors
 * before the cards and ends the refresh spinner. Reaching the bottom requests another batch with
 * floorEntities cleared, so the floors are not added twice. The loading and requesting flags keep
 * a second bottom request from starting while one is pending, and reset the footer once the user
 * scrolls away.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.SNSRecyclerAdapter;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SNSDiscoveryActivity extends BaseActivity {
    private MyRecyclerView recyclerView;
    private SNSRecyclerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a bottom load starts and lowered by a card reply or by scrolling away; a reply with
     * 70 or more items leaves it set.
     */
    private boolean loading;
    /**
     * True only while a bottom-triggered card request has not answered yet.
     */
    private boolean requesting;
    /**
     * Floors waiting to be added by the next card reply; null when there is nothing to add.
     */
    private List<FloorEntity> floorEntities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_discover);
        initViews();
        loadDiscoveryHome();
    }

    private void initViews(){
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; the first home and card replies fill it.
        adapter = new SNSRecyclerAdapter(this, null);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.blue,
                com.lzy.imagepicker.R.color.black);
        // Posted so the spinner is turned on once the layout is attached, showing it during the
        // first load.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                    refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDiscoveryHome();
            }
        });
        adapter.setOnItemClickListener(new SNSRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Toast.makeText(SNSDiscoveryActivity.this, "点击了" + position, Toast.LENGTH_SHORT).show();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // 判断是否滚动到底部
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    Log.d("test", "loading executed");

                    // While a refresh runs no bottom load starts, since the refresh chain already
                    // requests cards.
                    boolean isRefreshing = refreshLayout.isRefreshing();
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }

                    if (!loading) {
                        loading = true;
                        requesting = true;
                        // Cleared so this card reply adds only cards and not the floors a second
                        // time.
                        floorEntities = null;
                        // A bottom load asks with refreshNew 0 and indication 1, the reverse of
                        // the first batch after the floors.
                        loadRecommendCards(0, 1);
                    }

                }else{
                    // Scrolling away from the bottom resets the footer to its loading state and
                    // clears the flag once no request is in flight, so reaching the bottom can load again.
                    if(loading && !requesting){
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        View view = adapter.getFooterView();
                        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pb_footer);
                        TextView textView = (TextView) view.findViewById(R.id.tv_footer);
                        progressBar.setVisibility(View.VISIBLE);
                        textView.setText("加载中");
                        loading = false;
                    }
                }
            }
        });

    }



    private void loadDiscoveryHome(){
        // The home request is sent without parameters.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snspage/discoveryHome", this, null, FloorListResp.class, new ApiCallback<FloorListResp>() {
            @Override
            public void onError(Exception e, int code) {
                refreshLayout.setRefreshing(false);
                Log.i("test", "22");
            }

            @Override
            public void onSuccess(FloorListResp resp) {
                Log.i("test", "22");
                if (resp.getState() == 1) {
                    // Old items are cleared only once new floors arrive; the spinner keeps running
                    // until the card request answers.
                    adapter.clear();
                    floorEntities = resp.getFloorList();
                    loadRecommendCards(1, 0);
                } else {
                    refreshLayout.setRefreshing(false);
                }


            }
        });
    }

    /**
     * Requests 20 recommended cards with the two flags sent as strings; used both right after the
     * floors load and for bottom loads.
     */
    public void loadRecommendCards(final int refreshNew, final int indication){
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "20");
        params.put("refreshNew", "" + refreshNew);
        params.put("indication", "" + indication);

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "recommend/cardsByHot", this, params, SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {
            @Override
            public void onError(Exception e, int code) {
                // Cleared on each reply so the scroll listener can reset loading and the footer.
                requesting = false;
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                Log.i("test", "22");

            }

            @Override
            public void onSuccess(SnsCardsResp resp) {
                requesting = false;
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                Log.i("test", "22");

                if(resp.getState() == 1){
                    if(floorEntities != null){
                        // Floors go in before the cards, so after a refresh they head the list.
                        adapter.addItems(floorEntities);
                    }
                    // 超过70条后不再加载更多
                    if(adapter.getItemCount() >= 70){
                        loading = true;
                    }else {
                        adapter.addItems(resp.getCards());
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        // Lowered at once here, so a further bottom load can start without
                        // scrolling away first.
                        loading = false;
                    }

                }
            }
        });
    }



}
