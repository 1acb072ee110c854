package com.pelrerio.mobile.android.common.fragment;

import android.app.Fragment;

/**
 * Base of the fragments the mall and outsale main screens keep on their fragment stack.
 */
public class BaseFragment extends Fragment {
}
