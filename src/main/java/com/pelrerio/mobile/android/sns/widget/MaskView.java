/*
 * Guide sets the target rect and the style before adding this view. The rect drives both onLayout,
 * which places each child beside it, and onDraw, which fills the view and erases the hole.
 * Children must carry MaskView.LayoutParams, since onLayout casts to it.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-screen dimmed layer of a {@link Guide} with a clear hole over the target, and the guide's
 * components placed around that hole as their {@link LayoutParams} say.
 */
class MaskView extends ViewGroup {
	private final RectF targetRect = new RectF();
	private final Paint fullPaint = new Paint();
	private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int corner;
	private int style = Component.ROUNDRECT;
	private boolean overlayTarget;

	MaskView(Context context) {
		super(context);
		// A ViewGroup skips onDraw unless this flag is cleared, and the mask is drawn there.
		setWillNotDraw(false);
		// A software layer gives the view its own bitmap, so the CLEAR paint erases to transparent
		// within it and the screen below shows through the hole.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		fullPaint.setColor(Color.argb(178, 0, 0, 0));
		eraser.setColor(Color.WHITE);
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	void setTargetRect(Rect rect) {
		targetRect.set(rect);
		requestLayout();
		invalidate();
	}

	/**
	 * Changes only the alpha; the colour stays black.
	 */
	void setFullingAlpha(int alpha) {
		fullPaint.setAlpha(alpha);
	}

	void setHighTargetCorner(int corner) {
		this.corner = corner;
	}

	void setHighTargetGraphStyle(int style) {
		this.style = style;
	}

	void setOverlayTarget(boolean overlayTarget) {
		this.overlayTarget = overlayTarget;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		// Every child gets the longer side as an upper bound both ways: in a 1080 by 1920 view,
		// each child may be up to 1920 px wide and tall.
		int spec = MeasureSpec.makeMeasureSpec(Math.max(w, h), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			float x;
			float y;
			// Example: target (100, 400, 300, 500), child 200 by 80, bottom anchor, centered fit
			// gives x = 200 - 100 = 100 and y = 500. An x offset of 10 dp at density 3 moves it to
			// 130. Positions are not clamped, so a child can land off screen.
			switch (lp.targetAnchor) {
			case Component.ANCHOR_LEFT:
				x = targetRect.left - cw;
				y = fitVertical(lp.targetParentPosition, ch);
				break;
			case Component.ANCHOR_RIGHT:
				x = targetRect.right;
				y = fitVertical(lp.targetParentPosition, ch);
				break;
			case Component.ANCHOR_TOP:
				x = fitHorizontal(lp.targetParentPosition, cw);
				y = targetRect.top - ch;
				break;
			case Component.ANCHOR_BOTTOM:
				x = fitHorizontal(lp.targetParentPosition, cw);
				y = targetRect.bottom;
				break;
			default:
				x = targetRect.centerX() - cw / 2f;
				y = targetRect.centerY() - ch / 2f;
				break;
			}
			int left = (int) (x + lp.offsetX * density);
			int top = (int) (y + lp.offsetY * density);
			child.layout(left, top, left + cw, top + ch);
		}
	}

	private float fitHorizontal(int fit, int width) {
		if (fit == Component.FIT_START) {
			return targetRect.left;
		} else if (fit == Component.FIT_END) {
			return targetRect.right - width;
		}
		return targetRect.centerX() - width / 2f;
	}

	private float fitVertical(int fit, int height) {
		if (fit == Component.FIT_START) {
			return targetRect.top;
		} else if (fit == Component.FIT_END) {
			return targetRect.bottom - height;
		}
		return targetRect.centerY() - height / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), fullPaint);
		// With overlayTarget set, no hole is cut and the target is dimmed along with the rest.
		if (!overlayTarget) {
			if (style == Component.CIRCLE) {
				// The radius is half the longer side, so a 200 by 100 target gets a circle of
				// radius 100 about its center.
				canvas.drawCircle(targetRect.centerX(), targetRect.centerY(),
						Math.max(targetRect.width(), targetRect.height()) / 2f, eraser);
			} else {
				canvas.drawRoundRect(targetRect, corner, corner, eraser);
			}
		}
	}

	/**
	 * Placement of one component against the target.
	 */
	static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * The defaults put a component below the target, centered on it, with no offset.
		 */
		int targetAnchor = Component.ANCHOR_BOTTOM;
		int targetParentPosition = Component.FIT_CENTER;
		int offsetX;
		int offsetY;

		LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
