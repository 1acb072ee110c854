/*
 * Caches every child view an activity card may use. Each one is looked up by resource id once,
 * when the holder is built, so binding a recycled row never searches the view tree again. The
 * adapter creates the holder from the inflated item view and then writes text, images and
 * visibility straight into these public fields. An id missing from the inflated layout leaves its
 * field null, so binding code must check a field before touching it.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.outsale.R;

/**
 * A free-tasting activity card of a floor page: cover image, titles, points, enrolment counts and status tag.
 */
public class ActivityHolder extends RecyclerView.ViewHolder {
    /**
     * Fields are public and are never reassigned after the constructor. RecyclerView reuses one
     * holder for many positions, so anything the binder sets through these fields must be set
     * again on every bind, or values from an earlier row stay visible.
     */
    public View actionButton;
    public View actionLayout;
    /**
     * Typed as Fresco's SimpleDraweeView, so its image is loaded by giving it an image URI rather
     * than a bitmap.
     */
    public SimpleDraweeView activityImage;
    public ImageView background;
    public View bottomLayout;
    public TextView drinkTitle;
    public TextView enrollCountText;
    public View enrollLayout;
    public View enrollStatusLayout;
    public TextView enrollText;
    public TextView floorTitle;
    public TextView freeDrinkText;
    public TextView freeDrinkTitleText;
    public TextView headlineText;
    public ImageView imageMaskIcon;
    public View infoLayout;
    public View itemLayout;
    public TextView joinedCount;
    public TextView maxCountText;
    public TextView maxEnrollText;
    public TextView nameText;
    public TextView pointsText;
    public TextView readCount;
    public TextView receiveState;
    public TextView salePointsText;
    public View signLayout;
    public TextView stateTag;
    public ImageView statusIcon;
    public ImageView statusMask;
    public TextView statusTag;
    public TextView subtitle;
    public TextView subtitleText;
    public TextView title;
    public View titleLayout;
    public TextView titleLead;
    public TextView titleText;
    public View actionView;
    public View contentLayout;
    public TextView contentTitle;
    public View countView;
    /**
     * Typed as a plain ImageView, unlike activityImage, so it takes a drawable or bitmap directly.
     * A SimpleDraweeView with this id would still pass the cast, since it extends ImageView.
     */
    public ImageView coverImage;
    public View coverLayout;
    public TextView enrollTag;
    public TextView enrolledTagText;
    public TextView floorTitleText;
    public TextView freeTitleText;
    public View headerLayout;
    public View priceLayout;
    public ImageView statusImage;
    public TextView statusText;

    /**
     * super(itemView) must run first, because it stores the item view that the lookups below
     * search. Every lookup happens here once per holder, not on each bind.
     */
    public ActivityHolder(View itemView) {
        super(itemView);
        // Fields typed View take the result of findViewById without a cast, so any widget class
        // carrying this id fits.
        actionButton = itemView.findViewById(R.id.action_button);
        actionLayout = itemView.findViewById(R.id.action_layout);
        // The cast is checked here, at construction. A view with this id but of another class
        // throws ClassCastException, while a missing id gives null, which casts without error.
        activityImage = (SimpleDraweeView) itemView.findViewById(R.id.activity_image);
        background = (ImageView) itemView.findViewById(R.id.background);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        drinkTitle = (TextView) itemView.findViewById(R.id.drink_title);
        enrollCountText = (TextView) itemView.findViewById(R.id.enroll_count_text);
        enrollLayout = itemView.findViewById(R.id.enroll_layout);
        enrollStatusLayout = itemView.findViewById(R.id.enroll_status_layout);
        enrollText = (TextView) itemView.findViewById(R.id.enroll_text);
        floorTitle = (TextView) itemView.findViewById(R.id.floor_title);
        freeDrinkText = (TextView) itemView.findViewById(R.id.free_drink_text);
        freeDrinkTitleText = (TextView) itemView.findViewById(R.id.free_drink_title_text);
        headlineText = (TextView) itemView.findViewById(R.id.headline_text);
        imageMaskIcon = (ImageView) itemView.findViewById(R.id.image_mask_icon);
        infoLayout = itemView.findViewById(R.id.info_layout);
        itemLayout = itemView.findViewById(R.id.item_layout);
        joinedCount = (TextView) itemView.findViewById(R.id.joined_count);
        maxCountText = (TextView) itemView.findViewById(R.id.max_count_text);
        maxEnrollText = (TextView) itemView.findViewById(R.id.max_enroll_text);
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        pointsText = (TextView) itemView.findViewById(R.id.points_text);
        readCount = (TextView) itemView.findViewById(R.id.read_count);
        receiveState = (TextView) itemView.findViewById(R.id.receive_state);
        salePointsText = (TextView) itemView.findViewById(R.id.sale_points_text);
        signLayout = itemView.findViewById(R.id.sign_layout);
        stateTag = (TextView) itemView.findViewById(R.id.state_tag);
        statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
        statusMask = (ImageView) itemView.findViewById(R.id.status_mask);
        statusTag = (TextView) itemView.findViewById(R.id.status_tag);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        subtitleText = (TextView) itemView.findViewById(R.id.subtitle_text);
        title = (TextView) itemView.findViewById(R.id.title);
        titleLayout = itemView.findViewById(R.id.title_layout);
        titleLead = (TextView) itemView.findViewById(R.id.title_lead);
        titleText = (TextView) itemView.findViewById(R.id.title_text);
        // The second group of lookups works the same way. Their order has no effect, because each
        // call searches the same itemView on its own.
        actionView = itemView.findViewById(R.id.action_view);
        contentLayout = itemView.findViewById(R.id.content_layout);
        contentTitle = (TextView) itemView.findViewById(R.id.content_title);
        countView = itemView.findViewById(R.id.count_view);
        coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
        coverLayout = itemView.findViewById(R.id.cover_layout);
        enrollTag = (TextView) itemView.findViewById(R.id.enroll_tag);
        enrolledTagText = (TextView) itemView.findViewById(R.id.enrolled_tag_text);
        floorTitleText = (TextView) itemView.findViewById(R.id.floor_title_text);
        freeTitleText = (TextView) itemView.findViewById(R.id.free_title_text);
        headerLayout = itemView.findViewById(R.id.header_layout);
        priceLayout = itemView.findViewById(R.id.price_layout);
        statusImage = (ImageView) itemView.findViewById(R.id.status_image);
        statusText = (TextView) itemView.findViewById(R.id.status_text);
    }
}
