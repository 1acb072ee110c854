package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.adapter.FindRecyclerAdapter;
import com.pelrerio.mobile.protocol.sns.SnsCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A topic's page against the server stand-in. */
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
        assertFalse(topic.isFinishing());
    }
}
