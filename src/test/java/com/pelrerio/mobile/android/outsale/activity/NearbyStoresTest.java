/*
 * Drives the takeaway home, the nearby-stores screen and a store's page under Robolectric, and
 * checks which location the app keeps and which nearest store it shows. Most cases start through
 * home(), which prepares the phone's session, commits the outsale host and builds MainActivity up
 * to resumed. AppStart.await then polls until the expected texts appear on screen. move() posts a
 * second fix, so a case can check what the app does with a location that differs from the first
 * one. The automatic location the helper keeps (getAuto) is read back to check its district code
 * and coordinates.
 */
package com.pelrerio.mobile.android.outsale.activity;

import static com.pelrerio.mobile.android.outsale.ShopScreens.find;
import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The takeaway home's location, nearby stores and a store's page. The home locates the phone (AppStart.phone's
 * fix, its address reverse-geocoded by the stand-ins, README) and shows the nearest store; the user may pick a saved
 * address instead, whose nearest store the home then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NearbyStoresTest {

    /**
     * The host is set and committed before the activity is built, so the home reads it as it
     * starts; the flag only decides whether the session is logged in.
     */
    private static Activity home(boolean loggedIn) throws Exception {
        SnsTestEnv.phone(loggedIn);
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        MyApplication.getOutsaleHelper().commit();
        // setup() takes the activity through create, start and resume, so its location request is
        // already under way when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theTakeawayHomeLocatesThePhoneAndShowsItsNearestStore() throws Exception {
        Activity home = home(false);
        // the place nearest the fix names it; Central Bakery stands at the fix
        AppStart.await(() -> shows(home, "Main Road Tower", "Central Bakery", "距离0m"));
        // The district code comes from the reverse-geocoded fix and is stored with the automatic
        // location, not only shown on screen.
        assertEquals("310101", MyApplication.getOutsaleHelper().getAuto().getAdCode());
    }

    @Test
    public void aWifiOnlyTabletLocatesAndShowsItsNearestStore() throws Exception {
        // a device without a mobile radio has no network info of that type
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the mobile-type network info makes the device look like it has no mobile radio;
        // the home must still get a fix and show the same store as on a phone.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity home = home(false);
        AppStart.await(() -> shows(home, "Main Road Tower", "Central Bakery", "距离0m"));
    }

    /** The phone's fix moves to 31.25, 121.45: in Huangpu, but no place within 1000 m. */
    private static void move() {
        // The same fix goes to both the GPS and the network provider, so whichever provider the
        // app listens to receives it.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(31.25);
            fix.setLongitude(121.45);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // simulateLocation delivers the fix to listeners and also makes it that provider's
            // last known location.
            shadowOf(locations).simulateLocation(fix);
        }
    }

    @Test
    public void aFixWithNoPlaceNearbyStillShowsTheNearestStore() throws Exception {
        SnsTestEnv.phone(false);
        // The fix moves before the home is built, so the first location the home sees has no place
        // nearby; the store shown and the district code must still come out as at the original
        // fix.
        move();
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.await(() -> shows(home, "Central Bakery"));
        assertEquals("310101", MyApplication.getOutsaleHelper().getAuto().getAdCode());
    }

    @Test
    public void theNearbyMapsLocateButtonKeepsTheNewFixAsTheAutomaticLocation() throws Exception {
        Activity home = home(false);
        AppStart.await(() -> shows(home, "Central Bakery", "距离0m"));
        // backtop opens the nearby screen; AppStart.run lets the home run for two seconds and
        // gives back the screen it started.
        home.findViewById(R.id.backtop).performClick();
        Activity nearby = AppStart.run(home, 2_000);
        // The fix changes only after the nearby screen is up, so it is the locate button, not the
        // home's start, that picks up the new position.
        move();
        nearby.findViewById(R.id.iv_position).performClick();
        // An exact comparison works here because the stored latitude is the very value move()
        // posted.
        AppStart.await(() -> MyApplication.getOutsaleHelper().getAuto().getLatitude() == 31.25);
        assertEquals(121.45, MyApplication.getOutsaleHelper().getAuto().getLongitude(), 0);
        assertEquals("310101", MyApplication.getOutsaleHelper().getAuto().getAdCode()); // the located district stays
    }

    @Test
    public void refusedLocationLeavesTheHomeOnItsLocationUnavailablePage() throws Exception {
        StubServerProcess.start();
        // AppStart.phone is used instead of home(), so no host is committed and the permission
        // answer is left to the case.
        AppStart.phone();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow records the permission request the home made while starting, with its request
        // code and permission names.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Both results are denied, and they are handed back under the home's own request code, as
        // the system would after a refusal.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppStart.run(home, 2_000);
        assertTrue(shows(home, "定位中…", "重新定位", "开启定位"));
        // A refused location stores no automatic location at all, rather than an empty one.
        assertNull(MyApplication.getOutsaleHelper().getAuto());
    }

    @Test
    public void aChosenAddressListsTheNearestStoresAndOneOpensWithItsMenu() throws Exception {
        Activity home = home(true);
        // tap finds the address text on the home's top bar, clicks it and returns the screen that
        // opened.
        Activity choose = tap(home, "Main Road Tower"); // the located address, on the top bar
        assertEquals(ChooseReceiptAddressActivity.class, choose.getClass());
        AppStart.await(() -> shows(choose, "12 Garden Lane"));
        // Picking the first saved address sets the chooser's result.
        choose.findViewById(R.id.receive_address1).performClick();
        // Robolectric does not route results on its own: receiveResult hands the chooser's result
        // code and data to the home as if its request for a result had returned.
        shadowOf(home).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Ann's address lies 1.46 km from Central Bakery
        AppStart.await(() -> shows(home, "12 Garden Lane", "Central Bakery", "距离1461m"));

        // The home now shows the chosen address, yet the nearby screen is opened from it to check
        // which location its list uses.
        home.findViewById(R.id.backtop).performClick();
        Activity nearby = AppStart.run(home, 2_000);
        assertEquals(NearbyActivity.class, nearby.getClass());
        // the nearby list follows the phone's fix (ShopDefaults: the automatic location before the chosen one)
        AppStart.await(() -> shows(nearby, "Central Bakery", "距离0m", "Tea Corner", "距离14591m", "90.0%好评"));
        // The search starts at the window's decor view so every view on the nearby screen is
        // covered.
        View tea = find(nearby.getWindow().getDecorView(), "Tea Corner");
        // The loop climbs from the store's name to the first ancestor holding the store's open
        // button, that is, Tea Corner's own row.
        while (tea.findViewById(R.id.to_store) == null) {
            tea = (View) tea.getParent();
        }
        tea.findViewById(R.id.to_store).performClick();
        Activity store = AppStart.run(nearby, 2_000);
        assertEquals(StoreActivity.class, store.getClass());
        AppStart.await(() -> shows(store, "Tea Corner", "Green Tea"));
    }
}
