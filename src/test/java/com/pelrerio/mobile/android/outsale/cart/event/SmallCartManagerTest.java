/*
 * Tests SmallCartManager through the events it posts. The test registers itself as a subscriber,
 * collects CartUpdateEvent and CartCleanEvent into a list, and reads them in order with next.
 * setUp starts the server process, sets a device id, logs in, commits the outsale host and
 * registers with the manager. tearDown unregisters, so no test instance stays subscribed. Each
 * check also compares the event's cart with getCart, showing that the manager caches the same cart
 * object it reports.
 */
package com.pelrerio.mobile.android.outsale.cart.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCart;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The takeaway cart of a store (SmallCartManager) against the server stand-in: its events and the cart it keeps. */
@RunWith(RobolectricTestRunner.class)
public class SmallCartManagerTest {

    private final List<CartEventBase> events = new ArrayList<>();
    private SmallCartManager carts;

    @Before
    public void setUp() throws Exception {
        StubServerProcess.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        AppStart.logIn("13800000002");
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        MyApplication.getOutsaleHelper().commit();
        carts = SmallCartManager.getInstance(app);
        // register(this) is what makes the two @Subscribe methods below receive the manager's
        // events.
        carts.register(this);
    }

    @After
    public void tearDown() {
        carts.unregister(this);
    }

    /**
     * Both handlers only append, so the list keeps the order in which events were received.
     */
    @Subscribe
    public void onUpdate(CartUpdateEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onClean(CartCleanEvent e) {
        events.add(e);
    }

    /**
     * Waits until at least one event is queued, then removes and returns the oldest, so each event
     * is read exactly once.
     */
    private CartEventBase next() throws Exception {
        AppStart.await(() -> !events.isEmpty());
        return events.remove(0);
    }

    @Test
    public void addUpdateAndCleanKeepTheStoresCart() throws Exception {
        carts.addToCart("s2", "p4", 3, 2);
        CartUpdateEvent added = (CartUpdateEvent) next();
        assertTrue(added.success);
        // The index passed to addToCart comes back unchanged in the event: 3 in, 3 out.
        assertEquals(3, added.index);
        assertEquals(2, added.cart.getEntries().get(0).getQty());
        // Two at 22.00 make 44.00. That is below 59.00, so the 4.00 delivery fee brings it to
        // 48.00.
        assertEquals("44.00", added.cart.getTotalAmount());
        assertEquals("48.00", added.cart.getNeedPaidAmount()); // 4.00 delivery below 59.00
        assertSame(added.cart, carts.getCart("s2"));

        carts.updateQuantity("s2", "p4", 2, 3); // the cached entry is updated, not added again
        SmallCart updated = next().cart;
        assertEquals(1, updated.getEntries().size());
        assertEquals(3, updated.getEntries().get(0).getQty());
        // Three at 22.00 make 66.00, which is at least 59.00, so no delivery fee is added.
        assertEquals("66.00", updated.getNeedPaidAmount()); // free delivery from 59.00
        assertSame(updated, carts.getCart("s2"));

        carts.cleanCart("s2", updated.getId());
        CartEventBase cleaned = next();
        assertTrue(cleaned instanceof CartCleanEvent);
        assertTrue(cleaned.cart.getEntries().isEmpty());
        // After cleaning, the manager caches the empty cart the clean event carries instead of
        // dropping the cart.
        assertSame(cleaned.cart, carts.getCart("s2"));
    }

    @Test
    public void aRefusedChangeIsToastedAndTheCachedCartStays() throws Exception {
        carts.addToCart("s1", "p2", 0, 1);
        SmallCart cart = next().cart;
        // A quantity of 6 is refused. The refusal shows only as a toast and posts no event, so the
        // list stays empty and getCart still returns the cart from the add.
        carts.updateQuantity("s1", "p2", 1, 6); // Rye Loaf: at most 5 per order
        AppStart.await(() -> "At most 5 per order".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
        assertSame(cart, carts.getCart("s1"));
        carts.cleanCart("s1", cart.getId());
        // The final clean's event is consumed before tearDown unregisters.
        next();
    }
}
