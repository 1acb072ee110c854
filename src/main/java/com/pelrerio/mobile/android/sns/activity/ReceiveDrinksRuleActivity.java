/*
 * Shows rule text handed over in the starting intent's "productDetail" extra as HTML in a WebView,
 * under a toolbar whose navigation icon goes back. A WebChromeClient hides the progress bar once
 * loading reaches 100.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;

public class ReceiveDrinksRuleActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private String detailHtml;

	/**
	 * Hides the progress bar only at exactly 100 percent, so it stays visible through every
	 * partial update.
	 */
	private WebChromeClient chromeClient = new WebChromeClient()
	{
		@Override
		public void onProgressChanged(WebView view, int progress)
		{
			if (progress == 100)
			{
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivedrinks_rule_act);
		initToolbar();
		detailHtml = getIntent().getStringExtra("productDetail");
		webView = ((WebView)findViewById(R.id.wb));
		// A null base URL means the HTML is loaded with no page origin, so any relative links
		// inside it have nothing to resolve against.
		webView.loadDataWithBaseURL(null, detailHtml, "text/html", "utf-8", null);
		progressBar = (ProgressBar)findViewById(R.id.pb);
		webView.setWebChromeClient(chromeClient);
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.back);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new OnBackPressClick());
		setToolbarTitle(toolbar, "领取规则");
	}


}
