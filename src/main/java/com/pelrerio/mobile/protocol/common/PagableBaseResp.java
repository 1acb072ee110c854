/*
 * Adds numbered-page fields to the IBaseResp status. SalePointResp builds on it.
 */
package com.pelrerio.mobile.protocol.common;

/**
 * Reply of a numbered page: the page returned and the last page number.
 */
public class PagableBaseResp extends IBaseResp {

    /**
     * Both fields default to 0. Going by the class comment, a reply with current 3 and max 3 is
     * the last page, while current 2 of max 3 leaves one more page.
     */
    private int currentPageNumber;
    private int maxPageNumber;

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    public int getMaxPageNumber() {
        return maxPageNumber;
    }

    public void setMaxPageNumber(int maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }
}
