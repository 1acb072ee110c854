/*
 * Supplies layout_mask_order with anchor 4, fit position 32 and no offsets.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

public class SimpleComponent_order implements Component {

	public SimpleComponent_order() {

	}

	@Override
	public View getView(LayoutInflater inflater) {
		// Every call returns a newly inflated view with no parent, and the cast requires its root
		// to be a LinearLayout.
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.layout_mask_order, null);
		return view;
	}

	@Override
	public int getAnchor() {
		return 4;
	}

	@Override
	public int getFitPosition() {
		return 32;
	}

	@Override
	public int getXOffset() {

		return 0;
	}

	@Override
	public int getYOffset() {

		return 0;
	}

}
