/*
 * Response describing a popup: background image, action button title and colour, action URL, a
 * login flag and a list of PopupPage entries. It has plain accessors and no logic. popupPages is
 * null until set.
 */
package com.pelrerio.mobile.protocol.common.page;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class PopupPageResp extends IBaseResp {
    private String backgroundImage;
    private String actionButtonTitle;
    private String actionButtonColor;
    private String actionUrl;
    /**
     * Plain int flag initialised to 0. The shown code never checks its value, so meanings other
     * than 0 rest with the callers.
     */
    private int needLogin = 0;
    private List<PopupPage> popupPages;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getActionButtonTitle() {
        return actionButtonTitle;
    }

    public void setActionButtonTitle(String actionButtonTitle) {
        this.actionButtonTitle = actionButtonTitle;
    }

    public String getActionButtonColor() {
        return actionButtonColor;
    }

    public void setActionButtonColor(String actionButtonColor) {
        this.actionButtonColor = actionButtonColor;
    }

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

    public List<PopupPage> getPopupPages() {
        return popupPages;
    }

    public void setPopupPages(List<PopupPage> popupPages) {
        this.popupPages = popupPages;
    }
}
