/*
 * Supplies layout_mask_mall_button with anchor 4, fit position 48 and y offset 30, but computes
 * its x offset from the screen width on each call.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

public class SimpleComponent_mall_guide implements Component {
	public SimpleComponent_mall_guide() {

	}

	@Override
	public View getView(LayoutInflater inflater) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.layout_mask_mall_button, null);
		return view;
	}

	@Override
	public int getAnchor() {

		return 4;
	}

	@Override
	public int getFitPosition() {

		return 48;
	}

	@Override
	public int getXOffset() {

		int dpWidth = DisplayUtil.pxToDp(MyApplication.getInstance(), MyApplication.getInstance().screenWidth);
		// Integer division makes the middle term even: for dpWidth 413, 413 / 4 - 26 = 77, then /
		// 2 * 2 gives 76, so the result is 413 - 76 - 26 = 311.
		return (dpWidth - (dpWidth / 4 - 26) / 2 * 2 - 26);
	}

	@Override
	public int getYOffset() {

		return 30;
	}

}
