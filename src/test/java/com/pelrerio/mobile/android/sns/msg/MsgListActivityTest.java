/*
 * Opens MsgListActivity, gives its category request 1 500 ms, clicks the first category row and
 * expects the activity that AppStart.run returns after that to be MsgDetailListActivity. After a
 * further wait it gathers every text under the new screen's decor view through SnsTestEnv.texts
 * and looks for the welcome message.
 */
package com.pelrerio.mobile.android.sns.msg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The message centre against the server stand-in: Ann's categories, then a category's messages. */
@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    @Test
    public void aCategoryOpensItsMessages() throws Exception {
        SnsTestEnv.phone(true);
        Activity screen = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class));
        AppStart.run(screen, 1_500);
        RecyclerView categories = (RecyclerView) screen.findViewById(R.id.act_msg_list_rv);
        categories.getChildAt(0).performClick();
        Activity messages = AppStart.run(screen, 1_000);
        assertTrue(messages instanceof MsgDetailListActivity);
        AppStart.run(messages, 1_500);
        List<String> texts = SnsTestEnv.texts(messages.getWindow().getDecorView());
        // The gathered texts are the failure message, so a miss shows what the screen held
        // instead.
        assertTrue(texts.toString(), texts.contains("Welcome to the community"));
    }
}
