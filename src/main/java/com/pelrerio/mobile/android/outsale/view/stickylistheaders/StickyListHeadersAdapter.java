/*
 * Adapter contract for sectioned lists: besides the rows, it supplies a header view and a section
 * id for each position.
 */
package com.pelrerio.mobile.android.outsale.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into sections. Rows with the same header id share one header,
 * shown above the first row of the section and kept at the top of the list while it scrolls.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Sections are found by comparing a row's id with its neighbour's, so equal ids must sit in
     * consecutive positions.
     */
    long getHeaderId(int position);
}
