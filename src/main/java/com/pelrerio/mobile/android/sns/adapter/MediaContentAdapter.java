/*
 * Lists MediaContent items with the EasyRecyclerView RecyclerArrayAdapter, giving every row an
 * OrderViewHolder that inflates item_fightgroups. The holder looks up the layout's order, product,
 * amount and button views when it is created. setData ignores the item and only attaches a
 * listener to goPayText. That listener starts NavigationActivity from the context stored by the
 * constructor, so every row behaves the same.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.NavigationActivity;
import com.pelrerio.mobile.protocol.sns.MediaContent;

@SuppressWarnings("deprecation")
public class MediaContentAdapter extends RecyclerArrayAdapter<MediaContent> {

    private Context context;

    public MediaContentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder<MediaContent> OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same holder and layout.
        return new OrderViewHolder(parent);
    }

    class OrderViewHolder extends BaseViewHolder<MediaContent> {

        LinearLayout orderLayout;
        TextView storeNameText, statusText;

        LinearLayout productLayout;
        RelativeLayout productInfoLayout;
        TextView productNameText;
        TextView productNumText;
        TextView productPreText;
        ImageView productImage;

        TextView singleNumberText, singleMoneyText;

        RelativeLayout completeLayout;
        TextView againText;

        RelativeLayout commentLayout;
        TextView commentText;

        RelativeLayout goPayLayout;
        TextView goPayText,cancelText;

        public OrderViewHolder(ViewGroup parent) {
            // The base holder inflates item_fightgroups into the parent passed from
            // OnCreateViewHolder.
            super(parent, R.layout.item_fightgroups);

            // $ finds a child view of the inflated row; each cast requires that view class in
            // item_fightgroups.
            orderLayout = (LinearLayout) $(R.id.order_ll);
            storeNameText = (TextView) $(R.id.order_store_name);
            statusText = (TextView) $(R.id.order_status);

            productLayout = (LinearLayout) $(R.id.order_product_ll);
            productInfoLayout = (RelativeLayout) $(R.id.order_product_rl);
            productNameText = (TextView) $(R.id.order_product_tv);
            productNumText = (TextView) $(R.id.order_product_number);
            productPreText = (TextView) $(R.id.order_product_price);
            productImage = (ImageView) $(R.id.order_product_iv);

            singleNumberText = (TextView) $(R.id.single_order_number);
            singleMoneyText = (TextView) $(R.id.single_order_money);

            completeLayout = (RelativeLayout) $(R.id.order_complete_rl);
            againText = (TextView) $(R.id.order_complete_again_tv);

            commentLayout = (RelativeLayout) $(R.id.order_comment_rl);
            commentText = (TextView) $(R.id.order_comment_tv);

            goPayLayout = (RelativeLayout) $(R.id.order_unpaid_rl);
            goPayText = (TextView) $(R.id.order_unpaid_tv);
            cancelText = (TextView) $(R.id.order_cancel_tv);


        }

        @Override
        public void setData(MediaContent item) {
            // Attaching on every bind is harmless because the same holder-owned listener is
            // reused. No other view gets data or listeners here, so their contents come from the
            // layout.
            goPayText.setOnClickListener(detailClickListener);
        }

        /**
         * Created once per holder and shared by all of its binds; it captures the adapter's
         * context.
         */
        View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed and no new-task flag is added, so the context given to the
                // constructor is expected to be an Activity for this start to work.
                context.startActivity(new Intent(context, NavigationActivity.class));
            }
        };


    }


}
