/*
 * Screen that shows one PageFragment for the page id passed in the "pageId" extra, placed in the
 * layout's root container.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.fragment.PageFragment;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;

/**
 * A community subject page: the CMS page named by the "pageId" extra, shown by a PageFragment.
 */
public class SnsSubjectActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_act);
        // After a recreation the fragment manager restores the fragment, so adding a new one then
        // would stack two pages.
        if (getSupportFragmentManager().findFragmentById(R.id.root) == null) {
            PageFragment fragment = new PageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pageId", getIntent().getStringExtra("pageId"));
            fragment.setArguments(bundle);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.root);
        }
    }
}
