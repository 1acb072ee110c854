package com.pelrerio.mobile.android.mall.fragment;

import com.pelrerio.mobile.android.common.fragment.BaseFragment;

/**
 * 积分商城
 *
 */
public class CreditMallFragment extends BaseFragment {
}
