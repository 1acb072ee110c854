/*
 * createGuide wraps a GuideBuilder, and show reads the builder's fields at that moment. It builds
 * a MaskView with the target's rect and one child per component, then adds it over the activity's
 * decor view. The mask's touch listener calls dismiss, which removes the mask, after the exit
 * animation if one is set, and then reports onDismiss. A non-null maskView means the guide is
 * showing.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * A one-off guide over an activity: dims the screen except the target view, shows the builder's
 * components beside it and goes away at the next tap. With outside touches allowed, taps off the
 * target reach the views below and leave the guide up.
 */
public class Guide {
	private final GuideBuilder builder;
	private MaskView maskView;
	private boolean shouldCheckLocInWindow = true;

	Guide(GuideBuilder builder) {
		this.builder = builder;
	}

	/**
	 * When true the target's place is taken relative to the activity's content, else from its
	 * raw window location.
	 */
	public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
		this.shouldCheckLocInWindow = shouldCheckLocInWindow;
	}

	public void show(Activity activity) {
		// A second show while the mask is up, or a builder with no target, does nothing.
		if (maskView != null || builder.targetView == null) {
			return;
		}
		final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
		maskView = new MaskView(activity);
		maskView.setFullingAlpha(builder.alpha);
		maskView.setHighTargetCorner(builder.highTargetCorner);
		maskView.setHighTargetGraphStyle(builder.highTargetGraphStyle);
		maskView.setOverlayTarget(builder.overlayTarget);
		// offsetY is the decor view's vertical place in the window and goes to
		// Common.getViewAbsRect with no horizontal offset. When the check is off, it is 0.
		int offsetY = 0;
		if (shouldCheckLocInWindow) {
			int[] location = new int[2];
			content.getLocationInWindow(location);
			offsetY = location[1];
		}
		Rect rect = Common.getViewAbsRect(builder.targetView, 0, offsetY);
		maskView.setTargetRect(rect);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Component component : builder.components) {
			maskView.addView(Common.componentToView(inflater, component));
		}
		// The same rect cuts the hole and decides below which taps count as on the target.
		final Rect target = rect;
		maskView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN keeps the rest of the gesture coming here, so the
				// guide goes away when the finger lifts. A tap on the target dismisses the guide
				// even when outside touches are allowed.
				if (builder.outsideTouchable && !target.contains((int) event.getX(), (int) event.getY())) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});
		content.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (builder.listener != null) {
			builder.listener.onShown();
		}
	}

	public void dismiss() {
		if (maskView == null) {
			return;
		}
		final MaskView view = maskView;
		// The field is cleared before removal, so a second dismiss returns at once and a new show
		// can start while the old mask still plays its exit animation.
		maskView = null;
		final ViewGroup parent = (ViewGroup) view.getParent();
		if (builder.exitAnimationId != -1 && parent != null) {
			Animation animation = AnimationUtils.loadAnimation(view.getContext(), builder.exitAnimationId);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					parent.removeView(view);
					notifyDismiss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			view.startAnimation(animation);
		} else {
			if (parent != null) {
				parent.removeView(view);
			}
			notifyDismiss();
		}
	}

	private void notifyDismiss() {
		if (builder.listener != null) {
			builder.listener.onDismiss();
		}
	}
}
