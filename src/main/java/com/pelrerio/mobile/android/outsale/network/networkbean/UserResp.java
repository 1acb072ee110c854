/*
 * Holds the user's id, avatar image and name, plus two int values, type and needBindPhone, with
 * accessors only. None of the values is checked or converted.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * Login result: the user the server signed in, on top of the IBaseResp state.
 */
public class UserResp extends IBaseResp {

    private String userId;
    private String avatarImage;
    private String userName;
    /**
     * The meaning of type's int values is not defined in this class; it reads 0 when absent.
     */
    private int type;
    /**
     * This is an int rather than a boolean, so callers compare it with a number. An omitted value
     * reads 0.
     */
    private int needBindPhone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNeedBindPhone() {
        return needBindPhone;
    }

    public void setNeedBindPhone(int needBindPhone) {
        this.needBindPhone = needBindPhone;
    }
}
