/*
 * Serializable post record: text and title, cover and body media, voucher media, owner, location,
 * the groups it was published to, tip records, an activity it comments on, and assorted counts and
 * current-user flags. Fields are stored exactly as set and nothing is derived. For example,
 * commentCount and the size of any list are never reconciled. Serializing a post also serializes
 * every non-null object it references, so each of those must be Serializable.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;
import java.util.List;

public class SnsBlog implements Serializable {

    /**
     * The counts differ in type: collectedCount, likedCount and readCount are strings, while
     * commentCount and tipCount are ints that default to 0.
     */
    private String collectedCount;
    private int commentCount;
    /**
     * A single string here, whereas SnsCard keeps communityUsers as a list of SnsUser; this code
     * converts between neither form.
     */
    private String communityUsers;
    private String content;
    /**
     * The cover is a separate MediaContent from the mediaContents list, and nothing keeps it equal
     * to any entry in that list.
     */
    private MediaContent coverMedia;
    private String createdTime;
    /**
     * The current-user flags are ints that read 0 until set.
     */
    private int currentUserCollect;
    private int currentUserLike;
    private String id;
    /**
     * An int, not a boolean; 0 when never set.
     */
    private int isTop;
    private String likedCount;
    private Location location;
    private List<MediaContent> mediaContents;
    private SnsUser owner;
    private List<SnsUserGroup> publishToGroups;
    private String readCount;
    /**
     * Display text stored beside readCount. The two are set independently, so either can change
     * without the other.
     */
    private String readCountText;
    private int tipCount;
    /**
     * Tip entries as BlogTipRecord objects; tipCount is a separate int and is not computed from
     * this list.
     */
    private List<BlogTipRecord> tipRecords;
    private String title;
    private int type;
    /**
     * A second MediaContent list, kept apart from mediaContents and from coverMedia.
     */
    private List<MediaContent> voucherMediaContents;
    /**
     * Links a post to an SnsActivity, so when this is set, serializing the post also writes that
     * whole activity and everything it references.
     */
    private SnsActivity commentOnActivity;

    public String getCollectedCount() {
        return collectedCount;
    }

    public void setCollectedCount(String collectedCount) {
        this.collectedCount = collectedCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommunityUsers() {
        return communityUsers;
    }

    public void setCommunityUsers(String communityUsers) {
        this.communityUsers = communityUsers;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MediaContent getCoverMedia() {
        return coverMedia;
    }

    public void setCoverMedia(MediaContent coverMedia) {
        this.coverMedia = coverMedia;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getCurrentUserCollect() {
        return currentUserCollect;
    }

    public void setCurrentUserCollect(int currentUserCollect) {
        this.currentUserCollect = currentUserCollect;
    }

    public int getCurrentUserLike() {
        return currentUserLike;
    }

    public void setCurrentUserLike(int currentUserLike) {
        this.currentUserLike = currentUserLike;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(String likedCount) {
        this.likedCount = likedCount;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<MediaContent> getMediaContents() {
        return mediaContents;
    }

    public void setMediaContents(List<MediaContent> mediaContents) {
        this.mediaContents = mediaContents;
    }

    public SnsUser getOwner() {
        return owner;
    }

    public void setOwner(SnsUser owner) {
        this.owner = owner;
    }

    public List<SnsUserGroup> getPublishToGroups() {
        return publishToGroups;
    }

    public void setPublishToGroups(List<SnsUserGroup> publishToGroups) {
        this.publishToGroups = publishToGroups;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getReadCountText() {
        return readCountText;
    }

    public void setReadCountText(String readCountText) {
        this.readCountText = readCountText;
    }

    public int getTipCount() {
        return tipCount;
    }

    public void setTipCount(int tipCount) {
        this.tipCount = tipCount;
    }

    public List<BlogTipRecord> getTipRecords() {
        return tipRecords;
    }

    public void setTipRecords(List<BlogTipRecord> tipRecords) {
        this.tipRecords = tipRecords;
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

    public List<MediaContent> getVoucherMediaContents() {
        return voucherMediaContents;
    }

    public void setVoucherMediaContents(List<MediaContent> voucherMediaContents) {
        this.voucherMediaContents = voucherMediaContents;
    }

    public SnsActivity getCommentOnActivity() {
        return commentOnActivity;
    }

    public void setCommentOnActivity(SnsActivity commentOnActivity) {
        this.commentOnActivity = commentOnActivity;
    }
}
