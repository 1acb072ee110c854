/*
 * Shows group members in an EasyRecyclerView list, using one of two row layouts chosen once per
 * adapter by the constructor's viewType. getViewType turns that setting into a row type.
 * OnCreateViewHolder then builds DetailViewHolder for the editable manager layout or
 * MemberDetailViewHolder for the plain member layout. Each holder's setData fills the avatar,
 * name, follower count, verification badge, role and follow button from a SnsGroupMember. Clicks
 * are not acted on here: the follow button and edit area post AttentionEvent or ShowDialogEvent on
 * the default EventBus, carrying the user id and the row's position.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.normalbean.event.AttentionEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowDialogEvent;
import com.pelrerio.mobile.protocol.sns.SnsGroupMember;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class ManagerMemberListAdapter extends RecyclerArrayAdapter<SnsGroupMember> {

    private Context context;
    /**
     * Mode fixed at construction. getViewType maps it crosswise: 1 gives row type 2, and 2 gives
     * row type 1.
     */
    private int viewType;

    public ManagerMemberListAdapter(Context context, int viewType) {
        super(context);
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public int getViewType(int position) {
        // Every position gets the same type. Example: an adapter built with viewType 1 returns 2
        // for all rows, which OnCreateViewHolder turns into DetailViewHolder. Any mode other than
        // 1 or 2 yields -1.
        int type = -1;
        if (viewType == 1) {
            type = 2;
        } else if (viewType == 2) {
            type = 1;
        }
        return type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // Only types 1 and 2 produce a holder; -1 and any other value return null.
        if (viewType == 2) {
            viewHolder = new DetailViewHolder(parent);
        } else if (viewType == 1) {
            viewHolder = new MemberDetailViewHolder(parent);
        }
        return viewHolder;
    }

    /**
     * Row for the manager layout. Unlike the plain row, it adds an edit icon and an edit area that
     * post ShowDialogEvent.
     */
    class DetailViewHolder extends BaseViewHolder<SnsGroupMember> {
        private ImageView editIcon;
        private SimpleDraweeView avatarView;
        private Button attentionButton;
        private TextView nameView;
        private TextView numberView;
        private TextView statusView;
        private TextView roleView;
        private RadioButton adminRadio;
        private RelativeLayout editLayout;
        private ImageView verifiedIcon;

        public DetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_managermember_list);
            editIcon = (ImageView) $(R.id.iv_edit);
            avatarView = (SimpleDraweeView) $(R.id.sv_photo);
            attentionButton = (Button) $(R.id.bt_attention);
            nameView = (TextView) $(R.id.tv_name);
            numberView = (TextView) $(R.id.tv_number);
            statusView = (TextView) $(R.id.tv_status);
            roleView = (TextView) $(R.id.tv_role);
            adminRadio = (RadioButton) $(R.id.rb_iscurrentUserAdmined);
            editLayout = (RelativeLayout) $(R.id.rl_edit);
            verifiedIcon = (ImageView)$(R.id.iv_v);
        }

        @Override
        public void setData(final SnsGroupMember member) {
            // The user's type is compared with SnsUserRoleTypeEnum ordinals, so it must carry the
            // enum position. Common users and unmatched values hide the badge, and each of the
            // three certified kinds loads its own drawable.
            int type = member.getUser().getType();
            if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                verifiedIcon.setVisibility(View.GONE);
            } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
            	verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(verifiedIcon);
            } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
            	verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(verifiedIcon);
            } else if(type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()){
            	verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(verifiedIcon);
            }else{
            	verifiedIcon.setVisibility(View.GONE);
            }

            // Members with role text from AppUtils.getMemberRoleText get no status text and no
            // edit icon. All others show their status and the edit icon.
            if (!TextUtils.isEmpty(AppUtils.getMemberRoleText(member.getRole()))) {
                statusView.setText("");
                editIcon.setVisibility(View.INVISIBLE);
                attentionButton.setVisibility(View.INVISIBLE);
            } else {
                statusView.setText(AppUtils.getMemberStatusText(member.getStatus()));
                editIcon.setVisibility(View.VISIBLE);
                attentionButton.setVisibility(View.VISIBLE);
            }

            // This check sets the attention button's visibility in both branches, so it overrides
            // the state set just above. The button is hidden only on the signed-in user's own row.
            if (member.getUser() != null
                    && member.getUser().getId().equals(UserManager.getInstance().getUserId())) {
                attentionButton.setVisibility(View.INVISIBLE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);
            }
            
            // 0 shows "关注" (follow) in red-orange and 1 shows "已关注" (following) in grey. Any other
            // value leaves the text, color and background as the recycled view last had them.
            if(member.getUser().getCurrentUserIsFollowing()==0){
                attentionButton.setText("关注");
                attentionButton.setTextColor(Color.parseColor("#e94715"));
                attentionButton.setBackgroundResource(R.drawable.comm_frame_pink_bg);
            }else if(member.getUser().getCurrentUserIsFollowing()==1){
                attentionButton.setText("已关注");
                attentionButton.setTextColor(Color.parseColor("#999999"));
                attentionButton.setBackgroundResource(R.drawable.comm_frame_gary2_bg);
            }
            
            // The role label is shown on the radio button only when there is role text.
            if (!TextUtils.isEmpty(AppUtils.getMemberRoleText(member.getRole()))) {
                adminRadio.setVisibility(View.VISIBLE);
                adminRadio.setText(AppUtils.getMemberRoleText(member.getRole()));
            } else {
                adminRadio.setVisibility(View.GONE);
            }

            nameView.setText(member.getUser().getNickName());
            // Reads "N people follow", with N formatted by AppUtils.formatCount.
            numberView.setText("有" + AppUtils.formatCount(member.getUser().getFollowedCount()) + "个人关注了");
            // Appends a resize query to the avatar URL, asking for a height and width of 55dp
            // converted to pixels for this screen.
            DraweeImageLoader.getInstance().displayImage(context,member.getUser().getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(context,55f)+",w_"+DisplayUtil.dpToPx(context,55f), avatarView);

            attentionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The follow state is read from the member when the button is clicked.
                    // getLayoutPosition is also read at click time, not at bind time, so it
                    // reflects the row's place at that moment.
                    EventBus.getDefault().post(
                            new AttentionEvent(member.getUser().getId(),
                                    getLayoutPosition(), member.getUser().getCurrentUserIsFollowing()));
                }
            });

            editLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the display texts of status and role rather than their raw values,
                    // together with the user id and the row's current position.
                    EventBus.getDefault().post(
                            new ShowDialogEvent(member.getUser().getId(), AppUtils
                                    .getMemberStatusText(member.getStatus()), AppUtils
                                    .getMemberRoleText(member.getRole()), getLayoutPosition()));
                }
            });

        }

    }
    
    
    /**
     * Row for the plain member layout. It always shows the status, has no edit controls, and posts
     * only AttentionEvent.
     */
    class MemberDetailViewHolder extends BaseViewHolder<SnsGroupMember> {
        private SimpleDraweeView avatarView;
        private Button attentionButton;
        private TextView nameView;
        private TextView numberView;
        private TextView statusView;
        private TextView roleView;
        private RadioButton adminRadio;
        private ImageView verifiedIcon;

        public MemberDetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_member_list);
            avatarView = (SimpleDraweeView) $(R.id.sv_photo);
            attentionButton = (Button) $(R.id.bt_attention);
            nameView = (TextView) $(R.id.tv_name);
            numberView = (TextView) $(R.id.tv_number);
            statusView = (TextView) $(R.id.tv_status);
            roleView = (TextView) $(R.id.tv_role);
            adminRadio = (RadioButton) $(R.id.rb_iscurrentUserAdmined);
            verifiedIcon = (ImageView)$(R.id.iv_v);
        }

        @Override
        public void setData(final SnsGroupMember member) {
            int type = member.getUser().getType();
            if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
            	verifiedIcon.setVisibility(View.GONE);
            } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
            	verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(verifiedIcon);
            } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
            	verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(verifiedIcon);
            } else if(type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()){
            	verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(verifiedIcon);
            }else{
            	verifiedIcon.setVisibility(View.GONE);
            }

            // Unlike DetailViewHolder, the status is shown whatever the role. The attention
            // button's visibility depends only on whether this row is the signed-in user.
            statusView.setText(AppUtils
                    .getMemberStatusText(member.getStatus()));
            if (!TextUtils.isEmpty(AppUtils.getMemberRoleText(member.getRole()))) {
                adminRadio.setVisibility(View.VISIBLE);
                adminRadio.setText(AppUtils.getMemberRoleText(member.getRole()));
            } else {
                adminRadio.setVisibility(View.GONE);
            }

            if (member.getUser().getId().equals(UserManager.getInstance().getUserId())) {
                attentionButton.setVisibility(View.INVISIBLE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);
            }
            
            nameView.setText(member.getUser().getNickName());

            // Same follow-state rule as in DetailViewHolder: values other than 0 or 1 leave the
            // previous look.
            if(member.getUser().getCurrentUserIsFollowing()==0){
                attentionButton.setText("关注");
                attentionButton.setTextColor(Color.parseColor("#e94715"));
                attentionButton.setBackgroundResource(R.drawable.comm_frame_pink_bg);
            }else if(member.getUser().getCurrentUserIsFollowing()==1){
                attentionButton.setText("已关注");
                attentionButton.setTextColor(Color.parseColor("#999999"));
                attentionButton.setBackgroundResource(R.drawable.comm_frame_gary2_bg);
            }
            
            numberView.setText("有" + AppUtils.formatCount(member.getUser().getFollowedCount()) + "个人关注了");
            DraweeImageLoader.getInstance().displayImage(context,member.getUser().getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(context,55f)+",w_"+DisplayUtil.dpToPx(context,55f), avatarView);
            
            attentionButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
				    // Same event as the detail row: the user id, the click-time position and the
				    // follow state read when clicked.
				    EventBus.getDefault().post(
				            new AttentionEvent(member.getUser().getId(),
				                    getLayoutPosition(), member.getUser().getCurrentUserIsFollowing()));
                }
            });
            
        }

    }

}
