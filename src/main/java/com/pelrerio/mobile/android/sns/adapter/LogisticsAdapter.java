/*
 * Feeds a RecyclerView of message cards from a list of SnsMessage objects, followed by one
 * trailing load-more footer. getItemViewType decides for each position whether a message starts a
 * new date group (card with a date, type 0) or continues the previous one (card without a date,
 * type 3). The last position is the footer (type 1). onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it. Tapping a card posts a detail request for its message id
 * and then opens its jump URL. The bound footer holder is kept so setLoadingState can swap its
 * views, while addItems and clearItems change the list and redraw every row.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.LogisticsViewHolder;
import com.pelrerio.mobile.android.sns.holder.LogisticsNoDateViewHolder;
import com.pelrerio.mobile.android.sns.holder.SpacerViewHolder;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.protocol.sns.SnsMessage;
import com.pelrerio.mobile.protocol.sns.SnsMessageContent;
import com.pelrerio.mobile.protocol.sns.SnsMessageResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list shared with the caller. Every entry is cast to SnsMessage when it is bound or
     * compared, so any other element type fails with a ClassCastException at that cast.
     */
    private List<Object> items;

    private View footView;

    /**
     * Set only when the footer row is bound. Until then it is null, and setLoadingState does
     * nothing.
     */
    private FooterViewHolder footerViewHolder;

    private Context context;

    private boolean footerVisible = true;

    /**
     * These hold only the most recently inflated card views, and each newly created holder
     * replaces them.
     */
    private View logisticsView;
    
    private View nodateView;

    public LogisticsAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // Inflating with a null parent drops the layout's root params, so full-width,
                // wrap-height params are set explicitly to make the card span the list.
                logisticsView = View.inflate(context, R.layout.news_logistics, null);
                LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                logisticsView.setLayoutParams(params);
                viewHolder = new LogisticsViewHolder(logisticsView);
                break;
            case 1:
                footView = View.inflate(context, R.layout.item_loadmore_foot, null);
                LinearLayout.LayoutParams foorparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                foorparams.gravity = Gravity.CENTER;
                footView.setLayoutParams(foorparams );
                viewHolder = new FooterViewHolder(footView);
                break;
            case 3:
            	nodateView = View.inflate(context, R.layout.news_logistics_nodate, null);
                LinearLayout.LayoutParams nodateparams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nodateView.setLayoutParams(nodateparams);
                viewHolder = new LogisticsNoDateViewHolder(nodateView);
                break;
            // Any type other than 0, 1 or 3 gets an empty View, so this method never returns null.
            default:
                View spacer = new View(context);
                viewHolder = new SpacerViewHolder(spacer);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so binding follows the same date grouping as
        // getItemViewType.
        int viewType=getItemViewType(position);
        if (viewType == 0) {
            final LogisticsViewHolder logisticsHolder = (LogisticsViewHolder) holder;
            SnsMessage item = (SnsMessage) items.get(position);
            final String messageId = item.getMessageId();
            final SnsMessageContent content = item.getContent();
            String avatar = item.getFromUser().getAvatarImage();
            String itemTitle = content.getTitle();
            String itemContent = content.getContent();
            String itemDate = item.getCreatedTime();
            logisticsHolder.dateView.setText(FormatUtils.formatDate(itemDate));
            logisticsHolder.titleView.setText(itemTitle);
            logisticsHolder.contentView.setText(itemContent);
            // A null avatar leaves whatever image the recycled view showed last.
            if (avatar != null) {
                DraweeImageLoader.getInstance().displayImage(context,avatar, logisticsHolder.avatarView);
            }
            logisticsHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String jumpUrl = content.getJumpUrl();
                    // The detail request and the navigation are independent. An empty id skips
                    // only the request, and an empty jump URL skips only the navigation.
                    if (!TextUtils.isEmpty(messageId)) {
                        requestMessageDetail(messageId);
                    }
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        JumpUtils.jumpToUrl(context, jumpUrl, content.getTitle());
                    }
                }
            });
        } else if (viewType == 3){
            final LogisticsNoDateViewHolder logisticsHolder = (LogisticsNoDateViewHolder) holder;
            SnsMessage item = (SnsMessage) items.get(position);
            final String messageId = item.getMessageId();
            final SnsMessageContent content = item.getContent();
            String avatar = item.getFromUser().getAvatarImage();
            String title = content.getTitle();
            String summary = content.getContent();
            logisticsHolder.title.setText(title);
            logisticsHolder.summary.setText(summary);
            if (avatar  != null) {
                DraweeImageLoader.getInstance().displayImage(context,avatar, logisticsHolder.image);
            }
            logisticsHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String jumpUrl = content.getJumpUrl();
                    if (!TextUtils.isEmpty(messageId)) {
                        requestMessageDetail(messageId);
                    }
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        JumpUtils.jumpToUrl(context, jumpUrl, content.getTitle());
                    }
                }
            });
        } else if (viewType == 1) {
            // Remembered so that later setLoadingState calls can reach the footer's views.
            footerViewHolder = (FooterViewHolder) holder;
        }

    }


    @Override
    public int getItemCount() {
        // Adds one slot for the footer, but only when there is at least one message. An empty or
        // null list shows nothing, not even the footer. Example: 3 messages give 4 rows.
        return (items == null || items.size() == 0) ? 0 : items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Example: three messages whose dates format to A, A, B give types 0, 3, 0 for positions 0
        // to 2, and type 1 for the footer at position 3.
        if (position == 0) {
            viewType = 0;
        } else if (position < getItemCount() - 1) {
            // Grouping compares the formatted strings, so two messages belong together whenever
            // FormatUtils.formatDate renders them identically, whatever their raw values.
            String itemdate = ((SnsMessage) items.get(position)).getCreatedTime();
            String itemdate2 = ((SnsMessage) items.get(position -1)).getCreatedTime();
            if (FormatUtils.formatDate(itemdate).equals(FormatUtils.formatDate(itemdate2))) {
                viewType = 3;
            } else {
                viewType = 0;
            }
        } else {
            viewType = 1;
        }
        return viewType;
    }

    /**
     * Posts messageId to the message/detail endpoint on the SNS host. Both callbacks are empty, so
     * neither the reply nor an error changes the list or the views.
     */
    private void requestMessageDetail(String messageId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("messageId", messageId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "message/detail", context, params, SnsMessageResp.class, new ApiCallback<SnsMessageResp>() {
                    @Override
                    public void onSuccess(SnsMessageResp data) {
                    }

                    @Override
                    public void onError(Exception e, int statusCode) {
                    }
                });
    }

    /**
     * Appends to the current list, creating one if none was given, and ignores a null argument.
     * The whole list is redrawn, so the first appended message is grouped against the previous
     * last message.
     */
    public void addItems(List<? extends Object> morenews) {
        if (morenews != null) {
            if (items == null) {
                items = new ArrayList<Object>();
            }
            items.addAll(morenews);
            notifyDataSetChanged();
        }
    }
    
    /**
     * true shows the loading image and hides the footer layout; false does the reverse. Calls made
     * before the footer has been bound have no effect.
     */
    public void setLoadingState(boolean loadingState) {
        if (footerViewHolder != null) {
            if (loadingState) {
                footerViewHolder.footerLayout.setVisibility(View.GONE);
                footerViewHolder.footerImage.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.footerImage.setVisibility(View.GONE);
                footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Notifies even when the list is null. Afterwards getItemCount is 0, so the footer disappears
     * as well.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

}
