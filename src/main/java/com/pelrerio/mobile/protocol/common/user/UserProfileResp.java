/*
 * Carries a user's profile as a response object: it inherits whatever IBaseResp holds and adds
 * plain properties for identity, contact, membership card, points, level and voucher counts. Every
 * accessor just stores or returns its field, so nothing here converts, validates or cross-checks
 * values such as the level id against the level text. Primitive fields read as 0 or 0.0 when never
 * set, while the String, List and Integer fields read as null, which is how callers must tell an
 * absent value from a real one.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class UserProfileResp extends IBaseResp {

    private int availableVoucherSize;
    private String birthday;
    /**
     * cardAmount is a double, so sums of card amounts can pick up binary rounding error, for
     * example 0.1 + 0.2 reads as 0.30000000000000004; round or format before showing it.
     */
    private double cardAmount;
    private String cardBarcode;
    private String cardCode;
    private String city;
    /**
     * gender and hasSignIn are int codes whose meanings are not set in this class; an unset one
     * reads as 0, the same as a code of 0.
     */
    private int gender;
    private int hasSignIn;
    private String id;
    /**
     * identitList sits beside the single identity string; the two are stored independently and
     * nothing keeps them consistent.
     */
    private List<String> identitList;
    private String identity;
    private String logo;
    private String memberCodeImgUrl;
    private String memberShipCodeRule;
    private String name;
    /**
     * nextLevelRequiredPoint is a number and nextUserLevelRequiredDesc is separate text; neither
     * is derived from the other or from salePoints here.
     */
    private int nextLevelRequiredPoint;
    private String nextUserLevelRequiredDesc;
    private String phone;
    private int pointRank;
    private int salePoints;
    /**
     * storeVoucherSize is a boxed Integer, unlike availableVoucherSize, so it can be null;
     * unboxing it into an int without a null check throws NullPointerException.
     */
    private Integer storeVoucherSize;
    private String summary;
    private String userLevel;
    /**
     * userLevelId and userLevel are stored separately; changing one does not update the other.
     */
    private int userLevelId;
    private String userName;

    public int getAvailableVoucherSize() {
        return availableVoucherSize;
    }

    public void setAvailableVoucherSize(int availableVoucherSize) {
        this.availableVoucherSize = availableVoucherSize;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public double getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(double cardAmount) {
        this.cardAmount = cardAmount;
    }

    public String getCardBarcode() {
        return cardBarcode;
    }

    public void setCardBarcode(String cardBarcode) {
        this.cardBarcode = cardBarcode;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHasSignIn() {
        return hasSignIn;
    }

    public void setHasSignIn(int hasSignIn) {
        this.hasSignIn = hasSignIn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getIdentitList() {
        return identitList;
    }

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through getIdentitList.
     */
    public void setIdentitList(List<String> identitList) {
        this.identitList = identitList;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMemberCodeImgUrl() {
        return memberCodeImgUrl;
    }

    public void setMemberCodeImgUrl(String memberCodeImgUrl) {
        this.memberCodeImgUrl = memberCodeImgUrl;
    }

    public String getMemberShipCodeRule() {
        return memberShipCodeRule;
    }

    public void setMemberShipCodeRule(String memberShipCodeRule) {
        this.memberShipCodeRule = memberShipCodeRule;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNextLevelRequiredPoint() {
        return nextLevelRequiredPoint;
    }

    public void setNextLevelRequiredPoint(int nextLevelRequiredPoint) {
        this.nextLevelRequiredPoint = nextLevelRequiredPoint;
    }

    public String getNextUserLevelRequiredDesc() {
        return nextUserLevelRequiredDesc;
    }

    public void setNextUserLevelRequiredDesc(String nextUserLevelRequiredDesc) {
        this.nextUserLevelRequiredDesc = nextUserLevelRequiredDesc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPointRank() {
        return pointRank;
    }

    public void setPointRank(int pointRank) {
        this.pointRank = pointRank;
    }

    public int getSalePoints() {
        return salePoints;
    }

    public void setSalePoints(int salePoints) {
        this.salePoints = salePoints;
    }

    public Integer getStoreVoucherSize() {
        return storeVoucherSize;
    }

    public void setStoreVoucherSize(Integer storeVoucherSize) {
        this.storeVoucherSize = storeVoucherSize;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public int getUserLevelId() {
        return userLevelId;
    }

    public void setUserLevelId(int userLevelId) {
        this.userLevelId = userLevelId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
