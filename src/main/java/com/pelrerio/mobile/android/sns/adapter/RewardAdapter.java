/*
 * Lists tip gifts with image, title and point cost, and marks the chosen one with a check icon.
 * select stores the gift at a position and redraws. getView shows the check on each row whose gift
 * id equals the stored gift's id.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.SnsTipGift;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardAdapter extends BaseAdapter {
    private List<SnsTipGift> gifts;
    /**
     * Kept as the bean, not the index, and matched by id in getView; null means nothing is chosen.
     */
    private SnsTipGift selectedGift;
    private Context context;

    public RewardAdapter(Context context, List<SnsTipGift> gifts) {
        super();
        this.context = context;
        this.gifts = gifts;
    }

    /**
     * Does nothing when gifts is null or empty; otherwise position must be a valid index. A later
     * call replaces the earlier choice.
     */
    public void select(int position) {
        if(gifts == null || gifts.isEmpty()) {
            return;
        }
        this.selectedGift = gifts.get(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (gifts == null ? 0 : gifts.size());
    }

    @Override
    public Object getItem(int position) {
        return (gifts == null ? null : gifts.get(position));
    }

    @Override
    public long getItemId(int position) {
        return (gifts == null ? 0 : position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardViewHolder holder = null;
        if (convertView == null) {
            holder = new RewardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rewardview, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_rewarditem);
            holder.pointImage = (ImageView) convertView.findViewById(R.id.point_good);
            holder.nameText = (TextView) convertView.findViewById(R.id.goodname);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.checked);
            holder.pointsText = (TextView) convertView.findViewById(R.id.points);
            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }
        SnsTipGift gift = gifts.get(position);
        // RGB_565 decoding uses 2 bytes per pixel instead of the 4 that ARGB_8888 uses.
        Picasso.with(context).load(gift.getImage()).config(Bitmap.Config.RGB_565).into(holder.pointImage);
        holder.nameText.setText(gift.getTitle());
        // Shows the amount followed by a fixed points suffix.
        holder.pointsText.setText(gift.getAmount() + "积分");
        // With nothing selected, every check icon is hidden; otherwise ids are compared with ==.
        if(selectedGift == null) {
            holder.checkedIcon.setVisibility(View.GONE);
        }else {
            if(selectedGift.getId() == gift.getId()) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            }else {
                holder.checkedIcon.setVisibility(View.GONE);
            }
        }
        
        
        return convertView;
    }

    private class RewardViewHolder {
        private RelativeLayout rootLayout;
        private ImageView pointImage;
        private TextView nameText;
        private TextView pointsText;
        private ImageView checkedIcon;
    }
}
