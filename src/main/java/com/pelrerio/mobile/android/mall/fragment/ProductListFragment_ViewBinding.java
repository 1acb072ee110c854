/*
 * Connects ProductListFragment's sixteen view fields to its inflated layout and clears them again.
 * Besides the list, refresh, search, cart, back-to-top and divider views, it also binds the
 * no-network group: rl_nonetwork, btNonetwork, ivNonetwork and desNonetwork. The constructor sets
 * every field at once. unbind nulls the same sixteen fields and then the target, so each instance
 * unbinds only once.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.outsale.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * View binding of ProductListFragment's @BindView fields, made by its ViewBinder: bind finds each
 * view in source, unbind clears the fields again.
 */
public class ProductListFragment_ViewBinding<T extends ProductListFragment> implements Unbinder {
    /**
     * The bound fragment; null once unbind has run.
     */
    protected T target;

    /**
     * Every lookup is required, so source must contain all sixteen ids. Several ids here
     * (recyclerview, iv_search, iv_divide_mall) differ from the ones ProductListBinder uses for
     * the same field names, so the two binders expect different layouts.
     */
    public ProductListFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", EasyRecyclerView.class);
        target.rlRefresh = finder.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", BGARefreshLayout.class);
        target.rlPurchasecar = finder.findRequiredViewAsType(source, R.id.rl_purchasecar, "field 'rlPurchasecar'", RelativeLayout.class);
        target.rlDivide = finder.findRequiredViewAsType(source, R.id.rl_divide, "field 'rlDivide'", RelativeLayout.class);
        target.rlSearch = finder.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
        // The no-network views are looked up from the same source as the content views, so one
        // layout must hold both groups.
        target.rl_nonetwork = finder.findRequiredViewAsType(source, R.id.rl_nonetwork, "field 'rl_nonetwork'", RelativeLayout.class);
        target.purchasecar = finder.findRequiredViewAsType(source, R.id.purchasecar, "field 'purchasecar'", ImageView.class);
        target.ivSearch = finder.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        target.ivDivideMall = finder.findRequiredViewAsType(source, R.id.iv_divide_mall, "field 'ivDivideMall'", ImageView.class);
        target.backtop = finder.findRequiredViewAsType(source, R.id.backtop, "field 'backtop'", RelativeLayout.class);
        target.divideSearch = finder.findRequiredViewAsType(source, R.id.divide_search, "field 'divideSearch'", RelativeLayout.class);
        // divideBacktop is typed as a plain View because it is looked up without a class.
        target.divideBacktop = finder.findRequiredView(source, R.id.divide_backtop, "field 'divideBacktop'");
        target.llData = finder.findRequiredViewAsType(source, R.id.ll_data, "field 'llData'", RelativeLayout.class);
        target.btNonetwork = finder.findRequiredViewAsType(source, R.id.bt_nonetwork, "field 'btNonetwork'", TextView.class);
        target.ivNonetwork = finder.findRequiredViewAsType(source, R.id.iv_nonetwork, "field 'ivNonetwork'", ImageView.class);
        target.desNonetwork = finder.findRequiredViewAsType(source, R.id.des_nonetwork, "field 'desNonetwork'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.recyclerView = null;
        target.rlRefresh = null;
        target.rlPurchasecar = null;
        target.rlDivide = null;
        target.rlSearch = null;
        target.rl_nonetwork = null;
        target.purchasecar = null;
        target.ivSearch = null;
        target.ivDivideMall = null;
        target.backtop = null;
        target.divideSearch = null;
        target.divideBacktop = null;
        target.llData = null;
        target.btNonetwork = null;
        target.ivNonetwork = null;
        target.desNonetwork = null;
        // Dropping target last is what marks the binding as cleared.
        this.target = null;
    }
}
