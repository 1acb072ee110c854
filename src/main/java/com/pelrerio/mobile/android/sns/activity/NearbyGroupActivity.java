/*
 * Lists nearby groups in an EasyRecyclerView. onCreate sets up the error layout and the toolbar,
 * binds the recycler and then configures it, and the binding must come first because initRecycler
 * sets the adapter on that view. The list is then filled with five empty SnsUserGroup
 * placeholders. Load-more, no-more and error footers are registered, but onLoadMore adds nothing,
 * so no further rows arrive.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.NearByGroupAdapter;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.util.ArrayList;
import java.util.List;

public class NearbyGroupActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener {

    private EasyRecyclerView recyclerView;
    NearByGroupAdapter adapter;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearbygroup_act);
        context = this;
        initErrorLayout();
        initToolbar();
        bindViews();
        initRecycler();
        // Adds five default-constructed groups, so rows appear without any network data.
        loadDummyGroups();
    }

    private void loadDummyGroups(){
        List<SnsUserGroup> dummyData = new ArrayList<>();
        for(int i = 0 ; i < 5; i++){
            dummyData.add(new SnsUserGroup());
        }
        adapter.addAll(dummyData);
    }

    private void initRecycler(){
        adapter = new NearByGroupAdapter(context, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        // A 3 dp grey divider, converted to pixels, is placed between rows with no side padding,
        // and none is drawn after the last row.
        DividerDecoration spaceDecoration=new DividerDecoration(Color.parseColor("#EEEEEE"), DisplayUtil.dpToPx(context, 3),0, 0);
        spaceDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(spaceDecoration);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Registers this activity as the load-more listener, so reaching the footer calls
        // onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() { adapter.resumeMore(); }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() { adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
    }

    private void bindViews(){
        recyclerView = (EasyRecyclerView) this.findViewById(R.id.recyclerview);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnBackPressClick());
        setToolbarTitle(toolbar,"附近的社群");
    }

    @Override
    public void onLoadMore() {

    }
}
