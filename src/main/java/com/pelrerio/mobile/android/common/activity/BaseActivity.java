/*
 * Base activity that gives subclasses shared dialog, progress, RxJava and local-broadcast helpers.
 * While the activity is in the foreground, two local receivers are registered. One shows any
 * "task_over_msg" text as a toast. The other handles "ForcedLogon" by clearing the stored login
 * flag and showing a dialog that offers to open LoginActivity. Observables passed to subscribe run
 * on the io scheduler, deliver on the main thread, and are cancelled together in onDestroy. A
 * single lazily built progress dialog and a single reused base alert are held in fields, while the
 * other alerts are built fresh on each call.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.djjie.mvpluglib.model.OnMVPlugViewInit;
import com.djjie.mvpluglib.view.MVPlugViewImpl;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.model.CartEntryItem;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.view.stickylistheaders.StickyListHeadersListView;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;

import rx.schedulers.Schedulers;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements OnMVPlugViewInit {

    protected SweetAlertDialog pDialog;
    public boolean isForcedLogon = false;

    public StickyListHeadersListView cart_ph_listview;
    protected SweetAlertDialog sd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens in onResume and removal in onPause, so only the activity in the
        // foreground reacts to these broadcasts and shows the toast or dialog.
        LocalBroadcastManager.getInstance(MyApplication
                .getInstance()).registerReceiver(taskOverReceiver,
                new IntentFilter("task_over_msg"));

        LocalBroadcastManager.getInstance(MyApplication
                .getInstance()).registerReceiver(forcedLogonOverReceiver,
                new IntentFilter("ForcedLogon"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (taskOverReceiver != null) {
            // Each receiver registered in onResume is removed here, so a paused activity keeps no
            // live registration.
            LocalBroadcastManager.getInstance(MyApplication
                    .getInstance()).unregisterReceiver(taskOverReceiver);
        }
        if (forcedLogonOverReceiver != null) {
            LocalBroadcastManager.getInstance(MyApplication
                    .getInstance()).unregisterReceiver(forcedLogonOverReceiver);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Holds every subscription started through subscribe; it stays null until the first call and
     * is set back to null in onDestroy.
     */
    protected rx.subscriptions.CompositeSubscription mSubscriptions;

    /**
     * The raw Observable and Subscriber types mean callers get no type check between the emitted
     * items and the subscriber.
     */
    protected void subscribe(rx.Observable obServable, rx.Subscriber subscriber) {
        // Created lazily, so a later subscribe call builds a new holder even after onDestroy has
        // cleared the old one.
        if (mSubscriptions == null) {
            mSubscriptions = new rx.subscriptions.CompositeSubscription();
        }

        // subscribe on the background scheduler, observe on the main thread
        mSubscriptions.add(obServable
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops pending io work from delivering results to the main thread
        // after the activity is gone.
        if (mSubscriptions != null && mSubscriptions.hasSubscriptions()) {
            mSubscriptions.unsubscribe();
        }
        // An unsubscribed CompositeSubscription unsubscribes anything added to it right away, so
        // the field is cleared to let a later subscribe start a fresh one.
        mSubscriptions = null;
    }

    private BroadcastReceiver taskOverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The toast appears only when the "msg" extra is present and non-empty; a null
                // intent or blank message is ignored.
                String msg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private BroadcastReceiver forcedLogonOverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // This acts only when the stored state says the user is logged in. A repeat broadcast
            // after the flag is cleared therefore does nothing.
            if (MyApplication.getOutsaleHelper().isLogin()) {
                OutsalePreferences outsalePreferences = MyApplication
                        .getOutsaleHelper();
                // The login flag is cleared and committed before any dialog is shown, so it is
                // cleared even when the intent is null and no dialog appears.
                outsalePreferences.setLogin(false);
                outsalePreferences.commit();
                if (intent != null) {
                    // The "msg" extra becomes the dialog title and falls back to a fixed default
                    // text when empty.
                    String duration = intent.getStringExtra("msg");
                    if (TextUtils.isEmpty(duration)) {
                        duration = "您因违反社区规定被禁言";
                    }
                    // The flag is set on the activity itself and is never reset in this class.
                    isForcedLogon = true;
                    // baseAlert reuses its dialog once it has been built, so this title and these
                    // listeners take effect only if no base alert existed yet.
                    baseAlert(duration, "请选择你的操作", "重新登录", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // Confirming opens the login screen. Cancelling only closes the dialog
                            // and leaves the user logged out.
                            startActivity((new Intent(BaseActivity.this,
                                    LoginActivity.class)));
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();

                        }
                    });
                }
            }
        }
    };

    /**
     * Override for change fontScale.
     */
    @Override
    public Resources getResources() {
        // Applying a default Configuration on every call resets the font scale to 1.0, so text
        // sizes ignore the user's system font setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void showProgress() {
        // The progress dialog is built once on first use and then shared by showProgress,
        // showCancelProgress() and dismissProgress.
        if (pDialog == null) {
            initProgress();
        }
        // isDestroyed is consulted only above this API level. Older versions show the dialog
        // without that check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                pDialog.show();
            }
        } else {
            pDialog.show();
        }
    }

    public void showCancelProgress() {
        if (pDialog == null) {
            initProgress();
        }
        // This sets the flag on the shared dialog, so it stays cancellable for later showProgress
        // calls as well.
        pDialog.setCancelable(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                pDialog.show();
            }
        } else {
            pDialog.show();
        }
    }

    /**
     * Unlike the no-argument overload, this builds a new dialog on each call and returns it. The
     * caller must keep the returned dialog to dismiss it, because dismissProgress only closes
     * pDialog.
     */
    public SweetAlertDialog showCancelProgress(DialogInterface.OnCancelListener mDismissListener) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getResources().getString(R.string.pleasewait));
        dialog.getProgressHelper().setBarColor(
                this.getResources().getColor(R.color.blue_btn_bg_color));
        dialog.setOnCancelListener(mDismissListener);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    public void dismissProgress() {
        // This does nothing if no progress dialog has been shown yet. On newer versions it also
        // skips the dismiss once the activity is destroyed.
        if (pDialog != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed()) {
                    pDialog.dismiss();
                }
            } else {
                pDialog.dismiss();
            }
        }
    }

    private void initProgress() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText(getResources().getString(R.string.pleasewait));
        pDialog.getProgressHelper().setBarColor(
                this.getResources().getColor(R.color.blue_btn_bg_color));
        // A freshly built progress dialog cannot be dismissed by back; only showCancelProgress()
        // turns that on.
        pDialog.setCancelable(false);
    }

    /**
     * This single-button alert closes with back but not with a touch outside. The confirm listener
     * decides what happens on OK.
     */
    public void showAlert(String msg, SweetAlertDialog.OnSweetClickListener confirmClickListener) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog
                .setTitleText(getResources().getString(R.string.alert_title));
        sweetAlertDialog.setConfirmText(getResources().getString(
                R.string.ok));
        sweetAlertDialog.setConfirmClickListener(confirmClickListener);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.Setflag(true);
        sweetAlertDialog.show();

    }

    /**
     * This works like the overload above but has no confirm listener attached.
     */
    public void showAlert(String msg) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog
                .setTitleText(getResources().getString(R.string.alert_title));
        sweetAlertDialog.setConfirmText(getResources().getString(
                R.string.ok));
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.Setflag(true);
        sweetAlertDialog.show();

    }

    /**
     * This two-button alert uses the localized OK and cancel texts. Unlike the single-button
     * forms, it can also be closed by touching outside.
     */
    public void showAlert(String msg, SweetAlertDialog.OnSweetClickListener confirmClickListener,
                          SweetAlertDialog.OnSweetClickListener cancelClickListener) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog
                .setTitleText(getResources().getString(R.string.alert_title));
        sweetAlertDialog.setConfirmText(getResources().getString(
                R.string.ok));
        sweetAlertDialog.setCancelText(getResources().getString(
                R.string.cancel));
        sweetAlertDialog.setConfirmClickListener(confirmClickListener);
        sweetAlertDialog.setCancelClickListener(cancelClickListener);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.Setflag(true);
        sweetAlertDialog.show();

    }

    /**
     * The confirm button is labeled with the localized delete text, and the cancel button uses the
     * localized cancel text.
     */
    public void showDeleteAlert(String msg,
                                SweetAlertDialog.OnSweetClickListener confirmClickListener,
                                SweetAlertDialog.OnSweetClickListener cancelClickListener) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog
                .setTitleText(getResources().getString(R.string.alert_title));
        sweetAlertDialog.setConfirmText(getResources().getString(
                R.string.delete));
        sweetAlertDialog.setCancelText(getResources().getString(
                R.string.cancel));
        sweetAlertDialog.setConfirmClickListener(confirmClickListener);
        sweetAlertDialog.setCancelClickListener(cancelClickListener);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.Setflag(true);
        sweetAlertDialog.show();

    }

    /**
     * The title and button texts are fixed literals here rather than string resources.
     */
    public void showUpdateAlert(String msg,
                                SweetAlertDialog.OnSweetClickListener confirmClickListener,
                                SweetAlertDialog.OnSweetClickListener cancelClickListener) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog.setTitleText("更新提示");
        sweetAlertDialog.setConfirmText("立即更新");
        sweetAlertDialog.setCancelText("以后再说");
        sweetAlertDialog.setConfirmClickListener(confirmClickListener);
        sweetAlertDialog.setCancelClickListener(cancelClickListener);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.Setflag(true);
        sweetAlertDialog.show();

    }

    /**
     * This is an empty hook that subclasses showing a cart list may override.
     */
    public void onCartAddOrReduceBtnClicked(int position) {

    }

    /**
     * This empty hook receives the cart entries and does nothing unless a subclass overrides it.
     */
    public void noData(List<CartEntryItem> entryItems) {

    }

    /**
     * The confirm button reads delete, and the cancel button carries a fixed text whose listener
     * is supplied by the caller.
     */
    public void showCollectAlert(String msg,
                                 SweetAlertDialog.OnSweetClickListener confirmClickListener,
                                 SweetAlertDialog.OnSweetClickListener cancelClickListener, int position) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog
                .setTitleText(getResources().getString(R.string.alert_title));
        sweetAlertDialog.setConfirmText(getResources().getString(
                R.string.delete));
        //修改cancelText
        sweetAlertDialog.setCancelText("移入收藏夹");
        sweetAlertDialog.setConfirmClickListener(confirmClickListener);
        sweetAlertDialog.setCancelClickListener(cancelClickListener);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.Setflag(true);
        sweetAlertDialog.show();

    }

    /**
     * This field keeps the one dialog built by baseAlert so that repeated calls show it again
     * instead of stacking new dialogs.
     */
    protected SweetAlertDialog baseAd;

    public void baseAlert(String title, String content, String confirmText,
                          String cancelText, SweetAlertDialog.OnSweetClickListener confirmClickListener,
                          SweetAlertDialog.OnSweetClickListener cancelClickListener) {
        // Texts and listeners are applied only when the dialog is first built. For example, if a
        // second call passes a different title, the first title and listeners are shown again.
        if (baseAd == null) {
            baseAd = new SweetAlertDialog(this);
            // Neither back nor an outside touch closes this dialog, so the user must press one of
            // its two buttons.
            baseAd.setCancelable(false);
            baseAd.setContentText(content);
            baseAd.setSingleLine(false);
            baseAd
                    .setTitleText(title);
            baseAd.setConfirmText(confirmText);
            baseAd.setCancelText(cancelText);
            baseAd.setConfirmClickListener(confirmClickListener);
            baseAd.setCancelClickListener(cancelClickListener);
            baseAd.setCanceledOnTouchOutside(false);
            baseAd.Setflag(true);
        }
        // The isShowing check keeps repeated calls from showing the same dialog twice.
        if (!baseAd.isShowing()) {
            baseAd.show();
        }
    }

    @Override
    public void onMVPlugViewInit(MVPlugViewImpl mvPlugView) {

    }

    public void refreshCartFragmentUI() {
        // This sends an empty local broadcast with this action, and any receiver registered for it
        // elsewhere can refresh the cart.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast((new Intent("com.pelrerio.broadcast.cartproductchanged")));
    }

}
