/*
 * Shows the user's order list as two switchable fragments inside R.id.container, but first sends
 * the user to LoginActivity when the outsale helper reports no login. onCreate reads the tabIndex
 * and fragIndex extras. setupFragments then builds both fragments into a fixed list and adds only
 * the one that fragIndex picks. Tab clicks call switchFragment, which hides the fragment at
 * currentIndex and shows or adds the chosen one, and then selectTab highlights the matching tab.
 * The third tab opens a web page through JumpUtils instead of a fragment, and page start and end
 * are reported to analytics under 1050 on resume and pause.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.fragment.MallOrderFragment;
import com.pelrerio.mobile.android.mall.fragment.OutsaleOrderFragment;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;

import java.util.ArrayList;
import java.util.List;

public class MallOrderListActivity extends BaseActivity implements View.OnClickListener {
    private TextView mallOrderTab, storeOrderTab,outsaleOrderTab;
    private List<Fragment> fragments;
    public MallOrderFragment mallOrderFragment;
    private OutsaleOrderFragment outsaleOrderFragment;
    /**
     * Index into fragments of the fragment now shown; switchFragment hides the fragment at this
     * index, then stores the new index here.
     */
    public int currentIndex = 0;
    /**
     * Copied from the launching intent's tabIndex and fragIndex extras, with 0 as the default;
     * setupFragments reads both.
     */
    private int initialTabIndex, initialFragIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MyApplication.getOutsaleHelper().isLogin()) {

            startActivity(new Intent(this, LoginActivity.class));
            // On this path the activity closes without setting a layout, so views, listeners and
            // fragments are never set up.
            finish();
        }else {
            setContentView(R.layout.activity_mall_order_list);
            initViews();
            initialTabIndex = getIntent().getIntExtra("tabIndex", 0);
            initialFragIndex = getIntent().getIntExtra("fragIndex", 0);
            // Runs after the extras are read because it uses both to pick the first fragment and
            // tab.
            setupFragments();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1050);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalticUtils.getInstance(this).onPageStart(1050);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Does not call super, so no instance state is saved.
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        mallOrderTab = (TextView) findViewById(R.id.tv_mall_order);
        storeOrderTab = (TextView) findViewById(R.id.tv_store_order);
        outsaleOrderTab = (TextView) findViewById(R.id.tv_outsale_order);

        mallOrderTab.setOnClickListener(this);
        storeOrderTab.setOnClickListener(this);
        outsaleOrderTab.setOnClickListener(this);

    }

    public void selectTab(TextView textview) {
        mallOrderTab.setSelected(false);
        storeOrderTab.setSelected(false);
        outsaleOrderTab.setSelected(false);
        textview.setSelected(true);
    }

    private void setupFragments() {
        mallOrderFragment = new MallOrderFragment();
        outsaleOrderFragment = new OutsaleOrderFragment();
        if (null == fragments) {
            fragments = new ArrayList<>();
        }
        Bundle bundle = new Bundle();
        // tabIndex reaches the mall fragment only as an argument; the outsale fragment gets no
        // arguments.
        bundle.putInt("tabIndex", initialTabIndex);
        mallOrderFragment.setArguments(bundle);
        // List order fixes the indexes used by switchFragment: 0 is the mall order fragment and 1
        // is the outsale order fragment.
        fragments.add(mallOrderFragment);
        fragments.add(outsaleOrderFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only fragIndex 1 starts on the second fragment under the store tab; any other value,
        // such as 2 or -1, falls to the mall fragment with currentIndex left at 0.
        if (initialFragIndex == 1) {
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved, instead of throwing.
            transaction.add(R.id.container, outsaleOrderFragment, outsaleOrderFragment.getClass().getName()).show(outsaleOrderFragment).commitAllowingStateLoss();
            selectTab(storeOrderTab);
            currentIndex = 1;
        } else {
            transaction.add(R.id.container, mallOrderFragment, mallOrderFragment.getClass().getName()).show(mallOrderFragment).commitAllowingStateLoss();
            selectTab(mallOrderTab);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_mall_order:
                switchFragment(0);
                selectTab(mallOrderTab);
                break;
            case R.id.tv_store_order:
                switchFragment(1);
                selectTab(storeOrderTab);
                break;
            case R.id.tv_outsale_order:
                JumpUtils.jumpToUrl(this, "http://shop.example/#/order/list/?hidetab=true", "外卖订单");
                break;


        }
    }

    /**
     * index == 0->商城订单
     *       == 1->专柜订单
     */
    private void switchFragment(int index) {
        // There is nothing to switch until setupFragments has filled the list.
        if (null == fragments || fragments.size() <= 0)
            return;
        Fragment currentFragment = fragments.get(currentIndex);
        Fragment targetFragment = fragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment already in the manager is only hidden and shown rather than added again.
        // Example: starting on index 0 and tapping the store tab, the outsale fragment is not yet
        // added, so the mall fragment is hidden and the outsale fragment is added with tag TAG1
        // and shown.
        if (targetFragment.isAdded() || getSupportFragmentManager().findFragmentByTag("TAG" + index) != null) {
            if (null != currentFragment) {
                transaction.hide(currentFragment).show(targetFragment);
            } else
                transaction.show(targetFragment);
        } else {
            if (null != currentFragment) {
                transaction.hide(currentFragment).add(R.id.container, targetFragment, "TAG" + index).show(targetFragment);
            } else {
                transaction.add(R.id.container, targetFragment, "TAG" + index).show(targetFragment);
            }
        }
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
            // Runs the commit at once, so isAdded reflects this change before the next tap.
            getSupportFragmentManager().executePendingTransactions();
        }
        // Updated even when the activity is finishing and nothing was committed.
        currentIndex = index;
    }
}
