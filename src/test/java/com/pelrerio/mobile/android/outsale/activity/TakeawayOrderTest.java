/*
 * Runs a takeaway order through its screens: the store's menu and cart bar, checkout, payment, the
 * order's detail and the review form. Each case starts from teaCorner(), which starts the server
 * process, logs in, commits the outsale host and opens store s3's menu once its first product row
 * has been drawn. next() waits for the intent a screen starts and opens it, so the flow is chained
 * store, checkout, payment, detail and then review. text, find and menuRow read labels and locate
 * views by their text; one last case builds the payment screen on its own against a host that
 * answers 404.
 */
package com.pelrerio.mobile.android.outsale.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.protocol.mall.PaymentMethodEnum;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * A takeaway order: the store's menu and its cart bar, the checkout placing the order, its payment (a WeChat Pay
 * request the server refuses), the order's detail, and the
 * review of a delivered order with two photos from the phone's gallery. Tea
 * Corner (seed store s3) sells from one category: the menu's category list parses a colour the first commit leaves
 * blank ("") for every row but the selected one.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayOrderTest {

    /**
     * The view with the given id must be a TextView or a subclass, or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first from v and returns the first view of the given type whose text equals
     * text, or null when none does. Any type other than TextView or its subclasses fails the cast
     * on the first match of the type.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && text.equals(((TextView) v).getText().toString())) {
            return type.cast(v);
        }
        // The instanceof check is part of the loop condition, so a leaf view ends the loop before
        // any cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the row that holds the add button for the named product, or null when the label is
     * not yet drawn. findViewById also matches the view itself, so the climb stops at the first
     * ancestor whose subtree has iv_add.
     */
    static View menuRow(Activity store, String name) {
        TextView label = find(store.getWindow().getDecorView(), TextView.class, name);
        View row = label;
        while (row != null && row.findViewById(R.id.iv_add) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static Activity next(Activity a) throws Exception {
        // A one-element array lets the lambda store the intent it found while staying effectively
        // final.
        Intent[] next = {null};
        // getNextStartedActivity removes the intent it returns, so each call to next() consumes
        // one started screen.
        AppStart.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return AppStart.open(next[0]);
    }

    /** Ann, logged in, opens Tea Corner's menu. */
    private static Activity teaCorner() throws Exception {
        StubServerProcess.start();
        Context app = RuntimeEnvironment.getApplication();
        // The telephony shadow is given a fixed device id before logging in.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000003");
        // AppStart.logIn logs in with this phone number.
        AppStart.logIn("13800000001"); // delivers to the default address ad1
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        // Without the commit the store screen would not see the host when it starts.
        MyApplication.getOutsaleHelper().commit();

        // Tea Corner sells from one category: the category list's other rows parse a colour the first commit
        // leaves blank ("").
        Intent intent = new Intent(app, StoreActivity.class);
        // The store screen reads which store to show from the storeId extra.
        intent.putExtra("storeId", "s3");
        Activity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        // The menu loads from the server after the screen starts, so the case waits for the Green
        // Tea row before any tap.
        AppStart.await(() -> menuRow(store, "Green Tea") != null);
        return store;
    }

    @Test
    public void theProductPagesPlusAndMinusSetTheQuantityInTheCart() throws Exception {
        Activity store = teaCorner();
        ListView menu = (ListView) store.findViewById(R.id.lv_product);
        // Position 0 is the menu's header, so position 1 is the first product.
        menu.performItemClick(menu.getChildAt(1), 1, 0); // the first product below the menu's header: Green Tea
        Activity page = next(store);
        AppStart.await(() -> page.findViewById(R.id.counts) != null);
        // The product page starts at zero for a product not yet in the cart.
        assertEquals("0", text(page, R.id.counts));
        page.findViewById(R.id.plus).performClick();
        // Each plus raises the count by one and each minus lowers it by one: 0, 1, 2, then back to
        // 1.
        AppStart.await(() -> "1".equals(text(page, R.id.counts)));
        page.findViewById(R.id.plus).performClick();
        AppStart.await(() -> "2".equals(text(page, R.id.counts)));
        page.findViewById(R.id.minus).performClick();
        AppStart.await(() -> "1".equals(text(page, R.id.counts)));
    }

    @Test
    public void teaIsOrderedFromTheStoresMenuAndTheUnpaidOrderCancelledInItsDetail() throws Exception {
        Activity store = teaCorner();
        menuRow(store, "Green Tea").findViewById(R.id.iv_add).performClick();
        AppStart.await(() -> "1".equals(text(store, R.id.carcount)));
        // One Green Tea at 10.00 against a 15.00 minimum leaves 15.00 − 10.00 = 5.00 still to go.
        assertEquals("还差5.00", text(store, R.id.ok)); // 10.00 of the store's 15.00 minimum
        assertTrue(store.findViewById(R.id.totalmoney).getWidth() > 0); // the bar shows the total beside its cart
        store.findViewById(R.id.ok).performClick();
        // Below the minimum, the button only shows a toast and starts no screen.
        assertEquals("对不起，未达到起送价", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(store).getNextStartedActivity());
        menuRow(store, "Green Tea").findViewById(R.id.iv_add).performClick();
        AppStart.await(() -> "2".equals(text(store, R.id.carcount)));
        // Two at 10.00 each make 20.00, which reaches the 15.00 minimum, so the button's label
        // changes.
        assertEquals("¥20.00", text(store, R.id.totalmoney));
        assertEquals("选好了", text(store, R.id.ok));
        store.findViewById(R.id.ok).performClick();

        Activity checkout = next(store);
        // 20.00 of goods plus 3.00 delivery gives 23.00; the wait covers the checkout loading its
        // prices.
        AppStart.await(() -> text(checkout, R.id.needpay).equals("¥23.00")); // 3.00 delivery below 50.00
        assertEquals("地址：12 Garden Lane", text(checkout, R.id.tv_address));
        checkout.findViewById(R.id.confirm).performClick();
        Activity pay = next(checkout);
        // The payment screen writes the amount with a full-width yen sign, unlike the checkout's,
        // so the two assertions use different characters.
        assertEquals("￥23.00", text(pay, R.id.paymoney));
        // The order number is kept to match it against the detail screen later.
        String orderId = text(pay, R.id.ordernum);

        // leaving the unpaid order's payment opens its detail, where it is cancelled
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key on the unpaid payment screen opens the order's detail rather than only
        // closing.
        Activity detail = next(pay);
        AppStart.await(() -> text(detail, R.id.order_detail_status_tv).equals("待付款"));
        assertEquals(orderId, text(detail, R.id.order_code));
        assertNotNull(find(detail.getWindow().getDecorView(), TextView.class, "Green Tea"));
        detail.findViewById(R.id.cancel_order_tv).performClick();
        // The dialog's confirm button is found by the app's ok string, so the check follows that
        // string resource.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, detail.getString(R.string.ok)).performClick();
        AppStart.await(() -> text(detail, R.id.order_detail_status_tv).equals("订单已取消"));
    }

    @Test
    public void aPaidOrderIsDeliveredAndReviewedWithTwoPhotosWhoseUploadFails() throws Exception {
        // AppStart.phone runs before the store opens, so the gallery already holds the phone's
        // photos when the review form reads them.
        AppStart.phone(); // photos in the gallery
        Activity store = teaCorner();
        // Each tap waits for the cart count it should give, so the second tap never lands before
        // the first has counted.
        for (String count : new String[]{"1", "2"}) {
            menuRow(store, "Green Tea").findViewById(R.id.iv_add).performClick();
            AppStart.await(() -> count.equals(text(store, R.id.carcount)));
        }
        store.findViewById(R.id.ok).performClick();
        Activity checkout = next(store);
        AppStart.await(() -> text(checkout, R.id.needpay).equals("¥23.00"));
        checkout.findViewById(R.id.confirm).performClick();
        Activity pay = next(checkout);
        // Alipay and WeChat leave it unpaid (billing services): the stored-value card pays it
        Map<String, String> card = new HashMap<>();
        // The order number on the payment screen names the order the card pays.
        card.put("orderId", text(pay, R.id.ordernum));
        card.put("password", "123456");
        // The card payment is posted to the server directly rather than through the screen; a
        // state of 1 is expected back.
        assertEquals(1, ShopScreens.post("payment/chargePay", card, PlaceOrderResp.class).getState());
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity detail = next(pay);
        AppStart.await(() -> text(detail, R.id.order_detail_status_tv).equals("正在为您配送")); // the store's courier took it
        assertEquals("确认送达", text(detail, R.id.order_detail_comfirm));
        // The bottom bar's first tap confirms delivery and turns its label to the review prompt;
        // the second tap opens the review form.
        detail.findViewById(R.id.order_other_bottom_ll).performClick();
        AppStart.await(() -> text(detail, R.id.order_detail_comfirm).equals("去评价"));
        detail.findViewById(R.id.order_other_bottom_ll).performClick();

        Intent[] toReview = {null};
        // The review form's intent is taken from the detail screen's shadow rather than through
        // next(), because the form needs a controller.
        AppStart.await(() -> (toReview[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // A controller keeps the form's lifecycle in the case's hands, so it can be paused,
        // stopped and restarted around the picker.
        ActivityController<CommentActivity> form = Robolectric.buildActivity(CommentActivity.class, toReview[0]).setup();
        Activity review = form.get();
        GridView photos = (GridView) review.findViewById(R.id.noScrollgridview);
        // Before any photo is picked the grid holds only the add cell.
        AppStart.await(() -> photos.getChildCount() == 1); // the add cell
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick(); // 相册: asks for the storage, allowed
        // Choosing the album first asks for storage, which is allowed, then opens the album
        // screen, returned here.
        Activity album = AppStart.run(review, 1_000);
        // The form is paused and stopped while the album is in front, as it would be on a device.
        form.pause().stop();
        // the system's picker answers as a gallery app does: two of the phone's photos by their content uris
        Intent picked = new Intent();
        // The two picks are gallery images 1 and 3 by their content URIs; a result with several
        // items carries them in ClipData.
        ClipData clip = ClipData.newRawUri(null, ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 1));
        clip.addItem(new ClipData.Item(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 3)));
        picked.setClipData(clip);
        // The album's pending request for a result is answered with RESULT_OK and the two URIs.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertTrue(album.isFinishing());
        // Restarting and resuming the form brings it back to the front, where the grid must show
        // the returned photos.
        form.restart().resume();
        AppStart.await(() -> photos.getChildCount() == 3); // the two photos and the add cell

        review.findViewById(R.id.rl_bottom).performClick(); // the upload's storage keys and bucket are blank
        // The wait ends once the latest dialog is hidden again after the failed upload.
        AppStart.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!review.isFinishing() && photos.getChildCount() == 3); // the form stays with its photos
    }

    @Test
    public void aWeChatPayRequestTheServerRefusesHidesTheWaitDialog() throws Exception {
        StubServerProcess.start();
        AppStart.logIn("13800000001");
        // The gone/ path on this host answers 404 to every request.
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/gone/"); // answers 404
        MyApplication.getOutsaleHelper().commit();
        // The payment screen reads its order and payment methods from a bundle under the bd extra.
        Bundle bd = new Bundle();
        bd.putString("orderId", "T1001");
        // WECHAT is the only supported method, so the pay button has only that request to make.
        bd.putIntArray("supportedMethods", new int[]{PaymentMethodEnum.WECHAT.ordinal()});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("bd", bd);
        Activity pay = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        pay.findViewById(R.id.gotopay).performClick();
        // The wait dialog is up right after the tap and must hide once the refused request
        // returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppStart.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
