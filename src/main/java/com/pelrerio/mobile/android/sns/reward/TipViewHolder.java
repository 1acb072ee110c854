/*
 * Fills one tip row with the tipping user, the gift text, a role badge picked from the user's
 * type, and a follow button styled by whether the current user follows that user. For the viewer's
 * own row the binding is flagged through setIsSelf and the button styling is not set.
 */
package com.pelrerio.mobile.android.sns.reward;

import android.graphics.Color;

import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.ItemRewardLvBinding;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;

public class TipViewHolder extends MVPlugViewHolder {
    ItemRewardLvBinding binding;
    @Override
    public void setData(Object data, int position) {
        // The adapter's data must be a BlogTipRecord; anything else fails the cast.
        bindRecord((BlogTipRecord) data, position);
    }

    public TipViewHolder(ItemRewardLvBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindRecord(BlogTipRecord record, final int position) {

        SnsUser snsUser = record.getTipByUser();
        binding.setUser(snsUser);
        binding.giftText.setText("打赏了一个" + record.getGiftName());

        // The numeric type is compared with enum ordinals, so reordering SnsUserRoleTypeEnum
        // changes which badge a stored type gets; common users and unmatched values get 0.
        int type = snsUser.getType();
        if (type == SnsUserRoleTypeEnum.COMMON.ordinal())
            binding.setRoleIcon(0);
        else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal())
            binding.setRoleIcon(R.drawable.v_gov);
        else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal())
            binding.setRoleIcon(R.drawable.v_kol);
        else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal())
            binding.setRoleIcon(R.drawable.v_pgc);
        else
            binding.setRoleIcon(0);

        final int followState = snsUser.getCurrentUserIsFollowing();
        binding.setPosition(position);
        // Packs position and user id into one string: row 3 for user id "u7" gives "3;u7".
        binding.setFollowTag(position + ";" + record.getTipByUser().getId());
        String currentUserId = UserManager.getInstance().getUserId();
        // On this branch the follow button's text, colour and background are left as they are.
        if (currentUserId.equals(snsUser.getId())) {
            binding.setIsSelf(true);
        } else {
            binding.setIsSelf(false);
            // Only the value 1 counts as following; any other value gets the red follow style.
            if (followState == 1) {//1：正在关注
                binding.followButton.setText("已关注");
                binding.followButton.setTextColor(Color.parseColor("#999999"));//设置文字颜色
                binding.followButton.setBackground(getContext().getResources().getDrawable(R.drawable.store_lable_background_gray));
            } else {
                binding.followButton.setText("关注");
                binding.followButton.setTextColor(Color.parseColor("#e94715"));
                binding.followButton.setBackground(getContext().getResources().getDrawable(R.drawable.store_lable_background_red));
            }
        }

    }
}
