/*
 * Hosts a single PageFragment in the root container, configured from the launching intent's
 * "pageId", "title" and "showcart" extras. On destroy, if the activity is finishing and
 * SNSMainActivity is not found running, it starts SplashActivity in a new task.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelrerio.mobile.android.common.activity.SplashActivity;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.fragment.PageFragment;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.util.ImageUtils;

public class HomeJumpPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_act);
    }

    @Override
    protected void initData() {
        // The three extras are forwarded as they are, so any that is missing reaches the fragment
        // as null.
        String pageId = getIntent().getStringExtra("pageId");
        String title = getIntent().getStringExtra("title");
        String active = getIntent().getStringExtra("showcart");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        PageFragment fragment = new PageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pageId", pageId);
        bundle.putString("title", title);
        bundle.putString("showcart", active);
        fragment.setArguments(bundle);
        // Because the add is on the back stack, the first back press pops the fragment and leaves
        // the root container empty; a second press finishes the activity.
        ft.addToBackStack(null);
        ft.add(R.id.root, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing excludes destroys from configuration changes, so the splash screen is
        // launched only when this screen is really closing.
        if (isFinishing() && !ImageUtils.isActivityRunning(this, SNSMainActivity.class)) {
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK lets the splash start from a finishing activity as the root of a task, and
            // CLEAR_TOP removes activities above an existing SplashActivity instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
