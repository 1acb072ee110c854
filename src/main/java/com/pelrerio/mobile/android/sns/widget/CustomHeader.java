/*
 * Pull-to-refresh header for SmartRefreshLayout: a centered view at least 60 dp tall whose
 * inflated layout holds an animated image and a status text. The layout drives it through
 * RefreshHeader callbacks. State changes set the prompt text, onStartAnimator starts the frame
 * animation, and onFinish stops it, shows a success or failure message and asks for a delay before
 * the header springs back. The color, drag and move callbacks do nothing.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class CustomHeader extends LinearLayout implements RefreshHeader {
    private TextView tv_state;
    private AnimationDrawable animation;

    public CustomHeader(Context context) {
        this(context,null);
    }

    public CustomHeader(Context context,AttributeSet attrs) {
        super(context, attrs, 0);

        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtil.dp2px(60));

        View childView = inflate(context, R.layout.pull_customheader_view,null);
        ImageView pull_anime = (ImageView) childView.findViewById(R.id.pull_anime);
        tv_state = (TextView) childView.findViewById(R.id.tv_state);
        // The image's drawable must be an AnimationDrawable, or this cast throws when the header
        // is built.
        animation= (AnimationDrawable) pull_anime.getDrawable();

        addView(childView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    }



    //<editor-fold desc="RefreshHeader">
    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the header along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        animation.start();
    }


    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        animation.stop();
        if (success) {
            tv_state.setText("刷新完成");
        } else {
            tv_state.setText("刷新失败");
        }
        return 500;//延迟500毫秒之后再弹回
    }


    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed here leave the current text unchanged.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                tv_state.setText("下拉即可刷新");
                break;
            case Refreshing:
                tv_state.setText("加载数据中...");
                break;
            // Release-to-refresh shows the same prompt as pulling, so the text does not change
            // when the pull passes the trigger point.
            case ReleaseToRefresh:
                tv_state.setText("下拉即可刷新");
                break;
        }

    }
    //</editor-fold>

}
