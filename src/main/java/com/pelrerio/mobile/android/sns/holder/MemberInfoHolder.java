/*
 * Caches the views of the member figures block, found by id once per holder. The adapter writes
 * the amounts, points, vouchers and rank into the TextView fields and attaches click listeners to
 * the View fields on every bind. As RecyclerView reuses holders, each bind must set every field it
 * uses again, or values from an earlier row stay visible. An id absent from the inflated layout
 * leaves its field null, so binding code has to check a field before use.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * Member figures under the member header: store value, points, vouchers, rank and the shortcuts to coupons, QR code, nearby stores and rank rules.
 */
public class MemberInfoHolder extends RecyclerView.ViewHolder {
    /**
     * Layout and view fields are typed View, so the lookup accepts whatever widget class carries
     * the id; click listeners and visibility work on any View.
     */
    public View cardAmountLayout;
    public TextView cardAmountText;
    public View couponLayout;
    public TextView couponText;
    public View couponView;
    public View nearbyLayout;
    public View nearbyMallView;
    public TextView nearbyStoreText;
    public TextView nearestStoreText;
    public View qrCodeLayout;
    public View qrCodeView;
    public View rankRuleLayout;
    public TextView rankText;
    public View rankView;
    public TextView salePointsText;
    public View scoreLayout;
    public TextView scoreText;
    public View scoreView;
    public View storeValueLayout;
    public TextView storeValueText;
    public View storeValueView;
    public TextView voucherCountText;
    public TextView voucherText;
    /**
     * Further fields looked up the same way. Each lookup is separate, so a layout that lacks these
     * ids leaves them null without affecting the fields above.
     */
    public View couponButton;
    public View nearbyButton;
    public View nearbyStoreButton;
    public View pointsButton;
    public TextView pointsText;
    public View qrCodeButton;
    public View rankRuleButton;
    public View rankRulesButton;
    public View scoreButton;
    public TextView storeDistanceText;
    public View storeValueButton;

    /**
     * super(itemView) must run first, because it stores the item view that every lookup below
     * searches. All lookups run once, here, never on bind.
     */
    public MemberInfoHolder(View itemView) {
        super(itemView);
        // Fields typed View need no cast, while each TextView cast throws ClassCastException here
        // if the view with that id is of another class.
        cardAmountLayout = itemView.findViewById(R.id.card_amount_layout);
        cardAmountText = (TextView) itemView.findViewById(R.id.card_amount_text);
        couponLayout = itemView.findViewById(R.id.coupon_layout);
        couponText = (TextView) itemView.findViewById(R.id.coupon_text);
        couponView = itemView.findViewById(R.id.coupon_view);
        nearbyLayout = itemView.findViewById(R.id.nearby_layout);
        nearbyMallView = itemView.findViewById(R.id.nearby_mall_view);
        nearbyStoreText = (TextView) itemView.findViewById(R.id.nearby_store_text);
        nearestStoreText = (TextView) itemView.findViewById(R.id.nearest_store_text);
        qrCodeLayout = itemView.findViewById(R.id.qr_code_layout);
        qrCodeView = itemView.findViewById(R.id.qr_code_view);
        rankRuleLayout = itemView.findViewById(R.id.rank_rule_layout);
        rankText = (TextView) itemView.findViewById(R.id.rank_text);
        rankView = itemView.findViewById(R.id.rank_view);
        salePointsText = (TextView) itemView.findViewById(R.id.sale_points_text);
        scoreLayout = itemView.findViewById(R.id.score_layout);
        scoreText = (TextView) itemView.findViewById(R.id.score_text);
        scoreView = itemView.findViewById(R.id.score_view);
        storeValueLayout = itemView.findViewById(R.id.store_value_layout);
        storeValueText = (TextView) itemView.findViewById(R.id.store_value_text);
        storeValueView = itemView.findViewById(R.id.store_value_view);
        voucherCountText = (TextView) itemView.findViewById(R.id.voucher_count_text);
        voucherText = (TextView) itemView.findViewById(R.id.voucher_text);
        couponButton = itemView.findViewById(R.id.coupon_button);
        nearbyButton = itemView.findViewById(R.id.nearby_button);
        nearbyStoreButton = itemView.findViewById(R.id.nearby_store_button);
        pointsButton = itemView.findViewById(R.id.points_button);
        pointsText = (TextView) itemView.findViewById(R.id.points_text);
        qrCodeButton = itemView.findViewById(R.id.qr_code_button);
        rankRuleButton = itemView.findViewById(R.id.rank_rule_button);
        rankRulesButton = itemView.findViewById(R.id.rank_rules_button);
        scoreButton = itemView.findViewById(R.id.score_button);
        storeDistanceText = (TextView) itemView.findViewById(R.id.store_distance_text);
        storeValueButton = itemView.findViewById(R.id.store_value_button);
    }
}
