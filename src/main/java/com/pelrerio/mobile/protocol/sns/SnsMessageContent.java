/*
 * Serializable body of a message: text content, sender, image, jump URL, message id, title, and a
 * status cover image with a short status text. All fields are stored exactly as set, and none is
 * derived from another.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class SnsMessageContent implements Serializable {

    private String content;
    /**
     * The sender is repeated from SnsMessage. The two copies are set independently and may differ,
     * or either may be null.
     */
    private SnsUser fromUser;
    private String image;
    /**
     * Kept as a plain string, unlike SnsCard, which uses a JumpEntity for its jump target.
     */
    private String jumpUrl;
    private String messageId;
    private String statusCoverImage;
    /**
     * Short status text that pairs with statusCoverImage. The getter and setter use this field's
     * spelling as it stands, so renaming it means changing all three together.
     */
    private String statusShrotContent;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SnsUser getFromUser() {
        return fromUser;
    }

    public void setFromUser(SnsUser fromUser) {
        this.fromUser = fromUser;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getStatusCoverImage() {
        return statusCoverImage;
    }

    public void setStatusCoverImage(String statusCoverImage) {
        this.statusCoverImage = statusCoverImage;
    }

    public String getStatusShrotContent() {
        return statusShrotContent;
    }

    public void setStatusShrotContent(String statusShrotContent) {
        this.statusShrotContent = statusShrotContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
