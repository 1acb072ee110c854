/*
 * Serializable per-store view of an activity: its own activity and enrollment time windows, an int
 * state, a limit count, the store id and name, and a user address string. Times are strings that
 * this class never parses or orders, so start and end values can arrive in any relation.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class SnsActivityStore implements Serializable {

    private String activityEndTime;
    private String activityStartTime;
    /**
     * An int state code that is 0 until set; its values carry no meaning inside this class.
     */
    private int activityStoreState;
    private String enrollEndTime;
    private String enrollStartTime;
    /**
     * The limit is an int, and 0 is also its unset default, so a missing limit and a limit of zero
     * look the same.
     */
    private int limitCount;
    private String storeId;
    private String storeName;
    /**
     * The address is kept as free text, unlike the structured Location that SnsActivity holds.
     */
    private String userAddress;

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public int getActivityStoreState() {
        return activityStoreState;
    }

    public void setActivityStoreState(int activityStoreState) {
        this.activityStoreState = activityStoreState;
    }

    public String getEnrollEndTime() {
        return enrollEndTime;
    }

    public void setEnrollEndTime(String enrollEndTime) {
        this.enrollEndTime = enrollEndTime;
    }

    public String getEnrollStartTime() {
        return enrollStartTime;
    }

    public void setEnrollStartTime(String enrollStartTime) {
        this.enrollStartTime = enrollStartTime;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }
}
