package com.pelrerio.mobile.android.common.view.imagedeal.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture being edited (its child views) with stickers drawn over it. A touched sticker is
 * selected and framed; dragging it moves it, two fingers scale and turn it. The selected
 * sticker's corner buttons delete it (top left, red), flip it (bottom left, blue) and scale and
 * turn it with one finger (bottom right, green). createBitmap renders the picture with its
 * stickers, without the frame.
 */
public class StickerView extends FrameLayout {

    /** Told after each change a touch makes to a sticker. */
    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM_TWO_FINGERS = 2, ICON_DELETE = 3, ICON_FLIP = 4,
            ICON_ZOOM = 5;
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;

    private Sticker handlingSticker;
    private OnStickerOperationListener listener;
    private int mode = NONE;
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    private float oldDistance, oldRotation;
    private PointF midPoint = new PointF();
    private boolean moved;
    private long lastClickTime;
    private Sticker lastClickedSticker;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.WHITE);
        glyphPaint.setStyle(Paint.Style.STROKE);
        glyphPaint.setStrokeWidth(2 * density);
        glyphPaint.setColor(Color.WHITE);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** Adds the sticker in the middle, at most half the view's width wide, and selects it. */
    public void addSticker(Sticker sticker) {
        Matrix matrix = new Matrix();
        float scale = 1f;
        if (getWidth() > 0 && sticker.getWidth() > getWidth() / 2f) {
            scale = getWidth() / 2f / sticker.getWidth();
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /** The view as it shows, stickers included, without the selection frame and buttons. */
    public Bitmap createBitmap() {
        Sticker selected = handlingSticker;
        handlingSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        handlingSticker = selected;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            float[] p = handlingSticker.getMappedBoundPoints();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
            float g = iconRadius / 2;
            drawIcon(canvas, p[0], p[1], Color.parseColor("#E53935"));
            canvas.drawLine(p[0] - g, p[1] - g, p[0] + g, p[1] + g, glyphPaint);
            canvas.drawLine(p[0] - g, p[1] + g, p[0] + g, p[1] - g, glyphPaint);
            drawIcon(canvas, p[4], p[5], Color.parseColor("#1E88E5"));
            canvas.drawLine(p[4] - g, p[5], p[4] + g, p[5], glyphPaint);
            canvas.drawLine(p[4], p[5] - g, p[4], p[5] + g, glyphPaint);
            drawIcon(canvas, p[6], p[7], Color.parseColor("#43A047"));
            canvas.drawLine(p[6] - g, p[7] - g, p[6] + g, p[7] + g, glyphPaint);
            canvas.drawLine(p[6] + g, p[7] + g, p[6], p[7] + g, glyphPaint);
            canvas.drawLine(p[6] + g, p[7] + g, p[6] + g, p[7], glyphPaint);
        }
    }

    private void drawIcon(Canvas canvas, float x, float y, int color) {
        iconPaint.setColor(color);
        canvas.drawCircle(x, y, iconRadius, iconPaint);
    }

    /** Takes the touch from the children when it starts on a sticker or a button. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(ev.getX(), ev.getY()) != NONE || findSticker(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                mode = findIcon(downX, downY);
                if (mode == NONE) {
                    handlingSticker = findSticker(downX, downY);
                    if (handlingSticker == null) {
                        invalidate();
                        return false;
                    }
                    mode = DRAG;
                } else if (mode == ICON_ZOOM) {
                    PointF center = handlingSticker.getMappedCenterPoint();
                    midPoint.set(center.x, center.y);
                    oldDistance = distance(center.x, center.y, downX, downY);
                    oldRotation = rotation(center.x, center.y, downX, downY);
                }
                downMatrix.set(handlingSticker.getMatrix());
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && event.getPointerCount() == 2 && mode == DRAG) {
                    mode = ZOOM_TWO_FINGERS;
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downMatrix.set(handlingSticker.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (handlingSticker == null) {
                    return true;
                }
                Matrix matrix = new Matrix(downMatrix);
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                } else if (mode == ZOOM_TWO_FINGERS && event.getPointerCount() >= 2) {
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
                    float angle = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation;
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    matrix.postRotate(angle, midPoint.x, midPoint.y);
                } else if (mode == ICON_ZOOM && oldDistance > 0) {
                    float scale = distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance;
                    float angle = rotation(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation;
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    matrix.postRotate(angle, midPoint.x, midPoint.y);
                } else {
                    return true;
                }
                handlingSticker.setMatrix(matrix);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM_TWO_FINGERS) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished(handlingSticker);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    private void onTouchUp(MotionEvent event) {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        if (mode == ICON_DELETE && findIcon(event.getX(), event.getY()) == ICON_DELETE) {
            stickers.remove(sticker);
            handlingSticker = null;
            invalidate();
            if (listener != null) {
                listener.onStickerDeleted(sticker);
            }
        } else if (mode == ICON_FLIP && findIcon(event.getX(), event.getY()) == ICON_FLIP) {
            sticker.getMatrix().preScale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            invalidate();
            if (listener != null) {
                listener.onStickerFlipped(sticker);
            }
        } else if (mode == ICON_ZOOM) {
            if (listener != null) {
                listener.onStickerZoomFinished(sticker);
            }
        } else if (mode == DRAG && moved) {
            if (listener != null) {
                listener.onStickerDragFinished(sticker);
            }
        } else if (mode == DRAG) {
            long now = event.getEventTime();
            boolean doubleTap = sticker == lastClickedSticker && now - lastClickTime < DOUBLE_TAP_TIMEOUT;
            lastClickedSticker = doubleTap ? null : sticker;
            lastClickTime = now;
            if (listener != null) {
                listener.onStickerClicked(sticker);
                if (doubleTap) {
                    listener.onStickerDoubleTapped(sticker);
                }
            }
        }
    }

    /** Which button of the selected sticker lies under the point, or NONE. */
    private int findIcon(float x, float y) {
        if (handlingSticker == null) {
            return NONE;
        }
        float[] p = handlingSticker.getMappedBoundPoints();
        if (distance(x, y, p[0], p[1]) <= iconRadius * 1.5f) {
            return ICON_DELETE;
        }
        if (distance(x, y, p[4], p[5]) <= iconRadius * 1.5f) {
            return ICON_FLIP;
        }
        if (distance(x, y, p[6], p[7]) <= iconRadius * 1.5f) {
            return ICON_ZOOM;
        }
        return NONE;
    }

    /** The topmost sticker under the point. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
