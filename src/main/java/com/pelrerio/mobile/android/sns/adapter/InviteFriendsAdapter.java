/*
 * Shows a list of users as checkable rows and keeps which rows are selected, keyed by adapter
 * position. Each bound row shows a name, an avatar loaded through DraweeImageLoader and a badge
 * chosen by the user's role type. Tapping the checkbox or the row flips that position's flag in
 * the shared SparseBooleanArray and posts an UpDateCountEvent on the default EventBus, so a
 * listening screen can recount. getSelectedItems then reads the flags back against the current
 * data, and tapping the avatar opens UserDetailActivity for that user.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.normalbean.CityBean;
import com.pelrerio.mobile.android.sns.normalbean.event.UpDateCountEvent;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InviteFriendsAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<CityBean> {

    private Context context;
    // SparseBooleanArray:用来存放某个key的boolean
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    //如果想查看没特定id的选中状态，通过checkedItems.get(position)查看，如果不存在就是默认false

    private boolean multiSelect = false;

    public InviteFriendsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void addAll(Collection<? extends CityBean> data) {
        super.addAll(data);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(parent);
    }

    /**
     * Clears every flag by swapping in an empty map, so all positions read as unselected again.
     */
    public void resetSelection(List<CityBean> list) {
        checkedItems = new SparseBooleanArray();
    }

    @Override
    public List<CityBean> getAllData() {
        return super.getAllData();
    }

    /**
     * Walks positions 0 to getCount()-1 and keeps the items whose flag is true, so the result
     * keeps list order; with flags at 0 and 2 over three items it returns the first and third.
     */
    public List<CityBean> getSelectedItems() {
        List<CityBean> items = new ArrayList<>();
        for (int position = 0; position < getCount(); ++position)
            if (isSelected(position))
                items.add(getAllData().get(position));
        return items;
    }

    /**
     * 对于需要多选的，选中状态用boolean手动改变，即setSelected(position, val)
     */
    public void setSelected(int position, boolean val) {
        // Only records the flag and does not redraw the row, which is why the row click listener
        // calls notifyItemChanged afterwards.
        checkedItems.put(position, val);
    }

    private boolean isSelected(int position) {
        return checkedItems.get(position);
    }

    /**
     * Binds one CityBean to the item_friends_new layout. Listeners are set again on every bind and
     * read getLayoutPosition() at click time, so they act on the row's current position rather
     * than the one it was bound at.
     */
    class DetailViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<CityBean> {

        private android.widget.CheckBox checkBox = (android.widget.CheckBox) $(R.id.check);
        private android.widget.TextView cityView = (android.widget.TextView) $(R.id.tvCity);
        private com.facebook.drawee.view.SimpleDraweeView avatarView = (com.facebook.drawee.view.SimpleDraweeView) $(R.id.ivAvatar);
        private View contentView = $(R.id.content);
        private android.widget.ImageView verifiedIcon = (android.widget.ImageView) $(R.id.iv_v);

        public DetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_friends_new);
        }

        @Override
        public void setData(CityBean city) {
            // The type is compared with enum ordinals: COMMON and any unmatched value hide the
            // badge, and the three certified kinds show the v_gov, v_kol or v_pgc drawable.
            int type = city.getType();
            if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                verifiedIcon.setVisibility(View.GONE);
            } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(verifiedIcon);
            } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(verifiedIcon);
            } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(verifiedIcon);
            } else {
                verifiedIcon.setVisibility(View.GONE);
            }

            cityView.setText(city.getCity());

            // Only a non-empty URL is loaded, and the resize query is built from 44dp converted to
            // pixels for this device.
            if (!TextUtils.isEmpty(city.getUrl())) {
                //头像
                DraweeImageLoader.getInstance().displayImage(context,
                        city.getUrl() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 44.0F) + ""
                                + DisplayUtil.dpToPx(context, 44.0F), avatarView);
            }
            // Opens UserDetailActivity from the adapter's context, passing the bean's id as the
            // userId extra.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", city.getId());
                    context.startActivity(intent);
                }
            });
            //checkBox给添加点击事件后会破坏掉item的点击事件OnClickListener，必须给checkBox也加上
            checkBox.setChecked(isSelected(getLayoutPosition()));
            // Toggles the flag and posts the count event; no notifyItemChanged is needed here
            // because the checkbox has already changed its own checked state on the tap.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelected(getLayoutPosition())) {
                        setSelected(getLayoutPosition(), false);
                        EventBus.getDefault().post(new UpDateCountEvent());
                    } else {
                        setSelected(getLayoutPosition(), true);
                        EventBus.getDefault().post(new UpDateCountEvent());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelected(getLayoutPosition())) {
                        setSelected(getLayoutPosition(), false);
                        EventBus.getDefault().post(new UpDateCountEvent());
                    } else {
                        setSelected(getLayoutPosition(), true);
                        EventBus.getDefault().post(new UpDateCountEvent());
                    }
                    // Rebinds the row so that setData sets the checkbox from the new flag, since a
                    // tap on the row does not toggle the checkbox itself.
                    notifyItemChanged(getLayoutPosition());
                }
            });
        }
    }

}
