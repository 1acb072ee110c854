/*
 * Shows one fragment in the root container, chosen by the intent's "jumpType" extra: "0" shows the
 * edit screen and passes the "snsGroup" string on as a fragment argument, and any other value
 * shows the create screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.fragment.CreateGroupFragment;
import com.pelrerio.mobile.android.sns.fragment.EditGroupFragment;

public class CreateGroupActicity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_act);
    }

    @Override
    protected void initData() {
        String jumpType = getIntent().getStringExtra("jumpType");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only the exact string "0" selects editing; every other value falls through to creation.
        if (jumpType.equals("0")){
            //编辑
            String snsGroup = getIntent().getStringExtra("snsGroup");
            EditGroupFragment fragment = new EditGroupFragment();
            Bundle b = new Bundle();
            b.putString("snsGroup",snsGroup);
            fragment.setArguments(b);
            // Both branches put the add on the back stack, so the first back press pops the
            // fragment before the activity itself is closed.
            ft.addToBackStack(null);
            ft.add(R.id.root, fragment).commit();
        }else{
            //创建
            CreateGroupFragment fragment = new CreateGroupFragment();
            ft.addToBackStack(null);
            ft.add(R.id.root, fragment).commit();
        }
    }

}
