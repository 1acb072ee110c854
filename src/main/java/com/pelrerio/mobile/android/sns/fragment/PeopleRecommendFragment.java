/*
 * Shows a fixed three-row list built locally with no network request. Each row is a Product whose
 * price field holds the row's label text. setupViews() finds the list, sets its adapter, layout
 * manager and divider, and only then adds the rows. Tapping any row opens UserDetailActivity with
 * no arguments.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.pelrerio.mobile.android.mall.base.BaseFragment2;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.PeopleRecommendAdapter;
import com.pelrerio.mobile.protocol.mall.Product;

import java.util.ArrayList;
import java.util.List;

public class PeopleRecommendFragment extends BaseFragment2 {
    private EasyRecyclerView recyclerView;
    private Context context;
    private PeopleRecommendAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.peoplerecommend_frg;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        findViews();
        initRecyclerView();
        initData();
    }

    /**
     * 绑定控件
     */
    private void findViews() {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerview);
    }

    /**
     * 初始化适配器
     */
    private void initRecyclerView() {
        adapter = new PeopleRecommendAdapter(context);
        recyclerView.setAdapter(adapter);
        // FullyLinearLayoutManager is used here instead of LinearLayoutManager.
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        // Separates rows with a 3dp #EEEEEE band and draws none after the last row.
        DividerDecoration itemDecoration = new DividerDecoration(Color.parseColor("#EEEEEE"), DisplayUtil.dpToPx(context, 3.0F), 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The clicked index is not used: every row opens the same screen without a user
                // id.
                launchActivity(UserDetailActivity.class);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The three rows are added in this order, so the labels appear top to bottom as "邀你加入",
        // "我创建的茶馆", "我加入的茶馆".
        List<Product> mList = new ArrayList<>();
        Product product = new Product();
        product.setPrice("邀你加入");
        Product product1 = new Product();
        product1.setPrice("我创建的茶馆");
        Product product2 = new Product();
        product2.setPrice("我加入的茶馆");
        mList.add(product);
        mList.add(product1);
        mList.add(product2);
        adapter.addAll(mList);
    }
}
