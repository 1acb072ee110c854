/*
 * Enum choosing a card's column layout; reordering the constants changes their ordinal() values.
 */
package com.pelrerio.mobile.protocol.sns;

public enum SnsCardLayoutEnum {
	/**
	 * 单列布局
	 */
	CARD,
	/**
	 * 双列布局
	 */
	CARD_ROW
}
