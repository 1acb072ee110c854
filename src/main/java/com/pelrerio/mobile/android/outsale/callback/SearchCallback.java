/*
 * Returns search suggestions as OutsaleLocation items, or a failure message string.
 */
package com.pelrerio.mobile.android.outsale.callback;

import com.pelrerio.mobile.android.outsale.poi.OutsaleLocation;

import java.util.List;

public interface SearchCallback {
    void onSearchResult(List<OutsaleLocation> sugguests);
    void onSearchFailed(String msg);
}
