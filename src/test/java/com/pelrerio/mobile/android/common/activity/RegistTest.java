/*
 * Robolectric test for registration from the login screen. registerFrom types a number into the
 * SMS form, follows the register link and asks for a code. lastCode reads the newest code for a
 * number from the server's log file, whose path comes from the stub.log system property. The test
 * registers a fresh number with its code and a password, checks that the user is logged in under a
 * new id, then logs out and shows that registering the same number again is refused without
 * sending a second code.
 */
package com.pelrerio.mobile.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registering from the login screen's "register" link: SMS code (read from the stand-in's log), then a password. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    /**
     * The login flag is cleared and committed, so every test starts logged out.
     */
    @Before
    public void setUp() throws Exception {
        StubServerProcess.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MyApplication.getOutsaleHelper().setLogin(false); // the helper outlives a test's application
        MyApplication.getOutsaleHelper().commit();
    }

    /** Opens the login screen, types the number and follows its "register" link. */
    private static Activity registerFrom(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A one-element array, because the lambda cannot assign to a local variable.
        View[] form = {null};
        AppStart.await(() -> {
            // Scans every attached fragment on each poll and keeps the last SmsLoginFragment that
            // has a view.
            for (Fragment f : login.getSupportFragmentManager().getFragments()) {
                if (f instanceof SmsLoginFragment && f.getView() != null) {
                    form[0] = f.getView();
                }
            }
            return form[0] != null;
        });
        ((EditText) form[0].findViewById(R.id.et_username)).setText(phone);
        form[0].findViewById(R.id.tv_regist).performClick();
        // The register link starts an activity; AppStart.open builds it from the recorded intent.
        Activity regist = AppStart.open(shadowOf(login).getNextStartedActivity());
        // The typed number must be carried over to the registration screen.
        assertEquals(phone, ((EditText) regist.findViewById(R.id.et_phone_number)).getText().toString());
        // Only asks for the code; callers wait for the resulting toast themselves.
        regist.findViewById(R.id.tv_code).performClick();
        return regist;
    }

    /** The last SMS code the stand-in sent to the phone (its log). */
    public static String lastCode(String phone) throws Exception {
        // Paths.get throws if stub.log is unset, and the read fails if the file does not exist.
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8);
        // The phone number is placed into the pattern unescaped, which works because it is all
        // digits.
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(log);
        // Stays empty when the log holds no code for this number.
        String code = "";
        // Every match overwrites the previous one, so the last code logged for the number wins.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    @Test
    public void aNewNumberRegistersWithItsSmsCodeAndCanNotRegisterTwice() throws Exception {
        // nanoTime % 100,000,000 yields up to eight digits, which are padded with zeros. A
        // remainder of 1234, for example, gives 13900001234, a new 11-digit number on each run.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000L); // the stand-in keeps its users
        Activity regist = registerFrom(phone);
        AppStart.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) regist.findViewById(R.id.et_code)).setText(lastCode(phone));
        regist.findViewById(R.id.tv_next_step).performClick();
        Intent[] next = {null};
        // The intent is captured inside the wait, because getNextStartedActivity removes it from
        // the queue.
        AppStart.await(() -> (next[0] = shadowOf(regist).getNextStartedActivity()) != null);
        Activity password = AppStart.open(next[0]);
        assertEquals(SetPswActivity.class, password.getClass());
        ((EditText) password.findViewById(R.id.et_psw)).setText("pass5678");
        password.findViewById(R.id.tv_finish).performClick();
        AppStart.await(password::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApplication.getOutsaleHelper().isLogin());
        String userId = UserManager.getInstance().getUserId();
        // The new account must get an id of its own, different from the two existing users.
        assertFalse(userId.isEmpty() || userId.equals("u1") || userId.equals("u2"));
        AppStart.run(regist, 500);
        assertTrue(regist.isFinishing()); // the "RegistFinish" broadcast closes the first step

        // Logs out and persists it, so the second registration starts from a logged-out state.
        MyApplication.getOutsaleHelper().setLogin(false);
        MyApplication.getOutsaleHelper().commit();
        // The newest code before the retry, to compare against afterwards.
        String sent = lastCode(phone);
        registerFrom(phone);
        // The server's refusal arrives as a toast after the code request.
        AppStart.await(() -> "This number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, lastCode(phone)); // no second code was sent
    }
}
