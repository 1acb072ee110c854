package com.pelrerio.mobile.android.common.view.imagedeal.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tag on a picture: a white point with the tag's text in a dark bubble beside it. The point
 * sits 15 dp from the view's outer edge, so a tag placed 15 dp before its point marks it.
 * Tapping the bubble tells the listener. TagViewLeft and TagViewRight choose the bubble's side.
 */
public abstract class TagView extends LinearLayout {

    /** Told when the tag's bubble is tapped. */
    public interface TagViewListener {
        void onTagViewClicked(View v, TagInfo tagInfo);
    }

    private final TextView textView;
    private TagInfo tagInfo;
    private TagViewListener listener;

    protected TagView(Context context, AttributeSet attrs, boolean bubbleOnRight) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        View point = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        dot.setStroke((int) (2 * density), Color.parseColor("#99000000"));
        point.setBackground(dot);
        int pointSize = (int) (10 * density);
        LayoutParams pointParams = new LayoutParams(pointSize, pointSize);
        // 10 dp point centred in a 30 dp slot: its centre is 15 dp from the outer edge.
        pointParams.setMargins((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setSingleLine(true);
        int padH = (int) (8 * density);
        int padV = (int) (3 * density);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.parseColor("#99000000"));
        bubble.setCornerRadius(12 * density);
        textView.setBackground(bubble);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagViewClicked(TagView.this, tagInfo);
                }
            }
        });

        if (bubbleOnRight) {
            addView(point, pointParams);
            addView(textView);
        } else {
            addView(textView);
            addView(point, pointParams);
        }
    }

    public void setData(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
        textView.setText(tagInfo == null ? "" : tagInfo.bname);
    }

    public void setTagViewListener(TagViewListener listener) {
        this.listener = listener;
    }
}
