package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * A long blog card: author, title, cover, labels, like and read counts.
 */
public class LongBlogHolder extends RecyclerView.ViewHolder {
    public ImageView avatarImage;
    public View gifTag;
    public TextView groupText;
    public View labelsLayout;
    public RecyclerView labelsRecycler;
    public TextView likeCountText;
    public ImageView likeIcon;
    public View likeLayout;
    public ImageView mediaImage;
    public TextView nickNameText;
    public View ownerLayout;
    public TextView readCountText;
    public TextView timeText;
    public TextView titleText;
    public ImageView verifiedIcon;

    public LongBlogHolder(View itemView) {
        super(itemView);
        avatarImage = (ImageView) itemView.findViewById(R.id.avatar_image);
        gifTag = itemView.findViewById(R.id.gif_tag);
        groupText = (TextView) itemView.findViewById(R.id.group_text);
        labelsLayout = itemView.findViewById(R.id.labels_layout);
        labelsRecycler = (RecyclerView) itemView.findViewById(R.id.labels_recycler);
        likeCountText = (TextView) itemView.findViewById(R.id.like_count_text);
        likeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
        likeLayout = itemView.findViewById(R.id.like_layout);
        mediaImage = (ImageView) itemView.findViewById(R.id.media_image);
        nickNameText = (TextView) itemView.findViewById(R.id.nick_name_text);
        ownerLayout = itemView.findViewById(R.id.owner_layout);
        readCountText = (TextView) itemView.findViewById(R.id.read_count_text);
        timeText = (TextView) itemView.findViewById(R.id.time_text);
        titleText = (TextView) itemView.findViewById(R.id.title_text);
        verifiedIcon = (ImageView) itemView.findViewById(R.id.verified_icon);
    }
}
