/*
 * Cuts the centred square of the shorter side out of the source, then paints it through a clamped
 * shader as a filled circle on a new bitmap. Pixels outside the circle are left unpainted.
 */
package com.pelrerio.mobile.android.common.view.customclass;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the picture to the centred circle of its shorter side.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 source the square is 200 px wide, starting at x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        // The source is recycled only when a separate square bitmap was made, since createBitmap
        // can return the source itself.
        if (square != source) {
            source.recycle();
        }
        // getConfig can return null, and ARGB_8888 is used then.
        Bitmap.Config config = square.getConfig() != null ? square.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(size, size, config);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        square.recycle();
        return result;
    }

    @Override
    public String key() {
        // Fixed key: every instance crops the same way, so Picasso's cache can share the results.
        return "circle";
    }
}
