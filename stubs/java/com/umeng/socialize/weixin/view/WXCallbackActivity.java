// Stand-in for Umeng's WeChat callback screen (com.umeng.socialize, not served by any registry). No share or sign-in is
// ever started by the stand-in, so there is no result to hand back: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
