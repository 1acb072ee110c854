/*
 * Same placement scheme as SimpleComponent_sns_banner, with the same anchor 4 and x offset 0. It
 * differs only in layout_mask_sns_subject, fit position 32 and y offset 60.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Hint of the community banner guide, under the highlighted banner. Placement is constant.
 */
public class SimpleComponent_sns_subject implements Component {

	@Override
	public View getView(LayoutInflater inflater) {
		// A new view is inflated with no parent on every call. The cast requires the layout root
		// to be a LinearLayout.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_mask_sns_subject, null);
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
		return 60;
	}
}
