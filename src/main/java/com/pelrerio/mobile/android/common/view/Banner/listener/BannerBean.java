/*
 * Plain data holder for one banner entry: an image URL plus ad info, a title and a jump URL, each
 * read and written through its own getter and setter.
 */
package com.pelrerio.mobile.android.common.view.Banner.listener;

public class BannerBean {
    private String url;
    private String adinfo;
    private String adtittle;
    private String jumpurl;
    public BannerBean(){

    }
    /**
     * Sets only the image URL; the other three fields stay null until their setters are called.
     */
    public BannerBean(String url){
        this.url = url;
    }
    public String getUrl(){
        return this.url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getAdinfo() {
        return this.adinfo;
    }
    public void setAdinfo(String adinfo) {
        this.adinfo = adinfo;
    }

    public String getAdtittle() {
        return adtittle;
    }

    public void setAdtittle(String adtittle) {
        this.adtittle = adtittle;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }
}
