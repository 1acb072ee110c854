/*
 * Holds a list of SnsActivityStore and a needPoint string on an IBaseResp subclass. The points are
 * kept as text, so callers parse them.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class SnsActivityStoreResp extends IBaseResp {

    private List<SnsActivityStore> snsActivityStore;

    private String needPoint;

    /**
     * The field name is singular but the accessors are plural (getSnsActivityStores), so
     * property-based tools see "snsActivityStores".
     */
    public List<SnsActivityStore> getSnsActivityStores() {
        return snsActivityStore;
    }

    public void setSnsActivityStores(List<SnsActivityStore> snsActivityStore) {
        this.snsActivityStore = snsActivityStore;
    }

    public String getNeedPoint() {
        return needPoint;
    }

    /**
     * The parameter is named point, but the value is stored unchanged in needPoint.
     */
    public void setNeedPoint(String point) {
        this.needPoint = point;
    }

}
