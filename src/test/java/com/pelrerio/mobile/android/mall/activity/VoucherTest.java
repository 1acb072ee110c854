package com.pelrerio.mobile.android.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Taking a voucher activity's vouchers (MallVoucherDetailActivity) from the home tab's shortcut. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen lays every floor out
public class VoucherTest {

    private static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the voucher day from the home shortcut and waits for the voucher it offers. */
    private static Activity voucherDay(Activity main) throws Exception {
        View entry = find(main.getWindow().getDecorView(), "Voucher day");
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        Activity detail = AppStart.run(main, 2_000);
        assertEquals(MallVoucherDetailActivity.class, detail.getClass());
        AppStart.await(() -> ((TextView) detail.findViewById(R.id.voucher_name)).getText().length() > 0);
        return detail;
    }

    @Test
    public void eachOfTheDaysVouchersIsTakenOnceThenNothingIsLeftToTake() throws Exception {
        StubServerProcess.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppStart.logIn("13800000002"); // holds no voucher yet
        Activity main = Robolectric.buildActivity(SNSMainActivity.class).setup().get();
        AppStart.run(main, 2_000);
        main.findViewById(R.id.tab_first_btn).performClick();
        AppStart.run(main, 2_000);

        for (String name : new String[]{"5 off 50", "Free delivery"}) {
            Activity detail = voucherDay(main);
            assertEquals(name, ((TextView) detail.findViewById(R.id.voucher_name)).getText().toString());
            detail.findViewById(R.id.voucher_receive_ll).performClick();
            AppStart.await(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(MallVoucherCompleteActivity.class, AppStart.run(detail, 500).getClass());
        }
        Activity taken = voucherDay(main); // both held: the take button is off
        assertFalse(taken.findViewById(R.id.voucher_receive_ll).isEnabled());
    }
}
