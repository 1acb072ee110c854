/*
 * One entry of a card amount history, with amount, time and use type all kept as strings. It does
 * not extend IBaseResp, and any numeric or date parsing is left to the caller.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

public class CardAmountHistory{
	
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
