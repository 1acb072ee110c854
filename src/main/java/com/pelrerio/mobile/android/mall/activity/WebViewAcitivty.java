/*
 * Hosts one WebView with a progress bar. onCreate finds both views, then initWebView loads a URL,
 * turns on JavaScript and attaches the two client objects held in fields. The WebChromeClient
 * drives the progress bar from the load progress and hides it at 100. The WebViewClient keeps link
 * navigation inside this WebView.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;

public class WebViewAcitivty extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView=findViewById(R.id.webView);
        progressBar=findViewById(R.id.pb);
        initWebView();
    }

    private WebViewClient webViewClient=new WebViewClient(){
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning false lets the WebView load the clicked URL itself instead of passing it
            // to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
    };
    
    private WebChromeClient chromeClient=new WebChromeClient(){ 
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // Progress runs from 0 to 100. At 100 the bar is hidden, and because the else branch
            // only updates a bar that is still visible, later loads never show it again; a
            // progress of 40 on a visible bar, for example, sets it to 40.
            if(i==100)
                progressBar.setVisibility(View.GONE);
            else {
                if (progressBar.getVisibility() == View.VISIBLE)
                    progressBar.setProgress(i);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }
    };

    private void initWebView(){
        String url="";
        webView.loadUrl(url);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//默认js是禁止的
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
    }
}
