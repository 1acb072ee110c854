/*
 * Shows the online service page from the ServiceInfo URL in a WebView. After each page finishes,
 * it calls the page's startCustomerService function with the user id. Links the page navigates to
 * are handed to JumpUtils instead of loading in place. File chooser requests from the page go to a
 * system picker under request code 2, and onActivityResult returns the picked Uri to the waiting
 * callback.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;

import java.net.URLDecoder;

/**
 * 在线客服页面
 */

public class MallOnlineServiceActivity extends BaseActivity {

    WebView webView;
    /**
     * Single-Uri callback, answered and cleared by onActivityResult for request code 1.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Set by onShowFileChooser and answered, then cleared, by onActivityResult for request code 2;
     * it is null when no pick is pending.
     */
    public ValueCallback<Uri[]> uploadMessageLollipop;
    private WebSettings webSettings;

    String productId = "";
    String orderId = "";

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgress();
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d("onProgressChanged", newProgress + "");
            // Hides the progress shown after loadUrl once the page reports full progress.
            if (newProgress == 100) {
                dismissProgress();
            }
        }

        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (uploadMessageLollipop != null) {
                // An older pending callback is answered with null first, so the page is not left
                // waiting on it.
                uploadMessageLollipop.onReceiveValue(null);
                uploadMessageLollipop = null;
            }
            uploadMessageLollipop = filePathCallback;
            boolean flag = true;
            Intent intent = fileChooserParams.createIntent();
            try {
                // Code 2 selects the array branch in onActivityResult.
                startActivityForResult(intent,
                        2);
            } catch (ActivityNotFoundException e) {
                // With no app to pick a file, the callback is dropped and false is returned,
                // telling the WebView that this method will not invoke it.
                uploadMessageLollipop = null;
                flag = false;
            }
            return flag;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_productdetail_online_service);
        if (getIntent() != null) {
            // getStringExtra returns null for an absent extra, so the empty defaults become null
            // in that case.
            productId = getIntent().getStringExtra("productId");
            orderId = getIntent().getStringExtra("orderId");
        }
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(com.djjie.mvpluglib.R.id.title)).setText("");
        ((TextView)findViewById(R.id.bt_prepare)).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.activity_service_wv);
        com.pelrerio.mobile.android.outsale.model.ServiceInfo serviceInfo = MyApplication.getInstance().getServiceInfo();
        // Without ServiceInfo, no settings are applied and nothing is loaded, so the WebView stays
        // blank.
        if (null != serviceInfo) {
            String loadUrl = serviceInfo.getUrl();

            webView.setWebChromeClient(webChromeClient);

            webSettings = webView.getSettings();
            // JavaScript is needed for the startCustomerService call made after each page load.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            webSettings.setUseWideViewPort(true);
            // Together with the wide viewport, this scales the page to fit the screen width.
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setSavePassword(true);
            webSettings.setSaveFormData(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
            webSettings.setDomStorageEnabled(true);

            webView.requestFocus();
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webSettings.setDefaultTextEncodingName("UTF-8");

            // An empty URL also skips installing the WebViewClient below, so link handling and the
            // script call never happen.
            if (!TextUtils.isEmpty(loadUrl)) {
                webView.loadUrl(loadUrl);
                showProgress();
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true keeps the WebView from loading the URL itself; any
                        // exception turns this to false, which lets the WebView load it in place.
                        boolean shouldOverride = true;
                        try {
                            if (null != url) {
                                if (url.indexOf("") > 0) {
                                    url = URLDecoder.decode(url, "UTF-8");
                                    url = url.split("//")[1];
                                    JumpUtils.jumpToUrl(MallOnlineServiceActivity.this, url, "");
                                } else {
                                    JumpUtils.jumpToUrl(MallOnlineServiceActivity.this, url, "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            shouldOverride = false;
                        }
                        return shouldOverride;
                    }


                    @Override
                    public void onReceivedSslError(WebView view,
                                                   SslErrorHandler sslErrorHandler, SslError sslError) {
                        // Any certificate error cancels the load instead of proceeding.
                        sslErrorHandler.cancel();
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        //在页面加载完成之后，调用页面中的js方法，启动页面
                        String js = String.format("javascript:startCustomerService("+ UserManager.getInstance().getUserId() +")");
                        view.loadUrl(js);
                    }


                });

            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        AnalticUtils.getInstance(this).onPageStart(1052);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Paired with onPageStart in onResume, so each visible span is reported once.
        AnalticUtils.getInstance(this).onPageEnd(1052);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (null == uploadMessage)
                return;
            // Cancellation or a missing intent sends null to the callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;

        } else if (requestCode == 2) {
            if (null == uploadMessageLollipop)
                return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null
                    : intent.getData();
            // A cancelled pick is reported as an empty array rather than null.
            if (result != null) {
                uploadMessageLollipop.onReceiveValue(new Uri[] { result });
            } else {
                uploadMessageLollipop.onReceiveValue(new Uri[] {});
            }
            // Cleared so that onShowFileChooser finds no pending callback on the next request.
            uploadMessageLollipop = null;
        }
    }
}
