/*
 * Implements ButterKnife's ViewBinder for FindFriendsFragment by building a
 * FindFriendsFragmentBinder from the target, finder and source, and returns it as the Unbinder.
 */
package com.pelrerio.mobile.android.sns.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindFriendsFragment_ViewBinder implements ViewBinder<FindFriendsFragment> {
    @Override
    public Unbinder bind(Finder finder, FindFriendsFragment target, Object source) {
        return new FindFriendsFragmentBinder<>(target, finder, source);
    }
}
