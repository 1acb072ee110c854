/*
 * Shows SnsUserGroup rows through EasyRecyclerView's RecyclerArrayAdapter, which creates a
 * GroupViewHolder per row and calls its setData with that row's group. Each row shows the group
 * title, the member count, the admin's avatar and an admin marker, while the label and the mode
 * decide whether the accept and refuse buttons appear. For the invitation label the buttons post
 * RefuseEvent or AcceptedEvent with the group id on the default EventBus; for the join-request
 * label they post the admin variants with the group id and the first member's user id, leaving the
 * handling to subscribers.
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

public class NearByGroupAdapter extends RecyclerArrayAdapter<SnsUserGroup> {
    /**
     * Compared in setData against two fixed Chinese texts, an invitation and a request to join the
     * user's tea house; starting as an empty string it matches neither, so rows fall through to
     * the mode check.
     */
    private String label = "";
    /**
     * Set by the constructor and read only when neither label text matches: -1 shows the button
     * area, any other value hides it and shows the post count and distance texts.
     */
    private int mode =0;
    private Context context;

   public NearByGroupAdapter(Context context, int mode){
        super(context);
        this.context=context;
        this.mode =mode;

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerArrayAdapter calls this capital-O hook; the holder inflates its own layout, and
        // viewType is not used.
        return new GroupViewHolder(parent);
    }

    class GroupViewHolder extends BaseViewHolder<SnsUserGroup> {
        private SimpleDraweeView avatar;
        private TextView departmentText;
        private TextView dataText;
        private RelativeLayout allLayout;
        private RadioButton adminRadio;
        private Button refuseButton;
        private Button acceptButton;
        private RelativeLayout buttonLayout;
        private TextView bbsNumberText;
        private TextView distanceText;

        public GroupViewHolder(ViewGroup parent) {
            // The base holder inflates item_usergroup_child into the parent, and $ finds each
            // child view inside that row.
            super(parent, R.layout.item_usergroup_child);
            allLayout = (RelativeLayout) $(R.id.usergroupchile_rl_all);
            avatar = (SimpleDraweeView) $(R.id.gride_item_image);
            buttonLayout = (RelativeLayout) $(R.id.rl_button);
            dataText = (TextView) $(R.id.tv_mydata);
            departmentText = (TextView) $(R.id.tv_department);
            refuseButton = (Button) $(R.id.bt_refuse);
            acceptButton = (Button) $(R.id.bt_accept);
            adminRadio = (RadioButton) $(R.id.rb_iscurrentUserAdmined);
            bbsNumberText = (TextView) $(R.id.tv_bbs_number);
            distanceText = (TextView) $(R.id.tv_distance);
        }


        @Override
        public void setData(final SnsUserGroup data) {
            // The marker shows only when toBoxedBooleanAlt gives true for the current-user-admin
            // flag; GONE rather than INVISIBLE lets the row close the gap.
            if(AppUtils.toBoxedBooleanAlt(data.getCurrentUserAdmined())){
                adminRadio.setVisibility(View.VISIBLE);
            }else{
                adminRadio.setVisibility(View.GONE);
            }
            // Invitation rows: each button posts an event carrying just the group id, and the
            // listeners are set again on every bind so a reused holder acts on its current group.
            if( label.equals("邀您加入")){
                buttonLayout.setVisibility(View.VISIBLE);
                refuseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new RefuseEvent(data.getId()));
                    }
                });

                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new AcceptedEvent(data.getId()));
                    }
                });


            }else if(label.equals("申请加入你的茶馆")){
                // Join-request rows: both buttons need the applicant's user id as well as the
                // group id.
                buttonLayout.setVisibility(View.VISIBLE);
                refuseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The applicant is taken as the first entry of getMembers; with a null or
                        // empty member list the tap posts nothing.
                        if(data.getMembers()!=null && data.getMembers().size()!=0){
                            SnsGroupMember member = data.getMembers().get(0);
                            EventBus.getDefault().post(new AdminRefuseEvent(data.getId(), member.getUser().getId()));
                        }
                    }
                });

                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(data.getMembers()!=null && data.getMembers().size()!=0){
                            SnsGroupMember member = data.getMembers().get(0);
                            EventBus.getDefault().post(new AdminAcceptedEvent(data.getId(), member.getUser().getId()));
                        }                    }
                });


            }else if(mode ==-1){
                // mode -1 shows the button area but sets no listeners in this branch.
                buttonLayout.setVisibility(View.VISIBLE);
            }else{
                buttonLayout.setVisibility(View.GONE);
                // Only this branch makes the post count and distance texts visible.
                bbsNumberText.setVisibility(View.VISIBLE);
                distanceText.setVisibility(View.VISIBLE);
            }
            dataText.setText(data.getTitle());
            // For example, a member count of 12 shows "12个茶馆成员", meaning 12 tea house members.
            departmentText.setText(data.getMemberCount() + "个茶馆成员");
            // Each step of the admin, user and avatar chain is checked for null; if any is missing
            // the avatar view is left as it was.
            if (data.getAdmin() != null && data.getAdmin().getUser() != null && data.getAdmin().getUser().getAvatarImage() != null)
                DraweeImageLoader.getInstance().displayImage(context, data.getAdmin().getUser().getAvatarImage(), avatar);


        }
    }
}
