/*
 * Hides a floating action button by sliding it down when a vertical nested scroll moves content
 * forward, and brings it back when the scroll reverses. CoordinatorLayout calls
 * onStartNestedScroll first, and accepting a vertical scroll there makes it pass the following
 * onNestedScroll calls to this behavior. onNestedScroll then picks animateOut or animateIn from
 * the sign of dyConsumed and the button's current visibility. The mIsAnimatingOut flag is set and
 * cleared by the slide-out listener and shared with onNestedScroll, so a running slide-out is not
 * restarted by each new scroll event.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class TopicScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * True from the start of a slide-out until it ends or is cancelled; a slide-in does not touch
     * it.
     */
    private boolean mIsAnimatingOut = false;

    /**
     * The attributes are ignored; this two-argument form is the constructor CoordinatorLayout uses
     * when a behavior is named in a layout's XML.
     */
    public TopicScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Only an exact vertical-axis value is accepted here; any other axis value falls back to
        // the parent's answer.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Positive dyConsumed hides a fully visible button that is not already sliding out;
        // negative dyConsumed shows a button that is not VISIBLE; zero changes nothing.
        if (dyConsumed > 0 && !this.mIsAnimatingOut && child.getVisibility() == View.VISIBLE) {
            animateOut(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            animateIn(child);
        }
    }

    // Slides the FAB down below its bottom margin, then hides it
    private void animateOut(final FloatingActionButton button) {
        // Below API 14 nothing runs, so the button stays visible.
        if (Build.VERSION.SDK_INT >= 14) {
            // The offset is height plus bottom margin, e.g. a 56 px button with a 16 px margin
            // moves 72 px down; withLayer draws it through a hardware layer while it moves.
            ViewCompat.animate(button).translationY(button.getHeight() + getMarginBottom(button)).setInterpolator(INTERPOLATOR).withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        public void onAnimationStart(View view) {
                            TopicScrollAwareFABBehavior.this.mIsAnimatingOut = true;
                        }

                        public void onAnimationCancel(View view) {
                            TopicScrollAwareFABBehavior.this.mIsAnimatingOut = false;
                        }

                        public void onAnimationEnd(View view) {
                            TopicScrollAwareFABBehavior.this.mIsAnimatingOut = false;
                            // GONE is set only after a completed slide, so a cancelled slide
                            // leaves the button VISIBLE and onNestedScroll can hide it again.
                            view.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }

    private void animateIn(FloatingActionButton button) {
        // Visibility is restored first so the button is drawn while translating back to 0;
        // setListener(null) drops the slide-out listener, whose onAnimationEnd would otherwise
        // hide the button again.
        button.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 14) {
            ViewCompat.animate(button).translationY(0)
                    .setInterpolator(INTERPOLATOR).withLayer()
                    .setListener(null)
                    .start();
        }
    }

    /**
     * Returns 0 when the layout params carry no margins.
     */
    private int getMarginBottom(View v) {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }
}
