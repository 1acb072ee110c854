/*
 * Static helpers for MaskView. componentToView wraps a Component's view in MaskView.LayoutParams
 * that carry its x/y offsets, anchor and fit position. getViewAbsRect returns a view's window
 * rectangle shifted back by the given offsets.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Common 所有类的公用类，通常是一些公用的静态方法
 */
class Common {
	static View componentToView(LayoutInflater inflater, Component component) {
		View v = component.getView(inflater);
		MaskView.LayoutParams params = new MaskView.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.offsetX = component.getXOffset();
		params.offsetY = component.getYOffset();
		params.targetAnchor = component.getAnchor();
		params.targetParentPosition = component.getFitPosition();
		// The placement data lives only in these layout params, so the view must be added to a
		// MaskView without replacing them.
		v.setLayoutParams(params);
		return v;
	}

	/**
	 * @param offsetx
	 *            x的偏移量
	 * @param offsety
	 *            y的偏移量
	 */
	static Rect getViewAbsRect(View view, int offsetx, int offsety) {
		int[] location = new int[2];
		// 获取当前View在窗口中的位置
		view.getLocationInWindow(location);
		// 获取View的Rect
		Rect rect = new Rect();
		// Uses the measured size, so the view must already be measured. Example: a view at
		// (100,200) measuring 50×40 with offsets (10,20) gives Rect(90,180,140,220).
		rect.set(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
		// 设置偏移量
		rect.offset(-offsetx, -offsety);
		return rect;
	}
}
