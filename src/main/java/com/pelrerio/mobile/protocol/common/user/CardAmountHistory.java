/*
 * Plain data holder for one card amount history entry, with the amount, usage time and usage type
 * all kept as text.
 */
package com.pelrerio.mobile.protocol.common.user;

public class CardAmountHistory {

	/**
	 * A String, so no numeric parsing or rounding happens in this class.
	 */
	private String amount;
	private String usedTime;
	private String usedType;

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

	public String getUsedType() {
		return usedType;
	}

	public void setUsedType(String usedType) {
		this.usedType = usedType;
	}


}
