/*
 * Helpers the shop's tests share, built on AppStart. start brings up the stub server, grants the
 * usual permissions and optionally logs in; mainTab goes on to open SNSMainActivity and tap a tab.
 * post sends a request through the app's ApiClient and blocks through AppStart.await until an
 * answer or an error arrives. find, shows and tap search the window's view tree for exact texts,
 * and tap hands over to AppStart.run for the screen that opens.
 */
package com.pelrerio.mobile.android.outsale;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Steps the shop's tests share: the stand-in and a logged-in user, the main screen on a tab, what a screen shows. */
public class ShopScreens {

    /** Starts the stand-in and logs the seed user with this phone in (null: nobody); the user allows what is asked. */
    public static void start(String phone) throws Exception {
        StubServerProcess.start();
        // Granted to the application up front, so screens checking these find them allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        if (phone != null) {
            AppStart.logIn(phone);
        }
    }

    /** As start, then opens the main screen and taps one of its tabs. */
    public static Activity mainTab(String phone, int tab) throws Exception {
        start(phone);
        Activity main = Robolectric.buildActivity(SNSMainActivity.class).setup().get();
        AppStart.run(main, 2_000);
        // tab is a resource id here, not a name as in AppStart.TABS.
        main.findViewById(tab).performClick();
        AppStart.run(main, 2_000);
        return main;
    }

    /** Posts to the mall's service as the app does and waits for the answer. */
    public static <T> T post(String path, Map<String, String> params, Class<T> type) throws Exception {
        // Holds the answer or the exception; either one ends the wait.
        Object[] got = {null};
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), path, RuntimeEnvironment.getApplication(),
                params, type, new ApiCallback<T>() {
                    @Override
                    public void onSuccess(T response) {
                        got[0] = response;
                    }

                    @Override
                    public void onError(Exception e, int code) {
                        got[0] = e;
                    }
                });
        AppStart.await(() -> got[0] != null);
        // An exception fails the cast with ClassCastException, so an error answer fails the
        // caller.
        return type.cast(got[0]);
    }

    /** The user's finger on a list: down, down the screen, up. */
    public static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 20, ten moves 40 px apart to y 400, up 500 ms after down; x stays 100
        // throughout.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** The text view on screen that shows the text. */
    public static View find(View v, String text) {
        // Whole text, exact match; isShown also needs every ancestor visible. The first match
        // depth-first wins.
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * True only when every text is on screen; no texts at all gives true.
     */
    public static boolean shows(Activity a, String... texts) {
        for (String t : texts) {
            if (find(a.getWindow().getDecorView(), t) == null) {
                return false;
            }
        }
        return true;
    }

    /** Taps what shows the text (the view that takes the tap, or its cell of a grid) and returns the screen it opens. */
    public static Activity tap(Activity a, String text) throws Exception {
        AppStart.await(() -> shows(a, text));
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs to the first clickable view, or stops at a grid's cell, the child of an
        // AdapterView.
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> grid = (AdapterView<?>) v.getParent();
            // A cell is clicked through the grid at its position, so the grid's item listener
            // runs.
            grid.performItemClick(v, grid.getPositionForView(v), 0);
        }
        // The screen opened within 2 s, or null.
        return AppStart.run(a, 2_000);
    }
}
