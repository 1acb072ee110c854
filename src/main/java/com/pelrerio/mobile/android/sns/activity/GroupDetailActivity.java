/*
 * Shows a community membership detail by putting one fragment into the root container and passing
 * it the intent's "id" extra as its "id" argument.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.fragment.CommunitymembershipDetailFrg;

public class GroupDetailActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_act_two);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);

    }

    @Override
    protected void initData() {
        String id = getIntent().getStringExtra("id");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        CommunitymembershipDetailFrg cs = new CommunitymembershipDetailFrg();
        Bundle bu = new Bundle();
        bu.putString("id",id);
        cs.setArguments(bu);
        // This first fragment stays off the back stack, so one back press closes the activity.
        transaction.disallowAddToBackStack();
        transaction.add(R.id.root,cs).commit();
    }
}
