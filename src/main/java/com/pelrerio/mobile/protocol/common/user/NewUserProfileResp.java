/*
 * Member profile response that bundles identity, card, point, voucher and level data for one user
 * on top of the IBaseResp fields. It can be filled field by field through its accessors, or built
 * in one step from a UserProfileResp by the copying constructor. That constructor carries over
 * most values but leaves the point, stored-value and level image objects unset. Apart from that
 * constructor the class holds no logic, and every getter returns exactly what was last assigned.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class NewUserProfileResp extends IBaseResp {

	private String id;
	private String name;
	private String logo;
	private String cardCode;
	private String cardBarcode;
	/**
	 * Not filled by the copying constructor; stays null unless setUserPoint is called.
	 */
	private UserScoreInfo userPoint;
	/**
	 * Likewise not copied from UserProfileResp, so it must be set separately after construction.
	 */
	private UserScoreInfo stored;
	private int availableVoucherSize;
	private String userLevel;
	/**
	 * Also left null by the copying constructor, so callers must set it themselves.
	 */
	private UserLevelImgInfo userLevelImgResouces;
	/**
	 * An int flag rather than a boolean; reads 0 when never set.
	 */
	private int hasSignIn;
	private int gender;
	private String phone;
	private String birthday;
	private String summary;
	private String city;
	private int userLevelId;
	private String nextUserLevelRequiredDesc;
	/**
	 * Numeric, while nextUserLevelRequiredDesc holds text; the two are set independently and
	 * nothing here keeps them consistent.
	 */
	private int nextLevelRequiredPoint;
	private int pointRank;

    /**
     * A boxed Integer, unlike the other counts, so it can be null to mean no value, while the int
     * fields fall back to 0.
     */
    private Integer storeVoucherSize;
    private String memberShipCodeRule;
	
    private String identity;
    private String userName;
    
    /**
     * Holds whatever list reference is set; no defensive copy is made here.
     */
    private List<String> identitList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardBarcode() {
        return cardBarcode;
    }

    public void setCardBarcode(String cardBarcode) {
        this.cardBarcode = cardBarcode;
    }

    public UserScoreInfo getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(UserScoreInfo userPoint) {
        this.userPoint = userPoint;
    }

    public UserScoreInfo getStored() {
        return stored;
    }

    public void setStored(UserScoreInfo stored) {
        this.stored = stored;
    }

    public int getAvailableVoucherSize() {
        return availableVoucherSize;
    }

    public void setAvailableVoucherSize(int availableVoucherSize) {
        this.availableVoucherSize = availableVoucherSize;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public UserLevelImgInfo getUserLevelImgResouces() {
        return userLevelImgResouces;
    }

    public void setUserLevelImgResouces(UserLevelImgInfo userLevelImgResouces) {
        this.userLevelImgResouces = userLevelImgResouces;
    }

    public int getHasSignIn() {
        return hasSignIn;
    }

    public void setHasSignIn(int hasSignIn) {
        this.hasSignIn = hasSignIn;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getUserLevelId() {
        return userLevelId;
    }

    public void setUserLevelId(int userLevelId) {
        this.userLevelId = userLevelId;
    }

    public String getNextUserLevelRequiredDesc() {
        return nextUserLevelRequiredDesc;
    }

    public void setNextUserLevelRequiredDesc(String nextUserLevelRequiredDesc) {
        this.nextUserLevelRequiredDesc = nextUserLevelRequiredDesc;
    }

    public int getNextLevelRequiredPoint() {
        return nextLevelRequiredPoint;
    }

    public void setNextLevelRequiredPoint(int nextLevelRequiredPoint) {
        this.nextLevelRequiredPoint = nextLevelRequiredPoint;
    }

    public int getPointRank() {
        return pointRank;
    }

    public void setPointRank(int pointRank) {
        this.pointRank = pointRank;
    }

    public Integer getStoreVoucherSize() {
        return storeVoucherSize;
    }

    public void setStoreVoucherSize(Integer storeVoucherSize) {
        this.storeVoucherSize = storeVoucherSize;
    }

    public String getMemberShipCodeRule() {
        return memberShipCodeRule;
    }

    public void setMemberShipCodeRule(String memberShipCodeRule) {
        this.memberShipCodeRule = memberShipCodeRule;
    }

    

    public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<String> getIdentitList() {
		return identitList;
	}

	public void setIdentitList(List<String> identitList) {
		this.identitList = identitList;
	}

	/**
	 * Declared explicitly because adding the copying constructor removes Java's implicit
	 * no-argument constructor. Code that creates an empty instance and fills it through setters
	 * depends on this one.
	 */
	public NewUserProfileResp(){
		
	}
    
    /**
     * Copies 22 of the 25 fields from the given response by calling its getters; userPoint, stored
     * and userLevelImgResouces are skipped and remain null. A null argument throws
     * NullPointerException at the first getter call.
     */
    public NewUserProfileResp(UserProfileResp userProfileResp){
    	this.id=userProfileResp.getId();
    	this.name=userProfileResp.getName();
    	this.logo=userProfileResp.getLogo();
    	this.cardCode=userProfileResp.getCardCode();
    	this.cardBarcode=userProfileResp.getCardBarcode();
    	this.availableVoucherSize=userProfileResp.getAvailableVoucherSize();
    	this.userLevel=userProfileResp.getUserLevel();
    	this.hasSignIn=userProfileResp.getHasSignIn();
    	this.gender=userProfileResp.getGender();
    	this.phone=userProfileResp.getPhone();
    	this.birthday=userProfileResp.getBirthday();
    	this.summary=userProfileResp.getSummary();
    	this.city=userProfileResp.getCity();
    	this.userLevelId=userProfileResp.getUserLevelId();
    	this.nextUserLevelRequiredDesc=userProfileResp.getNextUserLevelRequiredDesc();
    	this.nextLevelRequiredPoint=userProfileResp.getNextLevelRequiredPoint();
    	this.pointRank=userProfileResp.getPointRank();
    	// Assigns the Integer as is, so a null from the source stays null here.
    	this.storeVoucherSize=userProfileResp.getStoreVoucherSize();
    	this.memberShipCodeRule=userProfileResp.getMemberShipCodeRule();
    	this.identity=userProfileResp.getIdentity();
    	this.userName=userProfileResp.getUserName();
    	// The list reference returned by the getter is stored directly, so this constructor makes
    	// no copy of its own.
    	this.identitList=userProfileResp.getIdentitList();
    }
}
