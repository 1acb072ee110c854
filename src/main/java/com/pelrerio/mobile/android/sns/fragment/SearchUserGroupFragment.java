/*
 * Shows a vertical list backed by UserGroupChildAdapter, created with -1 as its color argument;
 * tapping any row opens GroupDetailActivity with no extras, since the row's position is not used.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.mall.base.BaseFragment2;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.UserGroupChildAdapter;
import com.pelrerio.mobile.protocol.mall.Product;

import java.util.ArrayList;
import java.util.List;

public class SearchUserGroupFragment extends BaseFragment2 {
    private EasyRecyclerView recyclerView;
    private UserGroupChildAdapter adapter;
    /**
     * Set in setupViews from getContext and passed to both the adapter and the layout manager.
     */
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.searchusergroup_frg;
    }

    /**
     * initRecyclerView must run first, because setupAdapter sets the adapter and layout manager on
     * the view it finds.
     */
    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        initRecyclerView();
        setupAdapter(-1);
        prepareDummyData();
    }

    private void initRecyclerView() {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerview);
    }

    private void prepareDummyData() {
        List<Product> dataList=new ArrayList<>();
        Product product=new Product();
        dataList.add(product);
        dataList.add(product);
        dataList.add(product);
    }

    private void setupAdapter(int mainColor) {
        recyclerView.setAdapter(adapter = new UserGroupChildAdapter(context, mainColor));
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                launchActivity(GroupDetailActivity.class);
            }
        });
    }
}
