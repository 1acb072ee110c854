// Stand-in for Umeng's UMShareAPI (com.umeng.socialize, not served by any registry). The share and sign-in service is
// not here: isInstall really asks the device whether the platform's app is installed, but sign-in and user-info
// requests always fail through the listener, as the service does when it cannot be reached.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final String TAG = "UMShareAPI(stub)";
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Whether the platform's own app is on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String pkg;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                pkg = "com.tencent.mm";
                break;
            case QQ:
            case QZONE:
                pkg = "com.tencent.mobileqq";
                break;
            case SINA:
                pkg = "com.sina.weibo";
                break;
            default:
                pkg = "com.facebook.katana";
                break;
        }
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_GET_PROFILE, listener);
    }

    private static void fail(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        Log.w(TAG, "sign-in with " + platform + " asked; the share service is not available");
        if (listener == null) return;
        listener.onStart(platform);
        listener.onError(platform, action, new UnsupportedOperationException("share service not available"));
    }

    /** Nothing is pending: no platform screen is ever started by this stand-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
