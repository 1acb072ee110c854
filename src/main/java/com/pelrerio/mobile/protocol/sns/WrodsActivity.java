/*
 * Response that describes one activity page entry through ten fields, each with a plain getter and
 * setter. The class does not check, derive or convert any value, and setters accept null. Ids,
 * state and start and end times are all held as raw strings, so no format or ordering between them
 * is enforced here.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.SellingPoints;

/****
 * 活动页
 */
public class WrodsActivity extends IBaseResp {

    /**
     * The structured jump target is kept alongside the separate wordsJumpUrl and wordsJumpParams
     * strings, and nothing in this class keeps the two forms consistent.
     */
    private JumpEntity jumpEntity;
    private SellingPoints sellingPoints;
    private String wordsContent;
    /**
     * Stored exactly as received, and no check is made that this end time falls after
     * wordsStartTime.
     */
    private String wordsEndTime;
    private String wordsId;
    /**
     * Kept apart from wordsJumpUrl as its own string, and this class never joins the two.
     */
    private String wordsJumpParams;
    private String wordsJumpUrl;
    private String wordsName;
    private String wordsStartTime;
    /**
     * A plain String rather than an enum, so any value, including null or empty, is accepted.
     */
    private String wordsState;

    public JumpEntity getJumpEntity() {
        return jumpEntity;
    }

    public void setJumpEntity(JumpEntity jumpEntity) {
        this.jumpEntity = jumpEntity;
    }

    public String getWordsId() {
        return wordsId;
    }

    public void setWordsId(String wordsId) {
        this.wordsId = wordsId;
    }

    public String getWordsName() {
        return wordsName;
    }

    public void setWordsName(String wordsName) {
        this.wordsName = wordsName;
    }

    public String getWordsState() {
        return wordsState;
    }

    public void setWordsState(String wordsState) {
        this.wordsState = wordsState;
    }

    public String getWordsJumpUrl() {
        return wordsJumpUrl;
    }

    public void setWordsJumpUrl(String wordsJumpUrl) {
        this.wordsJumpUrl = wordsJumpUrl;
    }

    public String getWordsJumpParams() {
        return wordsJumpParams;
    }

    public void setWordsJumpParams(String wordsJumpParams) {
        this.wordsJumpParams = wordsJumpParams;
    }

    public String getWordsStartTime() {
        return wordsStartTime;
    }

    public void setWordsStartTime(String wordsStartTime) {
        this.wordsStartTime = wordsStartTime;
    }

    public String getWordsEndTime() {
        return wordsEndTime;
    }

    public void setWordsEndTime(String wordsEndTime) {
        this.wordsEndTime = wordsEndTime;
    }

    public String getWordsContent() {
        return wordsContent;
    }

    public void setWordsContent(String wordsContent) {
        this.wordsContent = wordsContent;
    }

    public SellingPoints getSellingPoints() {
        return sellingPoints;
    }

    public void setSellingPoints(SellingPoints sellingPoints) {
        this.sellingPoints = sellingPoints;
    }

}
