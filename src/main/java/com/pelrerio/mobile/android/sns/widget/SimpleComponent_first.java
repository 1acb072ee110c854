/*
 * Supplies layout_mask_first with anchor 2, fit position 16, and offsets of 50 on x and -20 on y.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

public class SimpleComponent_first implements Component {

	public SimpleComponent_first() {

	}

	@Override
	public View getView(LayoutInflater inflater) {
		// Same inflation pattern as the other components: a new parentless view per call, cast to
		// LinearLayout.
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.layout_mask_first, null);
		return view;
	}

	@Override
	public int getAnchor() {
		return 2;
	}

	@Override
	public int getFitPosition() {
		return 16;
	}

	@Override
	public int getXOffset() {

		return 50;
	}

	@Override
	public int getYOffset() {

		return -20;
	}
}
