/*
 * Takes over the link movement method's handling of down and up events, and reports both as
 * handled. It maps the touch to a character offset in the text layout; on up it clicks the first
 * clickable span at that offset, or calls the listener when there is none. Every other action,
 * such as a move or a cancel, still goes to LinkMovementMethod.
 */
package com.pelrerio.mobile.android.common;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A tap on a clickable span clicks it; a tap anywhere else in the text goes to the
 * {@link OnEmptyAreaTouchListener}.
 */
public class ClickableSpanMovementMethod extends LinkMovementMethod {
    private OnEmptyAreaTouchListener listener;

    public interface OnEmptyAreaTouchListener {
        void onEmptyAreaTouched();
    }

    public void setListener(OnEmptyAreaTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts view coordinates to layout coordinates: a touch at x 50 with 10 px of left
        // padding and no scroll gives layout x 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Starting from an empty array means a view with no layout yet counts as a touch on empty
        // area.
        ClickableSpan[] spans = new ClickableSpan[0];
        if (layout != null) {
            int line = layout.getLineForVertical(y);
            // A touch past the end of a line's text is not given the nearest character, so it
            // counts as empty area rather than as a span at the line's end.
            if (x <= layout.getLineWidth(line)) {
                int offset = layout.getOffsetForHorizontal(line, x);
                spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            if (spans.length > 0) {
                spans[0].onClick(widget);
            } else if (listener != null) {
                listener.onEmptyAreaTouched();
            }
        }
        return true;
    }
}
