/*
 * Base for app-compat activities that adds a shared loading dialog, one reusable alert dialog,
 * back handling over the platform fragment back stack, and two local broadcast receivers. The
 * receivers are active only between onResume and onPause. onCreate calls the initData hook on a
 * fresh start only, using the "isDestroy" flag written in onSaveInstanceState. One receiver toasts
 * messages, and the other marks the user logged out and uses showAlert to offer LoginActivity.
 * Subclasses that call initErrorLayout after setting their layout get onErrorRetry when the error
 * layout is clicked.
 */
package com.pelrerio.mobile.android.mall.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;

public abstract class BaseActivity extends AppCompatActivity {

    private EmptyLayout errorLayout;
    /**
     * Set to true by the forced-logon receiver; nothing here sets it back to false.
     */
    public boolean forcedLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isDestroy is put on every save, so a recreated activity skips initData (the fragments it
        // added come back with the saved state); the loading dialog is made on every create.
        if (savedInstanceState == null || !savedInstanceState.containsKey("isDestroy") || !savedInstanceState.getBoolean("isDestroy")) {
            initData();
        }
        // Created after super.onCreate because it reads string and color resources.
        createLoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed in onPause, so broadcasts sent while the activity is
        // paused are not seen by it.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(messageReceiver, new IntentFilter("task_over_msg"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(forcedLogonReceiver, new IntentFilter("ForcedLogon"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(messageReceiver);
        }
        if (forcedLogonReceiver != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(forcedLogonReceiver);
        }
    }

    // Hook for subclasses, called on a fresh start
    protected void initData() {
    }

    /**
     * Null until onCreate runs, and showLoading and dismissLoading do nothing while it is null.
     */
    SweetAlertDialog loadingDialog;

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

    private void createLoadingDialog(Context context) {
        loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(getResources().getString(R.string.pleasewait));

        // 更改进度条颜色
        loadingDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        // Not cancelable, so the back key does not close it; only dismissLoading does.
        loadingDialog.setCancelable(false);
    }

    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        // The bundle's entries become the intent's extras for the new activity.
        intent.putExtras(pBundle);
        startActivity(intent);
    }

    public void setToolbarTitle(Toolbar toolbar, String title) {
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        // Expects the toolbar to contain a toolbar_title TextView and an action bar to be set,
        // since neither lookup is checked for null.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public class OnBackPressClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With 2 entries the stack pops to 1; with 1 or 0 the activity finishes, so the last
            // entry is never popped here.
            int llstsize = getFragmentManager().getBackStackEntryCount();
            try {
                if (llstsize > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Same rule as OnBackPressClick, so the back key and a button using that listener act
        // alike.
        int llstsize = getFragmentManager().getBackStackEntryCount();

        try {
            if (llstsize > 1) {
                getFragmentManager().popBackStack();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written on every save so that onCreate can tell a recreated activity from a fresh one.
        outState.putBoolean("isDestroy", true);
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only a non-empty "msg" extra produces a long toast; other intents are ignored.
                String msg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private BroadcastReceiver forcedLogonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while logged in, and the flag is cleared and committed before the dialog
            // opens. A second broadcast in the same session therefore does nothing.
            if (intent != null && MyApplication.getOutsaleHelper().isLogin()) {
                OutsalePreferences helper = MyApplication.getOutsaleHelper();
                helper.setLogin(false);
                helper.commit();
                if (intent != null) {
                    String msg = intent.getStringExtra("msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "您因违反社区规定被禁言";
                    }
                    forcedLogout = true;
                    showAlert(msg, "请选择你的操作", "重新登录", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // The confirm button opens LoginActivity without finishing this
                            // activity, and cancel only dismisses the dialog.
                            startActivity(new Intent(BaseActivity.this, LoginActivity.class));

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
    protected SweetAlertDialog alertDialog;

    /**
     * Call after setContentView with a layout that holds error_layout, or findViewById returns
     * null and the next line throws.
     */
    public void initErrorLayout() {
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorRetry();
            }
        });
    }

    /**
     * Returns null until initErrorLayout has run.
     */
    public EmptyLayout getErrorLayout() {
        return errorLayout;
    }

    // Called when the error layout is clicked; subclasses may retry loading
    public void onErrorRetry() {
    }

    public void showAlert(String title, String info, String submit, String cancel, final SweetAlertDialog.OnSweetClickListener submitListener, final SweetAlertDialog.OnSweetClickListener cancelListener) {

        // Built only on the first call. Each call sets its own title, texts and listeners, and
        // shows the dialog again if it is hidden.
        if (alertDialog == null) {
            alertDialog = new SweetAlertDialog(this);
        }
        // Not cancelable and not closed by outside touches, so only the confirm and cancel buttons
        // close it.
        alertDialog.setCancelable(false);
        alertDialog.setContentText(info);
        alertDialog.setTitleText(title);
        alertDialog.setConfirmText(submit);
        alertDialog.setCancelText(cancel);
        alertDialog.setConfirmClickListener(submitListener);
        alertDialog.setCancelClickListener(cancelListener);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.Setflag(true);
        alertDialog.setSingleLine(false);
        // When the dialog is already showing, the new texts and listeners replace the old ones in
        // place.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

}
