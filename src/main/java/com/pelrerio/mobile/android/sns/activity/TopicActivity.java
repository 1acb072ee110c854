/*
 * Shows two topic lists under a toolbar, recommended topics first and hot topics second, in a
 * pager with a sliding tab strip. onCreate's order matters: initViews finds the pager and the tab
 * views before the other steps use them, and the tab strip is bound only after the pager has its
 * adapter. onResume and onPause bracket page-timing analytics with the same numeric page id, so
 * each start call is paired with an end call.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.DiscoverPagerAdapter;
import com.pelrerio.mobile.android.sns.fragment.HotTopicFragment;
import com.pelrerio.mobile.android.sns.fragment.RecommendTopicFragment;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;

import java.util.ArrayList;

public class TopicActivity extends BaseActivity {
	/**
	 * The order of the list sets the page order: index 0 is the recommended fragment and index 1
	 * is the hot fragment.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_act);
		initViews();
		initToolbar();
		initViewPager();
		initTabLayout();
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.back);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new OnBackPressClick());
		// The toolbar title is set to an empty string. The screen-view event below is sent once
		// per creation.
		setToolbarTitle(toolbar, "");
		SensorsAnalyticsUtils.getInstance(this).trackViewScreen("", "", "sns.m.lppz.local/click/functionId=toSnsTopicList", "", false, null, null, "", null,null,null, UserManager.getInstance().getUserId(), null, null, 0, null, null);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.myconferenceVPager);
		tabLayout = (SlidingTabLayout) findViewById(R.id.personal_act_tab);
	}

	private void initViewPager() {
		RecommendTopicFragment recommendFragment = new RecommendTopicFragment();
		HotTopicFragment hotFragment = new HotTopicFragment();
		fragments.add(recommendFragment);
		fragments.add(hotFragment);
		// The adapter is given this same list, so the pages are exactly the two fragments added
		// just above.
		viewPager.setAdapter(new DiscoverPagerAdapter(getSupportFragmentManager(), fragments));
	}

	private void initTabLayout() {
		tabLayout.setViewPager(viewPager);
		// Marks the first tab as selected directly, matching the pager's default starting page of
		// 0.
		tabLayout.onPageSelected(0);
		tabLayout.setTextBold(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalticUtils.getInstance(this).onPageStart(1018);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalticUtils.getInstance(this).onPageEnd(1018);
	}
}
