/*
 * Goes from the main screen's mine tab to the message screen, clicks its fourth tab and searches
 * the fragment that FragmentFactory holds under index 6 for the seeded welcome message and its
 * date. The tab strip is the first child of news_fragment_tab, so the child index 3 and the
 * factory index 6 must both match the app's layout.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.common.fragment.FragmentFactory;
import com.pelrerio.mobile.android.common.fragment.MineCenterFragment;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.MainScreen;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The messages the mine tab opens, against the server stand-in, with Ann logged in. */
@RunWith(RobolectricTestRunner.class)
public class NewNewsActivityTest {

    @Test
    public void theMineTabOpensTheMessagesAndTheSystemTabShowsTheWelcome() throws Exception {
        SnsTestEnv.phone(true);
        Activity main = MainScreen.open();
        MainScreen.tab(main, "tab_fifth_btn", MineCenterFragment.class).getView().findViewById(R.id.rl_msg).performClick();
        Activity messages = AppStart.run(main, 1_500);
        // The assertion message is the activity's string form, so a failure shows which screen
        // opened instead.
        assertTrue(String.valueOf(messages), messages instanceof NewNewsActivity);
        AppStart.run(messages, 1_500);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) messages.findViewById(R.id.news_fragment_tab)).getChildAt(0);
        tabs.getChildAt(3).performClick(); // 系统
        AppStart.run(messages, 1_500);
        // The fragment is read only after the tab click and the wait, once it has a view to
        // search.
        List<String> system = SnsTestEnv.texts(FragmentFactory.getFragment(6).getView());
        assertTrue(system.toString(), system.contains("Welcome") && system.contains("2026-12-01"));
    }
}
