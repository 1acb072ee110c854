/*
 * Robolectric tests drive the group screens through the AppStart helpers. Each test prepares the
 * phone with SnsTestEnv.phone and may log in with a seed number. It then opens an activity from an
 * Intent, lets it run for a set time and checks the screen's texts, whether it is finishing, the
 * latest toast or dialog, or the next started intent. The texts helper runs a screen for 1.5 s
 * before collecting every text under its decor view, so assertions see the screen after its loads
 * have answered. The notice tests take the activity that AppStart.run returns as the screen a menu
 * tap just opened.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.PhoneGallery;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups against the server stand-in: Ann, who is not in "Coffee circle", and Bob, who owns it and
 * "Sourdough club"; a recommended group's card opens that group's page (joining there: GroupDetailActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // the list lays every group out
public class UserGroupActivityTest {

    /**
     * The same list is opened twice for different users: by default the texts must include the
     * nearby heading "附近的社群" with Coffee circle, and after logging in as the owner they must
     * include "我的社群" with it.
     */
    @Test
    public void theOwnerFindsHisGroupUnderHisGroupsAndOthersFindItNearby() throws Exception {
        SnsTestEnv.phone(true);
        List<String> ann = texts(AppStart.open(new Intent(RuntimeEnvironment.getApplication(), UserGroupActivity.class)));
        assertTrue(ann.toString(), ann.contains("附近的社群") && ann.contains("Coffee circle"));
        // Logging in before the second open makes the new screen load the owner's groups; the
        // first screen is left as it was.
        AppStart.logIn("13800000002");
        List<String> bob = texts(AppStart.open(new Intent(RuntimeEnvironment.getApplication(), UserGroupActivity.class)));
        assertTrue(bob.toString(), bob.contains("我的社群") && bob.contains("Coffee circle"));
    }

    @Test
    public void theOwnersNewNoticeShowsOnTheGroupPage() throws Exception {
        SnsTestEnv.phone(false);
        AppStart.logIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAnnouncementActivity.class);
        intent.putExtra("id", "gr1");
        intent.putExtra("iscurrentUserAdmined", "0");
        Activity notices = AppStart.open(intent);
        AppStart.run(notices, 1_500);
        // The more item opens the create form, and the activity returned by the following run is
        // used as that form.
        shadowOf(notices).clickMenuItem(R.id.action_more);
        Activity create = AppStart.run(notices, 1_500);
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Bake-off");
        // With only a title filled in, release must be refused and the form kept open.
        shadowOf(create).clickMenuItem(R.id.action_release); // no text yet: the screen asks for it
        AppStart.run(create, 500);
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.et_content)).setText("Sunday at noon");
        shadowOf(create).clickMenuItem(R.id.action_release);
        // With both title and content set, release succeeds and the form finishes after the
        // answer.
        AppStart.run(create, 1_500);
        assertTrue(create.isFinishing());

        // A new group page is opened so that it loads the group again; it must list the seeded
        // notice and the one just posted.
        Intent group = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        group.putExtra("id", "gr1");
        List<String> page = texts(AppStart.open(group));
        assertTrue(page.toString(), page.contains("Saturday at Central Bakery") && page.contains("Sunday at noon"));
    }

    @Test
    public void aNoticesPicturePickedAfterComingBackIsAddedOnceAndItsFailedUploadIsShown() throws Exception {
        SnsTestEnv.phone(false);
        AppStart.logIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatGroupAnnounActicity.class).putExtra("groupId", "gr1");
        ActivityController<CreatGroupAnnounActicity> screen = Robolectric.buildActivity(CreatGroupAnnounActicity.class, intent).setup();
        // The full pause, stop, restart and resume cycle runs before the picture arrives, so the
        // form's listener must still be in place afterwards and must add the picture once.
        screen.pause().stop().restart().resume(); // the user leaves for another screen and comes back
        Activity create = screen.get();
        GridView pictures = (GridView) create.findViewById(R.id.comm_imageupload_gridview);
        MediaBean photo = new MediaBean(); // the chooser's selection of the phone's photo (its query has blanks)
        assertTrue(ImageUtils.isImageFile("bread.jpg")); // as the chooser lists it, on the main thread
        // The file path is built by hand in the public Pictures directory; the test never creates
        // the file itself.
        photo.setFilepath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bread.jpg").getPath());
        Bundle picked = new Bundle();
        picked.putSerializable("medialist", new ArrayList<>(Collections.singletonList(photo)));
        // The picked list goes in a Bundle under the empty-string key, with the flag and broadcast
        // action the notice form uses, so that the complete tap sends it back to the form.
        Activity edit = AppStart.open(new Intent(create, ImageDealActivity.class).putExtra("", picked)
                .putExtra("flag", "NOTE_MULTIPLEPIC").putExtra("action", "broadcast_to_creatgroupannounceactivity"));
        AppStart.run(edit, 1_000);
        edit.findViewById(R.id.complete).performClick();
        AppStart.await(edit::isFinishing);
        AppStart.run(create, 300);
        // Count 2 is one photo plus the add cell; a picture delivered twice would make it 3.
        assertEquals(2, pictures.getCount()); // and the add cell
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Bake-off");
        ((EditText) create.findViewById(R.id.et_content)).setText("Sunday at noon");
        shadowOf(create).clickMenuItem(R.id.action_release);
        // The wait ends once the latest dialog, the one shown while uploading, has closed.
        AppStart.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the storage keys are blank: the upload fails
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        // A failed upload shows the toast and leaves the form open instead of finishing it.
        assertFalse(create.isFinishing());
    }

    @Test
    public void theNoticesPictureChooserOnAPhoneWithNoPhotosStaysOpenOnComplete() throws Exception {
        // PhoneGallery is registered as the MediaStore provider, so the chooser's gallery query
        // gets its empty answer.
        Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY); // the gallery lists no photos
        Activity chooser = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), PicAndVideoChoiceActivity.class)
                .putExtra("action", "broadcast_to_creatgroupannounceactivity").putExtra("flag", "NOTE_MULTIPLEPIC")); // as the notice form opens it
        chooser.findViewById(R.id.complete).performClick(); // nothing picked
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void aGroupCardOpensItsPage() throws Exception {
        SnsTestEnv.phone(true);
        Activity groups = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), UserGroupActivity.class));
        // The accept button appears only after the recommended cards have been bound, so the test
        // waits for it before climbing the tree.
        AppStart.await(() -> groups.findViewById(R.id.bt_accept) != null);
        View card = groups.findViewById(R.id.bt_accept);
        // The loop climbs from the button to the RecyclerView's direct child, so the click lands
        // on the whole card and not on the button.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The started intent is read from the shadow before being opened, to check its target and
        // its group id "gr1".
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gr1", next.getStringExtra("id"));
        Activity group = AppStart.open(next);
        AppStart.await(() -> SnsTestEnv.texts(group.getWindow().getDecorView()).contains("Sourdough club"));
    }

    /**
     * Runs the screen for 1.5 s, then returns all texts under its decor view.
     */
    private static List<String> texts(Activity screen) throws Exception {
        AppStart.run(screen, 1_500);
        return SnsTestEnv.texts(screen.getWindow().getDecorView());
    }
}
