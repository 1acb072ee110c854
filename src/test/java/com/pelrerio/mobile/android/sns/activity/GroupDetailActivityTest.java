/*
 * Opens group gr1's page and checks two things: a tap on its join button changes the button's
 * label, and each forced-logout broadcast raises an alert with its own message. AppStart.open
 * builds the screen, and AppStart.run lets it run between steps so answers and broadcasts arrive
 * before the checks.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A public group's page against the server stand-in: Ann joins it; its base's forced-logout alert. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

    @Test
    public void joiningAPublicGroupShowsItJoined() throws Exception {
        SnsTestEnv.phone(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        // The page reads which group to show from the id extra.
        intent.putExtra("id", "gr1");
        Activity screen = AppStart.open(intent);
        AppStart.run(screen, 1_500);
        Button join = (Button) screen.findViewById(R.id.bt_add);
        // Before the tap the button shows the not-yet-joined label.
        assertEquals("加入", join.getText().toString());
        join.performClick();
        AppStart.run(screen, 1_500);
        // The button is looked up again after the tap, and its label must now show the group as
        // joined.
        assertEquals("已加入", ((Button) screen.findViewById(R.id.bt_add)).getText().toString());
    }

    /** The page's base shows each forced logout with its own message, not the first one's again. */
    @Test
    public void aSecondForcedLogoutShowsItsOwnMessage() throws Exception {
        SnsTestEnv.phone(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        intent.putExtra("id", "gr1");
        Activity screen = AppStart.open(intent);
        // Two different messages are sent in turn, and each alert must carry the current one.
        for (String notice : new String[] {"First notice", "Second notice"}) {
            // The login flag is set and committed before each broadcast, so the second notice
            // reaches a logged-in session just as the first did.
            MyApplication.getOutsaleHelper().setLogin(true); // logged in (again)
            MyApplication.getOutsaleHelper().commit();
            // The broadcast goes through LocalBroadcastManager with the ForcedLogon action and its
            // text in the msg extra.
            LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("ForcedLogon").putExtra("msg", notice));
            AppStart.run(screen, 500);
            Dialog alert = ShadowDialog.getLatestDialog();
            assertNotNull(ShopScreens.find(alert.getWindow().getDecorView(), notice));
            // Cancelling dismisses the alert, so the next round's latest dialog is a new one.
            ShopScreens.find(alert.getWindow().getDecorView(), "取消").performClick();
        }
    }
}
