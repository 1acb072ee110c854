/*
 * Two int fields, sortBy and sortOrder, set and read directly. Both are 0 until set, and nothing
 * here limits which values are accepted.
 */
package com.pelrerio.mobile.protocol.mall.param;

import java.io.Serializable;

public class SortParam implements Serializable {

    private int sortBy;
    private int sortOrder;

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
