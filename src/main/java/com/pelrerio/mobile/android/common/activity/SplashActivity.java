/*
 * Runs the splash screen. It warns about a rooted device or an active proxy, then checks
 * phone-state and coarse-location permissions. Once they are granted, it starts location, sets the
 * welcome image, requests the startup ad and popup pages, and schedules a three-second move to the
 * main or guide screen. The shared handler and skipRunnable hold that delayed move, so the skip
 * button, the ad click and onDestroy can cancel it. The two network callbacks reach the activity
 * only through weak references.
 */
package com.pelrerio.mobile.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.walle.WalleChannelReader;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.DialogUtils;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.util2.CommonUtil;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.outsale.location.RegionInfo;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.utils.CleanLeakUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.StartupPageResp;
import com.pelrerio.mobile.protocol.common.page.PopupPage;
import com.pelrerio.mobile.protocol.common.page.PopupPageResp;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends Activity {

    private ImageView welcomeImage;
    private TextView jumpButton;
    /**
     * Set to the activity itself when the field is initialised; later used for the package manager
     * and as the Picasso context.
     */
    private Context context = this;

    /**
     * The pending delayed navigation. It is kept in a field so every path that leaves the screen
     * early can remove it from the handler.
     */
    private NextPageRunnable skipRunnable;
    /**
     * Created only after permissions are known (here in onCreate or in
     * onRequestPermissionsResult), so it stays null while the permission dialog is open.
     */
    private Handler handler;
    private ImageView netPicView; //开屏广告图片

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Translucent status bar is applied only from KitKat upward; older versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        /**
         * 判断ROOT
         */
        if (AppUtils.isDeviceRooted()) {

            // The root check only shows a toast; startup carries on either way.
            AppUtils.showAppToast("当前系统为ROOT环境，应用运行的系统环境不安全");
        }

        /*
         * 判断代理
         */
        try {
            // Any exception from the proxy check is just printed, so a failing check never blocks
            // the splash.
            if (AppUtils.isProxyEnabled(MyApplication.getInstance())) {
                AppUtils.showAppToast("当前网络环境存在安全风险!");

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Both permissions must be granted to take the direct path. Otherwise all setup is
        // deferred to onRequestPermissionsResult.
        if (!hasPhonePermissions()) {
            requestPhonePermissions();
        } else {
            startLocation();//开始定位
            initViews();
            initAppState();
            handler = new Handler();
            skipRunnable = new NextPageRunnable(SplashActivity.this);
            // Leave for the next screen after 3000 ms unless the skip button or the ad click
            // cancels this first.
            handler.postDelayed(skipRunnable, 3000);
        }
    }

    /**
     * The callback only logs what it receives; nothing in this activity stores the address or
     * coordinates.
     */
    public void startLocation() {
        PoiLocator.getInstance().start(getApplicationContext(), new LocationCallback() {
            @Override
            public void onAddressSelected(String address) {
                Log.i("定位失败", address);
            }

            @Override
            public void onLocationSelected(String addressNow, String city, double Latitude, double Longitude) {
                Log.i("当前的坐标", Latitude + "---------------" + Longitude);
            }
        });
    }

    private boolean hasPhonePermissions() {
        PackageManager pkgManager = context.getPackageManager();
        // Checks against the fixed package-name string rather than the running package, so the
        // result is for that package.
        boolean phoneSatae = pkgManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, "com.pelrerio.mobile.android.outsale") == PackageManager.PERMISSION_GRANTED;//判断是否有访问手机的权限
        boolean position = pkgManager.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, "com.pelrerio.mobile.android.outsale") == PackageManager.PERMISSION_GRANTED;//判断是否有访问位置的权限
        return phoneSatae && position;
    }


    /**
     * 6.0动态获取手机权限
     */
    public void requestPhonePermissions() {
        // Below Android M nothing is requested here, so no permission result callback follows from
        // this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int phoneSatase = checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
            int position = checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            // One missing permission re-requests both.
            if (phoneSatase == PackageManager.PERMISSION_DENIED || position == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION};
                requestPermissions(permissions, 1);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The delayed navigation is scheduled before the result is inspected, so it is armed
        // whether or not the user grants access. On denial, navigateNext finishes the activity at
        // once, and onDestroy then removes the pending runnable.
        handler = new Handler();
        skipRunnable = new NextPageRunnable(SplashActivity.this);
        handler.postDelayed(skipRunnable, 3000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //request code 与调用 requestPermissions 中使用的中的 requestCode 对应
            if(requestCode ==1){
                //grant results
                if (grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){ //申请成功
                                       /*
                     * 当点击允许获取手机通讯时，调用该方式
                     */
                    startLocation();//开始定位

                    initViews();
                    initAppState();
                }
                else {//申请失败
                    // On denial the user sees a long toast and is sent straight to the next screen
                    // without loading views or network data.
                    Toast.makeText(this,"缺少必须的手机权限！",Toast.LENGTH_LONG).show();
                    navigateNext();
                }
            }
        }
    }

    /**
     * The helper flag is committed before the two requests are fired; the popup callback later
     * reads login state from the same helper.
     */
    private void initAppState() {
        OutsalePreferences prefs = MyApplication.getOutsaleHelper();
        prefs.setEnabled(true);
        prefs.commit();

        loadStartupPage();
        loadPopupPages();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the focused-view leak before the activity is torn down.
        CleanLeakUtils.fixFocusedViewLeak(getApplication());
        super.onDestroy();
        // handler is null if the activity is destroyed while the permission dialog is still
        // pending.
        if (handler != null) {
            if (skipRunnable != null) {
                handler.removeCallbacks(skipRunnable);
            }
            // Passing null removes every callback and message posted on this handler, including
            // the skip runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews() {
        netPicView = (ImageView) findViewById(R.id.splash_netpic);
        welcomeImage = (ImageView) findViewById(R.id.splash_welcome_img);
        // The ad callback makes this button visible. Tapping it leaves immediately and cancels the
        // timed move so the next screen is not started twice.
        jumpButton = (TextView) findViewById(R.id.jumpbt);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateNext();
                if(handler != null && skipRunnable!= null){
                    handler.removeCallbacks(skipRunnable);
                }
            }
        });
        //渠道动态化改图
        if ("huawei".equals(WalleChannelReader.getChannel(this))) {
            welcomeImage.setImageResource(R.drawable.welcome_huawei);
        } else if ("wandoujia".equals(WalleChannelReader.getChannel(this))) {
            welcomeImage.setImageResource(R.drawable.welcome_wandoujia);
        } else if ("sogo".equals(WalleChannelReader.getChannel(this))) {
            welcomeImage.setImageResource(R.drawable.welcome_sogo);
        } else {
            welcomeImage.setImageResource(R.drawable.welcome_bottom);
        }
    }

    // 加载首页弹窗
    public void loadPopupPages() {

        try {
            // Sent with no parameters. Failures are printed here, and the callback's onError does
            // nothing.
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snspage/popupPage", this, null, PopupPageResp.class,
                    new PopupPageCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadStartupPage() {
        // An empty parameter map is posted; the response alone decides whether an ad is shown.
        HashMap<String, String> requestParam = new HashMap<String, String>();
        try {

            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "config/startupPage", this, requestParam,
                    StartupPageResp.class, new StartupPageCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or false isSecondRun preference sends the user to the guide; true goes to the main
     * screen. NextPageRunnable repeats this choice for the timed path.
     */
    private void navigateNext() {
        if (PreferenceUtil.getBooleanPreference(this, "isSecondRun")) {
            startActivity(new Intent(SplashActivity.this, SNSMainActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        }
        SplashActivity.this.finish();
    }

    /**
     * Static, so it carries no hidden outer reference. It does hold the activity strongly until
     * the runnable is removed or runs.
     */
    static class NextPageRunnable implements Runnable {
        private Activity activity;

        public NextPageRunnable(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void run() {
            // After choosing the screen, it finishes the splash so back navigation does not return
            // here.
            if (activity != null) {
                if (PreferenceUtil.getBooleanPreference(activity, "isSecondRun")) {
                    activity.startActivity(new Intent(activity, SNSMainActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, GuideActivity.class));
                }
                activity.finish();
            }
        }
    }


    /**
     * Holds the context weakly so a slow response does not keep a closed splash alive. It casts to
     * SplashActivity, so it must be built with one.
     */
    static class PopupPageCallback implements ApiCallback<PopupPageResp> {
        private WeakReference<Context> contextRef;

        public PopupPageCallback(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onError(Exception e, int requestCode) {
        }

        @Override
        public void onSuccess(PopupPageResp result) {
            SplashActivity activity = (SplashActivity) contextRef.get();
            if (activity == null)
                return;
            if (result == null)
                return;
            // Only state 1 continues; null pages or an empty list show nothing.
            if (1 != result.getState())
                return;
            List<PopupPage> popupPages = result.getPopupPages();
            if (popupPages != null && popupPages.size() > 0) {
                for (int i = 0; i < popupPages.size(); i++) {
                    showPopupIfEligible(popupPages, i);
                }
            }
        }

        /**
         * Decides per page whether to show a dialog. With needLogin 0, an empty URL, a URL
         * containing toEnrollSnsActivity, or openNotification 1 shows nothing. With needLogin 1
         * and a logged-in user, only the URL tests apply. With needLogin 1 and no login, the
         * dialog is shown regardless of URL. Any other needLogin value shows nothing.
         */
        private void showPopupIfEligible(List<PopupPage> popupPages, int i) {
            String activityUrl = popupPages.get(i).getActionUrl();
            int loginState = popupPages.get(i).getNeedLogin();
            int openNotificationState = popupPages.get(i).getOpenNotification();

            if (loginState == 0) { // 不需要登录
                if (TextUtils.isEmpty(activityUrl) || //
                        activityUrl.contains("toEnrollSnsActivity")) { // 报名活动如需登录在内部处理
                    return;

                } else if (1 == openNotificationState) {
                    // 开启系统通知，则不需要首页提示
                    return;
                }

                // The dialog is built on the application context, not the splash activity, so it
                // does not depend on this screen staying alive.
                DialogUtils.showActivityPreDialog(MyApplication.getApplication(), popupPages.get(i), 0); //
            } else if (1 == loginState) { // 需要登录
                boolean isLogin = MyApplication.getOutsaleHelper().isLogin();

                if (isLogin) { // 已登录
                    if (TextUtils.isEmpty(activityUrl) || //
                            activityUrl.contains("toEnrollSnsActivity")) {
                        return;
                    }
                    DialogUtils.showActivityPreDialog(MyApplication.getApplication(), popupPages.get(i), 0); //
                } else { // 未登录
                    DialogUtils.showActivityPreDialog(MyApplication.getApplication(), popupPages.get(i), 0); //
                }
            }
        }
    }

    /**
     * Mirrors PopupPageCallback's weak-reference handling, but reads the startup-ad response
     * instead.
     */
    static class StartupPageCallback implements ApiCallback<StartupPageResp> {
        private WeakReference<Context> contextRef;

        public StartupPageCallback(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onError(Exception e, int requestCode) {

        }

        @Override
        public void onSuccess(final StartupPageResp response) {
            final SplashActivity activity = (SplashActivity) contextRef.get();
            if (activity == null)
                return;
            if (response == null)
                return;
            // Unlike the popup callback, any state other than 0 is accepted here.
            if (response.getState() == 0)
                return;
            OutsalePreferences prefs = MyApplication.getOutsaleHelper();
            // Reuses the saved bean, and only non-empty response fields overwrite it. For example,
            // if the response lacks inactiveTime, the previously stored one stays in parentName.
            RegionInfo region = prefs.getStartPicBean();
            if (region == null) {
                region = new RegionInfo();
            }
            if (!TextUtils.isEmpty(response.getImage())) {
                // The bean's fields carry the ad: name holds the image URL, code the active time
                // and parentName the inactive time.
                region.setName(response.getImage());
            }
            if (!TextUtils.isEmpty(response.getActiveTime())) {
                region.setCode(response.getActiveTime());
            }
            if (!TextUtils.isEmpty(response.getInactiveTime())) {
                region.setParentName(response.getInactiveTime());
            }

            prefs.setStartPicBean(region);
            prefs.commit();

            String nowTimeString;
            // Server time is preferred so the device clock does not decide; local time is the
            // fallback.
            if (!TextUtils.isEmpty(response.getCurrentTime())) {
                nowTimeString = response.getCurrentTime();
            } else {
                nowTimeString = AppUtils.getNowTimeTwelveHour();
            }

            // The bean is read back from preferences after the commit, so the window check uses
            // the merged values.
            RegionInfo startPicBean = prefs.getStartPicBean();
            // All three stored values must be present, or the ad is not shown at all.
            if (null != startPicBean.getCode() && null != startPicBean.getParentName() && null != startPicBean.getName()) {
                // The ad appears only when isNotEarlier holds for the inactive time against now
                // and fails for the active time against now.
                if (CommonUtil.isNotEarlier(startPicBean.getParentName(), nowTimeString)) {
                    if (!CommonUtil.isNotEarlier(startPicBean.getCode(), nowTimeString)) {
                        // 按开始时间与结束时间判断开屏图当前是否显示
                        activity.netPicView.setVisibility(View.VISIBLE);
                        // A click records analytics when a jump target exists, cancels the timed
                        // navigation and opens the main screen with the jump serialised as JSON
                        // under "jump". A null jump serialises to the text "null".
                        activity.netPicView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != activity) {
                                    if (null != response && null != response.getJump()) {
                                        SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("开屏广告", null, null, 0,
                                                0, response.getJump().getUrl(), false, "开屏广告", "", null, null, null);
                                    }
                                    Intent main = new Intent(activity, SNSMainActivity.class);
                                    activity.handler.removeCallbacks(activity.skipRunnable);
                                    main.putExtra("jump", new Gson().toJson(response.getJump()));
                                    activity.startActivity(main);
                                    activity.finish();
                                }
                            }
                        });
                        // Loads the image URL resized to the screen width, with 0 for height, and
                        // fits it into the ad view.
                        Picasso.with(activity.context).load(ImageUrlUtils.getResizeUrl(startPicBean.getName(), AppUtils.getScreenWidth(activity), 0)).fit().into(activity.netPicView);
                        // The skip button is revealed only together with the ad, giving the user a
                        // way past it.
                        activity.jumpButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
