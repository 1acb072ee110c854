/*
 * Returns the fragment for a tab index from 0 to 6. Each fragment is created on its first request
 * and kept in a static map, so later calls with the same index return the same instance. Index 2
 * and any index outside 0 to 6 yield null, and nothing is cached for them.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.support.v4.app.Fragment;

import com.pelrerio.mobile.android.sns.fragment.ActionineFragment;
import com.pelrerio.mobile.android.sns.fragment.InteractiveMessageFragment;
import com.pelrerio.mobile.android.sns.fragment.LogisticsFragment;
import com.pelrerio.mobile.android.sns.fragment.SystemMessageFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
    /**
     * The map is static, so cached instances live as long as the class is loaded and are shared by
     * every caller.
     */
    private static Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

    public static Fragment getFragment(int index) {
        Fragment fragment = fragmentCache.get(index);

        if (null == fragment) {
            if (index == 0) {
                fragment = new CouponUnUsedFragment();
            } else if (index == 1) {
                fragment = new CouponUsedFragment();
            } else if (index == 2) {
                // Index 2 returns immediately, so the cache is never consulted again for it.
                return null;
            } else if (index == 3){
                fragment = new LogisticsFragment();
            } else if (index == 4) {
                fragment = new InteractiveMessageFragment();
            } else if (index == 5){
                fragment = new ActionineFragment();
            } else if (index == 6){
                fragment = new SystemMessageFragment();
            }

            // Only non-null fragments are stored, so an unknown index is checked again on each
            // call and still returns null.
            if (null != fragment) {
                fragmentCache.put(index, fragment);
            }

        }

        return fragment;
    }
}
