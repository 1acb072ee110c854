/*
 * Keeps one Matrix that maps the drawable into the view and one frame rectangle, both recomputed
 * by reset() whenever the size, picture or ratio changes. One-finger moves and pinches edit the
 * matrix in place. keepFrameCovered then corrects it so the picture still covers the frame. onDraw
 * shades everything outside the frame, and clip() redraws the drawable through the same matrix
 * into a frame-sized bitmap.
 */
package com.pelrerio.mobile.android.common.view.imagedeal.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Crops a picture: a frame of the ratio given to setBorderWeight sits in the middle of the view,
 * the picture under it can be moved with one finger and scaled with two, and always covers the
 * frame. clip() returns the part inside the frame at the size it shows.
 */
public class ClipSquareImageView extends ImageView {

    /**
     * View-space transform of the drawable; setImageMatrix hands it to the ImageView after each
     * change.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Crop frame in view pixels, centred in the view and set only by reset().
     */
    private final RectF frame = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 16 dp kept clear between the frame and the view's edges.
     */
    private final float margin;
    private int widthWeight = 1;
    private int heightWeight = 1;
    /**
     * Last single-finger point and last two-finger spacing, so each move applies only the change
     * since the previous event.
     */
    private float lastX, lastY, lastDistance;

    public ClipSquareImageView(Context context) {
        this(context, null);
    }

    public ClipSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        margin = 16 * getResources().getDisplayMetrics().density;
        shadePaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        borderPaint.setColor(Color.WHITE);
    }

    /** Sets the frame's width to height ratio, e.g. 4, 3, and fits the picture to it again. */
    public void setBorderWeight(int widthWeight, int heightWeight) {
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;
        // Refits at once; before the view has a size, reset() returns early and onSizeChanged fits
        // the picture later.
        reset();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /** The picture inside the frame. */
    public Bitmap clip() {
        Drawable drawable = getDrawable();
        // The bitmap is at least 1x1, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(frame.width())),
                Math.max(1, Math.round(frame.height())), Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            // The translate moves the frame's corner to 0,0, and the view matrix then places the
            // picture as it appears on screen, so the bitmap holds exactly the framed part.
            canvas.translate(-frame.left, -frame.top);
            canvas.concat(matrix);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void reset() {
        Drawable drawable = getDrawable();
        // Needs a laid-out size; onSizeChanged calls this again once there is one.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float maxWidth = getWidth() - 2 * margin;
        float maxHeight = getHeight() - 2 * margin;
        float frameWidth = maxWidth;
        // Fits the ratio to the width first and falls back to the height. With density 2 (margin
        // 32) and a 1080x1920 view at 4:3, the frame is 1016x762.
        float frameHeight = maxWidth * heightWeight / widthWeight;
        if (frameHeight > maxHeight) {
            frameHeight = maxHeight;
            frameWidth = maxHeight * widthWeight / heightWeight;
        }
        frame.set((getWidth() - frameWidth) / 2, (getHeight() - frameHeight) / 2,
                (getWidth() + frameWidth) / 2, (getHeight() + frameHeight) / 2);
        matrix.reset();
        // Drawables without an intrinsic size keep the identity matrix.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The larger of the two scales makes the picture cover the frame. A 2000x1000 picture
            // in that frame scales by 0.762 to 1524x762, centred on the frame.
            float scale = Math.max(frameWidth / drawable.getIntrinsicWidth(),
                    frameHeight / drawable.getIntrinsicHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate(frame.centerX() - drawable.getIntrinsicWidth() * scale / 2,
                    frame.centerY() - drawable.getIntrinsicHeight() * scale / 2);
        }
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, the touch is left to other views.
        if (getDrawable() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starting spacing for the pinch, taken when the second finger lands.
                lastDistance = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // go on dragging with the finger that stays
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = spacing(event);
                    // A zero starting spacing is skipped, so the scale is never a division by
                    // zero.
                    if (lastDistance > 0) {
                        float scale = distance / lastDistance;
                        // Scales about the midpoint between the first two fingers.
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Runs after every move, so any gap a drag or pinch opens in the frame is closed
                // before the matrix is shown.
                keepFrameCovered();
                setImageMatrix(matrix);
                break;
            default:
                break;
        }
        return true;
    }

    /** Scales the picture up and moves it back so that no part of the frame is left empty. */
    private void keepFrameCovered() {
        Drawable drawable = getDrawable();
        // The picture's on-screen bounds under the current matrix.
        RectF bound = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bound);
        float scale = Math.max(frame.width() / bound.width(), frame.height() / bound.height());
        // A scale above 1 means the picture has become smaller than the frame in some direction.
        // It is grown about the frame's centre and its bounds are recomputed.
        if (scale > 1) {
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            bound.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(bound);
        }
        float dx = 0, dy = 0;
        // Any remaining gap is closed by moving the picture; if its left edge sits at 50 and the
        // frame's left edge at 32, dx is -18.
        if (bound.left > frame.left) {
            dx = frame.left - bound.left;
        } else if (bound.right < frame.right) {
            dx = frame.right - bound.right;
        }
        if (bound.top > frame.top) {
            dy = frame.top - bound.top;
        } else if (bound.bottom < frame.bottom) {
            dy = frame.bottom - bound.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four bands around the frame: top and bottom run full width and the sides fill between
        // them, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, borderPaint);
    }
}
