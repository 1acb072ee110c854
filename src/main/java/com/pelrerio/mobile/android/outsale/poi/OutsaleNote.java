/*
 * Has only getters, so nothing in this class fills its fields; an instance made with new keeps
 * count at 0 and the rest null, and notePics is a raw List whose elements callers must cast.
 */
package com.pelrerio.mobile.android.outsale.poi;

import java.util.List;

/**
 * A saved text draft, as OutsalePreferences keeps them in its draft list. count numbers the
 * draft, title holds its edit time and notePics the pictures (NotePicBean) it carries.
 */
public class OutsaleNote {
    private int count;
    private String title;
    private String content;
    private List notePics;

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List getNotePics() {
        return notePics;
    }
}
