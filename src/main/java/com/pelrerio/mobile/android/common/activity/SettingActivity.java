/*
 * Shows a settings screen whose only working action is logout, offered only when the stored
 * preferences say the user is logged in. A logout click posts to the mall host. A non-zero state
 * broadcasts ExitLogin, clears and saves the login flag, and closes the screen, while state 0
 * shows the server message and leaves the session unchanged.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout loginRegisterLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_setting);
        initViews();
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        ((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("设置");
        ((TextView) findViewById(R.id.bt_prepare)).setVisibility(View.GONE);

        TextView logout = (TextView) findViewById(R.id.logout);
        // Visibility is decided once, when the screen is created, and is not refreshed if the
        // login state changes while it stays open.
        if (MyApplication.getPreferences().isLoggedIn()) {
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(this);
        } else {
            logout.setVisibility(View.GONE);
        }

        loginRegisterLayout = (LinearLayout) findViewById(R.id.login_register_ll);
        loginRegisterLayout.setOnClickListener(this);
        // The login/register row is hidden, and its click handler only makes it unclickable.
        loginRegisterLayout.setVisibility(View.GONE);
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.login_register_ll:
                loginRegisterLayout.setClickable(false);
                break;
        }
    }

    /**
     * 退出登录的方法
     */
    private void logout() {
        showProgress();
        // No parameters are sent; the request carries only the path user/userLogout.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "user/userLogout", this, null, UserResp.class, new ApiCallback<UserResp>() {
            @Override
            public void onSuccess(UserResp result) {
                int state = result.getState();

                dismissProgress();
                // Here 0 means failure and any other state counts as success, so a state of 2
                // would also log the user out.
                if (state == 0) {
                    Toast.makeText(SettingActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                    final OutsalePreferences pref = MyApplication.getPreferences();
                    Intent intent = new Intent("ExitLogin");
                    // LocalBroadcastManager delivers on the main looper after this callback
                    // returns, so ExitLogin receivers run after the login flag below has been
                    // cleared and saved.
                    LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(intent);
                    pref.setLogin(false);
                    pref.save();
                    finish();
                }

            }

            @Override
            public void onError(Exception e, int id) {
                // On error the dialog is closed without a message, and the user stays logged in.
                dismissProgress();
            }
        });

    }
}
