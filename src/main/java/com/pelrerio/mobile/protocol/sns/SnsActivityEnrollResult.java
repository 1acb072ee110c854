/*
 * Holds one activity enrollment on an IBaseResp subclass: who enrolled and when, address and
 * contact, redeem codes, store, links, an int type, point requirements, enrollment counts, and
 * extra properties. Each getter returns its field unchanged, and list getters return the stored
 * list itself, so changes made through them change this object. Accessors appear in a different
 * order from the fields, and nothing is derived or checked between related values such as
 * enrollCount and totalEnrollCount.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.user.UserAddress;

import java.util.List;

public class SnsActivityEnrollResult extends IBaseResp {

    /**
     * A plain String that is null until setId is called.
     */
    private String id;

    /**
     * This SnsUser reference is stored as given, so getCreatedBy returns the same object that was
     * passed in.
     */
    private SnsUser createdBy;

    /**
     * Kept as text; no parsing or time zone handling happens here.
     */
    private String createdTime;

    private UserAddress userAddress;

    private String contactName;

    private String contactPhone;

    /**
     * Null until set, which is distinct from an empty list; callers iterating it must check for
     * null first.
     */
    private List<SnsRedeemCode> redeemCodes;

    /**
     * The accessors keep this exact spelling (getCommnet/setCommnet), so any rename must change
     * the field, both accessors and every caller together.
     */
    private String commnet;

    private String storeName;

    private String storeId;

    private String displayUrl;

    /**
     * The int type reads 0 until set; nothing here maps it to SnsActivityTypeEnum.
     */
    private int type;

    private String externalUrl;

    /**
     * requiredPoint and requiredTotalPoint are independent ints, both 0 by default; no sum or
     * comparison is computed between them.
     */
    private int requiredPoint;

    private int requiredTotalPoint;

    /**
     * enrollCount and totalEnrollCount are both ints defaulting to 0, and the setters accept any
     * value, including negatives or an enrollCount above the total.
     */
    private int enrollCount;

    private int totalEnrollCount;

    /**
     * Null until set; the getter hands back the stored list without copying it.
     */
    private List<SnsExtendProperty> extendProperties;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public int getRequiredPoint() {
        return requiredPoint;
    }

    public void setRequiredPoint(int requiredPoint) {
        this.requiredPoint = requiredPoint;
    }

    public int getRequiredTotalPoint() {
        return requiredTotalPoint;
    }

    public void setRequiredTotalPoint(int requiredTotalPoint) {
        this.requiredTotalPoint = requiredTotalPoint;
    }

    public String getCommnet() {
        return commnet;
    }

    public void setCommnet(String commnet) {
        this.commnet = commnet;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SnsUser getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(SnsUser createdBy) {
        this.createdBy = createdBy;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddress userAddress) {
        this.userAddress = userAddress;
    }

    public List<SnsExtendProperty> getExtendProperties() {
        return extendProperties;
    }

    public void setExtendProperties(List<SnsExtendProperty> extendProperties) {
        this.extendProperties = extendProperties;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getTotalEnrollCount() {
        return totalEnrollCount;
    }

    public void setTotalEnrollCount(int totalEnrollCount) {
        this.totalEnrollCount = totalEnrollCount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public List<SnsRedeemCode> getRedeemCodes() {
        return redeemCodes;
    }

    public void setRedeemCodes(List<SnsRedeemCode> redeemCodes) {
        this.redeemCodes = redeemCodes;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
