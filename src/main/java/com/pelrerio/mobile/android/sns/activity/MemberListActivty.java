/*
 * Hosts one member-list fragment inside R.id.root. The fragment is chosen by the "manager" intent
 * extra, and the "id" extra is passed to it as an argument. The choice happens in initData, which
 * overrides a BaseActivity hook.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.fragment.ActivityMemberListFragment;
import com.pelrerio.mobile.android.sns.fragment.GroupMemberManageFragment;
import com.pelrerio.mobile.android.sns.fragment.ManagerMemberListFragment;

public class MemberListActivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_act);
	}
	
	@Override
	protected void initData() {
		String id = getIntent().getStringExtra("id");
		String type = getIntent().getStringExtra("manager");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// "2" gives ManagerMemberListFragment, "1" gives GroupMemberManageFragment and "3" gives
		// ActivityMemberListFragment. Any other value adds nothing, and the root stays empty.
		if (type.equals("2")) {
			ManagerMemberListFragment frag = new ManagerMemberListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			frag.setArguments(bundle);
			// The add is recorded on the back stack, so popping the stack removes the fragment.
			ft.addToBackStack(null);
			ft.add(R.id.root, frag).commit();
		} else if (type.equals("1")) {
			GroupMemberManageFragment frag = new GroupMemberManageFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			frag.setArguments(bundle);
			ft.addToBackStack(null);
			ft.add(R.id.root, frag).commit();
		}else if (type.equals("3")) {
			ActivityMemberListFragment frag = new ActivityMemberListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			frag.setArguments(bundle);
			ft.addToBackStack(null);
			ft.add(R.id.root, frag).commit();
		}

	}
	
	

}
