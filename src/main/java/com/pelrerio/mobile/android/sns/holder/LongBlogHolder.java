/*
 * Caches every view a long blog card may use: author details, title, cover, media, labels and
 * counts. Each is found by id once, when the holder is created, and the adapter then writes into
 * these public fields on every bind. Because RecyclerView reuses holders, the binder must set each
 * field it uses for every row, or values from an earlier row stay visible. Ids missing from the
 * inflated layout leave their fields null, so binding must check a field before use.
 */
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
    /**
     * Image fields are plain ImageView, so any drawable, bitmap or image library request can fill
     * them. A SimpleDraweeView with the same id still passes the cast because it extends
     * ImageView.
     */
    public ImageView avatarImage;
    public View gifTag;
    public TextView groupText;
    public View labelsLayout;
    /**
     * A nested RecyclerView shows nothing until it is given a LayoutManager and an adapter. The
     * holder only finds it, so that setup belongs to binding code or to a step right after
     * creation.
     */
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
    public TextView commentCountText;
    public View commentLayout;
    public TextView contentText;
    public ImageView coverImage;
    public TextView createdTimeText;
    public RecyclerView imageList;
    public RecyclerView imageRecycler;
    public View labelLayout;
    public RecyclerView labelList;
    public RecyclerView labelRecycler;
    public TextView locationText;
    public View moreButton;
    public RecyclerView multiMediaRecycler;
    public TextView nameText;
    public ImageView playIcon;
    public ImageView roleBadge;
    public ImageView roleBadgeImage;
    public ImageView videoIcon;
    public ImageView videoPlayIcon;

    /**
     * super(itemView) runs first so the holder keeps the item view; every lookup below then
     * searches that view once. The order of the lookups does not matter, since each one is
     * independent.
     */
    public LongBlogHolder(View itemView) {
        super(itemView);
        avatarImage = (ImageView) itemView.findViewById(R.id.avatar_image);
        gifTag = itemView.findViewById(R.id.gif_tag);
        groupText = (TextView) itemView.findViewById(R.id.group_text);
        labelsLayout = itemView.findViewById(R.id.labels_layout);
        // A view with this id that is not a RecyclerView makes this cast throw ClassCastException
        // at construction, while a missing id gives null, which casts without error.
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
        commentCountText = (TextView) itemView.findViewById(R.id.comment_count_text);
        commentLayout = itemView.findViewById(R.id.comment_layout);
        contentText = (TextView) itemView.findViewById(R.id.content_text);
        coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
        createdTimeText = (TextView) itemView.findViewById(R.id.created_time_text);
        imageList = (RecyclerView) itemView.findViewById(R.id.image_list);
        imageRecycler = (RecyclerView) itemView.findViewById(R.id.image_recycler);
        labelLayout = itemView.findViewById(R.id.label_layout);
        labelList = (RecyclerView) itemView.findViewById(R.id.label_list);
        labelRecycler = (RecyclerView) itemView.findViewById(R.id.label_recycler);
        locationText = (TextView) itemView.findViewById(R.id.location_text);
        moreButton = itemView.findViewById(R.id.more_button);
        multiMediaRecycler = (RecyclerView) itemView.findViewById(R.id.multi_media_recycler);
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
        roleBadge = (ImageView) itemView.findViewById(R.id.role_badge);
        roleBadgeImage = (ImageView) itemView.findViewById(R.id.role_badge_image);
        videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
        videoPlayIcon = (ImageView) itemView.findViewById(R.id.video_play_icon);
    }
}
