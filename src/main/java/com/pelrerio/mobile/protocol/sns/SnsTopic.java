/*
 * Serializable bean that describes one topic: its id, title, image, activity state and remark, its
 * counters, a JumpEntity target and a list of MediaContent items for its body. Every accessor only
 * reads or writes its own field, so nothing links the counters or checks the state value. Setting
 * one field never changes another, and a reader must cope with null strings, lists and jump target
 * on any instance that was only partly filled.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.page.JumpEntity;

import java.io.Serializable;
import java.util.List;

public class SnsTopic implements Serializable {

    /**
     * Boxed, so unlike the int counters below it can be null; unboxing a null result from the
     * getter into a long throws.
     */
    private Long actTime;
    private int activityState;
    private int commentCount;
    private String id;
    private String image;
    /**
     * Kept as a String rather than a boolean, and the class never reads meaning into its value.
     */
    private String isShow;
    private int joinedCount;
    private JumpEntity jump;
    private int readCount;
    private String stateRemark;
    private String title;
    /**
     * The setter stores the caller's own list, so any later change to that list also shows through
     * the getter.
     */
    private List<MediaContent> topicDetails;

    public Long getActTime() {
        return actTime;
    }

    public void setActTime(Long actTime) {
        this.actTime = actTime;
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    public JumpEntity getJump() {
        return jump;
    }

    public void setJump(JumpEntity jump) {
        this.jump = jump;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getStateRemark() {
        return stateRemark;
    }

    public void setStateRemark(String stateRemark) {
        this.stateRemark = stateRemark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MediaContent> getTopicDetails() {
        return topicDetails;
    }

    public void setTopicDetails(List<MediaContent> topicDetails) {
        this.topicDetails = topicDetails;
    }
}
