/*
 * Two launches from the manifest's launcher intent, each in a fresh Robolectric application. One
 * starts with no prior state and is expected to pass through GuideActivity to SNSMainActivity. The
 * other has isSecondRun already stored and is expected to go straight to the main screen and show
 * the home tab's floors. setUp starts the stub server and stores the outsale host before either
 * launch.
 */
package com.pelrerio.mobile.android.outsale;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.GuideActivity;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.fragment.MainActivityFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's start from the launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent launcher;

    @Before
    public void setUp() throws Exception {
        StubServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        MyApplication.getOutsaleHelper().commit();
        launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstStartShowsTheGuideThenTheMainScreen() throws Exception {
        // 5 s of looper time for the splash to start the guide.
        Activity guide = AppStart.run(AppStart.open(launcher), 5_000);
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(AppStart.id("jumpbt")).performClick();
        // jumpbt must lead to the main screen within 2 s.
        assertTrue(AppStart.run(guide, 2_000) instanceof SNSMainActivity);
    }

    @Test
    public void laterStartsOpenTheMainScreenWithTheServersHomeFloors() throws Exception {
        // Stored before launch, so the start reads it at once.
        PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "isSecondRun", true);
        Activity main = AppStart.run(AppStart.open(launcher), 5_000);
        assertTrue(main instanceof SNSMainActivity);
        // Lets the main screen's requests come back before the first tab is tapped.
        AppStart.run(main, 2_000);
        main.findViewById(AppStart.id("tab_first_btn")).performClick();
        AppStart.run(main, 2_000);
        List<String> texts = new ArrayList<>();
        boolean floorShown = false;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainActivityFragment) {
                AppStart.collect(f.getView(), texts);
                // the shown page's floor list: a row is laid out, whole, within the list
                ViewGroup list = f.getView().findViewById(AppStart.id("invitation_recycler"));
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    // Set once any row passes; getBottom is relative to the list and is compared
                    // to the list's own height.
                    floorShown |= row.getHeight() > 0 && row.getBottom() <= list.getHeight();
                }
            }
        }
        // The message is the texts found; collect keeps 12, so "Picks" must be among the first
        // visible ones.
        assertTrue(texts.toString(), texts.contains("Picks"));
        assertTrue("no floor row laid out on the home tab", floorShown);
    }
}
