/*
 * Shows notices in a ViewFlipper, one TextView for each line of the text given to startWithText.
 * Each call first stops flipping and clears the previous notices, so a new text fully replaces the
 * old. A notice that does not fit scrolls sideways without end; with two or more notices they fade
 * in and out in turn every INTERVAL_MS. A tap calls the listener with the notice's index and view.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * A notice bar: each line of the text is one single-line notice that scrolls sideways when it is
 * too long; with several lines they take turns every few seconds. A tap reports the notice shown.
 */
public class MarqueeView extends ViewFlipper {
    private static final int INTERVAL_MS = 3000;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index, TextView textView);
    }

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void startWithText(String text) {
        stopFlipping();
        removeAllViews();
        // Null or empty text leaves the bar empty and still.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // "a\nb" gives two notices at index 0 and 1; a trailing newline adds no empty notice,
        // since split drops trailing empty strings.
        String[] notices = text.split("\n");
        for (int i = 0; i < notices.length; i++) {
            final int index = i;
            final TextView textView = new TextView(getContext());
            textView.setText(notices[i]);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 repeats the marquee forever.
            textView.setMarqueeRepeatLimit(-1);
            // The marquee only runs on a selected view, so each notice is selected as it is made.
            textView.setSelected(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after startWithText still
                    // receives taps.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index, textView);
                    }
                }
            });
            addView(textView);
        }
        // A single notice is never flipped; it only moves by its own marquee.
        if (notices.length > 1) {
            setInAnimation(getContext(), android.R.anim.fade_in);
            setOutAnimation(getContext(), android.R.anim.fade_out);
            setFlipInterval(INTERVAL_MS);
            startFlipping();
        }
    }
}
