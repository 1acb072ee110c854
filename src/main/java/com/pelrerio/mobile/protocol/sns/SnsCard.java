/*
 * Card model that can pass between Android components as a Parcelable. It holds the fields of a
 * feed item, including nested cards, media, owner, location and a jump target. writeToParcel
 * writes all 26 fields in a fixed sequence, and the Parcel constructor, which CREATOR calls on the
 * receiving side, reads them back in that same sequence. Parcel data carries no field names, so
 * adding, removing or reordering a field in one method but not the other misaligns every later
 * read.
 */
package com.pelrerio.mobile.protocol.sns;

import android.os.Parcel;
import android.os.Parcelable;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;

import java.util.ArrayList;
import java.util.List;

public class SnsCard implements Parcelable {

    private int activityState;
    private int collectCount;
    private int commentCount;
    /**
     * Typed as ArrayList because the Parcel constructor casts the result of readValue to
     * ArrayList. readValue rebuilds lists as ArrayList, so the cast holds for any list written
     * with writeValue.
     */
    private ArrayList<SnsUser> communityUsers;
    private String content;
    private String createdTime;
    private int currentUserCollect;
    private int currentUserLike;
    /**
     * Written with writeValue, so FloorEntity must be a kind Parcel can write, such as Parcelable
     * or Serializable. Otherwise writeToParcel throws a RuntimeException; the same applies to
     * jump, location, owner and userGroup.
     */
    private FloorEntity floorEntity;
    private String id;
    private String imgUrl;
    private String joinedTopics;
    private JumpEntity jump;
    /**
     * Passes through writeStringList and createStringArrayList, so a null list comes back as null
     * and a non-null one as a new ArrayList.
     */
    private List<String> labels;
    private String lastUpdatedTime;
    private String layout;
    private int likeCount;
    private Location location;
    private List<MediaContent> mediaContents;
    private int modelType;
    private SnsUser owner;
    private int readCount;
    /**
     * Nested cards of this same type. writeValue writes each element in turn, so parceling one
     * card also parcels its whole subtree.
     */
    private List<SnsCard> subCards;
    private String title;
    private int type;
    private SnsUserGroup userGroup;

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public ArrayList<SnsUser> getCommunityUsers() {
        return communityUsers;
    }

    public void setCommunityUsers(ArrayList<SnsUser> communityUsers) {
        this.communityUsers = communityUsers;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public FloorEntity getFloorEntity() {
        return floorEntity;
    }

    public void setFloorEntity(FloorEntity floorEntity) {
        this.floorEntity = floorEntity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJoinedTopics() {
        return joinedTopics;
    }

    public void setJoinedTopics(String joinedTopics) {
        this.joinedTopics = joinedTopics;
    }

    public JumpEntity getJump() {
        return jump;
    }

    public void setJump(JumpEntity jump) {
        this.jump = jump;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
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

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public SnsUser getOwner() {
        return owner;
    }

    public void setOwner(SnsUser owner) {
        this.owner = owner;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public List<SnsCard> getSubCards() {
        return subCards;
    }

    public void setSubCards(List<SnsCard> subCards) {
        this.subCards = subCards;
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

    public SnsUserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(SnsUserGroup userGroup) {
        this.userGroup = userGroup;
    }

    /**
     * Leaves ints at 0 and references at null; it exists beside the protected Parcel constructor
     * so that other code can create a card and fill it through setters.
     */
    public SnsCard() {
    }

    /**
     * Rebuilds a card by reading each field in exactly the order writeToParcel wrote it. For
     * example, writeToParcel starts with three ints (activityState, collectCount, commentCount)
     * and then one value for communityUsers, so this must read three ints and then one value;
     * swapping any two reads would hand one field's bytes to another. Warnings are suppressed
     * because of the unchecked list casts.
     */
    @SuppressWarnings("unchecked")
    protected SnsCard(Parcel in) {
        this.activityState = in.readInt();
        this.collectCount = in.readInt();
        this.commentCount = in.readInt();
        // Passing SnsCard's class loader lets nested Parcelable or Serializable types such as
        // SnsUser be resolved. A null written by writeValue comes back as null.
        this.communityUsers = (ArrayList<SnsUser>) in.readValue(SnsCard.class.getClassLoader());
        this.content = in.readString();
        this.createdTime = in.readString();
        this.currentUserCollect = in.readInt();
        this.currentUserLike = in.readInt();
        this.floorEntity = (FloorEntity) in.readValue(SnsCard.class.getClassLoader());
        this.id = in.readString();
        this.imgUrl = in.readString();
        this.joinedTopics = in.readString();
        this.jump = (JumpEntity) in.readValue(SnsCard.class.getClassLoader());
        // Must pair with writeStringList rather than writeValue, because the two use different
        // layouts in the Parcel.
        this.labels = in.createStringArrayList();
        this.lastUpdatedTime = in.readString();
        this.layout = in.readString();
        this.likeCount = in.readInt();
        this.location = (Location) in.readValue(SnsCard.class.getClassLoader());
        // An unchecked cast: element types are not verified here, so a list holding some other
        // type would fail only when an element is later used as MediaContent.
        this.mediaContents = (List<MediaContent>) in.readValue(SnsCard.class.getClassLoader());
        this.modelType = in.readInt();
        this.owner = (SnsUser) in.readValue(SnsCard.class.getClassLoader());
        this.readCount = in.readInt();
        // Reading a nested card calls back into CREATOR and this constructor, once per level of
        // nesting.
        this.subCards = (List<SnsCard>) in.readValue(SnsCard.class.getClassLoader());
        this.title = in.readString();
        this.type = in.readInt();
        this.userGroup = (SnsUserGroup) in.readValue(SnsCard.class.getClassLoader());
    }

    /**
     * Returns 0, reporting that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; flags is not used. Strings
     * and ints are written directly and other objects through writeValue, which stores a type tag
     * before each value and writes null as its own tag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activityState);
        dest.writeInt(this.collectCount);
        dest.writeInt(this.commentCount);
        dest.writeValue(this.communityUsers);
        dest.writeString(this.content);
        dest.writeString(this.createdTime);
        dest.writeInt(this.currentUserCollect);
        dest.writeInt(this.currentUserLike);
        dest.writeValue(this.floorEntity);
        dest.writeString(this.id);
        dest.writeString(this.imgUrl);
        dest.writeString(this.joinedTopics);
        dest.writeValue(this.jump);
        dest.writeStringList(this.labels);
        dest.writeString(this.lastUpdatedTime);
        dest.writeString(this.layout);
        dest.writeInt(this.likeCount);
        dest.writeValue(this.location);
        dest.writeValue(this.mediaContents);
        dest.writeInt(this.modelType);
        dest.writeValue(this.owner);
        dest.writeInt(this.readCount);
        dest.writeValue(this.subCards);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeValue(this.userGroup);
    }

    /**
     * The static CREATOR that Android uses to rebuild SnsCard instances, and arrays of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<SnsCard> CREATOR = new Parcelable.Creator<SnsCard>() {
        @Override
        public SnsCard createFromParcel(Parcel source) {
            return new SnsCard(source);
        }

        @Override
        public SnsCard[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new SnsCard[size];
        }
    };
}
