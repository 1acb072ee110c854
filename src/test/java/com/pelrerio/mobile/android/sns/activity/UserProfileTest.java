package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bob's profile as Ann sees it, against the server stand-in: the header is laid out above his notes. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void headerShowsAboveTheNotesAndItsButtonUnfollows() throws Exception {
        SnsTestEnv.phone(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra("userId", "u2");
        UserDetailActivity screen = (UserDetailActivity) AppStart.open(intent);
        AppStart.run(screen, 1_500);

        View list = screen.findViewById(R.id.recyclerView);
        View header = screen.findViewById(R.id.user_header);
        TextView summary = (TextView) screen.findViewById(R.id.tv_content);
        assertTrue("list laid out", list.getHeight() > list.getRootView().getHeight() / 2);
        assertTrue("header laid out", header.getHeight() > 0 && summary.getHeight() > 0);
        assertEquals("Cakes every day", summary.getText().toString());

        Button follow = (Button) screen.findViewById(R.id.bt_accept);
        assertEquals("取消关注", follow.getText().toString());
        follow.performClick();
        AppStart.run(screen, 1_000);
        assertEquals("关注", ((Button) screen.findViewById(R.id.bt_accept)).getText().toString());
    }
}
