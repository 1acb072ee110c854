/*
 * Fills and clears FollowListFragment's three view fields for Butter Knife. The constructor looks
 * up each view by id in source and assigns it to the target. unbind sets the same fields back to
 * null and forgets the target.
 */
package com.pelrerio.mobile.android.sns.follow;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelrerio.mobile.android.outsale.R;

public class FollowListFragmentUnbinder<T extends FollowListFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails if a view is missing or has the wrong type, so the layout must
   * contain all three ids.
   */
  public FollowListFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.commonRecyclerFragmentRv = finder.findRequiredViewAsType(source, R.id.common_recycler_fragment_rv, "field 'commonRecyclerFragmentRv'", RecyclerView.class);
    target.rlRefresh = finder.findRequiredViewAsType(source, R.id.root_refresh_layout, "field 'rlRefresh'", BGARefreshLayout.class);
    target.commRvFragLayoutRoot = finder.findRequiredViewAsType(source, R.id.comm_rv_frag_layout_root, "field 'commRvFragLayoutRoot'", LinearLayout.class);
  }

  /**
   * A second call finds target already null and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.commonRecyclerFragmentRv = null;
    target.rlRefresh = null;
    target.commRvFragLayoutRoot = null;
    this.target = null;
  }
}
