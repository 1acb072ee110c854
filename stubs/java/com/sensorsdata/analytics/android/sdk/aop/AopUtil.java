// Stand-in for the Sensors Analytics SDK's AopUtil (com.sensorsdata.analytics.android.sdk): what the click tracking
// reads off a view or screen.
package com.sensorsdata.analytics.android.sdk.aop;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public class AopUtil {
    /** No view is marked as ignored in this stand-in. */
    public static boolean isViewIgnored(View view) {
        return false;
    }

    /** The view's id as its resource name, or null when it has none. */
    public static String getViewId(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String getActivityTitle(Activity activity) {
        CharSequence title = activity.getTitle();
        return title == null ? null : title.toString();
    }
}
