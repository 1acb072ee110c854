/*
 * Serializable record of one gift card: an id, a second id string named encryptCardId, an original
 * amount and a balance amount as BigDecimal, and a password string. The accessors store and return
 * values as given, so the class does not derive encryptCardId from cardId. It also does not keep
 * the balance at or below the original amount.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiftCard  implements Serializable {
	
	private String cardId;
	
	private String encryptCardId; 
	
	private BigDecimal cardOriginalAmount;
	
	private BigDecimal cardBalanceAmount;
	
	private String cardPwd;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getEncryptCardId() {
		return encryptCardId;
	}

	public void setEncryptCardId(String encryptCardId) {
		this.encryptCardId = encryptCardId;
	}

	public BigDecimal getCardOriginalAmount() {
		return cardOriginalAmount;
	}

	public void setCardOriginalAmount(BigDecimal cardOriginalAmount) {
		this.cardOriginalAmount = cardOriginalAmount;
	}

	public BigDecimal getCardBalanceAmount() {
		return cardBalanceAmount;
	}

	public void setCardBalanceAmount(BigDecimal cardBalanceAmount) {
		this.cardBalanceAmount = cardBalanceAmount;
	}

	public String getCardPwd() {
		return cardPwd;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}
	
	
}
