package com.pelrerio.mobile.android.outsale;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: launches the app in Robolectric as Android would (the launcher intent of the manifest,
 * MyApplication created by Robolectric) against the server stand-in, runs the main looper through the splash,
 * and prints each screen it reaches and what each of the main screen's tabs shows.
 * Run: mvn -B -q test -Dtest=AppStart (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static final String[] TABS = {"tab_first_btn", "tab_second_btn", "tab_third_btn", "tab_forth_btn", "tab_fifth_btn"};

    @Test
    public void start() throws Exception {
        StubServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the splash asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the outsale host setting points at the stand-in
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        MyApplication.getOutsaleHelper().commit();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== first start");
        Activity screen = follow(open(launcher), 10_000);
        if (screen != null && screen.getClass().getSimpleName().equals("GuideActivity")) {
            screen.findViewById(id("jumpbt")).performClick();
            screen = follow(screen, 10_000);
        }
        System.out.println("== second start");
        screen = follow(open(launcher), 10_000);
        if (screen != null) {
            showTabs(screen);
        }
    }

    /** Opens the activity an intent names, as the system would. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getSimpleName());
        return activity;
    }

    /** Runs the main looper (and lets the network answer) until the app starts another screen. */
    static Activity follow(Activity from, long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 100) {
            settle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return open(next);
            }
        }
        System.out.println("stayed on " + from.getClass().getSimpleName());
        return null;
    }

    static void settle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis / 4);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void showTabs(Activity main) throws Exception {
        for (String tab : TABS) {
            View button = main.findViewById(id(tab));
            if (button == null) {
                continue;
            }
            button.performClick();
            for (int i = 0; i < 30; i++) {
                settle(100);
            }
            Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (other != null) {
                System.out.println("tab " + tab + " opens " + other.getComponent().getShortClassName());
                continue;
            }
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getView() != null) {
                    List<String> texts = new ArrayList<>();
                    collect(f.getView(), texts);
                    System.out.println("tab " + tab + ": " + f.getClass().getSimpleName() + " shows " + texts);
                }
            }
        }
    }

    static void collect(View v, List<String> out) {
        if (out.size() >= 12 || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
