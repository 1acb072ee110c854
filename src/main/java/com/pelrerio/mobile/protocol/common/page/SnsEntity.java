/*
 * Parcelable summary with a user name, a guide title, a comment count and a list of image strings.
 * Passing it across components writes the four fields into a Parcel and CREATOR rebuilds them.
 * writeToParcel and the Parcel constructor must use the same field order, and adding a field means
 * updating both in step.
 */
package com.pelrerio.mobile.protocol.common.page;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SnsEntity implements Parcelable {

    private String userName;
    private String guideTitle;
    private int commentCount;
    private List<String> snsImages;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGuideTitle() {
        return guideTitle;
    }

    public void setGuideTitle(String guideTitle) {
        this.guideTitle = guideTitle;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<String> getSnsImages() {
        return snsImages;
    }

    public void setSnsImages(List<String> snsImages) {
        this.snsImages = snsImages;
    }

    public SnsEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: userName, guideTitle, commentCount,
     * snsImages. Swapping any two would misread every later field.
     */
    protected SnsEntity(Parcel in) {
        this.userName = in.readString();
        this.guideTitle = in.readString();
        this.commentCount = in.readInt();
        // A list written as null comes back as null, and an empty list comes back as an empty
        // ArrayList.
        this.snsImages = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.guideTitle);
        dest.writeInt(this.commentCount);
        dest.writeStringList(this.snsImages);
    }

    /**
     * The Parcelable framework looks this field up by the name CREATOR through reflection, so it
     * must stay public static and keep that name.
     */
    public static final Parcelable.Creator<SnsEntity> CREATOR = new Parcelable.Creator<SnsEntity>() {
        @Override
        public SnsEntity createFromParcel(Parcel source) {
            return new SnsEntity(source);
        }

        @Override
        public SnsEntity[] newArray(int size) {
            return new SnsEntity[size];
        }
    };
}
