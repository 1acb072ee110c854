/*
 * Shows a list of member activities filtered by an "activityType" intent extra. The list is loaded
 * from the SNS host endpoint "snsuser/memberActivities" in three cases: on creation, on
 * pull-to-refresh and on error retry. The response callback picks one of three outcomes: the error
 * state of emptyLayout, a no-data message, or a fresh MemberActivityAdapter filled with the
 * returned floors. Each outcome ends by stopping the swipeRefresh indicator. The same activityType
 * string also picks the screen title and the analytics page id reported on resume and pause.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.MemberActivityAdapter;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsMemberActivitiesResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own back-button click listener and pull-refresh listener, so every reload path
 * ends in loadData.
 */
public class MemberActivityListActivity extends BaseActivity implements View.OnClickListener,
		SuperSwipeRefreshLayout.OnPullRefreshListener {
	private Context context;
	private RelativeLayout allLayout;
	private EasyRecyclerView recyclerView;
	private EmptyLayout emptyLayout;
	private MemberActivityAdapter adapter;
	/**
	 * Raw intent extra, compared with enum ordinals turned into decimal strings, so a constant
	 * with ordinal 2 matches only "2"; it is also sent unchanged as the request parameter.
	 */
	private String activityType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newproducttry_act);
		// The error layout is set up before initViews fetches it. context is assigned before
		// initRefresh, which inflates the pull header with it. initRefresh precedes loadData
		// because every callback path touches swipeRefresh.
		initErrorLayout();
		context = this;
		initViews();
		initRefresh();

		loadData(emptyLayout);
	}

	private void initViews() {
		activityType = getIntent().getStringExtra("activityType");
		recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview);
		allLayout = (RelativeLayout) findViewById(R.id.rl_all);
		ImageView ivBack = (ImageView) findViewById(R.id.back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		initTitle();
		emptyLayout = getErrorLayout();
		// The layout starts in state 2; loadData later moves it to 1, 5 or 3, or hides it.
		emptyLayout.setErrorType(2);
	}

	private SuperSwipeRefreshLayout swipeRefresh;
	private ImageView pullAnimeView;
	private AnimationDrawable pullAnimation;
	private TextView stateText;

	private void initRefresh() {
		swipeRefresh = (SuperSwipeRefreshLayout) findViewById(R.id.refresh);
		View headerView = View.inflate(context, R.layout.pull_header_view, null);
		headerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
		pullAnimeView = (ImageView) headerView.findViewById(R.id.pull_anime);
		pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
		stateText = (TextView) headerView.findViewById(R.id.tv_state);
		swipeRefresh.setHeaderView(headerView);
		// Only pull-down refresh is enabled, and each refresh reloads the whole list.
		swipeRefresh.setNeedLoadMore(false);
		swipeRefresh.setTargetScrollWithLayout(true);
		swipeRefresh.setOnPullRefreshListener(this);
	}

	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
		tvTitle.setText("会员活动");
		// A null type, and any value matching none of the three ordinals, keeps the generic
		// "member activities" title.
		if (activityType == null) {
			return;
		}
		if (activityType.equals("" + SnsActivityTypeEnum.LOCAL.ordinal())) {
			tvTitle.setText("本地活动列表");
		} else if (activityType.equals("" + SnsActivityTypeEnum.FORETASTE.ordinal())) {
			tvTitle.setText("会员试吃列表");
		} else if (activityType.equals("" + SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal())) {
			tvTitle.setText("商品定制列表");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each type has its own analytics page id, and onPause ends the same id, so the two
		// if-chains must stay in step.
		if (!TextUtils.isEmpty(activityType)) {
			if (activityType.equals("" + SnsActivityTypeEnum.LOCAL.ordinal())) {
				AnalticUtils.getInstance(context).onPageStart(1031);
			} else if (activityType.equals("" + SnsActivityTypeEnum.FORETASTE.ordinal())) {
				AnalticUtils.getInstance(context).onPageStart(1028);
			} else if (activityType.equals("" + SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal())) {
				AnalticUtils.getInstance(context).onPageStart(1069);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(activityType)) {
			if (activityType.equals("" + SnsActivityTypeEnum.LOCAL.ordinal())) {
				AnalticUtils.getInstance(context).onPageEnd(1031);
			} else if (activityType.equals("" + SnsActivityTypeEnum.FORETASTE.ordinal())) {
				AnalticUtils.getInstance(context).onPageEnd(1028);
			} else if (activityType.equals("" + SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal())) {
				AnalticUtils.getInstance(context).onPageEnd(1069);
			}
		}
	}

	/**
	 * Builds a one-entry parameter map and posts it asynchronously. Failures and a response with
	 * state 0 end in emptyLayout error states. Any other response rebuilds the adapter and hands
	 * the list to showActivities.
	 */
	private void loadData(final EmptyLayout emptyLayout) {
		Map<String, Object> map = new HashMap<>();
		map.put("activityType", activityType);
		Log.i("Parms",map.toString());
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/memberActivities", context, map,
				SnsMemberActivitiesResp.class, new ApiCallback<SnsMemberActivitiesResp>() {
					@Override
					public void onError(Exception ex, int hostType) {
						Log.i("fail","服务器异常");
						swipeRefresh.setRefreshing(false);
						if (emptyLayout != null) {
							// A failed request only stops the spinner and switches to state 1; the
							// existing list is left as it was.
							emptyLayout.setErrorType(1);
						}
					}

					@Override
					public void onSuccess(SnsMemberActivitiesResp resp) {
						Log.i("success","请求成功");
						if (context == null) {
							swipeRefresh.setRefreshing(false);
							return;
						}
						// State 0 counts as a rejection. The server message is shown, or a "sorry,
						// parameter error" fallback when the message is null.
						if (resp != null && resp.getState() == 0) {
							if (emptyLayout != null) {
								emptyLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
								emptyLayout.setErrorType(5);
							}
							swipeRefresh.setRefreshing(false);
							return;
						}
						// A new adapter and layout manager are created on every successful load,
						// so old items are replaced rather than merged.
						initAdapter();
						showActivities(resp);
					}

				});
	}

	private void initAdapter() {
		recyclerView.setAdapter(adapter = new MemberActivityAdapter(context, activityType));
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
	}

	private void showActivities(SnsMemberActivitiesResp resp) {
		List<FloorEntity> activities = resp.getActivityList();
		// A null list and an empty list both produce the same "no activities" state 3.
		if (activities != null) {
			if (activities.size() == 0) {
				if (emptyLayout != null) {
					emptyLayout.setNoDataContent("暂无活动");
					emptyLayout.setErrorType(3);
				}
				swipeRefresh.setRefreshing(false);
			} else {
				adapter.setItems(activities);
				allLayout.setVisibility(View.VISIBLE);

				if (emptyLayout != null) {
					emptyLayout.hide();
				}

				Handler handler = new Handler();
				// Only the non-empty branch stops refreshing after a 100 ms delay instead of
				// immediately.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefresh.setRefreshing(false);
					}
				}, 100);
			}
		} else {
			if (emptyLayout != null) {
				emptyLayout.setNoDataContent("暂无活动");
				emptyLayout.setErrorType(3);
			}
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public void onErrorRetry() {
		super.onErrorRetry();
		// Retry resends the same request with the unchanged activityType.
		loadData(emptyLayout);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onPullDistance(int distance) {

	}

	@Override
	public void onPullEnable(boolean enable) {
		// The header animation stops whenever the pull-enable state changes, whichever way.
		pullAnimation.stop();
	}

	@Override
	public void onRefresh() {
		// The header animation starts here, and the reload runs through the same loadData path as
		// the first load.
		pullAnimation.start();
		loadData(emptyLayout);
	}
}
