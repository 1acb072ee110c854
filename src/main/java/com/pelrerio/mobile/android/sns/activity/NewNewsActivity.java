package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.fragment.FragmentFactory;
import com.pelrerio.mobile.android.common.view.DialogUtils;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter2;
import com.pelrerio.mobile.android.sns.util.ForegroundChecker;
import com.pelrerio.mobile.android.sns.utils.PopupPageMessage;
import com.pelrerio.mobile.protocol.common.page.PopupPage;
import com.pelrerio.mobile.protocol.sns.SnsMessageCategoriesResp;
import com.pelrerio.mobile.protocol.sns.SnsMessageCategory;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NewNewsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView						backButton;
	private TextView						titleView;
	private SlidingTabLayout				tabLayout;
	private ViewPager						viewPager;
	private List<String>					tabTitles;
	private List<Fragment>					fragments;
	private TabPagerAdapter2				pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OutsalePreferences user = MyApplication.getOutsaleHelper();
		if (!user.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.activity_new_news);
		bindViews();
		initTitle();
		setListeners();
		initViewPager();
		loadCategories();
		try {
			OutsalePreferences aBPreferences =
					MyApplication.getOutsaleHelper();
			OutsaleInfo aBOutsaleInfo = aBPreferences.getAppConfigBean();
			PopupPage aBPopupPage = new PopupPage();
			if (aBOutsaleInfo != null) {
				List<PopupPageMessage> aBPopupPageMessages
					= aBOutsaleInfo.getPopupMessages();

				if (aBPopupPageMessages != null && aBPopupPageMessages.size() > 0) {
					for (PopupPageMessage aBPopupPageMessage : aBPopupPageMessages) {
						if (aBPopupPageMessage.getType() == 3) {

							aBPopupPage.setBackgroundImage(aBPopupPageMessage
									.getImageUrl());
							aBPopupPage.setActionButtonTitle(
									aBPopupPageMessage.getButtonTitle());
							aBPopupPage.setOpenNotification(1);
							if (aBPopupPageMessage.isNew()) {
								if (!ForegroundChecker
										.isInForeground(getApplicationContext())) {
									DialogUtils.showActivityDialog(this,
											aBPopupPage, 0);
									aBPopupPageMessage.setNew(false);
									aBPreferences
											.setAppConfigBean(aBOutsaleInfo);
									aBPreferences
											.setNewsMessagePushNotification(true);
									aBPreferences.commit();
								}

							} else {
								if (!aBPreferences
										.isNewsMessagePushNotification()
										&& !ForegroundChecker
												.isInForeground(getApplicationContext())) {
									DialogUtils.showActivityDialog(this,
											aBPopupPage, 0);
									aBPreferences
											.setNewsMessagePushNotification(true);
									aBPreferences.commit();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.title_toolbar_back);
		titleView = (TextView) findViewById(R.id.title_toolbar_title);
		tabLayout = (SlidingTabLayout) findViewById(R.id.news_fragment_tab);
		viewPager = (ViewPager) findViewById(R.id.news_viewpager);
	}

	private void initTitle() {
		backButton.setVisibility(View.VISIBLE);
		titleView.setText("消息");
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
	}

	private void initViewPager() {
		tabTitles = new ArrayList<>();
		tabTitles.add("物流");
		tabTitles.add("互动");
		tabTitles.add("活动");
		tabTitles.add("系统");

		fragments = new ArrayList<>();
		fragments.add(FragmentFactory
				.getFragment(3));
		fragments.add(FragmentFactory
				.getFragment(4));
		fragments.add(FragmentFactory
				.getFragment(5));
		fragments.add(FragmentFactory
				.getFragment(6));

		pagerAdapter =
				new TabPagerAdapter2(getSupportFragmentManager(), tabTitles,
						fragments);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		tabLayout.onPageSelected(0);
		tabLayout.setTextBold(1);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					tabLayout.hideMsg(0);
					break;
				case 1:
					tabLayout.hideMsg(1);
					break;
				case 2:
					tabLayout.hideMsg(2);
					break;
				case 3:
					tabLayout.hideMsg(3);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/** 点击事件埋点的连接点 */
	private static JoinPoint.StaticPart	clickJoinPoint	= null;
	static {
	    initJoinPoints();
	}

	private static void initJoinPoints() {
	    Factory	aBJoinPointFactory =
				    			new Factory("NewNewsActivity.java",
								    NewNewsActivity.class);
	    clickJoinPoint = aBJoinPointFactory.makeSJP("method-execution",
					    aBJoinPointFactory.makeMethodSig("1", "onClick",
								    "com.pelrerio" +
													    ".mobile.android" +
													    ".sns.activity" +
													    ".NewNewsActivity",
								    "android.view.View", "v", "", "void"), 182);
    }

	@Override
	public void onClick(View v) {
		{
		    JoinPoint	aBJoinPoint =
				    				Factory.makeJP(clickJoinPoint, this, this, v);
		    try {
				switch (v.getId()) {
				case R.id.title_toolbar_back:
				    finish();
				    break;
				}
			} finally {
			    ViewOnClickListenerAspectj.aspectOf()
											    .onViewClickAOP(aBJoinPoint);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("new_msg_coming"));
	}

	private void loadCategories() {
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
				"message/categories", getApplicationContext(), null,
				SnsMessageCategoriesResp.class, new ApiCallback<SnsMessageCategoriesResp>() {

					@Override
					public void onError(Exception ex, int state) {
						Toast.makeText(NewNewsActivity.this, "联网请求失败", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(SnsMessageCategoriesResp rsp) {
						if (rsp.getState() == 0) {
							Toast.makeText(NewNewsActivity.this, rsp.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						if (rsp.getState() == 1) {
							List<SnsMessageCategory> snsMessageCategories = rsp.getCategories();

							if (snsMessageCategories != null) {
								if (snsMessageCategories.get(0).getUnreadMessageCount() > 0) {
									tabLayout.showDot(3);
									tabLayout.setMsgMargin(3, 26f, 2f);
								} else {
									tabLayout.hideMsg(3);
								}

								if (snsMessageCategories.get(3).getUnreadMessageCount() > 0) {
									tabLayout.showDot(1);
									tabLayout.setMsgMargin(1, 26f, 2f);
								} else {
									tabLayout.hideMsg(1);
								}

								if (snsMessageCategories.get(4).getUnreadMessageCount() > 0) {
									tabLayout.showDot(2);
									tabLayout.setMsgMargin(2, 26f, 2f);
								} else {
									tabLayout.hideMsg(2);
								}
							}

						}

					}
				});
	}

}
