/*
 * Inherits all its share-callback behavior from WBShareCallBackActivity, adding nothing.
 */
package com.pelrerio.mobile.android.outsale;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
