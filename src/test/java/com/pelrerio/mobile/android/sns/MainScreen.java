/*
 * Drives the app's main screen for tests. open marks the run as a later start, launches the
 * launcher activity and lets its queued work run. tab clicks a tab button found by its resource
 * name and looks the chosen fragment up in the support fragment manager. Call open first, because
 * tab needs the activity it returns.
 */
package com.pelrerio.mobile.android.sns;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;

import org.robolectric.RuntimeEnvironment;

/** The main screen as a later start from the launcher opens it, and its tabs as the user taps them. */
public final class MainScreen {

    private MainScreen() {
    }

    /**
     * Setting isSecondRun before the launch makes the start take the later-start path. The
     * launcher intent gets 5000 in AppStart.run, and the activity that run returns is then run for
     * 1500 more before it is handed back.
     */
    public static Activity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.putPreference(app, "isSecondRun", true);
        Activity main = AppStart.run(AppStart.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), 5_000);
        AppStart.run(main, 1_500);
        return main;
    }

    /** Taps the tab button and returns the tab's fragment. */
    public static <T extends Fragment> T tab(Activity main, String button, Class<T> type) throws Exception {
        // The tab is found by the name of its id through AppStart.id, so a renamed layout id fails
        // here.
        main.findViewById(AppStart.id(button)).performClick();
        AppStart.run(main, 1_500);
        // Returns the first attached fragment of the requested type, or null when none is
        // attached, so callers that dereference the result fail at that point. The cast requires
        // main to be a FragmentActivity.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
