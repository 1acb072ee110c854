/*
 * Shows a list of message objects in a RecyclerView, followed by one load-more footer row.
 * getItemViewType compares each message's formatted creation date with the previous message's date
 * to choose a dated row (type 0) or an undated row (type 3), and onCreateViewHolder and
 * onBindViewHolder switch on that same type. Tapping a message row posts its id to a detail
 * endpoint and then opens its jump URL. Callers supply data through appendItems and clearItems,
 * and once the footer has been bound, setLoading switches it between a loading image and its
 * normal layout.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.pelrerio.mobile.android.sns.holder.ActionineViewHolder;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.NoDateViewHolder;
import com.pelrerio.mobile.android.sns.holder.SpacerViewHolder;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.protocol.sns.SnsMessage;
import com.pelrerio.mobile.protocol.sns.SnsMessageContent;
import com.pelrerio.mobile.protocol.sns.SnsMessageResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表Adapter，同一天的消息只在第一条显示日期
 *
 */
public class ActionineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Each of these three fields holds only the view most recently inflated for its type; binding
     * works through the holders, not through these fields.
     */
    private View footView;
    private View actionineView;
    private View noDateView;
    /**
     * Set when the footer row is bound and null until then; while it is null, setLoading does
     * nothing.
     */
    private FooterViewHolder footHolder;
    /**
     * This is the same list object the caller passed in, so appendItems and clearItems also change
     * the caller's list. getItemViewType and onBindViewHolder cast each entry to SnsMessage.
     */
    private List<Object> items;
    private boolean enabled = true;
    /**
     * Display width in pixels, read once here and used to size every image request.
     */
    private int screenWidth;

    /**
     * The screen width is measured once at construction rather than on each bind.
     */
    public ActionineAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // 带日期的消息
            case 0:
                // The view is inflated with no parent, so layout params are set by hand to make
                // the row fill the width; the footer and undated cases below do the same.
                actionineView = View.inflate(context, R.layout.news_actionine,
                        null);
                LinearLayout.LayoutParams actionineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                actionineView.setLayoutParams(actionineParams);
                holder = new ActionineViewHolder(actionineView);
                break;
            // 底部加载更多
            case 1:
                footView = View.inflate(context, R.layout.item_loadmore_foot,
                        null);
                LinearLayout.LayoutParams footParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                footParams.gravity = Gravity.CENTER;
                footView.setLayoutParams(footParams);
                holder = new FooterViewHolder(footView);
                break;
            // 与上一条同一天的消息，不显示日期
            case 3:
                noDateView = View.inflate(context, R.layout.news_actionine_nodate,
                        null);
                LinearLayout.LayoutParams noDateParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                noDateView.setLayoutParams(noDateParams);
                holder = new NoDateViewHolder(noDateView);
                break;
            // Any other type gets an empty plain View; getItemViewType itself returns only 0, 1
            // and 3.
            default:
                View spacerView = new View(context);
                holder = new SpacerViewHolder(spacerView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        // The type is computed again here rather than read from the holder, so the cast below
        // relies on getItemViewType giving the same answer it gave when the holder was created.
        int type = getItemViewType(position);
        if (type == 0) {
            ActionineViewHolder actionineHolder = (ActionineViewHolder) holder;
            SnsMessage message = (SnsMessage)items.get(position);
            final SnsMessageContent content = message.getContent();
            String title = content.getTitle();
            String imageStr = content.getImage();
            String des = content.getContent();
            final String messageId = message.getMessageId();

            // Only dated rows show the date; a type 3 row leaves it out because the row above it
            // already shows the same day.
            actionineHolder.actionineData.setText(FormatUtils.formatDate(message.getCreatedTime()));
            actionineHolder.actionineTitle.setText(title);
            actionineHolder.actionineDes.setText(des);

            // A non-empty image string gets a resize query appended, with the height set to
            // dpToPx(200) and the width set to the screen width minus dpToPx(20). For example, if
            // those give 600 and 60 on a 1080-pixel screen, the query ends with h_600,w_1020. An
            // empty image string hides the image view, so a recycled row shows no earlier picture.
            if(!TextUtils.isEmpty(imageStr)){
                actionineHolder.actionineImage.setVisibility(View.VISIBLE);
                // 加载图片
                DraweeImageLoader.getInstance().displayImage(context, imageStr + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 200.0F) + ",w_" +
                        (screenWidth - DisplayUtil.dpToPx(context, 20.0F)), actionineHolder.actionineImage);
            } else {
                actionineHolder.actionineImage.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind and captures this row's content and id. The
            // jump URL is read at click time, and the detail request is sent first without waiting
            // for its reply before the jump.
            actionineHolder.allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String jumpUrl = content.getJumpUrl();

                    if(!TextUtils.isEmpty(messageId)){
                        requestMessageDetail(messageId);
                    }

                    if(!TextUtils.isEmpty(jumpUrl)){
                        JumpUtils.jumpToUrl(context,jumpUrl,content.getTitle());
                    }
                }
            });
        }  else if(type == 3){
            // This binds the same fields as type 0, except the date text.
            NoDateViewHolder noDateHolder = (NoDateViewHolder) holder;
            SnsMessage message = (SnsMessage)items.get(position);

            final SnsMessageContent content = message.getContent();

            String noDateTitle = content.getTitle();
            String noDateImageStr = content.getImage();
            String noDateDes = content.getContent();
            final String messageId = message.getMessageId();

            noDateHolder.noDateTitle.setText(noDateTitle);
            noDateHolder.noDateDes.setText(noDateDes);

            if(!TextUtils.isEmpty(noDateImageStr)){
                noDateHolder.noDateImage.setVisibility(View.VISIBLE);
                // 加载图片
                DraweeImageLoader.getInstance().displayImage(context, noDateImageStr + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 200.0F) + ",w_" +
                        (screenWidth - DisplayUtil.dpToPx(context, 20.0F)), noDateHolder.noDateImage);
            } else {
                noDateHolder.noDateImage.setVisibility(View.GONE);
            }

            noDateHolder.noDateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String jumpUrl = content.getJumpUrl();

                    if(!TextUtils.isEmpty(messageId)){
                        requestMessageDetail(messageId);
                    }

                    if(!TextUtils.isEmpty(jumpUrl)){
                        JumpUtils.jumpToUrl(context,jumpUrl,content.getTitle());
                    }
                }
            });
        }else if (type == 1) {
            // Keeping this holder lets setLoading reach the footer later; each rebind replaces it
            // with whatever holder RecyclerView passes in.
            footHolder = (FooterViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // 多一个底部的view
        return items == null || items.size() == 0 ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always dated (0) and the last position is the footer (1). Any other
        // position is 3 when its formatted date equals the previous message's date, and 0
        // otherwise. For example, dates D1, D1, D2 give types 0, 3, 0, then 1 for the footer at
        // position 3.
        return position == 0 ? 0 : position < getItemCount() - 1 ?
                (FormatUtils.formatDate(((SnsMessage)items.get(position)).getCreatedTime()).equals(FormatUtils.formatDate(((SnsMessage)items.get(position-1)).getCreatedTime())) ? 3 : 0) : 1;
    }

    /**
     * Posts the id as messageId to message/detail on the SNS host. Both callbacks are empty, so
     * neither the response nor an error changes anything here.
     */
    private void requestMessageDetail(String msgId) {
        Map<String,Object> params = new HashMap<>();
        params.put("messageId",msgId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),"message/detail", context,params,SnsMessageResp.class, new ApiCallback<SnsMessageResp>(){

            @Override
            public void onError(Exception e, int errorCode) {

            }

            @Override
            public void onSuccess(SnsMessageResp resp) {

            }
        });
    }

    /**
     * A null collection is ignored, and a null list is created first. Every row is rebound because
     * appending changes existing positions; for example, the old footer position becomes a message
     * row.
     */
    public void appendItems(List<? extends Object> collection) {
        if (collection != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * When showLoading is true, footerLayout is hidden and footerImage is shown; when it is false,
     * the reverse happens.
     */
    public void setLoading(boolean showLoading) {
        if (this.footHolder != null) {
            if (showLoading) {
                this.footHolder.footerLayout.setVisibility(View.GONE);
                this.footHolder.footerImage.setVisibility(View.VISIBLE);
            } else {
                this.footHolder.footerImage.setVisibility(View.GONE);
                this.footHolder.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * After clearing, getItemCount returns 0, so the footer disappears too; a null list stays
     * null.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }

        notifyDataSetChanged();
    }

}
