/*
 * Shows the products of one store order for commenting and asks for a service rating in a bottom
 * dialog. onCreate reads the order id from the intent and builds the list, the pull-to-refresh
 * header and the dialog. loadComments then fetches the order's products into the adapter and opens
 * the dialog when the response's review flag is 0. Pull-to-refresh, a click on the empty layout
 * and a return from request code 0 all reload, and the last of these closes the screen once no
 * products remain. submitComment posts the selected tags and star score for the same order id, and
 * the dialog closes on a successful reply.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout.OnPullRefreshListener;
import com.pelrerio.mobile.android.mall.adapter.StoreCommentProductAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.CommentStarView;
import com.pelrerio.mobile.android.mall.selfdefineview.CommentStarView.OnStarChangeListener;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.mall.OrderServiceComment;
import com.pelrerio.mobile.protocol.mall.PreProductCommentResp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店订单评论_new
 * 
 */
public class StoreOrderCommentActivity_new extends BaseActivity implements
		OnClickListener {

	/**
	 * 下拉刷新
	 */
	private SuperSwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private EmptyLayout emptyLayout;
	private StoreCommentProductAdapter commentAdapter;
	private ImageView animeImage;
	private AnimationDrawable pullAnimation;
	private TextView stateText;
	/**
	 * Built once in initDialog; loadComments shows it, and the cancel button or a successful
	 * submit dismisses it.
	 */
	private Dialog commentDialog;
	// 服务评价
	private CommentStarView serviceStarView;
	private TagFlowLayout tagLayout;
	/**
	 * Read from the intent extra "orderId" in onCreate and sent with both the list request and the
	 * submit request; it is null if the extra is absent.
	 */
	private String orderId;
	private boolean commentSubmitted = false;

	/**
	 * Backing list shared with tagAdapter; the three fixed tags are added in initDialog before the
	 * adapter is attached, and submitComment maps selected positions back into it.
	 */
	List<String> tagList = new ArrayList<>();
	com.zhy.view.flowlayout.TagAdapter<String> tagAdapter = new com.zhy.view.flowlayout.TagAdapter<String>(
			tagList) {

		@Override
		public View getView(FlowLayout parent, int position, String t) {
			// Inflated against tagLayout for layout params without attaching; tagLayout is
			// assigned in initDialog before setAdapter, so it is already set when views are
			// requested.
			TextView tv = (TextView) LayoutInflater.from(
					StoreOrderCommentActivity_new.this).inflate(
					R.layout.store_order_tag_text, tagLayout, false);
			tv.setText(t);
			return tv;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_comment);
		// Must be read before initViews, because initRecyclerView hands orderId to the adapter's
		// constructor.
		orderId = getIntent().getStringExtra("orderId");
		initViews();
		initDialog();
		loadComments(0);
	}

	/**
	 * Type 0 is used for the first load, pull-to-refresh and retry. Type 1, used after returning
	 * from request code 0, shows a cancelable progress and closes the screen instead of showing
	 * the empty state when the order has no products left.
	 */
	private void loadComments(final int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		if(type==1){
			showCancelProgress();
		}
		ApiClient
				.getInstance()
				.request(HostType.MALL_HOST.ordinal(), "order/posProductCommentList", this,
								params, PreProductCommentResp.class,
								new ApiCallback<PreProductCommentResp>() {

									@Override
									public void onError(Exception ex, int last) {
										// Both callbacks stop the refresh spinner and the
										// progress, whichever of the two the load started.
										dismissProgress();
										refreshLayout.setRefreshing(false);
										emptyLayout.setErrorType(1);
									}

									@Override
									public void onSuccess(
											PreProductCommentResp result) {
										refreshLayout.setRefreshing(false);
										dismissProgress();
										// Only state 1 is handled as success; any other state sets
										// error type 1, as onError does, and shows the server's
										// message.
										if (result.getState() == 1) {
											if (result.getOrderEntries() != null && result.getOrderEntries().size()>0) {
												emptyLayout.hide();
												commentAdapter.updateData(result.hasLottery(),result.getOrderEntries());
											} else{
												if(type==1){
													finish();
												}else{
													emptyLayout.setErrorType(6);
												}
											}

											// The dialog opens only when the flag is 0 and the
											// dialog exists and is not already showing.
											if (result.getReviewOrNot() == 0) {
												if (commentDialog != null
														&& !commentDialog
																.isShowing()) {
													// Above SDK 17 the activity's isDestroyed is
													// checked, so a response that arrives late does not
													// show the dialog on a destroyed activity; on older
													// levels it is shown without that check.
													if (Build.VERSION.SDK_INT > 17) {
														if (!isDestroyed()) {
															commentDialog
																	.show();
														}
													} else {
														commentDialog.show();
													}
												}
											}
										} else {
											emptyLayout.setErrorType(1);
											emptyLayout.setErrorMessage(result
													.getMsg());
										}
									}
								});

	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh_layout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		// The empty layout starts in type 2 until the first response hides it or sets another
		// type; clicking it retries with type 0.
		emptyLayout.setErrorType(2);
		emptyLayout.setOnLayoutClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadComments(0);
			}
		});
		initRecyclerView();
		initHeader();
	}

	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Starts with null data; loadComments fills it through updateData with the lottery flag
		// and the order entries.
		commentAdapter = new StoreCommentProductAdapter(this,null,orderId);
		recyclerView.setAdapter(commentAdapter);

	}

	/**
	 * 设置头部—下拉刷新
	 * */
	private void initHeader() {
		View header = View.inflate(this, R.layout.pull_header_view, null);
		animeImage = (ImageView) header.findViewById(R.id.pull_anime);
		// The cast requires the pull_anime image's drawable to be an AnimationDrawable; any other
		// drawable throws ClassCastException here during onCreate.
		pullAnimation = (AnimationDrawable) animeImage.getDrawable();
		stateText = (TextView) header.findViewById(R.id.tv_state);

		refreshLayout.setHeaderView(header);
		// Only pull-down refresh is used; loading more at the bottom is turned off.
		refreshLayout.setNeedLoadMore(false);

		// 设置下拉刷新的监听
		refreshLayout
				.setOnPullRefreshListener(new OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						stateText.setText("正在刷新");
						pullAnimation.start();
						loadComments(0);
					}

					@Override
					public void onPullEnable(boolean enable) {
						stateText.setText(enable ? "松开刷新" : "下拉刷新");
						// The animation runs only during an actual refresh and is stopped whenever
						// the pull state changes.
						pullAnimation.stop();
					}

					@Override
					public void onPullDistance(int distance) {
					}
				});

	}

	private void initDialog() {
		commentDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		View contentView = View.inflate(this,
				R.layout.dialog_store_order_comment, null);
		int screenWidth = AppUtils.getScreenWidth(this);
		commentDialog.setContentView(contentView);
		// The dialog spans the full screen width and sits at the bottom, and zero decor padding
		// lets its content reach the window edges.
		int windowWidth = screenWidth;
		Window window = commentDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = windowWidth;
		window.setAttributes(lp);

		commentDialog.findViewById(R.id.tv_cancle).setOnClickListener(this);

		window.findViewById(R.id.tv_submit).setOnClickListener(this);
		// Because the dialog is not cancelable, the back key does not dismiss it; only the cancel
		// button, which also finishes the activity, or a successful submit closes it.
		commentDialog.setCancelable(false);
		final TextView serviceText = (TextView) window
				.findViewById(R.id.tv_service);
		serviceStarView = (CommentStarView) commentDialog
				.findViewById(R.id.service_comment_star);
		tagLayout = (TagFlowLayout) commentDialog
				.findViewById(R.id.id_flowlayout);
		tagList.add("干净整洁");
		tagList.add("服务热情");
		tagList.add("积极回应");
		tagLayout.setAdapter(tagAdapter);
		serviceStarView.setOnStarChangeListener(new OnStarChangeListener() {

			@Override
			public void onStarChanged(int currentStar) {
				// Only stars 1 to 5 have a label; any other value leaves the previous text
				// unchanged.
				switch (currentStar) {
				case 1:
					serviceText.setText("很差");
					break;
				case 2:
					serviceText.setText("差");
					break;
				case 3:
					serviceText.setText("一般");
					break;
				case 4:
					serviceText.setText("满意");
					break;
				case 5:
					serviceText.setText("非常满意");
					break;

				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 0 reloads with type 1, whatever the resultCode is.
		if (requestCode == 0) {
			loadComments(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_cancle:
			// Cancelling the service rating leaves the whole screen, not just the dialog.
			commentDialog.dismiss();
			finish();
			break;
		case R.id.tv_submit:
			submitComment();
			break;
		}
	}

	private void submitComment() {
		List<String> comments = new ArrayList<>();
		// Selected positions index into tagList, so selecting positions 0 and 2 sends "干净整洁" and
		// "积极回应"; with no selection the list is sent empty.
		for (int position : tagLayout.getSelectedList()) {
			comments.add(tagAdapter.getItem(position));
		}
		OrderServiceComment comment = new OrderServiceComment();
		comment.setServiceComments(comments);
		comment.setServiceScore(serviceStarView.getPoint());

		Map<String, Object> params = new HashMap<String, Object>();
		showCancelProgress();
		params.put("orderId", orderId);
		params.put("comment", comment);
		ApiClient
				.getInstance()
				.request(HostType.MALL_HOST.ordinal(),
								"order/posProductServiceComment", this, params,
								PreProductCommentResp.class,
								new ApiCallback<PreProductCommentResp>() {

									@Override
									public void onError(Exception ex,
											int last) {
										dismissProgress();
										ThreadUtil.showToast(
												StoreOrderCommentActivity_new.this,
												"评价失败，请重试");

									}

									@Override
									public void onSuccess(
											PreProductCommentResp result) {
										dismissProgress();
										if (result.getState() == 1) {
											ThreadUtil.showToast(
													StoreOrderCommentActivity_new.this,
													"评价成功");
											// Only state 1 closes the dialog; on any other state
											// or on an error it stays open with a toast so the
											// rating can be sent again.
											commentDialog.dismiss();
										} else {
											ThreadUtil
													.showToast(
															StoreOrderCommentActivity_new.this,
															result.getMsg());
										}
									}
								});

		// These steps run as soon as the request is queued, without waiting for its reply.
		refreshLayout.setRefreshing(false);
		emptyLayout.hide();
		if (commentDialog != null && !commentDialog.isShowing()) {
			commentDialog.show();
		}
	}
}
