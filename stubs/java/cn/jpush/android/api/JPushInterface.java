// Stand-in for JPush's JPushInterface (cn.jpush.android, not served by any registry). There is no push service here:
// each call is logged, and an alias request is answered, through the app's JPushMessageReceiver, with the error that
// the push service is not available.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    static final String TAG = "JPush(stub)";

    public static void setAlias(Context context, int sequence, String alias) {
        Log.w(TAG, "setAlias " + alias + " (sequence " + sequence + "): no push service");
        Intent result = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        result.putExtra(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OPERATION_ALIAS);
        result.putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        result.putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias);
        // This code is always an error here, whereas JPush's setAlias asks its server and reports
        // 0 to the receiver once the alias is set.
        result.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, JPushMessageReceiver.ERROR_NO_SERVICE);
        context.sendBroadcast(result);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        Log.d(TAG, "reportNotificationOpened " + msgId + " (rom " + romType + "): no push service to tell");
    }
}
