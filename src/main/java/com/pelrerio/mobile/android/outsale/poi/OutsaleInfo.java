/*
 * A plain holder with no logic beyond getters and setters: six link strings and five lists, each
 * null until set. The five extra getters add no fields; they return subtitle, remark or shareUrl
 * under other names, so one setter changes every name that reads its field. The lists are stored
 * and returned as given, without copies.
 */
package com.pelrerio.mobile.android.outsale.poi;

import com.pelrerio.mobile.android.sns.utils.PopupPageMessage;
import com.pelrerio.mobile.protocol.common.CancelOrderReason;
import com.pelrerio.mobile.protocol.common.SnsActivityExtendPropertyChoices;
import com.pelrerio.mobile.protocol.common.SnsBlogFunctionButton;
import com.pelrerio.mobile.protocol.common.SnsTipGift;

import java.util.List;

/**
 * The app configuration that the main screen fetches from the servers and OutsalePreferences
 * keeps as JSON. The general fields carry links: title the food-life page, subtitle the points
 * policy, address the privacy terms, phone the registration terms, remark the customer service
 * page and shareUrl the newer customer service page. The screens that read these links use their
 * own names for them, which read the same fields.
 */
public class OutsaleInfo {
    /**
     * Every field starts null; nothing here sets defaults or checks values.
     */
    private String title;
    private String subtitle;
    private String address;
    private String phone;
    private String remark;
    private String shareUrl;
    private List<SnsBlogFunctionButton> functionButtons;
    private List<SnsActivityExtendPropertyChoices> propertyChoices;
    private List<SnsTipGift> tipGifts;
    private List<PopupPageMessage> popupMessages;
    private List<CancelOrderReason> cancelReasons;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Also changes what getRuleUrl returns, since it reads this field.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Also changes what getCustomerServiceUrl and getQiTalkLink return, since both read this
     * field.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Also changes what getMobileCustomerServiceUrl and getShareCustomerServiceUrl return, since
     * both read this field.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /** The points policy page, kept in subtitle. */
    public String getRuleUrl() {
        return subtitle;
    }

    /** The customer service page, kept in remark. */
    public String getCustomerServiceUrl() {
        return remark;
    }

    /** The customer service chat link, kept in remark. */
    public String getQiTalkLink() {
        return remark;
    }

    /** The newer customer service page, kept in shareUrl. */
    public String getMobileCustomerServiceUrl() {
        return shareUrl;
    }

    /** The newer customer service page, kept in shareUrl. */
    public String getShareCustomerServiceUrl() {
        return shareUrl;
    }

    /**
     * Returns the stored list itself, so changing it changes this object's configuration.
     */
    public List<SnsBlogFunctionButton> getFunctionButtons() {
        return functionButtons;
    }

    /**
     * Replaces the whole list; passing null clears it.
     */
    public void setFunctionButtons(List<SnsBlogFunctionButton> functionButtons) {
        this.functionButtons = functionButtons;
    }

    public List<SnsActivityExtendPropertyChoices> getPropertyChoices() {
        return propertyChoices;
    }

    public void setPropertyChoices(List<SnsActivityExtendPropertyChoices> propertyChoices) {
        this.propertyChoices = propertyChoices;
    }

    public List<SnsTipGift> getTipGifts() {
        return tipGifts;
    }

    public void setTipGifts(List<SnsTipGift> tipGifts) {
        this.tipGifts = tipGifts;
    }

    /**
     * Null until setPopupMessages runs.
     */
    public List<PopupPageMessage> getPopupMessages() {
        return popupMessages;
    }

    public void setPopupMessages(List<PopupPageMessage> popupMessages) {
        this.popupMessages = popupMessages;
    }

    public List<CancelOrderReason> getCancelReasons() {
        return cancelReasons;
    }

    /**
     * Replaces the whole list; passing null clears it.
     */
    public void setCancelReasons(List<CancelOrderReason> cancelReasons) {
        this.cancelReasons = cancelReasons;
    }
}
