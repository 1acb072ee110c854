/*
 * Shows a paged list of invoice receipt records fetched from the mall server, with pull-to-refresh
 * reloading the list and pull-up loading further pages of ten. onCreate finds the views, starts
 * the first request, and then builds the refresh header and footer and the RecyclerView adapter.
 * loadReceipts serves all three triggers. A loadType of 1 is a full reload that clears the list,
 * resets the page and can show the empty or error layout, and 0 appends the next page. The fields
 * pageNumber and recordCount are shared between the load-more listener and the response callback,
 * and they decide whether another page is requested.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout.OnPullRefreshListener;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout.OnPushLoadMoreListener;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.adapter.InvoiceRecordAdapter;
import com.pelrerio.mobile.protocol.sns.ReceiptRecordResp;

import java.util.HashMap;
import java.util.Map;

/**
 * 开发票记录页
 * 
 */
public class InvoiceRecordActivity extends BaseActivity implements OnClickListener{
	
	private ImageView ivBack;
	private RecyclerView invoicesRecyclerView;
	private InvoiceRecordAdapter adapter;
	private CustomSwipeToRefresh refreshLayout;
	private ImageView pullAnimeImage;
	private AnimationDrawable pullAnimation;
	private TextView pullStateText;
	private ProgressBar footerProgressBar;
	private TextView footerText;
	private ImageView footerArrowImage;
	/**
	 * Size of the last successful page. The load-more listener asks for another page only when
	 * this is at least 10, the page size, so an empty or short page stops paging.
	 */
	private int recordCount;
	/**
	 * Last page requested. It is raised before each load-more request, lowered again when that
	 * request fails, and reset to 1 after a successful full reload.
	 */
	private int pageNumber = 1;
	
