/*
 * Lists member activity floors. A floor whose layout type is the big-image activity layout becomes
 * a card with a title and a nested vertical list of activity entries; every other item becomes a
 * group-title row. getViewType and createItemViewHolder pair type 0 with MemberListViewHolder and
 * any other type with GroupTitleViewHolder. The nested MemberItemAdapter sizes each entry image
 * from the screen width and shows points and enrolment counts unless the entry is a
 * customised-product activity. It hides the time line for local activities and opens the entry's
 * jump target on tap, using the activityType given at construction for every nested row.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.base.ItemClickRecyclerAdapter;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.ContentEntityTypeEnum;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;

import java.util.Collection;
import java.util.List;

public class MemberActivityAdapter extends ItemClickRecyclerAdapter {
    private Context context;
    private String activityType;
    private List<Object> items;

    public MemberActivityAdapter(Context context, String activityType) {
        super(context);
        this.context = context;
        this.activityType = activityType;
    }

    @Override
    public void setItems(Collection items) {
        // The same collection is also kept cast to List, so passing a Collection that is not a
        // List throws ClassCastException here.
        super.setItems(items);
        this.items = (List) items;
    }

    // 0: big-image activity floor with its list, -1: group title
    @Override
    public int getViewType(int position) {
        Object item = super.getItem(position);
        if (item instanceof FloorEntity && ((FloorEntity) item).getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal()) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns the floor only for big-image floors and null for every other position; getViewType
     * reads super.getItem instead, so it still sees title items.
     */
    @Override
    public Object getItem(int position) {
        Object item = super.getItem(position);
        if (item instanceof FloorEntity && ((FloorEntity) item).getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal())
            return (FloorEntity) item;
        return null;
    }

    @Override
    protected com.jude.easyrecyclerview.adapter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every type other than 0 builds a group-title row, so the -1 from getViewType is not
        // checked explicitly.
        return viewType == 0 ? new MemberListViewHolder(parent) : new GroupTitleViewHolder(parent);
    }

    public class MemberListViewHolder extends BaseViewHolder<Object> {
        public TextView title;
        public EasyRecyclerView recyclerView;
        private MemberItemAdapter itemAdapter;

        public MemberListViewHolder(ViewGroup itemButton) {
            super(itemButton, R.layout.item_member_actvity);
            title = (TextView) $(R.id.tv_title);
            recyclerView = (EasyRecyclerView) $(R.id.recyclerView);
        }

        /**
         * Each bind builds a fresh MemberItemAdapter before adding the floor's contents, so a
         * recycled card shows only the new floor's entries instead of appending them to the
         * previous floor's.
         */
        @Override
        public void setData(Object object) {
            FloorEntity entity = ((FloorEntity) object);
            this.title.setText(entity.getTitle());
            // This call must come before setContents: itemAdapter is assigned only in
            // initRecyclerView, and on a first bind setContents would otherwise call addAll on
            // null.
            initRecyclerView();
            setContents(entity.getContents());
        }

        private void setContents(List<ContentEntity> contents) {
            itemAdapter.addAll(contents);
        }

        private void initRecyclerView() {
            itemAdapter = new MemberItemAdapter(context);
            recyclerView.setAdapter(itemAdapter);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
    }

    public class MemberItemAdapter extends RecyclerArrayAdapter<ContentEntity> {


        private final int screenWidth;
        private Context context;

        public MemberItemAdapter(Context context) {
            super(context);
            this.context = context;
            // The screen width in pixels is read once per nested adapter and shared by every entry
            // holder it creates, both for image sizing and for the resize query.
            screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemMemberActivityViewHolder(parent);
        }


        public class ItemMemberActivityViewHolder extends BaseViewHolder<ContentEntity> {
            public TextView title, activityTitle, totalMemberNumber, currentMemberNumber, activityTime, activityMoney;
            private TextView memberNumberLabel;
            public RelativeLayout titleLayout;
            public LinearLayout allLayout;
            public SimpleDraweeView image;
            public View divider, endDivider;

            public ItemMemberActivityViewHolder(ViewGroup itemLayout) {
                super(itemLayout, R.layout.view_member_actvity_list);
                memberNumberLabel = (TextView) $(R.id.current_member_number_tv);
                image = (SimpleDraweeView) $(R.id.content_image);
                // The image spans the full screen width, but its height uses the width less 20 dp
                // at 16:9. For example, if dpToPx gives 60 for 20 dp on a 1080 px screen, the
                // height is (1080 - 60) * 9 / 16 = 9180 / 16 = 573 after integer division.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (screenWidth - DisplayUtil.dpToPx(context, 20)) * 9 / 16);
                layoutParams.setMargins(DisplayUtil.dpToPx(context, 0), 0, DisplayUtil.dpToPx(context, 0), 0);
                image.setLayoutParams(layoutParams);
                title = (TextView) $(R.id.tv_title);
                activityTitle = (TextView) $(R.id.tv_activity_title);
                totalMemberNumber = (TextView) $(R.id.total_member_number);
                currentMemberNumber = (TextView) $(R.id.current_member_number);
                activityTime = (TextView) $(R.id.tv_activity_time);
                activityMoney = (TextView) $(R.id.tv_activity_money);
                titleLayout = (RelativeLayout) $(R.id.rl_title);
                allLayout = (LinearLayout) $(R.id.ll_all);
                divider = $(R.id.view);
                endDivider = $(R.id.view_end);
            }

            @Override
            public void setData(final ContentEntity content) {
                // Both branches set all four views' visibility because a holder may be recycled
                // from an entry of the other kind; only non-customised entries get points,
                // enrolled count and maximum count text.
                if (content.getContentType() == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED.ordinal()) {
                    activityMoney.setVisibility(View.GONE);
                    totalMemberNumber.setVisibility(View.GONE);
                    currentMemberNumber.setVisibility(View.GONE);
                    memberNumberLabel.setVisibility(View.GONE);
                } else {
                    memberNumberLabel.setVisibility(View.VISIBLE);
                    activityMoney.setVisibility(View.VISIBLE);
                    totalMemberNumber.setVisibility(View.VISIBLE);
                    currentMemberNumber.setVisibility(View.VISIBLE);
                    activityMoney.setText(content.getSalePoints() + "积分");
                    totalMemberNumber.setText("/" + content.getMaxEnrollCount() + "人");
                    currentMemberNumber.setText(content.getEnrollCount() + "人");
                }
                activityTitle.setText(content.getTitle());
                // activityType carries an enum ordinal as a decimal string; a null one is not
                // local. Local activities hide the time line.
                if ((SnsActivityTypeEnum.LOCAL.ordinal() + "").equals(activityType)) {
                    activityTime.setVisibility(View.GONE);
                } else {
                    activityTime.setVisibility(View.VISIBLE);
                    activityTime.setText(content.getSubtitle());
                }

                // The address gets an image-processing query asking for a fit within 200 dp high
                // and the screen width less 20 dp wide, matching the sized image view.
                DraweeImageLoader.getInstance().displayImage(context, content.getImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 200) + ",w_" + (screenWidth - DisplayUtil.dpToPx(context, 20)), image);

                // The whole entry layout is the tap target. Tapping needs content.getJump() to be
                // non-null, because its desc is read for the third argument.
                allLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpWithEntity(context, content.getJump(), content.getJump().getDesc());
                    }
                });
            }
        }
    }

    public class GroupTitleViewHolder extends BaseViewHolder<Object> {
        private TextView title;

        public GroupTitleViewHolder(ViewGroup itemButton) {
            super(itemButton, R.layout.group_title);
            title = (TextView) $(R.id.tv_title);
        }

        /**
         * Group rows never set their title from the item, so each row shows only what its layout
         * already holds.
         */
        @Override
        public void setData(Object object) {
        }
    }
}
