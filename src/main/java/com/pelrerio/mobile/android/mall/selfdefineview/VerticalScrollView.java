/*
 * A TextSwitcher that changes its text with a vertical slide. Each TextView from makeView slides
 * in while the previous one slides out, both over 500 ms with an accelerating interpolator.
 * SlideAnimation moves its view along Y with a Camera, by an amount proportional to the switcher's
 * height. Both animations are built with positive set, so they move in the same direction.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class VerticalScrollView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private SlideAnimation animationIn;
	private SlideAnimation animationOut;
	private Context context;
	
	class SlideAnimation extends Animation {

		private final boolean isIn;
		private final boolean isPositive;
		private Camera camera;
		private float pivotY;
		private float pivotX;

		public SlideAnimation(boolean animIn, boolean positive) {
			this.isIn = animIn;
			this.isPositive = positive;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			// The distance comes from the switcher's own size at initialize time, not from the
			// width and height passed in for the animated child.
			pivotY = VerticalScrollView.this.getHeight();
			pivotX = VerticalScrollView.this.getWidth();
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final float centerX = pivotX;
			final float centerY = pivotY;
			final Camera camera = this.camera;
			final int sign = isPositive ? 1 : -1;

			final Matrix matrix = t.getMatrix();
			camera.save();

			if (isIn) {
				// Incoming and outgoing offsets stay one height apart. For example, with a height
				// of 40 at t = 0.5, the incoming view is at -20 and the outgoing view at 20. The
				// incoming view ends at 0 and the outgoing view ends a full height away.
				camera.translate(0, sign * pivotY * (interpolatedTime - 1), 0);
			} else {
				camera.translate(0, sign * pivotY * interpolatedTime, 0);
			}

			// The matrix is copied out before restore, so the translation stays local to this
			// frame.
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

		}
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context is stored before init because setFactory asks makeView for the switcher's
		// views right away, and makeView uses this field.
		this.context = context;
		init();
	}

	public VerticalScrollView(Context context) {
		this(context, null);
	}

	private void init() {
		this.setFactory(this);
		animationIn = createAnimation(true, true);
		animationOut = createAnimation(false, true);
		this.setInAnimation(animationIn);
		this.setOutAnimation(animationOut);
	}

	private SlideAnimation createAnimation(boolean isAnimIn, boolean positive) {
		SlideAnimation animation = new SlideAnimation(isAnimIn, positive);
		animation.setDuration(500);
		// The end offset is not kept after the animation finishes, so the outgoing view does not
		// stay shifted.
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.LEFT);
		textView.setTextSize(14);
		textView.setSingleLine(true);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(Color.parseColor("#e94715"));
		return textView;
	}

}
