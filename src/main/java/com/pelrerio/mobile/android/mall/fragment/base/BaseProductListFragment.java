/*
 * Turns BaseFragment2's setup hooks into product-list hooks. setupViews takes the inflated
 * contentView, finds the title view, prepares the empty layout, and then calls the subclass's
 * initTitle and initView in that order. onViewReady hands on to onLoadData. Subclasses must supply
 * initView and may override the loading and title hooks.
 */
package com.pelrerio.mobile.android.mall.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.base.BaseFragment2;
import com.pelrerio.mobile.android.outsale.R;

import butterknife.ButterKnife;

/**
 * The base of the product list fragment: mall.base.BaseFragment2 (loading dialog, empty layout,
 * layout id) under the names this fragment uses. The inflated layout is rootView, its tv_title is
 * the titleBar, and its error_layout the empty layout. initTitle and then initView run once per
 * inflation.
 */
public abstract class BaseProductListFragment extends BaseFragment2 {
    protected View rootView;
    protected TextView titleBar;
    /** The keyword the list loads with; null until a subclass or its host sets it. */
    protected String keyword;

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every lookup below reads from contentView as BaseFragment2 holds it at this point.
        rootView = contentView;
        titleBar = (TextView) rootView.findViewById(R.id.tv_title);
        initEmptyLayout(rootView);
        // The title is set up before initView, so initView can rely on titleBar and the empty
        // layout already being prepared.
        initTitle();
        initView(inflater, container, savedInstanceState);
    }

    /** Each time the view is ready, the subclass loads its data. */
    @Override
    protected void onViewReady() {
        onLoadData();
    }

    /**
     * Does nothing by default; subclasses override it to load their data.
     */
    protected void onLoadData() {
    }

    /**
     * Loads the list for keyword from the given position (empty: the first page). Does nothing by
     * default; a subclass that lists by keyword overrides it.
     */
    protected void loadData(String keyword, String lastId) {
    }

    /**
     * Called last in setupViews, after rootView, titleBar and the empty layout are set.
     */
    protected abstract void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Does nothing by default; subclasses override it to set their title.
     */
    protected void initTitle() {
    }

    protected void setTitle(TextView titleBar, String title) {
        // If the layout has no tv_title, titleBar is null and this call throws.
        titleBar.setText(title);
    }

    /** Binds the @BindView fields of the subclass to the views in view. */
    protected void bindViews(View view) {
        ButterKnife.bind(this, view);
    }
}
