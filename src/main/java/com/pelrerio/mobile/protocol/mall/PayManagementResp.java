/*
 * Response for payment-password management, with flags for whether a password exists, whether a
 * check passed, whether more tries are allowed and whether an update happened. It also carries a
 * check count, the user's phone number and a URL string named fingerDesUrl. The booleans start
 * false and checkNum starts at 0, and no setter ties the flags to the count.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class PayManagementResp extends IBaseResp{
	private boolean hasPasswordOrNot;  
	
	private boolean checkPasswordRight;// 校验密码是否正确标志
	
	private boolean canContinueCheck; //是否可以继续输入
	
	/**
	 * checkNum has no bound here, and canContinueCheck is set on its own rather than derived from
	 * checkNum.
	 */
	private int checkNum;//校验的次数
	
	private boolean updatePasswordFlag; //修改密码标志
	
	private String telphone; //用户的手机号
	
	private String fingerDesUrl;

	public boolean isHasPasswordOrNot() {
		return hasPasswordOrNot;
	}

	public void setHasPasswordOrNot(boolean hasPasswordOrNot) {
		this.hasPasswordOrNot = hasPasswordOrNot;
	}

	public boolean isCheckPasswordRight() {
		return checkPasswordRight;
	}

	public void setCheckPasswordRight(boolean checkPasswordRight) {
		this.checkPasswordRight = checkPasswordRight;
	}

	public boolean isCanContinueCheck() {
		return canContinueCheck;
	}

	public void setCanContinueCheck(boolean canContinueCheck) {
		this.canContinueCheck = canContinueCheck;
	}

	public int getCheckNum() {
		return checkNum;
	}

	public void setCheckNum(int checkNum) {
		this.checkNum = checkNum;
	}

	public boolean isUpdatePasswordFlag() {
		return updatePasswordFlag;
	}

	public void setUpdatePasswordFlag(boolean updatePasswordFlag) {
		this.updatePasswordFlag = updatePasswordFlag;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getFingerDesUrl() {
		return fingerDesUrl;
	}

	public void setFingerDesUrl(String fingerDesUrl) {
		this.fingerDesUrl = fingerDesUrl;
	}
	
}
