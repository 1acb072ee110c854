/*
 * Draws the source through a clamped shader onto a new ARGB bitmap of the same size as a rounded
 * rectangle. Pixels outside it, including the margin band, are left unpainted.
 */
package com.pelrerio.mobile.android.common.view.customclass;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the picture's corners with the given radius, drawn inset by
 * margin pixels on each side.
 */
public class RoundedTransformation implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // With margin 4 on a 100x80 source, the rectangle runs from 4,4 to 96,76. The shader isn't
        // shifted, so the picture keeps its place and only its edges are cut.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin),
                radius, radius, paint);
        if (source != result) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The key carries both values, so Picasso caches each radius and margin pair separately.
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
