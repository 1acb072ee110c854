/*
 * Confirmation screen titled 参加成功 ("joined successfully"), with back, see-order and search-again
 * controls. initViews binds all three to this activity's onClick. Back and search-again both just
 * close the screen, while see-order opens the order list first.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.activity.MallOrderListActivity;
import com.pelrerio.mobile.android.outsale.R;

public class TryEatSuccessActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_eat_activity);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_see_order).setOnClickListener(this);
		findViewById(R.id.tv_search_again).setOnClickListener(this);
		((TextView) findViewById(R.id.tittle)).setText("参加成功");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tv_search_again:
				// Searching again only closes this screen and returns to the activity below it.
				finish();
				break;
			case R.id.tv_see_order:
				Intent intent1=new Intent(this, MallOrderListActivity.class);
				intent1.putExtra("tag", "OrderSumbitActivity");
				startActivity(intent1);
				// Finishing right after starting the order list removes this screen, so going back
				// from the list skips it.
				finish();
				break;
			default:
				break;
		}
	}
}
