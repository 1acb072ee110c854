/*
 * List adapter for follow rows; it binds each row with data binding and sends follow-button taps
 * to the activity's presenter.
 */
package com.pelrerio.mobile.android.sns.follow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.outsale.databinding.ItemFollowLvBinding;
import com.pelrerio.mobile.protocol.sns.SnsUser;

/**
 * Every row uses the same view type and the same FollowViewHolder, built from an
 * ItemFollowLvBinding that gets this adapter as a variable.
 */
public class FollowListAdapter extends MVPlugAdapter {

    private final FollowActivity activity;

    public FollowListAdapter(Context context) {
        super(context);
        // The context must be a FollowActivity, or this cast throws ClassCastException.
        this.activity = (FollowActivity) context;
    }

    /**
     * Always returns 0, so there is only one row layout.
     */
    public int viewTypeFor(SnsUser o, int position) {
        return 0;
    }


    /**
     * The tapped view's tag must hold its SnsUser. A status of 1 or 3 calls follow and any other
     * status calls unfollow. activity.presenter must already exist, which happens only after
     * onMVPlugViewInit.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            SnsUser snsUser = (SnsUser) v.getTag();
            if (snsUser.getCurrentUserIsFollowing() == 1 || snsUser.getCurrentUserIsFollowing() == 3) {
                activity.presenter.follow(snsUser);
            } else {
                activity.presenter.unfollow(snsUser);
            }
        }
    };

    @Override
    public int GetItemViewType(Object itemModel, int position) {
        return viewTypeFor((SnsUser) itemModel, position);
    }

    @Override
    public MVPlugViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        ItemFollowLvBinding binding = ItemFollowLvBinding.inflate(inflater, parent, false);
        binding.setAdapter(this);
        return new FollowViewHolder(binding);
    }
}
