package com.pelrerio.mobile.android.outsale.activity;

import static com.pelrerio.mobile.android.outsale.ShopScreens.find;
import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Nearby stores and a store's page (job 16). AMap gives no fix on this host (README), so the user picks a saved
 * address on the takeaway home; its nearest store and the nearby list follow that address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NearbyStoresTest {

    @Test
    public void aChosenAddressListsTheNearestStoresAndOneOpensWithItsMenu() throws Exception {
        SnsTestEnv.phone(true);
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        MyApplication.getOutsaleHelper().commit();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.run(home, 3_000); // the user allows what it asks for; locating fails
        Activity choose = tap(home, "定位失败，请手动选择地址");
        assertEquals(ChooseReceiptAddressActivity.class, choose.getClass());
        AppStart.await(() -> shows(choose, "12 Garden Lane"));
        choose.findViewById(R.id.receive_address1).performClick();
        shadowOf(home).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Ann's address lies 1.46 km from Central Bakery
        AppStart.await(() -> shows(home, "12 Garden Lane", "Central Bakery", "距离1461m"));

        home.findViewById(R.id.backtop).performClick();
        Activity nearby = AppStart.run(home, 2_000);
        assertEquals(NearbyActivity.class, nearby.getClass());
        AppStart.await(() -> shows(nearby, "Central Bakery", "距离4401m", "Tea Corner", "90.0%好评"));
        View tea = find(nearby.getWindow().getDecorView(), "Tea Corner");
        while (tea.findViewById(R.id.to_store) == null) {
            tea = (View) tea.getParent();
        }
        tea.findViewById(R.id.to_store).performClick();
        Activity store = AppStart.run(nearby, 2_000);
        assertEquals(StoreActivity.class, store.getClass());
        AppStart.await(() -> shows(store, "Tea Corner", "Green Tea"));
    }
}
