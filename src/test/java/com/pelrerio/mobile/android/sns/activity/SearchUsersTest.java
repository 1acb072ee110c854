/*
 * Searches the list of followed users twice against the stub server, once with the keyboard's
 * Enter and once with the search button, and reads the adapter's item count after each reply. The
 * adapter is taken once, before any search, so the test relies on the screen updating that same
 * adapter rather than setting a new one.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.adapter.FollowUserAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Searching the users Ann follows (the @ list), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchUsersTest {

    @Test
    public void aTypedNameFindsTheFollowedUserAndAnUnknownNameNone() throws Exception {
        SnsTestEnv.phone(true);
        Activity screen = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), SearchUsers.class));
        AppStart.run(screen, 1_500);
        EditText name = (EditText) screen.findViewById(R.id.search_condition);
        FollowUserAdapter users = (FollowUserAdapter) ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter();
        // the user taps the field (Robolectric's activity reports its focus only when told), types and presses Enter
        name.requestFocus();
        Shadows.shadowOf(screen).setCurrentFocus(name);
        name.setText("bo");
        // Only an ACTION_DOWN Enter is sent, and the search must start on it.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppStart.run(screen, 1_500);
        // Exactly one followed user matches the typed text.
        assertEquals(1, users.getItemCount());
        name.setText("Zed"); // nobody of that name: the list empties
        // This time the button starts the search, so both ways in are covered.
        screen.findViewById(R.id.search_action).performClick();
        AppStart.run(screen, 1_500);
        assertEquals(0, users.getItemCount());
    }
}
