/*
 * Shows user groups in a RecyclerView, with one extra row at the end that is either a load-more
 * footer or an empty spacer. getItemCount and getItemViewType decide the row kinds, and
 * onCreateViewHolder builds the matching holder. onBindViewHolder fills group rows and remembers
 * the footer holder. The host activity appends pages with addGroups, empties the list with
 * clearGroups and updates the footer with setLoadMoreFinished, which only has an effect after the
 * footer has been bound once. Tapping an open group starts its detail screen, while tapping a
 * closed group only shows a toast.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.AllGroupListActivity;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.SpacerViewHolder;
import com.pelrerio.mobile.protocol.sns.SnsGroupStateEnum;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.util.ArrayList;
import java.util.List;

public class AllGroupAdapter extends RecyclerView.Adapter {
    public List<SnsUserGroup> groups; //群列表
    /**
     * Set when the footer row is bound. setLoadMoreFinished changes this holder's views directly
     * instead of rebinding the row.
     */
    private FooterViewHolder footerHolder;
    private View footerView;
    public AllGroupListActivity activity;
    /**
     * Starts true. Together with a row count above three, it lets the last row become the footer.
     */
    private boolean loadMoreEnabled = true;

    public AllGroupAdapter(Context context, List<SnsUserGroup> groups) {
        // The cast requires the context to be an AllGroupListActivity; any other context throws
        // ClassCastException here.
        this.activity = (AllGroupListActivity) context;
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The type codes come from getItemViewType: 0 is a group row, 1 the load-more footer, and
        // anything else a bare empty View used as a spacer.
        switch (viewType) { //三种情况
            case 0:
                View v = View.inflate(activity,R.layout.item_usergroup_child,null); //item 的布局
                holder = new GroupViewHolder(v);
                break;
            case 1:
                footerView = View.inflate(activity, R.layout.item_loadmore_foot, null);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.gravity = Gravity.CENTER;
                footerView.setLayoutParams(llp);
                holder = new FooterViewHolder(footerView);
                break;

            default:
                View nullView = new View(activity);
                holder = new SpacerViewHolder(nullView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) { //itemView
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            final SnsUserGroup group = groups.get(position); //当前所在位置的群
            //UI绘制的东西
            if (AppUtils.toBoxedBooleanAlt(group.getCurrentUserAdmined()))
                groupHolder.adminRadio.setVisibility(View.VISIBLE);
            else {
                groupHolder.adminRadio.setVisibility(View.GONE);
            }
            groupHolder.bbsNumberText.setVisibility(View.GONE);
            groupHolder.distanceText.setVisibility(View.GONE);
            groupHolder.buttonLayout.setVisibility(View.GONE);
            groupHolder.titleText.setText(group.getTitle()); //群的头衔
            groupHolder.secondImage.setVisibility(View.GONE);
            groupHolder.coverImage.setVisibility(View.VISIBLE);
            groupHolder.memberCountText.setText(group.getMemberCount() + "个社群成员");
            // The cover URL gets a resize query with 55dp, converted to pixels for this screen, as
            // both the height and the width, so the fetched image is sized for the cover view.
            DraweeImageLoader.getInstance().displayImage(activity, group.getCoverImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(activity, 55) + ",w_" + DisplayUtil.dpToPx(activity, 55), groupHolder.coverImage);
            //群已经被禁用了
            if (group.getState() == SnsGroupStateEnum.CLOSED.ordinal()) {
                groupHolder.closedLayout.setVisibility(View.VISIBLE);
                groupHolder.titleText.setTextColor(Color.parseColor("#999999"));
                groupHolder.memberCountText.setTextColor(Color.parseColor("#999999"));
            } else {
                // Both branches set the overlay and the text colors because a recycled holder may
                // still show a closed group's look.
                groupHolder.closedLayout.setVisibility(View.GONE);
                groupHolder.titleText.setTextColor(Color.parseColor("#333333"));
                groupHolder.memberCountText.setTextColor(Color.parseColor("#999999"));
            }
            //点击跳转到群详情页
            groupHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The state is checked again at tap time on the group captured at bind, so a
                    // closed group never opens the detail screen. An open group's id is passed
                    // under the "id" extra.
                    if (group.getState() != SnsGroupStateEnum.CLOSED.ordinal()) {
                        Intent intent = new Intent(activity, GroupDetailActivity.class);
                        intent.putExtra("id", group.getId());
                        activity.startActivity(intent);
                    } else {
                        AppUtils.showAppToast("此群涉嫌违规，禁止使用!");
                    }
                }
            });

        }
        else if(getItemViewType(position) == 1){ //如果当前是一个脚
            // Kept so that setLoadMoreFinished can later switch this footer between its loading
            // and finished text.
            footerHolder = (FooterViewHolder)holder;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row after the groups for the footer or spacer. With a null or empty list the
        // count is 0, so no extra row appears; 5 groups give 6 rows.
        return groups == null || groups.size() == 0 ? 0 : groups.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position before the last is a group. The last row is the footer only when the
        // total is above three and loading more is enabled. For example, 5 groups give 6 rows, so
        // position 5 is type 1, while 2 groups give 3 rows and position 2 becomes the spacer, type
        // 2.
        return position < getItemCount() - 1 ? 0 //普通的item
                : getItemCount() > 3 && loadMoreEnabled? 1 : 2; //尾/零
    }



    public void addGroups(List<SnsUserGroup> l) {
        // A null list is replaced first so that addAll has a target; a null argument appends
        // nothing but still refreshes.
        if (groups == null) {
            groups = new ArrayList<SnsUserGroup>();
        }
        //添加到手上拿着的列表中
        if(l != null) {
            groups.addAll(l);
        }
        AllGroupAdapter.this.notifyDataSetChanged();
    }

    public void clearGroups(){
        // When the list is null, a new empty list is created without notifying, as getItemCount
        // already reports zero rows in that case.
        if(groups == null)
            groups = new ArrayList<SnsUserGroup>();
        else {
            groups.clear();
            AllGroupAdapter.this.notifyDataSetChanged();
        }
    }


    public void setLoadMoreFinished(boolean f){
        if(footerHolder != null){
            // Each branch sets the progress bar, image, text and layout, so a call with either
            // value fully replaces the previous footer state.
            if(f){ //完成了
                footerHolder.footerLayout.setVisibility(View.GONE);
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.footerText.setText("没有更多了");
                footerHolder.footerImage.setVisibility(View.VISIBLE);
            }else{
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.footerImage.setVisibility(View.GONE);
                footerHolder.footerText.setText("更多加载中......");
                footerHolder.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //item 父布局
    class GroupViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;//整体布局
        private SimpleDraweeView coverImage; //封面
        private SimpleDraweeView secondImage;
        private RelativeLayout buttonLayout; //控制按钮
        private TextView titleText; //头衔
        private TextView memberCountText;// 成员个数
        private Button refuseButton;
        private Button acceptButton;
        private RadioButton adminRadio;
        private TextView distanceText;
        private TextView bbsNumberText;
        private RelativeLayout closedLayout;

        public GroupViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout)view.findViewById(R.id.usergroupchile_rl_all);
            coverImage = (SimpleDraweeView)view.findViewById(R.id.gride_item_image);
            secondImage = (SimpleDraweeView)view.findViewById(R.id.gride_item_image2);
            buttonLayout = (RelativeLayout)view.findViewById(R.id.rl_button);
            titleText = (TextView)view.findViewById(R.id.tv_mydata);
            memberCountText = (TextView)view.findViewById(R.id.tv_department);
            refuseButton = (Button)view.findViewById(R.id.bt_refuse);
            acceptButton = (Button)view.findViewById(R.id.bt_accept);
            adminRadio = (RadioButton)view.findViewById(R.id.rb_iscurrentUserAdmined);
            distanceText = (TextView)view.findViewById(R.id.tv_distance);
            bbsNumberText = (TextView)view.findViewById(R.id.tv_bbs_number);
            closedLayout = (RelativeLayout)view.findViewById(R.id.rl_closed);
        }
    }
}
