/*
 * Serializable floating ad record holding a channel name, an image, a title and a JumpEntity.
 */
package com.pelrerio.mobile.protocol.common.page;

import java.io.Serializable;

public class SuspendAdEntity implements Serializable {

    private String channelName;
    private String image;
    /**
     * JumpEntity is also Serializable, which lets the whole record serialize by default. It is
     * null until set.
     */
    private JumpEntity jump;
    private String title;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public JumpEntity getJump() {
        return jump;
    }

    public void setJump(JumpEntity jump) {
        this.jump = jump;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
