/*
 * Lists seven layout block kinds; ordinal() follows declaration order, so reordering changes it.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

public enum LayoutTypeEnum {
	
	BANNER,
	IMAGE_3_PRODUCT,
	SECKILL,
	FUNCTION_BUTTON,
	ACTIVITY_BIG_IMG,
	IMAGE_5_ACTIVITY,
	FOOD_BIG_IMG,
	
}
