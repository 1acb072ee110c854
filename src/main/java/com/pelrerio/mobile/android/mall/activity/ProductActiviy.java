/*
 * Shows a product list by adding a ProductListFragment_empty to the root container. It copies the
 * categoryId and cateogries extras from the starting intent into the fragment's arguments under
 * the same keys. The work is done in loadProductList, an override of a FragmentHostActivity
 * method.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelrerio.mobile.android.mall.activity.base.FragmentHostActivity;
import com.pelrerio.mobile.android.mall.fragment.ProductListFragment_empty;
import com.pelrerio.mobile.android.outsale.R;

/**
 *  商品列表页面
 */
public class ProductActiviy extends FragmentHostActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_act);
    }

    @Override
    protected void loadProductList() {
        // Missing extras come back as null and are passed on to the fragment as null.
        String categoryId = getIntent().getStringExtra("categoryId");
        String cateogries = getIntent().getStringExtra("cateogries");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        ProductListFragment_empty productListFragment = new ProductListFragment_empty();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("cateogries", cateogries);
        productListFragment.setArguments(args);

        // The transaction goes on the back stack without a name.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.root, productListFragment).commit();
    }
}
