/*
 * Drives the mall checkout through Robolectric screens against the stub server, which is started
 * before each test. A user is logged in, goods go into the cart by a direct cartAdd post, and
 * checkout() opens the balance screen the way the cart's button does. Result screens (freight
 * voucher, invoice) are built from the intent the order screen started, and the test hands their
 * result back with receiveResult. Prices are read from the texts the order screen shows, and the
 * awaits wait for the server's reply to fill them in rather than for a fixed time.
 */
package com.pelrerio.mobile.android.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCartResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Checking out the mall cart (MallBalanceAccountActivity_new, its invoice screen) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {

    @Before
    public void setUp() throws Exception {
        StubServerProcess.start();
        // The permission is granted because ApiClient sends nothing without it; ApiClientTest
        // shows that a denied permission stops the post.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The cart screen's checkout button, which hands the cart's id on as "storeId". */
    private static Activity checkout() throws Exception {
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // A one-element array lets the lambda store the started intent, since a local captured by
        // a lambda must be effectively final.
        Intent[] next = {null};
        AppStart.await(() -> {
            // The click sits inside the awaited condition, so it is repeated each time the
            // condition is checked. This goes on until the cart screen actually starts another
            // activity, which gives the cart time to finish loading first.
            cart.findViewById(R.id.cart_balance_ll).performClick();
            return (next[0] = shadowOf(cart).getNextStartedActivity()) != null;
        });
        // The cart hands on its own id with an "m-" prefix, and the balance screen is then built
        // from exactly that intent.
        assertTrue(next[0].getStringExtra("storeId").startsWith("m-"));
        return Robolectric.buildActivity(MallBalanceAccountActivity_new.class, next[0]).setup().get();
    }

    /**
     * Assumes the id names a TextView under this activity; if no view has that id, getText is
     * called on null and throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects every shown text under the decor view afresh on each check, and clears the list
     * first so texts from an earlier pass cannot satisfy the match.
     */
    private static void awaitText(Activity a, String text) throws Exception {
        List<String> texts = new ArrayList<>();
        AppStart.await(() -> {
            texts.clear();
            AppStart.collect(a.getWindow().getDecorView(), texts);
            return texts.contains(text);
        });
    }

    @Test
    public void thePreOrderAddsFreightAndThePlacedOrderGoesToPayment() throws Exception {
        AppStart.logIn("13800000001");
        Map<String, String> add = new HashMap<>();
        add.put("productId", "p3"); // Cheese Cake, 38.00
        add.put("qty", "2");
        final boolean[] added = {false};
        // Adds through ApiClient directly. The callback sets the flag only when the reply's state
        // is 1, so a refused or failed add never lets the await below pass.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", RuntimeEnvironment.getApplication(),
                add, SmallCartResp.class, new ApiCallback<SmallCartResp>() {
                    @Override
                    public void onSuccess(SmallCartResp response) {
                        added[0] = response.getState() == 1;
                    }

                    @Override
                    public void onError(Exception e, int code) {
                    }
                });
        AppStart.await(() -> added[0]);

        Activity order = checkout();
        // 2 × 38.00 = 76.00 in goods plus 8.00 delivery gives 84.00. Waiting on the total means
        // the pre-order reply has arrived before the other fields are read.
        AppStart.await(() -> text(order, R.id.needpay).equals("¥84.00"));
        assertEquals("¥76.00", text(order, R.id.paymoney));
        assertEquals("¥8.00", text(order, R.id.deliverfee)); // below the free delivery amount of 99.00
        assertEquals("未开票", text(order, R.id.tv_invoice_content)); // goods paid in money can be invoiced
        assertEquals("1张运费券可用", text(order, R.id.tv_freight_num)); // the seed user's freight voucher
        // Opening the delivery row starts ChooseFreightActivity, where the single voucher is
        // picked and confirmed before its result is handed back to the order screen.
        order.findViewById(R.id.rl_deliverfee).performClick();
        Intent asked = shadowOf(order).getNextStartedActivity();
        Activity freight = Robolectric.buildActivity(ChooseFreightActivity.class, asked).setup().get();
        RecyclerView vouchers = (RecyclerView) freight.findViewById(R.id.recyclerview);
        AppStart.await(() -> vouchers.getChildCount() == 1);
        vouchers.getChildAt(0).performClick();
        freight.findViewById(R.id.bt_prepare).performClick();
        AppStart.await(freight::isFinishing);
        // The freight screen's own result code and intent are replayed, so the order screen
        // receives exactly what ChooseFreightActivity set.
        shadowOf(order).receiveResult(asked, shadowOf(freight).getResultCode(), shadowOf(freight).getResultIntent());
        // With 5.00 off, delivery drops from 8.00 to 3.00 and the total from 84.00 to 79.00.
        AppStart.await(() -> text(order, R.id.needpay).equals("¥79.00"));
        assertEquals("¥3.00", text(order, R.id.deliverfee)); // 5.00 off the delivery

        // Placing the order starts MallOrderSumbitActivity with a "bd" bundle that carries the
        // paid amount after the voucher (79.00) and the placed order ids.
        order.findViewById(R.id.confirm).performClick();
        Intent[] next = {null};
        AppStart.await(() -> (next[0] = shadowOf(order).getNextStartedActivity()) != null);
        assertEquals(MallOrderSumbitActivity.class.getName(), next[0].getComponent().getClassName());
        Bundle placed = next[0].getBundleExtra("bd");
        assertEquals("79.00", placed.getString("paidAmount"));
        assertEquals(1, placed.getStringArrayList("orderIds").size());

        // A fresh checkout after the order shows the cart as empty, which proves the server
        // removed the ordered goods.
        awaitText(checkout(), "Your cart is empty"); // the ordered goods left the cart
    }

    @Test
    public void aChosenInvoiceStaysRequestedWhenItsScreenIsConfirmedAgain() throws Exception {
        AppStart.logIn("13800000002"); // a cart of its own
        Map<String, String> add = new HashMap<>();
        add.put("productId", "p3");
        add.put("qty", "1");
        ShopScreens.post("cart/cartAdd", add, SmallCartResp.class);
        Activity order = checkout();
        // Waiting for the invoice label ensures the order screen has loaded before the invoice row
        // is opened.
        AppStart.await(() -> text(order, R.id.tv_invoice_content).equals("未开票"));
        for (int visit = 0; visit < 3; visit++) { // a personal invoice is chosen, then the screen is confirmed as it opens
            order.findViewById(R.id.rl_invoice).performClick();
            // The intent that asked for a result is kept, so the receiveResult below answers that
            // same request.
            Intent asked = shadowOf(order).getNextStartedActivityForResult().intent;
            Activity invoice = Robolectric.buildActivity(InvoiceActivity.class, asked).setup().get();
            // Waits for the invoice screen's content field to be filled in before anything on it
            // is touched.
            AppStart.await(() -> text(invoice, R.id.tv_invoice_content).equals("Food"));
            // Only the first visit picks the personal title. Visits 1 and 2 confirm without
            // touching it, so the assert on those visits shows the choice coming back preselected
            // through the order screen.
            if (visit == 0) {
                invoice.findViewById(R.id.invoice_title_person_ll).performClick();
            }
            assertTrue(invoice.findViewById(R.id.person_select).isSelected());
            invoice.findViewById(R.id.bt_prepare).performClick();
            AppStart.await(invoice::isFinishing);
            // Result code 2 is passed as a fixed value; only the invoice screen's result intent is
            // taken from that screen.
            shadowOf(order).receiveResult(asked, 2, shadowOf(invoice).getResultIntent());
        }
    }

    @Test
    public void withoutLoginTheCheckoutShowsTheRefusal() throws Exception {
        // The screen is built directly with a storeId and no logIn call, and it is expected to
        // show the refusal text instead of totals.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallBalanceAccountActivity_new.class);
        intent.putExtra("storeId", "m-u1");
        awaitText(Robolectric.buildActivity(MallBalanceAccountActivity_new.class, intent).setup().get(), "Please log in first");
    }
}
