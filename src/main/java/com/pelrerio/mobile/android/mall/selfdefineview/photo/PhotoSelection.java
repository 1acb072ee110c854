/*
 * Keeps picked pictures in memory across the album screens, one list per slot, in static fields
 * shared by the whole process. slot returns the list for a slot and grows the outer list as
 * needed. selectedCounts reads the sizes straight from that list.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked from the albums, kept for the screen that goes on with them: one list for
 * each slot of that screen (the album position the photo screens pass on as "mPosition").
 */
public class PhotoSelection {

    public static List<List<PhotoFolder>> selectedPhotos = new ArrayList<List<PhotoFolder>>();

    /** How many pictures each slot holds, read off selectedPhotos. */
    public static List<Integer> selectedCounts = new AbstractList<Integer>() {
        @Override
        public Integer get(int slot) {
            return selectedPhotos.get(slot).size();
        }

        @Override
        public int size() {
            return selectedPhotos.size();
        }
    };

    /** The pictures of slot, made empty (with any slots before it) on first use. */
    public static List<PhotoFolder> slot(int slot) {
        // With no slots yet, slot(2) adds three empty lists and returns the third; a negative slot
        // adds nothing, and get then throws.
        while (selectedPhotos.size() <= slot) {
            selectedPhotos.add(new ArrayList<PhotoFolder>());
        }
        return selectedPhotos.get(slot);
    }
}
