// Stand-in for JPush's JPluginPlatformInterface (cn.jpush.android, not served by any registry), the hook for phone
// makers' push channels. There is no push service here: the lifecycle calls are only logged.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Context context) {
        Log.d(JPushInterface.TAG, "plugin platform: no push service");
    }

    public void onStart(Activity activity) {
        Log.d(JPushInterface.TAG, "plugin onStart " + activity.getClass().getSimpleName());
    }

    public void onStop(Activity activity) {
        Log.d(JPushInterface.TAG, "plugin onStop " + activity.getClass().getSimpleName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(JPushInterface.TAG, "plugin onActivityResult " + requestCode + " " + resultCode);
    }
}
