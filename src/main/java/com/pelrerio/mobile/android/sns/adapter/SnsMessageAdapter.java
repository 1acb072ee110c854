/*
 * Feeds a RecyclerView of interaction messages, with one extra row at the end for a load-more
 * footer. getItemViewType compares each message's formatted date with the previous one's: the
 * first message of each day gets a layout with a date header, later messages of the same day get a
 * header-less layout, and the last position is the footer. onBindViewHolder recomputes that type
 * to fill the avatar, a cover thumbnail or short text, the title and a lightly rewritten HTML
 * summary. It also wires taps to open the sender's profile, request the message detail and follow
 * the jump URL. The list passed in is shared and changed in place by addMessages and
 * clearMessages, and setFooterVisible acts on the footer holder saved during binding.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.InteractiveDataViewHolder;
import com.pelrerio.mobile.android.sns.holder.InteractiveViewHolder;
import com.pelrerio.mobile.android.sns.holder.SpacerViewHolder;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.protocol.sns.SnsMessage;
import com.pelrerio.mobile.protocol.sns.SnsMessageContent;
import com.pelrerio.mobile.protocol.sns.SnsMessageResp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动消息列表Adapter
 */
public class SnsMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds SnsMessage objects cast on use. It is the caller's list, held by reference, not a
     * copy.
     */
    private List<Object> messages;
    private int screenWidth;
    private boolean showFooter = true;
    private View interactiveView;
    private View noDateView;
    private View footerView;
    /**
     * Set when the footer row is bound, so setFooterVisible has something to act on. It stays null
     * until then.
     */
    private FooterViewHolder footerHolder;

    public SnsMessageAdapter(Context context, List<Object> messages) {
        this.context = context;
        this.messages = messages;
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {//首条，显示日期
            return 0;
        } else if (position < getItemCount() - 1) {
            String date = FormatUtils.formatDate(((SnsMessage) messages.get(position))
                    .getCreatedTime());
            String preDate = FormatUtils.formatDate(((SnsMessage) messages.get(position - 1))
                    .getCreatedTime());
            if (date.equals(preDate)) {//与上一条同一天，不显示日期
                return 3;
            } else {//日期变化，显示日期
                return 0;
            }
        } else {//footer
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // View.inflate with a null parent leaves the view without layout params, so
            // full-width, wrap-content params are set by hand in each case.
            case 0://带日期
                interactiveView = View.inflate(context, R.layout.news_interactive, null);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                interactiveView.setLayoutParams(params);
                viewHolder = new InteractiveDataViewHolder(interactiveView);
                break;
            case 1://footer
                footerView = View.inflate(context, R.layout.item_loadmore_foot, null);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.gravity = Gravity.CENTER;
                footerView.setLayoutParams(params1);
                viewHolder = new FooterViewHolder(footerView);
                break;
            case 3://不带日期
                noDateView = View.inflate(context, R.layout.news_interactive_nodate, null);
                ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                noDateView.setLayoutParams(params2);
                viewHolder = new InteractiveViewHolder(noDateView);
                break;
            // Any other type gets an empty View, so a holder is still returned.
            default:
                View view = new View(context);
                viewHolder = new SpacerViewHolder(view);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is recomputed from the position rather than read from the holder, so the cast
        // below depends on the same date comparison giving the same answer.
        int type = getItemViewType(position);
        if (type == 0) {//带日期

            InteractiveDataViewHolder interactiveDataViewHolder = (InteractiveDataViewHolder) viewHolder;
            SnsMessage message = (SnsMessage) messages.get(position);

            String formatDate = FormatUtils.formatDate(message.getCreatedTime());
            final String messageId = message.getMessageId();
            final SnsMessageContent messageContent = message.getContent();
            messageContent.getFromUser();

            // With no sender or an empty avatar URL, no image is loaded and the avatar is cleared.
            if (messageContent.getFromUser() != null && !TextUtils.isEmpty(messageContent.getFromUser().getAvatarImage())) {
                DraweeImageLoader.getInstance().displayImage(context, messageContent.getFromUser().getAvatarImage(), interactiveDataViewHolder.image);
            } else {
                interactiveDataViewHolder.image.setImageURI((Uri) null);
            }
            String statusCoverImage = messageContent.getStatusCoverImage();
            // A null cover means a text-only status: the short content is shown and the thumbnail
            // is hidden.
            if (statusCoverImage == null) {
                interactiveDataViewHolder.description.setVisibility(View.VISIBLE);
                interactiveDataViewHolder.thumb.setVisibility(View.GONE);
                interactiveDataViewHolder.description.setText(messageContent.getStatusShrotContent());
            } else {
                interactiveDataViewHolder.description.setVisibility(View.GONE);
                interactiveDataViewHolder.thumb.setVisibility(View.VISIBLE);
                // An empty but non-null cover leaves the thumbnail visible without starting any
                // image request.
                if (!TextUtils.isEmpty(statusCoverImage)) {//判断是否是gif视图
                    // Only the lowercase and uppercase ".gif" endings are matched. GIFs are
                    // fetched via getResizeHasGifUrl at 55dp square, and other covers load from
                    // the raw URL. RGB_565 uses 2 bytes per pixel instead of the 4 bytes of
                    // ARGB_8888.
                    if (statusCoverImage.endsWith(".gif") || statusCoverImage.endsWith(".GIF")) {
                        Picasso.with(context).load(ImageUrlUtils.getResizeHasGifUrl(statusCoverImage, DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55))).config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image).into(interactiveDataViewHolder.thumb);
                    } else {
                        Picasso.with(context).load(statusCoverImage).config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image).into(interactiveDataViewHolder.thumb);
                    }
                }
            }
            interactiveDataViewHolder.dataText.setText(formatDate);
            interactiveDataViewHolder.title.setText(messageContent.getTitle());
            // Red markup sent as <i class='red'> is rewritten to <font color='red'>, which
            // Html.fromHtml renders as coloured text. Every </i> becomes </font>, so all italic
            // tags in the content are turned into font tags.
            interactiveDataViewHolder.summary.setText(Html.fromHtml(messageContent.getContent().replace("<i class='red'>", "<font color='red'>").replace("</i>", "</font>")));

            interactiveDataViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    // The sender is read when the avatar is tapped. With no sender, nothing
                    // opens.
                    if (messageContent.getFromUser() == null) {
                        return;
                    }
                    intent.putExtra("userId", messageContent.getFromUser().getId());
                    context.startActivity(intent);
                }
            });

            interactiveDataViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String linkurl = messageContent.getJumpUrl();
                    // The detail request and the URL jump are independent: either, both or neither
                    // runs, depending on which of the id and link are non-empty.
                    if (!TextUtils.isEmpty(messageId)) {
                        fetchMessageDetail(messageId);
                    }
                    if (!TextUtils.isEmpty(linkurl)) {
                        JumpUtils.jumpToUrl(context, linkurl, messageContent.getTitle());
                    }
                }
            });

        } else if (type == 3) {//不带日期

            final InteractiveViewHolder interactiveViewHolder = (InteractiveViewHolder) viewHolder;

            SnsMessage message = (SnsMessage) messages.get(position);
            final SnsMessageContent messageContent = message.getContent();
            messageContent.getFromUser();
            // In this branch the message id is read from the content object, while the dated
            // branch reads it from the SnsMessage itself.
            final String messageId = messageContent.getMessageId();
            if (messageContent.getFromUser() != null && !TextUtils.isEmpty(messageContent.getFromUser().getAvatarImage())) {
                DraweeImageLoader.getInstance().displayImage(context, messageContent.getFromUser().getAvatarImage(), interactiveViewHolder.image);
            } else {
                interactiveViewHolder.image.setImageURI((Uri) null);
            }
            String statusCoverImage = messageContent.getStatusCoverImage();
            if (statusCoverImage == null) {
                interactiveViewHolder.description.setVisibility(View.VISIBLE);
                interactiveViewHolder.thumb.setVisibility(View.GONE);
                interactiveViewHolder.description.setText(messageContent.getStatusShrotContent());
            } else {
                interactiveViewHolder.description.setVisibility(View.GONE);
                interactiveViewHolder.thumb.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(statusCoverImage)) {//判断是否是gif视图
                    if (statusCoverImage.endsWith(".gif") || statusCoverImage.endsWith(".GIF")) {
                        Picasso.with(context).load(ImageUrlUtils.getResizeHasGifUrl(statusCoverImage, DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55))).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(interactiveViewHolder.thumb);
                    } else {
                        Picasso.with(context).load(statusCoverImage).config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image).into(interactiveViewHolder.thumb);
                    }
                }
            }
            interactiveViewHolder.title.setText(messageContent.getTitle());
            interactiveViewHolder.summary.setText(Html.fromHtml(messageContent.getContent().replace("<i class='red'>", "<font color='red'>").replace("</i>", "</font>")));
            interactiveViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageContent.getFromUser() == null) {
                        return;
                    }
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", messageContent.getFromUser().getId());
                    context.startActivity(intent);
                }
            });

            interactiveViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String linkurl = messageContent.getJumpUrl();
                    if (!TextUtils.isEmpty(messageId)) {
                        fetchMessageDetail(messageId);
                    }
                    if (!TextUtils.isEmpty(linkurl)) {
                        JumpUtils.jumpToUrl(context, linkurl, messageContent.getTitle());
                    }
                }
            });

        } else if (type == 1) {//footer
            // Only the holder is kept. Its visibility is changed later through setFooterVisible.
            footerHolder = (FooterViewHolder) viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // One row is added for the footer when there is at least one message. For example, 5
        // messages give 6 rows. An empty or null list gives 0, so no footer is shown alone.
        if (messages != null && messages.size() != 0) {
            count = messages.size() + 1;
        } else {
            count = 0;
        }
        return count;
    }


    // 获取消息详情
    private void fetchMessageDetail(String messageId) {
        // The detail request posts messageId to "message/detail" on the SNS host. Both callbacks
        // are empty, so the response and any error are ignored.
        Map params = new HashMap<>();
        params.put("messageId", messageId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "message/detail", context, params, SnsMessageResp.class, new ApiCallback<SnsMessageResp>() {
            @Override
            public void onSuccess(SnsMessageResp resp) {
            }

            @Override
            public void onError(Exception err, int code) {
            }
        });
    }

    /**
     * Creates the backing list if it was null, then appends. The whole list is redrawn, so
     * getItemViewType re-checks day boundaries, including the join between old and new messages.
     */
    public void addMessages(List<? extends Object> messages) {
        if (messages != null) {
            if (this.messages == null) {
                this.messages = new ArrayList<>();
            }
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Only the last footer holder that was bound is changed, and nothing happens before a footer
     * has been bound. show = true displays footerImage and hides footerLayout, and false does the
     * reverse.
     */
    public void setFooterVisible(boolean show) {
        if (footerHolder != null) {
            if (show) {
                footerHolder.footerLayout.setVisibility(View.GONE);
                footerHolder.footerImage.setVisibility(View.VISIBLE);
            } else {
                footerHolder.footerImage.setVisibility(View.GONE);
                footerHolder.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the shared list in place, so the caller's reference is emptied too. getItemCount then
     * becomes 0, and the footer row disappears with the messages.
     */
    public void clearMessages() {
        if (messages != null) {
            messages.clear();
        }
        notifyDataSetChanged();
    }
}
