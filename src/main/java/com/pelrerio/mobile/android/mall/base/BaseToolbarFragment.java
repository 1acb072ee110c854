/*
 * Extends BaseFragment2 by wrapping the subclass layout in a frame holding a Toolbar. When the
 * view is ready, that toolbar is installed as the activity's support action bar with a back icon
 * driven by BackPressClick, and then onToolbarReady is called.
 */
package com.pelrerio.mobile.android.mall.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.pelrerio.mobile.android.outsale.R;

public abstract class BaseToolbarFragment extends BaseFragment2 {
    protected Toolbar toolbar;

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup baseFrameView = (ViewGroup) inflater.inflate(R.layout.base_toolbar_fragment, container, false);
        LinearLayout linearLayout  = (LinearLayout) baseFrameView.findViewById(R.id.base_container);
        // The subclass layout is inflated into base_container, below the toolbar in the frame.
        linearLayout.addView(inflater.inflate(getLayoutId(), linearLayout, false));

        // Binding against the whole frame lets ButterKnife-annotated fields find views from both
        // the frame and the subclass layout.
        ButterKnife.bind(this, baseFrameView);
        toolbar = (Toolbar) baseFrameView.findViewById(R.id.toolbar);
        return baseFrameView;
    }

    @Override
    protected void onViewReady() {
        // Because onViewReady repeats on every view creation, the toolbar is reinstalled and its
        // back listener reset each time.
        toolbar.setNavigationIcon(R.drawable.back_black);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        BackPressClick backPressClick = new BackPressClick();
        toolbar.setNavigationOnClickListener(backPressClick);
        toolbar.setVisibility(View.VISIBLE);
        onToolbarReady();
    }

    /**
     * Toolbar已经准备好
     */
    protected abstract void onToolbarReady();

    protected void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }
}
