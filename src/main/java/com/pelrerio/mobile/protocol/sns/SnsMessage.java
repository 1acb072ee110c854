/*
 * Serializable message envelope holding a message id, a created-time string, the sender as an
 * SnsUser and an SnsMessageContent body.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class SnsMessage implements Serializable {

    /**
     * The body type has its own fromUser and messageId fields. This class does not keep them equal
     * to its own, so the two can disagree.
     */
    private SnsMessageContent content;
    private String createdTime;
    private SnsUser fromUser;
    private String messageId;

    public SnsMessageContent getContent() {
        return content;
    }

    public void setContent(SnsMessageContent content) {
        this.content = content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public SnsUser getFromUser() {
        return fromUser;
    }

    public void setFromUser(SnsUser fromUser) {
        this.fromUser = fromUser;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
