package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.pelrerio.mobile.android.common.fragment.CommunityFragment;
import com.pelrerio.mobile.android.common.fragment.CommunityRecommendFragment;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.MainScreen;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter2;
import com.pelrerio.mobile.protocol.sns.SnsCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Publishing a text note against the server stand-in, with Ann logged in; the feed then shows it. */
@RunWith(RobolectricTestRunner.class)
public class PublishingDynamicsActivityTest {

    @Test
    public void aPublishedNoteShowsInTheFeed() throws Exception {
        SnsTestEnv.phone(true);
        Application app = RuntimeEnvironment.getApplication();
        Activity publish = AppStart.open(new Intent(app, PublishingDynamicsActivity.class));
        publish.findViewById(R.id.bt_publish).performClick(); // nothing written yet: nothing is sent
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        ((EditText) publish.findViewById(R.id.et_group_name)).setText("Rye with seeds today");
        publish.findViewById(R.id.bt_publish).performClick();
        Intent upload = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
        AppStart.run(publish, 1_500);

        CommunityFragment community = MainScreen.tab(MainScreen.open(), "tab_second_btn", CommunityFragment.class);
        CommunityRecommendFragment recommended = (CommunityRecommendFragment) community.getChildFragmentManager().getFragments().get(0);
        List<String> notes = new ArrayList<>();
        for (Object item : ((SnsRecyclerAdapter2) recommended.recyclerView.getAdapter()).getItems()) {
            if (item instanceof SnsCard) {
                notes.add(((SnsCard) item).getContent());
            }
        }
        assertTrue(notes.toString(), notes.contains("Rye with seeds today"));
    }
}
