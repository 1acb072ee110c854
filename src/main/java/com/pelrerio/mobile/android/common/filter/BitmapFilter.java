/*
 * applyFilter picks the work by type number. The colour-matrix styles draw the source through a
 * ColorMatrixColorFilter onto a new ARGB_8888 bitmap. Blur, sharpen, relief and mosaic read every
 * pixel into an int array, compute new values and build a bitmap from them. Lomo combines a matrix
 * with a darkening gradient drawn on top. Each path allocates full-size buffers, about 4 bytes per
 * pixel each, and channel values stay within 0..255, kept there by clamp or by the colour filter.
 */
package com.pelrerio.mobile.android.common.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * The picture filters of the image editor. applyFilter returns a new bitmap and leaves the source
 * as it is; a null source gives null. The type numbers are the ones the effect lists use:
 * 1 grey, 2 relief, 3 blur, 4 old photo, 5 negative, 6 black and white, 7 warm, 8 cool,
 * 9 mosaic, 10 sharpen, 11 faded, 12 bright, 13 lomo, 14 vivid; 15 (and any other) the original.
 */
public class BitmapFilter {

    private static final int GRAY_STYLE = 1;
    private static final int RELIEF_STYLE = 2;
    private static final int BLUR_STYLE = 3;
    private static final int OLD_STYLE = 4;
    private static final int NEGATIVE_STYLE = 5;
    private static final int BLACK_WHITE_STYLE = 6;
    private static final int WARM_STYLE = 7;
    private static final int COOL_STYLE = 8;
    private static final int MOSAIC_STYLE = 9;
    private static final int SHARPEN_STYLE = 10;
    private static final int FADED_STYLE = 11;
    private static final int BRIGHT_STYLE = 12;
    private static final int LOMO_STYLE = 13;
    private static final int VIVID_STYLE = 14;
    private static final int ORIGINAL_STYLE = 15;

