/*
 * Turns a PopupPage into a PopupPageResp and hands it to JumpUtils to show, either at once or
 * deferred. The deferred path registers a one-shot lifecycle callback on the Application. The
 * first activity to pause is taken as the one being left, and the popup appears over the next
 * different activity that resumes, after which the callback unregisters itself.
 */
package com.pelrerio.mobile.android.common.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.protocol.common.page.PopupPage;
import com.pelrerio.mobile.protocol.common.page.PopupPageResp;

/**
 * Shows a server popup page (background image, action button) as a dialog. The button opens the
 * page's action url, through login first when the page needs it.
 */
public class DialogUtils {

    /**
     * Shows the popup over the given activity. index is the popup's place in the list it came
     * from.
     */
    public static void showActivityDialog(Context context, PopupPage page, int index) {
        // Copies into a new response object the four fields the dialog reads: image, button title,
        // action url and login flag.
        PopupPageResp resp = new PopupPageResp();
        resp.setBackgroundImage(page.getBackgroundImage());
        resp.setActionButtonTitle(page.getActionButtonTitle());
        resp.setActionUrl(page.getActionUrl());
        resp.setNeedLogin(page.getNeedLogin());
        JumpUtils.showPopupDialog(context, resp);
    }

    /**
     * For a screen that is about to close (the splash): the popup is shown over the next
     * activity that comes to the front.
     */
    public static void showActivityPreDialog(Context context, final PopupPage page, final int index) {
        // The application context outlives the closing screen, so the callback still fires after
        // that screen is gone.
        final Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // First activity seen pausing; its own later resumes are ignored, so the popup does
            // not open over the screen being left.
            private Activity splash;

            @Override
            public void onActivityResumed(Activity activity) {
                // A resume of any other activity shows the popup, even when no pause has been seen
                // yet.
                if (activity == splash) {
                    return;
                }
                // Unregistering before showing makes the popup appear only once.
                application.unregisterActivityLifecycleCallbacks(this);
                showActivityDialog(activity, page, index);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the first pause is remembered; later ones leave splash unchanged.
                if (splash == null) {
                    splash = activity;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
