/*
 * Response type built on IBaseResp that carries pre-enrollment details: a current time string, an
 * enrollment limit, an external URL, a required point count, separate store id and store name
 * lists, and an int type.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class SnsActivityPreEnrollResp extends IBaseResp {

    private String currentTime;
    /**
     * Int fields such as this one and requiredPoint read 0 when absent, which cannot be told apart
     * from a real zero.
     */
    private int enrollLimitedCount;
    private String externalUrl;
    private int requiredPoint;
    /**
     * storeIds and storeNames are independent lists. Nothing here keeps them the same length or
     * ties index i of one to index i of the other, so callers that pair them need to check both
     * sizes.
     */
    private List<String> storeIds;
    private List<String> storeNames;
    private int type;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public int getEnrollLimitedCount() {
        return enrollLimitedCount;
    }

    public void setEnrollLimitedCount(int enrollLimitedCount) {
        this.enrollLimitedCount = enrollLimitedCount;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public int getRequiredPoint() {
        return requiredPoint;
    }

    public void setRequiredPoint(int requiredPoint) {
        this.requiredPoint = requiredPoint;
    }

    public List<String> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<String> storeIds) {
        this.storeIds = storeIds;
    }

    public List<String> getStoreNames() {
        return storeNames;
    }

    public void setStoreNames(List<String> storeNames) {
        this.storeNames = storeNames;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
