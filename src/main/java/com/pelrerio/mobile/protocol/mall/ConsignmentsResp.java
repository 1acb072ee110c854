/*
 * Returns a list of Consignment objects with a separate consignmentCount on top of IBaseResp; the
 * count is not derived from the list, so a null or empty list may arrive with a nonzero count.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class ConsignmentsResp extends IBaseResp {

    private int consignmentCount;
    private List<Consignment> consignments;

    public int getConsignmentCount() {
        return consignmentCount;
    }

    public void setConsignmentCount(int consignmentCount) {
        this.consignmentCount = consignmentCount;
    }

    public List<Consignment> getConsignments() {
        return consignments;
    }

    public void setConsignments(List<Consignment> consignments) {
        this.consignments = consignments;
    }
}
