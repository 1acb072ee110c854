// Stand-in for Tencent's TXLiveConstants (com.tencent.rtmp, not served by any registry): the player events and
// render rotations the app uses.
package com.tencent.rtmp;

public class TXLiveConstants {
    /**
     * Event codes 1 to 4 and -1 are this stub's own numbers, not the SDK's values.
     */
    public static final int PLAY_EVT_PLAY_BEGIN = 1;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2;
    public static final int PLAY_EVT_PLAY_LOADING = 3;
    public static final int PLAY_EVT_PLAY_END = 4;
    public static final int PLAY_ERR_NET_DISCONNECT = -1;
    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int RENDER_ROTATION_LANDSCAPE = 270;
}
