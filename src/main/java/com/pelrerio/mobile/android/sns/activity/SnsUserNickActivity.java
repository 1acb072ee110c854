/*
 * Screen for editing one text item of the user's profile. onCreate reads the "tag" extra to pick
 * the item type and title, then pre-fills the editor from the extra named after the tag. The save
 * button trims the text and posts it to userProfile/userInfoUpdate. A response with a non-zero
 * state closes the screen with result code 2; any other outcome keeps it open and shows a toast.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.common.user.UserProfileItemTypeEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one text item of the user's profile. The "tag" extra says which: "name", "nick" or
 * "signature", and the extra of the same name holds the current value. Saving sends it to
 * userProfile/userInfoUpdate; on success the screen closes with result code 2, which makes the
 * profile screen reload.
 */
public class SnsUserNickActivity extends BaseActivity {
    private EditText contentEdit;
    /**
     * The enum's ordinal is what the request sends, so the server's numbering must follow the
     * enum's order.
     */
    private int itemType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_user_nick);
        String tag = getIntent().getStringExtra("tag");
        TextView titleText = (TextView) findViewById(R.id.title_toolbar_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        // A missing or unknown tag falls back to editing the nickname.
        if ("name".equals(tag)) {
            itemType = UserProfileItemTypeEnum.NAME.ordinal();
            titleText.setText("姓名");
        } else if ("signature".equals(tag)) {
            itemType = UserProfileItemTypeEnum.SUMMARY.ordinal();
            titleText.setText("个性签名");
        } else {
            itemType = UserProfileItemTypeEnum.NICKNAME.ordinal();
            titleText.setText("昵称");
        }
        // A null tag reads the "nick" extra, which matches the nickname fallback above.
        String value = getIntent().getStringExtra(tag == null ? "nick" : tag);
        if (!TextUtils.isEmpty(value)) {
            contentEdit.setText(value);
            // Puts the cursor at the end of the pre-filled text.
            contentEdit.setSelection(value.length());
        }
        findViewById(R.id.title_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(contentEdit.getText().toString().trim());
            }
        });
    }

    private void save(String value) {
        // Only the signature may be saved empty; for the name and nickname the request is never
        // sent.
        if (TextUtils.isEmpty(value) && itemType != UserProfileItemTypeEnum.SUMMARY.ordinal()) {
            ThreadUtil.showToast(this, "内容不能为空");
            return;
        }
        // Both callbacks dismiss the progress, so it never stays on screen after a response or an
        // error.
        showProgress();
        Map<String, Object> param = new HashMap<>();
        param.put("profileItemType", itemType);
        param.put("value", value);
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userInfoUpdate", this, param,
                UserProfileResp.class, new ApiCallback<UserProfileResp>() {
                    @Override
                    public void onError(Exception e, int id) {
                        dismissProgress();
                        ThreadUtil.showToast(SnsUserNickActivity.this, "保存失败");
                    }

                    @Override
                    public void onSuccess(UserProfileResp resp) {
                        dismissProgress();
                        // A non-zero state counts as success. A null response or a zero state
                        // keeps the screen open.
                        if (resp != null && resp.getState() != 0) {
                            setResult(2, new Intent());
                            finish();
                        } else {
                            // The server's message is shown when it has one; otherwise the generic
                            // save-failed text is used.
                            ThreadUtil.showToast(SnsUserNickActivity.this,
                                    resp != null && !TextUtils.isEmpty(resp.getMsg()) ? resp.getMsg() : "保存失败");
                        }
                    }
                });
    }
}
