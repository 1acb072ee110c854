package com.pelrerio.mobile.android.mall.activity.base;

/**
 * An activity that only hosts the product list fragment: on a fresh start it has the subclass
 * add that fragment.
 */
public abstract class FragmentHostActivity extends BaseActivity {

    /** Adds the product list fragment to the activity's root. */
    protected abstract void loadProductList();

    @Override
    protected void initData() {
        loadProductList();
    }
}
