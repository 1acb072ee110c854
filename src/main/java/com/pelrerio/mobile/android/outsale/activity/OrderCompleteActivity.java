/*
 * Shows the summary of a paid order, built from the intent extras that OrderActivity's result
 * handler sends. It offers navigation back to the store or on to the order details. The storeId is
 * carried along so the store page can be reopened for the same store. Before that page is started,
 * any StoreActivity instance held in StoreActivity.context is finished.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;

/**
 * 类描述：订单完成页
 */
public class OrderCompleteActivity extends BaseActivity {

	private MyOnClickListener clickListener;// 监听器

	private ImageView backButton;// 返回按钮
	private TextView titleView;// 标题

	private TextView orderNumView;// 订单号码
	private TextView payMoneyView;// 实付金额
	private TextView benefitView;// 积分优惠
	private TextView payWayView;// 支付方式

	private RelativeLayout checkOrderLayout;//查看订单
	private RelativeLayout searchAgainLayout;//继续逛逛
	
	private String orderId;//订单id
	private String storeId;//店铺id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercomplete);
		initViews();
		initData();
	}

	private void initViews() {
		clickListener = new MyOnClickListener();
		
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tittle);
		titleView.setText("支付完成");
		orderNumView = (TextView) findViewById(R.id.ordernum);
		payMoneyView = (TextView) findViewById(R.id.paymoney);
		benefitView = (TextView) findViewById(R.id.benefit);
		payWayView = (TextView) findViewById(R.id.payway);
		checkOrderLayout = (RelativeLayout) findViewById(R.id.rl_checkorder);
		checkOrderLayout.setOnClickListener(clickListener);
		searchAgainLayout = (RelativeLayout) findViewById(R.id.rl_searchagain);
		searchAgainLayout.setOnClickListener(clickListener);
	}

	private void initData() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");// 获取订单id
		orderNumView.setText(orderId);
        storeId = intent.getStringExtra("storeId");//获取店铺id
		String paidMoney = intent.getStringExtra("paidMoney");// 实付金额
		payMoneyView.setText("￥" + paidMoney);
		String usedPoint = intent.getStringExtra("usedPoint");// 使用积分
		benefitView.setText(usedPoint + "积分");
		// Defaults to 0 when the extra is missing. The value 0 is labelled as WeChat and any other
		// value as Alipay.
		int payMethod = intent.getIntExtra("payMethod", 0);
		if (payMethod == 0) {
			payWayView.setText("微信支付");
		} else {
			payWayView.setText("支付宝支付");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The hardware back key finishes the StoreActivity held in the static field, starts a
			// store page for the same storeId, and finishes this page. This differs from the
			// on-screen back button, which only finishes this page.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if(StoreActivity.context!=null){
					((StoreActivity) StoreActivity.context).finish();
				}
				Intent intent = new Intent(this, StoreActivity.class);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
				finish();
				return true;
			} else 
				return super.onKeyDown(keyCode, event);
	}
		
	/**
	 * 类描述：内部类，实现View.OnClickListener接口
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.rl_searchagain://继续逛逛
				if(StoreActivity.context!=null){
					((StoreActivity) StoreActivity.context).finish();
				}
				Intent intentBuy = new Intent(OrderCompleteActivity.this, StoreActivity.class);
				intentBuy.putExtra("storeId", storeId);
				// With REORDER_TO_FRONT, an existing StoreActivity instance in the task is brought
				// forward instead of a new one being stacked.
				intentBuy.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentBuy);
				finish();
				break;
			case R.id.rl_checkorder://查看订单
				// Unlike OrderActivity, this page opens the detail page without a "flag" extra.
				Intent intent = new Intent(OrderCompleteActivity.this, OrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
		        finish();
				break;
			}
		}
	}

}
