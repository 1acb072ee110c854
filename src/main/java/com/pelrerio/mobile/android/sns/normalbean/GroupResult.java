/*
 * Describes one row of a group list, where viewType tells which payload to read. The setters for
 * card, title and group each also set viewType, so the last one called decides the type.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.io.Serializable;

public class GroupResult implements Serializable {
    public static int GROUP_VIEW_TITLE=1;
    public static int GROUP_VIEW_GROUPSMEMBER=2;
    public static int GROUP_VIEW_CARD=3;
    /**
     * No setter here assigns CARD_MORE; only setViewType can.
     */
    public static int GROUP_VIEW_CARD_MORE=4;

    private int viewType;
    private String flag;
    private CardBean cardBean;
    private TitleBean title;
    private SnsUserGroup snsUserGroup;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public CardBean getCardBean() {
        return cardBean;
    }

    public void setCardBean(CardBean cardBean) {
        // Example: calling setTitle and then setCardBean leaves viewType at 3, with both title and
        // cardBean non-null.
        setViewType(GROUP_VIEW_CARD);
        this.cardBean = cardBean;
    }

    public TitleBean getTitle() {
        return title;
    }

    public void setTitle(TitleBean title) {
        setViewType(GROUP_VIEW_TITLE);
        this.title = title;
    }

    public SnsUserGroup getSnsUserGroup() {
        return snsUserGroup;
    }

    public void setSnsUserGroup(SnsUserGroup snsUserGroup) {
        setViewType(GROUP_VIEW_GROUPSMEMBER);
        this.snsUserGroup = snsUserGroup;
    }
}
