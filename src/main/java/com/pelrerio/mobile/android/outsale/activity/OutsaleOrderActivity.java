/*
 * Hosts OutsaleOrderFragment full screen in the window's content view, with no layout of its own.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelrerio.mobile.android.mall.fragment.OutsaleOrderFragment;

/**
 * The takeaway order list as a screen of its own: it shows OutsaleOrderFragment.
 */
public class OutsaleOrderActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OutsaleOrderFragment()).commit();
        }
    }
}
