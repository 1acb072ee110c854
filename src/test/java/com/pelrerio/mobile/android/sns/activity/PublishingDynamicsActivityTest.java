/*
 * Covers publishing a note: text only, photos from the album, a kept draft, and the photo editor's
 * framing, crop, tags and stickers. editorWith() chains the publish screen's album button, the
 * album's grid and its complete button to reach the editor. The editor's complete button returns
 * to the publish screen, whose publish button starts UploadImageService with the note's pictures
 * in the data extra. Cases read that service intent from the application's shadow, and some run
 * the service themselves through Robolectric's service controller. Uploads hears upload failures
 * on the HermesEventBus.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelrerio.mobile.android.common.fragment.CommunityFragment;
import com.pelrerio.mobile.android.common.fragment.CommunityRecommendFragment;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.MainScreen;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerAdapter2;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageFailure;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.sns.SnsCard;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Publishing against the server stand-in, with Ann logged in: a text note then shows in the feed; two photos picked
 * from the phone's gallery go to the upload, whose storage keys the first commit leaves blank.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishingDynamicsActivityTest {

    /** Opens the album from the publish screen (the storage allowed first), picks the photos in the given cells and opens the editor on them. */
    private static Activity editorWith(Activity publish, int... cells) throws Exception {
        // The first tap only triggers the storage permission request; the second, after a short
        // run, opens the album.
        publish.findViewById(R.id.iv_photo_album_root).performClick(); // asks for the storage: allowed
        AppStart.run(publish, 300);
        publish.findViewById(R.id.iv_photo_album_root).performClick();
        Activity album = AppStart.run(publish, 1_000);
        GridView photos = (GridView) album.findViewById(R.id.dynamic_grid);
        // Cells are indexes into the grid's drawn children; cell 0 is the camera's, so photos
        // start at 1.
        for (int cell : cells) {
            photos.getChildAt(cell).findViewById(R.id.photo_wall_item_photo).performClick();
        }
        album.findViewById(R.id.complete).performClick();
        // The album's complete button opens the editor, returned here.
        return AppStart.run(album, 1_000);
    }

    @Test
    public void aPublishedNoteShowsInTheFeed() throws Exception {
        SnsTestEnv.phone(true);
        Application app = RuntimeEnvironment.getApplication();
        Activity publish = AppStart.open(new Intent(app, PublishingDynamicsActivity.class));
        // With nothing written, the publish button starts no service.
        publish.findViewById(R.id.bt_publish).performClick(); // nothing written yet: nothing is sent
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        ((EditText) publish.findViewById(R.id.et_group_name)).setText("Rye with seeds today");
        publish.findViewById(R.id.bt_publish).performClick();
        // The second tap starts the upload service with the note; the shadow returns that intent
        // without running the service.
        Intent upload = Shadows.shadowOf(app).getNextStartedService();
        // The service is created and given the intent with start id 1, so the upload runs inside
        // the case.
        Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
        AppStart.run(publish, 1_500);

        // The main screen's second tab is the community fragment, and its first child fragment is
        // the recommended feed.
        CommunityFragment community = MainScreen.tab(MainScreen.open(), "tab_second_btn", CommunityFragment.class);
        CommunityRecommendFragment recommended = (CommunityRecommendFragment) community.getChildFragmentManager().getFragments().get(0);
        List<String> notes = new ArrayList<>();
        // Only SnsCard items carry a note's content; the feed's other item types are skipped.
        for (Object item : ((SnsRecyclerAdapter2) recommended.recyclerView.getAdapter()).getItems()) {
            if (item instanceof SnsCard) {
                notes.add(((SnsCard) item).getContent());
            }
        }
        // The message lists the feed's notes, so a failure shows what the feed held.
        assertTrue(notes.toString(), notes.contains("Rye with seeds today"));
    }

    /** Hears what the upload service answers. */
    public static class Uploads {
        /**
         * Filled by on() with each failure the bus delivers; the class and method are public so
         * the event bus can reach them.
         */
        final List<UpLoadImageFailure> failures = new ArrayList<>();

        @Subscribe
        public void on(UpLoadImageFailure failure) {
            failures.add(failure);
        }
    }

    @Test
    public void twoPickedPhotosGoToTheUploadWhichFails() throws Exception {
        SnsTestEnv.phone(true);
        Intent toTopic = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        // The topic screen reads its topic from the topic extra.
        toTopic.putExtra("topic", "Weekend baking");
        Activity topic = AppStart.open(toTopic);
        AppStart.run(topic, 1_000);
        // The topic's floating button opens the publish screen, returned by the run that follows.
        topic.findViewById(R.id.floating_action_button).performClick();
        Activity publish = AppStart.run(topic, 1_000);
        publish.findViewById(R.id.iv_photo_album_root).performClick(); // asks for the storage: allowed
        AppStart.run(publish, 300);
        publish.findViewById(R.id.iv_photo_album_root).performClick();
        Activity album = AppStart.run(publish, 1_000);
        GridView photos = (GridView) album.findViewById(R.id.dynamic_grid);
        // Four cells: the camera's and the phone's three photos.
        assertEquals(4, photos.getCount()); // the camera's cell, then the phone's three photos, newest first
        // Cells 1 and 2 are the two newest photos.
        photos.getChildAt(1).findViewById(R.id.photo_wall_item_photo).performClick();
        photos.getChildAt(2).findViewById(R.id.photo_wall_item_photo).performClick();
        album.findViewById(R.id.complete).performClick();
        Activity edit = AppStart.run(album, 1_000);
        edit.findViewById(R.id.complete).performClick();
        AppStart.await(edit::isFinishing);
        AppStart.run(publish, 300);
        // Three cells: the two photos picked and the add cell.
        assertEquals(3, ((GridView) publish.findViewById(R.id.comm_imageupload_gridview)).getCount()); // and the add cell

        Uploads uploads = new Uploads();
        // The listener registers before publishing, so the failure the service posts is not
        // missed.
        HermesEventBus.getDefault().register(uploads);
        publish.findViewById(R.id.bt_publish).performClick();
        Intent upload = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        List<String> sent = new ArrayList<>();
        // The data extra holds the NotePicBean list the publish screen built, one per photo.
        for (NotePicBean pic : (List<NotePicBean>) upload.getSerializableExtra("data")) {
            // Only the file name after the last slash is kept, so the check does not depend on the
            // storage path.
            sent.add(pic.getFilepath().substring(pic.getFilepath().lastIndexOf('/') + 1));
        }
        // The files are sent in the order they were picked, newest first, with their own
        // extensions.
        assertEquals("[IMG_0002.png, IMG_0001.jpg]", sent.toString());
        Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
        // Exactly one failure event is expected for the whole upload, not one per photo.
        AppStart.await(() -> uploads.failures.size() == 1);
    }

    @Test
    public void aPhotoPickedAfterComingBackToTheScreenIsAddedOnce() throws Exception {
        SnsTestEnv.phone(true);
        // The image flag opens the screen as a topic does.
        Intent photos = new Intent(RuntimeEnvironment.getApplication(), PublishingDynamicsActivity.class).putExtra("flag", "image"); // as a topic opens it
        ActivityController<PublishingDynamicsActivity> screen = Robolectric.buildActivity(PublishingDynamicsActivity.class, photos).setup();
        // One full pause, stop, restart and resume cycle before any pick.
        screen.pause().stop().restart().resume(); // the user leaves for another screen and comes back
        Activity publish = screen.get();
        Activity edit = editorWith(publish, 1);
        edit.findViewById(R.id.complete).performClick();
        AppStart.await(edit::isFinishing);
        AppStart.run(publish, 300);
        // Two cells, the one photo and the add cell; a photo added twice would make three.
        assertEquals(2, ((GridView) publish.findViewById(R.id.comm_imageupload_gridview)).getCount()); // and the add cell
    }

    @Test
    public void aDraftKeptWithAPhotoAndNoTextIsPublished() throws Exception {
        SnsTestEnv.phone(true);
        Application app = RuntimeEnvironment.getApplication();
        Activity publish = AppStart.open(new Intent(app, PublishingDynamicsActivity.class).putExtra("flag", "image"));
        Activity edit = editorWith(publish, 1);
        edit.findViewById(R.id.complete).performClick();
        AppStart.await(edit::isFinishing);
        AppStart.run(publish, 300);
        // Going back with a photo and no text raises a dialog, whose confirm button keeps the note
        // as a draft.
        publish.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick(); // kept as a draft

        // A fresh publish screen with no flag loads the kept draft.
        Activity again = AppStart.open(new Intent(app, PublishingDynamicsActivity.class));
        again.findViewById(R.id.bt_publish).performClick();
        Intent upload = Shadows.shadowOf(app).getNextStartedService();
        // Publishing the draft sends its single photo even though no text was written.
        assertEquals(1, ((List<NotePicBean>) upload.getSerializableExtra("data")).size());
    }

    @Test
    public void aPhotoTappedInTheEditorIsFramed() throws Exception {
        SnsTestEnv.phone(true);
        Activity publish = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), PublishingDynamicsActivity.class));
        Activity edit = editorWith(publish, 1, 2);
        AdapterView<?> thumbs = (AdapterView<?>) edit.findViewById(R.id.horizon_listview);
        // The second thumbnail is tapped, and its own border must be the selected one.
        thumbs.getChildAt(1).findViewById(R.id.img_list_item).performClick();
        assertTrue(thumbs.getChildAt(1).findViewById(R.id.rl_imageborder).isSelected());
    }

    @Test
    public void openingTheCropAgainAddsNoFurtherIdleHandlerToTheMainQueue() throws Exception {
        SnsTestEnv.phone(true);
        Application app = RuntimeEnvironment.getApplication();
        Activity publish = AppStart.open(new Intent(app, PublishingDynamicsActivity.class).putExtra("flag", "image"));
        Activity edit = editorWith(publish, 1);
        AdapterView<?> effects = (AdapterView<?>) edit.findViewById(R.id.horizon_effect);
        // The main message queue's idle handlers are read by reflection; the field holds the
        // queue's own list, so its size is read live after each round.
        List<?> idleHandlers = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mIdleHandlers");
        int[] counts = new int[2];
        // Two rounds of crop, then cancel; the handler count after the second must equal the count
        // after the first.
        for (int i = 0; i < 2; i++) {
            effects.performItemClick(effects.getChildAt(0), 0, 0); // crop, then cancel
            AppStart.run(edit, 1_000);
            Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_cancel).performClick();
            AppStart.run(edit, 300);
            counts[i] = idleHandlers.size();
        }
        assertEquals(counts[0], counts[1]);
    }

    @Test
    public void aCoverTagTappedAwayLeavesTheOtherTagOnTheCover() throws Exception {
        SnsTestEnv.phone(true);
        Application app = RuntimeEnvironment.getApplication();
        // The file name the chooser lists must count as an image.
        assertTrue(ImageUtils.isImageFile("bread.jpg")); // as the chooser lists it, on the main thread
        MediaBean photo = new MediaBean(); // the chooser's pick of the phone's photo
        photo.setFilepath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bread.jpg").getPath());
        Bundle picked = new Bundle();
        picked.putSerializable("medialist", new ArrayList<>(Collections.singletonList(photo)));
        // The picked photo list travels in a bundle under an empty-named extra, with the cover
        // flag and the broadcast action the editor answers on.
        Activity edit = AppStart.open(new Intent(app, ImageDealActivity.class).putExtra("", picked)
                .putExtra("flag", "NOTE_COVER").putExtra("action", "broadcast_to_publishmoodactivity"));
        AppStart.run(edit, 1_000);
        // Each round taps the picture at (60, 60), types a keyword into the tag popup's search,
        // waits for results and picks the first one.
        for (String keyword : new String[]{"home", "break"}) { // a tap on the picture, a label found by its name
            edit.findViewById(R.id.wm_image).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 60, 0));
            View tags = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
            ((EditText) tags.findViewById(R.id.des_search)).setText(keyword);
            AppStart.run(edit, 800);
            ListView found = (ListView) tags.findViewById(R.id.lv_searchresult);
            found.performItemClick(found.getChildAt(0), 0, 0);
        }
        ArrayList<View> homemade = new ArrayList<>();
        // The editor's root is searched for the first view whose text holds Homemade, the tag
        // found from the first keyword.
        edit.findViewById(R.id.mRootLayout).findViewsWithText(homemade, "Homemade", View.FIND_VIEWS_WITH_TEXT);
        homemade.get(0).performClick(); // the tag is taken off
        edit.findViewById(R.id.complete).performClick();
        AppStart.await(edit::isFinishing);
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The last broadcast the editor sent carries the finished cover in its bean extra.
        NotePicBean cover = (NotePicBean) sent.get(sent.size() - 1).getSerializableExtra("bean");
        assertEquals(1, cover.getTagInfoList().size());
        // One tag left, the one found from the second keyword.
        assertEquals("Breakfast", cover.getTagInfoList().get(0).bname);
    }

    /**
     * Native graphics mode gives the saved file real pixels to check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved picture's pixels
    public void aStickerAddedAfterCroppingIsSaved() throws Exception {
        SnsTestEnv.phone(true);
        Application app = RuntimeEnvironment.getApplication();
        Activity publish = AppStart.open(new Intent(app, PublishingDynamicsActivity.class).putExtra("flag", "image"));
        Activity edit = editorWith(publish, 1); // a blue disc on white
        AdapterView<?> effects = (AdapterView<?>) edit.findViewById(R.id.horizon_effect);
        // This time the crop is completed, not cancelled, before stickers are added.
        effects.performItemClick(effects.getChildAt(0), 0, 0); // crop
        AppStart.run(edit, 1_000);
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_complete).performClick();
        AppStart.run(edit, 300);
        // The second effect opens the stickers, and its first item is then placed.
        effects.performItemClick(effects.getChildAt(1), 1, 1); // stickers
        AppStart.run(edit, 300);
        effects.performItemClick(effects.getChildAt(0), 0, 0); // a pink square, put in the middle
        AppStart.run(edit, 300);
        edit.findViewById(R.id.complete).performClick();
        AppStart.await(edit::isFinishing);
        AppStart.run(publish, 300);
        publish.findViewById(R.id.bt_publish).performClick();
        NotePicBean pic = ((List<NotePicBean>) Shadows.shadowOf(app).getNextStartedService().getSerializableExtra("data")).get(0);
        // The saved file is decoded and its centre pixel read.
        Bitmap saved = BitmapFactory.decodeFile(pic.getFilepath());
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Red above 0x80 with green below 0x60 means the sticker's pink covers the centre; the
        // photo's blue would give low red. The hex value is the failure message.
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 0x80 && Color.green(middle) < 0x60); // pink, not blue
    }
}
