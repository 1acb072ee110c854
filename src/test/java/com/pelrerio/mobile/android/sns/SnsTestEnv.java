package com.pelrerio.mobile.android.sns;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.outsale.util.LocationInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone the community tests run on: the server stand-in is up, the phone permission is granted, the phone
 * has a device id and a location fix (as the main screen leaves one); optionally a seed user is logged in.
 */
public final class SnsTestEnv {

    private SnsTestEnv() {
    }

    public static void phone(boolean loggedIn) throws Exception {
        StubServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        LocationInfo fix = new LocationInfo();
        fix.setLongitude(121.47);
        fix.setLatitude(31.23);
        fix.setCity("Shanghai");
        MyApplication.getInstance().setLocationInfo(fix);
        if (loggedIn) {
            AppStart.logIn("13800000001");
        }
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppStart.collect(root, texts);
        return texts;
    }
}
