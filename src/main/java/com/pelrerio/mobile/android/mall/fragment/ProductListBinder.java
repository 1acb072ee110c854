/*
 * Connects the view fields of a ProductListFragment_empty instance to the views of its inflated
 * layout, and disconnects them later. The constructor fills all twelve fields at once. unbind
 * nulls the same twelve fields and then drops the target, so a binder can be unbound only once.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.outsale.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * View binding of ProductListFragment_empty's @BindView fields, made by its ViewBinder: bind finds
 * each view in source, unbind clears the fields again.
 */
public class ProductListBinder<T extends ProductListFragment_empty> implements Unbinder {
    /**
     * The bound fragment. It becomes null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Every lookup is required. If source lacks one of these ids, the Finder fails and names the
     * quoted field, so the layout must carry every id listed here.
     */
    public ProductListBinder(T target, Finder finder, Object source) {
        this.target = target;
        target.ivDivideMall = finder.findRequiredViewAsType(source, R.id.ivDivideMall, "field 'ivDivideMall'", ImageView.class);
        target.rlDivide = finder.findRequiredViewAsType(source, R.id.rl_divide, "field 'rlDivide'", RelativeLayout.class);
        target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", EasyRecyclerView.class);
        target.ivSearch = finder.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
        target.rlSearch = finder.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
        target.backtop = finder.findRequiredViewAsType(source, R.id.backtop, "field 'backtop'", RelativeLayout.class);
        target.purchasecar = finder.findRequiredViewAsType(source, R.id.purchasecar, "field 'purchasecar'", ImageView.class);
        target.rlPurchasecar = finder.findRequiredViewAsType(source, R.id.rl_purchasecar, "field 'rlPurchasecar'", RelativeLayout.class);
        target.llData = finder.findRequiredViewAsType(source, R.id.ll_data, "field 'llData'", RelativeLayout.class);
        // divideBacktop is looked up without a type, so it is held as a plain View.
        target.divideBacktop = finder.findRequiredView(source, R.id.divide_backtop, "field 'divideBacktop'");
        target.divideSearch = finder.findRequiredViewAsType(source, R.id.divide_search, "field 'divideSearch'", RelativeLayout.class);
        target.rlRefresh = finder.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", BGARefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws rather than doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.ivDivideMall = null;
        target.rlDivide = null;
        target.recyclerView = null;
        target.ivSearch = null;
        target.rlSearch = null;
        target.backtop = null;
        target.purchasecar = null;
        target.rlPurchasecar = null;
        target.llData = null;
        target.divideBacktop = null;
        target.divideSearch = null;
        target.rlRefresh = null;
        // Clearing target last makes any later unbind call hit the check above.
        this.target = null;
    }
}
