/*
 * Shows a promotion web page inside a paged activity and lets the page's script call native code
 * through a bridge named "obj", which can add products to the cart, claim vouchers, share, follow
 * users, log in or close the screen. The WebView is built and loaded only the first time the
 * fragment becomes visible. Network work goes through ApiClient, and each request is wrapped in a
 * StartDialogEvent and a DissmissEvent posted on the default EventBus; the fragment receives these
 * itself on the main thread to show and hide its loading indicator. Products with variants open a
 * bottom-sheet picker. In that picker, the selection lives in fields that bindFeatureTags,
 * updateFeatureTagStyles, refreshProductInfo and onClick all share, and each tag's text colour
 * records whether it is unavailable, available or selected. The fragment registers on EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.activity.MallBalanceAccountActivity_new;
import com.pelrerio.mobile.android.mall.activity.MallVoucherCompleteActivity;
import com.pelrerio.mobile.android.mall.adapter.MemberMallAdapter;
import com.pelrerio.mobile.android.mall.fragment.BaseLoadingFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.network.networkbean.SharingChannelEnum;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.sns.activity.PromotionActivityDetailActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;
import com.pelrerio.mobile.android.sns.normalbean.event.DissmissEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.RefreshCartEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ShareEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowSelectNumberEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.StartDialogEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.NetworkUtils;
import com.pelrerio.mobile.android.sns.utils.WebGetReqParamUtil;
import com.pelrerio.mobile.android.sns.widget.OurWebClient;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductDetail;
import com.pelrerio.mobile.protocol.mall.ProductDetailResp;
import com.pelrerio.mobile.protocol.mall.ProductFeature;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.pelrerio.mobile.protocol.sns.DataBean;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the click listener for the picker dialog's close, confirm, plus and minus controls,
 * and onClick tells them apart by view id.
 */
public class ActivityDetailFragment extends BaseLoadingFragment implements OnClickListener{
	private View rootView;
	/**
	 * Set in onActivityCreated and used only to switch the host's tab when the user pushes past
	 * the bottom of the page.
	 */
	private PromotionActivityDetailActivity activity;
	/**
	 * The host activity, captured in onCreate. Several places cast it to Activity, and it serves
	 * as the context for dialogs, toasts, bridge intents and every ApiClient call.
	 */
	private Context context2;
	private String url;
	private String title;
	private RelativeLayout allLayout;
	private ProgressBar progressBar;
	private LinearLayout emptyLayout;
	private TextView refreshButton;
	private TextView closeButton;
	private TextView emptyText;
	private ProgressBar footerProgress;
	private TextView footerText;
	private ImageView footerImage;
	private TextView pullStateText;
	private ImageView pullAnimeView;
	private AnimationDrawable pullAnimation;

	private ScrollView scrollView;

	/**
	 * No arguments are set here. onCreateView calls getString on getArguments(), so the caller
	 * must attach a bundle with "url" and "title" before the view is created.
	 */
	public static ActivityDetailFragment newInstance() {
		return new ActivityDetailFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister at the end of onDestroy. The four @Subscribe methods at the
		// bottom only receive events while the fragment is registered.
		EventBus.getDefault().register(this);
		context2 = getActivity();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A null parent means the layout's root gets no layout params from a container.
		rootView = inflater.inflate(R.layout.fragment_activity_detail, null);
		Bundle bundle = getArguments();
		url = bundle.getString("url");
		title = bundle.getString("title");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast ties this fragment to PromotionActivityDetailActivity. Any other host would
		// make this line throw ClassCastException.
		activity = (PromotionActivityDetailActivity) getActivity();
	}

	/**
	 * The pager calls this on each visibility change. A null webView serves as the "not built yet"
	 * flag, so the views, the page load and the share sheet are set up only once. initViews reads
	 * rootView, so this relies on onCreateView having run before the hint turns true.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// 界面可见，并且没有加载过
		if (isVisibleToUser && webView == null) {
			initViews();
			// Only builds the share sheet. It is shown later, when the page posts a ShareEvent
			// through the bridge.
			showShareDialog();
		}

		// Runs on every hint change, including hiding. Posting the scroll defers it until after
		// the pending layout pass, so it returns the page to the top.
		if (scrollView != null) {
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}
	}

	private SuperSwipeRefreshLayout refreshLayout;
	/**
	 * Builds the footer in its idle state: arrow shown, spinner hidden. The three widgets are kept
	 * in fields so the push listener can switch the footer between its loading and release states.
	 */
	private View createFooterView() {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footer.findViewById(R.id.footer_pb_view);
        footerImage = (ImageView) footer.findViewById(R.id.footer_image_view);
        footerText = (TextView) footer.findViewById(R.id.footer_text_view);
        footerProgress.setVisibility(View.GONE);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return footer;
    }

