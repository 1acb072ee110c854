// Stand-in for Tencent's TXLivePlayer (com.tencent.rtmp, not served by any registry), the video player of a cloud
// video service. The service is not here: every play request is logged and answered, on the main thread, with
// PLAY_ERR_NET_DISCONNECT, as the player does when it cannot reach the stream; nothing is ever played.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private static final String TAG = "TXLivePlayer(stub)";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private int renderMode, renderRotation;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    /** Returns -1: the stream cannot be started without the video service. */
    public int startPlay(String playUrl, int playType) {
        Log.w(TAG, "startPlay " + playUrl + " (type " + playType + "): no video service");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPlayEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
            }
        });
        return -1;
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public int seek(int time) {
        return -1;
    }
}
