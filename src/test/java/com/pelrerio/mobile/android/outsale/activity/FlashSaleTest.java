package com.pelrerio.mobile.android.outsale.activity;

import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.BuyLimitActivity;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The takeaway flash sale (FlashSaleActivity) from the home tab's shortcut: the time slots by the clock, and the
 * stores that sell the chosen slot's products. (The mall's SecondKillActivity stops at a blank colour of the first
 * commit in its slot row.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen lays every floor out
public class FlashSaleTest {

    @Test
    public void theSlotOnNowListsItsStoresAndTheNextSlotItsOwn() throws Exception {
        SnsTestEnv.phone(true);
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/"); // as the launcher stores it
        Activity main = Robolectric.buildActivity(SNSMainActivity.class).setup().get();
        AppStart.run(main, 2_000);
        main.findViewById(R.id.tab_first_btn).performClick();
        AppStart.run(main, 2_000);
        Activity sale = tap(main, "Takeaway flash sale");
        assertEquals(FlashSaleActivity.class, sale.getClass());
        // the slot on now sells Milk Toast and Latte
        AppStart.await(() -> shows(sale, "抢购中", "即将开始", "Central Bakery", "East Cafe"));
        assertFalse(shows(sale, "Tea Corner"));
        // the list's head tells the state of the slot on now, not of the strip's last slot (not yet begun)
        assertFalse(shows(sale, "抢购还未开始"));

        tap(sale, "即将开始"); // the next slot sells Cheese Cake and Green Tea
        AppStart.await(() -> shows(sale, "Central Bakery", "Tea Corner") && !shows(sale, "East Cafe"));
    }

    @Test
    public void theMallBuyLimitListWhoseSlotsFailToLoadShowsItsError() throws Exception {
        ShopScreens.start(null);
        OutsalePreferences settings = MyApplication.getOutsaleHelper();
        String host = settings.getMallHost();
        settings.setMallHost("https://mappmall.mall.example/services/gone/"); // the server answers 404
        settings.commit();
        try {
            Activity list = Robolectric.buildActivity(BuyLimitActivity.class).setup().get();
            AppStart.await(() -> ((EmptyLayout) list.findViewById(R.id.error_layout)).getErrorState() == 1);
        } finally {
            settings.setMallHost(host);
            settings.commit();
        }
    }
}
