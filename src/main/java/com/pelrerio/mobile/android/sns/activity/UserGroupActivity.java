/*
 * Shows the group list screen on the shared titled layout. It hides the layout's own title views
 * and adds the list fragment to the content frame only on a fresh start.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.view.View;

import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.fragment.UserGroupListFragment;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;

/**
 * The community groups screen: hosts UserGroupListFragment, which draws its own title bar with
 * the back, search and create buttons.
 */
public class UserGroupActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_with_title);
        // Hiding the back view, the title and the left title leaves the content frame as the only
        // visible part of the shared layout.
        findViewById(R.id.title_toolbar_back).setVisibility(View.GONE);
        findViewById(R.id.title_toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.title_toolbar_title_left).setVisibility(View.GONE);
        // After recreation the fragment manager restores the fragment itself.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            // Without the empty-frame check, a recreated activity would stack a second list
            // fragment on the restored one.
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new UserGroupListFragment(), R.id.contentFrame);
        }
    }
}
