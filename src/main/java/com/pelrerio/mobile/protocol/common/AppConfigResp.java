/*
 * Holds the app configuration carried in a response: URLs for registration terms, privacy, point
 * policy, food life and the old and new help centers. It also holds lists of tip gifts, blog
 * function buttons, activity extend-property choices, mall order cancel reasons and popup page
 * messages, plus frozen state, a status value and the user. Every member is a plain field with a
 * getter and setter and no other logic. No field has an initializer, so each getter returns null
 * or 0 until its setter runs.
 */
package com.pelrerio.mobile.protocol.common;

import com.pelrerio.mobile.android.sns.utils.PopupPageMessage;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.List;

public class AppConfigResp extends IBaseResp {

    /**
     * Like every list here, it is stored and returned as the same reference the setter received,
     * so later changes made by the caller show through the getter.
     */
    private List<SnsTipGift> snsTipGifts;

    /**
     * 注册使用条款url
     */
    private String registerProtocolUrl;

    /**
     * 注册隐私权url
     */
    private String registerPrivacyUrl;

    /**
     * 积分详情url
     */
    private String pointPolicyUrl;

    /**
     * 食药生活url
     */
    private String foodLifeUrl;

    /**
     * 取消订单原因
     */
    private List<CancelOrderReason> cancelOrderReasonForMall;

    public String getRegisterProtocolUrl() {
        return registerProtocolUrl;
    }

    public void setRegisterProtocolUrl(String registerProtocolUrl) {
        this.registerProtocolUrl = registerProtocolUrl;
    }

    public String getRegisterPrivacyUrl() {
        return registerPrivacyUrl;
    }

    public void setRegisterPrivacyUrl(String registerPrivacyUrl) {
        this.registerPrivacyUrl = registerPrivacyUrl;
    }

    public String getPointPolicyUrl() {
        return pointPolicyUrl;
    }

    public void setPointPolicyUrl(String pointPolicyUrl) {
        this.pointPolicyUrl = pointPolicyUrl;
    }

    public String getFoodLifeUrl() {
        return foodLifeUrl;
    }

    public void setFoodLifeUrl(String foodLifeUrl) {
        this.foodLifeUrl = foodLifeUrl;
    }

    /**
     * Returns the cancel reasons the mall offers when an order is cancelled; null if never set.
     */
    public List<CancelOrderReason> getCancelOrderReasonForMall() {
        return cancelOrderReasonForMall;
    }

    public void setCancelOrderReasonForMall(List<CancelOrderReason> cancelOrderReasonForMall) {
        this.cancelOrderReasonForMall = cancelOrderReasonForMall;
    }

    public List<SnsTipGift> getSnsTipGifts() {
        return snsTipGifts;
    }

    public void setSnsTipGifts(List<SnsTipGift> snsTipGifts) {
        this.snsTipGifts = snsTipGifts;
    }

    /**
     * 博文功能按钮
     */
    private List<SnsBlogFunctionButton> blogFunctionButtons;

    public List<SnsBlogFunctionButton> getBlogFunctionButtons() {
        return blogFunctionButtons;
    }

    public void setBlogFunctionButtons(List<SnsBlogFunctionButton> blogFunctionButtons) {
        this.blogFunctionButtons = blogFunctionButtons;
    }

    // 活动可选扩展属性（CheckBox，RadioButton）
    private List<SnsActivityExtendPropertyChoices> customizedProductactivityChoices;

    /**
     * Choices for CheckBox and RadioButton extend properties of an activity.
     */
    public List<SnsActivityExtendPropertyChoices> getCustomizedProductactivityChoices() {
        return customizedProductactivityChoices;
    }

    public void setCustomizedProductactivityChoices(
            List<SnsActivityExtendPropertyChoices> customizedProductactivityChoices) {
        this.customizedProductactivityChoices = customizedProductactivityChoices;
    }

    /**
     * A plain string with no default and no format check.
     */
    private String videoCodecSuffix;

    public String getVideoCodecSuffix() {
        return videoCodecSuffix;
    }

    public void setVideoCodecSuffix(String videoCodecSuffix) {
        this.videoCodecSuffix = videoCodecSuffix;
    }

    /**
     * 构造方法
     */
    public AppConfigResp() {
        // The only constructor; it takes no arguments, so every field starts at its default value.
        super();
    }

    /**
     * 老帮助中心
     */
    private String customerServiceUrl;

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    /**
     * 新帮助中心
     */
    private String customerServiceNewUrl;

    public String getCustomerServiceNewUrl() {
        return customerServiceNewUrl;
    }

    public void setCustomerServiceNewUrl(String customerServiceNewUrl) {
        this.customerServiceNewUrl = customerServiceNewUrl;
    }

    /**
     * 是否冻结
     */
    private int isFrozen;

    /**
     * 是否处理中
     */
    private int newStatus;

    /**
     * 用户INFO
     */
    private SnsUser user;

    /**
     * 冻结提示
     */
    private String frozenMessage;

    /**
     * The accessors are named getFrozen and setFrozen rather than after the field isFrozen, so
     * tools that map bean properties by accessor name see a property called frozen.
     */
    public int getFrozen() {
        return isFrozen;
    }

    public void setFrozen(int isFrozen) {
        this.isFrozen = isFrozen;
    }

    /**
     * Text to go with the frozen state; it is stored independently and nothing here ties it to the
     * isFrozen value.
     */
    public String getFrozenMessage() {
        return frozenMessage;
    }

    public void setFrozenMessage(String frozenMessage) {
        this.frozenMessage = frozenMessage;
    }

    private List<PopupPageMessage> popupPageMessages;

    public List<PopupPageMessage> getPopupPageMessages() {
        return popupPageMessages;
    }

    public void setPopupPageMessages(List<PopupPageMessage> popupPageMessages) {
        this.popupPageMessages = popupPageMessages;
    }

    /**
     * An int status with no default beyond 0; its values are not checked here.
     */
    public int getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(int newStatus) {
        this.newStatus = newStatus;
    }

    /**
     * Returns the SnsUser object passed to setUser, or null if none was set.
     */
    public SnsUser getUser() {
        return user;
    }

    public void setUser(SnsUser user) {
        this.user = user;
    }
}
