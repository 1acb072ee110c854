/*
 * A horizontal strip of two equal-width text tabs, where the selected tab is marked by its colour.
 * A tab click first recolours both tabs through setTabActivity or setTabSalt, then calls the
 * matching listener method. Those setters never call the listener, so code can call them from
 * inside a listener or to mirror the other strip without causing a loop.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The two tabs of a topic's card list: the "active" cards and the "salt" (shared) cards. A tap
 * selects the tab and tells the listener; setTabActivity and setTabSalt only select, to keep a
 * second copy of the strip in step.
 */
public class SnsFindTitle extends LinearLayout {

	public interface OnTitleClickListener {
		void onClickActivies(View view);

		void onClickSalt(View view);
	}

	private static final int SELECTED_COLOR = Color.rgb(0xE8, 0x4C, 0x3D);
	private static final int NORMAL_COLOR = Color.rgb(0x66, 0x66, 0x66);

	/**
	 * Created in the constructor and never reassigned. The order of the two addTab calls puts this
	 * tab on the left.
	 */
	private final TextView activityTab;
	private final TextView saltTab;
	/**
	 * May stay null. Until a listener is set, clicks only recolour the tabs.
	 */
	private OnTitleClickListener listener;

	public SnsFindTitle(Context context) {
		this(context, null);
	}

	public SnsFindTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		activityTab = addTab(context, "活动");
		saltTab = addTab(context, "晒单");
		activityTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabActivity();
				if (listener != null) {
					listener.onClickActivies(v);
				}
			}
		});
		saltTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSalt();
				if (listener != null) {
					listener.onClickSalt(v);
				}
			}
		});
		// Makes the first tab the selected one when the strip is built. Nothing is reported to the
		// listener at this point.
		setTabActivity();
	}

	private TextView addTab(Context context, String text) {
		TextView tab = new TextView(context);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Converts 44 dp to pixels at the current screen density. For example, at density 3.0 the
		// tab is 132 px tall; the cast truncates any fraction.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
		// Width 0 with weight 1 splits the row evenly among all tabs added this way. With two
		// tabs, each gets half the width.
		addView(tab, new LayoutParams(0, height, 1));
		return tab;
	}

	public void setTabActivity() {
		activityTab.setTextColor(SELECTED_COLOR);
		saltTab.setTextColor(NORMAL_COLOR);
	}

	public void setTabSalt() {
		activityTab.setTextColor(NORMAL_COLOR);
		saltTab.setTextColor(SELECTED_COLOR);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.listener = listener;
	}
}
