/*
 * Holds draft state: whether a draft exists, the SnsCard it holds, and tag, flag, jump and topic
 * strings. Every accessor returns or stores its field as is.
 */
package com.pelrerio.mobile.protocol.sns;

//草稿的model
public class ModeDraft {
    /**
     * Defaults to false, so a new ModeDraft reports no draft until setHasDraft(true) is called,
     * even if snsCard is set.
     */
    private boolean hasDraft;
    private SnsCard snsCard;
    private String tag;//标签
    private String flag;
    /**
     * Here jump is a plain String, not a JumpEntity as in MediaContent.
     */
    private String jump;
    private String topic;

    public SnsCard getSnsCard() {
        return snsCard;
    }

    public void setSnsCard(SnsCard snsCard) {
        this.snsCard = snsCard;
    }

    public boolean isHasDraft() {
        return hasDraft;
    }

    public void setHasDraft(boolean hasDraft) {
        this.hasDraft = hasDraft;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
