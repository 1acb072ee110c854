/*
 * Handles touches on a TextView so that only taps landing on a ClickableSpan are consumed. onTouch
 * finds the span under each event with spanAt, remembers the span hit on ACTION_DOWN in pressed,
 * and runs it on ACTION_UP only when the finger is still over that same span. Any touch that
 * starts off a link returns false, so the view's own handling runs. The pressed field carries
 * state between the events of one gesture and is shared by every view this listener is set on.
 */
package com.pelrerio.mobile.android.common.view;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a card's text: a tap on one of its links (ClickableSpan) runs that link;
 * any other touch is left to the card, so tapping the text elsewhere opens the card as usual.
 */
public class ClickableTouchListener implements View.OnTouchListener {
    /**
     * Span hit by the last ACTION_DOWN, or null; reset on up and on cancel.
     */
    private ClickableSpan pressed;

    /** card: the item the text belongs to; the card's own click handles it. */
    public ClickableTouchListener(Object card) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Views that are not text, and text that holds no spans, are left wholly to the view.
        if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) {
            return false;
        }
        TextView textView = (TextView) v;
        ClickableSpan span = spanAt(textView, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = span;
                // Claiming the down event only over a link is what lets a touch elsewhere reach
                // the card's own click.
                return span != null;
            case MotionEvent.ACTION_UP:
                // Identity comparison: lifting over a different link, or off any link, runs
                // nothing.
                if (pressed != null && pressed == span) {
                    span.onClick(textView);
                    pressed = null;
                    return true;
                }
                pressed = null;
                return false;
            case MotionEvent.ACTION_CANCEL:
                pressed = null;
                return false;
            default:
                // While a link is pressed the moves are consumed, so the view does not treat them
                // as its own gesture; other moves pass on.
                return pressed != null;
        }
    }

    private static ClickableSpan spanAt(TextView textView, MotionEvent event) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts the touch to layout coordinates by removing the padding and adding the scroll;
        // a touch at x 120 with 20 px of total left padding and no scroll lands at 100.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch past the end of a short line would otherwise snap to the line's last character
        // and hit a link ending there.
        if (x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) textView.getText()).getSpans(offset, offset, ClickableSpan.class);
        // Where spans overlap, the first one returned wins.
        return spans.length > 0 ? spans[0] : null;
    }
}
