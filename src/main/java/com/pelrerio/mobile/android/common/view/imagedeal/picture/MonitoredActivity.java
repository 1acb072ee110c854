package com.pelrerio.mobile.android.common.view.imagedeal.picture;

import com.pelrerio.mobile.android.common.activity.BaseActivity;

/**
 * The base of the picture-editing screens: the app's BaseActivity, whose progress dialogs
 * (pDialog, showCancelProgress, dismissProgress) they show while pictures are loaded and saved.
 */
public abstract class MonitoredActivity extends BaseActivity {
}
