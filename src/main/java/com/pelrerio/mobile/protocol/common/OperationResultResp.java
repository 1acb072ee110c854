package com.pelrerio.mobile.protocol.common;

/**
 * Response to an operation holding a lottery flag, a jump URL and a comment flag, all stored as
 * plain fields.
 */
public class OperationResultResp extends IBaseResp {
    private int hasLottery;

    public int getHasLottery() {
        return hasLottery;
    }

    public void setHasLottery(int hasLottery) {
        this.hasLottery = hasLottery;
    }

    private String JumpUrl;

    public String getJumpUrl() {
        return JumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        // No "this." is needed because the field JumpUrl and the parameter jumpUrl differ in case.
        JumpUrl = jumpUrl;
    }

    private int commentOrNot;

    public int getCommentOrNot() {
        return commentOrNot;
    }

    public void setCommentOrNot(int commentOrNot) {
        this.commentOrNot = commentOrNot;
    }

}
