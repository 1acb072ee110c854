/*
 * Fills a RecyclerView with one small cell per BlogTipRecord, showing the tipper's avatar or, for
 * a null entry, a cell with the avatar hidden and a number layout shown. Avatars load through
 * Picasso with a 30dp resize applied both in the request URL and locally. Tapping any avatar opens
 * SnsFollowedActivity for the adapter's single blogId, not for the tipper in that cell.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.android.sns.activity.SnsFollowedActivity;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference. A null list is shown as empty, and a null element marks the number cell
     * rather than a tipper.
     */
    private List<BlogTipRecord> tipRecords;
    /**
     * Shared by every avatar click. When it is null or empty, taps do nothing.
     */
    private String blogId;
    private LayoutInflater inflater;

    public RewardAdapter(Context context, List<BlogTipRecord> tipRecords, String blogId) {
        this.blogId = blogId;
        this.context = context;
        this.tipRecords = tipRecords;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item's layout attributes resolve
        // while leaving attachment to the RecyclerView.
        View view = inflater.inflate(R.layout.item_rewardinneritem, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both views get their visibility set in each branch because holders are recycled between
        // avatar cells and number cells.
        if (tipRecords.get(position) == null) {
            ((RewardViewHolder)holder).avatarView.setVisibility(View.GONE);
            ((RewardViewHolder)holder).numLayout.setVisibility(View.VISIBLE);
        } else {
            ((RewardViewHolder)holder).avatarView.setVisibility(View.VISIBLE);
            ((RewardViewHolder)holder).numLayout.setVisibility(View.GONE);
            // When the tipper or the avatar URL is missing, the default header is set directly.
            // This also replaces any image left in a recycled holder.
            if (tipRecords.get(position).getTipByUser()!=null&&!TextUtils.isEmpty(tipRecords.get(position).getTipByUser().getAvatarImage())) {
                // The same 30dp pixel size goes into the resize query on the URL and into
                // Picasso's resize. The fetched image and the decoded bitmap therefore target the
                // same dimensions.
                Picasso.with(context).load(tipRecords.get(position).getTipByUser().getAvatarImage()+ "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 30f) + ",w_" + DisplayUtil.dpToPx(context, 30f)).placeholder(R.drawable.default_header).resize(DisplayUtil.dpToPx(context, 30f), DisplayUtil.dpToPx(context, 30f)).into(((RewardViewHolder)holder).avatarView);
            } else {
                ((RewardViewHolder)holder).avatarView.setImageResource(R.drawable.default_header);
            }
            ((RewardViewHolder)holder).avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is reattached on every bind. It reads the adapter-wide blogId,
                    // so every avatar leads to the same screen.
                    if (!TextUtils.isEmpty(blogId)) {
                        Intent intent = new Intent(context, SnsFollowedActivity.class);
                        intent.putExtra("blogId", blogId);
                        intent.putExtra("type", 3);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be created before data arrives.
        return tipRecords == null ? 0 : tipRecords.size();
    }

    /**
     * Looks up the avatar, the number layout and the number text once per inflated item, so
     * binding avoids repeated findViewById calls.
     */
    public class RewardViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatarView;
        private RelativeLayout numLayout;
        private TextView numText;

        public RewardViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundImageView) itemView.findViewById(R.id.head);
            numLayout = (RelativeLayout) itemView.findViewById(R.id.rl_num);
            numText = (TextView) itemView.findViewById(R.id.num);
        }
    }
}
