/*
 * First step of changing the payment password: the user types the current password into a
 * PayPwdEditText. A Next tap with at least six trimmed characters closes this screen and opens
 * OpenFingerprintActivity with the password in the oldPsd extra. Shorter input only shows a toast
 * asking for the six-digit original password.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.widget.PayPwdEditText;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView nextButton;
    private PayPwdEditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initViews();
        setupTitle();
        bindListeners();
    }

    private void initViews() {
        backButton=(ImageView)findViewById(R.id.title_toolbar_back);
        titleView=(TextView)findViewById(R.id.title_toolbar_title);
        nextButton=(TextView)findViewById(R.id.tv_modifypwd_next);
        passwordEdit=(PayPwdEditText)findViewById(R.id.ppet_modifypwd);
        passwordEdit.initStyle(R.drawable.edit_num_bg,6,0.33f,com.lzy.imagepicker.R.color.black,com.lzy.imagepicker.R.color.black,20);
    }

    private void setupTitle() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("修改支付密码");
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_toolbar_back:
                finish();
                break;

            case R.id.tv_modifypwd_next:
                String pwd = passwordEdit.getPwdText().trim();
                // Only the length is checked, not the characters. Example: entering 12345 gives
                // length 5 and shows the toast, while 123456 passes.
                if (pwd.length() < 6) {
                    Toast.makeText(this, "请输入六位数原始密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Finishing first still lets the next activity start, and it keeps this screen
                    // out of the back stack.
                    finish();
                    Intent intent = new Intent(this, OpenFingerprintActivity.class);
                    intent.putExtra("oldPsd", pwd);
                    startActivity(intent);
                }
                break;

        }
    }
}
