/*
 * Gives fragments a blocking progress dialog. Once the host activity exists, onActivityCreated
 * stores it as the context and builds a non-cancelable progress dialog. Subclasses raise and hide
 * that dialog through showLoading, showCancelableLoading and dismissLoading. On detach, the
 * framework's private child fragment manager field is set to null by reflection.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;

import java.lang.reflect.Field;

public abstract class BaseLoadingFragment extends Fragment {

    protected SweetAlertDialog loadingDialog;
    /**
     * Set to the host activity in onActivityCreated and null before that.
     */
    protected Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // The dialog is built here because it needs the context set on the line above. Until this
        // runs, loadingDialog is null and the show and dismiss methods do nothing.
        initLoadingDialog();
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void showCancelableLoading() {
        if (loadingDialog != null) {
            // The dialog stays cancelable after this call, because showLoading does not set it
            // back to false.
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initLoadingDialog() {
        loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(getResources().getString(R.string.pleasewait));
        loadingDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // clear the support library's child fragment manager so it is not reused after detach
            Field childFragmentManager=Fragment.class.getDeclaredField("mChildFragmentManager");
            if(childFragmentManager!=null){
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this,null);
            }
        } catch (NoSuchFieldException e) {
            // Both reflection failures are rethrown unchecked, so a missing field crashes the
            // detach instead of being ignored.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
