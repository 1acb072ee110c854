/*
 * Drives the mall order list and the screens it opens under Robolectric, against the stub backend
 * reached through ShopScreens and AppStart. Each test first sets up its orders by posting cart,
 * order and payment calls straight to the backend, then builds the activities and walks their view
 * trees by visible text. find, onPage and row pick out a view on the pager page in view. started
 * opens whatever screen the app launched last, and review chains the single-product review screen
 * back into the comment page. Each test orders seed products that no other test orders, so a row
 * found by product name belongs to that test.
 */
package com.pelrerio.mobile.android.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.fragment.OutsaleOrderFragment;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCartResp;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;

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
 * The mall order list (MallOrderListActivity, MyOrderAdapter): a placed order shows unpaid and is cancelled from its
 * row; a paid one ships, is tracked and received, and its products are reviewed one by one (NewCommentActivity); opened
 * on the store orders, the mall tab takes their place.
 */
@RunWith(RobolectricTestRunner.class)
public class MallOrderListTest {

    /**
     * Depth-first search for a shown TextView whose text matches exactly, returning the first hit
     * in child order. With anyPage false, a match must also pass onPage, so copies on the pager's
     * off-screen neighbour pages are skipped.
     */
    private static View find(View v, String text, boolean anyPage) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown() && (anyPage || onPage(v))) {
            return v;
        }
        // Non-groups skip the loop because the instanceof test fails, so a leaf that didn't match
        // returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text, anyPage);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the view is on the pager's page in view (the pages beside it are laid out too). */
    private static boolean onPage(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // A view counts as on the page in view when its left edge lies within the root's width.
        // Pages laid out beside it sit at negative x or at x of the width or more.
        return at[0] >= 0 && at[0] < v.getRootView().getWidth();
    }

    /** The view with the id on the pager's page in view. */
    private static View onPage(View v, int id) {
        // Same walk as find, but matching on id: needed where every page of the pager has a view
        // with that id, such as refresh_layout.
        if (v.getId() == id && v.isShown() && onPage(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = onPage(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row (its action row included) that shows the product. */
    private static View row(Activity list, String product, boolean anyPage) {
        View row = find(list.getWindow().getDecorView(), product, anyPage);
        // Climbs from the product's text to the first ancestor that contains an order_cancel_tv,
        // so the row's status and action views can be reached from it. If the text isn't found,
        // the loop is skipped and null is returned.
        while (row != null && row.findViewById(R.id.order_cancel_tv) == null) {
            row = (View) row.getParent();
        }
        return row;
    }


    private static Activity started() throws Exception {
        Intent[] next = {null};
        // Polls the application's queue of started activities, since list and dialog actions start
        // their screens asynchronously. The intent is kept in the array because the lambda can't
        // assign a local.
        AppStart.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return AppStart.open(next[0]);
    }

    /** Taps the review button of the product's row on the comment page and writes a review there. */
    private static void review(Activity page, String product, String words) throws Exception {
        // The comment page loads its products asynchronously, so the product must show before its
        // row is looked up.
        AppStart.await(() -> find(page.getWindow().getDecorView(), product, true) != null);
        View row = find(page.getWindow().getDecorView(), product, true);
        // Climbs to the ancestor holding that product's review button, not the first tv_comment on
        // the page.
        while (row.findViewById(R.id.tv_comment) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_comment).performClick();
        Activity single = started();
        ((EditText) single.findViewById(R.id.et_comment)).setText(words);
        single.findViewById(R.id.view_click).performClick(); // a short review without pictures isn't shared
        // The toast must appear before confirming, which shows the sharing check ran on the click.
        AppStart.await(() -> "只有评价内容大于10个字并有图片才能同步到社区哦".equals(ShadowToast.getTextOfLatestToast()));
        single.findViewById(R.id.tv_confirm).performClick();
        AppStart.await(single::isFinishing);
        // Hands result code 1 back to the comment page for the review screen it started for
        // result. The page's next step depends on it: it lists the products left, or finishes when
        // none are.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, 1, null);
    }

    @Test
    public void aPaidOrderShipsIsReceivedAndItsProductsAreReviewedOneByOne() throws Exception {
        // Clears the cart first so that the placed order holds only the two products added below.
        ShopScreens.start("13800000001");
        ShopScreens.post("cart/cartClean", new HashMap<>(), SmallCartResp.class);
        for (String product : new String[]{"p2", "p6"}) { // Rye Loaf and Green Tea: only this test orders them
            Map<String, String> add = new HashMap<>();
            add.put("productId", product);
            add.put("qty", "1");
            ShopScreens.post("cart/cartAdd", add, SmallCartResp.class);
        }
        Map<String, String> order = new HashMap<>();
        order.put("cartId", "m-u1");
        order.put("orderId", ShopScreens.post("order/orderPlaced", order, PlaceOrderResp.class).getOrderId());
        order.put("password", "123456");
        // The charge must report state 1 before the list is opened, so the order already sits on
        // the to-receive tab.
        assertEquals(1, ShopScreens.post("payment/chargePay", order, PlaceOrderResp.class).getState());

        Intent toReceive = new Intent(RuntimeEnvironment.getApplication(), MallOrderListActivity.class);
        toReceive.putExtra("tabIndex", 1); // 待收货
        Activity list = Robolectric.buildActivity(MallOrderListActivity.class, toReceive).setup().get();
        // false limits the search to the page chosen by tabIndex, not to its neighbours.
        AppStart.await(() -> row(list, "Rye Loaf", false) != null);
        View shipped = row(list, "Rye Loaf", false);
        assertEquals("已发货", ((TextView) shipped.findViewById(R.id.order_status)).getText().toString());
        shipped.findViewById(R.id.order_cancel_tv).performClick(); // 订单追踪
        Activity track = started();
        AppStart.await(() -> "已发货".equals(((TextView) track.findViewById(R.id.delivery_status)).getText().toString()));

        // The same row is used after the tracking screen has opened. Its second action button now
        // confirms receipt.
        assertEquals("确认收货", ((TextView) shipped.findViewById(R.id.order_unpaid_tv)).getText().toString());
        shipped.findViewById(R.id.order_unpaid_tv).performClick();
        // The dialog lies outside the pager, so the page check is turned off with true.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定", true).performClick();
        Activity comments = started();
        review(comments, "Rye Loaf", "Soft crumb");
        // Waits until the reloaded page drops the first reviewed product before reviewing the
        // second one.
        AppStart.await(() -> find(comments.getWindow().getDecorView(), "Rye Loaf", true) == null); // the page lists what is left
        review(comments, "Green Tea", "Fresh");
        AppStart.await(comments::isFinishing); // nothing left to review

        Intent toDone = new Intent(RuntimeEnvironment.getApplication(), MallOrderListActivity.class);
        toDone.putExtra("tabIndex", 2); // 已完成
        Activity done = Robolectric.buildActivity(MallOrderListActivity.class, toDone).setup().get();
        // A new list on tabIndex 2 must list the received order with its finished status.
        AppStart.await(() -> row(done, "Rye Loaf", false) != null);
        assertEquals("已完成", ((TextView) row(done, "Rye Loaf", false).findViewById(R.id.order_status)).getText().toString());
    }

    @Test
    public void openedOnTheStoreOrdersTheMallTabHidesThem() throws Exception {
        ShopScreens.start("13800000002"); // a user with no unpaid order: a store order row stops on a blank colour (StoreOrderAdapter 94)
        Intent offline = new Intent(RuntimeEnvironment.getApplication(), MallOrderListActivity.class);
        offline.putExtra("fragIndex", 1); // the toOfflineOrder link
        MallOrderListActivity list = Robolectric.buildActivity(MallOrderListActivity.class, offline).setup().get();
        // The store orders fragment is looked up by the tag of its class name. Its root view is
        // what the mall tab click must hide.
        View storeOrders = list.getSupportFragmentManager().findFragmentByTag(OutsaleOrderFragment.class.getName()).getView();
        assertTrue(storeOrders.isShown());
        list.findViewById(R.id.tv_mall_order).performClick();
        assertFalse(storeOrders.isShown());
    }

    @Test
    public void aPlacedOrderShowsUnpaidAndIsCancelledFromTheList() throws Exception {
        ShopScreens.start("13800000001");
        Robolectric.buildActivity(SNSMainActivity.class).setup(); // the main screen loads the mall's cancel reasons
        // Waits for the cancel reasons, because the cancel sheet lists them and one is picked by
        // text below.
        AppStart.await(() -> MyApplication.getOutsaleHelper().getOutsaleInfo() != null
                && MyApplication.getOutsaleHelper().getOutsaleInfo().getCancelReasons() != null);

        Map<String, String> add = new HashMap<>();
        add.put("productId", "p4"); // Latte: only this test orders it from the mall
        add.put("qty", "3");
        assertEquals(1, ShopScreens.post("cart/cartAdd", add, SmallCartResp.class).getState());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallBalanceAccountActivity_new.class);
        intent.putExtra("storeId", "");
        Activity checkout = Robolectric.buildActivity(MallBalanceAccountActivity_new.class, intent).setup().get();
        // needpay is filled in asynchronously. The click waits until it holds more than one
        // character.
        AppStart.await(() -> ((TextView) checkout.findViewById(R.id.needpay)).getText().length() > 1);
        checkout.findViewById(R.id.confirm).performClick();
        // Confirming places the order and starts the next screen. Waiting for that start means the
        // order exists before the list loads.
        AppStart.await(() -> shadowOf(checkout).getNextStartedActivity() != null);

        Activity list = Robolectric.buildActivity(MallOrderListActivity.class).setup().get();
        AppStart.await(() -> row(list, "Latte", false) != null);
        View placed = row(list, "Latte", false);
        assertEquals("×3", ((TextView) placed.findViewById(R.id.order_product_number)).getText().toString());
        // Three Lattes at 22.00 each come to 66.00, plus 8.00 delivery: 74.00.
        assertEquals("¥74.00", ((TextView) placed.findViewById(R.id.single_order_money)).getText().toString());
        assertEquals("待支付", ((TextView) placed.findViewById(R.id.order_status)).getText().toString());

        placed.findViewById(R.id.order_cancel_tv).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Lets the list's main looper run for 300 ms after the sheet opens, before its buttons are
        // used.
        AppStart.run(list, 300);
        sheet.findViewById(R.id.cancel_confirm_ll).performClick(); // no reason picked: the sheet asks for one
        assertEquals("请选择取消订单原因", ShadowToast.getTextOfLatestToast());
        View reason = find(sheet, "Changed my mind", false);
        while (reason.getId() != R.id.cancel_ll) {
            reason = (View) reason.getParent();
        }
        // The reason row is selected by a touch-down, not a click, so a raw ACTION_DOWN at the
        // view's own origin is sent.
        reason.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sheet.findViewById(R.id.cancel_confirm_ll).performClick();
        // Gives the cancel request and the tab reloads a second to finish.
        AppStart.run(list, 1_000);
        assertNull(row(list, "Latte", false)); // the unpaid tab reloads without it
        // the cancelled tab, laid out beside it, lists it cancelled
        assertEquals("已取消", ((TextView) row(list, "Latte", true).findViewById(R.id.order_status)).getText().toString());
    }

    @Test
    public void pullingTheEmptyUnpaidTabDownListsAnOrderPlacedSinceItOpened() throws Exception {
        ShopScreens.start("13800000001");
        // Opened before the order exists, so the unpaid tab's first load can't list it.
        Activity list = Robolectric.buildActivity(MallOrderListActivity.class).setup().get();
        AppStart.run(list, 1_000); // the unpaid tab has no orders
        Map<String, String> add = new HashMap<>();
        add.put("productId", "p3"); // Cheese Cake: only this test orders it
        add.put("qty", "1");
        ShopScreens.post("cart/cartAdd", add, SmallCartResp.class);
        Map<String, String> order = new HashMap<>();
        order.put("cartId", "m-u1");
        assertEquals(1, ShopScreens.post("order/orderPlaced", order, PlaceOrderResp.class).getState());
        // Placing the order doesn't refresh the open list by itself.
        assertNull(row(list, "Cheese Cake", false));

        // Each tab has its own refresh_layout. onPage takes the one on the tab in view.
        View tab = onPage(list.getWindow().getDecorView(), R.id.refresh_layout);
        ShopScreens.pullDown(tab);
        AppStart.await(() -> row(list, "Cheese Cake", false) != null);
    }

    @Test
    public void aStoreOrdersCommentPageWithNoProductCommentShowsTheServiceRating() throws Exception {
        ShopScreens.start("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreOrderCommentDetailActivity_new.class);
        intent.putExtra("orderId", "CO1"); // Ann's order: no product of it is commented
        // Only checks that the service rating star shows once the page has loaded.
        Activity comment = Robolectric.buildActivity(StoreOrderCommentDetailActivity_new.class, intent).setup().get();
        AppStart.await(() -> comment.findViewById(R.id.service_comment_star) != null
                && comment.findViewById(R.id.service_comment_star).isShown());
    }
}
