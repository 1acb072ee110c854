/*
 * Shows the logged-in member's card usage history in a pull-to-refresh list, fetched from the
 * member host's "card/usedHistory" endpoint. onCreate sends a logged-out user to LoginActivity,
 * builds the views, registers a local broadcast receiver for "rechargePayComplete" and starts the
 * first load, and onDestroy unregisters that receiver. loadHistory is the one fetch path, reached
 * from onCreate, a pull refresh, a tap on the empty layout and the broadcast. Its callback stops
 * the refresh indicator and then either fills the list with a fresh adapter or puts the empty
 * layout into an error state.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.CardHistoryAdapter;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.network.networkbean.CardAmountHistory;
import com.pelrerio.mobile.android.outsale.network.networkbean.CardAmountResp;

import java.util.List;

/**
 * The OnClickListener implementation handles only the back button; the other listeners are
 * anonymous classes.
 */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {

	private SuperSwipeRefreshLayout refreshLayout;
	private ListView listView;
	private ImageView pullAnimeView;
	/**
	 * Frame animation taken from the header image's drawable; onRefresh starts it and each
	 * pull-state change stops it.
	 */
	private AnimationDrawable pullAnimation;
	private TextView pullStateText;
	/**
	 * The footer views are written only in createFooterView.
	 */
	private ProgressBar footerProgress;
	private TextView footerText;
	private ImageView footerImage;

	/**
	 * Overlays the list; the code moves it between error types 2, 1 and 6 and hides it once
	 * history rows arrive.
	 */
	private EmptyLayout emptyLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);

		if (!MyApplication.getOutsaleHelper().isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		initViews();

		// Registered through the application context's LocalBroadcastManager, so only in-process
		// broadcasts with this action reach refreshReceiver.
		IntentFilter localIntentFilter = new IntentFilter("rechargePayComplete");
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(refreshReceiver, localIntentFilter);
		loadHistory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An IllegalArgumentException from unregistering is swallowed so teardown continues.
		try {
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
			localBroadcastManager.unregisterReceiver(refreshReceiver);
		} catch (java.lang.IllegalArgumentException e) {

		}
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.tittle)).setText("交易明细");
		refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.list_view);
		// Must run after refreshLayout and listView are assigned, because it configures
		// refreshLayout and createFooterView inflates with listView's context.
		initRefreshLayout();

		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		// Starts in error type 2 before the first response; refreshReceiver resets it to the same
		// type before reloading.
		emptyLayout.setErrorType(2);
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadHistory();
			}
		});
	}

	private void loadHistory() {
		// Sends no parameters (null map) and passes this activity as the request's context.
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "card/usedHistory", this,
				null, CardAmountResp.class, new ApiCallback<CardAmountResp>() {

					@Override
					public void onError(Exception e, int errorCode) {
						// Both callbacks stop the refresh indicator first, so a pull refresh never
						// stays spinning after a response.
						refreshLayout.setRefreshing(false);
						emptyLayout.setErrorType(1);
						emptyLayout.setErrorMessage("网络错误");
					}

					@Override
					public void onSuccess(CardAmountResp rsp) {
						refreshLayout.setRefreshing(false);
						// Only state 1 counts as success; any other state shows error type 1 with
						// the message and toasts the server's msg.
						if (rsp.getState() == 1) {
							List<CardAmountHistory> historys = rsp.getHistory();
							// Each successful load replaces the adapter instead of appending. A
							// null or empty history switches the empty layout to type 6 and leaves
							// any earlier adapter in place.
							if (historys != null && historys.size() > 0) {
								emptyLayout.hide();
								CardHistoryAdapter adapter = new CardHistoryAdapter(AccountDetailActivity.this, historys);
								listView.setAdapter(adapter);
							} else {
								emptyLayout.setErrorType(6);
							}
						} else {
							emptyLayout.setErrorType(1);
							emptyLayout.setErrorMessage("网络错误");
							// Error code "9010" also opens LoginActivity and clears and commits
							// the stored login flag; this activity itself stays open.
							if ("9010".equals(rsp.getErrorCode())) {
								startActivity(new Intent(AccountDetailActivity.this, LoginActivity.class));
								OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
								outsalePreferences.setLogin(false);
								outsalePreferences.commit();
							}
							Toast.makeText(AccountDetailActivity.this, rsp.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void initRefreshLayout() {
		View headerNewView = View.inflate(this, R.layout.pull_header_view, null);
		pullAnimeView = (ImageView) headerNewView.findViewById(R.id.pull_anime);
		pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
		pullStateText = (TextView) headerNewView.findViewById(R.id.tv_state);

		refreshLayout.setHeaderView(headerNewView);// 自定义头部布局
		refreshLayout.setNeedLoadMore(true);
		// The footer comes from createFooterView, which needs listView already assigned.
		refreshLayout.setFooterView(createFooterView());
		refreshLayout.setTargetScrollWithLayout(true);
		refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				// Updates the header text and starts the animation before the reload; the success
				// and error callbacks only stop the refresh state.
				pullStateText.setText("正在刷新");
				pullAnimation.start();
				loadHistory();
			}

			@Override
			public void onPullDistance(int distance) {
			}

			@Override
			public void onPullEnable(boolean enable) {
				// The header text toggles between two prompts depending on enable, and the
				// animation is stopped on every change.
				pullStateText.setText(enable ? "松开刷新" : "下拉刷新");
				pullAnimation.stop();
			}
		});

	}

	private View createFooterView() {
		// Inflated with a null parent, so the footer's root layout params are not resolved against
		// a container here.
		View footerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.layout_footer, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
		footerImage = (ImageView) footerView.findViewById(R.id.footer_image_view);
		footerText = (TextView) footerView.findViewById(R.id.footer_text_view);
		footerProgress.setVisibility(View.GONE);
		footerImage.setVisibility(View.VISIBLE);
		footerImage.setImageResource(R.drawable.down_arrow);
		footerText.setText("上拉加载更多...");
		return footerView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets the empty layout to type 2, then refetches so the list reflects a
			// "rechargePayComplete" broadcast.
			if (emptyLayout != null) {
				emptyLayout.setErrorType(2);
			}
			loadHistory();
		}
	};

}
