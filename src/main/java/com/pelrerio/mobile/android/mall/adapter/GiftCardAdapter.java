/*
 * Shows the user's gift cards as fixed-height tiles and adds one extra "add card" tile at the end.
 * getItemCount is the card count plus one, and both binding and the click handler treat the last
 * position as that add tile. In normal mode, tapping a card opens its details. In select mode, it
 * hands the card id back to the hosting GiftCardActivity and finishes it. A card's background,
 * text colour and icons are chosen from its balance and its original amount.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.BindGiftCardActivity;
import com.pelrerio.mobile.android.mall.activity.GiftCardActivity;
import com.pelrerio.mobile.android.mall.activity.GiftCardDetailActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.mall.GiftCard;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GiftCard> cards;
    /**
     * Hides the QR icon on cards and changes a card tap from opening details to returning the card
     * id.
     */
    private boolean selectMode;

    public GiftCardAdapter(Context context, List<GiftCard> cards,boolean selectMode) {
        this.context = context;
        this.cards = cards;
        this.selectMode=selectMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_gift_card, null);
        // Each tile is 100dp tall, with 10dp margins on the left, top and right and none below, so
        // the gap between tiles comes from the top margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 100.0F));
        params.setMargins(DisplayUtil.dpToPx(context, 10.0F), DisplayUtil.dpToPx(context, 10.0F), DisplayUtil.dpToPx(context, 10.0F), 0);
        view.setLayoutParams(params);
        return new GiftCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GiftCardViewHolder g = (GiftCardViewHolder) holder;
        // Default background; it is kept for the add tile and replaced for card tiles.
        int resId = R.drawable.gift_add;
        // The last item is the "add card" entry
        if (position == getItemCount() - 1) {
            resId = R.drawable.gift_add;
            // Every view's visibility is set in both branches because a holder can be reused
            // between the add tile and a card tile.
            g.logoView.setVisibility(View.GONE);
            g.qrCodeView.setVisibility(View.GONE);
            g.balanceView.setVisibility(View.GONE);
            g.cardCodeView.setVisibility(View.GONE);
            g.addButton.setVisibility(View.VISIBLE);
        } else {
            // The QR icon is shown only outside select mode.
            g.qrCodeView.setVisibility(selectMode?View.GONE:View.VISIBLE);
            g.addButton.setVisibility(View.GONE);
            g.logoView.setVisibility(View.VISIBLE);
            g.balanceView.setVisibility(View.VISIBLE);
            g.cardCodeView.setVisibility(View.VISIBLE);
            GiftCard card = cards.get(position);
            g.balanceView.setText("余额：" + card.getCardBalanceAmount() + "元");
            g.cardCodeView.setText("卡号：" + card.getCardId());
            // A balance of zero or less overrides the amount tiers and gives the card the gift_0
            // background, grey text and grey icons.
            if (card.getCardBalanceAmount().doubleValue() <= 0.0) {
                resId = R.drawable.gift_0;
                g.cardCodeView.setTextColor(Color.parseColor("#999999"));
                g.balanceView.setTextColor(Color.parseColor("#999999"));
                Picasso.with(context).load(R.drawable.gift_qrcode_gray).into(g.qrCodeView);
                Picasso.with(context).load(R.drawable.gift_logo_gray).into(g.logoView);
            } else {
                g.cardCodeView.setTextColor(Color.parseColor("#FFFFFF"));
                g.balanceView.setTextColor(Color.parseColor("#FFFFFF"));
                Picasso.with(context).load(R.drawable.gift_qrcode_white).into(g.qrCodeView);
                Picasso.with(context).load(R.drawable.gift_logo_white).into(g.logoView);
                // The tier comes from the original amount, not the balance: 800 gives gift_1000,
                // 300 gives gift_500 and 150 gives gift_200; exactly 500 falls in the top tier and
                // exactly 200 in the middle one.
                if (card.getCardOriginalAmount().doubleValue() >= 500.0) {
                    resId = R.drawable.gift_1000;
                } else if (card.getCardOriginalAmount().doubleValue() < 500.0 && card.getCardOriginalAmount().doubleValue() >= 200.0) {
                    resId = R.drawable.gift_500;
                } else {
                    resId = R.drawable.gift_200;
                }
            }
        }
        holder.itemView.setBackgroundResource(resId);
        // A new listener is attached on every bind and captures that bind's position, so it
        // matches the row after rebinding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == getItemCount() - 1) {
                    // Request codes 1 (add card) and 2 (card details) let the hosting Activity
                    // tell the two results apart; the context must therefore be an Activity.
                    Intent intent = new Intent(context, BindGiftCardActivity.class);
                    ((Activity) context).startActivityForResult(intent, 1);
                } else {
                    String cardId = cards.get(position).getCardId();
                    if (!selectMode){
                        Intent intent = new Intent(context, GiftCardDetailActivity.class);
                        intent.putExtra("cardId", cardId);
                        ((Activity) context).startActivityForResult(intent, 2);
                    }else {
                        // In select mode the card id is returned with result code 0 and the picker
                        // closes; here the context must be a GiftCardActivity.
                        Intent intent=new Intent();
                        intent.putExtra("cardId",cardId);
                        ((GiftCardActivity) context).setResult(0,intent);
                        ((GiftCardActivity) context).finish();
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null card list still yields the single add tile.
        return cards == null ? 1 : cards.size() + 1;
    }

    public class GiftCardViewHolder extends RecyclerView.ViewHolder {

        ImageView logoView;
        ImageView qrCodeView;
        ImageView addButton;
        TextView balanceView;
        TextView cardCodeView;

        public GiftCardViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.iv_gift_logo);
            qrCodeView = (ImageView) itemView.findViewById(R.id.iv_qr_code);
            addButton = (ImageView) itemView.findViewById(R.id.add_gift_button);
            balanceView = (TextView) itemView.findViewById(R.id.left_money);
            cardCodeView = (TextView) itemView.findViewById(R.id.card_code);
        }
    }
}
