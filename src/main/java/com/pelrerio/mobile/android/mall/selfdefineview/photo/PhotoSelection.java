package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked from the albums, kept for the screen that goes on with them.
 */
public class PhotoSelection {

    public static List<PhotoFolder> selectedPhotos = new ArrayList<PhotoFolder>();
}
