package com.pelrerio.mobile.android.sns.follow;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

public final class FollowListFragment_ViewBinder implements b_2<FollowListFragment> {
  /**
   * Returns an unbinder whose constructor has already filled the fragment's bound views.
   */
  @Override public Unbinder a(a_2 finder, FollowListFragment target, Object source) {
    return new FollowListFragmentUnbinder<>(target, finder, source);
  }
}
