// Stand-in for MVPlug's MVPlugViewImpl (com.djjie.mvpluglib, not served by any registry): a fragment that asks its
// activity (OnMVPlugViewInit) for a presenter once the activity is created, shows toasts, a loading dialog and the
// special views (empty view, ...) it registered by tag in place of its content.
package com.djjie.mvpluglib.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.djjie.mvpluglib.model.OnMVPlugViewInit;
import com.djjie.mvpluglib.presenter.MVPlugLvPresenter;
import com.djjie.mvpluglib.presenter.MVPlugPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MVPlugViewImpl<P extends MVPlugPresenter> extends Fragment implements MVPlugView<P> {
    protected P presenter;
    protected Context context;
    private ProgressDialog loadingDialog;
    private final Map<String, Integer> specialViews = new LinkedHashMap<>();
    private View shownSpecialView;
    private final List<View> hiddenChildren = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnMVPlugViewInit) ((OnMVPlugViewInit) getActivity()).onMVPlugViewInit(this);
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        if (context != null && msg != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) return;
        if (loadingDialog == null) loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /** Registers a view to show by tag in place of the content; the first one is the empty view. */
    public void setSpecialView(@LayoutRes int layoutRes, String tag) {
        specialViews.put(tag, layoutRes);
    }

    @Override
    public void showEmtyView() {
        if (!specialViews.isEmpty()) showSpecialViewByTag(specialViews.keySet().iterator().next());
    }

    @Override
    public void showSpecialViewByTag(String tag) {
        Integer layoutRes = specialViews.get(tag);
        if (layoutRes == null || !(getView() instanceof ViewGroup)) return;
        hideSpecialView();
        ViewGroup root = (ViewGroup) getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
                hiddenChildren.add(child);
            }
        }
        shownSpecialView = LayoutInflater.from(root.getContext()).inflate(layoutRes, root, false);
        shownSpecialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter instanceof MVPlugLvPresenter && MVPlugViewImpl.this instanceof MVPlugLvView) {
                    ((MVPlugLvPresenter) presenter).empertyTask(((MVPlugLvView) MVPlugViewImpl.this).getCurrenTabIndex());
                }
            }
        });
        root.addView(shownSpecialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void hideSpecialView() {
        if (shownSpecialView == null) return;
        ((ViewGroup) shownSpecialView.getParent()).removeView(shownSpecialView);
        shownSpecialView = null;
        for (View child : hiddenChildren) child.setVisibility(View.VISIBLE);
        hiddenChildren.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (presenter != null) presenter.onDestroy();
    }
}
