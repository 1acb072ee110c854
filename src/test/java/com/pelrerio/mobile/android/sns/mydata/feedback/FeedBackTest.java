/*
 * Clicks submit on an empty FeedBackActivity and checks that a toast refuses it and the screen
 * stays open. It then fills the edit text and submits again, expecting the success toast and the
 * screen finishing. Views are found through AppStart.id by their string names.
 */
package com.pelrerio.mobile.android.sns.mydata.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen on the start's phone (its request carries the device id), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void emptyFeedbackIsRefusedAndWrittenFeedbackIsSent() throws Exception {
        SnsTestEnv.phone(true);
        FeedBackActivity screen = (FeedBackActivity) AppStart.open(
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        screen.findViewById(AppStart.id("feedback_submit")).performClick();
        // Only 200 ms here: the empty check is expected to answer without waiting on the server,
        // unlike the 1 500 ms given to the real submit below.
        AppStart.run(screen, 200);
        assertEquals("反馈不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(AppStart.id("feedback_edit"))).setText("More cakes, please");
        screen.findViewById(AppStart.id("feedback_submit")).performClick();
        AppStart.run(screen, 1_500);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
