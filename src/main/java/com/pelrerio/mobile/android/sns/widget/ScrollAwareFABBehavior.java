package com.pelrerio.mobile.android.sns.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * The {@link ScrollAwareFABBehavior} performs an animation on a {@link FloatingActionsMenu}
 * when the following occurs:
 *
 * When the user scrolls down on the scrollable view, the FAB will be hidden.
 * When the user scrolls up, the FAB will be shown again.
 */
public class ScrollAwareFABBehavior extends CoordinatorLayout.Behavior<FloatingActionsMenu> {

    /** Default animation interpolator. **/
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    /** Boolean used to control the animation state. **/
    private boolean mIsAnimatingOut = false;

    /**
     * CoordinatorLayout needs this constructor signature to create the behavior from XML. Both
     * arguments are unused.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    /**
     * Only vertical nested scrolling is listened to.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       FloatingActionsMenu child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only an exact vertical axis is accepted. Combined axes fall back to super.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionsMenu child,
                               final View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        Logger.log("onNestedScroll - dyConsumed = " + dyConsumed);
        Logger.log("onNestedScroll - mIsAnimatingOut = " + mIsAnimatingOut);
        Logger.log("onNestedScroll - child.getVisibility() = " + child.getVisibility());

        // Only a positive dyConsumed counts as scrolling down and hides. The flag stops a running
        // hide from restarting. A hiding menu is still VISIBLE, so scrolling up mid-hide does not
        // bring it back.
        if (dyConsumed > 0 && !mIsAnimatingOut && child.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            if (child.isExpanded()) {
                child.collapse();
            }
            animateOut(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            animateIn(child);
        }
    }

    private void animateOut(final FloatingActionsMenu button) {


        // The flag is cleared on cancel as well as on end. Only a completed hide sets GONE, so a
        // cancelled one leaves the menu visible but offset.
        ViewCompat.animate(button).translationY(500)
                .setInterpolator(INTERPOLATOR).withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    public void onAnimationStart(View view) {
                        mIsAnimatingOut = true;
                    }

                    public void onAnimationCancel(View view) {
                        mIsAnimatingOut = false;
                    }

                    public void onAnimationEnd(View view) {
                        mIsAnimatingOut = false;
                        view.setVisibility(View.GONE);
                    }
                }).start();
    }

    private void animateIn(FloatingActionsMenu button) {
        button.setVisibility(View.VISIBLE);
        // The animator is shared per view, so the hide listener must be cleared. Otherwise it
        // would set GONE when the show ends.
        ViewCompat.animate(button).translationY(0)
                .setInterpolator(INTERPOLATOR).withLayer()
                .setListener(null)
                .start();
    }
}
