/*
 * Collects a gift card number and password and sends them to the member host to bind the card to
 * the account. initViews wires up the views and adds two text watchers that keep the confirm
 * button dimmed and unclickable until both fields hold text. A confirm click checks the trimmed
 * values again, then bindGiftCard submits them behind a cancelable progress indicator. On success
 * the screen returns result code 1 and closes. onClick does its work inside a try whose finally
 * hands a prebuilt join point to the analytics click aspect.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.mall.GiftCardResp;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 绑定礼品卡
 */
public class BindGiftCardActivity extends BaseActivity implements View.OnClickListener {
    private EditText cardIdEdit;
    private EditText cardPwdEdit;
    private TextView confirmText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_gift_card);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("添加礼品卡");
        findViewById(R.id.back).setOnClickListener(this);
        cardIdEdit = (EditText) findViewById(R.id.et_username);
        cardIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The key listener is applied after the input type and limits typed characters to ASCII
        // digits and letters; the password field below gets the same setup.
        cardIdEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        cardPwdEdit = (EditText) findViewById(R.id.et_psw);
        cardPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardPwdEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(this);
        // Confirm starts disabled, and only the watchers below enable it, once both fields are
        // non-empty.
        confirmText.setClickable(false);

        cardIdEdit.setFocusable(true);
        cardIdEdit.setFocusableInTouchMode(true);
        cardIdEdit.requestFocus();
        cardIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares this field's new length with the other field's current text, so the
                // button state follows whichever field changed last. Raw text is used here, not
                // trimmed text, so onClick repeats the check on trimmed values.
                if (s.length() > 0 && !TextUtils.isEmpty(cardPwdEdit.getText().toString())) {
                    // Opaque white marks the enabled button, and the 88 alpha in the other branch
                    // gives the dimmed look.
                    confirmText.setTextColor(Color.parseColor("#FFFFFF"));
                    confirmText.setClickable(true);
                } else {
                    confirmText.setTextColor(Color.parseColor("#88FFFFFF"));
                    confirmText.setClickable(false);
                }
            }
        });

        cardPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the card-number watcher with the fields swapped; both watchers are
                // needed because either field may be filled last.
                if (s.length() > 0 && !TextUtils.isEmpty(cardIdEdit.getText().toString())) {
                    confirmText.setTextColor(Color.parseColor("#FFFFFF"));
                    confirmText.setClickable(true);
                } else {
                    confirmText.setTextColor(Color.parseColor("#88FFFFFF"));
                    confirmText.setClickable(false);
                }
            }
        });
    }

    /**
     * 绑定礼品卡
     */
    private void bindGiftCard() {
        // Trimmed values are sent, so leading or trailing spaces never reach the request.
        String cardId = cardIdEdit.getText().toString().trim();
        String cardPwd = cardPwdEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("cardPwd", cardPwd);
        // The progress indicator goes up before the request, and both callbacks dismiss it first.
        showCancelProgress();
        ApiClient.getInstance().request(HostType.MEMBER_HOST.ordinal(), "userProfile/binddingGiftCard", this, params, GiftCardResp.class, new ApiCallback<GiftCardResp>() {
            @Override
            public void onError(Exception ex, int errorType) {
                dismissProgress();
                ThreadUtil.showToast(BindGiftCardActivity.this, "请求失败");
            }

            @Override
            public void onSuccess(GiftCardResp response) {
                dismissProgress();
                // Only state 0 counts as failure and shows the server's message. Any other state
                // is treated as a successful bind.
                if (response.getState() == 0) {
                    ThreadUtil.showToast(BindGiftCardActivity.this, response.getMsg());
                } else {
                    ThreadUtil.showToast(BindGiftCardActivity.this, "绑卡成功");
                    // Result code 1 with an empty Intent tells the caller a card was bound; the
                    // failure path sets no result.
                    setResult(1, new Intent());
                    finish();
                }
            }
        });
    }


    /**
     * Describes the execution of onClick. It is built once by the static initializer and shared by
     * every instance, and each click pairs it with this activity and the clicked view.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BindGiftCardActivity.java", BindGiftCardActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.pelrerio.mobile.android.mall.activity.BindGiftCardActivity",
                        "android.view.View", "v", "",
                        "void"), 139);
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is created before dispatch so the finally block can report it.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.back:
                        BindGiftCardActivity.this.finish();
                        break;
                    case R.id.tv_confirm:
                        // The trimmed check catches whitespace-only input that the watchers would
                        // accept.
                        if (TextUtils.isEmpty(cardIdEdit.getText().toString().trim()) || TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
                            ThreadUtil.showToast(BindGiftCardActivity.this, "卡号或密码不能为空");
                        } else {
                            bindGiftCard();
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                // Runs after the switch even when it throws, so the analytics aspect sees every
                // click.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Rethrows whatever escaped, checked or not, unchanged, because onClick cannot declare
            // checked exceptions.
            throw sneakyRethrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
