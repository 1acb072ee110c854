/*
 * Plain data holder for one sale point history entry (amount, use type and usage time), all stored
 * as text.
 */
package com.pelrerio.mobile.protocol.common.user;

public class SalePointHistory {
	/**
	 * Kept as String; no numeric parsing or formatting happens here.
	 */
	private String amount;
	private String useType;
	private String usedTime;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(String usedTime) {
		this.usedTime = usedTime;
	}

	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}


}
