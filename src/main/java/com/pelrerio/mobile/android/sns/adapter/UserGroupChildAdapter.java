/*
 * Binds user groups into list rows and turns accept and refuse taps into events posted on the
 * default EventBus for other code to handle. setData chooses the row's controls from
 * invitationType and mode. For an invitation to the current user, it posts events with the group
 * id. For a join request to the user's group, it posts events with the group id and the
 * applicant's user id. Under mode -1 it shows the buttons without attaching new listeners. Each
 * row also shows the title, the member count and, when present, the admin's avatar.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.event.AcceptedEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.AdminAcceptedEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.AdminRefuseEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.RefuseEvent;
import com.pelrerio.mobile.protocol.sns.SnsGroupMember;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import org.greenrobot.eventbus.EventBus;

public class UserGroupChildAdapter extends RecyclerArrayAdapter<SnsUserGroup> {
    private Context context;
    /**
     * Compared against two fixed prompt strings in setData. While it matches neither string, only
     * mode decides whether the buttons show.
     */
    private String invitationType;
    /**
     * Taken from the constructor. A value of -1 shows the button layout when invitationType
     * matches neither string.
     */
    private int mode = 0;

    public UserGroupChildAdapter(Context context, int currentMode) {
        super(context);
        this.context = context;
        this.mode = currentMode;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(parent);
    }

    class DetailViewHolder extends BaseViewHolder<SnsUserGroup> {
        /**
         * These field initializers run after the BaseViewHolder constructor has inflated the item
         * layout, so $ finds each view in it.
         */
        private RelativeLayout layoutAll = (RelativeLayout) $(R.id.usergroupchile_rl_all);
        private SimpleDraweeView avatarImage = (SimpleDraweeView) $(R.id.gride_item_image);
        private RelativeLayout buttonLayout = (RelativeLayout) $(R.id.rl_button);
        private TextView myDataText = (TextView) $(R.id.tv_mydata);
        private TextView departmentText = (TextView) $(R.id.tv_department);
        private Button refuseButton = (Button) $(R.id.bt_refuse);
        private Button acceptButton = (Button) $(R.id.bt_accept);
        private RadioButton adminRadio = (RadioButton) $(R.id.rb_iscurrentUserAdmined);

        public DetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_usergroup_child);
        }

        @Override
        public void setData(final SnsUserGroup userGroup) {

            //判断是否为群主
            if (AppUtils.toBoxedBooleanAlt(userGroup.getCurrentUserAdmined())) {
                adminRadio.setVisibility(View.VISIBLE);
            } else {
                adminRadio.setVisibility(View.GONE);
            }
            //别人邀请我 我需要接受与拒绝
            if ("邀您加入".equals(invitationType)) {
                buttonLayout.setVisibility(View.VISIBLE);
                refuseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invitation events carry only the group id, with no member id.
                        EventBus.getDefault().post(new RefuseEvent(userGroup.getId()));
                    }
                });
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new AcceptedEvent(userGroup.getId()));
                    }
                });
            } else if ("申请加入你的茶馆".equals(invitationType)) {  //申请加入与被邀请加入处理的是不同的东西
                buttonLayout.setVisibility(View.VISIBLE);
                refuseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userGroup.getMembers() == null || userGroup.getMembers().size() == 0) {  //没有成员信息则跳过
                            return;
                        }
                        // The first member is taken as the applicant, and that member's user id
                        // goes into the event along with the group id.
                        SnsGroupMember member = userGroup.getMembers().get(0);
                        EventBus.getDefault().post(new AdminRefuseEvent(userGroup.getId(), member.getUser().getId()));
                    }
                });
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userGroup.getMembers() == null || userGroup.getMembers().size() == 0) {  //没有成员信息则跳过
                            return;
                        }
                        SnsGroupMember member = userGroup.getMembers().get(0);
                        EventBus.getDefault().post(new AdminAcceptedEvent(userGroup.getId(), member.getUser().getId()));
                    }
                });
            } else if (mode == -1) {
                // In this mode the buttons become visible, but no click listeners are set here.
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                buttonLayout.setVisibility(View.GONE);
            }
            myDataText.setText(userGroup.getTitle()); //群的头衔
            departmentText.setText(userGroup.getMemberCount() + "个茶馆成员");  //群的人数
            //群主信息存在就显示群主的头像
            if (userGroup.getAdmin() != null && userGroup.getAdmin().getUser() != null) {
                // The avatar loads only when the admin, its user and the image are all non-null;
                // otherwise no image call is made for this row.
                if (userGroup.getAdmin().getUser().getAvatarImage() != null) {
                    DraweeImageLoader.getInstance().displayImage(context, userGroup.getAdmin().getUser().getAvatarImage(), avatarImage);
                }
            }
        }
    }
}
