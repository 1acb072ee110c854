/*
 * Checks the nearby-stores screen: the store list with distances, the route drawn on the map, a
 * pull that reloads, and the hand-off to navigation. The tests run with native graphics so that
 * drawn can render the map view into a bitmap and search it for the route colour. nearbyStores is
 * the shared way in from the home tab. The navigation test opens the activity directly with
 * isToMap, after installing a map app package so that the choice popup has an app to offer.
 */
package com.pelrerio.mobile.android.mall.activity;

import static com.pelrerio.mobile.android.outsale.ShopScreens.mainTab;
import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Nearby stores from the home tab: the phone's fix (AMap's location client and web service stand-ins) lists
 * the stores near it with their distance, a store's row draws the walking route to it on the map, and a pull reloads
 * the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the map draws its markers and the route
public class MallNearbyTest {

    /** MallNearbyActivity's route colour. */
    static final int ROUTE = 0xFFE94715;

    @Test
    public void theStoresNearTheFixListWithTheirDistanceAndARowDrawsTheWalkToIt() throws Exception {
        Activity nearby = nearbyStores();
        // The first store is listed at 0m, so it sits at the fix itself; the other is 4.8km away.
        AppStart.await(() -> shows(nearby, "Central Bakery", "距离0m", "East Cafe", "距离4.8km"));
        View map = nearby.findViewById(R.id.a_map);
        // Before any row is tapped, no pixel has the route colour, so the later check proves that
        // the tap drew the route.
        assertFalse(drawn(map, ROUTE));

        tap(nearby, "East Cafe");
        // The route appears only after an asynchronous step, so the test polls the map's pixels.
        AppStart.await(() -> drawn(map, ROUTE));
    }

    @Test
    public void pullingTheListDownLoadsTheStoresAgainAndTheSpinnerStops() throws Exception {
        Activity nearby = nearbyStores();
        SuperSwipeRefreshLayout list = (SuperSwipeRefreshLayout) nearby.findViewById(R.id.swipe_refresh);
        // Waiting for the first load to stop refreshing keeps the pull from landing during it.
        AppStart.await(() -> shows(nearby, "Central Bakery") && !list.isRefreshing());

        ShopScreens.pullDown(list);
        // The refreshing text is shown right after the pull, before the reload completes.
        assertTrue(shows(nearby, "正在刷新"));
        AppStart.await(() -> !list.isRefreshing());
        assertTrue(shows(nearby, "Central Bakery", "距离0m"));
    }

    @Test
    public void aStoresNavigationOpensTheMapAppThePhoneHas() throws Exception {
        AppStart.phone();
        ShopScreens.start(null);
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        // Installing the package makes it visible to the package manager, so the navigation popup
        // has a map app to list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        Intent toMap = new Intent(RuntimeEnvironment.getApplication(), MallNearbyActivity.class).putExtra("isToMap", true);
        Activity nearby = Robolectric.buildActivity(MallNearbyActivity.class, toMap).setup().get(); // as the coupons' nearby link opens it
        AppStart.run(nearby, 1_000); // the user allows location

        tap(nearby, "导航");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick(); // 高德地图
        // The started intent must be addressed to the installed package.
        assertEquals("com.autonavi.minimap", shadowOf(nearby).getNextStartedActivity().getPackage());
    }

    /** The home tab's 附近门店, the user allowing location. */
    private static Activity nearbyStores() throws Exception {
        AppStart.phone();
        Activity main = mainTab(null, R.id.tab_first_btn);
        // The home tab's near-store icon starts MallNearbyActivity, which run hands back.
        main.findViewById(R.id.iv_near_store).performClick();
        Activity nearby = AppStart.run(main, 2_000);
        assertEquals(MallNearbyActivity.class, nearby.getClass());
        AppStart.run(nearby, 1_000); // the user allows location
        return nearby;
    }

    /**
     * Draws the view into an ARGB_8888 bitmap the size of its last layout and scans every pixel
     * for an exact match, alpha included. One matching pixel is enough, so anti-aliased edges do
     * no harm. A view that has not been laid out has width 0, and createBitmap throws on that.
     */
    static boolean drawn(View v, int colour) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
