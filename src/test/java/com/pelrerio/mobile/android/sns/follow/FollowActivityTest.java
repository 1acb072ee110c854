/*
 * Opens FollowActivity for user u1 with list type 0, gives its request 1 500 ms, reads the first
 * user from the FollowListFragment's adapter and taps that row's follow button twice. The same
 * SnsUser object is checked after each tap, so the screen must change its following flag in place,
 * from 1 to 0 and back to 1.
 */
package com.pelrerio.mobile.android.sns.follow;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list of users Ann follows, and its follow button, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

    @Test
    public void listsTheFollowedUserAndItsButtonUnfollowsAndFollowsAgain() throws Exception {
        SnsTestEnv.phone(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class);
        intent.putExtra("userId", "u1");
        intent.putExtra("type", 0);
        FollowActivity screen = (FollowActivity) AppStart.open(intent);
        AppStart.run(screen, 1_500);
        FollowListFragment list = (FollowListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        SnsUser bob = (SnsUser) list.adapter.getItem(0);
        assertEquals("Bob", bob.getNickName());
        assertEquals(1, bob.getCurrentUserIsFollowing());

        RecyclerView rows = list.commonRecyclerFragmentRv;
        // getChildAt(0) is the first laid-out row, which matches adapter item 0 while the list
        // sits at its top; the 800 ms after each tap lets the follow request answer before the
        // flag is read.
        rows.getChildAt(0).findViewById(R.id.btn_follow).performClick();
        AppStart.run(screen, 800);
        assertEquals(0, bob.getCurrentUserIsFollowing());
        rows.getChildAt(0).findViewById(R.id.btn_follow).performClick();
        AppStart.run(screen, 800);
        assertEquals(1, bob.getCurrentUserIsFollowing());
    }
}
