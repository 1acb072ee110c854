/*
 * Static list of the screens in the picture-picking flow, so the flow can close them together.
 */
package com.pelrerio.mobile.android.outsale.view.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the picture-picking flow, so the flow can close them together.
 */
public class PublicWay {
    public static List<Activity> activityList = new ArrayList<Activity>();
}
