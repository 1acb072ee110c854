/*
 * Holds one page of SnsMessage items on top of the paging fields that FlowPageableResp carries,
 * with a plain getter and setter; the list stays null until it is set.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.FlowPageableResp;

import java.util.List;

public class SnsMessageListResp extends FlowPageableResp {

    private List<SnsMessage> messages;

    public List<SnsMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<SnsMessage> messages) {
        this.messages = messages;
    }
}
