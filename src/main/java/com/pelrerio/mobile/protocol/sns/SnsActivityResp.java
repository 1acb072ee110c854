/*
 * Wraps a single SnsActivity on an IBaseResp subclass; getActivity returns null until it is set.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class SnsActivityResp extends IBaseResp {

    private SnsActivity activity;

    public SnsActivity getActivity() {
        return activity;
    }

    public void setActivity(SnsActivity activity) {
        this.activity = activity;
    }

}
