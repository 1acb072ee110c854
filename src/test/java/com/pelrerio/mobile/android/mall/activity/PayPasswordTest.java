/*
 * Walks the pay password settings from the main screen's fifth tab. The password is reset with an
 * SMS code, then changed by giving the old one, then used to pay for an order with the
 * stored-value card. Each step taps a button and lets AppStart.run advance time, taking the
 * activity it returns as the next screen. The password lives on the server between steps, so the
 * order of steps matters: the change succeeds only with the password the reset has just set.
 */
package com.pelrerio.mobile.android.mall.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.RegistTest;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCartResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The settings' pay password management: forgotten (SMS code), changed (old password first), then paying with it. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /**
     * The password view keeps its input in its first child, taken here as an EditText, and the
     * whole string is set in one call.
     */
    private static void type(View digits, String text) {
        ((EditText) ((ViewGroup) digits).getChildAt(0)).setText(text);
    }

    /** Changes the pay password: the old one on the change screen, the new one on the next; returns that one. */
    private static Activity change(Activity management, String old, String password) throws Exception {
        management.findViewById(R.id.rl_modify_password).performClick();
        // One second is let pass for the change screen to open before its password view is used.
        Activity modify = AppStart.run(management, 1_000);
        type(modify.findViewById(R.id.ppet_modifypwd), old);
        modify.findViewById(R.id.tv_modifypwd_next).performClick();
        Activity next = AppStart.run(modify, 1_000);
        type(next.findViewById(R.id.ppet_openpwd), password);
        next.findViewById(R.id.tv_complete).performClick();
        // The activity left after completing is returned so the caller can await its finish, or
        // finish it by hand after a refusal.
        AppStart.run(next, 1_000);
        return next;
    }

    @Test
    public void aForgottenPayPasswordIsResetByCodeThenChangedAndPays() throws Exception {
        Activity main = ShopScreens.mainTab("13800000001", R.id.tab_fifth_btn);
        main.findViewById(R.id.iv_set).performClick();
        Activity settings = AppStart.run(main, 2_000);
        settings.findViewById(R.id.rl_pay_manangement).performClick();
        Activity management = AppStart.run(settings, 2_000);
        AppStart.await(() -> management.findViewById(R.id.rl_modify_password).isShown());
        assertEquals(View.GONE, management.findViewById(R.id.rl_fingerprint).getVisibility()); // no fingerprint hardware

        management.findViewById(R.id.rl_forget_password).performClick();
        Activity check = AppStart.run(management, 1_000);
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0001", ((TextView) check.findViewById(R.id.tv_phonenum)).getText().toString());
        check.findViewById(R.id.tv_sendcode).performClick();
        AppStart.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) check.findViewById(R.id.et_inputcode)).setText(RegistTest.lastCode("13800000001"));
        check.findViewById(R.id.tv_definite).performClick();
        Activity set = AppStart.run(check, 2_000);
        type(set.findViewById(R.id.ppet_setpwd), "112233");
        set.findViewById(R.id.tv_complete).performClick();
        // The set screen finishing is the sign that the reset was accepted.
        AppStart.await(set::isFinishing);

        Activity refused = change(management, "123456", "654321"); // the password before the reset
        assertEquals("Wrong payment password", ShadowToast.getTextOfLatestToast());
        // The refused screen is finished by hand so the next change starts again from the
        // management screen.
        refused.finish();
        // Changing from the reset password 112233 to 654321 must finish its screen.
        AppStart.await(change(management, "112233", "654321")::isFinishing);

        Map<String, String> add = new HashMap<>();
        add.put("productId", "p6"); // Green Tea, 10.00
        add.put("qty", "1");
        ShopScreens.post("cart/cartAdd", add, SmallCartResp.class);
        // The fourth tab holds the cart, and its balance button opens checkout.
        main.findViewById(R.id.tab_forth_btn).performClick();
        AppStart.run(main, 2_000);
        main.findViewById(R.id.cart_balance_ll).performClick();
        Activity balance = AppStart.run(main, 2_000);
        // Waits until needpay holds more than one character, which means the totals have been
        // filled in.
        AppStart.await(() -> ((TextView) balance.findViewById(R.id.needpay)).getText().length() > 1);
        balance.findViewById(R.id.confirm).performClick();
        Activity pay = AppStart.run(balance, 2_000);
        pay.findViewById(R.id.rl_storevalue).performClick();
        pay.findViewById(R.id.gotopay).performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ppet_ipd) != null);
        Dialog password = ShadowDialog.getLatestDialog(); // no fingerprint to offer: the password it is
        type(password.findViewById(R.id.ppet_ipd), "654321");
        // Up to twenty seconds are let pass for the card payment to reach the completion screen.
        assertEquals(OrderCompleteActivity.class, AppStart.run(pay, 20_000).getClass()); // paid by the stored-value card
    }
}
