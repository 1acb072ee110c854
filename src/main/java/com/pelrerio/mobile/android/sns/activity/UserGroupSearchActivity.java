/*
 * Sets up group search on the shared titled layout, with a fixed title, a back button that
 * finishes the activity, and the search fragment in the content frame.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.fragment.SearchUserGroupFragment;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;

/**
 * The group search screen: a title bar over SearchUserGroupFragment, whose rows open a group.
 */
public class UserGroupSearchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_with_title);
        ((TextView) findViewById(R.id.title_toolbar_title)).setText("搜索社群");
        View back = findViewById(R.id.title_toolbar_back);
        // Made visible here, so the layout's default visibility for the back view does not matter.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only when the frame is empty, because after recreation the
        // fragment manager has already restored it; adding it again would put two search fragments
        // in the frame.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new SearchUserGroupFragment(), R.id.contentFrame);
        }
    }
}
