package com.pelrerio.mobile.protocol.common.page;

import java.io.Serializable;

/**
 * Serializable target of a jump, shared by FloorEntity and SuspendAdEntity. It holds a
 * description, a target id and type, a login flag, a cart flag and a url.
 */
public class JumpEntity implements Serializable {

    private String desc;
    private String jumptoID;
    private String jumptoType;
    /**
     * An int that defaults to 0 until set. Compare PopupPage, which uses the same field name.
     */
    private int needLogin;
    /**
     * A String, unlike the int needLogin, so any flag test on it is a string comparison.
     */
    private String showCart;
    private String url;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getJumptoID() {
        return jumptoID;
    }

    public void setJumptoID(String jumptoID) {
        this.jumptoID = jumptoID;
    }

    public String getJumptoType() {
        return jumptoType;
    }

    public void setJumptoType(String jumptoType) {
        this.jumptoType = jumptoType;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public String getShowCart() {
        return showCart;
    }

    public void setShowCart(String showCart) {
        this.showCart = showCart;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
