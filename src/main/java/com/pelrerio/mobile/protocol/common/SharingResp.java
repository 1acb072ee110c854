/*
 * An IBaseResp reply that carries four share strings: content, image, title and url. Each is null
 * until set and is returned without checks.
 */
package com.pelrerio.mobile.protocol.common;

public class SharingResp extends IBaseResp {

    private String content;
    private String image;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
