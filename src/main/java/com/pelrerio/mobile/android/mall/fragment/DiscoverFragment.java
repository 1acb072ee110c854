package com.pelrerio.mobile.android.mall.fragment;

import com.pelrerio.mobile.android.common.fragment.BaseFragment;

/**
 * 逛街
 *
 */
public class DiscoverFragment extends BaseFragment {
}
