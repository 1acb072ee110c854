/*
 * Names the four display states a mall screen switches between.
 */
package com.pelrerio.mobile.android.mall.constant;

/**
 * What a mall screen shows: its content, the loading view, the no-network view or the data error view.
 */
public enum ViewState {
    SUCCESS,
    SHOWPROGRESS,
    SHOWNETWORKFAIL,
    DATAERROR
}
