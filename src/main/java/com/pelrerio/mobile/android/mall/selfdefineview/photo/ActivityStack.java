/*
 * Holds state shared by the picture screens: the list of open screens, which is the same list
 * object as PublicWay.activityList, and a limit per slot.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import android.app.Activity;

import com.pelrerio.mobile.android.outsale.view.photo.PublicWay;

import java.util.List;

/**
 * The screens of the picture-picking flow (the same list as PublicWay's), and how many pictures
 * one slot may hold.
 */
public class ActivityStack {
    public static List<Activity> activities = PublicWay.activityList;

    /**
     * ShowAllPhoto stops adding pictures to a slot once it holds this many.
     */
    public static int maxCount = 9;
}
