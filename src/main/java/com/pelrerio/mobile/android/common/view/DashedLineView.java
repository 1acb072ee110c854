/*
 * Draws one dashed line across the middle of the view, between the left and right padding. When
 * the parent lets it choose, it measures itself only as tall as the stroke plus its vertical
 * padding.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey horizontal dashed line across the view's middle, used as a separator.
 */
public class DashedLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#cccccc"));
        // At least 1 px, so the line stays visible on low-density screens.
        paint.setStrokeWidth(Math.max(1, density));
        // Dashes of 4 dp with gaps of 2 dp, starting with a dash at the left padding.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 2 * density}, 0));
        // Drawn in software because hardware-accelerated canvases on older platform versions do
        // not apply path effects.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 with no padding this asks for 2 px; an exact height from the layout still
        // wins through resolveSize.
        int height = (int) Math.ceil(paint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        path.reset();
        path.moveTo(getPaddingLeft(), y);
        path.lineTo(getWidth() - getPaddingRight(), y);
        canvas.drawPath(path, paint);
    }
}
