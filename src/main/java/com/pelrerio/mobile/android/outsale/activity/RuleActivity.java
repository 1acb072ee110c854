/*
 * Shows a web page whose address comes from the launching intent's "url" extra, with a progress
 * bar that is hidden once loading reaches 100. The "sourceId" extra selects between fixed rule
 * addresses and sets the title. A back button closes the screen.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class RuleActivity extends Activity implements View.OnClickListener {

    private WebView webView;

    private ProgressBar progressBar;

    private int sourceId;
    private String ruleUrl;
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        // A missing "sourceId" extra reads as 0, which selects the first branch below.
        sourceId = getIntent().getIntExtra("sourceId", 0);
        pageUrl = getIntent().getStringExtra("url");
        initViews();
    }

    private void initViews() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wb);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Any sourceId other than 0 or 1 takes the same address as 1.
        if (sourceId == 0) {
            ruleUrl = "http://203.0.113.10:8080/h5/integrationRule/rules.html";
            tvTitle.setText("");
        } else if (sourceId == 1) {
            ruleUrl = "http://mobile.shop.example/h5/haichi/register.html";
            tvTitle.setText("");
        } else {
            ruleUrl = "http://mobile.shop.example/h5/haichi/register.html";
            tvTitle.setText("");
        }
        // The page shown is the intent's "url" extra, not the address chosen above.
        webView.loadUrl(pageUrl);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Built when the activity is constructed, before onCreate, but it only touches progressBar
     * once progress callbacks arrive after initViews has assigned it.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

                                             @Override
                                             public void onProgressChanged(WebView view, int newProgress) {
                                                 Log.d("onProgressChanged", newProgress + "");
                                                 // The bar is hidden only on full progress and
                                                 // nothing in this class makes it visible again.
                                                 if (newProgress == 100) {
                                                     progressBar.setVisibility(View.GONE);
                                                 }

                                             };
                                         };

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so other ids fall through
        // unhandled.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
