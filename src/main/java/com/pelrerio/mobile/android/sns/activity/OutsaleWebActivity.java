package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.view.View;

public class OutsaleWebActivity extends WebView_JSActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getIntent() != null)
			setUrl(getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
		// 添加窗口标志 0x02000000
		getWindow().addFlags(33554432);
		topLayout.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
	}

}
