package com.pelrerio.mobile.protocol.common;

/**
 * System settings response with an image cache time and a flag for caching the home page.
 */
public class SysConfigResp extends IBaseResp {

    /**
     * 图片缓存时间
     */
    private int imgCacheTime;

    public int getImgCacheTime() {
        return imgCacheTime;
    }

    public void setImgCacheTime(int imgCacheTime) {
        this.imgCacheTime = imgCacheTime;
    }

    /**
     * 是否缓存首页 1：缓存；0：不缓存；
     */
    private int homeCached = 0;

    /**
     * Returns 0, meaning the home page is not cached, when no value has been set.
     */
    public int getHomeCached() {
        return homeCached;
    }

    public void setHomeCached(int homeCached) {
        this.homeCached = homeCached;
    }

}
