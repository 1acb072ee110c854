/*
 * Holds a list of ActivityTask entries on an IBaseResp subclass; data is null until setData is
 * called.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class ActivityTaskList extends IBaseResp {
    private List<ActivityTask> data;

    public List<ActivityTask> getData() {
        return data;
    }

    public void setData(List<ActivityTask> data) {
        this.data = data;
    }
}
