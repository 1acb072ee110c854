/*
 * Wraps a list of Cateogry entries, each an id and name pair, on top of IBaseResp; the list is
 * kept by reference and is null until set.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class CategoryResp extends IBaseResp {

    private List<Cateogry> cateogries;

    public List<Cateogry> getCateogries() {
        return cateogries;
    }

    public void setCateogries(List<Cateogry> cateogries) {
        this.cateogries = cateogries;
    }
}
