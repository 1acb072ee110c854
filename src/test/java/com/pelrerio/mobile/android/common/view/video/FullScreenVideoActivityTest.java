/*
 * Opens FullScreenVideoActivity directly with the extras the note page passes. It checks that when
 * the stream cannot play, the centre play button comes back and the view's play state drops to 0.
 * It also checks that a retry hides the button only until the next failure.
 */
package com.pelrerio.mobile.android.common.view.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen player, opened as the note page's video asks for it; the player stand-in has no video service. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {

    @Test
    public void aVideoThatCannotBePlayedGoesBackToItsCover() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenVideoActivity.class);
        intent.putExtra("playUrl", "https://mappmall.mall.example/videos/baguette.mp4");
        intent.putExtra("coverImg", "https://mappmall.mall.example/images/image31.png");
        intent.putExtra("duration", 30);
        // A playState of 1 makes the screen start the stream as it opens, so the first failure has
        // already happened by the first assert.
        intent.putExtra("playState", 1);
        Activity screen = AppStart.open(intent);
        CommonVideoView video = (CommonVideoView) screen.findViewById(R.id.full_screen_common_vv);
        View play = video.findViewById(R.id.common_vv_center_btn);
        assertEquals(View.VISIBLE, play.getVisibility()); // the stand-in refused the stream the screen started
        play.performClick(); // the user tries again
        // The click hides the button at once, before the failure comes back.
        assertEquals(View.GONE, play.getVisibility());
        // Half a second of looper time lets the failed retry report back.
        AppStart.run(screen, 500);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(0, video.getPlayState());
    }
}
