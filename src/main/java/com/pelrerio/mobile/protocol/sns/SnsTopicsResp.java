/*
 * Holds one page of SnsTopic items on top of the paging fields that FlowPageableResp carries; the
 * list stays null until it is set.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.FlowPageableResp;

import java.util.List;

public class SnsTopicsResp extends FlowPageableResp {

    private List<SnsTopic> topics;

    public List<SnsTopic> getTopics() {
        return topics;
    }

    public void setTopics(List<SnsTopic> topics) {
        this.topics = topics;
    }
}
