/*
 * Base for plain fragments that inflate their layout once, keep it in contentView, and call
 * onViewReady each time the view is handed back to the framework. It also owns a non-cancelable
 * progress dialog, shown and hidden through showLoading and dismissLoading. Other helpers start
 * activities, set a custom toolbar title, and wire an EmptyLayout whose clicks call onRetry.
 * BackPressClick pops the fragment back stack or finishes the activity.
 */
package com.pelrerio.mobile.android.mall.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;

public abstract class BaseFragment2 extends Fragment {
    protected View contentView;

    private EmptyLayout emptyLayout;

    private SweetAlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new loading dialog replaces the previous one on every view creation, so showLoading
        // does nothing until onCreateView has run.
        initLoadingDialog(getContext());
        // onViewReady runs on every pass, including reuse of a cached view, whereas setupViews
        // runs only when the view is first inflated.
        if (contentView != null) {
            onViewReady();
        } else {
            contentView = inflateView(inflater, container, savedInstanceState);
            setupViews(inflater, container, savedInstanceState);
            onViewReady();
        }
        return contentView;
    }

    /**
     * 隐藏loading
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void initLoadingDialog(Context context) {
        loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(getResources().getString(R.string.pleasewait));
        loadingDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        // Not cancelable, so back presses cannot close it; only dismissLoading does.
        loadingDialog.setCancelable(false);
    }

    /**
     * 子类可实现此方法创建自己的View（可调用父类方法加入Toolbar）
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

    /**
     * fragment视图已经准备好，后续的操作(比如获取网络)们就可以开始工作了
     */
    protected void onViewReady() {

    }


    /**
     * 页面跳转
     */
    public void launchActivity(Class<?> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    /**
     * 页面跳转
     */
    public void launchActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        // Copies the bundle's entries into the intent extras for the started activity.
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View currentFocus = getView();
        if (currentFocus != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }


    protected void setToolbarTitle(Toolbar toolbar, String title) {
        // The toolbar must contain a TextView with id toolbar_title; the action bar's own title is
        // then switched off so only that TextView shows, and the activity is assumed to be an
        // AppCompatActivity.
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(title);
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * The given view must contain an EmptyLayout with id error_layout; until this is called,
     * getEmptyLayout returns null.
     */
    public void initEmptyLayout(View view){
        emptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    /**
     * Default does nothing; subclasses override it to reload after the empty layout is clicked.
     */
    public void onRetry(){

    }

    public EmptyLayout getEmptyLayout() {
        return emptyLayout;
    }

    /**
     * Inner class, so it acts on the enclosing fragment's manager and activity.
     */
    public class BackPressClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int stackEntryCount = getFragmentManager().getBackStackEntryCount();
            try {
                // With two or more back-stack entries the top one is popped; with one or zero (for
                // example, a count of 1 means this is the last fragment) the whole activity is
                // finished. Any exception thrown here is only printed.
                if(stackEntryCount>1){ // 返回上一级
                    getFragmentManager().popBackStack();
                }else { // 已经是最后一层，退出activity
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