	/**
	 * Neither gesture loads data here. Pulling down plays the header animation and ends the
	 * refresh at once. Pushing up past the end switches the host to tab index 2.
	 */
	private void initPullRefresh() {
        View headerView = View.inflate(getContext(), R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headerView.findViewById(R.id.pull_anime);
        // The cast expects the drawable in pull_anime to be an AnimationDrawable, or it throws.
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        pullStateText = (TextView) headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setNeedLoadMore(true);
        refreshLayout.setFooterView(createFooterView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerImage.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // activity is null until onActivityCreated has run, and then no tab switch
                // happens.
                if(activity!=null){
                	activity.slidingTabLayout.setCurrentTab(2);
                }
                // Ending load-more immediately lets the footer collapse back, and onPushEnable
                // then restores the arrow.
                refreshLayout.setLoadMore(false);
            }
			@Override
			public void onPushDistance(int distance) {
			}
            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable ? "松开加载" : "上拉加载");
                footerImage.setVisibility(View.VISIBLE);
                // The arrow points one way when releasing would trigger loading (rotation 0) and
                // is flipped otherwise (180).
                footerImage.setRotation(enable ? 0 : 180);
                footerProgress.setVisibility(View.GONE);
            }
        });


        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullStateText.setText("正在刷新");
                pullAnimation.start();
                // The refresh ends right after the animation starts. The animation keeps running
                // until the next onPullEnable stops it.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                pullStateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
	}
	/**
	 * Finds the views, configures the WebView, loads the start URL, then registers the bridge, the
	 * page client and the button handlers. It runs once per fragment, guarded by
	 * setUserVisibleHint.
	 */
	private void initViews() {
		refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
		scrollView = (ScrollView) rootView.findViewById(R.id.activity_webview_sv);
		initPullRefresh();
		ImageView backButton = (ImageView) rootView.findViewById(R.id.h5_back);
		TextView mTitle = (TextView) rootView.findViewById(R.id.h5_title);
		mTitle.setText(title);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context2).finish();
			}
		});

		allLayout = (RelativeLayout) rootView.findViewById(R.id.ll_all);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBar1);
		emptyLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_empty);
		refreshButton = (TextView) rootView.findViewById(R.id.tv_refresh);
		closeButton = (TextView) rootView.findViewById(R.id.tv_close);
		emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
		webView = (WebView) rootView.findViewById(R.id.activity_webview);

		webView.setWebChromeClient(chromeClient);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUserAgentString(DeviceInfo.getUserAgent(context2));
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0)); // 添加透明背景
		settings.setBuiltInZoomControls(false);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Password saving and file-scheme access are turned off, including file URLs reaching
		// other file or universal origins.
		settings.setSavePassword(false);
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		try {

			// Removes script objects that some WebView versions add on their own. Any failure is
			// only logged, so setup goes on.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");

		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);

		// 设置定位的权限
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		settings.setDomStorageEnabled(true);

		webView.requestFocus();

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// A query suffix from WebGetReqParamUtil and a random time value are appended, so each
		// load has a distinct URL. The joiner is "&" if the URL already has a "?" and "?"
		// otherwise. For example, "a/b?x=1" becomes "a/b?x=1&<params>&time=0.42...". If url is
		// empty, targetUrl stays null and only the progress bar is hidden.
		String targetUrl = null;
		if (!TextUtils.isEmpty(url)) {
			if (url.contains("?")) {
				targetUrl = url + "&"
						+ new WebGetReqParamUtil(context2).toString() + "&time="
						+ Math.random();
			} else {
				targetUrl = url + "?"
						+ new WebGetReqParamUtil(context2).toString() + "&time="
						+ Math.random();
			}
		} else {
			progressBar.setVisibility(View.GONE);
		}
		// Turns on cookie acceptance before the first load. The URL argument is not read by
		// initCookies.
		initCookies(context2, targetUrl);
		webView.loadUrl(targetUrl);
		// The bridge is added only from API 17 on. There, script can reach only methods marked
		// @JavascriptInterface; on older versions the page gets no "obj" object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new JsBridge(), "obj");
		}
		webView.setWebViewClient(webClient);
		// OurWebClient reports start, finish and error through this callback. Only an error shows
		// the empty layout, and even then it stays hidden while emptyHidden is true.
		webClient.setOnPageCallback(new OurWebClient.OnPageCallback() {
			@Override
			public void onErrorReceived(String url) {
				// The message depends on whether the device has any connection at all, checked
				// through the application context.
				if (!NetworkUtils.isConnected(context2.getApplicationContext())) {
					emptyText.setText("无网络，请设置网络后重试");
				} else {
					emptyText.setText("网络错误");
				}
				// Remembered so the back button can tell whether the page it is leaving had
				// failed.
				hasError = true;
				if (emptyHidden) {
					emptyLayout.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadStarted() {
				emptyLayout.setVisibility(View.GONE);
				hasError = false;
			}

			@Override
			public void onLoadFinished() {
				emptyLayout.setVisibility(View.GONE);
			}
		});
		// Copies hasError into emptyHidden before going back. The flag then stays set until the
		// next back press, so errors during loads in between keep the empty layout hidden. The
		// page's history is used before the activity is finished.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (hasError) {
					emptyHidden = true;
				} else {
					emptyHidden = false;
				}
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					getActivity().finish();
				}
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}

		});
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retries the last failing URL that onReceivedError stored in errorUrl. That value
				// is null if no error has been received yet.
				webClient.reset();
				webView.loadUrl(errorUrl);
			}

		});
	}
	

	/**
	 * hasError is set and cleared by the page callbacks. emptyHidden is written only by the back
	 * button.
	 */
	private boolean hasError;
	private boolean emptyHidden;
	private String errorUrl;
	/**
	 * Kept in a field so the Runnable posted from the bridge thread can read it on the main
	 * thread.
	 */
	private String loginUrl;

	/**
	 * Script alerts become a native, non-cancelable dialog. The page's script stays blocked until
	 * OK calls result.confirm(), and returning true tells the WebView the alert was handled.
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(context2);
			b.setTitle("提示:");
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok,
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			b.setCancelable(false);
			b.create().show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d("onProgressChanged", newProgress + "");
			// At 100 the bar hides; any other value shows it with that progress.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onHideCustomView() {
		}

		// Orientation constant 0 is SCREEN_ORIENTATION_LANDSCAPE. The page view is hidden, and the
		// view passed in is not added to any layout here.
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			((Activity) context2).setRequestedOrientation(0);
			webView.setVisibility(View.INVISIBLE);
		}
	};
	private OurWebClient webClient = new OurWebClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The failing URL is saved before delegating, so the empty screen's refresh button can
			// reload it.
			errorUrl = failingUrl;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// indexOf greater than 0 means the shop host appears in the URL but not at its very
			// start. The URL is decoded and split on "//", and strs[1], the part after the
			// scheme's "//" up to any later "//", goes to JumpUtils. The link is then consumed.
			if (url != null && url.indexOf("m.shop.example") > 0) {
				String newUrl;
				try {
					newUrl = URLDecoder.decode(url, "UTF-8");
					String[] strs = newUrl.split("//");
					com.pelrerio.mobile.android.common.JumpUtils.jumpToUrl(context2,
							strs[1], "");
					return true;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The pages of other hosts go to the browser: the bridge serves the app's own pages alone
			if (url != null && (url.startsWith("http:") || url.startsWith("https:")) && !WebView_JSActivity.isAppPage(url, ActivityDetailFragment.this.url)) {
				try {
					// If no app can open the link, the exception is logged. The link is still
					// consumed and the WebView stays put.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the request; there is no path that proceeds.
			handler.cancel();
		}
	};

	private WebView webView;

	/**
	 * The sync manager is created before CookieManager is used, then synced so the accept setting
	 * takes effect for the first load.
	 */
	public void initCookies(Context context, String urls) {
		CookieSyncManager.createInstance(context);

		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);

		CookieSyncManager.getInstance().sync();
	}

	// JS 交互
	public class JsBridge {
		/**
		 * Bridge methods run on a WebView background thread, not the main thread. UI work is
		 * reached through startActivity, EventBus events handled on MAIN, or webView.post. Without
		 * a login, each gated method opens LoginActivity and drops the request, so the page must
		 * call again. Here only activityId is forwarded, and fetchProductDetail sends it as the
		 * productId parameter.
		 */
		@android.webkit.JavascriptInterface
		public void addToCartLppzRequest(String activityId, String typeId, String productId) {
			if(!MyApplication.getOutsaleHelper().isLogin()){
				Intent intent = new Intent(context2,LoginActivity.class);
				startActivity(intent);
			}else{
				fetchProductDetail(activityId);
			}
		}

		@android.webkit.JavascriptInterface
		public void addVoucherLppzRequest(String typeId, String activityId) {
			if(!MyApplication.getOutsaleHelper().isLogin()){
				Intent intent = new Intent(context2,LoginActivity.class);
				startActivity(intent);
			}else{
				AnalticUtils.getInstance(context2).trackGetCoup(0,typeId,0, null);
				requestVoucher(typeId, activityId);
			}
		}

		@android.webkit.JavascriptInterface
		public void sharingPageLppzRequest(String title, String imgUrl, String targetUrl, String subTitle) {
			shareTitle = title;
			shareImageUrl = imgUrl;
			shareUrl = targetUrl;
			shareDescription = subTitle;
			EventBus.getDefault().post(new ShareEvent());
		}

		@android.webkit.JavascriptInterface
		public void followSnsUserLppzRequest(String dataString) {
			Log.i("---------",dataString);
			Gson gson = new Gson();
			DataBean dataBean = gson.fromJson(dataString, DataBean.class);
			followUserId = dataBean.getUserId();
			jsCallback = dataBean.getResult();
			if(!MyApplication.getOutsaleHelper().isLogin()){
				Intent intent = new Intent(context2,LoginActivity.class);
				startActivity(intent);
			}else{
				if(!TextUtils.isEmpty(dataBean.getStates())){
					if(dataBean.getStates().equals("0")){
						followUser(followUserId);
					}else if(dataBean.getStates().equals("1")){
						unfollowUser(followUserId);
					}
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void closePageLppzRequest(String message) {
			((Activity)context2).finish();
		}

		@JavascriptInterface
		public void loginLppzRequest(String jumpUrl) {
			if(!MyApplication.getOutsaleHelper().isLogin()){
				Intent intent = new Intent(context2,LoginActivity.class);
				startActivity(intent);
			}else{
				if(!TextUtils.isEmpty(jumpUrl)){
					if (jumpUrl.contains("?")) {
						loginUrl = jumpUrl + "&"
								+ new WebGetReqParamUtil(context2).toString()
								+ "&time=" + Math.random();
					} else {
						loginUrl = jumpUrl + "?"
								+ new WebGetReqParamUtil(context2).toString()
								+ "&time=" + Math.random();
					}
					webView.post(new Runnable() {
						@Override
						public void run() {
							if (webView != null) {
								webView.loadUrl(loginUrl);
							}
						}
					});
				}

			}
		}
	}

	/**
	 * Wraps the page's stored function source and calls it with result. For example, jsCallback
	 * "function(s){f(s)}" with result "0" loads "javascript:(function(s){f(s)})(0)". result is
	 * inserted as script text, so callers pass literals such as "0" or "1".
	 */
	public void runJsCallback(String result) {
		webView.loadUrl("javascript:(" + jsCallback + ")(" + result + ")");
	}

	String jsCallback;
	private String followUserId;
	/**
	 * Rebuilt each time the picker opens. Level-1 features that have a value become taste tags,
	 * and features of any other level that have a value become weight tags.
	 */
	private List<ProductFeature> tasteFeatures;
	private List<ProductFeature> weightFeatures;
	/**
	 * Children of the product last fetched by fetchProductDetail. bindFeatureTags,
	 * updateFeatureTagStyles and onClick match the picker's selections against it.
	 */
	private List<Product> childProducts;

	/**
	 * On state 1 the page is called back with "0", the same value the page sent to ask for a
	 * follow, so it can update its button. Error code "9999" gets its own toast, and other
	 * failures a generic one. Every path first posts DissmissEvent to end the loading shown above.
	 */
	private void followUser(final String followUserId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", followUserId);
		EventBus.getDefault().post(new StartDialogEvent());
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userFollowed", context2,
				map, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
					@Override
					public void onError(Exception e, int errorCode) {
						EventBus.getDefault().post(new DissmissEvent());
						AppUtils.showAppToast("网络连接失败");
					}

					@Override
					public void onSuccess(SnsUserResultResp t) {
						EventBus.getDefault().post(new DissmissEvent());
						if (t.getState() == 1) {
							AppUtils.showAppToast("关注成功");
							runJsCallback("0");
						} else {
							if ("9999".equals(t.getErrorCode())) {
								AppUtils.showAppToast("自已不用关注自已");
							} else {
								AppUtils.showAppToast("关注失败");
							}

						}

					}
				});
	}
	/**
	 * Mirrors followUser. On state 1 the page is called back with "1", matching the unfollow
	 * request value. There is no special error code here.
	 */
	private void unfollowUser(final String followUserId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", followUserId);
		EventBus.getDefault().post(new StartDialogEvent());
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userUnFollowed", context2,
				map, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
					@Override
					public void onError(Exception e, int errorCode) {
						EventBus.getDefault().post(new DissmissEvent());
						AppUtils.showAppToast("网络连接失败");
					}

					@Override
					public void onSuccess(SnsUserResultResp t) {
						EventBus.getDefault().post(new DissmissEvent());
						if (t.getState() == 1) {
							AppUtils.showAppToast("已取消关注");
							runJsCallback("1");

						} else {
							AppUtils.showAppToast("取关失败");
						}

					}
				});

	}
	/**
	 * State 0 shows the server's message. Any other state is treated as success and opens the
	 * voucher completion screen. A network error only hides the loading indicator, with no
	 * message.
	 */
	public void requestVoucher(String typeId, String activityId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("activityId", activityId);
		params.put("typeId", typeId);
		EventBus.getDefault().post(new StartDialogEvent());
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/voucherRequested",
				context2, params, VoucherResp.class, new ApiCallback<VoucherResp>() {
					@Override
					public void onError(Exception e, int errorCode) {
						EventBus.getDefault().post(new DissmissEvent());
					}

					@Override
					public void onSuccess(VoucherResp resp) {
						EventBus.getDefault().post(new DissmissEvent());
						if (resp.getState() == 0) {
							Toast.makeText(context2, resp.getMsg(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context2, "领取成功！", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(context2, MallVoucherCompleteActivity.class);
							startActivity(intent);
						}

					}
				});
	}


	/**
	 * Decides between adding at once and opening the picker. Level-1 and level-2 features are
	 * counted as mm and kk. The product is added directly with quantity 1 if it has no children,
	 * or if it has exactly one child with mm == 2 and kk equal to 0 or 2. For example, features at
	 * levels 1,1 and one child give mm=2, kk=0, so child 0 is added. An empty activityId sends
	 * nothing and shows no loading.
	 */
	private void fetchProductDetail(String activityId) {
		if (!TextUtils.isEmpty(activityId)) {
			EventBus.getDefault().post(new StartDialogEvent());
			Map<String, String> map = new HashMap<String, String>();
			map.put("productId", activityId);
			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail",
					context2, map, ProductDetailResp.class, new ApiCallback<ProductDetailResp>() {

						@Override
						public void onSuccess(ProductDetailResp resp) {
							if (resp.getState() == 1) {
								productDetail = resp.getProductDetail();
								// Becomes the quantity cap in the picker. The checks elsewhere
								// treat -1 as no limit.
								purchaseLimit = productDetail.getPurchaseLimit();
								List<ProductFeature> features = productDetail.getFeatures();
								childProducts = productDetail.getChildProducts();
								int mm = 0;
								int kk = 0;
								if (features != null) {
									for (ProductFeature f : features) {
										if (f.getLevel() == 1) {
											mm++;
										}
										if (f.getLevel() == 2) {
											kk++;
										}
									}
								}
								if ((productDetail != null && productDetail.getHasChildProducts() == 0)
										|| (childProducts != null && childProducts.size() == 1 && mm == 2
												&& (kk == 0 || kk == 2))) {
									String productId = "";

									if (productDetail != null && productDetail.getHasChildProducts() == 0) {
										productId = productDetail.getId();
									} else {
										productId = childProducts.get(0).getId();
									}
									// No new StartDialogEvent is posted here: the loading shown at
									// the start of this method stays up until addToCart's callback
									// dismisses it.
									addToCart(productId, 1);
								} else {
									EventBus.getDefault().post(new DissmissEvent());
									// Posted rather than called so the picker is built on the main
									// thread by the ShowSelectNumberEvent handler.
									EventBus.getDefault().post(new ShowSelectNumberEvent(productDetail));
								}
							}else{
								EventBus.getDefault().post(new DissmissEvent());
								Toast.makeText(context2, resp.getMsg(), Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onError(Exception e, int errorCode) {
							EventBus.getDefault().post(new DissmissEvent());
						}
					});
		}
	}

	/**
	 * Tracks the add first, then calls cart/cartAdd. On any response an analytics event with
	 * product and user id is sent. On state 1, BUYER products open the checkout screen with the
	 * returned cart id passed as "storeId", and other types post RefreshCartEvent. The picker
	 * dialog, if one was built, is dismissed whether the add succeeded or not.
	 */
	private void addToCart(final String productId, int number) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		map.put("qty", number + "");
		AnalticUtils
				.getInstance(context2).trackAddShop(productId, productDetail != null ? productDetail.getName() : null, null, null,
						productDetail != null ? productDetail.getPrice() : null, number + "");
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", context2, map,
				SmallCartResp.class, new ApiCallback<SmallCartResp>() {
					@Override
					public void onError(Exception e, int errorCode) {
						EventBus.getDefault().post(new DissmissEvent());
					}

					@Override
					public void onSuccess(final SmallCartResp t) {
						EventBus.getDefault().post(new DissmissEvent());
						String userId = UserManager.getInstance().getUserId();
						Map<String, String> map = new HashMap<String, String>();
						map.put("productId", productId);
						map.put("userId", userId);
						AnalticUtils.getInstance(context2).onEvent(10411001, map);
						if (t.getState() == 1) {
							// The success toast is skipped when the context is an SNSMainActivity.
							if (!(context2 instanceof SNSMainActivity)) {
								Toast.makeText(context2, "添加成功", Toast.LENGTH_SHORT).show();
							}

							if (imageLoader != null && productThumb != null) {
								imageLoader.animateToCart(productThumb, productDetail.getImage());
							}
							// Reads the field productDetail, so the type checked is the parent
							// product's, even when a child was added.
							if (productDetail.getType() == ProductTypeEnum.BUYER.ordinal()) {
								if (t != null) {
									SmallCart cart = t.getCart();
									if (cart != null) {
										String id = cart.getId();
										Intent intent = new Intent(context2,
												MallBalanceAccountActivity_new.class);
										intent.putExtra("storeId", id);
										context2.startActivity(intent);
									}
								}
							} else {
								EventBus.getDefault().post(new RefreshCartEvent());
							}
						}else{
							Toast.makeText(context2, t.getMsg(), Toast.LENGTH_SHORT).show();
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}
	/**
	 * Set only by fetchProductDetail. refreshProductInfo uses a local of the same name, so picker
	 * updates never replace this parent product.
	 */
	private ProductDetail productDetail;
	private Dialog dialog;
	private Dialog shareDialog;
	/**
	 * Reset to 1 each time the picker opens and kept between 1 and purchaseLimit by the plus and
	 * minus handlers.
	 */
	private int quantity;
	private TextView quantityText;
	private int purchaseLimit;
	private ImageView addIcon;
	private ImageView cutIcon;
	private TextView limitText;
	private TextView productNameView;
	private TextView priceView;
	private ImageView productImage;
	/**
	 * "" before any picker, "-1" once bindFeatureTags has reset it to mean nothing chosen,
	 * otherwise the text of the chosen tag.
	 */
	private String selectedTaste = "";
	private String selectedWeight = "";
	private String tasteLabel;
	private String weightLabel;
	private FlowLayout tasteFlow;
	private FlowLayout weightFlow;
	private ImageView productThumb;
	private MemberMallAdapter imageLoader;
	private String shareTitle;
	private String shareImageUrl;
	private String shareUrl;
	private String shareDescription;
	private ShareAction shareAction;

	/**
	 * Splits the features into tag lists and row labels. A feature with an empty value supplies
	 * the row's label instead of a tag. For example, level-1 ("Flavour", "") and ("Spicy", "s")
	 * give the label Flavour and one tag Spicy. It then fills and shows a bottom sheet two thirds
	 * of the screen high.
	 */
	private void showProductDialog(final ProductDetail product) {
		List<ProductFeature> features = product.getFeatures();
		tasteFeatures = new ArrayList<>();
		weightFeatures = new ArrayList<>();
		quantity = 1;
		tasteLabel = "";
		weightLabel = "";
		if (features != null && features.size() > 0) {
			for (int i = 0; i < features.size(); i++) {
				ProductFeature productFeature = features.get(i);
				if (productFeature.getLevel() == 1) {
					if (!TextUtils.isEmpty(productFeature.getValue())) {
						tasteFeatures.add(productFeature);
					} else {
						tasteLabel = productFeature.getName();
					}
				} else {
					if (!TextUtils.isEmpty(productFeature.getValue())) {
						weightFeatures.add(productFeature);
					} else {
						weightLabel = productFeature.getName();
					}
				}
			}
		}
		dialog = new Dialog(context2, R.style.ActionSheetDialogStyle);
		View view = View.inflate(context2, R.layout.product_kinds_pop, null);
		int screenWidth = AppUtils.getScreenWidth((Activity) context2);
		int screenHeight = AppUtils.getScreenHeight((Activity) context2) * 2 / 3;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
		dialog.setContentView(view,layoutParams);
		view.findViewById(R.id.pop_close).setOnClickListener(this);
		view.findViewById(R.id.confirm).setOnClickListener(this);
		tasteFlow = (FlowLayout) view.findViewById(R.id.flow_taste);
		weightFlow = (FlowLayout) view.findViewById(R.id.flow_weight);
		productNameView = (TextView) view.findViewById(R.id.product_name);
		priceView = (TextView) view.findViewById(R.id.pop_price);
		productImage = (ImageView) view.findViewById(R.id.iv_product);
		addIcon = (ImageView) view.findViewById(R.id.iv_add);
		view.findViewById(R.id.rl_add).setOnClickListener(this);
		view.findViewById(R.id.rl_cut).setOnClickListener(this);
		cutIcon = (ImageView) view.findViewById(R.id.iv_cut);
		limitText = (TextView) view.findViewById(R.id.tv_limit);

		// quantity was just set to 1, so the minus icon starts dim. The plus icon starts dim only
		// when there is a limit of 1 or less.
		if (quantity > 1) {
			cutIcon.setImageResource(R.drawable.mall_cut_light);
		} else {
			cutIcon.setImageResource(R.drawable.mall_cut_dim);
		}

		if (!(purchaseLimit == -1) && (quantity >= purchaseLimit)) {
			addIcon.setImageResource(R.drawable.mall_add_dim);
		} else {
			addIcon.setImageResource(R.drawable.mall_add_light);
		}
		quantityText = (TextView) view.findViewById(R.id.tv_product_num);
		productNameView.setText(product.getName());
		// A limit of -2 is shown as 0. The label is hidden only for an unlimited product (-1) that
		// is not a seckill, limited or seckill-point item.
		int stock = product.getPurchaseLimit();
		if (stock == -2) {
			stock = 0;
		}

		if ((product.getPurchaseLimit() == -1 && product.getType() != ProductTypeEnum.SECKILL.ordinal()
				&& product.getType() != ProductTypeEnum.LIMITED.ordinal()
				&& product.getType() != ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal())) {
			limitText.setVisibility(View.GONE);
		} else {
			limitText.setVisibility(View.VISIBLE);
			limitText.setText("限购" + stock + "件");
		}
		// Both point-exchange types show a points price; every other type shows a currency price.
		if (product.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || product.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
			priceView.setText(product.getRedeemPoints()+"积分");
		}else{
			priceView.setText("¥"+product.getPrice());
		}
		// RGB_565 halves the bitmap's memory, and both memory-cache policies keep it out of
		// Picasso's cache.
		Picasso.with(context2).load(product.getImage()).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(productImage);
		view.findViewById(R.id.confirm).setOnClickListener(this);
		final TextView tvLevl1 = (TextView) view.findViewById(R.id.tv_levle1);
		final TextView tvLevl2 = (TextView) view.findViewById(R.id.tv_levle2);
		final View line = view.findViewById(R.id.view_line);
		tvLevl1.setText(tasteLabel);
		tvLevl2.setText(weightLabel);
		bindFeatureTags(tasteFeatures, tasteFlow);
		// The second row is shown only when the first child has more than one feature. Otherwise
		// the weight tags are never created.
		if (childProducts != null && childProducts.size() > 0
				&& childProducts.get(0).getFeatures() != null && childProducts.get(0).getFeatures().size() > 1) {
			tvLevl2.setVisibility(View.VISIBLE);
			weightFlow.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			bindFeatureTags(weightFeatures, weightFlow);
		}else{
			line.setVisibility(View.GONE);
			tvLevl2.setVisibility(View.GONE);
			weightFlow.setVisibility(View.GONE);
		}
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = screenWidth;
		window.setAttributes(lp);
		dialog.show();
	}
	/**
	 * Adds one tag per feature to an empty flow; the child-count condition stops adding once the
	 * flow holds as many tags as features. Text colour stores each tag's state: grey #999999 means
	 * unavailable, dark #353535 available, red #E94715 selected. Integer.toHexString of a
	 * full-alpha colour gives "ff" plus the lowercase RGB, so parseColor("#E94715") reads back as
	 * "ffe94715".
	 */
	private void bindFeatureTags(final List<ProductFeature> features, final FlowLayout flowLayout) {
		if (flowLayout.equals(tasteFlow)) {
			selectedTaste = "-1";
		} else {
			selectedWeight = "-1";
		}
		for (int i = 0; i < features.size()&&flowLayout.getChildCount()<features.size(); i++) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context2, 80), DisplayUtil.dpToPx(context2, 30));
			lp.leftMargin = DisplayUtil.dpToPx(context2, 5);
			lp.rightMargin = DisplayUtil.dpToPx(context2, 5);
			lp.topMargin = 8;
			lp.bottomMargin = 8;
			final TextView tagView = new TextView(context2);
			tagView.setTextColor(Color.parseColor("#999999"));
			tagView.setBackground(context2.getResources().getDrawable(R.drawable.store_lable_background_gray));

			// A tag turns dark when any child with a feature of the same level and id has stock
			// above 0. The break leaves only that child's feature loop.
			for (int k = 0; k < childProducts.size(); k++) {
				Product product = childProducts.get(k);
				List<ProductFeature> featureEntityList = product.getFeatures();
				for (ProductFeature m : featureEntityList) {
					if (features.get(i).getLevel() == (m.getLevel())
							&& features.get(i).getId().equals(m.getId())) {
						if (childProducts.get(k).getStock() > 0) {
							tagView.setTextColor(Color.parseColor("#353535"));
							tagView.setBackground(context2.getResources()
									.getDrawable(R.drawable.store_lable_background_black));
							break;
						}
					}
				}
			}
			tagView.setText(features.get(i).getName());

			tagView.setTextSize(12);
			tagView.setGravity(Gravity.CENTER);
			tagView.setLayoutParams(lp);
			flowLayout.addView(tagView);
		}
		for (int x = 0; x < flowLayout.getChildCount(); x++) {
			final TextView textview = (TextView) flowLayout.getChildAt(x);
			// A grey tag only shows an out-of-stock toast. Otherwise any red tag in this row goes
			// back to dark, this tag turns red, its text becomes the row's selection, the other
			// row is restyled, and the child product matching the selection is loaded.
			textview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("ff999999".equals(Integer.toHexString(textview.getCurrentTextColor()))) {
						Toast.makeText(context2, "商品库存不足", Toast.LENGTH_SHORT).show();
					} else {
						for (int a = 0; a < features.size(); a++) {
							TextView tag = (TextView) flowLayout.getChildAt(a);
							if ("ffe94715".equals(Integer.toHexString(tag.getCurrentTextColor()))) {
								tag.setTextColor(Color.parseColor("#353535"));
								tag.setBackground(context2.getResources()
										.getDrawable(R.drawable.store_lable_background_black));
							}
						}
						textview.setBackground(
								context2.getResources().getDrawable(R.drawable.store_lable_background_red));
						textview.setTextColor(Color.parseColor("#E94715"));
						if (textview.getParent().equals(tasteFlow)) {
							selectedTaste = textview.getText().toString();
							updateFeatureTagStyles(textview, 1);
						} else {
							selectedWeight = textview.getText().toString();
							updateFeatureTagStyles(textview, 2);
						}
						for (int k = 0; k < childProducts.size(); k++) {
							Product product = childProducts.get(k);
							List<ProductFeature> featureEntityList = product.getFeatures();
							// One-feature children match on the taste name alone. For two-feature
							// children, the feature named like the taste is found and the other
							// one, at 1 - index, must match the weight. For example, [500g, Spicy]
							// with Spicy at index 1 compares index 0, 500g, with selectedWeight.
							if (product.getFeatures().size() == 1) {
								if (selectedTaste.equals(product.getFeatures().get(0).getName())) {
									refreshProductInfo(product);
								}
							} else if (product.getFeatures().size() == 2) {
								for (ProductFeature m : featureEntityList) {
									if (selectedTaste.equals(m.getName())) {
										int index = featureEntityList.indexOf(m);
										if (selectedWeight.equals(featureEntityList.get(1 - index).getName())) {
											refreshProductInfo(product);
										}
									}
								}
							}
						}
					}
				}
			});
		}
		// Auto-selects when exactly one tag is available. For example, grey, dark, grey gives k=1
		// and i=1, so the second tag turns red and its feature name is stored. The index lines up
		// with features because tags were added in feature order.
		int i = 0;
		int k = 0;
		for (int x = 0; x < flowLayout.getChildCount(); x++) {
			TextView textview = (TextView) flowLayout.getChildAt(x);
			if ("ff353535".equals(Integer.toHexString(textview.getCurrentTextColor()))) {
				k++;
				i = x;
			}
		}
		if (k == 1) {
			TextView tag = (TextView) flowLayout.getChildAt(i);
			tag.setBackground(context2.getResources().getDrawable(R.drawable.store_lable_background_red));
			tag.setTextColor(Color.parseColor("#E94715"));
			if (flowLayout.equals(tasteFlow)) {
				selectedTaste = features.get(i).getName();
			} else {
				selectedWeight = features.get(i).getName();
			}

		}
		// When exactly one child has stock, its details are loaded straight away, whatever the
		// selection.
		int j = -1;
		int l = 0;
		for (int a = 0; a < childProducts.size(); a++) {
			if (childProducts.get(a).getStock() > 0) {
				l++;
				j = a;
			}
		}
		if (l == 1) {
			refreshProductInfo(childProducts.get(j));
		}
	}
	/**
	 * Sets purchaseLimit from the child at once, before the request, so the plus button caps right
	 * away. The child's detail then refreshes the name, price, image and limit label. The label
	 * shows for every limited or seckill-point item, and for a seckill item only when its limit is
	 * not -1.
	 */
	private void refreshProductInfo(final Product p) {
		String id = p.getId();
		purchaseLimit = p.getPurchaseLimit();
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", id);
		EventBus.getDefault().post(new StartDialogEvent());
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "product/productDetail", context2,
				map, ProductDetailResp.class, new ApiCallback<ProductDetailResp>() {

					@Override
					public void onSuccess(ProductDetailResp resp) {
						EventBus.getDefault().post(new DissmissEvent());
						if (resp.getState() == 1) {
							ProductDetail productDetail = resp.getProductDetail();
							productNameView.setText(productDetail.getName());
							if (productDetail.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
								priceView.setText(productDetail.getRedeemPoints()+"积分");
							}else{
								priceView.setText("¥"+productDetail.getPrice());
							}
							Picasso.with(context2).load(productDetail.getImage()).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(productImage);
							int stock = productDetail.getPurchaseLimit();
							if (stock == -2) {
								stock = 0;
							}
							if ((productDetail.getPurchaseLimit() != -1
									&& productDetail.getType() == ProductTypeEnum.SECKILL.ordinal())
									|| productDetail.getType() == ProductTypeEnum.LIMITED.ordinal()
									|| productDetail.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
								limitText.setVisibility(View.VISIBLE);
								limitText.setText("限购" + stock + "件");
							} else {
								limitText.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onError(Exception e, int errorCode) {
						EventBus.getDefault().post(new DissmissEvent());
					}
				});
	}

	/**
	 * level is the row just clicked; the loop restyles the other row. A red tag there stays red,
	 * and every other tag first turns grey. A grey tag is turned dark again if an in-stock child
	 * pairs it with the current selection. For example, picking Spicy with children (Spicy, 500g,
	 * stock 3) and (Spicy, 1kg, stock 0) leaves 500g dark and 1kg grey. The pairing via 1 - index
	 * expects two features per child.
	 */
	private void updateFeatureTagStyles(TextView selectedTag, int level) {
		int a = 0;
		if (level == 1) {
			a = weightFeatures.size();
		} else {
			a = tasteFeatures.size();
		}
		for (int i = 0; i < a; i++) {
			TextView tag = null;
			if (level == 1) {
				tag = (TextView) weightFlow.getChildAt(i);
			} else {
				tag = (TextView) tasteFlow.getChildAt(i);
			}
			if ("ffe94715".equals(Integer.toHexString(tag.getCurrentTextColor()))) {
				selectedTag.setBackground(
						context2.getResources().getDrawable(R.drawable.store_lable_background_red));
				selectedTag.setTextColor(Color.parseColor("#E94715"));

			} else {
				tag.setTextColor(Color.parseColor("#999999"));
				tag.setBackground(context2.getResources().getDrawable(R.drawable.store_lable_background_gray));
			}
			String text = tag.getText().toString();
			for (int k = 0; k < childProducts.size(); k++) {
				Product product = childProducts.get(k);
				List<ProductFeature> featureEntityList = product.getFeatures();
				for (ProductFeature m : featureEntityList) {
					if ((level == 1 ? selectedTaste : selectedWeight).equals(m.getName())) {
						int index = featureEntityList.indexOf(m);
						ProductFeature productFeatureEntity = featureEntityList.get(1 - index);
						if (childProducts.get(k).getStock() > 0 && text.equals(productFeatureEntity.getName())
								&& "ff999999".equals(Integer.toHexString(tag.getCurrentTextColor()))) {
							tag.setTextColor(Color.parseColor("#353535"));
							tag.setBackground(context2.getResources()
									.getDrawable(R.drawable.store_lable_background_black));
						}
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			String productId = "";
			// A product without child variants, or whose first child has no features, is added
			// with the chosen quantity. No StartDialogEvent is posted on this path.
			if (childProducts == null || childProducts.size() == 0 || childProducts.get(0).getFeatures() == null) {
				productId = productDetail.getId();
				addToCart(productId, quantity);
			}else{
				// With one feature per child, a taste must be chosen. If no child's name matches,
				// productId stays "" and that is what addToCart sends.
				if (childProducts.get(0).getFeatures().size() == 1) {
					if ("-1".equals(selectedTaste)) {
						Toast.makeText(context2, "请选择一种" + tasteLabel, Toast.LENGTH_SHORT).show();
					} else {
						for (int i = 0; i < childProducts.size(); i++) {
							Product product = childProducts.get(i);
							if (selectedTaste.equals(product.getFeatures().get(0).getName())) {
								productId = product.getId();
							}
						}

						EventBus.getDefault().post(new StartDialogEvent());
						addToCart(productId, quantity);
					}

				}

				// A separate if keyed on the same count, so at most one of the two branches runs.
				// Both selections are required, and the last matching child wins.
				if (childProducts.get(0).getFeatures().size() == 2) {
					if ("-1".equals(selectedTaste)) {
						Toast.makeText(context2, "请选择一种" + tasteLabel, Toast.LENGTH_SHORT).show();
					} else if ("-1".equals(selectedWeight)) {
						Toast.makeText(context2, "请选择一种" + weightLabel, Toast.LENGTH_SHORT).show();
					} else {
						for (int i = 0; i < childProducts.size(); i++) {
							Product product = childProducts.get(i);
							List<ProductFeature> featureEntityList = product.getFeatures();
							for (ProductFeature m : featureEntityList) {
								if (selectedTaste.equals(m.getName())) {
									int index = featureEntityList.indexOf(m);
									if (selectedWeight.equals(featureEntityList.get(1 - index).getName())) {
										productId = product.getId();
									}
								}
							}
						}
						EventBus.getDefault().post(new StartDialogEvent());
						addToCart(productId, quantity);
					}

				}
			}

			break;

		case R.id.pop_close:
			dialog.dismiss();
			break;
		// The cap applies from reaching the limit, not only from passing it. For example, with
		// limit 3, going from 2 to 3 dims plus, keeps 3 and shows the limit toast. A limit of -1
		// never caps.
		case R.id.rl_add:
			quantity++;
			if ((productDetail != null) && (!(purchaseLimit == -1) && (quantity >= purchaseLimit))) {
				addIcon.setImageResource(R.drawable.mall_add_dim);
				quantity = purchaseLimit;
				Toast.makeText(context2, "已达限购数量", Toast.LENGTH_SHORT).show();
			} else {
				addIcon.setImageResource(R.drawable.mall_add_light);
			}

			if (quantity > 1) {
				this.cutIcon.setImageResource(R.drawable.mall_cut_light);
			}
			quantityText.setText(quantity + "");
			break;
		// Quantity never drops below 1. Plus is lit again once the quantity is under the limit.
		case R.id.rl_cut:
			quantity--;
			if (quantity > 1) {
				this.cutIcon.setImageResource(R.drawable.mall_cut_light);
			} else {
				quantity = 1;
				this.cutIcon.setImageResource(R.drawable.mall_cut_dim);
			}
			if (quantity < purchaseLimit) {
				addIcon.setImageResource(R.drawable.mall_add_light);
			}
			quantityText.setText(quantity + "");
			break;
		default:
			break;
		}
	}
	/**
	 * The sheet is dismissed first, then the tapped item decides the platform. Each native
	 * platform is used only if UMShareAPI finds its app installed, otherwise a toast asks the user
	 * to install it. The copy item passes FACEBOOK, which shareTo treats as "copy the link". The
	 * cancel item has no case and only dismisses.
	 */
	OnClickListener shareClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SHARE_MEDIA share_media = SHARE_MEDIA.FACEBOOK;
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.ll_wx:
				share_media = SHARE_MEDIA.WEIXIN;
				if (UMShareAPI.get(context2).isInstall((Activity) context2, SHARE_MEDIA.WEIXIN)) {
					shareTo(SharingChannelEnum.WECHAT.ordinal(), share_media);
				} else {
					Toast.makeText(context2, "请安装微信客户端", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_wxcircle:
				share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
				if (UMShareAPI.get(context2).isInstall((Activity) context2, SHARE_MEDIA.WEIXIN)) {
					shareTo(SharingChannelEnum.WECHAT_MOMENTS.ordinal(), share_media);
				} else {
					Toast.makeText(context2, "请安装微信客户端", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_sina:
				share_media = SHARE_MEDIA.SINA;
				if (UMShareAPI.get(context2).isInstall((Activity) context2, SHARE_MEDIA.SINA)) {
					shareTo(SharingChannelEnum.WEIBO.ordinal(), share_media);
				} else {
					Toast.makeText(context2, "请安装新浪客户端", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_qq:
				share_media = SHARE_MEDIA.QQ;
				if (UMShareAPI.get(context2).isInstall((Activity) context2, SHARE_MEDIA.QQ)) {
					shareTo(SharingChannelEnum.QQ.ordinal(), share_media);
				} else {
					Toast.makeText(context2, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_qzone:
				share_media = SHARE_MEDIA.QZONE;
				if (UMShareAPI.get(context2).isInstall((Activity) context2, SHARE_MEDIA.QQ)) {
					shareTo(SharingChannelEnum.QQ_SPACE.ordinal(), share_media);
				} else {
					Toast.makeText(context2, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.ll_copy:
				share_media = SHARE_MEDIA.FACEBOOK;
				shareTo(SharingChannelEnum.WECHAT.ordinal(), share_media);
				break;
			}

		}
	};

	/**
	 * Built once, from initViews, without being shown. The ShareEvent handler shows it.
	 */
	private void showShareDialog() {
		shareDialog = new Dialog(context2, R.style.ActionSheetDialogStyle);
		View view = View.inflate(context2, R.layout.share_board, null);
		view.findViewById(R.id.ll_wx).setOnClickListener(shareClickListener);
		view.findViewById(R.id.ll_wxcircle).setOnClickListener(shareClickListener);
		view.findViewById(R.id.ll_sina).setOnClickListener(shareClickListener);
		view.findViewById(R.id.ll_qq).setOnClickListener(shareClickListener);
		view.findViewById(R.id.ll_qzone).setOnClickListener(shareClickListener);
		view.findViewById(R.id.ll_copy).setOnClickListener(shareClickListener);
		view.findViewById(R.id.tv_cancle).setOnClickListener(shareClickListener);
		int screenWidth =AppUtils.getScreenWidth((Activity) context2);
		shareDialog.setContentView(view);
		Window window = shareDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = screenWidth;
		window.setAttributes(lp);

	}

	/**
	 * FACEBOOK copies shareUrl to the clipboard instead of sharing. Otherwise the page's image is
	 * used as the thumbnail, or the bundled logo if none was given. A title longer than 15
	 * characters is cut to 14 plus "...", so a 20-character title becomes 17. Empty descriptions
	 * fall back to fixed texts. Only a share error is reported to the user.
	 */
	public void shareTo(final int platformIndex, SHARE_MEDIA platform) {

		shareAction = new ShareAction((Activity) context2)
				.setPlatform(platform);
		if (SHARE_MEDIA.FACEBOOK == platform) {
			ClipboardManager clipboardManager = (ClipboardManager) context2
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("", shareUrl);
			clipboardManager.setPrimaryClip(clipData);
			Toast.makeText(context2, "复制成功", Toast.LENGTH_SHORT).show();
		} else {
			UMImage image = null;
			if(TextUtils.isEmpty(shareImageUrl)){
				image = new UMImage(context2,
						R.drawable.logo_share);
			}else{
				image = new UMImage(context2, shareImageUrl);
			}
			UMWeb web = new UMWeb(shareUrl);
			web.setThumb(image);
			
			web.setTitle(shareTitle!=null?(shareTitle.length()>15?shareTitle.substring(0,14)+"...":shareTitle):null);
			web.setDescription(TextUtils.isEmpty(shareDescription)?"查看详情":shareDescription);
			shareAction.withText(TextUtils.isEmpty(shareDescription)?"示例商城APP":shareDescription)
					.withMedia(web)
					.withFollow(TextUtils.isEmpty(shareDescription)?"示例商城APP":shareDescription)
					.setCallback(new UMShareListener() {

						@Override
						public void onStart(SHARE_MEDIA arg0) {
						}

						@Override
						public void onResult(SHARE_MEDIA arg0) {
						}

						@Override
						public void onError(SHARE_MEDIA arg0, Throwable arg1) {
							Toast.makeText(context2, "分享失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel(SHARE_MEDIA arg0) {
						}
					}).share();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are forwarded only once initViews has created the WebView.
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		// The page is blanked and the history and cache cleared, then the WebView is detached from
		// its parent before destroy(). Setting it to null stops the posted login Runnable from
		// using it. clearCookies then removes every WebView cookie the app holds, not only this
		// page's.
		if (webView != null) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			webView.clearCache(true);
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
			clearCookies(context2);
		}
		super.onDestroy();
		// Unregistering here means events posted by requests still running after this point are no
		// longer delivered to this fragment.
		EventBus.getDefault().unregister(this);
	}

    public void clearCookies(Context context) {
        //清理Cookie
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

	/**
	 * EventBus delivers to every registered subscriber, so each live instance of this fragment
	 * reacts to these loading events, whoever posted them.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DissmissEvent event) {
		dismissLoading();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RefreshCartEvent event) {
		// Sent as an app-local broadcast, so only receivers registered with LocalBroadcastManager
		// for this action hear about the cart change.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.pelrerio.broadcast.cartproductchanged"));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(StartDialogEvent event) {
		showLoading();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ShareEvent event) {
		// Does nothing before initViews has built the sheet or while it is already open.
		if(shareDialog!=null&&!shareDialog.isShowing()){
			shareDialog.show();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ShowSelectNumberEvent event) {
		// Runs on the main thread, so the picker can be built from the network callback that
		// posted this event.
		showProductDialog(event.getProductDetail());
	}
}
