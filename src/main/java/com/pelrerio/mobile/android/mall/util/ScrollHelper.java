/*
 * Turns touch drags, flings and smoothScrollBy calls into vertical pixel deltas sent to a
 * ScrollListener. Drags report deltas straight from ACTION_MOVE, while flings and smooth scrolls
 * drive a Scroller that the handler steps one message at a time. A finished fling, or a release
 * without one, posts a settle message that leads to onScrollEnd, and isScrolling pairs each
 * onScrollStart with one onScrollEnd.
 */
package com.pelrerio.mobile.android.mall.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollHelper {
	private final int MSG_FLING = 0;
	private final int MSG_SETTLE = 1;
	private Scroller scroller;
	private int lastScrollY;
	private float lastTouchY;
	private GestureDetector gestureDetector;
	private boolean isScrolling;
	private ScrollListener listener;
	private Context context;

	public interface ScrollListener {
		public void onFlingStart();

		public void onScrollStart();

		public void onScrolled(int delta);

		public void onScrollEnd();
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// The velocity is negated and deltas are last minus current, so a downward fling
			// (velocityY 1000) moves Y from 0 toward negative values and reports positive deltas,
			// as dragging down does.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			postMessage(MSG_FLING);
			return true;
		}
	};

	// Steps the scroller until it finishes, then settles after a fling or ends the scroll
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int scrollY = scroller.getCurrY();
			int delta = lastScrollY - scrollY;
			lastScrollY = scrollY;

			if (delta != 0) {
				listener.onScrolled(delta);
			}

			// Stops the scroller once it reaches its final Y instead of waiting out the rest of
			// its duration.
			if (Math.abs(scrollY - scroller.getFinalY()) < 1) {
				scroller.getFinalY();
				scroller.forceFinished(true);
			}

			if (!scroller.isFinished()) {
				handler.sendEmptyMessage(msg.what);
			} else {
				if (msg.what == MSG_FLING) {
					onFlingFinished();
				} else {
					notifyScrollEnd();
				}
			}
		}
	};

	public ScrollHelper(Context context, ScrollListener listener) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);
		this.listener = listener;
		this.context=context;
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	public void smoothScrollBy(int distance, int duration) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		// Zero duration means 400 ms; a distance of 100 is reported as negative deltas totalling
		// -100.
		scroller.startScroll(0, 0, 0, distance, duration != 0 ? duration : 400);
		postMessage(MSG_FLING);
		notifyScrollStart();
	}

	public void stopScroll() {
		scroller.forceFinished(true);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Drops any running fling or settle so it reports nothing during the new touch.
			scroller.forceFinished(true);
			cancelMessages();
			break;
		case MotionEvent.ACTION_MOVE:
			// The difference is truncated to int and lastTouchY moves only on a nonzero step, so
			// small moves add up: steps of 0.4 px report nothing until 1.2 px, which reports 1.
			int deltaY = (int) (event.getY() - lastTouchY);
			if (deltaY != 0) {
				notifyScrollStart();
				listener.onScrolled(deltaY);
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// The detector returns false on a release without a fling, so that path settles and ends
		// the scroll directly.
		if (!gestureDetector.onTouchEvent(event)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				onFlingFinished();
			}
		}
		return true;
	}

	private void postMessage(int msgType) {
		cancelMessages();
		handler.sendEmptyMessage(msgType);
	}

	private void cancelMessages() {
		handler.removeMessages(MSG_FLING);
		handler.removeMessages(MSG_SETTLE);
	}

	private void onFlingFinished() {
		listener.onFlingStart();
		postMessage(MSG_SETTLE);
	}

	private void notifyScrollStart() {
		if (!isScrolling) {
			isScrolling = true;
			listener.onScrollStart();
		}
	}

	void notifyScrollEnd() {
		if (isScrolling) {
			listener.onScrollEnd();
			isScrolling = false;
		}
	}
}
