/*
 * Opens a topic's page by its title extra and checks the notes the stub server returns for it,
 * then opens a topic whose title ends in a stray hash. The third test makes a pull on the hot
 * topics fail. It points the community host at a loopback port found free a moment before, so the
 * request is refused, and the finally block puts the old host back so later code reaches the
 * server again.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.adapter.FindRecyclerAdapter;
import com.pelrerio.mobile.android.sns.fragment.HotTopicFragment;
import com.pelrerio.mobile.protocol.sns.SnsCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** A topic's page and the topic lists against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Test
    public void aTopicOpensWithItsNotes() throws Exception {
        SnsTestEnv.phone(true);
        // as the topic lists (HotTopicFragment, RecommendTopicFragment) open it: by the topic's title
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        intent.putExtra("topic", "Weekend baking");
        Activity topic = AppStart.open(intent);
        AppStart.run(topic, 1_500);
        List<String> notes = new ArrayList<>();
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.activity_user_homepage_rv);
        // Only SnsCard items count; their ids are collected in adapter order, and this topic has
        // the single note b1.
        for (Object item : ((FindRecyclerAdapter) list.getAdapter()).getDataList()) {
            if (item instanceof SnsCard) {
                notes.add(((SnsCard) item).getId());
            }
        }
        assertEquals("[b1]", notes.toString());
    }

    @Test
    public void aTopicWithOneHashOpens() throws Exception {
        SnsTestEnv.phone(true);
        // a topic text with a single '#', as a typed tag may give it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        intent.putExtra("topic", "Weekend baking#");
        Activity topic = AppStart.open(intent);
        AppStart.run(topic, 1_500);
        // The screen must stay open, so the trailing hash does not make it close.
        assertFalse(topic.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // the hot list's footer shows below its topics
    public void aFailedPullOnTheHotTopicsLeavesTheRetryFooter() throws Exception {
        SnsTestEnv.phone(true);
        FragmentActivity lists = (FragmentActivity) AppStart.open(new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class));
        // Taps the tab labelled with the hot-topics text to show that list.
        ShopScreens.tap(lists, "热门");
        View hot = null;
        // Takes the view of the hot-topic fragment; if several are attached, the last one wins,
        // and if none is, hot stays null.
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotTopicFragment) {
                hot = f.getView();
            }
        }
        OutsalePreferences settings = MyApplication.getOutsaleHelper();
        String host = settings.getSnsHost();
        int port;
        // Port 0 asks the system for a free port, and the socket is closed right away, which
        // leaves a port where nothing listens.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        // nothing listens there: the community host can't be reached
        settings.setSnsHost("http://mappsns.mall.example:" + port + "/services/");
        // commit stores the changed host so that the next request uses it.
        settings.commit();
        try {
            // Pulling the refresh view down starts a request to the unreachable host.
            ShopScreens.pullDown(hot.findViewById(R.id.refresh));
            AppStart.run(lists, 1_500);
            // the footer waits for the user's tap instead of asking again at once, over and over
            List<String> shown = SnsTestEnv.texts(hot.findViewById(R.id.recyclerview));
            assertTrue(shown.toString(), shown.contains("加载失败，点击重试"));
        } finally {
            // Restores the original host even when the assertion fails.
            settings.setSnsHost(host);
            settings.commit();
        }
    }
}
