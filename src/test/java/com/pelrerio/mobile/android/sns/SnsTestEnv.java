/*
 * Sets up each community test in a fixed order: the stub server, then the permissions the splash
 * asks for, then the device set-up and, when asked, a login as the first seed user. texts gathers
 * the strings shown under a view so tests can assert on them.
 */
package com.pelrerio.mobile.android.sns;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.StubServerProcess;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone the community tests run on: the server stand-in is up, the phone and location permissions the splash asks for are granted, the phone
 * is the start's phone (AppStart.phone: device id, location providers with a fix); optionally a seed user is logged in.
 */
public final class SnsTestEnv {

    private SnsTestEnv() {
    }

    /**
     * With loggedIn false no user is logged in, which lets a test log in a different seed user
     * itself.
     */
    public static void phone(boolean loggedIn) throws Exception {
        StubServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppStart.phone();
        if (loggedIn) {
            AppStart.logIn("13800000001");
        }
    }

    /**
     * Returns a new list on every call, holding whatever AppStart.collect adds for the tree under
     * root, in the order it adds them.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppStart.collect(root, texts);
        return texts;
    }
}
