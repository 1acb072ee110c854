/*
 * Holds a list of SnsActivityEnrollResult on a PagableBaseResp subclass; the list is null until
 * setEnrollResults is called.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

import java.util.List;

public class SnsActivityEnrollResultListResp extends PagableBaseResp {

    private List<SnsActivityEnrollResult> enrollResults;

    public List<SnsActivityEnrollResult> getEnrollResults() {
        return enrollResults;
    }

    public void setEnrollResults(List<SnsActivityEnrollResult> enrollResults) {
        this.enrollResults = enrollResults;
    }

}
