package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.a.e;
import com.jude.easyrecyclerview.b.a_2;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.NearByGroupAdapter;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists nearby groups using placeholder data only; nothing is fetched.
 */
public class NearbyGroupActivity extends BaseActivity implements e.e_2 {

    private EasyRecyclerView recyclerView;
    NearByGroupAdapter adapter;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearbygroup_act);
        context = this;
        // Order matters: bindViews assigns recyclerView before initRecycler uses it, and
        // initRecycler creates the adapter before loadDummyGroups fills it.
        initErrorLayout();
        initToolbar();
        bindViews();
        initRecycler();
        loadDummyGroups();
    }

    /**
     * Adds five default-constructed SnsUserGroup objects so the list has rows to render.
     */
    private void loadDummyGroups(){
        List<SnsUserGroup> dummyData = new ArrayList<>();
        for(int i = 0 ; i < 5; i++){
            dummyData.add(new SnsUserGroup());
        }
        adapter.a(dummyData);
    }

    private void initRecycler(){
        adapter = new NearByGroupAdapter(context, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        // Spacing between rows uses colour #EEEEEE, and its size is passed as 3 through
        // DisplayUtil.dpToPx.
        a_2 spaceDecoration=new a_2(Color.parseColor("#EEEEEE"), DisplayUtil.dpToPx(context, 3),0, 0);
        spaceDecoration.a(false);
        recyclerView.addItemDecoration(spaceDecoration);
        adapter.a(new e.c_2() {
            @Override
            public void a(int position) {

            }
        });
        adapter.a(R.layout.view_more, this);
        adapter.a(R.layout.view_nomore, new e.g() {
            @Override
            public void a() { adapter.c(); }

            @Override
            public void b() {
                adapter.c();
            }
        });
        adapter.a(R.layout.view_error, new e.b_2() {
            @Override
            public void f_() { adapter.c();
            }

            @Override
            public void b() {
                adapter.c();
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
    public void c() {

    }
}
