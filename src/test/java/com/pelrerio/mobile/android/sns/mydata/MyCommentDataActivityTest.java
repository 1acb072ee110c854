package com.pelrerio.mobile.android.sns.mydata;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** My comments against the server stand-in: Ann commented on Bob's note, and nobody on hers. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentDataActivityTest {

    @Test
    public void theWrittenTabListsAnnsComment() throws Exception {
        SnsTestEnv.phone(true);
        Activity screen = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), MyCommentDataActivity.class));
        AppStart.run(screen, 1_500);
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select(); // 我发表的
        AppStart.run(screen, 1_500);
        List<String> texts = SnsTestEnv.texts(screen.findViewById(R.id.view_pager));
        assertTrue(texts.toString(), texts.contains("Looks great!"));
    }
}
