// Stand-in for the Sensors Analytics SDK's SALog (com.sensorsdata.analytics.android.sdk, not served with the aop classes).
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

public class SALog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
