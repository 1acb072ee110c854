/*
 * Shows a web page in a WebView, using the "url" and "title" intent extras. The title bar is later
 * replaced by the page's own title. JavaScript is enabled, while file access and password saving
 * are turned off. Links without an http or https scheme go to other apps through a browsable VIEW
 * intent, and http or https links load in place. The WebView follows the activity's pause and
 * resume, and it is emptied, detached and destroyed before the activity is destroyed.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.widget.OurWebClient;

public class MemberLevelactivity extends BaseActivity{
	TextView titleText;
	private WebSettings webSettings;
	private ProgressBar progressBar;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);

		ImageView back = (ImageView) findViewById(R.id.h5_back);

		 titleText= (TextView) findViewById(R.id.h5_title);
		progressBar= (ProgressBar) findViewById(R.id.activity_h5_pb);
		webView = (WebView) findViewById(R.id.activity_h5_wv);

		// The extra title shows only until onPageFinished sets the loaded page's title.
		String h5Url = getIntent().getStringExtra("url");
		String h5Title = getIntent().getStringExtra("title");
		titleText.setText(h5Title);

		// Both clients are field initializers, so they already exist when onCreate assigns them.
		webView.setWebChromeClient(chromeClient);

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		try {
			// Removes three named JavaScript interfaces so page script cannot reach them; any
			// exception is printed and loading continues.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.setWebViewClient(webClient);
		webView.loadUrl(h5Url);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	private OurWebClient webClient = new OurWebClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page whose title comes back as "about:blank" is treated as a load failure and gets
			// a "load error, please retry" title.
			if ("about:blank".equals(view.getTitle())) {
				titleText.setText("加载错误,请重试");
			} else {
				titleText.setText(view.getTitle());
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean protocOverrideUrlLoading=false;
			// For a link like "mailto:x", the URL is turned into a browsable VIEW intent with its
			// component and selector cleared, so the system resolves the target.
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					// A request code of -1 means no result comes back to this activity.
					startActivityIfNeeded(intent, -1);
				} catch (Exception e) {
				}
				// Returns true even when starting the intent threw, so the WebView never tries to
				// load a non-http(s) URL.
				protocOverrideUrlLoading=true;
			}
			return protocOverrideUrlLoading;
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d("onProgressChanged", "" + newProgress);
			// The bar is hidden only at exactly 100; every other value shows it and sets its
			// progress.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}

	}
	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is blanked and its history and cache cleared. It is then removed from
			// its parent before destroy(), and the field is nulled so the pause and resume guards
			// skip it.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			webView.clearCache(true);
			ViewGroup parent = (ViewGroup) webView.getParent();
			parent.removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

}
