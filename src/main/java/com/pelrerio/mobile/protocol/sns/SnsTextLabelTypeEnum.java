package com.pelrerio.mobile.protocol.sns;

/**
 * 文本选择类型
 * 
 */
public enum SnsTextLabelTypeEnum {
	/**
	 * 普通
	 */
	COMMON,
	/**
	 * 地址
	 */
	ADDRESS,
	/**
	 * 人物
	 */
	PEOPLE;

}
