// Stand-in for the Sensors Analytics SDK's view click aspect (com.sensorsdata.analytics.android.sdk): the app's woven
// onClick code hands each click here; it becomes an "$AppClick" event when automatic click tracking is on.
package com.sensorsdata.analytics.android.sdk.aop;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class ViewOnClickListenerAspectj {
    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args == null || args.length != 1 || !(args[0] instanceof View)) return;
        View view = (View) args[0];
        if (AopUtil.isViewIgnored(view)) return;
        ClickTracks.track(view.getContext(), view.getClass().getCanonicalName(), AopUtil.getViewId(view), null);
    }
}
