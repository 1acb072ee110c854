package com.pelrerio.mobile.android.mall.activity;

import static com.pelrerio.mobile.android.outsale.ShopScreens.mainTab;
import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Nearby stores from the home tab (job 16): the phone's fix (AMap's location client and web service stand-ins) lists
 * the stores near it with their distance, and a store's row draws the walking route to it on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the map draws its markers and the route
public class MallNearbyTest {

    /** MallNearbyActivity's route colour. */
    static final int ROUTE = 0xFFE94715;

    @Test
    public void theStoresNearTheFixListWithTheirDistanceAndARowDrawsTheWalkToIt() throws Exception {
        AppStart.phone();
        Activity main = mainTab(null, R.id.tab_first_btn);
        main.findViewById(R.id.iv_near_store).performClick();
        Activity nearby = AppStart.run(main, 2_000);
        assertEquals(MallNearbyActivity.class, nearby.getClass());
        AppStart.run(nearby, 1_000); // the user allows location
        AppStart.await(() -> shows(nearby, "Central Bakery", "距离0m", "East Cafe", "距离4.8km"));
        View map = nearby.findViewById(R.id.a_map);
        assertFalse(drawn(map, ROUTE));

        tap(nearby, "East Cafe");
        AppStart.await(() -> drawn(map, ROUTE));
    }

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
