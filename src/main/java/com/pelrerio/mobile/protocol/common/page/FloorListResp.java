/*
 * Response for a page made of floors, with tabs, social channels, a suspended ad, a title, a
 * channel name and a search entity; it contains accessors only. It is Java-Serializable with the
 * serial warning suppressed, so no serialVersionUID is declared and one is computed from the class
 * shape. Adding or removing fields therefore changes that id and breaks reading streams written
 * before the change.
 */
package com.pelrerio.mobile.protocol.common.page;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.mall.SearchEntity;
import com.pelrerio.mobile.protocol.sns.SnsChannel;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class FloorListResp extends IBaseResp implements Serializable {

    /**
     * Under Java serialization, the elements of this list and of the other non-transient object
     * fields must themselves be Serializable, or writing fails with NotSerializableException.
     */
    private List<FloorEntity> floorList;
    private String title;
    private List<TabEntity> tabList;
    private List<SnsChannel> channelList;
    /**
     * suspendAd and channelName are public, so they can be changed without their setters.
     */
    public SuspendAdEntity suspendAd;

    public String channelName;
    private SearchEntity searchEntity;


    public List<FloorEntity> getFloorList() {
        return floorList;
    }

    public void setFloorList(List<FloorEntity> floorList) {
        this.floorList = floorList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TabEntity> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabEntity> tabList) {
        this.tabList = tabList;
    }

    public List<SnsChannel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<SnsChannel> channelList) {
        this.channelList = channelList;
    }

    public SuspendAdEntity getSuspendAd() {
        return suspendAd;
    }

    public void setSuspendAd(SuspendAdEntity suspendAd) {
        this.suspendAd = suspendAd;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public SearchEntity getSearchEntity() {
        return searchEntity;
    }

    public void setSearchEntity(SearchEntity searchEntity) {
        this.searchEntity = searchEntity;
    }
}
