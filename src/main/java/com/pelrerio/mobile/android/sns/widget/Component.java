/*
 * Constants and accessors that place each view around a guide's target. MaskView centers a view
 * whose anchor is ANCHOR_OVER or unlisted, and treats any fit other than FIT_START or FIT_END as
 * centered. CIRCLE and ROUNDRECT choose the shape of the hole.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown beside the highlighted target of a {@link Guide}: where it sits against the target
 * (anchor), how it lines up along that side (fit position) and by how much it is moved (offsets,
 * in dp).
 */
public interface Component {
	int ANCHOR_LEFT = 1;
	int ANCHOR_TOP = 2;
	int ANCHOR_RIGHT = 3;
	int ANCHOR_BOTTOM = 4;
	int ANCHOR_OVER = 5;

	int FIT_START = 16;
	int FIT_END = 32;
	int FIT_CENTER = 48;

	int ROUNDRECT = 0;
	int CIRCLE = 1;

	View getView(LayoutInflater inflater);

	int getAnchor();

	int getFitPosition();

	int getXOffset();

	int getYOffset();
}
