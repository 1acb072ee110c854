package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Groups (job 25): a recommended group's card on the groups screen opens that group's page (joining there:
 * GroupDetailActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UserGroupActivityTest {

    @Test
    public void aGroupCardOpensItsPage() throws Exception {
        SnsTestEnv.phone(true);
        Activity groups = Robolectric.buildActivity(UserGroupActivity.class).setup().get();
        AppStart.await(() -> groups.findViewById(R.id.bt_accept) != null);
        View card = groups.findViewById(R.id.bt_accept);
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gr1", next.getStringExtra("id"));
        Activity group = AppStart.open(next);
        AppStart.await(() -> SnsTestEnv.texts(group.getWindow().getDecorView()).contains("Sourdough club"));
    }
}
