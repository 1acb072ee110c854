/*
 * Lets ButterKnife bind RewardListFragment by returning an unbinder that performs the view lookups
 * in its constructor.
 */
package com.pelrerio.mobile.android.sns.reward;

import butterknife.Unbinder;

public final class RewardListFragment_ViewBinder implements butterknife.internal.ViewBinder<RewardListFragment> {

    @Override
    public Unbinder bind(final butterknife.internal.Finder finder, final RewardListFragment target, Object source) {
        return new RewardListFragmentUnbinder<>(target, finder, source);
    }
}
