/*
 * Returns search suggestions in two shapes, a list of HotKey objects and a plain list of strings,
 * plus a default search key, on top of IBaseResp. The two lists are stored separately and not kept
 * in sync, and any of the three values may be null.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class HotKeyResp extends IBaseResp {

    private String defaultSearchKey;
    private List<HotKey> hotKeyList;
    private List<String> hotKeys;

    public String getDefaultSearchKey() {
        return defaultSearchKey;
    }

    public void setDefaultSearchKey(String defaultSearchKey) {
        this.defaultSearchKey = defaultSearchKey;
    }

    public List<HotKey> getHotKeyList() {
        return hotKeyList;
    }

    public void setHotKeyList(List<HotKey> hotKeyList) {
        this.hotKeyList = hotKeyList;
    }

    public List<String> getHotKeys() {
        return hotKeys;
    }

    public void setHotKeys(List<String> hotKeys) {
        this.hotKeys = hotKeys;
    }
}
