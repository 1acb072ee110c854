/*
 * Opens MyCommentDataActivity, selects the tab at index 1, and reads the contents of the
 * SnsBlogComment objects held by the adapter at index 1 of the fragment's adapter list. This
 * checks the data the screen loaded, not its rows. The refusing test denies READ_PHONE_STATE and
 * still expects Ann's comment.
 */
package com.pelrerio.mobile.android.sns.mydata;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * My comments against the server stand-in: Ann commented on Bob's note, and nobody on hers. The refusal case runs
 * first: the screens' request singleton reads the device id once per run.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MyCommentDataActivityTest {

    @Test
    public void theWrittenTabListsAnnsComment() throws Exception {
        SnsTestEnv.phone(true);
        List<String> written = written();
        assertTrue(written.toString(), written.contains("Looks great!"));
    }

    /**
     * NAME_ASCENDING runs this test first because its name starts with 'a' and the other's with
     * 't'. A rename that reverses this order would let the other test read the device id first.
     */
    @Test
    public void aUserWhoRefusedThePhonePermissionStillSeesHerComments() throws Exception {
        SnsTestEnv.phone(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Denying the permission on the application alone leaves Robolectric's TelephonyManager
        // shadow answering phone-state calls. setReadPhoneStatePermission(false) makes it refuse
        // them too.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        List<String> written = written();
        assertTrue(written.toString(), written.contains("Looks great!"));
    }

    private static List<String> written() throws Exception {
        Activity screen = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), MyCommentDataActivity.class));
        AppStart.run(screen, 1_500);
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select(); // 我发表的
        AppStart.run(screen, 1_500);
        MyCommentDataFragment fragment = (MyCommentDataFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        List<String> written = new ArrayList<>();
        // Adapter index 1 is paired with tab 1 selected above. getAllDatas gives plain objects, so
        // each is cast to SnsBlogComment before its content is read.
        for (Object comment : ((MVPlugAdapter) fragment.getAdapterList().get(1)).getAllDatas()) {
            written.add(((SnsBlogComment) comment).getContent());
        }
        return written;
    }
}
