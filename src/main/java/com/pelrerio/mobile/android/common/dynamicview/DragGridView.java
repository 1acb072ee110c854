/*
 * Lays out adapter-supplied item views in a fixed-column grid and lets the user reorder them by
 * long-press drag. Measuring takes the row height from item 0 at full column width. Then, for each
 * item in DragHelper's visible range, it stores computed bounds in DragLayoutParams, which
 * onLayout applies. All touches are intercepted, and a GestureDetector hit-tests the down point
 * against those bounds to forward taps and long presses to the child. A long press starts a
 * platform drag whose events the container's OnDragListener passes to DragHelper; DragTracker
 * supplies holders by position, and setAdapter must run before any item appears.
 */
package com.pelrerio.mobile.android.common.dynamicview;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.R;

public class DragGridView extends ViewGroup{
    /**
     * Besides the margins, carries the absolute bounds computed in onMeasure. onLayout places each
     * child at exactly these bounds, so every child must hold DragLayoutParams, which
     * checkLayoutParams enforces.
     */
    public static class DragLayoutParams extends MarginLayoutParams{

        int left;
        int top;
        int right;
        int bottom;
        public DragLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public DragLayoutParams(int width, int height) {
            super(width, height);
        }
        public DragLayoutParams(LayoutParams params) {
            super(params);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    DragAdapter adapter;
    /**
     * Bound to the constructing thread's Looper, and handed to DragHelper at construction. Any
     * message posted to it only requests a new layout.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestLayout();
        }
    };
    DragHelper dragHelper = new DragHelper(handler);
    DragTracker dragTracker = new DragTracker();
    GestureDetectorCompat gestureDetector;
    /**
     * Skips initAttributes, so columnCount keeps whatever value DragHelper starts with instead of
     * a styled value.
     */
    public DragGridView(Context context) {
        super(context);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }
    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }
    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs){
        TypedArray attribs = context.obtainStyledAttributes(attrs, R.styleable.DragGirdView);
        // Index 0 of DragGirdView is the column count, defaulting to 3 when the attribute is
        // absent.
        dragHelper.columnCount = attribs.getInteger(0,3);
        attribs.recycle();
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }


