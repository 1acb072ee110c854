/*
 * Holds a default receipt title and a list of titles on an IBaseResp subclass; the two are set
 * independently, so nothing keeps the default inside the list.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

//发票抬头
public class ReceiptTitleResp extends IBaseResp {

    // 默认发票抬头
    private MReceiptTitle defaultReceiptTitle;

    public MReceiptTitle getDefaultReceiptTitle() {
        return defaultReceiptTitle;
    }

    public void setDefaultReceiptTitle(MReceiptTitle defaultReceiptTitle) {
        this.defaultReceiptTitle = defaultReceiptTitle;
    }

    // 发票抬头
    private List<MReceiptTitle> mReceiptTitles;

    /**
     * Returns the stored list itself, so any change made through it changes this object.
     */
    public List<MReceiptTitle> getMReceiptTitles() {
        return mReceiptTitles;
    }

    public void setMReceiptTitles(List<MReceiptTitle> mReceiptTitles) {
        this.mReceiptTitles = mReceiptTitles;
    }
}
