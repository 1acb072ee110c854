/*
 * Shows a CommonVideoView in a title-less full-screen window and starts it from the extras written
 * by the inline view's full-screen button. When destroyed, it broadcasts the view's current
 * progress, state and address so the inline view can continue, then releases the player.
 */
package com.pelrerio.mobile.android.common.view.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.view.WindowManager;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;

public class FullScreenVideoActivity extends BaseActivity {

    private CommonVideoView commonVideoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate and setContentView, since a window feature must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_full_screen);
        commonVideoView = (CommonVideoView) findViewById(R.id.full_screen_common_vv);
        String playUrl = getIntent().getStringExtra("playUrl");
        String coverImg = getIntent().getStringExtra("coverImg");
        int progress = getIntent().getIntExtra("progress", 0);
        // Defaults to 0 when the extra is missing, so the duration label reads "00:00" until the
        // first progress event.
        int duration = getIntent().getIntExtra("duration", 0);
        int playState = getIntent().getIntExtra("playState", 0);

        commonVideoView.startFullScreenPlay(playState, duration, progress, playUrl, coverImg);
        // Used only by the full-screen button; finishing leads to onDestroy and the exit
        // broadcast.
        commonVideoView.setOnExitFullScreenListener(new CommonVideoView.OnExitFullScreenListener() {
            @Override
            public void onExitFullScreen() {
                FullScreenVideoActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The state is read before destroyPlayer stops the view, so the broadcast carries the
        // position reached in full screen.
        Intent intent = new Intent(CommonVideoView.LOACL_CAST_EXIT_FULLSCREEN);
        intent.putExtra("progress", commonVideoView.getProgress());
        intent.putExtra("playState", commonVideoView.getPlayState());
        intent.putExtra("playUrl", commonVideoView.getPlayUrl());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        commonVideoView.destroyPlayer();
    }
}
