/*
 * Supplies layout_mask_code with anchor 4, fit position 16, an x offset of -20 and a y offset of
 * 0.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

public class SimpleComponent_Code implements Component {
	public SimpleComponent_Code() {

	}

	@Override
	public View getView(LayoutInflater inflater) {
		// As in the other components, the view is inflated without a parent and its layout must
		// have a LinearLayout root.
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.layout_mask_code, null);
		return view;
	}

	@Override
	public int getAnchor() {

		return 4;
	}

	@Override
	public int getFitPosition() {

		return 16;
	}

	@Override
	public int getXOffset() {

		return -20;
	}

	@Override
	public int getYOffset() {

		return 0;
	}

}
