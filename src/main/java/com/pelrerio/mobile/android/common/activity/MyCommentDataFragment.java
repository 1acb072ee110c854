/*
 * A lazily created singleton whose three handlers each turn one push result into a single log line
 * under the JPushResult tag. Error code 0 is logged at info level and any other code at warning
 * level.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Handles the results of the push service's tag and alias requests that MyJPushMessageReceiver
 * hands on: each result is logged, a failure with its error code.
 */
public class MyCommentDataFragment {
    private static final String TAG = "JPushResult";
    private static MyCommentDataFragment instance;

    /**
     * Synchronized, so callers that arrive at the same time on first use share one instance.
     */
    public static synchronized MyCommentDataFragment getInstance() {
        if (instance == null) {
            instance = new MyCommentDataFragment();
        }
        return instance;
    }

    public void handleTagResult(Context context, JPushMessage message) {
        log("tag", message);
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        log("check tag", message);
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        // The alias is joined into the text, so a null alias logs as "alias null".
        log("alias " + message.getAlias(), message);
    }

    private void log(String operation, JPushMessage message) {
        // The sequence number in each line lets a result be matched to the request that started
        // it.
        if (message.getErrorCode() == 0) {
            Log.i(TAG, operation + " set (sequence " + message.getSequence() + ")");
        } else {
            Log.w(TAG, operation + " failed (sequence " + message.getSequence() + "), error " + message.getErrorCode());
        }
    }
}
