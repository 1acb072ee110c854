/*
 * Builds rows for the tip list. Every record maps to view type 0, and each row is a data-bound
 * item layout given this adapter, the activity's type value and the presenter, wrapped in a
 * TipViewHolder.
 */
package com.pelrerio.mobile.android.sns.reward;

import android.content.Context;
import android.view.ViewGroup;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.outsale.databinding.ItemRewardLvBinding;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;

public class RewardAdapter extends MVPlugAdapter {
    private final RewardActivity activity;
    RewardListPresenter presenter;

    @Override
    public int GetItemViewType(Object item, int position) {
        return itemTypeOf(((BlogTipRecord) item), position);
    }

    public RewardAdapter(Context context, RewardListPresenter presenter) {
        super(context);
        // The cast means the context passed in must be a RewardActivity; any other context throws
        // ClassCastException here.
        this.activity = (RewardActivity) context;
        this.presenter = presenter;
    }

    @Override
    public MVPlugViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        ItemRewardLvBinding binding = ItemRewardLvBinding.inflate(inflater, parent, false);
        binding.setAdapter(this);
        binding.setType(activity.type);
        binding.setPresenter(presenter);
        return new TipViewHolder(binding);
    }

    public int itemTypeOf(BlogTipRecord record, int position) {
        return 0;
    }
}
