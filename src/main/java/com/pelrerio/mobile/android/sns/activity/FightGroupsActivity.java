/*
 * Hosts the group-buying list by placing a FightGroupsFragment into the root container of the
 * root_act_two layout. onCreate sets the layout, and the initData hook adds the fragment in one
 * transaction, so the layout must already be set when initData runs.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.fragment.FightGroupsFragment;

/**
 * 拼团 -- FragmentActivity
 */

public class FightGroupsActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_act_two);
    }

    @Override
    protected void initData() {
        //1.通过support包导入的Fragment，获取FragmentManager是通过getSupportFragmentManager()
        //2.不通过support包导入的Fragment，只能通过getFragmentManager()来获取fragment管理
        FragmentManager fragmentManager = getSupportFragmentManager();
        //开启事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        FightGroupsFragment fightGroupsFragment = new FightGroupsFragment();

        Bundle bundle = new Bundle();
        // An empty bundle gives the fragment non-null arguments with no entries.
        fightGroupsFragment.setArguments(bundle);
        //回退栈
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.root, fightGroupsFragment).commit();
    }
}
