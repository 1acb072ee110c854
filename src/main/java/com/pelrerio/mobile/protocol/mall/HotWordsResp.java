/*
 * Returns a single list of hot word strings on top of IBaseResp; the list is null until set and
 * kept by reference.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class HotWordsResp extends IBaseResp {

    private List<String> hotWords;

    public List<String> getHotWords() {
        return hotWords;
    }

    public void setHotWords(List<String> hotWords) {
        this.hotWords = hotWords;
    }
}
