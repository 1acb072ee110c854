/*
 * Covers voucher pages in Robolectric. The voucherDay helper taps the home shortcut and waits for
 * the voucher name, and the first test takes each offered voucher in turn until the take button is
 * off. The second test sets the takeaway host, opens the takeaway's fourth tab and its coupon row,
 * and waits for the usable count. The third points the member host at a failing path and checks
 * that an unused-coupon fragment reaches error state 1 both before and after a tap. It restores
 * the host in a finally block so later tests see the original setting.
 */
package com.pelrerio.mobile.android.mall.activity;

import static com.pelrerio.mobile.android.outsale.ShopScreens.mainTab;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.fragment.CouponUnUsedFragment;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Taking a voucher activity's vouchers (MallVoucherDetailActivity) from the home tab's shortcut; the takeaway's vouchers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen lays every floor out
public class VoucherTest {


    /** Opens the voucher day from the home shortcut and waits for the voucher it offers. */
    private static Activity voucherDay(Activity main) throws Exception {
        // tap returns the activity the tap started, so this class check confirms the shortcut
        // leads to the voucher detail screen.
        Activity detail = tap(main, "Voucher day");
        assertEquals(MallVoucherDetailActivity.class, detail.getClass());
        // The name is filled only after the data arrives; waiting for non-empty text keeps the
        // callers' assertions from reading a blank view.
        AppStart.await(() -> ((TextView) detail.findViewById(R.id.voucher_name)).getText().length() > 0);
        return detail;
    }

    @Test
    public void eachOfTheDaysVouchersIsTakenOnceThenNothingIsLeftToTake() throws Exception {
        Activity main = mainTab("13800000002", R.id.tab_first_btn); // holds no voucher yet

        // The expected names follow the order the day offers its vouchers, because once the first
        // is taken, reopening the day shows the next one.
        for (String name : new String[]{"5 off 50", "Free delivery"}) {
            Activity detail = voucherDay(main);
            assertEquals(name, ((TextView) detail.findViewById(R.id.voucher_name)).getText().toString());
            detail.findViewById(R.id.voucher_receive_ll).performClick();
            // The success toast confirms the take went through before the completion screen is
            // checked.
            AppStart.await(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()));
            // After the take, the activity returned by AppStart.run must be the completion screen.
            assertEquals(MallVoucherCompleteActivity.class, AppStart.run(detail, 500).getClass());
        }
        Activity taken = voucherDay(main); // both held: the take button is off
        assertFalse(taken.findViewById(R.id.voucher_receive_ll).isEnabled());
    }

    @Test
    public void theTakeawaysVoucherPageCountsTheVouchersThatCanBeUsed() throws Exception {
        ShopScreens.start("13800000001"); // Ann holds two usable vouchers
        // The host is set and committed before MainActivity is built, so its requests go to the
        // takeaway service.
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        MyApplication.getOutsaleHelper().commit();
        Activity takeaway = Robolectric.buildActivity(com.pelrerio.mobile.android.outsale.activity.MainActivity.class).setup().get();
        takeaway.findViewById(R.id.tab_forth_btn).performClick();
        // The coupon row exists only once the fourth tab's view is built, so the test waits for it
        // before clicking.
        AppStart.await(() -> takeaway.findViewById(R.id.rl_coupon) != null);
        takeaway.findViewById(R.id.rl_coupon).performClick();
        Activity vouchers = AppStart.run(takeaway, 2_000);
        // The count loads asynchronously; the test waits until the text reads "2", matching the
        // two usable vouchers this account holds.
        AppStart.await(() -> "2".equals(((TextView) vouchers.findViewById(R.id.tv_coupon_number)).getText().toString()));
    }

    @Test
    public void aVoucherListThatFailsToLoadShowsItsErrorAndATapAsksAgain() throws Exception {
        ShopScreens.start("13800000002");
        OutsalePreferences settings = MyApplication.getOutsaleHelper();
        // The original host is saved first so the finally block can restore it even when an
        // assertion fails.
        String host = settings.getMemberHost();
        settings.setMemberHost("https://mappssl.mall.example/services/gone/"); // the server answers 404
        settings.commit();
        try {
            FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment vouchers = new CouponUnUsedFragment();
            // commitNow adds the fragment synchronously, so getView on the next line already
            // returns its view.
            page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vouchers).commitNow();
            EmptyLayout state = vouchers.getView().findViewById(R.id.error_layout);
            AppStart.await(() -> state.getErrorState() == 1);
            state.performClick(); // loads again, and shows the error again
            AppStart.await(() -> state.getErrorState() == 1);
        } finally {
            // Restores the member host even when the test fails.
            settings.setMemberHost(host);
            settings.commit();
        }
    }
}
