/*
 * Shows the member's stored-value card total and its usage history, with links to recharge,
 * recharge records and a QR-code screen. loadHistory posts to card/usedHistory on the member host
 * and fills the amount text and list from the reply. It runs on create, on pull-to-refresh, on a
 * tap on the empty layout, and whenever a "rechargePayComplete" broadcast arrives, so the list
 * follows a finished recharge. The receiver is registered in onCreate and unregistered in
 * onDestroy, and those two calls must stay paired.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.activity.RechargeAmountActivity;
import com.pelrerio.mobile.android.mall.activity.RechargeRecordActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.CardHistoryAdapter;
import com.pelrerio.mobile.android.outsale.network.networkbean.CardAmountHistory;
import com.pelrerio.mobile.android.outsale.network.networkbean.CardAmountResp;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;

import java.util.List;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
	private TextView amountText, stateText;
	private ListView balanceList;
	/**
	 * Replaced on each successful reply and handed straight to a new CardHistoryAdapter.
	 */
	private List<CardAmountHistory> historyList;
	private String storedValue;
	private EmptyLayout emptyLayout;
	private CustomSwipeToRefresh refreshLayout;
	private ImageView pullAnimeView;
	private AnimationDrawable pullAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		// finish() does not stop onCreate, so the views, the request and the receiver are still
		// set up; that keeps onDestroy's unregister matched with a registration.
		if (!MyApplication.getOutsaleHelper().isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

		storedValue = getIntent().getStringExtra("value");
		// Must run before loadHistory, since both request callbacks use refreshLayout and
		// emptyLayout.
		initViews();
		loadHistory();
		AnalticUtils.getInstance(this).trackMyStoredValue();
		IntentFilter filter = new IntentFilter("rechargePayComplete");
		// Registered only after the views exist, because onReceive touches emptyLayout and
		// reloads.
		registerReceiver(rechargeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rechargeReceiver);
	}

	private BroadcastReceiver rechargeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Puts the empty layout back into type 2, the same state initViews starts it in,
			// before the reload.
			if (emptyLayout != null) {
				emptyLayout.setErrorType(2);
			}
			loadHistory();
		}
	};

	private void loadHistory() {
		// The host is chosen by the HostType enum's ordinal, and no body parameters are sent; both
		// callbacks first stop the refresh spinner so a pull always ends.
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(),
				"card/usedHistory", this, null, CardAmountResp.class,
				new ApiCallback<CardAmountResp>() {

					@Override
					public void onError(Exception error, int id) {
						refreshLayout.setRefreshing(false);
						emptyLayout.setErrorType(1);
						emptyLayout.setErrorMessage("网络错误");
					}

					@Override
					public void onSuccess(CardAmountResp response) {
						refreshLayout.setRefreshing(false);
						// Only state 1 counts as success; any other state shows error type 1 with
						// a network-error message plus the server's own message.
						if (response.getState() == 1) {
							historyList = response.getHistory();
							// A null or empty history shows error type 6, but the total below is
							// still written.
							if (historyList != null && historyList.size() > 0) {
								emptyLayout.hide();
								CardHistoryAdapter adapter = new CardHistoryAdapter(
										BalanceActivity.this, historyList);
								balanceList.setAdapter(adapter);
							} else {
								emptyLayout
										.setErrorType(6);
							}
							// Appending an empty string turns the total into text whatever numeric
							// type the reply uses.
							amountText.setText(response.getTotalAmount() + "");

						} else {
							emptyLayout.setErrorType(1);
							emptyLayout.setErrorMessage("网络错误");
							// For error code "9010" the login screen opens and the stored login
							// flag is cleared; commit() is what persists setLogin(false).
							if ("9010".equals(response.getErrorCode())) {
								startActivity(new Intent(
										BalanceActivity.this,
										LoginActivity.class));
								OutsalePreferences pre = MyApplication
										.getOutsaleHelper();
								pre.setLogin(false);
								pre.commit();
							}

							Toast.makeText(BalanceActivity.this,
									response.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}

					}
				});

	}

	private void initViews() {
		balanceList = (ListView) findViewById(R.id.lv_balance);
		amountText = (TextView) findViewById(R.id.tv_amount);
		refreshLayout = (CustomSwipeToRefresh) findViewById(R.id.refresh_layout);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		emptyLayout.setErrorType(2);
		// Tapping the empty or error layout retries the same request.
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadHistory();
			}
		});
		initRefreshLayout();
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_recharge).setOnClickListener(this);
		findViewById(R.id.ll_to_recharge).setOnClickListener(this);
		findViewById(R.id.ll_to_qrcode).setOnClickListener(this);

	}

	private void initRefreshLayout() {
		// Load-more is turned off, so only the pull-down header triggers loading.
		refreshLayout.setNeedLoadMore(false);
		View headerView = View.inflate(this, R.layout.pull_header_view, null);
		pullAnimeView = (ImageView) headerView.findViewById(R.id.pull_anime);
		// The cast needs the header image's drawable to be an AnimationDrawable; any other
		// drawable throws ClassCastException here.
		pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
		stateText = (TextView) headerView.findViewById(R.id.tv_state);
		refreshLayout.setHeaderView(headerView);
		refreshLayout
				.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						stateText.setText("正在刷新");
						pullAnimation.start();
						loadHistory();
					}

					@Override
					public void onPullEnable(boolean enable) {
						// enable is true once the pull passes the release point, which switches
						// the hint text and stops the animation until onRefresh restarts it.
						stateText.setText(enable ? "松开刷新" : "下拉刷新");
						pullAnimation.stop();
					}

					@Override
					public void onPullDistance(int distance) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_recharge:
			startActivity(new Intent(this, RechargeRecordActivity.class));
			break;
		// Login is checked again at tap time, so a session lost after onCreate sends the user to
		// the login screen rather than the QR code.
		case R.id.ll_to_qrcode:
			AnalticUtils.getInstance(this).trackClickStoredValueCode();
			if (MyApplication.getOutsaleHelper().isLogin()) {
				startActivity(new Intent(this, QRCodeActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));

			}
			break;
		case R.id.ll_to_recharge:
			startActivity(new Intent(this, RechargeAmountActivity.class));
			break;
		default:
			break;
		}

	}
}