    /**
     * Moves the observer from the old adapter to the new one, which must not be null. DragHelper
     * is then set up with 3 and the item count, and a layout is requested.
     */
    public void setAdapter(DragAdapter adapter) {
        if (this.adapter != null && dataObserver != null){
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);
        dragTracker.setAdapter(this.adapter);
        dragHelper.setup(3,this.adapter.getCount());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyMeasureSpecs(widthMeasureSpec,heightMeasureSpec);
        // While DragHelper is locked only the view's own size is set, so the child bounds stored
        // earlier stay in force.
        if (adapter != null && adapter.getCount()!= 0 && !dragHelper.isLocked()){
            int size = getMeasuredWidth();
            // A width of 1080 with 3 columns gives 360 per column. Integer division drops any
            // remainder, leaving up to columnCount-1 pixels unused on the right.
            int columnWidth = size/dragHelper.getColumnCount();
            DragAdapter.ItemHolder holder = dragTracker.getHolder(0,this);
            // Item 0 is measured at exact column width and unbounded height. Its height becomes
            // the item size DragHelper uses for offsets and the visible range.
            measureChildWithMargins(holder.view, MeasureSpec.makeMeasureSpec(columnWidth,MeasureSpec.EXACTLY),0,MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),0);
            int height = holder.view.getMeasuredHeight();
            dragHelper.setItemSize(columnWidth,height);

            dragHelper.setContainerSize(getMeasuredWidth(),getMeasuredHeight());
            // Only positions from getFirstVisible to getLastVisible are measured and given bounds,
            // and GONE items keep their previous params.
            for (int i = dragHelper.getFirstVisible(); i<= dragHelper.getLastVisible(); i++){
                holder = dragTracker.getHolder(i,this);
                if (holder.view.getVisibility() == GONE){
                    continue;
                }
                // The mode is UNSPECIFIED, so the previous child's height is only a hint and each
                // child keeps its own measured height.
                measureChildWithMargins(holder.view, MeasureSpec.makeMeasureSpec(columnWidth,MeasureSpec.EXACTLY),0,MeasureSpec.makeMeasureSpec(height,MeasureSpec.UNSPECIFIED),0);
                height = holder.view.getMeasuredHeight();
                DragLayoutParams childParams = new DragLayoutParams(columnWidth,height);
                // The column comes from the position: with 3 columns, item 4 sits in column 1 at x
                // = 360 for a 360-wide column. The y comes from DragHelper.getOffsetY.
                childParams.leftMargin = (i % dragHelper.columnCount)*childParams.width;
                childParams.topMargin = (int)dragHelper.getOffsetY(i);
                childParams.left = childParams.leftMargin;
                childParams.top = childParams.topMargin;
                childParams.right = childParams.left + childParams.width;
                childParams.bottom = childParams.top + childParams.height;
                holder.view.setLayoutParams(childParams);
            }

        }
    }

    /**
     * EXACTLY and AT_MOST both take the full spec size, so the grid fills whatever space it is
     * allowed. UNSPECIFIED, as inside a scrolling parent, falls back to the minimum width or
     * height.
     */
    private void applyMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        final int w;
        switch (widthSpecMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                w = widthSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                w = ViewCompat.getMinimumWidth(this);
                break;
        }
        final int h;
        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                h = heightSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                h = ViewCompat.getMinimumHeight(this);
                break;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null || adapter.getCount() == 0 || dragHelper.isLocked()){
            return;
        }
        int first = dragHelper.getFirstVisible();
        int last = dragHelper.getLastVisible();
        for (int i = first; i <= last; i++){
            DragAdapter.ItemHolder holder = dragTracker.getHolder(i,this);
            DragLayoutParams params = (DragLayoutParams) holder.view.getLayoutParams();
            // Clears any translation applied during a drag, so each child lands exactly on its
            // stored bounds.
            ViewCompat.setTranslationX(holder.view,0);
            ViewCompat.setTranslationY(holder.view,0);
            holder.view.layout(params.left,params.top,params.right,params.bottom);
            // Long clicks on a child start a platform drag through longClickListener. The drag
            // listener goes on the container, which receives the drag events.
            holder.view.setOnLongClickListener(longClickListener);
            setOnDragListener(dragListener);
        }
    }

    float downX;
    float downY;
    float lastX;
    float lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to this view's onTouchEvent and children never see touches directly, so
        // clicks and long clicks are dispatched by the gesture listener.
        return true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN records the point used for hit-testing and the base for scroll deltas, and UP lets
        // DragHelper refresh. Every event then requests a layout and feeds the gesture detector,
        // and returning true keeps the rest of the gesture coming.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.downX = lastX = event.getX();
                this.downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                dragHelper.refresh(this);
                break;
        }
        requestLayout();
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public DragLayoutParams createLayoutParams(AttributeSet attrs){
        return new DragLayoutParams(getContext(),attrs);
    }
    protected DragLayoutParams createDefaultLayoutParams() {
        return new DragLayoutParams(DragLayoutParams.MATCH_PARENT, DragLayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new DragLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof DragLayoutParams;
    }

    /**
     * Both callbacks only defer to the base class, so a change reported through the adapter's
     * observable does not by itself cause a relayout.
     */
    DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };


    /**
     * True between ACTION_DRAG_STARTED and ACTION_DRAG_ENDED.
     */
    boolean dragging = false;
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Hit-tests the DOWN point against each child's stored bounds. The strict comparisons
            // mean a point exactly on an edge selects no child.
            for (int i = 0; i < getChildCount(); i++){
                View child = getChildAt(i);
                DragLayoutParams params = (DragLayoutParams)child.getLayoutParams();
                if (downX > params.left && downX < params.right && downY > params.top && downY < params.bottom){
                    child.performClick();
                }
            }
            return super.onSingleTapUp(e);

        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            for (int i = 0; i < getChildCount(); i++){
                View child = getChildAt(i);
                DragLayoutParams params = (DragLayoutParams)child.getLayoutParams();
                if (downX > params.left && downX < params.right && downY > params.top && downY < params.bottom){
                    child.performLongClick();
                    // performLongClick runs longClickListener, which starts the drag and hides the
                    // child; DragHelper then refreshes against the grid.
                    dragHelper.refresh(DragGridView.this);
                }
            }

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Passes the movement since the previous event, tracked in lastX and lastY, instead of
            // distanceX and distanceY. For example, lastX 100 with e2 at 140 gives +40.
            dragHelper.scrollDrag(e2.getX()-lastX,e2.getY()-lastY,dragTracker, DragGridView.this);
            lastX = e2.getX();
            lastY = e2.getY();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The shadow follows the finger while the real child is made invisible. The child is
            // also the drag's local state, read back in dragListener to restore it.
            DragShadowBuilder shadowBuilder = new DragShadowBuilder(v);
            ClipData clipData =  ClipData.newPlainText("dot","Dot : " + v.toString());
            v.startDrag(clipData,shadowBuilder,v,0);
            v.setVisibility(View.INVISIBLE);
            return true;
        }
    };

    OnDragListener dragListener = new OnDragListener() {
        float startX;
        float startY;
        float lastX;
        float lastY;
        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            int location[] = {0,0};
            getLocationInWindow(location);
            // The local state is the child passed to startDrag in longClickListener.
            View dragView = (View)event.getLocalState();

            switch (action){
                case DragEvent.ACTION_DRAG_STARTED:
                    startX = lastX = event.getX();
                    startY = lastY = event.getY();
                    // The start point is shifted by the container's window position before going
                    // to DragHelper, and lastY equals startY at this point. Location events below
                    // pass their raw coordinates.
                    dragHelper.startDrag(dragTracker,startX-location[0],lastY-location[1]);
                    dragging = true;
                    break;
                case DragEvent.ACTION_DROP:
                case DragEvent.ACTION_DRAG_EXITED:
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    float eventX = event.getX();
                    float eventY = event.getY();
                    dragHelper.moveDrag(dragTracker,eventX,eventY);
                    lastX = eventX;
                    lastY= eventY;
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // The dragged child becomes visible again whether or not the drop landed.
                    dragView.setVisibility(View.VISIBLE);
                    dragging = false;
                    dragHelper.endDrag();
                    break;
                default:
                    dragView.setVisibility(View.VISIBLE);
                    break;
            }

            // Returning true for every event, including DRAG_STARTED, keeps this listener
            // receiving the rest of the drag.
            return true;
        }
    };
}
