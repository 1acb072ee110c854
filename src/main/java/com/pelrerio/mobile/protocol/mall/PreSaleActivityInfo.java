/*
 * Standalone holder of presale activity text: prefix and custom content, bargainMoney and
 * tailMoney, a tail time scope, a process description, an instruction URL, a deadline and a user
 * level. It extends nothing, so it carries no base-class fields. Every field is a String with a
 * plain getter and setter, and nothing here parses them, so money and time values stay as text.
 */
package com.pelrerio.mobile.protocol.mall;

public class PreSaleActivityInfo {
	private String prefixContent;
	private String customContent;
	/**
	 * Money kept as text, like tailMoney; parse both before doing any arithmetic.
	 */
	private String bargainMoney;
	private String tailMoney;
	/**
	 * One string for the whole scope; this class does no splitting into start and end.
	 */
	private String tailTimeScope;
	private String preSaleProcess;
	private String instructionUrl;
	private String preSaleDeadline;
	private String userLevel;

	public String getPrefixContent() {
		return prefixContent;
	}

	public void setPrefixContent(String prefixContent) {
		this.prefixContent = prefixContent;
	}

	public String getCustomContent() {
		return customContent;
	}

	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}

	public String getBargainMoney() {
		return bargainMoney;
	}

	public void setBargainMoney(String bargainMoney) {
		this.bargainMoney = bargainMoney;
	}

	public String getTailMoney() {
		return tailMoney;
	}

	public void setTailMoney(String tailMoney) {
		this.tailMoney = tailMoney;
	}

	public String getTailTimeScope() {
		return tailTimeScope;
	}

	public void setTailTimeScope(String tailTimeScope) {
		this.tailTimeScope = tailTimeScope;
	}

	public String getPreSaleProcess() {
		return preSaleProcess;
	}

	public void setPreSaleProcess(String preSaleProcess) {
		this.preSaleProcess = preSaleProcess;
	}

	public String getInstructionUrl() {
		return instructionUrl;
	}

	public void setInstructionUrl(String instructionUrl) {
		this.instructionUrl = instructionUrl;
	}

	public String getPreSaleDeadline() {
		return preSaleDeadline;
	}

	public void setPreSaleDeadline(String preSaleDeadline) {
		this.preSaleDeadline = preSaleDeadline;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

}