    public static Bitmap applyFilter(Bitmap bitmap, int style) {
        if (bitmap == null) {
            return null;
        }
        switch (style) {
            case GRAY_STYLE:
                ColorMatrix gray = new ColorMatrix();
                // With saturation 0 every channel of a pixel takes the same grey value.
                gray.setSaturation(0);
                return colorMatrix(bitmap, gray);
            case RELIEF_STYLE:
                return relief(bitmap);
            case BLUR_STYLE:
                // The weights sum to 16, so dividing by 16 leaves a flat area at its own colour,
                // while the centre pixel counts most.
                return convolve(bitmap, new int[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16);
            case OLD_STYLE:
                // The fourth row leaves alpha unchanged, and sums above 255 are cut off by the
                // filter: white gives a red of about 344, which ends up as 255.
                return colorMatrix(bitmap, new ColorMatrix(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0}));
            case NEGATIVE_STYLE:
                // Each channel becomes 255 minus itself: (200, 50, 0) becomes (55, 205, 255).
                return colorMatrix(bitmap, new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0}));
            case BLACK_WHITE_STYLE:
                // grey pushed hard around the middle, so tones end near black or white
                float c = 4f, t = -127.5f * (c - 1);
                // With c 4 the offset t is -382.5, so a grey of 127.5 stays at 127.5, 96 becomes
                // 1.5 and 160 becomes 257.5, which is clipped to 255. Only greys from about 96 to
                // 159 end up between black and white.
                return colorMatrix(bitmap, new ColorMatrix(new float[]{
                        0.299f * c, 0.587f * c, 0.114f * c, 0, t,
                        0.299f * c, 0.587f * c, 0.114f * c, 0, t,
                        0.299f * c, 0.587f * c, 0.114f * c, 0, t,
                        0, 0, 0, 1, 0}));
            case WARM_STYLE:
                // A grey of 100 becomes red 125, green 115 and blue 95.
                return colorMatrix(bitmap, scale(1.15f, 1.05f, 0.85f, 10));
            case COOL_STYLE:
                return colorMatrix(bitmap, scale(0.85f, 1.0f, 1.2f, 5));
            case MOSAIC_STYLE:
                // The block side is one fortieth of the shorter side, but at least 4: a 1000 by
                // 600 image gives 15 px blocks, and 100 by 100 gives 4.
                return mosaic(bitmap, Math.max(4, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 40));
            case SHARPEN_STYLE:
                // The kernel sums to 1, so flat areas keep their colour while differences from the
                // four direct neighbours are made larger.
                return convolve(bitmap, new int[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, 1);
            case FADED_STYLE:
                ColorMatrix faded = new ColorMatrix();
                faded.setSaturation(0.5f);
                // postConcat applies the scale after desaturation: black rises to 40 and white
                // falls to 244.
                faded.postConcat(scale(0.8f, 0.8f, 0.8f, 40));
                return colorMatrix(bitmap, faded);
            case BRIGHT_STYLE:
                // Black becomes 30 and light tones are clipped at 255.
                return colorMatrix(bitmap, scale(1.1f, 1.1f, 1.1f, 30));
            case LOMO_STYLE:
                return lomo(bitmap);
            case VIVID_STYLE:
                ColorMatrix vivid = new ColorMatrix();
                vivid.setSaturation(1.6f);
                // After saturation 1.6, the scale raises contrast: a grey of 100 becomes 95 and
                // 200 becomes 215.
                vivid.postConcat(scale(1.2f, 1.2f, 1.2f, -25));
                return colorMatrix(bitmap, vivid);
            default:
                // A mutable copy, so the caller gets a separate bitmap it may change and the
                // source is left as it is.
                return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /** Multiplies each channel and adds the same offset to all three. */
    private static ColorMatrix scale(float r, float g, float b, float offset) {
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0});
    }

    private static Bitmap colorMatrix(Bitmap src, ColorMatrix matrix) {
        // The output is ARGB_8888 and the same size as the source, whatever the source's config.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** 3x3 convolution over each colour channel; edge pixels use their nearest neighbours. */
    private static Bitmap convolve(Bitmap src, int[] kernel, int divisor) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // k walks the kernel in row order, matching the dy then dx order of the loops.
                int r = 0, g = 0, b = 0, k = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    // Clamping the coordinates repeats edge pixels instead of reading outside the
                    // image.
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -1; dx <= 1; dx++) {
                        int p = in[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        r += Color.red(p) * kernel[k];
                        g += Color.green(p) * kernel[k];
                        b += Color.blue(p) * kernel[k];
                        k++;
                    }
                }
                // Alpha comes from the centre pixel unchanged. The sum is divided before clamping,
                // so negative sums from sharpening end as 0.
                out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]),
                        clamp(r / divisor), clamp(g / divisor), clamp(b / divisor));
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Each pixel becomes the difference to its upper-left neighbour on a mid grey. */
    private static Bitmap relief(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = in[y * w + x];
                // The neighbour's coordinates are clamped: a pixel in the top row compares with
                // the pixel to its left, and pixel (0, 0) compares with itself, which gives 128.
                int q = in[Math.max(0, y - 1) * w + Math.max(0, x - 1)];
                // Equal luminance gives mid grey 128; a pixel brighter than its neighbour comes
                // out lighter.
                int v = clamp((luminance(p) - luminance(q)) + 128);
                out[y * w + x] = Color.argb(Color.alpha(p), v, v, v);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Fills each block of size x size pixels with the colour of its centre. */
    private static Bitmap mosaic(Bitmap src, int size) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                // The centre sample is clamped inside a partial last block: with width 50 and size
                // 15, the block at x 45 samples x 49.
                int color = pixels[Math.min(h - 1, by + size / 2) * w + Math.min(w - 1, bx + size / 2)];
                // Writing back into the same array is sound here, because each block reads its
                // sample before it writes, and no other block writes that pixel.
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        pixels[y * w + x] = color;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Stronger colours and contrast with the corners darkened. */
    private static Bitmap lomo(Bitmap src) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1.3f);
        // Scaling by 1.25 and adding -32 keeps a grey of 128 at 128 and spreads the other tones
        // away from it.
        matrix.postConcat(scale(1.25f, 1.25f, 1.25f, -32));
        Bitmap out = colorMatrix(src, matrix);
        int w = out.getWidth(), h = out.getHeight();
        // Half the diagonal, so the gradient reaches its end exactly at the corners.
        float radius = (float) Math.hypot(w, h) / 2;
        Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Clear out to 55% of the radius, then darkening toward partly opaque black at the
        // corners; the rectangle is drawn over the filtered image.
        shade.setShader(new RadialGradient(w / 2f, h / 2f, radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, 0xB0000000},
                new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(out).drawRect(0, 0, w, h, shade);
        return out;
    }

    private static int luminance(int color) {
        // Weights per thousand with integer division: white gives 255 and pure red gives 76.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
