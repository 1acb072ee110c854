// Stand-in for CircleProgressBar (com.dinuscxj.progressbar, not served by any registry): a ring whose arc shows
// progress out of max, over a ring of the background colour.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private int mMax = 100;
    private int mProgress;

    /**
     * This stub reads no XML attributes, so style, colours and stroke width stay at these fixed
     * values; the library's CircleProgressBar takes them from its custom layout attributes.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{mBackgroundPaint, mProgressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * mDensity);
        }
        mBackgroundPaint.setColor(0xffdddddd);
        mProgressPaint.setColor(0xffe94715);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mBackgroundPaint.getStrokeWidth() / 2;
        float diameter = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - diameter) / 2, top = (getHeight() - diameter) / 2;
        mRect.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(mRect, 0, 360, false, mBackgroundPaint);
        if (mMax > 0) canvas.drawArc(mRect, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mProgressPaint);
    }
}
