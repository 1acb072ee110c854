/*
 * Groups the pictures of one MediaStore bucket, filled by PhotoManager in newest-modified-first
 * order.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * One album (MediaStore bucket) of the device's pictures, newest first.
 */
public class PhotoAlbum {

    public List<PhotoFolder> photoList = new ArrayList<PhotoFolder>();
}
