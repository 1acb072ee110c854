/*
 * Setters store into package-private fields that Guide reads directly, and each setter returns the
 * builder for chaining. createGuide keeps a reference to this builder, not a copy, so changes made
 * afterwards still apply at the next show.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a {@link Guide}: the view to highlight, the mask's look, the exit
 * animation and the components shown beside the target.
 */
public class GuideBuilder {

	public interface OnVisibilityChangedListener {
		void onShown();

		void onDismiss();
	}

	View targetView;
	/**
	 * Alpha of the mask's black fill, 0 to 255 as Paint takes it; 178 matches MaskView's own
	 * default.
	 */
	int alpha = 178;
	int highTargetCorner;
	int highTargetGraphStyle = Component.ROUNDRECT;
	boolean overlayTarget;
	boolean outsideTouchable;
	/**
	 * -1 means no exit animation, so dismiss removes the mask at once.
	 */
	int exitAnimationId = -1;
	/**
	 * Components are added to the mask in this order, so later ones draw above earlier ones where
	 * they overlap.
	 */
	final List<Component> components = new ArrayList<>();
	OnVisibilityChangedListener listener;

	public GuideBuilder setTargetView(View targetView) {
		this.targetView = targetView;
		return this;
	}

	public GuideBuilder setAlpha(int alpha) {
		this.alpha = alpha;
		return this;
	}

	public GuideBuilder setHighTargetCorner(int corner) {
		this.highTargetCorner = corner;
		return this;
	}

	public GuideBuilder setHighTargetGraphStyle(int style) {
		this.highTargetGraphStyle = style;
		return this;
	}

	public GuideBuilder setOverlayTarget(boolean overlayTarget) {
		this.overlayTarget = overlayTarget;
		return this;
	}

	public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
		this.outsideTouchable = outsideTouchable;
		return this;
	}

	public GuideBuilder setExitAnimationId(int exitAnimationId) {
		this.exitAnimationId = exitAnimationId;
		return this;
	}

	public GuideBuilder addComponent(Component component) {
		components.add(component);
		return this;
	}

	public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
		this.listener = listener;
		return this;
	}

	public Guide createGuide() {
		return new Guide(this);
	}
}
