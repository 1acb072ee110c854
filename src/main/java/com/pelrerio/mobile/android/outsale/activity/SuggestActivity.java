/*
 * Collects a text entry from the user and submits it as feedback. onCreate records a screen view
 * with the analytics helper, inflates the layout and wires the buttons through initViews. The
 * submit click checks the text and only then calls submitFeedback, which posts it and closes the
 * screen once the response reports state 1. onResume and onPause report the start and end of the
 * same page id, so the two calls stay paired.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.network.networkbean.AppFeedbackResp;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

public class SuggestActivity extends BaseActivity {


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_suggest);

    // The user id is read from UserManager when the screen is created, so the tracked event
    // carries whichever user is signed in at that moment.
    SensorsAnalyticsUtils.getInstance(this)
        .trackViewScreen("意见反馈", "意见反馈", "m.app.example/click/functionId=toFeedback", "意见反馈", false, null,
            null, "App", null, null, null, UserManager.getInstance().getUserId(), null,
            null, 0, null, null);
    initViews();
  }

  @Override protected void onResume() {
    super.onResume();
    AnalticUtils.getInstance(this).onPageStart(1068);
  }

  @Override protected void onPause() {
    super.onPause();
    AnalticUtils.getInstance(this).onPageEnd(1068);
  }

  private void initViews() {
    final EditText editText = (EditText) findViewById(R.id.et_suggest);
    findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Length is counted in UTF-16 chars by String.length(), so 200 characters pass and 201 are
        // rejected. This check runs before the empty check, and either failure returns without
        // sending a request.
        if (editText.getText().toString().length() > 200) {
          Toast.makeText(SuggestActivity.this, "请不要超过200个字", Toast.LENGTH_SHORT).show();
          return;
        }
        if (TextUtils.isEmpty(editText.getText().toString())) {
          Toast.makeText(SuggestActivity.this, "反馈为空", Toast.LENGTH_SHORT).show();
          return;
        }
        submitFeedback(editText.getText().toString());
      }
    });
    findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  private void submitFeedback(String content) {
    Map<String, String> params = new HashMap<>();
    params.put("feedback", content);

    // MEMBER_HOST.ordinal() chooses the host by its enum position, so reordering the HostType
    // constants would send this request to a different host.
    ApiClient.getInstance()
        .postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/feedbackAdd", this, params,
            AppFeedbackResp.class, new ApiCallback<AppFeedbackResp>() {
              @Override public void onError(Exception e, int actionType) {
                Log.i("test", "hhh");
              }

              @Override public void onSuccess(AppFeedbackResp appFeedbackResp) {
                appFeedbackResp.getMsg();
                // Only state 1 counts as success and finishes the activity. Any other state keeps
                // the screen open with the typed text and shows the message from the response.
                if (appFeedbackResp.getState() == 1) {
                  Toast.makeText(SuggestActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                  finish();
                } else {
                  Toast.makeText(SuggestActivity.this, appFeedbackResp.getMsg(), Toast.LENGTH_SHORT)
                      .show();
                }
              }
            });
  }
}
