// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android, not served by any registry): receives the results of
// tag and alias requests (action cn.jpush.android.intent.RECEIVE_MESSAGE) and hands each to its callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Only the tag and alias callbacks exist here. JPush's receiver also has callbacks such as
 * onMessage, onRegister and onNotifyMessageArrived, which this stub never calls.
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "operation", EXTRA_SEQUENCE = "sequence", EXTRA_ALIAS = "alias",
            EXTRA_ERROR_CODE = "error_code";
    public static final String OPERATION_ALIAS = "alias", OPERATION_TAG = "tag", OPERATION_CHECK_TAG = "check_tag";
    /** The push service is not available. */
    public static final int ERROR_NO_SERVICE = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        JPushMessage message = new JPushMessage(intent.getIntExtra(EXTRA_SEQUENCE, 0), intent.getStringExtra(EXTRA_ALIAS),
                intent.getIntExtra(EXTRA_ERROR_CODE, ERROR_NO_SERVICE));
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        if (OPERATION_ALIAS.equals(operation)) onAliasOperatorResult(context, message);
        else if (OPERATION_TAG.equals(operation)) onTagOperatorResult(context, message);
        else if (OPERATION_CHECK_TAG.equals(operation)) onCheckTagOperatorResult(context, message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        Log.d("JPush(stub)", "tag result " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        Log.d("JPush(stub)", "check tag result " + message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        Log.d("JPush(stub)", "alias result " + message);
    }
}
