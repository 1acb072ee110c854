/*
 * fixFocusedViewLeak registers lifecycle callbacks on the Application, and only
 * onActivityDestroyed acts. It calls clear, which reads each field named in FIELDS from that
 * activity's InputMethodManager by reflection. clear nulls a field when it holds a View whose
 * context is the destroyed activity. The other callbacks are empty because the interface requires
 * them.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Works around the input method manager keeping the last focused view, and with it a destroyed
 * activity, alive.
 */
public class CleanLeakUtils {
    /**
     * These are private field names read by reflection. Each is tried on its own, so a missing one
     * does not stop the others.
     */
    private static final String[] FIELDS = { "mCurRootView", "mServedView", "mNextServedView" };
    /**
     * The flag is set before registering, so a second call returns at once. It is never reset.
     */
    private static boolean registered;

    /**
     * Once per process: each destroyed activity is dropped from the input method manager's
     * fields that still point into its window.
     */
    public static void fixFocusedViewLeak(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                clear(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private static void clear(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(manager);
                // This is an identity comparison. A view whose context wraps the activity, such as
                // a ContextThemeWrapper, does not match and is left in place.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(manager, null);
                }
            } catch (Exception ignored) {
                // The field is not there on this platform version.
            }
        }
    }
}
