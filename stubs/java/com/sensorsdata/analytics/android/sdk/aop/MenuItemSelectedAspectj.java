// Stand-in for the Sensors Analytics SDK's menu aspect (com.sensorsdata.analytics.android.sdk): a picked menu item
// becomes an "$AppClick" event when automatic click tracking is on.
package com.sensorsdata.analytics.android.sdk.aop;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;

public class MenuItemSelectedAspectj {
    private static final MenuItemSelectedAspectj INSTANCE = new MenuItemSelectedAspectj();

    public static MenuItemSelectedAspectj aspectOf() {
        return INSTANCE;
    }

    public void onOptionsItemSelectedAOP(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args == null || args.length != 1 || !(args[0] instanceof MenuItem)) return;
        MenuItem item = (MenuItem) args[0];
        ClickTracks.track(joinPoint.getTarget(), "MenuItem", null, item.getTitle() == null ? null : item.getTitle().toString());
    }
}
