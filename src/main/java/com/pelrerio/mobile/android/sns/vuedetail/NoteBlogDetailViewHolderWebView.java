/*
 * Shows a blog note's detail content in a WebView that loads a bundled local page once, when the
 * holder is built, and calls the page's onBindView function each time the list binds this holder.
 * The page calls back through a JavaScript object named "androidjs", registered on API 17 and
 * later. Its callbacks open video, image, login or jump screens and pass follow and avatar taps to
 * the owning activity's presenter. The activity's fragment is told when each page load finishes.
 * onDestroy releases the WebView and nulls the field, so later setData calls do nothing.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.view.video.FullScreenVideoActivity;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.activity.WebVideoPlayActivity;
import com.pelrerio.mobile.android.sns.normalbean.NoteVueDetailItemBean;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.utils.UrlFromatUtils;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoteBlogDetailViewHolderWebView extends MVPlugViewHolder<NoteVueDetailItemBean> {
    WebView mWebView;
    /**
     * Owning activity, used for its presenter, its fragment and as the context for every screen
     * this holder starts; it must be non-null for any callback to work.
     */
    NoteBlogDetailActivity act;

    public NoteBlogDetailViewHolderWebView(NoteBlogDetailActivity act, WebView webView) {
        super(webView);
        mWebView = webView;
        this.act = act;

        // Runs in the constructor, so the asset page starts loading as soon as the holder exists,
        // before any setData call.
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // No-cache mode is set alongside an app cache capped at 20 * 1024 * 1024 = 20,971,520
        // bytes.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheMaxSize(20 * 1024 * 1024);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            settings.setPluginState(WebSettings.PluginState.ON);

        // On API 21 and later the page may load http resources even when the document itself came
        // over https.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Images load on their own only from KitKat on; below that the flag is set false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setSavePassword(false);
        // On Jelly Bean and later, file: URLs may not read other files or reach other origins; the
        // reflective call further down sets the same flag again on API 16 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.setFocusable(false);
        mWebView.setFocusableInTouchMode(false);
        mWebView.setDrawingCacheEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setBackgroundColor(0);
        // Failures here are caught and printed, so the page load below still happens.
        try {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Below API 17 no bridge is added, so the page's calls to androidjs never reach Java.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            mWebView.addJavascriptInterface(new WebAppInterface(), "androidjs");
        }

        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), false);
                }
            }
        } catch (Exception ex) {
            Logger.log(ex.toString());
        }
        // The load comes last, so the clients and the bridge are in place before the page can fire
        // any event.
        mWebView.loadUrl("file:///android_asset/index.html");
    }

    /**
     * Field initializers run before the constructor body, so both client fields are already set
     * when initWebView attaches them.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Fires on every finished load, including asset URLs reloaded from
            // shouldOverrideUrlLoading, so the fragment can be notified more than once.
            act.fragment.onWebViewPageFinished();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("file:///android_asset/")) {
                view.getSettings().setJavaScriptEnabled(true);
                mWebView.loadUrl(url);
            } else if (!TextUtils.isEmpty(url)) {
                JumpUtils.jumpToUrl(act, url, "");
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Any SSL error cancels the request, so the affected resource is never loaded.
            handler.cancel();
        }
    };


    /**
     * WebView calls these methods on its own bridge thread, not the UI thread. Only
     * onVueVideoMounted hops to the UI thread; the others call the activity and presenter directly
     * from the bridge thread.
     */
    public class WebAppInterface {
        public WebAppInterface() {
        }

        @JavascriptInterface
        public void onVueVideoMounted() {

                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*
                        * 视频加载后获取屏幕高度给Vue Video组件计算最大高度
                        * */
                        DisplayMetrics dm = new DisplayMetrics();
                        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenHeight = dm.heightPixels;
                        screenHeight = DensityUtils.pxToDp(screenHeight, act.getApplicationContext());
                        // The height is sent in dp as a quoted string. loadUrl on the WebView has
                        // to run on the UI thread, which is why this code sits inside
                        // runOnUiThread.
                        mWebView.loadUrl("javascript:setScreenHeight('" + screenHeight + "')");
                    }
                });

        }
        @JavascriptInterface
        public void onAvatarClick() {
            act.presenter.onAvatarClick();
        }
        @JavascriptInterface
        public void handleJumpClick(int type, String jumpUlr, String contentName) {
            String jumpId = null;
            Logger.log("content = " + contentName);
            if(!TextUtils.isEmpty(jumpUlr)) {
                if (type== SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {

                    Map<String, String> stringStringMap = UrlFromatUtils.fromatUrl(jumpUlr);
                    String productId = stringStringMap.get("productId");
                    if(act.presenter.snsBlog != null) {
                        SensorsAnalyticsUtils.getInstance(act).trackClickMagicPage(act.presenter.snsBlog.getTitle(),null,contentName,0,0,jumpUlr,false,"", "", null, "", productId);
                    }
                    jumpId = "";
                } else if (type== SnsMediaTypeEnum.VOUCHER_REF.ordinal()) {
                    jumpId = "";
                    if(act.presenter.snsBlog != null) {
                        SensorsAnalyticsUtils.getInstance(act).trackClickMagicPage(act.presenter.snsBlog.getTitle(),null,contentName,0,0,jumpUlr,false,"", "", null, "", act.presenter.snsBlog.getTitle());
                    }
                } else if (type== SnsMediaTypeEnum.VOTE_REF.ordinal()) {
                    jumpId = "";
                    if(act.presenter.snsBlog != null) {
                        SensorsAnalyticsUtils.getInstance(act).trackClickMagicPage(act.presenter.snsBlog.getTitle(),null,contentName,0,0,jumpUlr,false,"", "", null, "", "");
                    }
                }

                // The jump uses the application context, unlike the other jumps here, which pass
                // the activity.
                JumpUtils.jumpToUrl(act.getApplicationContext(), jumpUlr, jumpId);
            }
        }
        @JavascriptInterface
        public void onOuterVideoClick(String jumpUrl) {
            if (!TextUtils.isEmpty(jumpUrl)) {
                Intent intent = new Intent(act, WebVideoPlayActivity.class);
                intent.putExtra("url", jumpUrl);
                intent.putExtra("title", "");
                act.startActivity(intent);
            }
        }
        @JavascriptInterface
        public void onImgClick(int type, String coverUrl, String jumpUlr, String contentName) {
            // Runs the shared handler below on the bridge thread.
            NoteBlogDetailViewHolderWebView.this.onImgClick(type,coverUrl,jumpUlr,contentName);
        }
        @JavascriptInterface
        public void onDataReceived(String data) {
            Logger.log(data);
        }
        @JavascriptInterface
        public void onFollowBtnClick() {
            Logger.log("点击了关注按钮");
            act.presenter.onFollowClick();
        }
        @JavascriptInterface
        public void onFullScreenClick(String playUrl, String coverImg, int progress, int duration, int playState) {
            Intent intent = new Intent(act, FullScreenVideoActivity.class);
            intent.putExtra("playUrl", playUrl);
            intent.putExtra("coverImg", coverImg);
            intent.putExtra("progress", progress);
            intent.putExtra("duration", duration);
            intent.putExtra("playState", playState);
            act.startActivity(intent);
        }

    }


    @Override
    public void setData(NoteVueDetailItemBean data, int position) {
        // data and position are ignored; binding only asks the already loaded page to render.
        // After onDestroy the field is null and the call is skipped.
        if(mWebView != null){
            mWebView.loadUrl("javascript:onBindView()");
        }
    }

    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
    }



    /**
     * contentName is parsed as a JumpEntity JSON string when it is non-empty; malformed JSON makes
     * Gson throw out of this method.
     */
    public void onImgClick(int type, String coverUrl, String jumpUlr, String contentName) {
        JumpEntity jumpEntity = null;
        if (!TextUtils.isEmpty(contentName)) {
            Gson gson = new Gson();
            jumpEntity = gson.fromJson(contentName, JumpEntity.class);
        }

        // An outer video opens the player with jumpUlr even when it is empty.
        if (type == SnsMediaTypeEnum.OUT_VIDEO.ordinal()) {
            Intent intent = new Intent(act, WebVideoPlayActivity.class);
            intent.putExtra("url", jumpUlr);
            intent.putExtra("title", "");
            act.startActivity(intent);
        } else if (type == SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
            if (!TextUtils.isEmpty(jumpUlr)) {
                JumpUtils.jumpToUrl(act, jumpUlr, "");
            }
        } else if (type == SnsMediaTypeEnum.IMAGE.ordinal()) {

            // An image with a jump URL jumps directly when needLogin is 0. Otherwise it jumps only
            // for a logged-in user; if not logged in, it opens login, finishes this activity and
            // returns before tracking.
            if (jumpEntity != null && !TextUtils.isEmpty(jumpEntity.getUrl())) {
                if (jumpEntity.getNeedLogin() == 0) {
                    JumpUtils.jumpToUrl(act, jumpEntity.getUrl(), "");
                } else {
                    if (MyApplication.getOutsaleHelper().isLogin()) {
                        JumpUtils.jumpToUrl(act, jumpEntity.getUrl(), "");
                    } else {
                        Intent intent = new Intent(act, LoginActivity.class);
                        act.startActivity(intent);
                        act.finish();
                        return;
                    }
                }
                if(act.presenter.snsBlog != null) {
                    SensorsAnalyticsUtils.getInstance(act).trackClickMagicPage(act.presenter.snsBlog.getTitle(), null, jumpEntity.getUrl(), 0, 0, jumpEntity.getUrl(), false, "",
                            "", null, "", "");
                }
            } else {
                // An image without a jump URL opens a gallery. It holds every IMAGE media item
                // with a non-null image, in order, and starts at the last entry equal to coverUrl,
                // or at 0 if none match. For images [a, b, a] and coverUrl a, showPosition ends at
                // 2.
                if (act.fragment != null) {
                    List<MediaContent> medias = act.fragment.snsBlogResp.getSnsBlog().getMediaContents();
                    List<String> images = new ArrayList<>();
                    int showPosition = 0;
                    for (int i = 0; i < medias.size(); i++) {
                        MediaContent mediaContent = medias.get(i);
                        if (mediaContent.getType() == SnsMediaTypeEnum.IMAGE.ordinal() && mediaContent.getImage() != null) {
                            images.add(mediaContent.getImage());
                        }
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (!TextUtils.isEmpty(coverUrl) && coverUrl.equals(images.get(i))) {
                            showPosition = i;
                        }
                    }
                    List<CustomImageSizeModelImp> models = new ArrayList<>();
                    for (String bean : images) {
                        models.add(new CustomImageSizeModelImp(bean));
                    }
                    Intent intent = new Intent(act, ImagPagerActivity.class);
                    CustomImageSizeModelImp[] temp = new CustomImageSizeModelImp[models.size()];
                    models.toArray(temp);
                    // models is built as an ArrayList, so the raw cast holds. The gallery reads
                    // the list under "datas" and the start index under "location".
                    intent.putParcelableArrayListExtra("datas", (ArrayList) models);
                    intent.putExtra("location", showPosition);
                    act.startActivity(intent);
                }
            }
        }
    }

}
