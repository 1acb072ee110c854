/*
 * Butter Knife calls this to bind a FollowListFragment; it returns an unbinder that has already
 * filled the fragment's view fields.
 */
package com.pelrerio.mobile.android.sns.follow;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FollowListFragment_ViewBinder implements ViewBinder<FollowListFragment> {
  @Override public Unbinder bind(Finder finder, FollowListFragment target, Object source) {
    return new FollowListFragmentUnbinder<>(target, finder, source);
  }
}
