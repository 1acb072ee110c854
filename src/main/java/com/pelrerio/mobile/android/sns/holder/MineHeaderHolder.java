/*
 * Looks up every view of the header layout once, in the constructor, so an adapter's bind step can
 * set images, counts and visibility through public fields without searching the view tree again.
 * Each field is filled from the item view it is given, and the holder keeps no other state.
 * Several fields come in pairs found under separate ids, such as avatar and avatarImage, summary
 * and summaryText, and each count view with its text view. A layout may therefore carry either one
 * of a pair, or both.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Header of the user's own page: background, avatar, summary, follow counts, tips and the login prompt.
 */
public class MineHeaderHolder extends RecyclerView.ViewHolder {
    /**
     * Like every field here, this is null when the inflated layout has no view with the matching
     * id, because findViewById then returns null. Bind code should expect null for any id the
     * layout leaves out.
     */
    public ImageView avatar;
    public ImageView avatarImage;
    public ImageView background;
    public ImageView backgroundImage;
    public View editLayout;
    public View fansLayout;
    public TextView followedCount;
    public TextView followedCountText;
    public View followedLayout;
    public View followerLayout;
    public TextView followingCount;
    public TextView followingCountText;
    public View followingLayout;
    public View loginButton;
    public View loginPrompt;
    public View loginPromptLayout;
    public View profileLayout;
    public View rewardLayout;
    public View settingsView;
    public TextView summary;
    public TextView summaryText;
    public TextView tipCount;
    public TextView tipCountText;
    public View userInfoLayout;
    public View userLayout;
    /**
     * vIcon, verifiedIcon and certifiedIcon are three separate image views, each found by its own
     * id. Showing or hiding one does not affect the others.
     */
    public ImageView vIcon;
    public ImageView verifiedIcon;
    public ImageView certifiedIcon;
    public View editButton;
    public View editInfoButton;
    public View editInfoLayout;
    public TextView followedText;
    public TextView followerCount;
    public View followersButton;
    public View followingButton;
    public TextView followingText;
    public View rewardButton;
    public ImageView roleBadge;

    /**
     * itemView must be the inflated header layout. super keeps it as the holder's itemView, and
     * each lookup below searches only its subtree. If a view of another class sits under one of
     * the cast ids, a ClassCastException is thrown here, when the holder is created, not later
     * during binding.
     */
    public MineHeaderHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        avatarImage = (ImageView) itemView.findViewById(R.id.avatar_image);
        background = (ImageView) itemView.findViewById(R.id.background);
        backgroundImage = (ImageView) itemView.findViewById(R.id.background_image);
        // Layouts and buttons are kept as plain View with no cast, so any view class under these
        // ids is accepted.
        editLayout = itemView.findViewById(R.id.edit_layout);
        fansLayout = itemView.findViewById(R.id.fans_layout);
        // Count views are TextViews, so a number must be turned into a String before setText.
        // Passing an int would be read as a string resource id.
        followedCount = (TextView) itemView.findViewById(R.id.followed_count);
        followedCountText = (TextView) itemView.findViewById(R.id.followed_count_text);
        followedLayout = itemView.findViewById(R.id.followed_layout);
        followerLayout = itemView.findViewById(R.id.follower_layout);
        followingCount = (TextView) itemView.findViewById(R.id.following_count);
        followingCountText = (TextView) itemView.findViewById(R.id.following_count_text);
        followingLayout = itemView.findViewById(R.id.following_layout);
        loginButton = itemView.findViewById(R.id.login_button);
        loginPrompt = itemView.findViewById(R.id.login_prompt);
        loginPromptLayout = itemView.findViewById(R.id.login_prompt_layout);
        profileLayout = itemView.findViewById(R.id.profile_layout);
        rewardLayout = itemView.findViewById(R.id.reward_layout);
        settingsView = itemView.findViewById(R.id.settings_view);
        summary = (TextView) itemView.findViewById(R.id.summary);
        summaryText = (TextView) itemView.findViewById(R.id.summary_text);
        tipCount = (TextView) itemView.findViewById(R.id.tip_count);
        tipCountText = (TextView) itemView.findViewById(R.id.tip_count_text);
        userInfoLayout = itemView.findViewById(R.id.user_info_layout);
        userLayout = itemView.findViewById(R.id.user_layout);
        vIcon = (ImageView) itemView.findViewById(R.id.v_icon);
        verifiedIcon = (ImageView) itemView.findViewById(R.id.verified_icon);
        certifiedIcon = (ImageView) itemView.findViewById(R.id.certified_icon);
        editButton = itemView.findViewById(R.id.edit_button);
        editInfoButton = itemView.findViewById(R.id.edit_info_button);
        editInfoLayout = itemView.findViewById(R.id.edit_info_layout);
        followedText = (TextView) itemView.findViewById(R.id.followed_text);
        followerCount = (TextView) itemView.findViewById(R.id.follower_count);
        followersButton = itemView.findViewById(R.id.followers_button);
        followingButton = itemView.findViewById(R.id.following_button);
        followingText = (TextView) itemView.findViewById(R.id.following_text);
        rewardButton = itemView.findViewById(R.id.reward_button);
        roleBadge = (ImageView) itemView.findViewById(R.id.role_badge);
    }
}
