/*
 * Serializable bean holding a vote's title and its start and end times. The times are plain
 * Strings, so nothing here parses them or checks that the start comes before the end.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class Vote implements Serializable {

    private String voteTitle;
    private String startTime;
    private String endTime;

    public String getVoteTitle() {
        return voteTitle;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
