package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.CommonUtils;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.PayWayDialog;
import com.pelrerio.mobile.android.common.ScreenShotsDialog;
import com.pelrerio.mobile.android.common.ShareDialog;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.common.view.DialogUtils;
import com.pelrerio.mobile.android.common.view.video.FullScreenVideoActivity;
import com.pelrerio.mobile.android.mall.activity.CartActivity;
import com.pelrerio.mobile.android.mall.activity.MallBalanceAccountActivity_new;
import com.pelrerio.mobile.android.mall.activity.MallVoucherCompleteActivity;
import com.pelrerio.mobile.android.mall.activity.OrderCompleteActivity;
import com.pelrerio.mobile.android.mall.adapter.MemberMallAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.pay.BytesEncoder;
import com.pelrerio.mobile.android.mall.selfdefineview.alipay.PayResult;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.network.networkbean.PlaceOrderResp;
import com.pelrerio.mobile.android.outsale.network.networkbean.SharingChannelEnum;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.BarcodeUtil;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.DissmissEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.GetScreenShotFile;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupBuyPayEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.RefreshCartEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ShareEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowSelectNumberEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowToastEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.StartDialogEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.StopUploadWebImgService;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageStartWeb;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadWebImageFail;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadWebImageSuccess;
import com.pelrerio.mobile.android.sns.normalbean.event.WebViewBack;
import com.pelrerio.mobile.android.sns.normalbean.event.WebViewBackorFinish;
import com.pelrerio.mobile.android.sns.util.ForegroundChecker;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.DownPicUtil;
import com.pelrerio.mobile.android.sns.utils.NetworkUtils;
import com.pelrerio.mobile.android.sns.utils.PopupPageMessage;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.utils.WebGetReqParamUtil;
import com.pelrerio.mobile.android.sns.widget.BToast;
import com.pelrerio.mobile.android.sns.widget.OurWebClient;
import com.pelrerio.mobile.android.sns.widget.screencapture.FloatWindowsService;
import com.pelrerio.mobile.protocol.common.OrderResultResp;
import com.pelrerio.mobile.protocol.common.page.PopupPage;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.pelrerio.mobile.protocol.mall.AlipayRequestResp;
import com.pelrerio.mobile.protocol.mall.PreSaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.pelrerio.mobile.protocol.mall.WechatpayRequestResp;
import com.pelrerio.mobile.protocol.sns.AddressWebBean;
import com.pelrerio.mobile.protocol.sns.DataBean;
import com.pelrerio.mobile.protocol.sns.PictureDataBean;
import com.pelrerio.mobile.protocol.sns.ScreenShotDataBean;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.WebPayRequestResp;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class WebView_JSActivity extends BaseActivity implements OnClickListener {

    /**
     * Returns the public url field, which initData falls back to as the start URL when the
     * launching intent carries no "url" extra.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Read only once, in initData, so a value set after onCreate does not change which page is
     * loaded.
     */
    public String url;
    public View divider;
    private LinearLayout allLayout;
    private LinearLayout emptyLayout;
    private ImageView backImage;
    private TextView titleText;
    private TextView emptyText;
    private TextView refreshText;
    private TextView closeText;
    private TextView confirmText;
    public RelativeLayout topLayout;
    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    /**
     * History of URLs shown here: the start URL from initData, plus each in-app http or https URL
     * that shouldOverrideUrlLoading lets the WebView load itself.
     */
    private ArrayList<String> urlHistory = new ArrayList<String>();
    /**
     * Created with the main thread's looper when the activity object is built, so
     * checkLocationPermission can move work from the JavaScript bridge thread onto the main thread
     * through it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Set by the page callback when a load fails and cleared when a load starts; the header back
     * button copies it into emptyHidden.
     */
    private boolean loadError;
    /**
     * When true, the next load error keeps the empty layout hidden. It is set from loadError each
     * time the header back button is pressed.
     */
    private boolean emptyHidden;
    /**
     * The URL this activity opened, from the intent or the url field. isAppPage treats its host as
     * an app host, so pages on that same host stay inside this WebView.
     */
    private String startUrl = null;
    /**
     * Set to this activity in onCreate. Receivers, cookie sync and the cart and spec-dialog code
     * use it as their Context, and showSpecDialog casts it to Activity, so it must stay an
     * Activity.
     */
    private Context appContext;
    /**
     * productId, orderId, icon and productName come from the intent and are passed on to the
     * customer service page's startCustomerService call. The defaults are replaced by whatever
     * getStringExtra returns, which is null for a missing extra.
     */
    private String productId = "";
    private String orderId = "";
    /**
     * From the intent; forwarded as productUrl to OrderCompleteActivity after a group-buy order is
     * confirmed paid.
     */
    private String jumpUrl;
    private String productIcon = "";
    private String productName = "";
    /**
     * True while the finished page's URL matches a customer service address from the app config.
     * While it is set, onProgressChanged leaves the header title alone.
     */
    private boolean customerServicePage;
    /**
     * Restarts payment polling when a WeChat payment broadcast arrives: wxoutsalepay polls the
     * take-out status query and orderteam polls the group-buy paid query. Each branch resets its
     * counter first, so the new run gets all three attempts.
     */
    private BroadcastReceiver orderPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wxoutsalepay".equals(intent.getAction())) {
                // The progress dialog stays up through the whole polling run; the query callbacks
                // dismiss it when they finish or give up.
                showProgress();
                payCheckCount = 0;
                scheduleStatusQuery();
            } else if ("orderteam".equals(intent.getAction())) {
                showProgress();
                paidCheckCount = 0;
                schedulePaidQuery();
            }
        }
    };
    private ImageView cartImage;
    private RelativeLayout cartLayout;
    private TextView presaleText;

    /**
     * Runs on LoginSuccess and ExitLogin. If a page asked for login through the bridge, it brings
     * that page back with the app's request parameters appended; with no stored target it does
     * nothing.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(loginTargetUrl)) {
                // Joins the parameters with & when the URL already has a query and with ?
                // otherwise: a page p gives p?params and p?a=1 gives p?a=1&params, so the later
                // &time= suffix always lands inside a query string.
                if (loginTargetUrl.contains("?")) {
                    loadUrlWithParams = loginTargetUrl + "&" + new WebGetReqParamUtil(appContext).toString();
                } else {
                    loadUrlWithParams = loginTargetUrl + "?" + new WebGetReqParamUtil(appContext).toString();
                }
                // refreshMode comes from the bridge: "1" (loginLppzRefresh) refreshes the cookie
                // and reloads the current page, "0" (loginLppzRequest) loads the target URL with a
                // random time value so a cached copy is not reused. Any other value, including
                // null when no bridge call set it, loads nothing.
                if ("1".equals(refreshMode)) {
                    syncCookies(appContext, loadUrlWithParams + "&time=" + (Math.random()));
                    // reload() reloads whatever page is current, not loadUrlWithParams; in this
                    // mode only the parameter cookie is refreshed before it.
                    webView.reload();
                } else if ("0".equals(refreshMode)) {
                    webView.loadUrl(loadUrlWithParams + "&time=" + (Math.random()));
                }
                Log.i("url", loadUrlWithParams + "&time=" + (Math.random()));
            }
        }
    };


    /**
     * Listens for the action name that getAppUploadImg hands to PicChioceActivity. A multi-picture
     * result starts WebUploadImgService with the chosen note pictures, and the upload's progress
     * comes back as the UpLoad events handled further down.
     */
    private BroadcastReceiver publishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("flag");
            Log.i("flag", flag);
            // Only multi-picture results are handled here; any other flag, such as NOTE_VIDEO, is
            // ignored.
            if ("NOTE_MULTIPLEPIC".equals(flag)) {
                Bundle bundle = intent.getBundleExtra("");
                // For this flag the bundle and the list must be present; a missing one throws
                // here.
                List<NotePicBean> list = (List<NotePicBean>) bundle.getSerializable("notelist");
                Intent mIntent = new Intent(WebView_JSActivity.this, WebUploadImgService.class);
                Log.i("notelist", list.toString());
                mIntent.putExtra("data", (Serializable) list);
                startService(mIntent);
            }
        }
    };

    /**
     * Offers to save an image the user long-presses, but only when the image source is an inline
     * base64 PNG data URI. It always returns true, so the long press counts as handled and goes no
     * further.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final WebView.HitTestResult result = webView.getHitTestResult();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == 8) {
                String extra = result.getExtra();
                // Other image sources, such as http URLs, fall through to the return without any
                // dialog.
                if (!TextUtils.isEmpty(extra) && extra.startsWith("data:image/png;base64")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebView_JSActivity.this);
                    builder.setTitle("");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            String imgUrl = result.getExtra();
                            // The progress dialog is closed in getDownPath once DownPicUtil
                            // reports the saved path.
                            showProgress();
                            DownPicUtil.download(imgUrl, WebView_JSActivity.this, new DownPicUtil.DownFinishListener() {
                                @Override
                                public void getDownPath(String s) {
                                    dismissProgress();
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {

                        }
                    });
                    builder.create().show();
                }
            }
            return true;
        }
    };
    /**
     * Handles the header and empty-page buttons: back steps through web history before closing,
     * both close buttons finish, refresh retries the failed URL, and the cart button opens the
     * cart or the login screen.
     */
    View.OnClickListener clickListener = new OnClickListener() {

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.h5_back:
                    // Carries the current error state into emptyHidden. Going back from a failed
                    // page keeps the empty layout hidden if the previous page also fails, while
                    // going back from a good page lets a later error show it.
                    if (loadError) {
                        emptyHidden = true;
                    } else {
                        emptyHidden = false;
                    }
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.rl_purchasecar:
                    if (MyApplication.getOutsaleHelper().isLogin()) {
                        startActivity(new Intent(WebView_JSActivity.this, CartActivity.class));
                        // The activity finishes after opening the cart. When the user is not
                        // logged in it stays open under the login screen.
                        finish();
                    } else {
                        startActivity(new Intent(WebView_JSActivity.this, LoginActivity.class));
                    }
                    break;
                case R.id.tv_refresh:
                    // failedUrl is the last URL reported to onReceivedError. If no error has been
                    // reported it is null and nothing reloads.
                    webClient.reset();
                    if (!TextUtils.isEmpty(failedUrl)) {
                        webView.loadUrl(failedUrl);
                    }
                    break;
                case R.id.tv_close:
                    finish();
                    break;
            }
        }
    };
    private String failedUrl;
    /**
     * From the intent. A value equal to the FORETASTE ordinal, written as decimal text, makes
     * initData show popup type 2 after it starts the load.
     */
    private String activityType;
    /**
     * The page to bring back after login, stored by loginLppzRequest and loginLppzRefresh and read
     * by loginReceiver.
     */
    private String loginTargetUrl;
    private String refreshMode;
    /**
     * File chooser callbacks the WebView is waiting on. Each is answered in onActivityResult,
     * request 1 for the single-Uri form and 2 for the array form, and then cleared so it is
     * answered only once.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessages;

    /**
     * The full-screen view the page's video player handed over, with its container and callback.
     * customView is non-null only while full screen is shown.
     */
    private View customView;
    private FrameLayout videoContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Handles JavaScript alerts, geolocation prompts, load progress, full-screen video and file
     * choosing for the WebView.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WebView_JSActivity.this);
            builder.setTitle("");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        public void onReceivedIcon(WebView mWebView, Bitmap icon) {
            super.onReceivedIcon(mWebView, icon);
        }

        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
            Log.i("", "onGeolocationPermissionsHidePrompt");
        }

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation only to app pages, checked against the start URL's host and the
            // configured hosts. The false last argument means the choice is not remembered, so
            // this runs again on the origin's next request.
            callback.invoke(origin, isAppPage(origin, startUrl), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Log.i("", "onGeolocationPermissionsShowPrompt");
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void onProgressChanged(WebView view, int progress) {
            Log.d("onProgressChanged", progress + "");
            // At 100 the bar is hidden. Below 100 the title is cleared while loading, except on
            // the customer service page, and onPageFinished writes the new title.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (!customerServicePage) {
                    titleText.setText("");
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Switches to landscape and hides the web content and the header before adding the
            // video view.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.INVISIBLE);

            topLayout.setVisibility(View.GONE);
            // Only one custom view is kept: a second request is declined at once through its own
            // callback, while the first stays on screen.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Returns early when no video is shown, so a repeated hide does not call the saved
            // callback a second time.
            if (customView == null)
                return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);

            customView = null;
            videoContainer.setVisibility(View.GONE);
            // Tells the WebView that full screen ended, so the player can return to the page
            // before the header and WebView are shown again.
            customViewCallback.onCustomViewHidden();
            topLayout.setVisibility(View.VISIBLE);

            webView.setVisibility(View.VISIBLE);
        }

        @Override
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A chooser still waiting from an earlier request gets null first, so the page's
            // earlier file input is not left without an answer.
            if (uploadMessages != null) {
                uploadMessages.onReceiveValue(null);
                uploadMessages = null;
            }
            uploadMessages = filePathCallback;
            Intent i = fileChooserParams.createIntent();
            boolean res = true;
            try {
                // Request code 2 routes the picked file back through onActivityResult into
                // uploadMessages.
                startActivityForResult(i, 2);
            } catch (ActivityNotFoundException err) {
                // When no app can handle the chooser intent the callback is dropped and false is
                // returned, which tells the WebView this callback will not be called.
                uploadMessages = null;
                res = false;
            }
            return res;
        }
    };

    /**
     * Spec dialog state: the taste (level 1) and weight (level 2) features that carry a value, the
     * product's child products, and the names the user has picked, where "-1" means nothing picked
     * yet.
     */
    private List<ProductFeature> weightFeatures;
    private List<ProductFeature> tasteFeatures;
    private List<Product> childProducts;
    private String selectedTaste = "";
    private String selectedWeight = "";
    private FlowLayout tasteFlow;
    /**
     * Quantity chosen in the spec dialog. It is reset to 1 each time the dialog opens and kept
     * between 1 and purchaseLimit by the add and cut buttons.
     */
    private int quantity;
    private FlowLayout weightFlow;
    private TextView productNameText;
    private TextView priceText;
    private TextView originPriceText;
    private ProductDetail productDetail;
    private TextView quantityText;
    /**
     * Headings of the two feature groups, taken from features whose value is empty or null; the
     * confirm button shows them in its toast when a group has no pick.
     */
    private String level1Name;
    private String level2Name;
    /**
     * Purchase limit of the product or of the last child shown; -1 means the add button has no
     * limit.
     */
    private int purchaseLimit;
    private TextView limitText;
    private ImageView productImage;
    private ImageView cutImage;
    private ImageView addImage;
    private ImageView flyImage;
    /**
     * Used for the fly-to-cart animation, which runs only when both this and flyImage are set.
     */
    private MemberMallAdapter.CartAnimator imageLoader;
    private Dialog specDialog;

    /**
     * WeChat API object for the group-buy payment; startWechatPay creates its own local one
     * instead.
     */
    private IWXAPI wxApi;
    /**
     * Page to fall back to when a take-out Alipay payment fails or cannot be confirmed; set by
     * gotoAppAlipay.
     */
    private String fallbackUrl;
    /**
     * Receives the polling steps. It must be set before polling starts, because the pay and order
     * query callbacks send to it without a null check; gotoAppAlipay, getAppNativePay and
     * groupBuyNativePay each create a new one.
     */
    private PayResultHandler payHandler;
    /**
     * Take-out order code sent to the status query; it is also recorded in the group-buy analytics
     * event when the paid query gives up.
     */
    private String orderCode;
    /**
     * Attempts used so far by the status query and the paid query. Each is reset to 0 before a
     * polling run and stops the run at three.
     */
    private int payCheckCount;
    private int paidCheckCount;

    /**
     * Screenshot service bound after the user grants screen capture. While it is bound, later
     * screenshot requests skip the consent screen.
     */
    private FloatWindowsService screenshotService;
    /**
     * Link and text for the screenshot watermark, from the page's shareScreenshotHandler call; the
     * link also goes to the clipboard for the copy option.
     */
    private String screenshotUrl;
    private String screenshotDesc;
    private ShareAction shareAction;
    /**
     * Starts a screenshot as soon as the service is bound, so the bind in onActivityResult is what
     * triggers the first capture.
     */
    private ServiceConnection screenshotConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            screenshotService = ((FloatWindowsService.MyBinder) service).getService();
            screenshotService.startScreenShot();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            screenshotService = null;
        }
    };
    /**
     * Link share data stored by sharingPageLppzRequest and read by shareToPlatformNoFile when the
     * user picks a platform.
     */
    private String shareTitle;
    private String shareImageUrl;
    private String shareLink;
    private String shareDesc;
    private String cancelUrl;
    /**
     * Group-buy result page and order id: groupBuyUrl, when set, is loaded after the order is
     * confirmed paid, and groupBuyId is the order that is queried and passed on to
     * OrderCompleteActivity.
     */
    String groupBuyUrl;
    String groupBuyId;

    /**
     * Web client that records failed URLs, writes the title, drives the customer service page and
     * decides which URLs stay in this WebView.
     */
    private OurWebClient webClient = new OurWebClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Saved before super runs, so the refresh button can retry exactly this URL.
            failedUrl = failingUrl;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A page with no title of its own reports about:blank, which is kept out of the
            // header.
            if ("about:blank".equals(view.getTitle())) {
                titleText.setText("");
            } else {
                titleText.setText(view.getTitle());
            }
            // Without an app config nothing below runs, and customerServicePage keeps its previous
            // value.
            OutsaleInfo appConfigBean = MyApplication.getOutsaleHelper().getAppConfigBean();
            if (appConfigBean != null) {
                String remark = appConfigBean.getRemark();
                String shareUrl = appConfigBean.getShareUrl();
                // The customer service page gets the user and product data passed in
                if ((!TextUtils.isEmpty(url) && url.equals(remark)) || (!TextUtils.isEmpty(url) && url.equals(shareUrl))) {

                    customerServicePage = true;
                    String userId = UserManager.getInstance().getUserId();

                    // With a share URL configured, the page gets seven quoted arguments: user id,
                    // product id, order id, the channel 3, a blank fifth argument, the icon and
                    // the encoded product title. Without one it gets only the user id, unquoted.
                    if (!TextUtils.isEmpty(shareUrl)) {
                        String productId1 = productId;
                        String orderId1 = orderId;
                        String productTitle = productName;
                        String proIcon = productIcon;
                        String strTitle = "";
                        if (!TextUtils.isEmpty(productTitle)) {
                            // The product title, if there is one, goes through BytesEncoder before
                            // it is placed between the quotes of the JavaScript call.
                            strTitle = BytesEncoder.encode(productTitle.getBytes());
                        }
                        Log.i("parms", "userId=" + userId + "-----productId=" + productId1 + "-------orderId=" + orderId1 + "-----channel=3-----proIcon=" + proIcon + "-----strTitle=" + strTitle);
                        view.loadUrl(String.format("javascript:startCustomerService('%s','%s','%s','%s','%s','%s','%s')", userId, productId1, orderId1, "3", "", proIcon, strTitle));
                    } else {
                        Log.i("parms", "userId=" + userId);
                        view.loadUrl(String.format("javascript:startCustomerService(" + userId + ")"));
                    }
                } else {
                    customerServicePage = false;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the request instead of proceeding with the load.
            handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returns false to let the WebView load the URL itself and true when the app has dealt
            // with it; a null URL returns false.
            boolean isHandled = false;
            if (url != null) {
                if (url.indexOf("") > 0) {
                    String decode = null;
                    try {
                        decode = URLDecoder.decode(url, "UTF-8");
                        decode = decode.split("//")[1];

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    JumpUtils.jumpToUrl(WebView_JSActivity.this, decode, "");
                    Log.i("jump", url);
                    isHandled = true;
                }
                else if ((url.startsWith("http:") || url.startsWith("https:")) && isAppPage(url, startUrl)) {
                    // App pages load in place: the URL is recorded, the close button shown and the
                    // parameter cookie set for it before the WebView fetches it.
                    urlHistory.add(url);
                    closeImage.setVisibility(View.VISIBLE);
                    syncCookies(appContext, url);
                    return false;
                }
                else {
                    // Other schemes, and the pages of other hosts (kept from the bridge), are handed to the apps that can open them
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves the system to resolve the intent
                        // by its action, data and the browsable category alone.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // A request code of -1 asks for no result. Any exception is only logged,
                        // and true is returned either way, so the WebView does not load these URLs
                        // itself.
                        startActivityIfNeeded(intent, -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            return isHandled;


        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_js);
        HermesEventBus.getDefault().register(this);
        // Keeps the keyboard hidden on entry and resizes the layout when it opens, so a focused
        // page input stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        appContext = this;
        registerReceivers();
        // Views must be bound before initData loads the page and before initListeners attaches
        // listeners to them.
        bindViews();
        initData();
        initListeners();
    }

    /**
     * Login and payment broadcasts are registered on LocalBroadcastManager and the picture result
     * on this context; onDestroy unregisters all three from the same places.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LoginSuccess");
        intentFilter.addAction("ExitLogin");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(loginReceiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("broadcast_to_publishmoodactivity");
        registerReceiver(publishReceiver, intentFilter1);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("wxoutsalepay");
        intentFilter2.addAction("wxoutsalecanclepay");
        intentFilter2.addAction("orderteam");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(orderPayReceiver, intentFilter2);
    }

    /**
     * Looks up the header, empty-page and video views; the spec dialog's views are looked up later
     * in showSpecDialog.
     */
    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.h5_back);
        titleText = (TextView) findViewById(R.id.h5_title);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        topLayout = (RelativeLayout) findViewById(R.id.h5_top_rl);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        webView = (WebView) findViewById(R.id.activity_webview);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        closeText = (TextView) findViewById(R.id.tv_close);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        divider = findViewById(R.id.view_line);
        cartLayout = (RelativeLayout) findViewById(R.id.rl_purchasecar);
        cartImage = (ImageView) findViewById(R.id.purchasecar);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        videoContainer = (FrameLayout) findViewById(R.id.video_view);
    }


    private ImageView closeImage;
    /**
     * Request code for the screen capture consent screen. Request codes 1, 2 and 3 are taken by
     * the single-Uri chooser, the array chooser and the address picker.
     */
    private static final int REQUESTCODE = 4;


    /**
     * Asks the user for screen capture permission; below Lollipop nothing happens, so the
     * screenshot share does not start there. The answer arrives in onActivityResult under
     * REQUESTCODE.
     */
    public void requestScreenCapture() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager projectionManager = (MediaProjectionManager)
                    getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUESTCODE);
        }
    }

    /**
     * Reads the launch extras, sets up the WebView and loads the start page; any extra that is not
     * given stays null.
     */
    private void initData() {
        String urlExtra = "";
        if (getIntent() != null) {
            urlExtra = getIntent().getStringExtra("url");
            jumpUrl = getIntent().getStringExtra("jumpUrl");
            activityType = getIntent().getStringExtra("activityType");
            productId = getIntent().getStringExtra("productId");
            orderId = getIntent().getStringExtra("orderId");
            productIcon = getIntent().getStringExtra("icon");
            productName = getIntent().getStringExtra("productName");


        }
        // Settings and the chrome client are in place before the first load; the web client and
        // the bridge are attached later in initListeners.
        initWebSettings();
        webView.setWebChromeClient(chromeClient);

        if (!TextUtils.isEmpty(urlExtra)) {
            startUrl = urlExtra;
        } else {
            startUrl = getUrl();
        }
        // Reports this screen view, with the start URL and the user id, to the analytics helper.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("",
                "",
                startUrl, "", false,
                null,
                null
                , null,
                null, null, null, UserManager.getInstance().getUserId(),
                null, null, 0, null, null);
        // The start URL is recorded and given the parameter cookie before loading, even when it is
        // empty, in which case no load starts.
        urlHistory.add(startUrl);
        syncCookies(appContext, startUrl);
        if (!TextUtils.isEmpty(startUrl)) {
            webView.loadUrl(startUrl);
        }

        // activityType is compared as text, so the extra must hold the FORETASTE ordinal written
        // in decimal digits.
        if (!TextUtils.isEmpty(activityType) && activityType.equals(SnsActivityTypeEnum.FORETASTE.ordinal() + "")) {
            showPopupPage(2);
        }
    }

    /**
     * Shows the configured popup of the given type; any failure while reading the config is logged
     * and no popup appears.
     */
    private void showPopupPage(int messageType) {
        try {
            OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
            OutsaleInfo info = outsalePreferences.getAppConfigBean();
            PopupPage popUpPage = new PopupPage();
            if (info != null) {
                showPopupMessages(info, messageType, popUpPage, outsalePreferences);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each config message of the requested type can show a dialog, but only while
     * ForegroundChecker.isForeground reports false. A new message shows once, is marked old, is
     * saved with the config and sets the shared TryToEat flag; an old message shows only while
     * that flag is still false, and then sets it.
     */
    private void showPopupMessages(OutsaleInfo info, int messageType, PopupPage popUpPage, OutsalePreferences outsalePreferences) {
        List<PopupPageMessage> popupMessages = info.getPopupMessages();
        if (popupMessages != null && popupMessages.size() > 0) {
            for (PopupPageMessage message : popupMessages) {
                int messType = message.getType();
                if (messType == messageType) {
                    popUpPage.setBackgroundImage(message.getImageUrl());
                    popUpPage.setActionButtonTitle(message.getButtonTitle());
                    popUpPage.setOpenNotification(1);
                    if (message.isNew()) {
                        if (!ForegroundChecker.isForeground(getApplicationContext())) {
                            DialogUtils.showActivityDialog(this, popUpPage, 0);
                            message.setNew(false);
                            outsalePreferences.setAppConfigBean(info);
                            outsalePreferences.setTryToEatMessagePushNotification(true);
                            outsalePreferences.commit();
                        }
                    } else {
                        if (!outsalePreferences.isTryToEatMessagePushNotification()) {
                            if (!ForegroundChecker.isForeground(getApplicationContext())) {
                                DialogUtils.showActivityDialog(this, popUpPage, 0);
                                outsalePreferences.setTryToEatMessagePushNotification(true);
                                outsalePreferences.commit();
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Configures the WebView: JavaScript and DOM storage on, mixed content in compatibility mode,
     * a custom user agent, a transparent background, wide viewport, geolocation, and no file
     * access for pages.
     */
    private void initWebSettings() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // setMediaPlaybackRequiresUserGesture is only called from API 17, hence the check; with
        // true, page media starts only after a user gesture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        // The page sees the app's user agent followed by "(Android <release>)", built from
        // Build.VERSION.RELEASE.
        webSettings.setUserAgentString(DeviceInfo.getUserAgent(this) + "(Android " + Build.VERSION.RELEASE + ")");
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Drop the interfaces the system WebView injects on its own
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Attaches the bridge, the web client, the page callbacks and the click and long-click
     * listeners.
     */
    private void initListeners() {
        // The bridge is only added from API 17, so on older devices pages get no obj object. Its
        // methods run on a WebView background thread, not the main thread, which is why many of
        // them reach the UI through events, handlers or runOnUiThread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JsBridge(), "obj");
        }
        webView.setWebViewClient(webClient);

        setPageCallback();
        closeText.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        refreshText.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        cartLayout.setOnClickListener(clickListener);
        webView.setOnLongClickListener(longClickListener);
    }

    /**
     * Reacts to load state reported by OurWebClient: an error shows the empty layout with a
     * message unless emptyHidden is set, while a start or finish hides it.
     */
    private void setPageCallback() {
        webClient.setOnPageCallback(new OurWebClient.OnPageCallback() {

            public void onErrorReceived(String errorDescription) {
                // The message depends on connectivity at the moment of the error: offline gets the
                // network hint, online gets the other text.
                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    emptyText.setText("无网络，请设置网络后重试");
                } else {
                    emptyText.setText("");
                }
                titleText.setText("");
                closeImage.setVisibility(View.VISIBLE);
                loadError = true;
                if (emptyHidden) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            public void onLoadStarted() {
                emptyLayout.setVisibility(View.GONE);
                loadError = false;
            }

            public void onLoadFinished() {
                emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Receives Alipay SDK results on the main thread, since it is built with the activity object:
     * what 1 comes from gotoAppAlipay (take-out) and what 2 from payWithAlipay (group buy). Status
     * 9000 starts server polling, 8000 shows a processing message and 4000 shows the SDK's memo.
     */
    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    Log.i("-----", payResult.toString());
                    // Resets the counter before the first query, so queryPayStatus asks at most
                    // three times for this payment.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payCheckCount = 0;
                        showProgress();
                        scheduleStatusQuery();


                    } else {
                        String tipsText = "";
                        // With status 8000 the tip is the processing message, so the user sees
                        // that toast and the take-out fallback page loads.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            tipsText = "正在处理中，支付结果未知,请查询商户订单列表中订单的支付状态";
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            tipsText = payResult.getMemo();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            tipsText = "";
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            tipsText = "";
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            tipsText = "";
                        } else {
                            tipsText = "";
                        }
                        if (!TextUtils.isEmpty(tipsText) && !"".equals(tipsText)) {
                            Toast.makeText(WebView_JSActivity.this, tipsText, Toast.LENGTH_SHORT).show();
                            if (!TextUtils.isEmpty(fallbackUrl)) {
                                webView.loadUrl(fallbackUrl);
                            }
                        }
                    }
                    break;
                case 2:
                    // Group-buy results: on 9000 the paid query is polled; any other status gives
                    // at most a toast, and the page is not changed.
                    PayResult unionpayResult = new PayResult((Map<String, String>) msg.obj);
                    unionpayResult.parse();
                    String unionResult = unionpayResult.getResultStatus();
                    Log.i("-----", unionpayResult.toString());
                    if (TextUtils.equals(unionResult, "9000")) {
                        paidCheckCount = 0;
                        showProgress();
                        schedulePaidQuery();
                    } else {
                        String tipsText = "";
                        if (TextUtils.equals(unionResult, "8000")) {
                            tipsText = "正在处理中，支付结果未知,请查询商户订单列表中订单的支付状态";
                        } else if (TextUtils.equals(unionResult, "4000")) {
                            tipsText = unionpayResult.getMemo();
                        } else if (TextUtils.equals(unionResult, "6001")) {
                            tipsText = "";
                        } else if (TextUtils.equals(unionResult, "6002")) {
                            tipsText = "";
                        } else if (TextUtils.equals(unionResult, "6004")) {
                            tipsText = "";
                        } else {
                            tipsText = "";
                        }
                        if (!TextUtils.isEmpty(tipsText) && !"".equals(tipsText)) {
                            Toast.makeText(WebView_JSActivity.this, tipsText, Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles the polling steps on the looper of the thread that created it: what 2 runs the
     * take-out status query, 3 the group-buy paid query, 1 shows the take-out result page and 4
     * the group-buy result.
     */
    private class PayResultHandler extends Handler {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    final OrderResultResp resp = (OrderResultResp) msg.obj;
                    // A null response shows a toast and the fallback page. Otherwise the server's
                    // result URL, if any, is loaded through post on the WebView.
                    if (resp == null) {
                        Toast.makeText(WebView_JSActivity.this, "对不起，无法获取支付信息,请去订单查看", Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(fallbackUrl)) {
                            webView.loadUrl(fallbackUrl);
                        }
                    } else {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(resp.getUrl())) {
                                    webView.loadUrl(resp.getUrl());
                                }
                            }
                        });
                    }
                    break;


                case 2:
                    queryPayStatus();
                    break;
                case 3:
                    queryOrderPaid();
                    break;
                case 4:
                    final PlaceOrderResp orderResultResp = (PlaceOrderResp) msg.obj;
                    if (orderResultResp != null) {
                        // With a group-buy page URL that page is shown in place; without one, the
                        // native order-complete screen opens with the paid order's details.
                        if (!TextUtils.isEmpty(groupBuyUrl)) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(groupBuyUrl);
                                }
                            });
                        } else {

                            Intent intent = new Intent(WebView_JSActivity.this, OrderCompleteActivity.class);
                            intent.putExtra("orderIds", orderResultResp.getOrderId());
                            intent.putExtra("paidMoney", orderResultResp.getPaidAmount());
                            intent.putExtra("usedPoint", orderResultResp.getSalePointsUsed());
                            intent.putExtra("payMethod", orderResultResp.getPaymentMethod());
                            intent.putExtra("productUrl", jumpUrl);
                            intent.putExtra("storeId", "");
                            intent.putExtra("webOrderId", groupBuyId);
                            // Package fields are sent when the order has a package id; otherwise
                            // the voucher id is sent, if the order has a voucher.
                            if (!TextUtils.isEmpty(orderResultResp.getPackageId())) {
                                intent.putExtra("packageId", orderResultResp.getPackageId());
                                intent.putExtra("packageUrl", orderResultResp.getPackageUrl());
                                intent.putExtra("packageIcon", orderResultResp.getPackageIcon());
                                intent.putExtra("packageLabel", orderResultResp.getPackageLabel());
                                intent.putExtra("packageSubLabel", orderResultResp.getPackageSubLabel());
                                intent.putExtra("packageShareIcon", orderResultResp.getPackageShareIcon());
                                intent.putExtra("packageShareLabel", orderResultResp.getPackageShareLabel());
                                intent.putExtra("packageShareSubLabel", orderResultResp.getPackageShareSubLabel());

                            } else if (orderResultResp.getVoucher() != null) {
                                intent.putExtra("voucherId", orderResultResp.getVoucher().getId());
                            }
                            startActivity(intent);
                        }

                    } else {
                        Toast.makeText(WebView_JSActivity.this, "对不起，无法获取支付信息", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Login target URL with the request parameters appended, built by loginReceiver.
     */
    private String loadUrlWithParams;
    /**
     * JavaScript function text from the follow request, called by callJsFunction with the follow
     * result.
     */
    private String callJsFunctionName;
    private String followUserId;


    /**
     * Sends a take-out WeChat payment request built from the page's data on a new thread. The
     * outcome is not read here; orderPayReceiver starts the status polling when a wxoutsalepay
     * broadcast arrives.
     */
    private void startWechatPay(final WebPayRequestResp resp) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // A fresh API object is created and registered with the app id from the page's
                // request for every payment.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(WebView_JSActivity.this, resp.getAppid());
                wxApi.registerApp(resp.getAppid());
                // Without the WeChat app installed only a toast is shown. This toast and the error
                // toast go through runOnUiThread because this code runs on the pay thread.
                boolean isInstall = wxApi.isWXAppInstalled();
                if (!isInstall) {
                    runOnUiThread(() -> Toast.makeText(WebView_JSActivity.this, "请先安装微信客户端后,再进行支付", Toast.LENGTH_SHORT).show());
                } else {
                    if (wxApi != null) {
                        try {
                            PayReq request = new PayReq();
                            request.appId = resp.getAppid();
                            request.partnerId = resp.getPartnerid();
                            request.prepayId = resp.getPrepayid();
                            request.nonceStr = resp.getNoncestr();
                            request.timeStamp = resp.getTimestamp();
                            request.packageValue = resp.getPackages();
                            request.sign = resp.getSign();
                            request.extData = "outsale";
                            wxApi.sendReq(request);
                        } catch (Exception e) {
                            Log.e("PAY_GET", "" + e.getMessage());
                            runOnUiThread(() -> Toast.makeText(WebView_JSActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show());
                        }

                    }
                }

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Shows every config popup of type 5 while ForegroundChecker.isForeground reports false.
     * Unlike showPopupMessages it keeps no new or shown flag, so it shows each time it is called.
     */
    private void showRemindPopup() {
        try {
            OutsaleInfo info = MyApplication.getOutsaleHelper().getAppConfigBean();
            PopupPage popUpPage = new PopupPage();
            if (info != null) {
                List<PopupPageMessage> popupMessages = info.getPopupMessages();
                if (popupMessages != null && popupMessages.size() > 0) {
                    for (PopupPageMessage message : popupMessages) {
                        if (message.getType() == 5) {
                            popUpPage.setBackgroundImage(message.getImageUrl());
                            popUpPage.setActionButtonTitle(message.getButtonTitle());
                            popUpPage.setOpenNotification(1);
                            if (!ForegroundChecker.isForeground(getApplicationContext())) {
                                DialogUtils.showActivityDialog(this, popUpPage, 0);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A page of the app's own: on the host of the page the app opened or of a server setting. The bridge serves these alone.
    public static boolean isAppPage(String url, String openedUrl) {
        // A url and an openedUrl on the same host give true. A url with no host, such as
        // about:blank or a javascript: URL, has a null host and gives false, and empty entries in
        // the list are skipped.
        OutsalePreferences prefs = MyApplication.getOutsaleHelper();
        String host = Uri.parse(url).getHost();
        for (String appUrl : new String[]{openedUrl, prefs.getMallHost(), prefs.getSnsHost(), prefs.getMemberHost(), prefs.getOutsaleHost(), prefs.getH5OutsaleHost()}) {
            if (host != null && !TextUtils.isEmpty(appUrl) && host.equals(Uri.parse(appUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets a params cookie for the URL that holds the app's request parameters as URL-encoded
     * JSON, then writes it out so the WebView sends it with the next request. Below Lollipop the
     * cookie manager needs CookieSyncManager created first and synced afterwards; from Lollipop
     * flush does this.
     */
    public void syncCookies(Context context, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (context != null) {
                CookieSyncManager.createInstance(context);
            } else {
                CookieSyncManager.createInstance(MyApplication.getInstance());
            }
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed for this WebView, so embedded frames from other
            // hosts keep their cookies.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        try {
            WebGetReqParamUtil paramUtil = new WebGetReqParamUtil(appContext);
            String params = new Gson().toJson(paramUtil);
            Log.i("params", "params=" + params);
            // For example, parameters that serialise to {"a":1} are stored as
            // params=%7B%22a%22%3A1%7D.
            cookieManager.setCookie(url, "params=" + URLEncoder.encode(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Routes results by request code: 1 and 2 answer the page's file inputs, 3 passes a picked
     * address to the page, REQUESTCODE starts the screenshot service, and any other code goes to
     * the share SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (uploadMessage != null) {
                // A cancel or missing data answers null, so the page's file input is still
                // released.
                Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == 2) {
            if (uploadMessages != null) {
                Uri result;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                } else {
                    result = null;
                }
                // The array form gets the single picked Uri, or an empty array when nothing was
                // picked.
                if (result != null) {
                    uploadMessages.onReceiveValue(new Uri[]{result});
                } else {
                    uploadMessages.onReceiveValue(new Uri[0]);
                }
                uploadMessages = null;
            }
        } else if (requestCode == 3) {
            // The address picker returns an addressId extra; it is wrapped in an AddressWebBean
            // and sent to the page's getAddress function as JSON.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("addressId"))) {
                String addressId = data.getStringExtra("addressId");
                AddressWebBean addressBean = new AddressWebBean();
                addressBean.setAddressId(addressId);
                final String addressJson = new Gson().toJson(addressBean);
                if (!TextUtils.isEmpty(addressId)) {
                    // evaluateJavascript exists from KitKat and hands back the script's result;
                    // older versions run the same script through loadUrl.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:getAddress(" + addressJson + ")", new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object o) {
                                handleResult((String) o);
                            }

                            public void handleResult(String json) {
                                Log.i("js_success", "addressId----" + addressJson);
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:getAddress(" + addressJson + ")");
                    }
                }
            }
        } else if (requestCode == REQUESTCODE) {
            // Only a granted capture that comes with data goes on; a refusal ends the screenshot
            // flow here.
            if (resultCode == RESULT_OK && data != null) {
                // Give the capture permission dialog time to close before the screenshot is taken
                Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The grant data is stored before the bind, and the bind's
                        // onServiceConnected then starts the capture.
                        FloatWindowsService.setResultData(data);
                        bindService(new Intent(getApplicationContext(), FloatWindowsService.class), screenshotConnection, Context.BIND_AUTO_CREATE);
                    }
                });
            }
        } else {
            // Other request codes are passed to UMShareAPI so the share SDK can finish its own
            // flows.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Methods the page calls as obj.<name>(...). They run on a WebView background thread, so most
     * of them reach the UI by posting events, using handlers or runOnUiThread, or starting
     * activities.
     */
    public class JsBridge {
        /**
         * When not logged in the login screen opens and the request is dropped; the page has to
         * ask again after login.
         */
        @JavascriptInterface
        public void addToCartLppzRequest(final String productId, String strvalue1, String strvalue2) {
            if (!MyApplication.getOutsaleHelper().isLogin()) {
                startActivity(new Intent(WebView_JSActivity.this, LoginActivity.class));
            } else {
                loadProductForCart(productId);
            }
        }

        /**
         * Records the coupon analytics event before asking the server for the voucher; when not
         * logged in only the login screen opens.
         */
        @JavascriptInterface
        public void addVoucherLppzRequest(String typeid, String activityId) {
            if (!MyApplication.getOutsaleHelper().isLogin()) {
                startActivity(new Intent(WebView_JSActivity.this, LoginActivity.class));
            } else {
                AnalticUtils.getInstance(WebView_JSActivity.this).trackGetCoup(0, typeid, 0, null);
                requestVoucher(typeid, activityId);
            }
        }

        /**
         * Stores the share data in fields and posts ShareEvent, whose handler shows the share
         * dialog; the platform the user picks later reads these fields.
         */
        @JavascriptInterface
        public void sharingPageLppzRequest(String shareTitle, String photos, String linkUrl, String description, String channelType) {

            WebView_JSActivity.this.shareTitle = shareTitle;
            WebView_JSActivity.this.shareImageUrl = photos;
            WebView_JSActivity.this.shareLink = linkUrl;
            WebView_JSActivity.this.shareDesc = description;
            EventBus.getDefault().post(new ShareEvent(channelType));
        }

        /**
         * Expects JSON with the user id, the callback function text in result, and states, where
         * "0" follows, "1" unfollows and other values do nothing. The id and callback are stored
         * even when the user is sent to login instead.
         */
        @JavascriptInterface
        public void followSnsUserLppzRequest(String name) {
            Log.i("---------", name);
            DataBean data = new Gson().fromJson(name, DataBean.class);
            followUserId = data.getUserId();
            callJsFunctionName = data.getResult();

            if (!MyApplication.getOutsaleHelper().isLogin()) {
                startActivity(new Intent(WebView_JSActivity.this, LoginActivity.class));
            } else {
                String states = data.getStates();
                if (!TextUtils.isEmpty(states)) {
                    if (states.equals("0")) {
                        followUser(followUserId);
                    } else if (states.equals("1")) {
                        unfollowUser(followUserId);
                    }
                }
            }
        }

        /**
         * Closes the activity whatever value the page passes.
         */
        @JavascriptInterface
        public void closePageLppzRequest(String strValue) {
            finish();
        }

        /**
         * Stores the page to open after login with refreshMode "0", so loginReceiver loads it
         * fresh; when already logged in nothing else happens. The posted WebViewBack steps the
         * WebView back while the login screen is up.
         */
        @JavascriptInterface
        public void loginLppzRequest(String url) {
            loginTargetUrl = url;
            refreshMode = "0";
            if (!MyApplication.getOutsaleHelper().isLogin()) {
                startActivity(new Intent(WebView_JSActivity.this, LoginActivity.class));
                EventBus.getDefault().post(new WebViewBack());
            }
        }

        /**
         * Like loginLppzRequest but with refreshMode "1", so after login the current page reloads,
         * and the WebView is not stepped back.
         */
        @JavascriptInterface
        public void loginLppzRefresh(String url) {
            loginTargetUrl = url;
            refreshMode = "1";
            if (!MyApplication.getOutsaleHelper().isLogin()) {
                startActivity(new Intent(WebView_JSActivity.this, LoginActivity.class));
            }
        }

        /**
         * Only "1" shows the cart button; any other value, null included, hides it.
         */
        @JavascriptInterface
        public void pageHasCartsButton(String strIsCarts) {
            if ("1".equals(strIsCarts)) {
                cartLayout.setVisibility(View.VISIBLE);
            } else {
                cartLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The position goes back to the page through getHtmlLocation once the permission is
         * present or granted.
         */
        @JavascriptInterface
        public void getAppLocation() {
            checkLocationPermission();

        }


        /**
         * Posts an event so the back-or-finish runs on the main thread, where WebView calls
         * belong.
         */
        @JavascriptInterface
        public void appNavigatorBack() {
            EventBus.getDefault().post(new WebViewBackorFinish());
        }

        @JavascriptInterface
        public void linkToUserHomepage(String userId) {
            Intent intent = new Intent(WebView_JSActivity.this, UserDetailActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void openNewWebView(String url) {
            JumpUtils.jumpToUrl(WebView_JSActivity.this, url, "");
        }

        /**
         * Pays a take-out order with Alipay: steps the WebView back, keeps the order code and the
         * fallback page, then runs payV2 on a new thread and posts its result map to
         * payResultHandler as what 1.
         */
        @JavascriptInterface
        public void gotoAppAlipay(final String orderInfo, String outSaleOrderCode, String backFailUrl) {
            EventBus.getDefault().post(new WebViewBack());
            Log.i("AppAlipay", orderInfo + "----------" + startUrl + "-----" + backFailUrl);
            payHandler = new PayResultHandler();
            orderCode = outSaleOrderCode;
            fallbackUrl = backFailUrl;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        PayTask alipay = new PayTask(WebView_JSActivity.this);
                        // true lets the SDK show its own loading UI; the call blocks until the
                        // payment ends, which is why it runs on a separate thread.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("", result.toString());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payResultHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * Without storage permission only the request is made, with code 1020, and
         * onRequestPermissionsResult opens the picker if it is granted. A count that is not a
         * number is logged and sent as 0.
         */
        @JavascriptInterface
        public void getAppUploadImg(String strCount) {
            if (ContextCompat.checkSelfPermission(WebView_JSActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebView_JSActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1020);
            } else {
                Intent intent = new Intent(WebView_JSActivity.this, PicChioceActivity.class);
                intent.putExtra("action", "broadcast_to_publishmoodactivity");
                intent.putExtra("from", "mood");
                int commentImgCount = 0;
                try {
                    commentImgCount = Integer.parseInt(strCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                intent.putExtra("commentImgCount", commentImgCount);
                if ("image".equals("image")) {
                    intent.putExtra("flag", "NOTE_MULTIPLEPIC");
                    startActivity(intent);
                } else {
                    intent.putExtra("flag", "NOTE_VIDEO");
                    startActivity(intent);
                }
            }
        }

        /**
         * Expects JSON with a photos list and the index to open at; a missing photos list throws
         * while the image list is built.
         */
        @JavascriptInterface
        public void getNativePhotoBrowser(String data) {
            PictureDataBean picdata = new Gson().fromJson(data, PictureDataBean.class);
            List<String> photos = picdata.getPhotos();
            int photoId = picdata.getPhotoId();
            List<CustomImageSizeModelImp> datas = new ArrayList<>();
            for (String photo : photos) {
                datas.add(new CustomImageSizeModelImp(photo));
            }
            Intent intent = new Intent(WebView_JSActivity.this, ImagPagerActivity.class);
            datas.toArray(new CustomImageSizeModelImp[datas.size()]);
            intent.putParcelableArrayListExtra("datas", (ArrayList) datas);
            intent.putExtra("location", photoId);
            startActivity(intent);

        }

        /**
         * Creates the handler for group-buy polling, then posts the order id and result page so
         * the pay choice dialog opens on the main thread.
         */
        @JavascriptInterface
        public void groupBuyNativePay(String id, String backUrl) {
            payHandler = new PayResultHandler();
            EventBus.getDefault().post(new GroupBuyPayEvent(id, backUrl));
        }

        /**
         * Only a WXPAY request is handled; the type field must be present, since it is compared
         * without a null check.
         */
        @JavascriptInterface
        public void getAppNativePay(final String data, final String strcall) {
            Log.i("getAppNativePay", data.toString());
            EventBus.getDefault().post(new WebViewBack());
            WebPayRequestResp lppzNativePayBean = new Gson().fromJson(data, WebPayRequestResp.class);
            if (lppzNativePayBean != null && lppzNativePayBean.getType().equals("WXPAY")) {
                cancelUrl = lppzNativePayBean.getCancleUrl();
                payHandler = new PayResultHandler();
                orderCode = lppzNativePayBean.getOrderCode();
                startWechatPay(lppzNativePayBean);
            }

        }

        /**
         * Runs showRemindPopup on the main thread through runOnUiThread.
         */
        @JavascriptInterface
        public void openNativeRemind(String str) {

            new Thread() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showRemindPopup();
                        }
                    });
                }
            }.start();
        }

        /**
         * Opens the address picker with request code 3; onActivityResult sends the picked id to
         * the page.
         */
        @JavascriptInterface
        public void selectNativeDeliveryAddress() {
            Intent intent = new Intent(WebView_JSActivity.this, ReceiverAddressActivity_new.class);
            intent.putExtra("isMall", true);
            intent.putExtra("source", 1);
            startActivityForResult(intent, 3);
        }


        /**
         * Plays the given URL in the native full-screen player.
         */
        @JavascriptInterface
        public void openNativeVideoPlay(String str) {
            Intent intent = new Intent(WebView_JSActivity.this, FullScreenVideoActivity.class);
            intent.putExtra("playUrl", str);
            startActivity(intent);
        }

        /**
         * Keeps the watermark link and text, then captures at once if the service is already
         * bound, or asks for capture permission first.
         */
        @JavascriptInterface
        public void shareScreenshotHandler(String data) {
            ScreenShotDataBean screenShotData = new Gson().fromJson(data, ScreenShotDataBean.class);
            screenshotUrl = screenShotData.getUrl();
            screenshotDesc = screenShotData.getDesc();
            if (screenshotService != null) {
                screenshotService.startScreenShot();
            } else {
                requestScreenCapture();

            }

        }

    }

    /**
     * Shows progress and starts the watermark and share flow; an exception thrown before the async
     * part starts closes the progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetScreenShotFile event) {
        Log.i("GetScreenShotFile", event.getFile().getPath());
        showProgress();
        try {
            shareScreenshot(event.getFile());
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Adds the watermark on an io thread and shows the share dialog on the main thread. If the
     * watermarked file does not exist, only the progress dialog closes.
     */
    private void shareScreenshot(final File file) {
        Observable.create((Observable.OnSubscribe<File>) subscriber -> {
            File imageFile = addWatermark(file);
            subscriber.onNext(imageFile);

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onNext(File imageFile) {
                        if (!imageFile.exists()) {
                            dismissProgress();
                            return;
                        }
                        dismissProgress();

                        // Each platform button closes the dialog and shares the watermarked file;
                        // the copy button passes FACEBOOK, which shareToPlatform treats as
                        // copy-link.
                        shareDialog = new ScreenShotsDialog(WebView_JSActivity.this)
                                .build()
                                .setTitle("")
                                .setImage(imageFile)
                                .setCancelListener("", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareDialog.dismiss();
                                    }
                                })
                                .setSnsListener(new ScreenShotsDialog.SnsListener() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        // The SNS button opens the topic screen with the file path
                                        // so the image can start a new post.
                                        dismissProgress();
                                        Intent intent = new Intent(WebView_JSActivity.this, TopicDetailActivity.class);
                                        intent.putExtra("topic", "");
                                        intent.putExtra("isjumpPushMood", true);
                                        intent.putExtra("screenshotFile", imageFile.getPath());
                                        startActivity(intent);
                                        shareDialog.dismiss();
                                    }
                                })
                                .setWxListener(new ScreenShotsDialog.WxListener() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        shareDialog.dismiss();
                                        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                                        shareToPlatform(SharingChannelEnum.WECHAT.ordinal(), platform, imageFile);
                                    }
                                })
                                .setWxCircleListener(new ScreenShotsDialog.WxCircleListener() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        shareDialog.dismiss();
                                        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                                        shareToPlatform(SharingChannelEnum.WECHAT_MOMENTS.ordinal(), platform, imageFile);
                                    }
                                })
                                .setSinaListener(new ScreenShotsDialog.SinaListener() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        shareDialog.dismiss();
                                        SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                                        shareToPlatform(SharingChannelEnum.WEIBO.ordinal(), platform, imageFile);
                                    }
                                })
                                .setQqListener(new ScreenShotsDialog.QqListener() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        shareDialog.dismiss();
                                        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                                        shareToPlatform(SharingChannelEnum.QQ.ordinal(), platform, imageFile);
                                    }
                                })
                                .setQzoneListener(new ScreenShotsDialog.QzoneListener() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        shareDialog.dismiss();
                                        SHARE_MEDIA platform = SHARE_MEDIA.QZONE;
                                        shareToPlatform(SharingChannelEnum.QQ_SPACE.ordinal(), platform, imageFile);
                                    }
                                })
                                .setCopyListener(new ScreenShotsDialog.CopyListener() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        shareDialog.dismiss();
                                        SHARE_MEDIA platform = SHARE_MEDIA.FACEBOOK;
                                        shareToPlatform(SharingChannelEnum.WECHAT.ordinal(), platform, imageFile);
                                    }
                                });
                        shareDialog.show();

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                    }
                });


    }

    // Puts a QR code of the shared link and its description below the screenshot
    private File addWatermark(File file) {
        // Any exception is logged and the file reference reached so far is returned, which is null
        // if the failure came before the file was chosen.
        String userId = UserManager.getInstance().getUserId();
        File imageFile = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            Bitmap b = BitmapFactory.decodeStream(fis);
            int picWidth = b.getWidth();
            // scaleByte sets the QR side to a third of the screenshot width: a 1080 px wide shot
            // gives 360 px, which pxToDp converts before createQrCode gets it. The QR code encodes
            // the screenshot link with ?uid= and the user id.
            float scaleByte = 3;
            Bitmap qrCode = BarcodeUtil.createQrCode(this, screenshotUrl + "?uid=" + userId, DisplayUtil.pxToDp(MyApplication.getInstance(), picWidth / (int) scaleByte));
            Bitmap textBitmap = AppUtils.createTextBitmap(qrCode, picWidth, screenshotDesc);
            // The QR code and the text are joined side by side, and that strip is then joined to
            // the screenshot.
            textBitmap = AppUtils.concatBitmapsHorizontal(qrCode, textBitmap);
            b = AppUtils.composeLongBitmap(b, textBitmap, this);
            // Always the same share.jpg, so each screenshot replaces the last one; the folder must
            // already exist for createNewFile to succeed.
            imageFile = new File(Environment.getExternalStorageDirectory() + "/ScreenCapture/Screenshots/", "share.jpg");
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            AppUtils.saveBitmap(b, imageFile, Bitmap.CompressFormat.JPEG, true);
            // The media scan makes the saved image show up in gallery apps.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(imageFile);
            scanIntent.setData(uri);
            sendBroadcast(scanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }


    /**
     * Shares the watermarked image to the chosen platform through the share SDK. FACEBOOK stands
     * for the copy option and puts the screenshot link on the clipboard instead. On success the
     * screenshot dialog closes and a toast event is posted; an error posts a toast event too.
     */
    public void shareToPlatform(final int type, SHARE_MEDIA shareMedia, final File file) {
        shareAction = new ShareAction(this).setPlatform(shareMedia);
        if (SHARE_MEDIA.FACEBOOK == shareMedia) {
            ClipboardManager clip = (ClipboardManager) WebView_JSActivity.this.getSystemService(CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("", screenshotUrl));

            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            UMImage image = new UMImage(this, file);
            shareAction.withMedia(image)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (shareDialog != null) {
                                shareDialog.dismiss();
                            }
                            EventBus.getDefault().post(new ShowToastEvent(""));
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            EventBus.getDefault().post(new ShowToastEvent(""));
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    })
                    .share();
        }
    }

    /**
     * Called from the bridge thread, so the permission check and the location start are posted to
     * mainHandler and run on the main thread.
     */
    public void checkLocationPermission() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtils.checkLocationPermission(WebView_JSActivity.this)) {
                    requestLocationPermission();
                } else {
                    requestLocation();
                }
            }
        });

    }

    public void requestLocationPermission() {
        // Runtime permissions exist from API 23; below it nothing is requested. The answer returns
        // to onRequestPermissionsResult under code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkCallPhonePermission == PackageManager.PERMISSION_DENIED) {

                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }

    }

    /**
     * Code 1: a denial shows a toast, anything else, even an empty result from an interrupted
     * request, starts the location. Code 1020: a storage grant opens the same picture picker that
     * getAppUploadImg opens, and a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            } else {
                requestLocation();
            }
        } else if (requestCode == 1020) {
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(WebView_JSActivity.this, PicChioceActivity.class);
                intent.putExtra("action", "broadcast_to_publishmoodactivity");
                intent.putExtra("from", "mood");
                if ("image".equals("image")) {
                    intent.putExtra("flag", "NOTE_MULTIPLEPIC");
                } else {
                    intent.putExtra("flag", "NOTE_VIDEO");
                }
                startActivity(intent);
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void requestLocation() {
        // PoiLocator holds on to the callback, which keeps only weak references, so a finished
        // activity and its WebView can still be collected.
        PoiLocator.getInstance().start(this, new WebLocationCallback(this, webView));
    }

    /**
     * Passes the located position back to the page's getHtmlLocation. Both methods return quietly
     * if the activity or the WebView has already been collected.
     */
    private static class WebLocationCallback implements LocationCallback {
        private WeakReference<Context> activityRef;
        private WeakReference<WebView> webViewRef;

        public WebLocationCallback(Context context, WebView webView) {
            this.activityRef = new WeakReference<Context>(context);
            this.webViewRef = new WeakReference<WebView>(webView);
        }

        @Override
        public void onLocationSelected(String area, String name, final double latitude, final double longitude) {
            WebView_JSActivity activity = (WebView_JSActivity) activityRef.get();
            final WebView webView = webViewRef.get();
            if (activity == null || webView == null) {
                return;
            }
            // Latitude goes first: 1.5 and 2.25 produce javascript:getHtmlLocation(1.5,2.25).
            final String locX = "" + latitude;
            final String locY = "" + longitude;
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript("javascript:getHtmlLocation(" + locX + "," + locY + ")", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String json) {
                        Log.i("js_success", locX + "----" + locY);
                        Log.i("js_success", json.toString());
                    }
                });
            } else {
                webView.loadUrl("javascript:getHtmlLocation(" + locX + "," + locY + ")");
            }
        }

        @Override
        public void onAddressSelected(String error) {

            // A failed location is reported to the page as the pair 0,0 through the same
            // JavaScript function.
            WebView_JSActivity activity = (WebView_JSActivity) activityRef.get();
            final WebView webView = webViewRef.get();
            if (activity == null || webView == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript("javascript:getHtmlLocation(0,0)", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String json) {
                        Log.i("js_success", json.toString());
                    }
                });
            } else {
                webView.loadUrl("javascript:getHtmlLocation(0,0)");
            }
        }
    }

    /**
     * Runs the function text the page gave in its follow request with the result code: a name f
     * and type 0 run (f)(0). followUser and unfollowUser call it after followSnsUserLppzRequest
     * has stored the name.
     */
    public void callJsFunction(String type) {
        webView.loadUrl("javascript:(" + callJsFunctionName + ")(" + type + ")");

    }

    /**
     * Follows the user on the SNS host, showing and closing progress through StartDialogEvent and
     * DissmissEvent. On state 1 the page callback gets "0"; error code 9999 gets its own toast.
     */
    private void followUser(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        EventBus.getDefault().post(new StartDialogEvent());
        String urlAppendix = "snsuser/userFollowed";
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), urlAppendix, WebView_JSActivity.this, params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
            @Override
            public void onError(final Exception e, int which) {
                EventBus.getDefault().post(new DissmissEvent());
                AppUtils.showAppToast("");
            }

            @Override
            public void onSuccess(SnsUserResultResp obj) {
                EventBus.getDefault().post(new DissmissEvent());
                if (obj.getState() == 1) {
                    AppUtils.showAppToast("");
                    callJsFunction("0");
                } else {
                    if ("9999".equals(obj.getErrorCode())) {
                        AppUtils.showAppToast("\u81ea\u5df2\u4e0d\u7528\u5173\u6ce8\u81ea\u5df2");
                    } else {
                        AppUtils.showAppToast("");
                    }
                }
            }
        });
    }

    /**
     * Unfollows the user and, on state 1, calls the page callback with "1"; errors and other
     * states only show a toast.
     */
    private void unfollowUser(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        EventBus.getDefault().post(new StartDialogEvent());
        String urlAppendix = "snsuser/userUnFollowed";
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), urlAppendix, WebView_JSActivity.this, params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
            @Override
            public void onError(final Exception e, int which) {
                EventBus.getDefault().post(new DissmissEvent());
                AppUtils.showAppToast("");
            }

            @Override
            public void onSuccess(SnsUserResultResp obj) {
                EventBus.getDefault().post(new DissmissEvent());
                if (obj.getState() == 1) {
                    AppUtils.showAppToast("");
                    callJsFunction("1");
                } else {
                    AppUtils.showAppToast("");
                }
            }
        });
    }

    /**
     * Requests a voucher for the type and activity. State 0 shows the server's message; any other
     * state opens the voucher complete screen and closes this one.
     */
    public void requestVoucher(String typeid, String activityId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("typeId", typeid);


        EventBus.getDefault().post(new StartDialogEvent());

        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/voucherRequested", WebView_JSActivity.this, params, VoucherResp.class, new ApiCallback<VoucherResp>() {
            @Override
            public void onError(Exception e, int which) {
                EventBus.getDefault().post(new DissmissEvent());
            }

            @Override
            public void onSuccess(VoucherResp obj) {

                EventBus.getDefault().post(new DissmissEvent());
                if (obj.getState() == 0) {
                    Toast.makeText(WebView_JSActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(WebView_JSActivity.this, "", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(WebView_JSActivity.this, MallVoucherCompleteActivity.class);
                    startActivity(intent);
                    finish();
                }


            }
        });

    }


    /**
     * Fetches the product detail and decides between adding it straight to the cart and opening
     * the spec dialog; an empty id does nothing.
     */
    private void loadProductForCart(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            EventBus.getDefault().post(new StartDialogEvent());
            Map<String, Object> params = new HashMap<>();
            params.put("productId", productId);
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", appContext, params, ProductDetailResp.class, new ApiCallback<ProductDetailResp>() {
                @Override
                public void onError(Exception e, int errorCode) {
                    EventBus.getDefault().post(new DissmissEvent());
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onSuccess(ProductDetailResp obj) {
                    if (obj.getState() == 1) {
                        productDetail = obj.getProductDetail();
                        // Stores the limit and the child products in fields, which the spec dialog
                        // and its add button read later.
                        purchaseLimit = productDetail.getPurchaseLimit();
                        List<ProductFeature> features = productDetail.getFeatures();
                        childProducts = productDetail.getChildProducts();
                        int levelOneCount = 0;
                        int levelTwoCount = 0;
                        if (features != null) {
                            for (ProductFeature productFeature : features) {
                                // Counts features per level. On a match the pre-increment adds
                                // one; otherwise x = x++ assigns back the old value, so the count
                                // stays. For levels 1, 1, 2 the result is levelOneCount 2 and
                                // levelTwoCount 1.
                                levelOneCount = productFeature.getLevel() == 1 ? ++levelOneCount : levelOneCount++;
                                levelTwoCount = productFeature.getLevel() == 2 ? ++levelTwoCount : levelTwoCount++;
                            }
                        }
                        // A single purchasable item goes straight to the cart, otherwise the spec dialog is shown
                        if ((productDetail != null && productDetail.getHasChildProducts() == 0) || ((childProducts != null && childProducts.size() == 1) && levelOneCount == 2 && (levelTwoCount == 0 || levelTwoCount == 2))) {
                            // Even a single item opens the spec dialog for the five buyer and
                            // pre-sale types. Other types are added with quantity 1, using the
                            // product's own id when it has no children and the only child's id
                            // otherwise.
                            if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() || productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
                                    || productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                                dismissProgress();
                                showSpecDialog(productDetail);
                            } else {
                                String id = productDetail != null && productDetail.getHasChildProducts() == 0 ? productDetail.getId() : childProducts.get(0).getId();
                                addProductToCart(id, 1);
                            }
                        } else {
                            // The progress dialog closes and the spec dialog opens through
                            // ShowSelectNumberEvent, whose handler calls showSpecDialog on the
                            // main thread.
                            EventBus.getDefault().post(new DissmissEvent());
                            EventBus.getDefault().post(new ShowSelectNumberEvent(productDetail));
                        }
                    } else {
                        EventBus.getDefault().post(new DissmissEvent());
                        Toast.makeText(appContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Adds the product with the quantity and records analytics before and after. On success the
     * buyer and pre-sale types open the balance screen with the returned cart id, while other
     * types post RefreshCartEvent. The spec dialog closes after any server answer.
     */
    private void addProductToCart(final String productId, final int quantity) {
        Map<String, Object> params = new HashMap();
        params.put("productId", productId);
        params.put("qty", "" + quantity);

        AnalticUtils.getInstance(appContext).trackAddShop(productId,
                productDetail != null ? productDetail.getName() : null,
                null, null, productDetail != null ? productDetail.getPrice() : null, quantity + "");

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", appContext, params, SmallCartResp.class, new ApiCallback<SmallCartResp>() {
            @Override
            public void onError(Exception e, int errorCode) {
                EventBus.getDefault().post(new DissmissEvent());

            }

            @Override
            public void onSuccess(final SmallCartResp obj) {
                EventBus.getDefault().post(new DissmissEvent());
                String userId = UserManager.getInstance().getUserId();
                Map<String, String> map = new HashMap<>();
                map.put("productId", productId);
                map.put("userId", userId);
                // The analytics event after the answer carries the product and user id, whatever
                // the state.
                AnalticUtils.getInstance(appContext).onEvent(10411001, map);

                if (obj.getState() == 1) {
                    // The success toast is skipped for the buyer and pre-sale types, which go on
                    // to the balance screen instead.
                    if (!(appContext instanceof SNSMainActivity) && !(productDetail.getType() == ProductTypeEnum.BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() || productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal())) {
                        BToast.showText(appContext, "添加成功, 在购物车等你哦，亲 ", 1, true);
                    }
                    if (imageLoader != null && flyImage != null) {
                        imageLoader.animateToCart(flyImage, productDetail.getImage());
                    }
                    if (!(productDetail.getType() == ProductTypeEnum.BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRICEDOWNBUYERPRODUCT.ordinal() || productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()))
                        EventBus.getDefault().post(new RefreshCartEvent());
                    else {
                        if (obj != null) {
                            SmallCart smallCart = obj.getCart();
                            if (smallCart != null) {
                                Intent intent = new Intent(appContext, MallBalanceAccountActivity_new.class);
                                String storeId = smallCart.getId();
                                intent.putExtra("storeId", storeId);
                                appContext.startActivity(intent);
                            }

                        }
                    }

                } else {
                    Toast.makeText(appContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
                }
                if (specDialog != null) {
                    specDialog.dismiss();
                }
            }
        });
    }


    /**
     * Builds the bottom sheet for choosing features and quantity. Level 1 features with a value
     * fill the taste group and a level 1 feature without one names it; every other level feeds the
     * weight group the same way. The sheet takes two thirds of the screen height and the full
     * width, and its buttons call this activity's onClick.
     */
    private void showSpecDialog(final ProductDetail productDetail) {
        List<ProductFeature> features = productDetail.getFeatures();
        tasteFeatures = new ArrayList<>();
        weightFeatures = new ArrayList<>();
        // Each opening starts at quantity 1 with no group headings.
        quantity = 1;
        level1Name = "";
        level2Name = "";
        if ((features != null) && (features.size() > 0)) {
            for (int i = 0; i < features.size(); i++) {
                ProductFeature pf = features.get(i);
                if (pf.getLevel() == 1) {
                    if (!TextUtils.isEmpty(pf.getValue()))
                        tasteFeatures.add(pf);
                    else
                        level1Name = pf.getName();
                } else {
                    if (!TextUtils.isEmpty(pf.getValue())) {
                        weightFeatures.add(pf);
                    } else {
                        level2Name = pf.getName();
                    }
                }
            }
        }

        specDialog = new Dialog(appContext, R.style.ActionSheetDialogStyle);
        View rootView = View.inflate(appContext, R.layout.product_kinds_pop, null);
        int width = AppUtils.getScreenWidth((Activity) appContext);
        int height = AppUtils.getScreenHeight((Activity) appContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2 * height / 3);

        specDialog.setContentView(rootView, params);
        rootView.findViewById(R.id.pop_close).setOnClickListener(this);
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
        confirmText = (TextView) rootView.findViewById(R.id.confirm);
        LinearLayout tastelayout = (LinearLayout) rootView.findViewById(R.id.ll_taste);
        LinearLayout weightlayout = (LinearLayout) rootView.findViewById(R.id.ll_weight);
        tasteFlow = (FlowLayout) rootView.findViewById(R.id.flow_taste);
        weightFlow = (FlowLayout) rootView.findViewById(R.id.flow_weight);
        productNameText = (TextView) rootView.findViewById(R.id.product_name);
        priceText = (TextView) rootView.findViewById(R.id.pop_price);
        originPriceText = (TextView) rootView.findViewById(R.id.tv_product_activity_price);
        presaleText = (TextView) rootView.findViewById(R.id.tv_product_activity_presale_price);

        productImage = (ImageView) rootView.findViewById(R.id.iv_product);
        addImage = (ImageView) rootView.findViewById(R.id.iv_add);
        rootView.findViewById(R.id.rl_add).setOnClickListener(this);
        rootView.findViewById(R.id.rl_cut).setOnClickListener(this);
        cutImage = (ImageView) rootView.findViewById(R.id.iv_cut);
        limitText = (TextView) rootView.findViewById(R.id.tv_limit);
        // The icons use the purchaseLimit field from the last detail or child loaded, while the
        // label below uses its own local copy.
        if (quantity > 1)
            cutImage.setImageResource(R.drawable.mall_cut_light);
        else
            cutImage.setImageResource(R.drawable.mall_cut_dim);
        if (purchaseLimit == -1 || quantity < purchaseLimit)
            addImage.setImageResource(R.drawable.mall_add_light);
        else
            addImage.setImageResource(R.drawable.mall_add_dim);
        quantityText = (TextView) rootView.findViewById(R.id.tv_product_num);
        productNameText.setText(productDetail.getName());
        // For the label a limit of -2 is shown as 0 and -1 hides it: a SECKILL product with limit
        // 5 shows 5, while a type outside the listed ones shows no label.
        int purchaseLimit = productDetail.getPurchaseLimit();
        if (purchaseLimit == -2)
            purchaseLimit = 0;
        if (productDetail.getPurchaseLimit() != -1) {
            if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal() || productDetail.getType() == ProductTypeEnum.LIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() || productDetail.getType() == ProductTypeEnum.BUYER.ordinal() || productDetail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
                    || productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                limitText.setVisibility(View.VISIBLE);
                limitText.setText("" + purchaseLimit + "");
            } else
                limitText.setVisibility(View.GONE);
        } else {
            limitText.setVisibility(View.GONE);
        }
        // Price rules: point-exchange types show points; SECKILL, LIMITED and LIMIT_POINT_EXCHANGE
        // show points when above 0 and the price otherwise; pre-sale shows the activity price;
        // every other type shows the price.
        if (productDetail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
            priceText.setText(productDetail.getRedeemPoints() + "");
        } else if (productDetail.getType() == ProductTypeEnum.SECKILL.ordinal() || productDetail.getType() == ProductTypeEnum.LIMITED.ordinal() || productDetail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
            if (productDetail.getRedeemPoints() > 0) {
                priceText.setText(productDetail.getRedeemPoints() + "");
            } else {
                priceText.setText("" + productDetail.getPrice());
            }
        } else if (productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
            priceText.setText(productDetail.getActivityPrice());
        } else {
            priceText.setText("" + productDetail.getPrice());
        }
        // An original price is shown struck through next to the current one; without one the view
        // is hidden.
        if (!TextUtils.isEmpty(productDetail.getOriginPrice())) {
            originPriceText.setVisibility(View.VISIBLE);
            originPriceText.setText(productDetail.getOriginPrice());
            originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originPriceText.getPaint().setAntiAlias(true);
        } else {
            originPriceText.setVisibility(View.GONE);
        }
        PreSaleActivityInfo preSaleActivityInfo = productDetail.getPreSaleActivityInfo();
        if (preSaleActivityInfo != null) {
            // Only pre-sale products show the bargain money, and only when the pre-sale info has
            // one.
            String startTime = preSaleActivityInfo.getBargainMoney();
            if (!TextUtils.isEmpty(startTime) && productDetail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                presaleText.setVisibility(View.VISIBLE);
                presaleText.setText("" + startTime);
            } else {
                presaleText.setVisibility(View.GONE);
            }

        } else {
            presaleText.setVisibility(View.GONE);
        }
        // The product image loads in RGB_565 and neither reads from nor writes to Picasso's memory
        // cache.
        Picasso.with(appContext).load(productDetail.getImage()).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(productImage);

        ((TextView) rootView.findViewById(R.id.confirm)).setOnClickListener(this);

        TextView levle1 = (TextView) rootView.findViewById(R.id.tv_levle1);
        TextView levle2 = (TextView) rootView.findViewById(R.id.tv_levle2);

        View v1 = rootView.findViewById(R.id.view_01);
        View v2 = rootView.findViewById(R.id.view_02);
        levle1.setText(level1Name);
        levle2.setText(level2Name);
        // A group with no values is hidden along with its divider.
        if (tasteFeatures != null && tasteFeatures.size() > 0) {
            fillFeatureFlow(tasteFeatures, tasteFlow);
        } else {
            tastelayout.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
        }
        if (weightFeatures != null && weightFeatures.size() > 0) {
            fillFeatureFlow(weightFeatures, weightFlow);
        } else {
            weightlayout.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
        }
        Window window = specDialog.getWindow();
        // Pinned to the bottom with no padding and stretched to the screen width.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setAttributes(lp);
        specDialog.show();
    }

    /**
     * Fills a feature group with one tag per feature and wires the selection. The picked value
     * starts as "-1", the mark that the confirm button checks for a missing choice.
     */
    private void fillFeatureFlow(final List<ProductFeature> features, final FlowLayout flow) {
        if (flow.equals(tasteFlow))
            selectedTaste = "-1";
        else
            selectedWeight = "-1";
        // Tags are added only while the group holds fewer children than features, so a group
        // already filled is not filled again; with 3 features an empty group gets 3 tags.
        for (int i = 0; (i < features.size()) && (flow.getChildCount() < features.size()); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(appContext, 80), DisplayUtil.dpToPx(appContext, 30));
            layoutParams.leftMargin = DisplayUtil.dpToPx(appContext, 5);
            layoutParams.rightMargin = DisplayUtil.dpToPx(appContext, 5);
            layoutParams.topMargin = 8;
            layoutParams.bottomMargin = 8;

            final TextView tag = new TextView(appContext);
            tag.setTextColor(Color.parseColor(""));
            tag.setBackground(appContext.getResources().getDrawable(R.drawable.store_lable_background_gray));
            // A feature that some child product in stock has is shown as selectable
            for (int k = 0; k < childProducts.size(); k++) {
                // childProducts and each child's features list must be non-null here; a match
                // needs the same level and feature id in a child whose stock is above 0.
                Product p = childProducts.get(k);
                List<ProductFeature> productFeatures = p.getFeatures();
                for (ProductFeature productFeature : productFeatures) {
                    if ((features.get(i).getLevel() == productFeature.getLevel()) && (features.get(i).getId().equals(productFeature.getId())) && (childProducts.get(k).getStock() > 0)) {
                        tag.setTextColor(Color.parseColor(""));
                        tag.setBackground(appContext.getResources().getDrawable(R.drawable.store_lable_background_black));
                        break;
                    }
                }
            }
            tag.setText(features.get(i).getName());
            tag.setTextSize(12);
            tag.setGravity(Gravity.CENTER);
            tag.setLayoutParams(layoutParams);
            flow.addView(tag);
        }

        // Each tag's click looks at its current text colour to choose between a stock toast and
        // picking it. A pick highlights the tag, stores its name for its group, updates the other
        // group through updateFeatureSelection and then looks for the matching child.
        for (int i = 0; i < (flow.getChildCount()); i++) {
            final TextView tag = (TextView) flow.getChildAt(i);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("".equals(Integer.toHexString(tag.getCurrentTextColor()))) {
                        Toast.makeText(appContext, "商品库存不足", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int j = 0; j < (features.size()); j++) {
                            TextView tv = (TextView) flow.getChildAt(j);
                            if ("".equals(Integer.toHexString(tv.getCurrentTextColor()))) {
                                tv.setTextColor(Color.parseColor(""));
                                tv.setBackground(appContext.getResources().getDrawable(R.drawable.store_lable_background_black));
                            }
                        }
                        tag.setBackground(appContext.getResources().getDrawable(R.drawable.store_lable_background_red));
                        tag.setTextColor(Color.parseColor(""));
                        if (tag.getParent().equals(tasteFlow)) {
                            selectedTaste = tag.getText().toString();
                            updateFeatureSelection(tag, 1);
                        } else {
                            selectedWeight = tag.getText().toString();
                            updateFeatureSelection(tag, 2);
                        }
                        // A one-feature child matches on the taste name; a two-feature child
                        // matches when one feature is the taste and the other, at 1 - index, is
                        // the weight. For features [A, B] with taste A the index is 0 and B is
                        // compared with the weight. Each match reloads price and image through
                        // refreshProductInfo.
                        for (int k = 0; k < childProducts.size(); k++) {
                            Product p = childProducts.get(k);
                            List<ProductFeature> productFeatures = p.getFeatures();
                            if (p.getFeatures().size() == 1) {
                                if (selectedTaste.equals(p.getFeatures().get(0).getName()))
                                    refreshProductInfo(p);
                            } else if (p.getFeatures().size() == 2) {
                                for (ProductFeature productFeature : productFeatures) {
                                    if (selectedTaste.equals(productFeature.getName())) {
                                        int index = productFeatures.indexOf(productFeature);
                                        if (selectedWeight.equals(productFeatures.get(1 - index).getName())) {
                                            refreshProductInfo(p);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        // Counts the tags whose colour passes the same check and remembers the last one; number
        // and j feed the automatic pick below.
        int number = 0;
        int j = 0;
        for (int i = 0; i < flow.getChildCount(); i++) {
            TextView tv = (TextView) flow.getChildAt(i);
            if ("".equals(Integer.toHexString(tv.getCurrentTextColor()))) {
                number++;
                j = i;
            }
        }
        // Only one choice left: select it right away
        if (number == 1) {
            TextView tv = (TextView) flow.getChildAt(j);
            tv.setBackground(appContext.getResources().getDrawable(R.drawable.store_lable_background_red));
            tv.setTextColor(Color.parseColor(""));
            if (flow.equals(tasteFlow)) {
                selectedTaste = features.get(j).getName();
            } else {
                selectedWeight = features.get(j).getName();
            }
        }
        // With exactly one child in stock its details are shown at once: stocks 0, 5, 0 give a
        // count of 1 at index 1.
        int inStockCount = 0;
        int inStockIndex = -1;
        for (int i = 0; i < childProducts.size(); i++) {
            if (childProducts.get(i).getStock() > 0) {
                inStockCount++;
                inStockIndex = i;
            }
        }
        if (inStockCount == 1) {
            refreshProductInfo(childProducts.get(inStockIndex));
        }
    }


    /**
     * Loads a chosen child's detail and redraws name, price, image, limit label, original price
     * and pre-sale price with the same rules as showSpecDialog. The child's limit is stored before
     * the request, so the add and cut buttons use it even when the request fails.
     */
    private void refreshProductInfo(final Product product) {
        String id = product.getId();
        purchaseLimit = product.getPurchaseLimit();
        Map<String, Object> params = new HashMap<>();
        params.put("productId", id);
        EventBus.getDefault().post(new StartDialogEvent());
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", appContext, params, ProductDetailResp.class, new ApiCallback<ProductDetailResp>() {
            @Override
            public void onError(Exception e, int errorCode) {
                EventBus.getDefault().post(new DissmissEvent());
            }

            @Override
            public void onSuccess(ProductDetailResp obj) {
                EventBus.getDefault().post(new DissmissEvent());
                if (obj.getState() == 1) {
                    ProductDetail detail = obj.getProductDetail();
                    productNameText.setText(detail.getName());
                    if (detail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || detail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                        priceText.setText(detail.getRedeemPoints() + "");
                    } else if (detail.getType() == ProductTypeEnum.SECKILL.ordinal() || detail.getType() == ProductTypeEnum.LIMITED.ordinal() || detail.getType() == ProductTypeEnum.LIMIT_POINT_EXCHANGE.ordinal()) {
                        if (detail.getRedeemPoints() > 0) {
                            priceText.setText(detail.getRedeemPoints() + "");
                        } else {
                            priceText.setText("" + detail.getPrice());
                        }
                    } else if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                        priceText.setText(detail.getActivityPrice());
                    } else {
                        priceText.setText("" + detail.getPrice());
                    }
                    Picasso.with(appContext).load(detail.getImage()).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(productImage);
                    int purchaseLimit = detail.getPurchaseLimit();
                    if (purchaseLimit == -2)
                        purchaseLimit = 0;
                    if (detail.getPurchaseLimit() != -1) {
                        if (detail.getType() == ProductTypeEnum.SECKILL.ordinal() || detail.getType() == ProductTypeEnum.LIMITED.ordinal() || detail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                                || detail.getType() == ProductTypeEnum.BUYER.ordinal() || detail.getType() == ProductTypeEnum.BUYERLIMITED.ordinal() || detail.getType() == ProductTypeEnum.SECKILL_BUYER.ordinal()
                                || detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                            limitText.setVisibility(View.VISIBLE);
                            limitText.setText("" + purchaseLimit + "");
                        } else {
                            limitText.setVisibility(View.GONE);
                        }
                    } else {
                        limitText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(detail.getOriginPrice())) {
                        originPriceText.setVisibility(View.VISIBLE);
                        originPriceText.setText(detail.getOriginPrice());
                        originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        originPriceText.getPaint().setAntiAlias(true);
                    } else {
                        originPriceText.setVisibility(View.GONE);
                    }
                    PreSaleActivityInfo preSaleActivityInfo = detail.getPreSaleActivityInfo();
                    if (preSaleActivityInfo != null) {
                        String startTime = preSaleActivityInfo.getBargainMoney();
                        if (!TextUtils.isEmpty(startTime) && detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                            presaleText.setVisibility(View.VISIBLE);
                            presaleText.setText("" + startTime);
                        } else {
                            presaleText.setVisibility(View.GONE);
                        }
                    } else {
                        presaleText.setVisibility(View.GONE);
                    }
                    // With several children the confirm button is disabled for pre-sale details
                    // and enabled for others; with one child or none it is left as it was.
                    if (childProducts != null && childProducts.size() > 1) {
                        if (detail.getType() == ProductTypeEnum.PRE_SALES.ordinal()) {
                            confirmText.setEnabled(false);
                            confirmText.setBackground(appContext.getResources().getDrawable(R.drawable.mall_login_bg_gray));
                        } else {
                            confirmText.setEnabled(true);
                            confirmText.setBackground(appContext.getResources().getDrawable(R.drawable.mall_login_bg_red));
                        }
                    }
                }
            }
        });

    }

    /**
     * After a pick in one group, repaints the other group: type 1 means a taste was picked and the
     * weight tags change, type 2 the reverse. Tags are greyed or kept by the colour check, and any
     * tag that forms an in-stock child with the picked value can be made black again.
     */
    private void updateFeatureSelection(final TextView tag, int type) {
        for (int i = 0; i < (type == 1 ? weightFeatures.size() : tasteFeatures.size()); i++) {
            TextView another = (TextView) (type == 1 ? weightFlow.getChildAt(i) : tasteFlow.getChildAt(i));
            if ("".equals(Integer.toHexString(another.getCurrentTextColor()))) {
                tag.setBackground(appContext.getResources().getDrawable(R.drawable.store_lable_background_red));
                tag.setTextColor(Color.parseColor(""));
            } else {
                another.setTextColor(Color.parseColor(""));
                another.setBackground(appContext.getResources().getDrawable(R.drawable.store_lable_background_gray));
            }
            String tagText = another.getText().toString();
            for (int k = 0; k < childProducts.size(); k++) {
                Product p = childProducts.get(k);
                List<ProductFeature> ppfs = p.getFeatures();
                for (ProductFeature pf : ppfs) {
                    String selectedName = (type == 1 ? selectedTaste : selectedWeight);
                    if (selectedName.equals(pf.getName())) {
                        // The partner feature is taken at 1 - index, so each child reached here
                        // must have two features: for [A, B] with A picked the partner is B.
                        int index = ppfs.indexOf(pf);
                        ProductFeature pff = ppfs.get(1 - index);
                        if (childProducts.get(k).getStock() > 0 && tagText.equals(pff.getName()) && "".equals(Integer.toHexString(another.getCurrentTextColor()))) {
                            another.setTextColor(Color.parseColor(""));
                            another.setBackground(appContext.getResources().getDrawable(R.drawable.store_lable_background_black));
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the spec dialog's buttons: close, confirm, add and cut.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_close:
                specDialog.dismiss();
                break;
            case R.id.confirm:
                String id = "";
                // Without children, or without child features, the parent product is added with
                // the chosen quantity.
                if (childProducts == null || childProducts.size() == 0 || childProducts.get(0).getFeatures() == null) {
                    EventBus.getDefault().post(new StartDialogEvent());
                    addProductToCart(productDetail.getId(), quantity);
                    return;
                } else if (childProducts.get(0).getFeatures().size() == 1) {
                    if ("-1".equals(selectedTaste)) {
                        Toast.makeText(appContext, "" + level1Name, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Takes the last child whose only feature has the picked name; if none
                        // matches, id keeps its initial value.
                        for (int i = 0; i < childProducts.size(); i++) {
                            Product p = childProducts.get(i);
                            id = selectedTaste.equals(p.getFeatures().get(0).getName()) ? p.getId() : id;
                        }
                        EventBus.getDefault().post(new StartDialogEvent());
                        addProductToCart(id, quantity);
                    }
                }
                // Two-feature children need both picks; a missing one shows a toast with that
                // group's heading and stops.
                if (childProducts.get(0).getFeatures().size() == 2) {
                    if ("-1".equals(selectedTaste)) {
                        Toast.makeText(appContext, "" + level1Name, Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("-1".equals(selectedWeight)) {
                        Toast.makeText(appContext, "" + level2Name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (int i = 0; i < childProducts.size(); i++) {
                        Product p = childProducts.get(i);
                        List<ProductFeature> productFeatures = p.getFeatures();
                        for (ProductFeature productFeature : productFeatures) {
                            if (selectedTaste.equals(productFeature.getName())) {
                                int index = productFeatures.indexOf(productFeature);
                                if (selectedWeight.equals(productFeatures.get(1 - index).getName())) {
                                    id = p.getId();
                                }
                            }
                        }
                    }
                    EventBus.getDefault().post(new StartDialogEvent());
                    addProductToCart(id, quantity);
                }
                break;
            case R.id.rl_add:
                quantity++;
                // Adding past the limit clamps to it: with limit 3, quantity 2 becomes 3, the plus
                // icon dims and a limit toast shows. A limit of -1 never clamps.
                if ((productDetail != null && purchaseLimit != -1 && quantity >= purchaseLimit)) {
                    addImage.setImageResource(R.drawable.mall_add_dim);
                    quantity = purchaseLimit;
                    Toast.makeText(appContext, "已达限购数量", Toast.LENGTH_SHORT).show();
                } else {
                    addImage.setImageResource(R.drawable.mall_add_light);
                }
                if (quantity > 1)
                    cutImage.setImageResource(R.drawable.mall_cut_light);
                quantityText.setText("" + quantity);
                break;
            case R.id.rl_cut:
                quantity--;
                // Cutting never goes below 1, and the plus icon lights up again once the quantity
                // is under the limit.
                if (quantity > 1) {
                    cutImage.setImageResource(R.drawable.mall_cut_light);
                } else {
                    quantity = 1;
                    cutImage.setImageResource(R.drawable.mall_cut_dim);
                }
                if (quantity < purchaseLimit) {
                    addImage.setImageResource(R.drawable.mall_add_light);
                }
                quantityText.setText("" + quantity);
                break;
            default:
                break;
        }
    }


    /**
     * Pauses the WebView's page processing while the activity is not in front; the video case uses
     * reflection instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            int status = videoContainer.getVisibility();
            // While a video is shown full screen the WebView is paused through reflection
            if (webView != null && status == View.VISIBLE) {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                // Marks the reflection pause, so onResume resumes the same way only when it was
                // used.
                pausedForVideo = true;
            } else if (webView != null) {
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only between a reflection pause in onPause and the matching resume in onResume.
     */
    private boolean pausedForVideo;

    @Override
    protected void onResume() {
        super.onResume();
        // While the video container is visible the WebView is resumed only if it was paused
        // through reflection; otherwise the normal onResume runs.
        int status = videoContainer.getVisibility();
        try {
            if (webView != null && status == View.VISIBLE) {
                if (pausedForVideo) {
                    if (webView != null) {
                        webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
                    }
                    pausedForVideo = false;
                }
            } else if (webView != null) {
                webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties, detaches and destroys the WebView before super, clears all cookies, unregisters the
     * receivers and the bus, and posts StopUploadWebImgService over HermesEventBus. The screenshot
     * service is unbound only if it connected.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewGroup vg = (ViewGroup) (webView.getParent());
            // The WebView is taken out of its parent before destroy is called on it.
            vg.removeView(webView);
            webView.destroy();
            webView = null;
            pausedForVideo = false;
            clearCookies(appContext);
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(loginReceiver);
        unregisterReceiver(publishReceiver);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(orderPayReceiver);
        HermesEventBus.getDefault().post(new StopUploadWebImgService());
        HermesEventBus.getDefault().unregister(this);
        if (screenshotService != null) {
            unbindService(screenshotConnection);
        }
    }

    /**
     * Removes every cookie in the process-wide CookieManager, not only this page's, and writes the
     * change out; the old or new API is picked by version.
     */
    public void clearCookies(Context context) {

        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {

            cookieManager.removeAllCookie();

            CookieSyncManager.getInstance().sync();

        } else {

            cookieManager.removeAllCookies(null);

            CookieManager.getInstance().flush();

        }

    }

    /**
     * Progress events posted from network callbacks and the bridge become dialog calls here, on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DissmissEvent event) {
        dismissProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCartEvent event) {
        refreshCartFragmentUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowToastEvent showToastEvent) {
        AppUtils.showAppToast(showToastEvent.getMessage());
    }

    /**
     * Steps the WebView back on the main thread when the login and payment bridge calls ask for
     * it; on the first page it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewBack webviewback) {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewBackorFinish webviewback) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartDialogEvent start) {
        showProgress();
    }

    /**
     * Opens the spec dialog on the main thread for the detail loaded in loadProductForCart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowSelectNumberEvent number) {

        showSpecDialog(number.getProductDetail());
    }


    /**
     * Closes the progress dialog, builds a JavaScript list of the uploaded paths and passes it to
     * getAppUploadImgCallback. The list must hold at least one picture, as the trailing comma is
     * cut with length minus one: for paths a and b the builder holds 'a','b', and then the closing
     * bracket is added.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void UpLoadWebImageSuccess(UpLoadWebImageSuccess webimagesuccess) {
        AppUtils.showAppToast("图片上传成功");
        dismissProgress();
        List<NotePicBean> list = webimagesuccess.getList();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append("'" + list.get(i).getLoadpath() + "',");
        }
        String replacejson = "" + sb.substring(0, sb.length() - 1);
        replacejson = replacejson + "]";
        Log.i("images", replacejson);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("javascript:getAppUploadImgCallback(" + replacejson + ")", new ValueCallback() {

                @Override
                public void onReceiveValue(Object o) {
                    handleResult((String) o);
                }

                public void handleResult(String json) {
                    Log.i("js_success", json.toString());

                }
            });

        } else {
            webView.loadUrl("javascript:getAppUploadImgCallback(" + replacejson + ")");
        }

    }

    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void UpLoadWebImageFail(UpLoadWebImageFail webimagefail) {
        dismissProgress();
        AppUtils.showAppToast("图片上传失败");


    }

    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadImageStart(UpLoadImageStartWeb webimagestart) {
        showProgress();
    }


    /**
     * Opens the share dialog, choosing its constructor from the event's channel type; from API 17
     * it is not shown once the activity is destroyed. The platform listeners are bound after show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEvent shareevent) {
        ShareDialog dialog;

        if (!TextUtils.isEmpty(shareevent.getType())) {
            if (shareevent.getType().equals("")) {
                dialog = new ShareDialog(this, shareevent.getType());
            } else {
                dialog = new ShareDialog(this);

            }
        } else {
            dialog = new ShareDialog(this);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                dialog.show();
            }

        } else {
            dialog.show();
        }

        bindShareMenu(dialog);

    }

    private void bindShareMenu(final ShareDialog dialog) {

        dialog.setWxListener(new ShareDialog.WxListener() {
            @Override
            public void onSelected() {
                dialog.dismiss();
                SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                shareToPlatformNoFile(SharingChannelEnum.WECHAT.ordinal(), platform);
            }
        });
        dialog.setWxCircleListener(new ShareDialog.WxCircleListener() {
            @Override
            public void onSelected() {
                dialog.dismiss();
                SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareToPlatformNoFile(SharingChannelEnum.WECHAT_MOMENTS.ordinal(), platform);
            }
        });
        dialog.setQqListener(new ShareDialog.QqListener() {
            @Override
            public void onSelected() {
                dialog.dismiss();
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                shareToPlatformNoFile(SharingChannelEnum.QQ.ordinal(), platform);
            }
        });
        dialog.setQzoneListener(new ShareDialog.QzoneListener() {
            @Override
            public void onSelected() {
                dialog.dismiss();
                SHARE_MEDIA platform = SHARE_MEDIA.QZONE;
                shareToPlatformNoFile(SharingChannelEnum.QQ_SPACE.ordinal(), platform);
            }
        });
        dialog.setSinaListener(new ShareDialog.SinaListener() {
            @Override
            public void onSelected() {
                dialog.dismiss();
                SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                shareToPlatformNoFile(SharingChannelEnum.WEIBO.ordinal(), platform);
            }
        });
        dialog.setCopyListener(new ShareDialog.CopyListener() {
            @Override
            public void onSelected() {
                dialog.dismiss();
                SHARE_MEDIA platform = SHARE_MEDIA.FACEBOOK;
                shareToPlatformNoFile(SharingChannelEnum.WECHAT.ordinal(), platform);
            }
        });

    }

    /**
     * Shares the stored page link as a web card, using the stored image or the bundled logo as
     * thumbnail. FACEBOOK stands for the copy option and puts the link on the clipboard instead.
     */
    public void shareToPlatformNoFile(final int type, SHARE_MEDIA shareMedia) {
        shareAction = new ShareAction(this).setPlatform(shareMedia);
        if (SHARE_MEDIA.FACEBOOK == shareMedia) {
            ClipboardManager clip = (ClipboardManager) WebView_JSActivity.this.getSystemService(CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("", shareLink));

            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            UMImage image = TextUtils.isEmpty(shareImageUrl) ? new UMImage(appContext, R.drawable.logo_share) : new UMImage(appContext, shareImageUrl);
            UMWeb web = new UMWeb(shareLink);
            web.setThumb(image);
            if (shareTitle != null) {
                // Titles over 15 characters are cut to 14 plus an ellipsis: a 20-character title
                // becomes its first 14 characters and ..., while a 15-character title is kept
                // whole.
                String shareContent = shareTitle.length() > 15 ? shareTitle.substring(0, 14) + "..." : shareTitle;
                web.setTitle(shareContent);
            } else {
                web.setTitle(null);
            }

            web.setDescription(TextUtils.isEmpty(shareDesc) ? "" : shareDesc);
            shareAction.withText(TextUtils.isEmpty(shareDesc) ? "" : shareDesc)
                    .withMedia(web)
                    .withFollow(TextUtils.isEmpty(shareDesc) ? "" : shareDesc)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            EventBus.getDefault().post(new ShowToastEvent(""));
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    })
                    .share();

        }
    }

    /**
     * Opens the pay choice for the group-buy order and keeps its result page for PayResultHandler
     * case 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupBuyPayEvent groupBuyPayEvent) {
        String id = groupBuyPayEvent.getId();
        showPayChoice(id);
        groupBuyUrl = groupBuyPayEvent.getUrl();
    }

    /**
     * Back goes through the web history first and closes the activity only on the first page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // Waits a moment, then lets the handler query the payment status
    private void scheduleStatusQuery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 3 second wait runs on its own thread; the query itself is started
                    // through payHandler, and nothing happens if no payment has set it.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.e("thread", "SLEEP throw e: " + e.toString());
                    e.printStackTrace();
                }
                if (payHandler != null) {
                    Message msg = payHandler.obtainMessage();
                    msg.what = 2;
                    payHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Same wait as scheduleStatusQuery, then asks payHandler for the group-buy paid query with
     * what 3.
     */
    private void schedulePaidQuery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.e("thread", "SLEEP throw e: " + e.toString());
                    e.printStackTrace();
                }
                if (payHandler != null) {
                    Message msg = payHandler.obtainMessage();
                    msg.what = 3;
                    payHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Asks the take-out status query about orderCode. With state 0, attempts 1 and 2 reschedule
     * and attempt 3 gives up with the server's message and the fallback page. Any other state
     * hands the response to PayResultHandler case 1, and a network error only loads the fallback
     * page.
     */
    private void queryPayStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", orderCode);
        Log.i("Parms", params.toString());
        try {
            ApiClient.getInstance().postParams(HostType.H5_OUTSALE_HOST.ordinal(), "takeOut/payStatusQuery.jhtml", this, params, OrderResultResp.class, new ApiCallback<OrderResultResp>() {

                public void onSuccess(OrderResultResp obj) {
                    if (WebView_JSActivity.this == null) {
                        dismissProgress();
                        return;
                    }
                    // Not paid yet: ask again, at most three times
                    if (obj.getState() == 0) {
                        payCheckCount++;
                        if (payCheckCount < 3) {
                            scheduleStatusQuery();
                            return;
                        } else if (payCheckCount >= 3) {
                            dismissProgress();
                            Toast.makeText(WebView_JSActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                            if (!TextUtils.isEmpty(fallbackUrl)) {
                                webView.loadUrl(fallbackUrl);
                            }
                            return;
                        }
                    }
                    dismissProgress();
                    Message msg = payHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = obj;
                    payHandler.sendMessage(msg);
                    Log.i("networksuccess", "网络请求成功!");
                }

                @Override
                public void onError(Exception e, int which) {
                    dismissProgress();
                    Log.i("networkfail", "");
                    if (WebView_JSActivity.this != null) {
                        if (!TextUtils.isEmpty(fallbackUrl)) {
                            webView.loadUrl(fallbackUrl);
                        }
                    }
                }
            });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * The screenshot share dialog, kept in a field so its listeners and the share callback can
     * dismiss it.
     */
    private ScreenShotsDialog shareDialog;

    /**
     * Keeps the group-buy order id and shows the Alipay or WeChat choice; closing the dialog steps
     * the WebView back.
     */
    private void showPayChoice(final String id) {
        groupBuyId = id;


        final PayWayDialog dialog = new PayWayDialog(this);


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                dialog.show();
            }

        } else {
            dialog.show();
        }


        dialog.setAliPayListener(new PayWayDialog.OnAliPayListener() {
            @Override
            public void onAliPay() {
                dialog.dismiss();
                payWithAlipay(id);
            }
        });
        dialog.setWeixinPayListener(new PayWayDialog.OnWeixinPayListener() {
            @Override
            public void onWeixinPay() {
                dialog.dismiss();
                payWithWechat(id);
            }
        });
        dialog.setCloseListener(new PayWayDialog.OnCloseListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
                if (webView.canGoBack()) {
                    webView.goBack();
                }

            }
        });


    }

    /**
     * Gets signed order info from the mall server, then runs payV2 on a new thread and posts the
     * result to payResultHandler as what 2; state 0 shows the server's message instead.
     */
    private void payWithAlipay(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", id);
        showProgress();

        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "payment/alipay", this, params, AlipayRequestResp.class, new ApiCallback<AlipayRequestResp>() {

                public void onSuccess(AlipayRequestResp obj) {
                    dismissProgress();
                    if (obj.getState() == 0) {
                        Toast.makeText(WebView_JSActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();

                    } else {
                        final String orderInfo = obj.getOrderInfo();
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PayTask alipay = new PayTask(WebView_JSActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("", result.toString());
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = result;
                                    payResultHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }

                @Override
                public void onError(Exception e, int which) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }


    /**
     * Gets the WeChat pay parameters from the mall server and sends the request from the callback.
     * The extData value orderteam is the same text as the broadcast action that makes
     * orderPayReceiver start the paid query.
     */
    private void payWithWechat(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", id);
        showProgress();
        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "payment/wechatpay", WebView_JSActivity.this, params, WechatpayRequestResp.class, new ApiCallback<WechatpayRequestResp>() {

                public void onSuccess(WechatpayRequestResp obj) {
                    dismissProgress();
                    if (obj.getState() == 0) {
                        Toast.makeText(WebView_JSActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        wxApi = WXAPIFactory.createWXAPI(WebView_JSActivity.this, obj.getAppid());
                        wxApi.registerApp(obj.getAppid());
                        boolean isInstall = wxApi.isWXAppInstalled();
                        if (!isInstall) {
                            Toast.makeText(WebView_JSActivity.this, "请先安装微信客户端后,再进行支付", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                if (wxApi != null) {
                                    PayReq request = new PayReq();
                                    request.appId = obj.getAppid();
                                    request.partnerId = obj.getPartnerid();
                                    request.prepayId = obj.getPrepayid();
                                    request.nonceStr = obj.getNoncestr();
                                    request.timeStamp = obj.getTimestamp();
                                    request.packageValue = obj.getPackages();
                                    request.sign = obj.getSign();
                                    request.extData = "orderteam";
                                    wxApi.sendReq(request);
                                }
                            } catch (Exception e) {
                                Log.e("PAY_GET", "" + e.getMessage());
                                Toast.makeText(WebView_JSActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }

                @Override
                public void onError(Exception e, int which) {
                    dismissProgress();
                    Log.i("networkfail", "");
                }
            });

        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the group-buy order is paid. State 0 retries up to three times, then records an
     * analytics event with the user id and orderCode and shows the server's message; any other
     * state goes to PayResultHandler case 4. Errors only close the progress dialog.
     */
    private void queryOrderPaid() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", groupBuyId);

        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderPaid", this, params, PlaceOrderResp.class, new ApiCallback<PlaceOrderResp>() {

                public void onSuccess(PlaceOrderResp obj) {

                    if (obj.getState() == 0) {
                        paidCheckCount++;
                        if (paidCheckCount < 3) {
                            schedulePaidQuery();
                            return;
                        } else if (paidCheckCount >= 3) {
                            dismissProgress();
                            String userId = UserManager.getInstance().getUserId();
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", userId);
                            map.put("orderId", orderCode);
                            AnalticUtils.getInstance(WebView_JSActivity.this).onEvent(10441002, map);
                            Toast.makeText(WebView_JSActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    dismissProgress();
                    // payHandler must already be set here, as it is used without a null check.
                    Message msg = payHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = obj;
                    payHandler.sendMessage(msg);
                    Log.i("networksuccess", "网络请求成功!");
                }

                @Override
                public void onError(Exception e, int which) {
                    dismissProgress();
                    Log.i("networkfail", "");
                }
            });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }
}
