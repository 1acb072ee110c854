/*
 * A settings screen that hooks each row up to one click handler. Rows open other screens, some
 * only after a login check; one clears the cache and measures it again, one checks for an app
 * update, and one logs out. On create it shows the cache size and the installed version name, and
 * on every resume it reads the notification state again to set the push row. The update path runs
 * checkVersion, then handleVersionCheck, then showUpdateDialog: a server reply with a new version,
 * plus the status of a stored download id, picks a mode. The dialog then checks a fixed APK file
 * in the app's external downloads directory to decide whether its button installs or downloads.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.ChangeServerActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.common.activity.RegistActivity;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.download.ApkDownloadManager;
import com.pelrerio.mobile.android.common.download.DownloadUtils;
import com.pelrerio.mobile.android.common.download.AppPreferences;
import com.pelrerio.mobile.android.mall.activity.PayManagementActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.CacheCleaner;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;
import com.pelrerio.mobile.android.sns.normalbean.event.LoginOutEvent;
import com.pelrerio.mobile.android.sns.util.ForegroundChecker;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.VersionResp;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * @Title: SettingActivity.java
 * @Description: 我的-设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private TextView versionText; //版本号

    private TextView serverText;//服务器设置按钮
    private TextView cacheText;//缓存文件大小
    private RelativeLayout serverLayout;
    private TextView versionMsgView;//更新版本
    private ImageView pushIcon;//推送通知
    private RelativeLayout pushLayout; //推送通知布局
    /**
     * Held for its inited flag, which controls whether the version message row is shown.
     */
    private MyApplication app;

    /**
     * Static, so the count is shared by every instance of this screen and survives the activity
     * being recreated. Each tap on the server row adds one and schedules a decrement 1500 ms
     * later, so it roughly counts taps made within the last 1.5 seconds.
     */
    private static int serverTapCount = 0;
    private boolean pendingFlag = false;
    /**
     * Set by showUpdateDialog to the fixed lppzApp.apk path and read later by the dialog button to
     * install or to pass as the download target.
     */
    private File apkFile = null;
    /**
     * Set to "1" when a newer APK already sits at the download path, which makes the dialog button
     * install it, and to "2" otherwise, which makes the button download.
     */
    private String updateState;


    /**
     * Built again on each call to showUpdateDialog; the button listeners dismiss whichever dialog
     * was built last.
     */
    private Dialog updateDialog;

    private View updateDialogView;

    // 延时递减服务器入口的连续点击计数
    private static Handler resetHandler = new Handler() {
        // Any message undoes one tap; only what=0 messages are sent, and the third tap removes
        // them all.
        public void handleMessage(final Message msg) {
            serverTapCount--;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        app = (MyApplication) getApplication();

        // Must run before refreshVersionInfo, which writes into versionMsgView and versionText,
        // and those fields are only bound here.
        this.initViews();

        this.refreshVersionInfo();

        //神策添加
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("", "",
                "", "", false, null, null, "App", null, null, null, UserManager.getInstance().getUserId(),
                null, null, 0, null, null);
    }


    /**
     * Shows the version message row only when the application reports inited, then puts the
     * installed package's versionName into the version label.
     */
    private void refreshVersionInfo() {


        if (app.inited) {
            versionMsgView.setVisibility(View.VISIBLE);
        } else {
            versionMsgView.setVisibility(View.GONE);
        }

        this.computeDirSize(getCacheDir());
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText(packageInfo.versionName);
        } catch (final PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sums file lengths in bytes, going into subdirectories recursively. For example, a cache
     * holding a 100-byte file and a subdirectory with a 50-byte file gives 150. If listFiles
     * returns null, reading its length throws, the catch swallows it, and that call returns what
     * it had summed so far (0 for an unreadable top directory). An error inside a subdirectory
     * only cuts short that subtree's total.
     */
    private Long computeDirSize(final File dir) {
        long size = 0;
        try {
            final File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + this.computeDirSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }

        } catch (final Exception exception) {
            exception.printStackTrace();
        }
        return size;
    }

    /**
     * Binds the views, registers this activity as the click listener for each row, and sets the
     * first state of the push and logout rows and the cache size text.
     */
    private void initViews() {
        findViewById(R.id.rl_suggest).setOnClickListener(this);
        cacheText = (TextView) findViewById(R.id.tv_cache);
        versionMsgView = (TextView) findViewById(R.id.tv_version_msg);
        findViewById(R.id.rl_cache).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_psw).setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_version);

        this.serverLayout = (RelativeLayout) this.findViewById(R.id.rl_server);
        this.findViewById(R.id.rl_server).setOnClickListener(this);
        this.serverText = (TextView) this.findViewById(R.id.tv_server);

        findViewById(R.id.rl_version).setOnClickListener(this);
        this.findViewById(R.id.iv_push).setOnClickListener(this);
        findViewById(R.id.rl_recive_address).setOnClickListener(this);
        this.findViewById(R.id.rl_mallactivity).setOnClickListener(this);
        pushIcon = (ImageView) this.findViewById(R.id.iv_push);
        pushLayout = (RelativeLayout) this.findViewById(R.id.rl_push);
        final RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.rl_pay_manangement);
        layout.setOnClickListener(this);

        // When the checker returns true the push prompt row is hidden and the icon shown as
        // selected; otherwise the row stays visible so the user can open the notification
        // settings.
        if (ForegroundChecker.isForeground(getApplicationContext())) {
            //开启通知
            pushLayout.setVisibility(View.GONE);
            pushIcon.setSelected(true);
        } else {
            //关闭通知
            pushLayout.setVisibility(View.VISIBLE);
            pushIcon.setSelected(false);
        }

        final RelativeLayout logout = (RelativeLayout) findViewById(R.id.logout);
        // The logout row gets a listener only when logged in, so a hidden row can never trigger
        // logout.
        if (MyApplication.getOutsaleHelper().isLogin()) {
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(this);
        } else {
            logout.setVisibility(View.GONE);
        }
        // formatFileSize turns the byte total into a readable unit string for the current locale.
        cacheText.setText(android.text.format.Formatter.formatFileSize(this, computeDirSize(getCacheDir())));
    }

    /**
     * Reads the notification state again here so that the push row is correct when the user comes
     * back from the system notification settings opened by the push icon. The page-start call
     * pairs with the page-end call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalticUtils.getInstance(this).onPageStart(1064);
        //判断通知是否开启
        if (ForegroundChecker.isForeground(getApplicationContext())) {
            //开启通知
            pushLayout.setVisibility(View.GONE);
            pushIcon.setSelected(true);
        } else {
            //关闭通知
            pushLayout.setVisibility(View.VISIBLE);
            pushIcon.setSelected(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1064);
    }

    /**
     * Dispatches on the clicked view's id. Rows that need an account (address, password) send a
     * logged-out user to LoginActivity instead.
     */
    @Override
    public void onClick(final View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.rl_suggest:
                intent = new Intent(this, SuggestActivity.class);
                this.startActivity(intent);
                break;
            case R.id.rl_recive_address:
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    intent = new Intent(this, ReceiverAddressActivity_new.class);
                    // The address screen is opened with isMall false and source 0, the values this
                    // screen always passes.
                    intent.putExtra("isMall", false);
                    intent.putExtra("source", 0);
                    this.startActivity(intent);
                } else {
                    this.startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.iv_push:
                // The settings screen opens only when the checker reports false; tapping while it
                // reports true does nothing.
                if (!ForegroundChecker.isForeground(getApplicationContext())) {
                    ForegroundChecker.openNotificationSettings(this);
                }
                break;

            case R.id.rl_psw:
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    intent = new Intent(this, RegistActivity.class);
                    // The registration screen gets the enum's ordinal as an int extra, so it must
                    // map that int back to the same enum order.
                    intent.putExtra("isForgetPsw", RegistActivity.RegistType.FORGET_PASS_WOED.ordinal());
                    this.startActivity(intent);
                } else {
                    this.startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.rl_pay_manangement:
                this.startActivity(new Intent(this, PayManagementActivity.class));
                break;

            case R.id.rl_version:
                this.checkVersion();
                break;

            case R.id.rl_cache:
                // Clears first, then measures the cache directory again, so the label shows what
                // is left after clearing.
                CacheCleaner.clearCache(this);
                this.cacheText.setText(android.text.format.Formatter.formatFileSize(this, computeDirSize(getCacheDir())));
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                break;

            case R.id.rl_about:
                this.startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.rl_server:
                // Each tap schedules its own decrement. On the third tap within the window the
                // pending decrements are removed, so the count stays at 3. The next tap, at any
                // later time, makes it 4 and opens ChangeServerActivity. Its decrement brings the
                // count back to 3, so each tap after that opens the server screen again.
                serverTapCount++;
                resetHandler.sendEmptyMessageDelayed(0, 1500);
                if (serverTapCount == 3) {
                    this.serverLayout.setBackgroundColor(Color.parseColor(""));
                    resetHandler.removeMessages(0);
                    this.serverText.setText("");
                    break;
                } else if (serverTapCount > 3) {
                    this.startActivity(new Intent(this, ChangeServerActivity.class));
                    break;
                }
                this.serverLayout.setBackgroundColor(Color.parseColor(""));
                this.serverText.setText("");
                break;

            case R.id.logout:
                logout();
                break;
            default:
                break;
        }

    }

    /**
     * Posts to the member host's current-version endpoint with no parameters. Errors are dropped
     * silently, as is a null reply or a reply with state 0. hasNewVersion 0 shows an up-to-date
     * toast, 1 goes on to handleVersionCheck, and any other value does nothing.
     */
    private void checkVersion() {
        final Context mContext = this;
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(),
                "version/currentVersion", mContext, null, VersionResp.class,
                new ApiCallback<VersionResp>() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                    }

                    @Override
                    public void onSuccess(VersionResp result) {
                        if (null == result || 0 == result.getState()) {
                            return;
                        }
                        int needupdate = result.getHasNewVersion();
                        if (0 == needupdate) {
                            AppUtils.showAppToast("已是最新版本");
                        } else if (1 == needupdate) {
                            // Passes the application context, which handleVersionCheck uses only
                            // for the download manager and a toast.
                            handleVersionCheck(getApplicationContext(), result, "");
                        }
                    }
                });
    }


    /**
     * 版本检查,开始下载
     */
    private void handleVersionCheck(Context context, VersionResp result, String mode) {
        // A stored id of -1, the default, means no download has been recorded, so the dialog opens
        // in mode "0" without a manager.
        long id = AppPreferences.getInstance().getLong("extra_download_id", -1);
        if (id != -1) {
            ApkDownloadManager downloadManager = ApkDownloadManager.getInstance(context);
            int status = downloadManager.getStatus(id);

            // Status 8 is the only case that passes the download manager and mode "1", so the
            // dialog can look up that download's URI. Status 2 shows a toast and no dialog. Every
            // other status shows the dialog in mode "0".
            if (8 == status) {
                showUpdateDialog(result, "1", downloadManager, id);
            } else if (16 == status) {
                showUpdateDialog(result, "0", null, id);
            } else if (2 == status) {
                Toast.makeText(context, "正在进行版本更新", Toast.LENGTH_SHORT).show();
            } else {
                showUpdateDialog(result, "0", null, id);
            }
        } else {
            showUpdateDialog(result, "0", null, id);
        }
    }

    /**
     * Inflates the update dialog and sets the button's background and updateState from the state
     * of the local APK. It then sizes and shows the dialog, loads the background image, and
     * attaches the close and button listeners. Mode "1" expects a non-null downloadManager,
     * because its fallback branch calls getDownloadUri on it.
     */
    private void showUpdateDialog(final VersionResp result, final String mode, final ApkDownloadManager downloadManager, final long id) {

        updateDialog = new Dialog(SettingActivity.this,
                R.style.ActionSheetDialogStyle);
        updateDialogView = LayoutInflater.from(SettingActivity.this).inflate(
                R.layout.sns_activity_new_welfare_update, null);
        final ImageView bigImage = (ImageView) updateDialogView.findViewById(R.id.big_image);
        final TextView title = (TextView) updateDialogView.findViewById(R.id.title);
        final TextView des = (TextView) updateDialogView.findViewById(R.id.des);
        final ImageView close = (ImageView) updateDialogView.findViewById(R.id.close);
        final RelativeLayout rl_close = (RelativeLayout) updateDialogView.findViewById(R.id.rl_close);

        updateDialog.setContentView(updateDialogView);
        if (mode.equals("0")) {

            apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
            apkFile = new File(apkFile + "/lppzApp.apk");
            File dirFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
            // The file counts as usable only if the downloads directory and the APK both exist and
            // DownloadUtils reports that the archive is a newer version than the installed app.
            if (dirFile.exists() && apkFile.exists() &&
                    DownloadUtils.isNewerVersion(DownloadUtils.getArchiveInfo(SettingActivity.this, apkFile.toString()), SettingActivity.this)) {
                title.setBackgroundResource(R.drawable.hasapk);
                updateState = "1";
            } else {
                updateState = "2";
                title.setBackgroundResource(R.drawable.update_button);
            }

        } else {
            //mode 1获取


            apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
            apkFile = new File(apkFile + "/lppzApp.apk");
            File dirFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
            if (dirFile.exists() && apkFile.exists() &&
                    DownloadUtils.isNewerVersion(DownloadUtils.getArchiveInfo(SettingActivity.this, apkFile.toString()), SettingActivity.this)) {
                updateState = "1";
                title.setBackgroundResource(R.drawable.hasapk);
            } else {
                updateState = "2";
                // In this branch updateState stays "2" whatever happens below; only the button
                // background changes. With a known download URI and a newer archive that still
                // exists, it gets the install-looking background.
                Uri uri = downloadManager.getDownloadUri(id);
                final String pathName = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + "lppzApp.apk";

                if (uri != null) {
                    if (DownloadUtils.isNewerVersion(DownloadUtils.getArchiveInfo(this, pathName), this)) {
                        if (DownloadUtils.fileExists(pathName)) {
                            title.setBackgroundResource(R.drawable.hasapk);
                        } else {
                            title.setBackgroundResource(R.drawable.update_button);
                        }
                    } else {
                        title.setBackgroundResource(R.drawable.update_button);
                    }

                } else {
                    title.setBackgroundResource(R.drawable.update_button);

                }

            }
        }

        Window dialogWindow = updateDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wManager = getWindowManager();
        Display defaultDisplay = wManager.getDefaultDisplay();
        // The dialog width is the display width in pixels minus 150 pixels, centred on screen. For
        // example, a 1080-pixel-wide display gives 930.
        lp.width = defaultDisplay.getWidth()
                - 150; // 设置宽度
        dialogWindow.setAttributes(lp);


        // Fixes the image at 300 by 398 dp, converted to pixels for the current density.
        final RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this, 300), DisplayUtil.dpToPx(this, 398));


        bigImage.setLayoutParams(linearParams);
        // The dialog is shown before the image loads. Picasso shows the default drawable while
        // loading and also if the load fails.
        updateDialog.show();

        if (TextUtils.isEmpty(result.getBackgroundPic())) {
            bigImage.setBackgroundColor(Color.parseColor(""));
        } else {
            Picasso.with(this)
                    .load(result.getBackgroundPic())
                    .placeholder(R.drawable.update_default)
                    .error(R.drawable.update_default)
                    .into(bigImage);
        }


        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDialog.dismiss();
            }
        });


        // Reads the final updateState at tap time. State "1" installs the existing APK. Otherwise
        // it starts downloadOrInstall with the update URL, title and next version code when the
        // download manager can start, or pauses the manager when it cannot. The dialog is
        // dismissed in every case.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = result.getUpdateUrl();
                String appName = result.getTitle();
                if (updateState == "1") {
                    AppUtils.installApk(apkFile, SettingActivity.this);
                } else {
                    if (ApkDownloadManager.getInstance(getApplicationContext()).canStart()) {
                        DownloadUtils.downloadOrInstall(getApplicationContext(), packageName, appName, "", result.getNextVersionCode(), apkFile);
                    } else {
                        ApkDownloadManager.getInstance(getApplicationContext()).pause();
                    }

                    // Mode "1" skips the in-progress toast; mode "0" shows it after starting or
                    // pausing.
                    if (!mode.equals("1")) {
                        Toast.makeText(SettingActivity.this, "正在进行版本更新", Toast.LENGTH_SHORT).show();
                    }
                }
                updateDialog.dismiss();
            }
        });

    }

    /**
     * Shows the progress indicator before the request and hides it on both error and success. A
     * reply with state 0 shows the server's message and keeps the session. Any other state ends
     * the session locally.
     */
    private void logout() {
        showProgress();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(),
                "user/userLogout", this, null, UserResp.class,
                new ApiCallback<UserResp>() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(UserResp result) {
                        int state = result.getState();
                        dismissProgress();
                        if (state == 0) {
                            Toast.makeText(SettingActivity.this, result.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SettingActivity.this, "",
                                    Toast.LENGTH_SHORT).show();
                            OutsalePreferences op = MyApplication.getOutsaleHelper();
                            // The ExitLogin broadcast goes through LocalBroadcastManager, so only
                            // receivers inside this app process that are registered for that
                            // action get it.
                            Intent intent = new Intent("ExitLogin");

                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
                            localBroadcastManager.sendBroadcast(intent);

                            // The outsale preference flag is committed, and the token and
                            // UserManager flag are cleared, before the activity finishes. That way
                            // no screen opened later still sees a logged-in state.
                            op.setLogin(false);
                            op.commit();
                            UserManager.getInstance().setToken("");
                            clearWebCookies(SettingActivity.this);
                            UserManager.getInstance().setLogin(false);
                            finish();

                            // Runs after finish because finish only schedules the activity to
                            // close; the rest of this callback still runs.
                            EventBus.getDefault().post(new LoginOutEvent());

                        }
                    }
                });

    }

    /**
     * createInstance must be called before CookieManager is used on older platforms. From Lollipop
     * on, the cookies are removed asynchronously with no callback and flush writes the change to
     * storage. Before Lollipop the older removeAllCookie and sync calls are used instead.
     */
    public void clearWebCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

}
