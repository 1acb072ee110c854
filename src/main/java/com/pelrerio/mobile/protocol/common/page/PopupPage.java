/*
 * Serializable popup description made of an action url, a button title, a background image, and
 * the int flags needLogin and openNotification.
 */
package com.pelrerio.mobile.protocol.common.page;

import java.io.Serializable;

public class PopupPage implements Serializable {

    private String actionUrl;
    /**
     * Both int flags default to 0 until set. Nothing here limits them to 0 or 1, so other values
     * pass through unchanged.
     */
    private int needLogin;
    private int openNotification;
    private String actionButtonTitle;
    private String backgroundImage;

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getOpenNotification() {
        return openNotification;
    }

    public void setOpenNotification(int openNotification) {
        this.openNotification = openNotification;
    }

    public String getActionButtonTitle() {
        return actionButtonTitle;
    }

    public void setActionButtonTitle(String actionButtonTitle) {
        this.actionButtonTitle = actionButtonTitle;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
