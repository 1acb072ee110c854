/*
 * A base fragment that inflates the layout a subclass names, builds a progress dialog the user
 * can't cancel, and collects Rx subscriptions so they are released together when the fragment is
 * destroyed. onCreateView builds the dialog before it calls initView, so initView may already call
 * showProgress. subscribe runs the observable on the io scheduler and delivers results to the main
 * thread.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;

public abstract class BaseProgressFragment extends Fragment{

    private SweetAlertDialog progressDialog;
    /**
     * Kept across view recreation: a second onCreateView returns this same view instead of
     * inflating a new one.
     */
    public View rootView;
    protected rx.subscriptions.CompositeSubscription subscription;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // A new dialog bound to the current activity is made on every onCreateView, replacing the
        // previous one.
        createProgressDialog(getActivity());
        initView();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();


    public void dismissProgress() {
        // The null check makes calls before onCreateView do nothing.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        if (null != progressDialog) {
            progressDialog.show();
        }
    }
    private void createProgressDialog(Context context) {
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(getResources().getString(
                R.string.pleasewait));
        progressDialog.getProgressHelper().setBarColor(
                getResources().getColor(R.color.blue_btn_bg_color));
        progressDialog.setCancelable(false);
    }


    // 订阅并保存到 subscription 中，onDestroy 时统一释放
    protected void subscribe(rx.Observable observable, rx.Subscriber subscriber){
        if(subscription == null){
            subscription = new rx.subscriptions.CompositeSubscription();
        }
        subscription.add(observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null afterwards lets a later subscribe build a fresh composite,
        // since an unsubscribed CompositeSubscription unsubscribes anything added to it at once.
        if(subscription != null && subscription.hasSubscriptions()) subscription.unsubscribe();
        subscription=null;
    }
}
