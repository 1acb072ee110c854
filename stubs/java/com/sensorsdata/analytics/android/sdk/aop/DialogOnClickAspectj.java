// Stand-in for the Sensors Analytics SDK's dialog click aspect (com.sensorsdata.analytics.android.sdk): a click on a
// dialog button becomes an "$AppClick" event when automatic click tracking is on.
package com.sensorsdata.analytics.android.sdk.aop;

import org.aspectj.lang.JoinPoint;

public class DialogOnClickAspectj {
    private static final DialogOnClickAspectj INSTANCE = new DialogOnClickAspectj();

    public static DialogOnClickAspectj aspectOf() {
        return INSTANCE;
    }

    public void onClickAOP(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        String which = args != null && args.length == 2 ? String.valueOf(args[1]) : null;
        ClickTracks.track(joinPoint.getTarget(), "Dialog", which, null);
    }
}
