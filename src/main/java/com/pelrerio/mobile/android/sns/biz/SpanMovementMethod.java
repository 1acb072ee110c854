/*
 * Movement method for TextViews that hold MyURLSpan links. D-pad and arrow keys move the selection
 * from link to link within the visible lines, and Enter or center clicks the selected link. A
 * touch clicks a link on release unless a long press was detected first. getInstance hands out one
 * shared object, so its touch state serves every view using it, and a gesture's DOWN, MOVE and UP
 * must reach it in order. Long presses are timed by posting LongPressTask after the system
 * long-press timeout; the task only sets longPressed, which then suppresses the click on UP.
 */
package com.pelrerio.mobile.android.sns.biz;

import android.os.Handler;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class SpanMovementMethod extends ScrollingMovementMethod {
	// 选择/点击动作
	private static final int CLICK = 1;
	private static final int UP = 2;
	private static final int DOWN = 3;

	private boolean touchActive;
	/**
	 * Bound to the looper of the thread that first calls getInstance, which is where LongPressTask
	 * runs.
	 */
	private Handler handler = new Handler();
	private boolean longPressed;
	private LongPressTask pendingLongPress;
	/**
	 * Zero-length marker placed at offset 0 when focus arrives backward; moveSelection reads it to
	 * start from the end of the text.
	 */
	private static Object markerSpan = new NoCopySpan.Concrete();
	/**
	 * Stays true, since nothing in this class assigns it.
	 */
	private boolean longPressEnabled = true;
	private static SpanMovementMethod instance;
	/**
	 * Where the current press went down, in view coordinates; reset to zeros when a gesture ends.
	 */
	private float[] downPoint = new float[2];

	@Override
	protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
				// Only the first, unrepeated press of Enter or center with no modifiers clicks;
				// anything else falls through to scrolling.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && moveSelection(CLICK, widget, buffer)) {
					return true;
				}
			}
			break;
		}
		return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
	}

	@Override
	protected boolean up(TextView widget, Spannable buffer) {
		if (moveSelection(UP, widget, buffer)) {
			return true;
		}
		return super.up(widget, buffer);
	}

	@Override
	protected boolean down(TextView widget, Spannable buffer) {
		if (moveSelection(DOWN, widget, buffer)) {
			return true;
		}
		return super.down(widget, buffer);
	}

	@Override
	protected boolean left(TextView widget, Spannable buffer) {
		// Left and right reuse UP and DOWN, so they step to the previous and next link.
		if (moveSelection(UP, widget, buffer)) {
			return true;
		}
		return super.left(widget, buffer);
	}

	@Override
	protected boolean right(TextView widget, Spannable buffer) {
		if (moveSelection(DOWN, widget, buffer)) {
			return true;
		}
		return super.right(widget, buffer);
	}

	private boolean moveSelection(int keyCode, TextView widget, Spannable buffer) {
		boolean handled = false;

		Layout layout = widget.getLayout();
		// Visible range is scrollY to scrollY plus height minus vertical padding, mapped to lines
		// and then to character offsets; only links touching that range are candidates.
		final int padding = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
		final int top = widget.getScrollY();
		final int bottom = top + widget.getHeight() - padding;
		final int topLine = layout.getLineForVertical(top);
		final int bottomLine = layout.getLineForVertical(bottom);
		final int topChar = layout.getLineStart(topLine);
		final int bottomChar = layout.getLineEnd(bottomLine);

		MyURLSpan[] candidates = buffer.getSpans(topChar, bottomChar, MyURLSpan.class);

		int a = Selection.getSelectionStart(buffer);
		int b = Selection.getSelectionEnd(buffer);

		int selStart = Math.min(a, b);
		int selEnd = Math.max(a, b);

		// With no selection, a marker left by backward focus moves the search start to the end of
		// the text, so the next step picks the last visible link.
		if (selStart < 0) {
			if (buffer.getSpanStart(markerSpan) >= 0) {
				selEnd = selStart = buffer.length();
			}
		}

		// A selection outside the visible range is treated as empty, at MAX_VALUE or -1, so the
		// next step lands on the first or last visible link.
		if (selStart > bottomChar) {
			selEnd = selStart = Integer.MAX_VALUE;
		}
		if (selEnd < topChar) {
			selEnd = selStart = -1;
		}

		switch (keyCode) {
		case DOWN: {
			int bestStart = Integer.MAX_VALUE;
			int bestEnd = Integer.MAX_VALUE;

			for (int i = 0; i < candidates.length; i++) {
				int end = buffer.getSpanStart(candidates[i]);

				// An empty selection lets every candidate qualify, so DOWN takes the
				// earliest-starting link; otherwise it takes the nearest link starting after
				// selStart, e.g. links at 5-9 and 20-25 with 5-9 selected give 20-25.
				if (end > selStart || selStart == selEnd) {
					if (end < bestStart) {
						bestStart = end;
						bestEnd = buffer.getSpanEnd(candidates[i]);
					}
				}
			}

			if (bestEnd < Integer.MAX_VALUE) {
				Selection.setSelection(buffer, bestStart, bestEnd);
				handled = true;
			}

			break;
		}

		case UP: {
			int bestStart = -1;
			int bestEnd = -1;

			for (int i = 0; i < candidates.length; i++) {
				int end = buffer.getSpanEnd(candidates[i]);

				// Mirror of DOWN: the link with the greatest end before selEnd, or the last-ending
				// link when the selection is empty.
				if (end < selEnd || selStart == selEnd) {
					if (end > bestEnd) {
						bestStart = buffer.getSpanStart(candidates[i]);
						bestEnd = end;
					}
				}
			}

			if (bestStart >= 0) {
				// Set as (end, start), so the selection's anchor sits at the link's end.
				Selection.setSelection(buffer, bestEnd, bestStart);
				handled = true;
			}

			break;
		}

		case CLICK:
			if (selStart != selEnd) {
				MyURLSpan[] spans = buffer.getSpans(selStart, selEnd, MyURLSpan.class);

				// Clicks only when the selection covers exactly one link.
				if (spans.length == 1)
					spans[0].onClick(widget);
			}
			break;
		}

		return handled;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// getAction is compared without masking, so a second finger's pointer-down or pointer-up
		// lands in the last branch and ends the touch.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			// Do nothing
		} else if (action == MotionEvent.ACTION_DOWN) { // Do nothing
		} else if (action == MotionEvent.ACTION_MOVE) {
			float[] movePoint = new float[2];
			movePoint[0] = event.getX();
			movePoint[1] = event.getY();

			// The hypot distance goes through sqrt before the test, so touchActive drops only once
			// the finger is more than 36 pixels from the down point; a 30-pixel move keeps it.
			if (Math.sqrt(Math.hypot(Math.abs(downPoint[0] - movePoint[0]), Math.abs(downPoint[1] - movePoint[1]))) > 6) {
				// too " moved "
				touchActive = false;
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			touchActive = false;
			downPoint = new float[2];
		} else {
			touchActive = false;
			downPoint = new float[2];
		}

		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
			Layout layout = widget.getLayout();

			if (layout == null) {
				return super.onTouchEvent(widget, buffer, event);
			}

			int x = (int) event.getX();
			int y = (int) event.getY();

			// Removing padding and adding scroll turns view coordinates into layout coordinates,
			// so the right character is hit on padded or scrolled views.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// Finds links covering off, including ones that start or end exactly there; only the
			// first is used.
			MyURLSpan[] link = buffer.getSpans(off, off, MyURLSpan.class);
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					// A long press that fired while the finger stayed close suppresses the click.
					if (!longPressed)
						link[0].onClick(widget);
					touchActive = false;
					downPoint = new float[2];
				} else if (action == MotionEvent.ACTION_DOWN) {
					touchActive = true;
					downPoint[0] = event.getX();
					downPoint[1] = event.getY();
					// Each DOWN on a link posts a new task; an earlier one is removed only by
					// cancelLongPress.
					startLongPress(link, widget);
				}
				return true;
			}
		}
		// Touches off any link, and all MOVE and CANCEL events, fall through to
		// ScrollingMovementMethod.
		return super.onTouchEvent(widget, buffer, event);
	}

	private void startLongPress(MyURLSpan[] activations, View view) {

		longPressed = false;
		pendingLongPress = new LongPressTask(activations, view);

		handler.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());

	}

	class LongPressTask implements Runnable {

		MyURLSpan[] spans;
		View view;

		public LongPressTask(MyURLSpan[] spans, View view) {
			this.spans = spans;
			this.view = view;
		}

		@Override
		public void run() {
			// Marks a long press only if no UP, CANCEL or large move has cleared touchActive
			// during the timeout.
			if (SpanMovementMethod.this.isTouchActive()) {
				if (longPressEnabled) {
					longPressed = true;
				}
			}

		}
	}

	public void cancelLongPress() {
		if (pendingLongPress != null) {
			// Removing the pending task keeps a finished gesture from setting longPressed later.
			handler.removeCallbacks(pendingLongPress);
			pendingLongPress = null;
		}
	}

	public boolean isTouchActive() {
		return touchActive;
	}

	@Override
	public void initialize(TextView widget, Spannable text) {
		// Clears selection and focus marker each time the method is attached to new text.
		Selection.removeSelection(text);
		text.removeSpan(markerSpan);
	}

	@Override
	public void onTakeFocus(TextView view, Spannable text, int dir) {
		Selection.removeSelection(text);
		// Backward focus leaves the marker so keyboard navigation starts from the end; forward
		// focus clears it.
		if ((dir & View.FOCUS_BACKWARD) != 0) {
			text.setSpan(markerSpan, 0, 0, Spannable.SPAN_POINT_POINT);
		} else {
			text.removeSpan(markerSpan);
		}
	}

	public static SpanMovementMethod getInstance() {
		// Created on first call without synchronization; every later call returns that same
		// object.
		if (instance == null)
			instance = new SpanMovementMethod();

		return instance;
	}
}
