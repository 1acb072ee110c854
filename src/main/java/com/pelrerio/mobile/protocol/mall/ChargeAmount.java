/*
 * Plain holder that pairs a charge amount with a donate amount, both kept as strings, so no
 * arithmetic or formatting happens here.
 */
package com.pelrerio.mobile.protocol.mall;

public class ChargeAmount {
	
	private String chargeAmount;
	
	private String donateAmount;

	public String getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(String chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public String getDonateAmount() {
		return donateAmount;
	}

	public void setDonateAmount(String donateAmount) {
		this.donateAmount = donateAmount;
	}
	
	
}
