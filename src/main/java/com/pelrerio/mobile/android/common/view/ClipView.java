/*
 * Draws the mask and frame of a picture-clipping screen on top of the picture. The owner sets the
 * top bar height and the clip width and height. getClipLeftMargin and getClipTopMargin centre the
 * rectangle horizontally and in the area below the bar, and onDraw uses those same margins, so the
 * getters report exactly where the frame is drawn. Each onDraw ends by calling the registered
 * listener, which can read the margins to place the picture; only one listener is kept, and a new
 * one replaces the old.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the picture clipping screen: it darkens everything but the clip rectangle, which is
 * centred below the top bar, and outlines the rectangle. Touches pass through to the picture
 * below. After each drawing the draw-complete listener, if any, is told, so the screen can fit
 * the picture to the rectangle.
 */
public class ClipView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Strip at the top that is left unmasked; the rectangle is centred in the height below it.
     */
    private int customTopBarHeight;
    private int clipWidth;
    private int clipHeight;
    private OnDrawListenerComplete onDrawListenerComplete;

    public interface OnDrawListenerComplete {
        void onDrawCompelete();
    }

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#aa000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setCustomTopBarHeight(int customTopBarHeight) {
        this.customTopBarHeight = customTopBarHeight;
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public void setClipWidth(int clipWidth) {
        this.clipWidth = clipWidth;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public void setClipHeight(int clipHeight) {
        this.clipHeight = clipHeight;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public int getClipLeftMargin() {
        // Clamped at 0 so a clip wider than the view starts at the left edge; a view 1080 wide
        // with a clip of 800 gives 140.
        return Math.max(0, (getWidth() - clipWidth) / 2);
    }

    public int getClipTopMargin() {
        // With height 1920, bar 120 and clip 800 this gives 120 + (1920 - 120 - 800) / 2 = 620.
        return customTopBarHeight + Math.max(0, (getHeight() - customTopBarHeight - clipHeight) / 2);
    }

    public void addOnDrawCompleteListener(OnDrawListenerComplete listener) {
        this.onDrawListenerComplete = listener;
    }

    public void removeOnDrawCompleteListener() {
        this.onDrawListenerComplete = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getClipLeftMargin();
        int top = getClipTopMargin();
        int right = left + clipWidth;
        int bottom = top + clipHeight;
        // Four bands around the rectangle darken the rest without drawing over the clip itself;
        // the top band starts below the bar, so the bar is never darkened.
        canvas.drawRect(0, customTopBarHeight, getWidth(), top, maskPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, getWidth(), bottom, maskPaint);
        // The frame uses the stroke paint, so the line straddles the rectangle's edge.
        canvas.drawRect(left, top, right, bottom, borderPaint);
        // Runs on every draw, not only the first, so the listener may need to remove itself once
        // it has what it needs.
        if (onDrawListenerComplete != null) {
            onDrawListenerComplete.onDrawCompelete();
        }
    }
}
