/*
 * One point history entry with amount, time and use type as strings. It has the same shape as
 * CardAmountHistory, except that the third field is named useType rather than usedType.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

public class SalePointHistory{
	
	private String amount;
	private String usedTime;
	private String useType;
	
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
