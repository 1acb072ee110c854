/*
 * Tip dialog that shows the user's reward points, a recharge entry and a grid of gift items that a
 * RewardAdapter builds from the given list. The caller supplies the click handling for recharge
 * and for gift items. The adapter is exposed so the caller can reach the data behind the grid. The
 * dialog closes when touched outside.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.RewardAdapter;
import com.pelrerio.mobile.protocol.common.SnsTipGift;

import java.util.List;

public class DialogReward extends Dialog {
    private final RewardAdapter rewardGoodsAdapter;

    public DialogReward(Context context, int rewardPoint, List<SnsTipGift> snsTipGiftList, View.OnClickListener rechargeOnclickListener, AdapterView.OnItemClickListener rewardOnItemClickListener) {
        super(context, R.style.dialogTheme);
        this.setContentView(R.layout.view_reward);
        TextView tv = (TextView) findViewById(R.id.rewardpoint);
        // Appending "" turns the int into text, because passing the int alone to setText would be
        // read as a string resource id.
        tv.setText(rewardPoint+"");
        ((TextView) findViewById(R.id.rl_reward)).setOnClickListener(rechargeOnclickListener);
        GridView rewardGoods = (GridView) findViewById(R.id.rewardgoods);
        rewardGoods.setOnItemClickListener(rewardOnItemClickListener);
        rewardGoodsAdapter = new RewardAdapter(context, snsTipGiftList);
        rewardGoods.setAdapter(rewardGoodsAdapter);

        this.getWindow().setWindowAnimations(R.style.dialogAnimat);
        setCanceledOnTouchOutside(true);

    }

    public RewardAdapter getRewardGoodsAdapter() {
        return rewardGoodsAdapter;
    }
}
