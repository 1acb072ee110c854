/*
 * Adds only getId, which returns the inherited count as is, so any change to the count changes the
 * draft's id.
 */
package com.pelrerio.mobile.android.outsale.model;

import com.pelrerio.mobile.android.outsale.poi.OutsaleNote;

/**
 * A saved draft as DraftStore hands it out: an OutsaleNote whose id is its count.
 */
public class DraftItem extends OutsaleNote {

    public int getId() {
        return getCount();
    }
}
