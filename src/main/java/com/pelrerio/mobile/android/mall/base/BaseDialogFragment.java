/*
 * Base for dialog fragments that inflate their layout once and reuse it. onCreateView builds the
 * view through inflateView (by default from the subclass's getLayoutId) and runs setupViews only
 * on that first pass. Later passes detach the cached view from its old parent before returning it.
 * Each pass also makes the dialog window background transparent, and onDestroyView hides the soft
 * keyboard tied to the fragment's view.
 */
package com.pelrerio.mobile.android.mall.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View contentView;

    public BaseDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is built, which is why it is set in onCreate
        // rather than in onCreateView.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView outlives the view lifecycle, so setupViews runs only once per fragment
        // instance, not on every recreation.
        if (contentView == null) {
            contentView = inflateView(inflater, container, savedInstanceState);
            setupViews(inflater, container, savedInstanceState);

        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Clears the window's default background so only the inflated layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return contentView;
    }

    /**
     * 子类可实现此方法创建自己的View
     */
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @LayoutRes int layoutResId = getLayoutId();
        return inflater.inflate(layoutResId, container, false);
    }

    /**
     * 返回视图ID
     */
    protected abstract
    @LayoutRes
    int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's window token is used to close any soft keyboard opened from this dialog.
        View currentFocus = getView();
        if (currentFocus != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }


}
