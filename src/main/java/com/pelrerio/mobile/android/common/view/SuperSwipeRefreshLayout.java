/*
 * Wraps one scrolling child between a header above it and a footer below it. A vertical drag that
 * the child can't scroll becomes a pull, which slides the header down, or a push, which slides the
 * footer up. Touch handling decides when a drag starts and sets the signed offset. onLayout places
 * the target, header and footer from that offset on every pass, so any change of offset, by finger
 * or by animator, needs only a requestLayout. Releasing past the header's or footer's height holds
 * it fully shown and calls the listener; otherwise the offset animates back to zero.
 */
package com.pelrerio.mobile.android.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout around one scrolling child (the target) that refreshes when the target, scrolled to
 * its top, is pulled down, and loads more when it, scrolled to its end, is pushed up. The caller
 * supplies the header shown above the target while pulling and the footer shown below it while
 * pushing, and ends each with setRefreshing(false) or setLoadMore(false).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /** Pull-to-refresh events. */
    public interface OnPullRefreshListener {
        /**
         * Called once on release past the header's height, after setRefreshing(true) has started
         * moving the header to its fully shown place.
         */
        void onRefresh();

        /** The header's current offset in pixels while pulling. */
        void onPullDistance(int distance);

        /** Whether releasing now would refresh. */
        void onPullEnable(boolean enable);
    }

    /** Push-to-load-more events. */
    public interface OnPushLoadMoreListener {
        void onLoadMore();

        /**
         * Receives the footer's offset as a positive number of pixels while pushing.
         */
        void onPushDistance(int distance);

        /**
         * True once the footer is pushed up by at least its own height, so releasing now would
         * load more.
         */
        void onPushEnable(boolean enable);
    }

    /**
     * Damps finger travel: a 240 px drag moves the header or footer 120 px.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Length of every settle animation, in milliseconds.
     */
    private static final int ANIMATE_MS = 200;

    /**
     * First child that is neither the header container nor the footer container, found lazily by
     * target().
     */
    private View target;
    /**
     * Holds the caller's header; it is placed above the target and revealed by a positive offset.
     */
    private final FrameLayout headerContainer;
    private final FrameLayout footerContainer;
    private OnPullRefreshListener pullListener;
    private OnPushLoadMoreListener pushListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean needLoadMore = true;
    private boolean targetScrollWithLayout = true;
    /**
     * Defaults to true; canPull also checks the target itself, so both must agree that the list is
     * at its top.
     */
    private boolean childScrollToTop = true;
    /**
     * Distance a finger must move before a drag counts, so taps and small jitters still reach the
     * target.
     */
    private final int touchSlop;

    /** > 0: header pulled down by this much; < 0: footer pushed up by this much. */
    private int offset;
    /**
     * Y from which the current drag is measured; it moves to the point where the drag passed the
     * slop.
     */
    private float downY;
    /**
     * At most one of pulling and pushing is set per gesture; they are set in onInterceptTouchEvent
     * and cleared on down, up and cancel.
     */
    private boolean pulling;
    private boolean pushing;
    /**
     * Only one settle animation runs at a time, because moveTo and animateTo cancel it first.
     */
    private ValueAnimator animator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        footerContainer = new FrameLayout(context);
        // Header and footer become the first two children, so an inflated target is added after
        // them.
        addView(headerContainer);
        addView(footerContainer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and footer are drawn over the target.
        bringChildToFront(headerContainer);
        bringChildToFront(footerContainer);
    }

    public void setHeaderView(View child) {
        setContent(headerContainer, child);
    }

    public void setFooterView(View child) {
        setContent(footerContainer, child);
    }

    /**
     * A view can have only one parent, so the child is detached from any earlier parent before it
     * is added. The container keeps at most this one child, and null just empties it.
     */
    private void setContent(FrameLayout container, View child) {
        container.removeAllViews();
        if (child != null) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            // Full width and natural height; the container's measured height then becomes the pull
            // or push threshold.
            container.addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    public void setHeaderViewBackgroundColor(int color) {
        headerContainer.setBackgroundColor(color);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.pullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.pushListener = listener;
    }

    /** Whether pushing up at the end loads more. */
    public void setNeedLoadMore(boolean needLoadMore) {
        this.needLoadMore = needLoadMore;
    }

    /** Whether the target moves down with the header (true) or stays while the header slides over it. */
    public void setTargetScrollWithLayout(boolean scrollWithLayout) {
        this.targetScrollWithLayout = scrollWithLayout;
    }

    /** Callers that track their list's scrolling say here whether it is at its top. */
    public void setIsChildScrollToTop(boolean atTop) {
        this.childScrollToTop = atTop;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows (true) or hides (false) the header as refreshing. The listener is not called. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            // Animates to the header's measured height, holding it fully shown; before the first
            // measure that height is 0.
            animateTo(headerContainer.getMeasuredHeight());
        } else if (offset > 0) {
            // Only a shown header is hidden, so clearing refresh never pulls back a footer that is
            // loading.
            animateTo(0);
        }
    }

    /** Shows (true) or hides (false) the footer as loading. The listener is not called. */
    public void setLoadMore(boolean loadMore) {
        this.loadingMore = loadMore;
        if (loadMore) {
            // A negative offset raises the footer by its full height.
            animateTo(-footerContainer.getMeasuredHeight());
        } else if (offset < 0) {
            animateTo(0);
        }
    }

    /**
     * Once found, the target is kept; while none is found, each call searches the children again.
     */
    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerContainer && child != footerContainer) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the layout itself from the specs; the children are then measured inside its
        // padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View t = target();
        if (t != null) {
            // The target fills the padded area exactly.
            t.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Header and footer get an UNSPECIFIED height, so each takes its content's natural height
        // however tall the layout is.
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), free);
        footerContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), free);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View child = target();
        if (child != null) {
            // Pushing always lifts the target with the footer; pulling moves it only when
            // targetScrollWithLayout is set, and otherwise the header slides over it.
            int shift = targetScrollWithLayout || offset < 0 ? offset : 0;
            child.layout(left, top + shift, left + width, top + shift + height);
        }
        int headerHeight = headerContainer.getMeasuredHeight();
        // At offset 0 the header sits wholly above the padded top. With a 120 px header and offset
        // 60, its top is 60 px above, so its lower half shows.
        int headerTop = top + Math.max(offset, 0) - headerHeight;
        headerContainer.layout(left, headerTop, left + width, headerTop + headerHeight);
        // The footer's top is the padded bottom at offset 0 and moves up with the push; for
        // example, offset -80 raises it 80 px.
        int footerTop = top + height + Math.min(offset, 0);
        footerContainer.layout(left, footerTop, left + width, footerTop + footerContainer.getMeasuredHeight());
    }

    /**
     * A pull may start only when nothing is refreshing or loading, a listener is set, and the
     * target can't scroll further up (direction -1).
     */
    private boolean canPull() {
        View t = target();
        return isEnabled() && pullListener != null && !refreshing && !loadingMore && childScrollToTop
                && t != null && !ViewCompat.canScrollVertically(t, -1);
    }

    /**
     * A push also needs load-more turned on, footer content, and a target unable to scroll further
     * down (direction 1).
     */
    private boolean canPush() {
        View t = target();
        return isEnabled() && needLoadMore && pushListener != null && !refreshing && !loadingMore
                && footerContainer.getChildCount() > 0 && t != null && !ViewCompat.canScrollVertically(t, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with no drag, and the slop is measured from here.
                downY = ev.getY();
                pulling = false;
                pushing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Downward travel past the slop starts a pull, and upward travel past it starts a
                // push. downY is reset so the header or footer starts moving from zero instead of
                // jumping by the slop.
                if (dy > touchSlop && canPull()) {
                    pulling = true;
                    downY = ev.getY();
                } else if (dy < -touchSlop && canPush()) {
                    pushing = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Once this returns true, the framework sends the rest of the gesture to onTouchEvent and
        // a cancel to the target.
        return pulling || pushing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached without a drag when no child took the touch.
        if (!pulling && !pushing) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                // Claims the gesture only if a pull or push could start, so that later moves come
                // here.
                return canPull() || canPush();
            }
            // Runs the same slop test on later events, and a drag that starts here is applied from
            // the next move on.
            return onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Distance from where the drag began, damped by DRAG_RATE.
                int distance = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (pulling) {
                    // A pull can't go below 0, so moving back up past the start just rests the
                    // header at 0.
                    moveTo(Math.max(distance, 0));
                    pullListener.onPullDistance(offset);
                    pullListener.onPullEnable(offset >= headerContainer.getMeasuredHeight());
                } else {
                    // A push can't go above 0, and its listener is given the distance as a
                    // positive number.
                    moveTo(Math.min(distance, 0));
                    pushListener.onPushDistance(-offset);
                    pushListener.onPushEnable(-offset >= footerContainer.getMeasuredHeight());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A cancel is handled like a release.
                boolean wasPulling = pulling;
                pulling = false;
                pushing = false;
                if (wasPulling) {
                    // The height check keeps an empty header, whose threshold would be 0, from
                    // refreshing on any pull.
                    if (offset >= headerContainer.getMeasuredHeight() && headerContainer.getMeasuredHeight() > 0) {
                        // The busy flag is set and the header starts animating into full view
                        // before the listener is told.
                        setRefreshing(true);
                        pullListener.onRefresh();
                    } else {
                        animateTo(0);
                    }
                } else {
                    if (-offset >= footerContainer.getMeasuredHeight() && footerContainer.getMeasuredHeight() > 0) {
                        setLoadMore(true);
                        pushListener.onLoadMore();
                    } else {
                        animateTo(0);
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Follows the finger directly, and any settle animation still running is cancelled so it can't
     * overwrite the offset.
     */
    private void moveTo(int newOffset) {
        if (animator != null) {
            animator.cancel();
        }
        offset = newOffset;
        // onLayout reads the offset, so a layout pass does the actual moving.
        requestLayout();
    }

    private void animateTo(int end) {
        if (animator != null) {
            animator.cancel();
        }
        // Nothing is animated when the offset is already at the end value.
        if (offset == end) {
            return;
        }
        // Each frame writes the interpolated offset and lays the views out again, over ANIMATE_MS.
        animator = ValueAnimator.ofInt(offset, end);
        animator.setDuration(ANIMATE_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }
}
