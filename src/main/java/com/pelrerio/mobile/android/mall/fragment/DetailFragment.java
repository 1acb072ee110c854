/*
 * Shows a product's description page in a WebView inside a pull-to-refresh layout, and swaps in an
 * error panel with a retry button when the page fails to load. onCreateView builds the header and
 * footer, sets up the WebView and loads the URL passed in the arguments; the web client and chrome
 * client then drive the progress bar, the error panel and the full-screen video overlay. Pushing
 * up at the bottom does not page in more content: it asks the host activity to show its comment
 * tab. The web view is paused in onPause and resumed in onResume, and it is destroyed in
 * onDestroy.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.sns.utils.NetworkUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.widget.OurWebClient;

public class DetailFragment extends BaseLoadingFragment {

    /**
     * Black overlay that holds a page's full-screen custom view. It is added on top of the
     * window's decor view.
     */
    static class FullScreenContainer extends FrameLayout {
        public FullScreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch, so touches that reach the overlay are not passed on to the
            // views beneath it.
            return true;
        }
    }

    private ImageView footerImage;
    private TextView footerText;
    private ProgressBar footerProgress;
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullImage;
    private TextView stateText;
    private AnimationDrawable loadingAnimation;

    /**
     * Builds the footer in its idle state: the arrow is shown and the spinner is hidden.
     * onPushEnable and onLoadMore later change this state through the fields assigned here.
     */
    private View initLoadingDialog() {
        final View layMore = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) layMore.findViewById(R.id.footer_pb_view);
        footerImage = (ImageView) layMore.findViewById(R.id.footer_image_view);
        footerText = (TextView) layMore.findViewById(R.id.footer_text_view);
        footerProgress.setVisibility(View.GONE);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return layMore;
    }

    /**
     * Needs refreshLayout to be assigned first, so onCreateView finds it before calling this
     * method.
     */
    private void initRefreshLayout() {
        View headerView = View.inflate(getContext(), R.layout.pull_header_view, null);
        pullImage = (ImageView) headerView.findViewById(R.id.pull_anime);
        // The cast assumes the header layout gives the pull image an AnimationDrawable. Any other
        // drawable type throws a ClassCastException here.
        loadingAnimation = (AnimationDrawable) pullImage.getDrawable();
        stateText = (TextView) headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setNeedLoadMore(true);
        refreshLayout.setFooterView(initLoadingDialog());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable ? "松开加载" : "上拉加载");
                footerImage.setVisibility(View.VISIBLE);
                // The rotation flips the same arrow image between 0 and 180 degrees, depending on
                // whether releasing would trigger a load.
                footerImage.setRotation(enable ? 0 : 180);
                footerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerImage.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // activity is only set in onActivityCreated, so this guards against a push that
                // arrives before then.
                if (activity != null) {
                    activity.showCommentTab();
                }
                refreshLayout.setLoadMore(false);
            }

            @Override
            public void onPushDistance(int distance) {
            }

        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                loadingAnimation.start();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onPullEnable(boolean enable) {
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                // The animation stops whenever the pull threshold is crossed in either direction,
                // so it only runs between onRefresh and the next pull.
                loadingAnimation.stop();
            }

            @Override
            public void onPullDistance(int distance) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_mall_detail, null);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        refreshButton = (TextView) view.findViewById(R.id.tv_refresh);
        refreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        scrollView = (ScrollView) view.findViewById(R.id.activity_webview_sv);
        // Must run after refreshLayout is found, because initRefreshLayout uses that field.
        initRefreshLayout();
        productDescUrl = getArguments().getString("productDescUrl");
        webView = (WebView) view.findViewById(R.id.activity_webview);
        // Settings are applied before loadUrl so the first request already uses the custom user
        // agent and cache mode.
        initWebSettings();
        webView.setWebChromeClient(chromeClient);
        if (!TextUtils.isEmpty(productDescUrl)) {
            webView.loadUrl(productDescUrl);
        }
        // progressBar is assigned after loadUrl. Progress callbacks come on the UI thread after
        // this method returns, so the field is set by the time they run.
        progressBar = (ProgressBar) view.findViewById(R.id.pb);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        initPageCallback();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the last URL that failed, which webClient records in errorUrl. If
                // no error has been recorded, the tap only calls reset.
                webClient.reset();
                if (!TextUtils.isEmpty(errorUrl)) {
                    webView.loadUrl(errorUrl);
                }
            }
        });

        MallProductDetailActivity activity = (MallProductDetailActivity) getActivity();

        // The page view is tracked only when the host activity already holds product data. Its id
        // and name are sent with the current user id.
        if (activity.productDetail != null) {
            SensorsAnalyticsUtils.getInstance(getActivity()).trackViewScreen("商城的商详页", "商城的商详页", "store.m.mall.example/click/functionId=toProductDetail", "详情",
                    false, null, "商城-详情", "商城-商详页", null, activity.productDetail.getId(),
                    activity.productDetail.getName(), UserManager.getInstance().getUserId(), null, null, 0, null, null);
        }

        return view;
    }

    /**
     * Toggles between the error panel and the content. Errors show the panel, while a start or
     * finish of a load shows the content again, so a successful retry hides the panel.
     */
    private void initPageCallback() {
        webClient.setOnPageCallback(new OurWebClient.OnPageCallback() {
            @Override
            public void onErrorReceived(String errorMessage) {
                // The message depends on whether the device has any connection at all: offline
                // gets the "set up network" text, and anything else gets a generic network error.
                if (!NetworkUtils.isConnected(getContext())) {
                    emptyText.setText("无网络，请设置网络后重试");
                } else {
                    emptyText.setText("网络错误");
                }
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadStarted() {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinished() {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initWebSettings() {
        webSettings = webView.getSettings();
        // 是WebView加载的网页允许同时使用http 和https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // This setter exists only from API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }

        if (getActivity() != null) {
            // 设置UA
            String UA = DeviceInfo.getUserAgent(getActivity()) + "(Android " + Build.VERSION.RELEASE + ")";
            webSettings.setUserAgentString(UA);
        }
        // Fully transparent, so the fragment's own background shows through until the page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        // 支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 载入网页自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Every load goes to the network and the HTTP cache is not used.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 不保存密码
        webSettings.setSavePassword(false);

        // 禁用文件协议只局限于文件，不影响assets/res下面的文件加载
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // 移除系统注入的JS接口，避免安全漏洞
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onViewCreated");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onActivityCreated");
        // This is the only place the activity field is set. The load-more listener checks it for
        // null for that reason.
        activity = (MallProductDetailActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onStart");
    }

    private WebSettings webSettings;

    private WebView webView;

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView refreshButton;
    private ProgressBar progressBar;
    private ScrollView scrollView;

    private boolean webViewPaused;
    private String productDescUrl;
    private String errorUrl;
    private MallProductDetailActivity activity;

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                webViewPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (webViewPaused) {
                if (webView != null) {
                    webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
                }
                webViewPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides and destroys the WebView, then nulls it so later pause and resume calls skip it.
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
        webViewPaused = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onAttach");
    }

    /**
     * Shared by onCreateView, initPageCallback and the retry button. As a field initializer, it
     * exists before onCreateView runs.
     */
    private OurWebClient webClient = new OurWebClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Records the failing URL before the base handler runs, so the retry button can reload
            // it.
            errorUrl = failingUrl;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https URLs stay in the WebView. Any other scheme, such as "tel:123",
            // is handed to another app as a browsable VIEW intent.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http:")
                    && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves intent resolution to the system,
                    // based on the URI and the browsable category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    DetailFragment.this.startActivity(intent);
                } catch (Exception ignored) {
                }
                // Returns true even when no app can handle the intent, so the WebView never tries
                // to load that scheme itself.
                return true;
            }
            // false lets the WebView load http and https URLs normally.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request and the page does not load.
            handler.cancel();
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden only at exactly 100. Every other value shows it and sets its
            // progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            DetailFragment.this.showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            DetailFragment.this.hideCustomView();
        }
    };

    private View customView;
    private FrameLayout fullScreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Only one custom view can be shown at a time. A second request is declined by telling its
     * callback the view is already hidden.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The decor view is cast to FrameLayout so the overlay can cover the entire window.
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullScreenContainer = new FullScreenContainer(getContext());
        fullScreenContainer.addView(view, fullScreenParams);
        decor.addView(fullScreenContainer, fullScreenParams);
        customView = view;
        // setFullScreen(false) adds FLAG_FULLSCREEN, so the overlay hides the status bar.
        setFullScreen(false);
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView in reverse: it clears the full-screen flag, removes the overlay,
     * resets state and then notifies the page's callback. It does nothing if no custom view is
     * showing or the fragment is detached.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        setFullScreen(true);
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullScreenContainer);
        fullScreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void setFullScreen(boolean enabled) {
        // enabled=true gives flags 0 under the FULLSCREEN mask, which clears the flag;
        // enabled=false sets it. setFlags changes only the bits in the mask.
        int paramsFlag = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        int maskFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(paramsFlag, maskFlag);
    }
}
