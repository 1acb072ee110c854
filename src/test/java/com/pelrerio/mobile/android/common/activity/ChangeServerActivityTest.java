/*
 * Robolectric test showing that the member host saved on ChangeServerActivity decides where the
 * login request goes. The user starts logged in as u1. The test saves an unreachable host and
 * shows that a login for another number leaves the user as u1, then saves a working host and shows
 * that the same login switches the user to u2.
 */
package com.pelrerio.mobile.android.common.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server address setting: the member host saved on ChangeServerActivity is where the login goes. The
 * settings' route to this screen taps a row whose colour the first commit leaves blank, so the screen is opened as
 * that route would open it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeServerActivityTest {

    /**
     * Types the host into the member field and saves it, then checks that the tv_member label
     * shows it, so a save that failed to apply stops the test before any login.
     */
    private static void saveMemberHost(Activity screen, String host) {
        ((EditText) screen.findViewById(R.id.search_condition3)).setText(host);
        screen.findViewById(R.id.search_action3).performClick();
        assertEquals(host, ((TextView) screen.findViewById(R.id.tv_member)).getText().toString());
    }

    @Test
    public void theLoginGoesToTheSavedMemberHost() throws Exception {
        // Sets up a phone that is already logged in, and the next line confirms the user is u1.
        SnsTestEnv.phone(true);
        assertEquals("u1", UserManager.getInstance().getUserId());
        Activity screen = Robolectric.buildActivity(ChangeServerActivity.class).setup().get();
        saveMemberHost(screen, "https://unknown.example/services/"); // no such host on this phone
        // A login against the unreachable host must fail and leave the current user in place.
        AppStart.logIn("13800000002");
        assertEquals("u1", UserManager.getInstance().getUserId());

        saveMemberHost(screen, "https://member.shop.example/services/"); // the stand-in, under another name
        // Repeating the login against the working host must now change the user to u2.
        AppStart.logIn("13800000002");
        assertEquals("u2", UserManager.getInstance().getUserId());
    }
}
