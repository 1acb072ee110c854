/*
 * Builds its web view in code, not from the layout, places it in the shared content frame and ties
 * its pause, resume and destroy to the activity's lifecycle.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;

/**
 * Plays a video that lives on a web page: loads the "url" extra in a web view under a title bar
 * showing the "title" extra.
 */
public class WebVideoPlayActivity extends BaseActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_with_title);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title_toolbar_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        View back = findViewById(R.id.title_toolbar_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // Script and DOM storage are turned on for the page's player, and media may start playing
        // without a tap.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps navigation inside this view instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        ((FrameLayout) findViewById(R.id.contentFrame)).addView(webView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the view pauses its own extra processing while the activity is not in
        // front; onResume resumes it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The view was created here rather than inflated, so it is released here, before the
        // activity finishes tearing down.
        webView.destroy();
        super.onDestroy();
    }
}
