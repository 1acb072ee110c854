/*
 * Hosts two coupon fragments, one for receiving coupons and one for nearby coupons, in a single
 * container. It switches between them by hiding and showing rather than replacing. onCreate binds
 * the tabs, then initViews adds the receive fragment and highlights its tab. Tab clicks call
 * switchFragment with the list index and then move the highlight. currentIndex records the
 * fragment on show and is the "from" side of the next switch.
 */
package com.pelrerio.mobile.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrerio.mobile.android.common.fragment.GetCouponsFragment;
import com.pelrerio.mobile.android.common.fragment.NearCouponsFragment;
import com.pelrerio.mobile.android.outsale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取优惠券
 *
 */
public class GetCouponsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout receiveTab, nearTab;

	private List<Fragment> fragments;
	private GetCouponsFragment receiveFragment;
	private NearCouponsFragment nearFragment;
	/**
	 * 当前选中的tab
	 */
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_coupons);

		findViewById();
		initViews();
	}

	/**
	 * Not calling super leaves the bundle empty, so neither the fragment manager state nor the
	 * view state is saved into it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	private void initViews() {

		receiveFragment = new GetCouponsFragment();
		nearFragment = new NearCouponsFragment();

		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		}
		fragments.add(receiveFragment);
		fragments.add(nearFragment);
		// The first fragment is tagged with its class name, not "TAG0"; switchFragment still
		// handles it through isAdded.
		getSupportFragmentManager().beginTransaction().add(R.id.container, receiveFragment, receiveFragment.getClass().getName()).show(receiveFragment)
				.commitAllowingStateLoss();

		// receiveTab must already be bound, which the findViewById() call in onCreate does first.
		highLightSeletedTab(receiveTab);

	}

	/**
	 * A private no-argument overload, separate from Activity's findViewById(int).
	 */
	private void findViewById() {
		findViewById(R.id.rl_get_coupons).setOnClickListener(this);
		findViewById(R.id.rl_near_coupons).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		receiveTab = (RelativeLayout) findViewById(R.id.rl_get_coupons);
		nearTab = (RelativeLayout) findViewById(R.id.rl_near_coupons);
	}

	/**
	 * 切换Fragment
	 */
	private void switchFragment(int index) {
		// Trace: on the first near-tab click currentIndex is 0 and near is neither added nor
		// tagged "TAG1", so receive is hidden and near is added as "TAG1". A later click on index
		// 0 takes the isAdded branch and only swaps visibility.
		if (fragments != null && fragments.size() > 0) {
			Fragment from = fragments.get(currentIndex);
			Fragment to = fragments.get(index);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// 判断to添加没有
			if (!to.isAdded()) {
				// 判断Fragment是否added by tag
				if (getSupportFragmentManager().findFragmentByTag("TAG" + index) == null) {
					if (from != null) {
						transaction.hide(from).add(R.id.container, to, "TAG" + index).show(to);
					} else {
						transaction.add(R.id.container, to, "TAG" + index).show(to);
					}
				} else {
					if (from != null) {
						transaction.hide(from).show(to);
					} else {
						transaction.show(to);
					}

				}
			} else {
				if (from != null) {
					transaction.hide(from).show(to);
				} else {
					transaction.show(to);
				}
			}
			// activity正在结束时不提交事务
			if (!isFinishing()) {
				transaction.commitAllowingStateLoss();
				getSupportFragmentManager().executePendingTransactions();
			}

			// Updated even when the activity is finishing and nothing was committed.
			currentIndex = index;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_get_coupons:
			switchFragment(0);
			highLightSeletedTab(receiveTab);
			break;
		case R.id.rl_near_coupons:
			switchFragment(1);
			highLightSeletedTab(nearTab);
			break;

		default:
			break;
		}
	}

	/**
	 * Each tab needs at least two children; all four are cleared before the chosen tab's two are
	 * selected.
	 */
	private void highLightSeletedTab(RelativeLayout checkedRB) {
		receiveTab.getChildAt(0).setSelected(false);
		receiveTab.getChildAt(1).setSelected(false);
		nearTab.getChildAt(0).setSelected(false);
		nearTab.getChildAt(1).setSelected(false);
		checkedRB.getChildAt(0).setSelected(true);
		checkedRB.getChildAt(1).setSelected(true);
	}

}
