/*
 * Tests the mall cart screen, adding a product from its page, voucher choice at checkout, and
 * payment by stored-value card or WeChat Pay, all against a stub server started before each test.
 * Cart contents are set by posting straight to the backend and emptied after each test, so every
 * test starts from an empty cart. text, awaitText and find read views and poll for them. checkout
 * and awaitStarted open the checkout screen and catch the screen it launches. placeOrder and
 * payByCard build on each other: log in, add two Milk Toasts, confirm checkout, open the payment
 * screen, then pick the card and wait for the password dialog.
 */
package com.pelrerio.mobile.android.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCartResp;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The mall cart screen, adding from a product's page, vouchers at checkout and paying with the stored-value card or
 * WeChat Pay.
 */
@RunWith(RobolectricTestRunner.class)
public class MallShopTest {

    @Before
    public void setUp() throws Exception {
        StubServerProcess.start();
        // Grants READ_PHONE_STATE through the application's shadow, so permission checks in the
        // tested screens find it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Leaves the logged-in user's mall cart empty, as the other tests expect it. */
    @After
    public void emptyTheCart() throws Exception {
        post("cart/cartClean", new HashMap<>());
    }

    private static void post(String path, Map<String, String> params) throws Exception {
        // Every call is parsed as SmallCartResp and its result is ignored, so a failed add or
        // clean is only seen through the screens.
        ShopScreens.post(path, params, SmallCartResp.class);
    }

    private static void add(String productId, int qty) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("productId", productId);
        p.put("qty", String.valueOf(qty));
        // Quantities are sent as strings, like every parameter of these form posts.
        post("cart/cartAdd", p);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void awaitText(Activity a, int id, String text) throws Exception {
        // Re-reads the view from the window's decor view on each poll, since the screen fills it
        // asynchronously.
        AppStart.await(() -> text.equals(text(a.getWindow().getDecorView(), id)));
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // A null text matches the first view of the type. A non-null text casts to TextView, so
        // the type must then be a TextView or a subclass.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity checkout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallBalanceAccountActivity_new.class);
        // An empty storeId opens checkout for the mall's own cart, the one filled by add.
        intent.putExtra("storeId", "");
        return Robolectric.buildActivity(MallBalanceAccountActivity_new.class, intent).setup().get();
    }

    private static Intent awaitStarted(Activity a) throws Exception {
        Intent[] next = {null};
        // Unlike started in the order list tests, this polls the given activity's own started
        // intents.
        AppStart.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theCartsTotalsFollowSelectionQuantityAndRemoval() throws Exception {
        AppStart.logIn("13800000002");
        add("p1", 2); // Milk Toast, 12.00
        add("p4", 2); // Latte, 22.00
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        awaitText(cart, R.id.cart_balance_number, "去结算(4件)");
        // 2 × 12.00 + 2 × 22.00 = 68.00.
        assertEquals("¥68.00", text(cart.getWindow().getDecorView(), R.id.bottem_cart_balance_all_money));

        AppStart.run(cart, 1_000); // the list goes back to its first row after half a second
        assertEquals("Mall", text(cart.getWindow().getDecorView(), R.id.single_cart_title)); // the store's header
        assertEquals("Milk Toast", text(cart.getWindow().getDecorView(), R.id.cart_product_name));
        // The first row is Milk Toast. Unselecting it leaves the two Lattes: 2 items, 44.00.
        cart.findViewById(R.id.single_cart_single_select).performClick();
        awaitText(cart, R.id.cart_balance_number, "去结算(2件)");
        assertEquals("¥44.00", text(cart.getWindow().getDecorView(), R.id.bottem_cart_balance_all_money));
        cart.findViewById(R.id.cart_balance_bottom_all_select).performClick();
        awaitText(cart, R.id.cart_balance_number, "去结算(4件)");

        // The first plus button belongs to Milk Toast: 3 × 12.00 + 2 × 22.00 = 80.00 for 5 items.
        cart.findViewById(R.id.cart_add_ll).performClick();
        awaitText(cart, R.id.cart_balance_number, "去结算(5件)");
        assertEquals("¥80.00", text(cart.getWindow().getDecorView(), R.id.bottem_cart_balance_all_money));

        AppStart.run(cart, 1_000);
        // the long-pressed row is whichever the list laid out first: the count follows the row that is left
        String removed = text(cart.getWindow().getDecorView(), R.id.cart_product_name);
        cart.findViewById(R.id.cart_item_product_ll).performLongClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        find(alert.getWindow().getDecorView(), Button.class, "删除").performClick();
        // Removing Latte (2) leaves 3 Milk Toasts. Removing Milk Toast (3) leaves 2 Lattes.
        String left = "Latte".equals(removed) ? "去结算(3件)" : "去结算(2件)";
        awaitText(cart, R.id.cart_balance_number, left);
        AppStart.run(cart, 1_000); // the reload that follows the removal doesn't bring the row back
        assertEquals(left, text(cart.getWindow().getDecorView(), R.id.cart_balance_number));
    }

    @Test
    public void theProductPagesButtonAddsItToTheCart() throws Exception {
        AppStart.logIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallProductDetailActivity.class);
        intent.putExtra("productId", "p1");
        Activity detail = Robolectric.buildActivity(MallProductDetailActivity.class, intent).setup().get();
        // The cart starts empty because the previous test's @After cleaned it.
        awaitText(detail, R.id.tv_cart_number, "0");
        AppStart.await(() -> find(detail.getWindow().getDecorView(), TextView.class, "Milk Toast") != null);
        detail.findViewById(R.id.add_to_cart).performClick();
        AppStart.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_cart_number));
    }

    @Test
    public void aChosenVoucherTakesItsAmountOffAtCheckout() throws Exception {
        AppStart.logIn("13800000001"); // owns v1: 5.00 off from 50.00
        add("p3", 2); // Cheese Cake, 76.00
        Activity order = checkout();
        // Two Cheese Cakes at 76.00 plus 8.00 delivery come to 84.00.
        awaitText(order, R.id.needpay, "¥84.00");
        assertEquals("1张优惠券可用", text(order.getWindow().getDecorView(), R.id.benefitno));

        order.findViewById(R.id.rl_benefitticket).performClick();
        Intent asked = awaitStarted(order);
        Activity choose = Robolectric.buildActivity(ChooseBenefitActivity.class, asked).setup().get();
        AppStart.await(() -> choose.findViewById(R.id.cardview_voucher) != null);
        // Switches the chooser to typing a code, so bt_prepare checks the typed code.
        choose.findViewById(R.id.cash_code_select).performClick(); // an unknown code is refused, the screen stays
        ((EditText) choose.findViewById(R.id.cash_code_et)).setText("NOCODE");
        choose.findViewById(R.id.bt_prepare).performClick();
        AppStart.await(() -> "Unknown voucher code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(choose.isFinishing());
        // Picks the listed voucher, which the chooser returns on confirm.
        choose.findViewById(R.id.cardview_voucher).performClick();
        choose.findViewById(R.id.bt_prepare).performClick();
        AppStart.await(choose::isFinishing);
        // Robolectric doesn't deliver results between built activities, so the chooser's result
        // code and intent are handed to checkout with the original request.
        shadowOf(order).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // 84.00 less the voucher's 5.00 is 79.00.
        awaitText(order, R.id.needpay, "¥79.00");
        assertEquals("已抵用5.00元", text(order.getWindow().getDecorView(), R.id.benefitticket));
    }

    /** Ann places an order of two Milk Toasts (24.00 and 8.00 delivery): the payment screen's intent. */
    private Intent placeOrder() throws Exception {
        AppStart.logIn("13800000001");
        add("p1", 2);
        Activity order = checkout();
        // 2 × 12.00 + 8.00 = 32.00.
        awaitText(order, R.id.needpay, "¥32.00");
        order.findViewById(R.id.confirm).performClick();
        // Returns the payment screen's intent, not an opened screen, so callers can both open it
        // and read its extras.
        return awaitStarted(order);
    }

    /**
     * Ann asks to pay the placed order with the stored-value card (200.00 on it, payment password 123456): the
     * payment screen, with the password dialog open.
     */
    private Activity payByCard() throws Exception {
        Activity pay = AppStart.open(placeOrder());
        pay.findViewById(R.id.rl_storevalue).performClick();
        pay.findViewById(R.id.gotopay).performClick();
        // The password dialog is ready once it contains the ppet_ipd field.
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ppet_ipd) != null);
        return pay;
    }

    @Test
    public void theStoredValueCardPaysThePlacedOrder() throws Exception {
        Activity pay = payByCard();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("支付金额：¥32.00", text(dialog, R.id.tv_ipd_needpay));
        // Six digits in the field are enough to submit: nothing is clicked before the completion
        // screen starts.
        find(dialog, EditText.class, null).setText("123456");
        Intent done = awaitStarted(pay);
        assertEquals(OrderCompleteActivity.class.getName(), done.getComponent().getClassName());
        // The completion screen receives payMethod 4 and a list of order ids.
        assertEquals(4, done.getIntExtra("payMethod", -1));
        assertNotNull(done.getStringArrayListExtra("orderIds"));
    }

    @Test
    public void weChatPayOnAPhoneWithoutWeChatAsksToInstallItAndTheOrderStaysUnpaid() throws Exception {
        Intent placed = placeOrder();
        Activity pay = AppStart.open(placed);
        pay.findViewById(R.id.rl_wexin).performClick();
        pay.findViewById(R.id.gotopay).performClick();
        AppStart.await(() -> "请先安装微信客户端后,再进行支付".equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started when WeChat is missing.
        assertNull(shadowOf(pay).getNextStartedActivity());
        Map<String, String> order = new HashMap<>();
        // The order id is read from the "bd" bundle the checkout put on the payment intent.
        order.put("orderId", placed.getBundleExtra("bd").getStringArrayList("orderIds").get(0));
        // The backend reports state 0 for the order after the WeChat attempt.
        assertEquals(0, ShopScreens.post("order/orderPaid", order, PlaceOrderResp.class).getState());
    }

    @Test
    public void aWrongPaymentPasswordShowsTheErrorDialogAndTheOrderStaysToPay() throws Exception {
        Activity pay = payByCard();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).setText("654321");
        // A wrong password leaves an error dialog with a retry button, and no screen is started.
        AppStart.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_lvd_sure) != null); // paypwderror_dialog
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Retrying reopens the password dialog, and the correct password then completes the same
        // order.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_lvd_sure).performClick(); // try again: still to pay
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).setText("123456");
        assertEquals(OrderCompleteActivity.class.getName(), awaitStarted(pay).getComponent().getClassName());
    }
}
