/*
 * Serializable bean for a user group: its id, title, summery, cover image, state and authType, its
 * admin and member list, its notices, and three fields that say where the current user stands in
 * the group. The accessors are plain field reads and writes. Nothing keeps memberCount, members
 * and admin consistent with each other, so a caller that needs the count must choose which one to
 * trust. Ints default to 0, the boolean to false, and the references to null.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;
import java.util.List;

public class SnsUserGroup implements Serializable {

    /**
     * Held separately from members; nothing here checks whether the admin also appears in that
     * list.
     */
    private SnsGroupMember admin;
    private int authType;
    private String coverImage;
    /**
     * A boolean, while the applied and joined fields below are ints whose values this class does
     * not define.
     */
    private boolean currentUserAdmined;
    private int currentUserApplied;
    private int currentUserJoined;
    private List<SnsUserGroupNotice> groupNotices;
    private String id;
    /**
     * A String, filled in on its own and never derived from the size of members, so the two can
     * differ.
     */
    private String memberCount;
    private List<SnsGroupMember> members;
    private int state;
    private String summery;
    private String title;

    public SnsGroupMember getAdmin() {
        return admin;
    }

    public void setAdmin(SnsGroupMember admin) {
        this.admin = admin;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    /**
     * A get-prefixed accessor for a boolean field; it returns false until set.
     */
    public boolean getCurrentUserAdmined() {
        return currentUserAdmined;
    }

    public void setCurrentUserAdmined(boolean currentUserAdmined) {
        this.currentUserAdmined = currentUserAdmined;
    }

    public int getCurrentUserApplied() {
        return currentUserApplied;
    }

    public void setCurrentUserApplied(int currentUserApplied) {
        this.currentUserApplied = currentUserApplied;
    }

    public int getCurrentUserJoined() {
        return currentUserJoined;
    }

    public void setCurrentUserJoined(int currentUserJoined) {
        this.currentUserJoined = currentUserJoined;
    }

    public List<SnsUserGroupNotice> getGroupNotices() {
        return groupNotices;
    }

    public void setGroupNotices(List<SnsUserGroupNotice> groupNotices) {
        this.groupNotices = groupNotices;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public List<SnsGroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<SnsGroupMember> members) {
        this.members = members;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSummery() {
        return summery;
    }

    public void setSummery(String summery) {
        this.summery = summery;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
