/*
 * Holds a list of SnsActivity on a PagableBaseResp subclass; getActivities returns the stored list
 * itself, or null if unset.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

import java.util.List;

public class SnsActivityListResp extends PagableBaseResp {

    private List<SnsActivity> activities;

    public List<SnsActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<SnsActivity> activities) {
        this.activities = activities;
    }

}
