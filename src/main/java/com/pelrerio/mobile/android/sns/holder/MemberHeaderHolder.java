/*
 * Caches the views of the member page header, found by id once when the holder is created. The
 * adapter then fills the avatar, name and level and wires the sign-in and entry views through
 * these public fields on every bind. RecyclerView reuses holders, so each bind must set every
 * field it uses again. Ids absent from the inflated layout leave their fields null, so binding
 * must check a field before touching it.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Header of the member page: avatar, name, level and the sign-in button.
 */
public class MemberHeaderHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public ImageView levelBadge;
    public ImageView levelIcon;
    public View levelLayout;
    public TextView levelText;
    public ImageView logoImage;
    public TextView nameText;
    public ImageView signIcon;
    /**
     * Entry and layout fields are typed View, so a click listener or visibility can be set on them
     * whatever widget class carries the id.
     */
    public View signInView;
    public View signLayout;
    public TextView signText;
    public TextView userLevel;
    public TextView userName;
    public ImageView avatarImage;
    public View benefitsEntry;
    public View levelEntry;
    public TextView memberName;
    public View signButton;
    public View topLayout;
    public ImageView vipIcon;

    /**
     * super(itemView) runs first so the holder keeps the item view. The lookups below each search
     * it once, independently, so their order has no effect.
     */
    public MemberHeaderHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        levelBadge = (ImageView) itemView.findViewById(R.id.level_badge);
        levelIcon = (ImageView) itemView.findViewById(R.id.level_icon);
        levelLayout = itemView.findViewById(R.id.level_layout);
        levelText = (TextView) itemView.findViewById(R.id.level_text);
        logoImage = (ImageView) itemView.findViewById(R.id.logo_image);
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        signIcon = (ImageView) itemView.findViewById(R.id.sign_icon);
        signInView = itemView.findViewById(R.id.sign_in_view);
        signLayout = itemView.findViewById(R.id.sign_layout);
        signText = (TextView) itemView.findViewById(R.id.sign_text);
        userLevel = (TextView) itemView.findViewById(R.id.user_level);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        avatarImage = (ImageView) itemView.findViewById(R.id.avatar_image);
        benefitsEntry = itemView.findViewById(R.id.benefits_entry);
        levelEntry = itemView.findViewById(R.id.level_entry);
        memberName = (TextView) itemView.findViewById(R.id.member_name);
        signButton = itemView.findViewById(R.id.sign_button);
        topLayout = itemView.findViewById(R.id.top_layout);
        vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
    }
}
