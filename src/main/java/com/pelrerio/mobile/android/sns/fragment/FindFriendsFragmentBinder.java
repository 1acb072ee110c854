/*
 * Binds a fragment's views in the ButterKnife Unbinder style. The constructor looks up each
 * required view in the source by id and stores it in the matching field of the target fragment.
 * unbind sets those same fields back to null. The constructor therefore needs the inflated layout
 * to be present, and unbind may run only once per binder.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.outsale.R;

public class FindFriendsFragmentBinder<T extends FindFriendsFragment> implements Unbinder {

    protected T target;

    /**
     * findRequiredViewAsType throws if an id is absent or the view has the wrong type; the quoted
     * field name is used only in that error message.
     */
    public FindFriendsFragmentBinder(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        target.ivWeibo = finder.findRequiredViewAsType(source, R.id.iv_weibo, "field 'ivWeibo'", ImageView.class);
        target.tvWeibo = finder.findRequiredViewAsType(source, R.id.tv_weibo, "field 'tvWeibo'", TextView.class);
        target.ivArrow1 = finder.findRequiredViewAsType(source, R.id.iv_arrow1, "field 'ivArrow1'", ImageView.class);
        target.rlWeibo = finder.findRequiredViewAsType(source, R.id.rl_weibo, "field 'rlWeibo'", RelativeLayout.class);
        target.ivContact = finder.findRequiredViewAsType(source, R.id.iv_contact, "field 'ivContact'", ImageView.class);
        target.tvContact = finder.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
        target.ivArrow2 = finder.findRequiredViewAsType(source, R.id.iv_arrow2, "field 'ivArrow2'", ImageView.class);
        target.rlContact = finder.findRequiredViewAsType(source, R.id.rl_contact, "field 'rlContact'", RelativeLayout.class);
        target.ivClosepeople = finder.findRequiredViewAsType(source, R.id.iv_closepeople, "field 'ivClosepeople'", ImageView.class);
        target.tvClosepeople = finder.findRequiredViewAsType(source, R.id.tv_closepeople, "field 'tvClosepeople'", TextView.class);
        target.tvSize = finder.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
        target.ivArrow3 = finder.findRequiredViewAsType(source, R.id.iv_arrow3, "field 'ivArrow3'", ImageView.class);
        target.rlClosepeople = finder.findRequiredViewAsType(source, R.id.rl_closepeople, "field 'rlClosepeople'", RelativeLayout.class);
        target.ivMaybelike = finder.findRequiredViewAsType(source, R.id.iv_maybelike, "field 'ivMaybelike'", ImageView.class);
        target.tvMaybelike = finder.findRequiredViewAsType(source, R.id.tv_maybelike, "field 'tvMaybelike'", TextView.class);
        target.rlMaybelike = finder.findRequiredViewAsType(source, R.id.rl_maybelike, "field 'rlMaybelike'", RelativeLayout.class);
        // The list view must be an EasyRecyclerView, not a plain RecyclerView.
        target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", EasyRecyclerView.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local so the null check and the field clearing below act on one
        // reference.
        T target = this.target;
        // Calling unbind a second time fails here, because the first call leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivWeibo = null;
        target.tvWeibo = null;
        target.ivArrow1 = null;
        target.rlWeibo = null;
        target.ivContact = null;
        target.tvContact = null;
        target.ivArrow2 = null;
        target.rlContact = null;
        target.ivClosepeople = null;
        target.tvClosepeople = null;
        target.tvSize = null;
        target.ivArrow3 = null;
        target.rlClosepeople = null;
        target.ivMaybelike = null;
        target.tvMaybelike = null;
        target.rlMaybelike = null;
        target.recyclerview = null;
        // Clearing target lets the binder drop its hold on the fragment and marks it as already
        // unbound.
        this.target = null;
    }
}
