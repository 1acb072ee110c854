/*
 * Supplies layout_mask_customer with anchor 4, fit position 48, and offsets of 6 on x and -10 on
 * y.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

public class SimpleComponent_Customer implements Component {
	public SimpleComponent_Customer() {

	}

	@Override
	public View getView(LayoutInflater inflater) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.layout_mask_customer, null);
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

	/**
	 * Both offsets are constants, unlike the mall guide component, whose x offset is computed from
	 * the screen width.
	 */
	@Override
	public int getXOffset() {

		return 6;
	}

	@Override
	public int getYOffset() {

		return -10;
	}

}
