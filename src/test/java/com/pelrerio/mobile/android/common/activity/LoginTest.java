/*
 * Robolectric tests for the SMS login form. setUp starts the server process, grants the
 * phone-state permission, clears the persisted login flag, opens LoginActivity and types the phone
 * number into the SmsLoginFragment's form. Each test asks the form for a code and reads it back
 * from the server's log through RegistTest.lastCode. The right code must log the user in as u1,
 * and a wrong one must be refused while the user stays logged out.
 */
package com.pelrerio.mobile.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.fragment.SmsLoginFragment;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.StubServerProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in by SMS code on the login screen, against the server stand-in (codes are read from its log). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PHONE = "13800000001";
    private LoginActivity login;
    private View form;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built, because the form's requests go to that process.
        StubServerProcess.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MyApplication.getOutsaleHelper().setLogin(false); // the helper outlives a test's application
        // Persists the cleared flag, so that the login screen does not start out logged in.
        MyApplication.getOutsaleHelper().commit();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The fragment's view is created after setup returns, so the test waits until a view
        // exists.
        AppStart.await(() -> smsForm() != null);
        form = smsForm();
        ((EditText) form.findViewById(R.id.et_username)).setText(PHONE);
    }

    /**
     * Returns the first SmsLoginFragment view found among the attached fragments, or null while
     * none has been created yet.
     */
    private View smsForm() {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof SmsLoginFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Asks for a code on the form and returns the one the server sent (its log), once the app says so. */
    private String requestCode() throws Exception {
        // Records the previous code, so the code read afterwards can be shown to come from this
        // request.
        String before = RegistTest.lastCode(PHONE);
        form.findViewById(R.id.tv_code).performClick();
        AppStart.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = RegistTest.lastCode(PHONE);
        // An unchanged code would mean the log held only an earlier request's line.
        assertFalse(code.equals(before));
        return code;
    }

    @Test
    public void theSmsCodeLogsTheUserIn() throws Exception {
        ((EditText) form.findViewById(R.id.et_psw)).setText(requestCode());
        form.findViewById(R.id.tv_login).performClick();
        AppStart.await(login::isFinishing);
        assertTrue(MyApplication.getOutsaleHelper().isLogin());
        // The SMS login must log in the account the server maps to this number, u1.
        assertEquals("u1", UserManager.getInstance().getUserId());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheUserStaysOut() throws Exception {
        String code = requestCode();
        ((EditText) form.findViewById(R.id.et_psw)).setText(code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.tv_login).performClick();
        AppStart.await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getOutsaleHelper().isLogin());
    }
}