	private EmptyLayout emptyLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_record);
		initViews();
		setListeners();
		// The response callback uses adapter, which is only assigned in initRecyclerView two lines
		// below, so that call must stay inside onCreate ahead of any callback delivery.
		loadFirstPage();
		initPullRefresh();
		initRecyclerView();
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		invoicesRecyclerView = (RecyclerView) findViewById(R.id.rv_invoices_record);
		refreshLayout = (CustomSwipeToRefresh) findViewById(R.id.refresh_layout);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty);
		
		emptyLayout.setErrorType(2);

		// 错误布局点击刷新
		emptyLayout.setOnLayoutClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying from the error layout is a full reload of page 1, so the list and page
				// counter start over.
				loadReceipts(1, 1);
			}
		});
	}

	private void setListeners() {
		ivBack.setOnClickListener(this);
	}
	
	private void loadFirstPage(){
		/** 页面加载时有数据加载 */
		loadReceipts(1, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initPullRefresh() {
		// 初始头部View
		View pullHeaderView = View.inflate(this, R.layout.pull_header_view, null);
		pullAnimeImage = (ImageView) pullHeaderView.findViewById(R.id.pull_anime);
		pullAnimation = (AnimationDrawable) pullAnimeImage.getDrawable(); // 得到刷新时旋转动画

		pullStateText = (TextView) pullHeaderView.findViewById(R.id.tv_state);
		refreshLayout.setHeaderView(pullHeaderView); // 设置下拉刷新头部View

		// 初始底部View
		refreshLayout.setNeedLoadMore(true); // 设置可上拉加载更多
		refreshLayout.setFooterView(createFooterView());
		refreshLayout.setTargetScrollWithLayout(true); // 设置上拉追随效果
		// 设置上拉加载更多的行为
		refreshLayout.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
			@Override
			public void onPushDistance(int distance) {
			}

			@Override
			public void onPushEnable(boolean enable) {
				footerText.setText(enable ? "松开加载" : "上拉加载");
				footerArrowImage.setVisibility(View.VISIBLE);
				footerArrowImage.setRotation(enable ? 0 : 180);
				footerProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadMore() {
				footerText.setText("正在加载...");
				footerArrowImage.setVisibility(View.GONE);
				footerProgressBar.setVisibility(View.VISIBLE);
				// A pull-up that arrives while a pull refresh is running sends no request.
				if (!refreshLayout.isRefreshing()) {
					// Example: page 1 returned 10 records, so pageNumber goes from 1 to 2 and page
					// 2 is requested. Had it returned 7, load-more is switched off and a no-more
					// toast is shown.
					if (recordCount >= 10) {
						pageNumber += 1;
						loadReceipts(0, pageNumber);
					}else {
						refreshLayout.setLoadMore(false);
						ThreadUtil.showToast(InvoiceRecordActivity.this, "没有更多了");
					}
				}
			}
		});

		// 设置下拉刷新的行为
		refreshLayout.setOnPullRefreshListener(new OnPullRefreshListener() {
			@Override
			public void onPullDistance(int distance) {
			}

			@Override
			public void onPullEnable(boolean enable) {
				pullStateText.setText(enable ? "松开刷新" : "下拉刷新");
				pullAnimation.stop();
			}

			@Override
			public void onRefresh() {
				pullStateText.setText("正在刷新");
				pullAnimation.start();
				// Refresh always requests page 1 as a full reload, which replaces the list on
				// success.
				loadReceipts(1, 1);
			}
		});
	}
	
	// 创建底部View
	@SuppressLint("InflateParams")
	private View createFooterView() {
		// Inflated with a null parent, hence the lint suppression. This also assigns the footer
		// fields that the load-more listener updates, so it must run before any pull-up event.
		View footerView = LayoutInflater.from(invoicesRecyclerView.getContext()).inflate(R.layout.layout_footer, null);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
		footerArrowImage = (ImageView) footerView.findViewById(R.id.footer_image_view);
		footerText = (TextView) footerView.findViewById(R.id.footer_text_view);
		footerProgressBar.setVisibility(View.GONE);
		footerArrowImage.setVisibility(View.VISIBLE);
		footerArrowImage.setImageResource(R.drawable.down_arrow);
		footerText.setText("上拉加载更多...");
		return footerView;
	}
	
	private void initRecyclerView(){
		adapter = new InvoiceRecordAdapter(null, getApplicationContext());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		invoicesRecyclerView.setLayoutManager(layoutManager);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		invoicesRecyclerView.setAdapter(adapter);
	}
	
	/**
	 * loadType 1 means full reload and 0 means append. The pageNumber parameter hides the field of
	 * the same name, so field updates go through InvoiceRecordActivity.this.pageNumber.
	 */
	private void loadReceipts(final int loadType,int pageNumber){
		Map<String,String> param = new HashMap<String,String>();
		param.put("pageNumber", "" + pageNumber);
		// Fixed at 10 to match the recordCount >= 10 test that decides whether more pages exist.
		param.put("pageSize", "10");
		
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "receipt/receiptRecords", InvoiceRecordActivity.this, param, ReceiptRecordResp.class,
				new ApiCallback<ReceiptRecordResp>() {

					@Override
					public void onError(Exception ex, int requestCode) {
						// A failed full reload stops the spinner and shows the error layout. A
						// failed append rolls the counter back: pageNumber 3 becomes 2, so the
						// next pull-up asks for page 3 again.
						if (loadType == 1) {
							refreshLayout.setRefreshing(false);
							emptyLayout.setErrorType(1);
						}else{
							refreshLayout.setLoadMore(false);
							InvoiceRecordActivity.this.pageNumber -= 1;
						}
					}

					@Override
					public void onSuccess(ReceiptRecordResp result) {
						// Both indicators are stopped on any response, whichever kind of load
						// started it.
						refreshLayout.setRefreshing(false);
						refreshLayout.setLoadMore(false);
						// A state of 1 is the only success value. Any other state shows the server
						// message as a toast and, on a full reload, the no-data layout.
						if (result.getState() == 1) {
							if (loadType == 1) {
								// Clearing before adding makes a reload replace the list instead
								// of appending to it.
								adapter.clearRecords();
								InvoiceRecordActivity.this.pageNumber = 1;
							}
							// An empty page sets recordCount to 0, which blocks further load-more.
							// Only a full reload shows the no-data layout; an empty appended page
							// just hides the overlay.
							if (result == null || result.getMReceiptRecords() == null || result.getMReceiptRecords().size() == 0) {
								recordCount = 0;
								if (loadType == 1) {
									emptyLayout.setErrorType(3);
								}else {
									emptyLayout.hide();
								}
							}else {
								recordCount = result.getMReceiptRecords().size();
								emptyLayout.hide();
							}
							adapter.addRecords(result.getMReceiptRecords());
						}else {
							if (loadType == 1) {
								// A fallback text is used when the server sends no message.
								emptyLayout.setNoDataContent(result.getMsg() == null ? "对不起，参数错误！" : result.getMsg());
								emptyLayout.setErrorType(3);
							}
							ThreadUtil.showToast(InvoiceRecordActivity.this, result.getMsg());
						}
					}

				});
	}
}
