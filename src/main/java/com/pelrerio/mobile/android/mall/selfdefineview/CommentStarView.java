/*
 * Shows a five-star rating using the first five ImageView children of this LinearLayout, and lets
 * taps on them change the score. initStars binds those children once, on the first constructor,
 * measure or layout pass that finds any child. It then attaches tap handlers if needClick is set
 * and renders the current score. setPoint is the only place the score changes: it stores the
 * value, notifies the listener and redraws the stars through Picasso. The score starts at 5.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;
import com.squareup.picasso.Picasso;

public class CommentStarView extends LinearLayout {

    /**
     * Called on every setPoint, including the first render when the stars are bound.
     */
    OnStarChangeListener listener;
    private ImageView        star1, star2, star3, star4, star5;
    private Context      context;
    private int          point    = 5;//默认就是满分
    /**
     * Read only at binding time, so setNeedClick(false) must run before the first measure or
     * layout pass to disable taps.
     */
    private boolean      needClick = true;

    /**
     * Every other constructor ends here. No children exist yet at this point, so this initStars
     * call binds nothing, and binding normally happens in onMeasure.
     */
    public CommentStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initStars();
    }

    public CommentStarView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CommentStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initStars();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        initStars();
    }

    private void initStars() {
        int childCount = getChildCount();
        // The star1 check makes binding run once. The first five children must be ImageViews: a
        // non-ImageView fails the cast, and fewer than five children leave null references.
        if (childCount > 0 && star1 == null) {
            star1 = (ImageView) getChildAt(0);
            star2 = (ImageView) getChildAt(1);
            star3 = (ImageView) getChildAt(2);
            star4 = (ImageView) getChildAt(3);
            star5 = (ImageView) getChildAt(4);

            // Each handler passes its own position, so a tap on the third star sets the score to
            // 3.
            if (needClick){
                star1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPoint(1);
                    }
                });

                star2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPoint(2);
                    }
                });

                star3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPoint(3);
                    }
                });

                star4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPoint(4);
                    }
                });

                star5.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPoint(5);
                    }
                });
            }
            // Draws the stored score, 5 unless setPoint already ran, and notifies any listener
            // registered before binding.
            setPoint(point);
        }
    }

    /**
     * The listener is told before the redraw and on every call, even when p equals the current
     * score. If the stars are not bound yet, only the value is kept.
     */
    public void setPoint(int p) {
        point = p;
        if (listener != null) {
            listener.onStarChanged(point);
        }
        if (star1 != null) {
            // All five stars are set to empty first, then the first p are loaded full. The later
            // Picasso request for the same ImageView replaces the earlier empty one.
            Picasso.with(context).load(R.drawable.starbigempty_new).into(star1);
            Picasso.with(context).load(R.drawable.starbigempty_new).into(star2);
            Picasso.with(context).load(R.drawable.starbigempty_new).into(star3);
            Picasso.with(context).load(R.drawable.starbigempty_new).into(star4);
            Picasso.with(context).load(R.drawable.starbigempty_new).into(star5);
            if (p == 1) {
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star1);
            } else if (p == 2) {
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star1);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star2);
            } else if (p == 3) {
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star1);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star2);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star3);
            } else if (p == 4) {
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star1);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star2);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star3);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star4);
            } else{
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star1);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star2);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star3);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star4);
                Picasso.with(context).load(R.drawable.starbigfull_new).into(star5);
            }
        }
    }

    public void setNeedClick(boolean needClick){
        this.needClick = needClick;
    }

    public int getPoint(){
        return point;
    }

    public OnStarChangeListener getOnStarChangeListener(){
        return this.listener;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener){
        this.listener = listener;
    }

    public interface OnStarChangeListener{
        void onStarChanged(int point);
    }

}
