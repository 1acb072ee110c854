/*
 * Serializable page-layout node that can nest: childFloors holds more FloorEntity objects, so a
 * layout is a tree walked from this root. Each node may also hold a contents list, a single
 * contentEntity and a JumpEntity. The int fields height, width, style, type, recommendOrNot,
 * titleSelectFlag and skcKillState all default to 0 until set.
 */
package com.pelrerio.mobile.protocol.common.page;

import java.io.Serializable;
import java.util.List;

public class FloorEntity implements Serializable {

    /**
     * Recursive list that is null for a leaf node until set. Default Java serialization writes the
     * whole subtree, so deep trees make deep serialization.
     */
    private List<FloorEntity> childFloors;
    /**
     * Kept apart from contentEntity below: a node can carry a list and a single item at once, and
     * nothing here keeps the two in sync.
     */
    private List<ContentEntity> contents;
    private int height;
    /**
     * JumpEntity is Serializable, which default serialization of this class requires.
     */
    private JumpEntity jump;
    private String modelId;
    private int recommendOrNot;
    private int style;
    private String title;
    private int type;
    private int width;
    /**
     * Separate from the contents list. It is null until set.
     */
    private ContentEntity contentEntity;
    private int titleSelectFlag;
    private int skcKillState;

    public List<FloorEntity> getChildFloors() {
        return childFloors;
    }

    public void setChildFloors(List<FloorEntity> childFloors) {
        this.childFloors = childFloors;
    }

    public List<ContentEntity> getContents() {
        return contents;
    }

    public void setContents(List<ContentEntity> contents) {
        this.contents = contents;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public JumpEntity getJump() {
        return jump;
    }

    public void setJump(JumpEntity jump) {
        this.jump = jump;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getRecommendOrNot() {
        return recommendOrNot;
    }

    public void setRecommendOrNot(int recommendOrNot) {
        this.recommendOrNot = recommendOrNot;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public ContentEntity getContentEntity() {
        return contentEntity;
    }

    public void setContentEntity(ContentEntity contentEntity) {
        this.contentEntity = contentEntity;
    }

    public int getTitleSelectFlag() {
        return titleSelectFlag;
    }

    public void setTitleSelectFlag(int titleSelectFlag) {
        this.titleSelectFlag = titleSelectFlag;
    }

    public int getSkcKillState() {
        return skcKillState;
    }

    public void setSkcKillState(int skcKillState) {
        this.skcKillState = skcKillState;
    }
}
