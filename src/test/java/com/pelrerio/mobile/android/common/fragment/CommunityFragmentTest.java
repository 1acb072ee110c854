/*
 * Opens the community tab of the main screen with a logged-in user and checks two feeds. The
 * followed page must list only notes by followed users. A pull on the refresh layout must bring in
 * a note posted after the feed opened. The notes helper reads note ids straight from each page's
 * adapter rather than from on-screen text, so the checks do not depend on layout.
 */
package com.pelrerio.mobile.android.common.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.sns.MainScreen;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter2;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The community tab from the main screen against the server stand-in, with Ann (who follows Bob) logged in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    @Test
    public void theFollowedTabShowsOnlyTheNotesOfFollowedUsers() throws Exception {
        SnsTestEnv.phone(true);
        Activity main = MainScreen.open();
        CommunityFragment community = MainScreen.tab(main, "tab_second_btn", CommunityFragment.class);
        ((TabLayout) ((ViewGroup) community.getView()).getChildAt(0)).getTabAt(1).select();
        AppStart.run(main, 1_500);

        // Child fragments come in tab order. The first page must hold b2, so it is the followed
        // page's filter, not a missing note, that keeps b2 off that page.
        List<Fragment> pages = community.getChildFragmentManager().getFragments();
        assertTrue(notes(pages.get(0)).toString(), notes(pages.get(0)).contains("b2"));
        List<String> followed = notes(pages.get(1));
        assertTrue(followed.toString(), followed.contains("b1") && !followed.contains("b2"));
    }

    @Test
    public void pullingTheFeedDownShowsANotePublishedSinceItOpened() throws Exception {
        SnsTestEnv.phone(true);
        Activity main = MainScreen.open();
        CommunityFragment community = MainScreen.tab(main, "tab_second_btn", CommunityFragment.class);
        // The note is posted to the server directly, not through the UI, so only a reload can
        // bring it onto the screen; assertFalse confirms it is not there yet.
        ShopScreens.post("snsblog/blogCreated", Collections.singletonMap("content", "Scones out of the oven"), SnsBlogResultResp.class);
        assertFalse(ShopScreens.shows(main, "Scones out of the oven"));

        // The refresh layout's id is looked up by name through AppStart.id.
        View feed = community.getView().findViewById(AppStart.id("refresh_layout"));
        ShopScreens.pullDown(feed);
        AppStart.await(() -> ShopScreens.shows(main, "Scones out of the oven"));
    }

    /**
     * Both pages are cast to CommunityRecommendFragment, so the followed page must be that class
     * too. Items that are not SnsCard are skipped, and ids keep the adapter's order.
     */
    private static List<String> notes(Fragment page) {
        List<String> ids = new ArrayList<>();
        SnsRecyclerAdapter2 adapter = (SnsRecyclerAdapter2) ((CommunityRecommendFragment) page).recyclerView.getAdapter();
        for (Object item : adapter.getItems()) {
            if (item instanceof SnsCard) {
                ids.add(((SnsCard) item).getId());
            }
        }
        return ids;
    }
}
