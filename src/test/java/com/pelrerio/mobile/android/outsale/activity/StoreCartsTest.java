/*
 * Opens store s3's menu as an activity and adds one item there. It then drives SmallCartManager
 * directly for store s1: fetching, changing and cleaning s1's cart. After each step it checks that
 * s3's cart bar and menu row still show one item for ¥10.00. The manager is keyed by store id, so
 * these checks show that changes for s1 never reach s3's views. At the end s3's own cart is
 * cleaned as well.
 */
package com.pelrerio.mobile.android.outsale.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.cart.event.SmallCartManager;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each takeaway store keeps its own cart: while Tea Corner's menu is open, another store's cart is
 * fetched, filled and cleaned (as that store's screens do; its menu has two categories, whose list parses a colour
 * the first commit leaves blank), and Tea Corner's cart bar and menu row keep their own count.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCartsTest {

    /**
     * All three views must agree on one item at 10.00: the bar's count, the bar's total and the
     * quantity on Green Tea's menu row.
     */
    private static void assertTeaCart(Activity tea) {
        assertEquals("1", ((TextView) tea.findViewById(R.id.carcount)).getText().toString());
        assertEquals("¥10.00", ((TextView) tea.findViewById(R.id.totalmoney)).getText().toString());
        View menuRow = TakeawayOrderTest.menuRow(tea, "Green Tea");
        assertEquals("1", ((TextView) menuRow.findViewById(R.id.tv_product_num)).getText().toString());
    }

    @Test
    public void anotherStoresCartLeavesThisStoresCount() throws Exception {
        // The phone setup, login and host commit all come before the activity is built, so its
        // first menu load already runs with them in place.
        SnsTestEnv.phone(false);
        AppStart.logIn("13800000002");
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        MyApplication.getOutsaleHelper().commit();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, StoreActivity.class);
        intent.putExtra("storeId", "s3");
        Activity tea = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        AppStart.await(() -> TakeawayOrderTest.menuRow(tea, "Green Tea") != null);
        // iv_add adds one Green Tea. The count is awaited because the cart change arrives after
        // the click returns.
        TakeawayOrderTest.menuRow(tea, "Green Tea").findViewById(R.id.iv_add).performClick();
        AppStart.await(() -> "1".equals(((TextView) tea.findViewById(R.id.carcount)).getText().toString()));

        SmallCartManager carts = SmallCartManager.getInstance(app);
        // fetchCart loads s1's cart into the manager. getCart returns null until that cart has
        // arrived, hence the wait.
        carts.fetchCart("s1");
        AppStart.await(() -> carts.getCart("s1") != null);
        assertTeaCart(tea);
        // The last argument is the new quantity, as SmallCartManagerTest shows when a quantity of
        // 3 comes back in the entry. Afterwards s1's cart holds exactly one entry.
        carts.updateQuantity("s1", "p1", 0, 2);
        AppStart.await(() -> carts.getCart("s1").getEntries().size() == 1);
        assertTeaCart(tea);
        // cleanCart takes the cart's id from the manager's cached cart, so it can only come after
        // a fetch or a change has cached that cart.
        carts.cleanCart("s1", carts.getCart("s1").getId());
        AppStart.await(() -> carts.getCart("s1").getEntries().isEmpty());
        assertTeaCart(tea);
        carts.cleanCart("s3", carts.getCart("s3").getId());
        AppStart.await(() -> carts.getCart("s3").getEntries().isEmpty());
    }
}
