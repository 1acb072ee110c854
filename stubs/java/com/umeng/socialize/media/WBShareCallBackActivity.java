// Stand-in for Umeng's Weibo share callback screen (com.umeng.socialize, not served by any registry). No share is ever
// started by the stand-in, so there is no result to hand back: the screen closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
