/*
 * Shows system messages in a RecyclerView, grouped by formatted date and ending with a load-more
 * footer. The list holds SnsMessage objects that are cast back at bind time. getItemViewType
 * compares each message's formatted creation date with the one before it, which gives a dated row
 * (type 0) or an undated row (type 3), and the single extra last position becomes the footer (type
 * 1). Tapping a message posts a detail request for its id and then opens its jump URL. The footer
 * holder is captured when bound so setLoadMoreVisible can switch its views, and appendData and
 * clearData change the shared list and refresh the whole adapter.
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
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.SpacerViewHolder;
import com.pelrerio.mobile.android.sns.holder.SystemDataViewHolder;
import com.pelrerio.mobile.android.sns.holder.SystemItemViewHolder;
import com.pelrerio.mobile.protocol.sns.SnsMessage;
import com.pelrerio.mobile.protocol.sns.SnsMessageContent;
import com.pelrerio.mobile.protocol.sns.SnsMessageResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息adapter
 */

public class SystemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored as given, not copied, so appendData and clearData change it too.
     * Every element is cast to SnsMessage when bound.
     */
    private List<Object> messages;
    /**
     * Set only when the footer row is bound and null until then, so setLoadMoreVisible does
     * nothing before the footer first appears.
     */
    private FooterViewHolder loadMoreHolder;
    /**
     * Each of these view fields is overwritten by the most recent inflation of its type, so it
     * refers to the last holder created, not to any particular row.
     */
    private View emptyView;
    private View footerView;
    private View systemView;
    private boolean hasMore = true;


    public SystemAdapter(Context context, List<Object> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // getItemViewType only ever returns 0, 1 or 3, so the default branch, which builds an
        // empty spacer, is reached for no other value it produces.
        switch (viewType) {
            // item that shows its date
            case 0:
                systemView = View.inflate(context, R.layout.news_system, null);
                // Inflating with a null parent drops the layout root's own params, so match-parent
                // width and wrap-content height are set explicitly here.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                systemView.setLayoutParams(layoutParams);
                SystemDataViewHolder system = new SystemDataViewHolder(systemView);
                return system;
            // load-more footer
            case 1:
                footerView = View.inflate(context, R.layout.item_loadmore_foot, null);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
                footerView.setLayoutParams(params);
                FooterViewHolder footerViewHolder = new FooterViewHolder(footerView);
                return footerViewHolder;

            // item on the same date as the previous one, shown without its date
            case 3:
                emptyView = View.inflate(context, R.layout.news_system_nodate, null);
                ViewGroup.LayoutParams emptyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                emptyView.setLayoutParams(emptyParams);
                SystemItemViewHolder systemItemViewHolder = new SystemItemViewHolder(emptyView);
                return systemItemViewHolder;
            default:
                View view = new View(context);
                SpacerViewHolder holder = new SpacerViewHolder(view);
                return holder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            SystemDataViewHolder systemDataViewHolder = (SystemDataViewHolder) holder;
            // The position is used directly as the message index because no header precedes the
            // messages; the footer is the only extra row, and it comes last.
            SnsMessage msg = (SnsMessage) messages.get(position);
            final String massageId = msg.getMessageId();
            final SnsMessageContent content = msg.getContent();
            String imageUrl = content.getImage();
            String time = content.getTitle();
            String message = content.getContent();
            String systemTime = msg.getCreatedTime();

            // Only dated rows show the formatted day; a type 3 row omits it because the row above
            // already showed the same day.
            systemDataViewHolder.systemData.setText(FormatUtils.formatDate(systemTime));
            systemDataViewHolder.systemTitle.setText(time);
            systemDataViewHolder.systemSummary.setText(message);
            if (!TextUtils.isEmpty(imageUrl)) {
                DraweeImageLoader.getInstance().displayImage(context, imageUrl, systemDataViewHolder.systemImage);
            } else {
                // Clearing the drawable stops a recycled holder from keeping another message's
                // image when this message has none.
                systemDataViewHolder.systemImage.setImageDrawable(null);
            }
            // The listener captures this message's id and content and replaces any listener left
            // from the holder's previous binding.
            systemDataViewHolder.allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String jumpTo = content.getJumpUrl();
                    if (!TextUtils.isEmpty(massageId)) {
                        // The detail request is sent first, and navigation does not wait for it;
                        // an empty id skips the request but still allows the jump.
                        requestMessageDetail(massageId);
                    }
                    if (!TextUtils.isEmpty(jumpTo)) {
                        JumpUtils.jumpToUrl(context,jumpTo,content.getTitle());
                    }
                }
            });
        } else if (viewType == 3) {
            // Binds the same title, summary, image and click behaviour as a dated row, but never
            // touches a date view.
            SystemItemViewHolder systemDataViewHolder = (SystemItemViewHolder) holder;
            SnsMessage msg = (SnsMessage) messages.get(position);
            final String massageId = msg.getMessageId();
            final SnsMessageContent content = msg.getContent();
            String imageUrl = content.getImage();
            String time = content.getTitle();
            String message = content.getContent();
            String systemTime = msg.getCreatedTime();

            systemDataViewHolder.systemTitle.setText(time);
            systemDataViewHolder.systemSummary.setText(message);
            if (!TextUtils.isEmpty(imageUrl)) {
                DraweeImageLoader.getInstance().displayImage(context, imageUrl, systemDataViewHolder.systemImage);
            } else {
                systemDataViewHolder.systemImage.setImageDrawable(null);
            }
            systemDataViewHolder.allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String jumpTo = content.getJumpUrl();
                    if (!TextUtils.isEmpty(massageId)) {
                        requestMessageDetail(massageId);
                    }
                    if (!TextUtils.isEmpty(jumpTo)) {
                        JumpUtils.jumpToUrl(context,jumpTo,content.getTitle());
                    }
                }
            });
        } else if (viewType == 1) {
            // Only a reference is kept here; the footer's visible state is changed later through
            // setLoadMoreVisible.
            loadMoreHolder = (FooterViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the footer; otherwise one slot is added for
        // it. For example, 5 messages give 6 items, with positions 0 to 4 as messages and 5 as the
        // footer.
        return messages == null || messages.size() == 0 ? 0 : messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The first message has no predecessor to compare with, so it always carries its date.
        if (position == 0) {
            return 0;
        } else if (position < getItemCount() - 1) {
            // Dates are compared after formatting, so messages with different raw times that
            // format to the same day share a group. For example, if messages 2 and 3 format alike,
            // position 3 becomes type 3.
            return FormatUtils.formatDate(((SnsMessage) messages.get(position)).getCreatedTime()).equals(FormatUtils.formatDate(((SnsMessage) messages.get(position - 1)).getCreatedTime()))
                    ? 3 : 0;
        } else {
            // Only the last position, equal to messages.size(), reaches this branch.
            return 1;
        }
    }

    /**
     * Posts the id as messageId to the message/detail path on the SNS host. Both callbacks are
     * empty, so the reply and any error are dropped and no row is updated.
     */
    private void requestMessageDetail(final String id) {
        Map params = new HashMap();
        params.put("messageId", id);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "message/detail", context, params, SnsMessageResp.class, new ApiCallback<SnsMessageResp>() {
            @Override
            public void onSuccess(SnsMessageResp data) {

            }

            @Override
            public void onError(Exception e, int curEnv) {

            }
        });

    }

    /**
     * A null argument changes nothing; a null list is replaced by a new one before the items are
     * appended at the end.
     */
    public void appendData(List<? extends Object> newData) {
        if (newData != null) {
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.addAll(newData);
            // A full refresh recomputes every view type, which also moves the footer to the new
            // last position.
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreVisible(boolean isVisible) {
        if (loadMoreHolder != null) {
            if (isVisible) {
                // true hides footerLayout and shows footerImage, and false does the reverse; the
                // two views are never both visible after a call.
                loadMoreHolder.footerLayout.setVisibility(View.GONE);
                loadMoreHolder.footerImage.setVisibility(View.VISIBLE);
            } else {
                loadMoreHolder.footerImage.setVisibility(View.GONE);
                loadMoreHolder.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The list is emptied in place, so the caller's list is emptied too, and getItemCount then
     * returns 0, which removes the footer as well.
     */
    public void clearData(){
        if(messages != null){
            messages.clear();
        }
        notifyDataSetChanged();
    }
}
