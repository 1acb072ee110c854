/*
 * A Serializable record of one store: name, id, address, distance, image, an open flag, a link
 * string, text labels and a list of PromotionContent. Every accessor passes its field through
 * unchanged, with no checks.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class Store implements Serializable {

    private String image;
    /**
     * An int rather than a boolean; it reads 0 until set.
     */
    private int isOpen;
    private String nearStoreUrl;
    private List<PromotionContent> promotionContents;
    private String address;
    /**
     * Held as display text, so sorting stores by distance requires parsing it first.
     */
    private String distance;
    private String id;
    /**
     * labels and promotionContents are stored as the references passed in, and either may be null.
     */
    private List<String> labels;
    private String name;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getNearStoreUrl() {
        return nearStoreUrl;
    }

    public void setNearStoreUrl(String nearStoreUrl) {
        this.nearStoreUrl = nearStoreUrl;
    }

    public List<PromotionContent> getPromotionContents() {
        return promotionContents;
    }

    public void setPromotionContents(List<PromotionContent> promotionContents) {
        this.promotionContents = promotionContents;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
