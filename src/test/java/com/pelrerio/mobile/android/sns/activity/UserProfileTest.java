/*
 * Two Robolectric tests open UserDetailActivity for user u2 with the seed login and run it for 1.5
 * s before checking. The first checks the header's layout and the follow button's label through
 * two server round trips. The second does the same round trips after a recreate and counts the
 * wait dialogs. Both end on "取消关注", the state they started from.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Bob's profile as Ann sees it, against the server stand-in: the header is laid out above his notes.
 * The follow state is left as the seed has it, for the other tests that share the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void headerShowsAboveTheNotesAndItsButtonUnfollowsAndFollowsAgain() throws Exception {
        SnsTestEnv.phone(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra("userId", "u2");
        UserDetailActivity screen = (UserDetailActivity) AppStart.open(intent);
        AppStart.run(screen, 1_500);

        View list = screen.findViewById(R.id.recyclerView);
        View header = screen.findViewById(R.id.user_header);
        TextView summary = (TextView) screen.findViewById(R.id.tv_content);
        // The list must take more than half of the root view's height, so the header above it does
        // not squeeze it out.
        assertTrue("list laid out", list.getHeight() > list.getRootView().getHeight() / 2);
        assertTrue("header laid out", header.getHeight() > 0 && summary.getHeight() > 0);
        assertEquals("Cakes every day", summary.getText().toString());

        Button follow = (Button) screen.findViewById(R.id.bt_accept);
        // The seed has Ann following Bob, so the button starts as "取消关注" and one click must turn
        // it to "关注".
        assertEquals("取消关注", follow.getText().toString());
        follow.performClick();
        AppStart.run(screen, 1_000);
        assertEquals("关注", ((Button) screen.findViewById(R.id.bt_accept)).getText().toString());
        screen.findViewById(R.id.bt_accept).performClick();
        AppStart.run(screen, 1_000);
        assertEquals("取消关注", ((Button) screen.findViewById(R.id.bt_accept)).getText().toString());
    }

    @Test
    public void afterARotationTheFollowButtonShowsTheWaitDialogWhileItAsks() throws Exception {
        SnsTestEnv.phone(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra("userId", "u2");
        // setup().recreate() rebuilds the activity as a rotation would; the button of the new
        // instance must still show its dialog and update.
        UserDetailActivity screen = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().recreate().get(); // a rotation
        AppStart.run(screen, 1_500);
        int waits = 0;
        // The labels expected after each click, in order: the first click unfollows, the second
        // follows again.
        for (String shown : new String[]{"关注", "取消关注"}) { // unfollows and follows again, as the seed has it
            screen.findViewById(R.id.bt_accept).performClick();
            // A click counts only if the latest dialog is a SweetAlertDialog and is showing right
            // after the click, before the answer is run; 2 means both clicks showed it.
            waits += ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing() ? 1 : 0;
            AppStart.run(screen, 1_000);
            assertEquals(shown, ((Button) screen.findViewById(R.id.bt_accept)).getText().toString());
        }
        assertEquals(2, waits);
    }
}
