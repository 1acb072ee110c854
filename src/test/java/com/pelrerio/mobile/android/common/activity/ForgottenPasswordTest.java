/*
 * Robolectric tests for two account flows. The first walks from the account tab to the login
 * screen's password tab and into its forgotten-password screen. There it asks for an SMS code, is
 * refused once with a wrong code, sets a new password with the right code, and checks through
 * direct login requests that only the new password still works. The second logs out from the
 * settings and checks that opening the cart leads to the login screen.
 */
package com.pelrerio.mobile.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The login screen's forgotten password (an SMS code, then a new password) and logging out in the settings. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

    /** The password login's request (typing there stops on a first-commit blank: README). */
    private static int logIn(String phone, String password) throws Exception {
        // Sends the login request straight to the server, with the password encrypted through
        // RsaEncryptor's certificate the way the app sends it, and returns the response state; the
        // test treats 1 as accepted and 0 as refused.
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("password", RsaEncryptor.encryptWithCert(RuntimeEnvironment.getApplication(), password));
        return ShopScreens.post("user/userLogin", params, UserResp.class).getState();
    }

    @Test
    public void anSmsCodeSetsANewPasswordAndTheOldOneIsRefused() throws Exception {
        // A null phone opens the main screen with nobody logged in.
        Activity main = ShopScreens.mainTab(null, R.id.tab_fifth_btn);
        main.findViewById(R.id.user_header).performClick();
        // Lets the main screen run for 2 seconds and takes the activity it started, which is
        // expected to be the login screen.
        LoginActivity login = (LoginActivity) AppStart.run(main, 2_000);
        ShopScreens.tap(login, "密码登录");
        Activity regist = ShopScreens.tap(login, "忘记密码");
        ((EditText) regist.findViewById(R.id.et_phone_number)).setText("13800000002");
        regist.findViewById(R.id.tv_code).performClick();
        AppStart.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code the server logged for this number, after the toast shows that the code
        // was sent.
        String code = RegistTest.lastCode("13800000002");
        ((EditText) regist.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        regist.findViewById(R.id.tv_next_step).performClick(); // a mistyped code
        AppStart.await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) regist.findViewById(R.id.et_code)).setText(code);
        regist.findViewById(R.id.tv_next_step).performClick();
        // Once the right code is accepted, the next screen must be SetPswActivity.
        Activity password = AppStart.run(regist, 2_000);
        assertEquals(SetPswActivity.class, password.getClass());
        ((EditText) password.findViewById(R.id.et_psw)).setText("rye45678");
        password.findViewById(R.id.tv_finish).performClick();
        AppStart.await(password::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Runs the login screen for half a second, so the first step has time to close and the
        // pager has time to settle.
        AppStart.run(login, 500);
        assertTrue(regist.isFinishing());
        assertEquals(1, ((ViewPager) login.findViewById(R.id.viewpager)).getCurrentItem()); // back on the password login

        // The old password is now refused with state 0, and the new one is accepted with state 1.
        assertEquals(0, logIn("13800000002", "pass1234"));
        assertEquals(1, logIn("13800000002", "rye45678"));
    }

    @Test
    public void loggingOutInTheSettingsAsksForLoginAgain() throws Exception {
        Activity main = ShopScreens.mainTab("13800000001", R.id.tab_fifth_btn);
        Activity settings = ShopScreens.tap(main, "settings");
        // Logging out finishes the settings screen and clears the helper's login flag.
        settings.findViewById(R.id.logout).performClick();
        AppStart.await(settings::isFinishing);
        assertFalse(MyApplication.getOutsaleHelper().isLogin());
        AppStart.run(main, 1_000);
        // The cart needs a login, so with nobody logged in it must start LoginActivity within 2
        // seconds.
        main.findViewById(R.id.tab_forth_btn).performClick(); // the cart
        assertEquals(LoginActivity.class, AppStart.run(main, 2_000).getClass());
    }
}
