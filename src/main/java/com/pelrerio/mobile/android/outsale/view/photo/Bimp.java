/*
 * Static state shared by the picture-picking screens: the picked pictures and a count used by the
 * picking grid.
 */
package com.pelrerio.mobile.android.outsale.view.photo;

import java.util.ArrayList;

/**
 * The pictures picked so far, shared by the album and the screen that uploads them. max counts
 * the pictures the picking screen's grid has already shown.
 */
public class Bimp {
    public static int max = 0;

    /**
     * AlbumActivity appends to this list. Because it is static, it outlives every screen.
     */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
