/*
 * Paged card feed response: a list of SnsCard entries, an int following-status code and an
 * SnsSpecial, each exposed through plain accessors.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.FlowPageableResp;

import java.util.List;

public class SnsCardsResp extends FlowPageableResp {
	private List<SnsCard> cards;

	/**
	 * Starts at 0 and stays 0 unless set; this class does not interpret any other code.
	 */
	private int followingUserStatus = 0;

	private SnsSpecial snsSpecial;

	public List<SnsCard> getCards() {
		return cards;
	}

	public void setCards(List<SnsCard> cards) {
		this.cards = cards;
	}

	public int getFollowingUserStatus() {
		return followingUserStatus;
	}

	public void setFollowingUserStatus(int followingUserStatus) {
		this.followingUserStatus = followingUserStatus;
	}

	public SnsSpecial getSnsSpecial() {
		return snsSpecial;
	}

	public void setSnsSpecial(SnsSpecial snsSpecial) {
		this.snsSpecial = snsSpecial;
	}

}
