/*
 * Launches the app twice in one Robolectric application and prints each screen it reaches. The
 * first start may stop at GuideActivity, which is left through jumpbt. The second start is
 * expected to reach the main screen, whose tabs showTabs taps in turn. Every step goes through
 * run, which advances the main looper in 100 ms rounds and acts on each activity the app starts:
 * permission requests go to allow, implicit intents are printed, and explicit ones are opened.
 * StubServerProcess.start and phone come first, so the server and the phone's services exist when
 * the first screen starts.
 */
package com.pelrerio.mobile.android.outsale;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's start: launches the app in Robolectric as Android would (the launcher intent of the manifest,
 * MyApplication created by Robolectric) against the server stand-in, runs the main looper through the splash,
 * and prints each screen it reaches and what each of the main screen's tabs shows. The user allows what the
 * screens ask for. Run: mvn -B -q test -Dtest=AppStart (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Resource id names resolved by id(); showTabs skips a name the main screen's layout lacks.
     */
    static final String[] TABS = {"tab_first_btn", "tab_second_btn", "tab_third_btn", "tab_forth_btn", "tab_fifth_btn"};

    @Test
    public void start() throws Exception {
        // Started at most once per JVM, and before any screen opens, since screens reach the
        // server as they start.
        StubServerProcess.start();
        phone();
        Application app = RuntimeEnvironment.getApplication();
        // the outsale host setting points at the stand-in
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        MyApplication.getOutsaleHelper().commit();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== first start");
        // The screen the splash goes on to, or null if none starts within 10 s of looper time.
        Activity screen = run(open(launcher), 10_000);
        if (screen != null && screen.getClass().getSimpleName().equals("GuideActivity")) {
            screen.findViewById(id("jumpbt")).performClick();
            screen = run(screen, 10_000);
        }
        // Two more seconds let the reached screen load; a screen it starts meanwhile is opened but
        // not kept.
        if (screen != null) {
            run(screen, 2_000);
        }
        System.out.println("== second start");
        // Same application as the first start, so what that start stored is still there.
        screen = run(open(launcher), 10_000);
        if (screen != null) {
            run(screen, 3_000);
            showTabs(screen);
        }
    }

    /**
     * The host's part of the phone: a device id, a location fix as the device gives one (GPS and network
     * providers on, each with a fix delivered), which the AMap location client's stand-in takes (README), and
     * photos in its gallery, which MediaStore's provider lists (PhoneGallery).
     */
    public static void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled and given a fix at one point; wall and boot clock times are
        // set so the fix reads as taken now.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(31.23);
            fix.setLongitude(121.47);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).setProviderEnabled(provider, true);
            shadowOf(locations).simulateLocation(fix);
        }
        // The provider rescans the folders on every query, so only the files on disk matter, not
        // when it is registered.
        PhoneGallery.fill();
        Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
    }

    /** Opens the activity an intent names, as the system would. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getSimpleName());
        return activity;
    }

    /**
     * Runs the main looper (letting the network answer, and the user allow what the screen asks for) until the
     * screen starts another one, which is opened and returned; null when it stays.
     */
    public static Activity run(Activity screen, long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 100) {
            // Moves the paused looper's clock 100 ms, running delayed tasks that fall due; e.g.
            // 10_000 ms gives 100 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A real pause lets network threads post their answers, which the next idle runs.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Pops one intent per round, oldest first, so screens started together are seen in
            // later rounds.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Robolectric records a permission request as a started intent with this action; it is
            // allowed and the wait goes on.
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                allow(screen);
            } else if (next != null && next.getComponent() == null) {
                System.out.println("asks the system for " + next);
            } else if (next != null) {
                // An explicit intent ends the wait early: its screen is opened and returned.
                return open(next);
            }
        }
        return null;
    }

    static void allow(Activity activity) {
        // The latest request the shadow recorded, the one behind the intent just taken.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros and PERMISSION_GRANTED is 0, so two permissions asked give {0,
        // 0}: both granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        System.out.println(activity.getClass().getSimpleName() + " asked for "
                + String.join(", ", request.requestedPermissions) + ": allowed");
    }

    static void showTabs(Activity main) throws Exception {
        for (String tab : TABS) {
            View button = main.findViewById(id(tab));
            if (button == null) {
                continue;
            }
            Activity other;
            try {
                button.performClick();
                other = run(main, 3_000);
                // A tab needing a signed-in user opens LoginActivity; after logging in, the tab is
                // clicked again for its own content.
                if (other instanceof LoginActivity) {
                    logIn((LoginActivity) other);
                    button.performClick();
                    other = run(main, 3_000);
                }
            } catch (RuntimeException e) {
                System.out.println("tab " + tab + " fails: " + e);
                continue;
            }
            if (other != null) {
                System.out.println("tab " + tab + " opens " + other.getClass().getSimpleName());
                continue;
            }
            // Only added, shown fragments with a view are printed, leaving out tabs hidden behind
            // the current one.
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                    List<String> texts = new ArrayList<>();
                    collect(f.getView(), texts);
                    System.out.println("tab " + tab + ": " + f.getClass().getSimpleName() + " shows " + texts);
                }
            }
        }
    }

    /**
     * The user logs in with a seed account of the stand-in: the request and its handling are the password
     * login's own (typing is left out: the login form's text watcher sets a colour the first commit leaves blank).
     */
    public static void logIn(final LoginActivity login) throws Exception {
        logIn(login, "13800000001");
    }

    /** Opens the login screen and logs the seed user with this phone number in, as above. */
    public static void logIn(String phone) throws Exception {
        // Granted before the login screen is created, so a check for it there passes without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** Runs the main looper until done holds (the network answering), at most ten seconds. */
    public static void await(java.util.function.BooleanSupplier done) throws Exception {
        boolean answered = false;
        // The condition is checked first, so one already true returns at once; otherwise up to 200
        // rounds of 50 ms, about 10 s, keeping the last result for the assertion.
        for (int i = 0; i < 200 && !(answered = done.getAsBoolean()); i++) {
            Thread.sleep(50);
            // Runs only what is already due, without moving the looper clock as run does.
            shadowOf(Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue("no answer", answered);
    }

    static void logIn(final LoginActivity login, String phone) throws Exception {
        // The password login's parameters: the phone number and the password encrypted by
        // RsaEncryptor with the login screen as context.
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("password", RsaEncryptor.encryptWithCert(login, "pass1234"));
        final boolean[] done = {false};
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "user/userLogin", login, params,
                UserResp.class, new ApiCallback<UserResp>() {
                    @Override
                    public void onSuccess(UserResp response) {
                        login.handleLoginResult(response, 1);
                        done[0] = true;
                    }

                    @Override
                    public void onError(Exception exception, int code) {
                        // An error only ends the wait, showing as "logged in: false" in the output
                        // rather than as a failed test.
                        done[0] = true;
                    }
                });
        // Up to 100 runs of 100 ms of looper time.
        for (int i = 0; i < 100 && !done[0]; i++) {
            run(login, 100);
        }
        System.out.println("logged in: " + MyApplication.getOutsaleHelper().isLogin());
    }

    public static void collect(View v, List<String> out) {
        // Caps the list at 12, since the check comes before each add, and skips a view that is not
        // VISIBLE together with all its children.
        if (out.size() >= 12 || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first in child order; empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
