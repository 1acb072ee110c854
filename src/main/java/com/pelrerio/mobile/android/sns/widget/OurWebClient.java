/*
 * WebViewClient that reports page-load progress to one OnPageCallback, counting start and finish
 * events so that only the first of each since reset is reported while no error is recorded. Once
 * onReceivedError stores a code, every later start or finish reports onErrorReceived with the URL
 * instead.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OurWebClient extends WebViewClient {
    /**
     * Nonzero means an error arrived; it stays set until reset.
     */
    public int ERROR_CODE = 0;
    public int pageStartCount = 0;
    int pageFinishCount = 0;
    OnPageCallback onPageCallback;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageStartCount++;
        if (ERROR_CODE == 0) {
            // A second start, for example from a redirect, makes the count 2 and is not reported.
            if (onPageCallback != null&&pageStartCount==1) {
                onPageCallback.onLoadStarted();
            }
        } else {
            if (onPageCallback != null) {
                onPageCallback.onErrorReceived(url);
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pageFinishCount++;
        if (ERROR_CODE == 0) {
            if (onPageCallback != null&&pageFinishCount==1) {
                onPageCallback.onLoadFinished();
            }
        } else {
            if (onPageCallback != null) {
                onPageCallback.onErrorReceived(url);
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        ERROR_CODE = errorCode;
        if (view != null) {
            // This blank load fires start and finish again, which now take the error branch.
            view.loadUrl("about:blank"); //重新加载白页
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Call before a new load, or counts above 1 hide its start and finish callbacks.
     */
    public void reset(){
        if (ERROR_CODE!= 0){
            ERROR_CODE = 0;
        }
        pageStartCount = 0;
        pageFinishCount = 0;
    }

    public void setOnPageCallback(OnPageCallback onPageCallback) {
        this.onPageCallback = onPageCallback;
    }

    public interface OnPageCallback {
        void onLoadStarted();

        void onLoadFinished();

        void onErrorReceived(String url);
    }
}
