// Part of the Sensors Analytics stand-in (com.sensorsdata.analytics.android.sdk): the "$AppClick" event the click
// aspects send when automatic click tracking is on (it is off in this stand-in, see SensorsDataAPI).
package com.sensorsdata.analytics.android.sdk.aop;

import android.app.Activity;

import com.sensorsdata.analytics.android.sdk.SALog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

class ClickTracks {
    static void track(final Object target, final String elementType, final String elementId, final String content) {
        final SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        if (!api.isAutoTrackEnabled() || api.isAutoTrackEventTypeIgnored(SensorsDataAPI.AutoTrackEventType.APP_CLICK)) return;
        if (target instanceof Activity && api.isActivityAutoTrackIgnored(target.getClass())) return;
        AopThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject property = new JSONObject();
                    property.put("$element_type", elementType);
                    if (elementId != null) property.put("$element_id", elementId);
                    if (content != null) property.put("$element_content", content);
                    if (target != null) property.put("$screen_name", target.getClass().getCanonicalName());
                    api.track("$AppClick", property);
                } catch (JSONException e) {
                    SALog.i("ClickTracks", "click AOP ERROR: " + e.getMessage());
                }
            }
        });
    }
}
