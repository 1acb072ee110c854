/*
 * Nothing is built until showLoading first runs, so calling hideLoading before it does nothing.
 * Calling showLoading again reuses the same dialog instead of stacking a new one.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.app.Fragment;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;

/**
 * Base of the fragments the mall and outsale main screens keep on their fragment stack. It holds
 * the non-cancelable progress dialog their requests show, built on the first showLoading.
 */
public class BaseFragment extends Fragment {

    private SweetAlertDialog loadingDialog;

    public void showLoading() {
        // The dialog is built from getActivity(), so the first showLoading must come while the
        // fragment is attached.
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.setTitleText(getResources().getString(R.string.pleasewait));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // A dialog that was never built has nothing to dismiss, so this call is then a no-op.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
