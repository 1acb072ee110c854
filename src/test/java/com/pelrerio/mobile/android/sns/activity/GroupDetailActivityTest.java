/*
 * Opens a group's page by its id extra as the logged-in seed user and waits for the page to load
 * from the stub server. It then checks that the join button's label changes after a click and a
 * second wait. That second wait is what gives the server's reply time to update the button.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A public group's page against the server stand-in: Ann joins it. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

    @Test
    public void joiningAPublicGroupShowsItJoined() throws Exception {
        SnsTestEnv.phone(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        intent.putExtra("id", "gr1");
        Activity screen = AppStart.open(intent);
        AppStart.run(screen, 1_500);
        Button join = (Button) screen.findViewById(R.id.bt_add);
        // The labels are compared exactly as the app shows them, before and after joining.
        assertEquals("加入", join.getText().toString());
        join.performClick();
        AppStart.run(screen, 1_500);
        assertEquals("已加入", ((Button) screen.findViewById(R.id.bt_add)).getText().toString());
    }
}
