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
    public View avatarView;
    public TextView commentCountText;
    public View commentLayout;
    public View commentView;
    public TextView contentText;
    public View contentView;
    public ImageView coverImage;
    public TextView createdTimeText;
    public View followButton;
    public View groupIconView;
    public RecyclerView imageList;
    public RecyclerView imageRecycler;
    public View labelLayout;
    public RecyclerView labelList;
    public RecyclerView labelRecycler;
    public View likeView;
    public TextView locationText;
    public ImageView memberBadge;
    public View moreButton;
    public View moreView;
    public RecyclerView multiMediaRecycler;
    public TextView nameText;
    public ImageView playIcon;
    public ImageView roleBadge;
    public ImageView roleBadgeImage;
    public View shareLayout;
    public View shareView;
    public View tagView;
    public ImageView videoIcon;
    public ImageView videoPlayIcon;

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
        avatarView = itemView.findViewById(R.id.avatar_view);
        commentCountText = (TextView) itemView.findViewById(R.id.comment_count_text);
        commentLayout = itemView.findViewById(R.id.comment_layout);
        commentView = itemView.findViewById(R.id.comment_view);
        contentText = (TextView) itemView.findViewById(R.id.content_text);
        contentView = itemView.findViewById(R.id.content_view);
        coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
        createdTimeText = (TextView) itemView.findViewById(R.id.created_time_text);
        followButton = itemView.findViewById(R.id.follow_button);
        groupIconView = itemView.findViewById(R.id.group_icon_view);
        imageList = (RecyclerView) itemView.findViewById(R.id.image_list);
        imageRecycler = (RecyclerView) itemView.findViewById(R.id.image_recycler);
        labelLayout = itemView.findViewById(R.id.label_layout);
        labelList = (RecyclerView) itemView.findViewById(R.id.label_list);
        labelRecycler = (RecyclerView) itemView.findViewById(R.id.label_recycler);
        likeView = itemView.findViewById(R.id.like_view);
        locationText = (TextView) itemView.findViewById(R.id.location_text);
        memberBadge = (ImageView) itemView.findViewById(R.id.member_badge);
        moreButton = itemView.findViewById(R.id.more_button);
        moreView = itemView.findViewById(R.id.more_view);
        multiMediaRecycler = (RecyclerView) itemView.findViewById(R.id.multi_media_recycler);
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
        roleBadge = (ImageView) itemView.findViewById(R.id.role_badge);
        roleBadgeImage = (ImageView) itemView.findViewById(R.id.role_badge_image);
        shareLayout = itemView.findViewById(R.id.share_layout);
        shareView = itemView.findViewById(R.id.share_view);
        tagView = itemView.findViewById(R.id.tag_view);
        videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
        videoPlayIcon = (ImageView) itemView.findViewById(R.id.video_play_icon);
    }
}
