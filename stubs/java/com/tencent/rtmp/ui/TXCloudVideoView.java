// Stand-in for Tencent's TXCloudVideoView (com.tencent.rtmp, not served by any registry): the frame the player draws
// video into. No video is ever drawn by the player stand-in, so it stays empty.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing to release: no video surface is ever set up. */
    public void onDestroy() {
    }
}
