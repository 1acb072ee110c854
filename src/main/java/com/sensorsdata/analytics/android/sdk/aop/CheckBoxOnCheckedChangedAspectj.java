/*
 * AspectJ singleton aspect that records checked-state changes as "$AppClick" events. The static
 * initializer builds the single instance, and aspectOf hands it out or throws if that construction
 * failed. onCheckedChangedAOP expects a join point whose arguments are a View and a Boolean. It
 * moves all work onto AopThreadPool, applies the tracking and ignore filters in order, builds a
 * JSON property set from the view and its Activity, and then calls track.
 */
package com.sensorsdata.analytics.android.sdk.aop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.sensorsdata.analytics.android.sdk.R;
import com.sensorsdata.analytics.android.sdk.SALog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.json.JSONObject;

/**
 * 单例模式 AOP
 */
public class CheckBoxOnCheckedChangedAspectj {
    /**
     * Set by the static initializer and left null if construction threw.
     */
    public static CheckBoxOnCheckedChangedAspectj ajc$perSingletonInstance = null;
    private static final String TAG = CheckBoxOnCheckedChangedAspectj.class.getCanonicalName();
    /**
     * Keeps the construction failure so aspectOf can attach it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable ajc$initFailureCause;

    static {
        // Catching Throwable keeps class loading from failing, so the error only surfaces later
        // when aspectOf is called.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new CheckBoxOnCheckedChangedAspectj();
    }

    public static CheckBoxOnCheckedChangedAspectj aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.sensorsdata.analytics.android.sdk.aop.CheckBoxOnCheckedChangedAspectj",
                    ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * Lets callers test for the instance without triggering the exception from aspectOf.
     */
    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * 统计 CheckBox、SwitcheCompat、RadioButton、ToggleButton CheckedChanged
     */
    public void onCheckedChangedAOP(final JoinPoint joinPoint) throws Throwable {
        // The advice returns at once and the rest runs on a pool thread, which is why joinPoint is
        // final.
        AopThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing is recorded unless auto-tracking is on and the APP_CLICK type is not
                    // ignored.
                    if (SensorsDataAPI.sharedInstance().isAutoTrackEnabled() && !SensorsDataAPI.sharedInstance().isAutoTrackEventTypeIgnored(SensorsDataAPI.AutoTrackEventType.APP_CLICK)) {
                        // Only the two-argument shape (view, isChecked) is handled, and a call
                        // with any other argument count is skipped silently.
                        if (joinPoint == null || joinPoint.getArgs() == null || joinPoint.getArgs().length != 2) {
                            return;
                        }

                        View view = ((View) joinPoint.getArgs()[0]);
                        if (view == null || view.getContext() == null) {
                            return;
                        }

                        // The activity is found only when the view's context is itself an
                        // Activity; otherwise the activity ignore check, $screen_name and $title
                        // are all skipped.
                        Activity activity = null;
                        Context context = view.getContext();
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        }

                        if (activity != null && SensorsDataAPI.sharedInstance().isActivityAutoTrackIgnored(activity.getClass())) {
                            return;
                        }

                        //点击的是忽略的 View
                        if (AopUtil.isViewIgnored(view)) {
                            return;
                        }
                        // Unboxing a null second argument throws, and the catch below logs it.
                        boolean isChecked = ((Boolean) joinPoint.getArgs()[1]);

                        // A JSONObject preset on the view under this tag is reused as is, so the
                        // keys added below are written into that same object.
                        JSONObject property = (JSONObject) view.getTag(R.id.sensors_analytics_tag_view_properties);
                        if (property == null) {
                            property = new JSONObject();
                        }

                        String viewId = AopUtil.getViewId(view);
                        if (!TextUtils.isEmpty(viewId)) {
                            property.put("$element_id", viewId);
                        }

                        if (activity != null) {
                            property.put("$screen_name", activity.getClass().getCanonicalName());
                            String activityTitle = AopUtil.getActivityTitle(activity);
                            if (!TextUtils.isEmpty(activityTitle)) {
                                property.put("$title", activityTitle);
                            }
                        }

                        // The text depends on the view type: ToggleButton picks its on or off
                        // label from isChecked, while SwitchCompat always uses its on label.
                        String text = null;
                        if (view instanceof CheckBox) {
                            property.put("$element_type", "CheckBox");
                            text = ((CheckBox) view).getText().toString();
                        } else if (view instanceof SwitchCompat) {
                            property.put("$element_type", "SwitchCompat");
                            text = ((SwitchCompat) view).getTextOn().toString();
                        } else if (view instanceof ToggleButton) {
                            property.put("$element_type", "ToggleButton");
                            text = isChecked ? ((ToggleButton) view).getTextOn().toString() : ((ToggleButton) view).getTextOff().toString();
                        } else if (view instanceof RadioButton) {
                            property.put("$element_type", "RadioButton");
                            text = ((RadioButton) view).getText().toString();
                        } else {
                            // Any other view type is reported by its canonical class name and gets
                            // no content text.
                            property.put("$element_type", view.getClass().getCanonicalName());
                        }
                        // A null or empty label leaves $element_content out of the event.
                        if (!TextUtils.isEmpty(text)) {
                            property.put("$element_content", text);
                        }
                        SensorsDataAPI.sharedInstance().track("$AppClick", property);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SALog.i(TAG, " onCheckedChanged AOP ERROR: " + e.getMessage());
                }
            }
        });

    }
}
