/*
 * Response that can carry a list of a user's gift cards, the detail of one card, or both; the two
 * fields are independent and each stays null unless set.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class GiftCardResp extends IBaseResp{

    private List<GiftCard> userGiftCards;

    private GiftCard giftCardDetailInfo;

	public List<GiftCard> getUserGiftCards() {
		return userGiftCards;
	}

	public void setUserGiftCards(List<GiftCard> userGiftCards) {
		this.userGiftCards = userGiftCards;
	}

	public GiftCard getGiftCardDetailInfo() {
		return giftCardDetailInfo;
	}

	public void setGiftCardDetailInfo(GiftCard giftCardDetailInfo) {
		this.giftCardDetailInfo = giftCardDetailInfo;
	}
    
    
}
