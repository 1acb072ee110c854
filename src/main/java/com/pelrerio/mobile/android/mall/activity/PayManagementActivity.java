/*
 * Runs the payment-password management screen. Users who are not logged in are sent to the login
 * screen and this one closes. Otherwise it registers for EventBus events, sets up the fingerprint
 * rows from the device hardware, enrollment and the stored preference, and asks the mall server
 * whether a payment password exists. The reply decides whether the set row or the modify and
 * forget rows show, and supplies the phone number and the help URL that later clicks use. A
 * PhotoModelE event runs the whole setup and request again.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.model.PhotoModelE;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.protocol.mall.AccessKeyEnum;
import com.pelrerio.mobile.protocol.mall.PayManagementResp;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single click listener serves every row and dispatches on the view id, so new rows need both a
 * listener in setListeners and a case in onClick.
 */
public class PayManagementActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;

    private RelativeLayout setPasswordItem;
    private RelativeLayout modifyPasswordItem;
    private RelativeLayout forgetPasswordItem;
    private RelativeLayout fingerprintItem;
    private ImageView fingerprintIcon;
    private RelativeLayout fingerprintDescItem;
    private RelativeLayout fingerDesItem;
    private TextView titleView;
    private FingerprintIdentify fingerprintIdentify;
    /**
     * Filled from a successful reply and passed as an extra to the phone-check screen; null before
     * that.
     */
    private String telphone;
    private EmptyLayout emptyLayout;
    /**
     * Holds the last reply whose state was 1; it stays null until such a reply arrives.
     */
    private PayManagementResp payResp;
    private LinearLayout fingerprintLayout;
    private TextView fingerDesText;
    private String fingerDesUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_management);
        // Login redirect finishes before views are bound or the EventBus registration happens, so
        // nothing else in this class may assume those ran.
        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // EventBus refuses to register the same subscriber twice, hence the check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Order matters: initData reads the views that initViews binds, and it starts the
            // request whose callback touches them.
            initViews();
            initData();
            setListeners();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_toolbar_back);
        titleView = (TextView) findViewById(R.id.title_toolbar_title);
        setPasswordItem = (RelativeLayout) findViewById(R.id.rl_set_password);
        modifyPasswordItem = (RelativeLayout) findViewById(R.id.rl_modify_password);
        forgetPasswordItem = (RelativeLayout) findViewById(R.id.rl_forget_password);
        fingerprintItem = (RelativeLayout) findViewById(R.id.rl_fingerprint);
        fingerprintIcon = (ImageView) findViewById(R.id.iv_fingerprint);
        fingerprintDescItem = (RelativeLayout) findViewById(R.id.rl_fingerprint_des);
        fingerDesItem = (RelativeLayout) findViewById(R.id.rl_finger_des);
        fingerDesText = (TextView) findViewById(R.id.tv_finger_des);
        // setFlags replaces all paint flags with underline alone, so antialiasing has to be
        // switched back on in the next line.
        fingerDesText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fingerDesText.getPaint().setAntiAlias(true);
        fingerprintLayout = (LinearLayout) findViewById(R.id.ll_fingerprint);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // The empty layout starts visible and covers the content until a reply with state 1 hides
        // it.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setErrorType(2);
        // Tapping the empty/error layout retries the request
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
    }

    private void initData() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("");
        // A new identifier is built on every call, including reruns triggered by events.
        fingerprintIdentify = new FingerprintIdentify(this);
        // Without fingerprint hardware the whole fingerprint section, including its outer layout,
        // is hidden.
        if (fingerprintIdentify.isHardwareEnable()) {
            fingerprintItem.setVisibility(View.VISIBLE);
            // The description row shows only when the device has no enrolled fingerprint.
            if (fingerprintIdentify.isRegisteredFingerprint()) {
                fingerprintDescItem.setVisibility(View.GONE);
            } else {
                fingerprintDescItem.setVisibility(View.VISIBLE);
            }
            // The on/off icon follows the locally stored preference in UserManager, not the server
            // reply.
            if (UserManager.getInstance().isFingerprintEnabled()) {
                fingerprintIcon.setImageDrawable(getResources().getDrawable(R.drawable.on));
            } else {
                fingerprintIcon.setImageDrawable(getResources().getDrawable(R.drawable.off));
            }
        } else {
            fingerprintItem.setVisibility(View.GONE);
            fingerprintDescItem.setVisibility(View.GONE);
            fingerprintLayout.setVisibility(View.GONE);
        }

        // initData always ends with the request, so each event rerun also costs a network call.
        submitCode();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        fingerprintItem.setOnClickListener(this);
        setPasswordItem.setOnClickListener(this);
        modifyPasswordItem.setOnClickListener(this);
        forgetPasswordItem.setOnClickListener(this);
        fingerDesItem.setOnClickListener(this);
    }

    private void submitCode() {
        Map<String, String> params = new HashMap<String, String>();

        String key = AccessKeyEnum.getKeyById(0);
        // Time is in whole seconds, e.g. 1700000000123 ms becomes "1700000000", and the same
        // string is both sent and signed.
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;
        String time = String.valueOf(nowTime);
        params.put("time", time);
        params.put("sourceType", "0");
        // Request signature: hash of the access key followed by the timestamp in seconds
        String sign = Md5Util.md5(key + time);
        params.put("sign", sign);


        // The host is chosen by the enum's ordinal, and the reply is parsed into PayManagementResp
        // before one of the callbacks below runs.
        ApiClient.getInstance().request(HostType.MALL_HOST.ordinal(), "payment/checkHasPasswordOrNot", this, params, PayManagementResp.class, new ApiCallback<PayManagementResp>() {

            @Override
            public void onError(Exception e, int which) {
                // On network failure the empty layout stays up in error mode, and tapping it calls
                // submitCode again.
                emptyLayout.setErrorType(1);
                emptyLayout.setErrorMessage("");
            }

            @Override
            public void onSuccess(PayManagementResp resp) {
                // Only state 1 counts as success; any other state keeps the error layout and shows
                // the server's msg, or an empty string when there is none.
                if (resp.getState() == 1) {
                    emptyLayout.hide();
                    payResp = resp;
                    fingerDesUrl = payResp.getFingerDesUrl();
                    // The help row hides when the URL is null or empty, so the rl_finger_des click
                    // is reachable only with a non-empty URL.
                    if (TextUtils.isEmpty(fingerDesUrl)) {
                        fingerDesItem.setVisibility(View.GONE);
                    } else {
                        fingerDesItem.setVisibility(View.VISIBLE);
                    }
                    // An existing password shows the modify and forget rows; otherwise only the
                    // set row shows.
                    if (resp.isHasPasswordOrNot()) {
                        setPasswordItem.setVisibility(View.GONE);
                        modifyPasswordItem.setVisibility(View.VISIBLE);
                        forgetPasswordItem.setVisibility(View.VISIBLE);
                    } else {
                        setPasswordItem.setVisibility(View.VISIBLE);
                        modifyPasswordItem.setVisibility(View.GONE);
                        forgetPasswordItem.setVisibility(View.GONE);
                    }
                    telphone = resp.getTelphone();
                } else {
                    emptyLayout.setErrorType(1);
                    emptyLayout.setErrorMessage(TextUtils.isEmpty(resp.getMsg()) ? "" : resp.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_toolbar_back:
                finish();
                break;
            // Setting and recovering a password both open CheckPhoneNumActivity with the same
            // phone extra, so nothing in the intent tells the two flows apart.
            case R.id.rl_set_password:
                Intent intent_set = new Intent(this, CheckPhoneNumActivity.class);
                intent_set.putExtra("telphone", telphone);
                startActivity(intent_set);
                break;
            case R.id.rl_modify_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.rl_forget_password:
                Intent intent_forget = new Intent(this, CheckPhoneNumActivity.class);
                intent_forget.putExtra("telphone", telphone);
                startActivity(intent_forget);
                break;
            case R.id.rl_fingerprint:
                // The toggle is allowed only when the last reply reported a password. Enrollment
                // is checked again at click time, because it can change after initData ran.
                if (!payResp.isHasPasswordOrNot()) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                } else {
                    if (fingerprintIdentify.isRegisteredFingerprint()) {
                        startActivity(new Intent(this, OpenOrCloseFingerActivity.class));
                    } else {
                        // Asks the user to enroll a fingerprint first.
                        Toast.makeText(this, "请先去录入指纹", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_finger_des:
                // Uses the URL saved from the last successful reply.
                JumpUtils.jumpToUrl(this, fingerDesUrl, "");
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(PhotoModelE photoModelE) {
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard is needed because registration happens only in the logged-in branch of
        // onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
