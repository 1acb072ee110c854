/*
 * Shows a vertical list of Product rows built in memory, with thin dividers between rows, and
 * opens UserDetailActivity when any row is tapped. onCreate calls the setup steps in an order that
 * matters: bindViews assigns recyclerView before setupRecyclerView uses it, and setupRecyclerView
 * creates the adapter before loadProducts fills it.
 */
package com.pelrerio.mobile.android.sns.activity;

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
import com.pelrerio.mobile.android.sns.adapter.PeopleRecommendAdapter;
import com.pelrerio.mobile.protocol.mall.Product;

import java.util.ArrayList;
import java.util.List;

public class PeopleRecommendActicty extends BaseActivity{
    EasyRecyclerView recyclerView;
    PeopleRecommendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.peoplerecommend_act);

        setupToolbar();

        bindViews();

        setupRecyclerView();

        loadProducts();
    }

    /**
     * Builds three fixed Product entries and uses their price field to carry the text shown in
     * each row; no network or database is read.
     */
    private void loadProducts() {

        List<Product> lists = new ArrayList<>();
        Product x=new Product();
        x.setPrice("");
        Product x1=new Product();
        x1.setPrice("\u6211\u521b\u5efa\u7684\u8336\u9986");
        Product x2=new Product();
        x2.setPrice("\u6211\u52a0\u5165\u7684\u8336\u9986");
        lists.add(x);
        lists.add(x1);
        lists.add(x2);
        // Adds the three entries after anything the adapter already holds, so a second call would
        // show six rows.
        adapter.addAll(lists);
    }

    private void setupRecyclerView() {
        // The adapter field is assigned inside this call, so it stays null until this line has
        // run.
        recyclerView.setAdapter(adapter = new PeopleRecommendAdapter(this));
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // The divider is 3dp converted to pixels for the screen density, with zero left and right
        // padding.
        DividerDecoration dividerLeft = new DividerDecoration(Color.parseColor(""), DisplayUtil.dpToPx(this, 3f), 0, 0);

        // Leaves no divider under the final row.
        dividerLeft.setDrawLastItem(false);
        recyclerView.addItemDecoration(dividerLeft);
        // The clicked position i is not used, so every row opens the same screen.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {

                openActivity(UserDetailActivity.class);
            }
        });
    }

    private void bindViews() {

        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview);

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnBackPressClick());
        setToolbarTitle(toolbar, "");
    }
}
