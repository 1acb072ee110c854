/*
 * Holds a following flag given at construction and an optional status string that stays null
 * unless setStatus is called afterward. Both values can be changed through their setters.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

public class UserAttentionEvent {
    private int currentUserIsFollowing;
    private   String status;
    public int getCurrentUserIsFollowing() {
        return currentUserIsFollowing;
    }

    public void setCurrentUserIsFollowing(int currentUserIsFollowing) {
        this.currentUserIsFollowing = currentUserIsFollowing;
    }

    public  String getStatus() {
        return status;
    }

    public  void setStatus(String status) {
        this.status = status;
    }

    public UserAttentionEvent(int currentUserIsFollowing) {
        this.currentUserIsFollowing = currentUserIsFollowing;
    }
}
