package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.protocol.common.IBaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Groups (job 25): a recommended group's card on the groups screen opens that group's page (joining there:
 * GroupDetailActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UserGroupActivityTest {

    @Test
    public void aGroupCardOpensItsPage() throws Exception {
        SnsTestEnv.phone(true);
        // the stand-in keeps its groups: Ann leaves the club if another test made her join it
        boolean[] left = {false};
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupLeft",
                RuntimeEnvironment.getApplication(), Collections.singletonMap("groupId", "gr1"), IBaseResp.class,
                new ApiCallback<IBaseResp>() {
                    @Override
                    public void onSuccess(IBaseResp response) {
                        left[0] = true;
                    }

                    @Override
                    public void onError(Exception exception, int code) {
                        left[0] = true;
                    }
                });
        AppStart.await(() -> left[0]);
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
