/*
 * Serializable description of an activity: text, timing, enrollment figures, images, location,
 * recent enrollments, hot comments and a list of FloorEntity detail entries. It only stores and
 * returns what the setters are given, with no derived values. Times and several counts are kept as
 * strings, so any comparison or arithmetic needs parsing by callers. Java serialization walks
 * every referenced object, so anything non-null reachable from these fields must itself be
 * Serializable for writing to succeed.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.page.FloorEntity;

import java.io.Serializable;
import java.util.List;

public class SnsActivity implements Serializable {

    private String activityDescription;
    private String activityStartTime;
    /**
     * The counts differ in type: commentCount is an int that defaults to 0, while hasEnrolledCount
     * and maxEnrollCount are strings that default to null.
     */
    private int commentCount;
    /**
     * An int flag that is 0 until set; no particular values are enforced here.
     */
    private int currentUserEnrolled;
    /**
     * The enrollment window and the start time are plain strings. This class neither parses them
     * nor checks that a start comes before an end.
     */
    private String enrollEndTime;
    /**
     * Held as a string, so any yes/no reading of it is left to callers.
     */
    private String enrollRequried;
    private String enrollStartTime;
    private String externalUrl;
    /**
     * A string count; nothing compares it with maxEnrollCount or stops it from exceeding that
     * value.
     */
    private String hasEnrolledCount;
    /**
     * Comments are carried as SnsCard objects. The list reference is stored and returned without
     * copying.
     */
    private List<SnsCard> hotComments;
    private String htmlUrl;
    private String id;
    /**
     * Image strings, in the order given; null when absent.
     */
    private List<String> images;
    /**
     * Recent enrollments as SnsActivityEnrollResult items, held by reference.
     */
    private List<SnsActivityEnrollResult> latestEnrollList;
    /**
     * The same Location type that SnsBlog and SnsCard use for their places.
     */
    private Location location;
    private String maxEnrollCount;
    private String relatedTopic;
    /**
     * State and type are int codes that default to 0; the class assigns no meaning to their
     * values.
     */
    private int state;
    private String title;
    private int type;
    /**
     * Detail content as FloorEntity items from the common page package, stored and returned
     * unchanged.
     */
    private List<FloorEntity> activityDetail;

    public String getActivityDescription() {
        return activityDescription;
    }

    public void setActivityDescription(String activityDescription) {
        this.activityDescription = activityDescription;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCurrentUserEnrolled() {
        return currentUserEnrolled;
    }

    public void setCurrentUserEnrolled(int currentUserEnrolled) {
        this.currentUserEnrolled = currentUserEnrolled;
    }

    public String getEnrollEndTime() {
        return enrollEndTime;
    }

    public void setEnrollEndTime(String enrollEndTime) {
        this.enrollEndTime = enrollEndTime;
    }

    public String getEnrollRequried() {
        return enrollRequried;
    }

    public void setEnrollRequried(String enrollRequried) {
        this.enrollRequried = enrollRequried;
    }

    public String getEnrollStartTime() {
        return enrollStartTime;
    }

    public void setEnrollStartTime(String enrollStartTime) {
        this.enrollStartTime = enrollStartTime;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getHasEnrolledCount() {
        return hasEnrolledCount;
    }

    public void setHasEnrolledCount(String hasEnrolledCount) {
        this.hasEnrolledCount = hasEnrolledCount;
    }

    public List<SnsCard> getHotComments() {
        return hotComments;
    }

    public void setHotComments(List<SnsCard> hotComments) {
        this.hotComments = hotComments;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<SnsActivityEnrollResult> getLatestEnrollList() {
        return latestEnrollList;
    }

    /**
     * This assigns the reference, so the caller and this object share one list afterwards.
     */
    public void setLatestEnrollList(List<SnsActivityEnrollResult> latestEnrollList) {
        this.latestEnrollList = latestEnrollList;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getMaxEnrollCount() {
        return maxEnrollCount;
    }

    public void setMaxEnrollCount(String maxEnrollCount) {
        this.maxEnrollCount = maxEnrollCount;
    }

    public String getRelatedTopic() {
        return relatedTopic;
    }

    public void setRelatedTopic(String relatedTopic) {
        this.relatedTopic = relatedTopic;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<FloorEntity> getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(List<FloorEntity> activityDetail) {
        this.activityDetail = activityDetail;
    }
}
