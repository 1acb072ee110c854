/*
 * Splash-screen advert response holding an image address, the activity start and end times, the
 * current system time and a JumpEntity. The three times are kept as plain strings; nothing here
 * parses them or checks that the end comes after the start. Each field starts null and is read and
 * written only through its getter and setter.
 */
package com.pelrerio.mobile.protocol.common;

import com.pelrerio.mobile.protocol.common.page.JumpEntity;

/**
 * 闪屏页广告响应
 *
 */
public class StartupPageResp extends IBaseResp {

    /**
     * 图片地址
     */
    private String image;
    /**
     * 活动开始时间
     */
    private String activeTime;

    /**
     * 活动结束时间
     */
    private String inactiveTime;

    /**
     * 当前系统环境时间
     */
    private String currentTime;

    /**
     * Target of the advert's jump; null unless setJump has been called.
     */
    private JumpEntity jump;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public JumpEntity getJump() {
        return jump;
    }

    public void setJump(JumpEntity jump) {
        this.jump = jump;
    }

    public String getInactiveTime() {
        return inactiveTime;
    }

    public void setInactiveTime(String inactiveTime) {
        this.inactiveTime = inactiveTime;
    }

    /**
     * Returns the system time string as received, unchanged and unparsed.
     */
    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
