/*
 * Binds one SnsUser row of the follow list: sets the user on the data binding, picks a role badge
 * from the user's type, and styles the follow button from currentUserIsFollowing unless the row is
 * the signed-in user. setData is the generic entry point that casts the item and forwards to
 * bindUser.
 */
package com.pelrerio.mobile.android.sns.follow;

import android.graphics.Color;

import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.ItemFollowLvBinding;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;

public class FollowViewHolder extends MVPlugViewHolder {

    ItemFollowLvBinding binding;


    @Override
    public void setData(Object data, int position) {
        // data must be an SnsUser or this cast throws ClassCastException.
        bindUser((SnsUser) data,position);
    }

    public FollowViewHolder(ItemFollowLvBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindUser(SnsUser d, int position){
        binding.setUser(d);
        int rol = d.getType();
        // The type is matched against enum ordinals, so it depends on the declaration order of
        // SnsUserRoleTypeEnum. Icon 0 means no badge, for COMMON and for any unmatched type.
        if(rol== SnsUserRoleTypeEnum.COMMON.ordinal()){
            binding.setRoleIcon(0);
        }else if(rol==SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()){

            binding.setRoleIcon(R.drawable.v_gov);
        }else if(rol==SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()){
            binding.setRoleIcon(R.drawable.v_kol);
        }else if(rol==SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()){
            binding.setRoleIcon(R.drawable.v_pgc);
        }else{
            binding.setRoleIcon(0);
        }

        int f = d.getCurrentUserIsFollowing();
        // On the signed-in user's own row only isSelf is set, and the button colors are not
        // touched.
        if(UserManager.getInstance().getUserId().equals(d.getId())){
            binding.setIsSelf(true);
        }else{
            binding.setIsSelf(false);
            // Values 1 and 3 both give gray text (#999999) on the gray background. Value 0 gives
            // red text (#e94715) on the red background.
            if(f==1){
                binding.btnFollow.setTextColor(Color.parseColor("#999999"));
                binding.btnFollow.setBackground(getContext().getResources().getDrawable(R.drawable.store_lable_background_gray));
            }else if(f==0){

                binding.btnFollow.setTextColor(Color.parseColor("#e94715"));
                binding.btnFollow.setBackground(getContext().getResources().getDrawable(R.drawable.store_lable_background_red));
            }else if(f==3){
                binding.btnFollow.setTextColor(Color.parseColor("#999999"));
                binding.btnFollow.setBackground(getContext().getResources().getDrawable(R.drawable.store_lable_background_gray));
            }
        }
    }

}
