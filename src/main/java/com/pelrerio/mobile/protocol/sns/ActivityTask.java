/*
 * A Serializable record of one activity task. It holds the task name, a card icon, the prize name
 * and type as strings, an int status and winUUID. All fields are set and read directly with no
 * checks between them.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class ActivityTask implements Serializable {

    private String cardIcon;
    private String prizeName;
    private String prizeType;
    /**
     * An int while prizeType is a string. Both are stored as given, and status reads 0 until set.
     */
    private int status;
    private String taskName;
    private String winUUID;

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getWinUUID() {
        return winUUID;
    }

    public void setWinUUID(String winUUID) {
        this.winUUID = winUUID;
    }
}
