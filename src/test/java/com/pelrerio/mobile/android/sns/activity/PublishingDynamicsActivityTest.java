package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.pelrerio.mobile.android.common.fragment.CommunityFragment;
import com.pelrerio.mobile.android.common.fragment.CommunityRecommendFragment;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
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

        PreferenceUtil.putPreference(app, "isSecondRun", true);
        Activity main = AppStart.run(AppStart.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), 5_000);
        AppStart.run(main, 1_500);
        main.findViewById(R.id.tab_second_btn).performClick();
        AppStart.run(main, 1_500);
        List<String> notes = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                CommunityRecommendFragment recommended = (CommunityRecommendFragment) f.getChildFragmentManager().getFragments().get(0);
                for (Object item : ((SnsRecyclerAdapter2) recommended.recyclerView.getAdapter()).getItems()) {
                    if (item instanceof SnsCard) {
                        notes.add(((SnsCard) item).getContent());
                    }
                }
            }
        }
        assertTrue(notes.toString(), notes.contains("Rye with seeds today"));
    }
}
